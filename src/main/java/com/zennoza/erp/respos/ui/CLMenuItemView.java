/*
 * Builds a vertical menu tile for one product: a CLMenuView on top, then an optional price line
 * and an optional quantity line below it. Each constructor builds the whole tile at once. The
 * first constructor takes an image id and shows the price text as given. The second takes an
 * abbreviation and puts the currency symbol from CLAppContext in front of the price. setTextColor
 * is called after construction, and CLMenuViewGroup uses it to give every text child the same
 * pressed and default colors.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;

public class CLMenuItemView extends LinearLayout { 

	/**
	 * Both constructors always create this view, but txtPrice and txtQty stay null when their
	 * string is null, so setTextColor checks each one.
	 */
	private CLMenuView clMenuView;
 	private TextView txtPrice;
	private TextView txtQty;
 
	
	/**
	 * Image form of the tile: iImgTransId is handed on with isItem true, so CLMenuView looks up a
	 * product image and not a category one.
	 */
	public CLMenuItemView(Context context, // to get context for widget
						int iImgTransId,
						byte byImageAlign,
						byte byTitleVAlign,
						byte byTitleHAlign,
					    String sTitle,
					    String sPrice,
					    String sQty,
					    byte byFont,
					    byte byFontStyle,
					    byte byFontSize,
					    int iFgColor,        
					    int iBgColor) {
		
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		
		// Weight 1 lets the menu view take the height left over after the price and quantity
		// lines, which only wrap their content.
		LayoutParams viewParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT ,1 );
		clMenuView = new CLMenuView(getContext(), iImgTransId ,byImageAlign, byTitleVAlign, byTitleHAlign, sTitle, byFont, byFontStyle, byFontSize, iFgColor, iBgColor, true);
		clMenuView.setLayoutParams(viewParems);
		addView(clMenuView);
		
		// One params object is shared by both text lines; each line fills the width and wraps its
		// height.
		LayoutParams txtParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT );
		
		if(sPrice != null){
			txtPrice = new TextView(context);
			txtPrice.setText(sPrice);
			txtPrice.setGravity(Gravity.CENTER_VERTICAL);
			txtPrice.setLayoutParams(txtParems);
			txtPrice.setTextColor(iFgColor);
			txtPrice.setBackgroundColor(iBgColor);
			txtPrice.setPadding(5, 0, 5, 0);
			// byFontSize is read as scaled pixels, the same unit CLMenuView uses for its title, so
			// all lines of the tile scale together.
			txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			
			// Only the three horizontal constants (4, 5, 6) change the gravity. Any other value
			// keeps the CENTER_VERTICAL set above, with no horizontal gravity.
			if (byTitleHAlign == CLMenuView.TITLE_HLEFT) {
				
				txtPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HRIGHT) {
				
				txtPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HCENTER) {
			
				txtPrice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
			}
			addView(txtPrice);
		}
		
		// The quantity line is added after the price line, so the order from top to bottom is menu
		// view, price, quantity.
		if(sQty != null){
			
			txtQty = new TextView(context);
			txtQty.setText(sQty);
			txtQty.setGravity(Gravity.CENTER_VERTICAL);
			txtQty.setLayoutParams(txtParems);
			txtQty.setTextColor(iFgColor);
			txtQty.setBackgroundColor(iBgColor);
			txtQty.setPadding(5, 0, 5, 0);
			txtQty.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			
			if (byTitleHAlign == CLMenuView.TITLE_HLEFT) {
				
				txtQty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HRIGHT) {
				
				txtQty.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HCENTER) {
			
				txtQty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
			}
			addView(txtQty);
		}
		
 	} 
	
	/**
	 * Text form of the tile with no image. sAbbrivation may be null, and CLMenuView then shows
	 * sTitle in its place.
	 */
	public CLMenuItemView(Context context, // to get context for widget
			String sAbbrivation,
			byte byTitleVAlign,
			byte byTitleHAlign,
			String sTitle,
			String sPrice,
			String sQty,
			byte byFont,
			byte byFontStyle,
			byte byFontSize,
			int iFgColor,        
			int iBgColor)  {


		super(context);
 		setOrientation(LinearLayout.VERTICAL);
 	
        LayoutParams viewParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT ,1 );
  
		clMenuView = new CLMenuView(getContext(),
                sAbbrivation,
                byTitleVAlign,
                byTitleHAlign,
                sTitle,
                byFont,
                byFontStyle,
                byFontSize,
                iFgColor,
                iBgColor);
		clMenuView.setLayoutParams(viewParems);
         
		addView(clMenuView);
		
		LayoutParams txtParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT );
		
		if(sPrice != null){
			txtPrice = new TextView(context);  
			
			// Unlike the image form, the price gets the currency symbol in front: a symbol "$" and
			// sPrice "4.5" show "$4.5".
			txtPrice.setText(CLAppContext.getInstance().getCurSymbol() + sPrice);
			txtPrice.setGravity(Gravity.CENTER_VERTICAL);
			txtPrice.setLayoutParams(txtParems);
			txtPrice.setTextColor(iFgColor);
			txtPrice.setBackgroundColor(iBgColor);
			txtPrice.setPadding(5, 0, 5, 0);
			
			txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			if (byTitleHAlign == CLMenuView.TITLE_HLEFT) {
				
				txtPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HRIGHT) {
				
				txtPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HCENTER) {
			
				txtPrice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
			}
			addView(txtPrice);
		}
		
		if(sQty != null){
			
			txtQty = new TextView(context);
			txtQty.setText(sQty);
			txtQty.setGravity(Gravity.CENTER_VERTICAL);
			txtQty.setLayoutParams(txtParems);
			txtQty.setTextColor(iFgColor);
			txtQty.setBackgroundColor(iBgColor);
			txtQty.setPadding(5, 0, 5, 0);
			txtQty.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			
			if (byTitleHAlign == CLMenuView.TITLE_HLEFT) {
			
				txtQty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HRIGHT) {
				 
				txtQty.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			} else if (byTitleHAlign == CLMenuView.TITLE_HCENTER) {
			
				txtQty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
			}
			addView(txtQty);
		}
		
	}
	
	/**
	 * Applies one ColorStateList to every child that exists, so the menu view's text and the price
	 * and quantity lines change colour together when the tile is pressed.
	 */
	public void setTextColor(ColorStateList clColorStateList){
		
		if(clMenuView != null) {
			
			clMenuView.setTextColor(clColorStateList);
		}
		
		if(txtPrice != null) {
			
			txtPrice.setTextColor(clColorStateList);
		}
		
		if(txtQty != null) {
			
			txtQty.setTextColor(clColorStateList);
		}
		
	}
	
}
