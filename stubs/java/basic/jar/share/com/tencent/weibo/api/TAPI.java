// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.api;

import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

/**
 * Stand-in for the Tencent weibo SDK tweet api (t/...): post with or without a picture, comment, reply,
 * repost, and a tweet's repost/comment list. Synchronous: each call returns the platform's JSON reply.
 */
public class TAPI extends ApiBase {

	public TAPI(String oAuthVersion) {
		super(oAuthVersion);
	}

	/**
	 * 发表一条微博
	 */
	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, clientip);
		params.put("content", content);
		return mClient.request(API_SERVER + "/t/add", params);
	}

	/**
	 * 发表一条带图片的微博
	 * 
	 * @param picpath
	 *            本地图片路径，或以http开头的图片url
	 * @throws java.io.FileNotFoundException
	 *             本地图片无法读取
	 */
	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, clientip);
		params.put("content", content);
		if (picpath.startsWith("http://") || picpath.startsWith("https://")) {
			params.put("pic_url", picpath);
			return mClient.request(API_SERVER + "/t/add_pic_url", params);
		}
		return mClient.upload(API_SERVER + "/t/add_pic", params, picpath);
	}

	/**
	 * 点评一条微博，请使用reply
	 */
	@Deprecated
	public String comment(OAuthV2 oAuth, String format, String content, String clientip, String reid)
			throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, clientip);
		params.put("content", content);
		params.put("reid", reid);
		return mClient.request(API_SERVER + "/t/comment", params);
	}

	/**
	 * 回复一条微博或评论
	 */
	public String reply(OAuthV2 oAuth, String format, String content, String clientip, String reid)
			throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, clientip);
		params.put("content", content);
		params.put("reid", reid);
		return mClient.request(API_SERVER + "/t/reply", params);
	}

	/**
	 * 转播一条微博，内容可以为空
	 */
	public String reAdd(OAuthV2 oAuth, String format, String content, String clientip, String reid)
			throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, clientip);
		params.put("content", content);
		params.put("reid", reid);
		return mClient.request(API_SERVER + "/t/re_add", params);
	}

	/**
	 * 一条微博的转播或评论列表
	 * 
	 * @param flag
	 *            0转播，1评论，2两者
	 * @param pageflag
	 *            0第一页，1向后翻，2向前翻
	 * @param pagetime
	 *            翻页时的时间戳(秒)
	 * @param twitterid
	 *            翻页时的微博id，"0"为只按时间
	 */
	public String reList(OAuthV2 oAuth, String format, String flag, String rootid, String pageflag,
			String pagetime, String reqnum, String twitterid) throws Exception {
		Map<String, String> params = oAuthParams(oAuth, format, "");
		params.put("flag", flag);
		params.put("rootid", rootid);
		params.put("pageflag", pageflag);
		params.put("pagetime", pagetime);
		params.put("reqnum", reqnum);
		params.put("twitterid", twitterid);
		return mClient.request(API_SERVER + "/t/re_list", params);
	}
}
