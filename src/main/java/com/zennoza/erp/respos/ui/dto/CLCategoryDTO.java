/*
 * Menu category entry that Gson fills from JSON and that can also travel through an Android
 * Parcel. The parcel holds the category id, then the name, then the language name, then the
 * format's fields via CLFormatDTO.writeTo and readFrom, and both directions must keep that order.
 * Child count and parent id are not parceled.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class CLCategoryDTO extends CLBaseItemDTO implements Parcelable {
    public String sLangName;
    public int iCategoryId;
    public String sCategoryName;
	public CLCategoryDTO() {
		super.setType(CLBaseItemDTO.TYPE_CATEGORY);
	}

	@Override
	public String getTitle() {
		// A null sLangName, or one such as "  " that trims to empty, makes the title fall back to
		// sCategoryName.
		return sLangName == null || sLangName.trim().length() == 0 ? sCategoryName : sLangName;
	}

	@Override
	public int getMasterId() {
		return iCategoryId;
	}

	public static final Parcelable.Creator<CLCategoryDTO> CREATOR = new Parcelable.Creator<CLCategoryDTO>() {
		public CLCategoryDTO createFromParcel(Parcel in) {
			return new CLCategoryDTO(in);
		}

		public CLCategoryDTO[] newArray(int size) {
			return new CLCategoryDTO[size];
		}
	};

	private CLCategoryDTO(Parcel in) {
		super.setType(CLBaseItemDTO.TYPE_CATEGORY);
		iCategoryId		= in.readInt();
		sCategoryName	= in.readString();
		sLangName		= in.readString();

		// The field is still null at this point, since nothing has been read into it, so a fresh
		// CLFormatDTO is created to receive the parceled format.
		if (clFormatDTO == null)
			clFormatDTO = new CLFormatDTO();

		clFormatDTO.readFrom(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(iCategoryId);
		out.writeString(sCategoryName);
		out.writeString(sLangName);
		// Requires a non-null format, so a category built with the public constructor needs
		// setFormat or a JSON menuFormat before it is parceled.
		clFormatDTO.writeTo(out);
	}
}
