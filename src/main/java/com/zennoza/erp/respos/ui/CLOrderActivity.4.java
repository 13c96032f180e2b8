package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

public class CLOrderActivity extends AppCompatActivity implements IJsonConnection{

    /**
     * Represents selected menu sub category id.
     */
    int m_iSelSubCatId = 0;

    /**
     * Represents selected menu category id.
     */
    int m_iSelCatId = 0;

    /**
     * Represents category height.
     */
    int m_iCatHeight = 0;

    /**
     * Represents sub category height.
     */
    int m_iSubCatHeight = 0;

    /**
     * Represents category width.
     */
    int m_iCatWidth = 0;

    /**
     * Represents the floor id.
     */
    int m_iFloorId = 0;

    /**
     * Represents the section id.
     */
    int m_iSectionId = 0;

    /**
     * Holds footer details
     */
    CLFooterDTO[] m_clFooterDTOs = null;

    /**
     * Represents numpad dlg.
     */
    AlertDialog numpadDlg= null;

    /**
     * Represents manager approval dlg.
     */
    AlertDialog managerApprDlg = null;

    /**
     * Represents table id.
     */
    int m_iSelTableId = 0;

    /**
     * Represents selected guest index.
     */
    byte m_iSelGuestIndex = 1;

    /**
     * Represents order listener.
     */
    CLOrderListener clOrderListener = null;

    /**
     * Represents selected option.
     */
    int iMenuId = 0;

    /**
     * Represents the main order type.
     */
    byte m_byMainOrderType = 0;

    /**
     * Handles toolbar and footer menu ids. Any id not matched below falls through to the back
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iMenuId = item.getItemId();
        // The field keeps the last chosen id. The local of the same name shadows it for the rest
        // of this method.
        this.iMenuId = iMenuId;

        if(iMenuId == 10)
            save(iMenuId, null);
        else if(iMenuId == 12)
            save(iMenuId, null);
        else if(iMenuId == 13) {
            // A negative index means no guest is selected. Guest actions then only show a warning.
            if(m_iSelGuestIndex >= 0) {

                CLGuestBillView clSelGuestBillView  = getSelectedGuestView();

                String sGuest = clSelGuestBillView.getHeaderTitle().trim();

                // A blank header falls back to a generated name, e.g. index 3 gives "Guest-3".
                if(sGuest.length() <= 0)
                    sGuest = "Guest-" + m_iSelGuestIndex;

                //BILL NOT ALLOWED FOR SETTLED ORDERS
                if(clSelGuestBillView.getOrderStatus() == 2)
                    CLLogger.showMsg(this, "Bill for the selected guest '" + sGuest + "' is already settled.", false, R.string.warning, null, false);
                else {

                    CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                    // When manager approval is required for reprint, printing waits for the
                    // approval dialog. Otherwise a confirmation is asked, and only if the bill has
                    // body rows. An empty bill does nothing.
                    if(clPosSecurity.isMAForRePrint())
                    {
                        IJsonConnection clConnection = new IJsonConnection() {
                            @Override
                            public void setStatus(String sStatus) {

                            }

                            @Override
                            public void handleResponse(final int iRequestType, CLStatusDTO clStatusDTO, final Object clJsonResponse, Object[] objReqCachedData) {

                                // Dialog and toast work is posted through the GUI handler so it
                                // runs on the thread that owns the views, not the one delivering
                                // the response.
                                CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The response must be an Integer. Only 1 approves; any
                                        // other value re-shows the approval dialog and reports
                                        // failure.
                                        if(((Integer)clJsonResponse).intValue() == 1) {
                                            if(managerApprDlg != null)
                                                managerApprDlg.dismiss();

                                            // The status thread is paused before the print request
                                            // is sent.
                                            CLConnectionThread.getInstance().getStatusThread().pause(true);
                                            CLResPosCtl.getInstance().printBillVouchers(CLOrderActivity.this, CLOrderActivity.this, new String[] {clSelGuestBillView.getVoucherNo()});
                                        }
                                        else {
                                            if(managerApprDlg != null)
                                                managerApprDlg.show();

                                            Toast.makeText(CLOrderActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void handleError(Exception e) {

                            }
                        };

                        showManagerApprovalDlg(clConnection);
                    }
                    else if(clSelGuestBillView.getBodyRowCount(true) > 0) {
                        String sMsg = "Would you like to generate bill for " + sGuest;

                        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(sMsg);
                        builder.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The guest view is looked up again on click, so the bill goes to
                                // whichever guest is selected when Yes is pressed.
                                CLGuestBillView clGuestBillView = getSelectedGuestView();
                                billVoucher(clGuestBillView);
                            }
                        });
                        builder.setNegativeButton("No", null);
                        AlertDialog dlg = builder.create();
                        dlg.show();
                    }
                }
            }
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == 15)
            addNewGuest(true, (byte)0, false, false);
        else if(iMenuId == 17)
            newOrder();
        else if(iMenuId == 14) {
            if(m_iSelGuestIndex >= 0)
                showAttachMemberDlg();
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == 20)
            showAddMemberDlg();
        else if(m_clFooterDTOs != null && iMenuId >= 5004 && iMenuId < 5004 + m_clFooterDTOs.length) {

            if(m_iSelGuestIndex >= 0) {
                CLFooterDTO clFooter = m_clFooterDTOs[iMenuId - 5004];

                String sVal = "Enter " + clFooter.getName();
                // Input types 2 and 3 take a percentage, so the prompt says so.
                if (clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3)
                    sVal += " in %";

                // The numpad dialog is built once and reused. On reuse, the prompt and the input
                // keep the previous footer's values, so both are reset after show().
                if(numpadDlg == null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    CLNumpadView view = new CLNumpadView(this, clOrderListener, sVal, true, false);
                    builder.setView(view);
                    numpadDlg = builder.create();

                    numpadDlg.show();
                }
                else {
                    numpadDlg.show();
                    View view = numpadDlg.findViewById(102);
                    if (view != null)
                        ((TextView) view).setText(sVal);

                    view = numpadDlg.findViewById(101);
                    if (view != null)
                        ((EditText) view).getText().clear();
                }

                CLGuestBillView clGuestBillView = getSelectedGuestView();

                // The footer row in the guest bill uses the same id as the menu item. A visible
                // row with a value above zero prefills the numpad. parseFloat throws if that text
                // is empty or not numeric.
                TableRow tr = (TableRow) clGuestBillView.findViewById(iMenuId);
                if (tr != null && tr.getVisibility() == View.VISIBLE) {
                    View view = tr.findViewById(52);
                    float fValue = Float.parseFloat(((TextView) view).getText().toString());
                    if (fValue > 0) {
                        view = numpadDlg.findViewById(101);
                        ((EditText) view).setText(String.valueOf(fValue));
                        ((EditText) view).setSelection(((EditText) view).getText().length());
                    }
                }

                // The width of 400 dp is set after show(), because the dialog window takes its
                // size when shown.
                numpadDlg.getWindow().setLayout(CLUIUtil.toDip(numpadDlg.getContext(), 400), ScrollView.LayoutParams.WRAP_CONTENT);
                // The decor view tag records which footer id the numpad was opened for.
                numpadDlg.getWindow().getDecorView().setTag(iMenuId);
            }
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == 16) {
            if(m_iSelGuestIndex >= 0) {
                ViewGroup clBillLayout = (ViewGroup) findViewById(10000701);

                int iGuestCount = 1;
                if (iGuestCount == 1) {
                    CLGuestBillView clGuestBillView = getSelectedGuestView();

                    // Billed (1) and settled (2) orders cannot be cancelled. Nothing happens
                    // unless the guest view has more than one child.
                    if (clGuestBillView.getOrderStatus() == 1)
                        CLLogger.showMsg(this, "Order cannot be cancelled as it is already billed.", false, R.string.warning, null, false);
                    else if (clGuestBillView.getOrderStatus() == 2)
                        CLLogger.showMsg(this, "Order cannot be cancelled as it is already settled.", false, R.string.warning, null, false);
                    else if (clGuestBillView.getChildCount() > 1) {
                        // If checkItemsKOTStatus passes, all items are deleted. Otherwise the
                        // vouchers are voided.
                        if (clGuestBillView.checkItemsKOTStatus(false, false))
                            showDeleteAllItemsDlg(clGuestBillView);
                        else
                            showVoidVouchersDlg(iGuestCount);
                    }
                } else if (iGuestCount > 1) {
                    //Ensure all guests are added with new items.
                    boolean isAllItemsNew = false;
                    for (int i = 0; i < iGuestCount; i++) {
                        CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(i);
                        if (clGuestBillView != null && clGuestBillView.checkItemsKOTStatus(false, false))
                            isAllItemsNew = true;
                        else
                            isAllItemsNew = false;

                        if (!isAllItemsNew)
                            break;
                    }

                    if (isAllItemsNew)
                        showGuestSelectionDlg(false);
                    else
                        showVoidVouchersDlg(iGuestCount);
                }
            }
        }
        else
        {
            handleBackEvent();
        }

        // The slide animation is applied for every menu action, including the ones that only show
        // a message.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    /**
     * To handle back press event.
     * @return true if back press event need to be fired.
     */
    private boolean handleBackEvent()
    {
        boolean isContinue = true;

        // In portrait, an open item panel is closed first and the activity stays. The false return
        // stops onBackPressed from also calling super.
        if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup clViewGroup = (ViewGroup) findViewById(100001504);
            if (clViewGroup.getVisibility() == View.VISIBLE) {
                hideItems(android.R.anim.slide_out_right);
                return false;
            }
        }

        // The floor and section ids go back to the caller so it can restore its view.
        Intent retData = new Intent();
        retData.putExtra("floorId", m_iFloorId);
        retData.putExtra("sectionId", m_iSectionId);
        setResult(RESULT_OK, retData);
        finish();

        return isContinue;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button goes through the same path as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if(handleBackEvent())
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The selection is cleared so that controls are rebuilt for the new orientation without a
        // stale category.
        m_iSelCatId = 0;
        m_iSelCatId = 0;
        layControls(newConfig.orientation, true, null);
    }

    /**
     * Returns selected guest index.
     * @return selected guest index.
     */
    public byte getSelectedGuestIndex() { return m_iSelGuestIndex; }

    /**
     * Returns selected guest view.
     * @return selected guest view.
     */
    public CLGuestBillView getSelectedGuestView()
    {
        CLGuestBillView clGuestBillView = null;

        if(m_iSelGuestIndex >= 0)
            clGuestBillView = (CLGuestBillView)findViewById(20000000 + m_iSelGuestIndex);

        return clGuestBillView;
    }

    /**
     * Returns the menu item group.
     * @return menu item group.
     */
    public CLMenuViewGroup getItemsView()
    {
        CLMenuViewGroup clItems = (CLMenuViewGroup)findViewById(10000503);
        return clItems;
    }

    /**
     * Returns the sub menu view group.
     * @return the sub menu view group.
     */
    public CLMenuViewGroup getSubMenuView()
    {
        CLMenuViewGroup clSubCategories = (CLMenuViewGroup)findViewById(10000502);
        return clSubCategories;
    }

    /**
     * Hide sub group.
     */
    public void removeSubGroups()
    {
        CLMenuViewGroup clSubCategories   = getSubMenuView();
        // Setting the height to 0 collapses the view instead of hiding it. addSubGroups restores
        // m_iSubCatHeight, which stays 0 until it is set.
        clSubCategories.getLayoutParams().height = 0;
        clSubCategories.requestLayout();
    }

    /**
     * Add sub group.
     */
    public void addSubGroups()
    {
        CLMenuViewGroup clSubCategories   = getSubMenuView();
        ViewGroup.LayoutParams clParams = clSubCategories.getLayoutParams();
        clParams.height = m_iSubCatHeight;
        clSubCategories.requestLayout();
    }

    /**
     * To show attach member dialog.
     */
    public void showAttachMemberDlg()
    {
        CLGuestBillView clGuestBillView = getSelectedGuestView();
        String sMemberCode = "";
        // The member code is prefilled only when a member is already attached, that is when
        // iMemberId is above 0.
        if(clGuestBillView != null && clGuestBillView.clHeader != null) {
            if (clGuestBillView.clHeader.iMemberId > 0)
                sMemberCode = clGuestBillView.clHeader.sMemberCode;
        }

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = 10;
        txtParams.rightMargin = 10;
        final TextView txtView = new TextView(this);
        txtView.setText("Member Code");
        txtView.setLayoutParams(txtParams);

        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etParams.leftMargin = 10;
        etParams.rightMargin = 10;
        final EditText etView = new EditText(this);
        etView.setPadding(5, 0,5,0);
        etView.setText(sMemberCode);
        etView.setLayoutParams(etParams);
        etView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txtView);
        layout.addView(etView);

        AlertDialog.Builder attachMemberDlg = new AlertDialog.Builder(this);
        attachMemberDlg.setTitle("Attach Member");
        attachMemberDlg.setCancelable(false);
        attachMemberDlg.setView(layout);
        attachMemberDlg.setNegativeButton("Cancel", null);
        attachMemberDlg.setPositiveButton("Ok", null);
        final AlertDialog dlg = attachMemberDlg.create();
        // The dialog buttons exist only after the dialog is shown, so they are styled in the show
        // listener.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                StateListDrawable bgDrawable = new StateListDrawable();

                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                // StateListDrawable uses the first state that matches. Pressed and focused must
                // therefore be added before enabled, or the highlight never shows.
                bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                // This replaces the default button handler, so the dialog stays open on empty
                // input and closes only after the lookup request is sent.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        String sCode = etView.getText().toString().trim();
                        if(sCode.length() > 0) {
                            CLResPosCtl.getInstance().getMemberIdFromCode(CLOrderActivity.this, CLOrderActivity.this, sCode);
                            dlg.dismiss();
                        }
                        else {
                            Toast.makeText(view.getContext(), "Enter member id", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                StateListDrawable bgDrawable1 = new StateListDrawable();

                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));

                // The Cancel button reuses the orange pressed drawable and has its own red normal
                // color.
                bgDrawable1.addState(new int[] {android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_enabled}, state_normal1);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable1);
                b.setTextColor(Color.WHITE);
            }
        });

        dlg.show();
    }

    /**
     * To set the table title
     * @param sTitle represents the title.
     * @param sSubTitle represents sub title.
     */
    public void setTitle(String sTitle, String sSubTitle)
    {
        TextView txtView = (TextView)findViewById(10000500);
        if(txtView != null)
        {
            if(sTitle == null) {
                sTitle = "";
                if(sSubTitle != null) {
                    sTitle = (String) txtView.getText();
                    // With a subtitle and no title, the old subtitle is cut at the last dash. For
                    // example, "Table 5 - Old" becomes "Table 5 - New". A dash at position 0 is
                    // not treated as a separator.
                    int byIndex = sTitle.lastIndexOf('-');

                    if (byIndex > 0) {
                        sTitle = sTitle.substring(0, byIndex);
                    }
                }
            }

            txtView.setText(sTitle.trim() + (sSubTitle != null ? " - "+sSubTitle : ""));
        }
    }

    /**
     * To reset the layout i.e., remove menu items
     */
    private void hideItems(int iAnimtype)
    {
        // The reset is posted to the GUI handler, so it runs after the current event and not at
        // once.
        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
            @Override
            public void run() {
                CLMenuViewGroup clView = (CLMenuViewGroup)findViewById(10000503);

                ViewGroup clViewGroup = (ViewGroup)findViewById(100001504);
                if(clViewGroup != null)
                    clViewGroup.setVisibility(View.INVISIBLE);

                ScrollView clScrollView = (ScrollView)findViewById(100001503);
                if(clScrollView != null)
                    clScrollView.setVisibility(View.INVISIBLE);

                clView.removeAllItems();

                final CLMenuViewGroup clView1 = (CLMenuViewGroup)findViewById(10000502);

                // The selected category is cleared only when the sub-category view has at most one
                // child. The sub-category selection is always cleared.
                if(clView1.getChildCount() <= 1)
                    m_iSelCatId = 0;

                m_iSelSubCatId = 0;
            }
        });
    }


    private void resetSubGroup(boolean isShow)
    {
        HorizontalScrollView clScrollView = (HorizontalScrollView)findViewById(100001502);

        int iHeight = 0;

        if(isShow) {
            if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
                iHeight = m_iSubCatHeight;
            else
                iHeight = m_iSubCatHeight;
        }

        // A height of 0 collapses the sub-category strip. Otherwise it is set to m_iSubCatHeight
        // in both orientations.
        clScrollView.getLayoutParams().height = iHeight;
        clScrollView.requestLayout();
        clScrollView.invalidate();
    }

    /**
     * To hide sub group of categories
     */
    private void hideSubgroup()
    {
        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
            @Override
            public void run() {
                final CLMenuViewGroup clView = (CLMenuViewGroup)findViewById(10000502);
                clView.removeAllItems();
                final HorizontalScrollView clScrollView = (HorizontalScrollView) findViewById(100001502);
                // The strip is collapsed before it is made invisible, so its space is released and
                // not just blanked.
                resetSubGroup(false);
                clScrollView.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * To load initial data while loading for the first time.
     * @param sVoucherNo represents the voucher no.
     */
    public void loadInitData(String sVoucherNo) {
        // The flag passed to getMenuInfo is true only for main order type 1 when no voucher number
        // is given.
        CLResPosCtl.getInstance().getMenuInfo(this, this, m_iSelTableId, 0, sVoucherNo, m_byMainOrderType == 1 && sVoucherNo == null, 0);
    }

    @Override
    public void setStatus(String sStatus) {

    }

    public void makeCategoryView(CLCategoryDTO[] clCategoryDTOs) {
        final CLMenuViewGroup clMenuViewGroup = (CLMenuViewGroup)findViewById(10000501);
        clMenuViewGroup.setItems(clCategoryDTOs, m_iCatWidth, m_iCatHeight, 1, clCategoryDTOs.length);

        // The first category's title becomes the screen title. An empty array leaves the title
        // unchanged.
        if(clCategoryDTOs != null && clCategoryDTOs.length > 0)
            this.setTitle(clCategoryDTOs[0].getTitle(), null);
    }

}
