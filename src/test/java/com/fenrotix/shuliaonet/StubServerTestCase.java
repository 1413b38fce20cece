/*
 * Gives every test class here a stub backend and a signed-out session. Before each test a
 * StubServer is started, the port that start(0) returns is published as a loopback address under
 * the fenrotix.server property, and the session fields of GlobalVariableClass are cleared. After
 * each test it waits for any worker threads the test left in a Looper loop to end, then stops the
 * server. The screens under test call the server from worker threads and hand the results back
 * through main-looper handlers, so the helpers poll in real time while they idle the Robolectric
 * main looper.
 */
package com.fenrotix.shuliaonet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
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

	/** Threads that were already parked in a message loop of their own when the test began. */
	private Set<Thread> loopingAtStart;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		System.setProperty("fenrotix.server", "http://127.0.0.1:" + server.start(0));
		GlobalVariableClass.UID = null;
		GlobalVariableClass.TOKEN = null;
		// Taken after setup, so assertWorkersEnded counts only the Looper threads started during
		// the test.
		loopingAtStart = loopingWorkers();
	}

	@After
	public void stopServer() {
		// Checked while the server is still running, so a worker left looping fails the test
		// before the server stops.
		assertWorkersEnded();
		server.stop();
	}

	private static Set<Thread> loopingWorkers() {
		Set<Thread> looping = new HashSet<>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : entry.getValue()) {
				// A thread counts when any frame on its stack is a Looper method whose name ends
				// in loop; the main looper's own thread is excluded, and the set keeps each thread
				// once.
				if (frame.getClassName().equals("android.os.Looper") && frame.getMethodName().endsWith("loop")
						&& entry.getKey() != Looper.getMainLooper().getThread()) {
					looping.add(entry.getKey());
				}
			}
		}
		return looping;
	}

	/** Fails if a worker thread that this test's screens started stays parked in its own message loop. */
	private void assertWorkersEnded() {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			Set<Thread> left = loopingWorkers();
			left.removeAll(loopingAtStart);
			if (left.isEmpty()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail(left.size() + " worker thread(s) still in their message loop");
			}
			// Each round advances the main looper by 50 ms so that handlers the workers posted can
			// run, then sleeps 20 ms of real time; waitUntil uses the same round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the stub server has read a request and waits for the lock on it that the test holds. */
	protected static void awaitHeldRequest() throws InterruptedException {
		// This must be called while the caller holds the server's monitor; otherwise the
		// dispatcher never shows BLOCKED, and this loop has no deadline.
		while (Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t.getName().equals("HTTP-Dispatcher") && t.getState() == Thread.State.BLOCKED)) {
			Thread.sleep(10);
		}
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
		// Each call takes the intent off Robolectric's queue, so a second call returns the start
		// that came after it.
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
		// A last idle runs whatever was posted in the round that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
