/*
 * Base class for Robolectric tests that drive the app's screens while its HTTP calls reach a local
 * BizServer. startServer starts the server and sets the JVM proxy properties, so requests to HOST
 * go to it. Helpers launch activities, follow started intents, type into fields, click and read
 * the latest toast. waitFor idles the main looper until replies from worker threads have landed.
 * registeredAndSignedIn registers an account through Reg, opens the sign-in screen from the
 * welcome screen, submits the form and returns the next started activity.
 */
package com.beldevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beldevel.stubs.BizServer;
import com.beldevel.tang.set.source.Reg;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as a phone runs it, its server calls sent through the proxy settings to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The actual port is read back from the server address and handed to proxyTo.
		server = BizServer.start(0);
		proxyTo(server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	protected static void proxyTo(int port) {
		// HttpURLConnection honours these http proxy properties, and HOST is a plain http address,
		// so each request goes to this port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until done holds; other threads work for real. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 300 rounds of 20 ms, about 6 seconds plus idle time, before the final assert
		// fails.
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** Starts the intent's activity as Android would, and the next one if it hands on at once. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		// setup runs create, start and resume, so redirects made in onCreate, such as
		// LinphoneActivity to SetupActivity, happen here.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// A finishing activity is followed to the activity it started, recursively; e.g. start()
		// with no first-launch flag returns SetupActivity.
		return activity.isFinishing() ? next(activity) : (T) activity;
	}

	protected static <T extends Activity> T next(Activity from) throws Exception {
		return launch(shadowOf(from).getNextStartedActivity());
	}

	protected static <T extends Activity> T start() throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), LinphoneActivity.class));
	}

	protected static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Activity loginScreen() throws Exception {
		Activity setup = start();
		click(setup, R.id.setup_login);
		return next(setup);
	}

	/** Types phone and password on the sign-in screen, taps sign in and waits for the answer. */
	protected static void commit(Activity login, String phone, String pwd) throws Exception {
		// The toast count is taken first, so only a toast shown by this submit ends the wait.
		int toasts = ShadowToast.shownToastCount();
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_commit);
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	protected static LinphoneActivity registeredAndSignedIn(String phone, String pwd) throws Exception {
		// Registers over HTTP directly with a null context, which httpReg2 does not use.
		new Reg().HttpReg(null, phone, pwd);
		Activity login = loginScreen();
		commit(login, phone, pwd);
		// Returns whatever activity the login screen started, cast unchecked to LinphoneActivity.
		return next(login);
	}
}
