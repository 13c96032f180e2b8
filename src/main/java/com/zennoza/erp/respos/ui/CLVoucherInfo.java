/*
 * Builds a read-only voucher details panel from a CLHeaderDTO and shows it in an AlertDialog.
 * showDlg calls createDataView to lay out five stacked sections (voucher info, created by, created
 * on, modified by and modified on), then wraps the result with CLGroupView under the given title.
 * Each section is a vertical LinearLayout followed by a thin separator line. A nested click
 * listener collapses or expands a block, keeping its state in an ImageView's numeric tag, which
 * flips between 0 and 1.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zennoza.erp.comp.CLGroupView;
import com.zennoza.erp.respos.ui.dto.CLHeaderDTO;
import com.zennoza.erp.util.CLUIUtil;

/**
 * Holds no state, and each call builds fresh views, so one instance can serve several dialogs.
 */
public class CLVoucherInfo {
	
	/**
	 * To create and display VoucherInfo alert dialog box 
	 * 
	 * @param clContext	- Object of Context
	 * @param clHeaderDTO - Header Object
	 * @param sTitle	- Alert dialog title
	 */
	public void showDlg(Context clContext, CLHeaderDTO clHeaderDTO, String sTitle)
	{
		// The data view is built first so it can be handed to the group wrapper, whose returned
		// view becomes the dialog content.
		ViewGroup	clViewGroup		= createDataView(clContext, clHeaderDTO);
		CLGroupView clGroupView 	= new CLGroupView();
    	Builder 	clBuilder 		= new Builder(clContext);
	    clBuilder.setView(clGroupView.createGroupView(clContext, clViewGroup, sTitle));
	    // show() creates and displays the dialog. The width is then set on that dialog's window to
	    // 500 converted by CLUIUtil.toDip, while the height wraps the content.
	    AlertDialog dlg = clBuilder.show();
	    dlg.getWindow().setLayout(CLUIUtil.toDip(clContext, 500), LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns the layout without attaching it to any parent, so it can also be embedded outside
	 * showDlg. A null header throws NullPointerException at the first getter call.
	 */
	public LinearLayout createDataView(Context clContext, CLHeaderDTO clHeaderDTO)
	{
		LinearLayout		clLinearLayout_Main	= new LinearLayout(clContext);
		// One LayoutParams instance, filling both directions, is passed for every section block
		// added to the main layout.
		LayoutParams		clLayoutParams 		= new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

		clLinearLayout_Main.setOrientation(LinearLayout.VERTICAL);
		
		// A single drawable serves as the background of every separator: a ring with matching
		// white gradient stops and a 1-pixel light gray stroke.
		GradientDrawable state_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor("#FFFFFF"),Color.WHITE});	
		state_normal.setStroke(1, Color.LTGRAY);
		state_normal.setShape(GradientDrawable.RING);
		
		TextView clLine = new TextView(clContext);
		// setHeight takes pixels, so each separator is 3 pixels high whatever the screen density.
		clLine.setHeight(3);
		clLine.setBackgroundDrawable(state_normal);
		
		/* Voucher Info Main Title */
		
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView clTextView_VoucherInfo = new TextView(clContext);
		clTextView_VoucherInfo.setText("Voucher Info");
		clTextView_VoucherInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		// Padding is in pixels while text sizes are in dip. Headings are indented 3 pixels and
		// values 15, which sets each value off under its heading.
		clTextView_VoucherInfo.setPadding(3, 0, 0, 0);
		clTextView_VoucherInfo.setTextColor(Color.parseColor("#354535"));
		
		/* Voucher Info SUBheaderS */
		
		// Voucher No
		TextView clTextView_VoucherNo = new TextView(clContext);
		clTextView_VoucherNo.setText(clHeaderDTO.getVoucherNo());
		clTextView_VoucherNo.setTextColor(Color.parseColor("#939A93"));
		clTextView_VoucherNo.setPadding(15, 0, 0, 0);
		clTextView_VoucherNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		// Order type
		TextView clTextView_OrderType = new TextView(clContext);
		String sOrder = "";
		
		// Maps the order type constant to a label. An unmatched value leaves sOrder empty, so the
		// row shows blank text instead of failing.
		if(clHeaderDTO.getOrderType() == CLConstants.IOrderType.DINE_IN)
			sOrder = "Dine-In";
		else if(CLConstants.IOrderType.TAKE_AWAY == clHeaderDTO.getOrderType())
			sOrder = "Take Away";
		else if(CLConstants.IOrderType.DRIVE_THROUGH == clHeaderDTO.getOrderType())
			sOrder = "Drive Through";
		else if(CLConstants.IOrderType.PHONE_ORDERING == clHeaderDTO.getOrderType())
			sOrder = "Phone Ordering";
		else if(CLConstants.IOrderType.HOME_DELIVERY == clHeaderDTO.getOrderType())
			sOrder = "Home Delivery";
			
		clTextView_OrderType.setText(sOrder);
		clTextView_OrderType.setTextColor(Color.parseColor("#939A93"));
		clTextView_OrderType.setPadding(15, 0, 0, 0);
		clTextView_OrderType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		// Waiter
		TextView clTextView_Waiter = new TextView(clContext);
		clTextView_Waiter.setText(clHeaderDTO.getMemberName());
		clTextView_Waiter.setTextColor(Color.parseColor("#939A93"));
		clTextView_Waiter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		clTextView_Waiter.setPadding(15, 0, 0, 0);
		
		// Outlet
		TextView clTextView_OutletName = new TextView(clContext);
		clTextView_OutletName.setText(clHeaderDTO.getOutletName());
		clTextView_OutletName.setTextColor(Color.parseColor("#939A93"));
		clTextView_OutletName.setPadding(15, 0, 0, 0);
		clTextView_OutletName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		/* End of voucherinfo SUBheaders */
		clLinearLayout.addView(clTextView_VoucherInfo);
		// The order of these addView calls fixes the on-screen order: title, voucher number, order
		// type, waiter, outlet.
		clLinearLayout.addView(clTextView_VoucherNo);
		clLinearLayout.addView(clTextView_OrderType);
		clLinearLayout.addView(clTextView_Waiter);
		clLinearLayout.addView(clTextView_OutletName);
		// Each section block is added before its separator, so every section, including the last,
		// ends with a line.
		clLinearLayout_Main.addView(clLinearLayout,clLayoutParams);
		clLinearLayout_Main.addView(clLine);
		
		/* End of Voucher Info Main Title */
			
		/* Created By  */
		
		 clLine = new TextView(clContext);
		 clLine.setHeight(3);
		 clLine.setBackgroundDrawable(state_normal);
		
		 clLinearLayout = new LinearLayout(clContext);
		 clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		 
		 // Created By Label
		 TextView clTextView_Heading = new TextView(clContext);
		 clTextView_Heading.setText("Created By");
		 clTextView_Heading.setPadding(3, 0, 0, 0);
		 clTextView_Heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		 clTextView_Heading.setTextColor(Color.parseColor("#354535"));
		 
		 // Created By Value
		 TextView clTextView_value = new TextView(clContext);
		 clTextView_value.setText(clHeaderDTO.getEmpName());
		 clTextView_value.setTextColor(Color.parseColor("#939A93"));
		 clTextView_value.setPadding(15, 0, 0, 0);
		 clTextView_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		 // Adding Created By Label and Value to LinearLayout
		 clLinearLayout.addView(clTextView_Heading);
		 clLinearLayout.addView(clTextView_value);
		 clLinearLayout_Main.addView(clLinearLayout,clLayoutParams);
		 clLinearLayout_Main.addView(clLine);
		/* End of createdBy */
		 
		 /* Created On  */
			
	 	 clLine = new TextView(clContext);
		 clLine.setHeight(3);
		 clLine.setBackgroundDrawable(state_normal);
			
		 clLinearLayout = new LinearLayout(clContext);
		 clLinearLayout.setOrientation(LinearLayout.VERTICAL);
			 
		 // Created On Label
		 clTextView_Heading = new TextView(clContext);
		 clTextView_Heading.setText("Created On");
		 clTextView_Heading.setPadding(3, 0, 0, 0);
		 clTextView_Heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		 clTextView_Heading.setTextColor(Color.parseColor("#354535"));
		 
		 // Created On Value
		 String sDate = CLUIUtil.convertIntToDate(clHeaderDTO.getCreatedDate());
		 clTextView_value = new TextView(clContext);

		 // A null date becomes an empty string, so the text then begins with a space followed by
		 // the time. The time comes from CLUIUtil.convertIntToTime called with (byte) 0 and false.
		 clTextView_value.setText((sDate==null ? "":sDate) + " " + CLUIUtil.convertIntToTime(clHeaderDTO.getCreatedTime(), (byte) 0, false));
		 clTextView_value.setTextColor(Color.parseColor("#939A93"));
		 clTextView_value.setPadding(15, 0, 0, 0);
		 clTextView_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			
		 // Adding Created On Label and Value to LinearLayout
		 clLinearLayout.addView(clTextView_Heading);
		 clLinearLayout.addView(clTextView_value);
		 clLinearLayout_Main.addView(clLinearLayout,clLayoutParams);
		 clLinearLayout_Main.addView(clLine);
		/* End of CreatedOn */
		 
		 /* Modified By */
			
	 	 clLine = new TextView(clContext);
		 clLine.setHeight(3);
		 clLine.setBackgroundDrawable(state_normal);
			
		 clLinearLayout = new LinearLayout(clContext);
		 clLinearLayout.setOrientation(LinearLayout.VERTICAL);
			 
		 // Modified By Label
		 clTextView_Heading = new TextView(clContext);
		 clTextView_Heading.setText("Modified By");
		 clTextView_Heading.setPadding(3, 0, 0, 0);
		 clTextView_Heading.setTextColor(Color.parseColor("#354535"));
		 clTextView_Heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		 
		 // Modified By Value
		 clTextView_value = new TextView(clContext);
		 clTextView_value.setText(clHeaderDTO.getEmpName());
		 clTextView_value.setTextColor(Color.parseColor("#939A93"));
		 clTextView_value.setPadding(15, 0, 0, 0);
		 clTextView_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			
		 // Adding Modified By Label and Value to LinearLayout
		 clLinearLayout.addView(clTextView_Heading);
		 clLinearLayout.addView(clTextView_value);
		 clLinearLayout_Main.addView(clLinearLayout,clLayoutParams);
		 clLinearLayout_Main.addView(clLine);
		/* End of Modified By */
		 
		 /* Modified On  */
			
	 	 clLine = new TextView(clContext);
		 clLine.setHeight(3);
		 clLine.setBackgroundDrawable(state_normal);
			
		 clLinearLayout = new LinearLayout(clContext);
		 clLinearLayout.setOrientation(LinearLayout.VERTICAL);
			 
		 // Modified On Label
		 clTextView_Heading = new TextView(clContext);
		 clTextView_Heading.setText("Modified On");
		 clTextView_Heading.setPadding(3, 0, 0, 0);
		 clTextView_Heading.setTextColor(Color.parseColor("#354535"));
		 clTextView_Heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		 
		 // Modified On Value
		 sDate = CLUIUtil.convertIntToDate(clHeaderDTO.getModifiedDate());
		 clTextView_value = new TextView(clContext);
		 
		 // The modified date and time get the same null handling as the created timestamp above.
		 clTextView_value.setText((sDate==null ? "":sDate) + " " + CLUIUtil.convertIntToTime(clHeaderDTO.getModifiedTime(), (byte) 0, false));
		 clTextView_value.setTextColor(Color.parseColor("#939A93"));
		 clTextView_value.setPadding(15, 0, 0, 0);
		 clTextView_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			
		 // Adding Modified On Label and Value to LinearLayout
		 clLinearLayout.addView(clTextView_Heading);
		 clLinearLayout.addView(clTextView_value);
		 clLinearLayout_Main.addView(clLinearLayout,clLayoutParams);
		 clLinearLayout_Main.addView(clLine);
		 /* End of Modified On */
		 
		return clLinearLayout_Main;
	}
	
	/**
	 * Click handler that collapses or expands the third child of the clicked image's grandparent.
	 * The image's tag holds the state: 0 means expanded, so a click collapses; any other number
	 * means collapsed, so a click expands.
	 */
	private class CLVoucherListener implements View.OnClickListener
	{
		/**
		 * Used only to look up the plus and minus drawables.
		 */
		Context clContext = null;
		
		CLVoucherListener(Context clContext)
		{
			this.clContext = clContext;
		}
		
		@Override
		public void onClick(View v) {
			
			ImageView clImageView = (ImageView) v;

			// The tag is read through toString, so both the Integer set below and a String tag
			// parse. A null or non-numeric tag throws.
			int iTag = Integer.parseInt(clImageView.getTag().toString());
			
			ViewParent clImgParent 		= clImageView.getParent();
			// Assumes the image's parent sits inside a LinearLayout whose child at index 2 is a
			// LinearLayout. Any other arrangement throws ClassCastException or
			// NullPointerException.
			LinearLayout clLinearLayout = (LinearLayout) clImgParent.getParent();
			
			LinearLayout clLayout 		= (LinearLayout) clLinearLayout.getChildAt(2);
			
			LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 9);
			
			if(iTag == 0)
			{
				// Collapsing sets a zero-height layout plus GONE, switches the icon to plus and
				// stores tag 1, so the next click expands.
				clLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				clLayoutParams.height = 0;
				clImageView.setImageDrawable(clContext.getResources().getDrawable(R.drawable.plus));
				clImageView.setTag(1);
				clLayout.setVisibility(View.GONE);
				clLayout.setLayoutParams(clLayoutParams);
			}
			else
			{
				// Expanding restores fill-parent size with weight 9, switches the icon to minus
				// and stores tag 0, so the next click collapses.
				clLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 9);
				clImageView.setImageDrawable(clContext.getResources().getDrawable(R.drawable.minus_1));
				clImageView.setTag(0);
				clLayout.setVisibility(View.VISIBLE);
				clLayout.setLayoutParams(clLayoutParams);
			}
			
		}
		
	}
}
