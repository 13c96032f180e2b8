/*
 * Gson target for one void reason, read through the SerializedName keys. The id and the name are
 * exposed read-only, and toString returns the name so a default ArrayAdapter shows it in a
 * spinner.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One void reason from GetVoidMasters "arrData". The id goes back to the server as the void
 * remark id, the name is the spinner text. Keys as in CLWaiterDTO.
 */
public class CLVoidMasterDTO {
	@SerializedName("iMasterId")
	int iMasterId;
	@SerializedName("sName")
	String sName;

	public int getId() {
		return iMasterId;
	}//getId

	public String getName() {
		return sName;
	}//getName

	@Override
	public String toString() {
		return sName;
	}//toString
}//CLVoidMasterDTO
