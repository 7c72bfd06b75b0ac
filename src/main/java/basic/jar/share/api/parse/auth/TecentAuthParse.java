/*
 * Maps the status string to 20 only when it is exactly "0", and to 21 otherwise.
 */
package basic.jar.share.api.parse.auth;

import basic.jar.share.api.result.ShareAuthorizeResult;

/**
 * 腾讯授权结果：result为OAuthV2的status，"0"表示成功。
 */
public class TecentAuthParse extends AuthParse {

	public TecentAuthParse(int weiboTag) {
		super(weiboTag);
	}

	@Override
	public ShareAuthorizeResult parseResult(String result) {
		ShareAuthorizeResult r = new ShareAuthorizeResult(weiboTag);
		// Calling equals on the literal makes null safe; nothing is trimmed, so " 0" yields 21.
		if ("0".equals(result)) {
			r.setErrCode(20);
		} else {
			r.setErrCode(21);
		}
		return r;
	}
}
