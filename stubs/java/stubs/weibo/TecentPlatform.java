// Stand-in for a weibo platform (in process), which can't be had here.
package stubs.weibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent weibo open platform (open.t.qq.com: OAuth2 sign-in and the /api/ REST api), in
 * memory. The SDK stand-in basic.jar.share.com.tencent.weibo sends its requests here through QHttpClient.
 * It keeps the accounts, issued tokens and tweets (originals, reposts, comments, replies) of this process and
 * answers {"ret","errcode","msg","data"}.
 */
public final class TecentPlatform {

	/** 令牌有效期(秒) */
	public static final int EXPIRES_IN = 604800;

	/** 微博类型 */
	private static final int TYPE_ORIGINAL = 1;
	private static final int TYPE_REPOST = 2;
	private static final int TYPE_REPLY = 4;
	private static final int TYPE_COMMENT = 7;

	private static TecentPlatform sInstance = null;

	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, Token> mTokens = new HashMap<String, Token>();
	private final List<User> mUsers = new ArrayList<User>();
	/** 按发布先后保存，id递增 */
	private final List<Tweet> mTweets = new ArrayList<Tweet>();
	/** 本机登录的帐号，第一次授权时创建 */
	private User mDeviceUser = null;
	private long mNextId = 81000000000001L;

	public static synchronized TecentPlatform get() {
		if (sInstance == null) {
			sInstance = new TecentPlatform();
		}
		return sInstance;
	}

	/** Test hook: forget every account, token and tweet. */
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

	private static class Token {
		User user;
		long expiresAt;
	}

	private static class User {
		String name;
		String nick;
		String openid;
	}

	private static class Tweet {
		long id;
		long timestamp;
		int type;
		String text;
		String from;
		User user;
		String image;
		/** 转发、评论或回复的对象 */
		Tweet parent;
		/** 在哪条微博的转发/评论列表中出现 */
		Tweet listedUnder;
		int count;
		int mcount;
	}

	/**
	 * 处理一次请求
	 * 
	 * @param url
	 *            full url: https://open.t.qq.com/cgi-bin/oauth2/authorize or https://open.t.qq.com/api/...
	 * @param params
	 *            request parameters as sent; "pic" is the path of a picture file
	 * @return 授权时为 access_token=...&expires_in=...&openid=...&openkey=... (或 error=...)，其余为JSON
	 */
	public synchronized String request(String url, Map<String, String> params) {
		if (url.endsWith("/cgi-bin/oauth2/authorize")) {
			return authorize(params.get("client_id"), params.get("redirect_uri"));
		}
		String path = url.substring(url.indexOf("/api/") + 5);
		try {
			// 验证令牌
			String accessToken = params.get("access_token");
			if (accessToken == null || accessToken.length() == 0) {
				return error(3, 3, "missing access_token");
			}
			Token token = mTokens.get(accessToken);
			if (token == null) {
				return error(3, 1, "invalid access_token");
			}
			if (System.currentTimeMillis() > token.expiresAt) {
				return error(3, 4, "access_token expired");
			}
			String openid = params.get("openid");
			if (openid == null || openid.length() == 0) {
				return error(3, 36, "missing openid");
			}
			if (!openid.equals(token.user.openid)) {
				return error(3, 37, "openid and access_token do not match");
			}
			if (!"2.a".equals(params.get("oauth_version"))) {
				return error(3, 5, "oauth version error");
			}

			if (path.equals("t/add")) {
				return addTweet(token, params, TYPE_ORIGINAL, null, true, null);
			} else if (path.equals("t/add_pic")) {
				return addTweet(token, params, TYPE_ORIGINAL, null, true,
						"file://" + new File(params.get("pic")).getAbsolutePath());
			} else if (path.equals("t/add_pic_url")) {
				String picUrl = params.get("pic_url");
				if (picUrl == null || picUrl.length() == 0) {
					return error(1, 1, "missing parameter: pic_url");
				}
				return addTweet(token, params, TYPE_ORIGINAL, null, true, picUrl);
			} else if (path.equals("t/comment") || path.equals("t/reply") || path.equals("t/re_add")) {
				String reid = params.get("reid");
				if (reid == null || reid.length() == 0) {
					return error(1, 1, "missing parameter: reid");
				}
				Tweet parent = findTweet(reid);
				if (parent == null) {
					return error(4, 10, "tweet not exist");
				}
				if (path.equals("t/comment")) {
					return addTweet(token, params, TYPE_COMMENT, parent, true, null);
				} else if (path.equals("t/reply")) {
					return addTweet(token, params, TYPE_REPLY, parent, true, null);
				} else {
					// 转发可以不带内容
					return addTweet(token, params, TYPE_REPOST, parent, false, null);
				}
			} else if (path.equals("t/re_list")) {
				return reList(token, params);
			} else if (path.equals("user/other_info")) {
				User user = findUser(params.get("name"), params.get("fopenid"));
				if (user == null) {
					return error(4, 34, "user not exist");
				}
				return ok(userJson(user));
			} else if (path.equals("statuses/user_timeline")) {
				return userTimeline(token, params);
			} else {
				return error(1, 1, "api not found: " + path);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 授权(implicit grant)：用户在授权页面同意后调用
	 */
	private String authorize(String clientId, String redirectUri) {
		if (clientId == null || clientId.length() == 0) {
			return "error=invalid_client";
		}
		if (redirectUri == null || redirectUri.length() == 0) {
			return "error=redirect_uri_mismatch";
		}
		// Every sign-in reuses one account, created on the first call with a random name, nick and
		// openid. The real platform lets the user choose an account on its consent page. Here any
		// non-empty client_id and redirect_uri are accepted without asking the user anything.
		if (mDeviceUser == null) {
			mDeviceUser = new User();
			String digits = "" + (1000000 + mRandom.nextInt(9000000));
			mDeviceUser.name = "tc" + digits;
			mDeviceUser.nick = "腾讯用户" + digits;
			StringBuilder openid = new StringBuilder();
			for (int i = 0; i < 32; i++) {
				openid.append(mRandom.nextInt(10));
			}
			mDeviceUser.openid = openid.toString();
			mUsers.add(mDeviceUser);
		}
		Token token = new Token();
		token.user = mDeviceUser;
		token.expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		String accessToken;
		do {
			accessToken = randomHex(16);
		} while (mTokens.containsKey(accessToken));
		mTokens.put(accessToken, token);
		return "access_token=" + accessToken + "&expires_in=" + EXPIRES_IN + "&openid=" + mDeviceUser.openid
				+ "&openkey=" + randomHex(16);
	}

	private String addTweet(Token token, Map<String, String> params, int type, Tweet parent,
			boolean needText, String image) throws JSONException {
		String text = params.get("content");
		if (text == null) {
			text = "";
		}
		if (needText && text.length() == 0) {
			return error(1, 1, "missing parameter: content");
		}
		if (text.length() > 140) {
			return error(1, 2, "content too long");
		}
		Tweet tweet = new Tweet();
		tweet.id = mNextId++;
		// twitterid为0时列表只按时间翻页：同一秒内的微博依次顺延一秒，时间才能排出先后
		tweet.timestamp = System.currentTimeMillis() / 1000;
		if (!mTweets.isEmpty()) {
			tweet.timestamp = Math.max(tweet.timestamp, mTweets.get(mTweets.size() - 1).timestamp + 1);
		}
		tweet.type = type;
		tweet.text = text;
		tweet.from = params.get("oauth_consumer_key");
		tweet.user = token.user;
		tweet.image = image;
		tweet.parent = parent;
		if (type == TYPE_REPOST) {
			tweet.listedUnder = parent;
			parent.count++;
		} else if (type == TYPE_COMMENT) {
			tweet.listedUnder = parent;
			parent.mcount++;
		} else if (type == TYPE_REPLY) {
			// 回复评论时，出现在原微博的评论列表中
			tweet.listedUnder = parent.type == TYPE_COMMENT || parent.type == TYPE_REPLY ? parent.listedUnder
					: parent;
			tweet.listedUnder.mcount++;
		}
		mTweets.add(tweet);

		JSONObject data = new JSONObject();
		data.put("id", "" + tweet.id);
		data.put("time", tweet.timestamp);
		return ok(data);
	}

	private String userTimeline(Token token, Map<String, String> params) throws JSONException {
		String name = params.get("name");
		String fopenid = params.get("fopenid");
		if ((name == null || name.length() == 0) && (fopenid == null || fopenid.length() == 0)) {
			return error(1, 1, "missing parameter: name or fopenid");
		}
		User user = findUser(name, fopenid);
		if (user == null) {
			return error(4, 34, "user not exist");
		}
		// type: 0x1原创 0x2转播 0x8回复 0x40评论，0为全部；contenttype 0x4带图片
		int typeMask = decode(params.get("type"));
		int contentType = decode(params.get("contenttype"));
		List<Tweet> found = new ArrayList<Tweet>();
		for (int i = mTweets.size() - 1; i >= 0; i--) {
			Tweet tweet = mTweets.get(i);
			if (tweet.user != user) {
				continue;
			}
			if (typeMask != 0 && (typeMask & typeBit(tweet.type)) == 0) {
				continue;
			}
			if ((contentType & 0x4) != 0 && tweet.image == null) {
				continue;
			}
			found.add(tweet);
		}
		return list(token, found, params.get("pageflag"), params.get("pagetime"), params.get("lastid"),
				params.get("reqnum"));
	}

	private String reList(Token token, Map<String, String> params) throws JSONException {
		String rootid = params.get("rootid");
		if (rootid == null || rootid.length() == 0) {
			return error(1, 1, "missing parameter: rootid");
		}
		Tweet root = findTweet(rootid);
		if (root == null) {
			return error(4, 10, "tweet not exist");
		}
		// flag: 0转播列表 1评论列表(含回复) 2两者
		String flag = params.get("flag");
		List<Tweet> found = new ArrayList<Tweet>();
		for (int i = mTweets.size() - 1; i >= 0; i--) {
			Tweet tweet = mTweets.get(i);
			if (tweet.listedUnder != root) {
				continue;
			}
			boolean repost = tweet.type == TYPE_REPOST;
			if (("0".equals(flag) && !repost) || ("1".equals(flag) && repost)) {
				continue;
			}
			found.add(tweet);
		}
		return list(token, found, params.get("pageflag"), params.get("pagetime"), params.get("twitterid"),
				params.get("reqnum"));
	}

	/**
	 * 分页：pageflag 0第一页，1向后(比锚点旧)，2向前(比锚点新)；锚点为pagetime(秒)与lastId("0"表示只按时间)
	 * 
	 * @param found
	 *            从新到旧
	 */
	private String list(Token token, List<Tweet> found, String pageflag, String pagetime, String lastId,
			String reqnum) throws JSONException {
		long time = parseLong(pagetime);
		long anchorId = parseLong(lastId);
		int num = (int) parseLong(reqnum);
		if (num <= 0) {
			num = 20;
		} else if (num > 100) {
			num = 100;
		}
		List<Tweet> side = new ArrayList<Tweet>();
		for (Tweet tweet : found) {
			if ("1".equals(pageflag)) {
				if (tweet.timestamp < time || (anchorId != 0 && tweet.timestamp == time && tweet.id < anchorId)) {
					side.add(tweet);
				}
			} else if ("2".equals(pageflag)) {
				if (tweet.timestamp > time || (anchorId != 0 && tweet.timestamp == time && tweet.id > anchorId)) {
					side.add(tweet);
				}
			} else {
				side.add(tweet);
			}
		}
		List<Tweet> page;
		if ("2".equals(pageflag)) {
			// 向前翻取离锚点最近的一页
			page = side.subList(Math.max(0, side.size() - num), side.size());
		} else {
			page = side.subList(0, Math.min(num, side.size()));
		}
		if (page.isEmpty()) {
			return ok(null);
		}
		JSONArray info = new JSONArray();
		for (Tweet tweet : page) {
			info.put(tweetJson(token, tweet, true));
		}
		JSONObject data = new JSONObject();
		data.put("timestamp", System.currentTimeMillis() / 1000);
		data.put("hasnext", side.size() > page.size() ? 0 : 1);
		data.put("totalnum", found.size());
		data.put("info", info);
		return ok(data);
	}

	private JSONObject tweetJson(Token token, Tweet tweet, boolean withSource) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", "" + tweet.id);
		json.put("text", tweet.text);
		json.put("origtext", tweet.text);
		json.put("openid", tweet.user.openid);
		json.put("name", tweet.user.name);
		json.put("nick", tweet.user.nick);
		// head, fromurl, location and the coordinates are always fixed placeholders here, not the
		// author's real avatar, source link and position.
		json.put("head", "");
		json.put("from", tweet.from);
		json.put("fromurl", "");
		json.put("latitude", "0");
		json.put("longitude", "0");
		json.put("location", "");
		json.put("timestamp", tweet.timestamp);
		json.put("type", tweet.type);
		json.put("count", tweet.count);
		json.put("mcount", tweet.mcount);
		if (tweet.image != null) {
			json.put("image", new JSONArray().put(tweet.image));
		} else {
			json.put("image", JSONObject.NULL);
		}
		if (withSource && tweet.parent != null) {
			json.put("source", tweetJson(token, tweet.parent, false));
		} else {
			json.put("source", JSONObject.NULL);
		}
		json.put("self", tweet.user == token.user ? 1 : 0);
		return json;
	}

	private JSONObject userJson(User user) throws JSONException {
		int tweetnum = 0;
		for (Tweet tweet : mTweets) {
			if (tweet.user == user) {
				tweetnum++;
			}
		}
		JSONObject json = new JSONObject();
		json.put("name", user.name);
		json.put("nick", user.nick);
		json.put("openid", user.openid);
		json.put("head", "");
		json.put("email", "");
		// fansnum and idolnum are always 0, and head, email, homepage and introduction are always
		// empty. Only tweetnum is computed, and only from tweets posted in this process, while the
		// real platform reports the account's actual profile.
		json.put("fansnum", 0);
		json.put("idolnum", 0);
		json.put("tweetnum", tweetnum);
		json.put("homepage", "");
		json.put("introduction", "");
		json.put("location", "");
		json.put("sex", 0);
		return json;
	}

	/** name优先，其次fopenid */
	private User findUser(String name, String fopenid) {
		for (User user : mUsers) {
			if (name != null && name.length() > 0) {
				if (user.name.equals(name)) {
					return user;
				}
			} else if (user.openid.equals(fopenid)) {
				return user;
			}
		}
		return null;
	}

	private Tweet findTweet(String id) {
		long tweetId = parseLong(id);
		for (Tweet tweet : mTweets) {
			if (tweet.id == tweetId) {
				return tweet;
			}
		}
		return null;
	}

	private static int typeBit(int type) {
		switch (type) {
		case TYPE_ORIGINAL:
			return 0x1;
		case TYPE_REPOST:
			return 0x2;
		case TYPE_REPLY:
			return 0x8;
		default:
			return 0x40;
		}
	}

	private static String ok(JSONObject data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ret", 0);
		json.put("errcode", 0);
		json.put("msg", "ok");
		json.put("data", data == null ? JSONObject.NULL : data);
		return json.toString();
	}

	private static String error(int ret, int errcode, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret);
			json.put("errcode", errcode);
			json.put("msg", msg);
			json.put("data", JSONObject.NULL);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}

	/** "0x1"之类的十六进制或十进制，空值为0 */
	private static int decode(String value) {
		try {
			return Integer.decode(value);
		} catch (RuntimeException e) {
			return 0;
		}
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
