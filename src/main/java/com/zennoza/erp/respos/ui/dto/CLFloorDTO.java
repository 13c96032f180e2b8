/*
 * Floor id and name pair that Gson fills from iFloorId and sFloorName or that is built directly.
 * It can also be passed through an Android Parcel.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CLFloorDTO implements Parcelable {
	@SerializedName("iFloorId")
	int iMasterId;

	@SerializedName("sFloorName")
	String sName;

	public CLFloorDTO(int iMasterId, String sName) {
		this.iMasterId = iMasterId;
		this.sName	= sName;
	}
	
	public int getFloorId() {
		return iMasterId;
	}
	
	public String getFloorName() {
		return sName;
	}

	public static final Parcelable.Creator<CLFloorDTO> CREATOR = new Parcelable.Creator<CLFloorDTO>() {
		public CLFloorDTO createFromParcel(Parcel in) {
			return new CLFloorDTO(in);
		}

		public CLFloorDTO[] newArray(int size) {
			return new CLFloorDTO[size];
		}
	};

	/**
	 * Reads the fields in the same order writeToParcel writes them: the int id first, then the
	 * name.
	 */
	private CLFloorDTO(Parcel in) {
		iMasterId	= in.readInt();
		sName		= in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(iMasterId);
		out.writeString(sName);
	}

}
