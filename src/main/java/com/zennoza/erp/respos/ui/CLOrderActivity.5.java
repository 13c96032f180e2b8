package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLHeaderDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLSubCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLTableStatusDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLVoucherDTO;
import com.zennoza.erp.util.CLLogger;

/**
 * Order screen. Builds the category, sub-category and item views, and manages the guest
 * bills: adding guests, moving items between guests, and updating the header title.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {

    //Category module elements
    int                 m_iSelSubCatId = 0;
    int                 m_iSelCatId = 0;
    int                 m_iSubCatHeight = 0;
    int                 m_iSubCatWidth = 0;

    //bill screen elements
    CLFooterDTO[]       m_clFooterDTOs = null;
    byte                m_Pax_capacity = 0;
    byte                m_Pax_Input = 0;
    int                 m_iSelTableId = 0;
    /**
     * 1-based position of the selected bill, matching the view id offset from 20000000.
     */
    byte                m_iSelGuestIndex = 1;
    String              m_sTableName;
    //bill screen layout sel details
    CLOrderListener     clOrderListener = null;

    byte                m_bySelOrderType = 0;
    byte                m_byMainOrderType = 0;

    public void makeSubCategoryView(CLSubCategoryDTO[] clSubCategoryDTOs) {
        CLMenuViewGroup clMenuSubGroup = null;
        if(clSubCategoryDTOs != null) {
            clMenuSubGroup = (CLMenuViewGroup)findViewById(10000502);
            clMenuSubGroup.setItems(clSubCategoryDTOs, m_iSubCatWidth, m_iSubCatHeight, 1,
                    clSubCategoryDTOs.length);

            View clScrollView = (View)findViewById(100001502);
            //if sub category length is 1 then
            //hide the sub category panel
            int iAnimtype = getResources().getIdentifier("slideup", "animator", getPackageName());
            // A single sub-category needs no choice, so the panel is hidden. INVISIBLE keeps its
            // layout space.
            if(clSubCategoryDTOs.length == 1) {
                clScrollView.setVisibility(View.INVISIBLE);
                resetSubGroup(false);
            } else {
                resetSubGroup(true);
                clScrollView.startAnimation(AnimationUtils.loadAnimation(this, iAnimtype));
                if (clScrollView.getVisibility() == View.INVISIBLE) {
                    clScrollView.setVisibility(View.VISIBLE);
                }
            }
        }
        if(m_iSelCatId > 0) {
            CLCategoryDTO clCategoryDTO = (CLCategoryDTO)getMenuItem(m_iSelCatId,
                    CLConstants.ECategoryType.CATEGORY.getType());
            String sTitle1 = clCategoryDTO.getTitle();
            setTitle(sTitle1, null);
        }
    }

    public void makeItemsView(CLItemDTO[] clItemDTOs) {
        CLMenuViewGroup clMenuItems = (CLMenuViewGroup)findViewById(10000503);
        CLSubCategoryDTO clSubCategoryDTO = null;
        if(m_iSelSubCatId > 0) {
            clSubCategoryDTO = (CLSubCategoryDTO)getMenuItem(m_iSelSubCatId,
                    CLConstants.ECategoryType.SUBCATEGORY.getType());

            CLMenuViewGroup clMnuParent = (CLMenuViewGroup)findViewById(10000502);
            TableLayout clTable = (TableLayout)clMnuParent.findViewById(111);
            ViewGroup clTableRow = (ViewGroup)clTable.getChildAt(0);
            // The sub-category title is shown only when the first row of the sub-category grid
            // holds more than one cell.
            if(clTableRow.getChildCount() > 1) {
                String sTitle2 = clSubCategoryDTO.getTitle();
                setTitle(null, sTitle2);
            }
        }
        if(clItemDTOs != null) {
            //item panel
            if(clItemDTOs != null && clItemDTOs.length > 0) {
                // Non-empty items need a selected sub-category (m_iSelSubCatId > 0). Its row and
                // column counts size the item grid.
                int[] iSizes = getCellWidthAndHeight(clSubCategoryDTO.getNumOfRows(),
                        clSubCategoryDTO.getNumOfCols());
                int iRows = this.getActualRows(clItemDTOs.length, clSubCategoryDTO.getNumOfRows(),
                        clSubCategoryDTO.getNumOfCols());
                clMenuItems.setItems(clItemDTOs, iSizes[0], iSizes[1], iRows, clSubCategoryDTO.getNumOfCols());
            }
            ViewGroup clViewGroup = (ViewGroup)this.findViewById(100001504);
            if(clViewGroup != null) {
                clViewGroup.setVisibility(View.VISIBLE);
            }
            this.findViewById(100001503).setVisibility(View.VISIBLE);
            int iAnimtype = android.R.anim.slide_in_left;
            clMenuItems.startAnimation(AnimationUtils.loadAnimation(this, iAnimtype));
        } else {
            // A null item list hides the item panel instead of clearing it.
            this.hideItems(android.R.anim.slide_out_right);
        }
    }

    public void setBillValues(CLVoucherDTO[] clVoucherDTOs, CLTableStatusDTO[] clTableStatusDTO,
                              Object[] objReqCachedData) {
        String sVoucherNo = null;
        if(clVoucherDTOs != null) {
            ViewGroup clBillLayout = (ViewGroup) findViewById(10000701);
            clBillLayout.removeAllViews();
            CLGuestBillView[] clBillViews = new CLGuestBillView[clVoucherDTOs.length];

            if(objReqCachedData != null) {
                sVoucherNo = (String)objReqCachedData[0];
            }
            for(byte r = 0; r < clVoucherDTOs.length; r++) {
                byte byGuestIndex = (byte)(r + 1);
                CLHeaderDTO clHeaderDTO = clVoucherDTOs[r].getHeader();
                // A lone bill gets an empty title; guest labels are shown only when there are two
                // or more bills.
                clBillViews[r] = new CLGuestBillView(this, (clVoucherDTOs.length > 1 ? " Guest " + clHeaderDTO.getGuestId() : ""),
                        null, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
                        false, true, null, Color.DKGRAY,
                        Color.WHITE, 0, 0, clHeaderDTO.getGuestId(), m_iSelTableId,
                        clHeaderDTO.getPax(), clOrderListener, byGuestIndex, m_bySelOrderType);
                // Bill views get ids 20000000 plus their 1-based position, so position n can be
                // found later with findViewById(20000000 + n).
                clBillViews[r].setId(20000000 + byGuestIndex);
                clBillViews[r].setFooters(m_clFooterDTOs);
                clBillLayout.addView(clBillViews[r]);
                clBillViews[r].setValues(clVoucherDTOs[r], (byte)(clHeaderDTO.getGuestId()));
                String sHeaderVoucher = clHeaderDTO.getVoucherNo();
                if (sVoucherNo != null && sHeaderVoucher != null) {
                    if (sHeaderVoucher.equals(sVoucherNo)) {
                        m_iSelGuestIndex = byGuestIndex;
                        clBillViews[r].selectGuest();
                        // Clearing the voucher number stops any later bill with the same number
                        // from also being selected.
                        sVoucherNo = null; //we found the view for the current guest id
                    }
                }
            }
            // The header guest count is the number of vouchers received.
            this.setHeaderTitle((byte)(clVoucherDTOs.length));
        } else {
            // With no vouchers a first guest is created, prompting for pax only if none was stored
            // from an earlier load.
            if (m_Pax_Input <= 0) {
                addNewGuest(true, m_Pax_Input, false, true);
            } else {
                addNewGuest(false, (byte)m_Pax_Input, false, true);
            }
        }
    }

    public int getOccupiedPax(boolean isFromSplit) {
        ViewGroup clBillLayout = (ViewGroup) findViewById(10000701);
        byte  iCount = (byte)clBillLayout.getChildCount();
        int   iPax = 0;
        if (isFromSplit == false) {
            for (byte r = 0; r < iCount; r++) {
                CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(r);
                // status 3 marks a voided guest bill
                if (clGuestBillView.clHeader.getStatus() != 3) {
                    iPax += clGuestBillView.clHeader.shPax;
                }
            }
        } else {
            // In split mode each bill counts as one, whatever its pax.
            iPax = iCount;
        }
        return (short) iPax;
    }

    public byte getMaxGuestId() {
        ViewGroup clBillLayout = (ViewGroup) findViewById(10000701);
        byte   iCount = (byte)clBillLayout.getChildCount();
        byte iGuestId = 0;
        for (byte iIndex = 0; iIndex < iCount; iIndex++) {
            CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(iIndex);
            // Yields 0 with no bills, so the first new guest gets id 1.
            if ((byte)clGuestBillView.getGuestId() > iGuestId) {
                iGuestId = (byte)clGuestBillView.getGuestId();
            }
        }

        return iGuestId;
    }

    private void addGuestList(byte byPax, boolean isFromSplit) {
        ViewGroup clBillLayout = (ViewGroup) findViewById(10000701);
        // Position is 1-based and always appended after the existing bills.
        byte byNewGuetIndex = (byte) (clBillLayout.getChildCount() + 1);
        // The new id is the highest existing id plus one rather than the count plus one, so ids
        // stay unique when earlier ids have gaps.
        byte byNewGuestId = (byte)(getMaxGuestId() + 1);
        CLGuestBillView clBillViews = new CLGuestBillView(this, (byNewGuestId > 1 ? " Guest " + byNewGuestId : ""),
                null, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
                false, true, null, Color.DKGRAY,
                Color.WHITE, 0, 0, (byte)byNewGuestId, m_iSelTableId,
                byPax, clOrderListener, byNewGuetIndex, m_bySelOrderType);
        clBillViews.setId(20000000 + byNewGuetIndex);
        clBillViews.setFooters(m_clFooterDTOs);
        clBillLayout.addView(clBillViews);

        // When the second bill is added, the first bill, until then untitled, is labelled too. Its
        // id is the previous maximum, which is new id minus one.
        if(byNewGuetIndex == 2) {
            CLGuestBillView clBillView = (CLGuestBillView)findViewById(20000000 + (byNewGuetIndex - 1));
            clBillView.setHeaderTitle(" Guest " + (byNewGuestId - 1));
        }
        this.setHeaderTitle(byNewGuestId);

        // Read before m_iSelGuestIndex changes, so this is the previously selected guest. In split
        // mode its current row moves to the new bill.
        CLGuestBillView clOldClGuestBillView = getSelectedGuestView();
        if (isFromSplit == true) {
            TableRow clTableRow = clOldClGuestBillView.getCurrentRow();
            TableLayout clTableLayout = (TableLayout)clTableRow.getParent();
            int iRowIndex = clTableLayout.indexOfChild(clTableRow);
            move(clOldClGuestBillView, clBillViews, iRowIndex, clOldClGuestBillView.getItemQty(iRowIndex),
                    0, true);
        }

        if (clOldClGuestBillView != null) {
            clOldClGuestBillView.clearSelection(91, m_iSelGuestIndex);
        }
        // The newly added bill becomes the selected guest.
        m_iSelGuestIndex = byNewGuetIndex;
    }

    private void addNewGuest(boolean isReqPaxInput, byte byPax,
                             final boolean isFromSplit, final boolean isOnLoad) {
        if (isReqPaxInput == true) {
            // order types 1 and 2 (take away, home delivery) need no pax input
            if (m_byMainOrderType == 1 || m_byMainOrderType == 2) {
                addGuestList(byPax, isFromSplit);
            } else {
                short shPax_Cap = 0;
                if (isOnLoad == false) {
                    // After load, only capacity not already taken by non-voided bills is offered.
                    shPax_Cap = (short)(m_Pax_capacity - (short)getOccupiedPax(isFromSplit));
                } else {
                    shPax_Cap = (short)m_Pax_capacity;
                }
                // With zero or negative remaining capacity, no guest is added; a warning is shown
                // instead.
                if (shPax_Cap > 0) {
                    final CLUIUtil cluiUtil = CLUIUtil.getInstance();
                    cluiUtil.createNumDialog((short) 0, null, shPax_Cap, 0, this, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View clView) {
                                    // The dialog tag carries the entered pax at index 0 and the
                                    // dialog itself at index 4.
                                    Object[] clObjects = (Object[]) clView.getTag();
                                    byte byPax = Byte.parseByte(clObjects[0].toString());
                                    AlertDialog clAlertDialog = (AlertDialog) clObjects[4];
                                    addGuestList(byPax, isFromSplit);
                                    // Only the pax chosen on load is kept, so a later reload with
                                    // no vouchers reuses it without asking again.
                                    if (isOnLoad == true) {
                                        m_Pax_Input = byPax;
                                    }
                                    clAlertDialog.dismiss();
                                }
                            });
                } else {
                    AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
                    clBuilder.setMessage("Table '" + m_sTableName + "' is fully occupied");
                    clBuilder.setTitle("Warning");
                    clBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    clBuilder.show();
                }
            }
        } else {
            addGuestList(byPax, isFromSplit);
        }
    }

    public void setHeaderTitle(byte byGuestCnt) {
        ActionBar clBar = getSupportActionBar();
        CLUserInfo clUserInfo = CLAppContext.getInstance().getUserInfo();
        // Order type 1 shows the take-away label, plus the "voucherno" intent extra when present.
        // Type 2 shows the home-delivery label. Other types show the table name and guest count.
        if (m_byMainOrderType == 1) {
            String sVocuherNo = getIntent().getStringExtra("voucherno");
            if (sVocuherNo != null) {
                clBar.setTitle(clUserInfo.getTakeAwayTable() + " [" + sVocuherNo + "]");
            } else {
                clBar.setTitle("New " + clUserInfo.getTakeAwayTable());
            }
        } else if (m_byMainOrderType == 2) {
            clBar.setTitle(clUserInfo.getHomeDeliveryTable());
        } else {
            clBar.setTitle(m_sTableName + " - " + byGuestCnt + " Guest(s)");
        }
    }

    public void move(CLGuestBillView clSourceGuest, CLGuestBillView clTargeteGuest, int iRowIndex,
                     float fQty, float  mProdQty, boolean isDelFromSource) {
        try {
            TableRow clSelRow = clSourceGuest.getRowAt(iRowIndex);
            if(clSelRow != null) {
                CLBillItemDTO clBillItemDTO = (CLBillItemDTO) clSelRow.getTag();
                // A bill line is followed by its modifier rows or, if it has none, its set-item
                // rows. Modifiers take precedence over set items.
                int iCount = clBillItemDTO.getModifiersCount();
                if (iCount == 0) {
                    iCount = clBillItemDTO.getSetItemsCount();
                }

                // Slot 0 holds the main line, and slots 1..iCount hold the child rows at
                // iRowIndex+1..iRowIndex+iCount.
                CLBillItemDTO[] objBuffer = new CLBillItemDTO[iCount + 1];

                clSourceGuest.setValuesToDTO(clSelRow, clBillItemDTO);
                objBuffer[0] = clBillItemDTO;
                // Without deletion the line stays on the source at quantity fQty, and a clone is
                // what moves to the target.
                if (isDelFromSource == false) {
                    objBuffer[0].setQuantity(fQty);
                    clSourceGuest.setItemQty(iRowIndex, fQty);
                    objBuffer[0] = (CLBillItemDTO)clBillItemDTO.clone();
                }
                // fQty of -1 keeps the quantity already on the line.
                if (fQty != -1) {
                    objBuffer[0].setQuantity(fQty);
                }
                if(iCount > 0) {
                    for (byte b = 1; b <= iCount; b++) {
                        clSelRow = clSourceGuest.getRowAt(iRowIndex + b);
                        CLBillItemDTO clBillItemDTO1 = (CLBillItemDTO)clSelRow.getTag();
                        clSourceGuest.setValuesToDTO(clSelRow, clBillItemDTO1);
                        objBuffer[b] = clBillItemDTO1;
                        if (isDelFromSource == false ) {
                            // Child quantity is scaled by moved over product quantity. For
                            // example, qty 4 with product qty 2 and fQty 1 gives 2. mProdQty must
                            // be non-zero.
                            objBuffer[b].setQuantity(objBuffer[b].getQty() / mProdQty * fQty);
                            clSourceGuest.setItemQty(iRowIndex + b, fQty);
                            objBuffer[b] = (CLBillItemDTO)clBillItemDTO1.clone();
                        }
                        if (fQty != -1) {
                            objBuffer[b].setQuantity(fQty);
                        }
                    }
                }
                if(isDelFromSource == true) {
                    clSelRow = clSourceGuest.getRowAt(iRowIndex);
                    clSourceGuest.deleteItem(clSelRow);
                    if (iCount > 0) {
                        for (byte b = (byte) (iRowIndex + iCount - 1); b > iRowIndex; b--) {
                            clSelRow = clSourceGuest.getRowAt(b);
                            clSourceGuest.deleteItem(clSelRow);
                        }
                    }
                }
                for(byte b = 0; b < objBuffer.length; b++) {
                    // Every moved row, children included, is given transaction id -1 before the
                    // target adds it.
                    objBuffer[b].setTransId(-1L);
                    clTargeteGuest.addItem(objBuffer[b]);
                }
                // Both bills recompute their footers, since totals change on each side.
                clSourceGuest.evalFooters(true, true);
                clTargeteGuest.evalFooters(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLLogger.debug(e.getMessage());
        }
    }
}
