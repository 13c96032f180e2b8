/*
 * Exercises the shared building blocks one rule at a time: the quick-action popup, the fixed table
 * layout, the product image cache behind CLResPosCtl, the numpad, pull-to-refresh, the wait dialog
 * and the connection thread. Tests that touch the network point CLAppContext at the base class's
 * server and use waitUntil to wait for callbacks that arrive later. The replies helper builds the
 * IJsonConnection these network tests share; it records each reply's request type in a list that
 * waitUntil polls.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLActionItemDTO;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.CLRefreshHandler;
import com.zennoza.erp.comp.IRefreshListener;
import com.zennoza.erp.comp.layout.CLFixedLayout;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.net.CLStatusThread;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.util.CLImageCacheListener;
import com.zennoza.erp.util.CLImageInfo;

/** The rules of the parts that the order and dine-in jobs rest on: item actions, table places, the image cache. */
public class CLComponentsTest extends CLJobTest {

	@Test
	public void quickActionReportsItsActionAndRowAndStaysOpenOnlyForStickyItems() {
		Activity clActivity = start(Activity.class, new android.content.Intent());
		// These one-element holders let the anonymous listener write results that the test then
		// reads back. Index 0 holds the position, index 1 the action id and index 2 the anchor
		// view.
		final Object[] objClick = new Object[3];
		CLQuickAction clQuickAction = new CLQuickAction(clActivity);
		clQuickAction.addActionItem(new CLActionItemDTO(1, "Plus", null));
		CLActionItemDTO clSticky = new CLActionItemDTO(5, "Delete", null);
		clSticky.setSticky(true);
		clQuickAction.addActionItem(clSticky);
		clQuickAction.addActionItem(new CLActionItemDTO(8, "Priority", null));
		clQuickAction.setOnActionItemClickListener(new CLQuickAction.OnActionItemClickListener() {
			public void onActionClick(CLQuickAction source, int pos, int actionId, View parentView) {
				objClick[0] = pos;
				objClick[1] = actionId;
				objClick[2] = parentView;
			}
		});
		TableRow clRow = new TableRow(clActivity);
		clActivity.setContentView(clRow);
		clQuickAction.show(clRow);
		// Id 5 is the second item added, so its position is reported as 1. Because it is sticky,
		// the popup stays showing after the click.
		clQuickAction.getTrackView().findViewById(5).performClick();
		assertEquals(1, objClick[0]);
		assertEquals(5, objClick[1]);
		assertSame(clRow, objClick[2]);
		assertTrue(clQuickAction.getTrackView().isShown());
		// Id 8 is not sticky, so the click both reports the action and closes the popup.
		clQuickAction.getTrackView().findViewById(8).performClick();
		assertEquals(8, objClick[1]);
		assertFalse(clQuickAction.getTrackView().isShown());
	}

	@Test
	public void fixedLayoutPlacesATableAtItsXYAndSpansIt() {
		Activity clActivity = start(Activity.class, new android.content.Intent());
		CLFixedLayout clLayout = new CLFixedLayout(clActivity);
		View clTable = new View(clActivity);
		// Read against the assertions, the four numbers are width 100, height 50, x 130 and y 90.
		// The child sits at (130, 90), and the layout grows to 130 + 100 = 230 by 90 + 50 = 140.
		clLayout.addView(clTable, new CLFixedLayout.LayoutParams(100, 50, 130, 90));
		// UNSPECIFIED lets the layout size itself from its children alone.
		clLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		clLayout.layout(0, 0, clLayout.getMeasuredWidth(), clLayout.getMeasuredHeight());
		assertEquals(130, clTable.getLeft());
		assertEquals(90, clTable.getTop());
		assertEquals(230, clLayout.getMeasuredWidth());
		assertEquals(140, clLayout.getMeasuredHeight());
	}

	@Test
	public void imageCacheFetchesAProductImageOnceAndKeepsIt() throws Exception {
		CLAppContext.getInstance()._sServer = "127.0.0.1";
		CLAppContext.getInstance()._iPort = server.getPort();
		CLAppContext.getInstance()._iCompanyId = 433;
		final Bitmap[] clLoaded = new Bitmap[1];
		final int[] iFailed = new int[1];
		CLImageInfo clInfo = new CLImageInfo();
		clInfo.id = "prod_C1_101";
		clInfo.listener = new CLImageCacheListener() {
			public void onSuccess(CLImageInfo clImageInfo, Bitmap clBitmap) {
				clLoaded[0] = clBitmap;
			}
			public void onFailure(CLImageInfo clImageInfo) {
				iFailed[0]++;
			}
		};
		// The first request misses the cache, returns null at once and loads in the background,
		// handing the bitmap to onSuccess.
		assertNull(CLResPosCtl.getInstance().getProductImage(101, clInfo));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return clLoaded[0] != null;
			}
		});
		// With the server stopped, a second request for product 101 can only be answered from the
		// cache, and it must return the very same bitmap object.
		server.stop();
		assertSame(clLoaded[0], CLResPosCtl.getInstance().getProductImage(101, clInfo));

		CLImageInfo clMissing = new CLImageInfo();
		clMissing.id = "prod_C1_102";
		clMissing.listener = clInfo.listener;
		// Product 102 was never loaded and the server is down. This call therefore also returns
		// null, and the listener gets onFailure exactly once, while the earlier bitmap stays in
		// place.
		assertNull(CLResPosCtl.getInstance().getProductImage(102, clMissing));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return iFailed[0] == 1;
			}
		});
		assertNotNull(clLoaded[0]);
	}

	@Test
	public void numpadGoEndsATrailingDotWithZeroWhereverTheCursorIs() {
		Activity clActivity = start(Activity.class, new Intent());
		final String[] sGo = new String[1];
		CLNumpadView clPad = new CLNumpadView(clActivity, s -> sGo[0] = s, "Qty", true, false);
		clActivity.setContentView(clPad);
		for (String sKey : new String[] { "1", "2", "." })
			click(clPad, sKey);
		((EditText) clPad.findViewById(CLNumpadView.ET_VIEW)).setSelection(1);
		click(clPad, "Go");
		assertEquals("12.0", sGo[0]);
	}

	@Test
	public void aTapAfterAPullThatRefreshedDoesNotRefreshAgain() {
		final Activity clActivity = start(Activity.class, new Intent());
		final int[] iRefreshes = new int[1];
		class Pulled extends ContextWrapper implements IRefreshListener {
			Pulled() { super(clActivity); }
			public String onRefresh() { iRefreshes[0]++; return null; }
		}
		View clList = new CLRefreshHandler(clActivity).createView(new View(clActivity), 20, new Pulled());
		// All five events share time 0 and y 100. The first DOWN, MOVE, UP is the pull that
		// refreshes, and the second DOWN, UP is a plain tap that must leave the count at one.
		for (int iAction : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			clList.dispatchTouchEvent(MotionEvent.obtain(0, 0, iAction, 0, 100, 0));
		assertEquals(1, iRefreshes[0]);
	}

	@Test
	public void theWaitDialogBelongsToTheScreenThatWaits() {
		Activity clGone = start(Activity.class, new Intent());
		// The first dialog is opened on a screen that is then finished, so a stale owner would
		// still be held if the second call reused that dialog.
		new CLStatusThread().showProgressDialog(clGone, null);
		clGone.finish();
		Activity clNow = start(Activity.class, new Intent());
		new CLStatusThread().showProgressDialog(clNow, null);
		// The dialog wraps its context, so the base context reveals which activity owns it.
		Object clOwner = ((ContextWrapper) CLStatusThread.progressDialog.getContext()).getBaseContext();
		// Closing before the assertion keeps the dialog from outliving this test if the check
		// fails.
		CLAppContext.getInstance().closeProgressDialog();
		assertSame(clNow, clOwner);
	}

	/** Keeps the request type of each reply; a follow-up goes to the main thread, while this reply's round is still going on. */
	static IJsonConnection replies(final List<Integer> lst, final Runnable clFollowUp) {
		return new IJsonConnection() {
			public void handleError(Exception e) {}
			public void setStatus(String s) {}
			public void handleResponse(int i, CLStatusDTO clStatus, Object o, Object[] objParams) {
				lst.add(i);
				if (clFollowUp != null) {
					new Handler(Looper.getMainLooper()).post(clFollowUp);
					try { Thread.sleep(300); } catch (InterruptedException e) {}
				}
			}
		};
	}

	@Test
	public void twoRequestsInARowAreBothAnswered() throws Exception {
		// A Vector's synchronized methods let replies added on whatever thread delivers them be
		// seen by the polling check.
		final List<Integer> lst = new Vector<>();
		CLResPosCtl.getInstance();
		CLConnectionThread clThread = CLConnectionThread.getInstance();
		clThread.setCallBack(replies(lst, null));
		String sUrl = "http://127.0.0.1:" + server.getPort() + "/ResPOS/RestTransService.svc/GetCompanyList";
		// Two identical GETs are sent back to back, so the second is issued while the first may
		// still be running. Both must reach the callback.
		clThread.fetchGetPage(sUrl, 200, false, null);
		clThread.fetchGetPage(sUrl, 200, false, null);
		waitUntil(() -> lst.size() == 2);
	}

	@Test
	public void aRequestThatAReplysHandlerMakesIsAnswered() throws Exception {
		final List<Integer> lst = new Vector<>();
		final IJsonConnection clNext = replies(lst, null);
		// The first reply's handler posts a second getCompanies call to the main thread and keeps
		// its own handling busy for 300 ms. The new request is therefore made while the first
		// round is still open, and both replies must arrive.
		CLResPosCtl.getInstance().getCompanies(replies(lst, () -> CLResPosCtl.getInstance().getCompanies(clNext, null, "127.0.0.1", server.getPort())), null, "127.0.0.1", server.getPort());
		waitUntil(() -> lst.size() == 2);
	}
}
