/*
 * Tests the update notice on the login screen. The first test waits for the notice, taps it and
 * checks the store intent Robolectric recorded. The second serves the store page from its own
 * socket and answers only after the screen is shown, proving the screen does not wait for the
 * store.
 */
package com.dorritra.antoniofederico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NuovaVersioneTest extends Salone {

	@Test
	public void avvisoEStore() throws InterruptedException {
		apri();
		TextView newVersion = (TextView) ma.findViewById(R.id.newVersion);
		aspetta(() -> newVersion.getText().toString().equals("CLICCA QUI ED AGGIORNATI"));
		newVersion.performClick();
		// Robolectric records started activities instead of launching them, and this returns the
		// intent the tap produced.
		Intent store = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorritra.antoniofederico&hl=it", store.getDataString());
	}

	/** The login screen shows before the store page answers, and the notice follows it. */
	@Test
	public void storeLento() throws Exception {
		// Port 0 lets the system choose a free port, which getLocalPort reports below.
		ServerSocket store = new ServerSocket(0);
		CountDownLatch schermoMostrato = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket richiesta = store.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(richiesta.getInputStream()));
				// Reads header lines until the empty line that ends the request, before replying.
				while (!in.readLine().isEmpty())
					;
				// Holds the reply until the test has opened the activity. The 60 second cap keeps
				// the thread from waiting forever.
				schermoMostrato.await(60, TimeUnit.SECONDS);
				// An HTTP/1.0 reply with no Content-Length ends when the socket closes at the end
				// of the try block.
				richiesta.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<span class=\"htlgb\">2.6</span>".getBytes());
			} catch (Exception e) {
			}
		}).start();
		// The old value is restored in finally, so later tests still use the store address Salone
		// set.
		String storeUrl = System.getProperty("store.url");
		System.setProperty("store.url", "http://127.0.0.1:" + store.getLocalPort() + "/");
		try {
			apri();
			// Released only after apri returned with the screen already set.
			schermoMostrato.countDown();
			// aspetta idles the main looper, so the update posted after the late reply reaches the
			// view.
			aspetta(() -> ((TextView) ma.findViewById(R.id.newVersion)).getText().toString().equals("CLICCA QUI ED AGGIORNATI"));
		} finally {
			System.setProperty("store.url", storeUrl);
			store.close();
		}
	}
}
