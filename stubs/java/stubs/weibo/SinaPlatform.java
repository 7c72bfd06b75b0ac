// Stand-in for a weibo platform (in process), which can't be had here.
package stubs.weibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the Sina weibo open platform (api.weibo.com, OAuth2 sign-in and the /2/ REST api), in memory.
 * The SDK stand-ins (basic.jar.share.com.weibo.net and com.weibo.sdk.android) send their requests here.
 * It keeps the accounts, issued tokens, statuses and comments of this process, and answers in the
 * platform's JSON shapes.
 */
public final class SinaPlatform {

	/** 令牌有效期(秒) */
	public static final int EXPIRES_IN = 604800;

	private static SinaPlatform sInstance = null;

	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, Token> mTokens = new HashMap<String, Token>();
	private final Map<Long, User> mUsers = new HashMap<Long, User>();
	/** 按发布先后保存 */
	private final List<Status> mStatuses = new ArrayList<Status>();
	private final List<Comment> mComments = new ArrayList<Comment>();
	/** 本机登录的帐号，第一次授权时创建 */
	private User mDeviceUser = null;
	private long mNextId = 3400000000000001L;

	public static synchronized SinaPlatform get() {
		if (sInstance == null) {
			sInstance = new SinaPlatform();
		}
		return sInstance;
	}

	/** Test hook: forget every account, token, status and comment. */
	public static synchronized void reset() {
		sInstance = null;
	}

	/** Test hook: make an issued token expired, as if its expires_in had run out. */
	public synchronized void expireToken(String accessToken) {
		Token token = mTokens.get(accessToken);
		if (token != null) {
			token.expiresAt = System.currentTimeMillis() - 1000;
		}
	}

	/**
	 * 平台的应答：HTTP 200 时为成功的JSON，否则为错误JSON {"error","error_code","request"}
	 */
	public static final class Reply {
		public final int httpCode;
		public final String text;

		Reply(int httpCode, String text) {
			this.httpCode = httpCode;
			this.text = text;
		}

		public boolean isOk() {
			return httpCode == 200;
		}
	}

	private static class Token {
		User user;
		String appKey;
		long expiresAt;
	}

	private static class User {
		long id;
		String screenName;
		long createdAt;
	}

	private static class Status {
		long id;
		long createdAt;
		String text;
		String appKey;
		User user;
		String picUrl;
		Status retweeted;
		int repostsCount;
		int commentsCount;
	}

	private static class Comment {
		long id;
		long createdAt;
		String text;
		String appKey;
		User user;
		Status status;
		Comment replyComment;
	}

	/**
	 * 授权(implicit grant)：用户在授权页面同意后调用。
	 * 成功返回 {"access_token","expires_in","remind_in","uid"}。
	 */
	public synchronized Reply authorize(String appKey, String redirectUri) {
		String request = "/oauth2/authorize";
		// Any non-empty app key and redirect URI pass here, unlike the real platform, which
		// rejects an app key it has not registered (invalid_client) and a redirect URI that does
		// not match the app's registered callback (redirect_uri_mismatch).
		if (appKey == null || appKey.length() == 0) {
			return error(21324, "invalid_client", request);
		}
		if (redirectUri == null || redirectUri.length() == 0) {
			return error(21322, "redirect_uri_mismatch", request);
		}
		if (mDeviceUser == null) {
			mDeviceUser = new User();
			mDeviceUser.id = 1000000000L + mRandom.nextInt(900000000);
			mDeviceUser.screenName = "用户" + mDeviceUser.id;
			mDeviceUser.createdAt = System.currentTimeMillis();
			mUsers.put(mDeviceUser.id, mDeviceUser);
		}
		Token token = new Token();
		token.user = mDeviceUser;
		token.appKey = appKey;
		token.expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		String accessToken;
		do {
			accessToken = "2.00" + randomHex(14);
		} while (mTokens.containsKey(accessToken));
		mTokens.put(accessToken, token);

		JSONObject json = new JSONObject();
		try {
			json.put("access_token", accessToken);
			json.put("remind_in", "" + EXPIRES_IN);
			json.put("expires_in", EXPIRES_IN);
			json.put("uid", "" + mDeviceUser.id);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new Reply(200, json.toString());
	}

	/**
	 * 处理一次api请求
	 * 
	 * @param method
	 *            "GET" or "POST"
	 * @param url
	 *            full url, e.g. https://api.weibo.com/2/statuses/update.json
	 * @param params
	 *            request parameters as sent; "pic" is the path of a picture file
	 */
	public synchronized Reply call(String method, String url, Map<String, String> params) {
		String path = url.substring(url.indexOf("/2/") + 3);
		String request = "/2/" + path;
		boolean post;
		if (path.equals("statuses/update.json") || path.equals("statuses/upload.json")
				|| path.equals("statuses/upload_url_text.json") || path.equals("statuses/repost.json")
				|| path.equals("comments/create.json") || path.equals("comments/reply.json")) {
			post = true;
		} else if (path.equals("statuses/user_timeline.json") || path.equals("users/show.json")
				|| path.equals("comments/show.json") || path.equals("account/get_uid.json")) {
			post = false;
		} else {
			return error(10020, "Request api not found!", request);
		}
		if (post != "POST".equalsIgnoreCase(method)) {
			return error(10021, "HTTP method is not suported for this request!", request);
		}

		// 验证令牌
		String accessToken = params.get("access_token");
		if (accessToken == null || accessToken.length() == 0) {
			return error(21301, "auth failed", request);
		}
		Token token = mTokens.get(accessToken);
		if (token == null) {
			return error(21332, "invalid_access_token", request);
		}
		if (System.currentTimeMillis() > token.expiresAt) {
			return error(21315, "expired_token", request);
		}

		try {
			if (path.equals("statuses/update.json")) {
				return postStatus(token, params.get("status"), null, request);
			} else if (path.equals("statuses/upload.json")) {
				String pic = params.get("pic");
				if (pic == null || pic.length() == 0) {
					return error(10016, "miss required parameter (pic), see doc for more info.", request);
				}
				return postStatus(token, params.get("status"), "file://" + new File(pic).getAbsolutePath(), request);
			} else if (path.equals("statuses/upload_url_text.json")) {
				// 该接口要求status做过URLencode
				String status = params.get("status");
				if (status != null) {
					status = URLDecoder.decode(status, "UTF-8");
				}
				// The picture at this URL is not fetched. The URL itself becomes the status
				// picture, where the real platform downloads the picture and answers with URLs on
				// its own image servers.
				String picUrl = params.get("url");
				if (picUrl == null || picUrl.length() == 0) {
					return error(10016, "miss required parameter (url), see doc for more info.", request);
				}
				return postStatus(token, status, picUrl, request);
			} else if (path.equals("statuses/repost.json")) {
				return repost(token, params, request);
			} else if (path.equals("statuses/user_timeline.json")) {
				return userTimeline(token, params, request);
			} else if (path.equals("users/show.json")) {
				User user = findUser(params.get("uid"), params.get("screen_name"));
				if (user == null) {
					return error(20003, "User does not exists!", request);
				}
				return new Reply(200, userJson(user).toString());
			} else if (path.equals("comments/create.json")) {
				return comment(token, params, null, request);
			} else if (path.equals("comments/reply.json")) {
				Comment replied = findComment(params.get("cid"));
				if (replied == null || !("" + replied.status.id).equals(params.get("id"))) {
					return error(20201, "Target comment does not exist!", request);
				}
				return comment(token, params, replied, request);
			} else if (path.equals("comments/show.json")) {
				return commentsShow(params, request);
			} else {
				JSONObject json = new JSONObject();
				json.put("uid", token.user.id);
				return new Reply(200, json.toString());
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private Reply postStatus(Token token, String text, String picUrl, String request) throws JSONException {
		Reply bad = checkText(text, "status", request);
		if (bad != null) {
			return bad;
		}
		Status status = new Status();
		status.id = mNextId++;
		status.createdAt = System.currentTimeMillis();
		status.text = text;
		status.appKey = token.appKey;
		status.user = token.user;
		status.picUrl = picUrl;
		mStatuses.add(status);
		return new Reply(200, statusJson(status).toString());
	}

	private Reply repost(Token token, Map<String, String> params, String request) throws JSONException {
		Status target = findStatus(params.get("id"));
		if (target == null) {
			return error(20101, "Target weibo does not exist!", request);
		}
		String text = params.get("status");
		if (text == null || text.length() == 0) {
			text = "转发微博";
		}
		Reply bad = checkText(text, "status", request);
		if (bad != null) {
			return bad;
		}
		Status status = new Status();
		status.id = mNextId++;
		status.createdAt = System.currentTimeMillis();
		status.text = text;
		status.appKey = token.appKey;
		status.user = token.user;
		// 转发的转发指向原微博
		status.retweeted = target.retweeted != null ? target.retweeted : target;
		target.repostsCount++;
		if (status.retweeted != target) {
			status.retweeted.repostsCount++;
		}
		mStatuses.add(status);
		return new Reply(200, statusJson(status).toString());
	}

	private Reply userTimeline(Token token, Map<String, String> params, String request) throws JSONException {
		User user;
		if (params.get("uid") == null && params.get("screen_name") == null) {
			user = token.user;
		} else {
			user = findUser(params.get("uid"), params.get("screen_name"));
		}
		if (user == null) {
			return error(20003, "User does not exists!", request);
		}
		long sinceId = parseLong(params.get("since_id"));
		long maxId = parseLong(params.get("max_id"));
		long feature = parseLong(params.get("feature"));

		List<Status> found = new ArrayList<Status>();
		for (int i = mStatuses.size() - 1; i >= 0; i--) {
			Status status = mStatuses.get(i);
			if (status.user != user || (sinceId > 0 && status.id <= sinceId)
					|| (maxId > 0 && status.id > maxId)) {
				continue;
			}
			// feature: 0全部 1原创
			if (feature == 1 && status.retweeted != null) {
				continue;
			}
			found.add(status);
		}
		int[] range = pageRange(found.size(), params);
		JSONArray statuses = new JSONArray();
		for (int i = range[0]; i < range[1]; i++) {
			statuses.put(statusJson(found.get(i)));
		}
		JSONObject json = new JSONObject();
		json.put("statuses", statuses);
		json.put("hasvisible", false);
		json.put("previous_cursor", 0);
		json.put("next_cursor", range[1] < found.size() ? found.get(range[1] - 1).id : 0);
		json.put("total_number", found.size());
		return new Reply(200, json.toString());
	}

	private Reply comment(Token token, Map<String, String> params, Comment replied, String request)
			throws JSONException {
		Status status = findStatus(params.get("id"));
		if (status == null) {
			return error(20101, "Target weibo does not exist!", request);
		}
		String text = params.get("comment");
		Reply bad = checkText(text, "comment", request);
		if (bad != null) {
			return bad;
		}
		// without_mention为0时自动加上"回复@用户名:"
		if (replied != null && !"1".equals(params.get("without_mention"))) {
			text = "回复@" + replied.user.screenName + ":" + text;
		}
		Comment comment = addComment(token, status, text, replied);
		// 评论转发的微博时，comment_ori为1则同时评论原微博
		if ("1".equals(params.get("comment_ori")) && status.retweeted != null) {
			addComment(token, status.retweeted, text, null);
		}
		return new Reply(200, commentJson(comment, true).toString());
	}

	private Comment addComment(Token token, Status status, String text, Comment replied) {
		Comment comment = new Comment();
		comment.id = mNextId++;
		comment.createdAt = System.currentTimeMillis();
		comment.text = text;
		comment.appKey = token.appKey;
		comment.user = token.user;
		comment.status = status;
		comment.replyComment = replied;
		status.commentsCount++;
		mComments.add(comment);
		return comment;
	}

	private Reply commentsShow(Map<String, String> params, String request) throws JSONException {
		Status status = findStatus(params.get("id"));
		if (status == null) {
			return error(20101, "Target weibo does not exist!", request);
		}
		long sinceId = parseLong(params.get("since_id"));
		long maxId = parseLong(params.get("max_id"));
		List<Comment> found = new ArrayList<Comment>();
		for (int i = mComments.size() - 1; i >= 0; i--) {
			Comment comment = mComments.get(i);
			if (comment.status == status && (sinceId <= 0 || comment.id > sinceId)
					&& (maxId <= 0 || comment.id <= maxId)) {
				found.add(comment);
			}
		}
		int[] range = pageRange(found.size(), params);
		JSONArray comments = new JSONArray();
		for (int i = range[0]; i < range[1]; i++) {
			comments.put(commentJson(found.get(i), true));
		}
		JSONObject json = new JSONObject();
		json.put("comments", comments);
		json.put("hasvisible", false);
		json.put("previous_cursor", 0);
		json.put("next_cursor", range[1] < found.size() ? found.get(range[1] - 1).id : 0);
		json.put("total_number", found.size());
		return new Reply(200, json.toString());
	}

	/**
	 * count(默认20,最多100)与page(从1开始)对应的下标范围[from, to)
	 */
	private int[] pageRange(int size, Map<String, String> params) {
		int count = (int) parseLong(params.get("count"));
		if (count <= 0) {
			count = 20;
		} else if (count > 100) {
			count = 100;
		}
		int page = (int) parseLong(params.get("page"));
		if (page < 1) {
			page = 1;
		}
		int from = Math.min((page - 1) * count, size);
		int to = Math.min(from + count, size);
		return new int[] { from, to };
	}

	private Reply checkText(String text, String name, String request) {
		if (text == null || text.length() == 0) {
			return error(10016, "miss required parameter (" + name + "), see doc for more info.", request);
		}
		if (text.length() > 140) {
			return error(20012, "Text too long, please input text less than 140 characters!", request);
		}
		return null;
	}

	private User findUser(String uid, String screenName) {
		if (uid != null) {
			return mUsers.get(parseLong(uid));
		}
		for (User user : mUsers.values()) {
			if (user.screenName.equals(screenName)) {
				return user;
			}
		}
		return null;
	}

	private Status findStatus(String id) {
		long statusId = parseLong(id);
		for (Status status : mStatuses) {
			if (status.id == statusId) {
				return status;
			}
		}
		return null;
	}

	private Comment findComment(String id) {
		long commentId = parseLong(id);
		for (Comment comment : mComments) {
			if (comment.id == commentId) {
				return comment;
			}
		}
		return null;
	}

	private JSONObject userJson(User user) throws JSONException {
		int statusesCount = 0;
		for (Status status : mStatuses) {
			if (status.user == user) {
				statusesCount++;
			}
		}
		JSONObject json = new JSONObject();
		json.put("id", user.id);
		json.put("idstr", "" + user.id);
		json.put("screen_name", user.screenName);
		json.put("name", user.screenName);
		json.put("location", "");
		json.put("description", "");
		json.put("url", "");
		// Location, description, url, profile_image_url, gender and the follower and friend counts
		// are fixed values in this stub, while the real platform returns each account's own
		// profile.
		json.put("profile_image_url", "");
		json.put("gender", "n");
		json.put("followers_count", 0);
		json.put("friends_count", 0);
		json.put("statuses_count", statusesCount);
		json.put("created_at", formatDate(user.createdAt));
		return json;
	}

	private JSONObject statusJson(Status status) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("created_at", formatDate(status.createdAt));
		json.put("id", status.id);
		json.put("idstr", "" + status.id);
		json.put("mid", "" + status.id);
		json.put("text", status.text);
		json.put("source", source(status.appKey));
		// favorited is always false and attitudes_count below is always 0 in this stub, while the
		// real platform reports the status's actual favorite and like state.
		json.put("favorited", false);
		json.put("truncated", false);
		if (status.picUrl != null) {
			// All three sizes get the same URL here, while the real platform gives a separate URL
			// for the thumbnail, middle and original sizes of the picture.
			json.put("thumbnail_pic", status.picUrl);
			json.put("bmiddle_pic", status.picUrl);
			json.put("original_pic", status.picUrl);
		}
		json.put("user", userJson(status.user));
		if (status.retweeted != null) {
			json.put("retweeted_status", statusJson(status.retweeted));
		}
		json.put("reposts_count", status.repostsCount);
		json.put("comments_count", status.commentsCount);
		json.put("attitudes_count", 0);
		return json;
	}

	private JSONObject commentJson(Comment comment, boolean withStatus) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("created_at", formatDate(comment.createdAt));
		json.put("id", comment.id);
		json.put("idstr", "" + comment.id);
		json.put("mid", "" + comment.id);
		json.put("text", comment.text);
		json.put("source", source(comment.appKey));
		json.put("user", userJson(comment.user));
		if (withStatus) {
			json.put("status", statusJson(comment.status));
		}
		if (comment.replyComment != null) {
			json.put("reply_comment", commentJson(comment.replyComment, false));
		}
		return json;
	}

	private static String source(String appKey) {
		return "<a href=\"http://app.weibo.com/t/feed/" + appKey + "\" rel=\"nofollow\">" + appKey + "</a>";
	}

	private static String formatDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date(time));
	}

	private static Reply error(int code, String message, String request) {
		JSONObject json = new JSONObject();
		try {
			json.put("error", message);
			json.put("error_code", code);
			json.put("request", request);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return new Reply(code >= 21000 && code < 22000 ? 403 : 400, json.toString());
	}

	/** 空值与非数字按0处理 */
	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String randomHex(int bytes) {
		byte[] data = new byte[bytes];
		mRandom.nextBytes(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
