// Stand-in for the Sina weibo SDK (basic.jar.share.com.weibo.net), which no registry serves: written from this app's calls.
package basic.jar.share.com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Sina weibo SDK (com.weibo.net) request parameters, kept in the order added.
 */
public class WeiboParameters {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mParams.put(key, value);
	}

	Map<String, String> toMap() {
		return new LinkedHashMap<String, String>(mParams);
	}
}
