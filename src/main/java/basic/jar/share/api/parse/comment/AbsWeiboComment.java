/*
 * Base for parsers that turn a raw comment response into a ShareCommentResult.
 */
package basic.jar.share.api.parse.comment;

import basic.jar.share.api.result.ShareCommentResult;

/**
 * 评论结果解析的基类。错误码同ShareWeiboResult。
 */
public abstract class AbsWeiboComment {

	public abstract ShareCommentResult parseResult(String result);
}
