/*
 * Drives the waiter's default-settings screen under Robolectric, reached from the home screen's
 * Settings tile after a PIN login. The helpers find a preference row by key or title in the
 * screen's list adapter, read its summary, tap it, or pick from the list dialog it opens. Each
 * test chains these helpers and checks summaries, dialogs and the saved waiter defaults. The lists
 * load from the server, so every step after a tap waits instead of asserting at once.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.CLStatusThread;

/** P1–P5: the waiter's default settings, from the home drawer; the next login lands on the saved screen. */
public class CLSettingsTest extends CLJobTest {
	/**
	 * Keys of the four default pickers, which position() matches against getKey().
	 */
	static final String OUTLET = "1", FLOOR = "2", SECTION = "3", LANDING = "4";

	/** The settings screen from the home drawer, with the stored defaults shown. */
	CLDefaultSettings open(String sPin) throws Exception {
		CLHomeScreen clHome = login(sPin);
		CLHomeTest.tile(clHome, "Settings");
		final CLDefaultSettings clSettings = next(clHome, CLDefaultSettings.class);
		// The outlet summary turning non-null is taken as the sign that the stored defaults have
		// loaded.
		waitUntil(() -> summary(clSettings, OUTLET) != null);
		return clSettings;
	}

	/** The position in the screen's list of the preference with that key or title. */
	static int position(CLDefaultSettings clSettings, String sKeyOrTitle) {
		ListAdapter clAdapter = clSettings.getListView().getAdapter();
		for (int n = 0; n < clAdapter.getCount(); n++) {
			Preference clPref = (Preference) clAdapter.getItem(n);
			// The key is checked before the title. String.valueOf turns a null title into "null"
			// instead of throwing, so rows without a title are skipped.
			if (sKeyOrTitle.equals(clPref.getKey()) || sKeyOrTitle.equals(String.valueOf(clPref.getTitle())))
				return n;
		}
		// Fails the test when no row matches, so -1 never reaches performItemClick.
		throw new AssertionError("no preference " + sKeyOrTitle);
	}

	static String summary(CLDefaultSettings clSettings, String sKeyOrTitle) {
		// Gives null when the preference has no summary yet, which open() and the offline test
		// rely on.
		CharSequence s = ((Preference) clSettings.getListView().getAdapter().getItem(position(clSettings, sKeyOrTitle))).getSummary();
		return s == null ? null : s.toString();
	}

	static void tap(CLDefaultSettings clSettings, String sKeyOrTitle) {
		// Clicks by adapter position alone, with a null view and id 0.
		clSettings.getListView().performItemClick(null, position(clSettings, sKeyOrTitle), 0);
	}

	/** Taps the preference, waits for its list dialog, checks the entries and picks one. */
	static void choose(CLDefaultSettings clSettings, String sKey, String[] arrEntries, String sPick) throws Exception {
		tap(clSettings, sKey);
		// Waits until the adapter holds exactly as many rows as expected, because the entries
		// arrive after the tap and an earlier check would see a partial list.
		waitUntil(() -> dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getListView() != null
				&& ((AlertDialog) dialog()).getListView().getAdapter().getCount() == arrEntries.length);
		ListView clList = ((AlertDialog) dialog()).getListView();
		String[] arrShown = new String[clList.getAdapter().getCount()];
		for (int n = 0; n < arrShown.length; n++)
			arrShown[n] = clList.getAdapter().getItem(n).toString();
		// The comparison is ordered, so reordered entries fail as well as missing ones.
		assertArrayEquals(arrEntries, arrShown);
		// The index in the expected array equals the row index once the assert above has passed.
		clList.performItemClick(null, java.util.Arrays.asList(arrEntries).indexOf(sPick), 0);
		// Waits for the dialog to close so the next summary read sees the new value.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showsStoredDefaultsAndAbout() throws Exception {
		CLDefaultSettings clSettings = open("1111");
		assertEquals("Main", summary(clSettings, OUTLET));
		assertEquals("Ground Floor", summary(clSettings, FLOOR));
		assertEquals("Main Hall", summary(clSettings, SECTION));
		assertEquals("Home", summary(clSettings, LANDING));
		assertEquals("1.0", summary(clSettings, "Build Version"));
		assertEquals("1", summary(clSettings, "Build No."));
		tap(clSettings, "Show Logger");
		CLLogViewer clLog = next(clSettings, CLLogViewer.class);
		assertTrue(withText(clLog.getWindow().getDecorView(), "The log is empty.") != null);
	}

	@Test
	public void listsComeFromStandInAndParentChangeResetsChildren() throws Exception {
		CLDefaultSettings clSettings = open("1111");
		choose(clSettings, FLOOR, new String[] { "Default", "Ground Floor", "First Floor" }, "First Floor");
		assertEquals("First Floor", summary(clSettings, FLOOR));
		// A new floor resets the section to Default; below, a new outlet resets both floor and
		// section.
		assertEquals("Default", summary(clSettings, SECTION));
		choose(clSettings, SECTION, new String[] { "Default", "Lounge" }, "Lounge");
		assertEquals("Lounge", summary(clSettings, SECTION));
		choose(clSettings, OUTLET, new String[] { "Main", "Terrace" }, "Terrace");
		assertEquals("Terrace", summary(clSettings, OUTLET));
		assertEquals("Default", summary(clSettings, FLOOR));
		assertEquals("Default", summary(clSettings, SECTION));
		choose(clSettings, FLOOR, new String[] { "Default", "Roof" }, "Roof");
		// With floor Roof, tapping section shows a progress dialog and then no list dialog.
		tap(clSettings, SECTION);
		waitUntil(() -> !CLStatusThread.progressDialog.isShowing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void landingListFollowsRestrictions() throws Exception {
		CLDefaultSettings clSettings = open("1111");
		choose(clSettings, LANDING, new String[] { "Dine In", "Home", "Order", "Take Away" }, "Dine In");
		assertEquals("Dine In", summary(clSettings, LANDING));
		// Restriction 1 drops Take Away from the landing list and restriction 2 drops Dine In. The
		// screen is restarted each time so the list is rebuilt from the new value.
		CLAppContext.getInstance().getUserInfo().getPosSecurity().setOrderRestrictions(1);
		clSettings = start(CLDefaultSettings.class, new Intent());
		choose(clSettings, LANDING, new String[] { "Dine In", "Home", "Order" }, "Home");
		CLAppContext.getInstance().getUserInfo().getPosSecurity().setOrderRestrictions(2);
		clSettings = start(CLDefaultSettings.class, new Intent());
		choose(clSettings, LANDING, new String[] { "Home", "Order", "Take Away" }, "Home");
	}

	@Test
	public void doneSavesAndNextLoginLandsOnChosenScreen() throws Exception {
		CLDefaultSettings clSettings = open("9999");
		choose(clSettings, LANDING, new String[] { "Dine In", "Home", "Order", "Take Away" }, "Take Away");
		CLHomeTest.optionsMenu(clSettings, "Done");
		assertTrue(clSettings.isFinishing());
		waitUntil(() -> !CLStatusThread.progressDialog.isShowing());
		// Once the save's progress dialog closes, Take Away is stored as landing source 2.
		assertEquals(2, CLAppContext.getInstance().getWaiterDefs().getLandingSrc());
		final CLDefaultSettings clAgain = start(CLDefaultSettings.class, new Intent());
		waitUntil(() -> "Take Away".equals(summary(clAgain, LANDING)));
		CLHomeScreen clHome = login("9999");
		Intent clIntent = started(clHome, CLOrderActivity.class);
		// The next login starts the order screen with these extras instead of staying on home.
		assertEquals(1, clIntent.getByteExtra("ordertype", (byte) 0));
		assertEquals(900, clIntent.getIntExtra("tableid", 0));
		// A second onStart starts nothing, so the redirect does not repeat on a later start.
		clHome.onStart();
		assertNull(shadowOf(clHome).getNextStartedActivity());
	}

	@Test
	public void floorAndSectionWithoutLoadedSettingsOpenNothing() throws Exception {
		login("1111");
		// With the server stopped the defaults cannot load, so the not-found error shows, the
		// floor and section taps open nothing, and the floor summary stays null.
		server.stop();
		CLDefaultSettings clSettings = start(CLDefaultSettings.class, new Intent());
		waitUntil(() -> withText(dialogView(dialog()), "Requested Server not found") != null);
		tap(clSettings, FLOOR);
		tap(clSettings, SECTION);
		assertNull(summary(clSettings, FLOOR));
	}
}
