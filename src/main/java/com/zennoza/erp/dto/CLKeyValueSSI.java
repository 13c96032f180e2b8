package com.zennoza.erp.dto;

/**
 * Adds a second string key to an int-valued pair; toString is inherited, so only the first key is
 * displayed.
 */
public class CLKeyValueSSI extends CLKeyValueSI {

	private String sSecondKey = null;
	
	public CLKeyValueSSI(String sKey, String sSecondKey, short iValue) {
		super(sKey, iValue);
		this.sSecondKey = sSecondKey;
	}
	
	public String getSecondKey() {
		return sSecondKey;
	}
	
	public void setSecondKey(String sSecondKey) {
		this.sSecondKey = sSecondKey;
	}
}
