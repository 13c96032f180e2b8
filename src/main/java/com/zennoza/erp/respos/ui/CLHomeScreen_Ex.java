/*
 * Builds a home screen of coloured tiles for orders, messages, settings and logout, plus a custom
 * action bar showing the outlet and user names. The tiles sit in a centred, semi-transparent panel
 * over a background image. onCreate sets up the bar and builds the whole view tree in code,
 * installs it, and only then sizes the panel, because adjustTableSize finds the panel by id. One
 * shared click listener either opens another screen, logs out, or, for Dine-In, asks CLResPosCtl
 * for floors, sections and tables. That reply comes back through the IJsonConnection callbacks,
 * and handleResponse then opens the dine-in tables screen with a bundle under "dineInbundle", a
 * bundle onStart also reads from this screen's own intent.
 */
package com.zennoza.erp.respos.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.service.CLNotifyService;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

/**
 * Besides being the screen, the activity is the IJsonConnection that receives replies to the
 * request it sends when Dine-In is tapped.
 */
public class CLHomeScreen_Ex extends Activity implements IJsonConnection{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is built before the content; it reads the outlet name from CLAppContext's
		// user info, so that user info must already be set, and a null one fails here.
		getActionBarDet();
		FrameLayout clFrameLayout	= getTableHomeData();
		setContentView(clFrameLayout);
		// Must follow setContentView: adjustTableSize looks the panel up with
		// findViewById(MAIN_TABLE), which finds nothing before the content is installed, and then
		// uses the result without a null check.
		adjustTableSize(0);
		
	}
	
	/**
	 * Set Table Size based on screen orientation  
	 * @param iOrientation orientation to use, or 0 or less for the current one
	 */
	private void adjustTableSize(int iOrientation) {
		int iWidth					= 0;		
		int iHeight					= 0;
		// onCreate passes 0, so the orientation CLUIUtil reports is used; a positive value is
		// taken as a Configuration orientation constant.
		int iCurOrientation			= iOrientation <= 0 ? CLUIUtil.getCurrentOrientation(this) : iOrientation;
		iWidth						= CLUIUtil.getDeviceWidth(this);
		RelativeLayout clRelativeLayout		= (RelativeLayout)findViewById(MAIN_TABLE);
		// Only the width depends on orientation; the height is WRAP_CONTENT in both branches.
		// Integer division runs first, so the remainder below 100 px is dropped before scaling: a
		// 1366 px landscape width gives 13 * 60 = 780, not 819.
		if(iCurOrientation == Configuration.ORIENTATION_LANDSCAPE){
			iWidth					= (iWidth /100) * 60;
			iHeight					= LinearLayout.LayoutParams.WRAP_CONTENT;
		}else{
			// Portrait takes 90 percent the same way, for example 800 px gives 8 * 90 = 720.
			iWidth					= (iWidth /100) * 90;
			iHeight					= LinearLayout.LayoutParams.WRAP_CONTENT;
		} 
		// The cast relies on the panel's parent being the FrameLayout built in getTableHomeData;
		// the params are changed in place and set back so the new size and centring take effect.
		FrameLayout.LayoutParams clParams	= (FrameLayout.LayoutParams)clRelativeLayout.getLayoutParams();
		clParams.gravity					= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		clParams.width						= iWidth;
		clParams.height						= iHeight;
		clRelativeLayout.setLayoutParams(clParams);

	}
	
	/**
	 * Set Action Bar Details
	 */

	private void getActionBarDet() {
		ActionBar clBar				= getActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		
		// The icon is replaced by a transparent drawable, so nothing visible shows in its place
		// next to the custom view.
		clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		CLAppContext clAppContext			= CLAppContext.getInstance();
		
		
		LinearLayout clLinearLayout			= new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams1		= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);	
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clLayoutParams1);		
		
		TextView tvTitleView				= new TextView(this);
		tvTitleView							= setProperties(tvTitleView,clAppContext.getUserInfo().getOutletName(),Gravity.LEFT);
		
			
		TextView tvUserView					= new TextView(this);		
		tvUserView							= setProperties(tvUserView,CLAppContext.getInstance().getUserName(),Gravity.RIGHT);
		tvUserView.setPadding(2, 2, 6, 2);
		
		// Weight 1 lets the outlet name take all spare width, which pushes the user name, at
		// weight 0, to the right edge.
		clLinearLayout.addView(tvTitleView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f));
		clLinearLayout.addView(tvUserView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.0f));
		
		// Custom display has to be enabled, or the view passed to setCustomView below is not
		// shown.
		clBar.setDisplayShowCustomEnabled(true);
		android.app.ActionBar.LayoutParams clLayoutParams	= new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		clBar.setCustomView(clLinearLayout,clLayoutParams);		
		clBar.show();
		
		
	}
	
	/** 
	 * Builds the home screen tile grid
	 * @return the root layout of the home screen
	 */
	private FrameLayout getTableHomeData(){		
	    // This RelativeLayout is the panel that adjustTableSize later resizes and centres; it
	    // receives the MAIN_TABLE id near the end of this method.
	    RelativeLayout clRelativeLayout		= new RelativeLayout (this);
	    RelativeLayout.LayoutParams clRParams	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    clRelativeLayout.setGravity(Gravity.CENTER);
	    clRelativeLayout.setLayoutParams(clRParams);
	    
	    GridLayout clLayout	= new GridLayout(this);
	    clLayout.setPadding(25, 25, 22, 25);
	    CLHomeScreenListener clListener	= new CLHomeScreenListener();
	    LinearLayout.LayoutParams clLayout2		= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			    
	    GridLayout.LayoutParams clGParams	= new GridLayout.LayoutParams(clLayout2);
	    // Each tile places itself with GridLayout.spec(start, span), which covers cells start to
	    // start + span - 1. Dine-In fills row 0 over columns 0-7; All Orders spans rows 1-9 in
	    // column 0; Recalls, Voids, Open Orders and Closed Orders take rows 1-4 over columns 1-5;
	    // Settings, Messages and Logout span rows 5-11 in columns 0, 1-2 and 3-8.
	    clLayout.setRowCount(16);
	    clLayout.setColumnCount(9);	
	    
	    // Dine-In gets the listener directly rather than through setViewProperties, and its
	    // DINE_IN id is what onClick compares against.
	    TextView tvDineIn	        		= new TextView(this);tvDineIn.setText("Dine In");tvDineIn.setOnClickListener(clListener);
	    tvDineIn.setId(DINE_IN);
	    
	    TextView tvOpen	        			= new TextView(this);tvOpen.setText("Open Orders");
	    TextView tvClose					= new TextView(this);tvClose.setText("Closed Orders");
	    TextView tvCalls					= new TextView(this);tvCalls.setText("Recalls");
	    TextView tvVoids					= new TextView(this);tvVoids.setText("Voids");
	    TextView tvAll						= new TextView(this);tvAll.setText("All");tvAll.setGravity(Gravity.CENTER);

	     GridLayout.Spec  row 	= GridLayout.spec(0);
	     GridLayout.Spec  col	= GridLayout.spec(0,8);
	     GridLayout.LayoutParams clParams	= new GridLayout.LayoutParams(row,col);	     
	     clParams.height	=	CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     // The base width is the device width in raw pixels minus 475. A 1280 px screen gives 805.
	     // Dine-In uses 805 + 5 px, All Orders 805/3 = 268 px, and the right-hand tiles 805 - 268
	     // = 537 px, all in pixels as they are.
	     int iWidth			=  CLUIUtil.getDeviceWidth(CLHomeScreen_Ex.this) -475;
	     clParams.width		=	(iWidth)+5;
	     tvDineIn.setText("Dine-In");
	     tvDineIn.setGravity(Gravity.CENTER);
	     tvDineIn.setTextColor(Color.WHITE);
	     tvDineIn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);	    
	     // The 6 px bottom margin leaves a gap between Dine-In and the tiles in row 1.
	     clParams.setMargins(0, 0, 0, 6);
	     tvDineIn.setBackgroundColor(Color.parseColor("#0BBD43"));
	     
	     clLayout.addView(tvDineIn,clParams);
	     row						= GridLayout.spec(1,9);
	     col						= GridLayout.spec(0, 1);
	     GridLayout.LayoutParams clParams1	= new GridLayout.LayoutParams(row,col);
	     clParams1.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 258);
	     clParams1.width					= iWidth/3;
	     clParams1.setMargins(0,0,0,0);
	     tvAll.setGravity(Gravity.TOP);
	     // setViewProperties sets text, background, listener, text colour, centred gravity and
	     // padding; the calls after it then override size and colours for this tile.
	     tvAll								= setViewProperties(tvAll," All Orders","#7DD7D7",clListener);
	     tvAll.setId(ALL_ORDERS);
	     tvAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvAll.setTextColor(Color.parseColor("#443535"));
	     tvAll.setBackgroundColor(Color.parseColor("#AAC8E5"));
	     clLayout.addView(tvAll,clParams1);
	     
	     row						= GridLayout.spec(1);
	     col						= GridLayout.spec(1,5);
	     GridLayout.LayoutParams clParams2	= new GridLayout.LayoutParams(row,col);
	     clParams2.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams2.width					= iWidth - iWidth/3;	
	     // The left margin of 6 keeps a gap from the All Orders column, and the bottom margin of 6
	     // separates this tile from the one below it.
	     clParams2.setMargins(6,0,0,6);
	     tvCalls							= setViewProperties(tvCalls,"Recalls","#8DB9E0",clListener);
	     tvCalls.setId(RECALLS);
	     tvCalls.setClickable(true);
	     tvCalls.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvCalls.setTextColor(Color.parseColor("#443535"));
	     // The border drawable is set after setViewProperties, so it replaces the plain background
	     // colour that call applied.
	     tvCalls.setBackgroundDrawable(getBorder1("#8DB9E0","#B3CEE8"));
	     clLayout.addView(tvCalls,clParams2);	     
	     
	     row						= GridLayout.spec(2);
	     col						= GridLayout.spec(1,5);
	     GridLayout.LayoutParams clParams3	= new GridLayout.LayoutParams(row,col);
	     clParams3.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams3.width					= iWidth - iWidth/3;	
	     clParams3.setMargins(6,0,0,6);
	     tvVoids							= setViewProperties(tvVoids,"Voids","#8DB9E0",clListener);
	     tvVoids.setId(VOIDS);
	     tvVoids.setClickable(true);
	     tvVoids.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvVoids.setTextColor(Color.parseColor("#443535"));
	     tvVoids.setBackgroundDrawable(getBorder1("#8DB9E0","#B3CEE8"));
	     clLayout.addView(tvVoids,clParams3);
	     
	     row						= GridLayout.spec(3);
	     col						= GridLayout.spec(1,5);
	     GridLayout.LayoutParams clParams4	= new GridLayout.LayoutParams(row,col);
	     clParams4.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams4.width					= iWidth - iWidth/3;	
	     clParams4.setMargins(6,0,0,6);
	     TextView tvOpenOrder					= new TextView(this);
	     tvOpenOrder							= setViewProperties(tvOpenOrder,"Open Orders","#8DB9E0",clListener);
	     tvOpenOrder.setId(OPEN_ORDERS);
	     tvOpenOrder.setClickable(true);
	     tvOpenOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvOpenOrder.setTextColor(Color.parseColor("#443535"));
	     tvOpenOrder.setBackgroundDrawable(getBorder1("#8DB9E0","#B3CEE8"));
	     clLayout.addView(tvOpenOrder,clParams4);
	     
	     row						= GridLayout.spec(4);
	     col						= GridLayout.spec(1,5);
	     GridLayout.LayoutParams clParams5	= new GridLayout.LayoutParams(row,col);
	     clParams5.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams5.width					= iWidth - iWidth/3;	
	     clParams5.setMargins(6,0,0,6);
	     TextView tvCloseOrder					= new TextView(this);
	     tvCloseOrder							= setViewProperties(tvCloseOrder,"Closed Orders","#8DB9E0",clListener);
	     tvCloseOrder.setId(CLOSED_ORDERS);
	     tvCloseOrder.setClickable(true);
	     tvCloseOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvCloseOrder.setTextColor(Color.parseColor("#443535"));
	     tvCloseOrder.setBackgroundDrawable(getBorder1("#8DB9E0","#B3CEE8"));
	     clLayout.addView(tvCloseOrder,clParams5);
	     
	     
	     row						= GridLayout.spec(5,7);
	     col						= GridLayout.spec(0, 1);
	     GridLayout.LayoutParams clParams6	= new GridLayout.LayoutParams(row,col);
	     clParams6.height					= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams6.width					= iWidth/3;
	     TextView tvSettings				= new TextView(this);
	     // Settings is an icon above a label in a vertical LinearLayout. The container and the
	     // label both get the listener, so a tap on the icon area or on the text each opens
	     // settings.
	     LinearLayout clLinearLayout		= new LinearLayout(this);
	     clLinearLayout.setOrientation(LinearLayout.VERTICAL);
	     tvSettings								= setViewProperties(tvSettings,"Settings","#F9F9EA",clListener);
	     tvSettings.setId(SETTINGS);
	     tvSettings.setClickable(true);
	     tvSettings.setGravity(Gravity.CENTER);
	     tvSettings.setTextColor(Color.parseColor("#443535")); 
	     LinearLayout.LayoutParams clParams11	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     ImageView clImageView					= new ImageView (this);
	     clParams11.gravity						= Gravity.CENTER;    
	     clParams11.height						= CLUIUtil.toDip(CLHomeScreen_Ex.this,30);
	     clParams11.width						= CLUIUtil.toDip(CLHomeScreen_Ex.this,30);
	     tvSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	     tvSettings.setOnClickListener(clListener);
	     clImageView.setImageDrawable(getResources().getDrawable(R.drawable.settings_home));
	     clLinearLayout.addView(clImageView,clParams11);
	     clLinearLayout.addView(tvSettings);
	     clLinearLayout.setId(SETTINGS);
	     clLinearLayout.setOnClickListener(clListener);
	     clLinearLayout.setBackgroundColor(Color.parseColor("#F9F9EA"));
	     clLayout.addView(clLinearLayout,clParams6);
	     
	     
	     // From here iWidth holds half of the right-hand width: with a base of 805, 805 - 268 =
	     // 537, then 537 / 2 = 268 px each for Messages and Logout.
	     iWidth									= iWidth - iWidth/3;	     
	     iWidth									= iWidth/2;
	     row									= GridLayout.spec(5,7);
	     col									= GridLayout.spec(1,2);
	     GridLayout.LayoutParams clParams7		= new GridLayout.LayoutParams(row,col);
	     clParams7.height						= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams7.width						= iWidth;
	     // Margins of 6 on both sides keep Messages apart from Settings on the left and Logout on
	     // the right.
	     clParams7.setMargins(6,0,6,0);
	     TextView tvMsgs					= new TextView(this);
	     tvMsgs								= setViewProperties(tvMsgs,"Messages","#D3F19B",clListener);
	     tvMsgs.setId(MESSAGES);
	     tvMsgs.setClickable(true);
	     tvMsgs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	     tvMsgs.setTextColor(Color.parseColor("#443535"));
	     tvMsgs.setGravity(Gravity.CENTER);
	     tvMsgs.setBackgroundDrawable(getBorder1("#D3F19B","#D3F19B"));
	     clLayout.addView(tvMsgs,clParams7);
	     
	     row									= GridLayout.spec(5,7);
	     col									= GridLayout.spec(3,6);
	     GridLayout.LayoutParams clParams8		= new GridLayout.LayoutParams(row,col);
	     clParams8.height						= CLUIUtil.toDip(CLHomeScreen_Ex.this, 60);
	     clParams8.width						= iWidth;
	     LinearLayout clLinearLayout1		= new LinearLayout(this);
	     clLinearLayout1.setOrientation(LinearLayout.VERTICAL);
	     clLinearLayout1.setBackgroundColor(Color.parseColor("#FB5151"));
	     
	     ImageView clImageView_log					= new ImageView (this);
	     // clParams11 is the same object already given to the Settings icon, so these lines set
	     // the same values again on one params object that both icons share.
	     clParams11.gravity							= Gravity.CENTER;    
	     clParams11.height						= CLUIUtil.toDip(CLHomeScreen_Ex.this,30);
	     clParams11.width						= CLUIUtil.toDip(CLHomeScreen_Ex.this,30);
	     clImageView_log.setImageDrawable(getResources().getDrawable(R.drawable.exit));
	     
	     TextView tvLogout						= new TextView(this);
	     tvLogout								= setViewProperties(tvLogout,"Logout","#FB5151",clListener);
	     tvLogout.setGravity(Gravity.CENTER);	    
	     tvLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	     tvLogout.setTextColor(Color.parseColor("#443535"));
	     tvLogout.setOnClickListener(clListener);
	     tvLogout.setId(LOGOUT);
	     clLinearLayout1.addView(clImageView_log,clParams11);
	     clLinearLayout1.addView(tvLogout);
	     clLinearLayout1.setOnClickListener(clListener);
	     // The container carries the LOGOUT id as well as the label.
	     clLinearLayout1.setId(LOGOUT);
	     
	     
	     clLayout.addView(clLinearLayout1,clParams8);
	     
	     clLayout.setLayoutParams(clGParams);
	     
	     
	     
	     clRelativeLayout.addView(clLayout,clRParams);
	     clRelativeLayout.setId(MAIN_TABLE);
	     // The colour has eight hex digits, so parseColor reads the first pair as alpha and the
	     // dark panel is drawn partly see-through over the bk2 image.
	     clRelativeLayout.setBackgroundColor(Color.parseColor("#80444444"));
	     
		 FrameLayout  clFrameLayout = new FrameLayout(this);
		 // The frame fills the screen, carries the bk2 image and holds the panel as its only
		 // child, which is what adjustTableSize centres.
		 clFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bk2));
		 FrameLayout.LayoutParams clFrameParams		= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 clFrameLayout.setLayoutParams(clFrameParams);
		 clFrameLayout.addView(clRelativeLayout);
		 return clFrameLayout;
		 
		
	}
	
	/**
	 * A single instance serves every tile built in getTableHomeData. As an inner class it can call
	 * findViewById, startActivity and stopService on the activity.
	 */
	private class CLHomeScreenListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			// Tiles are told apart by comparing the clicked view with the first view that
			// findViewById returns for each id. Settings and Logout have a label inside the tile
			// with the tile's id, so those two match by id.
			if(v == findViewById(DINE_IN)){
				// Dine-In swaps to a bordered background when tapped, then sends the request with
				// this activity both as context and as the IJsonConnection whose handleResponse or
				// handleError receives the result.
				v.setBackgroundDrawable(getBorder("#0BBD43","#0B752D"));
				CLResPosCtl.getInstance().getFloorSecTables(CLHomeScreen_Ex.this,CLHomeScreen_Ex.this, 0, 0);
			}else if(v.getId() == SETTINGS){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLDefaultSettings.class);
				startActivity(clIntent);
			}else if(v.getId() == LOGOUT){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLLoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing login screen in the task forward and
				// closes the activities above it; this screen never calls finish itself.
				clIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(clIntent);
				// The static isRunning flag is cleared before stopService, so stop is only
				// requested when the flag shows the service running, and a repeated logout skips
				// the call.
				if(CLNotifyService.isRunning) {
					CLNotifyService.isRunning	= false;
					stopService(new Intent(getApplicationContext(),CLNotifyService.class));
				}
				
			}else if(v == findViewById(MESSAGES)){
				// Messages also gets a bordered background when tapped, before its list screen
				// opens.
				v.setBackgroundDrawable(getBorder("#D3F19B","#4D91CD"));
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLListMessgaes.class);
				startActivity(clIntent);
			}else if(v == findViewById(RECALLS)){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLOrderList.class);
				Bundle clBundle	= new Bundle();
				// Every order tile opens CLOrderList and differs only in the iStatus int inside
				// the "orderbundle" bundle. Closed Orders passes the BILLED status rather than a
				// separate closed one.
				clBundle.putInt("iStatus", CLConstants.EOrderStatus.RECALLS.getStatus());
				clIntent.putExtra("orderbundle",clBundle);
				startActivity(clIntent);
			}else if(v == findViewById(ALL_ORDERS)){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLOrderList.class);
				Bundle clBundle	= new Bundle();
				clBundle.putInt("iStatus",CLConstants.EOrderStatus.ALL.getStatus());
				clIntent.putExtra("orderbundle",clBundle);
				startActivity(clIntent);
			}else if(v == findViewById(OPEN_ORDERS)){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLOrderList.class);
				Bundle clBundle	= new Bundle();
				clBundle.putInt("iStatus",CLConstants.EOrderStatus.OPEN.getStatus());
				clIntent.putExtra("orderbundle",clBundle);
				startActivity(clIntent);
			}else if(v == findViewById(CLOSED_ORDERS)){
				Intent clIntent		= new Intent(CLHomeScreen_Ex.this,CLOrderList.class);
				Bundle clBundle	= new Bundle();
				clBundle.putInt("iStatus",CLConstants.EOrderStatus.BILLED.getStatus());
				clIntent.putExtra("orderbundle",clBundle);
				startActivity(clIntent);
			}
			
		}		
		
		/**
		 * Unlike the outer getBorder1, this gives a 2 px stroke and rounded corners of radius 2.
		 * It is used to restyle a tile once it has been tapped.
		 */
		private GradientDrawable getBorder(String sBgColor,String sColor){
			 GradientDrawable bgDrawable = new GradientDrawable();
			 bgDrawable.setCornerRadius(2);
			 bgDrawable.setColor(Color.parseColor(sBgColor));
			 bgDrawable.setStroke(2, Color.parseColor(sColor));
			 return bgDrawable;
		}		
		
	}
	
	/**
	 * View ids for the tiles and the panel, stored as bytes and widened to int by setId. Each must
	 * stay distinct, since onClick and adjustTableSize look views up by these values.
	 */
	static final byte DINE_IN				= 1;
	static final byte OPEN_ORDERS			= 2;
	static final byte CLOSED_ORDERS			= 3;
	static final byte ALL_ORDERS			= 4;
	static final byte RECALLS				= 5;
	static final byte VOIDS					= 6;
	static final byte MESSAGES				= 7;
	static final byte SETTINGS				= 8;
	static final byte LOGOUT				= 9;
	static final byte MAIN_TABLE			= 10;
	
	/**
	 * Applies the common tile look and attaches the listener, returning the same TextView it was
	 * given so callers can assign the result back. A colour string that Color.parseColor cannot
	 * read makes it throw IllegalArgumentException.
	 */
	private TextView setViewProperties(TextView tvView,String sValue,String sBg,
			CLHomeScreenListener clListener) {		
		tvView.setText(sValue);
		tvView.setBackgroundColor(Color.parseColor(sBg)); 
		tvView.setOnClickListener(clListener);		
		tvView.setTextColor(Color.parseColor("#443535")); 
		tvView.setGravity(Gravity.CENTER);
		tvView.setPadding(4, 4, 4, 4);
		return tvView;
	}
	
	
	
	/**
	 * Gives a flat background with a 1 px border in the second colour and square corners. A new
	 * drawable is made on each call, so tiles never share one.
	 */
	private GradientDrawable getBorder1(String sBgColor,String sColor){
	    GradientDrawable bgDrawable = new GradientDrawable();
	    bgDrawable.setColor(Color.parseColor(sBgColor));
	    bgDrawable.setStroke(1, Color.parseColor(sColor));
	    return bgDrawable;
		
	}
	
	/**
	 * Styles the two action-bar labels with white 18 dip text and the given gravity, returning the
	 * same view.
	 */
	private TextView setProperties(TextView tvView,String sValue,int iGravity){
		tvView.setText(sValue);
		tvView.setGravity(iGravity);
		tvView.setTextColor(Color.WHITE);
		tvView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		return tvView;
	}
	
	@Override
	public void setStatus(String sStatus) {
		
	}
	
	@Override
	public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object jsonResponse,Object[] requestCachedData) {
		// Only a reply to the floor-section-table request is handled, and only with a status code
		// above 0. Any other request type, or a status of 0 or less, is ignored here.
		if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getRequestType() && clStatusDTO.getStatusCode() > 0){
			// The response must be an Object[]. The element casts run later inside the Runnable
			// and expect floors, sections and tables arrays at indexes 0, 1 and 2; any other shape
			// fails there with ClassCastException.
			final Object[] clObjects					= (Object[])jsonResponse;
			// Opening the next screen is posted to the GUI handler from CLAppContext instead of
			// run in place, so it runs on the thread that handler serves.
			CLAppContext.getInstance().getGUIHandler().post(new Runnable() {				
				@Override
				public void run() {
					Bundle clBundle						= new Bundle();
					clBundle.putParcelableArray("floors",(CLFloorDTO[])clObjects[0]);
					clBundle.putParcelableArray("sections",(CLSectionDTO[])clObjects[1]);
					clBundle.putParcelableArray("tables",(CLTableExtraDTO[])clObjects[2]);
					startDineInActivity(clBundle);
				}
			});
			
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation	== Configuration.ORIENTATION_LANDSCAPE){
			
		}
	}
	
	
	@Override
	public void handleError(Exception e) {
		// A request that fails on its way, such as the dine-in floors and tables, says so.
		CLLogger.showServerErrorDlg(e.toString(), this, false);
	}
	
	@Override
	protected void onResume() {
		// Registers this activity as the current one in CLAppContext before the superclass call.
		// It runs on every resume, including each return from the screens this one opens.
		CLAppContext.getInstance().setActivityContext(CLHomeScreen_Ex.this);		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When the intent has any extras, it must carry a "dineInbundle" bundle that contains a
		// Boolean "isHome". A missing bundle or key fails here on null. This runs on every start,
		// not only the first one, so isHome is set true in the intent once the dine-in tables
		// have been opened, and a return to this screen stays here.
		if(getIntent().getExtras() != null){			
			Bundle clBundle	= (Bundle)getIntent().getExtras().get("dineInbundle");
			if(!(Boolean)clBundle.get("isHome")){
				clBundle.putBoolean("isHome", true);
				setIntent(getIntent().putExtra("dineInbundle", clBundle));
				startDineInActivity(clBundle);				
			}
		}
		
	}
	
	private void startDineInActivity(Bundle clBundle) {
		Intent clIntent	= new Intent(CLHomeScreen_Ex.this,CLDineInTables.class);						
		// Uses the same "dineInbundle" key that onStart reads from this screen's own intent.
		clIntent.putExtra("dineInbundle", clBundle);
		startActivity(clIntent);
	}
	
	/**
	 * Back navigation is disabled on the home screen
	 */
	@Override
	public void onBackPressed() {			
	}
	
	
	/**
	 * StateListDrawable uses the first added entry whose states match, so pressed beats focused,
	 * and the sColor look applies to an enabled view in neither state. A disabled view matches no
	 * entry. Pressed and focused always use the same fixed colour; only the normal state takes
	 * sColor.
	 */
	private Drawable getColorDrawable(String sColor){
		StateListDrawable drawable = new StateListDrawable();		 
		GradientDrawable state_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(sColor),Color.parseColor(sColor)});
		state_normal.setStroke(1, Color.parseColor("#dcdcdc"));state_normal.setCornerRadius(5f);
		GradientDrawable state_pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor("#1FB1D9"),Color.parseColor("#1FB1D9")});
		state_pressed.setStroke(1, Color.parseColor("#dcdcdc"));state_pressed.setCornerRadius(5f);
		GradientDrawable state_focused = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor("#1FB1D9"),Color.parseColor("#1FB1D9")});
		state_focused.setStroke(1, Color.parseColor("#dcdcdc"));state_focused.setCornerRadius(5f);
		
		drawable.addState(new int[] { android.R.attr.state_pressed }, state_pressed);
		drawable.addState(new int[] { android.R.attr.state_focused }, state_focused);		
		drawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
		return drawable;
		
	}

}
