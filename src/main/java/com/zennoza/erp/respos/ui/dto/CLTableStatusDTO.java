/*
 * Carries one table's status record, with its reservation, transaction, guest-count, member and
 * guest IDs, and Gson maps the JSON keys onto the fields. It implements Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor move the six fields
 * in one fixed order, and CREATOR rebuilds each instance through that constructor.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CLTableStatusDTO implements Parcelable{
    @SerializedName("iReserveId")
    public int iReserveId;
    @SerializedName("iTransId")
    public int iTransId;
    @SerializedName("nStatus")
    public short nStatus;
    @SerializedName("iPax")
    public int iPax;
    @SerializedName("iMemberId")
    public int iMemberId;
    @SerializedName("iGuestId")
    public int iGuestId;
    public CLTableStatusDTO(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. nStatus travels as an int and is narrowed back to short here.
     */
    protected CLTableStatusDTO(Parcel in) {
        iReserveId = in.readInt();
        iTransId = in.readInt();
        nStatus = (short)in.readInt();
        iPax = in.readInt();
        iMemberId=in.readInt();
        iGuestId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(iReserveId);
        out.writeInt(iTransId);
        out.writeInt(nStatus);
        out.writeInt(iPax);
        out.writeInt(iMemberId);
        out.writeInt(iGuestId);
    }

    public static final Creator<CLTableStatusDTO> CREATOR = new Creator<CLTableStatusDTO>() {
        @Override
        public CLTableStatusDTO createFromParcel(Parcel in) {
            return new CLTableStatusDTO(in);
        }

        @Override
        public CLTableStatusDTO[] newArray(int size) {
            return new CLTableStatusDTO[size];
        }
    };
}
