/*
 * Base for parsers that turn a raw comment-list response into a ShareCommentsListResult.
 */
package basic.jar.share.api.parse.commentlist;

import basic.jar.share.api.result.ShareCommentsListResult;

/**
 * 评论列表解析的基类，结果码为ShareCommentsListResult的ERROR_*。
 */
public abstract class AbsWeiboCommentList {

	public abstract ShareCommentsListResult parseResult(String result);
}
