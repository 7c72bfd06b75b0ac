/*
 * Builds a ShareRepostResult tagged with ShareApi.TAG_SINA and takes its code from
 * SinaResultParse.getErrCode, so a repost succeeds only when there is no error_code and an id is
 * present.
 */
package basic.jar.share.api.parse.repost;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.SinaResultParse;
import basic.jar.share.api.result.ShareRepostResult;

/**
 * 新浪转发结果解析，成功时返回新建的对象(带id)，错误码转换同SinaResultParse。
 */
public class SinaRepost extends AbsWeiboRepost {

	@Override
	public ShareRepostResult parseResult(String result) {
		ShareRepostResult r = new ShareRepostResult(ShareApi.TAG_SINA);
		r.setErrCode(SinaResultParse.getErrCode(result));
		return r;
	}
}
