package com.zennoza.erp.dto;

public class CLKeyValueSSI extends CLKeyValueSI {

	private String strKey2 = null;
	
	public CLKeyValueSSI(String strKey1, String strKey2, short iValue) {
		super(strKey1, iValue);
		this.strKey2 = strKey2;
	}
	
	public String getSecondKey() {
		return strKey2;
	}
	
	public void setSecondKey(String strKey2) {
		this.strKey2 = strKey2;
	}
}
