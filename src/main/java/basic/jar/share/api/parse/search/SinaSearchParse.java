/*
 * Turns Sina JSON search responses into ShareSearchWeiboResult and ShareSearchUserResult objects
 * tagged TAG_SINA. Each public method starts at internal code 30. If the response has an
 * error_code, it maps that to an internal code; otherwise it hands the result object to a private
 * filler, which ends with 31 on success. Parse errors are printed, and any result that is returned
 * is the partly filled object, never null.
 */
package basic.jar.share.api.parse.search;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.search.parseobj.SinaSearchWeiboItem;
import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaSearchParse extends ShareSearchParse {

	public SinaSearchParse(int searchType) {
		super(searchType);
	}
	
	private ShareSearchWeiboResult parseSearchWeibo(JSONObject temp, ShareSearchWeiboResult ssr){
		try {
			// A missing or null statuses array means code 30. The code 31 is set before the loop,
			// and any JSONException inside the loop resets it to 30 with the items left unset,
			// because setWeiboItems_Sina runs only after the loop.
			if(!temp.isNull("statuses")){
				ssr.setErrorCode(31);
				JSONArray statuses = temp.getJSONArray("statuses");
				SinaSearchWeiboItem[] items = new SinaSearchWeiboItem[statuses.length()];
				for (int i =0 ; i<items.length; i++){
					JSONObject jsonobj = statuses.optJSONObject(i);
					items[i] = new SinaSearchWeiboItem();
					// idstr, text, user, user.name, user.screen_name and created_at are required;
					// any one of them missing throws and sends the whole batch to code 30.
					items[i].setId(jsonobj.getString("idstr"));
					//thumbnail_pic    没有返回会判null
					if(!jsonobj.isNull("thumbnail_pic") 
							&& jsonobj.getString("thumbnail_pic").length() > 0){
						items[i].setImgUrl(jsonobj.getString("thumbnail_pic"));
					}
					//source 没有返回会判null
					if(!jsonobj.isNull("source") 
							&& jsonobj.getString("source").length() > 0){
						items[i].setSource(jsonobj.getString("source"));
						items[i].setFromUrl(items[i].getSource());
					}
					//location 没有返回会判null
					if(!jsonobj.isNull("location") 
							&& jsonobj.getString("location").length() > 0){
						items[i].setLocation(jsonobj.getString("location"));
					}
					items[i].setWeiboContent(jsonobj.getString("text"));
					JSONObject user = jsonobj.getJSONObject("user");
					items[i].setName(user.getString("name"));
					items[i].setNick(user.getString("screen_name"));
					items[i].setTimestamp(formatDate(jsonobj.getString("created_at")));
					
					// The reposted original keeps only its text and its author's screen name; its
					// id, time and images are not read.
					if(!jsonobj.isNull("retweeted_status")){
						JSONObject repostJosn = jsonobj.getJSONObject("retweeted_status");
						SinaSearchWeiboItem repostObj = new SinaSearchWeiboItem();
						repostObj.setWeiboContent(repostJosn.getString("text"));
						JSONObject user_repost = repostJosn.getJSONObject("user");
						//repost nick
						repostObj.setNick(user_repost.getString("screen_name"));
						//add repost to weibo item
						items[i].setRepostObj(repostObj);
					}
				}
				//set items
				ssr.setWeiboItems_Sina(items);
			}else{
				ssr.setErrorCode(30);
			}
		} catch (JSONException e) {
			ssr.setErrorCode(30);
			e.printStackTrace();
		}
		return ssr;
	}
	
	/**
	 * url and description are optional. A missing required field stops parsing at that point and
	 * keeps the fields already set. The caller has set 31 (success) before.
	 */
	private ShareSearchUserResult parseSearchUser(JSONObject temp, ShareSearchUserResult ssr){
		try {
			ssr.setAccount(temp.getString("name"));
			ssr.setNick(temp.getString("screen_name"));
			if(!temp.isNull("url")){
				ssr.setHomepage(temp.getString("url"));
			}
			ssr.setFansNum(temp.getString("followers_count"));
			ssr.setHeadImgUrl(temp.getString("profile_image_url"));
			if(!temp.isNull("description")){
				ssr.setDescription(temp.getString("description"));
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
			// The tag and the default 30 are set only after the string parses, so malformed JSON
			// returns a result with neither set.
			ssr.setWeiboTag(ShareApi.TAG_SINA);
			ssr.setErrorCode(30);
			// Worked case: {"error_code":"21315"} skips parsing and yields 12, the code ShareApi's
			// clearDB acts on; an unlisted code such as 10001 stays 30.
			if (temp.isNull("error_code")){
				ssr = this.parseSearchWeibo(temp, ssr);
			}else{
				//新浪错误码转换为内部错误码
				int error_code = Integer.parseInt(temp.getString("error_code"));
				switch (error_code) {
				case 10013:
					ssr.setErrorCode(32);
					break;
				case 20003:
					ssr.setErrorCode(36);
					break;
				case 20112:
				case 20120:
					ssr.setErrorCode(34);
					break;
				case 21315:
					ssr.setErrorCode(12);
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
			ssr.setWeiboTag(ShareApi.TAG_SINA);
			ssr.setErrorCode(30);
			if (temp.isNull("error_code")){
				ssr.setErrorCode(31);
				ssr = this.parseSearchUser(temp, ssr);
			}else{
				//新浪错误码转换为内部错误码
				int error_code = Integer.parseInt(temp.getString("error_code"));
				// Mirrors the table in parseWeiboSearch; changing one table leaves the other as it
				// was.
				switch (error_code) {
				case 10013:
					ssr.setErrorCode(32);
					break;
				case 20003:
					ssr.setErrorCode(36);
					break;
				case 20112:
				case 20120:
					ssr.setErrorCode(34);
					break;
				case 21315:
					ssr.setErrorCode(12);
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
