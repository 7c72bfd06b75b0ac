/*
 * Sends requests to one fixed API address over HTTP and returns the response body as a string. A
 * request goes either as a UTF-8 form POST or as a GET with a URL-encoded query string. Both paths
 * tag the request with from=android and build a fresh DefaultHttpClient with a 3000 ms connect
 * timeout and a 5000 ms read timeout. Both throw on any status other than 200 and shut the
 * client's connection manager down when finished.
 */
package cn.com.quameno.exponent.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 *该类是用来跟远程服务取得联系，远程服务的命名操作及其他信息 
 *
 *
 */
public class NetAdapter {

	public static final String CLIENT_FROM_TYPE = "from";											//设置请求者的类型
	public static final String CLIENT_FROM_TYPE_VALUE = "android";									//设置请求者的类型

	// The system property cnss.api.url points the app at another server, such as the stand-in of stubs/.
	private static final String API_URL = System.getProperty("cnss.api.url", "http://www.news-portal.example/api/mp_api.php");
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int SO_TIMEOUT = 5000;
	private static final String ERR_CODE_HTTP_EXCEPTION = "http exception code:";
	
	//调用服务POST
	public String invokeServerPost(List<NameValuePair> nvps)
			throws Exception {
		// The caller's list is changed because the from pair is appended to it, so passing the
		// same list twice sends the pair twice.
		nvps.add(new BasicNameValuePair(CLIENT_FROM_TYPE, CLIENT_FROM_TYPE_VALUE));
		
		HttpPost httpPost = new HttpPost(API_URL);
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		httpPost.setEntity(entity);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);	//连接超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);				//读取超时

		// The client's connections are shut down however the call ends.
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int sCode = response.getStatusLine().getStatusCode();
			if (sCode != HttpStatus.SC_OK) {
				// Any status other than 200, say 404, becomes an Exception with the message "http
				// exception code:404", and the body is not read.
				throw new Exception(ERR_CODE_HTTP_EXCEPTION + sCode);
			};
			
			HttpEntity serverEntity = response.getEntity();
			return EntityUtils.toString(serverEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
	}
	
	//调用服务GET
	public String invokeServerGet(List<NameValuePair> nvps)
			throws Exception {
		// Unlike the POST path, the from pair is appended inside buildQueryString, which also
		// changes the caller's list.
		String api = API_URL + "?" + buildQueryString(nvps);
		HttpGet httpGet = new HttpGet(api);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);	//连接超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);				//读取超时

		try {
			HttpResponse response = httpClient.execute(httpGet);

			int sCode = response.getStatusLine().getStatusCode();
			if (sCode != HttpStatus.SC_OK) {
				throw new Exception(ERR_CODE_HTTP_EXCEPTION + sCode);
			};
			HttpEntity serverEntity = response.getEntity();

			return EntityUtils.toString(serverEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Joins the pairs in list order as name=value separated by "&". Values are URL-encoded as
	 * UTF-8, and a null value is written as empty. For example, [(id, "a b")] plus the from pair
	 * gives "id=a+b&from=android".
	 */
	private String buildQueryString(List<NameValuePair> params) {
		params.add(new BasicNameValuePair(CLIENT_FROM_TYPE, CLIENT_FROM_TYPE_VALUE));
		String getData = "";
		int size = params.size();
		for (int i = 0; i < size; i++) {
			NameValuePair nameValuePair = params.get(i);
			try {
				if (nameValuePair.getValue() == null) {
					getData = getData + nameValuePair.getName() + "=&";
				} else {
					getData = getData
							+ nameValuePair.getName()
							+ "="
							+ URLEncoder.encode(nameValuePair.getValue(),
									"UTF-8") + "&";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing "&" that the loop leaves after the last pair. The list is never empty
		// at this point, because the from pair was just added.
		if (getData.length() > 1) {
			getData = getData.substring(0, getData.length() - 1);
		}

		return getData;
	}

}
