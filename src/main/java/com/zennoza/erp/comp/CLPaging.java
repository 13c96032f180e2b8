/*
 * Builds a horizontal paging bar, centred on a grey background, that shows a back arrow, the
 * current page number, the word "Of", the page count and a forward arrow. Both arrows share one
 * CLPageListener built from the row count, the context as an AppCompatActivity and the caller's
 * IPageListener. The arrows and number texts get fixed view ids.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.respos.ui.CLPageListener;
import com.zennoza.erp.respos.ui.R;
import com.zennoza.erp.util.CLUIUtil;

public class CLPaging extends AppCompatActivity
{
	/**
	 * View ids set in createData: iPageNum goes to the current page text, iPrev and iNext to the
	 * back and forward arrows, and iTotRec to the text showing iNoOfPages.
	 */
	public static final byte iPageNum = 66;
	public static final byte iPrev = 4;
	public static final byte iNext = 5;
	public static final byte iTotRec = 77;

	/**
	 * The context must be an AppCompatActivity, since it is cast to one for the listener, and any
	 * other context throws ClassCastException. Page numbers are shown as given, with no range
	 * check.
	 */
	public LinearLayout createData(Context clContext, int iPageNo,int iNoOfPages,int iRowCount, IPageListener clPageListener)
	{
		TextView tvPageNo = new TextView(clContext);
		TextView tvNoOfRec = new TextView(clContext);
		TextView tvOf = new TextView(clContext);
		tvOf.setText("Of");
		tvOf.setTextColor(Color.WHITE);
		tvOf.setTypeface(null, Typeface.BOLD);
		tvOf.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvNoOfRec.setTypeface(null, Typeface.BOLD);
		tvNoOfRec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvNoOfRec.setTextColor(Color.WHITE);
		tvPageNo.setTypeface(null, Typeface.BOLD);
		tvPageNo.setTextColor(Color.WHITE);
		tvNoOfRec.setText(iNoOfPages + "");
		tvNoOfRec.setId(iTotRec);
		tvPageNo.setText(iPageNo + "");
		tvPageNo.setId(iPageNum);
		tvPageNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		ImageView clBack = new ImageView(clContext);
		clBack.setId(iPrev);
		clBack.setImageResource(R.drawable.arrow_left);

		ImageView clFwd = new ImageView(clContext);
		clFwd.setImageResource(R.drawable.arrow_right);

		LinearLayout clLinearLayout = new LinearLayout(clContext);

		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		clParams.width = CLUIUtil.toDip(clContext, 30);
		clParams.height = CLUIUtil.toDip(clContext, 30);
		clBack.setLayoutParams(clParams);

		// These paddings are raw pixels, unlike the sizes converted through CLUIUtil.toDip.
		clBack.setPadding(2, 2, 4, 0);
		tvPageNo.setPadding(4, 4, 2, 2);
		tvOf.setPadding(6, 6, 2, 2);
		tvNoOfRec.setPadding(4, 4, 2, 2);
		clFwd.setPadding(6, 2, 2, 0);
		clFwd.setId(iNext);

		CLPageListener clListener = new CLPageListener(iRowCount, (AppCompatActivity)clContext,clPageListener);
		clBack.setOnClickListener(clListener);
		clFwd.setOnClickListener(clListener);

		// The same params object is shared with the back button
		clParams.width = CLUIUtil.toDip(clContext, 25);
		clParams.height = CLUIUtil.toDip(clContext, 25);
		clFwd.setLayoutParams(clParams);

		clLinearLayout.addView(clBack);
		clLinearLayout.addView(tvPageNo);
		clLinearLayout.addView(tvOf);
		clLinearLayout.addView(tvNoOfRec);
		clLinearLayout.addView(clFwd);
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setBackgroundColor(Color.parseColor("#5C5C5C"));

		LinearLayout.LayoutParams clPagingLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The bar fills the parent's width but is only 20 units tall.
		clPagingLayout.height = CLUIUtil.toDip(clContext, 20);
		clLinearLayout.setLayoutParams(clPagingLayout);

		return clLinearLayout;
	}
}
