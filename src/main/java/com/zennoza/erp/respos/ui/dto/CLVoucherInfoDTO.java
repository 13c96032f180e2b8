/*
 * Describes one open voucher for list display: its number, header, date, time, waiter, table,
 * status, kitchen-order status, guest, price index, section and table capacity. Gson maps the JSON
 * keys onto the fields. The constructor fills the identity and placement fields, while the status,
 * KOT status, guest, price index and capacity arrive only through deserialization; the section can
 * also come through setSectionId.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.comp.IListViewDTO;
import com.google.gson.annotations.SerializedName;

public class CLVoucherInfoDTO implements IListViewDTO {
    @SerializedName("sVoucherNo")
    String sVoucherNo;
    @SerializedName("iHeaderId")
    int iHeaderId;
    @SerializedName("iDate")
    int iDate;
    @SerializedName("iTime")
    int iTime;
    @SerializedName("iTableId")
    int iTableId;
    @SerializedName("sWaiter")
    String sWaiter;
    @SerializedName("sTable")
    String sTable;
    /**
     * The status codes come from nStatus and nKOTStatus but are held in bytes, so each keeps a
     * value only from -128 to 127.
     */
    @SerializedName("nStatus")
    byte byStatus;
    @SerializedName("nKOTStatus")
    byte byKOTStatus = 0;
    @SerializedName("iGuestId")
    int iGuestId;
    @SerializedName("sGuest")
    String sGuest;
    @SerializedName("iPriceIndex")
    int iPriceIndex;
    @SerializedName("iSectionId")
    int iSectionId;
    /**
     * Read from the key iTblCapicity as spelled here. getCapacity widens the byte to int without
     * changing its value, so a stored -1 comes back as -1.
     */
    @SerializedName("iTblCapicity")
    byte byCapacity;
    @SerializedName("iWaiterId")
    int iWaiterId;

    /**
     * Does not set status, guest, price index, section or capacity, so objects built here report 0
     * or null for them until these are set.
     */
    public CLVoucherInfoDTO(String sVoucherNo, int iHeaderId, int iDate, int iTime, int iWaiterId,
                            int iTableId, String sWaiter, String sTable) {
        this.sVoucherNo = sVoucherNo;
        this.iHeaderId = iHeaderId;
        this.iDate = iDate;
        this.iTime = iTime;
        this.iWaiterId = iWaiterId;
        this.iTableId = iTableId;
        this.sWaiter = sWaiter;
        this.sTable = sTable;
    }

    public String getVoucherNo() {
        return sVoucherNo;
    }

    public void setVoucherNo(String sVoucherNo) {
        this.sVoucherNo = sVoucherNo;
    }

    public int getHeaderId() {
        return iHeaderId;
    }

    public void setHeaderId(int iHeaderId) {
        this.iHeaderId = iHeaderId;
    }

    public int getDate() {
        return iDate;
    }

    public void setDate(int iDate) {
        this.iDate = iDate;
    }

    public int getTime() {
        return iTime;
    }

    public void setTime(int iTime) {
        this.iTime = iTime;
    }

    public int getWaiterId() {
        return iWaiterId;
    }

    public void setWaiterId(int iWaiterId) {
        this.iWaiterId = iWaiterId;
    }

    public int getTableId() {
        return iTableId;
    }

    public void setTableId(int iTableId) {
        this.iTableId = iTableId;
    }

    public String getWaiter() {
        return sWaiter;
    }

    public void setWaiter(String sWaiter) {
        this.sWaiter = sWaiter;
    }

    public String getTable() {
        return sTable;
    }

    public void setTable(String sTable) {
        this.sTable = sTable;
    }

    public byte getStatus(){return byStatus;}

    public byte getKOTStatus(){return byKOTStatus;}

    public int getSectionId(){return iSectionId;}

    public int getCapacity(){return byCapacity;}

    public void setSectionId(int iSectionId) {this.iSectionId = iSectionId;}

    public int getPriceIndex(){return iPriceIndex;}
}
