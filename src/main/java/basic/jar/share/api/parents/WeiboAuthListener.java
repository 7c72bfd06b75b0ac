package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareAuthorizeResult;

/**
 * 授权、解绑回调
 */
public interface WeiboAuthListener extends AbsWeiboApiListener {

	/* 授权完成，成功或失败见result的错误码 */
	public void OnCompleteAuthorize(ShareAuthorizeResult result);

	/* 解绑，code为110成功，111失败(原本未授权) */
	public void OnUnbind(int code, int TAG);

	/* 用户取消授权 */
	public void OnCancel(int TAG);
}
