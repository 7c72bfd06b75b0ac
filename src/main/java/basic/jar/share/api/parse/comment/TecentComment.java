/*
 * Builds a ShareCommentResult tagged with ShareApi.TAG_TECENT and takes its code from
 * TecentResultParser.getErrCode, so success needs ret 0 with both ret and errcode present.
 */
package basic.jar.share.api.parse.comment;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.TecentResultParser;
import basic.jar.share.api.result.ShareCommentResult;

/**
 * 腾讯评论结果解析，错误码转换同TecentResultParser。
 */
public class TecentComment extends AbsWeiboComment {

	@Override
	public ShareCommentResult parseResult(String result) {
		ShareCommentResult r = new ShareCommentResult(ShareApi.TAG_TECENT);
		r.setErrCode(TecentResultParser.getErrCode(result));
		return r;
	}
}
