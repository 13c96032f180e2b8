/*
 * Holds a section id, name and price index, read from JSON and passed between Android components
 * as a Parcelable. The parcel layout is id, name, price index. The private Parcel constructor
 * reads in exactly the order writeToParcel writes.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CLSectionDTO implements Parcelable {

    @SerializedName("iSectionId")
    int iMasterId;
    @SerializedName("sSectionName")
    String sName;
    @SerializedName("iPriceIndex")
    int iPriceIndex;

    public CLSectionDTO(int iMasterId, String sName, int iPriceIndex){
        this.iMasterId = iMasterId;
        this.sName = sName;
        this.iPriceIndex = iPriceIndex;
    }

    public int getSectionId(){
        return iMasterId;
    }

    public String getSectionName(){
        return sName;
    }

    /**
     * The reads must match the writeToParcel order; swapping two of them would put values into the
     * wrong fields.
     */
    private CLSectionDTO(Parcel in) {
        this.iMasterId = in.readInt();
        this.sName = in.readString();
        iPriceIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPriceIndex() {
        return iPriceIndex;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(iMasterId);
        out.writeString(sName);
        out.writeInt(iPriceIndex);
    }

    /**
     * Android looks up this static field to rebuild instances, so it must stay public and keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<CLSectionDTO> CREATOR
            = new Parcelable.Creator<CLSectionDTO>() {
        public CLSectionDTO createFromParcel(Parcel in) {
            return new CLSectionDTO(in);
        }

        public CLSectionDTO[] newArray(int size) {
            return new CLSectionDTO[size];
        }
    };

}
