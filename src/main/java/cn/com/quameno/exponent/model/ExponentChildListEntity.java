/*
 * Turns a JSON array of category objects into a flat list of ExponentChildEntity. Each array
 * element is tested for all fourteen category keys in a fixed order, and every key found adds one
 * entry. One element can therefore yield several entries or none.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExponentChildListEntity extends BaseEntity {
	private static final long serialVersionUID = 4976481070906490960L;

    /**
     * The fourteen category keys this parser recognises; any other key in an element is ignored.
     */
    protected static final String BDI = "bdi";
    protected static final String BSI = "bsi";
    protected static final String BPI = "bpi";
    protected static final String BCI = "bci";
    protected static final String CCFI = "ccfi";
    protected static final String CCBFI = "ccbfi";
    protected static final String TSI = "tsi";
    protected static final String TCI = "tci";
    protected static final String TBI = "tbi";
    protected static final String CEENA = "ceena";
    protected static final String AI = "ai";
    protected static final String CI = "ci";
    protected static final String HMS = "hms";
    protected static final String TS = "ts";
    
	public List<ExponentChildEntity> list = null;
	
	public ExponentChildListEntity(){}
	
	public static ExponentChildListEntity parse(JSONArray jsa) throws JSONException{
		ExponentChildListEntity bean = new ExponentChildListEntity();
		// A null array leaves list null; an empty array gives an empty list.
		if (jsa != null) {
			bean.list = new ArrayList();
			for (int i=0; i < jsa.length(); i++ ) {
				JSONObject jsonObject = jsa.getJSONObject(i);
				ExponentChildEntity childBean = null;
				// Entries follow the order of these checks, not the key order in the JSON. For
				// example, the element {"bsi":{...},"bdi":{...}} yields the bdi entry first, then
				// the bsi entry.
				if (jsonObject.has(BDI)) { 
					// Entries built from the same element all read that element's outer "info"
					// object, so they carry equal info values in separate objects.
					childBean = ExponentChildEntity.parse(jsonObject,BDI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(BSI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,BSI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(BPI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,BPI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(BCI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,BCI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(CCFI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,CCFI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(CCBFI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,CCBFI);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(TSI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,TSI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(TCI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,TCI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(TBI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,TBI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(CEENA)) { 
					childBean = ExponentChildEntity.parse(jsonObject,CEENA);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(AI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,AI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(CI)) { 
					childBean = ExponentChildEntity.parse(jsonObject,CI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(HMS)) { 
					childBean = ExponentChildEntity.parse(jsonObject,HMS);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(TS)) { 
					childBean = ExponentChildEntity.parse(jsonObject,TS);
					bean.list.add(childBean);
				}
			}
		}
		return bean;
	}
}
