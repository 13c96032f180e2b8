package com.zennoza.erp.respos.ui;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class CLDineInTablesTest extends CLJobTest {
	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + " id=" + v.getId() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " tag=" + (v.getTag() instanceof Object[] ? java.util.Arrays.toString((Object[]) v.getTag()) : v.getTag()) + " vis=" + v.getVisibility() + " lp=" + v.getLayoutParams();
		System.out.println(s);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	String post(String sMethod, String sSession, String sBody) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ResPOS/RestTransService.svc/" + sMethod).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (sSession != null)
			c.setRequestProperty("fsessionid", sSession);
		try (OutputStream o = c.getOutputStream()) {
			o.write(sBody.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
			return sc.useDelimiter("\\A").next();
		}
	}

	void order(String sMethod, int iTableId, int iPax) throws Exception {
		String s = post("DoLogin", null, "{\"iCompanyId\":433,\"sAuthenticationCode\":\"2222\",\"sDeviceId\":\"respos-test-device\"}");
		String sSession = s.replaceAll("(?s).*\"sValue\":\"([^\"]+)\".*", "$1");
		System.out.println(post(sMethod, sSession, "{\"arrData\":[{\"Header\":{\"sVoucherNo\":\"\",\"iTableId\":" + iTableId + ",\"iGuestId\":1,\"iPax\":" + iPax
				+ ",\"iOutletId\":1,\"iCounterId\":2,\"iOrderType\":0},\"arrBody\":[{\"lTransactionId\":0,\"iItemId\":101,\"dQty\":1,\"dRate\":4.5,\"nStatus\":1,\"arrExtras\":[{\"dDiscount\":0}]}]}]}"));
	}

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		order("SaveAndOrderVouchers", 11, 3);
		order("OrderAndBillVouchers", 12, 2);
		CLHomeScreen clHome = login("1111");
		((View) withText(clHome.getWindow().getDecorView(), "Dine In").getParent()).performClick();
		final CLDineInTables clTables = next(clHome, CLDineInTables.class);
		waitUntil(new Callable<Boolean>() { public Boolean call() { return true; } });
		View root = clTables.getWindow().getDecorView();
		dump(root, "");
		System.out.println("=== Garden tab");
		((View) withText(root, "Garden").getParent()).performClick();
		waitUntil(new Callable<Boolean>() { public Boolean call() { return withText(clTables.getWindow().getDecorView(), "G1") != null; } });
		dump(root.findViewById(4096), "");
		System.out.println("=== First Floor");
		((Spinner) withText(root, "Ground Floor").getParent()).setSelection(1);
		waitUntil(new Callable<Boolean>() { public Boolean call() { return withText(clTables.getWindow().getDecorView(), "L1") != null; } });
		dump(root.findViewById(4096), "");
		TabLayout tl = (TabLayout) withText(root, "Lounge").getParent().getParent().getParent();
		System.out.println("tabs " + tl.getTabCount());
		System.out.println("=== Ground Floor");
		((Spinner) withText(root, "First Floor").getParent()).setSelection(0);
		waitUntil(new Callable<Boolean>() { public Boolean call() { return withText(clTables.getWindow().getDecorView(), "T1") != null; } });
		dump(root.findViewById(4096), "");
		System.out.println("tabs " + tl.getTabCount());
	}
}
