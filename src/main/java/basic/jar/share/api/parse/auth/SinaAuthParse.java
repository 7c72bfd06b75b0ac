/*
 * Treats any non-blank string as success (20), and null or blank as failure (21).
 */
package basic.jar.share.api.parse.auth;

import basic.jar.share.api.result.ShareAuthorizeResult;

/**
 * 新浪授权结果：result为授权得到的access_token，授权失败时为null。
 */
public class SinaAuthParse extends AuthParse {

	public SinaAuthParse(int weiboTag) {
		super(weiboTag);
	}

	@Override
	public ShareAuthorizeResult parseResult(String result) {
		ShareAuthorizeResult r = new ShareAuthorizeResult(weiboTag);
		// Because of the trim, "  " fails just as null does; the token text itself is never
		// inspected.
		if (result != null && result.trim().length() > 0) {
			r.setErrCode(20);
		} else {
			r.setErrCode(21);
		}
		return r;
	}
}
