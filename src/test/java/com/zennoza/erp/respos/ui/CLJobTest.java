/*
 * Gives each Robolectric job test fresh app state and its own StandInServer, then drives the
 * screens the way a user does. Before every test, reflection clears the app's static singletons
 * and the server starts from stubs/data/respos.json. The secure Android ID is then fixed, so every
 * run shows one device id. After the test the server stops. Tests save the connection settings,
 * start an activity from an Intent, find views by class or by shown text, and click them.
 * waitUntil runs the main looper until the app's asynchronous replies have landed. call lets a
 * test reach the same server over HTTP directly, to set up or check its data.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.CLConnectionCtl;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;

import respos.stub.StandInServer;

/**
 * Base of the job tests: the stand-in server of stubs/ on a loopback port, the app's singletons new for each test,
 * and the ways a user reaches a screen: start it with its caller's Intent, click a view, wait for the reply.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CLJobTest {
	/**
	 * startServer writes this as the secure ANDROID_ID, so every test runs with the same device
	 * id.
	 */
	static final String DEVICE_ID = "respos-test-device";
	/**
	 * A relative File, so it resolves against the working directory of the test run.
	 */
	static final File DATA = new File("stubs/data/respos.json");
	/**
	 * Set anew in every startServer. Its getPort is what saveSettings and call use to reach it.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The singletons are dropped before the new server starts, so state built in an earlier
		// test, against an earlier server's port, cannot carry over. Connection threads are
		// stopped inside resetStatic first.
		resetStatic(CLConnectionThread.class, "_self");
		resetStatic(CLConnectionThread.class, "notifyInstance");
		resetStatic(CLConnectionCtl.class, "clConnectionCtl");
		resetStatic(CLAppContext.class, "_clAppContext");
		// The port actually in use is always read back through getPort and never assumed.
		server = StandInServer.start(DATA, 0);
		// Written on this test's Robolectric application, after the resets.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	@After
	public void stopServer() {
		// JUnit runs this after a failing test too, so each server lives only for its own test.
		server.stop();
	}

	/** Stops a singleton's worker thread if it has one, and drops the instance. */
	static void resetStatic(Class<?> cls, String sField) throws Exception {
		// getDeclaredField sees only fields declared on cls itself. A wrong or inherited name
		// throws NoSuchFieldException and fails the setup.
		Field f = cls.getDeclaredField(sField);
		f.setAccessible(true);
		Object o = f.get(null);
		// Only a CLConnectionThread is stopped, both its client and its status thread, before the
		// reference is cleared. Other singletons are just set to null. A field that is already
		// null fails instanceof and is set to null again.
		if (o instanceof CLConnectionThread) {
			((CLConnectionThread) o).stopClient();
			((CLConnectionThread) o).getStatusThread().stopStatus();
		}
		f.set(null, null);
	}

	/** The settings that the login screen's setup form saves: this machine's stand-in, its company, English. */
	void saveSettings() {
		// commit writes synchronously, so the values are in place before the login screen starts
		// and reads them. PORT changes from test to test with the server.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isConfigured", true).putString("SERVERIP", "127.0.0.1").putInt("PORT", server.getPort())
				.putString("CNAME", "Harbour Bistro").putString("CCODE", "C1").putString("LANGUAGE", "English")
				.putInt("LANGUAGE_ID", 1).commit();
	}

	/** A call to the stand-in as the app or another device makes it (test data, or what the stand-in holds now): its <Method>Result. */
	JsonObject call(String sMethod, String sSession, String sBody) throws Exception {
		// Every method goes to one path under /ResPOS/RestTransService.svc/ with the method name
		// last. setDoOutput makes HttpURLConnection send it as a POST.
		HttpURLConnection clConn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ResPOS/RestTransService.svc/" + sMethod).openConnection();
		clConn.setDoOutput(true);
		// A null session sends no fsessionid header, for calls made without a login.
		if (sSession != null)
			clConn.setRequestProperty("fsessionid", sSession);
		// The body is written as UTF-8, and the stream is closed before the reply is read.
		try (OutputStream clOut = clConn.getOutputStream()) {
			clOut.write(sBody.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream clIn = clConn.getInputStream()) {
			// The reply must be a JSON object whose member <sMethod>Result holds the answer. For
			// GetNewMessageCount that member is GetNewMessageCountResult. A missing member yields
			// null. An error status makes getInputStream throw, which fails the test.
			return JsonParser.parseString(new String(clIn.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(sMethod + "Result");
		}
	}

	/** Idles the main looper until the condition holds, as the app's connection thread posts its replies there. */
	static void waitUntil(Callable<Boolean> clCondition) throws Exception {
		// Fifteen seconds of wall time is the limit for any awaited condition.
		long lEnd = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < lEnd) {
			// idle runs every task posted to the main looper so far, so the condition is checked
			// after the app's pending UI work. The 20 ms sleep gives other threads time to post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			if (clCondition.call())
				return;
			Thread.sleep(20);
		}
		// fail throws AssertionError, so a caller never goes past a condition that did not come
		// true.
		fail("timed out");
	}

	/**
	 * setup takes the activity through create, start and resume and makes it visible, so its views
	 * can be found and clicked at once.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent clIntent) {
		return Robolectric.buildActivity(cls, clIntent).setup().get();
	}

	/** The screen that the given one started next, started with that Intent. */
	static <T extends Activity> T next(final Activity clFrom, Class<T> cls) throws Exception {
		// The wait is needed because a screen may start the next one only after a server reply
		// reaches the main looper.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(clFrom).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity, unlike peek, removes the Intent from the queue, so a later call
		// sees the screen started after it.
		Intent clIntent = shadowOf(clFrom).getNextStartedActivity();
		// A different next screen fails here, on the class name, rather than later.
		assertEquals(cls.getName(), clIntent.getComponent().getClassName());
		// Robolectric records a started Intent but does not launch it, so the test starts the
		// screen from that Intent with its extras.
		return start(cls, clIntent);
	}

	/** The Intent that the screen started next, without starting it. */
	static Intent started(final Activity clFrom, Class<?> cls) throws Exception {
		waitUntil(() -> shadowOf(clFrom).peekNextStartedActivity() != null);
		Intent clIntent = shadowOf(clFrom).getNextStartedActivity();
		assertEquals(cls.getName(), clIntent.getComponent().getClassName());
		return clIntent;
	}

	/** Taps an item of the action bar's menu, as a user does in the overflow. */
	static void menu(Activity clActivity, String sTitle) {
		// The Toolbar is taken from anywhere in the window's tree. A screen without one gives null
		// here and a NullPointerException below.
		Toolbar clBar = find(clActivity.getWindow().getDecorView(), Toolbar.class);
		// The loop does not stop at a match, so every item whose title text equals sTitle is
		// performed. performItemAction runs the item through its MenuBuilder as a tap would.
		for (int i = 0; i < clBar.getMenu().size(); i++)
			if (sTitle.equals(clBar.getMenu().getItem(i).getTitle().toString()))
				((MenuBuilder) clBar.getMenu()).performItemAction(clBar.getMenu().getItem(i), 0);
	}

	/** The first view of the class in the tree. */
	static <T extends View> T find(View clView, Class<T> cls) {
		// The search is depth first with children in order, so the first pre-order match wins. It
		// returns null when nothing matches.
		if (cls.isInstance(clView))
			return cls.cast(clView);
		for (int i = 0; clView instanceof ViewGroup && i < ((ViewGroup) clView).getChildCount(); i++) {
			T clFound = find(((ViewGroup) clView).getChildAt(i), cls);
			if (clFound != null)
				return clFound;
		}
		return null;
	}

	/** Logs in with the PIN pad and returns the home screen that the login opens. */
	CLHomeScreen login(String sPin) throws Exception {
		// The settings go first so the login screen, started next, reads this test's server
		// address and port.
		saveSettings();
		CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		typePin(clLogin, sPin);
		return next(clLogin, CLHomeScreen.class);
	}

	static void typePin(Activity clActivity, String sPin) {
		View clRoot = clActivity.getWindow().getDecorView();
		for (char c : sPin.toCharArray())
			click(clRoot, String.valueOf(c));
		click(clRoot, "Go");
	}

	/** The view that shows the text, first in the tree; fields are passed over, as their text is what was typed. */
	static View withText(View clView, String sText) {
		// Only exact, whole-text matches count. EditText is skipped, but other TextView subclasses
		// such as Button still match.
		if (clView instanceof TextView && !(clView instanceof EditText) && sText.equals(((TextView) clView).getText().toString()))
			return clView;
		if (clView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) clView).getChildCount(); i++) {
				View clFound = withText(((ViewGroup) clView).getChildAt(i), sText);
				if (clFound != null)
					return clFound;
			}
		return null;
	}

	/**
	 * performClick runs the listener at once on the test thread. Anything that waits on a server
	 * reply still needs waitUntil afterwards.
	 */
	static void click(View clRoot, String sText) {
		View clView = withText(clRoot, sText);
		assertNotNull("no view shows " + sText, clView);
		clView.performClick();
	}

	/** Waits for the dialog that the screen shows next, and returns it. */
	static Dialog dialog() throws Exception {
		// Only the latest dialog is checked, so a dialog that is already showing when this is
		// called is returned at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The decor view is the root under which withText and click find a dialog's text and buttons.
	 */
	static View dialogView(Dialog clDialog) {
		return clDialog.getWindow().getDecorView();
	}
}
