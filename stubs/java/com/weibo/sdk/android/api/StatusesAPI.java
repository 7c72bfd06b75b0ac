// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) statuses api: picture-url post, user timeline,
 * repost.
 */
public class StatusesAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 发布一条带网络图片的微博
	 * 
	 * @param status
	 *            微博内容，须做过URLencode
	 * @param url
	 *            图片的url
	 * @param lat
	 *            纬度，空则不发送
	 * @param lon
	 *            经度，空则不发送
	 */
	public void uploadUrlText(String status, String url, String lat, String lon, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("status", status);
		params.put("url", url);
		if (lat != null && lat.length() > 0) {
			params.put("lat", lat);
		}
		if (lon != null && lon.length() > 0) {
			params.put("long", lon);
		}
		request(SERVER_URL_PRIX + "/upload_url_text.json", params, "POST", listener);
	}

	/**
	 * 某个用户的微博，since_id/max_id为0表示不限
	 */
	public void userTimeline(long uid, long since_id, long max_id, int count, int page, boolean base_app,
			FEATURE feature, boolean trim_user, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", "" + uid);
		userTimeline(params, since_id, max_id, count, page, base_app, feature, trim_user, listener);
	}

	public void userTimeline(String screen_name, long since_id, long max_id, int count, int page,
			boolean base_app, FEATURE feature, boolean trim_user, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("screen_name", screen_name);
		userTimeline(params, since_id, max_id, count, page, base_app, feature, trim_user, listener);
	}

	private void userTimeline(Map<String, String> params, long since_id, long max_id, int count, int page,
			boolean base_app, FEATURE feature, boolean trim_user, RequestListener listener) {
		params.put("since_id", "" + since_id);
		params.put("max_id", "" + max_id);
		params.put("count", "" + count);
		params.put("page", "" + page);
		params.put("base_app", base_app ? "1" : "0");
		params.put("feature", "" + feature.ordinal());
		params.put("trim_user", trim_user ? "1" : "0");
		request(SERVER_URL_PRIX + "/user_timeline.json", params, "GET", listener);
	}

	/**
	 * 转发一条微博
	 */
	public void repost(long id, String status, COMMENTS_TYPE is_comment, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", "" + id);
		params.put("status", status);
		params.put("is_comment", "" + is_comment.ordinal());
		request(SERVER_URL_PRIX + "/repost.json", params, "POST", listener);
	}
}
