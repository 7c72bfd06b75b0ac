/*
 * Base for auth parsers: a subclass turns a platform's raw outcome into a ShareAuthorizeResult
 * that carries the tag fixed at construction.
 */
package basic.jar.share.api.parse.auth;

import basic.jar.share.api.result.ShareAuthorizeResult;

/**
 * 授权结果解析的基类，weiboTag为101新浪，102腾讯。
 * 错误码：20授权成功，21授权失败。
 */
public abstract class AuthParse {

	protected int weiboTag = -1;

	public AuthParse(int weiboTag) {
		this.weiboTag = weiboTag;
	}

	public abstract ShareAuthorizeResult parseResult(String result);
}
