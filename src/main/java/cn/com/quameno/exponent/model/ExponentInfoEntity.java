/*
 * Summary of one selected index: value, change, change rate, date and name, all as strings. It
 * does not extend BaseEntity, so it has no _id.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 指数显示点击某一行后得到的信息
 */
public class ExponentInfoEntity {

	public static final String INDEX = "index"; //指数值  -19.96500000
	public static final String CHANEG_COUNT = "change_count"; //涨跌 -0.00200000
	public static final String CHANGE_RATE = "change_rate"; //幅度 -4.08000000
	public static final String DATE = "date"; //日期 2008-04-02
	public static final String NAME = "name"; //指数名称 香港散户资金流向指标
	
	public String index = ""; //指数值  -19.96500000
	
	public String change_count = ""; //涨跌 -0.00200000
	
	public String change_rate = ""; //幅度 -4.08000000
	
	public String date = ""; //日期 2008-04-02
	
	public String name = ""; //指数名称 香港散户资金流向指标
	
	public ExponentInfoEntity(){}
	
	/**
	 {"index":51.989800000000002,"change_count":-0.0020000000000000000,"change_rate":-4.0800000000000000,
     * "date":"2008-04-02","name":"70个大中城市新建住宅销售指数"}
	 */
	public static ExponentInfoEntity parse(JSONObject jso) throws JSONException{
	    ExponentInfoEntity bean = new ExponentInfoEntity();
		// The sample sends numbers, and getString turns each into the text of the parsed number,
		// not a numeric field.
		if (jso.has(INDEX)){
			bean.index = jso.getString(INDEX);
		}
		
		if (jso.has(CHANEG_COUNT)){
			bean.change_count = jso.getString(CHANEG_COUNT);
		}
		
		if (jso.has(CHANGE_RATE)){
			bean.change_rate = jso.getString(CHANGE_RATE);
		}
		
		if (jso.has(DATE)){
			bean.date = jso.getString(DATE);
		}
		
		if (jso.has(NAME)){
			bean.name = jso.getString(NAME);
		}
		
		
		return bean;
	}
}
