/*
 * Turns a Sina reply into an internal code through the static getErrCode, which the share parser
 * here and the comment, reply and repost parsers all call. parseResult only wraps that code
 * together with the Sina tag.
 */
package basic.jar.share.api.parse.share;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.result.ShareWeiboResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪分享结果解析。成功时返回新发的微博(带id)，失败时返回{"error":"...","error_code":N}。
 * 评论、回复、转发的解析也使用这里的错误码转换(getErrCode)。
 */
public class SinaResultParse extends ShareParse {

	@Override
	public ShareWeiboResult parseResult(String result) {
		ShareWeiboResult r = new ShareWeiboResult(ShareApi.TAG_SINA);
		r.setErrCode(getErrCode(result));
		return r;
	}

	/**
	 * 新浪返回内容转为内部错误码：10成功，11失败，12 Token过期，13内容过长，14内容重复，
	 * 15太频繁，16原微博(或原评论)不存在，27鉴权失败(无Token、Token无效)。
	 */
	public static int getErrCode(String result) {
		// Starting at 11 makes unparsable text, a reply with neither error_code nor id, and any
		// unlisted Sina code all end as failure.
		int errCode = 11;
		try {
			JSONObject temp = new JSONObject(result);
			if (temp.isNull("error_code")) {
				// 返回了微博或评论本身才算成功
				if (!temp.isNull("id")) {
					errCode = 10;
				}
			} else {
				//新浪错误码转换为内部错误码
				int error_code = Integer.parseInt(temp.getString("error_code"));
				// The code is read as a string and then parsed, so numeric and quoted values both
				// work; for example, {"error_code":20019} gives 14.
				switch (error_code) {
				case 21315:
				case 21327:
					// 12 is the code ShareApi.clearDB treats as an expired token.
					errCode = 12;
					break;
				case 20012:
				case 20013:
					errCode = 13;
					break;
				case 20017:
				case 20019:
					errCode = 14;
					break;
				case 10023:
				case 10024:
				case 20016:
					errCode = 15;
					break;
				case 20101:
				case 20201:
					errCode = 16;
					break;
				case 21301:
				case 21332:
					errCode = 27;
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errCode;
	}
}
