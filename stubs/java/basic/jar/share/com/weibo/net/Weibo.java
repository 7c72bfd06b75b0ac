// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import stubs.weibo.SinaPlatform;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) entry point: app key and secret, redirect url, the current
 * access token, and the sign-in. The sign-in is a plain AlertDialog (positive button allows, negative button
 * or back cancels) instead of the platform's web page; the token comes from stubs.weibo.SinaPlatform.
 */
public class Weibo {

	public static final String SERVER = "https://api.weibo.com/2/";

	private static Weibo sInstance = null;

	private String mAppKey = null;
	private String mAppSecret = null;
	private String mRedirectUrl = null;
	private AccessToken mAccessToken = null;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		mAppKey = appKey;
		mAppSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	/**
	 * @return 未设置时为null
	 */
	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	/**
	 * 显示授权对话框，结果在UI线程回调listener
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("新浪微博授权");
		builder.setMessage("应用 " + mAppKey + " 请求访问你的微博帐号");
		builder.setPositiveButton("授权", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SinaPlatform.Reply reply = SinaPlatform.get().authorize(mAppKey, mRedirectUrl);
				if (!reply.isOk()) {
					listener.onWeiboException(new WeiboException(reply.text));
					return;
				}
				// 应答中的各项都以字符串放入Bundle
				Bundle values = new Bundle();
				try {
					JSONObject json = new JSONObject(reply.text);
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						values.putString(key, json.getString(key));
					}
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
					return;
				}
				listener.onComplete(values);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
		// 返回键
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		builder.show();
	}
}
