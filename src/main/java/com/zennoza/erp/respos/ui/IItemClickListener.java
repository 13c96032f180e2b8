package com.zennoza.erp.respos.ui;

import android.view.View;

/**
 * Row and column are bytes, so positions above 127 cannot be passed.
 */
public interface IItemClickListener {
	
	/**
	 * To perform item click event and display specific views
	 * 
	 * @param view		- View of clicked item
	 * @param bRow		- Row position of item
	 * @param byColumn	- Column position of item 
	 * @param iId		- Item id
	 * @param byType	- Type of item
	 */
	public void onItemRowClick(View view, byte bRow, byte byColumn, int iId, byte byType);
}
