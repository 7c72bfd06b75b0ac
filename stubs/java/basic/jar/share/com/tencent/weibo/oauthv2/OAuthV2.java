// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Stand-in for the Tencent weibo SDK OAuth2 record: the app's client id, secret and redirect uri, and after
 * sign-in the access token, its expiry (seconds), openid, openkey and the sign-in status. Passed in Intents.
 */
public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 授权状态：0成功，1未授权，2平台拒绝 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_NONE = 1;
	public static final int STATUS_REFUSED = 2;

	private String mRedirectUri = null;
	private String mClientId = null;
	private String mClientSecret = null;
	private String mAccessToken = null;
	private String mExpiresIn = null;
	private String mOpenid = null;
	private String mOpenkey = null;
	private int mStatus = STATUS_NONE;

	public OAuthV2(String redirectUri) {
		mRedirectUri = redirectUri;
	}

	public String getRedirectUri() {
		return mRedirectUri;
	}

	public String getClientId() {
		return mClientId;
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getExpiresIn() {
		return mExpiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}

	public String getOpenid() {
		return mOpenid;
	}

	public void setOpenid(String openid) {
		mOpenid = openid;
	}

	public String getOpenkey() {
		return mOpenkey;
	}

	public void setOpenkey(String openkey) {
		mOpenkey = openkey;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
}
