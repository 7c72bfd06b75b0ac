/*
 * Holds contact details read from a JSON object. Each of the four keys that is present is copied
 * as a string, and any missing key leaves its field as the empty string.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsEntity extends BaseEntity {
	private static final long serialVersionUID = 858264074801042972L;
	protected static final String IMAGE_LIST = "imageList";
	
	public static final String WEBSITE = "website";
	public static final String EMAIL = "email";
	public static final String TELEPHONE = "telephone";
	public static final String ADDRESS = "address";
	
	public String website = "";
	
	public String email = "";
	
	public String telephone = "";
	
	public String address = "";
	
	public AboutUsEntity(){}
	
	public static AboutUsEntity parse(JSONObject jso) throws JSONException{
		AboutUsEntity bean = new AboutUsEntity();
		// A key whose value is a number or other non-string is still read, because getString
		// returns its string form.
		if (jso.has(WEBSITE)){
			bean.website = jso.getString(WEBSITE);
		}
		
		if (jso.has(EMAIL)){
			bean.email = jso.getString(EMAIL);
		}
		
		if (jso.has(TELEPHONE)){
			bean.telephone = jso.getString(TELEPHONE);
		}
		
		if (jso.has(ADDRESS)){
			bean.address = jso.getString(ADDRESS);
		}
		return bean;
	}
}
