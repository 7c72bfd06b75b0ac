// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) exception. For an error reply of the platform the
 * message is the reply's JSON text, e.g. {"error":"expired_token","error_code":21315,"request":"/2/users/show.json"},
 * which the callers hand to the same parsers as a successful reply.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
