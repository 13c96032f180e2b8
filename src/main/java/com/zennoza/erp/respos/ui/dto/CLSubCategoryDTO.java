/*
 * Describes a sub-category tile in the menu grid. It extends CLBaseItemDTO with type
 * TYPE_SUB_CATEGORY. Its title uses the localized name when that name has non-blank text. An
 * optional CLMenuLayout supplies rows and columns, and 4 by 4 is used when no layout is set.
 */
package com.zennoza.erp.respos.ui.dto;

import com.google.gson.annotations.SerializedName;

public class CLSubCategoryDTO extends CLBaseItemDTO {

    @SerializedName("iType")
    public byte iLayoutType;
    public int iSubCategoryId;
    public String sSubCategoryName;
    public String sLangName;
    CLMenuLayout clMenuLayout = null;

    public CLSubCategoryDTO() {
        super.setType(CLBaseItemDTO.TYPE_SUB_CATEGORY);
    }


    @Override
    public String getTitle() {
        // For example, an sLangName of only spaces trims to length 0, so sSubCategoryName is
        // returned instead.
        return sLangName == null || sLangName.trim().length() == 0 ? sSubCategoryName : sLangName;
    }

    @Override
    public int getMasterId() {
        return iSubCategoryId;
    }

    public void setMenuLayout(CLMenuLayout menuLayout) {
        clMenuLayout = menuLayout;
    }

    /**
     * Has no effect until setMenuLayout has supplied a layout, so the default of 4 stays in place.
     */
    public void setNumOfRows(short numOfRows) {
        if (clMenuLayout != null)
            clMenuLayout.iRows = numOfRows;
    }

    public void setNumOfCols(byte numOfCols) {
        if (clMenuLayout != null)
            clMenuLayout.iColumns = numOfCols;
    }

    public short getNumOfRows() {
        return clMenuLayout != null ? clMenuLayout.iRows : 4;
    }

    public byte getNumOfCols() {
        return clMenuLayout != null ? clMenuLayout.iColumns : 4;
    }

    public byte getLayoutType() {
        return iLayoutType;
    }

    public static class CLMenuLayout {
        public short iRows;
        public byte iColumns;
    }
}
