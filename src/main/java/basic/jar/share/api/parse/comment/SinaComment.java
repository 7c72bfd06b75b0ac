/*
 * Builds a ShareCommentResult tagged with ShareApi.TAG_SINA and takes its code from
 * SinaResultParse.getErrCode, so a comment succeeds only when there is no error_code and an id is
 * present.
 */
package basic.jar.share.api.parse.comment;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.share.SinaResultParse;
import basic.jar.share.api.result.ShareCommentResult;

/**
 * 新浪评论结果解析，成功时返回新建的对象(带id)，错误码转换同SinaResultParse。
 */
public class SinaComment extends AbsWeiboComment {

	@Override
	public ShareCommentResult parseResult(String result) {
		ShareCommentResult r = new ShareCommentResult(ShareApi.TAG_SINA);
		r.setErrCode(SinaResultParse.getErrCode(result));
		return r;
	}
}
