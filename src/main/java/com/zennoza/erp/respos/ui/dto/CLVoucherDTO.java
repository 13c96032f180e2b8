/*
 * Groups a voucher's header, bill item lines and footer values; setValues stores all three
 * together, and each getter returns null until it runs.
 */
package com.zennoza.erp.respos.ui.dto;

import com.zennoza.erp.respos.ui.CLBillItemDTO;

public class CLVoucherDTO {
    CLHeaderDTO clHeader;
    CLBillItemDTO[] arrBody;
    CLFooterValueDTO[] clFooterDTOs = null;

    /**
     * Stores the given arrays themselves, not copies, so later changes by the caller show through
     * getBodyItems and getFooter.
     */
    public void setValues(CLHeaderDTO clHeader, CLBillItemDTO[] arrBody, CLFooterValueDTO[] clFooterDTOs){
        this.clHeader = clHeader;
        this.arrBody = arrBody;
        this.clFooterDTOs = clFooterDTOs;
    }

    public CLHeaderDTO getHeader(){
        return this.clHeader;
    }

    public CLFooterValueDTO[] getFooter(){
        return this.clFooterDTOs;
    }

    public CLBillItemDTO[] getBodyItems(){
        return this.arrBody;
    }

}
