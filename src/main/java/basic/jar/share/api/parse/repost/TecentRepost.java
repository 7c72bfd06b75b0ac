/*
 * Builds a ShareRepostResult tagged with ShareApi.TAG_TECENT and takes its code from
 * TecentResultParser.getErrCode, so success needs ret 0 with both ret and errcode present.
 */
package basic.jar.share.api.parse.repost;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.TecentResultParser;
import basic.jar.share.api.result.ShareRepostResult;

/**
 * 腾讯转发结果解析，错误码转换同TecentResultParser。
 */
public class TecentRepost extends AbsWeiboRepost {

	@Override
	public ShareRepostResult parseResult(String result) {
		ShareRepostResult r = new ShareRepostResult(ShareApi.TAG_TECENT);
		r.setErrCode(TecentResultParser.getErrCode(result));
		return r;
	}
}
