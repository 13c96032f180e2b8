/*
 * Lets a spinner request items by view id, and receives the submitted form values.
 */
package com.zennoza.erp.comp;

public interface ISettingsCallback {
	public void loadItems(int iViewId);

	public void onSubmit(Object[] arrParams);
}
