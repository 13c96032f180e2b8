/*
 * Holds the id, title, icon and sticky flag of one popup item. CLQuickAction reads all four when
 * it builds the item's view and again on each tap. A null title or icon just leaves that part out
 * of the item.
 */
package com.zennoza.erp.comp;

import android.graphics.drawable.Drawable;

/**
 * One entry of a CLQuickAction popup. The action id becomes the id of the item's view.
 */
public class CLActionItemDTO {
	private int			m_iActionId		= 0;
	private String		m_sTitle		= null;
	private Drawable	m_clIcon		= null;
	// A sticky item leaves the popup open when tapped
	private boolean		m_isSticky		= false;

	public CLActionItemDTO(int iActionId, String sTitle, Drawable clIcon) {
		m_iActionId	= iActionId;
		m_sTitle	= sTitle;
		m_clIcon	= clIcon;
	}//CLActionItemDTO

	public int getActionId() {
		return m_iActionId;
	}//getActionId

	public String getTitle() {
		return m_sTitle;
	}//getTitle

	public Drawable getIcon() {
		return m_clIcon;
	}//getIcon

	public boolean isSticky() {
		return m_isSticky;
	}//isSticky

	/**
	 * The flag is read at tap time, not when the item is added, so changing it after addActionItem
	 * still takes effect.
	 */
	public void setSticky(boolean isSticky) {
		m_isSticky = isSticky;
	}//setSticky
}//CLActionItemDTO
