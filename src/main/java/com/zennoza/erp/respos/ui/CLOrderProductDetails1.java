/*
 * Activity that shows a product order card filled with fixed sample text: a bordered "Image"
 * placeholder beside an info column with a title, a price, a quantity row (label, CLNumPicker view
 * and Add button) and a description area. onCreate builds the whole tree in getOrderDetails and
 * sets it as content. Only then does it call adjustTableSize, which finds the root by its id and
 * sizes it to a share of the screen width. getWidth applies the same shares to the inner card when
 * it is built, so both widths follow the orientation at creation.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.comp.CLNumPicker;
import com.zennoza.erp.comp.INumPickerListener;
import com.zennoza.erp.util.CLUIUtil;

public class CLOrderProductDetails1 extends Activity  implements INumPickerListener {
	/**
	 * Used as view ids. findViewById returns the first view carrying an id, so if another view in
	 * this content had id 1, adjustTableSize would resize that view instead.
	 */
	final static byte MAIN_TABLE  = 1;
	final static byte ADD_TO_LIST = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getOrderDetails());
		// Passing 0 makes adjustTableSize read the orientation itself. This call must follow
		// setContentView, because before that findViewById(MAIN_TABLE) returns null.
		adjustTableSize(0);
	}
	private ImageView getImage(){
		return null;
	}
	
	private int getWidth(){
		int iWidth = CLUIUtil.getDeviceWidth(this);	
		int iOrientation = CLUIUtil.getCurrentOrientation(this);
		// Landscape keeps 60% of the device width and any other orientation keeps 90%, truncated
		// by integer math: 1280 px landscape gives 768, and 720 px portrait gives 648.
		if(iOrientation==Configuration.ORIENTATION_LANDSCAPE) iWidth = iWidth*60/100;
		else iWidth = iWidth*90/100;
		return iWidth;
	}
private class CLOrderRequestListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			if(v.getId()==ADD_TO_LIST)
			{
			}
		}		
	}
   private LinearLayout getOrderDetails()
	{		
		LinearLayout clLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams( 
    			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		clLinearLayout.setGravity(Gravity.CENTER);
		// Padding is in pixels. The root gets that width and the card gets the width minus 50, so
		// the 40 px of side padding leaves the card 10 px spare.
		clLinearLayout.setPadding(20, 20, 20, 20);
		clLinearLayout.setLayoutParams(clParams);
		clLinearLayout.setId(MAIN_TABLE);
		
		// main layout
		
		LinearLayout clMainLayout = new LinearLayout(this);
		
		// image layout
		TextView clTextView=new TextView(this);
		clTextView.setText("Image");
		clTextView.setGravity(Gravity.CENTER);		
		LinearLayout clImageLayout = new LinearLayout(this);
		clImageLayout.addView(clTextView);
		clImageLayout.setGravity(Gravity.CENTER);
		// Both columns ask for the whole card width, so the weights share out the overflow and the
		// larger weight gets the narrower column. A 598 px card gives the image about 239 px and
		// the info column about 359 px.
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,6);		
	    clImageLayout.setBackgroundDrawable(getBorder(Color.parseColor("#F7F3EF"),Color.parseColor("#D7D6D6")));
		clMainLayout.addView(clImageLayout,clLayoutParams);
		
		//right layout
		LinearLayout clInfoLayout = new LinearLayout(this);		
		clInfoLayout.setBackgroundDrawable(getBorder(Color.parseColor("#F7F3EF"),Color.parseColor("#D7D6D6")));
		clInfoLayout.setOrientation(LinearLayout.VERTICAL);
		
		//title
		TextView tvTitle = new TextView(this);
		tvTitle.setText(" ABCD ");	
		tvTitle.setPadding(0, 10, 0, 10);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		clInfoLayout.addView(tvTitle,clParams1);
		//line
		TextView tvLine = new TextView(this);
		tvLine.setText("");
		// setHeight is in pixels, so this empty text view draws a 2 px light grey rule across the
		// column.
		tvLine.setHeight(2);
		tvLine.setBackgroundColor(Color.LTGRAY);
		tvLine.setPadding(0, 0, 0, 0);
		clInfoLayout.addView(tvLine);
		//details
		LinearLayout clLayoutDetails = new LinearLayout(this);
		clLayoutDetails.setOrientation(LinearLayout.VERTICAL);
		clLayoutDetails.setGravity(Gravity.LEFT);
		LinearLayout clLayoutDetailsPrice = new LinearLayout(this);
		TextView tvPrice = new TextView(this);
		tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);	
		tvPrice.setText("Price : ");
		tvPrice.setPadding(10,2, 2 , 2);
		clLayoutDetailsPrice.addView(tvPrice);		
		TextView tvPriceAmt = new TextView(this);
		tvPriceAmt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvPriceAmt.setText("Rs.10,000");		
		clLayoutDetailsPrice.addView(tvPriceAmt);	
		// clParams1 already belongs to the title, so these 5 px margins apply to the title as well
		// as to the price row.
		clParams1.setMargins(5,5, 5, 5);
		clLayoutDetails.addView(clLayoutDetailsPrice,clParams1);
		//qty
		LinearLayout clLinearLayoutMainQty = new LinearLayout(this);
		LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tvQty = new TextView(this);
		tvQty.setText("Qty");
		tvQty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		clParams2.setMargins(4, 4, 4, 4);
	    clLinearLayoutMainQty.addView(tvQty, clParams2);
	    // The picker's listener is this activity, which is why the class implements
	    // INumPickerListener.
	    CLNumPicker clNumPicker = new CLNumPicker(this);
	    clLinearLayoutMainQty.addView(clNumPicker.getView(this,new Object(),1), clParams2);
	    Button btAdd = new Button(this);
		btAdd.setText("Add");	
		btAdd.setPadding(0, 0, 0, 0);
		btAdd.setId(ADD_TO_LIST);
		btAdd.setOnClickListener(new CLOrderRequestListener());		
		LinearLayout.LayoutParams  clParams3 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clParams3.setMargins(0, 6, 0, 0);
		btAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		clLinearLayoutMainQty.addView(btAdd,clParams3);
		LinearLayout.LayoutParams clParams4 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		clParams4.setMargins(15, 0, 0, 15);
		clLayoutDetails.addView(clLinearLayoutMainQty,clParams4);
		LinearLayout.LayoutParams  clParams5 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clInfoLayout.addView(clLayoutDetails,clParams5);
		//line
		TextView tvLine1 = new TextView(this);
		tvLine1.setText("");
		tvLine1.setHeight(2);
		tvLine1.setBackgroundColor(Color.LTGRAY);
		tvLine1.setPadding(0, 0, 0, 0);
		clInfoLayout.addView(tvLine1, clParams5);
		// description
		TextView tvDescription = new TextView(this);
		tvDescription.setText(" Description:  ");
		tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvDescription.setHeight(CLUIUtil.toDip(this, 150));
		clInfoLayout.addView(tvDescription,clParams5);
	    LinearLayout.LayoutParams  clLayoutParams1 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,4);
	    clMainLayout.addView(clInfoLayout,clLayoutParams1);
	    LinearLayout.LayoutParams  clParams6 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    // For example, 648 - 50 = 598 on a 720 px portrait screen. This width is fixed at build
	    // time, because adjustTableSize resizes only the root.
	    clParams6.width= getWidth()-50;
	    clLinearLayout.setBackgroundColor(Color.WHITE);
		clLinearLayout.addView(clMainLayout, clParams6);
		return clLinearLayout;
	}
   
   /**
    * Each call returns a new drawable with an iBgColor fill and a 1 px iColor outline, so the two
    * columns never share one.
    */
   private GradientDrawable getBorder(int iBgColor, int iColor)
	{
		//Creating and applying the background and border
		GradientDrawable bgDrawable = new GradientDrawable() ;
		bgDrawable.setColor(iBgColor);
		bgDrawable.setStroke(1, iColor);
		return bgDrawable;
	}
  
    /**
	 * method to adjust the main table width based on the orientation
	 */
	private void adjustTableSize(int iOrientation)
	{		
		// Configuration uses 0 for an undefined orientation, so 0 or less means read the current
		// one.
		if(iOrientation <= 0)
			iOrientation = CLUIUtil.getCurrentOrientation(this);
		
		int iWidth  		= CLUIUtil.getDeviceWidth(this);		
		LinearLayout clLinearLayout  = (LinearLayout)findViewById(MAIN_TABLE);
			
		if(iOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{			
			iWidth = iWidth*60/100;
				
		}else{			
			iWidth = iWidth*90/100;
				
		}		
		// The cast holds because setContentView puts the root straight into the window's content
		// FrameLayout, which replaces the LinearLayout params given in getOrderDetails with
		// FrameLayout ones.
		FrameLayout.LayoutParams clLayoutParams = (FrameLayout.LayoutParams) clLinearLayout.getLayoutParams();
		clLayoutParams.gravity = Gravity.CENTER;
		clLayoutParams.width  = iWidth;		
		clLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		clLinearLayout.setLayoutParams(clLayoutParams);
	}
@Override
public String onButtonClick(View clView) {
	return null;
}
}
