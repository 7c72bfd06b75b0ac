// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) comments api: comment, reply, a weibo's comments.
 */
public class CommentsAPI extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

	public CommentsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 评论一条微博
	 * 
	 * @param comment_ori
	 *            评论转发的微博时，是否同时评论原微博
	 */
	public void create(String comment, long id, boolean comment_ori, RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("comment", comment);
		params.put("id", "" + id);
		params.put("comment_ori", comment_ori ? "1" : "0");
		request(SERVER_URL_PRIX + "/create.json", params, "POST", listener);
	}

	/**
	 * 回复一条评论
	 * 
	 * @param cid
	 *            评论id
	 * @param id
	 *            微博id
	 * @param without_mention
	 *            是否不自动加上"回复@用户名"
	 */
	public void reply(long cid, long id, String comment, boolean without_mention, boolean comment_ori,
			RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", "" + cid);
		params.put("id", "" + id);
		params.put("comment", comment);
		params.put("without_mention", without_mention ? "1" : "0");
		params.put("comment_ori", comment_ori ? "1" : "0");
		request(SERVER_URL_PRIX + "/reply.json", params, "POST", listener);
	}

	/**
	 * 一条微博的评论列表，since_id/max_id为0表示不限
	 */
	public void show(long id, long since_id, long max_id, int count, int page, AUTHOR_FILTER filter_by_author,
			RequestListener listener) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", "" + id);
		params.put("since_id", "" + since_id);
		params.put("max_id", "" + max_id);
		params.put("count", "" + count);
		params.put("page", "" + page);
		params.put("filter_by_author", "" + filter_by_author.ordinal());
		request(SERVER_URL_PRIX + "/show.json", params, "GET", listener);
	}
}
