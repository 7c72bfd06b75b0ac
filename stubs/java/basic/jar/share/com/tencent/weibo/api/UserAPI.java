// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.api;

import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

/**
 * Stand-in for the Tencent weibo SDK user api: another user's profile. Synchronous.
 */
public class UserAPI extends ApiBase {

	public UserAPI(String oAuthVersion) {
		super(oAuthVersion);
	}

	/**
	 * @param name
	 *            帐户名，空则按fopenid查找
	 */
	public String otherInfo(OAuthV2 oAuth, String format, String name, String fopenid) throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, "");
		params.put("name", name);
		params.put("fopenid", fopenid);
		return mClient.request(API_SERVER + "/user/other_info", params);
	}
}
