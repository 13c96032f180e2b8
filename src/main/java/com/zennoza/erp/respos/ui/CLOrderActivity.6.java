package com.zennoza.erp.respos.ui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLSubCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLTableStatusDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

/**
 * Order screen that receives the POS server replies. Its selection and guest fields are changed
 * both directly in handleResponse and inside the runnables that it posts.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection{
    int m_iMenuTemplateId = 0, m_iSelSubCatId = 0,m_iSelCatId = 0;
    CLFooterDTO[] m_clFooterDTOs = null;
    AlertDialog newMemberDlg = null;
    /**
     * Guest indexes are 1-based and line up with the bill view ids used in handleResponse.
     */
    byte m_iSelGuestIndex = 1;
    int iMenuId = 0;
    byte m_byMainOrderType = 0;

    // Dispatches server responses by request type; UI updates are posted to the GUI handler.
    @Override
    public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clResponse,final Object[] objReqCachedData) {
        try
        {
            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_MENU.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final Object[] objData							    = (Object[])clResponse;
                    final CLCategoryDTO[] clCategoryDTOs                = (CLCategoryDTO[])objData[0];
                    // The menu reply is a fixed-position array: 0 categories, 1 template id, 2
                    // subcategories, 3 items, 4 footers, 5 vouchers, 6 table statuses.
                    m_iMenuTemplateId									= (int)objData[1];
                    final CLSubCategoryDTO[] clSubCategoryDTOs          = (CLSubCategoryDTO[])objData[2];
                    final CLItemDTO[] clItemDTOs                        = (CLItemDTO[])objData[3];
                    m_clFooterDTOs                                      = (CLFooterDTO[])objData[4];
                    final CLVoucherDTO[] clVoucherDTOs                  = (CLVoucherDTO[])objData[5];
                    final  CLTableStatusDTO[] clTableStatusDTOs 		= (CLTableStatusDTO[])objData[6];
                    if(clCategoryDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(clCategoryDTOs != null)
                                {
                                    makeCategoryView(clCategoryDTOs);
                                    if(clSubCategoryDTOs!= null)
                                    {
                                        final CLSubCategoryDTO clSubCategoryDTO = clSubCategoryDTOs[0];
                                        if (clSubCategoryDTOs.length >= 1)
                                            makeSubCategoryView(clSubCategoryDTOs);
                                        // After a menu load the first category and the first
                                        // subcategory become the selection.
                                        m_iSelCatId= clCategoryDTOs[0].getMasterId();
                                        m_iSelSubCatId = clSubCategoryDTO.getMasterId();
                                        makeItemsView(clItemDTOs);
                                    }
                                    setBillValues(clVoucherDTOs,clTableStatusDTOs,objReqCachedData);
                                }
                                invalidateOptionsMenu();
                            }
                        });
                    }
                }
                else
                {
                    CLLogger.showServerErrorDlg(clStatusDTO.getMessage(), this, false);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_ORDER_SUBCATEGORIES.getRequestType())
            {
                // The selected ids are taken from the request's cached data before the status
                // check, so they change even when the request fails.
                m_iSelCatId  = (int)objReqCachedData[0];
                m_iSelSubCatId = (int)objReqCachedData[1];
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final Object[] objData							    = (Object[])clResponse;
                    final CLSubCategoryDTO[] clSubCategoryDTOs          = (CLSubCategoryDTO[])objData[0];
                    // The items part of the reply may be null, in which case only the
                    // subcategories are rebuilt.
                    final CLItemDTO[] clItemDTOs = (objData[1] != null ? (CLItemDTO[])objData[1] : null);
                    if(clSubCategoryDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                makeSubCategoryView(clSubCategoryDTOs);
                                // A subcategory id that is already chosen is kept. Otherwise the
                                // first subcategory becomes the selection, and a list with only
                                // one entry calls resetSubGroup(false).
                                if(m_iSelSubCatId > 0)
                                {
                                    final CLSubCategoryDTO clSubCategoryDTO = (CLSubCategoryDTO)getMenuItem(m_iSelSubCatId,CLConstants.ECategoryType.SUBCATEGORY.getType());
                                }
                                else
                                {
                                    final CLSubCategoryDTO clSubCategoryDTO = clSubCategoryDTOs[0];
                                    m_iSelSubCatId = clSubCategoryDTO.iSubCategoryId;
                                    if(clSubCategoryDTOs.length == 1)
                                    {
                                        resetSubGroup(false);
                                    }
                                }
                                if(clItemDTOs != null)
                                    makeItemsView(clItemDTOs);
                            }
                        });
                    }
                }
                else
                {
                    hideItems(android.R.anim.slide_out_right);
                    hideSubgroup();
                    setTitle(null,null);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.getRequestType())
            {
                // The subcategory selection is recorded before the status check, so a failed load
                // still moves the selection.
                m_iSelSubCatId = (int)objReqCachedData[0];
                if(clStatusDTO.getStatusCode() > 0)
                {
                    // A null item array leaves the items shown on screen unchanged.
                    final CLItemDTO[] clItemDTOs = (clResponse!= null ? (CLItemDTO[])clResponse : null);
                    if(clItemDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                makeItemsView(clItemDTOs);
                            }
                        });
                    }
                }
                else
                {
                    hideItems(android.R.anim.slide_out_right);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_MEMBERID_FROM_CODE.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final CLGuestBillView clGuestBillView = getSelectedGuestView();
                            // On success the status code itself is the member id attached to the
                            // guest.
                            clGuestBillView.setMemberId(clStatusDTO.getStatusCode());
                            Toast.makeText(CLOrderActivity.this, "Member attached successfully", Toast.LENGTH_SHORT).show();
                            // The member is updated on the server only when the guest's order
                            // already has a voucher number. Otherwise it stays attached locally
                            // until the order is saved.
                            if(clGuestBillView.getVoucherNo() != null && clGuestBillView.getVoucherNo().trim().length() > 0)
                                CLResPosCtl.getInstance().updateMember(CLOrderActivity.this, CLOrderActivity.this, clGuestBillView.getVoucherNo(), clGuestBillView.getMemberId());

                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                            // Bit 6 of the order restrictions decides whether the user is offered
                            // the add-member dialog. Without it, only the server message is shown.
                            if(CLUIUtil.checkBit(clPosSecurity.getOrderRestrictions(), (byte)6))
                            {
                                new AlertDialog.Builder(CLOrderActivity.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.warning)
                                        .setMessage("Would you like to add new member?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                showAddMemberDlg();
                                            }

                                        })
                                        .setNegativeButton("No", null)
                                        .show();
                            }
                            else
                            {
                                Toast.makeText(CLOrderActivity.this,clStatusDTO.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                    });

                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final Object[] objValues = (Object[])clResponse;
                            String sOrderNums = "";
                            String sSavedOrderNums = "";
                            byte r = 0, v = 0;
                            final ViewGroup clBillLayout = (ViewGroup)findViewById(10000701);
                            boolean hasSavedOrders = false;
                            // -1 means every guest is processed. Only REQ_SAVE_BILL_VOUCHER with
                            // cached data limits the loop to one guest, and it expects a Byte in
                            // objReqCachedData[0].
                            final int iSelGuesdtIndex = ((iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType() && objReqCachedData != null) ? (Byte)objReqCachedData[0] : -1);
                            for(; r < clBillLayout.getChildCount(); r++)
                            {
                                final byte byGuestIndex = (byte)(r + 1);
                                if(iSelGuesdtIndex != -1 && iSelGuesdtIndex != byGuestIndex)
                                    continue;
                                // Guest views are found by id 20000000 plus the 1-based guest
                                // index, so the third guest is 20000003.
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(20000000 + byGuestIndex);
                                // Only guests that have items and a header status of 0 take a
                                // response entry, so objValues must list those guests in layout
                                // order; v advances once per such guest, even when its entry is
                                // null.
                                if(clBillView.hasItems() && clBillView.clHeader.iStatus == 0)
                                {
                                    if(clBillView != null)
                                    {
                                        Object objData[] = (Object[])objValues[v];
                                        objData = (Object[])objData;
                                        if(objData != null)
                                        {
                                            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType()
                                                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType() )
                                            {
                                                // Billing saves mark the guest header with status 1
                                                // before the voucher info is applied.
                                                clBillView.setHeaderStatus((byte)1);
                                            }
                                            // The entry is read as [0] voucher number, [1] int[],
                                            // [2] a value parsed as int, and [4] long[]. Index 3
                                            // is not read.
                                            final boolean hasNewItems = clBillView.setVoucherInfo(String.valueOf(objData[0]), (int[])objData[1],(long[])objData[4], Integer.parseInt(String.valueOf(objData[2])),(byte)0, (byte)0, true, iRequestType);
                                            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                            {
                                                // For send-to-kitchen saves, a guest with new items
                                                // goes into the kitchen list and any other guest
                                                // goes into the saved list, so one reply can produce
                                                // both.
                                                if(hasNewItems)
                                                    sOrderNums += objData[0] +",";
                                                else
                                                {
                                                    hasSavedOrders = true;
                                                    sSavedOrderNums += objData[0] +",";
                                                }
                                            }
                                            else
                                                sOrderNums += objData[0] +",";
                                        }
                                    }
                                    v++;
                                }
                            }
                            if(v > 0)
                            {
                                // Drops the trailing comma, so "12,13," becomes "12,13".
                                sOrderNums = sOrderNums.trim();
                                if(sOrderNums.length() > 0)
                                    sOrderNums = sOrderNums.substring(0, sOrderNums.length() - 1);
                                // v counts every guest that took a response entry, so the plural
                                // follows that count and not the number of names in the list.
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType())
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been saved [ " + sOrderNums + " ]", false, R.string.status, null, false);
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                {
                                    if(sOrderNums.length() > 0)
                                        CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been sent to kitchen [ " + sOrderNums + " ]" + (hasSavedOrders ? " and other are updated." : ""), false, R.string.status, null, false);
                                    else
                                    {
                                        // Reached when no guest added to the kitchen list, so the
                                        // saved list names the orders instead.
                                        sSavedOrderNums = sSavedOrderNums.substring(0, sSavedOrderNums.length() - 1);
                                        CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been saved [ " + sSavedOrderNums + " ]", false, R.string.status, null, false);
                                    }
                                }
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType() || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
                                {
                                    DialogInterface.OnClickListener clClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This runs only after the user dismisses the billed
                                            // message, and only for a combined order-and-bill when
                                            // m_byMainOrderType is 1. It then clears the guest and
                                            // resets the title to "New" plus the take-away table.
                                            if(m_byMainOrderType == 1 &&  iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
                                            {
                                                deleteGuest();
                                                final ActionBar clBar = ((CLOrderActivity)CLOrderActivity.this).getSupportActionBar();
                                                clBar.setTitle("New " + CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
                                            }
                                        }
                                    };
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been billed [ " + sOrderNums + " ]", false, R.string.status, clClickListener,false);
                                }
                            }
                            // This does not wait for the message, and it runs for every successful
                            // save type when m_byMainOrderType is 1 and iMenuId is 17.
                            if(m_byMainOrderType == 1 && CLOrderActivity.this.iMenuId == 17)
                                deleteGuest();
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A non-blank server message wins. The message is then cleared on the
                            // status, so the line below shows it once and leaves the bracket
                            // empty. For example, "Duplicate" with code -2 reads "Duplicate order
                            // [ -2 -  ]".
                            String sMsg = clStatusDTO.getMessage();
                            if(sMsg != null && sMsg.trim().length() > 0)
                            {
                                sMsg = sMsg.trim();
                                clStatusDTO.setMessage("");
                            }
                            else
                            {
                                // With no server message this builds, for example, " Could not
                                // save  order [ 0 - null ]".
                                sMsg = " Could not ";
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType())
                                    sMsg += " save ";
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                    sMsg += " order ";
                                else
                                    sMsg += " bill ";
                            }
                            CLLogger.showMsg(CLOrderActivity.this, sMsg + " order [ " + clStatusDTO.getStatusCode() + " - " + clStatusDTO.getMessage() +" ]", false, R.string.warning, null, false);
                        }
                    });

                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_TABLE_VOUCHERS.getRequestType())
            {
                // Only a failed recall is handled here. A successful reply causes no action in
                // this method.
                if(clStatusDTO.getStatusCode() <= 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, "Failed to recall orders  - [" + clStatusDTO.getMessage() + " ]", false, R.string.warning, null, false);
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[])clResponse;
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning, null, false);

                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_BILL_VOUCHERS.getRequestType() || iRequestType == CLResPosCtl.ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String sOrderNums = "";
                            byte r = 0;
                            final Object []objValues = (Object[])clResponse;
                            byte byGuestIndex = 1;
                            // A single reply belongs to the currently selected guest. Otherwise
                            // reply r belongs to guest r+1 in order.
                            if(objValues.length == 1)
                                byGuestIndex = m_iSelGuestIndex;
                            for(; r < objValues.length; r++, byGuestIndex++)
                            {
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(20000000 + byGuestIndex);
                                if(clBillView != null)
                                {
                                    final CLStatusDTO clOrderStatus = (CLStatusDTO)objValues[r];
                                    if(clOrderStatus.getStatusCode() > 0)
                                    {
                                        // A successful bill or print marks the header with status
                                        // 1, the same value that billing saves use.
                                        clBillView.setHeaderStatus((byte)1);
                                        sOrderNums += clBillView.getVoucherNo()+",";
                                    }
                                    else
                                        CLLogger.showMsg(CLOrderActivity.this, clOrderStatus.getMessage(),false, R.string.status, null, false);
                                }
                            }
                            // Only replies with a positive status add a voucher number. The plural
                            // uses r, the total number of replies, not the number that succeeded.
                            if(sOrderNums.trim().length() > 0)
                            {
                                sOrderNums = sOrderNums.substring(0, sOrderNums.length() - 1);
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType())
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (r > 1 ? "s have " : " has ") + "been printed [ "  + sOrderNums + " ]",false, R.string.status, null, false);
                                else
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (r > 1 ? "s have " : " has ") + "been billed [ "  + sOrderNums + " ]",false, R.string.status, null, false);
                            }
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, "Could not bill order(s) [ " + clStatusDTO.getStatusCode() + " - " + clStatusDTO.getMessage() + " ]", false, R.string.warning, null, false);
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_VOID_VOUCHERS.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final Object []objValues = (Object[])clResponse;
                            byte r = 0;
                            String sMsg = null;
                            byte byGuestIndex = 1;
                            // With one reply the void applies to the selected guest. Otherwise the
                            // replies map to guests 1, 2, … in order.
                            if(objValues.length == 1)
                            {
                                byGuestIndex = m_iSelGuestIndex;
                                sMsg = "Order has been marked as void";
                            }
                            else
                                sMsg = "Orders has been marked as void";
                            boolean isValid = true;
                            // The first failed reply shows its own message and stops the loop.
                            // Guests before it stay marked with status 3, and the summary message
                            // is suppressed.
                            for(; r < objValues.length; r++, byGuestIndex++)
                            {
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(20000000 + byGuestIndex);
                                if(clBillView != null)
                                {
                                    final CLStatusDTO clOrderStatus = (CLStatusDTO)objValues[r];
                                    if(clOrderStatus.getStatusCode() > 0)
                                    {
                                        // A voided guest's header is marked with status 3.
                                        clBillView.setHeaderStatus((byte)3);
                                    }
                                    else
                                    {
                                        isValid = false;
                                        CLLogger.showMsg(CLOrderActivity.this, clOrderStatus.getMessage(), false, R.string.warning, null, false);
                                        break;
                                    }
                                }
                            }
                            if(isValid)
                                CLLogger.showMsg(CLOrderActivity.this, sMsg,false, R.string.status, null, false);
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_MEMBER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Expects newMemberDlg to hold the open add-member dialog. A failed
                            // save shows nothing from this branch.
                            newMemberDlg.dismiss();
                            Toast.makeText(CLOrderActivity.this, "Member added successfully", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
        catch(Exception e)
        {
            // Any exception thrown here, such as a failed cast of the response arrays, is logged
            // and swallowed, leaving the screen as it was. Exceptions inside the posted runnables
            // are not caught here, because they run later on the handler.
            e.printStackTrace();
            CLLogger.debug(e.getMessage());
        }
    }

}
