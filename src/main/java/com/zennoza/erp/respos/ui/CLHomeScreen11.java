/*
 * Builds the restaurant point-of-sale home screen entirely in code: a centred, semi-transparent
 * grid of tiles over a background image, plus an action bar showing the outlet name, the user name
 * and the company logo as icon. Each tile's view id is one of the byte constants, and one shared
 * click listener finds the tapped tile by comparing the view with findViewById for each id. Most
 * tiles open another activity; the order tiles send their constant as "iStatus". Dine-In instead
 * sends an asynchronous floor/section/table request, and the activity itself receives the answer
 * through the IJsonConnection callbacks before opening the dine-in screen.
 */
package com.zennoza.erp.respos.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.zennoza.erp.util.CLImageCacheListener;
import com.zennoza.erp.util.CLImageInfo;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

/**
 * This class is responsible for showing the Home screen of the application.
 * 
 */
public class CLHomeScreen11 extends Activity implements IJsonConnection {

	final static byte RECALLS = 1, OPEN_ORDERS = 2, BILLED_ORDERS = 3, VOIDS = 4, DINE_IN = 5, MESSAGES = 6,
			SETTINGS = 7, MAIN_TABLE = 9,ALL_ORDERS=0;
	/**
	 * Settings and Logout are each a vertical layout holding an image and a label, and each of
	 * those three views has its own id here so the listener can match a tap on any of them.
	 */
	final static byte SETTINGS_IMG = 10, SETTINGS_LAYOUT = 11, LOGOUT_LAYOUT = 13, LOGOUT_IMG = 12, LOGOUT = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is set up before the content view; it does not depend on the grid.
		getActionBarDet();
		final FrameLayout clFrameLayout = getTableHomeData();
		setContentView(clFrameLayout);
		// This must run after setContentView, because adjustTableSize finds the grid container
		// with findViewById. Passing 0 makes it read the current orientation itself.
		adjustTableSize(0);
	}

	/**
	 * Resizes the grid container to 60% of the device width in landscape or 90% otherwise, centres
	 * it, and lets its height wrap the content. Any value of zero or below means the current
	 * orientation should be read.
	 */
	private void adjustTableSize(int iOrientation) {
		// Configuration orientation codes are positive (portrait 1, landscape 2), so 0 can only
		// mean "not given".
		iOrientation = iOrientation <= 0 ? CLUIUtil.getCurrentOrientation(this) : iOrientation;
		int iWidth = CLUIUtil.getDeviceWidth(this);
		int iHeight = LayoutParams.WRAP_CONTENT;
		final RelativeLayout clRelativeLayout = (RelativeLayout) findViewById(MAIN_TABLE);
		if (iOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Integer maths truncates: a width of 1281 gives 1281 * 60 / 100 = 768.
			iWidth = iWidth * 60 / 100;
		} else {
			iWidth = iWidth * 90 / 100;
		}
		// This cast works because the FrameLayout converted the RelativeLayout params into its own
		// type when the container was added to it in getTableHomeData.
		final FrameLayout.LayoutParams clParams = (FrameLayout.LayoutParams) clRelativeLayout.getLayoutParams();
		clParams.gravity = Gravity.CENTER;
		clParams.width = iWidth;
		clParams.height = iHeight;
		clRelativeLayout.setLayoutParams(clParams);
	}

	/**
	 * Same percentage rule as adjustTableSize, but it always uses the current orientation.
	 * getTableHomeData relies on it to size the tiles, so the two formulas must change together.
	 */
	private int getWidth() {
		int iWidth = CLUIUtil.getDeviceWidth(this);
		if (CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
			iWidth = iWidth * 60 / 100;
		} else {
			iWidth = iWidth * 90 / 100;
		}
		return iWidth;
	}

	/**
	 * Returns a grey-backed ImageView for the company logo. It shows the logo right away if
	 * getCompanyLogo returns a bitmap; otherwise the listener's onSuccess may set the bitmap
	 * later.
	 */
	private ImageView getImage() {
		final ImageView imgView = new ImageView(this);
		imgView.setBackgroundColor(Color.LTGRAY);
		CLImageInfo clImageInfo = new CLImageInfo();
		// The cache key depends on the company code in the app context, so each company has its
		// own cached logo.
		clImageInfo.id = "prod_" + CLAppContext.getInstance().getCompanyCode();
		clImageInfo.sample = true;
		clImageInfo.quality = 100;
		clImageInfo.format = Bitmap.CompressFormat.PNG;
		clImageInfo.byUrlType = 2;
		// The callback keeps a reference to imgView and sets the bitmap on that same view whenever
		// the bitmap arrives. A null bitmap leaves the view unchanged.
		clImageInfo.listener = new CLImageCacheListener() {
			@Override
			public void onSuccess(CLImageInfo imageInfo, Bitmap bitmap) {
				if (bitmap != null) {
					imgView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(CLImageInfo imageInfo) {
				CLLogger.debug("onFailure ....");
			}
		};
		Bitmap bitmap = CLResPosCtl.getInstance().getCompanyLogo(clImageInfo);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		}
		return imgView;
	}

	private void getActionBarDet() {
		final ActionBar clBar = this.getActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		// Only the drawable that getImage holds at this moment becomes the icon. A bitmap
		// delivered later to the listener goes to an ImageView that is not shown anywhere.
		clBar.setIcon(getImage().getDrawable());
		final CLAppContext clAppContext = CLAppContext.getInstance();
		TextView tvTitleView;
		final LinearLayout clLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clLayoutParams1);
		tvTitleView = new TextView(this);

		// The outlet name takes weight 1 and so fills the free width on the left, while the user
		// name (weight 0) stays at its natural size on the right.
		tvTitleView = setProperties(tvTitleView, clAppContext.getUserInfo().getOutletName(), Gravity.LEFT);
		TextView tvUserView = new TextView(this);
		tvUserView = setProperties(tvUserView, CLAppContext.getInstance().getUserName(), Gravity.RIGHT);
		tvUserView.setPadding(2, 2, 6, 2);
		clLinearLayout.addView(tvTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
		clLinearLayout.addView(tvUserView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.0f));
		clBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		clBar.setCustomView(clLinearLayout, clLayoutParams);
		clBar.show();
	}

	/**
	 * Builds the view tree: FrameLayout (background image) > RelativeLayout (padded container, id
	 * MAIN_TABLE) > GridLayout of tiles. Every tile width comes from getWidth, so rotating the
	 * device does not resize the tiles here.
	 */
	private FrameLayout getTableHomeData() {
		final RelativeLayout clRelativeLayout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams clRParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		clRelativeLayout.setGravity(Gravity.CENTER);
		// The 20 px padding on each side is why 40 is subtracted from the width further down.
		clRelativeLayout.setPadding(20, 20, 20, 20);
		clRelativeLayout.setBackgroundColor(Color.RED);
		clRelativeLayout.setLayoutParams(clRParams);

		final GridLayout clGridLayout = new GridLayout(this);
		LinearLayout.LayoutParams clLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		GridLayout.LayoutParams clGParams = new GridLayout.LayoutParams(clLayout);
		// The 16×9 grid is only a frame for the column and row spans given to each tile below; the
		// tile sizes are set directly in pixels and dips.
		clGridLayout.setRowCount(16);
		clGridLayout.setColumnCount(9);
		GridLayout.Spec rows, cols;
		GridLayout.LayoutParams clParams;

		// One listener instance serves every tile, and it tells them apart by view id.
		final CLHomeScreenListener clListener = new CLHomeScreenListener();

		final TextView tvDineIn = new TextView(this);
		tvDineIn.setText("Dine In");
		tvDineIn.setOnClickListener(clListener);
		tvDineIn.setId(DINE_IN);

		TextView tvAll = new TextView(this);
		tvAll.setGravity(Gravity.CENTER);
		rows = GridLayout.spec(0);
		cols = GridLayout.spec(0, 7);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		// The grid's usable width is the container width minus its padding. For example, a
		// 720-wide portrait device gives 720 * 90 / 100 = 648, and 648 - 40 = 608.
		final int iWidth = getWidth() - 40;
		clParams.width = iWidth;
		tvDineIn.setText("Dine-In");
		tvDineIn.setGravity(Gravity.CENTER);
		tvDineIn.setTextColor(Color.WHITE);
		tvDineIn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		clParams.setMargins(0, 0, 0, 6);
		tvDineIn.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.DINEIN.getColor()));
		clGridLayout.addView(tvDineIn, clParams);

		rows = GridLayout.spec(1, 9);
		cols = GridLayout.spec(0, 1);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 258);
		// The All Orders column takes a third of the grid width: 608 / 3 = 202 in the example
		// above.
		clParams.width = iWidth / 3;
		clParams.setMargins(0, 0, 0, 0);
		tvAll.setGravity(Gravity.TOP);
		tvAll = setViewProperties(tvAll, " All Orders", clListener);
		tvAll.setId(ALL_ORDERS);
		tvAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvAll.setTextColor(Color.parseColor("#443535"));
		tvAll.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.ALL.getColor()));
		clGridLayout.addView(tvAll, clParams);

		// The status tiles share the other two thirds minus 5: 608 * 2 / 3 = 405, and 405 - 5 =
		// 400. The 6 px left margin on each of them leaves a gap from the All Orders column.
		final int iOrderWidth = iWidth * 2 / 3 - 5;

		rows = GridLayout.spec(1);
		cols = GridLayout.spec(1, 5);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iOrderWidth;

		clParams.setMargins(6, 0, 0, 6);
		TextView tvCalls = new TextView(this);
		tvCalls = setViewProperties(tvCalls, "Recalls", clListener);
		tvCalls.setId(RECALLS);
		tvCalls.setClickable(true);
		tvCalls.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvCalls.setTextColor(Color.parseColor("#443535"));
		tvCalls.setBackgroundDrawable(getBorder1(CLConstants.EOrderStatus.RECALLS.getColor(), "#B3CEE8"));
		clGridLayout.addView(tvCalls, clParams);

		rows = GridLayout.spec(2);
		cols = GridLayout.spec(1, 5);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iOrderWidth;
		clParams.setMargins(6, 0, 0, 6);
		TextView tvVoids = new TextView(this);

		tvVoids = setViewProperties(tvVoids, "Voids", clListener);
		tvVoids.setId(VOIDS);
		tvVoids.setClickable(true);
		tvVoids.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvVoids.setTextColor(Color.parseColor("#443535"));
		tvVoids.setBackgroundDrawable(getBorder1(CLConstants.EOrderStatus.VOIDS.getColor(), "#B3CEE8"));
		clGridLayout.addView(tvVoids, clParams);

		rows = GridLayout.spec(3);
		cols = GridLayout.spec(1, 5);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iOrderWidth;
		clParams.setMargins(6, 0, 0, 6);
		TextView tvOpenOrder = new TextView(this);
		tvOpenOrder = setViewProperties(tvOpenOrder, "Open Orders", clListener);
		tvOpenOrder.setId(OPEN_ORDERS);
		tvOpenOrder.setClickable(true);
		tvOpenOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvOpenOrder.setTextColor(Color.parseColor("#443535"));
		tvOpenOrder.setBackgroundDrawable(getBorder1(CLConstants.EOrderStatus.OPEN.getColor(), "#B3CEE8"));
		clGridLayout.addView(tvOpenOrder, clParams);

		rows = GridLayout.spec(4);
		cols = GridLayout.spec(1, 5);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iOrderWidth;
		clParams.setMargins(6, 0, 0, 6);
		TextView tvCloseOrder = new TextView(this);

		tvCloseOrder = setViewProperties(tvCloseOrder, "Billed Orders", clListener);
		tvCloseOrder.setId(BILLED_ORDERS);
		tvCloseOrder.setClickable(true);
		tvCloseOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvCloseOrder.setTextColor(Color.parseColor("#443535"));
		tvCloseOrder.setBackgroundDrawable(getBorder1(CLConstants.EOrderStatus.BILLED.getColor(), "#B3CEE8"));
		clGridLayout.addView(tvCloseOrder, clParams);

		rows = GridLayout.spec(5, 7);
		cols = GridLayout.spec(0, 1);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iWidth / 3;

		TextView tvSettings = new TextView(this);
		final LinearLayout clLinearLayout = new LinearLayout(this);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		tvSettings = setViewProperties(tvSettings, "Settings", clListener);
		tvSettings.setId(SETTINGS);
		tvSettings.setClickable(true);
		tvSettings.setGravity(Gravity.CENTER);
		tvSettings.setTextColor(Color.parseColor("#443535"));

		// These params size the settings icon to 30×30 dip and centre it above the label.
		LinearLayout.LayoutParams clParams11 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageView clImageView = new ImageView(this);
		clParams11.gravity = Gravity.CENTER;
		clParams11.height = CLUIUtil.toDip(this, 30);
		clParams11.width = CLUIUtil.toDip(this, 30);
		tvSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		tvSettings.setOnClickListener(clListener);

		// Settings does not register a click listener on its image. The tap is taken by the label
		// or by the enclosing layout, which both have the listener.
		clImageView.setImageDrawable(getResources().getDrawable(R.drawable.settings_home));
		clImageView.setId(SETTINGS_IMG);
		clLinearLayout.addView(clImageView, clParams11);
		tvSettings.setBackgroundColor(Color.TRANSPARENT);
		clLinearLayout.addView(tvSettings);
		clLinearLayout.setId(SETTINGS_LAYOUT);
		clLinearLayout.setOnClickListener(clListener);
		clLinearLayout.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.SETTINGS.getColor()));
		clGridLayout.addView(clLinearLayout, clParams);

		// Messages and Logout split the status width in half, so 400 / 2 = 200 each in the
		// example.
		int iWidth2 = (iOrderWidth / 2);

		rows = GridLayout.spec(5, 7);
		cols = GridLayout.spec(1, 2);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iWidth2;
		clParams.setMargins(6, 0, 6, 0);
		TextView tvMsgs = new TextView(this);

		tvMsgs = setViewProperties(tvMsgs, "Messages", clListener);
		tvMsgs.setId(MESSAGES);
		tvMsgs.setClickable(true);
		tvMsgs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		tvMsgs.setTextColor(Color.parseColor("#443535"));
		tvMsgs.setGravity(Gravity.CENTER);
		tvMsgs.setBackgroundDrawable(getBorder1(CLConstants.EOrderStatus.MESSAGES.getColor(), "#D3F19B"));
		clGridLayout.addView(tvMsgs, clParams);

		rows = GridLayout.spec(5, 7);
		cols = GridLayout.spec(3, 6);
		clParams = new GridLayout.LayoutParams(rows, cols);
		clParams.height = CLUIUtil.toDip(this, 60);
		clParams.width = iWidth2;

		LinearLayout clLinearLayout1 = new LinearLayout(this);
		clLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		clLinearLayout1.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.LOGOUT.getColor()));
		ImageView clImageView_log = new ImageView(this);
		clParams11.gravity = Gravity.CENTER;
		clParams11.height = CLUIUtil.toDip(this, 30);
		clParams11.width = CLUIUtil.toDip(this, 22);
		clImageView_log.setImageDrawable(getResources().getDrawable(R.drawable.exit));
		clImageView_log.setId(LOGOUT_IMG);
		TextView tvLogout = new TextView(this);
		tvLogout = setViewProperties(tvLogout, "Logout", clListener);
		tvLogout.setGravity(Gravity.CENTER);
		tvLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		tvLogout.setTextColor(Color.WHITE);
		tvLogout.setOnClickListener(clListener);
		tvLogout.setId(LOGOUT);
		tvLogout.setBackgroundColor(Color.TRANSPARENT);
		clLinearLayout1.addView(clImageView_log, clParams11);
		clLinearLayout1.addView(tvLogout);
		clLinearLayout1.setOnClickListener(clListener);
		clLinearLayout1.setId(LOGOUT_LAYOUT);
		clGridLayout.addView(clLinearLayout1, clParams);
		// The grid params are built from MATCH_PARENT LinearLayout params, but the
		// RelativeLayout's addView call below passes its own params, and the grid is laid out with
		// those.
		clGridLayout.setLayoutParams(clGParams);

		clRelativeLayout.addView(clGridLayout, clRParams);
		// adjustTableSize looks up this container by this id to resize it.
		clRelativeLayout.setId(MAIN_TABLE);
		clRelativeLayout.setBackgroundColor(Color.parseColor("#80444444"));
		// The FrameLayout becomes the content view. Because it is the container's parent, the
		// container's layout params become FrameLayout params.
		FrameLayout clFrameLayout = new FrameLayout(this);
		clFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bk2));
		FrameLayout.LayoutParams clFrameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		clFrameLayout.setLayoutParams(clFrameParams);
		clFrameLayout.addView(clRelativeLayout);
		return clFrameLayout;
	}

	/**
	 * Sets the label, the click listener, the text colour, centre gravity and 4 px padding on the
	 * view, then returns the same view. Gravity and colour set before this call are overwritten,
	 * so callers change them afterwards, as the tiles do for text colour and size.
	 */
	private TextView setViewProperties(final TextView clView, final String sTitle, CLHomeScreenListener clListener) {
		clView.setText(sTitle);
		clView.setOnClickListener(clListener);
		clView.setTextColor(Color.parseColor("#443535"));
		clView.setGravity(Gravity.CENTER);
		clView.setPadding(4, 4, 4, 4);
		return clView;
	}

	/**
	 * Resting tile background: a square fill with a 1 px border. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot parse, so both colours must be valid
	 * "#RRGGBB" or "#AARRGGBB" strings.
	 */
	private GradientDrawable getBorder1(final String sBgColor, String sColor) {
		final GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor((Color.parseColor(sBgColor)));
		bgDrawable.setStroke(1, Color.parseColor(sColor));
		return bgDrawable;
	}

	/**
	 * Styles action-bar text as white, 18 dip, with the given horizontal gravity, and returns the
	 * same view.
	 */
	private TextView setProperties(final TextView clView, final String sValue, final int iGravity) {
		clView.setText(sValue);
		clView.setGravity(iGravity);
		clView.setTextColor(Color.WHITE);
		clView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
		return clView;
	}

	/**
	 * Only the first matching branch runs, because the branches are chained with else-if. Each
	 * branch first restyles the tapped tile with a rounded, darker-bordered drawable and then
	 * acts. The new background is never reset here, so it stays until the activity rebuilds its
	 * views.
	 */
	private class CLHomeScreenListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The branch is chosen by comparing object identity with the view that findViewById
			// returns for that id, so a tile is recognised only while it is attached to this
			// activity's content view.
			if (v == findViewById(DINE_IN)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.DINEIN.getColor(), "#10718C"));
				final CLAppContext clAppContext = CLAppContext.getInstance();
				int iFloorId;
				// A floor or section id of zero or below counts as "none remembered", so the
				// waiter's default is used instead. For example, a last floor of 0 with a waiter
				// default of 3 sends floor 3.
				if (clAppContext.getLastAccessedFloor() > 0) {
					iFloorId = clAppContext.getLastAccessedFloor();
				} else {
					iFloorId = clAppContext.getWaiterDefs().getFloorId();
				}
				final int iSectionId = clAppContext.getLastAccessedSection() > 0 ? clAppContext.getLastAccessedSection() : clAppContext.getWaiterDefs().getSectionId();
				// The activity is passed both as the context and as the IJsonConnection, so the
				// answer comes back in handleResponse or handleError.
				CLResPosCtl.getInstance().getFloorSecTables(CLHomeScreen11.this, CLHomeScreen11.this, iFloorId, iSectionId);

			} else if (v == findViewById(SETTINGS) || (v == findViewById(SETTINGS_IMG)) || (v == findViewById(SETTINGS_LAYOUT))) {
				// The highlight always goes on the enclosing layout, whichever of its three views
				// was tapped.
				final LinearLayout clLinearLayout = (LinearLayout) findViewById(SETTINGS_LAYOUT);
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.SETTINGS.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLDefaultSettings.class);
				startActivity(clIntent);
			} else if (v == findViewById(LOGOUT) || (v == findViewById(LOGOUT_IMG)) || (v == findViewById(LOGOUT_LAYOUT))) {
				final LinearLayout clLinearLayout = (LinearLayout) findViewById(LOGOUT_LAYOUT);
				clLinearLayout.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.LOGOUT.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLLoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears the activities above the login screen if it is
				// already in the back stack.
				clIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(clIntent);

				// The static flag is cleared before stopService so that a second Logout tap does
				// not try to stop the service again.
				if (CLNotifyService.isRunning) {
					CLNotifyService.isRunning = false;
					stopService(new Intent(getApplicationContext(), CLNotifyService.class));
				}
			} else if (v == findViewById(MESSAGES)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.MESSAGES.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLListMessgaes.class);
				startActivity(clIntent);
			} else if (v == findViewById(RECALLS)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.RECALLS.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLOrderList.class);
				final Bundle clBundle = new Bundle();
				// The receiving screen gets the tile's constant under "iStatus", inside a bundle
				// stored under "orderbundle". For example, Open Orders sends 2.
				clBundle.putInt("iStatus", RECALLS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v == findViewById(ALL_ORDERS)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.ALL.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLOrderList.class);
				final Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", ALL_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v == findViewById(OPEN_ORDERS)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.OPEN.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLOrderList.class);
				final Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", OPEN_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v == findViewById(BILLED_ORDERS)) {
				v.setBackgroundDrawable(getBorder(CLConstants.EOrderStatus.BILLED.getColor(), "#10718C"));
				final Intent clIntent = new Intent(CLHomeScreen11.this, CLOrderList.class);
				final Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", BILLED_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else if (v == findViewById(VOIDS)) {
				v.setBackgroundDrawable(getBorder("#FFB298", "#15708B"));
			}
		}

		/**
		 * Pressed-tile background: it differs from getBorder1 by having 3 px rounded corners and a
		 * 2 px border.
		 */
		private GradientDrawable getBorder(final String sBgColor, final String sColor) {
			final GradientDrawable bgDrawable = new GradientDrawable();
			bgDrawable.setCornerRadius(3);
			bgDrawable.setColor(Color.parseColor(sBgColor));
			bgDrawable.setStroke(2, Color.parseColor(sColor));
			return bgDrawable;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	@Override
	public void setStatus(String sStatus) {
	}

	@Override
	public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clJsonResponse, final Object[] objReqCachedData) {
		// Only the floor/section/table response is handled; other request types are ignored here.
		if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getRequestType()) {
			// A status code above zero means success. Zero or below goes to the warning dialog.
			if (clStatusDTO.getStatusCode() > 0) {
				// A successful response is expected to be an array whose first three slots hold
				// the floors, sections and tables, in that order. The casts below throw
				// ClassCastException if the types differ.
				final Object[] clObjects = ((Object[]) clJsonResponse);
				// The bundle and the activity start run inside a Runnable posted to the app
				// context's GUI handler, not directly in this callback.
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

					@Override
					public void run() {
						final Bundle clBundle = new Bundle();
						clBundle.putParcelableArray("floors", (CLFloorDTO[]) clObjects[0]);
						clBundle.putParcelableArray("sections", (CLSectionDTO[]) clObjects[1]);
						clBundle.putParcelableArray("tables", (CLTableExtraDTO[]) clObjects[2]);
						startDineInActivity(clBundle);
					}
				});
			} else {
				// The message is read here so that the posted dialog code can capture it as a
				// final local.
				final String sMsg = clStatusDTO.getMessage();
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

					@Override
					public void run() {
						final AlertDialog.Builder clBuilder = new AlertDialog.Builder(CLHomeScreen11.this);
						// A blank or whitespace-only server message is replaced with "No Data
						// Found".
						if (sMsg.trim().length() > 0)
							clBuilder.setMessage(sMsg);
						else
							clBuilder.setMessage("No Data Found");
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

		}
	}

	@Override
	public void handleError(Exception e) {
		// A request that fails on its way, such as the dine-in floors and tables, says so.
		CLLogger.showServerErrorDlg(e.toString(), this, false);
	}

	@Override
	protected void onResume() {
		// This activity is registered as the current activity context before the framework's
		// resume runs.
		CLAppContext.getInstance().setActivityContext(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs only when the activity was started with extras. In that case the extras are
		// expected to hold a "dineInbundle" containing a Boolean "isHome"; if either is missing,
		// the code throws.
		if (getIntent().getExtras() != null) {
			final Intent clIntent = getIntent();
			final Bundle clBundle = (Bundle) clIntent.getExtras().get("dineInbundle");
			final boolean bHome = (Boolean) clBundle.get("isHome");
			// "isHome" false means the caller wants to go straight on to the dine-in screen.
			if (!bHome) {
				// The flag is set to true and the intent is written back before leaving. When this
				// screen starts again, for example when the user returns from dine-in, the same
				// intent no longer forwards, so the user is not sent straight back.
				clBundle.putBoolean("isHome", true);
				clIntent.putExtra("dineInbundle", clBundle);
				setIntent(clIntent);
				startDineInActivity(clBundle);
			}

		}
	}

	/**
	 * Opens the dine-in tables screen with the bundle under "dineInbundle". Both the server
	 * response path and the forwarding path in onStart use it.
	 */
	private void startDineInActivity(final Bundle clBundle) {
		final Intent clIntent = new Intent(this, CLDineInTables.class);
		clIntent.putExtra("dineInbundle", clBundle);
		startActivity(clIntent);
	}

	// Back navigation is disabled on the home screen.
	@Override
	public void onBackPressed() {
		return;
	}
}
