package com.zennoza.erp.respos.ui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.util.CLSimpleGestureListener;
import com.zennoza.erp.util.CLUIUtil;

public class CLOrderActivity extends AppCompatActivity implements
        IJsonConnection {

    CLFooterDTO m_clFooterDTOs[] = null;
    AlertDialog numpadDlg = null;
    byte m_iSelGuestIndex = 1;

    /**
     * A single listener serves gestures, clicks, long clicks, item row clicks, quick action picks,
     * numpad Go and modifier callbacks for this activity.
     */
    class CLOrderListener extends CLSimpleGestureListener implements View.OnClickListener, IItemClickListener, CLQuickAction.OnActionItemClickListener, IOnClickGo, IModifiersCallback, View.OnLongClickListener {

        @Override
        public void onItemRowClick(View v, byte byGuestIndex, byte byStatus, int iVoidRemarkId, byte byKOTStatus) {
            // get active guest viewer
            CLGuestBillView guest = getSelectedGuestView();

            // The previous selection in the active guest view is cleared before any actions are
            // shown for the new row.
            if (guest != null)
                guest.clearSelection(v.getId(), byGuestIndex);

            // item actions are offered only for ordinary rows that are not voided and whose order status is not 1, 2 or 3
            if (v.getId() != 91 && iVoidRemarkId <= 0 && byKOTStatus != 1 && byKOTStatus != 3 && byKOTStatus != 2) {
                CLQuickAction qa = getQuickActionView();
                toggleItemActions(byStatus, iVoidRemarkId);
                qa.show(v);
            }

            // The guest index is recorded on every row click, even when no actions are offered.
            m_iSelGuestIndex = byGuestIndex;
        }

        @Override
        public void onClickGo(String sValue) {
            // Blank or whitespace-only input only shows an "Enter value" toast and leaves the
            // numpad open.
            if (sValue != null && sValue.trim().length() > 0) {
                boolean bPerc = false, bValid = true;
                float fVal = Float.parseFloat(sValue);

                // The numpad dialog's decor view tag carries the id of the field being edited. Ids
                // 5004 and up within the footer count select a bill footer; other ids over 100
                // select an item row.
                int iId = (Integer) numpadDlg.getWindow()
                        .getDecorView().getTag();

                CLFooterDTO footerData = null;
                // footer ids start at 5004, one per footer entry
                if (iId >= 5004
                        && iId < (5004 + m_clFooterDTOs.length)) {
                    if (m_clFooterDTOs != null && m_clFooterDTOs.length > 0) {
                        footerData = m_clFooterDTOs[iId - 5004];
                    }

                    if (footerData != null) {

                        // Input values 2 and 3 mark a percentage field, which must lie within
                        // 0..100 inclusive.
                        if (footerData.getInputValue() == 2
                                || footerData.getInputValue() == 3) {
                            bPerc = true;
                        }

                        CLGuestBillView guest = getSelectedGuestView();
                        float fGross = guest.getGross(false);

                        if (bPerc) {
                            if (fVal >= 0 && fVal <= 100)
                                bValid = true;
                            else
                                bValid = false;
                        } else if (footerData.isDiscountField()) {
                            // An amount discount must lie between 0 and the guest's gross. A zero
                            // gross accepts any value. Footers that are neither percentage nor
                            // discount keep bValid true and accept any parsed value.
                            if (footerData.isDiscountField()
                                    && ((fVal >= 0 && fVal <= fGross) || fGross == 0))
                                bValid = true;
                            else
                                bValid = false;
                        }

                        if (bValid) {
                            // The numpad closes only on valid input, so after a rejecting toast
                            // the user can correct the value in place.
                            if (numpadDlg != null && numpadDlg.isShowing()) {
                                numpadDlg.dismiss();
                            }

                            CLUserInfo.CLPosSecurity security = CLAppContext.getInstance().getUserInfo().getPosSecurity();

                            // The remarks dialog does not block. The footer is applied at once
                            // below, and the remark is stored only when Ok is pressed. Cancel
                            // keeps the earlier remark.
                            if (footerData.isDiscountField() && security.isDiscountRemarks()) {
                                LinearLayout clLayout = new LinearLayout(CLOrderActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = 10;
                                params.rightMargin = 10;
                                params.topMargin = 10;
                                params.bottomMargin = 10;
                                clLayout.setLayoutParams(params);

                                final EditText edRemarks = new EditText(CLOrderActivity.this);
                                // Prefills the field so a second discount edit shows the remark
                                // already entered.
                                if (guest.clHeader.sDiscountRemarks != null) {
                                    edRemarks.setText(guest.clHeader.sDiscountRemarks);
                                }
                                edRemarks.setGravity(Gravity.TOP);

                                edRemarks.setLayoutParams(params);
                                edRemarks.setHeight(CLUIUtil.toDip(CLOrderActivity.this, 200));
                                edRemarks.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                clLayout.addView(edRemarks);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
                                builder.setView(clLayout);
                                builder.setTitle("Remarks");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        guest.clHeader.sDiscountRemarks = String.valueOf(edRemarks.getText()).trim();
                                    }
                                });
                                builder.setNegativeButton("Cancel", null);
                                AlertDialog dlg = builder.create();
                                dlg.show();
                                dlg.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(CLOrderActivity.this, 450));

                                // Buttons are styled after dlg.show(), because
                                // AlertDialog.getButton returns null until the dialog is shown.
                                StateListDrawable optionBackGd = new StateListDrawable();

                                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                                optionBackGd.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_focused}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setBackgroundDrawable(optionBackGd);
                                b.setTextColor(Color.WHITE);

                                // The negative button gets its own StateListDrawable. Pressed and
                                // focused reuse the orange drawable, and only the normal colour
                                // differs.
                                optionBackGd = new StateListDrawable();

                                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                                optionBackGd.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_focused}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                                b.setBackgroundDrawable(optionBackGd);
                                b.setTextColor(Color.WHITE);
                            }

                            // The footer value is set first, then all footers are re-evaluated so
                            // dependent totals pick up the new value.
                            guest.showFooter(iId, fVal);
                            guest.evalFooters(false, false);
                        } else {
                            if (bPerc)
                                Toast.makeText(CLOrderActivity.this, "Value should be less than or equal to 100", Toast.LENGTH_SHORT).show();
                            else {
                                if (fGross > 0)
                                    Toast.makeText(CLOrderActivity.this, "Discount cannot exceed gross amount i.e, " + fGross, Toast.LENGTH_SHORT).show();
                                else if (fGross == 0)
                                    Toast.makeText(CLOrderActivity.this, "Discount can be given only when gross is more than zero", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (iId > 100) {
                    if (m_clFooterDTOs != null && m_clFooterDTOs.length > 0) {
                        footerData = m_clFooterDTOs[0];
                    }

                    if (footerData != null) {

                        if (footerData.getInputValue() == 2
                                || footerData.getInputValue() == 3) {
                            bPerc = true;
                        }

                        CLGuestBillView guest = getSelectedGuestView();

                        float fItemGross = 0;
                        if (bPerc) {
                            if (fVal >= 0 && fVal <= 100)
                                bValid = true;
                            else
                                bValid = false;
                        } else {

                            // The row is looked up by id inside the selected guest's view. Item
                            // gross caps the amount, e.g. qty 3 × rate 12.50 = 37.50.
                            TableRow tr = (TableRow) guest.findViewById(iId);
                            float fQty = guest.getItemQty(tr);
                            float fRate = guest.getItemRate(tr);
                            fItemGross = (fQty * fRate);

                            if (fVal >= 0 && fVal <= fItemGross)
                                bValid = true;
                            else
                                bValid = false;
                        }

                        if (bValid) {
                            if (numpadDlg != null && numpadDlg.isShowing()) {
                                numpadDlg.dismiss();
                            }

                            // The discount column is made visible before the value is set, then
                            // the item discount is shown and footers are re-evaluated with the
                            // second flag true.
                            guest.showDiscountColumn();
                            guest.setDiscount(iId, fVal, footerData);
                            guest.showItemDiscount();
                            guest.evalFooters(false, true);
                        } else {
                            if (bPerc)
                                Toast.makeText(CLOrderActivity.this, "Value should be less than or equal to 100", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(CLOrderActivity.this, "Discount can not exceed item gross amount i.e, " + fItemGross, Toast.LENGTH_SHORT).show();

                        }
                    }

                }
            } else
                Toast.makeText(CLOrderActivity.this, "Enter value", Toast.LENGTH_SHORT).show();
        }

    }
}
