// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

import stubs.weibo.SinaPlatform;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) api base class. Each request runs on a new thread
 * and is answered by the in-process stubs.weibo.SinaPlatform; the listener is called on that thread.
 */
public abstract class WeiboAPI {

	protected static final String API_SERVER = "https://api.weibo.com/2";

	/** 微博类型过滤，ordinal即feature参数值 */
	public enum FEATURE {
		ALL, ORIGINAL
	}

	/** 转发时是否评论，ordinal即is_comment参数值 */
	public enum COMMENTS_TYPE {
		NONE
	}

	/** 评论作者过滤，ordinal即filter_by_author参数值 */
	public enum AUTHOR_FILTER {
		ALL
	}

	protected Oauth2AccessToken mAccessToken = null;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	protected void request(final String url, final Map<String, String> params, final String httpMethod,
			final RequestListener listener) {
		if (mAccessToken.getToken() != null) {
			params.put("access_token", mAccessToken.getToken());
		}
		new Thread() {
			@Override
			public void run() {
				SinaPlatform.Reply reply = SinaPlatform.get().call(httpMethod, url, params);
				if (reply.isOk()) {
					listener.onComplete(reply.text);
				} else {
					listener.onError(new WeiboException(reply.text));
				}
			}
		}.start();
	}
}
