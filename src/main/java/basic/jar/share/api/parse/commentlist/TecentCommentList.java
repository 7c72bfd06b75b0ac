/*
 * Parses a Tencent comment-list reply by reading errcode and ret. ret is mapped onto the ERROR_*
 * constants, with errcode refining the case of ret 3, and ret 0 builds one TecentCListItem per
 * entry of data.info. getLastId reads the same reply on its own to find the last entry's id for
 * paging. Timestamps pass through ShareSearchParse.formatTimeStamp, and any JSONException ends in
 * ERROR_FAIL.
 */
package basic.jar.share.api.parse.commentlist;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.commentlist.parseobj.TecentCListItem;
import basic.jar.share.api.parse.search.ShareSearchParse;
import basic.jar.share.api.result.ShareCommentsListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯评论列表解析，返回格式{"ret":N,"errcode":N,"msg":"...","data":{"info":[...]}}，
 * 没有评论时data为null。
 */
public class TecentCommentList extends AbsWeiboCommentList {

	/**
	 * 获取最后一条评论的id，用于下一次翻页，没有时返回null
	 */
	public String getLastId(String result) {
		try {
			JSONObject temp = new JSONObject(result);
			if (!temp.isNull("data")) {
				JSONArray info = temp.getJSONObject("data").getJSONArray("info");
				// An empty info array makes the index -1, which throws and is caught, so the
				// method returns null, just as it does when data is missing.
				return info.getJSONObject(info.length() - 1).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ShareCommentsListResult parseResult(String result) {
		ShareCommentsListResult r = new ShareCommentsListResult();
		r.setWeiboTag(ShareApi.TAG_TECENT);
		r.setCode(ShareCommentsListResult.ERROR_FAIL);
		try {
			JSONObject temp = new JSONObject(result);
			// errcode is read before ret, so a reply missing either key fails to parse and stays
			// ERROR_FAIL even when ret would be 0.
			int code = Integer.parseInt(temp.getString("errcode"));
			int ret = Integer.parseInt(temp.getString("ret"));
			//腾讯错误码转换为内部错误码
			switch (ret) {
			// If data is null, the item list is empty but the result is still ERROR_SUCCESS.
			case 0:
				r.setTecentItems(parseItems(temp));
				r.setCode(ShareCommentsListResult.ERROR_SUCCESS);
				break;
			case 1:
				r.setCode(ShareCommentsListResult.ERROR_PARAMS);
				break;
			case 2:
				r.setCode(ShareCommentsListResult.ERROR_FREQUENTLY);
				break;
			case 3:
				// For ret 3 the errcode picks the kind of auth failure: errcode 4 gives
				// ERROR_TOKENTIMEOUT, and an unlisted errcode such as 2 gives ERROR_AUTHFAIL.
				switch (code) {
				case 1:
					r.setCode(ShareCommentsListResult.ERROR_ILLEGALTOKEN);
					break;
				case 3:
					r.setCode(ShareCommentsListResult.ERROR_AUTH);
					break;
				case 4:
					r.setCode(ShareCommentsListResult.ERROR_TOKENTIMEOUT);
					break;
				default:
					r.setCode(ShareCommentsListResult.ERROR_AUTHFAIL);
					break;
				}
				break;
			// Covers every ret other than 0 to 3. Only errcode 10 changes the result; anything
			// else keeps ERROR_FAIL.
			default:
				//errcode 10为原微博不存在
				if (code == 10) {
					r.setCode(ShareCommentsListResult.ERROR_UNEXIST);
				}
				break;
			}
		} catch (JSONException e) {
			// Also reached when an item misses a field: the code then stays ERROR_FAIL.
			r.setCode(ShareCommentsListResult.ERROR_FAIL);
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * data为null时返回空数组
	 */
	private TecentCListItem[] parseItems(JSONObject temp) throws JSONException {
		// isNull treats a missing key and a JSON null the same way.
		if (temp.isNull("data")) {
			return new TecentCListItem[0];
		}
		JSONArray info = temp.getJSONObject("data").getJSONArray("info");
		TecentCListItem[] items = new TecentCListItem[info.length()];
		for (int i = 0; i < items.length; i++) {
			JSONObject jsonobj = info.optJSONObject(i);
			items[i] = new TecentCListItem();
			items[i].setId(jsonobj.getString("id"));
			items[i].setContent(jsonobj.getString("origtext"));
			items[i].setName(jsonobj.getString("name"));
			items[i].setNick(jsonobj.getString("nick"));
			items[i].setTimestamp(ShareSearchParse.formatTimeStamp(jsonobj.getString("timestamp")));
			//头像 没有返回会判null
			if (!jsonobj.isNull("head")) {
				items[i].setHeadImgUrl(jsonobj.getString("head"));
			}
		}
		return items;
	}
}
