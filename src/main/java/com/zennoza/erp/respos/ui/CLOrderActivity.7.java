package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLActionItemDTO;
import com.zennoza.erp.comp.CLNumPicker;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLProductSetDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.util.CLLogger;

public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {
    int m_iCatHeight = 0;
    int m_iSubCatHeight = 0;
    int m_iTitleHeight = 0;
    int m_iPriceIndex = 0;
    boolean isInitial = true;
    /**
     * Guest index starts at 1 and picks the bill view through its id offset.
     */
    byte m_iSelGuestIndex = 1;
    CLOrderListener clOrderListener = null;
    CLQuickAction m_QuickAction = null;
    boolean bChangeRate = false;
    byte m_byMainOrderType = 0;

    /**
     * Errors only close the progress dialog.
     */
    @Override
    public void handleError(Exception e) {
        CLAppContext.getInstance().closeProgressDialog();
    }

    /**
     * Adds rows when the items do not fit in rows times cols. Example: 23 items in 4 rows of 5
     * leave 3 over, so one extra row gives 5.
     */
    private int getActualRows(int iItemsLen, int iRows, int iCols) {
        int iTotCols = iRows * iCols;
        if(iItemsLen > iTotCols) {
            int iExtraRows = (short) ((iItemsLen - iTotCols) / iCols);
            if(((iItemsLen - iTotCols) % iCols) > 0)
                iExtraRows++;
            iRows += iExtraRows;
        }
        return iRows;
    }

    private int[] getCellWidthAndHeight(int iRows, int iCols) {
        View clMenuSubGroupScroll = findViewById(R.id.menuSubGroupScroll);
        View clView;
        int iHeight;
        if(com.zennoza.erp.util.CLUIUtil.getCurrentOrientation(CLOrderActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
            clView = findViewById(R.id.menulayout);
            // Reserves category, title and, when visible, subcategory heights plus 4 per row. The
            // trailing +4 cancels the 4 inside the brackets.
            iHeight = (clView.getHeight() - (m_iCatHeight + m_iTitleHeight + (clMenuSubGroupScroll.getVisibility() == View.VISIBLE ? m_iSubCatHeight : 0) + (iRows * 4) + 4) + 4);
        } else {
            clView = findViewById(R.id.menuScroll);
            // Every portrait call also repaints the scroll view cyan.
            clView.setBackgroundColor(Color.CYAN);
            // Portrait reserves a fixed 80 plus the title height plus 6.
            iHeight = clView.getHeight() - (80 + m_iTitleHeight + 6);
            // The subcategory height is subtracted only on the first portrait call, because the
            // flag is cleared right after.
            if(isInitial && clMenuSubGroupScroll.getVisibility() == View.VISIBLE) {
                iHeight -= m_iSubCatHeight;
            }
            isInitial = false;
        }
        int iWidth = clView.getWidth();
        // Integer division drops any remainder. Example: 601 over 3 rows gives cells 200 high.
        iHeight /= iRows;
        iWidth /= iCols;
        return new int[] {iWidth, iHeight};
    }

    public CLBaseItemDTO getMenuItem(int iMenuId, byte byMenuType) {
        CLBaseItemDTO clBaseItemDTO = null;
        CLMenuViewGroup clMenuGroup;
        if (byMenuType == CLConstants.ECategoryType.SUBCATEGORY.getType()) {
            clMenuGroup = (CLMenuViewGroup) findViewById(R.id.menuSubGroupGrid);
        } else if (byMenuType == CLConstants.ECategoryType.CATEGORY.getType()) {
            clMenuGroup = (CLMenuViewGroup) findViewById(R.id.menuGroupGrid);
        } else {
            clMenuGroup = (CLMenuViewGroup) findViewById(R.id.menuItemsGrid);
        }
        // Menu cell ids carry the menu type in their lowest two bits
        View clView = clMenuGroup.findViewById(byMenuType + (iMenuId << 2));
        if (clView != null) {
            Object objTagValue = clView.getTag();
            if (objTagValue instanceof CLBaseItemDTO) {
                clBaseItemDTO = (CLBaseItemDTO) objTagValue;
            }
            // Drops the result when the tagged item's own type differs from the requested menu
            // type.
            if (clBaseItemDTO.getType() != byMenuType)
                clBaseItemDTO = null;
        }
        return clBaseItemDTO;
    }

    public CLQuickAction getQuickActionView() {
        // The menu is built once. Later changes to the order type, rate flag or security settings
        // do not change an existing menu.
        if(m_QuickAction == null) {
            m_QuickAction = new CLQuickAction(CLOrderActivity.this);
            m_QuickAction.setOnActionItemClickListener(clOrderListener);

            // Action ids 1, 2, 3, 4, 5, 6, 7, 8, 11 and 18 are looked up again by id in
            // toggleItemActions.
            CLActionItemDTO clActionItem = new CLActionItemDTO(1, "Plus", getResources().getDrawable(R.drawable.plus));
            clActionItem.setSticky(true);
            m_QuickAction.addActionItem(clActionItem);
            CLActionItemDTO clActionItem1 = new CLActionItemDTO(2, "Minus", getResources().getDrawable(R.drawable.minus));
            clActionItem1.setSticky(true);
            m_QuickAction.addActionItem(clActionItem1);
            // Priority and Split are left out when the main order type is 1.
            if(m_byMainOrderType != 1) {
                CLActionItemDTO clActionItem2 = new CLActionItemDTO(8, "Priority", getResources().getDrawable(R.drawable.priority));
                m_QuickAction.addActionItem(clActionItem2);
            }
            CLActionItemDTO clActionItem2 = new CLActionItemDTO(3, "Comments", getResources().getDrawable(R.drawable.comment_add));
            m_QuickAction.addActionItem(clActionItem2);
            if(m_byMainOrderType != 1) {
                if (CLAppContext.getInstance().getSecurityInfo().isAllowSplit()) {
                    CLActionItemDTO clActionItem3 = new CLActionItemDTO(11, "Split", getResources().getDrawable(R.drawable.split));
                    m_QuickAction.addActionItem(clActionItem3);
                }
            }
            CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getSecurityInfo();
            // The On and Off discount actions exist only when a maximum discount amount or
            // percentage is above zero.
            if (CLAppContext.getInstance().getSecurityInfo().getfMaxDiscAmount() > 0.0f || CLAppContext.getInstance().getSecurityInfo().getfMaxDiscPer() > 0.0f) {
                CLActionItemDTO clActionItem3 = new CLActionItemDTO(6, "On", getResources().getDrawable(R.drawable.discount_act));
                m_QuickAction.addActionItem(clActionItem3);
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(7, "Off", getResources().getDrawable(R.drawable.discount_act));
                m_QuickAction.addActionItem(clActionItem4);
            }
            CLActionItemDTO clActionItem3 = new CLActionItemDTO(5, "Delete", getResources().getDrawable(R.drawable.del_action));
            m_QuickAction.addActionItem(clActionItem3);
            // Void is added only when the security info allows it.
            if(clPosSecurity.isAllowVoid()) {
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(4, "Void", getResources().getDrawable(R.drawable.void_item));
                m_QuickAction.addActionItem(clActionItem4);
            }
            if(bChangeRate) {
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(18, "Change Rate", getResources().getDrawable(R.drawable.rate));
                m_QuickAction.addActionItem(clActionItem4);
            }
        }
        return m_QuickAction;
    }

    public void toggleItemActions_old(byte byStatus, int iVoidRemarkId) {
        ViewGroup clViewGroup = m_QuickAction.getTrackView();

        if(byStatus != 0) {
            clViewGroup.findViewById(1).setVisibility(View.GONE);
            clViewGroup.findViewById(2).setVisibility(View.GONE);
            clViewGroup.findViewById(5).setVisibility(View.GONE);
            clViewGroup.findViewById(8).setVisibility(View.GONE);
        } else {
            clViewGroup.findViewById(1).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(2).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(5).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(8).setVisibility(View.VISIBLE);
        }
        View clActionVoid = clViewGroup.findViewById(4);
        if(clActionVoid != null) {
            if (byStatus != 0 && iVoidRemarkId <= 0)
                clActionVoid.setVisibility(View.VISIBLE);
            else
                clActionVoid.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getQuickActionView to have run first, since the menu field starts null.
     */
    public void toggleItemActions(byte byStatus, int iVoidRemarkId) {
        ViewGroup clViewGroup = m_QuickAction.getTrackView();

        View clView;
        // A non-zero status hides Plus, Minus, Delete and Priority. Each lookup is null-checked
        // because Priority and Void may never have been added.
        if(byStatus != 0) {
            clView = clViewGroup.findViewById(1);
            if(clView != null)
                clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(2);
            if(clView != null)
                 clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(5);
            if(clView != null)
                clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(8);
            if(clView != null)
                clView.setVisibility(View.GONE);
        } else {
            clView = clViewGroup.findViewById(1);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(2);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(5);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(8);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
        }
        clView = clViewGroup.findViewById(4);
        if(clView != null) {
            // Void shows only for a non-zero status with no void remark id above zero.
            if (byStatus != 0 && iVoidRemarkId <= 0)
                clView.setVisibility(View.VISIBLE);
            else
                clView.setVisibility(View.GONE);
        }
    }

    /**
     * With isNew false, the item merges into an existing row that matches its master id and
     * modifier selection. Otherwise a new row is always added.
     */
    public void addSelectedItem(CLItemDTO clItemDTO, int[][] iArrSelModifiers, float fReqQty, boolean isNew) {
        // Bill views use ids offset by 20000000 from the guest index.
        CLGuestBillView clBillView = (CLGuestBillView) findViewById(20000000 + m_iSelGuestIndex);
        // Status 1 is billed and status 3 is void. Both refuse new items with a warning.
        if(clBillView.getOrderStatus() == 1) {
            CLLogger.showMsg(this, "Items cannot be added to the order as it is already billed.", false, R.string.warning, null, false);
        }else if(clBillView.getOrderStatus() == 3) {
            CLLogger.showMsg(this, "Items cannot be added to the order as it is marked as void.", false, R.string.warning, null, false);
        } else {
            int iRow = -1;
            if(!isNew)
                iRow = clBillView.getRowIndexById(clItemDTO.getMasterId(), false, iArrSelModifiers, clItemDTO.getModifiers());
            if(iRow == -1) {
                byte byPriority = clBillView.getServePriority();
                float fPrice = CLAppContext.getInstance().getPrice(clItemDTO.iProductId, m_iPriceIndex);
                CLBillItemDTO clBillItemDTO = new CLBillItemDTO(clItemDTO.getMasterId(), m_iSelGuestIndex, -1, 0L, clItemDTO.getItemName(), fPrice, fReqQty, (byte) 0, byPriority);
                clBillView.addItem(clBillItemDTO);
                // The new row is always the last body row, so its index is the row count minus
                // one.
                iRow = clBillView.getBodyRowCount(false) - 1;
                clBillView.evalGrossAndFootersForRow(iRow, 0.0f);

                if (iArrSelModifiers != null) {
                    CLProductModifierDTO[] clModifiers = clItemDTO.getModifiers();
                    byte byMCount = 0;
                    for (byte m = 0; m < iArrSelModifiers.length; m++) {
                        CLProductModifierDetailsDTO[] clModifierDetails = clModifiers[m].getDetails();
                        if (iArrSelModifiers[m] != null) {
                            for (byte m2 = 0; m2 < iArrSelModifiers[m].length; m2++) {
                                // Modifier rows get product type 6. Their quantity is the modifier
                                // quantity times the requested quantity, e.g. 2 per item times 3
                                // gives 6.
                                CLBillItemDTO clMBillItemDTO = new CLBillItemDTO(clModifierDetails[iArrSelModifiers[m][m2]].getProductId(), m_iSelGuestIndex, -1, 0L, clModifierDetails[iArrSelModifiers[m][m2]].getProductName(), clModifierDetails[iArrSelModifiers[m][m2]].getRate(), (clModifierDetails[iArrSelModifiers[m][m2]].getQuantity() * fReqQty), (byte) 0, (byte) 6, clModifierDetails[iArrSelModifiers[m][m2]].getUnitId(), byPriority);
                                clMBillItemDTO.setModifierParentId(clItemDTO.getMasterId());
                                clBillView.addItem(clMBillItemDTO);
                                byMCount++;
                                iRow = clBillView.getBodyRowCount(false) - 1;
                                clBillView.evalGrossAndFootersForRow(iRow, 0.0f);
                            }
                        }
                    }
                    // The parent keeps how many modifier rows follow it.
                    clBillItemDTO.setModifiersCount(byMCount);
                } else {
                    // Set components are added only when no modifier selection is passed.
                    CLProductSetDetailsDTO[] clSetDets = clItemDTO.getSetDets();
                    if (clSetDets != null) {
                        // A set parent is marked type 50 and its component rows type 7, scaled by
                        // the requested quantity.
                        clBillItemDTO.setProductType((byte) 50);
                        for (byte m2 = 0; m2 < clSetDets.length; m2++) {
                            CLBillItemDTO clSBillItemDTO = new CLBillItemDTO(clSetDets[m2].getProductId(), m_iSelGuestIndex, -1, 0L, clSetDets[m2].getName(), clSetDets[m2].getRate(), (clSetDets[m2].getQuantity() * fReqQty), (byte) 0, (byte) 7, clSetDets[m2].getUnit(), byPriority);
                            clSBillItemDTO.setSetParentId(clItemDTO.getMasterId());
                            clBillView.addItem(clSBillItemDTO);
                            iRow = clBillView.getBodyRowCount(false) - 1;
                            clBillView.evalGrossAndFootersForRow(iRow, 0.0f);
                        }
                        clBillItemDTO.setSetItemsCount((byte)clSetDets.length);
                    }
                }
            } else {
                float fQty = clBillView.getItemQty(iRow);
                fQty += fReqQty;
                clBillView.setItemQty(iRow, fQty);
                // The value passed on is the merged quantity minus one, not the quantity before
                // the merge.
                fQty -= 1.0f;
                clBillView.evalGrossAndFootersForRow(iRow, fQty);

                if (iArrSelModifiers != null) {
                    CLProductModifierDTO[] clModifiers = clItemDTO.getModifiers();
                    iRow++;
                    for (byte m = 0; m < iArrSelModifiers.length; m++) {
                        // Child rows are assumed to sit directly below the parent in the order
                        // they were added, so the row index steps by one per selected modifier.
                        if (iArrSelModifiers[m] != null) {
                            CLProductModifierDetailsDTO[] clModifierDetails = clModifiers[m].getDetails();
                            for (byte m2 = 0; m2 < iArrSelModifiers[m].length; m2++) {
                                fQty = clBillView.getItemQty(iRow);
                                float fOldQty = fQty;
                                fQty += clModifierDetails[iArrSelModifiers[m][m2]].getQuantity();
                                clBillView.setItemQty(iRow, fQty);
                                clBillView.evalGrossAndFootersForRow(iRow, fOldQty);
                        	    iRow++;
                            }
                        }
                    }
                } else {
                    CLProductSetDetailsDTO[] clSetDets = clItemDTO.getSetDets();
                    if (clSetDets != null) {
                        iRow++;
                        for (byte m2 = 0; m2 < clSetDets.length; m2++) {
                            fQty = clBillView.getItemQty(iRow);
                            float fOldQty = fQty;
                            fQty += clSetDets[m2].getQuantity();
                            clBillView.setItemQty(iRow, fQty);
                            clBillView.evalGrossAndFootersForRow(iRow, fOldQty);
                            iRow++;
                        }
                    }
                }
            }
        }

    }

    private void getProductInfo(CLBaseItemDTO clBaseItemDTO) {
        // The item must be a CLItemDTO, or the cast throws.
        final CLItemDTO clItemDTO = (CLItemDTO)clBaseItemDTO;
        CLProductDetails clProductDetails = new CLProductDetails();
        final AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
        clBuilder.setTitle("");
        float fPrice = CLAppContext.getInstance().getPrice(clItemDTO.iProductId, m_iPriceIndex);
        clBuilder.setView(clProductDetails.getOrderDetails(clBaseItemDTO.getMasterId(), clItemDTO.getQuantity(), fPrice, clItemDTO.getItemName(), this));
        clBuilder.setPositiveButton("Ok", null);
        clBuilder.setNegativeButton("Cancel", null);

        final AlertDialog clDialog = clBuilder.create();

        final int iMasterId = clItemDTO.getMasterId();
        clDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_enabled}, state_normal);
                Button btOk = clDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btOk.setBackgroundDrawable(bgDrawable);
                // The positive button gets its own listener, so the dialog closes only through the
                // explicit dismiss below.
                btOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AlertDialog clAlertDialog = ((AlertDialog) dialog);
                        TextView clTextView = (TextView) clAlertDialog.findViewById(CLNumPicker.NUM_VALUE);
                        // Non-numeric picker text makes parseFloat throw a NumberFormatException.
                        float iQty = Float.parseFloat(clTextView.getText().toString());
                        // An unchanged quantity just closes the dialog. A changed one is added as
                        // a new row, going through the modifier picker when the item has
                        // modifiers.
                        if (iQty != clItemDTO.getQuantity()) {
                            if(clItemDTO.getModifiers() != null) {
                                CLItemModifiers clItemModifiers = new CLItemModifiers();
                                clItemModifiers.showModifiers(CLOrderActivity.this, clItemDTO, clOrderListener, iQty, true);
                            } else {
                                addSelectedItem(clItemDTO, (int[][]) null, iQty, true);
                            }
                        }
                        clDialog.dismiss();
                    }
                });

                StateListDrawable bgDrawable1 = new StateListDrawable();
                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
                bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_enabled}, state_normal1);
                Button btCancel = clDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btCancel.setBackgroundDrawable(bgDrawable1);
                btCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clDialog.dismiss();
                    }
                });

                IJsonConnection clConnection = new IJsonConnection() {
                    @Override
                    public void setStatus(String sStatus) {

                    }

                    @Override
                    public void handleError(Exception e) {
                        CLAppContext.getInstance().closeProgressDialog();
                    }

                    @Override
                    public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
                        if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_PRODUCT_DESC.getRequestType()) {
                            // The response is posted to the GUI handler before the description
                            // view is touched.
                            CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // View id 3 in the dialog holds the product description text.
                                    TextView tvDescription = (TextView) ((AlertDialog)dialog).findViewById(3);
                                    tvDescription.setText(clStatusDTO.getMessage());
                                }
                            });

                        }
                    }

                };
                // The description is requested each time the dialog is shown, and it fills in when
                // the reply arrives.
                CLResPosCtl.getInstance().getProductDescription(clConnection, CLOrderActivity.this, iMasterId);
            }
        });

        clDialog.show();
        // The size is set after show() because the dialog's window is laid out when it is shown.
        clDialog.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(this, 500), com.zennoza.erp.util.CLUIUtil.toDip(this, 450));
    }
}
