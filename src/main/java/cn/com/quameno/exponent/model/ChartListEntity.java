/*
 * Builds a list of ChartEntity points from the "list" array of a JSON object, handing each element
 * to ChartEntity.parse.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartListEntity extends BaseEntity {
	private static final long serialVersionUID = -8665633515985713278L;
	
	protected static final String INFO_LIST = "list";
	
	/**
	 * Stays null when the key is absent; becomes an empty list when the array is empty.
	 */
	public List<ChartEntity> list = null;
	
	public ChartListEntity(){}
	
	public static ChartListEntity parse(JSONObject jso) throws JSONException{
		ChartListEntity bean = new ChartListEntity();
		if (jso.has(INFO_LIST)) {
			try {
				bean.list = new ArrayList();
				JSONArray jsa = jso.getJSONArray(INFO_LIST);
				for (int i=0; i < jsa.length(); i++ ) {
					JSONObject jsonObject = jsa.getJSONObject(i);
					ChartEntity childBean = ChartEntity.parse(jsonObject);
					bean.list.add(childBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
}
