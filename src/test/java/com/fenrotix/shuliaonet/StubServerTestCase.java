package com.fenrotix.shuliaonet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	/** Shows a support fragment in an activity, as a host screen does. */
	protected <F extends Fragment> F show(F fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/** The next activity the app asked to start (from any screen), or null. */
	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
