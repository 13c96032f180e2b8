/*
 * Pairs an outlet id with its name, read by Gson from the keys iOutletId and sOutletName into the
 * fields iMasterId and sName.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLOutletDTO {

    @SerializedName("iOutletId")
    int iMasterId;
    @SerializedName("sOutletName")
    String sName;

    public CLOutletDTO(int iMasterId, String sName){
        this.iMasterId = iMasterId;
        this.sName = sName;
    }

    public int getOutletId(){
        return iMasterId;
    }

    public String getOutletName(){
        return sName;
    }

}
