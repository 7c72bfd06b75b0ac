// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) OAuth2 token: the token text the api classes send,
 * and its expiry time.
 */
public class Oauth2AccessToken {

	private String mToken = null;
	/** 过期时间(毫秒)，0为未知 */
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/**
	 * @param expiresIn
	 *            有效期，秒
	 */
	public void setExpiresIn(String expiresIn) {
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}
}
