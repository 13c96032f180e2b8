/*
 * Holds a request to void a voucher, with its remark ID and a delete-new flag. toJSONObject turns
 * it into the JSON object for that request. It also adds the current user's employee ID from
 * CLAppContext as iWaiterId.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.appcontext.CLAppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CLVoidVoucherDTO {
    private String sVoucherNo;
    private int iRemarkId;
    private boolean bDeleteNew;

    public CLVoidVoucherDTO(String sVoucherNo,int iRemarkId,boolean bDeleteNew){
        this.sVoucherNo = sVoucherNo;
        this.iRemarkId = iRemarkId;
        this.bDeleteNew = bDeleteNew;
    }

    public String getVoucherNo() {
        return sVoucherNo;
    }

    public void setVoucherNo(String sVoucherNo) {
        this.sVoucherNo = sVoucherNo;
    }

    public int getRemarkId() {
        return iRemarkId;
    }

    public void setRemarkId(int iRemarkId) {
        this.iRemarkId = iRemarkId;
    }

    public boolean isDeleteNew() {
        return bDeleteNew;
    }

    public void setDeleteNew(boolean bDeleteNew) {
        this.bDeleteNew = bDeleteNew;
    }

    public JSONObject toJSONObject(){
        JSONObject clJsonObject = null;
        try {
            clJsonObject = new JSONObject();
            clJsonObject.put("sVoucherNo", this.sVoucherNo);
            clJsonObject.put("iRemarkId", this.iRemarkId);
            clJsonObject.put("bDeleteNew", this.bDeleteNew);
            // The waiter ID is read on each call, so it reflects whoever is signed in when the
            // JSON is built, not when this object was created.
            clJsonObject.put("iWaiterId", CLAppContext.getInstance().getUserInfo().getEmployeeId());
        }catch (JSONException e) {
            // A failed put is only logged, and the caller gets the object holding the keys added
            // before it.
            e.printStackTrace();
        }
        return clJsonObject;
    }
}
