/*
 * Holds the signed-in user's session context: user, role, outlet, counter, employee, shift,
 * take-away and home-delivery table settings, plus a nested set of POS permission flags and
 * discount limits. Most fields carry Gson key mappings, and the constructor fills only user, role,
 * outlet, outlet name and type. The permission block is attached separately through
 * setPosSecurity, so getPosSecurity returns null until that call.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLUserInfo {
    /**
     * The constructor overwrites iUserId and iOutletId, so their initial values 2 and 1 do not
     * survive construction through it.
     */
    @SerializedName("iUserId")
    int iUserId = 2;
    @SerializedName("iOutletId")
    int iOutletId = 1;
    @SerializedName("iCounterId")
    int iCounterId =0;
    @SerializedName("sCounterName")
    String sCounterName = null;
    @SerializedName("iEmployeeId")
    int iEmployeeId = 0;
    @SerializedName("iShiftId")
    int iShiftId = 0;
    @SerializedName("iTATableId")
    int iTATableId = 0;
    @SerializedName("iHDTableId")
    int iHDTableId = 0;
    @SerializedName("sHomeDeliveryTable")
    String sHomeDeliveryTable = null;
    @SerializedName("sTakeAwayTable")
    String sTakeAwayTable = null;
    String sSessionId = null;
    CLPosSecurity clPosSecurity = null;
    @SerializedName("iRoleId")
    int iRoleId;
    @SerializedName("sOutletName")
    String sOutletName;
    /**
     * Read from the JSON key iType but held in a byte, so only values from -128 to 127 fit;
     * getUserType returns it unchanged.
     */
    @SerializedName("iType")
    byte byType;


    /**
     * Counter, employee, shift, table and session values keep their initial zero or null until a
     * setter or deserialization assigns them.
     */
    public CLUserInfo(int iUserId, int iRoleId, int iOutletId, String sOutletName,byte byType) {
        this.iUserId = iUserId;
        this.iRoleId = iRoleId;
        this.iOutletId = iOutletId;
        this.sOutletName = sOutletName;
        this.byType = byType;
    }

    public void setPosSecurity(CLPosSecurity clPosSecurity){
        this.clPosSecurity = clPosSecurity;
    }

    public CLPosSecurity getPosSecurity(){
        return this.clPosSecurity;
    }

    public int getUserId() {
        return iUserId;
    }
    public int getOutletId() {
        return iOutletId;
    }
    public int getShiftId(){return iShiftId;}
    public String getOutletName(){return sOutletName;}
    public byte getUserType(){
        return byType;
    }
    public int getCounterId(){
        return iCounterId;
    }

    /**
     * CLVoidVoucherDTO.toJSONObject sends this value as iWaiterId, so a user built through the
     * constructor without this call sends 0.
     */
    public void setEmployeeId(int iEmployeeId){
         this.iEmployeeId = iEmployeeId;
    }
    public int getEmployeeId(){
        return iEmployeeId;
    }

    public void setSessionId(String sSessionId){
        this.sSessionId = sSessionId;
    }
    public String getSessionId(){
        return sSessionId;
    }
    public String getCounterName(){
        return sCounterName;
    }

    public int getTATableId() {return iTATableId;}
    public void setTATableId(int iTATableId) {this.iTATableId = iTATableId;}

    public int getHDTableId() {return iHDTableId;}
    public void setHDTableId(int iHDTableId) {this.iHDTableId = iHDTableId;}

    public String getHomeDeliveryTable() {return sHomeDeliveryTable;}
    public void setHomeDeliveryTable(String sHomeDeliveryTable) {this.sHomeDeliveryTable = sHomeDeliveryTable;}

    public String getTakeAwayTable() {return sTakeAwayTable;}
    public void setTakeAwayTable(String sTakeAwayTable) {this.sTakeAwayTable = sTakeAwayTable;}

    /**
     * The discount and approval fields read from keys that differ from their names
     * (fMaxDiscountPer, fMaxDiscountAmt, bApprovalRequired). Renaming a Java field leaves the JSON
     * mapping as it is, but editing an annotation changes which key is read.
     */
    public static class CLPosSecurity{
        @SerializedName("bAllowVoid")
        boolean bAllowVoid;
        @SerializedName("bAllowVoidTrans")
        boolean bAllowVoidTrans;
        @SerializedName("bAllowSplit")
        boolean bAllowSplit;
        @SerializedName("bAllowAddGuest")
        boolean bAllowAddGuest;
        @SerializedName("iOrderRestrictions")
        int iOrderRestrictions;
        /**
         * Separate from CLUserInfo.byType: the two are filled from different keys, and nothing
         * here keeps them in step.
         */
        @SerializedName("iUserType")
        int iUserType;
        @SerializedName("fMaxDiscountPer")
        float fMaxDiscPer;
        @SerializedName("fMaxDiscountAmt")
        float fMaxDiscAmount;
        @SerializedName("bApprovalRequired")
        boolean isApprovalRequired;
        @SerializedName("bDiscountRemarks")
        boolean bDiscountRemarks;
        @SerializedName("bMAForRePrint")
        boolean bMAForRePrint;
        @SerializedName("bMAForVoidTransaction")
        boolean bMAForVoidTransaction;
        @SerializedName("bMAForVoidItem")
        boolean bMAForVoidItem;

        public boolean isMAForVoidItem(){
            return bMAForVoidItem;
        }

        public boolean isMAForVoidTransaction(){
            return bMAForVoidTransaction;
        }

        public boolean isMAForRePrint(){
            return bMAForRePrint;
        }
        public boolean isDiscountRemarks() {
            return bDiscountRemarks;
        }



        public boolean isApprovalRequired(){
            return  this.isApprovalRequired;
        }
        public float getfMaxDiscAmount(){
            return this.fMaxDiscAmount;
        }
        public float getfMaxDiscPer(){
            return this.fMaxDiscPer;
        }
        public int getiUserType(){
            return this.iUserType;
        }

        public boolean isAllowVoid() {
            return bAllowVoid;
        }

        public boolean isAllowVoidTrans() {
            return bAllowVoidTrans;
        }

        public boolean isAllowSplit() {
            return bAllowSplit;
        }

        public boolean isAllowAddGuest() {
            return bAllowAddGuest;
        }

        /**
         * Only bAllowAddGuest and iOrderRestrictions have setters; the other permission values
         * change only through deserialization or direct field access within this package.
         */
        public void setAllowAddGuest(boolean bAllowAddGuest) {
            this.bAllowAddGuest = bAllowAddGuest;
        }

        public int getOrderRestrictions() {
            return iOrderRestrictions;
        }

        public void setOrderRestrictions(int iOrderRestrictions) {
            this.iOrderRestrictions = iOrderRestrictions;
        }
    }
}
