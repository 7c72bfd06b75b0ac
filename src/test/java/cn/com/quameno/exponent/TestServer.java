/*
 * Keeps one StubServer on a fixed port for the tests and idles Robolectric's main looper while the
 * app's background threads talk to it. stop and start keep the port, so the address saved in
 * cnss.api.url stays valid.
 */
package cn.com.quameno.exponent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.keystore.AndroidKeyStore;
import stubs.server.StubServer;

/**
 * Starts the stand-in server once and points NetAdapter's address setting at it, puts the stand-in
 * Android keystore in place, and lets the main looper run while the app's background threads talk to it.
 */
public final class TestServer {
	private static StubServer sServer;
	/** Kept after the first start, so a server stopped and started again is where the app looks. */
	private static int sPort = 0;

	private TestServer() {
	}

	public static synchronized StubServer start() throws Exception {
		AndroidKeyStore.install();
		if (sServer == null) {
			// On the first start sPort is 0, which lets the server pick a free port; every later
			// start reuses it.
			sServer = StubServer.start(sPort);
			sPort = sServer.getPort();
			System.setProperty("cnss.api.url", sServer.getUrl());
		}
		return sServer;
	}

	/** Stops the server, as a lost connection would; start() brings it back on the same port. */
	public static synchronized void stop() {
		// sServer becomes null so the next start builds a new server.
		sServer.stop();
		sServer = null;
	}

	/** Idles the main looper until done answers true, for ten seconds at most. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		// Idles the looper, checks done, then sleeps 20 ms to let background threads reply.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
