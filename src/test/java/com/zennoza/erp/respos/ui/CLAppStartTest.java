/*
 * Drives the launch path under Robolectric. The splash shows the logo, and once two seconds of
 * main-looper time pass it finishes and starts the login screen, which carries a settings form for
 * a first run. Pressing back on the splash must cancel that handover, and the test screen's home
 * button must slide its drawer open. Each test starts its own activity through the base class
 * helpers, so no state passes between tests.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennoza.erp.comp.CLSettingsView;

/** S1: the app starts at the splash, which hands over to the login screen; a new install gets the setup form. */
public class CLAppStartTest extends CLJobTest {
	@Test
	public void splashShowsLogoThenLoginWithSettingsForm() throws Exception {
		CLSplashActivity clSplash = start(CLSplashActivity.class, new Intent());
		ViewGroup clContent = (ViewGroup) clSplash.findViewById(android.R.id.content);
		ImageView clLogo = (ImageView) ((ViewGroup) clContent.getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.logo, shadowOf(clLogo.getDrawable()).getCreatedFromResId());
		// Nothing may start before the delay runs out, so the logo is on screen for the whole
		// wait.
		assertEquals(null, shadowOf(clSplash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(clSplash.isFinishing());
		CLLoginActivity clLogin = next(clSplash, CLLoginActivity.class);
		// The settings form is looked up by id 1, the id the login screen gives it here.
		assertTrue(clLogin.findViewById(1) instanceof CLSettingsView);
	}

	@Test
	public void backDuringSplashOpensNoLogin() throws Exception {
		ActivityController<CLSplashActivity> clSplash = Robolectric.buildActivity(CLSplashActivity.class, new Intent()).setup();
		clSplash.get().onBackPressed();
		// Taking the splash all the way to destroy before the clock moves checks that the pending
		// handover is dropped with the screen, not merely held back until later.
		clSplash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(clSplash.get()).peekNextStartedActivity());
	}

	/** The drawer test screen: its home button opens the drawer (computeScroll stands for the frame that slides it in). */
	@Test
	public void drawerTestScreenHomeOpensTheDrawer() throws Exception {
		CLTestActivity clTest = start(CLTestActivity.class, new Intent());
		shadowOf(clTest).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DrawerLayout clDrawer = find(clTest.getWindow().getDecorView(), DrawerLayout.class);
		clDrawer.computeScroll();
		assertTrue(clDrawer.isDrawerVisible(Gravity.START));
	}
}
