/*
 * Holds a waiter's outlet, floor and section IDs and a landing-source code, together with a
 * display name for each. The constructor sets only the IDs and the landing source. The names come
 * from deserialization, and the class offers no setters.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLWaiterDefs {
    @SerializedName("iWaiterId")
    int iWaiterId;
    @SerializedName("iOutletId")
    int iOutletId;
    @SerializedName("iFloorId")
    int iFloorId;
    @SerializedName("iSectionId")
    int iSectionId;
    @SerializedName("nLandingSrc")
    byte byLandingSrc;

    @SerializedName("sWaiterName")
    String sWaiterName;
    @SerializedName("sOutletName")
    String sOutletName;
    @SerializedName("sFloorName")
    String sFloorName;
    @SerializedName("sSectionName")
    String sSectionName;

    /**
     * The waiter, outlet, floor and section name fields stay null for objects built here.
     */
    public CLWaiterDefs(int iWaiterId, int iOutletId, int iFloorId, int iSectionId, byte byLandingSrc) {
        this.iWaiterId = iWaiterId;
        this.iOutletId = iOutletId;
        this.iFloorId = iFloorId;
        this.iSectionId = iSectionId;
        this.byLandingSrc = byLandingSrc;
    }

    public int getWaiterId() {
        return iWaiterId;
    }

    public int getOutletId() {
        return iOutletId;
    }

    public int getFloorId() {
        return iFloorId;
    }

    public int getSectionId() {
        return iSectionId;
    }

    /**
     * Widens the byte read from nLandingSrc to int, keeping its sign.
     */
    public int getLandingSrc() {
        return byLandingSrc;
    }

    public String getOutletName() {
        return sOutletName;
    }

    public String getFloorName() {
        return sFloorName;
    }

    public String getSectionName() {
        return sSectionName;
    }

    public String getWaiterName() {
        return sWaiterName;
    }
}
