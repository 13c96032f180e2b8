package com.zennoza.erp.comp;

/**
 * Listener Interface to handle Page navigation interaction.
 * 
 */
public interface IPageListener {
	/*
	 * When Next is clicked.
	 */
	public abstract void nextNavigation(boolean bFlag);

	/*
	 * When prev is clicked.
	 */
	public abstract void prevNavigation(boolean bFlag);

}
