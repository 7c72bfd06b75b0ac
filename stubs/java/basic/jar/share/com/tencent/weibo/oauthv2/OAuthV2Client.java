// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.oauthv2;

import basic.jar.share.com.tencent.weibo.utils.QHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent weibo SDK OAuth2 client: the shared http client of the sign-in, and the token
 * request made when the user allows access on the sign-in page (answered by stubs.weibo.TecentPlatform).
 */
public class OAuthV2Client {

	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

	private static QHttpClient sQHttpClient = null;

	/**
	 * 授权使用的连接，关闭后再取时新建
	 */
	public static synchronized QHttpClient getQHttpClient() {
		if (sQHttpClient == null || sQHttpClient.isShutdown()) {
			sQHttpClient = new QHttpClient();
		}
		return sQHttpClient;
	}

	/**
	 * 请求令牌(implicit grant)，把结果写入oAuth：成功时status为0并带有access_token、expires_in、openid、openkey，
	 * 平台拒绝时status为2
	 */
	public static void accessToken(OAuthV2 oAuth) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", oAuth.getClientId());
		params.put("response_type", "token");
		params.put("redirect_uri", oAuth.getRedirectUri());
		String response = getQHttpClient().request(AUTHORIZE_URL, params);

		// access_token=...&expires_in=...&openid=...&openkey=... 或 error=...
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : response.split("&")) {
			int i = pair.indexOf('=');
			values.put(pair.substring(0, i), pair.substring(i + 1));
		}
		if (values.containsKey("error")) {
			oAuth.setStatus(OAuthV2.STATUS_REFUSED);
		} else {
			oAuth.setAccessToken(values.get("access_token"));
			oAuth.setExpiresIn(values.get("expires_in"));
			oAuth.setOpenid(values.get("openid"));
			oAuth.setOpenkey(values.get("openkey"));
			oAuth.setStatus(OAuthV2.STATUS_OK);
		}
	}
}
