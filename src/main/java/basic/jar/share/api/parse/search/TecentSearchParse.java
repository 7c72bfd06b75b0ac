/*
 * Turns Tencent JSON search responses into result objects tagged TAG_TECENT, and reads paging
 * markers from a response. Both public parse methods read ret and errcode and start at internal
 * code 30. When ret is 3 they use a two-entry table; for any other ret they use the errcode table,
 * and only errcode 0 sets 31 and fills the result from the data object. The four marker getters
 * return the id or timestamp of the first or last entry of data.info, or null when it cannot be
 * read.
 */
package basic.jar.share.api.parse.search;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.search.parseobj.TecentSearchWeiboItem;
import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TecentSearchParse extends ShareSearchParse {

	public TecentSearchParse(int searchType) {
		super(searchType);
	}
	
	/**
	 * 获取第一个id，类似于最大标记
	 */
	public String getFirstId(String result){
		try {
			JSONObject temp = new JSONObject(result);
			if(!temp.isNull("data")){
				// An empty info array makes getJSONObject(0) throw; that is caught, so the method
				// returns null, just as it does when the data object is missing.
				return temp.getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取最后的id值，类似与最小标记
	 */
	public String getLastId(String result){
		try {
			JSONObject temp = new JSONObject(result);
			if(!temp.isNull("data")){
				JSONArray info = temp.getJSONObject("data").getJSONArray("info");
				// length()-1 is -1 for an empty array; the index error surfaces as a JSONException
				// and the method returns null.
				return info.getJSONObject(info.length()-1).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取第一个时间戳，类似于最大标记
	 */
	public String getFirstTimeStamp(String result){
		try {
			JSONObject temp = new JSONObject(result);
			if(!temp.isNull("data")){
				// The timestamp is returned as the raw string from the response, unlike the
				// formatted value stored on parsed items.
				return temp.getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("timestamp");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取最后的时间戳，类似与最小标记
	 */
	public String getLastTimeStamp(String result){
		try {
			JSONObject temp = new JSONObject(result);
			if(!temp.isNull("data")){
				JSONArray info = temp.getJSONObject("data").getJSONArray("info");
				return info.getJSONObject(info.length()-1).getString("timestamp");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs only after errcode 0, so the caller has already set 31. A JSONException here keeps 31
	 * but leaves the item array unset, because setWeiboItems_Tecent follows the loop.
	 */
	private ShareSearchWeiboResult parseSearchWeibo(JSONObject temp, ShareSearchWeiboResult ssr){
		try {
			JSONArray info = temp.getJSONObject("data").getJSONArray("info");
			TecentSearchWeiboItem[] weiboArray = new TecentSearchWeiboItem[info.length()];
			for(int i = 0; i<weiboArray.length; i++){
				JSONObject jsonobj = info.optJSONObject(i);
				weiboArray[i] = new TecentSearchWeiboItem();
				// Every field read here is required: getString throws on a missing key, which ends
				// the whole batch.
				weiboArray[i].setWeiboContent(jsonobj.getString("origtext"));
				weiboArray[i].setId(jsonobj.getString("id"));
				weiboArray[i].setOpenId(jsonobj.getString("openid"));
				weiboArray[i].setType(Integer.parseInt(jsonobj.getString("type")));
				weiboArray[i].setFrom(jsonobj.getString("from"));
				weiboArray[i].setFromUrl(jsonobj.getString("fromurl"));
				weiboArray[i].setLatitude(jsonobj.getString("latitude"));
				weiboArray[i].setLongitude(jsonobj.getString("longitude"));
				weiboArray[i].setLocation(jsonobj.getString("location"));
				weiboArray[i].setName(jsonobj.getString("name"));
				weiboArray[i].setNick(jsonobj.getString("nick"));
				weiboArray[i].setTimestamp(formatTimeStamp(jsonobj.getString("timestamp")));
				//如果有评论顺便转化成微博，有可能没有返回
				if(!jsonobj.isNull("source")){
					JSONObject repostJson = jsonobj.getJSONObject("source");
					TecentSearchWeiboItem repostObj = new TecentSearchWeiboItem();
					repostObj.setNick(repostJson.getString("nick"));
					repostObj.setWeiboContent(repostJson.getString("origtext"));
					//加入微博实体
					weiboArray[i].setRepostObj(repostObj);
				}
			}
			ssr.setWeiboItems_Tecent(weiboArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ssr;
	}
	
	private ShareSearchUserResult parseSearchUser(JSONObject temp, ShareSearchUserResult ssr){
		try {
			JSONObject data = temp.getJSONObject("data");
			String value = data.getString("email");
			// getString throws on a missing key, so an absent email stops parsing before fansnum
			// and every later field. A blank value is skipped, but the fields after it still load.
			if (value!= null && value.trim().length()>0){
				ssr.setEmail(value);
			}
			
			value = data.getString("fansnum");
			if (value!= null && value.trim().length()>0){
				ssr.setFansNum(value);
			}
			
			value = data.getString("head");
			if (value!= null && value.trim().length()>0){
				ssr.setHeadImgUrl(value);
			}
			
			value = data.getString("homepage");
			if (value!= null && value.trim().length()>0){
				ssr.setHomepage(value);
			}
			
			value = data.getString("name");
			if (value!= null && value.trim().length()>0){
				ssr.setAccount(value);
			}
			
			value = data.getString("nick");
			if (value!= null && value.trim().length()>0){
				ssr.setNick(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ssr;
	}

	@Override
	public ShareSearchWeiboResult parseWeiboSearch(String result) {
		ShareSearchWeiboResult ssr = new ShareSearchWeiboResult();
		try {
			JSONObject temp = new JSONObject(result);
			// Both fields are read before the tag and the default 30 are set, so a response
			// lacking either returns a result with no tag or code.
			int code  = Integer.parseInt(temp.getString("errcode"));
			int ret = Integer.parseInt(temp.getString("ret"));
			ssr.setWeiboTag(ShareApi.TAG_TECENT);
			ssr.setErrorCode(30);
			//腾讯错误码转换为内部错误码
			if (ret == 3){
				switch (code) {
				case -101:
					ssr.setErrorCode(27);
					break;
				case 4:
					ssr.setErrorCode(12);
					break;
				}
			}else{
				switch (code) {
				case 0:
					ssr.setErrorCode(31);
					// Only this case reads data; the error cases return without items.
					ssr = this.parseSearchWeibo(temp, ssr);
					break;
				case 2:
					ssr.setErrorCode(32);
					break;
				case 3:
					ssr.setErrorCode(33);
					break;
				case 4:
					ssr.setErrorCode(34);
					break;
				case 5:
					ssr.setErrorCode(35);
					break;
				case 31:
				case 34:
					ssr.setErrorCode(36);
					break;
				case 400002:
				case 400018:
				case 400019:
				case 400020:
					ssr.setErrorCode(37);
					break;
				case 400030:
				case 400031:
				case 400032:
				case 400033:
					ssr.setErrorCode(38);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ssr;
	}

	@Override
	public ShareSearchUserResult parseUserSearch(String result) {
		ShareSearchUserResult ssr = new ShareSearchUserResult();
		try {
			JSONObject temp = new JSONObject(result);
			int code  = Integer.parseInt(temp.getString("errcode"));
			int ret = Integer.parseInt(temp.getString("ret"));
			ssr.setWeiboTag(ShareApi.TAG_TECENT);
			ssr.setErrorCode(30);
			//腾讯错误码转换为内部错误码
			if (ret == 3){
				switch (code) {
				case -101:
					ssr.setErrorCode(27);
					break;
				case 4:
					ssr.setErrorCode(12);
					break;
				}
			}else{
				switch (code) {
				case 0:
					ssr.setErrorCode(31);
					ssr = this.parseSearchUser(temp, ssr);
					break;
				case 2:
					ssr.setErrorCode(32);
					break;
				case 3:
					ssr.setErrorCode(33);
					break;
				case 4:
					ssr.setErrorCode(34);
					break;
				case 5:
					ssr.setErrorCode(35);
					break;
				case 31:
				case 34:
					ssr.setErrorCode(36);
					break;
				case 400002:
				case 400018:
				case 400019:
				case 400020:
					ssr.setErrorCode(37);
					break;
				case 400030:
				case 400031:
				case 400032:
				case 400033:
					ssr.setErrorCode(38);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ssr;
	}
}
