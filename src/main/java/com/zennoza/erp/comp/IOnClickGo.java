package com.zennoza.erp.comp;

/**
 * Interface to define EditText's onGo key listener. Classes using these
 * interfaces must implement it.
 */
public interface IOnClickGo {
	/**
	 * @param sData
	 *            Search text set in the EditText box.
	 */
	public abstract void onClickGo(String sData);
}
