/*
 * Shared base for menu entries that Gson fills from JSON. It holds the entry's kind byte, parent
 * id, child count and display format. getBgColor resolves the background color from the format,
 * using a fixed color per kind when the format reports the default -1. Subclasses supply the title
 * and master id.
 */
package com.zennoza.erp.respos.ui.dto;

import android.graphics.Color;

import com.zennoza.erp.respos.ui.CLConstants;
import com.google.gson.annotations.SerializedName;

public abstract class CLBaseItemDTO {
	/**
	 * Kind codes that subclasses assign through setType. getBgColor compares byType against
	 * CLConstants.ECategoryType values rather than these.
	 */
	public static final byte	TYPE_SUB_CATEGORY 	= 0;
	public static final byte	TYPE_CATEGORY 		= 1;
	public static final byte	TYPE_ITEM			= 2;

	protected byte	byType;
	private int 	iParentId = 0;
	
	@SerializedName("menuFormat")
	protected CLFormatDTO clFormatDTO;

    @SerializedName("iChildCount")
    public int iChildCount;

	public void setFormat(CLFormatDTO clFormatDTO) {
		this.clFormatDTO = clFormatDTO;
	}

	public CLFormatDTO getFormat() {
		return clFormatDTO;
	}

	public byte getType() {
		return byType;
	}

	public void setType(byte byType) {
		this.byType = byType;
	}

	public int getChildCount() {
		return iChildCount;
	}

	public int getParentId() {
		return iParentId;
	}

	public void setParentId(int iParentId) {
		this.iParentId = iParentId;
	}
	
	/**
	 * A null format gives 0, which is returned as is. A format color of -1 gives the first
	 * fallback when byType equals ITEM's type, the second when it equals SUBCATEGORY's type, and
	 * the third otherwise.
	 */
	public int getBgColor() {
		int iBgColor	= 0;
		
		if (clFormatDTO != null)
			iBgColor			= clFormatDTO.getBgColor();
		
		if(iBgColor == -1) {
			if (byType == CLConstants.ECategoryType.ITEM.getType())
				iBgColor	= Color.parseColor("#FF9900");
			else if (byType == CLConstants.ECategoryType.SUBCATEGORY.getType())
				iBgColor	= Color.parseColor("#11A853");
			else
				iBgColor	= Color.parseColor("#E65252");
			
		}
		
		return iBgColor;
	}
	
	public abstract String 	getTitle();
	public abstract int		getMasterId();
}
