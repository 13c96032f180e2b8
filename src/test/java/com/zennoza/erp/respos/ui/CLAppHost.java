/*
 * Runs the app under Robolectric with native graphics. It starts StandInServer from a JSON data
 * file, launches the package's LAUNCHER activity and lets the main looper run until that activity
 * starts another. It then builds that next activity, lays out its window at 1080 x 1920 and saves
 * a PNG of it. Finally it prints every visible text and hint. The server is stopped in finally,
 * whatever fails.
 */
package com.zennoza.erp.respos.ui;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import respos.stub.StandInServer;

/**
 * The host's part, as a device does it: the stand-in server on a loopback port, then the manifest's LAUNCHER
 * activity, run on until the first screen the user works with. That screen goes to target/screen.png and its
 * texts are printed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CLAppHost {
	@Test
	public void start() throws Exception {
		// 0 is passed as the port; the port actually used is read back with getPort and printed.
		StandInServer clServer = StandInServer.start(new File("stubs/data/respos.json"), 0);
		System.out.println("Stand-in ResPOS server on 127.0.0.1:" + clServer.getPort());
		try {
			// The launch intent names the manifest's LAUNCHER activity, whose class is then loaded
			// by name.
			Intent clLaunch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity clActivity = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(clLaunch.getComponent().getClassName()).asSubclass(Activity.class), clLaunch).setup().get();
			Intent clNext = null;
			// Advances the main looper in 100 ms steps, up to 100 steps (10 s of looper time),
			// until the first activity starts another. If none starts, clNext stays null and the
			// next statement throws, failing the run.
			for (int i = 0; i < 100 && (clNext = shadowOf(clActivity).getNextStartedActivity()) == null; i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			clActivity = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(clNext.getComponent().getClassName()).asSubclass(Activity.class), clNext).setup().get();
			// Runs tasks the new screen posted while being set up, so its views are filled before
			// drawing.
			shadowOf(Looper.getMainLooper()).idle();
			View clRoot = clActivity.getWindow().getDecorView();
			// Exact specs force a 1080 x 1920 layout whatever the emulated display is.
			clRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			clRoot.layout(0, 0, 1080, 1920);
			Bitmap clBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			// Native graphics mode makes this draw real pixels into the bitmap.
			clRoot.draw(new Canvas(clBitmap));
			File clPng = new File("target/screen.png");
			try (FileOutputStream clOut = new FileOutputStream(clPng)) {
				clBitmap.compress(Bitmap.CompressFormat.PNG, 100, clOut);
			}
			System.out.println("Screen " + clActivity.getClass().getSimpleName() + ", shown in " + clPng.getAbsolutePath());
			printTexts(clRoot);
		} finally {
			clServer.stop();
		}
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView's text with its hint in
	 * brackets, which includes buttons and edit fields. A view that is not visible is skipped with
	 * its whole subtree.
	 */
	static void printTexts(View clView) {
		if (clView.getVisibility() != View.VISIBLE)
			return;
		if (clView instanceof TextView) {
			TextView clText = (TextView) clView;
			String sHint = clText.getHint() == null ? "" : " [" + clText.getHint() + "]";
			// A view with neither text nor hint prints nothing.
			if (clText.getText().length() > 0 || sHint.length() > 0)
				System.out.println("  " + clText.getText() + sHint);
		}
		if (clView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) clView).getChildCount(); i++)
				printTexts(((ViewGroup) clView).getChildAt(i));
	}
}
