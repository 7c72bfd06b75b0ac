// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) exception. For an error reply of a request the message is
 * the reply's error text, e.g. expired_token.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
