/*
 * Holds a result code and a message, which Gson maps to the JSON keys iResult and sValue. The
 * constructor takes the message first and the code second, the reverse of the field order.
 */
package com.zennoza.erp.net.dto;

import com.google.gson.annotations.SerializedName;

public class CLStatusDTO {
	
	@SerializedName("iResult")
	int iStatusCode = 0;
	
	@SerializedName("sValue")
	String sMessage = null;
	
	public CLStatusDTO(String sValue, int iResult) {
		iStatusCode = iResult;
		sMessage = sValue;
	}
	
	public void setStatusCode(int iStatusCode) {
		this.iStatusCode = iStatusCode;
	}
	
	public void setMessage(String sMessage) {
		this.sMessage = sMessage;
	}
	
	public int getStatusCode() {
		return iStatusCode;
	}
	
	public String getMessage() {
		return sMessage;
	}

}
