// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) account api: the uid of the token's user.
 */
public class AccountAPI extends WeiboAPI {

	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 应答 {"uid":1234567890}
	 */
	public void getUid(RequestListener listener) {
		request(API_SERVER + "/account/get_uid.json", new LinkedHashMap<String, String>(), "GET", listener);
	}
}
