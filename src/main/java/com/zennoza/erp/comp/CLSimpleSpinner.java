/*
 * A spinner that loads its items only when needed. Until setItemsLoaded(true) is called, a click
 * asks the ISettingsCallback to load items for this view's id instead of opening the list.
 * Otherwise its adapter holds a single item, which at first is the emptyItem given at
 * construction, so that placeholder shows before any items load.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.widget.Spinner;

import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;

public class CLSimpleSpinner extends Spinner {
	private Context context = null;

	private ISettingsCallback clCallback = null;
	private boolean isItemsLoaded = false;
	private Object emptyItem;

	public CLSimpleSpinner(Context context, ISettingsCallback clCallback,
			Object emptyItem) {
		super(context);
		this.context = context;
		this.clCallback = clCallback;
		this.emptyItem = emptyItem;
		this.isItemsLoaded = false;
		setSelectedItem(emptyItem);
	}

	public Object getEmptyItem() {
		return emptyItem;
	}

	/**
	 * @param clCallback
	 *            the clCallback to set
	 */
	public void setCallBack(ISettingsCallback clCallback) {
		this.clCallback = clCallback;
	}

	/**
	 * Returns false when it only asks for items, so clCallback must be non-null while items are
	 * unloaded.
	 */
	public boolean performClick() {
		boolean isDone = false;
		if (!isItemsLoaded) {
			clCallback.loadItems(getId());
		} else {
			isDone = super.performClick();
		}
		return isDone;
	}

	/**
	 * @return the isItemsLoaded
	 */
	public boolean isItemsLoaded() {
		return isItemsLoaded;
	}

	/**
	 * @param isItemsLoaded
	 *            the isItemsLoaded to set
	 */
	public void setItemsLoaded(boolean isItemsLoaded) {
		this.isItemsLoaded = isItemsLoaded;
	}

	/**
	 * Sets the selected item.
	 * 
	 * @param clSelectedItem
	 *            the new selected item
	 */
	public void setSelectedItem(Object clSelectedItem) {
		// Null leaves the adapter unchanged. Any other type sets a one-item adapter, replacing the
		// loaded list; an unrecognised type leaves the adapter null.
		if (clSelectedItem != null) {
			CLSimpleStringAdapter adapter = null;
			if(clSelectedItem instanceof CLKeyValueSS){
				adapter = new CLSimpleStringAdapter(context,
						new CLKeyValueSS[] {
								(CLKeyValueSS) clSelectedItem });
			}else if(clSelectedItem instanceof CLKeyValueSI){
				adapter = new CLSimpleStringAdapter(context,
						new CLKeyValueSI[] {
								(CLKeyValueSI) clSelectedItem });
			}else if(clSelectedItem instanceof CLVoidMasterDTO){
				adapter = new CLSimpleStringAdapter(context,
						new CLVoidMasterDTO[] {
								(CLVoidMasterDTO) clSelectedItem });
			}			
			
			setAdapter(adapter);
		}
	}
}
