/*
 * One chart point holding an index value and a date, both as strings. parse copies each key that
 * exists and leaves an absent one as the empty string.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartEntity extends BaseEntity {
	private static final long serialVersionUID = 4233274888925405474L;

	public static final String INDEX = "index";
	public static final String DATE = "date";
	
	public String index = "";
	
	public String date = "";
	
	public ChartEntity(){}
	
	public static ChartEntity parse(JSONObject jso) throws JSONException{
		ChartEntity bean = new ChartEntity();
		
		if (jso.has(INDEX)){
			bean.index = jso.getString(INDEX);
		}
		
		if (jso.has(DATE)){
			// A numeric date such as 1341072919 is kept as its text, not converted to a time.
			bean.date = jso.getString(DATE);
		}
		
		return bean;
	}
}
