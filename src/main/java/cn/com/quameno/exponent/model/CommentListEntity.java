/*
 * Builds a list of CommentEntity from the "infoList" array of a JSON object, handing each element
 * to CommentEntity.parse.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListEntity extends BaseEntity {
	private static final long serialVersionUID = -1303546966050281789L;
	
	protected static final String INFO_LIST = "infoList";
	
	/**
	 * Null when the key is absent; an empty list for an empty array.
	 */
	public List<CommentEntity> list = null;
	
	public CommentListEntity(){}
	
	public static CommentListEntity parse(JSONObject jso) throws JSONException{
		CommentListEntity bean = new CommentListEntity();
		if (jso.has(INFO_LIST)) {
			bean.list = new ArrayList();
			// There is no catch here, so a bad element makes the JSONException reach the caller
			// and no partial result is returned.
			JSONArray jsa = jso.getJSONArray(INFO_LIST);
			for (int i=0; i < jsa.length(); i++ ) {
				JSONObject jsonObject = jsa.getJSONObject(i);
				CommentEntity childBean = CommentEntity.parse(jsonObject);
				bean.list.add(childBean);
			}
		}
		return bean;
	}
}
