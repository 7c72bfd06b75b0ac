package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareRepostResult;
import basic.jar.share.api.result.ShareWeiboResult;

/**
 * 分享、转发回调
 */
public interface WeiboShareListener extends AbsWeiboApiListener {

	/* 分享文字或图片完成 */
	public void OnCompleteWeiboShare(ShareWeiboResult result);

	/* 转发完成 */
	public void OnCompleteWeiboRepost(ShareRepostResult result);
}
