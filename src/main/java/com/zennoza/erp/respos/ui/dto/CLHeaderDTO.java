/*
 * Holds the header data for a voucher: ids, guest, member, staff and outlet names, dates, status
 * and discount remarks. Gson maps the fields to JSON keys through the SerializedName annotations,
 * so some field names differ from their keys. toJSONString builds a separate hand-written fragment
 * from some of these fields. Before composing that text it fills in missing ids from the shared
 * app context, so calling it changes the object. The nested VHeaderExtras pairs a field id with a
 * value for the arrExtras array.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.appcontext.CLAppContext;
import com.google.gson.annotations.SerializedName;

public class CLHeaderDTO {
    public String sVoucherNo = null;
    /**
     * Gson reads and writes this field under the key iGuestId. The class has a no-argument
     * constructor, so the default of 1 stays when the key is absent.
     */
    @SerializedName("iGuestId")
    public byte byGuestId = 1;
    public int iMemberId, iCounterId, iOutletId, iCurrencyId, iDiscApprBy;
    @SerializedName("iPax")
    public byte byPax = 0;
    public float dExchangeRate;
    @SerializedName("iBilledById")
    public int iBilledById;

    public int iTableId, iOrderType;
    /**
     * Gson uses the key iCreatedByEmp for this field. toJSONString writes it under its own key and
     * fills it from the context user id when it is zero.
     */
    @SerializedName("iCreatedByEmp")
    public int iEmpId;

    public String sPreOrder;
    /**
     * toJSONString sends iShfit as iShiftId and takes it from the context shift when it is zero.
     */
    public int iModifiedDate, iCreatedDate, iCreatedTime, iModifiedTime, iShfit;
    public int iSetelledByEmp, iStatus;
    public String sGuestName, sMemberCode, sMemberName, sEmpName, sCounterName, sOutletName;
    /**
     * Package-private, with no getter or setter here. Gson still handles it by field name because
     * it is not transient.
     */
    VHeaderExtras[] arrExtras = null;
    @SerializedName("lTransactionId")
    public long lTransactionId = 0;
    @SerializedName("sDiscountRemarks")
    public String sDiscountRemarks;

    public byte getGuestId() {
        return byGuestId;
    }

    public void setGuestId(byte byGuestId) {
        this.byGuestId = byGuestId;
    }

    public int getMemberId() {
        return iMemberId;
    }

    public void setMemberId(int iMemberId) {
        this.iMemberId = iMemberId;
    }

    public String getVoucherNo() {
        return this.sVoucherNo;
    }

    public void setTableId(int tableId) {
        this.iTableId = tableId;
    }

    public int getTableId() {
        return this.iTableId;
    }

    public int getEmpId() {
        return this.iEmpId;
    }

    public int getCounterId() {
        return iCounterId;
    }

    public int getOutletId() {
        return iOutletId;
    }

    public void setPax(byte pax) {
        byPax = pax;
    }

    public byte getPax() {
        return byPax;
    }

    public void setBilledById(int billedById) {
        iBilledById = billedById;
    }

    public int getBilledById() {
        return iBilledById;
    }

    /**
     * Fills unset ids from the app context and builds the header fragment sent to the server.
     */
    public String toJSONString() {
        // Each id below that is zero counts as unset and is replaced in place from the singleton
        // context, while nonzero values are kept. For example, an iCounterId of 0 with a context
        // counter of 5 becomes 5, and a later call keeps the 5.
        CLAppContext appContext = CLAppContext.getInstance();
        if (iEmpId == 0) {
            iEmpId = appContext.getUserId();
        }
        if (iCounterId == 0) {
            iCounterId = appContext.getCounterId();
        }
        if (iOutletId == 0) {
            iOutletId = appContext.getOutletId();
        }
        if (iShfit == 0) {
            iShfit = appContext.getShiftId();
        }
        if (iCurrencyId == 0) {
            iCurrencyId = appContext.getCurrencyId();
        }
        // The text starts with VHeader: and is a fragment meant for a larger payload, not a
        // standalone JSON object. Only the voucher number and the remarks are quoted. A null
        // sVoucherNo is appended by StringBuilder as the text null inside quotes. iBilledById is
        // added only when positive and sDiscountRemarks only when non-null. The remarks escape
        // backslashes before quotes so the new escape backslashes are not doubled: a"b\c becomes
        // a\"b\\c.
        return new StringBuilder().append("VHeader:{")
                .append("\"sVoucherNo\":\"")
                .append(sVoucherNo).append("\",")
                .append("\"iMemberId\":")
                .append(iMemberId).append(",")
                .append("\"iEmpIpd\":")
                .append(iEmpId).append(",")
                .append("\"iCounterId\":")
                .append(iCounterId).append(",")
                .append("\"iOutletId\":")
                .append(iOutletId).append(",")
                .append("\"iTableId\":")
                .append(iTableId).append(",")
                .append("\"iShiftId\":")
                .append(iShfit).append(",")
                .append("\"iCurrencyId\":")
                .append(iCurrencyId)

                .append(iBilledById > 0 ? ",\"iBilledById\":" + iBilledById : "")
                .append(sDiscountRemarks != null ? ",\"sDiscountRemarks\":\""
                        + sDiscountRemarks.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : "")
                .append("}")
                .toString();
    }

    public int getCreatedDate() {
        return iCreatedDate;
    }

    public void setCreatedDate(int iCreatedDate) {
        this.iCreatedDate = iCreatedDate;
    }

    public int getCreatedTime() {
        return iCreatedTime;
    }

    public void setCreatedTime(int iCreatedTime) {
        this.iCreatedTime = iCreatedTime;
    }

    public int getModifiedDate() {
        return iModifiedDate;
    }

    public void setModifiedDate(int iModifiedDate) {
        this.iModifiedDate = iModifiedDate;
    }

    public int getModifiedTime() {
        return iModifiedTime;
    }

    public void setModifiedTime(int iModifiedTime) {
        this.iModifiedTime = iModifiedTime;
    }

    public int getOrderType() {
        return iOrderType;
    }

    public void setOrderType(int iOrderType) {
        this.iOrderType = iOrderType;
    }

    public int getStatus() {
        return iStatus;
    }

    public void setStatus(int iStatus) {
        this.iStatus = iStatus;
    }

    public String getMemberCode() {
        return sMemberCode;
    }

    public void setMemberCode(String sMemberCode) {
        this.sMemberCode = sMemberCode;
    }

    public String getMemberName() {
        return sMemberName;
    }

    public void setMemberName(String sMemberName) {
        this.sMemberName = sMemberName;
    }

    public String getEmpName() {
        return sEmpName;
    }

    public void setEmpName(String sEmpName) {
        this.sEmpName = sEmpName;
    }

    public String getCounterName() {
        return sCounterName;
    }

    public void setCounterName(String sCounterName) {
        this.sCounterName = sCounterName;
    }

    public String getOutletName() {
        return sOutletName;
    }

    public void setOutletName(String sOutletName) {
        this.sOutletName = sOutletName;
    }

    public String getGuestName() {
        return sGuestName;
    }

    public void setGuestName(String sGuestName) {
        this.sGuestName = sGuestName;
    }

    public void setDiscountRemarks(String discountRemarks) {
        this.sDiscountRemarks = discountRemarks;
    }

    public String getDiscountRemarks() {
        return sDiscountRemarks;
    }

    public class VHeaderExtras {
        public int iFieldId;
        public String sValue;
    }

}
