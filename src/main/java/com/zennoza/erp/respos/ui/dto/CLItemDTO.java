/*
 * Describes one product entry in a menu grid. It extends CLBaseItemDTO, and the constructor sets
 * the type to TYPE_ITEM. The title comes from sAbbreviation rather than the product name, and the
 * master id is the product id. The entry also carries price, quantity, display flags, a sequence,
 * modifier groups and set components.
 */
package com.zennoza.erp.respos.ui.dto;

public class CLItemDTO extends CLBaseItemDTO {

    public int iId;
    public int iProductId;
    public String sProductName;
    public String sAbbreviation;
    public boolean bShowPrice, bShowQuantity;
    public float fPrice, fQuantity;
    /**
     * Sequence is a short, so values above 32767 do not fit.
     */
    public short iSequence;
    public CLProductModifierDTO[] clModifiers;
    public CLProductSetDetailsDTO[] clSetDets;


    /**
     * Fixes the base type so code handling CLBaseItemDTO can tell items apart from sub-categories.
     */
    public CLItemDTO() {
        super.setType(CLBaseItemDTO.TYPE_ITEM);
    }


    @Override
    public String getTitle() {
        return sAbbreviation;
    }

    @Override
    public int getMasterId() {
        return iProductId;
    }

    public String getItemName() {
        return sProductName;
    }

    public boolean isShowPrice() {
        return bShowPrice;
    }

    public boolean isShowQty() {
        return bShowQuantity;
    }

    public float getPrice() {
        return fPrice;
    }

    public float getQuantity() {
        return fQuantity;
    }

    public short getSequence() {
        return this.iSequence;
    }

    public void setSequence(short seq) {
        this.iSequence = seq;
    }

    public CLProductModifierDTO[] getModifiers() {
        return clModifiers;
    }

    public void setModifiers(CLProductModifierDTO[] clModifiers) {
        this.clModifiers = clModifiers;
    }

    public CLProductSetDetailsDTO[] getSetDets() {
        return clSetDets;
    }

    public void setSetDets(CLProductSetDetailsDTO[] clSetDets) {
        this.clSetDets = clSetDets;
    }
}
