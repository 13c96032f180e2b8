package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.respos.ui.dto.CLVoidVoucherDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order screen. The activity is itself an IJsonConnection and is passed as the callback for
 * voidVouchers and billVouchers. Void-master and manager-approval replies use their own anonymous
 * callbacks.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {

    // AlertDialogs used in current screen
    AlertDialog managerApprDlg = null;


    /**
     * One-based, so the fallback label for the first guest is "Guest-1", not "Guest-0".
     */
    byte m_iSelGuestIndex = 1; //One based index

    /**
     * Asks for confirmation before voiding ordered items. Only when iGuestCount is 1 does the
     * message name the selected guest.
     */
    private void showVoidVouchersDlg(final int iGuestCount) {
        final CLGuestBillView clSelGuestBillView = getSelectedGuestView();

        String sMsg = "Would you like to void the items which have been ordered?";
        if (iGuestCount == 1) {
            String sGuest = clSelGuestBillView.getHeaderTitle().trim();
            // A blank header title falls back to "Guest-" plus the one-based index. For example,
            // index 2 gives "Guest-2".
            if (sGuest.length() <= 0)
                sGuest = "Guest-" + m_iSelGuestIndex;
            sMsg = "Would you like to void the items of " + sGuest + " which have been ordered?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.warning);
        builder.setMessage(sMsg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                IJsonConnection connection = new IJsonConnection() {
                    @Override
                    public void setStatus(String sStatus) {

                    }

                    @Override
                    public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clJsonResponse, Object[] objReqCachedData) {
                        // Dialogs and toasts are touched here, so the work is posted to the GUI
                        // handler instead of running in the callback directly.
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A reply of 1 means approval was granted. Any other value brings
                                // managerApprDlg back and shows "Authentication failed".
                                if (((Integer) clJsonResponse) == 1) {
                                    if (managerApprDlg != null && managerApprDlg.isShowing()) {
                                        managerApprDlg.dismiss();
                                    }
                                    // The status thread is paused only on this approved path. When
                                    // no approval is required, the void dialog opens without
                                    // pausing it.
                                    CLConnectionThread.getInstance().getStatusThread().pause(true);
                                    showVoidDlg(iGuestCount);
                                } else {
                                    if (managerApprDlg != null) {
                                        managerApprDlg.show();
                                    }
                                    Toast.makeText(CLOrderActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void handleError(Exception e) {

                    }
                };

                // Check for manager approval
                CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                // When security requires manager approval for voids, the void dialog opens only
                // through the approval callback above.
                if (clPosSecurity.isMAForVoidTransaction()) {
                    showManagerApprovalDlg(connection);
                } else
                    showVoidDlg(iGuestCount);
            }
        });
        builder.setNegativeButton("No", null);

        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    // GET  VOID MASTERS
    private void showVoidDlg(final int iGuestCount) {

        // Builds the void dialog. The remarks spinner starts empty and fills asynchronously once
        // the void masters arrive.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = 10;
        txtParams.rightMargin = 10;
        txtParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CLUIUtil.toDip(this, 40));
        viewParams.leftMargin = 10;
        viewParams.rightMargin = 10;

        // Both radios are always created, but they are added to the layout only when there is more
        // than one guest. With one guest rGuest is never checked, which is why the Ok handler also
        // tests iGuestCount == 1.
        final RadioButton rGuest = new RadioButton(this);
        final RadioButton rAllGuests = new RadioButton(this);
        final CLGuestBillView clSelGuestBillView = getSelectedGuestView();

        if (iGuestCount > 1) {
            LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rbParams.leftMargin = 10;
            rbParams.rightMargin = 10;
            rbParams.bottomMargin = 10;

            RadioGroup rGroup = new RadioGroup(this);
            rGroup.setLayoutParams(rbParams);
            rGroup.setOrientation(LinearLayout.VERTICAL);

            String sGuest = clSelGuestBillView.getHeaderTitle().trim();
            if (sGuest.length() <= 0)
                sGuest = "Guest-" + m_iSelGuestIndex;
            rGuest.setText(sGuest);
            rAllGuests.setText("All Guests");
            rGroup.addView(rGuest);
            rGroup.addView(rAllGuests);
            rGuest.setChecked(true);

            layout.addView(rGroup);
        }

        TextView txtView = new TextView(this);
        txtView.setLayoutParams(txtParams);
        txtView.setText("Void remarks");
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        txtView.setPadding(0, 3, 0, 3);
        layout.addView(txtView);

        final Spinner spnr = new Spinner(this);
        spnr.setLayoutParams(viewParams);
        layout.addView(spnr);

        final IJsonConnection clConnection = new IJsonConnection() {
            @Override
            public void setStatus(String sStatus) {
            }

            @Override
            public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
                // Only the void-master request is handled. A status code above 0 means success. A
                // null result leaves the spinner empty, so Ok keeps showing "Select void remarks".
                if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()) {
                    if (clStatusDTO.getStatusCode() > 0) {
                        final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
                        if (clVoidMasterDTOs != null) {
                            CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
                                    spnr.setAdapter(adapter);
                                    if (!spnr.isFocused())
                                        spnr.requestFocus();
                                }
                            });
                        }
                    } else {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning, null, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(Exception e) {
                // On error only the progress dialog is closed, and the spinner stays empty.
                CLAppContext.getInstance().closeProgressDialog();
            }
        };

        final AlertDialog dlg;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Void");
        // A null listener here, replaced in onShow, keeps the dialog from auto-dismissing. It
        // stays open when no remark is chosen.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        dlg = builder.create();
        // getButton returns buttons only after the dialog is shown, so styling and the click
        // handler are set in onShow.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                // StateListDrawable uses the first matching state. Pressed and focused must
                // precede enabled, or enabled would always win and the orange highlight would
                // never show.
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed only once a remark is selected. Otherwise it
                        // stays open and a toast prompts for one.
                        if (spnr.getSelectedItem() != null) {
                            dlg.dismiss();

                            CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();

                            // Void the vouchers

                            if (iGuestCount == 1 || rGuest.isChecked()) {
                                // Voids only the selected guest's voucher. The payload has the
                                // form {"arrVoucher":[voucher], "iOutletId": outlet}.
                                CLVoidVoucherDTO clVoidVoucher = new CLVoidVoucherDTO(clSelGuestBillView.getVoucherNo(), clVoidMaster.getId(), true);
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(clVoidVoucher.toJSONObject());


                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("arrVoucher", jsonArray);
                                    jsonObject.put("iOutletId", CLAppContext.getInstance().getOutletId());

                                    CLResPosCtl.getInstance().voidVouchers(CLOrderActivity.this, CLOrderActivity.this, jsonObject.toString());

                                } catch (Exception e) {
                                    CLLogger.error(e.getMessage());
                                }
                            } else if (rAllGuests.isChecked()) {

                                ViewGroup clBillLayout = (ViewGroup) findViewById(R.id.idLLBillLayout);

                                // Check if all bills are in right state
                                JSONArray jsonArray = new JSONArray();

                                // Walks the first iGuestCount bill views. A guest is skipped when
                                // its order status is 1 or when checkItemsKOTStatus(false, false)
                                // fails.
                                for (int i = 0; i < iGuestCount; i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    // Bill should not have been generated and all items should be ordered
                                    if (clGuestView.getOrderStatus() != 1 && clGuestView != null && clGuestView.checkItemsKOTStatus(false, false)) {
                                        CLVoidVoucherDTO clVoidVoucher = new CLVoidVoucherDTO(clGuestView.getVoucherNo(), clVoidMaster.getId(), true);
                                        jsonArray.put(clVoidVoucher.toJSONObject());
                                    }
                                }

                                if (jsonArray.length() > 0) {

                                }
                            }
                        } else
                            Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
                    }
                });

                // The negative button keeps the orange pressed/focused drawable from above and
                // only swaps the normal colour to red.
                bgDrawable = new StateListDrawable();
                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
            }
        });
        dlg.show();
        // Sets the dialog width to 350 dp, with height wrapping the content.
        dlg.getWindow().setLayout(CLUIUtil.toDip(CLOrderActivity.this, 350), LinearLayout.LayoutParams.WRAP_CONTENT);

        CLAppContext.getInstance().closeProgressDialog();

        // The result arrives in clConnection above, which fills the spinner.
        CLResPosCtl.getInstance().getVoidMasters(clConnection, this, 0, 25);
    }

    // This method will be invoked when Bill or Cancel is called.
    public void showGuestSelectionDlg(final boolean isBill) {
        // Shared by Bill (isBill true) and Cancel (isBill false). The selected-guest radio starts
        // checked.
        final CLGuestBillView clGuestBillView = getSelectedGuestView();

        RadioGroup rGroup = new RadioGroup(this);
        rGroup.setOrientation(LinearLayout.VERTICAL);

        String sGuest = clGuestBillView.getHeaderTitle().trim();
        final RadioButton rGuest = new RadioButton(this);
        if (sGuest.length() <= 0)
            sGuest = "Guest-" + m_iSelGuestIndex;
        rGuest.setText(sGuest);

        final RadioButton rAllGuests = new RadioButton(this);
        rAllGuests.setText("All Guests");

        rGroup.addView(rGuest);
        rGroup.addView(rAllGuests);
        rGuest.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bill");
        builder.setView(rGroup);
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dlg = builder.create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                // The handler dismisses explicitly first. Every branch below runs after the dialog
                // is gone, including the early returns.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();

                        ViewGroup clBillLayout = (ViewGroup) findViewById(R.id.idLLBillLayout);

                        if (isBill) {
                            if (rGuest.isChecked()) {
                                billVoucher(clGuestBillView);
                            } else if (rAllGuests.isChecked()) {
                                // Check if all bills are in right state
                                ArrayList<String> clVoucherList = new ArrayList<String>();

                                // Starts false. With no guest views the loop never runs, so the
                                // "all items are ordered" message is shown.
                                boolean isValid = false;
                                // Billing all guests needs every guest to pass
                                // checkItemsKOTStatus(true, false), and the first failure stops
                                // the loop. Guests with order status 1 are not added. For example,
                                // with 3 guests of which 1 is already billed, 2 voucher numbers
                                // are sent. If all are billed the list is empty and the "have been
                                // generated" message appears.
                                for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    // All items should be ordered; already billed vouchers are skipped
                                    if (clGuestView != null && clGuestView.checkItemsKOTStatus(true, false))
                                        isValid = true;
                                    else
                                        isValid = false;

                                    if (!isValid)
                                        break;

                                    if (clGuestView.getOrderStatus() != 1) {
                                        clVoucherList.add(clGuestView.getVoucherNo());
                                    }
                                }

                                if (isValid) {
                                    if (clVoucherList.size() > 0) { // if any un bill vouchers are present
                                        // Bill vouchers
                                        CLResPosCtl.getInstance().billVouchers(CLOrderActivity.this, CLOrderActivity.this, clVoucherList.toArray());
                                        return;
                                    } else {
                                        CLLogger.showMsg(CLOrderActivity.this, "Bill for the selected guests have been generated", false, R.string.warning, null, false);
                                    }
                                } else {
                                    CLLogger.showMsg(CLOrderActivity.this, "Bill can be generated only when all the items are ordered( i.e sent to kitchen)", false, R.string.warning, null, false);
                                    return;
                                }
                            }
                        } else {
                            if (rGuest.isChecked()) {
                                // In case order is cancelled show the void dialog for that guest
                                CLGuestBillView clGuestBillView = getSelectedGuestView();

                                // Cancelling one guest works like this. Status 1 refuses the
                                // cancel. If checkItemsKOTStatus(false, false) passes, items are
                                // deleted locally. Otherwise the items go to the void
                                // confirmation, with the total guest count.
                                if (clGuestBillView.getOrderStatus() == 1) {
                                    CLLogger.showMsg(CLOrderActivity.this, "Order cannot be cancelled as it is already billed.", false, R.string.warning, null, false);
                                } else if (clGuestBillView.checkItemsKOTStatus(false, false)) {
                                    clGuestBillView.deleteAllItems();
                                } else {
                                    showVoidVouchersDlg(clBillLayout.getChildCount());
                                }
                            } else if (rAllGuests.isChecked()) {
                                // Check if all bills are in right state
                                boolean isValid = false;

                                // Every guest must pass checkItemsKOTStatus(false, false). As with
                                // billing, zero guests leaves isValid false.
                                for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    if (clGuestView != null && clGuestView.checkItemsKOTStatus(false, false))
                                        isValid = true;
                                    else
                                        isValid = false;

                                    if (!isValid)
                                        break;
                                }

                                if (isValid) {
                                    // Cancel all the guest bills - Delete all items
                                    for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                        CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);
                                        // Guests with order status 1 or 2 keep their items. Only
                                        // the others are cleared.
                                        if (clGuestView.getOrderStatus() != 1 && clGuestView.getOrderStatus() != 2)
                                            clGuestView.deleteAllItems();
                                    }
                                } else {
                                    CLLogger.showMsg(CLOrderActivity.this, "Order can be cancelled only when items not ordered", false, R.string.warning, null, false);
                                }
                            }
                        }
                    }
                });

                bgDrawable = new StateListDrawable();
                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
            }
        });
        dlg.show();
        // 500 is passed as raw pixels. It is not converted through CLUIUtil.toDip as the void
        // dialog's width is.
        dlg.getWindow().setLayout(500, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
