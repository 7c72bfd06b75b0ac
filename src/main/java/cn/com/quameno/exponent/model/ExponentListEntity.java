/*
 * Turns a JSON array of category objects into a flat list of ExponentEntity. Each element is
 * tested for all fourteen category keys in a fixed order, and each key found adds one entry. One
 * element can therefore yield several entries or none.
 */
package cn.com.quameno.exponent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExponentListEntity extends BaseEntity {
	private static final long serialVersionUID = 4976481070906490960L;

    /**
     * The fourteen category keys recognised; any other key in an element is skipped.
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
    
	public List<ExponentEntity> list = null;
	
	public ExponentListEntity(){}
	
	public static ExponentListEntity parse(JSONArray jsa) throws JSONException{
		ExponentListEntity bean = new ExponentListEntity();
		// A null array leaves list null; an empty array gives an empty list.
		if (jsa != null) {
			bean.list = new ArrayList();
			for (int i=0; i < jsa.length(); i++ ) {
				JSONObject jsonObject = jsa.getJSONObject(i);
				ExponentEntity childBean = null;
				// Entries follow the order of these checks, not the JSON key order. For example,
				// {"tsi":{...},"bpi":{...}} gives the bpi entry before the tsi entry.
				if (jsonObject.has(BDI)) { 
					// A JSONException from any category propagates at once, discarding the entries
					// already built.
					childBean = ExponentEntity.parse(jsonObject,BDI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(BSI)) { 
					childBean = ExponentEntity.parse(jsonObject,BSI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(BPI)) { 
					childBean = ExponentEntity.parse(jsonObject,BPI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(BCI)) { 
					childBean = ExponentEntity.parse(jsonObject,BCI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(CCFI)) { 
					childBean = ExponentEntity.parse(jsonObject,CCFI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(CCBFI)) { 
					childBean = ExponentEntity.parse(jsonObject,CCBFI);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(TSI)) { 
					childBean = ExponentEntity.parse(jsonObject,TSI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(TCI)) { 
					childBean = ExponentEntity.parse(jsonObject,TCI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(TBI)) { 
					childBean = ExponentEntity.parse(jsonObject,TBI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(CEENA)) { 
					childBean = ExponentEntity.parse(jsonObject,CEENA);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(AI)) { 
					childBean = ExponentEntity.parse(jsonObject,AI);
					bean.list.add(childBean);
				}			
				if (jsonObject.has(CI)) { 
					childBean = ExponentEntity.parse(jsonObject,CI);
					bean.list.add(childBean);
				}
				if (jsonObject.has(HMS)) { 
					childBean = ExponentEntity.parse(jsonObject,HMS);
					bean.list.add(childBean);
				}
				
				if (jsonObject.has(TS)) { 
					childBean = ExponentEntity.parse(jsonObject,TS);
					bean.list.add(childBean);
				}
			}
		}
		return bean;
	}
}
