/*
 * Builds a list of news entries from a JSON object by reading its "infoList" array and turning
 * each element into a NewsEntity through NewsEntity.parse, keeping the array order.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListEntity extends BaseEntity {
	
	private static final long serialVersionUID = -157613923490505897L;
	protected static final String INFO_LIST = "infoList";

	/**
	 * Stays null when the object has no "infoList" key, while an empty array gives an empty list.
	 */
	public List<NewsEntity> list = null;

	public static NewsListEntity parse(JSONObject jsonObject)
			throws JSONException {
		NewsListEntity bean = new NewsListEntity();

		if (jsonObject.has(INFO_LIST)) {
			bean.list = new ArrayList<NewsEntity>();
			JSONArray jsonArray = jsonObject.getJSONArray(INFO_LIST);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				NewsEntity entity = NewsEntity.parse(object);
				bean.list.add(entity);
			}
		} else {
			return bean;
		}

		return bean;
	}

}
