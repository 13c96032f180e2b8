/*
 * Exercises sign-in end to end under Robolectric against a local server started through
 * StandInServer. It covers the setup form, which saves server, company and language to the default
 * shared preferences, then PIN login and landing, the update prompt, logout, the notification
 * service and the crash log. restartServer gives a test its own server data and port, and fillForm
 * works the form's spinners in the order they load. alert, nextIntent and sessionCall wait for
 * dialogs, started activities and the server's view of the session. Later steps read what earlier
 * steps saved, so the order of steps inside each test matters.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLSimpleSpinner;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.service.CLNotifyService;

import respos.stub.StandInServer;

/** Issue 5: setup form, PIN login and landing, update prompt, logout, the message notification, the crash log. */
public class CLSignInTest extends CLJobTest {

	/** The stand-in again, on a port the form's four-digit port field takes, from a copy of its data changed by sEdit. */
	void restartServer(String sEdit) throws Exception {
		// Each restart writes to a new temp directory, so edits never change the shared DATA file.
		File fDir = Files.createTempDirectory("respos").toFile();
		JsonObject clData = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// With "update", the data asks for an update and serves a file of plain text, which the
		// update test expects to fail verification.
		if ("update".equals(sEdit)) {
			clData.addProperty("updateRequired", true);
			clData.addProperty("updateFile", "update.apk");
			Files.write(new File(fDir, "update.apk").toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));
		}
		File fData = new File(fDir, "respos.json");
		Files.write(fData.toPath(), clData.toString().getBytes(StandardCharsets.UTF_8));
		// The current server is stopped before the shared field is replaced.
		server.stop();
		// Starts at a random port from 8000 to 9899 and steps up by one on each BindException,
		// returning on the first port that binds. For example, Math.random() of 0.5 gives 8950,
		// then 8951 if 8950 is taken.
		for (int iPort = 8000 + (int) (Math.random() * 1900);; iPort++)
			try {
				server = StandInServer.start(fData, iPort);
				return;
			} catch (BindException e) {
			}
	}

	/** Types the server and port, taps Company and Language, picks the company and the language at iLanguage. */
	CLLoginActivity fillForm(String sServer, int iLanguage) throws Exception {
		// The host goes into view 92 and the current port into view 93 before any spinner opens,
		// because a blank server stops the company spinner from loading, as
		// emptyServerAsksForValidServerDetails shows.
		final CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		((EditText) clLogin.findViewById(92)).setText(sServer);
		((EditText) clLogin.findViewById(93)).setText(String.valueOf(server.getPort()));
		final CLSimpleSpinner clCompany = (CLSimpleSpinner) clLogin.findViewById(90);
		// Clicking starts the company load; once the items are in, the first company is expected
		// to be selected.
		clCompany.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clCompany.isItemsLoaded();
			}
		});
		assertEquals("C1", ((CLKeyValueSS) clCompany.getSelectedItem()).getValue());
		final CLSimpleSpinner clLanguage = (CLSimpleSpinner) clLogin.findViewById(94);
		// Runs the work posted to the main looper before the language spinner is opened.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clLanguage.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clLanguage.isItemsLoaded();
			}
		});
		// Two languages are expected, so iLanguage is 0 or 1; in the first setup test, index 1 is
		// saved as language id 2.
		assertEquals(2, clLanguage.getCount());
		clLanguage.setSelection(iLanguage);
		return clLogin;
	}

	/** The next dialog that is not the progress dialog. */
	static Dialog alert() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Progress dialogs show while requests run, so they are skipped and the wait ends
				// on the first other dialog that is showing.
				return d != null && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		// Reads the latest dialog again after the wait instead of keeping the one the condition
		// saw.
		return ShadowDialog.getLatestDialog();
	}

	static String message(Dialog clDialog) {
		return ((TextView) clDialog.findViewById(android.R.id.message)).getText().toString();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void setupOfRegisteredDeviceSavesSettingsAndShowsPinPad() throws Exception {
		restartServer(null);
		final CLLoginActivity clLogin = fillForm("127.0.0.1", 1);
		click(clLogin.getWindow().getDecorView(), "Submit");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clLogin.findViewById(50) != null;
			}
		});
		// A successful Submit stores host, port, company code and name, language name and id.
		assertEquals("127.0.0.1", prefs().getString("SERVERIP", null));
		assertEquals(server.getPort(), prefs().getInt("PORT", 0));
		assertEquals("C1", prefs().getString("CCODE", null));
		assertEquals("Harbour Bistro", prefs().getString("CNAME", null));
		assertEquals("Deutsch", prefs().getString("LANGUAGE", null));
		assertEquals(2, prefs().getInt("LANGUAGE_ID", 0));
		assertNotNull(withText(clLogin.getWindow().getDecorView(), "Harbour Bistro"));
	}

	@Test
	public void setupOfUnregisteredDeviceWarnsWithDeviceIdAndSavesNothing() throws Exception {
		restartServer(null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-42");
		CLLoginActivity clLogin = fillForm("127.0.0.1", 0);
		click(clLogin.getWindow().getDecorView(), "Submit");
		assertEquals("This device is not registered with POS System ( Device Id: tablet-42 )", message(alert()));
		// An unknown device leaves isConfigured false and starts nothing new on the form.
		assertFalse(prefs().getBoolean("isConfigured", false));
		assertNull(clLogin.findViewById(50));
	}

	@Test
	public void emptyServerAsksForValidServerDetails() throws Exception {
		CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		((EditText) clLogin.findViewById(92)).setText(" ");
		clLogin.findViewById(90).performClick();
		assertEquals("Enter valid server details", message(alert()));
		assertFalse(((CLSimpleSpinner) clLogin.findViewById(90)).isItemsLoaded());
	}

	@Test
	public void pinOpensHomeWithOutletThenLogoutEndsSessionAndService() throws Exception {
		CLHomeScreen clHome = login("1111");
		assertEquals("Main", clHome.getSupportActionBar().getTitle().toString());
		assertTrue(clHome.getIntent().getBundleExtra("dineInbundle").getBoolean("isHome"));
		Intent clService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CLNotifyService.class.getName(), clService.getComponent().getClassName());
		// The system lists the running service, as it does on a device.
		ActivityManager.RunningServiceInfo clInfo = new ActivityManager.RunningServiceInfo();
		// Registers the service as running with the ActivityManager shadow, so logout finds it and
		// stops it.
		clInfo.service = new ComponentName(clHome, CLNotifyService.class);
		shadowOf((ActivityManager) clHome.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(clInfo));
		// While logged in, the server reports 2 for the session; after logout the same call gives
		// 0 or less.
		assertEquals(2, sessionCall("GetNewMessageCount"));
		findNav(clHome.getWindow().getDecorView()).getMenu().performIdentifierAction(8, 0);
		Intent clLogin = nextIntent(clHome);
		assertEquals(CLLoginActivity.class.getName(), clLogin.getComponent().getClassName());
		// Masks the flags so only the CLEAR_TOP bit is compared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, clLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(CLNotifyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(CLNotifyService.isRunning);
		assertTrue(sessionCall("GetNewMessageCount") <= 0);
	}

	@Test
	public void wrongPinShowsServerMessageAndFocusesPinEmptyPinAsksForIt() throws Exception {
		saveSettings();
		final CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		// An empty PIN gives a toast. A wrong PIN gives the server's message in a dialog, moves
		// focus to view 101 and starts no activity.
		typePin(clLogin, "");
		assertEquals("Enter your pin", ShadowToast.getTextOfLatestToast());
		typePin(clLogin, "4321");
		assertEquals("Invalid PIN", message(alert()));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clLogin.findViewById(101).isFocused();
			}
		});
		assertNull(shadowOf(clLogin).peekNextStartedActivity());
	}

	@Test
	public void settingsIconReopensFilledForm() throws Exception {
		restartServer(null);
		saveSettings();
		CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		// The icon is found by the drawable resource it was built from, and tapping it refills the
		// form from the saved preferences.
		settingsIcon(clLogin.getWindow().getDecorView()).performClick();
		assertEquals("127.0.0.1", ((EditText) clLogin.findViewById(92)).getText().toString());
		assertEquals(String.valueOf(server.getPort()), ((EditText) clLogin.findViewById(93)).getText().toString());
		assertEquals("C1", ((CLKeyValueSS) ((CLSimpleSpinner) clLogin.findViewById(90)).getSelectedItem()).getValue());
		assertEquals("English", ((CLSimpleSpinner) clLogin.findViewById(94)).getSelectedItem().toString());
	}

	static View settingsIcon(View v) {
		// Depth-first in child order: returns the first ImageView whose drawable was created from
		// R.drawable.settings3, or null.
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.settings3)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = settingsIcon(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void updatePromptDownloadsAndDeletesUnverifiedFile() throws Exception {
		restartServer("update");
		saveSettings();
		// Clears the log so the loop below sees only lines written during this test.
		ShadowLog.clear();
		CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		typePin(clLogin, "1111");
		AlertDialog clPrompt = (AlertDialog) alert();
		assertEquals("A new version of the app is available. Update now?", message(clPrompt));
		clPrompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "Downloaded update could not be verified".equals(message(alert()));
			}
		});
		// The file that failed verification is gone from Downloads, and no log line starting
		// "Download of" was written.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ResPOS.apk").exists());
		for (ShadowLog.LogItem clItem : ShadowLog.getLogs())
			assertFalse(clItem.msg, clItem.msg.startsWith("Download of"));
		assertNull(shadowOf(clLogin).peekNextStartedActivity());
	}

	@Test
	public void leavingHomeEndsSessionWithoutLoginScreen() throws Exception {
		saveSettings();
		CLLoginActivity clLogin = start(CLLoginActivity.class, new Intent());
		typePin(clLogin, "1111");
		// Builds home from the intent the login started, so the controller can drive its full
		// lifecycle.
		ActivityController<CLHomeScreen> clHome = Robolectric.buildActivity(CLHomeScreen.class, nextIntent(clLogin)).setup();
		assertEquals(2, sessionCall("GetNewMessageCount"));
		// Destroying home ends the server session although no logout was chosen; the wait allows
		// the session to end off the main thread.
		clHome.pause().stop().destroy();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return sessionCall("GetNewMessageCount") <= 0;
			}
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(clHome.get()).peekNextStartedActivity());
	}

	@Test
	public void notifyServicePostsNewMessageCountThatOpensMessages() throws Exception {
		login("1111");
		Intent clStarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Builds the service from the intent the login started and runs one start command.
		ServiceController<CLNotifyService> clService = Robolectric.buildService(CLNotifyService.class, clStarted).create().startCommand(0, 1);
		final NotificationManager clManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(clManager).getNotification(999) != null;
			}
		});
		// Destroyed once notification 999 exists, so nothing more is posted while the asserts run.
		clService.destroy();
		assertEquals(2, CLAppContext.getInstance().getStatistics().getMessages());
		Notification clNotification = shadowOf(clManager).getNotification(999);
		// The notification's number equals the message count, and its tap intent opens
		// CLListMessgaes.
		assertEquals(2, clNotification.number);
		Intent clTap = shadowOf(clNotification.contentIntent).getSavedIntent();
		assertEquals(CLListMessgaes.class.getName(), clTap.getComponent().getClassName());
	}

	@Test
	public void uncaughtExceptionIsShownByLogViewer() throws Exception {
		// Kept so the finally block can restore the handler for later tests.
		Thread.UncaughtExceptionHandler clBefore = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] clPassedOn = new Throwable[1];
		// The handler that the app finds at its start, which would end the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// The assert below shows that the app's handler passed the throwable on to this one.
			public void uncaughtException(Thread t, Throwable e) {
				clPassedOn[0] = e;
			}
		});
		try {
			// onCreate runs only after the recording handler is set, so that handler is the one
			// the app finds.
			RuntimeEnvironment.getApplication().onCreate();
			Thread clThread = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("table plan lost");
				}
			}, "worker-7");
			clThread.start();
			// Waits up to ten seconds for the thread to end and its exception to be handled.
			clThread.join(10000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(clBefore);
		}
		assertTrue(clPassedOn[0] instanceof IllegalStateException);
		CLLogViewer clViewer = start(CLLogViewer.class, new Intent(RuntimeEnvironment.getApplication(), CLLogViewer.class));
		// Reads the text view that is the first child of the ScrollView at the viewer's content
		// root.
		String sLog = ((TextView) ((ScrollView) ((ViewGroup) clViewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
		assertTrue(sLog, sLog.contains("Uncaught exception in thread \"worker-7\"") && sLog.contains("java.lang.IllegalStateException: table plan lost"));
	}

	static NavigationView findNav(View v) {
		// Same depth-first search as settingsIcon, returning the first NavigationView.
		if (v instanceof NavigationView)
			return (NavigationView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				NavigationView n = findNav(((ViewGroup) v).getChildAt(i));
				if (n != null)
					return n;
			}
		return null;
	}

	static Intent nextIntent(final android.app.Activity clFrom) throws Exception {
		// Peek leaves the intent queued and get removes it, so each call consumes exactly one
		// started activity.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(clFrom).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(clFrom).getNextStartedActivity();
	}

	/** Calls the stand-in with the app's session id, as the app's next call would, and returns iResult. */
	int sessionCall(String sMethod) throws Exception {
		// Sends the session id the app holds now, with a fixed JSON body; a session that has ended
		// yields 0 or less in the tests above.
		return call(sMethod, CLAppContext.getInstance().getUserInfo().getSessionId(), "{\"iCompanyId\":433,\"iCounterId\":1}").get("iResult").getAsInt();
	}

	/** The setup form's Submit on a device that the stand-in does not know: the warning that names the device id. */
	String submitUnregistered(String sAndroidId) throws Exception {
		restartServer(null);
		// The Android id is set before the form is filled, so Submit reads this value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, sAndroidId);
		CLLoginActivity clLogin = fillForm("127.0.0.1", 0);
		click(clLogin.getWindow().getDecorView(), "Submit");
		return message(alert());
	}

	@Test
	public void setupWithoutAndroidIdNamesTheImei() throws Exception {
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
		// With an empty Android id, the warning names the telephony device id instead.
		assertEquals("This device is not registered with POS System ( Device Id: 490154203237518 )", submitUnregistered(""));
	}

	@Test
	public void setupNamesAnAndroidIdOfDigitsAroundOneLetter() throws Exception {
		// An id of digits around one letter is shown as it stands.
		assertTrue(submitUnregistered("35817496021b5834").endsWith("( Device Id: 35817496021b5834 )"));
	}
}
