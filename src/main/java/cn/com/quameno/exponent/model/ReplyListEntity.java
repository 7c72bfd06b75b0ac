/*
 * Builds a list of ReplyEntity objects from the "infoList" array of a JSON object, parsing each
 * element with ReplyEntity.parse in array order.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListEntity extends BaseEntity {
	
	private static final long serialVersionUID = -4026861259271865331L;
	protected static final String INFO_LIST = "infoList";

	/**
	 * Null when "infoList" is absent.
	 */
	public List<ReplyEntity> list = null;

	public static ReplyListEntity parse(JSONObject jsonObject) throws JSONException {
		ReplyListEntity bean = new ReplyListEntity();

		// Any exception while reading the array is printed and swallowed, so the caller gets the
		// bean holding the entries added before the failure rather than an exception.
		try {
			if (jsonObject.has(INFO_LIST)) {
				bean.list = new ArrayList<ReplyEntity>();
				JSONArray jsonArray = jsonObject.getJSONArray(INFO_LIST);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					ReplyEntity entity = ReplyEntity.parse(object);
					bean.list.add(entity);
				}
			} else {
				return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

}
