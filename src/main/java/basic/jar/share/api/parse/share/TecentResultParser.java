/*
 * Turns a Tencent reply into an internal code through the static getErrCode, which is shared with
 * the comment, reply and repost parsers. ret picks the broad case and errcode refines it;
 * parseResult only wraps the code together with the Tencent tag.
 */
package basic.jar.share.api.parse.share;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.result.ShareWeiboResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯分享结果解析，返回格式{"ret":N,"errcode":N,"msg":"...","data":{...}}。
 * 评论、回复、转发的解析也使用这里的错误码转换(getErrCode)。
 */
public class TecentResultParser extends ShareParse {

	@Override
	public ShareWeiboResult parseResult(String result) {
		ShareWeiboResult r = new ShareWeiboResult(ShareApi.TAG_TECENT);
		r.setErrCode(getErrCode(result));
		return r;
	}

	/**
	 * 腾讯返回内容转为内部错误码：10成功，11失败，12 Token过期(ret 3/errcode 4，同TecentSearchParse)，
	 * 13内容过长，15太频繁，16原微博不存在，27鉴权失败(ret 3的其他errcode)。
	 */
	public static int getErrCode(String result) {
		// The value stays 11 for unparsable text, for ret 1 with an errcode other than 2, for ret
		// 4 with an errcode other than 10, and for any other ret value.
		int errCode = 11;
		try {
			JSONObject temp = new JSONObject(result);
			// errcode is read first, so a reply without it fails even when ret is 0.
			int code = Integer.parseInt(temp.getString("errcode"));
			int ret = Integer.parseInt(temp.getString("ret"));
			//腾讯错误码转换为内部错误码
			switch (ret) {
			case 0:
				errCode = 10;
				break;
			case 1:
				//参数错误，errcode 2为内容过长
				if (code == 2) {
					errCode = 13;
				}
				break;
			case 2:
				//频率受限
				errCode = 15;
				break;
			case 3:
				//鉴权失败
				switch (code) {
				case 4:
					// 12 is the code ShareApi.clearDB treats as an expired token.
					errCode = 12;
					break;
				default:
					errCode = 27;
					break;
				}
				break;
			case 4:
				//服务器错误，errcode 10为原微博不存在
				if (code == 10) {
					errCode = 16;
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errCode;
	}
}
