/*
 * Display format for a menu entry: font, alignment, visibility flags and two colors. Gson fills it
 * from the JSON keys named in the annotations, and writeTo and readFrom copy it through an Android
 * Parcel. The color getters turn stored codes into Android color ints, treating -1 as the default
 * and 0 as black. The alignment getters split the single text-alignment code into a vertical value
 * and a horizontal value.
 */
package com.zennoza.erp.respos.ui.dto;

import android.graphics.Color;
import android.os.Parcel;

import com.zennoza.erp.respos.ui.CLConstants;
import com.zennoza.erp.util.CLUIUtil;
import com.google.gson.annotations.SerializedName;

public class CLFormatDTO { 
	@SerializedName("iFontStyle")
	private byte byFontStyle;
	
	@SerializedName("iTextAlignment")
	private byte byTextAlignment;
	
	@SerializedName("iFontSize")
	private byte byFontSize;
	
	@SerializedName("iFontFamily")
	private byte byFont;
	
	@SerializedName("iImageAlignment")
	private byte byImageAlignment;

	@SerializedName("bShowText")
	private boolean bShowText;
	
	@SerializedName("bWordWrap")
	private boolean bWordWrap;

	@SerializedName("bShowImage")
	private boolean bShowImage;

	@SerializedName("iForeColor")
	private int iForeColor;
	
	@SerializedName("iBgColor")
	private int iBgColor;
	
	public boolean isWordWrap() {
		return bWordWrap;
	}

	public void setWordWrap(boolean bWordWrap) {
		this.bWordWrap = bWordWrap;
	}

	public boolean isShowText() {
		return bShowText;
	}

	public void setShowText(boolean bShowText) {
		this.bShowText = bShowText;
	}

	public byte getTextAlign() {
		return byTextAlignment;
	}
	
	/**
	 * Returns 1 only for the three TOP alignments. The BOTTOM alignments and any other code return
	 * 3.
	 */
	public byte getTextVAlign() {
		if(byTextAlignment == CLConstants.ETextAlign.BOTTOMCENTER.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.BOTTOMLEFT.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.BOTTOMRIGHT.getAlign())
			return 3;
		else if(byTextAlignment == CLConstants.ETextAlign.TOPCENTER.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.TOPLEFT.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.TOPRIGHT.getAlign())
			return 1;
		else
			return 3;
			
	}
	
	/**
	 * Returns 6 for BOTTOMRIGHT or TOPRIGHT and 4 for BOTTOMLEFT or TOPLEFT. The CENTER pair and
	 * any other code return 5.
	 */
	public byte getTextHAlign() {
		if(byTextAlignment == CLConstants.ETextAlign.BOTTOMCENTER.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.TOPCENTER.getAlign())
			return 5;
		else if(byTextAlignment == CLConstants.ETextAlign.BOTTOMRIGHT.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.TOPRIGHT.getAlign())
			return 6;
		else if(byTextAlignment == CLConstants.ETextAlign.BOTTOMLEFT.getAlign() ||
				byTextAlignment == CLConstants.ETextAlign.TOPLEFT.getAlign())
			return 4;
		else
			return 5;
	}

	public void setTextAlign(byte byTextAlignment) {
		this.byTextAlignment = byTextAlignment;
	}

	public boolean isShowImage() {
		return bShowImage;
	}

	public void setShowImage(boolean bShowImage) {
		this.bShowImage = bShowImage;
	}

	public byte getImageAlign() {
		return byImageAlignment;
	}

	public void setImageAlign(byte byImageAlignment) {
		this.byImageAlignment = byImageAlignment;
	}
	
	public byte getFontSize() {
		return byFontSize;
	}
	
	public void setFontSize(byte byFontSize) {
		this.byFontSize = byFontSize;
	}
	
	public byte getFontStyle() {
		return byFontStyle;
	}

	public void setFontStyle(byte byFontStyle) {
		this.byFontStyle = byFontStyle;
	}
	
	public byte getFont() {
		return byFont;
	}

	public void setFont(byte byFont) {
		this.byFont = byFont;
	}

	/**
	 * A code of -1 yields the fixed default and 0 yields Color.BLACK. Any other code is split by
	 * CLUIUtil.getRGB into three components, which are passed to Color.rgb in order.
	 */
	public int getFontColor() {
		if(iForeColor == -1)			// Default 
			return Color.parseColor("#FDF4FD");
		else if(iForeColor == 0)
			return Color.BLACK;
		else {
			short shForeRgb[] 	= CLUIUtil.getRGB(iForeColor);
			return Color.rgb(shForeRgb[0], shForeRgb[1], shForeRgb[2]);
		}
	}

	public void setFontColor(int iForeColor) {
		this.iForeColor = iForeColor;
	}

	/**
	 * Unlike getFontColor, this returns -1 unchanged, so CLBaseItemDTO.getBgColor can detect it
	 * and pick its own fallback.
	 */
	public int getBgColor() {
		if(iBgColor == -1)				// Default 
			return iBgColor;
		else if(iBgColor == 0)
			return Color.BLACK;
		else {
			short shBackRgb[]	= CLUIUtil.getRGB(iBgColor);
			return Color.rgb(shBackRgb[0], shBackRgb[1], shBackRgb[2]);
		}
	}

	public void setBgColor(int iBgColor) {
		this.iBgColor = iBgColor;
	}
	
	/**
	 * The read order must match writeTo exactly rather than the declaration order: style, size,
	 * family, text alignment, image alignment, the three flags, then the fore and back colors.
	 */
	public void readFrom(Parcel in) {
		byFontStyle			= in.readByte();
		byFontSize			= in.readByte();
		byFont				= in.readByte();
		byTextAlignment		= in.readByte();
		byImageAlignment	= in.readByte();
		// Flags travel as bytes: writeTo stores 1 or 0, and any positive byte reads back as true.
		bShowText			= in.readByte() > 0;
		bWordWrap			= in.readByte() > 0;
		bShowImage			= in.readByte() > 0;
		iForeColor			= in.readInt();
		iBgColor			= in.readInt();
	}

	public void writeTo(Parcel out) {
		out.writeByte(byFontStyle);
		out.writeByte(byFontSize);
		out.writeByte(byFont);
		out.writeByte(byTextAlignment);
		out.writeByte(byImageAlignment);
		out.writeByte((byte) (bShowText ? 1 : 0));
		out.writeByte((byte) (bWordWrap ? 1 : 0));
		out.writeByte((byte) (bShowImage ? 1 : 0));
		out.writeInt(iForeColor);
		out.writeInt(iBgColor);
	}
}
