/*
 * Parses one index category from the sub-object stored under its key. It copies the names and
 * description and turns the "json" array into ChartEntity history points. Unlike
 * ExponentChildEntity it reads no "info" summary.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExponentEntity extends BaseEntity {
	private static final long serialVersionUID = -5552159436558981762L;

	public static final String C_NAME = "c_name";
	public static final String E_NAME = "e_name";
	public static final String DESCRIPTION = "description";
	public static final String JSON = "json";
	
	/**
	 * 分类键名，如bsi
	 */
	public String category_name = ""; 
	
	public String c_name = "";
	public String e_name = "";
	
	public String description = "";
	/**
	 * 历史数据
	 */
	public ArrayList<ChartEntity> chartEntities = null;
	
	public ExponentEntity(){}
	
	/**
	 {"bsi":{"c_name":"香港散户资金流向指标","e_name":"Bonvalot Shift Indicator","description":{"code":"111","name":"7","value":"8"},
	 "json":[{"index":"11","date":"1341072919"},{"index":"11","date":"1341072919"}]}} 
	 */
	public static ExponentEntity parse(JSONObject jso, String category_name) throws JSONException{
		// Throws when the key is absent or not an object, so callers test has() first.
		JSONObject child_jso = jso.getJSONObject(category_name);
		ExponentEntity bean = new ExponentEntity();
		bean.category_name = category_name;
		if (child_jso.has(C_NAME)){ 
			bean.c_name = child_jso.getString(C_NAME);
		}
		
		if (child_jso.has(E_NAME)){ 
			bean.e_name = child_jso.getString(E_NAME);
		}
		
		// When description is an object, as in the sample above, getString returns its JSON text
		// rather than failing.
		if (child_jso.has(DESCRIPTION)){
			bean.description = child_jso.getString(DESCRIPTION);
		}
		
		if (child_jso.has(JSON)){
			// Left null when there is no "json" key; each element must be an object, or
			// getJSONObject throws out of parse.
			bean.chartEntities = new ArrayList();
			JSONArray jsa = child_jso.getJSONArray(JSON); //去掉"json"后
			for (int i = 0; i < jsa.length(); i ++){
				JSONObject jsJO = jsa.getJSONObject(i);
				ChartEntity chartEntity = ChartEntity.parse(jsJO);
				bean.chartEntities.add(chartEntity);
			}
		}
		return bean;
	}
	
}
