/*
 * Holds one footer field's settings, all passed to the constructor, plus a separate user-entered
 * float that starts at 0 and changes only through setUserInputValue. Every other field is a plain
 * stored value with a getter and setter. toJSONObject turns the column mapping and the posting
 * account into a small JSON record, paired with a value the caller supplies.
 */
package com.zennoza.erp.respos.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class CLFooterDTO {
	private int iFooterId;
	private String sName;
	private float fDefaultValue;
	private short nType;
	private String sAlias;
	private short nFieldType;
	private short nInputValue;
	private short nOutputValue;
	private int iVoucherType;
	private int iAcToPost;
	private int iColMap;
	private boolean bDiscountField;
	private boolean bPriceBookValue;
	private short nPriceBookIndex;

	/**
	 * Not set by the constructor, so it stays 0.0f until setUserInputValue is called; it is
	 * separate from the short nInputValue.
	 */
	private float fInputValue;

	/**
	 * Parameters for the short fields carry an i prefix but are stored into the n-prefixed fields;
	 * fInputValue is left at its default.
	 */
	public CLFooterDTO(int iFooterId, String sName, float fDefaultValue,
			short iType, String sAlias, short iFieldType, short iInputValue,
			short iOutputValue, int iVoucherType, int iAcToPost, int iColMap,
			boolean bDiscountField, boolean bPriceBookValue,
			short iPriceBookIndex) {
		this.iFooterId = iFooterId;
		this.sName = sName;
		this.fDefaultValue = fDefaultValue;
		this.nType = iType;
		this.sAlias = sAlias;
		this.nFieldType = iFieldType;
		this.nInputValue = iInputValue;
		this.nOutputValue = iOutputValue;
		this.iVoucherType = iVoucherType;
		this.iAcToPost = iAcToPost;
		this.iColMap = iColMap;
		this.bDiscountField = bDiscountField;
		this.bPriceBookValue = bPriceBookValue;
		this.nPriceBookIndex = iPriceBookIndex;
	}

	public int getFooterId() {
		return iFooterId;
	}

	public void setFooterId(int iFooterId) {
		this.iFooterId = iFooterId;
	}

	public String getName() {
		return sName;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public float getDefaultValue() {
		return fDefaultValue;
	}

	public void setDefaultValue(float fDefaultValue) {
		this.fDefaultValue = fDefaultValue;
	}

	public short getType() {
		return nType;
	}

	public void setType(short iType) {
		this.nType = iType;
	}

	public String getAlias() {
		return sAlias;
	}

	public void setAlias(String sAlias) {
		this.sAlias = sAlias;
	}

	public short getFieldType() {
		return nFieldType;
	}

	public void setFieldType(short iFieldType) {
		this.nFieldType = iFieldType;
	}

	public short getInputValue() {
		return nInputValue;
	}

	public void setInputValue(short iInputValue) {
		this.nInputValue = iInputValue;
	}

	public short getOutputValue() {
		return nOutputValue;
	}

	public void setOutputValue(short iOutputValue) {
		this.nOutputValue = iOutputValue;
	}

	public int getVoucherType() {
		return iVoucherType;
	}

	public void setVoucherType(int iVoucherType) {
		this.iVoucherType = iVoucherType;
	}

	public int getAcToPost() {
		return iAcToPost;
	}

	public void setAcToPost(int iAcToPost) {
		this.iAcToPost = iAcToPost;
	}

	public int getColMap() {
		return iColMap;
	}

	public void setColMap(int iColMap) {
		this.iColMap = iColMap;
	}

	public boolean isDiscountField() {
		return bDiscountField;
	}

	public void setDiscountField(boolean bDiscountField) {
		this.bDiscountField = bDiscountField;
	}

	public boolean isPriceBookValue() {
		return bPriceBookValue;
	}

	public void setPriceBookValue(boolean bPriceBookValue) {
		this.bPriceBookValue = bPriceBookValue;
	}

	public short getPriceBookIndex() {
		return nPriceBookIndex;
	}

	public void setPriceBookIndex(short iPriceBookIndex) {
		this.nPriceBookIndex = iPriceBookIndex;
	}

	/**
	 * Returns the float fInputValue, not the short nInputValue that getInputValue returns.
	 */
	public float getUserInputValue() {
		return fInputValue;
	}

	public void setUserInputValue(float fInputValue) {
		this.fInputValue = fInputValue;
	}

	/**
	 * The value written under "dInput" is the fValue argument, not fDefaultValue or fInputValue.
	 * Example: iColMap 3, fValue 12.5 and iAcToPost 40 give
	 * {"iColMap":3,"dInput":12.5,"iAccount":40}.
	 */
	public JSONObject toJSONObject(float fValue) {
		JSONObject clJsonObject = null;
		try {
			clJsonObject = new JSONObject();
			clJsonObject.put("iColMap", this.iColMap);
			clJsonObject.put("dInput", fValue);
			clJsonObject.put("iAccount", this.iAcToPost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clJsonObject;
	}
}
