/*
 * Builds a product detail panel from a caller's image id, quantity, price, title and Context. The
 * panel has an image column on a pale fill, a 2 px grey divider, and a fixed-width info column
 * holding the title, the price, a quantity row and an empty description box. getOrderDetails first
 * calls getImage, which puts a fresh ImageView in the imgView field and asks CLResPosCtl for the
 * bitmap; it then builds the tree around that view. The bitmap can also arrive later through the
 * CLImageCacheListener, so the returned layout may show an empty image column at first. The root
 * and the description carry the ids MAIN_TABLE and DESCRIPTION.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLNumPicker;
import com.zennoza.erp.comp.INumPickerListener;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.util.CLImageCacheListener;
import com.zennoza.erp.util.CLImageInfo;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

public class CLProductDetails implements INumPickerListener {
	/**
	 * Small view ids given with setId. MAIN_TABLE is set on the root and DESCRIPTION on the
	 * description box, so a holder of the returned layout can look either one up.
	 */
	final static byte MAIN_TABLE  = 1;
	final static byte ADD_TO_LIST = 2;
	final static byte DESCRIPTION = 3;
	final static byte QUANTITY    = 4;
	/**
	 * getImage writes this field and getOrderDetails reads it right after. Each panel build
	 * replaces it, so after a second build it no longer points at the first panel's image.
	 */
	ImageView imgView = null;
	
	/**
	 * Every call puts a new ImageView in imgView. The cache listener keeps the view of its own
	 * call, so a late bitmap lands on the view it was fetched for. A bitmap already returned by
	 * getProductImage is set straight away.
	 */
	private void getImage(final int iImgId,final Context clContext){
		// Instance to hold image
		imgView				= new ImageView(clContext);	
		final ImageView clImgView = imgView;
		
		CLImageInfo clImageInfo = new CLImageInfo();
		// The cache key joins the company code and image id; for example, company code C1 and
		// image 42 give "prod_C1_42".
		clImageInfo.id = "prod_"+CLAppContext.getInstance().getCompanyCode()+"_"+iImgId;
		clImageInfo.sample = true;
		// For PNG, Android's bitmap compression ignores the quality setting, since the format is
		// lossless.
		clImageInfo.quality = 100;
		clImageInfo.format = CompressFormat.PNG;
		clImageInfo.listener =  new CLImageCacheListener(){
			public void onSuccess(CLImageInfo imageInfo, Bitmap bitmap){
				if(bitmap != null){
					clImgView.setImageBitmap(bitmap);
				}				
			}//onSuccess
			
			public void onFailure(CLImageInfo imageInfo){
				CLLogger.debug("onFailure ....");
			}//onFailure
		};
		
		// fetch the product image
		Bitmap bitmap = CLResPosCtl.getInstance().getProductImage(iImgId,clImageInfo);
		if(bitmap!=null){
			imgView.setImageBitmap(bitmap);
		}
	}
	
	
	public LinearLayout getOrderDetails(int iImageId, float fQty, float fPrice, String sTitle, Context clContext)
	{	
		// Must run before the view tree is built. It creates imgView, and without it the first use
		// below would throw NullPointerException on a fresh instance.
		getImage(iImageId,clContext);
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clParams);
		clLinearLayout.setId(MAIN_TABLE);
		// main layout
		
		LinearLayout clMainLayout = new LinearLayout(clContext);
		
		// image layout
		LinearLayout clImageLayout = new LinearLayout(clContext);
		imgView.setScaleType(ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The image is held at CLUIUtil.toDip(clContext, 225) wide, and FIT_CENTER scales any
		// bitmap to fit that box while keeping its aspect ratio.
		clLayoutParams.width = CLUIUtil.toDip(clContext, 225);
		clImageLayout.addView(imgView,clLayoutParams);
		clImageLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);		
		clImageLayout.setBackgroundColor(Color.parseColor("#F1F1D6"));
		clMainLayout.addView(clImageLayout,clLayoutParams1);
		
		// Line
		
		LinearLayout clLineLayout=new LinearLayout(clContext);
		TextView tvTextViewLine=new TextView(clContext);
		tvTextViewLine.setText("");
		tvTextViewLine.setWidth(2);
		tvTextViewLine.setBackgroundColor(Color.LTGRAY);
		// An empty text view 2 px wide on a grey fill, stretched to the row's height, draws the
		// vertical divider. Its holder is set to CLUIUtil.toDip(clContext, 2) wide.
		clLineLayout.addView(tvTextViewLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams clLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		clLayoutParams2.width = CLUIUtil.toDip(clContext, 2);
		clMainLayout.addView(clLineLayout,clLayoutParams2);
		
		//right layout
		LinearLayout clInfoLayout = new LinearLayout(clContext);		
		clInfoLayout.setOrientation(LinearLayout.VERTICAL);
		
		//title
		TextView tvTitle = new TextView(clContext);
		tvTitle.setText(sTitle);	
		tvTitle.setPadding(0, 10, 0, 10);
		tvTitle.setTextColor(Color.parseColor("#3BAA89"));
		tvTitle.setTypeface(null,Typeface.BOLD);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		clInfoLayout.addView(tvTitle,clParams1);
		
		
		//line
		TextView tvLine = new TextView(clContext);
		tvLine.setText("");
		tvLine.setHeight(2);
		tvLine.setBackgroundColor(Color.LTGRAY);
		tvLine.setPadding(0, 0, 0, 0);
		clInfoLayout.addView(tvLine,clParams1);
		
		
		//details
		LinearLayout clLayoutDetails = new LinearLayout(clContext);
		clLayoutDetails.setOrientation(LinearLayout.VERTICAL);
		clLayoutDetails.setGravity(Gravity.LEFT);
		LinearLayout clLayoutDetailsPrice = new LinearLayout(clContext);
		TextView tvPrice = new TextView(clContext);
		tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);	
		tvPrice.setText("Price : ");
		tvPrice.setPadding(2,2, 2, 2);
		clLayoutDetailsPrice.addView(tvPrice);		
		TextView tvPriceAmt = new TextView(clContext);
		tvPriceAmt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// String.valueOf prints the float as it is, with no currency or grouping: 250.0f shows
		// "250.0" and 1234.5f shows "1234.5".
		tvPriceAmt.setText(String.valueOf(fPrice));		
		tvPriceAmt.setTextColor(Color.parseColor("#006699"));
		clLayoutDetailsPrice.addView(tvPriceAmt);	
		// clParams1 already belongs to the title and the first rule, so these 5 px margins apply
		// to all three views, not only the price row.
		clParams1.setMargins(5,5, 5, 5);
		clLayoutDetails.addView(clLayoutDetailsPrice,clParams1);
		
		//qty
		LinearLayout clLinearLayoutMainQty = new LinearLayout(clContext);
		LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tvQty = new TextView(clContext);
		tvQty.setText("Qty");
		tvQty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		clParams2.setMargins(4, 4, 4, 4);
	    clLinearLayoutMainQty.addView(tvQty, clParams2);
	    // The picker's listener is this object, which implements INumPickerListener.
	    CLNumPicker clNumPicker = new CLNumPicker(this);
	    // A zero quantity is passed as 1, and any other value is truncated toward zero: 2.7
	    // becomes 2 and -1.5 becomes -1.
	    clLinearLayoutMainQty.addView(clNumPicker.getView(clContext,new Object(),(int)((fQty==0)?1:fQty)), clParams2);
	    LinearLayout.LayoutParams  clParams3 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clParams3.setMargins(2, 0, 0, 15);
		clLayoutDetails.addView(clLinearLayoutMainQty,clParams3);
		LinearLayout.LayoutParams  clParams4 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clInfoLayout.addView(clLayoutDetails,clParams4);
		//line
		TextView tvLine1 = new TextView(clContext);
		tvLine1.setText("");
		tvLine1.setHeight(2);
		tvLine1.setBackgroundColor(Color.LTGRAY);
		tvLine1.setPadding(0, 0, 0, 0);
		clInfoLayout.addView(tvLine1, clParams4);
		// description
		TextView tvDescription = new TextView(clContext);
		// Left empty at build time. The DESCRIPTION id set below lets code holding the returned
		// layout find this view with findViewById and fill it.
		tvDescription.setText("");
		tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvDescription.setHeight(CLUIUtil.toDip(clContext, 200));
		tvDescription.setId(DESCRIPTION);
		clInfoLayout.addView(tvDescription,clParams4);
		LinearLayout.LayoutParams  clLayoutParams3 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The info column is fixed at CLUIUtil.toDip(clContext, 250) wide, whatever the length of
		// the title or description.
		clLayoutParams3.width = CLUIUtil.toDip(clContext, 250);
	    clMainLayout.addView(clInfoLayout,clLayoutParams3);
	    LinearLayout.LayoutParams  clParams5 = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clLinearLayout.addView(clMainLayout, clParams5);
		return clLinearLayout;
	}
	
	private GradientDrawable getBorder(int iBgColor, int iColor)
	{
		//Creating and applying the background and border
		GradientDrawable bgDrawable = new GradientDrawable() ;
		bgDrawable.setColor(iBgColor);
		bgDrawable.setStroke(1, iColor);
		bgDrawable.setCornerRadius(4);
		return bgDrawable;
	}
	
	//unused interface methods
	@Override
	public String onButtonClick(View clView) {		
		return null;
	}	
}
