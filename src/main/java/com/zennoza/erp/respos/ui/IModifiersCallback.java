package com.zennoza.erp.respos.ui;

import com.zennoza.erp.respos.ui.dto.CLItemDTO;

/**
 * Called when a modifier selection is confirmed. iModifierIds is two-dimensional, pairing each
 * modifier id with its corresponding id.
 */
public interface IModifiersCallback {
	
	/**
	 * 
	 * @param iItemId			- Selected modifier item Id
	 * @param iModifierIds		- Modifier Ids and its corresponding Id
	 * @param clModifierDTO		- Object of SelectedModifier
	 * @param fQuantity			- Selected modifier item quantity
	 * @param bCallPrint		- Confirms whether to call print or not
	 */
	public void onClickOk(int iItemId, int iModifierIds[][], CLItemDTO clModifierDTO, float fQuantity, boolean bCallPrint);
	
}
