/*
 * Maps one reply JSON object onto a ReplyEntity. Each of the eight known keys that is present is
 * copied as a string into the matching field, and each absent key leaves its field as an empty
 * string.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyEntity extends BaseEntity {

	private static final long serialVersionUID = -6593164550704871456L;

	public static final String ID = "id";
	public static final String COMMENT_ID= "commentid";
	public static final String USER_NAME = "username";
	public static final String CREAT_AT = "creat_at";
	public static final String IP = "ip";
	public static final String STATUS = "status";
	public static final String CONTENT = "content";
	public static final String REPLY = "reply";

	/**
	 * The fields start as "" rather than null, so callers can read any of them even when the
	 * server left that key out.
	 */
	public String id = "";
	public String commentid = "";
	public String username = "";
	public String creat_at = "";
	public String ip = "";
	public String status = "";
	public String content = "";
	public String reply = "";

	public static ReplyEntity parse(JSONObject jsonObject) throws JSONException {
		ReplyEntity bean = new ReplyEntity();

		// getString is reached only after has() confirms the key, so a missing key never throws
		// here and simply keeps the default.
		if (jsonObject.has(ID)) {
			bean.id = jsonObject.getString(ID);
		}
		
		if (jsonObject.has(COMMENT_ID)) {
			bean.commentid = jsonObject.getString(COMMENT_ID);
		}
		
		if (jsonObject.has(USER_NAME)) {
			bean.username = jsonObject.getString(USER_NAME);
		}
		
		if (jsonObject.has(CREAT_AT)) {
			bean.creat_at = jsonObject.getString(CREAT_AT);
		}
		
		if (jsonObject.has(IP)) {
			bean.ip = jsonObject.getString(IP);
		}
		
		if (jsonObject.has(STATUS)) {
			bean.status = jsonObject.getString(STATUS);
		}
		
		if (jsonObject.has(CONTENT)) {
			bean.content = jsonObject.getString(CONTENT);
		}
		
		if (jsonObject.has(REPLY)) {
			bean.reply = jsonObject.getString(REPLY);
		}

		return bean;
	}

}
