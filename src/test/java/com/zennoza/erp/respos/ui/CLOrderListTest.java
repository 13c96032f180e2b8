/*
 * Tests the order list screen against the test server: each test first stores orders through JSON
 * calls made as another device would, then logs in, opens the list and checks the rows, the count
 * in the action bar, search, paging, opening an order, transferring orders to another waiter, back
 * navigation, and attaching or adding members from the order screen. The helpers `call` and
 * `order` seed data and share one cached session, while `rows`, `count` and `waitForRows` read the
 * screen. Most checks poll with `waitUntil` and then call `idle()`, because the app's connection
 * thread drops a request made while it is still busy.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennoza.erp.comp.CLSearchBarView;

/** O1-O7: the order lists of the stand-in's vouchers, search, paging, opening an order, change of waiter, back; R13, R14 members. */
public class CLOrderListTest extends CLJobTest {
	/**
	 * Session returned by the first DoLogin of this test instance; JUnit makes a fresh instance
	 * per test, so each test logs in once.
	 */
	String m_sSession;

	/** A call to the stand-in as another device makes it (test data), logged in as the manager. */
	JsonObject call(String sMethod, String sBody) throws Exception {
		// Logs in lazily on the first non-login call; the DoLogin call itself skips this branch,
		// so the recursion stops after one level.
		if (m_sSession == null && !sMethod.equals("DoLogin"))
			m_sSession = call("DoLogin", "{\"iCompanyId\":433,\"sAuthenticationCode\":\"9999\",\"sDeviceId\":\"" + DEVICE_ID + "\"}").get("sValue").getAsString();
		return call(sMethod, m_sSession, sBody);
	}

	/** An order of a waiter at a table; nStatus 0 keeps it a recall, 1 sends it to the kitchen; returns its number. */
	String order(String sMethod, int iTableId, int iGuestId, int iWaiterId, int iCounterId, int nStatus) throws Exception {
		// One voucher with a single body line (item 101, quantity 2, rate 4.5) and an empty
		// voucher number, so the server assigns one.
		JsonObject r = call(sMethod, "{\"arrData\":[{\"Header\":{\"sVoucherNo\":\"\",\"iTableId\":" + iTableId + ",\"iGuestId\":" + iGuestId
				+ ",\"iCreatedByEmp\":" + iWaiterId + ",\"iCounterId\":" + iCounterId + ",\"iOutletId\":1,\"iPax\":2},\"arrBody\":[{\"lTransactionId\":0,"
				+ "\"iItemId\":101,\"dQty\":2,\"dRate\":4.5,\"nStatus\":" + nStatus + ",\"arrExtras\":[{\"dInput\":0}]}]}]}");
		// The whole response is the failure message, so a refused save shows the server's reply.
		assertEquals(r.toString(), 1, r.get("iResult").getAsInt());
		// The assigned number is read back from the first entry of arrData, which is the voucher
		// just sent.
		return r.getAsJsonArray("arrData").get(0).getAsJsonObject().get("sVoucherNo").getAsString();
	}

	/**
	 * The list reads its status from an "orderbundle" Bundle extra; the tests pass statuses 1 to
	 * 4, and 4 opens the voided orders.
	 */
	static Intent listIntent(int iStatus) {
		Intent clIntent = new Intent(RuntimeEnvironment.getApplication(), CLOrderList.class);
		android.os.Bundle clBundle = new android.os.Bundle();
		clBundle.putInt("iStatus", iStatus);
		clIntent.putExtra("orderbundle", clBundle);
		return clIntent;
	}

	/** The voucher numbers the list shows, in order. */
	static List<String> rows(CLOrderList clList) {
		ListView clListView = (ListView) clList.findViewById(android.R.id.list);
		List<String> lst = new ArrayList<>();
		// Walks the adapter rather than the ListView's children, so rows that are not laid out or
		// are scrolled off still count.
		for (int i = 0; i < clListView.getAdapter().getCount(); i++)
			lst.add(((com.zennoza.erp.respos.ui.dto.CLVoucherInfoDTO) clListView.getAdapter().getItem(i)).getVoucherNo());
		return lst;
	}

	/**
	 * Polls until the rows' toString matches exactly, such as "[A2, A1]", so order and absent rows
	 * are both checked.
	 */
	static void waitForRows(final CLOrderList clList, final String sRows) throws Exception {
		try {
			waitUntil(() -> rows(clList).toString().equals(sRows));
		} catch (AssertionError e) {
			assertEquals(sRows, rows(clList).toString());
		}
		// Waits for the connection thread, because the next request the test triggers would
		// otherwise be dropped.
		idle();
	}

	/** Waits until the app's connection thread is free again, as it drops a call made while busy. */
	static void idle() throws Exception {
		waitUntil(() -> !com.zennoza.erp.net.CLConnectionThread.getInstance().isStarted());
	}

	static String count(CLOrderList clList) {
		// The counter is the TextView with id 1 in the action bar's custom view; the tests compare
		// its text such as "3".
		return ((TextView) clList.getSupportActionBar().getCustomView().findViewById(1)).getText().toString();
	}

	/**
	 * Of three sent orders and one recall, the default list shows only s1; filter position 0 shows
	 * all three newest first, and position 2 shows s3 and s1, the two made with counter 1.
	 */
	@Test
	public void openOrdersListedByAllMineAndMyCounter() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 8, 2, 1);
		String s3 = order("SaveAndOrderVouchers", 13, 1, 9, 1, 1);
		// A recall, kept with line status 0; no filter in this test lists it.
		order("SaveVouchers", 14, 1, 7, 1, 0);
		CLHomeScreen clHome = login("1111");
		clHome.findViewById(CLHomeScreen.OPEN_ORDERS).performClick();
		CLOrderList clList = next(clHome, CLOrderList.class);
		waitForRows(clList, "[" + s1 + "]");
		assertEquals("1", count(clList));
		Spinner clFilter = (Spinner) clList.getSupportActionBar().getCustomView().findViewById(24);
		clFilter.setSelection(0);
		waitForRows(clList, "[" + s3 + ", " + s2 + ", " + s1 + "]");
		assertEquals("3", count(clList));
		clFilter.setSelection(2);
		waitForRows(clList, "[" + s3 + ", " + s1 + "]");
	}

	/**
	 * Recall, open, billed and voided orders at tables 11 to 14; the void is left out, so three
	 * rows remain, and newest first they read B, O and R from the view with id 99.
	 */
	@Test
	public void allOrdersMarkRecallOpenAndBilledWithALetterAndLeaveVoidsOut() throws Exception {
		order("SaveVouchers", 11, 1, 7, 1, 0);
		order("SaveAndOrderVouchers", 12, 1, 7, 1, 1);
		order("OrderAndBillVouchers", 13, 1, 7, 1, 1);
		String s4 = order("SaveAndOrderVouchers", 14, 1, 7, 1, 1);
		call("VoidVouchers", "{\"arrVoucher\":[{\"sVoucherNo\":\"" + s4 + "\",\"iRemarkId\":1}],\"iOutletId\":1}");
		CLHomeScreen clHome = login("1111");
		clHome.findViewById(0).performClick();
		CLOrderList clList = next(clHome, CLOrderList.class);
		waitUntil(() -> rows(clList).size() == 3);
		// Lets the ListView lay out its children, which the loop below reads with getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		ListView clListView = (ListView) clList.findViewById(android.R.id.list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < clListView.getChildCount(); i++)
			sb.append(((TextView) clListView.getChildAt(i).findViewById(99)).getText());
		assertEquals("BOR", sb.toString());
		assertEquals("3", count(clList));
	}

	/**
	 * With nothing stored, the status 3 list shows a dialog whose message is "No orders found".
	 */
	@Test
	public void emptyListWarnsNoOrders() throws Exception {
		login("1111");
		start(CLOrderList.class, listIntent(3));
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && "No orders found".equals(msg(ShadowDialog.getLatestDialog())));
	}

	static String msg(android.app.Dialog clDialog) {
		return ((TextView) clDialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * The icon with id 2 reveals the search field with id 3; the pattern built from "1*" and s2's
	 * fourth character is expected to match s2 only, and the count drops to 1.
	 */
	@Test
	public void searchFindsVoucherNumberWithWildcard() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 7, 1, 1);
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		clList.findViewById(2).performClick();
		assertEquals(View.VISIBLE, clList.findViewById(3).getVisibility());
		search(clList, "1*" + s2.charAt(3));
		waitForRows(clList, "[" + s2 + "]");
		assertEquals("1", count(clList));
	}

	/** Types the text in the search field that the search icon shows, and presses Enter. */
	static void search(CLOrderList clList, String sText) {
		EditText clSearch = (EditText) clList.findViewById(3);
		clSearch.setText(sText);
		clSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * A pattern that matches nothing empties the adapter, shows the no-orders dialog and sets the
	 * count to "0".
	 */
	@Test
	public void searchWithNoMatchEmptiesTheListAndSaysSo() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1);
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitForRows(clList, "[" + s1 + "]");
		clList.findViewById(2).performClick();
		search(clList, "9*");
		dialogWith("No orders found");
		assertEquals("[]", rows(clList).toString());
		assertEquals("0", count(clList));
	}

	/**
	 * A second tap on the search icon clears the field and reloads every order of the current
	 * filter.
	 */
	@Test
	public void closingTheSearchListsAllOrdersOfTheFilterAgain() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 7, 1, 1);
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		View clIcon = clList.findViewById(2);
		clIcon.performClick();
		search(clList, s1);
		waitForRows(clList, "[" + s1 + "]");
		clIcon.performClick();
		assertEquals("", ((EditText) clList.findViewById(3)).getText().toString());
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		assertEquals("2", count(clList));
	}

	/**
	 * Eight orders of waiter 7 plus an older one of waiter 8; the first page shows fewer than
	 * eight rows while the count already reads "8".
	 */
	@Test
	public void nextPageArrowAppendsTheNextPage() throws Exception {
		order("SaveAndOrderVouchers", 900, 1, 8, 2, 1); // another waiter's, older than John's
		List<String> lst = new ArrayList<>();
		for (int i = 0; i < 8; i++)
			lst.add(0, order("SaveAndOrderVouchers", 900, 1, 7, 1, 1));
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitUntil(() -> rows(clList).size() > 0);
		int iRows = rows(clList).size();
		assertTrue(iRows < 8);
		assertEquals("8", count(clList));
		clList.findViewById(5).performClick();
		// After the arrow with id 5, the rows must equal all eight of waiter 7's orders, which
		// also proves the other waiter's older order is not appended.
		waitForRows(clList, lst.toString());
		assertEquals("2", ((TextView) clList.findViewById(66)).getText().toString());
	}

	/** The n-th EditText under the view. */
	static EditText edit(View clView, int[] n) {
		// Depth-first search with a shared counter in a one-element array: each EditText passed
		// decrements it, and the one met while it is 0 is returned. With {1}, the first EditText
		// leaves the counter at 0 and the second is returned; null if there are too few.
		if (clView instanceof EditText && n[0]-- == 0)
			return (EditText) clView;
		if (clView instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) clView).getChildCount(); i++) {
				EditText clFound = edit(((android.view.ViewGroup) clView).getChildAt(i), n);
				if (clFound != null)
					return clFound;
			}
		return null;
	}

	/** Waits for the dialog that shows the text, and returns it. */
	static android.app.Dialog dialogWith(String sText) throws Exception {
		// Only the latest dialog is checked, so an older dialog that shows the text does not
		// count.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& withText(dialogView(ShadowDialog.getLatestDialog()), sText) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void clickRow(CLOrderList clList, int iRow) {
		ListView clListView = (ListView) clList.findViewById(android.R.id.list);
		// The row index serves as position and id; getChildAt counts laid-out children only, so
		// both agree while the list is scrolled to its top.
		clListView.performItemClick(clListView.getChildAt(iRow), iRow, iRow);
	}

	/**
	 * Opens the order screen from the list with request code 1, adds a second order on the server
	 * meanwhile, then hands the order screen's result back to the list by hand.
	 */
	@Test
	public void tapOpensOrderWithItsLinesAndListReloadsOnReturn() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 21, 1, 7, 1, 1);
		login("1111");
		org.robolectric.android.controller.ActivityController<CLOrderList> clCtl = Robolectric.buildActivity(CLOrderList.class, listIntent(2)).setup();
		CLOrderList clList = clCtl.get();
		waitForRows(clList, "[" + s1 + "]");
		clickRow(clList, 0);
		Intent clStarted = shadowOf(clList).peekNextStartedActivityForResult().intent;
		assertEquals(1, shadowOf(clList).peekNextStartedActivityForResult().requestCode);
		CLOrderActivity clOrder = next(clList, CLOrderActivity.class);
		waitUntil(() -> clOrder.getSelectedGuestView() != null && s1.equals(clOrder.getSelectedGuestView().getVoucherNo()));
		assertTrue(withText(clOrder.getSelectedGuestView(), "Spring Roll") != null);
		String s2 = order("SaveAndOrderVouchers", 22, 1, 7, 1, 1);
		// Up to three back presses, each followed by a second of main-looper time, until the order
		// screen finishes.
		for (int i = 0; i < 3 && !clOrder.isFinishing(); i++) { // in portrait the first back closes the item panel
			clOrder.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
		// The list is paused around receiveResult and resumed after it, so the reload runs in its
		// resume path as on a device.
		clCtl.pause();
		shadowOf(clList).receiveResult(clStarted, shadowOf(clOrder).getResultCode(), shadowOf(clOrder).getResultIntent());
		clCtl.resume();
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		assertEquals("2", count(clList));
		clList.onBackPressed();
		assertEquals(CLOrderList.RESULT_OK, shadowOf(clList).getResultCode());
		// The list's own intent has no sectionId, so the 2 returned on back has to come from the
		// order screen's result.
		assertEquals(2, shadowOf(clList).getResultIntent().getIntExtra("sectionId", 0));
	}

	/**
	 * Floor and section extras given to the list come back unchanged in its RESULT_OK intent when
	 * back is pressed.
	 */
	@Test
	public void backReturnsFloorAndSectionToTheTables() throws Exception {
		login("2222");
		Intent clIntent = listIntent(1).putExtra("floorId", 1).putExtra("sectionId", 2);
		CLOrderList clList = start(CLOrderList.class, clIntent);
		clList.onBackPressed();
		assertTrue(clList.isFinishing());
		assertEquals(CLOrderList.RESULT_OK, shadowOf(clList).getResultCode());
		assertEquals(1, shadowOf(clList).getResultIntent().getIntExtra("floorId", 0));
		assertEquals(2, shadowOf(clList).getResultIntent().getIntExtra("sectionId", 0));
	}

	/**
	 * After returning from an opened order, menu item 6 enters transfer mode and item 21 with
	 * nothing ticked only raises a toast, so the tap that opened the order left no row ticked.
	 */
	@Test
	public void transferStartsWithNoOrderTickedAfterAnOrderWasOpened() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1);
		login("1111");
		org.robolectric.android.controller.ActivityController<CLOrderList> clCtl = Robolectric.buildActivity(CLOrderList.class, listIntent(2)).setup();
		CLOrderList clList = clCtl.get();
		waitForRows(clList, "[" + s1 + "]");
		clickRow(clList, 0);
		Intent clStarted = shadowOf(clList).getNextStartedActivityForResult().intent;
		clCtl.pause();
		shadowOf(clList).receiveResult(clStarted, CLOrderList.RESULT_OK, new Intent().putExtra("floorId", 1).putExtra("sectionId", 1));
		clCtl.resume();
		waitForRows(clList, "[" + s1 + "]");
		// Waits for the reload to finish, since a menu action started while the connection thread
		// is busy would be dropped.
		idle();
		shadowOf(clList).clickMenuItem(6);
		waitForRows(clList, "[" + s1 + "]");
		shadowOf(clList).clickMenuItem(21);
		assertEquals("Select atleast one order", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Ticks s2, picks the one waiter matching "jane" and confirms; s2 leaves the list and the
	 * server then lists it under employee 8.
	 */
	@Test
	public void transferMovesTickedOrdersToThePickedWaiter() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 7, 1, 1);
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		shadowOf(clList).clickMenuItem(6);
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		shadowOf(clList).clickMenuItem(21);
		assertEquals("Select atleast one order", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		clickRow(clList, 0);
		shadowOf(clList).clickMenuItem(21);
		android.app.Dialog clPicker = dialogWith("Maria Garcia");
		CLSearchBarView clSearch = (CLSearchBarView) edit(dialogView(clPicker), new int[] { 0 });
		clSearch.setText("jane");
		// An ACTION_UP two pixels inside the right padding and halfway down the search bar is what
		// runs the waiter search here.
		long lNow = android.os.SystemClock.uptimeMillis();
		clSearch.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_UP, clSearch.getWidth() - clSearch.getPaddingRight() - 2, clSearch.getHeight() / 2, 0));
		ListView clWaiters = (ListView) dialogView(clPicker).findViewById(android.R.id.list);
		waitUntil(() -> clWaiters.getAdapter() != null && clWaiters.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(withText(clWaiters, "Jane Doe") != null);
		clWaiters.performItemClick(clWaiters.getChildAt(0), 0, 0);
		android.app.AlertDialog clConfirm = (android.app.AlertDialog) dialogWith("Confrim");
		clConfirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Transfered successfully...".equals(ShadowToast.getTextOfLatestToast()));
		waitForRows(clList, "[" + s1 + "]");
		// Asks the server for status 2 vouchers of employee 8 to check that the transfer was
		// stored, not only shown.
		JsonObject r = call("GetVoucherNumbers", "{\"iOutletId\":1,\"iEmployeeId\":8,\"iStatus\":2,\"iCount\":10}");
		assertEquals(s2, r.getAsJsonArray("arrData").get(0).getAsJsonObject().get("sVoucherNo").getAsString());
		// Menu item 22 leaves transfer mode and hides the view with id 23 again.
		shadowOf(clList).clickMenuItem(22);
		waitForRows(clList, "[" + s1 + "]");
		assertEquals(View.GONE, clList.getSupportActionBar().getCustomView().findViewById(23).getVisibility());
	}

	/** The order screen as the list opens a voucher (O4), once the voucher has loaded. */
	CLOrderActivity openOrder(String sVoucherNo) throws Exception {
		// The extras match what the tests expect the list to send when it opens a voucher.
		Intent clIntent = new Intent(RuntimeEnvironment.getApplication(), CLOrderActivity.class).putExtra("tableid", 11).putExtra("tableName", "T1")
				.putExtra("voucherno", sVoucherNo).putExtra("sectionId", 1).putExtra("priceIndex", 0).putExtra("floorId", 0).putExtra("capacity", 4);
		CLOrderActivity clOrder = start(CLOrderActivity.class, clIntent);
		// The order screen counts as loaded once its selected guest view shows this voucher
		// number.
		waitUntil(() -> clOrder.getSelectedGuestView() != null && sVoucherNo.equals(clOrder.getSelectedGuestView().getVoucherNo()));
		idle();
		return clOrder;
	}

	static void typeAndOk(android.app.Dialog clDialog, String sText) {
		// Fills the dialog's first EditText, found with edit, before pressing its positive button.
		edit(dialogView(clDialog), new int[] { 0 }).setText(sText);
		((android.app.AlertDialog) clDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * On a billed order, menu item 14 asks for a member code: a blank code is refused by a toast,
	 * "m002" attaches the member, and an unknown code offers to add a new member.
	 */
	@Test
	public void attachMemberByCodeToABilledOrderAndOfferToAddAnUnknownOne() throws Exception {
		String s1 = order("OrderAndBillVouchers", 11, 1, 7, 1, 1);
		login("1111");
		CLOrderActivity clOrder = openOrder(s1);
		shadowOf(clOrder).clickMenuItem(14);
		android.app.Dialog clCode = dialogWith("Member Code");
		typeAndOk(clCode, " ");
		assertEquals("Enter member id", ShadowToast.getTextOfLatestToast());
		typeAndOk(clCode, "m002");
		waitUntil(() -> "Member attached successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The server's stored header must hold iMemberId 2; the \b keeps a value such as 20 from
		// matching.
		waitUntil(() -> call("GetVoucher", "{\"sVoucherNo\":\"" + s1 + "\"}").getAsJsonArray("arrVouchers").get(0).getAsJsonObject()
				.getAsJsonObject("Header").toString().matches(".*\"iMemberId\":2\\b.*"));
		// Lets the attach call finish before menu item 14 is tapped again.
		idle();
		shadowOf(clOrder).clickMenuItem(14);
		typeAndOk(dialogWith("Member Code"), "X9");
		android.app.AlertDialog clOffer = (android.app.AlertDialog) dialogWith("Would you like to add new member?");
		clOffer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		dialogWith("Add Member");
	}

	/**
	 * Menu item 20 adds a member: a blank name is refused, a real one is stored.
	 */
	@Test
	public void newMemberNeedsANameAndIsAdded() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1);
		login("1111");
		CLOrderActivity clOrder = openOrder(s1);
		shadowOf(clOrder).clickMenuItem(20);
		android.app.Dialog clAdd = dialogWith("Add Member");
		typeAndOk(clAdd, "  ");
		assertEquals("Name is mandatory", ShadowToast.getTextOfLatestToast());
		typeAndOk(clAdd, "Carol White");
		waitUntil(() -> "Member added successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The new member's name is looked up as a code; the test expects an iResult above 2 for
		// it.
		assertTrue(call("GetMemberIdNameFromCode", "{\"sCode\":\"Carol White\"}").get("iResult").getAsInt() > 2);
	}

	/**
	 * Status 4 lists the voucher that was voided on the server.
	 */
	@Test
	public void voidOrdersListOpensWithItsFilter() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1);
		call("VoidVouchers", "{\"arrVoucher\":[{\"sVoucherNo\":\"" + s1 + "\",\"iRemarkId\":1}],\"iOutletId\":1}");
		login("1111");
		waitForRows(start(CLOrderList.class, listIntent(4)), "[" + s1 + "]");
	}

	/**
	 * The floor and section extras still come back after the activity is recreated.
	 */
	@Test
	public void recreatedListStillReturnsFloorAndSection() throws Exception {
		login("1111");
		org.robolectric.android.controller.ActivityController<CLOrderList> clCtl = Robolectric.buildActivity(CLOrderList.class,
				listIntent(1).putExtra("floorId", 1).putExtra("sectionId", 2)).setup().recreate();
		clCtl.get().onBackPressed();
		assertEquals(1, shadowOf(clCtl.get()).getResultIntent().getIntExtra("floorId", 0));
		assertEquals(2, shadowOf(clCtl.get()).getResultIntent().getIntExtra("sectionId", 0));
	}
}
