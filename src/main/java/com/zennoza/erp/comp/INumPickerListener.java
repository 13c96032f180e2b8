package com.zennoza.erp.comp;

import android.view.View;

/**
 * Single-method callback: the clicked view goes in, text comes back.
 */
public interface INumPickerListener {
	/**
	 * Called when a number picker button is clicked; returns a text.
	 */
	public abstract String onButtonClick(View clView);
}
