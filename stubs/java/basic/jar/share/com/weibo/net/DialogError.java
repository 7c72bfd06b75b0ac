// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) sign-in dialog error (the sign-in page could not be shown).
 * The stand-in sign-in dialog has no page to load, so it never reports one.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
