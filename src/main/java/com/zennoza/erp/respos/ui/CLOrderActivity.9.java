package com.zennoza.erp.respos.ui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.CLConstants.ECategoryType;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.util.CLSimpleGestureListener;
import com.zennoza.erp.util.CLUIUtil;

/**
 * Passes itself as the JSON callback to every CLResPosCtl request made here.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {

    /**
     * All three start at 0; a tap on the category or subcategory whose id matches the stored one
     * sends no new request.
     */
    int m_iMenuTemplateId = 0;
    int m_iSelSubCatId = 0;
    int m_iSelCatId = 0;


    /**
     * Opens the add member dialog.
     */
    private void showAddMemberDlg() {
        LinearLayout clMainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clMainLayout.setLayoutParams(clParams);
        clMainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout clLinearLayout = new LinearLayout(this);
        clLinearLayout.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout.setLayoutParams(clParams);
        TextView clTextView = new TextView(this);
        clTextView.setText("Name ");
        clTextView.setPadding(5, 5, 0, 0);
        clLinearLayout.addView(clTextView);
        final EditText clName = new EditText(this);
        clName.setPadding(5, 0, 5, 0);
        clName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clLinearLayout.addView(clName);
        clMainLayout.addView(clLinearLayout);

        LinearLayout clLinearLayout1 = new LinearLayout(this);
        TextView clTextView1 = new TextView(this);
        clTextView1.setPadding(5, 5, 0, 0);
        clTextView1.setText("Email Address ");
        clLinearLayout1.addView(clTextView1);
        final EditText clEmailAddr = new EditText(this);
        clEmailAddr.setPadding(5, 0, 5, 0);
        clEmailAddr.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        clEmailAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clLinearLayout1.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout1.setLayoutParams(clParams);
        clLinearLayout1.addView(clEmailAddr, clParams);
        clMainLayout.addView(clLinearLayout1);

        LinearLayout clLinearLayout2 = new LinearLayout(this);
        TextView clTextView2 = new TextView(this);
        clTextView2.setPadding(5, 5, 0, 0);
        clTextView2.setText("Mobile No. ");
        clLinearLayout2.addView(clTextView2);
        final EditText clMobileNo = new EditText(this);
        clMobileNo.setPadding(5, 0, 5, 2);
        clMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clMobileNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        clLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout2.setLayoutParams(clParams);
        clLinearLayout2.addView(clMobileNo, clParams);
        clMainLayout.addView(clLinearLayout2);

        AlertDialog.Builder addMemberDlg = new AlertDialog.Builder(this);
        addMemberDlg.setTitle("Add Member");
        addMemberDlg.setCancelable(false);
        addMemberDlg.setView(clMainLayout);
        addMemberDlg.setNegativeButton("Cancel", null);
        // This null listener is replaced in onShow, so Ok does not close the dialog by itself.
        addMemberDlg.setPositiveButton("Ok", null);
        newMemberDlg = addMemberDlg.create();
        // The dialog's buttons exist only once it is shown, so getButton() is called from onShow;
        // called before show() it would return null.
        newMemberDlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
                // A StateListDrawable uses the first state that matches, so pressed and focused
                // are added before the catch-all enabled state; reversing the order would leave
                // the button green while pressed.
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                Button b = newMemberDlg.getButton(AlertDialog.BUTTON_POSITIVE);

                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                // Own click listener so the dialog stays open when validation fails
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String sName = clName.getText().toString().trim();
                        if (clName.length() > 0) {
                            long l = 0;
                            // An empty mobile number is sent as 0.
                            if (clMobileNo.getText().length() > 0)
                                l = Long.parseLong(clMobileNo.getText().toString().trim());
                            // The dialog is not dismissed here; it stays open after a save request
                            // and also when the name is missing.
                            CLResPosCtl.getInstance().saveMember(CLOrderActivity.this, CLOrderActivity.this, sName, clEmailAddr.getText().toString().trim(), l, 1106, null, (byte) 1);
                        } else {

                            Toast.makeText(CLOrderActivity.this, "Name is mandatory", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The Cancel button gets its own normal colour but reuses the orange
                // pressed/focused drawable from the Ok button.
                StateListDrawable bgDrawable1 = new StateListDrawable();
                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
                bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
                b = newMemberDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable1);
                b.setTextColor(Color.WHITE);

            }
        });

        newMemberDlg.show();

    }

    /**
     * Set by showAddMemberDlg before the show listener runs, which reads it to reach the buttons.
     */
    AlertDialog newMemberDlg = null;

    /**
     * Shared handler for menu tiles: taps, long taps, right swipes and the modifier dialog's
     * result.
     */
    class CLOrderListener extends CLSimpleGestureListener implements View.OnClickListener, IItemClickListener, CLQuickAction.OnActionItemClickListener, IOnClickGo, IModifiersCallback, View.OnLongClickListener {

        @Override
        public boolean swipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Right swipe hides the items only in portrait, but the gesture is consumed in every
            // orientation.
            if (CLUIUtil.getCurrentOrientation(CLOrderActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
                int iAnimtype=android.R.anim.slide_out_right;
                hideItems(iAnimtype);
            }

            return true;
        }

        @Override
        public void onClick(View clView) {
            // Only views tagged with a CLBaseItemDTO react; any other tag, or none, is ignored.
            Object objTagVal = clView.getTag();

            if (objTagVal instanceof CLBaseItemDTO) {
                CLBaseItemDTO clBaseItemDTO = ((CLBaseItemDTO) objTagVal);
                byte byType = ((CLBaseItemDTO) objTagVal).getType();
                if (byType == ECategoryType.CATEGORY.getType()) {
                    if (m_iSelCatId != clBaseItemDTO.getMasterId()) {

                        CLResPosCtl.getInstance().getSubCategories(CLOrderActivity.this, CLOrderActivity.this, clBaseItemDTO.getMasterId(), 0, m_iMenuTemplateId, 0);
                    }

                } else if (byType == ECategoryType.SUBCATEGORY.getType()) {
                    if (m_iSelSubCatId != clBaseItemDTO.getMasterId()) {
                        CLResPosCtl.getInstance().getSubCategoryItems(CLOrderActivity.this, CLOrderActivity.this, clBaseItemDTO.getMasterId(), m_iMenuTemplateId, 0);
                    }
                } else if (byType == ECategoryType.ITEM.getType()) {
                    // An ITEM-typed tag must be a CLItemDTO, otherwise this cast throws.
                    final CLItemDTO clItemDTO = (CLItemDTO) clBaseItemDTO;
                    // Items with modifiers go through the picker, which reports back in onClickOk;
                    // the rest are added at once with quantity 1.
                    if (clItemDTO.getModifiers() != null) {
                        CLItemModifiers clItemModifiers = new CLItemModifiers();
                        clItemModifiers.showModifiers(CLOrderActivity.this, clItemDTO, this, 1, false);
                    } else {
                        addSelectedItem(clItemDTO, null, 1, false);
                    }
                }
            }

        }

        @Override
        public boolean onLongClick(View clView) {
            Object objTagVal = clView.getTag();
            if (objTagVal instanceof CLBaseItemDTO) {
                CLBaseItemDTO clBaseItemDTO = ((CLBaseItemDTO) objTagVal);
                byte byType = ((CLBaseItemDTO) objTagVal).getType();
                if (byType == ECategoryType.ITEM.getType()) {
                    getProductInfo(clBaseItemDTO);
                }
            }

            // Returning true consumes every long click, so the normal click does not also fire and
            // add the item.
            return true;
        }


        @Override
        public void onClickOk(int iButtonType, int[][] iArrSelModifiers, CLItemDTO clItemDTO, float fReqQty, boolean isNew) {
            // Only the positive button adds the item with the chosen modifiers and quantity; any
            // other button adds nothing.
            if (iButtonType == AlertDialog.BUTTON_POSITIVE) {
                addSelectedItem(clItemDTO, iArrSelModifiers, fReqQty, isNew);
            }
        }

    }

}
