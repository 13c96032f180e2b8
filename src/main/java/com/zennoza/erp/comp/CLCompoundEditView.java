/*
 * Edit field that reports taps on its right compound drawable. onTouchEvent rebuilds where
 * TextView places that drawable and, on a finger lift inside it, calls the listener. It then
 * swallows the gesture; every other touch goes to EditText as usual. Without a listener or a right
 * drawable the field behaves as a plain EditText.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that reports a tap on its right compound drawable (the search icon).
 */
public class CLCompoundEditView extends EditText {

	public interface IDrawableClickListener {
		void onClickDrawable(View v);
	}

	private IDrawableClickListener m_clDrawableClickListener = null;

	public CLCompoundEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}//CLCompoundEditView

	public CLCompoundEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}//CLCompoundEditView

	public CLCompoundEditView(Context context) {
		super(context);
	}//CLCompoundEditView

	public void setDrawableClickListener(IDrawableClickListener clListener) {
		m_clDrawableClickListener = clListener;
	}//setDrawableClickListener

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift is tested, so down and move events have already reached EditText by the
		// time a hit is found.
		if (event.getAction() == MotionEvent.ACTION_UP && m_clDrawableClickListener != null) {
			// The array order is left, top, right, bottom, so index 2 is the right drawable.
			Drawable clRight = getCompoundDrawables()[2];
			if (clRight != null) {
				// Same place TextView draws it: right padding edge, centred in the text area
				int iRight = getWidth() - getPaddingRight();
				int iLeft = iRight - clRight.getBounds().width();
				// Example: height 100, compound paddings 10 top and 10 bottom, icon 40 high gives
				// top 10 + (100 - 20 - 40) / 2 = 30 and bottom 70.
				int iTop = getCompoundPaddingTop() + (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - clRight.getBounds().height()) / 2;
				int iBottom = iTop + clRight.getBounds().height();
				float x = event.getX();
				float y = event.getY();
				// Edges count as hits; a lift outside the box falls through to the normal EditText
				// handling below.
				if (x >= iLeft && x <= iRight && y >= iTop && y <= iBottom) {
					m_clDrawableClickListener.onClickDrawable(this);
					// Cancels the tap so it neither moves the cursor nor leaves the view pressed
					MotionEvent clCancel = MotionEvent.obtain(event);
					clCancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(clCancel);
					clCancel.recycle();
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}//onTouchEvent
}//CLCompoundEditView
