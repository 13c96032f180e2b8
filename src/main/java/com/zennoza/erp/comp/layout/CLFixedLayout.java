/*
 * Adds only a context constructor to AbsoluteLayout, so it is built in code rather than inflated
 * from XML. All placement and measuring come from the inherited class.
 */
package com.zennoza.erp.comp.layout;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Places each child at the x, y of its CLFixedLayout.LayoutParams(width, height, x, y), the
 * LayoutParams inherited from AbsoluteLayout. It measures to the right and bottom edges of its
 * children, so a surrounding ScrollView/HorizontalScrollView can scroll to every child.
 */
@SuppressWarnings("deprecation")
public class CLFixedLayout extends AbsoluteLayout {

	public CLFixedLayout(Context clContext) {
		super(clContext);
	}//CLFixedLayout
}//CLFixedLayout
