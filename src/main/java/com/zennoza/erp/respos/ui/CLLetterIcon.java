/*
 * Builds a small icon: a new LinearLayout holding a 40dp square TextView that shows sLetter in
 * bold monospace white text on an iColor background. getLetterIcon reads the color and letter when
 * it is called, so set them first. It returns a separate layout; this view itself stays empty.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoza.erp.util.CLUIUtil;

public class CLLetterIcon extends LinearLayout {
	/**
	 * Given to the TextView so callers can find it inside the returned layout with findViewById.
	 */
	static final byte ID_LETTER_ICON = 99;
	int iColor;
	String sLetter;

	public CLLetterIcon(Context clContext) {
		super(clContext);
	}

	public LinearLayout getLetterIcon(Context clContext) {
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels, while the width and height below are converted from dp.
		clParams.setMargins(10, 20, 10, 5);

		TextView clLetterIcon = new TextView(clContext);
		clLetterIcon.setTextSize(17);
		clLetterIcon.setHeight(CLUIUtil.toDip(clContext, 40));
		clLetterIcon.setWidth(CLUIUtil.toDip(clContext, 40));
		clLetterIcon.setGravity(Gravity.CENTER);
		clLetterIcon.setTextColor(Color.WHITE);
		clLetterIcon.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		// An unset iColor is 0, which is a transparent background.
		clLetterIcon.setBackgroundColor(iColor);
		clLetterIcon.setText(sLetter);
		clLetterIcon.setId(ID_LETTER_ICON);

		clLinearLayout.addView(clLetterIcon, clParams);
		return clLinearLayout;
	}

	public int getColor() {
		return iColor;
	}

	public void setColor(int iColor) {
		this.iColor = iColor;
	}

	public String getLetter() {
		return sLetter;
	}

	public void setLetter(String sLetter) {
		this.sLetter = sLetter;
	}
}
