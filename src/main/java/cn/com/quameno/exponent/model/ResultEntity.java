/*
 * Reads the "result" and "msg" strings of a server reply into a ResultEntity. Either one stays an
 * empty string when its key is missing, so callers never get null.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultEntity extends BaseEntity {

	private static final long serialVersionUID = 858264074801042972L;
	public static final String RESULT = "result";
	public static final String MSG = "msg";

	public String result = "";
	public String msg = "";

	public static ResultEntity parse(JSONObject jsonObject) throws JSONException {
		ResultEntity bean = new ResultEntity();

		if (jsonObject.has(RESULT)) {
			bean.result = jsonObject.getString(RESULT);
		}

		if (jsonObject.has(MSG)) {
			bean.msg = jsonObject.getString(MSG);
		}

		return bean;
	}

}
