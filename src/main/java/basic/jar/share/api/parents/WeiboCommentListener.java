package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareCommentResult;
import basic.jar.share.api.result.ShareCommentsListResult;
import basic.jar.share.api.result.ShareReplyResult;

/**
 * 评论、回复、评论列表回调
 */
public interface WeiboCommentListener extends AbsWeiboApiListener {

	/* 评论完成 */
	public void OnCompleteWeiboComment(ShareCommentResult result);

	/* 回复评论完成 */
	public void OnCompleteWeiboReply(ShareReplyResult result);

	/* 获取评论列表完成 */
	public void OnCompleteWeiboCommentsListResult(ShareCommentsListResult result);
}
