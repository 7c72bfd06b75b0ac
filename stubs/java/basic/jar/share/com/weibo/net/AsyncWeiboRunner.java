// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.weibo.SinaPlatform;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) asynchronous request runner. Each request runs on a new
 * thread and is answered by the in-process stubs.weibo.SinaPlatform; the listener is called on that thread.
 */
public class AsyncWeiboRunner {

	private Weibo mWeibo = null;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	/**
	 * @param url
	 *            Weibo.SERVER + api, e.g. statuses/update.json
	 * @param params
	 *            没有access_token时使用Weibo中的令牌；pic为要上传的图片文件路径
	 */
	public void request(Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> sent = params.toMap();
				if (!sent.containsKey("access_token") && mWeibo.getAccessToken() != null) {
					sent.put("access_token", mWeibo.getAccessToken().getToken());
				}
				// 上传前先打开图片文件
				String pic = sent.get("pic");
				if (pic != null) {
					try {
						new FileInputStream(pic).close();
					} catch (IOException e) {
						listener.onIOException(e);
						return;
					}
				}
				SinaPlatform.Reply reply = SinaPlatform.get().call(httpMethod, url, sent);
				if (reply.isOk()) {
					listener.onComplete(reply.text);
				} else {
					// 与SDK一样，异常信息是应答中的error文字
					String error = reply.text;
					try {
						error = new JSONObject(reply.text).getString("error");
					} catch (JSONException e) {
						// 不是JSON的应答原样交出
					}
					listener.onError(new WeiboException(error));
				}
			}
		}.start();
	}

	/**
	 * 请求结果回调，在请求线程中调用
	 */
	public static interface RequestListener {

		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onError(WeiboException e);
	}
}
