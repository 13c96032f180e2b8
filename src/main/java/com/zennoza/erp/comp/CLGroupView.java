/*
 * Builds a collapsible section around a caller's view. It is a vertical layout made of a header
 * row (bold title plus a toggle image), a thin divider, and a container holding the content.
 * Clicking the image hides or shows that container and swaps the minus and plus icons, and the
 * image's tag records the state (0 expanded, 1 collapsed). The listener finds the container by
 * going up two parents from the image and taking child index 2, so the order in which the outer
 * layout's children are added must be kept.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.respos.ui.R;

/**
 * @file 	CLGroupView.java
 * @brief   This UI component is similar to a tree view.
 */
public class CLGroupView {
	
	public LinearLayout createGroupView(Context clContext, View clView, String sTitle) {
		
		ImageView clImageView = new ImageView(clContext);
		clImageView.setImageDrawable(clContext.getResources().getDrawable(R.drawable.minus_1));		
		// Tag 0 marks the section as expanded; the listener reads and flips it.
		clImageView.setTag(0);		
		clImageView.setOnClickListener(new CLVoucherListener(clContext));
		
		
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		TextView tvTitle = new TextView(clContext);
		tvTitle.setText(sTitle);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvTitle.setPadding(4, 4, 4, 4);
        
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);        
        clLinearLayout.addView(tvTitle, layoutParams);
               
        
        // Both gradient colours are white, so only the one-pixel light grey stroke of the LINE
        // shape is visible as a divider.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                Color.parseColor("#FFFFFF"), Color.WHITE});
        gd.setStroke(1, Color.LTGRAY);
        gd.setShape(GradientDrawable.LINE);  
		
        TextView tvLine = new TextView(clContext);
        // Height in pixels.
        tvLine.setHeight(3);
        tvLine.setBackgroundDrawable(gd);
		
		
        layoutParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 9.0f);	        
        clLinearLayout.addView(clImageView, layoutParams);        
                
        LinearLayout clLinearLayout_Main = new LinearLayout(clContext);
        clLinearLayout_Main.setOrientation(LinearLayout.VERTICAL);		
        // The children are added in this order (header at index 0, divider at 1, content at 2),
        // and the click listener depends on index 2.
        clLinearLayout_Main.addView(clLinearLayout);
        clLinearLayout_Main.addView(tvLine);
        
        layoutParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        LinearLayout clLinearLayout_Content = new LinearLayout(clContext);
        clLinearLayout_Content.addView( clView, layoutParams);
        // The listener finds this container by its index, not by this id.
        clLinearLayout_Content.setId(2); 
        clLinearLayout_Main.addView(clLinearLayout_Content, layoutParams);
        
        return clLinearLayout_Main;
	}
	
		
	private class CLVoucherListener implements View.OnClickListener {
		Context clContext = null;
		
		CLVoucherListener(Context clContext) {
			this.clContext = clContext;
		}

		@Override
		 public void onClick(View v) {
			 ImageView clImageView = (ImageView)v;
			 // The tag is stored as an Integer, so it is turned into text and parsed back into an
			 // int.
			 int iTag = Integer.parseInt(clImageView.getTag().toString());
			 
			 // The image's parent is the header row, and that row's parent is the outer vertical
			 // layout.
			 LinearLayout clLayout = (LinearLayout) clImageView.getParent().getParent();			 
			 clLayout = (LinearLayout) clLayout.getChildAt(2);
			 LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 9.0f);			 
			 
			 if(iTag == 0) {				
				 // Collapsing sets both GONE and a zero height, and the tag becomes 1.
				 clParams  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                 clParams.height = 0;
				 clImageView.setImageDrawable(clContext.getResources().getDrawable(R.drawable.plus));
				 clImageView.setTag(1);
				 clLayout.setVisibility(LinearLayout.GONE);
				 clLayout.setLayoutParams(clParams);	
			 } else {				
				 // Expanding applies match-parent params with weight 9, which differ from the
				 // match-parent, wrap-content params first used for the container.
				 clParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 9.0f);	
				 clImageView.setImageDrawable(clContext.getResources().getDrawable(R.drawable.minus_1));
				 clImageView.setTag(0);
				 clLayout.setVisibility(LinearLayout.VISIBLE);
				 clLayout.setLayoutParams(clParams);			
	         }
		}
	}
}
