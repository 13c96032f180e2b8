/*
 * Carries a voucher number and a new waiter id for a change-waiter request. It is
 * Java-serializable and mapped by Gson, and toJsonObject builds the same two keys by hand.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CLChangeWaiterDTO implements Serializable {
	/**
	 * The JSON key is iNewWaiterId, but the value is held and sent as a String.
	 */
	@SerializedName("iNewWaiterId")
	private String sNewWaiterId;
	
	@SerializedName("sVoucherNo")
	private String sVoucherNo;
	
	public String getVoucherNo() {
		return sVoucherNo;
	}

	public void setVoucherNo(String sVoucherNo) {
		this.sVoucherNo = sVoucherNo;
	}

	public String getNewWaiterId() {
		return sNewWaiterId;
	}

	public void setNewWaiterId(String sNewWaiterId) {
		this.sNewWaiterId = sNewWaiterId;
	}

	public JsonObject toJsonObject() {
		JsonObject clJsonObject = null;

		// Any exception is printed and whatever has been built so far is returned; if creating the
		// object failed, the result is null.
		try {
			clJsonObject = new JsonObject();

			clJsonObject.addProperty("iNewWaiterId", 	sNewWaiterId);
			clJsonObject.addProperty("sVoucherNo", 		sVoucherNo);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return clJsonObject;
	}
}
