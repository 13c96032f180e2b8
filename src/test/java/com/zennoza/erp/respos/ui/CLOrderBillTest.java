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
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(clOrder, "Spring Roll");
		tap(clOrder, "Spring Roll");
		tap(clOrder, "Tomato Soup");
		click(clOrder.getWindow().getDecorView(), "Save");
		System.out.println("MSG " + msg(dialog()));
		dump(clOrder.findViewById(20000001), "");
		clIntent.removeExtra("selectedPax");
		CLOrderActivity clOrder2 = start(CLOrderActivity.class, clIntent);
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dump(clOrder2.findViewById(10000701), "");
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
