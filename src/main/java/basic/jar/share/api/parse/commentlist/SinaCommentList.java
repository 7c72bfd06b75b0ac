/*
 * Parses a Sina comment-list reply. The result starts as ERROR_FAIL; a reply without error_code
 * gets one SinaCListItem per comment and switches to ERROR_SUCCESS, while a reply with error_code
 * is mapped onto the ERROR_* constants. Every JSONException is caught, so malformed text returns
 * ERROR_FAIL with no items, and dates pass through ShareSearchParse.formatDate.
 */
package basic.jar.share.api.parse.commentlist;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.commentlist.parseobj.SinaCListItem;
import basic.jar.share.api.parse.search.ShareSearchParse;
import basic.jar.share.api.result.ShareCommentsListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪评论列表解析，返回格式{"comments":[{"idstr","text","created_at","user":{...}}],...}，
 * 错误时为{"error":"...","error_code":N}。
 */
public class SinaCommentList extends AbsWeiboCommentList {

	@Override
	public ShareCommentsListResult parseResult(String result) {
		ShareCommentsListResult r = new ShareCommentsListResult();
		r.setWeiboTag(ShareApi.TAG_SINA);
		// The preset means that any path not reaching a mapped case, a parse failure included,
		// reports ERROR_FAIL.
		r.setCode(ShareCommentsListResult.ERROR_FAIL);
		try {
			JSONObject temp = new JSONObject(result);
			// isNull is true both for a missing key and for a JSON null, so either one counts as
			// no error.
			if (temp.isNull("error_code")) {
				// A reply with neither error_code nor comments keeps ERROR_FAIL. An empty comments
				// array gives a zero-length item array and ERROR_SUCCESS.
				if (!temp.isNull("comments")) {
					// Items are stored only after the whole array parses.
					JSONArray comments = temp.getJSONArray("comments");
					SinaCListItem[] items = new SinaCListItem[comments.length()];
					for (int i = 0; i < items.length; i++) {
						JSONObject jsonobj = comments.optJSONObject(i);
						items[i] = new SinaCListItem();
						items[i].setId(jsonobj.getString("idstr"));
						items[i].setContent(jsonobj.getString("text"));
						items[i].setTimestamp(ShareSearchParse.formatDate(jsonobj.getString("created_at")));
						JSONObject user = jsonobj.getJSONObject("user");
						items[i].setName(user.getString("name"));
						items[i].setNick(user.getString("screen_name"));
						//头像 没有返回会判null
						if (!user.isNull("profile_image_url")) {
							items[i].setHeadImgUrl(user.getString("profile_image_url"));
						}
					}
					r.setSinaItems(items);
					r.setCode(ShareCommentsListResult.ERROR_SUCCESS);
				}
			} else {
				//新浪错误码转换为内部错误码
				int error_code = Integer.parseInt(temp.getString("error_code"));
				// error_code is read as a string and then parsed, so both numeric and quoted
				// values work; for example, 21327 becomes ERROR_TOKENTIMEOUT.
				switch (error_code) {
				case 21301:
					r.setCode(ShareCommentsListResult.ERROR_AUTHFAIL);
					break;
				case 21315:
				case 21327:
					r.setCode(ShareCommentsListResult.ERROR_TOKENTIMEOUT);
					break;
				case 21316:
				case 21317:
				case 21332:
					r.setCode(ShareCommentsListResult.ERROR_ILLEGALTOKEN);
					break;
				case 10008:
				case 10016:
					r.setCode(ShareCommentsListResult.ERROR_PARAMS);
					break;
				case 10022:
				case 10023:
				case 10024:
					r.setCode(ShareCommentsListResult.ERROR_FREQUENTLY);
					break;
				case 20101:
					r.setCode(ShareCommentsListResult.ERROR_UNEXIST);
					break;
				case 10006:
					r.setCode(ShareCommentsListResult.ERROR_ILLEGALAPPKEY);
					break;
				case 10014:
					r.setCode(ShareCommentsListResult.ERROR_PERMISSION);
					break;
				// Codes not listed here leave the preset ERROR_FAIL in place.
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
}
