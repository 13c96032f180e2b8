/*
 * Wraps a CLTableDTO with four float edges, a status byte and an array of CLTableStatusDTO
 * entries, and makes the whole set Parcelable. The parcel holds the table's fields first, then
 * left, top, right and bottom. After those comes an int count, followed by that many status
 * entries, each written and read by CLTableStatusDTO. getStatus works out the status from that
 * array. setTableDTO and setTableStatus can replace the table and the array after construction.
 */
package com.zennoza.erp.respos.ui.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennoza.erp.respos.ui.CLConstants;
import com.google.gson.annotations.SerializedName;

public class CLTableExtraDTO implements Parcelable {

    CLTableDTO clTableDTO = null;
    @SerializedName("iStatus")
    byte byStatus;
    @SerializedName("fLeft")
    float fLeft;
    @SerializedName("fTop")
    float fTop;
    @SerializedName("fRight")
    float fRight;
    @SerializedName("fBottom")
    float fBottom;
    CLTableStatusDTO[] clTableStatusDTOs = null;

    /**
     * Builds the wrapped table from the given values. The edges stay at 0 and the status array
     * stays null until they are set.
     */
    public CLTableExtraDTO(int iMasterId, String sName, int iNumOfSeats, byte status) {
        clTableDTO = new CLTableDTO(iMasterId, sName, iNumOfSeats);
        byStatus = status;
    }

    private CLTableExtraDTO(Parcel in) {
        clTableDTO = new CLTableDTO(in);
        fLeft = in.readFloat();
        fTop = in.readFloat();
        fRight = in.readFloat();
        fBottom = in.readFloat();
        // The count is narrowed to a short. Zero or less leaves the array null, so an empty array
        // written by writeToParcel comes back as null. getStatus reports FREE for both.
        short shStatusCount = (short)in.readInt();
        if(shStatusCount > 0) {
            clTableStatusDTOs = new CLTableStatusDTO[shStatusCount];
            for (short i = 0; i < shStatusCount; i++) {
                clTableStatusDTOs[i] = new CLTableStatusDTO(in);
            }
        }
    }

    public void setTableDTO(CLTableDTO clTableDTO) {
        this.clTableDTO = clTableDTO;
    }

    public void setTableStatus(CLTableStatusDTO[] clTableStatusDTOs) {
        this.clTableStatusDTOs = clTableStatusDTOs;
    }


    public CLTableDTO getTableDTO() {
        return clTableDTO;
    }

    /**
     * Uses only the first status entry and never reads byStatus. A null or empty array or a null
     * first entry yields FREE.
     */
    public byte getStatus() {
        return clTableStatusDTOs == null || clTableStatusDTOs.length == 0 ? CLConstants.ETableStatus.FREE.getStatus() :
                (clTableStatusDTOs[0] != null ? (byte) clTableStatusDTOs[0].nStatus : CLConstants.ETableStatus.FREE.getStatus());
    }

    public static final Parcelable.Creator<CLTableExtraDTO> CREATOR
            = new Parcelable.Creator<CLTableExtraDTO>() {
        public CLTableExtraDTO createFromParcel(Parcel in) {
            return new CLTableExtraDTO(in);
        }

        public CLTableExtraDTO[] newArray(int size) {
            return new CLTableExtraDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // clTableDTO must be non-null here, and so must every status entry, because each one is
        // dereferenced.
        clTableDTO.writeToParcel(out, flags);
        out.writeFloat(fLeft);
        out.writeFloat(fTop);
        out.writeFloat(fRight);
        out.writeFloat(fBottom);
        // Writes 0 for both a null and an empty array, so the reader knows how many entries
        // follow.
        out.writeInt(clTableStatusDTOs == null ? 0 : clTableStatusDTOs.length);
        if(clTableStatusDTOs != null) {
            for (short i = 0; i < clTableStatusDTOs.length; i++) {
                clTableStatusDTOs[i].writeToParcel(out, flags);
            }
        }
    }

    public float getLeft() {
        return fLeft;
    }

    public float getTop() {
        return fTop;
    }

    public float getRight() {
        return fRight;
    }

    public float getBottom() {
        return fBottom;
    }

    public CLTableStatusDTO[] getTableStatusDTO(){
        return clTableStatusDTOs;
    }


}
