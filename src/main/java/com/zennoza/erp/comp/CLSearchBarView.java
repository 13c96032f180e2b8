/*
 * An edit field that shows the search32 drawable at its right end and has a minimum width of 120
 * pixels, whichever constructor creates it.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.util.AttributeSet;

import com.zennoza.erp.respos.ui.R;

public class CLSearchBarView extends CLCompoundEditView {

	public CLSearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CLSearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CLSearchBarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search32,
				0);
		setMinimumWidth(120);		
	}

}
