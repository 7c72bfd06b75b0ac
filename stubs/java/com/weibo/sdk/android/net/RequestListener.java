// Stand-in for the Sina weibo SDK (com.weibo.sdk.android), which no registry serves: written from this app's calls.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.sdk.android) request callback, called on the request's own
 * background thread.
 */
public interface RequestListener {

	/** 成功，平台返回的JSON */
	public void onComplete(String response);

	public void onIOException(IOException e);

	/** 平台返回错误，getMessage()为错误JSON */
	public void onError(WeiboException e);
}
