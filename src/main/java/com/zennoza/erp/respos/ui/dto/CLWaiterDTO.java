/*
 * Waiter name and master ID read from JSON; because the class is Serializable, an instance can be
 * put into an Intent or Bundle as an extra.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CLWaiterDTO implements Serializable {
    @SerializedName("iMasterId")
    int iMasterId;
    @SerializedName("sName")
    String sName;

    public String getName() {
        return sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public int getMasterId() {
        return iMasterId;
    }

    public void setMasterId(int iMasterId) {
        this.iMasterId = iMasterId;
    }
}
