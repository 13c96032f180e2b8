/*
 * Holds a string key and int value, which Gson fills from JSON sLanguage and iLanguageId; toString
 * returns only the key for display.
 */
package com.zennoza.erp.dto;

import com.google.gson.annotations.SerializedName;

public class CLKeyValueSI {

	@SerializedName("sLanguage")
	private String sKey;
	@SerializedName("iLanguageId")
	private int iValue;
	
	public CLKeyValueSI(String sKey, int iValue) {
		this.sKey = sKey;
		this.iValue = iValue;
	}
	
	public int getValue() {
		return iValue;
	}
	
	public String getKey() {
		return sKey;
	}
	
	public String toString() {	
		return sKey;
	}
	
}
