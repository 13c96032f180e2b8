/*
 * Describes one modifier group of a product: its id, its name, and the options it offers as
 * CLProductModifierDetailsDTO entries read from the JSON key arrDetail. Values are stored as
 * given, and the details array stays null when the key is absent.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLProductModifierDTO {

    @SerializedName("iModifierId")
    private int iModifierId;
    @SerializedName("sModifierName")
    private String sModifierName;
    @SerializedName("arrDetail")
    private CLProductModifierDetailsDTO[] clDetails;


    /**
     * Stores the array reference as passed, so later changes to that array show up here.
     */
    public CLProductModifierDTO(int iModifierId, String sModifierName, CLProductModifierDetailsDTO[] clDetails){
        this.iModifierId = iModifierId;
        this.sModifierName = sModifierName;
        this.clDetails = clDetails;
    }

    public int getModifierId() {
        return iModifierId;
    }

    public void setModifierId(int iModifierId) {
        this.iModifierId = iModifierId;
    }

    public String getModifierName() {
        return sModifierName;
    }

    public void setModifierName(String sModifierName) {
        this.sModifierName = sModifierName;
    }

    public CLProductModifierDetailsDTO[] getDetails() {
        return clDetails;
    }

    public void setDetails(CLProductModifierDetailsDTO[] clDetails) {
        this.clDetails = clDetails;
    }
}
