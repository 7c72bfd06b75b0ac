package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;

/**
 * 搜索回调
 */
public interface WeiboSearchListener extends AbsWeiboApiListener {

	/* 搜索用户微博完成 */
	public void OnCompleteWeiboSearch(ShareSearchWeiboResult result);

	/* 搜索用户资料完成 */
	public void OnCompleteWeiboUserSearch(ShareSearchUserResult result);
}
