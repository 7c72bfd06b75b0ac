// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import stubs.weibo.TecentPlatform;

/**
 * Stand-in for the Tencent weibo SDK http client. Requests are answered synchronously by the in-process
 * stubs.weibo.TecentPlatform. After shutdownConnection the client refuses further requests.
 */
public class QHttpClient {

	private boolean mShutdown = false;

	/**
	 * @return 平台应答的文本
	 * @throws IllegalStateException
	 *             连接已关闭
	 */
	public String request(String url, Map<String, String> params) throws Exception {
		if (mShutdown) {
			throw new IllegalStateException("connection shut down");
		}
		return TecentPlatform.get().request(url, params);
	}

	/**
	 * 上传图片：先打开图片文件，打不开时抛出FileNotFoundException
	 */
	public String upload(String url, Map<String, String> params, String picPath) throws Exception {
		if (mShutdown) {
			throw new IllegalStateException("connection shut down");
		}
		// Only checks that the file opens and passes its path as pic; the SDK's upload sends the
		// image bytes.
		new FileInputStream(picPath).close();
		params.put("pic", new File(picPath).getAbsolutePath());
		return TecentPlatform.get().request(url, params);
	}

	public boolean isShutdown() {
		return mShutdown;
	}

	public void shutdownConnection() {
		mShutdown = true;
	}
}
