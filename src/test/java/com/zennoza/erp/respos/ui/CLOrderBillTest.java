/*
 * Drives the order screen, CLOrderActivity, through whole jobs against the server. The jobs are
 * saving and reopening an order, sending lines to the kitchen by priority, billing and reprinting,
 * counter orders, voiding a line, cancelling, and the void list. Each test logs in, then opens the
 * order screen from the Intent that a table tap or counter tile would send. It taps menu tiles to
 * add lines and answers dialogs by their message and button text. Results are read from the tags
 * of bill rows and floor plan tiles, and from the toasts and dialogs. Some tests change the
 * server's company data through reflection before login, so the app gets the altered data when it
 * asks.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;

/** R7-R12, R6f, V1: save, send to the kitchen, bill and reprint, counter orders, void a line, cancel, the void list. */
public class CLOrderBillTest extends CLJobTest {

	/** The Intent of a dine-in table tap (CLViewFragment), Main Hall of the Ground Floor; pax 0 when the table is busy. */
	static Intent table(int iTableId, String sName, int iPax) {
		// Capacity 4, section 1, price index 0 and floor 1 are the same for every table; only id,
		// name and pax vary.
		Intent clIntent = new Intent(RuntimeEnvironment.getApplication(), CLOrderActivity.class).putExtra("tableid", iTableId)
				.putExtra("tableName", sName).putExtra("capacity", 4).putExtra("sectionId", 1).putExtra("priceIndex", 0).putExtra("floorId", 1);
		// A pax of 0 leaves selectedPax out, which is how a busy table is reopened onto its saved
		// order.
		return iPax > 0 ? clIntent.putExtra("selectedPax", iPax) : clIntent;
	}

	/** The Intent of a counter tile of the home screen: take-away 1, phone 3, drive-through 5. */
	static Intent counter(byte byOrderType) {
		// Every counter order uses tableid 900. byOrderType is put as a byte, so callers cast the
		// int literal.
		return new Intent(RuntimeEnvironment.getApplication(), CLOrderActivity.class).putExtra("ordertype", byOrderType).putExtra("tableid", 900);
	}

	static CLOrderActivity open(Intent clIntent) throws Exception {
		final CLOrderActivity clOrder = start(CLOrderActivity.class, clIntent);
		// The menu has loaded once Spring Roll shows among the item tiles.
		waitUntil(() -> withText(clOrder.findViewById(CLOrderActivity.ITEMS_ID), "Spring Roll") != null);
		return clOrder;
	}

	/** Taps a tile of the menu: a category, subcategory or item. */
	static void tap(Activity clOrder, int iGroupId, String sName) {
		View clView = withText(clOrder.findViewById(iGroupId), sName);
		// Climbs from the text to the first ancestor tagged with a CLBaseItemDTO, which is the
		// tile that takes the click. The name must sit inside such a tile.
		while (!(clView.getTag() instanceof CLBaseItemDTO))
			clView = (View) clView.getParent();
		clView.performClick();
	}

	static void item(Activity clOrder, String sName) {
		tap(clOrder, CLOrderActivity.ITEMS_ID, sName);
	}

	static View bill(Activity clOrder) {
		return clOrder.findViewById(20000001);
	}

	/** The bill row that shows the item, first from the top. */
	static View row(Activity clOrder, String sName) {
		// The row is the parent of the first view showing the name, so with two rows of one item
		// this is the top one.
		return (View) withText(bill(clOrder), sName).getParent();
	}

	static CLBillItemDTO line(Activity clOrder, String sName) {
		// The row's tag is the line's CLBillItemDTO, from which the tests read the kitchen status,
		// transaction id and modifier count.
		return (CLBillItemDTO) row(clOrder, sName).getTag();
	}

	/** The last shown dialog that is still up and shows the text; the progress dialog comes and goes meanwhile. */
	static Dialog shown(String sText) throws Exception {
		// The wait is needed because the dialog may come only after a server reply. It is looked
		// up again to return it.
		waitUntil(() -> up(sText) != null);
		return up(sText);
	}

	static Dialog up(String sText) {
		java.util.List<Dialog> lst = ShadowDialog.getShownDialogs();
		// Shown dialogs are walked newest first, skipping dismissed ones, so a message that
		// appeared twice matches its latest open dialog.
		for (int i = lst.size() - 1; i >= 0; i--)
			if (lst.get(i).isShowing() && withText(dialogView(lst.get(i)), sText) != null)
				return lst.get(i);
		return null;
	}

	static void answer(String sMessage, String sButton) throws Exception {
		click(dialogView(shown(sMessage)), sButton);
		// Idling runs the work started by the button before the test's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a PIN on the manager approval pad (cleared first: a refused PIN stays in it) and taps Go. */
	static void managerPin(String sPin) throws Exception {
		Dialog d = shown("Manager Approval");
		// View 101 holds the typed PIN. Del is tapped once per character, so a PIN left from a
		// refused try, such as 2222 before 9999, is cleared.
		for (int i = ((EditText) d.findViewById(101)).length(); i > 0; i--)
			click(dialogView(d), "Del");
		for (char c : sPin.toCharArray())
			click(dialogView(d), String.valueOf(c));
		click(dialogView(d), "Go");
	}

	/** The action of the popup that a tap on a bill row shows, or null when it's hidden. */
	static View action(CLOrderActivity clOrder, String sTitle) {
		View clView = withText(clOrder.getQuickActionView().getTrackView(), sTitle);
		// Finding the text is not enough: its parent must also be VISIBLE, since a hidden action
		// still sits in the track view.
		return clView == null || ((View) clView.getParent()).getVisibility() != View.VISIBLE ? null : (View) clView.getParent();
	}

	static void toast(String sText) throws Exception {
		// Only the latest toast is compared, so the text must be the toast shown last.
		waitUntil(() -> sText.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void setFlag(String sName, boolean bValue) throws Exception {
		// Sets a boolean of the logged-in user's POS security object by field name, such as
		// bMAForRePrint, so a rule can be switched on after login.
		Object clSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
		Field f = clSecurity.getClass().getDeclaredField(sName);
		f.setAccessible(true);
		f.setBoolean(clSecurity, bValue);
	}

	static boolean struck(View clRow) {
		// View 2 of a row holds the item name. A voided line shows it with a StrikethroughSpan.
		CharSequence s = ((TextView) clRow.findViewById(2)).getText();
		return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), StrikethroughSpan.class).length > 0;
	}

	/** The table's tile on the floor plan that the home screen's Dine In tile opens: [id, name, seats, colour, status, ...]. */
	static Object[] tile(CLHomeScreen clHome, String sTable) throws Exception {
		((View) withText(clHome.getWindow().getDecorView(), "Dine In").getParent()).performClick();
		final CLDineInTables clTables = next(clHome, CLDineInTables.class);
		waitUntil(() -> withText(clTables.getWindow().getDecorView(), sTable) != null);
		// The tag hangs on the text's parent. Its entries 3 and 4 are what the tests compare after
		// each job.
		return (Object[]) ((View) withText(clTables.getWindow().getDecorView(), sTable).getParent()).getTag();
	}

	static String qty(View clRow) {
		// View 3 of a row shows the quantity with one decimal, such as 2.0.
		return ((TextView) clRow.findViewById(3)).getText().toString();
	}

	@Test
	public void saveStoresTheOrderWhichOpensAgainWithItsLines() throws Exception {
		final CLHomeScreen clHome = login("1111");
		CLOrderActivity clOrder = open(table(11, "T1", 2));
		click(clOrder.getWindow().getDecorView(), "Save");
		// An order with no lines is refused on Save.
		answer("There are no items to be [saved/updated].", "Ok");
		item(clOrder, "Spring Roll");
		item(clOrder, "Spring Roll");
		item(clOrder, "Tomato Soup");
		click(clOrder.getWindow().getDecorView(), "Save");
		// Two taps on Spring Roll make one line of quantity 2, and the message carries the order
		// number 1001.
		answer("Order has been saved [ 1001 ]", "Ok");
		Object[] tag = tile(clHome, "T1");
		// These are the tile's colour and status after the save. Other tests compare the same pair
		// for T3 after billing and for T2 after a cancel.
		assertEquals("#D34927 2", tag[3] + " " + tag[4]);
		// Opened with pax 0 as a busy table, the order reloads with its saved lines.
		CLOrderActivity clAgain = open(table(11, "T1", 0));
		assertEquals("2.0", qty(row(clAgain, "Spring Roll")));
		assertEquals("1.0", qty(row(clAgain, "Tomato Soup")));
		// The reloaded line carries the transaction id 5001 from the server.
		assertEquals(5001, line(clAgain, "Spring Roll").getTransId());
	}

	@Test
	public void orderByPrioritySendsTheTickedLinesWhichThenOfferNoDelete() throws Exception {
		login("2222");
		CLOrderActivity clOrder = open(table(12, "T2", 2));
		// View 6 inside view 91 of the bill is the priority spinner. Each item takes the priority
		// selected when it is added: Spring Roll 1, then Beef Burger and Garlic Bread 2.
		Spinner clPriority = (Spinner) bill(clOrder).findViewById(91).findViewById(6);
		clPriority.setSelection(1);
		item(clOrder, "Spring Roll");
		clPriority.setSelection(2);
		tap(clOrder, CLOrderActivity.SUB_CATEGORY_ID, "Mains");
		waitUntil(() -> withText(clOrder.findViewById(CLOrderActivity.ITEMS_ID), "Beef Burger") != null);
		item(clOrder, "Beef Burger");
		tap(clOrder, CLOrderActivity.SUB_CATEGORY_ID, "Starters");
		waitUntil(() -> withText(clOrder.findViewById(CLOrderActivity.ITEMS_ID), "Garlic Bread") != null);
		item(clOrder, "Garlic Bread");
		click(clOrder.getWindow().getDecorView(), " ORDER ");
		Dialog d = dialog();
		ViewGroup clLayout = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		((Spinner) clLayout.getChildAt(0)).setSelection(2);
		waitUntil(() -> withText(clLayout, "Main course (2)") != null && withText(clLayout, "Spring Roll") == null);
		ListView clList = (ListView) clLayout.getChildAt(1);
		// Only position 0 stays ticked, and the status checks below show that it is Beef Burger.
		for (int i : new int[] { 0, 1, 1 }) // the second line ticked, then unticked
			clList.performItemClick(clList.getAdapter().getView(i, null, clList), i, i);
		click(dialogView(d), "Ok");
		answer("Order has been sent to kitchen [ 1001 ]", "Ok");
		// A sent line has KOT status 1 and an unsent one 0.
		assertEquals(1, line(clOrder, "Beef Burger").getKOTStatus());
		assertEquals(0, line(clOrder, "Spring Roll").getKOTStatus());
		assertEquals(0, line(clOrder, "Garlic Bread").getKOTStatus());
		row(clOrder, "Beef Burger").performClick();
		// A sent line offers Void but not Delete, and an unsent line the reverse.
		assertNull(action(clOrder, "Delete"));
		assertTrue(action(clOrder, "Void") != null);
		row(clOrder, "Spring Roll").performClick();
		assertTrue(action(clOrder, "Delete") != null);
		assertNull(action(clOrder, "Void"));
	}

	@Test
	public void billRefusesNewItemsAndBillingAgainReprintsWithTheManagersPin() throws Exception {
		final CLHomeScreen clHome = login("1111");
		CLOrderActivity clOrder = open(table(13, "T3", 2));
		item(clOrder, "Spring Roll");
		menu(clOrder, "Bill");
		answer("Would you like to generate bill for Guest-1", "Yes");
		// The first bill is refused while a line is still unsent. After ORDER sends it, the same
		// Bill goes through.
		answer("Bill can be generated only when all the items are ordered( i.e sent to kitchen).", "Ok");
		click(clOrder.getWindow().getDecorView(), " ORDER ");
		answer("Order has been sent to kitchen [ 1001 ]", "Ok");
		menu(clOrder, "Bill");
		answer("Would you like to generate bill for Guest-1", "Yes");
		answer("Order has been billed [ 1001 ]", "Ok");
		item(clOrder, "Tomato Soup");
		// Once the order is billed, adding an item is refused.
		answer("Items cannot be added to the order as it is already billed.", "Ok");
		menu(clOrder, "Bill");
		answer("Would you like to generate bill for Guest-1", "Yes");
		// Billing again offers a reprint, which at first needs no manager.
		answer("Bill for the selected guest 'Guest-1' is already generated, would you like to re-print ?.", "Yes");
		answer("Order has been printed [ 1001 ]", "Ok");
		// With bMAForRePrint on, a reprint asks for the manager's PIN: 2222 is refused with a
		// toast and 9999 accepted.
		setFlag("bMAForRePrint", true);
		menu(clOrder, "Bill");
		managerPin("2222");
		toast("Authentication failed");
		managerPin("9999");
		answer("Order has been printed [ 1001 ]", "Ok");
		Object[] tag = tile(clHome, "T3");
		assertEquals("#E6CC3E 3", tag[3] + " " + tag[4]);
	}

	@Test
	public void counterOrderAndBillBillsAtOnceAndStartsANewOrder() throws Exception {
		login("2222");
		CLOrderActivity clOrder = open(counter((byte) 1));
		item(clOrder, "Garlic Bread");
		// Order & Bill bills the take-away order (type 1) in one step. It then empties the bill
		// and retitles the screen as a new take-away.
		menu(clOrder, "Order & Bill");
		answer("Would you like to generate bill for Guest-1", "Yes");
		answer("Order has been billed [ 1001 ]", "Ok");
		assertEquals("New Take Away", clOrder.getSupportActionBar().getTitle().toString());
		assertNull(withText(bill(clOrder), "Garlic Bread"));
	}

	@Test
	public void newCounterOrderBillsTheCurrentOneOrDropsIt() throws Exception {
		login("2222");
		CLOrderActivity clOrder = open(counter((byte) 5));
		item(clOrder, "Garlic Bread");
		menu(clOrder, "New Order");
		// Don't Bill clears the lines, which is checked without a wait. Bill Order bills them
		// first, so the last step waits for Tomato Soup to go.
		answer("Do you want to bill order ?", "Don't Bill");
		assertNull(withText(bill(clOrder), "Garlic Bread"));
		item(clOrder, "Tomato Soup");
		menu(clOrder, "New Order");
		answer("Do you want to bill order ?", "Bill Order");
		answer("Order has been billed [ 1001 ]", "Ok");
		waitUntil(() -> withText(bill(clOrder), "Tomato Soup") == null);
	}

	/** The void dialog (Void Item or Void) once the stand-in's void reasons fill its spinner. */
	static Dialog reasons(String sTitle) throws Exception {
		Dialog d = shown(sTitle);
		Spinner clReasons = find(dialogView(d), Spinner.class);
		// The spinner is ready when its adapter holds the four reasons, with Wrong order selected
		// first.
		waitUntil(() -> clReasons.getAdapter() != null && clReasons.getAdapter().getCount() == 4);
		assertEquals("Wrong order", clReasons.getSelectedItem().toString());
		return d;
	}

	static CLVoidList voids(int iTableId) throws Exception {
		Intent clIntent = new Intent(RuntimeEnvironment.getApplication(), CLVoidList.class);
		// A tableid of 0 or less leaves the extra out, and the screen opens without one.
		return start(CLVoidList.class, iTableId > 0 ? clIntent.putExtra("tableid", iTableId) : clIntent);
	}

	@Test
	public void voidOfAnOrderedLineNeedsTheManagerAReasonAndAQuantityAndReachesTheVoidList() throws Exception {
		login("1111");
		// Before any void, the list answers No Data Found.
		voids(0);
		answer("No Data Found", "Ok");
		CLOrderActivity clOrder = open(table(14, "T4", 2));
		for (int i = 0; i < 3; i++)
			item(clOrder, "Spring Roll");
		click(clOrder.getWindow().getDecorView(), " ORDER ");
		answer("Order has been sent to kitchen [ 1001 ]", "Ok");
		row(clOrder, "Spring Roll").performClick();
		action(clOrder, "Void").performClick();
		managerPin("2222");
		toast("Authentication failed");
		managerPin("9999");
		Dialog d = reasons("Void Item");
		EditText clQty = find(dialogView(d), EditText.class);
		// The quantity starts at the line's ordered 3. A 4 is refused with a toast, and 1 is
		// accepted.
		assertEquals("3", clQty.getText().toString());
		clQty.setText("4");
		click(dialogView(d), "Ok");
		toast("Void quantity can not exceed ordered quantity");
		clQty.setText("1");
		click(dialogView(d), "Ok");
		// Voiding 1 of 3 splits the line. The row keeps 2.0, and a struck-through row of 1.0
		// becomes child 2 of the bill.
		assertEquals("2.0", qty(row(clOrder, "Spring Roll")));
		View clVoided = ((ViewGroup) bill(clOrder)).getChildAt(2);
		assertEquals("1.0", qty(clVoided));
		assertTrue(struck(clVoided));
		click(clOrder.getWindow().getDecorView(), "Save");
		answer("Order has been saved [ 1001 ]", "Ok");
		final CLVoidList clVoids = voids(14);
		waitUntil(() -> withText(clVoids.getWindow().getDecorView(), "Spring Roll") != null);
		// After the save, the void shows in table 14's list with its reason and quantity, while
		// table 11 still has none.
		assertTrue(withText(clVoids.getWindow().getDecorView(), "Wrong order") != null);
		assertTrue(withText(clVoids.getWindow().getDecorView(), "1.0") != null);
		voids(11);
		answer("No Data Found", "Ok");
	}

	@Test
	public void cancelDeletesWhatWasNotOrderedAndVoidsAnOrderedOneWhichFreesTheTable() throws Exception {
		final CLHomeScreen clHome = login("1111");
		CLOrderActivity clOrder = open(table(12, "T2", 2));
		item(clOrder, "Spring Roll");
		menu(clOrder, "Cancel");
		// A cancel with only unsent lines deletes them after one question, with no manager.
		answer("Would you like to delete the all items of Guest-1?", "Yes");
		assertNull(withText(bill(clOrder), "Spring Roll"));
		item(clOrder, "Tomato Soup");
		item(clOrder, "Garlic Bread");
		click(clOrder.getWindow().getDecorView(), " ORDER ");
		answer("Order has been sent to kitchen [ 1001 ]", "Ok");
		row(clOrder, "Garlic Bread").performClick();
		action(clOrder, "Void").performClick();
		managerPin("9999");
		click(dialogView(reasons("Void Item")), "Ok");
		menu(clOrder, "Cancel");
		// With an ordered line left, a cancel asks to void it and needs the manager PIN and a
		// reason. It marks the order void, after which no item can be added.
		answer("Would you like to void the items of Guest-1 which have been ordered?", "Yes");
		managerPin("9999");
		click(dialogView(reasons("Void")), "Ok");
		answer("Order has been marked as void", "Ok");
		item(clOrder, "Tomato Soup");
		answer("Items cannot be added to the order as it is marked as void.", "Ok");
		Object[] tag = tile(clHome, "T2");
		// The tile of the freed table after the cancel.
		assertEquals("#21C256 1", tag[3] + " " + tag[4]);
	}

	/** The stand-in's company, which a test changes before the app asks for it. */
	JsonObject company() throws Exception {
		// m_clData is private, so it is reached through reflection. The first company object is
		// returned as held in that field, so edits to it change the server's data in place.
		Field f = server.getClass().getDeclaredField("m_clData");
		f.setAccessible(true);
		return ((JsonObject) f.get(server)).getAsJsonArray("companies").get(0).getAsJsonObject();
	}

	static CLOrderActivity mains(CLOrderActivity clOrder) throws Exception {
		// Opens the Mains subcategory and waits for its items, with Beef Burger among them.
		tap(clOrder, CLOrderActivity.SUB_CATEGORY_ID, "Mains");
		waitUntil(() -> withText(clOrder.findViewById(CLOrderActivity.ITEMS_ID), "Beef Burger") != null);
		return clOrder;
	}

	@Test
	public void aSavedLineOpensAgainWithItsModifiersCountedAsModifiers() throws Exception {
		login("1111");
		CLOrderActivity clOrder = mains(open(table(11, "T1", 2)));
		CLOrderTest.chicken(clOrder);
		item(clOrder, "Beef Burger");
		click(clOrder.getWindow().getDecorView(), "Save");
		answer("Order has been saved [ 1001 ]", "Ok");
		// Reopened with pax 0, the saved Grilled Chicken line reports 2 modifiers.
		assertEquals(2, line(open(table(11, "T1", 0)), "Grilled Chicken").getModifiersCount());
	}

	@Test
	public void anItemWhoseModifiersOfferNothingIsAddedAtOnce() throws Exception {
		// Empties arrDetail of every modifier of item index 3, after which a tap on Grilled
		// Chicken puts it straight on the bill.
		for (JsonElement x : company().getAsJsonArray("arrItem").get(3).getAsJsonObject().getAsJsonArray("arrModifier"))
			x.getAsJsonObject().add("arrDetail", new JsonArray());
		login("1111");
		CLOrderActivity clOrder = mains(open(table(12, "T2", 2)));
		item(clOrder, "Grilled Chicken");
		assertNotNull(withText(bill(clOrder), "Grilled Chicken"));
	}

	@Test
	public void anAmountBillDiscountNeedsAGross() throws Exception {
		// Sets nInputValue of body panel entry 1 before login. Typing 5 on an order with no lines
		// then gives the toast and leaves the dialog up.
		company().getAsJsonArray("arrBodyPanel").get(1).getAsJsonObject().addProperty("nInputValue", 1);
		login("1111");
		CLOrderActivity clOrder = open(table(12, "T2", 2));
		shadowOf(clOrder).clickMenuItem(5005);
		Dialog d = CLOrderTest.alert();
		CLOrderTest.type(d, "5");
		assertEquals("Discount can be given only when gross is more than zero", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
	}

	@Test
	public void aSubcategoryAfterATileWithAnImageOpensWhateverItsId() throws Exception {
		JsonArray arrSubs = company().getAsJsonArray("arrSubCategory");
		// The first subcategory takes the third's menuFormat and an image. The second subcategory
		// and its items move from 11 to 30. The test passes when Mains still opens and shows Beef
		// Burger.
		arrSubs.get(0).getAsJsonObject().add("menuFormat", arrSubs.get(2).getAsJsonObject().get("menuFormat"));
		arrSubs.get(0).getAsJsonObject().addProperty("sImage", "sub_12.png");
		arrSubs.get(1).getAsJsonObject().addProperty("iSubCategoryId", 30); // tile id 120, the image views' id before
		for (JsonElement x : company().getAsJsonArray("arrItem"))
			if (x.getAsJsonObject().get("iSubCategoryId").getAsInt() == 11)
				x.getAsJsonObject().addProperty("iSubCategoryId", 30);
		login("1111");
		mains(open(table(12, "T2", 2)));
	}

	@Test
	public void splitEvenlyWhereTheDecimalSeparatorIsAComma() throws Exception {
		// The default locale is set to Germany, which uses a decimal comma, and restored in
		// finally so later tests keep the one they had.
		Locale clLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			login("1111");
			CLOrderActivity clOrder = open(table(14, "T4", 2));
			for (int i = 0; i < 3; i++)
				item(clOrder, "Tomato Soup");
			shadowOf(clOrder).clickMenuItem(15);
			click(dialogView(CLOrderTest.alert()), "1");
			CLOrderTest.action(clOrder, row(clOrder, "Tomato Soup"), 11);
			click(dialogView(CLOrderTest.alert()), "Split Evenly");
			// Three Tomato Soups split evenly give 1.5 in each of the lists 20000001 and 20000002.
			// The expected text uses a dot even under the comma locale.
			assertEquals("1.5", qty(row(clOrder, "Tomato Soup")));
			assertEquals("1.5", qty((View) withText(clOrder.findViewById(20000002), "Tomato Soup").getParent()));
		} finally {
			Locale.setDefault(clLocale);
		}
	}

	@Test
	public void turningTheScreenKeepsTheOrderAndARecreatedScreenOpens() throws Exception {
		login("1111");
		// A controller is kept so the same screen can go through a configuration change and then a
		// recreate.
		ActivityController<CLOrderActivity> c = Robolectric.buildActivity(CLOrderActivity.class, table(12, "T2", 2)).setup();
		waitUntil(() -> withText(c.get().findViewById(CLOrderActivity.ITEMS_ID), "Spring Roll") != null);
		item(c.get(), "Spring Roll");
		// Adds the landscape qualifier, which configurationChange then applies to the running
		// screen.
		RuntimeEnvironment.setQualifiers("+land");
		CLOrderActivity clOrder = c.configurationChange().get();
		// The title and the Spring Roll line survive the change.
		assertEquals("T2 - 1 Guest(s)", clOrder.getSupportActionBar().getTitle());
		assertNotNull(withText(bill(clOrder), "Spring Roll"));
		// recreate yields a new instance whose item area has been built.
		assertNotNull(c.recreate().get().findViewById(CLOrderActivity.ITEMS_ID));
	}
}
