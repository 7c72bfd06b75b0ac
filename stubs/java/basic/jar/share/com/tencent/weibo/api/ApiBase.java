// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.api;

import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;
import basic.jar.share.com.tencent.weibo.utils.QHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent weibo SDK api base: its own http client, and the OAuth2 parameters every api
 * request carries.
 */
public abstract class ApiBase {

	protected static final String API_SERVER = "https://open.t.qq.com/api";

	protected QHttpClient mClient = new QHttpClient();
	private String mOAuthVersion = null;

	/**
	 * @param oAuthVersion
	 *            授权版本，OAuth2为"2.a"
	 */
	public ApiBase(String oAuthVersion) {
		mOAuthVersion = oAuthVersion;
	}

	protected Map<String, String> oAuthParams(OAuthV2 oAuth, String format, String clientip) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_consumer_key", oAuth.getClientId());
		params.put("access_token", oAuth.getAccessToken());
		params.put("openid", oAuth.getOpenid());
		params.put("clientip", clientip);
		params.put("oauth_version", mOAuthVersion);
		params.put("scope", "all");
		params.put("format", format);
		return params;
	}

	/**
	 * 关闭连接，之后该对象的请求都会抛出IllegalStateException
	 */
	public void shutdownConnection() {
		mClient.shutdownConnection();
	}
}
