// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) sign-in callback. Called on the UI thread.
 */
public interface WeiboDialogListener {

	/**
	 * 用户同意授权
	 * 
	 * @param values
	 *            access_token, expires_in, remind_in, uid
	 */
	public void onComplete(Bundle values);

	/** 平台拒绝授权 */
	public void onWeiboException(WeiboException e);

	public void onError(DialogError e);

	/** 用户取消 */
	public void onCancel();
}
