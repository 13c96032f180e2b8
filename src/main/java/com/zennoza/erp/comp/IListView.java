/*
 * Turns one IListViewDTO into a View for the given container.
 */
package com.zennoza.erp.comp;

import android.view.View;
import android.view.ViewGroup;

public interface IListView {
	View renderView(ViewGroup container,IListViewDTO dto);
}
