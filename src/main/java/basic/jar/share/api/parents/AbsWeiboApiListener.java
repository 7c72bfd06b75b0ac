/*
 * Root listener: the auth, share, comment and search listeners all inherit this error callback.
 */
package basic.jar.share.api.parents;

/**
 * 所有微博回调的公共部分。
 * 网络异常、未授权等情况通过OnError返回，TAG为微博标记(101新浪，102腾讯)。
 */
public interface AbsWeiboApiListener {

	public void OnError(String error, int TAG);
}
