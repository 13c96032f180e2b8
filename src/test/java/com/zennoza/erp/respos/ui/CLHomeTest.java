/*
 * Checks the home screen reached through the base class's login. It covers which tiles show under
 * the user's order restrictions, which screen and extras each tile starts, the drawer, the landing
 * straight into dine-in and the warnings shown when loading tables fails. tile and optionsMenu act
 * as a user would, and settled steps the main looper so the drawer's slide can finish before its
 * state is read.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.View;

import com.zennoza.erp.appcontext.CLAppContext;

/** H1–H7, H9 (H6 through CLMessagesTest): the home screen after login, its tiles by the order restrictions, the drawer and the landing. */
public class CLHomeTest extends CLJobTest {

	/** A tap on a tile's text, which the tile around it takes. */
	static void tile(Activity clActivity, String sText) {
		View clText = withText(clActivity.getWindow().getDecorView(), sText);
		assertNotNull(sText, clText);
		((View) clText.getParent()).performClick();
	}

	/** Picks the item of the screen's options menu that shows the text, as a tap on it does. */
	static void optionsMenu(Activity clActivity, String sTitle) {
		MenuBuilder clMenu = new MenuBuilder(clActivity);
		// The activity fills a fresh MenuBuilder itself, so the menu holds what the screen would
		// show.
		clActivity.onCreateOptionsMenu(clMenu);
		for (int n = 0; n < clMenu.size(); n++)
			if (sTitle.equals(clMenu.getItem(n).getTitle().toString())) {
				// performItemAction returns false when nothing takes the item. In that case
				// onOptionsItemSelected is called, as the framework would.
				if (!clMenu.performItemAction(clMenu.getItem(n), 0))
					clActivity.onOptionsItemSelected(clMenu.getItem(n));
				return;
			}
		throw new AssertionError("no menu item " + sTitle);
	}

	@Test
	public void homeShowsOutletAndTilesOfTheRestrictions() throws Exception {
		CLHomeScreen clHome = login("1111");
		// The action bar title shows the outlet name, Main.
		assertEquals("Main", clHome.getSupportActionBar().getTitle());
		View clRoot = clHome.getWindow().getDecorView();
		for (String s : new String[] { "John Smith", "Dine In", "Take Away", "Drive Through", "Phone Ordering", "All Orders",
				"Messages", "Recalls", "Open Orders", "Billed Orders", "Voids" })
			assertNotNull(s, withText(clRoot, s));
		// 2 | 16 sets two bits, 18 in all. On a new home screen, Dine In and Drive Through vanish
		// while Take Away and Phone Ordering stay.
		CLAppContext.getInstance().getUserInfo().getPosSecurity().setOrderRestrictions(2 | 16);
		clRoot = start(CLHomeScreen.class, new Intent()).getWindow().getDecorView();
		assertNull(withText(clRoot, "Dine In"));
		assertNull(withText(clRoot, "Drive Through"));
		assertNotNull(withText(clRoot, "Take Away"));
		assertNotNull(withText(clRoot, "Phone Ordering"));
	}

	@Test
	public void dineInTileStartsTablesOfLastAccessedFloor() throws Exception {
		CLHomeScreen clHome = login("1111");
		// With floor 2 last accessed, the bundle holds both floors but only that floor's one
		// section and two tables.
		CLAppContext.getInstance().setLastAccessedFloor(2);
		tile(clHome, "Dine In");
		Bundle clBundle = started(clHome, CLDineInTables.class).getBundleExtra("dineInbundle");
		assertEquals(2, clBundle.getParcelableArray("floors").length);
		assertEquals(1, clBundle.getParcelableArray("sections").length);
		assertEquals(2, clBundle.getParcelableArray("tables").length);
	}

	@Test
	public void dineInFailureShowsWarning() throws Exception {
		CLHomeScreen clHome = login("1111");
		// A session id the server rejects makes the tables request fail. A Warning then says the
		// session expired, and nothing starts.
		CLAppContext.getInstance().getUserInfo().setSessionId("ended");
		tile(clHome, "Dine In");
		waitUntil(() -> withText(dialogView(dialog()), "Warning") != null);
		assertNotNull(withText(dialogView(dialog()), "Session expired, please log in again"));
		assertNull(shadowOf(clHome).getNextStartedActivity());
	}

	@Test
	public void counterTilesStartOrderScreenWithTheirType() throws Exception {
		CLHomeScreen clHome = login("1111");
		String[] arrTiles = { "Take Away", "Drive Through", "Phone Ordering" };
		byte[] arrTypes = { 1, 5, 3 };
		for (int n = 0; n < 3; n++) {
			tile(clHome, arrTiles[n]);
			Intent clIntent = started(clHome, CLOrderActivity.class);
			// Every counter tile uses table 900 and differs only in order type: Take Away 1, Drive
			// Through 5 and Phone Ordering 3. The tile's name is also stored as the take-away
			// table.
			assertEquals(arrTypes[n], clIntent.getByteExtra("ordertype", (byte) 0));
			assertEquals(900, clIntent.getIntExtra("tableid", 0));
			assertEquals(arrTiles[n], CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
		}
	}

	@Test
	public void orderTilesStartListsByStatus() throws Exception {
		CLHomeScreen clHome = login("1111");
		String[] arrTiles = { "All Orders", "Recalls", "Open Orders", "Billed Orders" };
		for (int n = 0; n < 4; n++) {
			tile(clHome, arrTiles[n]);
			// The four order tiles map in order to iStatus 0, 1, 2 and 3; the default of -1
			// catches a missing key.
			assertEquals(n, started(clHome, CLOrderList.class).getBundleExtra("orderbundle").getInt("iStatus", -1));
		}
		tile(clHome, "Voids");
		assertFalse(started(clHome, CLVoidList.class).hasExtra("tableid"));
	}

	@Test
	public void homeIconTogglesDrawerWithSettings() throws Exception {
		CLHomeScreen clHome = login("1111");
		// The drawer is the parent of the content layout.
		DrawerLayout clDrawer = (DrawerLayout) clHome.findViewById(CLHomeScreen.CONTENT_LAYOUT).getParent();
		shadowOf(clHome).clickMenuItem(android.R.id.home);
		assertTrue(settled(clDrawer));
		tile(clHome, "Settings");
		started(clHome, CLDefaultSettings.class);
		shadowOf(clHome).clickMenuItem(android.R.id.home);
		assertFalse(settled(clDrawer));
	}

	/** Runs the drawer's slide, which a device runs as it draws, and tells whether the drawer is then open. */
	static boolean settled(DrawerLayout clDrawer) {
		// Fifty steps of 20 ms give one second of main-looper time, and computeScroll runs at each
		// step to advance the slide.
		for (int n = 0; n < 50; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			clDrawer.computeScroll();
		}
		return clDrawer.isDrawerOpen(Gravity.START);
	}

	@Test
	public void dineInLandingOpensTablesOnce() throws Exception {
		CLHomeScreen clHome = login("2222");
		// Logging in with this code lands on the tables at once, with the ground floor's two
		// sections and four tables.
		Bundle clBundle = started(clHome, CLDineInTables.class).getBundleExtra("dineInbundle");
		assertEquals(2, clBundle.getParcelableArray("floors").length);
		assertEquals(2, clBundle.getParcelableArray("sections").length);
		assertEquals(4, clBundle.getParcelableArray("tables").length);
		// A second onStart must not start the tables screen again.
		clHome.onStart();
		assertNull(shadowOf(clHome).getNextStartedActivity());
	}

	@Test
	public void dineInOnAServerNameNotFoundSaysSo() throws Exception {
		CLHomeScreen clHome = login("1111");
		// .invalid is a reserved domain that never resolves, so the lookup fails and no screen
		// starts.
		CLAppContext.getInstance()._sServer = "respos-server.invalid";
		tile(clHome, "Dine In");
		waitUntil(() -> withText(dialogView(dialog()), "Warning") != null);
		assertNull(shadowOf(clHome).getNextStartedActivity());
	}
}
