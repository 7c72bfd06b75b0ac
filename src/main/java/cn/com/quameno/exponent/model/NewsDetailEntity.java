/*
 * A full news article parsed from JSON. The text fields are copied when present. The imageList
 * array becomes NewsDetailImageEntity items, and its elements may be objects with url and title or
 * bare URL strings. CollectionController stores the id and title of these objects.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailEntity extends BaseEntity {
	private static final long serialVersionUID = 858264074801042972L;
	
	
	public static final String TITLE = "title";
	public static final String INPUT_TIME = "inputtime";
	public static final String COPY_FROM = "copyfrom";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String SUMMARY = "summary";
	protected static final String IMAGE_LIST = "imageList";
	
	public String title = "";
	/**
	 * 未转换时间前
	 */
	public String input_time = "";
	
	public String copy_from = "";
	
	public String content = "";
	
	public String type = ""; 
	
	/**
	 * Also the key CollectionController uses to look up and insert collection rows.
	 */
	public String id = "";
	
	public String summary = "";
	
	/**
	 * Starts empty rather than null, so it stays non-null when the response has no imageList.
	 */
	public List<NewsDetailImageEntity> imageList = new ArrayList();
	
	public NewsDetailEntity(){}
	
	/**
	 {"title":"北京行情4月12日财经问答经济指标：柴达木最受关注","inputtime":1334223660,"copyfrom":"中国证券网",
	"content":"很长",
	"type":"CEENA","id":"3727216",
	"summary":"经济增长是我们最为关注的话题，对于广大投资者来说","imageList":[]}
	 */
	public static NewsDetailEntity parse(JSONObject jso) throws JSONException{
		NewsDetailEntity bean = new NewsDetailEntity();
		if (jso.has(TITLE)){
			bean.title = jso.getString(TITLE);
		}
		
		// The sample sends inputtime as a number, and getString keeps its text form without
		// converting it to a date.
		if (jso.has(INPUT_TIME)){
			bean.input_time = jso.getString(INPUT_TIME);
		}
		
		if (jso.has(COPY_FROM)){
			bean.copy_from = jso.getString(COPY_FROM);
		}
		
		if (jso.has(CONTENT)){
			bean.content = jso.getString(CONTENT);
		}
		
		if (jso.has(TYPE)){
			bean.type = jso.getString(TYPE);
		}
		
		if (jso.has(ID)){
			bean.id = jso.getString(ID);
		}
		
		if (jso.has(SUMMARY)){
			bean.summary = jso.getString(SUMMARY);
		}
		
		if (jso.has(IMAGE_LIST)) {
			// A present key replaces the initial list, so each parse begins with a fresh, empty
			// list.
			bean.imageList = new ArrayList();
			JSONArray jsa = jso.getJSONArray(IMAGE_LIST);
			for (int i = 0; i < jsa.length(); i ++){
				try {
					JSONObject jsJO = jsa.getJSONObject(i);
					NewsDetailImageEntity imageEntity = NewsDetailImageEntity.parse(jsJO);
					bean.imageList.add(imageEntity);
				} catch (Exception e) {// 图片列表中的元素不是对象时，直接保存了URL字符串
					// The fallback casts the element to String, so a bare URL string becomes an
					// image with only url set; an element that is neither an object nor a string
					// makes this cast throw out of parse.
					String image_url = (String)jsa.get(i);
					NewsDetailImageEntity imageEntity = new NewsDetailImageEntity();
					imageEntity.url = image_url;
					bean.imageList.add(imageEntity);
					e.printStackTrace();
				}
			}
		}
		
		return bean;
	}
}
