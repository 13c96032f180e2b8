/*
 * Holds a table's id, name and seat count from JSON and passes them between Android components as
 * a Parcelable. The parcel order is id, seats, name, which differs from the order the fields are
 * declared in. CLTableExtraDTO writes and reads this same layout inline inside its own parcel.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CLTableDTO implements Parcelable {

    @SerializedName("iTableId")
    int iMasterId;
    @SerializedName("sTableName")
    String sName;
    @SerializedName("iNumberOfSeats")
    int iNumOfSeats;

    public CLTableDTO(int iMasterId, String sName, int iNumOfSeats) {
        this.iMasterId = iMasterId;
        this.sName = sName;
        this.iNumOfSeats = iNumOfSeats;
    }

    public int getTableId() {
        return iMasterId;
    }

    public String getTableName() {
        return sName;
    }

    public int getNumOfSeats(){
        return iNumOfSeats;
    }

    /**
     * Protected, so CLTableExtraDTO in the same package can read a table embedded in the middle of
     * its own parcel. The reads follow the writeToParcel order: id, seats, name.
     */
    protected CLTableDTO(Parcel in) {
        this.iMasterId = in.readInt();
        this.iNumOfSeats = in.readInt();
        this.sName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(iMasterId);
        out.writeInt(iNumOfSeats);
        out.writeString(sName);
    }

    public static final Creator<CLTableDTO> CREATOR = new Creator<CLTableDTO>() {
        @Override
        public CLTableDTO createFromParcel(Parcel in) {
            return new CLTableDTO(in);
        }

        @Override
        public CLTableDTO[] newArray(int size) {
            return new CLTableDTO[size];
        }
    };
}
