// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) access token: the token text, the app secret it is paired
 * with, and its expiry time.
 */
public class AccessToken {

	private String mToken = null;
	private String mSecret = null;
	/** 过期时间(毫秒)，0为未知 */
	private long mExpiresTime = 0;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}

	/**
	 * @param expiresIn
	 *            有效期，秒
	 */
	public void setExpiresIn(String expiresIn) {
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}
}
