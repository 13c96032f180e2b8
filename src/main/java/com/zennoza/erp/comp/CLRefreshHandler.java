/*
 * Wraps a content view in a white RelativeLayout with a hidden spacer and label above it, and adds
 * a touch listener that turns a downward drag into a pull-to-refresh. ACTION_DOWN resets the
 * label. Each ACTION_MOVE below the label grows it by 10 until it reaches the threshold, after
 * which the spacer grows instead. ACTION_UP past the threshold calls onRefresh on the context and
 * records the date; otherwise the label is hidden.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.erp.util.CLUIUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class is for creating Refresh functionality. Classes using this class
 * must implement IRefreshListener.
 */
public class CLRefreshHandler {

	/**
	 * Set once a drag reaches the threshold; ACTION_UP reads it to choose between refreshing and
	 * hiding.
	 */
	boolean isThreshold = false;
	public String sDate = null;
	/**
	 * Static, so blocking refresh in one handler blocks every handler until hideStatus runs.
	 */
	static boolean isAllowRefresh = true;
	public int iThreshold = 0;
	/** The layout that the three-argument constructor built around its content view. */
	public View clRefreshView = null;

	/**
	 * Both header labels get this id; the header's own id is what the BELOW rule uses to place the
	 * content under it.
	 */
	public static final byte iRefresh = 1;
	public static final byte iLayout = 2;
	public static final byte iHeaderLayout = 3;

	public CLRefreshHandler(Context clContext) {
	}

	/**
	 * Instantiates a new cLRefresh handler.
	 * 
	 * @param clView
	 *            the cl view
	 * @param iThreshold
	 *            the threshold
	 * @param clContext
	 */
	public CLRefreshHandler(View clView, int iThreshold, Context clContext) {
		// createView casts the context to IRefreshListener, so a context that does not implement
		// it throws ClassCastException.
		clRefreshView = createView(clView, iThreshold, clContext);
	}

	/**
	 * Nests a spacer (index 0) and a label (index 1) in a vertical LinearLayout inside a
	 * FrameLayout header, then places clView below that header. The label's tag 10 seeds the
	 * height counter the listener advances.
	 */
	public View createView(View clView, int iThreshold, Context clContext) {
		FrameLayout clFrameLayout = new FrameLayout(clContext);
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		TextView tvSpacer = new TextView(clContext);
		tvSpacer.setId(iRefresh);
		tvSpacer.setBackgroundColor(Color.parseColor("#ECECEC"));
		TextView tvRefresh = new TextView(clContext);
		tvRefresh.setId(iRefresh);
		tvSpacer.setHeight(0);
		tvRefresh.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		clLinearLayout.addView(tvSpacer);
		clLinearLayout.addView(tvRefresh);
		clFrameLayout.setId(iHeaderLayout);

		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		tvSpacer.setVisibility(View.INVISIBLE);
		tvRefresh.setVisibility(View.INVISIBLE);
		tvRefresh.setTextColor(Color.parseColor("#AFAAAA"));
		tvRefresh.setHeight(6);
		tvRefresh.setTag(10);
		clParams.width = CLUIUtil.getDeviceWidth(clContext);
		tvRefresh.setLayoutParams(clParams);
		RelativeLayout.LayoutParams clLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams clLayoutParams_Main = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout clLayout = new RelativeLayout(clContext);
		clLayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		clLayout.setId(iLayout);
		clLayout.setTag(iThreshold);
		clFrameLayout.addView(clLinearLayout);
		clLayout.addView(clFrameLayout);
		tvRefresh.setBackgroundColor(Color.LTGRAY);
		clLayoutParams.addRule(RelativeLayout.BELOW, clFrameLayout.getId());
		clLayout.addView(clView, clLayoutParams);
		clLayout.setLayoutParams(clLayoutParams_Main);

		clLayout.setOnTouchListener(new CLRefreshHandlerListener(iThreshold,
				tvRefresh, tvSpacer, (IRefreshListener) clContext));
		return clLayout;
	}

	/**
	 * Function for showing the refresh label.
	 */
	private void showStatus(TextView clView) {
		clView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the label to its idle state (tag 10, height 6, no text) and re-enables refresh for
	 * all handlers. It expects the label's parent to be the LinearLayout from createView, with the
	 * spacer at index 0.
	 */
	public static void hideStatus(TextView clView) {
		clView.setVisibility(View.INVISIBLE);
		clView.setText("");
		clView.setHeight(6);
		clView.setTag(10);
		isAllowRefresh = true;
		LinearLayout clLinearLayout = (LinearLayout) clView.getParent();
		TextView clSpacer = (TextView) clLinearLayout.getChildAt(0);
		clSpacer.setVisibility(View.INVISIBLE);
		clSpacer.setHeight(0);
	}

	private class CLRefreshHandlerListener implements View.OnTouchListener {

		private int iThreshold = 0;
		private TextView tvRefresh;
		private TextView tvSpacer;
		private IRefreshListener clRefreshListener = null;

		private CLRefreshHandlerListener(int iThreshold, TextView tvRefresh,
				TextView tvSpacer, IRefreshListener clRefreshListener) {
			this.iThreshold = iThreshold;
			this.tvRefresh = tvRefresh;
			this.tvSpacer = tvSpacer;
			this.clRefreshListener = clRefreshListener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float fY = event.getY();
			String sText = null;
			TextView clView = tvRefresh;
			switch (event.getAction()) {
			/**
			 * While user is scrolling view from Top to Bottom.
			 */
			case MotionEvent.ACTION_MOVE:
				if (isAllowRefresh) {
					// The tag holds the last height reached, so heights run 20, 30, 40 and so on.
					// Only a threshold on that sequence matches below; a threshold of 50 matches
					// on the fourth move.
					int iViewHt = Integer.parseInt(clView.getTag().toString()) + 10;
					fY = event.getY();
					showStatus(clView);
					if (fY > iViewHt) {
						if (iViewHt == iThreshold) {
							sText = "<span><font color='black' font-weight:'bold'>Release... to refresh</font></span>";
							if (sDate != null) {
								sText += "<br/><span>Last released date: "
										+ sDate + "</span>";
							}
							clView.setText(Html.fromHtml(sText));
							isThreshold = true;
							clView.setHeight(iViewHt);
						}
						// Past the threshold the label stays at the threshold height and the
						// spacer grows by 10 per move instead.
						if (isThreshold) {
							tvSpacer.setVisibility(View.VISIBLE);
							tvSpacer.setHeight(tvSpacer.getHeight() + 10);
						} else {
							clView.setHeight(iViewHt);
						}
						clView.setTag(iViewHt);
					}
				}
				break;
			/**
			 * On release past the threshold the refresh is triggered,
			 * otherwise the refresh label is reset.
			 */
			case MotionEvent.ACTION_UP:
				if (isThreshold) {
					tvSpacer.setVisibility(View.INVISIBLE);
					tvSpacer.setHeight(2);
					// This stays false after the refresh. The next tap's DOWN and MOVE are then
					// ignored, and its UP, finding isThreshold false, calls hideStatus to
					// re-enable refresh.
					isAllowRefresh = false;
					// The pull is spent: a later tap's UP does not refresh again.
					isThreshold = false;
					clView.setHeight(30);
					clView.setText("Loading...");
					Calendar clCalendar = new GregorianCalendar();
					// Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so
					// day 5 of the third month gives 5/3/ followed by the year.
					sDate = clCalendar.get(Calendar.DATE) + "/"
							+ (clCalendar.get(Calendar.MONTH) + 1) + "/"
							+ clCalendar.get(Calendar.YEAR);
					// Runs synchronously on the touch-event thread; the String it returns is
					// ignored.
					clRefreshListener.onRefresh();
					clView.setText("");
					clView.setVisibility(View.INVISIBLE);
				} else {
					hideStatus(clView);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isAllowRefresh) {
					tvSpacer.setHeight(2);
					clView.setHeight(6);
					clView.setTag(10);
					sText = "<span><font color='black' font-weight:'bold'>Pull down... to refresh</font></span>";
					if (sDate != null) {
						sText += "<br/><span>Last released date: " + sDate
								+ "</span>";
					}
					clView.setText(Html.fromHtml(sText));
					isThreshold = false;
				}
				break;
			// There is no break, so a cancel falls through to default and hides the label.
			case MotionEvent.ACTION_CANCEL:
				System.out.println("t");
			default:
				/**
				 * Hide the refresh label and reset the state for re-use.
				 */
				hideStatus(clView);
				break;
			}
			return true;
		}
	}
}
