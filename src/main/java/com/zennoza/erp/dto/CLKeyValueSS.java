/*
 * Holds a string key and string value, which Gson fills from sName and sCode; the adapter matches
 * on the value and displays both.
 */
package com.zennoza.erp.dto;

import com.google.gson.annotations.SerializedName;

public class CLKeyValueSS {

	@SerializedName("sName")
	private String sKey;
	@SerializedName("sCode")
	private String sValue;
	
	public CLKeyValueSS(String sKey, String sValue) {
		this.sKey = sKey;
		this.sValue = sValue;
	}
	
	public String getValue() {
		return sValue;
	}
	
	public String getKey() {
		return sKey;
	}
	
	public String toString() {		
		// For example, ("Cash", "C1") gives "Cash C1", and a null value gives just "Cash".
		return sKey + ( sValue != null? (" "+sValue) : "");
	}
	
}
