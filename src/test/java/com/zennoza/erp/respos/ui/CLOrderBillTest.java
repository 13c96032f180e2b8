package com.zennoza.erp.respos.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;

public class CLOrderBillTest extends CLJobTest {

	static void dump(View v, String ind) {
		String s = v.getClass().getSimpleName() + " id=" + v.getId() + " vis=" + v.getVisibility();
		if (v instanceof android.widget.TextView) s += " '" + ((android.widget.TextView) v).getText() + "'";
		if (v.getTag() != null) s += " tag=" + v.getTag();
		if (v.getTag() instanceof CLBillItemDTO) s += " kot=" + ((CLBillItemDTO) v.getTag()).getKOTStatus() + " void=" + ((CLBillItemDTO) v.getTag()).getVoidId() + " trans=" + ((CLBillItemDTO) v.getTag()).getTransId();
		System.out.println(ind + s);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = System.out;
		login("2222");
		Intent clIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CLOrderActivity.class);
		clIntent.putExtra("tableid", 11).putExtra("tableName", "T1").putExtra("capacity", 4).putExtra("selectedPax", 2)
				.putExtra("sectionId", 1).putExtra("priceIndex", 0).putExtra("floorId", 1);
		final CLOrderActivity clOrder = start(CLOrderActivity.class, clIntent);
		Thread.sleep(2000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.widget.Spinner sp = (android.widget.Spinner) clOrder.findViewById(20000001).findViewById(91).findViewById(6);
		sp.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(clOrder, "Spring Roll");
		sp.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View v = withText(clOrder.findViewById(10000502), "Mains");
		while (!(v.getTag() instanceof CLBaseItemDTO)) v = (View) v.getParent();
		v.performClick();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(clOrder, "Beef Burger");
		click(clOrder.getWindow().getDecorView(), " ORDER ");
		android.app.Dialog d = dialog();
		ViewGroup lay = (ViewGroup) ((ViewGroup)dialogView(d).findViewById(android.R.id.custom)).getChildAt(0);
		android.widget.Spinner spc = (android.widget.Spinner) lay.getChildAt(0);
		spc.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dump(lay, "L ");
		android.widget.ListView lv = (android.widget.ListView) lay.getChildAt(1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		click(dialogView(d), "Ok");
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("MSG " + msg(dialog()));
		dump(clOrder.findViewById(20000001), "");
	}

	static String msg(android.app.Dialog d) {
		return ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void tap(android.app.Activity a, String sName) {
		View v = withText(a.findViewById(10000503), sName);
		while (!(v.getTag() instanceof CLBaseItemDTO))
			v = (View) v.getParent();
		v.performClick();
	}
}
