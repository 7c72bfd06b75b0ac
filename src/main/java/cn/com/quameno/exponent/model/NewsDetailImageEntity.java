/*
 * One image of a news article, with url and title copied when present and otherwise left as the
 * empty string. NewsDetailEntity also builds these directly, setting only url.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailImageEntity extends BaseEntity {
	private static final long serialVersionUID = 7660810686460028534L;
	
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	public String url = ""; //可能有的没有，需要判断
	/**
	 * 可能有的没有
	 */
	public String title = ""; 
	
	public NewsDetailImageEntity(){}
	
	public static NewsDetailImageEntity parse(JSONObject jso) throws JSONException{
		NewsDetailImageEntity bean = new NewsDetailImageEntity();
		if (jso.has(URL)){
			bean.url = jso.getString(URL);
		}
		
		if (jso.has(TITLE)){
			bean.title = jso.getString(TITLE);
		}
		
		return bean;
	}
}
