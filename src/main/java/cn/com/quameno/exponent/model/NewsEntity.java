/*
 * A news list item. parse copies the JSON keys id, title, summary and detailUrl into id,
 * news_title, news_summary and detail_url, and leaves the empty string for any missing key.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity extends BaseEntity {
	private static final long serialVersionUID = -5950271800696234694L;

	public static final String NEWS_ID = "id";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_SUMMARY = "summary";
	public static final String NEWS_DETAIL_URL = "detailUrl";
	
	/**
	 * Kept as a string even when the JSON sends a number, since getString converts it.
	 */
	public String id = "";
	/**
	 * 显示在列表页中
	 */
	public String news_title = ""; //title新闻的显示标题
	
	public String news_summary = ""; //story summary
	
	public String detail_url = ""; //detail_url
	
	public NewsEntity(){}
	
	public static NewsEntity parse(JSONObject jso) throws JSONException{
		NewsEntity bean = new NewsEntity();
		
		if (jso.has(NEWS_ID)) {
			bean.id = jso.getString(NEWS_ID);
		}
		if (jso.has(NEWS_TITLE)) { //title
			bean.news_title = jso.getString(NEWS_TITLE);
		}
		if (jso.has(NEWS_SUMMARY)) {
			bean.news_summary = jso.getString(NEWS_SUMMARY);
		}
		if (jso.has(NEWS_DETAIL_URL)) {
			bean.detail_url = jso.getString(NEWS_DETAIL_URL);
		}
		return bean;
	}
}
