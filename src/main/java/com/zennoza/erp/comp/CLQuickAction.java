/*
 * Builds a floating row of tappable items. It is a PopupWindow holding a HorizontalScrollView,
 * which wraps a horizontal LinearLayout track. addActionItem appends one view per item and wires
 * its tap to the listener, then dismisses the popup unless the item is sticky. show measures the
 * track as it stands at that moment and places the popup next to the anchor, clamped to the
 * screen. Callers may add items once and then hide some through getTrackView before each show.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoza.erp.util.CLUIUtil;

/**
 * Popup row of action items (icon over title) shown below, or above, the view it is shown at.
 * Each item's view has the item's action id as its id, so items can be found and hidden through
 * getTrackView().
 */
public class CLQuickAction {

	public interface OnActionItemClickListener {
		/**
		 * pos is the item's index in add order; parentView is the anchor given to show().
		 */
		void onActionClick(CLQuickAction source, int pos, int actionId, View parentView);
	}

	private Context						m_clContext		= null;
	private PopupWindow					m_clPopup		= null;
	private HorizontalScrollView		m_clScroll		= null;
	private LinearLayout				m_clTrack		= null;
	/**
	 * Set by each show and passed to the listener on tap, so a tap reports the anchor of the
	 * latest show.
	 */
	private View						m_clAnchor		= null;
	private OnActionItemClickListener	m_clListener	= null;

	public CLQuickAction(Context clContext) {
		m_clContext = clContext;

		m_clTrack = new LinearLayout(clContext);
		m_clTrack.setOrientation(LinearLayout.HORIZONTAL);
		int iPad = CLUIUtil.toDip(clContext, 4);
		m_clTrack.setPadding(iPad, iPad, iPad, iPad);

		// Scrolls sideways when the items are wider than the screen
		m_clScroll = new HorizontalScrollView(clContext);
		m_clScroll.setHorizontalScrollBarEnabled(false);
		GradientDrawable clBg = new GradientDrawable();
		clBg.setColor(Color.parseColor("#EE333333"));
		clBg.setCornerRadius(CLUIUtil.toDip(clContext, 6));
		m_clScroll.setBackgroundDrawable(clBg);
		m_clScroll.addView(m_clTrack);

		m_clPopup = new PopupWindow(clContext);
		m_clPopup.setContentView(m_clScroll);
		m_clPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_clPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the popup (or Back) dismiss it
		m_clPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_clPopup.setTouchable(true);
		// Focusable lets the popup take key events, so Back reaches it.
		m_clPopup.setFocusable(true);
		m_clPopup.setOutsideTouchable(true);
	}//CLQuickAction

	public void setOnActionItemClickListener(OnActionItemClickListener clListener) {
		m_clListener = clListener;
	}//setOnActionItemClickListener

	/**
	 * The layout holding the item views.
	 */
	public ViewGroup getTrackView() {
		// Children are in add order and carry their action ids as view ids, so
		// findViewById(actionId) on this layout finds an item. Two items with the same id make it
		// return only the first.
		return m_clTrack;
	}//getTrackView

	public void addActionItem(final CLActionItemDTO clActionItem) {
		// Position is the child count at add time. Hiding an item keeps later positions, but
		// removing a child from the track would make later items report stale positions.
		final int iPos = m_clTrack.getChildCount();

		LinearLayout clItemView = new LinearLayout(m_clContext);
		clItemView.setOrientation(LinearLayout.VERTICAL);
		clItemView.setGravity(Gravity.CENTER);
		clItemView.setId(clActionItem.getActionId());
		int iPad = CLUIUtil.toDip(m_clContext, 6);
		clItemView.setPadding(iPad, iPad, iPad, iPad);
		clItemView.setClickable(true);

		StateListDrawable clItemBg = new StateListDrawable();
		clItemBg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#ff8c00")));
		clItemBg.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		clItemView.setBackgroundDrawable(clItemBg);

		// An item with neither icon nor title still gets an empty, clickable padded view.
		if (clActionItem.getIcon() != null) {
			ImageView clIcon = new ImageView(m_clContext);
			clIcon.setImageDrawable(clActionItem.getIcon());
			clIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int iSize = CLUIUtil.toDip(m_clContext, 32);
			clItemView.addView(clIcon, new LinearLayout.LayoutParams(iSize, iSize));
		}
		if (clActionItem.getTitle() != null) {
			TextView clTitle = new TextView(m_clContext);
			clTitle.setText(clActionItem.getTitle());
			clTitle.setTextColor(Color.WHITE);
			clTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clTitle.setGravity(Gravity.CENTER);
			clTitle.setSingleLine(true);
			clItemView.addView(clTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		clItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it can be set after the items are added.
				if (m_clListener != null)
					m_clListener.onActionClick(CLQuickAction.this, iPos, clActionItem.getActionId(), m_clAnchor);
				// Sticky items (Plus/Minus) can be tapped again without reopening the popup
				if (!clActionItem.isSticky())
					m_clPopup.dismiss();
			}
		});

		// Items wrap their content, so the track's width is the sum of the item widths plus
		// padding.
		m_clTrack.addView(clItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}//addActionItem

	/**
	 * Shows the popup centred on the anchor, below it when it fits, otherwise above it.
	 */
	public void show(View clAnchor) {
		// showAtLocation has no effect while the popup is already showing, so it is closed first
		// to take the new anchor and size.
		if (m_clPopup.isShowing())
			m_clPopup.dismiss();
		m_clAnchor = clAnchor;

		int[] arrLoc = new int[2];
		clAnchor.getLocationOnScreen(arrLoc);
		Rect clAnchorRect = new Rect(arrLoc[0], arrLoc[1], arrLoc[0] + clAnchor.getWidth(), arrLoc[1] + clAnchor.getHeight());

		// Measured after the callers' visibility changes, so hidden items take no room
		m_clScroll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		DisplayMetrics clMetrics = m_clContext.getResources().getDisplayMetrics();
		// A row wider than the screen is capped at the screen width, and the scroll view then
		// scrolls the rest.
		int iWidth = Math.min(m_clScroll.getMeasuredWidth(), clMetrics.widthPixels);
		int iHeight = m_clScroll.getMeasuredHeight();

		int x = clAnchorRect.centerX() - iWidth / 2;
		// Example: anchor centre 100, width 300, screen 1080 gives x = 100 - 150 = -50, clamped to
		// 0. An anchor centred at 1000 gives 850, clamped to 1080 - 300 = 780.
		x = Math.max(0, Math.min(x, clMetrics.widthPixels - iWidth));
		int y = clAnchorRect.bottom;
		// Example: anchor bottom 1800, popup 200 high, screen 1920: 2000 overflows, so the popup
		// goes above. With the anchor top at 1750 it sits at 1550; y never goes below 0.
		if (y + iHeight > clMetrics.heightPixels)
			y = Math.max(0, clAnchorRect.top - iHeight);

		// The width must be set explicitly here, because the WRAP_CONTENT set in the constructor
		// would not apply the screen cap.
		m_clPopup.setWidth(iWidth);
		m_clPopup.showAtLocation(clAnchor, Gravity.NO_GRAVITY, x, y);
	}//show
}//CLQuickAction
