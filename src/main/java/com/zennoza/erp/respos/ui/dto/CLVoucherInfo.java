/*
 * Voucher number and table ID, read by Gson from the keys VoucherNo and TableId.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLVoucherInfo {
    @SerializedName("VoucherNo")
    String sVoucherNo;
    @SerializedName("TableId")
    int iTableId;

}
