// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) users api: a user's profile by uid or screen name.
 */
public class UsersAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/users";

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", "" + uid);
		request(SERVER_URL_PRIX + "/show.json", params, "GET", listener);
	}

	public void show(String screen_name, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("screen_name", screen_name);
		request(SERVER_URL_PRIX + "/show.json", params, "GET", listener);
	}
}
