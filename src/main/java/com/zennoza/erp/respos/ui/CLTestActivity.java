/*
 * Shows a test screen where a NavigationView with one Settings entry slides in from the start edge
 * over a plain text view. An ActionBarDrawerToggle is registered as the drawer listener. It
 * rebuilds the options menu each time the drawer opens or closes, and it handles the home button
 * in onOptionsItemSelected. The toggle is created in onCreate and kept in a field, so menu
 * handling needs onCreate to have run first.
 */
package com.zennoza.erp.respos.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CLTestActivity extends AppCompatActivity{

	DrawerLayout clDrawerLayout = null;
	/**
	 * Set in onCreate and read in onOptionsItemSelected.
	 */
	ActionBarDrawerToggle mDrawerToggle = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Creating the drawerlayout
		DrawerLayout clDrawerLayout = new DrawerLayout(this);
		
		NavigationView clNavigationView = new NavigationView(this);
		clNavigationView.setBackgroundColor(Color.WHITE);
		
		Menu clMenu = clNavigationView.getMenu();
		// The Settings item is added with group, id and order all set to 1.
		clMenu.add(1, 1, 1, "Settings").setIcon(R.drawable.settings1);	
		
		ActionBar clBar = getSupportActionBar();
		// Configured only when the theme supplies an action bar. The title is set but stays hidden
		// because showing the title is turned off.
		if(clBar!=null){
			clBar.setHomeButtonEnabled(true);
			clBar.setDisplayUseLogoEnabled(false);
			clBar.setDisplayShowHomeEnabled(true);
			clBar.setDisplayHomeAsUpEnabled(false);
			clBar.setDisplayShowTitleEnabled(false);
			clBar.setTitle("testing act");
		}
		
		// The start gravity is what makes the navigation view the drawer.
		clDrawerLayout.addView(clNavigationView, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START));
		
		FrameLayout clFrameLayout = new FrameLayout(this);
		TextView clTextView = new TextView(this);
		clTextView.setText("hello");
		
		// The toggle uses the menu drawable as its indicator and the app name string for both the
		// open and the close description.
		mDrawerToggle = new ActionBarDrawerToggle(this, clDrawerLayout, R.drawable.menuwhite, R.string.app_name, R.string.app_name) {
			@Override
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
				// creates call to onPrepareOptionsMenu()
			}

			@Override
			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				// creates call to onPrepareOptionsMenu()
			}
		};
		clDrawerLayout.setDrawerListener(mDrawerToggle);
		
		clFrameLayout.addView(clTextView);
		// Added without layout params, so DrawerLayout's defaults apply. Having no gravity, it
		// becomes the main content rather than a drawer.
		clDrawerLayout.addView(clFrameLayout);		
		setContentView(clDrawerLayout);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem prItem) {		
		// The home button opens or closes the drawer through the toggle.
		return mDrawerToggle.onOptionsItemSelected(prItem) || super.onOptionsItemSelected(prItem);
	}

	/**
	 * With no call to super, the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
