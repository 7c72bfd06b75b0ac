/*
 * Pulls the "welcome_pic_url" string out of a JSON object into a WelcomePicEntity, leaving the
 * field an empty string when the key is absent.
 */
package cn.com.quameno.exponent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePicEntity extends BaseEntity {

	private static final long serialVersionUID = 7121118513299711767L;

	public static final String WELCOME_PIC_URL = "welcome_pic_url";

	public String welcome_pic_url = "";

	public static WelcomePicEntity parse(JSONObject jsonObject)
			throws JSONException {
		WelcomePicEntity bean = new WelcomePicEntity();

		if (jsonObject.has(WELCOME_PIC_URL)) {
			bean.welcome_pic_url = jsonObject.getString(WELCOME_PIC_URL);
		}

		return bean;
	}

}
