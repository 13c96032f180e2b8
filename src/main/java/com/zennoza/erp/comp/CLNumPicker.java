/*
 * Builds a horizontal stepper: a minus button, a text view showing the number, and a plus button.
 * The buttons change the number by one and never let it go below 0. The text view carries the
 * caller's object as its tag and the id NUM_VALUE so callers can find it, and tapping it passes
 * the view to the listener. Both buttons find the text view as child index 1 of their parent, so
 * the order of the views must be kept.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zennoza.erp.util.CLUIUtil;

/**
 * @file 	CLNumPicker.java
 * @brief   This is a user interface component to get a number from a user.
 */
public class CLNumPicker {	
	
	/**
	 * Used as the view id of the number text view.
	 */
	public static byte NUM_VALUE = 99;
	
	INumPickerListener clPickerListener = null;	
	
	public CLNumPicker(INumPickerListener clPickerListener) {
		this.clPickerListener = clPickerListener;
	}
	
	public LinearLayout getView(
			Context clContext,
			Object clObject,
			int iMinVal) {
		
		LinearLayout clLinearLayout = new LinearLayout(clContext); 		
		
		LayoutParams clParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
		
		Button btPlus = new Button(clContext);		  
		btPlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		btPlus.setText("+");          
		btPlus.setPadding(0, 0, 0, 0);
		
	
		
		TextView tvValue = new TextView(clContext);    			
    
		// The initial value is iMinVal, but minus can still go below it, down to 0.
		tvValue.setText(String.valueOf(iMinVal));
		tvValue.setId(NUM_VALUE);
		tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvValue.setBackgroundDrawable(getBorder(Color.LTGRAY));
		
		tvValue.setGravity(Gravity.CENTER);
		tvValue.setTag(clObject);	
		
		Button btMinus = new Button(clContext);
		btMinus.setText("-");
		btMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		btMinus.setPadding(0, 0, 0, 0);				
		btMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LinearLayout clLayout = (LinearLayout)v.getParent();
            	TextView clTextView = (TextView)clLayout.getChildAt(1);
				
				// The text must stay a plain integer, or parseInt throws.
				int iNum = Integer.parseInt(clTextView.getText().toString());
				// The floor is 0: a value of 1 becomes 0, and a value of 0 stays 0.
				if (iNum > 0) {
					iNum--;
					clTextView.setText(String.valueOf(iNum));
				}					  
          }});
		
		btPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LinearLayout clLayout = (LinearLayout)v.getParent();
            	TextView clTextView = (TextView)clLayout.getChildAt(1);
            	int iNum = Integer.parseInt(clTextView.getText().toString());				
            	// The plus button has no upper bound.
            	clTextView.setText(String.valueOf(iNum + 1));					  
          }});
		
		tvValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The listener passed to the constructor must be non-null before this view is
            	// tapped.
            	clPickerListener.onButtonClick(v);
          }});
		
		// Both buttons share this one params object, 52 by 51, sized through CLUIUtil.toDip.
		clParams.width = CLUIUtil.toDip(clContext, 52);
		clParams.height = CLUIUtil.toDip(clContext, 51);		
		clParams.setMargins(0,0,0,0);
		
		clLinearLayout.addView(btMinus, clParams); 
		
		// The value text gets its own params, 52 by 43.
		LayoutParams clValueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
		clValueParams.width = CLUIUtil.toDip(clContext, 52);
		clValueParams.height = CLUIUtil.toDip(clContext, 43);		
		clValueParams.setMargins(0,0,0,0);
	
	clLinearLayout.addView(tvValue, clValueParams); 
		
		clLinearLayout.addView(btPlus, clParams);
		
		return clLinearLayout;
	}
	
	/**
	 * White fill with a one-pixel border in the given colour.
	 */
	private GradientDrawable getBorder(int iColor) {
		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor(Color.WHITE);
		bgDrawable.setStroke(1, iColor);	
		
	return bgDrawable;
	}
	
	
}
