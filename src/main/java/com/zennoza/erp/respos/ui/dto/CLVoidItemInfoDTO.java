/*
 * Describes one voided bill item for display in a list: its voucher, item, remark, quantity, rate,
 * unit, table, counter and employee. Gson maps the server's keys onto these fields, some of them
 * under different names. The constructor fills eight fields, and the table and date arrive only
 * through their setters or deserialization.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.comp.IListViewDTO;
import com.google.gson.annotations.SerializedName;

public class CLVoidItemInfoDTO implements IListViewDTO {
    @SerializedName("sVoucherNo")
    String sVoucherNo;
    @SerializedName("sItemName")
    String sItemName;
    @SerializedName("sVoidRemark")
    String sVoidRemark;
    @SerializedName("iUnit")
    int iUnit;
    /**
     * The constructor leaves this at 0, so it holds a value only after setDate or deserialization.
     */
    @SerializedName("iDate")
    int iDate;
    /**
     * The keys dQty and dRate are read into floats, so quantity and rate keep only float
     * precision; for example, a rate of 1234567.89 is held as 1234567.875.
     */
    @SerializedName("dQty")
    float fQuantity;
    @SerializedName("dRate")
    float fPrice;
    @SerializedName("sTable")
    String sTable;
    @SerializedName("sCounterName")
    String sCounterName;
    @SerializedName("sEmployeeName")
    String sEmployeeName;

    /**
     * The argument order differs from the field order: the employee name comes before the unit,
     * and the counter name comes last. A call with swapped String arguments still compiles.
     */
    public CLVoidItemInfoDTO(String sVoucherNo, String sItemName, String sVoidRemark,
                             String sEmployeeName,int iUnit, float fQuantity, float fPrice,String sCounterName) {
        this.sVoucherNo = sVoucherNo;
        this.sItemName = sItemName;
        this.sVoidRemark = sVoidRemark;
        this.sEmployeeName = sEmployeeName;
        this.sCounterName=sCounterName;
        this.iUnit = iUnit;
        this.fQuantity = fQuantity;
        this.fPrice = fPrice;
    }

    public String getItemName() {
        return sItemName;
    }

    public void setItemName(String sItemName) {
        this.sItemName = sItemName;
    }

    public String getVoidRemark() {
        return sVoidRemark;
    }

    public void setVoidRemark(String sVoidRemark) {
        this.sVoidRemark = sVoidRemark;
    }

    public int getUnit() {
        return iUnit;
    }

    public void setUnit(int iUnit) {
        this.iUnit = iUnit;
    }

    public int getDate() {
        return iDate;
    }

    public void setDate(int iDate) {
        this.iDate = iDate;
    }

    public float getQuantity() {
        return fQuantity;
    }

    public void setQuantity(float fQuantity) {
        this.fQuantity = fQuantity;
    }

    public float getPrice() {
        return fPrice;
    }

    public void setPrice(float fPrice) {
        this.fPrice = fPrice;
    }

    public String getVoucherNo() {
        return sVoucherNo;
    }

    public void setVoucherNo(String sVoucherNo) {this.sVoucherNo = sVoucherNo;}

    public String getTable() {
        return sTable;
    }

    public void setTable(String sTable) {
        this.sTable = sTable;
    }

    public String getCounterName() {
        return sCounterName;
    }

    public void setCounterName(String sCounterName) {
        this.sCounterName = sCounterName;
    }

    public String getEmployeeName() {
        return sEmployeeName;
    }

    public void setEmployeeName(String sEmployeeName) {
        this.sEmployeeName = sEmployeeName;
    }
}
