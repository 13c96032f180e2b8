/*
 * Builds a three-tab screen in code, with no layout XML: a DrawerLayout wraps a CoordinatorLayout
 * whose AppBarLayout holds a TabLayout above a ViewPager. CLTabsPageAdapter receives both the
 * pager and the tab layout, and it is fed one tab for each CLViewFragment page. The selected-tab
 * indicator is restyled by reflection on the design library's private tab strip, so that step
 * depends on the library's internal names. Back presses do nothing, and menu selections go
 * straight to the default handling.
 */
package com.zennoza.erp.respos.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CLTabView extends AppCompatActivity {

	/**
	 * Assigned in onCreate. Here the drawer layout has no drawer child; it only wraps the
	 * coordinator content.
	 */
	DrawerLayout clDrawerLayout = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Creating the drawerlayout
		clDrawerLayout = new DrawerLayout(this);
		DrawerLayout.LayoutParams clDrawerLayoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);

		CoordinatorLayout clCoordinatorLayout = new CoordinatorLayout(this);
		AppBarLayout clAppBarLayout = new AppBarLayout(this);
		// Used without a null check, so the activity's theme must supply an action bar or onCreate
		// fails here.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle("Test");

		AppBarLayout.LayoutParams clAppBarLayoutParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, 100);
		clAppBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

		TabLayout clTabLayout = new TabLayout(this);
		clTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		ViewPager clViewPager = new ViewPager(this);
		// Views built in code start with no id, so the pager gets a fixed one before the adapter
		// and fragment manager are attached to it.
		clViewPager.setId(4096);
		CLTabsPageAdapter clTabspageAdapter = new CLTabsPageAdapter(getSupportFragmentManager(), this,  clViewPager,clTabLayout);

		// All three pages use CLViewFragment and differ only by the tabType value, 1 to 3, carried
		// in each bundle.
		Bundle clTab1 = new Bundle();
		clTab1.putInt("tabType", 1);
		Bundle clTab2 = new Bundle();
		clTab2.putInt("tabType", 2);
		Bundle clTab3 = new Bundle();
		clTab3.putInt("tabType", 3);

		clTabspageAdapter.addTab(clTabLayout.newTab().setText("Tab 1"), CLViewFragment.class, clTab1);
		clTabspageAdapter.addTab(clTabLayout.newTab().setText("Tab 2"), CLViewFragment.class, clTab2);
		clTabspageAdapter.addTab(clTabLayout.newTab().setText("Tab 3"), CLViewFragment.class, clTab3);

		// A limit of 3 keeps all three pages alive, so switching tabs never tears down a page's
		// fragment.
		clViewPager.setOffscreenPageLimit(3);
		clViewPager.setCurrentItem(0);
		clViewPager.setAdapter(clTabspageAdapter);
		clTabLayout.setTabsFromPagerAdapter(clTabspageAdapter);

		clTabLayout.setSelected(true);
		// Unselected tab text uses #B8E8E8 and the selected tab text is white.
		clTabLayout.setTabTextColors(Color.parseColor("#B8E8E8"), Color.WHITE);
		
		clTabLayout.setupWithViewPager(clViewPager);

		// Set the selected tab indicator color and height through the internal tab strip
		try {
		    // mTabStrip is a private field of the support TabLayout. If it or the SlidingTabStrip
		    // methods cannot be found, the exception is printed and the default indicator remains.
		    Field field = TabLayout.class.getDeclaredField("mTabStrip");
		    field.setAccessible(true);
		    Object ob = field.get(clTabLayout);

		    Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");

		    Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
		    method.setAccessible(true);
		    method.invoke(ob, Color.WHITE);

		    method = c.getDeclaredMethod("setSelectedIndicatorHeight", int.class);
		    method.setAccessible(true);
		    // The height is given in pixels, not dp, so the indicator is 6 px on every screen
		    // density.
		    method.invoke(ob, 6);
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		
		// Moves the tab selection and indicator as the user swipes between pages.
		clViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(clTabLayout));
		
		AppBarLayout.LayoutParams clAppBarLayoutParams1 = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT);
		clAppBarLayoutParams1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
		clAppBarLayout.addView(clTabLayout, clAppBarLayoutParams1);

		CoordinatorLayout.LayoutParams clCoLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
		clCoordinatorLayout.addView(clAppBarLayout, clCoLayoutParams);

		CoordinatorLayout.LayoutParams clCoLayoutParams1 = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
		// This behavior places the pager below the app bar and lets its scrolling drive the tab
		// layout's scroll flags, so the tabs scroll off and come back with the content.
		clCoLayoutParams1.setBehavior(new AppBarLayout.ScrollingViewBehavior());
		clCoordinatorLayout.addView(clViewPager, clCoLayoutParams1);

		clDrawerLayout.addView(clCoordinatorLayout, clDrawerLayoutParams);
		setContentView(clDrawerLayout);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem prItem) {
		return super.onOptionsItemSelected(prItem);
	}

	/**
	 * With no call to super, the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

}
