/*
 * A search result holding an index value and a change value as strings, each left empty when its
 * key is missing.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpontentSearchResultEntity extends BaseEntity {
	private static final long serialVersionUID = -830847302489502213L;

	public static final String INDEX = "index";
	public static final String CHANGE = "change";
	
	public String index = "";
	
	public String change = "";
	
	
	public ExpontentSearchResultEntity(){}
	
	public static ExpontentSearchResultEntity parse(JSONObject jso) throws JSONException{
		ExpontentSearchResultEntity bean = new ExpontentSearchResultEntity();
		if (jso.has(INDEX)){
			bean.index = jso.getString(INDEX);
		}

		if (jso.has(CHANGE)){
			bean.change = jso.getString(CHANGE);
		}
		return bean;
	}
}
