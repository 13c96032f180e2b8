/*
 * Walks the dine-in floor plan against the base class's server. Helpers log in from the home
 * screen and take the Intent it builds, place orders through the server's API as test data, and
 * poll until a table's tile appears or its tag changes. A tile's tag is an Object[]: index 0 is
 * the table id, 1 its name, 2 its capacity and 3 the colour string compared with the constants,
 * followed by a status byte, the pax and a count that is 1 once an order exists. The tests then
 * check paging by floor and section, the pax dialog, the long-press info, the order lists and the
 * reloads on return.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.util.CLUIUtil;

import respos.stub.StandInServer;

/** D1-D9: the dine-in floor plan, its tables' live status from the stand-in, and the screens it opens. */
@SuppressWarnings("deprecation")
public class CLDineInTablesTest extends CLJobTest {
	/**
	 * These are the tile colours as stored at index 3 of a tile's tag; waitColour and the
	 * assertions compare against these strings.
	 */
	static final String FREE = "#21C256", OCCUPIED = "#D34927", BILLED = "#E6CC3E", SETTLED = "#FFA400";

	/** Logs John in and opens the Dine In tile: the Intent that the home screen builds. */
	Intent dineInIntent() throws Exception {
		return dineInIntent(login("1111"));
	}

	static Intent dineInIntent(CLHomeScreen clHome) throws Exception {
		((View) withText(clHome.getWindow().getDecorView(), "Dine In").getParent()).performClick();
		// The home screen starts the tables screen only after its data arrives, so the start is
		// polled for. getNextStartedActivity then takes the Intent off the queue.
		waitUntil(() -> shadowOf(clHome).peekNextStartedActivity() != null);
		return shadowOf(clHome).getNextStartedActivity();
	}

	CLDineInTables open() throws Exception {
		return start(CLDineInTables.class, dineInIntent());
	}

	/** The table's tile, once a page of the screen shows it. */
	static View tile(final Activity clActivity, final String sTable) throws Exception {
		// Pages fill only after their request returns, so the text is polled for. Its parent is
		// the tile that holds the tag and takes the clicks.
		waitUntil(() -> withText(clActivity.getWindow().getDecorView(), sTable) != null);
		return (View) withText(clActivity.getWindow().getDecorView(), sTable).getParent();
	}

	static Object[] tag(Activity clActivity, String sTable) throws Exception {
		return (Object[]) tile(clActivity, sTable).getTag();
	}

	static void waitColour(final Activity clActivity, final String sTable, final String sColour) throws Exception {
		// The tag is re-read on each poll, since a reload can replace the tile with a new view.
		waitUntil(() -> sColour.equals(tag(clActivity, sTable)[3]));
	}

	/** Waits until the screen's request has its reply, as a user waits for the screen to fill. */
	static void waitIdle() throws Exception {
		waitUntil(() -> !CLConnectionThread.getInstance().isStarted());
	}

	String post(String sMethod, String sSession, String sBody) throws Exception {
		String sReply = call(sMethod, sSession, sBody).toString();
		// The whole reply serves as the failure message, so a rejected call shows what the server
		// said.
		assertTrue(sReply, sReply.contains("\"iResult\":1"));
		return sReply;
	}

	/** Test data: John's order of one item for guest 1 of a table, saved and sent (and billed) as the order screen does. */
	void order(String sMethod, int iTableId, int iPax) throws Exception {
		String sLogin = post("DoLogin", null, "{\"iCompanyId\":433,\"sAuthenticationCode\":\"1111\",\"sDeviceId\":\"" + DEVICE_ID + "\"}");
		// The regex uses (?s) so that . crosses line breaks. Because the leading .* is greedy, it
		// replaces the whole login reply with the last sValue string, which is then sent as the
		// session. The body orders one unit of item 101 at 4.5 for guest 1 with the given pax.
		post(sMethod, sLogin.replaceAll("(?s).*\"sValue\":\"([^\"]+)\".*", "$1"), "{\"arrData\":[{\"Header\":{\"sVoucherNo\":\"\",\"iTableId\":" + iTableId
				+ ",\"iGuestId\":1,\"iPax\":" + iPax + ",\"iOutletId\":1,\"iCounterId\":1,\"iOrderType\":0},\"arrBody\":[{\"lTransactionId\":0,"
				+ "\"iItemId\":101,\"dQty\":1,\"dRate\":4.5,\"nStatus\":1,\"arrExtras\":[{\"dDiscount\":0}]}]}]}");
	}

	@Test
	public void floorSpinnerShowsEachFloorsSectionsOnceWithTheirTables() throws Exception {
		final CLDineInTables clTables = open();
		View clRoot = clTables.getWindow().getDecorView();
		// T1 shows once the first section of the first floor has loaded.
		tile(clTables, "T1");
		((View) withText(clRoot, "Garden").getParent()).performClick();
		tile(clTables, "G1");
		((Spinner) withText(clRoot, "Ground Floor").getParent()).setSelection(1);
		// The spinner is found by the floor name it currently shows. Moving it to index 1 shows
		// the first floor, whose single section holds L2.
		tile(clTables, "L2");
		ViewPager clPager = find(clRoot, ViewPager.class);
		// Changing the floor rebuilds the pager with that floor's sections alone, so the Garden
		// tab is gone.
		assertEquals(1, clPager.getAdapter().getCount());
		assertEquals("Lounge", clPager.getAdapter().getPageTitle(0));
		assertNotNull(withText(clRoot, "Lounge"));
		assertNull(withText(clRoot, "Garden"));
		((Spinner) withText(clRoot, "First Floor").getParent()).setSelection(0);
		// Back on index 0, the pager again has two sections and opens at the first one, not at
		// Garden where it was left.
		tile(clTables, "T4");
		assertEquals(2, clPager.getAdapter().getCount());
		assertEquals(0, clPager.getCurrentItem());
		assertNull(withText(clRoot, "Lounge"));
	}

	@Test
	public void swipeAndRefreshShowTheSectionsLiveStatusAtPlace() throws Exception {
		// Three orders are made before the screen opens: T1 is saved with 3 pax, T2 is saved and
		// billed with 2, and G2 is saved with 5.
		order("SaveAndOrderVouchers", 11, 3);
		order("OrderAndBillVouchers", 12, 2);
		order("SaveAndOrderVouchers", 22, 5);
		CLDineInTables clTables = open();
		// T1 is id 11 with capacity 4, occupied, status byte 2, 3 pax and a count of 1. T3 has no
		// order, so it shows status 1 and zeros.
		assertArrayEquals(new Object[] { 11, "T1", 4, OCCUPIED, (byte) 2, 3, 1 }, tag(clTables, "T1"));
		assertArrayEquals(new Object[] { 12, "T2", 4, BILLED, (byte) 3, 2, 1 }, tag(clTables, "T2"));
		assertArrayEquals(new Object[] { 13, "T3", 2, FREE, (byte) 1, 0, 0 }, tag(clTables, "T3"));
		View clT2 = tile(clTables, "T2");
		// T2's image and its place come from the table data; the place is given in dp and
		// converted to pixels.
		assertEquals(R.drawable.t4_new, shadowOf(((ImageView) ((ViewGroup) clT2).getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(CLUIUtil.convertDiptoPx(clTables, 130), ((AbsoluteLayout.LayoutParams) clT2.getLayoutParams()).x);
		assertEquals(CLUIUtil.convertDiptoPx(clTables, 10), ((AbsoluteLayout.LayoutParams) clT2.getLayoutParams()).y);
		// Swiping to page 1 loads the Garden section, where table 22 is G2.
		find(clTables.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		assertArrayEquals(new Object[] { 22, "G2", 8, OCCUPIED, (byte) 2, 5, 1 }, tag(clTables, "G2"));
		((View) withText(clTables.getWindow().getDecorView(), "Main Hall").getParent()).performClick();
		// T3 is ordered after the screen has loaded, so it changes only when the section reloads.
		order("SaveAndOrderVouchers", 13, 2);
		((ViewGroup) withText(clTables.getWindow().getDecorView(), "Recalls").getParent()).getChildAt(2).performClick();
		// The click just before hits the view at index 2 of the row that holds Recalls, and it
		// reloads the section. T3 turns occupied while T1 keeps its colour.
		waitColour(clTables, "T3", OCCUPIED);
		assertEquals(OCCUPIED, tag(clTables, "T1")[3]);
	}

	@Test
	public void tapOnFreeTableAsksPaxAndOnOccupiedOpensItsOrder() throws Exception {
		order("SaveAndOrderVouchers", 11, 3);
		CLDineInTables clTables = open();
		tile(clTables, "T4").performClick();
		// T4 is free, so a tap asks for the pax. The dialog title carries the capacity 6, and no
		// button goes past it.
		Dialog clDialog = dialog();
		assertNotNull(withText(dialogView(clDialog), "Pax - #6"));
		assertNull(withText(dialogView(clDialog), "7"));
		click(dialogView(clDialog), "5");
		// Picking 5 closes the dialog and starts the order screen for a result, with request code
		// 1.
		assertFalse(clDialog.isShowing());
		Intent clIntent = started(clTables, CLOrderActivity.class);
		assertEquals(1, shadowOf(clTables).getNextStartedActivityForResult().requestCode);
		assertEquals(14, clIntent.getIntExtra("tableid", 0));
		assertEquals("T4", clIntent.getStringExtra("tableName"));
		assertEquals(6, clIntent.getIntExtra("capacity", 0));
		assertEquals(5, clIntent.getIntExtra("selectedPax", 0));
		assertEquals(1, clIntent.getIntExtra("sectionId", 0));
		assertEquals(0, clIntent.getIntExtra("priceIndex", -1));
		assertEquals(1, clIntent.getIntExtra("floorId", 0));
		// T1 is occupied, so the tap goes straight to its order with no pax dialog and no
		// selectedPax extra.
		tile(clTables, "T1").performClick();
		clIntent = started(clTables, CLOrderActivity.class);
		assertEquals(11, clIntent.getIntExtra("tableid", 0));
		assertFalse(clIntent.hasExtra("selectedPax"));
	}

	@Test
	public void tableOfMoreThanEightSeatsOffersTheNumberPickerAndItsFloorOpensNextTime() throws Exception {
		CLHomeScreen clHome = login("1111");
		CLDineInTables clTables = start(CLDineInTables.class, dineInIntent(clHome));
		((Spinner) withText(clTables.getWindow().getDecorView(), "Ground Floor").getParent()).setSelection(1);
		// L2 has more than eight seats, so after 8 the dialog offers + for larger counts; 10 is
		// then picked.
		tile(clTables, "L2").performClick();
		View clDialog = dialogView(dialog());
		assertNotNull(withText(clDialog, "8"));
		click(clDialog, "+");
		click(clDialog, "10");
		Intent clIntent = started(clTables, CLOrderActivity.class);
		assertEquals(32, clIntent.getIntExtra("tableid", 0));
		assertEquals(10, clIntent.getIntExtra("selectedPax", 0));
		assertEquals(3, clIntent.getIntExtra("sectionId", 0));
		// sectionId, priceIndex and floorId follow the Lounge on the first floor (3, 1 and 2),
		// unlike T4's 1, 0 and 1.
		assertEquals(1, clIntent.getIntExtra("priceIndex", 0));
		assertEquals(2, clIntent.getIntExtra("floorId", 0));
		// A new tables screen opened from the same home screen starts on the floor last used and
		// shows L1. Selecting index 0 again gives the ground floor's two pages.
		clTables = start(CLDineInTables.class, dineInIntent(clHome));
		tile(clTables, "L1");
		((Spinner) withText(clTables.getWindow().getDecorView(), "First Floor").getParent()).setSelection(0);
		tile(clTables, "T1");
		assertEquals(2, find(clTables.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
	}

	/** A voucher that the POS has settled (data only: the app settles nothing) holds its table in settlement. */
	@Test
	public void tableInSettlementSaysSoAndOpensNothing() throws Exception {
		File fData = File.createTempFile("respos", ".json");
		fData.deleteOnExit();
		// Copies the base data file with one voucher placed in its empty voucher list: iStatus 2
		// on table 13, which is T3. The server is then restarted on the copy.
		Files.write(fData.toPath(), new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)
				.replace("\"arrVoucher\": []", "\"arrVoucher\": [{\"Header\": {\"iHeaderId\": 1, \"sVoucherNo\": \"999\", \"iStatus\": 2, \"iTableId\": 13, "
						+ "\"iGuestId\": 1, \"iPax\": 2, \"iOutletId\": 1}, \"arrBody\": []}]").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = StandInServer.start(fData, 0);
		CLDineInTables clTables = open();
		// T3 takes the settled colour; a tap only shows the waiting message and starts nothing.
		assertEquals(SETTLED, tag(clTables, "T3")[3]);
		tile(clTables, "T3").performClick();
		assertNotNull(withText(dialogView(dialog()), "Table is under settlement mode, wait till it gets free."));
		assertNull(shadowOf(clTables).getNextStartedActivity());
	}

	@Test
	public void longPressShowsTableInfoAndListsThatTablesOrdersOnly() throws Exception {
		order("SaveAndOrderVouchers", 11, 3);
		order("SaveAndOrderVouchers", 13, 1);
		CLDineInTables clTables = open();
		tile(clTables, "T1").performLongClick();
		View clDialog = dialogView(dialog());
		// The #Pax row holds capacity 4, pax 3 and a count of 1, matching T1's tag.
		ViewGroup clPax = (ViewGroup) withText(clDialog, "#Pax ").getParent();
		assertEquals("4", ((TextView) clPax.getChildAt(1)).getText());
		assertEquals("3", ((TextView) clPax.getChildAt(2)).getText());
		assertEquals("1", ((TextView) clPax.getChildAt(3)).getText());
		assertNotNull(withText(clDialog, "T1"));
		click(clDialog, "Open Orders");
		Intent clIntent = started(clTables, CLOrderList.class);
		// Open Orders in the info dialog asks for a result with request code 2. The list it opens
		// shows 1001 but not 1002, the other table's voucher.
		assertEquals(2, shadowOf(clTables).getNextStartedActivityForResult().requestCode);
		final CLOrderList clList = start(CLOrderList.class, clIntent);
		tile(clList, "1001");
		assertNull(withText(clList.getWindow().getDecorView(), "1002"));
		tile(clTables, "T1").performLongClick();
		click(dialogView(dialog()), "Voids");
		// Voids in the same dialog passes T1's id 11.
		assertEquals(11, started(clTables, CLVoidList.class).getIntExtra("tableid", 0));
	}

	@Test
	public void actionBarAndOverflowListOrdersOfAllTables() throws Exception {
		order("SaveAndOrderVouchers", 11, 3);
		order("SaveAndOrderVouchers", 13, 1);
		CLDineInTables clTables = open();
		tile(clTables, "T1");
		click(clTables.getWindow().getDecorView(), "Recalls");
		// From the action bar and overflow menu the lists take no table. Recalls asks for status 1
		// and Billed Orders for status 3, while Open Orders lists both tables' vouchers.
		assertEquals(1, started(clTables, CLOrderList.class).getBundleExtra("orderbundle").getInt("iStatus"));
		menu(clTables, "Billed Orders");
		assertEquals(3, started(clTables, CLOrderList.class).getBundleExtra("orderbundle").getInt("iStatus"));
		menu(clTables, "Voids");
		assertFalse(started(clTables, CLVoidList.class).hasExtra("tableid"));
		menu(clTables, "Open Orders");
		Intent clIntent = started(clTables, CLOrderList.class);
		assertFalse(clIntent.getBundleExtra("orderbundle").containsKey("tableid"));
		CLOrderList clList = start(CLOrderList.class, clIntent);
		tile(clList, "1001");
		tile(clList, "1002");
	}

	@Test
	public void statusSummaryCountsTheTablesByStatus() throws Exception {
		order("SaveAndOrderVouchers", 11, 3);
		order("OrderAndBillVouchers", 12, 2);
		final CLDineInTables clTables = open();
		final View clT1 = tile(clTables, "T1");
		menu(clTables, "Status Summary");
		// The Main Hall has four tables: T3 and T4 are free, T1 occupied and T2 billed, with none
		// reserved or settled.
		assertSummary(dialog(), "2", "1", "1", "0", "0");
		((ViewGroup) withText(clTables.getWindow().getDecorView(), "Recalls").getParent()).getChildAt(2).performClick();
		// A new T1 tile marks the reload. The counts must match the earlier ones rather than add
		// to them.
		waitUntil(() -> tile(clTables, "T1") != clT1);
		menu(clTables, "Status Summary");
		assertSummary(dialog(), "2", "1", "1", "0", "0");
	}

	static void assertSummary(Dialog clDialog, String... sCounts) {
		View clView = dialogView(clDialog);
		assertNotNull(withText(clView, "Status Summary (Main Hall)"));
		String[] sStatus = { "Free", "Occupied", "Billed", "Reserved", "Settled" };
		for (int i = 0; i < sStatus.length; i++)
			assertEquals(sStatus[i], sCounts[i], ((TextView) ((ViewGroup) withText(clView, sStatus[i]).getParent()).getChildAt(1)).getText());
		// The dialog is dismissed so it is not left showing when the next dialog opens.
		clDialog.dismiss();
	}

	@Test
	public void backAndUpLeave() throws Exception {
		Intent clIntent = dineInIntent();
		CLDineInTables clTables = start(CLDineInTables.class, clIntent);
		// Both the back key and the up button must close the screen.
		clTables.onBackPressed();
		assertTrue(clTables.isFinishing());
		clTables = start(CLDineInTables.class, clIntent);
		shadowOf(clTables).clickMenuItem(android.R.id.home);
		assertTrue(clTables.isFinishing());
	}

	@Test
	public void returnFromOrderOrListReloadsTheSection() throws Exception {
		// A controller is kept so the screen can be paused and resumed around receiveResult, which
		// is the order in which a result is delivered.
		ActivityController<CLDineInTables> clController = Robolectric.buildActivity(CLDineInTables.class, dineInIntent()).setup();
		CLDineInTables clTables = clController.get();
		tile(clTables, "T4").performClick();
		click(dialogView(dialog()), "2");
		Intent clIntent = started(clTables, CLOrderActivity.class);
		CLOrderActivity clOrder = start(CLOrderActivity.class, clIntent);
		waitIdle();
		// T4's order is placed through the server while the order screen is open, so only a reload
		// can show it.
		order("SaveAndOrderVouchers", 14, 2);
		// Back is pressed up to three times, idling the looper in between, until the order screen
		// finishes.
		for (int i = 0; i < 3 && !clOrder.isFinishing(); i++) {
			clOrder.onBackPressed(); // the first closes the item panel in portrait
			shadowOf(Looper.getMainLooper()).idle();
		}
		clController.pause();
		shadowOf(clTables).receiveResult(clIntent, shadowOf(clOrder).getResultCode(), shadowOf(clOrder).getResultIntent());
		clController.resume();
		// After the result arrives the section reloads, and T4 turns occupied.
		waitColour(clTables, "T4", OCCUPIED);
		tile(clTables, "T4").performLongClick();
		click(dialogView(dialog()), "Billed Orders");
		clIntent = started(clTables, CLOrderList.class);
		CLOrderList clList = start(CLOrderList.class, clIntent);
		waitIdle();
		// Table 13 is billed while the list is open. Returning from the list must also reload the
		// section, turning T3 billed.
		order("OrderAndBillVouchers", 13, 1);
		clList.onBackPressed();
		clController.pause();
		shadowOf(clTables).receiveResult(clIntent, shadowOf(clList).getResultCode(), shadowOf(clList).getResultIntent());
		clController.resume();
		waitColour(clTables, "T3", BILLED);
	}

	@Test
	public void tablesOfASectionLeftWhileLoadingStayOnItsPage() throws Exception {
		CLDineInTables clTables = open();
		tile(clTables, "T1");
		waitIdle();
		((ViewGroup) withText(clTables.getWindow().getDecorView(), "Recalls").getParent()).getChildAt(2).performClick();
		find(clTables.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1); // its own request dropped, as the Main Hall's runs
		waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		// Page 1's container must not hold T1. The Main Hall reply lands on page 0 even though
		// page 1 was current when it arrived.
		assertNull(withText(clTables.findViewById(clTables.clTabIds[1]), "T1"));
		assertNotNull(withText(clTables.findViewById(clTables.clTabIds[0]), "T1"));
	}

	@Test
	public void pullToRefreshReloadsTheSection() throws Exception {
		CLDineInTables clTables = open();
		tile(clTables, "T3");
		waitIdle();
		order("SaveAndOrderVouchers", 13, 2);
		// onRefresh is called directly, as a pull would call it; it reloads the section so that T3
		// turns occupied.
		clTables.onRefresh();
		waitColour(clTables, "T3", OCCUPIED);
	}
}
