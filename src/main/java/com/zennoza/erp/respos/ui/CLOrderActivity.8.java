package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.net.IConnection;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

import java.text.DecimalFormat;

/**
 * Order screen activity. Guest bills are CLGuestBillView children of the layout with id 10000701,
 * and each guest's order status is read as 0 open, 1 billed, 2 settled, anything else voided.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {
	
	CLFooterDTO[]			m_clFooterDTOs				= null;
	AlertDialog 			numpadDlg 					= null;
	AlertDialog 			managerApprDlg 				= null;
	byte					m_Pax_Input					= 0;
	GestureDetector			m_clGestureDetector			= null;
	CLOrderListener			clOrderListener				= null;
	CLQuickAction			m_QuickAction				= null;
	AlertDialog				clSplitDialog				= null;
	int						iMenuId						= 0;
	

	@Override
	public void onDestroy() {
		super.onDestroy();		
		m_QuickAction				= null;
		m_clGestureDetector			= null;
		clOrderListener				= null;
		m_clFooterDTOs				= null;	
		numpadDlg 					= null;
		m_clGestureDetector			= null;
		clOrderListener				= null;
		m_QuickAction				= null;
	}
	/**
	 * Builds and shows the split dialog for the selected row. It does this only when the selected
	 * guest index is above 0, the order is still open (status below 1) and a row is selected. It
	 * always returns null.
	 */
	private LinearLayout showSplitItemsDlg(){
		int iSelectedGuestIndex					= getSelectedGuestIndex();
		if(iSelectedGuestIndex > 0) {
			final CLGuestBillView clGuestBillView	= getSelectedGuestView();
			int iSelGuestIndex					= clGuestBillView.getGuestIndex();

			if(clGuestBillView.getOrderStatus() < 1) {
				if(clGuestBillView.getOldSelectedRowId() > 0) {
					TableRow clTableRow			= clGuestBillView.getCurrentRow();
					TableLayout clTableLayout	= (TableLayout)clTableRow.getParent();	
					final int iRowIndex			= clTableLayout.indexOfChild(clTableRow);

					String sItemName			= ((TextView)clTableRow.getChildAt(1)).getText().toString();
					ViewGroup clBillLayout		= (ViewGroup)findViewById(10000701);
					int iCount					= clBillLayout.getChildCount();	
					final LinearLayout clLinearLayout= new LinearLayout(this);
					LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(
																	LinearLayout.LayoutParams.MATCH_PARENT,
																	LinearLayout.LayoutParams.WRAP_CONTENT);

					clLinearLayout.setOrientation(LinearLayout.VERTICAL);
					TextView tvTextViewLine		= new TextView(this);
					tvTextViewLine.setText("");
					tvTextViewLine.setHeight(1);
					tvTextViewLine.setBackgroundColor(Color.parseColor("#6ED1B5"));
					clLinearLayout.addView(tvTextViewLine, clLayoutParams);

					int iGuestCount				= 0;
					for(int iIndex = 0; iIndex < iCount; iIndex++) {
						// A grey rule goes between entries, and none comes before the first listed
						// guest.
						if(iGuestCount > 0) {
							TextView tvTextViewLine1	= new TextView(this);
							tvTextViewLine1.setText("");
							tvTextViewLine1.setHeight(1);
							tvTextViewLine1.setPadding(5, 12, 5, 12);
							tvTextViewLine1.setBackgroundColor(Color.parseColor("#E0DBDB"));
							clLinearLayout.addView(tvTextViewLine1, clLayoutParams);
						}
						final CLGuestBillView clTargetGuestBillView		= (CLGuestBillView)clBillLayout.getChildAt(iIndex);
						int iGuestIndex								= clTargetGuestBillView.getGuestIndex();
						// The source guest is left out, so items can't be moved onto themselves.
						if(iGuestIndex != iSelGuestIndex) {
							final TextView clTextView				= new TextView(this);
							// The guest with id 1 is always labelled "Guest 1" instead of its
							// header title.
							clTextView.setText((clTargetGuestBillView.getGuestId()==1)?"Guest 1":clTargetGuestBillView.getHeaderTitle());
							clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
							clTextView.setGravity(Gravity.CENTER);
							clTextView.setPadding(5, 20, 5, 20);
							clTextView.setTextColor(Color.parseColor("#7F7A7F"));
							clTextView.setBackgroundDrawable(getColorDrawable(null));
							clLinearLayout.addView(clTextView,clLayoutParams);
							clTextView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// iRowIndex is fixed when the dialog is built, so the bill
									// rows must not change order while it is open.
									splitItems((byte)1, clGuestBillView, clTargetGuestBillView, iRowIndex);
								}
							});
							iGuestCount++;
						}
					}
					TextView tvTextViewLine1	= new TextView(this);
					tvTextViewLine1.setText("");
					tvTextViewLine1.setHeight(2);
					tvTextViewLine1.setBackgroundColor(Color.parseColor("#BDF7E7"));
					clLinearLayout.addView(tvTextViewLine1, clLayoutParams);
					final TextView tvNewGuest		= new TextView(this);
					tvNewGuest.setText("New Guest");
					tvNewGuest.setTextColor(Color.parseColor("#7F7A7F"));
					tvNewGuest.setGravity(Gravity.CENTER);
					tvNewGuest.setBackgroundDrawable(getColorDrawable(null));
					tvNewGuest.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					tvNewGuest.setPadding(5, 20, 5, 20);
					tvNewGuest.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							splitItems((byte)2, clGuestBillView, null, iRowIndex);
						}
					});
					clLinearLayout.addView(tvNewGuest,clLayoutParams);	
					TextView tvTextViewLine2	= new TextView(this);
					tvTextViewLine2.setText("");
					tvTextViewLine2.setHeight(2);
					tvTextViewLine2.setBackgroundColor(Color.parseColor("#BDF7E7"));
					clLinearLayout.addView(tvTextViewLine2, clLayoutParams);	
					final TextView tvSplitEvenly		= new TextView(this);
					tvSplitEvenly.setText("Split Evenly");
					tvSplitEvenly.setTextColor(Color.parseColor("#7F7A7F"));
					tvSplitEvenly.setGravity(Gravity.CENTER);
					tvSplitEvenly.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					tvSplitEvenly.setBackgroundDrawable(getColorDrawable(null));
					tvSplitEvenly.setPadding(5, 20, 5, 20);
					tvSplitEvenly.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							splitItems((byte)3, clGuestBillView, null, iRowIndex);
						}
					});

					clLinearLayout.addView(tvSplitEvenly,clLayoutParams);	

					ScrollView clScrollView		= new ScrollView(this);
					clScrollView.addView(clLinearLayout);			
					AlertDialog.Builder clBuilder	= new AlertDialog.Builder(this);
					clBuilder.setTitle(sItemName);
					clBuilder.setView(clScrollView);
					clSplitDialog					= clBuilder.create();
					clSplitDialog.show();
					// The window size is set after show(), because setting it earlier is
					// overridden when the dialog is laid out.
					clSplitDialog.getWindow().setLayout(CLUIUtil.toDip(this,320),CLUIUtil.toDip(this,450));
				}
			} else {
				// Any status other than 1 or 2 is reported as voided.
				CLLogger.showMsg(this, "Order cannot be split as it is already "
										+(clGuestBillView.getOrderStatus()==1?"billed":clGuestBillView.getOrderStatus()==2?"settled":"voided")+".",
										false,R.string.warning,null, false);
			}
		}
		return null;
	}
	private void newOrder() {
		final CLGuestBillView clGuestBillView = getSelectedGuestView();
		// Asks only when the selected guest has more than one body row. Otherwise nothing happens.
		if(clGuestBillView.getBodyRowCount(true)>1) {
			AlertDialog.Builder builder 	= new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.warning);
			builder.setMessage("Do you want to bill order ?");
			builder.setNegativeButton("Bill Order", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					save(13,clGuestBillView);
				}
			});
			builder.setNeutralButton("Don't Bill", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Discards the current guest bill, replaces it with an empty one and
							// resets the title to the take-away table.
							deleteGuest();
							ActionBar clBar = getSupportActionBar();
							clBar.setTitle("New "+CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
						}
					});

			builder.setPositiveButton("Cancel", null);
			AlertDialog dlg	= builder.create();
			dlg.show();
		}
	}
	/**
	 * The selected guest is removed before a new one is added, so the layout never holds both.
	 * iMenuId is reset to 0.
	 */
	private void deleteGuest() {
		iMenuId				= 0;
		ViewGroup clBillLayout	= (ViewGroup)findViewById(10000701);
		CLGuestBillView clGuestBillView		= getSelectedGuestView();
		clBillLayout.removeView(clGuestBillView);		
		addNewGuest(false, m_Pax_Input,false,true);
	}
	/**
	 * byType 1 moves the row's whole quantity to the target, 2 adds a new guest, and 3 spreads it
	 * over all unbilled guests. clSplitDialog is dismissed in every case, even when a transfer is
	 * refused.
	 */
	private void splitItems(byte byType, CLGuestBillView clSrcGuestBillView, CLGuestBillView clTargetGuestBillView, int iRowIndex) {
		if(byType == 1) {	// Transfer
			if(isGuestOrderBilled(clTargetGuestBillView)) {
				move(clSrcGuestBillView,clTargetGuestBillView,iRowIndex,clSrcGuestBillView.getItemQty(iRowIndex),0,true);
			}
		}else if(byType == 3) {	// Split Evenly
			ViewGroup clBillLayout				= (ViewGroup)findViewById(10000701);
			int iCount							= clBillLayout.getChildCount();	
			int iSelGuestIndex					= clSrcGuestBillView.getGuestIndex();
			CLGuestBillView clGuestBillView		= null;
			int iIndex							= 0;
			int iBilledCount					= 0;
			while(iIndex < iCount) {
				clGuestBillView					= (CLGuestBillView)clBillLayout.getChildAt(iIndex++);
				// Only status 1 is excluded, so settled (2) guests still count and still receive a
				// share.
				if(clGuestBillView.getOrderStatus() == 1) {
					iBilledCount++;
				}
			}
			// The source guest is part of this count and keeps the remainder. For example,
			// quantity 5 over 3 unbilled guests gives 1.67 to each of the other two, leaving about
			// 1.66 with the source.
			iCount								= iCount - iBilledCount;
			if(iCount > 0) {
				DecimalFormat df				= new DecimalFormat();
				df.setMaximumFractionDigits(2);
				float mProdQty					= clSrcGuestBillView.getItemQty(iRowIndex);
				// The share is rounded to at most 2 decimals through DecimalFormat and parsed back
				// to a float.
				float fQty						= Float.valueOf(df.format(mProdQty/iCount));
				// A share below 1 cancels the split. For example, quantity 2 over 3 guests gives
				// 0.67, so nothing moves.
				if(fQty >= 1) {
					iCount							= clBillLayout.getChildCount();
					iIndex							= 0;
					while(iIndex < iCount) {
						clGuestBillView				= (CLGuestBillView)clBillLayout.getChildAt(iIndex++);
						if(iSelGuestIndex != clGuestBillView.getGuestIndex()) {
							if(clGuestBillView.getOrderStatus() != 1) {
								move(clSrcGuestBillView,clGuestBillView,iRowIndex,fQty,mProdQty,false);	// from selected to target
							}
						}

					}	
				}
			}
		}else if(byType == 2) {
			addNewGuest(true, (byte)0,true,false);
		}
		clSplitDialog.dismiss();
	}

	/**
	 * Despite the name, this returns true when the guest is not billed (can receive items). For a
	 * billed guest it warns and returns false.
	 */
	private boolean isGuestOrderBilled(CLGuestBillView clGuestBillView) {
		boolean isValid	= false;
		if(clGuestBillView.getOrderStatus() == 1) {
			CLLogger.showMsg(this, "Order cannot be split as 'Guest "
					+(int)clGuestBillView.getGuestId()+"' is already billed", 
					false,R.string.warning,null, false);
		} else {
			isValid	= true;
		}
		return isValid;
	}
	
	/**
	 * Shows a rate editor for the selected row. It always returns null.
	 */
	private LinearLayout modifyItemRate() {
		final CLGuestBillView clGuestBillView = getSelectedGuestView();
		final TableRow clTableRow			= clGuestBillView.getCurrentRow();
		final TableLayout clTableLayout		= (TableLayout)clTableRow.getParent();
		final int iRowIndex					= clTableLayout.indexOfChild(clTableRow);
		String sItemName					= ((TextView)clTableRow.getChildAt(1)).getText().toString();

		LinearLayout clLinearLayout			= new LinearLayout(this);
		final EditText clView				= new EditText(this);
		clView.setText(String.valueOf(clGuestBillView.getItemRate(iRowIndex)));
		clView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		clView.setGravity(Gravity.CENTER);
		// Number class without the decimal flag, so only digits can be typed.
		clView.setInputType(InputType.TYPE_CLASS_NUMBER);
		clView.setWidth(CLUIUtil.toDip(this,350));
		clView.setBackgroundColor(Color.WHITE);
		clView.setPadding(0, 8, 0, 8);

		clLinearLayout.addView(clView);

		ScrollView clScrollView				= new ScrollView(this);
		clScrollView.addView(clLinearLayout);
		AlertDialog.Builder clBuilder		= new AlertDialog.Builder(this);
		clBuilder.setTitle(sItemName);
		clBuilder.setView(clScrollView);

		clBuilder.setPositiveButton("Ok", null);
		clBuilder.setNegativeButton("Cancel", null);

		final AlertDialog clDialog			= clBuilder.create();


		// The dialog buttons exist only after the dialog is shown, so they are styled here.
		clDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				/* set background and text color to positive button */
				Drawable normal				= new ColorDrawable(Color.parseColor("#79CB5C"));
				Drawable selected			= new ColorDrawable(Color.parseColor("#ff8c00"));

				StateListDrawable bgDrawable= new StateListDrawable();
				// StateListDrawable uses the first matching state, so pressed and focused must
				// come before enabled, or the pressed colour never shows.
				bgDrawable.addState(new int[] {android.R.attr.state_pressed}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_focused}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_enabled}, normal);

				Button b = clDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				b.setBackgroundDrawable(bgDrawable);
				b.setTextColor(Color.WHITE);

				// Replaces the default Ok handler. Only the text of column 4 in the row is
				// changed, not the stored item rate.
				b.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View view) {
						((TextView)clTableRow.getChildAt(4)).setText(clView.getText());
						clDialog.dismiss();
					}
				});
				/* set background and text color to negative button */
				
				bgDrawable					= new	StateListDrawable();
				bgDrawable.addState(new int[] {android.R.attr.state_pressed}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_focused}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#FF6E6E")));
				b = clDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				b.setBackgroundDrawable(bgDrawable);
				b.setTextColor(Color.WHITE);
			}}
				);


		clDialog.show();
		// -2 is WRAP_CONTENT for the height.
		clDialog.getWindow().setLayout(CLUIUtil.toDip(this,350),-2);

		return null;
	}
	
	/**
	 * Creates the manager numpad dialog once and reuses it on later calls.
	 */
	private void showManagerApprovalDlg(final IConnection clConnection) {
		if(managerApprDlg == null) {
			final IOnClickGo 		iOnClickGo	= new IOnClickGo() {
					@Override
					public void onClickGo(String sValue) {
						// A blank code shows a toast and keeps the dialog open.
						if(sValue != null && sValue.trim().length() > 0) {
							if(managerApprDlg != null) {
								managerApprDlg.dismiss();
							}
							CLResPosCtl.getInstance().validateManager(clConnection, CLOrderActivity.this, sValue);
						} else {
							Toast.makeText(CLOrderActivity.this,"Security code is mandatory",Toast.LENGTH_SHORT).show();
						}
					}
					
				};
			AlertDialog.Builder 	clBuilder	= new AlertDialog.Builder(this);
			CLNumpadView 			clNumpadView= new CLNumpadView(this, iOnClickGo, 
														"Manager Approval", false, true);
			clBuilder.setView(clNumpadView);
			managerApprDlg						= clBuilder.create();
		} else {
			// On reuse, the EditText with id 101 is cleared so the previous code is not shown
			// again.
			View view							= managerApprDlg.findViewById(101);
			if(view != null) {
				((EditText)view).getText().clear();
			}
		}
		
		managerApprDlg.show();
		int iWidth								= CLUIUtil.getDeviceWidth(this);
		if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
			// Integer division runs first. For example, a width of 1080 gives 10 * 60 = 600, not
			// 648. In landscape, 1920 gives 19 * 40 = 760.
			iWidth								= (iWidth/100)*60;
		} else {
			iWidth								= (iWidth/100)*40;
		}
		managerApprDlg.getWindow().setLayout(iWidth,-2);
	}

	
}
