// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.api;

import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

/**
 * Stand-in for the Tencent weibo SDK statuses api: a user's timeline by pages. Synchronous.
 */
public class StatusesAPI extends ApiBase {

	public StatusesAPI(String oAuthVersion) {
		super(oAuthVersion);
	}

	/**
	 * @param pageflag
	 *            0第一页，1向后翻，2向前翻
	 * @param pagetime
	 *            翻页时的时间戳(秒)
	 * @param lastid
	 *            翻页时的微博id
	 * @param name
	 *            帐户名，空则按fopenid查找
	 * @param type
	 *            位掩码，0x1原创 0x2转播 0x8回复 0x40评论，"0"为全部
	 * @param contenttype
	 *            "0"全部，0x4带图片
	 */
	public String userTimeline(OAuthV2 oAuth, String format, String pageflag, String pagetime, String reqnum,
			String lastid, String name, String fopenid, String type, String contenttype) throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, "");
		params.put("pageflag", pageflag);
		params.put("pagetime", pagetime);
		params.put("reqnum", reqnum);
		params.put("lastid", lastid);
		params.put("name", name);
		params.put("fopenid", fopenid);
		params.put("type", type);
		params.put("contenttype", contenttype);
		return mClient.request(API_SERVER + "/statuses/user_timeline", params);
	}
}
