/*
 * Drives the app without a device: main runs Host through JUnit, prints each failure's trace and
 * exits with 0 or 1. Host.run starts the stub server, points the fenrotix.server property at it,
 * optionally stores login data, then launches LoadingPageClass. Each loop turn lets the main
 * looper run for three seconds, saves a screenshot and follows the next activity the current one
 * started; next gives up after twelve seconds without one. While the looper runs, startServices
 * turns recorded service starts into create and onStartCommand calls, keeping one controller per
 * service class in services.
 */
package com.fenrotix.shuliaonet;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrotix.stub.StubServer;

/**
 * Starts the app the way Android does, with Robolectric as the host: the stub server on a free loopback
 * port, fenrotix.server pointed at it, the Application created, the launcher activity started, then each
 * activity the app starts in turn; each service that the app starts is created and started. A screenshot of each screen goes to target/screens/.
 * With the properties appstart.user and appstart.password (a nickname and its password) that account is
 * saved first, so that the app logs in by itself.
 */
public class AppStart {

	/**
	 * The exit code is 1 when the single test failed, so a calling script can tell that the start
	 * went wrong.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Host.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public static class Host {

		/**
		 * One controller per service class, so a later start of the same class reaches the
		 * instance already running.
		 */
		private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
		/**
		 * Counts every start command; the running number becomes the startId, so the first start
		 * gets 1.
		 */
		private int starts;

		@Test
		public void run() throws Exception {
			StubServer server = new StubServer();
			// start(0) lets the server choose a free port, which then forms the fenrotix.server
			// address.
			System.setProperty("fenrotix.server", "http://127.0.0.1:" + server.start(0));
			System.out.println("stub server: " + System.getProperty("fenrotix.server"));
			// Credentials are stored only for a non-empty appstart.user; commit writes them
			// synchronously, before the launcher activity is built.
			if (!System.getProperty("appstart.user", "").isEmpty()) {
				RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
						.putString("userName", System.getProperty("appstart.user"))
						.putString("password", System.getProperty("appstart.password")).commit();
			}
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), LoadingPageClass.class);
			// setup() takes the activity through create, start, resume and visible, as a launch on
			// a device would.
			Activity activity = Robolectric.buildActivity(LoadingPageClass.class, intent).setup().get();
			// screen numbers the screenshots from 1; the loop ends when next finds no further
			// activity.
			for (int screen = 1; activity != null; screen++) {
				run(3000);
				screenshot(activity, screen);
				activity = next(activity);
			}
			server.stop();
		}

		/** The activity the app starts next, started in its turn; null once it starts none for a while. */
		private Activity next(Activity current) throws Exception {
			// Polls in 100 ms looper steps for up to 12 seconds; an intent with no component is
			// consumed and skipped, and polling goes on.
			for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end;) {
				Intent intent = shadowOf(current).getNextStartedActivity();
				if (intent != null && intent.getComponent() != null) {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>) Class
							.forName(intent.getComponent().getClassName());
					// The next activity is built with the exact intent it was started with, so its
					// extras reach it.
					return Robolectric.buildActivity(type, intent).setup().get();
				}
				run(100);
			}
			return null;
		}

		/**
		 * Advances the main looper in 50 ms steps, sleeping 25 ms of real time between them so
		 * background threads can post their results, and starts pending services after each step.
		 */
		private void run(long millis) throws Exception {
			for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(25);
				startServices();
			}
		}

		/**
		 * Starts each service the app asked to start, as Android does (Robolectric only records them): one
		 * instance a class, created at its first start and again once it has stopped itself.
		 */
		private void startServices() throws Exception {
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> service = services.get(type);
				// A fresh controller is made for a class not seen before or whose instance stopped
				// itself; otherwise the running instance receives the new command.
				if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
					service = Robolectric.buildService(type, intent).create();
					services.put(type, service);
				}
				service.withIntent(intent).startCommand(0, ++starts);
			}
		}

		private void screenshot(Activity activity, int screen) throws Exception {
			View view = activity.getWindow().getDecorView();
			// Math.max keeps a zero width or height, as before any layout, from failing bitmap
			// creation.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// For example, screen 3 showing MainTabActivity is saved as
			// target/screens/03-MainTabActivity.png.
			File file = new File("target/screens", String.format("%02d-%s.png", screen,
					activity.getClass().getSimpleName()));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
		}
	}
}
