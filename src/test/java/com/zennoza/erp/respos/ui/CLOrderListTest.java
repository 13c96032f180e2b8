package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** O1-O7: the order lists of the stand-in's vouchers, search, paging, opening an order, change of waiter, back. */
public class CLOrderListTest extends CLJobTest {
	String m_sSession;

	/** A call to the stand-in as another device makes it (test data), logged in as the manager. */
	JsonObject call(String sMethod, String sBody) throws Exception {
		if (m_sSession == null && !sMethod.equals("DoLogin"))
			m_sSession = call("DoLogin", "{\"iCompanyId\":433,\"sAuthenticationCode\":\"9999\",\"sDeviceId\":\"" + DEVICE_ID + "\"}").get("sValue").getAsString();
		HttpURLConnection clConn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ResPOS/RestTransService.svc/" + sMethod).openConnection();
		clConn.setRequestMethod("POST");
		clConn.setDoOutput(true);
		if (m_sSession != null)
			clConn.setRequestProperty("fsessionid", m_sSession);
		try (OutputStream clOut = clConn.getOutputStream()) {
			clOut.write(sBody.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream clIn = clConn.getInputStream()) {
			return JsonParser.parseString(new String(clIn.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(sMethod + "Result");
		}
	}

	/** An order of a waiter at a table; nStatus 0 keeps it a recall, 1 sends it to the kitchen; returns its number. */
	String order(String sMethod, int iTableId, int iGuestId, int iWaiterId, int iCounterId, int nStatus) throws Exception {
		JsonObject r = call(sMethod, "{\"arrData\":[{\"Header\":{\"sVoucherNo\":\"\",\"iTableId\":" + iTableId + ",\"iGuestId\":" + iGuestId
				+ ",\"iCreatedByEmp\":" + iWaiterId + ",\"iCounterId\":" + iCounterId + ",\"iOutletId\":1,\"iPax\":2},\"arrBody\":[{\"lTransactionId\":0,"
				+ "\"iItemId\":101,\"dQty\":2,\"dRate\":4.5,\"nStatus\":" + nStatus + ",\"arrExtras\":[{\"dInput\":0}]}]}]}");
		assertEquals(r.toString(), 1, r.get("iResult").getAsInt());
		return r.getAsJsonArray("arrData").get(0).getAsJsonObject().get("sVoucherNo").getAsString();
	}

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
		for (int i = 0; i < clListView.getAdapter().getCount(); i++)
			lst.add(((com.zennoza.erp.respos.ui.dto.CLVoucherInfoDTO) clListView.getAdapter().getItem(i)).getVoucherNo());
		return lst;
	}

	static void waitForRows(final CLOrderList clList, final String sRows) throws Exception {
		try {
			waitUntil(() -> rows(clList).toString().equals(sRows));
		} catch (AssertionError e) {
			assertEquals(sRows, rows(clList).toString());
		}
	}

	static String count(CLOrderList clList) {
		return ((TextView) clList.getSupportActionBar().getCustomView().findViewById(1)).getText().toString();
	}

	@Test
	public void openOrdersListedByAllMineAndMyCounter() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 8, 2, 1);
		String s3 = order("SaveAndOrderVouchers", 13, 1, 9, 1, 1);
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

	@Test
	public void emptyListWarnsNoOrders() throws Exception {
		login("1111");
		start(CLOrderList.class, listIntent(3));
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && "No orders found".equals(msg(ShadowDialog.getLatestDialog())));
	}

	static String msg(android.app.Dialog clDialog) {
		return ((TextView) clDialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void searchFindsVoucherNumberWithWildcard() throws Exception {
		String s1 = order("SaveAndOrderVouchers", 11, 1, 7, 1, 1), s2 = order("SaveAndOrderVouchers", 12, 1, 7, 1, 1);
		login("1111");
		CLOrderList clList = start(CLOrderList.class, listIntent(2));
		waitForRows(clList, "[" + s2 + ", " + s1 + "]");
		clList.findViewById(2).performClick();
		EditText clSearch = (EditText) clList.findViewById(3);
		assertEquals(View.VISIBLE, clSearch.getVisibility());
		clSearch.setText("1*" + s2.charAt(3));
		clSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForRows(clList, "[" + s2 + "]");
	}

	@Test
	public void nextPageArrowAppendsTheNextPage() throws Exception {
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
		waitForRows(clList, lst.toString());
		assertEquals("2", ((TextView) clList.findViewById(66)).getText().toString());
	}
}
