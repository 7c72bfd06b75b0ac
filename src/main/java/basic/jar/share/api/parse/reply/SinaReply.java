/*
 * Builds a ShareReplyResult tagged with ShareApi.TAG_SINA and takes its code from
 * SinaResultParse.getErrCode, so a reply succeeds only when there is no error_code and an id is
 * present.
 */
package basic.jar.share.api.parse.reply;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.SinaResultParse;
import basic.jar.share.api.result.ShareReplyResult;

/**
 * 新浪回复评论结果解析，成功时返回新建的对象(带id)，错误码转换同SinaResultParse。
 */
public class SinaReply extends AbsWeiboReply {

	@Override
	public ShareReplyResult parseResult(String result) {
		ShareReplyResult r = new ShareReplyResult(ShareApi.TAG_SINA);
		r.setErrCode(SinaResultParse.getErrCode(result));
		return r;
	}
}
