/*
 * Describes one component of a product set: product id, name, unit, quantity and rate. Its JSON
 * keys are sName, iUnit and dQuantity, unlike the modifier detail keys sProductName, iUnitId and
 * fQuantity. A payload meant for one of the two classes therefore fills only some fields of the
 * other.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLProductSetDetailsDTO {
    @SerializedName("iProductId")
    private int iProductId;
    @SerializedName("sName")
    private String sName;
    @SerializedName("iUnit")
    private int iUnit;
    @SerializedName("dQuantity")
    private float dQuantity;
    @SerializedName("dRate")
    private float fRate;

    /**
     * The parameter names follow the modifier detail class, but the values go into sName, iUnit
     * and dQuantity.
     */
    public CLProductSetDetailsDTO(int iProductId,String sProductName,int iUnitId,float fQuantity,float fRate){
        this.iProductId = iProductId;
        this.sName = sProductName;
        this.iUnit = iUnitId;
        this.dQuantity = fQuantity;
        this.fRate = fRate;
    }

    public int getProductId() {
        return iProductId;
    }

    public void setProductId(int iProductId) {
        this.iProductId = iProductId;
    }

    public String getName() {
        return sName;
    }

    public void setName(String sProductName) {
        this.sName = sProductName;
    }

    public int getUnit() {
        return iUnit;
    }

    public void setUnit(int iUnitId) {
        this.iUnit = iUnitId;
    }

    public float getQuantity() {
        return dQuantity;
    }

    public void setQuantity(float fQuantity) {
        this.dQuantity = fQuantity;
    }

    public float getRate() {
        return fRate;
    }
}
