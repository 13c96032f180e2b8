/*
 * Tests the order screen on tables and counter orders against the test server: the category,
 * subcategory and item tiles, the per-guest bills with their lines and footer totals, quick
 * actions on a line, splitting lines between guests, new guests, priorities, kitchen orders and
 * discounts. `open` starts the screen and waits for its menu, `tile` and `tap` drive the menu,
 * `line`, `cell` and `footer` read a guest's bill, and `action` and `alert` drive the quick
 * actions and dialogs. In the totals asserted, Net is Gross plus 5% VAT plus 10% service on the
 * sum of both, which is a factor of 1.155 before any discount.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.CLSignatureView;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLFormatDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;

/** Issue 8, the order screen's menu and bill (jobs R1-R6, R11, R15-R17), on dine-in tables and counter orders. */
public class CLOrderTest extends CLJobTest {
	/**
	 * View ids of the guest bills (the third guest is 20000003) and of the header inside a guest
	 * bill.
	 */
	static final int BILLS = 10000701, GUEST1 = 20000001, GUEST2 = 20000002, HEADER = 91;

	/** The Intent of a table tap on the floor plan (CLViewFragment): pax 0 stands for a busy table, opened with none. */
	static Intent table(int iTableId, String sName, int iSeats, int iPax, int iSectionId, int iPriceIndex) {
		Intent clIntent = new Intent().setClassName("com.zennoza.erp.respos.ui", CLOrderActivity.class.getName())
				.putExtra("tableid", iTableId).putExtra("tableName", sName).putExtra("capacity", iSeats)
				.putExtra("sectionId", iSectionId).putExtra("priceIndex", iPriceIndex).putExtra("floorId", 1);
		// With pax 0 the selectedPax extra is left out, as for a table that is already busy.
		return iPax > 0 ? clIntent.putExtra("selectedPax", iPax) : clIntent;
	}

	/** Starts the order screen and waits for its menu. */
	CLOrderActivity open(Intent clIntent) throws Exception {
		// The screen counts as ready once the category panel shows the "Food" tile.
		final CLOrderActivity clOrder = start(CLOrderActivity.class, clIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withText(clOrder.findViewById(CLOrderActivity.CATEGORY_ID), "Food") != null;
			}
		});
		return clOrder;
	}

	/** The menu tile (category, subcategory or item) that shows the text. */
	static View tile(Activity clOrder, String sText) {
		View v = null;
		// Searches the panels by id from CATEGORY_ID up to ITEMS_ID, stopping at the first one
		// that shows the text.
		for (int i = CLOrderActivity.CATEGORY_ID; v == null && i <= CLOrderActivity.ITEMS_ID; i++)
			v = withText(clOrder.findViewById(i), sText);
		// The text sits inside a tile, so the search climbs parents until it reaches the view
		// tagged with a CLBaseItemDTO.
		while (v != null && !(v.getTag() instanceof CLBaseItemDTO))
			v = (View) v.getParent();
		assertNotNull("no tile " + sText, v);
		return v;
	}

	static void tap(final Activity clOrder, String sTile, final String sShown) throws Exception {
		// After a category or subcategory tap, the items panel must show sShown before the test
		// goes on.
		tile(clOrder, sTile).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withText(clOrder.findViewById(CLOrderActivity.ITEMS_ID), sShown) != null;
			}
		});
	}

	/** The bill line that shows the item, in the given guest's bill. */
	static View line(Activity clOrder, int iGuest, String sItem) {
		View v = withText(clOrder.findViewById(iGuest), sItem);
		// A bill line is the parent of the TextView that shows the item; null when the guest's
		// bill has no such line.
		return v == null ? null : (View) v.getParent();
	}

	static String cell(View clLine, int iColumn) {
		return ((TextView) clLine.findViewById(iColumn)).getText().toString();
	}

	/** The footer value of a guest's bill, by footer name (Gross, Net, VAT(5.0%), ...). */
	static String footer(Activity clOrder, int iGuest, String sName) {
		// Footer rows are found like lines, by their name; column 52 holds the amount.
		return cell(line(clOrder, iGuest, sName), 52);
	}

	/** The quick action of a bill line: taps the line, then the action. */
	static void action(CLOrderActivity clOrder, View clLine, int iAction) {
		clLine.performClick();
		CLQuickAction clQuickAction = clOrder.getQuickActionView();
		// The quick action bar must be shown before the action is tapped; the billed-guest test
		// relies on it staying hidden.
		assertTrue(clQuickAction.getTrackView().isShown());
		clQuickAction.getTrackView().findViewById(iAction).performClick();
	}

	/** The dialog on top, passing over the progress dialog of a request. */
	static Dialog alert() throws Exception {
		final Dialog[] clFound = new Dialog[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Dialog> lst = ShadowDialog.getShownDialogs();
				// Scans from the newest dialog down and skips hidden ones and any ProgressDialog,
				// so the answer is the topmost real dialog.
				for (int i = lst.size() - 1; i >= 0 && clFound[0] == null; i--)
					if (lst.get(i).isShowing() && !(lst.get(i) instanceof ProgressDialog))
						clFound[0] = lst.get(i);
				return clFound[0] != null;
			}
		});
		return clFound[0];
	}

	/** Grilled Chicken of the Mains shown: one dialog per modifier, the default sauce and Side Salad for a side. */
	static void chicken(CLOrderActivity o) throws Exception {
		tile(o, "Chicken").performClick();
		Dialog d = alert();
		// The first modifier dialog must show "Mushroom Sauce" before it is passed with Continue.
		assertNotNull(withText(dialogView(d), "Mushroom Sauce"));
		click(dialogView(d), "Continue");
		d = alert();
		// The side is picked with a touch down on its text, as the option reacts to the touch, not
		// to a click.
		touch(withText(dialogView(d), "Side Salad"), MotionEvent.ACTION_DOWN, 0, 0);
		click(dialogView(d), "Ok");
	}

	static void touch(View v, int iAction, float x, float y) {
		// Down and event times are 0, so each call makes one standalone event at the given point.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, iAction, x, y, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Dialog clNumpad, String sKeys) {
		// Taps the numpad buttons by their labels, then "Go", and runs the main looper so the
		// entered value takes effect.
		for (char c : sKeys.toCharArray())
			click(dialogView(clNumpad), String.valueOf(c));
		click(dialogView(clNumpad), "Go");
		idle();
	}

	/** A voucher stored at the stand-in as another device would leave it: its lines sent to the kitchen, billed or not. */
	void storeVoucher(int iTableId, int iGuestId, int iItemId, double dRate, boolean isBilled) throws Exception {
		// Logs in afresh for each stored voucher, so it does not share a session with the screen
		// under test.
		String sSession = post("DoLogin", null, "{\"iCompanyId\":433,\"sAuthenticationCode\":\"1111\",\"sDeviceId\":\"" + DEVICE_ID + "\"}");
		// SaveAndBillVouchers for a billed voucher, otherwise SaveAndOrderVouchers; the one line
		// is sent to the kitchen in both.
		post(isBilled ? "SaveAndBillVouchers" : "SaveAndOrderVouchers", sSession, "{\"arrData\":[{\"Header\":{\"sVoucherNo\":\"\",\"iTableId\":"
				+ iTableId + ",\"iGuestId\":" + iGuestId + ",\"iPax\":1,\"iOrderType\":0,\"iCounterId\":1,\"iOutletId\":1},\"arrBody\":[{\"lTransactionId\":0,\"iItemId\":"
				+ iItemId + ",\"dQty\":1,\"dRate\":" + dRate + ",\"nStatus\":1,\"iUnit\":1,\"arrExtras\":[{\"iColMap\":1,\"dInput\":0}]}]}]}");
	}

	String post(String sMethod, String sSession, String sBody) throws Exception {
		JsonObject clResult = call(sMethod, sSession, sBody);
		// The response is the failure message when iResult is not 1.
		assertEquals(clResult.toString(), 1, clResult.get("iResult").getAsInt());
		return clResult.get("sValue").getAsString();
	}

	/**
	 * Table G2 in section 2 with price index 1: a second Coffee tap raises the same line to
	 * quantity 2.0 at rate 3.0, and Grilled Chicken costs 13.5.
	 */
	@Test
	public void dineInTableOpensTheMenuAndBillsItemsAtItsSectionPrice() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(22, "G2", 8, 2, 2, 1));
		assertEquals("G2 - 1 Guest(s)", o.getSupportActionBar().getTitle());
		assertNotNull(withText(o.findViewById(CLOrderActivity.SUB_CATEGORY_ID), "Desserts"));
		ImageView clImage = (ImageView) tile(o, "Spring Roll").findViewById(123), clFood = (ImageView) tile(o, "Food").findViewById(123);
		waitUntil(() -> clImage.getDrawable() != null && clFood.getDrawable() != null);
		// A tile with no image has no view with id 123 at all.
		assertNull(tile(o, "Tom Soup").findViewById(123));
		// R2: another category, its subcategories, and the items of one
		tap(o, "Drinks", "Cola");
		assertNull(withText(o.findViewById(CLOrderActivity.SUB_CATEGORY_ID), "Desserts"));
		tap(o, "Hot Drinks", "Coffee");
		// R3: Garden's price index 1; a second tap adds to the same line
		tile(o, "Coffee").performClick();
		tile(o, "Coffee").performClick();
		tile(o, "Tea").performClick();
		View clCoffee = line(o, GUEST1, "Coffee");
		assertEquals("2.0", cell(clCoffee, 3));
		assertEquals("3.0", cell(clCoffee, 4));
		tap(o, "Food", "Spring Roll");
		tap(o, "Mains", "Chicken");
		chicken(o);
		assertEquals("13.5", cell(line(o, GUEST1, "Grilled Chicken"), 4));
		assertEquals("0.5", cell(line(o, GUEST1, "Pepper Sauce"), 4));
		assertNotNull(line(o, GUEST1, "Side Salad"));
		assertNull(line(o, GUEST1, "Fries"));
		// a set item brings its parts; an item that is also a part gets a line of its own
		tile(o, "Lunch Set").performClick();
		tile(o, "Burger").performClick();
		assertEquals("16.5", cell(line(o, GUEST1, "Lunch Set"), 4));
		assertNotNull(line(o, GUEST1, "Tomato Soup"));
		// 50.00 gross plus 2.50 VAT (5%) plus 5.25 service (10% of 52.50) gives the 57.75 net.
		assertEquals("50.00", footer(o, GUEST1, "Gross"));
		assertEquals("2.50", footer(o, GUEST1, "VAT(5.0%)"));
		assertEquals("5.25", footer(o, GUEST1, "Service(10.0%)"));
		assertEquals("57.75", footer(o, GUEST1, "Net"));
		// Cancel Item adds nothing
		tile(o, "Chicken").performClick();
		// Cancel Item in the chicken's first dialog must leave the gross at 50.00.
		click(dialogView(alert()), "Cancel Item");
		assertEquals("50.00", footer(o, GUEST1, "Gross"));
	}

	/**
	 * Home tiles 10, 11 and 12 start take away, drive through and phone orders; each opens new
	 * with the menu and prices Tomato Soup at 3.5.
	 */
	@Test
	public void counterOrdersOpenNewWithTheMenuAndBackClosesTheItemsFirst() throws Exception {
		CLHomeScreen clHome = login("1111");
		String[] arrTitles = {"New Take Away", "New Drive Through", "New Phone Ordering"};
		int[] arrTiles = {10, 11, 12};
		CLOrderActivity o = null;
		for (int i = 0; i < 3; i++) {
			clHome.findViewById(arrTiles[i]).performClick();
			o = open(shadowOf(clHome).getNextStartedActivity());
			assertEquals(arrTitles[i], o.getSupportActionBar().getTitle());
			tile(o, "Tom Soup").performClick();
			assertEquals("3.5", cell(line(o, GUEST1, "Tomato Soup"), 4));
		}
		// R17: back hides the item panel first, then leaves with the floor and section
		View clItems = o.findViewById(100001504);
		assertEquals(View.VISIBLE, clItems.getVisibility());
		o.onBackPressed();
		idle();
		assertEquals(View.INVISIBLE, clItems.getVisibility());
		assertFalse(o.isFinishing());
		o.onBackPressed();
		assertTrue(o.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
	}

	/**
	 * Guest 1's voucher is open and guest 2's is billed; an item tapped for guest 2 is refused
	 * with a message, and guest 2's Garlic Bread stays at quantity 1.0.
	 */
	@Test
	public void storedVouchersOpenAsGuestBillsAndABilledGuestRefusesItems() throws Exception {
		storeVoucher(11, 1, 102, 3.5, false);
		storeVoucher(11, 2, 103, 2.5, true);
		login("1111");
		CLOrderActivity o = open(table(11, "T1", 4, 0, 1, 0));
		assertEquals("T1 - 2 Guest(s)", o.getSupportActionBar().getTitle());
		assertEquals("3.5", cell(line(o, GUEST1, "Tomato Soup"), 4));
		assertEquals("2.50", footer(o, GUEST2, "Gross"));
		// R5: the header selects the guest
		o.findViewById(GUEST2).findViewById(HEADER).performClick();
		tile(o, "Garlic Br").performClick();
		assertEquals("Items cannot be added to the order as it is already billed.", cell(dialogView(alert()), android.R.id.message));
		assertEquals("1.0", cell(line(o, GUEST2, "Garlic Bread"), 3));
		// a second tap on the selected header keeps the guest
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		// Tapping the selected header again must keep guest 1 selected, not toggle it off.
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		tile(o, "Garlic Br").performClick();
		assertNotNull(line(o, GUEST1, "Garlic Bread"));
		// R16: a long press on a line shows who made the voucher
		line(o, GUEST1, "Tomato Soup").performLongClick();
		Dialog d = alert();
		assertNotNull(withText(dialogView(d), "Guest-1 Voucher Details"));
		assertNotNull(withText(dialogView(d), "John Smith"));
		d.dismiss();
		// R6: no actions on a billed guest's line; a line sent to the kitchen can be voided, not changed
		line(o, GUEST2, "Garlic Bread").performClick();
		CLQuickAction clQuickAction = o.getQuickActionView();
		assertFalse(clQuickAction.getTrackView().isShown());
		line(o, GUEST1, "Tomato Soup").performClick();
		assertTrue(clQuickAction.getTrackView().isShown());
		assertEquals(View.GONE, clQuickAction.getTrackView().findViewById(1).getVisibility());
		assertEquals(View.VISIBLE, clQuickAction.getTrackView().findViewById(4).getVisibility());
	}

	/**
	 * Long press opens a description dialog with a quantity: Ok unchanged adds no line, while two
	 * "+" taps give 3.0, and 3 × 3.50 is the 10.50 gross.
	 */
	@Test
	public void longPressShowsTheDescriptionAndAddsThePickedQuantity() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(12, "T2", 4, 2, 1, 0));
		tile(o, "Tom Soup").performLongClick();
		final Dialog d = alert();
		waitUntil(() -> withText(dialogView(d), "Slow-cooked tomato soup with basil.") != null);
		assertNotNull(withText(dialogView(d), "3.5"));
		// Ok with the quantity unchanged adds nothing
		click(dialogView(d), "Ok");
		assertNull(line(o, GUEST1, "Tomato Soup"));
		tile(o, "Tom Soup").performLongClick();
		Dialog d2 = alert();
		click(dialogView(d2), "+");
		click(dialogView(d2), "+");
		click(dialogView(d2), "Ok");
		assertEquals("3.0", cell(line(o, GUEST1, "Tomato Soup"), 3));
		assertEquals("10.50", footer(o, GUEST1, "Gross"));
	}

	/**
	 * Priority position 2 marks new lines "M". Two action 1 taps raise quantity from 1.0 to 3.0,
	 * and three action 2 taps stop at 1.0, not 0.
	 */
	@Test
	public void quickActionsChangeTheLineAndTheTotalsFollow() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(12, "T2", 4, 2, 1, 0));
		// R5: the header's priority goes to new items
		((Spinner) o.findViewById(GUEST1).findViewById(HEADER).findViewById(6)).setSelection(2);
		idle();
		tile(o, "Tom Soup").performClick();
		View clSoup = line(o, GUEST1, "Tomato Soup");
		assertEquals("M", cell(clSoup, 6));
		// R6a
		action(o, clSoup, 1);
		action(o, clSoup, 1);
		assertEquals("3.0", cell(clSoup, 3));
		action(o, clSoup, 2);
		action(o, clSoup, 2);
		action(o, clSoup, 2);
		assertEquals("1.0", cell(clSoup, 3));
		// R6b
		action(o, clSoup, 8);
		Dialog d = alert();
		touch(withText(dialogView(d), "Dessert"), MotionEvent.ACTION_DOWN, 0, 0);
		click(dialogView(d), "Ok");
		assertEquals("D", cell(clSoup, 6));
		// R6c: drawn, kept on Ok, shown again
		action(o, clSoup, 3);
		d = alert();
		CLSignatureView clPad = (CLSignatureView) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		touch(clPad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(clPad, MotionEvent.ACTION_MOVE, 60, 40);
		touch(clPad, MotionEvent.ACTION_UP, 90, 80);
		click(dialogView(d), "Ok");
		assertFalse(d.isShowing());
		// Ok stores the drawing as the line's comments file; reopening must load it back into the
		// pad's m_clBitmap.
		assertNotNull(((CLBillItemDTO) clSoup.getTag()).getCommentsFile());
		action(o, clSoup, 3);
		d = alert();
		Field f = CLSignatureView.class.getDeclaredField("m_clBitmap");
		f.setAccessible(true);
		assertNotNull(f.get(((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)));
		click(dialogView(d), "Cancel");
		idle();
		// R6d: a percentage over 100 is refused and the numpad stays; 50% is taken
		tile(o, "Garlic Br").performClick();
		// A 50% line discount of Tomato Soup's 3.50 is 1.75; the asserted 5.18 net equals the
		// undiscounted 6.93 minus 1.75.
		action(o, clSoup, 6);
		d = alert();
		assertNotNull(withText(dialogView(d), "Enter discount in %"));
		type(d, "150");
		assertEquals("Value should be less than or equal to 100", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		click(dialogView(d), "Clear");
		type(d, "50");
		assertEquals("1.75", cell(clSoup, 5));
		assertEquals("6.00", footer(o, GUEST1, "Gross"));
		assertEquals("1.75", footer(o, GUEST1, "Disc"));
		assertEquals("5.18", footer(o, GUEST1, "Net"));
		// Action 7 brings the net back to the undiscounted 6.93.
		action(o, clSoup, 7);
		assertEquals("6.93", footer(o, GUEST1, "Net"));
		// R6e
		action(o, clSoup, 5);
		click(dialogView(alert()), "Yes");
		idle();
		assertNull(line(o, GUEST1, "Tomato Soup"));
		assertEquals("2.50", footer(o, GUEST1, "Gross"));
	}

	/**
	 * Table T4 seats 6 with pax 2, so the new-guest dialog offers up to 4 seats and not 5.
	 */
	@Test
	public void splitMovesALineToAnotherGuestANewGuestOrEvenly() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(14, "T4", 6, 2, 1, 0));
		// R11: a new guest within the free seats
		shadowOf(o).clickMenuItem(15);
		Dialog d = alert();
		assertNotNull(withText(dialogView(d), "4"));
		assertNull(withText(dialogView(d), "5"));
		click(dialogView(d), "1");
		assertEquals("T4 - 2 Guest(s)", o.getSupportActionBar().getTitle());
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		tile(o, "Tom Soup").performClick();
		tile(o, "Tom Soup").performClick();
		// R6g evenly: one each
		action(o, line(o, GUEST1, "Tomato Soup"), 11);
		click(dialogView(alert()), "Split Evenly");
		assertEquals("1.0", cell(line(o, GUEST1, "Tomato Soup"), 3));
		assertEquals("1.0", cell(line(o, GUEST2, "Tomato Soup"), 3));
		assertEquals("3.50", footer(o, GUEST2, "Gross"));
		// to another guest
		tile(o, "Garlic Br").performClick();
		action(o, line(o, GUEST1, "Garlic Bread"), 11);
		click(dialogView(alert()), " Guest 2");
		assertNull(line(o, GUEST1, "Garlic Bread"));
		// Guest 2 now holds 3.50 of soup plus 2.50 of Garlic Bread, 6.00.
		assertEquals("6.00", footer(o, GUEST2, "Gross"));
		// to a new guest, who takes a seat
		action(o, line(o, GUEST1, "Tomato Soup"), 11);
		// Splitting to a new guest first asks for its seats, then makes guest 3 and raises the
		// title to 3 guests.
		click(dialogView(alert()), "New Guest");
		click(dialogView(alert()), "1");
		assertNull(line(o, GUEST1, "Tomato Soup"));
		assertEquals("3.50", footer(o, 20000003, "Gross"));
		assertEquals("T4 - 3 Guest(s)", o.getSupportActionBar().getTitle());
	}

	/**
	 * The chicken's modifier lines go with it to guest 2; the burger and both soups stay with
	 * guest 1, whose gross is 13.50.
	 */
	@Test
	public void splitOfALineWithModifiersMovesItsModifiersAndNoOtherLine() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(14, "T4", 6, 2, 1, 0));
		shadowOf(o).clickMenuItem(15);
		click(dialogView(alert()), "1");
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		tap(o, "Mains", "Chicken");
		chicken(o);
		tile(o, "Burger").performClick();
		tap(o, "Starters", "Tom Soup");
		tile(o, "Tom Soup").performClick();
		action(o, line(o, GUEST1, "Grilled Chicken"), 11);
		click(dialogView(alert()), " Guest 2");
		for (String s : new String[] { "Grilled Chicken", "Pepper Sauce", "Side Salad" }) {
			assertNull(s, line(o, GUEST1, s));
			assertNotNull(s, line(o, GUEST2, s));
		}
		assertNotNull(line(o, GUEST1, "Beef Burger"));
		assertNotNull(line(o, GUEST1, "Tomato Soup"));
		assertEquals("13.50", footer(o, GUEST1, "Gross"));
		assertEquals("12.50", footer(o, GUEST2, "Gross"));
		// Side Salad keeps the 2.0 it has per chicken after the move.
		assertEquals("2.0", cell(line(o, GUEST2, "Side Salad"), 3));
	}

	/**
	 * Three guests and three chickens give six Side Salads; split evenly, each guest gets one
	 * chicken and 2.0 salads.
	 */
	@Test
	public void splitEvenlyOfALineWithModifiersSharesEachModifierOverTheGuests() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(14, "T4", 6, 2, 1, 0));
		for (int i = 0; i < 2; i++) {
			shadowOf(o).clickMenuItem(15);
			click(dialogView(alert()), "1");
		}
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		tap(o, "Mains", "Chicken");
		for (int i = 0; i < 3; i++)
			chicken(o);
		assertEquals("6.0", cell(line(o, GUEST1, "Side Salad"), 3));
		action(o, line(o, GUEST1, "Grilled Chicken"), 11);
		click(dialogView(alert()), "Split Evenly");
		for (int iGuest : new int[] { GUEST1, GUEST2, 20000003 }) {
			assertEquals("1.0", cell(line(o, iGuest, "Grilled Chicken"), 3));
			assertEquals("2.0", cell(line(o, iGuest, "Side Salad"), 3));
		}
	}

	/**
	 * Tomato Soup for guest 2, then Garlic Bread at priority 1 and Tomato Soup at priority 2 for
	 * guest 1; ordering the first listed priority sends guest 2's soup and the garlic bread
	 * (status 1) but not guest 1's soup (status 0).
	 */
	@Test
	public void orderByPrioritySendsTheOtherGuestsToo() throws Exception {
		login("1111");
		final CLOrderActivity o = open(table(14, "T4", 6, 2, 1, 0));
		shadowOf(o).clickMenuItem(15);
		click(dialogView(alert()), "1");
		tile(o, "Tom Soup").performClick();
		o.findViewById(GUEST1).findViewById(HEADER).performClick();
		Spinner clPriority = (Spinner) o.findViewById(GUEST1).findViewById(HEADER).findViewById(6);
		clPriority.setSelection(1);
		tile(o, "Garlic Br").performClick();
		clPriority.setSelection(2);
		tile(o, "Tom Soup").performClick();
		click(o.getWindow().getDecorView(), " ORDER ");
		Dialog d = alert();
		final ViewGroup clLayout = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		waitUntil(() -> clLayout.getChildCount() > 1);
		ListView clList = (ListView) clLayout.getChildAt(1);
		// The row is made by the adapter and passed to performItemClick, since the dialog's list
		// may not have laid out children yet.
		clList.performItemClick(clList.getAdapter().getView(0, null, clList), 0, 0);
		click(dialogView(d), "Ok");
		waitUntil(() -> ((CLBillItemDTO) line(o, GUEST2, "Tomato Soup").getTag()).getKOTStatus() == 1);
		assertEquals(1, ((CLBillItemDTO) line(o, GUEST1, "Garlic Bread").getTag()).getKOTStatus());
		assertEquals(0, ((CLBillItemDTO) line(o, GUEST1, "Tomato Soup").getTag()).getKOTStatus());
	}

	/**
	 * A priority set on Grilled Chicken also goes to its two modifier lines, on screen as "D" and
	 * in each line's DTO.
	 */
	@Test
	public void priorityOfALineWithModifiersGoesToItsModifiers() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(12, "T2", 4, 2, 1, 0));
		tap(o, "Mains", "Chicken");
		chicken(o);
		action(o, line(o, GUEST1, "Grilled Chicken"), 8);
		Dialog d = alert();
		touch(withText(dialogView(d), "Dessert"), MotionEvent.ACTION_DOWN, 0, 0);
		click(dialogView(d), "Ok");
		for (String s : new String[] { "Grilled Chicken", "Pepper Sauce", "Side Salad" }) {
			assertEquals(s, "D", cell(line(o, GUEST1, s), 6));
			assertEquals(s, CLConstants.EServePriority.DESSERTS.getType(), ((CLBillItemDTO) line(o, GUEST1, s).getTag()).getPriority());
		}
	}

	/** Menu items of the sequences, titled A, B, C... */
	static CLItemDTO[] items(int... arrSeq) {
		// Each item gets a letter title by its array index, A for index 0, and a blank format so
		// the grid can draw it.
		CLItemDTO[] arrItems = new CLItemDTO[arrSeq.length];
		for (int i = 0; i < arrSeq.length; i++) {
			arrItems[i] = new CLItemDTO();
			arrItems[i].sAbbreviation = String.valueOf((char) ('A' + i));
			arrItems[i].iSequence = (short) arrSeq[i];
			arrItems[i].setFormat(new CLFormatDTO());
		}
		return arrItems;
	}

	/**
	 * Sequences 1, 2, 3 and 5 skip 4; the grid must still place D, the item with sequence 5.
	 */
	@Test
	public void menuGridAddsRowsForTheLastItemThatBlankCellsPushOn() {
		assertNotNull(withText(new CLMenuViewGroup(start(Activity.class, new Intent()), items(1, 2, 3, 5), null, 0, 0, 2, 2, false), "D"));
	}

	/**
	 * B's sequence 1 is lower than A's 2, which comes first in the array; B must still be placed.
	 */
	@Test
	public void menuGridPlacesAnItemWhoseSequenceHasPassed() {
		assertNotNull(withText(new CLMenuViewGroup(start(Activity.class, new Intent()), items(2, 1), null, 0, 0, 2, 1, false), "B"));
	}

	/**
	 * A product tile and a category tile share id 101; the product loads its image, while the
	 * category tile (last argument false) must show none.
	 */
	@Test
	public void categoryTileTakesNoImageOfAProductOfTheSameId() throws Exception {
		login("1111");
		Activity clActivity = start(Activity.class, new Intent());
		ImageView clProduct = (ImageView) new CLMenuView(clActivity, 101, (byte) 0, (byte) 1, (byte) 4, "Spring Roll", (byte) 0, (byte) 0, (byte) 14, 0, 0, true).findViewById(123);
		waitUntil(() -> clProduct.getDrawable() != null);
		assertNull(((ImageView) new CLMenuView(clActivity, 101, (byte) 0, (byte) 1, (byte) 4, "Food", (byte) 0, (byte) 0, (byte) 14, 0, 0, false).findViewById(123)).getDrawable());
	}

	/**
	 * Measured 300 by 60, the tile must still give its image a positive width.
	 */
	@Test
	public void imageTileWithItsTitleBesideLeavesTheImageItsWidth() {
		CLMenuView clTile = new CLMenuView(start(Activity.class, new Intent()), 0, (byte) 0, (byte) 2, (byte) 4, "Food", (byte) 0, (byte) 0, (byte) 14, 0, 0, false);
		clTile.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		assertTrue(clTile.findViewById(123).getMeasuredWidth() > 0);
	}

	/**
	 * T3 seats 2 with pax 2, so a new guest is refused; L2 seats 10 with pax 1, so the picker with
	 * id 99 offers 9 and one tap adds guest 2.
	 */
	@Test
	public void newGuestSaysWhenTheTableIsFullAndPicksPaxAboveEight() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(13, "T3", 2, 2, 1, 0));
		shadowOf(o).clickMenuItem(15);
		assertEquals("Table 'T3' is fully occupied", cell(dialogView(alert()), android.R.id.message));
		alert().dismiss();
		o.finish();
		o = open(table(32, "L2", 10, 1, 3, 1));
		shadowOf(o).clickMenuItem(15);
		Dialog d = alert();
		View clPicker = d.findViewById(99);
		assertEquals("9", ((TextView) clPicker).getText().toString());
		clPicker.performClick();
		assertFalse(d.isShowing());
		assertEquals("L2 - 2 Guest(s)", o.getSupportActionBar().getTitle());
		assertEquals(" Guest 2", cell(o.findViewById(GUEST2), 7));
	}

	/**
	 * Menu item 5005 sets a bill discount: 150 is refused, and 10% of the 6.00 gross is 0.60, so
	 * the net falls from 6.93 to 6.33.
	 */
	@Test
	public void billDiscountThroughTheNumpadChangesTheTotals() throws Exception {
		login("1111");
		CLOrderActivity o = open(table(12, "T2", 4, 2, 1, 0));
		tile(o, "Tom Soup").performClick();
		tile(o, "Garlic Br").performClick();
		assertEquals("6.93", footer(o, GUEST1, "Net"));
		// R15: the footer with no default is offered in the menu
		shadowOf(o).clickMenuItem(5005);
		Dialog d = alert();
		assertNotNull(withText(dialogView(d), "Enter Bill Discount in %"));
		type(d, "150");
		assertEquals("Value should be less than or equal to 100", ShadowToast.getTextOfLatestToast());
		click(dialogView(d), "Clear");
		type(d, "10");
		assertFalse(d.isShowing());
		assertEquals("0.60", footer(o, GUEST1, "Bill Discount(10.0%)"));
		assertEquals("6.33", footer(o, GUEST1, "Net"));
	}

	@Test
	public void lineDiscountByAmountIsLimitedToTheLineGross() throws Exception {
		// the stand-in's line discount taken as an amount instead of a percentage
		Field f = server.getClass().getDeclaredField("m_clData");
		f.setAccessible(true);
		((JsonObject) f.get(server)).getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonArray("arrBodyPanel")
				.get(0).getAsJsonObject().addProperty("nInputValue", 1);
		login("1111");
		CLOrderActivity o = open(table(12, "T2", 4, 2, 1, 0));
		tile(o, "Tom Soup").performClick();
		View clSoup = line(o, GUEST1, "Tomato Soup");
		action(o, clSoup, 6);
		Dialog d = alert();
		assertNotNull(withText(dialogView(d), "Enter discount"));
		// 5 is above the line's 3.50 gross and is refused; 1.5 is accepted, and the net is (3.50 −
		// 1.50) × 1.155 = 2.31.
		type(d, "5");
		assertEquals("Discount can not exceed item gross amount i.e, 3.5", ShadowToast.getTextOfLatestToast());
		click(dialogView(d), "Clear");
		type(d, "1.5");
		assertFalse(d.isShowing());
		assertEquals("1.50", cell(clSoup, 5));
		assertEquals("1.50", footer(o, GUEST1, "Line Item Discount"));
		assertEquals("2.31", footer(o, GUEST1, "Net"));
	}
}
