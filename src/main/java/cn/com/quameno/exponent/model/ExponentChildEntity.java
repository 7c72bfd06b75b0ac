/*
 * Parses one index category out of a JSON object. The category's own sub-object supplies the
 * names, the description and the chart history. The "info" summary comes from the outer object,
 * alongside the category keys.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 点击某一行后得到的数据，有上方的info和下方的chart
 */
public class ExponentChildEntity extends BaseEntity {
	private static final long serialVersionUID = 7447470344476678291L;

	protected static final String INFO = "info";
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
	
	/**
	 * Starts as an empty ExponentInfoEntity rather than null, so it stays usable when "info" is
	 * missing or fails to parse.
	 */
	public ExponentInfoEntity info = new ExponentInfoEntity(); 
	
	
	public ExponentChildEntity(){}
	
	/**
	 * 从jso中取出category_name对应的对象解析，info取自jso本身
	 */
	public static ExponentChildEntity parse(JSONObject jso, String category_name) throws JSONException{
		// Throws when the key is absent or its value is not an object, so callers test has()
		// before calling.
		JSONObject child_jso = jso.getJSONObject(category_name);
		ExponentChildEntity bean = new ExponentChildEntity();
		bean.category_name = category_name;
		if (child_jso.has(C_NAME)){ 
			bean.c_name = child_jso.getString(C_NAME);
		}
		
		if (child_jso.has(E_NAME)){ 
			bean.e_name = child_jso.getString(E_NAME);
		}
		
		if (child_jso.has(DESCRIPTION)){
			bean.description = child_jso.getString(DESCRIPTION);
		}
		
		if (child_jso.has(JSON)){
			// Left null when there is no "json" key.
			bean.chartEntities = new ArrayList();
			JSONArray jsa = child_jso.getJSONArray(JSON); //去掉"json"后
			for (int i = 0; i < jsa.length(); i ++){
				JSONObject jsJO = jsa.getJSONObject(i);
				ChartEntity chartEntity = ChartEntity.parse(jsJO);
				bean.chartEntities.add(chartEntity);
			}
		}
		// A failure while parsing info is printed and ignored, keeping the default empty info.
		// Failures in the fields above still reach the caller.
		try {
			if (jso.has(INFO)){
				JSONObject infoJO = jso.getJSONObject(INFO);
				bean.info = ExponentInfoEntity.parse(infoJO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
