/*
 * One comment entry for a list page. parse copies the JSON keys id, title, summary and detailUrl
 * into fields whose names differ from the keys, and leaves the empty string for any missing key.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity extends BaseEntity {
	private static final long serialVersionUID = -3054510024989004317L;
	
	public static final String COMMENT_ID = "id";
	public static final String COMMENT_TITLE = "title";
	public static final String COMMENT_SUMMARY  = "summary";
	public static final String COMMENT_DETAIL_URL = "detailUrl";
	
	
	/**
	 * Kept as a string even when the JSON sends a number, since getString converts it.
	 */
	public String id = "";
	/**
	 * 显示在列表页中
	 */
	public String comment_title = ""; //title评论的显示标题
	
	public String comment_summary = ""; //story summary
	
	public String detail_url = ""; //detail_url
	
	public CommentEntity(){}
	
	public static CommentEntity parse(JSONObject jso) throws JSONException{
		CommentEntity bean = new CommentEntity();
		
		if (jso.has(COMMENT_ID)) {
			bean.id = jso.getString(COMMENT_ID);
		}
		if (jso.has(COMMENT_TITLE)) { //title
			bean.comment_title = jso.getString(COMMENT_TITLE);
		}
		if (jso.has(COMMENT_SUMMARY)) {
			bean.comment_summary = jso.getString(COMMENT_SUMMARY);
		}
		if (jso.has(COMMENT_DETAIL_URL)) {
			bean.detail_url = jso.getString(COMMENT_DETAIL_URL);
		}
		return bean;
	}
}
