/*
 * Builds a ShareReplyResult tagged with ShareApi.TAG_TECENT and takes its code from
 * TecentResultParser.getErrCode, so success needs ret 0 with both ret and errcode present.
 */
package basic.jar.share.api.parse.reply;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.TecentResultParser;
import basic.jar.share.api.result.ShareReplyResult;

/**
 * 腾讯回复评论结果解析，错误码转换同TecentResultParser。
 */
public class TecentReply extends AbsWeiboReply {

	@Override
	public ShareReplyResult parseResult(String result) {
		ShareReplyResult r = new ShareReplyResult(ShareApi.TAG_TECENT);
		r.setErrCode(TecentResultParser.getErrCode(result));
		return r;
	}
}
