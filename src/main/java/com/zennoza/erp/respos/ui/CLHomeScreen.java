/*
 * Builds and runs an order-taking home screen: a navigation drawer with Settings and Logout, and a
 * grid of tiles for dine-in, take-away, drive-through, phone ordering, all orders, messages,
 * recalls, open, billed and voided orders. onCreate assembles the whole view tree in code.
 * getTableHomeData picks which order-type tiles appear from bits of the user's order restrictions,
 * and lays out the status tiles by screen orientation. One CLHomeScreenListener handles both tile
 * clicks and drawer items, telling tiles apart by view id, and either starts another activity or
 * sends a request through CLResPosCtl. Replies come back through the IJsonConnection callbacks,
 * while CLAppContext supplies user, security and last-accessed data and is given this screen as
 * its activity context in onCreate and onResume.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.service.CLNotifyService;
import com.zennoza.erp.util.CLImageCacheListener;
import com.zennoza.erp.util.CLImageInfo;
import com.zennoza.erp.util.CLLogger;

public class CLHomeScreen extends AppCompatActivity implements IJsonConnection {
	/**
	 * Ids assigned to views and drawer menu items. The click listener identifies a tile by
	 * comparing the clicked view with findViewById for each id, so every id actually set on this
	 * screen's views has to stay distinct within the content.
	 */
	static final byte NAV_MENU = 21, NAV_VIEW = 22, CONTENT_LAYOUT = 23;
	static final byte SETTINGS = 7,  LOGOUT = 8, MAIN_TABLE = 9;
	static final byte NEW_MEMBER = 6, TAKEAWAY = 1, HOMEDELIVERY = 2;
	static final byte 
		DINEIN = 0, DRIVETHROUGH = 3, ALL_ORDERS = 0, 
		WEBORDERING = 5, PHONEORDERING = 4, MESSAGES = 6, 
		TAKE_AWAY = 10, DRIVE_THROUGH = 11, PHONE_ORDERING = 12,
		HOME_DELIVERY = 13, WEB_ORDERING = 14;
	
	
	/**
	 * These double as view ids for the status tiles and, for RECALLS, OPEN_ORDERS and
	 * BILLED_ORDERS, as the iStatus value sent to CLOrderList; ALL_ORDERS is used the same way.
	 */
	public static final byte RECALLS = 1, OPEN_ORDERS = 2, BILLED_ORDERS = 3, VOIDS = 4;
	/**
	 * View id of the dine-in tile, matched first in the click listener's chain.
	 */
	public static final byte DINE_IN = 5;
	/**
	 * Created in onCreate and synced again in onPostCreate, so it must exist before onPostCreate
	 * runs.
	 */
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Stays null until onCreate builds it; the home-button handler checks for null before toggling
	 * the drawer.
	 */
	DrawerLayout clDrawerLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before any view is built so that code reaching CLAppContext during
		// construction sees this screen as the current activity.
		CLAppContext.getInstance().setActivityContext(this);
		
		clDrawerLayout = new DrawerLayout(this);
		FrameLayout clFrameLayout = new FrameLayout(this);
		// The tile grid is built before the drawer is assembled, because the frame holding it must
		// be the drawer layout's first child.
		clFrameLayout.addView(getTableHomeData());
		clFrameLayout.setId(CONTENT_LAYOUT);
		
		NavigationView clNavigationView = new NavigationView(this);
		clNavigationView.setBackgroundColor(Color.WHITE);
		// This id lets onOptionsItemSelected find the navigation view again to ask whether the
		// drawer is open.
		clNavigationView.setId(NAV_MENU);
		
		Menu clMenu = clNavigationView.getMenu();
		CLHomeScreenListener clHomeScreenListener = new CLHomeScreenListener();
		clNavigationView.setNavigationItemSelectedListener(clHomeScreenListener);
		
		// Menu items carry SETTINGS and LOGOUT as item ids; onNavigationItemSelected switches on
		// exactly these values.
		clMenu.add(1, SETTINGS, 1, "Settings").setIcon(R.drawable.settings1);
		clMenu.add(2, LOGOUT, 1, "Logout").setIcon(R.drawable.signout);
		
		DrawerLayout.LayoutParams drawerParams1 = new DrawerLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		
		// DrawerLayout treats a child with a horizontal gravity as a drawer and the child without
		// one as the content, so START makes the navigation view slide in from the leading edge.
		drawerParams1.gravity = Gravity.START;
		
		// Adding order matters: the content frame goes first and the drawer second, as
		// DrawerLayout expects.
		clDrawerLayout.addView(clFrameLayout);
		clDrawerLayout.addView(clNavigationView, drawerParams1);
		
		mDrawerToggle = new ActionBarDrawerToggle(this,          				//host Activity
	    		clDrawerLayout,                		//DrawerLayout object
	    		R.string.drawer_open,  			//open drawer description for accessibility
	    		R.string.drawer_close  			//close drawer description for accessibility
	    		) {

 // Both drawer callbacks only defer to the toggle's own handling, which keeps the toggle's
 // indicator in step with the drawer.
 @Override
 public void onDrawerClosed(View view) {
	 super.onDrawerClosed(view);
 }

 @Override
 public void onDrawerOpened(View drawerView) {
	 super.onDrawerOpened(drawerView);
 }
		};
		
		// Wiring the toggle as the drawer listener is what makes open and close events reach its
		// callbacks above.
		clDrawerLayout.setDrawerListener(mDrawerToggle);
			
		mDrawerToggle.syncState();
		
		// Relies on the activity theme supplying a support action bar; the calls below dereference
		// it directly.
		ActionBar clActionBar = getSupportActionBar();
		clActionBar.setDisplayHomeAsUpEnabled(true);
		clActionBar.setHomeButtonEnabled(true);
		// Sets the launcher icon as the home indicator, so tapping it arrives in
		// onOptionsItemSelected as android.R.id.home.
		clActionBar.setHomeAsUpIndicator(R.drawable.ic_launcher);
		CLAppContext clAppContext = CLAppContext.getInstance();
		// The title is the outlet name from the logged-in user's info held in CLAppContext.
		clActionBar.setTitle(clAppContext.getUserInfo().getOutletName());
		
		// The drawer layout built above becomes the whole content view; no XML layout is inflated.
		setContentView(clDrawerLayout);
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    mDrawerToggle.syncState();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
		// Only the home button is handled here; every other item goes to the superclass and its
		// result is returned.
		switch(item.getItemId()){
			case android.R.id.home : {
				if(clDrawerLayout != null){
					// Opens the drawer when it is closed and closes every drawer otherwise, so
					// repeated taps toggle it.
					if(!clDrawerLayout.isDrawerOpen(findViewById(NAV_MENU))) {
						clDrawerLayout.openDrawer(Gravity.START);
					} else {
						clDrawerLayout.closeDrawers();
					}
				}
				break;
			}

			default : {
				bResult = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return bResult;
	}
	
	
	
	

	/**
	 * Returns an ImageView at once and fills it with the company logo as it becomes available. A
	 * bitmap handed back synchronously by getCompanyLogo is set immediately; otherwise the
	 * listener sets it in onSuccess, and a failure leaves the grey background.
	 */
	private ImageView getImage() {
		final ImageView imgView = new ImageView(this);
		imgView.setBackgroundColor(Color.LTGRAY);
		CLImageInfo clImageInfo = new CLImageInfo();
		// The cache key is "prod_" followed by the company code, so each company gets its own
		// cached logo.
		clImageInfo.id = "prod_"+CLAppContext.getInstance().getCompanyCode();
		clImageInfo.sample = true;
		clImageInfo.quality = 100;
		clImageInfo.format = Bitmap.CompressFormat.PNG;
		clImageInfo.byUrlType = 2;
		clImageInfo.listener = new CLImageCacheListener() {
			@Override
			public void onSuccess(CLImageInfo imageInfo, Bitmap bitmap) {
				// A null bitmap on success is ignored, leaving any image already set in place.
				if (bitmap != null) {
					imgView.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void onFailure(CLImageInfo imageInfo) {
				CLLogger.debug("onFailure ....");
			}
		};
		
		Bitmap clBitmap =  CLResPosCtl.getInstance().getCompanyLogo(clImageInfo);
		if(clBitmap != null) {
			imgView.setImageBitmap(clBitmap);
		}
		
		return imgView;
	}

	/**
	 * Replaces the action bar contents with a custom row of the outlet name, which takes the spare
	 * width through weight 1, and the user name at weight 0 on the right.
	 */
	private void getActionBar1(){
		ActionBar clBar = getSupportActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		
		ImageView clLogoView = getImage();
		// The icon gets whatever drawable the view holds right now; a logo that arrives later
		// through the listener updates only that ImageView, not the action bar.
		Drawable clDrableImg = clLogoView.getDrawable();
		clBar.setIcon(clDrableImg);
		
		CLAppContext clAppContext = CLAppContext.getInstance();
		LinearLayout clLinearLayout  = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clLayoutParams1);
		
		TextView tvTitleView = new TextView(this);
		// setProperties returns the same TextView it was given, so reassigning it here only keeps
		// the chain readable.
		tvTitleView = setProperties(tvTitleView, clAppContext.getUserInfo().getOutletName(), Gravity.LEFT);
		
		final String sUserName = CLAppContext.getInstance().getUserName();
		TextView tvUserView = new TextView(this);
		tvUserView = setProperties(tvUserView, sUserName, Gravity.RIGHT);
		tvUserView.setPadding(2, 2, 6, 2);
		clLinearLayout.addView(tvTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		
		clLinearLayout.addView(tvUserView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		

		clBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clBar.setCustomView(clLinearLayout,  clLayoutParams);
		
		clBar.show();
	}
	
	/**
	 * Similar to getActionBar1 but puts a settings icon carrying the NAV_VIEW id before the title,
	 * and guards against a missing action bar. Any exception is printed and logged rather than
	 * thrown, so a failure leaves the bar as it was.
	 */
	private void getActionBarDet() {
		try {
			ActionBar clBar = getSupportActionBar();
			
			if (clBar != null) {
				clBar.setHomeButtonEnabled(true);
				clBar.setDisplayUseLogoEnabled(false);
				clBar.setDisplayShowHomeEnabled(true);

				ImageView clLogoView = getImage();
				Drawable clDrableImg = clLogoView.getDrawable();
				clBar.setIcon(clDrableImg);

				CLAppContext clAppContext = CLAppContext.getInstance();
				LinearLayout clLinearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				clLinearLayout.setGravity(Gravity.CENTER);
				clLinearLayout.setLayoutParams(clLayoutParams1);

				TextView tvTitleView = new TextView(this);
				tvTitleView = setProperties(tvTitleView, clAppContext.getUserInfo().getOutletName(), Gravity.LEFT);
				tvTitleView.setShadowLayer(2f, -1f, 2f, Color.LTGRAY);
				ImageView clImageView = new ImageView(this);
				clImageView.setImageDrawable(getResources().getDrawable(R.drawable.settings1));
				clImageView.setPadding(6, 2, 10, 2);
				clImageView.setId(NAV_VIEW);
				// Clicking this icon reaches the NAV_VIEW branch of the listener, which closes the
				// left drawer.
				clImageView.setOnClickListener(new CLHomeScreenListener());
				clLinearLayout.addView(clImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
				clLinearLayout.addView(tvTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

				clBar.setDisplayShowCustomEnabled(true);
				ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				clBar.setCustomView(clLinearLayout, clLayoutParams);

				clBar.show();
			} else {
				Log.d("action-bar", "action bar is null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLLogger.error(ex.getMessage());
		}
	}
	
	/**
	 * Builds the vertical home grid: a heading row with the user name, an optional row for
	 * take-away and dine-in, a row for drive-through and phone ordering, a row for all orders and
	 * messages, then the four status tiles. Every tile shares one click listener. Row heights are
	 * WRAP_CONTENT with weights, so the weights share out the height left after wrapping.
	 */
	private LinearLayout getTableHomeData(){
		CLHomeScreenListener clHomeScreenListener = new CLHomeScreenListener();
		final LinearLayout clLinearLayoutMain =new LinearLayout(this);
		// MAIN_TABLE is the id of the grid's root layout.
		clLinearLayoutMain.setId(MAIN_TABLE);
		clLinearLayoutMain.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout clLinearHeading = new LinearLayout(this);
		
		String sUserName = CLAppContext.getInstance().getUserName();
		
		final TextView tvUserName = new TextView(this);
		tvUserName.setText(sUserName);
		tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvUserName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvUserName.setTextColor(Color.parseColor("#DDDDDD"));
		tvUserName.setPadding(4, 2, 15, 2);
		
		//selecting the color of the text on touch 
		final int[][] states = new int[][] { new int[] {android.R.attr.state_pressed}, // pressed
		     new int[] {android.R.attr.state_focused}, // focused
		    new int[] {android.R.attr.state_enabled} // enabled
		};
		
		final int[] colors = new int[] {
			    Color.parseColor("#123677"), Color.WHITE, Color.WHITE
			};
		new ColorStateList(states, colors);
		
		GradientDrawable clGradientDrawable = new GradientDrawable();
		clGradientDrawable.setColor(Color.parseColor("#5E3BB9"));
		
		float fRadius = 10f;
		// setCornerRadii takes x and y pairs for top-left, top-right, bottom-right and
		// bottom-left, so this rounds only the two bottom corners by 10 pixels.
		float []fCornerRadii = new float[]{0f, 0f, 0f, 0f, fRadius,  fRadius,fRadius,  fRadius};
		clGradientDrawable.setCornerRadii(fCornerRadii);
		
		LinearLayout.LayoutParams clLayoutParamsHeading = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 9.5f);
		clLinearHeading.addView(tvUserName, clLayoutParamsHeading);
		
		LinearLayout.LayoutParams clLayoutParamsHomeDel = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.5f);
		clLinearHeading.setBackgroundDrawable(clGradientDrawable);
		LinearLayout.LayoutParams clLayoutParamHeading = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f);
		clLayoutParamHeading.setMargins(0, 0, 4, 7);
		clLinearLayoutMain.addView(clLinearHeading, clLayoutParamHeading);
		
		// Bit mask from the user's POS security; each order-type tile below appears only when its
		// bit is set.
		int iOrderRestrictions = CLAppContext.getInstance().getUserInfo().getPosSecurity().getOrderRestrictions();
		
		LinearLayout clLinearLayoutTop = new LinearLayout(this);
		LinearLayout clLinearLayoutMiddle = new LinearLayout(this);  

		LinearLayout.LayoutParams clLayoutParamsImg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams clLayoutParamsView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		// ColorStateList uses the first state that matches: a pressed or focused tile gets white
		// text, and an ordinary enabled tile gets the dark grey.
		ColorStateList txtColorList = new ColorStateList(states, new int[]{Color.WHITE, Color.WHITE, Color.parseColor("#2D2D2D")});
		final TextView tvDineIn = new TextView(this);
		tvDineIn.setText("Dine In");
		tvDineIn.setTextColor(txtColorList);
		tvDineIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvDineIn.setTypeface(Typeface.SANS_SERIF, 1);
		tvDineIn.setGravity(Gravity.CENTER);
		tvDineIn.setPadding(4, 2, 4, 0);
			
		LinearLayout clLinearLayoutDineIn = new LinearLayout(this);
		
		// This one params object is reused for the image in every order-type tile, so the centring
		// and margins set here apply to all of them.
		clLayoutParamsImg.gravity = Gravity.CENTER;
		clLayoutParamsImg.setMargins(4, 2, 6, 2);
		clLinearLayoutDineIn.addView(getImageView(R.drawable.dinein2), clLayoutParamsImg);
		clLinearLayoutDineIn.addView(tvDineIn, clLayoutParamsView);
	
		clLinearLayoutDineIn.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.DINEIN.getColor(),"#D4D4D4"));
		clLinearLayoutDineIn.setOnClickListener(clHomeScreenListener);
		clLinearLayoutDineIn.setId(DINE_IN);
		
		
		final TextView tvTakeAway = new TextView(this);
		tvTakeAway.setText("Take Away");
		tvTakeAway.setTextColor(txtColorList);
		tvTakeAway.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTakeAway.setTypeface(Typeface.SANS_SERIF, 1);
		tvTakeAway.setGravity(Gravity.CENTER);
		tvTakeAway.setPadding(4, 2, 4, 0);	
		
		LinearLayout clLinearTakeAway = new LinearLayout(this);	
		
		clLinearTakeAway.addView(getImageView(R.drawable.takeaway1), clLayoutParamsImg);
		clLinearTakeAway.addView(tvTakeAway, clLayoutParamsView);
	
		clLinearTakeAway.setBackgroundDrawable(getBorder("#53C400","#D4D4D4"));
		clLinearTakeAway.setOnClickListener(clHomeScreenListener);
		// The take-away table taken from user info is stored on the tile as its tag; the click
		// listener reads it back and writes it into user info before opening an order.
		clLinearTakeAway.setTag(CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
		clLinearTakeAway.setId(TAKE_AWAY);
		
		final TextView tvDrive = new TextView(this);
		tvDrive.setText("Drive Through");
		tvDrive.setTextColor(txtColorList);
		tvDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvDrive.setTypeface(Typeface.SANS_SERIF, 1);
		tvDrive.setGravity(Gravity.CENTER);
		tvDrive.setPadding(4, 2, 4, 0);
		LinearLayout clLinearDrive = new LinearLayout(this);
		clLinearDrive.addView(getImageView(R.drawable.takeaway1), clLayoutParamsImg);
		clLinearDrive.addView(tvDrive, clLayoutParamsView);
		clLinearDrive.setBackgroundDrawable(getBorder("#53C400","#D4D4D4"));
		clLinearDrive.setOnClickListener(clHomeScreenListener);
		clLinearDrive.setId(DRIVE_THROUGH);
		
		final TextView tvPhone = new TextView(this);
		tvPhone.setText("Phone Ordering");
		tvPhone.setTextColor(txtColorList);
		tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvPhone.setTypeface(Typeface.SANS_SERIF, 1);
		tvPhone.setGravity(Gravity.CENTER);
		tvPhone.setPadding(4, 2, 4, 0);
		LinearLayout clLinearPhone = new LinearLayout(this);
		clLinearPhone.addView(getImageView(R.drawable.takeaway1), clLayoutParamsImg);
		clLinearPhone.addView(tvPhone, clLayoutParamsView);
		clLinearPhone.setBackgroundDrawable(getBorder("#53C400","#D4D4D4"));
		clLinearPhone.setOnClickListener(clHomeScreenListener);
		clLinearPhone.setId(PHONE_ORDERING);
	
		LinearLayout.LayoutParams clLayoutParamsViews = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 5);	

		// Order restriction bits: 0 dine in, 1 take away, 3 drive through, 4 phone ordering
		boolean bTakeAway  = com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 1);
		boolean bDineIn =  com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 0);
		// Take-away is placed first and dine-in second when both are allowed. For example, a
		// restriction value of 3 sets bits 0 and 1 and shows both tiles, while 2 shows only
		// take-away.
		if (bTakeAway && bDineIn) {
			clLinearLayoutTop.addView(clLinearTakeAway, clLayoutParamsViews);
			clLayoutParamsViews.setMargins(10, 0, 0, 0);
			clLinearLayoutTop.addView(clLinearLayoutDineIn, clLayoutParamsViews);
		} else if (bTakeAway) {
			clLinearLayoutTop.addView(clLinearTakeAway, clLayoutParamsViews);
		} else if (bDineIn) {
			clLinearLayoutTop.addView(clLinearLayoutDineIn, clLayoutParamsViews);
		}
		
		 clLayoutParamsViews.setMargins(0, 0, 0, 0);
		 
		 // Bits 3 and 4 choose between drive-through and phone ordering in the same way; a value
		 // of 8 shows only drive-through.
		 boolean bDriveThru  = com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 3);
		 boolean bPhoneOrdering = com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 4);
		
		 if (bDriveThru && bPhoneOrdering) {
				clLinearLayoutMiddle.addView(clLinearDrive, clLayoutParamsViews);
				clLayoutParamsViews.setMargins(10, 0, 0, 0);
				clLinearLayoutMiddle.addView(clLinearPhone, clLayoutParamsViews);
			} else if (bDriveThru) {
				clLinearLayoutMiddle.addView(clLinearDrive, clLayoutParamsViews);
			} else if (bPhoneOrdering) {
				clLinearLayoutMiddle.addView(clLinearPhone, clLayoutParamsViews);
			}
		
	
		LinearLayout.LayoutParams clLayoutParamsMain = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.2f);
		clLayoutParamsMain.setMargins(5, 5, 5, 5);
		// The top row is added only when at least one of its tiles was allowed, while the middle
		// row is added either way.
		if(clLinearLayoutTop.getChildCount() > 0 ) {
			clLinearLayoutMain.addView(clLinearLayoutTop, clLayoutParamsMain);
		}
		clLinearLayoutMain.addView(clLinearLayoutMiddle, clLayoutParamsMain);
			
		final TextView tvMessages = new TextView(this);
		tvMessages.setText("Messages");
		tvMessages.setTextColor(txtColorList);
		tvMessages.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvMessages.setTypeface(Typeface.SANS_SERIF, 1);
		tvMessages.setGravity(Gravity.CENTER);
		tvMessages.setPadding(4, 2, 4, 0);
		LinearLayout clLinearMessages = new LinearLayout(this);
		clLinearMessages.addView(getImageView(R.drawable.message1), clLayoutParamsImg);
		clLinearMessages.addView(tvMessages, clLayoutParamsView);
		clLinearMessages.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.MESSAGES.getColor(),"#D4D4D4"));
		clLinearMessages.setOnClickListener(clHomeScreenListener);
		clLinearMessages.setId(MESSAGES);
		
		final TextView tvAllOrder = new TextView(this);
		tvAllOrder.setText("All Orders");
		tvAllOrder.setTextColor(txtColorList);
		tvAllOrder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvAllOrder.setTypeface(Typeface.SANS_SERIF, 1);
		tvAllOrder.setGravity(Gravity.CENTER);
		tvAllOrder.setPadding(4, 2, 4, 0);
		LinearLayout clLinearOrder = new LinearLayout(this);
		clLinearOrder.addView(getImageView(R.drawable.allorders80), clLayoutParamsImg);
		clLinearOrder.addView(tvAllOrder, clLayoutParamsView);
		clLinearOrder.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.ALL.getColor(), "#D4D4D4"));
		clLinearOrder.setOnClickListener(clHomeScreenListener);
		clLinearOrder.setId(ALL_ORDERS);
		
		// The variable is reused for a new row holding all orders and messages; the first top row
		// has already been added to the main layout.
		clLinearLayoutTop = new LinearLayout(this);
		
		LinearLayout.LayoutParams clLayoutParamsViews1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 5);
		clLinearLayoutTop.addView(clLinearOrder, clLayoutParamsViews1);
	
		clLayoutParamsViews = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 5);
		clLayoutParamsViews.setMargins(10, 0, 0, 0);
		clLinearLayoutTop.addView(clLinearMessages, clLayoutParamsViews);
		clLayoutParamsMain = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2f);
		clLayoutParamsMain.setMargins(15, 5, 15, 2);
		clLinearLayoutMain.addView(clLinearLayoutTop, clLayoutParamsMain);

		
		LinearLayout clLinearLayoutBottom = new LinearLayout(this);
		// Orientation is read once at build time, so the status-tile arrangement reflects the
		// orientation in which the grid was built.
		int iOrientation = com.zennoza.erp.util.CLUIUtil.getCurrentOrientation(this);
		
	
		LinearLayout clOpenOrders = getImageTextLayout("Open Orders", R.drawable.openorders1, OPEN_ORDERS, clHomeScreenListener, CLConstants.EOrderStatus.OPEN.getColor(), "#FF7C1C", txtColorList);
		LinearLayout clBilledOrders = getImageTextLayout("Billed Orders", R.drawable.billedorder80, BILLED_ORDERS, clHomeScreenListener, CLConstants.EOrderStatus.BILLED.getColor(), "#009CF0", txtColorList);
		LinearLayout clRecalls = getImageTextLayout("Recalls", R.drawable.recall1, RECALLS, clHomeScreenListener, CLConstants.EOrderStatus.RECALLS.getColor(), "#FFBF00", txtColorList);
		LinearLayout clVoids = getImageTextLayout("Voids", R.drawable.void3, VOIDS, clHomeScreenListener, CLConstants.EOrderStatus.VOIDS.getColor(), "#00AA5E", txtColorList);
			
		// In landscape the four status tiles share one row with weight 2.5 each. With the top row
		// present the main weights total 0.3 + 1.2 + 1.2 + 2 + 6.7 = 11.4, so this row gets about
		// 59% of the leftover height.
		if(iOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout.LayoutParams clLayoutParamsMain2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,2.5f);
			clLayoutParamsMain2.setMargins(4, 0, 4, 6);
			clLinearLayoutBottom.addView(clRecalls, clLayoutParamsMain2);
			
			clLinearLayoutBottom.addView(clOpenOrders, clLayoutParamsMain2);
			clLinearLayoutBottom.addView(clBilledOrders, clLayoutParamsMain2);
			clLinearLayoutBottom.addView(clVoids, clLayoutParamsMain2);
			
			LinearLayout.LayoutParams clLayoutParamsMain3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,6.7f);
			clLayoutParamsMain3.setMargins(10, 10, 15, 2);
			clLinearLayoutMain.addView(clLinearLayoutBottom, clLayoutParamsMain3);
		} else  {
			LinearLayout.LayoutParams clLayoutParamsMain2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,5);
			clLayoutParamsMain2.setMargins(4, 0, 4, 0);
			clLinearLayoutBottom.addView(clRecalls, clLayoutParamsMain2);
			clLinearLayoutBottom.addView(clOpenOrders, clLayoutParamsMain2);	
			
			LinearLayout clLinearLayout = new LinearLayout(this);
			clLinearLayout.addView(clBilledOrders, clLayoutParamsMain2);
			clLinearLayout.addView(clVoids, clLayoutParamsMain2);
			clLinearLayoutMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams clLayoutParamsMain3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,2.8f);
			clLayoutParamsMain3.setMargins(10, 10, 15, 2);
			clLinearLayoutMain.addView(clLinearLayoutBottom, clLayoutParamsMain3);
			clLinearLayoutMain.addView(clLinearLayout, clLayoutParamsMain3);
			
		}
		
		
		LinearLayout.LayoutParams clLayoutParamsMain2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clLinearLayoutMain.setLayoutParams(clLayoutParamsMain2);
		clLinearLayoutMain.setBackgroundColor(Color.parseColor("#EAEAEA")); 
		return clLinearLayoutMain;
		
	}
	
	/**
	 * Builds one vertical status tile, an image above a text label, with the given view id and
	 * listener. Its background colour comes from sActualColor.
	 */
	private LinearLayout getImageTextLayout(String sValue, int iImgId, int viewId, CLHomeScreenListener clHomeListener, String sColor, String sActualColor, ColorStateList txtColorList) {
		final LinearLayout clLinearLayout = new LinearLayout(this);	
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final TextView clTextView = new TextView(this);
		clTextView.setText(sValue);
		clTextView.setTypeface(Typeface.SANS_SERIF, 1);
		clTextView.setTextColor(txtColorList);
		clTextView.setGravity(Gravity.CENTER);
		clTextView.setPadding(4, 2, 4, 0);
		clTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ImageView clImageView = getImageView(iImgId);	
		// The image has an explicit size from CLUIUtil.toDip(this, 100) and weight 7 against the
		// text's 3, so any extra height in the tile splits 70/30 between image and label.
		LinearLayout.LayoutParams clLayoutParamsImg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 7);
		clLayoutParamsImg.gravity = Gravity.CENTER;
		clLayoutParamsImg.height = com.zennoza.erp.util.CLUIUtil.toDip(this, 100);
		clLayoutParamsImg.width =  com.zennoza.erp.util.CLUIUtil.toDip(this, 100);
		clLinearLayout.addView(clImageView, clLayoutParamsImg);
		LinearLayout.LayoutParams clLayoutParamsText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);
		clLayoutParamsText.gravity = Gravity.TOP;
		clLinearLayout.addView(clTextView, clLayoutParamsText);
		clLinearLayout.setBackgroundDrawable(getBorder(sActualColor, "#D4D4D4"));
		clLinearLayout.setId(viewId);
		clLinearLayout.setOnClickListener(clHomeListener);
		
		return clLinearLayout;
		
	}
	/**
	 * Loads the drawable resource at once and scales it with FIT_CENTER, keeping its aspect ratio
	 * inside the view bounds.
	 */
	private ImageView getImageView(int imgId) {
		ImageView clImageView = new ImageView(this);	
		clImageView.setImageDrawable(getResources().getDrawable(imgId));
		clImageView.setPadding(6, 2, 4, 2);
		clImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		return clImageView;
	}
	
	/**
	 * Applies text, listener, dark text colour, centring and padding, then returns the same view
	 * so the call can be chained.
	 */
	private TextView setViewProperties(TextView clView, String sTitle, CLHomeScreenListener clListener) {
		clView.setText(sTitle);
		clView.setOnClickListener(clListener);
		clView.setTextColor(Color.parseColor("#443535"));
		clView.setGravity(Gravity.CENTER);
		clView.setPadding(4, 4, 4, 4);
		return clView;
	}

	/**
	 * Returns the same view after setting white 18dip text with the given gravity; both action-bar
	 * builders use it for their title labels.
	 */
	private TextView setProperties(TextView clView, String sValue, int iGravity) {
		clView.setText(sValue);
		clView.setGravity(iGravity);
		clView.setTextColor(Color.WHITE);
		clView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		return clView;
	}

	/**
	 * One instance type serves both as the tiles' click listener and as the drawer's item
	 * listener. Tiles are recognised by identity against findViewById, and the first matching
	 * branch wins.
	 */
	private class CLHomeScreenListener implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener{

		@Override
		public void onClick(View v) {

			String sBorderColor = "#D4D4D4";

			if (v == findViewById(DINE_IN)) {
				LinearLayout clLinearLayout = (LinearLayout) v;
				// After a click the tile background is replaced with the status colour from
				// CLConstants.EOrderStatus, which may differ from the colour the tile was built
				// with.
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.DINEIN.getColor(), sBorderColor));

				CLAppContext clAppContext = CLAppContext.getInstance();
				int iFloorId = 0, iSectionId = 0;
				// A positive last-accessed value wins and anything else falls back to the waiter
				// defaults. For example, last floor 0 with a default floor of 3 gives floor 3,
				// while last floor 2 gives floor 2.
				if (clAppContext.getLastAccessedFloor() > 0) {
					iFloorId = clAppContext.getLastAccessedFloor();
				} else {
					iFloorId = clAppContext.getWaiterDefs().getFloorId();
				}
				if (clAppContext.getLastAccessedSection() > 0) {
					iSectionId = clAppContext.getLastAccessedSection();
				} else {
					iSectionId = clAppContext.getWaiterDefs().getSectionId();
				}

				// The request is sent through CLResPosCtl with this screen passed twice; as the
				// IJsonConnection, the screen receives the result in handleResponse, which opens
				// the dine-in tables.
				CLResPosCtl.getInstance().getFloorSecTables(CLHomeScreen.this, CLHomeScreen.this, iFloorId, iSectionId);

			} else if (v == findViewById(NAV_VIEW)) {
				clDrawerLayout.closeDrawer(Gravity.LEFT);
			} else if (v == findViewById(MESSAGES)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.MESSAGES.getColor(), sBorderColor));
				
				Intent clIntent = new Intent(CLHomeScreen.this, CLListMessgaes.class);
				startActivity(clIntent);
			
				
			}  else if ( v == findViewById(RECALLS)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.RECALLS.getColor(), sBorderColor));
				Intent clIntent = new Intent(CLHomeScreen.this, CLOrderList.class);
				Bundle clBundle = new Bundle();
				// The status id travels inside a nested bundle under "orderbundle", so CLOrderList
				// reads "iStatus" from that bundle and not from the intent's own extras.
				clBundle.putInt("iStatus", RECALLS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
				
			} else if (v == findViewById(ALL_ORDERS)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.ALL.getColor(), sBorderColor));
				Intent clIntent = new Intent(CLHomeScreen.this, CLOrderList.class);
				Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", ALL_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v == findViewById(OPEN_ORDERS)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.OPEN.getColor(), sBorderColor));
				Intent clIntent = new Intent(CLHomeScreen.this, CLOrderList.class);
				Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", OPEN_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if(v == findViewById(BILLED_ORDERS)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.BILLED.getColor(), sBorderColor));
				Intent clIntent = new Intent(CLHomeScreen.this, CLOrderList.class);
				Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", BILLED_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v ==  findViewById(VOIDS)) {
				LinearLayout clLinearLayout = (LinearLayout)v;
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.VOIDS.getColor(), sBorderColor));
				// Voids open their own list activity and carry no status bundle.
				Intent clIntent = new Intent(CLHomeScreen.this, CLVoidList.class);
				startActivity(clIntent);
			} else if (v == findViewById(TAKE_AWAY) || v == findViewById(DRIVE_THROUGH)
					|| v == findViewById(PHONE_ORDERING)) {

				// Starts at 0 and is always replaced, because the outer condition guarantees one
				// of the three inner branches matches.
				byte byOrderType = 0;
				CLUserInfo clUserInfo = CLAppContext.getInstance().getUserInfo();
				if (v == findViewById(TAKE_AWAY)) {
					// Writes back the table stored on the tile's tag; drive-through and phone
					// ordering store their fixed labels in the same user-info field.
					clUserInfo.setTakeAwayTable(String.valueOf(v.getTag()));
					byOrderType = CLConstants.IOrderType.TAKE_AWAY;
				} else if (v == findViewById(DRIVE_THROUGH)) {
					clUserInfo.setTakeAwayTable("Drive Through");
					byOrderType = CLConstants.IOrderType.DRIVE_THROUGH;
				} else if (v == findViewById(PHONE_ORDERING)) {
					clUserInfo.setTakeAwayTable("Phone Ordering");
					byOrderType = CLConstants.IOrderType.PHONE_ORDERING;
				}

				Intent clIntent = new Intent(CLHomeScreen.this, CLOrderActivity.class);
				clIntent.putExtra("ordertype", byOrderType);
				// The table id comes from user info after the take-away table has just been
				// updated, and the same "ordertype" and "tableid" keys are used by
				// startOrderActivity.
				clIntent.putExtra("tableid", CLAppContext.getInstance().getUserInfo().getTATableId());
				startActivity(clIntent);
			}
		} 
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			if(menuItem.getItemId() == LOGOUT) {
				// The third argument true makes the logout response open the login screen, as
				// handled in handleResponse.
				CLResPosCtl.getInstance().logout(CLHomeScreen.this, CLHomeScreen.this, true);
			} else if (menuItem.getItemId() == SETTINGS) {
				Intent clIntent = new Intent(CLHomeScreen.this, CLDefaultSettings.class);
				startActivity(clIntent);
			}
			// Returning false means the tapped drawer item is not shown as selected.
			return false;
		}
	}
	

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		
	}
	

	@Override
	public void setStatus(String sStatus) {
		
	}

	@Override
	public void handleResponse(final int iRequestType,
			final CLStatusDTO clStatusDTO, final Object clJsonResponse, final Object[] objReqCachedData) {
		// Responses are told apart by request type; types other than the two below are ignored.
		if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getRequestType()) {
			// A positive status code means success, and any other code shows a warning dialog.
			if (clStatusDTO.getStatusCode() > 0) {
				// The payload is expected to be an Object[] holding floor, section and table
				// arrays in that order; each is cast to its DTO array type before being bundled.
				final Object[] clObjects = (Object[])clJsonResponse;
				// UI work is posted to the GUI handler from CLAppContext rather than done inline
				// in the callback.
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

					@Override
					public void run() {
						
						Bundle clBundle = new Bundle();
						clBundle.putParcelableArray("floors", (CLFloorDTO [])clObjects[0]);
						clBundle.putParcelableArray("sections", (CLSectionDTO [])clObjects[1]);
						clBundle.putParcelableArray("tables", (CLTableExtraDTO [])clObjects[2]);
						
						startDineInActivity(clBundle);
					}
				});
				
			} else {
				final  String sMsg = clStatusDTO.getMessage();
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					
					@Override
					public void run() {
						AlertDialog.Builder clBuilder = new AlertDialog.Builder(CLHomeScreen.this);
						// A blank message, for example all spaces, is replaced with "No Data
						// Found".
						if (sMsg.trim().length() > 0) {
							clBuilder.setMessage(sMsg);
						} else {
							clBuilder.setMessage("No Data Found");
						}
						clBuilder.setTitle("Warning");
						clBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						
						clBuilder.show();
					}
				});
				
			}
				
		} else if (iRequestType == CLResPosCtl.ERequestTypes.REQ_LOGOUT.getRequestType()) {
			// The first cached request value is the logout flag, read through toString, so a true
			// passed from the drawer becomes "true" and parses to true.
			boolean bLogout = Boolean.parseBoolean(objReqCachedData[0].toString());
			// The notification service is flagged as stopped and then stopped before any
			// navigation, whichever way the flag is set.
			if (com.zennoza.erp.util.CLUIUtil.isMyServiceRunning(this, CLNotifyService.class)) {
				CLNotifyService.isRunning = false;
				stopService(new Intent(getApplicationContext(), CLNotifyService.class));
			}
			if(bLogout) {
				Intent clIntent = new Intent(this, CLLoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing login instance in
				// the task, so back does not return to this screen.
				clIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(clIntent);
			}
		}
	}

	@Override
	public void handleError(Exception ex) {
		// A request that fails on its way, such as the dine-in floors and tables, says so.
		CLLogger.showServerErrorDlg(ex.toString(), this, false);
	}
	/**
	 * Returns a new drawable filled with sBgColor, or left unfilled when sBgColor is null.
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	private GradientDrawable getBorder(String sBgColor, String sColor) {
		GradientDrawable bgDrawable = new GradientDrawable();
		if(sBgColor != null) {
			bgDrawable.setColor((Color.parseColor(sBgColor)));
		}
		
		return bgDrawable;
	}
	
	
	@Override
	protected void onResume() {
		
		// Registered again on every resume so that CLAppContext points back at this screen after
		// another activity has been in front.
		CLAppContext.getInstance().setActivityContext(this);
		
		super.onResume();
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		 // onStart runs every time this screen becomes visible again, so the landing extras are
		 // marked or dropped once they have been acted on.
		 if (getIntent().getExtras() != null) {
			 // Both branches below depend on bits of the order restrictions: bit 0 for dine-in and
			 // bit 10 for opening an order directly.
			 CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
			 int iOrderRestrictions = clPosSecurity.getOrderRestrictions();
			Intent clIntent = getIntent();
			Bundle clBundle = (Bundle)clIntent.getExtras().get("dineInbundle");
			if (clBundle != null) {
				// isHome is read as a Boolean and unboxed, so a dineInbundle is expected to carry
				// it.
				boolean bIsHome = (Boolean)clBundle.get("isHome");
				// The first visit, with isHome false, opens the dine-in tables; isHome is then set
				// to true and stored back in this screen's intent, so a later onStart leaves the
				// bundle alone.
				if( !bIsHome && com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 0)) {
					clBundle.putBoolean("isHome", true);
					clIntent.putExtra("dineInbundle", clBundle);
					setIntent(clIntent);
					startDineInActivity(clBundle);
				} 
				
			} else if (com.zennoza.erp.util.CLUIUtil.checkBit(iOrderRestrictions, (byte) 10)) {
				// The extras are cast to Byte and Integer, so "ordertype" and "tableid" must have
				// been put with those types. When there is no dine-in bundle and bit 10 is clear,
				// the extras stay untouched.
				startOrderActivity((Byte)clIntent.getExtras().get("ordertype"), (Integer)clIntent.getExtras().get("tableid"));
				// Dropping the extras keeps the order screen from opening again on the way back.
				clIntent.replaceExtras((Bundle) null);
			}
			
		}  
		
		
		
	}
	
	/**
	 * Passes the bundle on under "dineInbundle", the same key onStart reads from this screen's
	 * intent.
	 */
	private void startDineInActivity(Bundle clBundle) {
		Intent clIntent = new Intent(CLHomeScreen.this, CLDineInTables.class);
		clIntent.putExtra("dineInbundle", clBundle);
		startActivity(clIntent);
	}
	/**
	 * Opens the order screen with the same extras keys used by the take-away, drive-through and
	 * phone-ordering branch of the click listener.
	 */
	private void startOrderActivity(byte byOrderType, int iTableId) {
		Intent clIntent = new Intent(CLHomeScreen.this, CLOrderActivity.class);
		clIntent.putExtra("ordertype", byOrderType);
		clIntent.putExtra("tableid", iTableId);
		startActivity(clIntent);
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, so the pressed colour wins while
	 * pressed, and selected and plain enabled both show the base colour.
	 */
	private Drawable getColorDrawable(String sBgColor, String sPressedColor, String sBorderColor) {
		int[] pressed = new int[]{android.R.attr.state_pressed};
		int[] select = new int[]{android.R.attr.state_selected};
		int[] normal = new int[]{android.R.attr.state_enabled};
		StateListDrawable clBkdrawable = new StateListDrawable();
		clBkdrawable.addState(pressed, getBorder(sPressedColor, sBorderColor));
		clBkdrawable.addState(select, getBorder(sBgColor, sBorderColor));
		clBkdrawable.addState(normal, getBorder(sBgColor, sBorderColor));
		return clBkdrawable;
	}
	
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on the home screen.
	}
	@Override
	protected void onDestroy() {
		// The superclass teardown runs first, and only then is the logout request sent.
		super.onDestroy();
		
		// Logs out without returning to the login screen.
		CLResPosCtl.getInstance().logout(this, this, false);
	}
}
