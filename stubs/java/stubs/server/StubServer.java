/*
 * Stand-in for the app's server. The real mp_api.php server can't be had, so this small HTTP
 * server on 127.0.0.1 answers the same modes NetAdapter sends, from the data file
 * stubs/server/data.json on the class path (see StubApi), and serves the pictures in
 * stubs/server/img/ under /img/.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * start(0) picks a free port; getUrl() is the API address to give NetAdapter
 * (http://127.0.0.1:PORT/api/mp_api.php). Every start reads the data file afresh, so users
 * registered and replies posted live only as long as that server.
 */
public class StubServer {
	public static final String API_PATH = "/api/mp_api.php";
	public static final String IMG_PATH = "/img/";
	private static final String HOST = "127.0.0.1";
	private static final String JSON_TYPE = "application/json; charset=UTF-8";

	private HttpServer mServer;
	private ExecutorService mExecutor;
	private StubApi mApi;
	/** Set by tests, see replyOnce and hold. */
	private final Map<String, String> mReplies = Collections.synchronizedMap(new HashMap<String, String>());
	private volatile String[] mHold;
	private volatile CountDownLatch mRelease;

	private StubServer() {
	}

	public static StubServer start(int port) throws Exception {
		StubServer stub = new StubServer();
		stub.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
		String host = "http://" + HOST + ":" + stub.mServer.getAddress().getPort();
		JSONObject data = new JSONObject(new String(readAll(StubServer.class.getResourceAsStream("data.json")), "UTF-8"));
		stub.mApi = new StubApi(data, host + API_PATH, host + IMG_PATH);
		stub.mServer.createContext(API_PATH, stub.new ApiHandler());
		stub.mServer.createContext(IMG_PATH, new ImageHandler());
		// The ads, the child list and the welcome picture are asked for at the same time.
		stub.mExecutor = Executors.newCachedThreadPool();
		stub.mServer.setExecutor(stub.mExecutor);
		stub.mServer.start();
		return stub;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getUrl() {
		return "http://" + HOST + ":" + getPort() + API_PATH;
	}

	/**
	 * For tests: the next request of this mode gets reply instead of the data file's answer.
	 */
	public void replyOnce(String mode, String reply) {
		mReplies.put(mode, reply);
	}

	/**
	 * For tests: requests whose parameter name has this value are answered only when release is
	 * counted down, so a request sent after them can be answered first.
	 */
	public void hold(String name, String value, CountDownLatch release) {
		mRelease = release;
		mHold = new String[] { name, value };
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/**
	 * Runs on the port given as the first argument, or 8080, until the process is killed.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = start(port);
		System.out.println("Stand-in server at " + stub.getUrl() + " (run the app with -Dcnss.api.url=" + stub.getUrl() + ")");
		Thread.currentThread().join();
	}

	/**
	 * mode and the other parameters come in the query (GET) or in the form body (POST), both
	 * URL-encoded UTF-8; the reply is JSON. Unknown modes, ids and types get a 404.
	 */
	private class ApiHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				Map<String, String> params = new HashMap<String, String>();
				addPairs(exchange.getRequestURI().getRawQuery(), params);
				if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
					addPairs(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
				}
				String[] hold = mHold;
				if (hold != null && hold[1].equals(params.get(hold[0]))) {
					mRelease.await();
				}
				String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
				String reply = mReplies.remove(params.get("mode"));
				if (reply == null) {
					reply = mApi.answer(params, ip);
				}
				if (reply == null) {
					send(exchange, 404, "text/plain; charset=UTF-8", ("nothing for " + params).getBytes("UTF-8"));
				} else {
					send(exchange, 200, JSON_TYPE, reply.getBytes("UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			}
		}
	}

	/**
	 * /img/NAME gives stubs/server/img/NAME from the class path.
	 */
	private static class ImageHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String name = exchange.getRequestURI().getPath().substring(IMG_PATH.length());
			InputStream in = StubServer.class.getResourceAsStream("img/" + name);
			if (in == null) {
				send(exchange, 404, "text/plain; charset=UTF-8", ("no image " + name).getBytes("UTF-8"));
			} else {
				send(exchange, 200, "image/png", readAll(in));
			}
		}
	}

	private static void addPairs(String text, Map<String, String> params) throws UnsupportedEncodingException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
