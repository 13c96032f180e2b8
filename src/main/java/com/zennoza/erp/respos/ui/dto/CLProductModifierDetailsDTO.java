/*
 * Describes one option inside a modifier group: the product it adds, its unit, quantity and rate,
 * and whether it is selected by default. Several JSON keys differ from the field names; for
 * example, fQuantity fills dQuantity and dRate fills fRate. Renaming a field leaves the wire
 * format unchanged, but changing an annotation alters it.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLProductModifierDetailsDTO {
    @SerializedName("iProductId")
    private int iProductId;
    @SerializedName("sProductName")
    private String sName;
    @SerializedName("iUnitId")
    private int iUnit;
    @SerializedName("fQuantity")
    private float dQuantity;
    @SerializedName("bDefault")
    private boolean bDefault;
    /**
     * Rate has a getter but no setter, so after construction only Gson or this class changes it.
     */
    @SerializedName("dRate")
    private float fRate;

    public CLProductModifierDetailsDTO(int iProductId,String sProductName,int iUnitId,float fQuantity,boolean bDefault,float fRate){
        this.iProductId = iProductId;
        this.sName = sProductName;
        this.iUnit = iUnitId;
        this.dQuantity = fQuantity;
        this.bDefault = bDefault;
        this.fRate = fRate;
    }

    public int getProductId() {
        return iProductId;
    }

    public void setProductId(int iProductId) {
        this.iProductId = iProductId;
    }

    public String getProductName() {
        return sName;
    }

    public void setProductName(String sProductName) {
        this.sName = sProductName;
    }

    public int getUnitId() {
        return iUnit;
    }

    public void setUnitId(int iUnitId) {
        this.iUnit = iUnitId;
    }

    public float getQuantity() {
        return dQuantity;
    }

    public void setQuantity(float fQuantity) {
        this.dQuantity = fQuantity;
    }

    public boolean isDefault() {
        return bDefault;
    }

    public void setDefault(boolean aDefault) {
        bDefault = aDefault;
    }

    public float getRate() {
        return fRate;
    }
}
