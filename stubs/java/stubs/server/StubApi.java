/*
 * Stand-in for the app's server: the answers of the mp_api.php modes that CnssController sends,
 * worked out from the data file (stubs/server/data.json) and the request, in the shapes the
 * model parsers read. StubServer does the HTTP around it.
 */
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Texts in the data file are either plain strings or {"zh":..,"en":..}; lang=en picks the
 * English one. Index values are worked out per index and day from its base and swing, so a chart
 * of any period, the child info and the date search all agree. Lists are 1-based pages of
 * count items (16 from the app) with pageNum and pageCount beside infoList.
 */
class StubApi {
	private static final String YES = "yes";
	private static final String NO = "no";

	private final JSONObject mData;
	private final String mApiUrl;
	private final String mImgUrl;
	private final long mFirstDay;
	private final long mLastDay;
	/**
	 * Newest first, by inputtime.
	 */
	private final List<JSONObject> mNews;
	private final List<JSONObject> mComments;
	/**
	 * email (lower case) -> password
	 */
	private final Map<String, String> mUsers = new HashMap<String, String>();
	/**
	 * article id -> its replies, newest first
	 */
	private final Map<String, List<JSONObject>> mReplies = new HashMap<String, List<JSONObject>>();
	private int mNextReplyId = 1;

	StubApi(JSONObject data, String apiUrl, String imgUrl) throws JSONException {
		mData = data;
		mApiUrl = apiUrl;
		mImgUrl = imgUrl;
		mFirstDay = parseDay(data.getString("firstDate"));
		mLastDay = parseDay(data.getString("lastDate"));
		mNews = byTimeDesc(data.getJSONArray("news"));
		mComments = byTimeDesc(data.getJSONArray("comments"));

		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			mUsers.put(user.getString("email").toLowerCase(Locale.US), user.getString("pwd"));
		}
		JSONObject replies = data.getJSONObject("replies");
		JSONArray ids = replies.names();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String id = ids.getString(i);
			List<JSONObject> list = byTimeDesc(replies.getJSONArray(id));
			for (JSONObject reply : list) {
				mNextReplyId = Math.max(mNextReplyId, reply.getInt("id") + 1);
			}
			mReplies.put(id, list);
		}
	}

	/**
	 * The JSON text for the request, or null when the mode, article or index asked for is unknown.
	 */
	synchronized String answer(Map<String, String> params, String ip) throws JSONException {
		String mode = params.get("mode");
		boolean en = "en".equals(params.get("lang"));
		if ("shzx5.0".equals(mode)) {
			return exponentList(en).toString();
		} else if ("shzx5.3".equals(mode)) {
			return exponentChildList(en).toString();
		} else if ("shzx5.2".equals(mode)) {
			return toText(chartList(params.get("type"), params.get("period")));
		} else if ("shzx7.0".equals(mode)) {
			return exponentOnDate(params.get("date")).toString();
		} else if ("shzx6.0".equals(mode)) {
			return page(entries(mComments, en), params).toString();
		} else if ("shzx6.1".equals(mode)) {
			return page(entries(mNews, en), params).toString();
		} else if ("shzx1.5".equals(mode)) {
			return page(entries(search(params.get("keyWord"), en), en), params).toString();
		} else if ("shzx6.3".equals(mode)) {
			return new JSONObject().put("infoList", new JSONArray(entries(ads(), en))).toString();
		} else if ("shzx2.3".equals(mode)) {
			return toText(newsDetail(params.get("newsId"), en));
		} else if ("shzx1.7".equals(mode)) {
			return toText(replyList(params.get("id"), params));
		} else if ("shzx1.6".equals(mode)) {
			return doReply(params, ip, en).toString();
		} else if ("shzx1.9".equals(mode)) {
			return aboutUs(en).toString();
		} else if ("shzx5.4".equals(mode)) {
			return new JSONObject().put("welcome_pic_url", mImgUrl + mData.getString("welcome")).toString();
		} else if ("shzx2.0".equals(mode)) {
			return doRegister(params.get("email"), params.get("pwd"), en).toString();
		} else if ("shzx2.1".equals(mode)) {
			return doLogin(params.get("email"), params.get("pwd"), en).toString();
		} else if ("shzx2.2".equals(mode)) {
			return doFeedback(params.get("email"), params.get("content"), en).toString();
		}
		return null;
	}

	// ---- indexes ----

	/**
	 * [{"bdi":{c_name, e_name, description, json:[{index, date}]}}, ...], one element per index,
	 * charted over the list period.
	 */
	private JSONArray exponentList(boolean en) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray indexes = mData.getJSONArray("indexes");
		for (int i = 0; i < indexes.length(); i++) {
			JSONObject index = indexes.getJSONObject(i);
			list.put(new JSONObject().put(index.getString("key"), exponent(index, en)));
		}
		return list;
	}

	/**
	 * Every child of every index, one element each, with the child's own info beside it:
	 * [{"bci":{...}, "info":{index, change_count, change_rate, date, name}}, ...].
	 */
	private JSONArray exponentChildList(boolean en) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray indexes = mData.getJSONArray("indexes");
		for (int i = 0; i < indexes.length(); i++) {
			JSONArray children = indexes.getJSONObject(i).getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				JSONObject child = children.getJSONObject(j);
				JSONObject element = new JSONObject();
				element.put(child.getString("key"), exponent(child, en));
				element.put("info", info(child, en));
				list.put(element);
			}
		}
		return list;
	}

	private JSONObject exponent(JSONObject index, boolean en) throws JSONException {
		JSONObject bean = new JSONObject();
		bean.put("c_name", index.getString("c_name"));
		bean.put("e_name", index.getString("e_name"));
		bean.put("description", text(index, "description", en));
		bean.put("json", chart(index, mData.getJSONObject("periods").getJSONObject(mData.getString("listPeriod"))));
		return bean;
	}

	/**
	 * The last day's value and its change from the day before.
	 */
	private JSONObject info(JSONObject index, boolean en) throws JSONException {
		long now = cents(index, mLastDay);
		long before = cents(index, mLastDay - 1);
		JSONObject info = new JSONObject();
		info.put("index", money(now));
		info.put("change_count", money(now - before));
		info.put("change_rate", String.format(Locale.US, "%.2f", (now - before) * 100.0 / before));
		info.put("date", LocalDate.ofEpochDay(mLastDay).toString());
		info.put("name", index.getString(en ? "e_name" : "c_name"));
		return info;
	}

	/**
	 * {"list":[{index, date}]} for an index or child key; a missing or unknown period gives the
	 * default period.
	 */
	private JSONObject chartList(String type, String period) throws JSONException {
		JSONObject index = findIndex(type);
		if (index == null) {
			return null;
		}
		JSONObject periods = mData.getJSONObject("periods");
		JSONObject shape = period != null && periods.has(period) ? periods.getJSONObject(period)
				: periods.getJSONObject(mData.getString("defaultPeriod"));
		return new JSONObject().put("list", chart(index, shape));
	}

	/**
	 * points values, step days apart, ending on the last day; oldest first.
	 */
	private JSONArray chart(JSONObject index, JSONObject shape) throws JSONException {
		int points = shape.getInt("points");
		int step = shape.getInt("step");
		JSONArray json = new JSONArray();
		for (int i = points - 1; i >= 0; i--) {
			long day = mLastDay - (long) i * step;
			if (day >= mFirstDay) {
				json.put(new JSONObject().put("index", money(cents(index, day))).put("date",
						LocalDate.ofEpochDay(day).toString()));
			}
		}
		return json;
	}

	/**
	 * {"index", "change"} of the search index on a date written like 2012-3-7; a date that does not
	 * parse or has no value gives index and change null, which the app shows as empty.
	 */
	private JSONObject exponentOnDate(String date) throws JSONException {
		JSONObject result = new JSONObject();
		long day = parseDay(date);
		if (day < mFirstDay || day > mLastDay) {
			result.put("index", JSONObject.NULL);
			result.put("change", JSONObject.NULL);
		} else {
			JSONObject index = findIndex(mData.getString("searchIndex"));
			long value = cents(index, day);
			result.put("index", money(value));
			result.put("change", money(value - cents(index, day - 1)));
		}
		return result;
	}

	private JSONObject findIndex(String key) throws JSONException {
		JSONArray indexes = mData.getJSONArray("indexes");
		for (int i = 0; i < indexes.length(); i++) {
			JSONObject index = indexes.getJSONObject(i);
			if (index.getString("key").equals(key)) {
				return index;
			}
			JSONArray children = index.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				if (children.getJSONObject(j).getString("key").equals(key)) {
					return children.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/**
	 * The index value in cents on a day: the base moved by a slow and a fast wave and a little
	 * hashed noise, together at most swing of the base either way.
	 */
	private static long cents(JSONObject index, long day) throws JSONException {
		double base = index.getDouble("base");
		double swing = index.getDouble("swing");
		int seed = index.getString("key").hashCode();
		double slow = Math.sin(2 * Math.PI * (day + (seed & 0xff)) / 180.0);
		double fast = Math.sin(2 * Math.PI * day / 23.0 + (seed & 7));
		long h = (seed * 31L + day) * 0x9E3779B97F4A7C15L;
		h ^= h >>> 29;
		double noise = (h & 0xffff) / 65535.0 - 0.5;
		return Math.round(base * (1 + swing * (0.7 * slow + 0.2 * fast + 0.2 * noise)) * 100);
	}

	private static String money(long cents) {
		long abs = Math.abs(cents);
		return (cents < 0 ? "-" : "") + (abs / 100) + "." + (abs % 100 < 10 ? "0" : "") + (abs % 100);
	}

	/**
	 * Days since 1970-01-01 of year-month-day, padded or not; Long.MIN_VALUE when it is no date.
	 */
	private static long parseDay(String date) {
		try {
			String[] parts = date.trim().split("-");
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))
					.toEpochDay();
		} catch (RuntimeException e) { // NumberFormatException, DateTimeException, a missing part or date
			return Long.MIN_VALUE;
		}
	}

	// ---- news, comments, replies ----

	private static List<JSONObject> byTimeDesc(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		final String key = list.size() > 0 && list.get(0).has("inputtime") ? "inputtime" : "creat_at";
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(key), a.optLong(key));
			}
		});
		return list;
	}

	/**
	 * The list items: {id, title, summary, detailUrl}.
	 */
	private List<JSONObject> entries(List<JSONObject> articles, boolean en) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject article : articles) {
			JSONObject entry = new JSONObject();
			entry.put("id", article.getString("id"));
			entry.put("title", text(article, "title", en));
			entry.put("summary", text(article, "summary", en));
			entry.put("detailUrl", mApiUrl + "?mode=shzx2.3&newsId=" + article.getString("id"));
			list.add(entry);
		}
		return list;
	}

	/**
	 * {"pageNum", "pageCount", "infoList"}: page pageNum (from 1) of count items; a page past the
	 * end is empty.
	 */
	private static JSONObject page(List<JSONObject> items, Map<String, String> params) throws JSONException {
		int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 16;
		int pageNum = params.containsKey("pageNum") ? Integer.parseInt(params.get("pageNum")) : 1;
		int pageCount = Math.max(1, (items.size() + count - 1) / count);
		JSONArray infoList = new JSONArray();
		for (int i = (pageNum - 1) * count; i >= 0 && i < items.size() && i < pageNum * count; i++) {
			infoList.put(items.get(i));
		}
		JSONObject page = new JSONObject();
		page.put("pageNum", pageNum);
		page.put("pageCount", pageCount);
		page.put("infoList", infoList);
		return page;
	}

	/**
	 * News whose title, summary or content in the asked language holds the keyword, any case.
	 */
	private List<JSONObject> search(String keyWord, boolean en) throws JSONException {
		String key = keyWord == null ? "" : keyWord.trim().toLowerCase(Locale.US);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject news : mNews) {
			String all = text(news, "title", en) + "\n" + text(news, "summary", en) + "\n" + text(news, "content", en);
			if (all.toLowerCase(Locale.US).contains(key)) {
				found.add(news);
			}
		}
		return found;
	}

	private List<JSONObject> ads() {
		List<JSONObject> ads = new ArrayList<JSONObject>();
		for (JSONObject news : mNews) {
			if (news.optBoolean("ad")) {
				ads.add(news);
			}
		}
		return ads;
	}

	/**
	 * A news item or a comment by id.
	 */
	private JSONObject findArticle(String id) throws JSONException {
		for (JSONObject news : mNews) {
			if (news.getString("id").equals(id)) {
				return news;
			}
		}
		for (JSONObject comment : mComments) {
			if (comment.getString("id").equals(id)) {
				return comment;
			}
		}
		return null;
	}

	/**
	 * {title, inputtime (unix seconds), copyfrom, content, type, id, summary,
	 * imageList:[{url, title}]}.
	 */
	private JSONObject newsDetail(String id, boolean en) throws JSONException {
		JSONObject article = findArticle(id);
		if (article == null) {
			return null;
		}
		JSONObject detail = new JSONObject();
		detail.put("title", text(article, "title", en));
		detail.put("inputtime", article.getLong("inputtime"));
		detail.put("copyfrom", text(article, "copyfrom", en));
		detail.put("content", text(article, "content", en));
		detail.put("type", article.getString("type"));
		detail.put("id", article.getString("id"));
		detail.put("summary", text(article, "summary", en));
		JSONArray imageList = new JSONArray();
		JSONArray images = article.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			imageList.put(new JSONObject().put("url", mImgUrl + image.getString("file")).put("title",
					text(image, "title", en)));
		}
		detail.put("imageList", imageList);
		return detail;
	}

	/**
	 * The article's replies, newest first, paged: {id, commentid, username, creat_at (unix
	 * seconds), ip, status, content, reply}.
	 */
	private JSONObject replyList(String id, Map<String, String> params) throws JSONException {
		if (findArticle(id) == null) {
			return null;
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<JSONObject> replies = mReplies.get(id);
		if (replies != null) {
			for (JSONObject reply : replies) {
				JSONObject item = new JSONObject(reply.toString());
				item.put("commentid", id);
				items.add(item);
			}
		}
		return page(items, params);
	}

	/**
	 * Adds a reply by email to article id, on top of its list; replyid, when sent, quotes that
	 * reply's content.
	 */
	private JSONObject doReply(Map<String, String> params, String ip, boolean en) throws JSONException {
		String id = params.get("id");
		String email = trim(params.get("email"));
		String content = trim(params.get("content"));
		if (findArticle(id) == null) {
			return result(false, "reply_no_news", en);
		}
		if (email.length() == 0) {
			return result(false, "reply_no_login", en);
		}
		if (content.length() == 0) {
			return result(false, "reply_empty", en);
		}
		List<JSONObject> replies = mReplies.get(id);
		if (replies == null) {
			replies = new ArrayList<JSONObject>();
			mReplies.put(id, replies);
		}
		JSONObject reply = new JSONObject();
		reply.put("id", String.valueOf(mNextReplyId++));
		reply.put("username", email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email);
		reply.put("creat_at", System.currentTimeMillis() / 1000);
		reply.put("ip", ip);
		reply.put("status", "1");
		reply.put("content", content);
		String replyId = params.get("replyid");
		for (JSONObject other : replies) {
			if (other.getString("id").equals(replyId)) {
				reply.put("reply", other.getString("content"));
			}
		}
		replies.add(0, reply);
		return result(true, "reply_ok", en);
	}

	// ---- users, feedback, about ----

	private JSONObject doRegister(String email, String pwd, boolean en) throws JSONException {
		String key = trim(email).toLowerCase(Locale.US);
		if (key.length() == 0 || pwd == null || pwd.length() == 0) {
			return result(false, "register_empty", en);
		}
		if (mUsers.containsKey(key)) {
			return result(false, "register_exists", en);
		}
		mUsers.put(key, pwd);
		return result(true, "register_ok", en);
	}

	private JSONObject doLogin(String email, String pwd, boolean en) throws JSONException {
		String known = mUsers.get(trim(email).toLowerCase(Locale.US));
		if (known == null) {
			return result(false, "login_unknown", en);
		}
		if (!known.equals(pwd)) {
			return result(false, "login_wrong_pwd", en);
		}
		return result(true, "login_ok", en);
	}

	/**
	 * Each accepted feedback is printed on the console, where the server's keeper reads it.
	 */
	private JSONObject doFeedback(String email, String content, boolean en) throws JSONException {
		if (trim(content).length() == 0) {
			return result(false, "feedback_empty", en);
		}
		System.out.println("Feedback from " + email + ": " + content);
		return result(true, "feedback_ok", en);
	}

	private JSONObject aboutUs(boolean en) throws JSONException {
		JSONObject about = mData.getJSONObject("about");
		JSONObject bean = new JSONObject();
		bean.put("website", text(about, "website", en));
		bean.put("email", text(about, "email", en));
		bean.put("telephone", text(about, "telephone", en));
		bean.put("address", text(about, "address", en));
		return bean;
	}

	/**
	 * {"result":"yes"|"no", "msg"}; the app counts only "yes" as done and shows msg otherwise.
	 */
	private JSONObject result(boolean ok, String message, boolean en) throws JSONException {
		return new JSONObject().put("result", ok ? YES : NO).put("msg", text(mData.getJSONObject("messages"), message, en));
	}

	private static String text(JSONObject holder, String name, boolean en) throws JSONException {
		Object value = holder.get(name);
		if (value instanceof JSONObject) {
			return ((JSONObject) value).getString(en ? "en" : "zh");
		}
		return value.toString();
	}

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	private static String toText(JSONObject reply) {
		return reply == null ? null : reply.toString();
	}
}
