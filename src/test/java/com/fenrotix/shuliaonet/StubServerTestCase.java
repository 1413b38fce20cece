package com.fenrotix.shuliaonet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.fenrotix.stub.StubServer;

/** Runs each test against a fresh stub server on a free loopback port, as the app would reach its backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		System.setProperty("fenrotix.server", "http://127.0.0.1:" + server.start(0));
		GlobalVariableClass.UID = null;
		GlobalVariableClass.TOKEN = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs the seed user in as the app does after login: the session fields are set. */
	protected void signIn(String uid) throws Exception {
		GlobalVariableClass.UID = uid;
		GlobalVariableClass.TOKEN = server.login(uid);
		GlobalVariableClass.NICKNAME = server.user(uid).getString("nickname");
		GlobalVariableClass.AVATAR = server.user(uid).getString("avatar");
	}

	/** Lets the main looper run (the app's handlers, posted from its worker threads) until the condition holds. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
