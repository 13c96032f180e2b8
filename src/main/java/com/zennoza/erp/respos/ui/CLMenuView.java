/*
 * Builds the inner content of one menu tile in one of two forms. The image form shows an ImageView
 * whose bitmap comes from CLResPosCtl, either at once or later through a cache listener, with an
 * optional styled title above, below or beside it. The text form shows a large bold abbreviation
 * with the title under or over it, or only the title when no abbreviation is given. The title
 * style code turns into a span over the whole text, and the alignment constants declared here are
 * the values that CLMenuItemView and CLMenuViewGroup pass in. setTextColor recolours whichever
 * text views were built.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.util.CLImageCacheListener;
import com.zennoza.erp.util.CLImageInfo;
import com.zennoza.erp.util.CLLogger;

public class CLMenuView extends LinearLayout {

	/**
	 * Only the image constructor sets imgView; txtAbbr is set only by the text constructor;
	 * txtTitle stays null whenever no title is shown.
	 */
	private ImageView imgView;
	private TextView  txtTitle;
	private TextView txtAbbr;
	
	/**
	 * Image alignment values. In the frame layout below, any value other than CENTER, RIGHT or
	 * FILL places the image on the left.
	 */
	public static final byte IMAGE_CENTER  = 0;
	public static final byte IMAGE_LEFT    = 1;
	public static final byte IMAGE_RIGHT   = 2;
	public static final byte IMAGE_FILL  = 3;

	/**
	 * Vertical title positions. The horizontal values below start at 4, so the two sets of values
	 * do not overlap.
	 */
	public static final byte TITLE_VTOP  = 1;
	public static final byte TITLE_VCENTER  = 2;
	public static final byte TITLE_VBOTTOM  = 3;


	public static final byte TITLE_HLEFT  = 4;
	public static final byte TITLE_HCENTER  = 5;
	public static final byte TITLE_HRIGHT  = 6;

	// rounded backgrounds are drawn only when enabled
	private boolean isShowCurves = false;
	
	/**
	 * Fixed id given to the image view. Its two low bits are 3, a menu type no tile has, so the
	 * id never equals a tile's id (master id << 2 plus the type) that getMenuItem looks for.
	 */
	private static final int IMG_VIEW = 123;
	
	/*
	 * Image and Title vertical
	 */
	public CLMenuView(Context context, // to get context for widget
						int iImgTransId,
						byte byImageAlign,
						byte byTitleVAlign,
						byte byTitleHAlign,
					    String sTitle, 
					    byte byFont,
					    byte byFontStyle,
					    byte byFontSize,
					    int iFgColor,        
					    int iBgColor,
					    boolean isItem) {
		
		// The layout starts vertical and is switched to horizontal further down when the title is
		// vertically centred.
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
		// creating a image view and applying layout to it 
		imgView = new ImageView(context);
		// The light gray background shows until a bitmap is set.
		imgView.setBackgroundColor(Color.LTGRAY);
		
		// An id of zero or below skips the lookup entirely, so only the gray placeholder is shown.
		if(iImgTransId > 0) {
			
			final CLImageInfo clImageInfo = new CLImageInfo();
			
			// Cache key made from the company code and the id. Company "C1" with id 42 gives
			// "prod_C1_42" for a product and "cat_C1_42" for a category, whose ids may be equal.
			clImageInfo.id = (isItem ? "prod_" : "cat_") + CLAppContext.getInstance().getCompanyCode() +"_"+iImgTransId;
		 	clImageInfo.sample = true;
		 	clImageInfo.quality = 100;
		 	clImageInfo.format = Bitmap.CompressFormat.PNG;
		 	
		 	
		 	// The listener writes into this view's imgView whenever the cache delivers a bitmap. A
		 	// null bitmap is ignored, and a failure is only logged.
		 	clImageInfo.listener = new CLImageCacheListener()
			{
				
		 		@Override
		 		public void onSuccess(CLImageInfo clSampleImageInfo, Bitmap bitmap) {
		 	 		
		 	 		if(bitmap != null) {
		 	 			
		 	 			CLMenuView.this.imgView.setImageBitmap(bitmap);
		 	 		}
				}

				@Override
				public void onFailure(CLImageInfo clImageInfo) {
					
					CLLogger.debug("onFailure ....");
				} 
				
			};
			
		 	
		 	// A non-null bitmap returned straight away is shown at once. Otherwise the gray
		 	// placeholder stays until onSuccess supplies one, if it is called.
		 	Bitmap bitmap =  null;
		 	if(isItem) {
		 		
		 		// Applicable only for menu product item
		 		bitmap = CLResPosCtl.getInstance().getProductImage(iImgTransId, clImageInfo);
		 	} else {
		 	// category item
			clImageInfo.byUrlType = 1;
		 	bitmap = CLResPosCtl.getInstance().getCategoryImage(iImgTransId, clImageInfo);
		 	}
		 	
		 	if(bitmap != null) {
				
				imgView.setImageBitmap(bitmap);
			}
		}
		
		// The fixed id is given whether or not an image was found.
		imgView.setId(IMG_VIEW);

		// A null title creates no txtTitle, which is why every placement below checks it before
		// adding it.
		if(sTitle != null){
			txtTitle = new TextView(context);
			txtTitle.setTextColor(iFgColor);
			
			txtTitle.setPadding(3, 3, 3, 3);
			txtTitle.setBackgroundColor(iBgColor);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			
			// 1 = bold, 2 = italic, 3 = underline, 4 = strike out
			if(byFontStyle != 0) {
				
				// The span covers the whole title; style 1 on "Tea" bolds indices 0 to 3. A style
				// above 4 gives a span-less SpannableString, which looks like plain text.
				SpannableString spanTitle = new SpannableString(sTitle);
				
				if(byFontStyle == 1) {
					
					spanTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 2) {
				 
					spanTitle.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 3) {
					
					spanTitle.setSpan(new UnderlineSpan(), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 4) {
					
					spanTitle.setSpan(new StrikethroughSpan(), 0, spanTitle.length(), 0); 
				
				}
				
				txtTitle.setText(spanTitle);
				
			} else {
			
				txtTitle.setText(sTitle);
			
			}
		}
		
		// A centred title lays the tile out as one row, with the title on the left and the image
		// on the right. The horizontal alignment is not used in this branch.
		if(byTitleVAlign == TITLE_VCENTER){
			
			setOrientation(LinearLayout.HORIZONTAL);

			Drawable drawable = null;


			if(isShowCurves) {
				
				// RoundRectShape takes an x and a y radius for each corner, eight values in all,
				// and a null inner rectangle makes the shape solid.
				float[] outerRadius = new float[8];

				// top-left, top-right, bottom-right, bottom-left
				outerRadius[0] = 8;
				outerRadius[1] = 8;
				outerRadius[2] = 8;
				outerRadius[3] = 8;
				outerRadius[4] = 8;
				outerRadius[5] = 8;
				outerRadius[6] = 8;
				outerRadius[7] = 8;
				
				ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null,null));
				shapeDrawable.getPaint().setColor(iBgColor); // to set background
				drawable = shapeDrawable;
				
			} else {
				
				drawable = new ColorDrawable(iBgColor);
				
			}
			
			// Only this branch sets a background on the tile itself. In the vertical layouts the
			// title keeps its own background colour.
			setBackgroundDrawable(drawable);

			LayoutParams txtParems = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
 			txtParems.gravity = Gravity.CENTER_VERTICAL;
  			// Weight 1 gives the image all the width left after the title wraps its text.
  			LayoutParams imgParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ,1 );
 			
			imgView.setLayoutParams(imgParems);
 			if(txtTitle != null){
				txtTitle.setLayoutParams(txtParems); 
 				txtTitle.setTextColor(iFgColor);
	 			
	 			addView(txtTitle);
 			}
 			
  			addView(imgView);
			
		} else {
			
			if(txtTitle != null){
	 			LayoutParams txtParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT );
	 			txtParems.gravity = Gravity.CENTER_VERTICAL;
	 			
	 			txtTitle.setLayoutParams(txtParems);
	 			
	 			
	 			// Values outside 4 to 6 leave the title at its default gravity.
	 			if(byTitleHAlign == TITLE_HLEFT){
		 			
	 				txtTitle.setGravity(Gravity.LEFT);
		 			
		 		} else if(byTitleHAlign == TITLE_HRIGHT){
		 		
		 			txtTitle.setGravity(Gravity.RIGHT) ;
		 			
		 		}else if(byTitleHAlign == TITLE_HCENTER){
		 		
		 			txtTitle.setGravity(Gravity.CENTER) ;
		 			
		 		}
	 			
	 			// Only TITLE_VTOP adds the title before the image. TITLE_VBOTTOM adds it after the
	 			// image, below. Any other value, 0 for example, never adds the title in this
	 			// vertical layout.
	 			if(byTitleVAlign == TITLE_VTOP){
	 				addView(txtTitle);
	 			}
			
			}
			// FILL stretches the bitmap with FIT_XY to the whole weighted area, ignoring its
			// aspect ratio.
			if(byImageAlign == IMAGE_FILL){
				 
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);

				LayoutParams imgParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ,1 );

				imgView.setLayoutParams(imgParems);
				if(byTitleVAlign == TITLE_VBOTTOM){
					addView(imgView);
					
					if(sTitle != null){
						addView(txtTitle);
					}
		 			
		 		}else{
		 			addView(imgView);
		 			
		 		}
			
			} else {
				 
				// For the other alignments the image wraps its size inside a full-width frame, so
				// the frame's gravity can place it. The frame takes the weight instead of the
				// image.
				FrameLayout imgLaout = new FrameLayout(context);

				LayoutParams frameParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT ,1 );

 				imgLaout.setLayoutParams(frameParems);

				FrameLayout.LayoutParams imgParems = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (byImageAlign == IMAGE_CENTER){
					
					imgParems.gravity = Gravity.CENTER;

				} else if(byImageAlign == IMAGE_RIGHT) {
					
					imgParems.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

				} else{
					// LEFT and any unrecognised value both end up here.
					imgParems.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; 
				}
				
				// The 2-pixel margins keep the image off the edges of the frame.
				imgParems.setMargins(2, 2, 2, 2);
				
				imgView.setLayoutParams(imgParems);
				
				imgLaout.addView(imgView);

 				 if(byTitleVAlign == TITLE_VBOTTOM){
 					addView(imgLaout);
 					if(txtTitle != null){
 						addView(txtTitle);
 					}
		 			
		 		}else{
		 			
		 			addView(imgLaout);
		 			
		 		}
				
			}
			
		}
		
 	} 
	
	
	/**
	 * Text form: shows an abbreviation in large text, or only the title when sAbbrivation is null.
	 * byFont is accepted but not read here.
	 */
	public CLMenuView(Context context, // to get context for widget
			String sAbbrivation,
			byte byTitleVAlign,
			byte byTitleHAlign,
			String sTitle,
			byte byFont,
			byte byFontStyle, 
			byte byFontSize,
			int iFgColor,	  
			int iBgColor)  {


		super(context);
 		LayoutParams viewParems = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
 
		setOrientation(LinearLayout.VERTICAL);

		// CLMenuItemView replaces these params with its own right after construction.
		setLayoutParams(viewParems);

		Drawable clBkdrawable = null; 

		if(isShowCurves) {
			
			GradientDrawable gradientDrawable = new GradientDrawable();
 			gradientDrawable.setColor(iBgColor);
 			gradientDrawable.setCornerRadius(8);
 			// The 2-pixel stroke uses colour 0, so it draws nothing visible.
 			gradientDrawable.setStroke(2, 0);
 			clBkdrawable = gradientDrawable;
 		
		} else {
			
			clBkdrawable = new ColorDrawable(iBgColor);
 		}
		
		boolean isShowTitleOnly = false;
		
		LayoutParams clAbbriParam = null;
		// With no abbreviation the title moves into txtAbbr and sTitle is cleared. The title
		// branch below is then skipped, and the else branch styles txtAbbr as the title. For
		// example, a null abbreviation with the title "Soup" gives a single view reading "Soup".
		if(sAbbrivation == null) {
			
			sAbbrivation = sTitle;
			sTitle = null;
			isShowTitleOnly = true;
			
			clAbbriParam = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
			
		} else{
			
			// With a title present, weight 1 lets the abbreviation take the height left after the
			// title wraps.
			clAbbriParam = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ,1 );
		}
		
		clAbbriParam.gravity = Gravity.CENTER_VERTICAL;

		txtAbbr = new TextView(context);
		txtAbbr.setText(sAbbrivation);
		txtAbbr.setGravity(Gravity.CENTER) ;
		txtAbbr.setTextColor(iFgColor);
	 
		txtAbbr.setBackgroundDrawable(clBkdrawable);
		txtAbbr.setLayoutParams(clAbbriParam);
		
		// The abbreviation is fixed at 21sp bold. In title-only mode, txtAbbr keeps the default
		// text size and no style span, because byFontSize and byFontStyle are applied only to
		// txtTitle.
		if(!isShowTitleOnly) {
			txtAbbr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);  
			txtAbbr.setTypeface(Typeface.DEFAULT_BOLD);
		 
		}

 		if(sTitle != null) {
			 
			LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT );
			titleParam.gravity = Gravity.CENTER_VERTICAL;
			
			txtTitle = new TextView(context);
			txtTitle.setBackgroundColor(iBgColor);
			txtTitle.setTextColor(iFgColor);
			
			txtTitle.setLayoutParams(titleParam);
			
			
			txtTitle.setPadding(3, 3, 3, 3);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, byFontSize); 
			
			// 1 = bold, 2 = italic, 3 = underline, 4 = strike out
			if(byFontStyle != 0) {
				
				SpannableString spanTitle = new SpannableString(sTitle);
				
				if(byFontStyle == 1) {
					
					spanTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 2) {
				 
					spanTitle.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 3) {
					
					spanTitle.setSpan(new UnderlineSpan(), 0, spanTitle.length(), 0);
					
				} else if(byFontStyle == 4) {
					
					spanTitle.setSpan(new StrikethroughSpan(), 0, spanTitle.length(), 0); 
				
				}
				
				txtTitle.setText(spanTitle);
				
			} else {
			
				txtTitle.setText(sTitle);
			
			}
			
			if(byTitleHAlign == TITLE_HLEFT) {
	 			
 				txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	 			
	 		} else if(byTitleHAlign == TITLE_HRIGHT){
	 		
	 			txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	 			
	 		}else if(byTitleHAlign == TITLE_HCENTER){
	 		
	 			txtTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
	 			
	 		}
			
			// TITLE_VTOP puts the title above the abbreviation, while BOTTOM and CENTER put it
			// below. Any other value adds neither view.
			if(byTitleVAlign == TITLE_VTOP) {
			
				addView(txtTitle);
				addView(txtAbbr);
			
			} else if(byTitleVAlign == TITLE_VBOTTOM || byTitleVAlign == TITLE_VCENTER){
				
				addView(txtAbbr);
				addView(txtTitle);
			
			}
			
		} else {
			
			// A plain background colour replaces the drawable set above, so no rounded shape is
			// used in title-only mode. The horizontal alignment then places the text within the
			// full tile.
			if(isShowTitleOnly) {
				
				txtAbbr.setBackgroundColor(iBgColor);
				txtAbbr.setTextColor(iFgColor);
				
				txtAbbr.setPadding(5, 0, 5, 0);
				
				if(byTitleHAlign == TITLE_HLEFT){
		 			
			 		txtAbbr.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			 			
			 		} else if(byTitleHAlign == TITLE_HRIGHT){
			 			
			 		txtAbbr.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL) ;
			 			
			 		}else if(byTitleHAlign == TITLE_HCENTER){
			 			
			 	 	txtAbbr.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) ;
			 		}
	
			}
			
			addView(txtAbbr);
			
			
		}
 	} 
	
	

	/**
	 * Called after construction to replace the single colours set by the constructors with
	 * state-dependent ones.
	 */
	public void setTextColor(ColorStateList clColorStateList){
		
		if(txtAbbr != null) {
			
			txtAbbr.setTextColor(clColorStateList);
		}
		
		if(txtTitle != null) {
			
			txtTitle.setTextColor(clColorStateList);
		}
		
	}
}
