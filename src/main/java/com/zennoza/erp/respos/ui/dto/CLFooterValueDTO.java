/*
 * Read-only holder that Gson fills with a column mapping, an account id and a value. The JSON key
 * dInput lands in the float fValue.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLFooterValueDTO {
	@SerializedName("iColMap")
	private int 	iColMap;

	@SerializedName("iAccount")
	private int		iAccount;

	@SerializedName("dInput")
	private float	fValue;

	public int getColMap() {
		return iColMap;
	}
	
	public float getValue() {
		return fValue;
	}
	
	public int getAccountId() {
		return iAccount;
	}
}
