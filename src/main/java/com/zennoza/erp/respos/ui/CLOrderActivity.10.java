package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.CLSignatureView;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLSimpleGestureListener;

public class CLOrderActivity extends AppCompatActivity implements com.zennoza.erp.net.IJsonConnection {
	CLFooterDTO[] m_clFooterDTOs = null;
	AlertDialog numpadDlg = null;
	AlertDialog managerApprDlg = null;
	/**
	 * Handles the quick-action menu on bill rows, and dispatches on actionId: 1 and 2 change
	 * quantity, 6 and 7 set and clear the discount, 3 edits comments, 4 voids, 5 deletes, 8 sets
	 * priority, 11 splits and 18 changes the rate.
	 */
	class CLOrderListener extends CLSimpleGestureListener implements View.OnClickListener, IItemClickListener, CLQuickAction.OnActionItemClickListener, IOnClickGo, IModifiersCallback, View.OnLongClickListener {
		@Override
		public void onActionClick(CLQuickAction source, int pos, int actionId, View parentView){
			TableRow tr = (TableRow)parentView;
			CLGuestBillView clGuestBillView = getSelectedGuestView();
			if(actionId == 1){
				// The quantity is read before setItemQty changes it, so evalGrossAndFootersForRow
				// receives the quantity as it was before the step.
				float fQty = clGuestBillView.getItemQty(tr);
				clGuestBillView.setItemQty(tr, true);
				// Every quantity change also resets the row's priority to the bill's current serve
				// priority.
				clGuestBillView.setItemPriority(tr, clGuestBillView.getServePriority());
				clGuestBillView.evalGrossAndFootersForRow(tr, fQty);
			}else if(actionId == 2){
				float fQty = clGuestBillView.getItemQty(tr);
				// Decrement only while the quantity is above 1, so this action never takes a row
				// to zero. Removing an item goes through delete (5) or void (4).
				if(fQty > 1){
					clGuestBillView.setItemQty(tr, false);
					clGuestBillView.setItemPriority(tr, clGuestBillView.getServePriority());
					clGuestBillView.evalGrossAndFootersForRow(tr, fQty);
				}
			}else if(actionId == 6){
				String sTitle = "Enter discount";
				if(m_clFooterDTOs != null && m_clFooterDTOs.length > 0){
					CLFooterDTO clFooter = m_clFooterDTOs[0];
					// Only the first footer decides the title. An input value of 2 or 3 makes it
					// ask for a percentage.
					if(clFooter != null && (clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3)){
						sTitle += " in %";
					}
				}
				// The numpad dialog is built once and then reused. On reuse, the title (view 102)
				// and the input (view 101) still hold the previous row's values, so both are reset
				// here. The title passed to the constructor only applies at creation.
				if(numpadDlg == null){
					AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
					CLNumpadView view = new CLNumpadView(CLOrderActivity.this, this, sTitle, true, false);
					builder.setView(view);
					numpadDlg = builder.create();
					numpadDlg.show();
				}else{
					numpadDlg.show();
					View view = numpadDlg.findViewById(102);
					if(view != null){
						TextView tView = (TextView) view;
						tView.setText(sTitle);
					}
					view = numpadDlg.findViewById(101);
					if(view != null){
						EditText etView = (EditText)view;
						etView.getText().clear();
					}
				}
				if(tr != null){
					TextView view = (TextView) tr.findViewById(5);
					if(view != null && view.getVisibility() == View.VISIBLE && view.getText().toString().trim().length() > 0){
						float fValue;
						// The tag holds the discount as a Float and is preferred over parsing the
						// shown text. Parsing is only the fallback when no tag is set.
						if(view.getTag() != null){
							fValue = (Float) view.getTag();
						}else{
							fValue = Float.parseFloat(view.getText().toString());
						}
						// A zero or negative discount leaves the input empty instead of prefilling
						// it.
						if(fValue > 0){
							EditText etView = (EditText) numpadDlg.findViewById(101);
							etView.setText(String.valueOf(fValue));
							etView.setSelection(etView.getText().length());
						}
					}
				}
				numpadDlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(numpadDlg.getContext(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
				// The row id is stored on the dialog's decor view, so the shared numpad dialog
				// carries the row it was last opened for.
				numpadDlg.getWindow().getDecorView().setTag(tr.getId());
			}else if(actionId == 7){
				if(tr != null){
					TextView view = (TextView) tr.findViewById(5);
					if(view != null && view.getVisibility() == View.VISIBLE){
						view.setText("0.0");
						// The tag is dropped as well, otherwise the next discount prefill would
						// bring back the old Float.
						view.setTag(null);
					}
					clGuestBillView.evalFooters(false, true);
				}
			}else if(actionId == 3){
				final CLBillItemDTO clBillItem = (CLBillItemDTO) tr.getTag();
				final CLSignatureView clSignatureView = new CLSignatureView(CLOrderActivity.this, null);
				// -1 is 0xFFFFFFFF, opaque white, so the bitmap saved from this view has a white
				// background rather than a transparent one.
				clSignatureView.setBackgroundColor(-1);
				String sComments = clBillItem.getCommentsFile();
				if(sComments != null && sComments.trim().length() > 0){
					Bitmap bitmap = com.zennoza.erp.util.CLUIUtil.StringToBitmap(sComments);
					clSignatureView.setBitmap(bitmap);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
				builder.setView(clSignatureView);
				builder.setTitle("Comments");
				builder.setPositiveButton("Ok", null);
				builder.setNeutralButton("Clear", null);
				builder.setNegativeButton("Cancel", null);
				final AlertDialog dlg = builder.create();
				// Button listeners are attached in onShow because AlertDialog buttons exist only
				// once the dialog is shown. Replacing the listener also stops the automatic
				// dismiss, so Clear keeps the dialog open and OK dismisses it explicitly.
				dlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Drawable state_selected_drawable = null;
						Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
						// Any nonzero KOT status makes the comment read-only: OK and Clear are
						// disabled and their listeners removed, and only Cancel stays usable.
						if(clBillItem.getKOTStatus() != 0){
							b.setEnabled(false);
							b.setOnClickListener(null);
						}else{
							StateListDrawable bgDrawable = new StateListDrawable();
				    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
				    		state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
				    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
							b.setEnabled(true);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									clSignatureView.setDrawingCacheEnabled(true);
							        // The snapshot takes the view's current on-screen size, so the
							        // stored comment is exactly what is drawn in the dialog at
							        // that moment.
							        Bitmap newBitmap = Bitmap.createBitmap(clSignatureView.getWidth(), clSignatureView.getHeight(), Bitmap.Config.ARGB_8888);
							        Canvas canvas = new Canvas(newBitmap);
							        clSignatureView.draw(canvas);
							        String sNewComments = com.zennoza.erp.util.CLUIUtil.BitmapToString(newBitmap);
							        // The item's comment is only replaced when encoding produced a
							        // string. Otherwise the old comment stays.
							        if(sNewComments != null && clBillItem != null){
							        	clBillItem.setCommentsFile(sNewComments);
							        }
									dlg.dismiss();
								}
							});
						}
						b = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
						if(clBillItem.getKOTStatus() != 0){
							b.setEnabled(false);
							b.setOnClickListener(null);
						}else{
							StateListDrawable bgDrawable = new StateListDrawable();
				    		Drawable state_normal = new ColorDrawable(Color.GRAY);
				    		// The pressed drawable is created only if the OK branch did not
				    		// already create it, so Clear and Cancel share one instance when
				    		// possible.
				    		if(state_selected_drawable == null){
				    			state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
				    		}
				    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									clSignatureView.clear();
								}
							});
						}
						// Cancel is styled in every case, including read-only items, and keeps the
						// default dismiss behaviour.
						StateListDrawable bgDrawable = new StateListDrawable();
			    		Drawable state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));
			    		if(state_selected_drawable == null){
			    			state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
			    		}
			    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
			    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
			    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
						b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
						b.setBackgroundDrawable(bgDrawable);
						b.setTextColor(Color.WHITE);
					}
				});
				dlg.show();
				dlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,450));
			}else if(actionId == 4){
				IJsonConnection connection = new IJsonConnection() {
					@Override
					public void setStatus(String sStatus) {
					}
					@Override
					public void handleResponse(int iRequestType,CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
						CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
							@Override
							public void run() {
								// The approval response must be an Integer. Only 1 counts as
								// approved, and anything else reopens the approval dialog with a
								// failure toast. The work is posted to the GUI handler because it
								// touches views.
								if(((Integer)clJsonResponse).intValue() == 1){
									if(managerApprDlg != null && managerApprDlg.isShowing()){
										managerApprDlg.dismiss();
									}
									// The ordered quantity is read when approval arrives, and it
									// is the upper bound for the void quantity.
									float fQty = clGuestBillView.getItemQty(tr);
									LinearLayout layout = new LinearLayout(CLOrderActivity.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									txtParams.leftMargin = 10;
									txtParams.rightMargin = 10;
									txtParams.gravity = Gravity.CENTER_VERTICAL;
									LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,40));
									viewParams.leftMargin = 10;
									viewParams.rightMargin = 10;
									TextView txtView = new TextView(CLOrderActivity.this);
									txtView.setLayoutParams(txtParams);
									txtView.setText("Void remarks");
									txtView.setGravity(Gravity.CENTER_VERTICAL);
									txtView.setPadding(0, 3, 0, 3);
									layout.addView(txtView);
									final Spinner spnr = new Spinner(CLOrderActivity.this);
									spnr.setLayoutParams(viewParams);
									layout.addView(spnr);
									IJsonConnection clConnection = new IJsonConnection() {
										@Override
										public void setStatus(String sStatus) {
										}
										@Override
										public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
											// Only void-master responses are handled. A status
											// code above 0 fills the spinner, a null array leaves
											// it empty, and any other status shows the server
											// message.
											if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()){
												if(clStatusDTO.getStatusCode() > 0){
													final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
													if(clVoidMasterDTOs != null){
														CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
															@Override
															public void run() {
																CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
																spnr.setAdapter(adapter);
																if(!spnr.isFocused()){
																	spnr.requestFocus();
																}
															}
														});
													}
												}else{
													CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
														@Override
														public void run() {
															CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning,null,false);
														}
													});
												}
											}
										}
										@Override
										public void handleError(Exception e) {
											CLAppContext.getInstance().closeProgressDialog();
										}
									};
									TextView txtView1 = new TextView(CLOrderActivity.this);
									txtView1.setLayoutParams(txtParams);
									txtView1.setText("Quantity");
									txtView1.setGravity(Gravity.CENTER_VERTICAL);
									txtView1.setPadding(0, 3, 0, 3);
									layout.addView(txtView1);
									final EditText etView = new EditText(CLOrderActivity.this);
									etView.setLayoutParams(viewParams);
									etView.setBackgroundColor(Color.WHITE);
									etView.setInputType(InputType.TYPE_CLASS_NUMBER);
									etView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
									// The ordered quantity is shown truncated to an int, e.g. 2.5
									// shows as 2. TYPE_CLASS_NUMBER without the decimal flag
									// accepts whole numbers only.
									etView.setText(String.valueOf((int)fQty));
									layout.addView(etView);
									AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
									builder.setView(layout);
									builder.setTitle("Void Item");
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
											b.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// An empty field counts as 0 and is rejected as
													// "Enter quantity".
													float fNewQty = 0F;
													if(etView.getText().toString().trim().length() > 0){
														fNewQty = Float.parseFloat(etView.getText().toString().trim());
													}
													// Voiding needs a selected void remark and a
													// quantity in the range 0 < quantity <= ordered. The
													// dialog is dismissed before voidItem so it does not
													// stay on screen during the void.
													if(spnr.getSelectedItem() != null && fNewQty > 0){
														if(fNewQty <= fQty){
															dlg.dismiss();
															CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();
															clGuestBillView.voidItem(tr, clVoidMaster.getId(), fQty, fNewQty);
														}else{
															Toast.makeText(spnr.getContext(), "Void quantity can not exceed ordered quantity", Toast.LENGTH_SHORT).show();
														}
													}else if(spnr.getSelectedItem() == null){
														Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(spnr.getContext(), "Enter quantity", Toast.LENGTH_SHORT).show();
													}
												}
											});
											StateListDrawable bgDrawable1 = new StateListDrawable();
								    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
								    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
								    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
								    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
								    		b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
											b.setBackgroundDrawable(bgDrawable1);
											b.setTextColor(Color.WHITE);
										}
									});
									dlg.show();
									dlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
									// The progress dialog is closed before the void masters are
									// requested. Until they arrive the spinner is empty and OK
									// answers "Select void remarks".
									CLAppContext.getInstance().closeProgressDialog();
									CLResPosCtl.getInstance().getVoidMasters(clConnection,CLOrderActivity.this,0,25);
								}else{
									if(managerApprDlg != null){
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
				// When the POS security settings require manager approval for voids, the void
				// dialog is only built after approval succeeds. Otherwise the same dialog is built
				// at once.
				if(CLAppContext.getInstance().getUserInfo().getPosSecurity().isMAForVoidItem()){
					showManagerApprovalDlg(connection);
				}else{
					float fQty = clGuestBillView.getItemQty(tr);
					LinearLayout layout = new LinearLayout(CLOrderActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					txtParams.leftMargin = 10;
					txtParams.rightMargin = 10;
					txtParams.gravity = Gravity.CENTER_VERTICAL;
					LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,40));
					viewParams.leftMargin = 10;
					viewParams.rightMargin = 10;
					TextView txtView = new TextView(CLOrderActivity.this);
					txtView.setLayoutParams(txtParams);
					txtView.setText("Void remarks");
					txtView.setGravity(Gravity.CENTER_VERTICAL);
					txtView.setPadding(0, 3, 0, 3);
					layout.addView(txtView);
					final Spinner spnr = new Spinner(CLOrderActivity.this);
					spnr.setLayoutParams(viewParams);
					layout.addView(spnr);
					IJsonConnection clConnection = new IJsonConnection() {
						@Override
						public void setStatus(String sStatus) {
						}
						@Override
						public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
							if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()){
								if(clStatusDTO.getStatusCode() > 0){
									final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
									if(clVoidMasterDTOs != null){
										CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
											@Override
											public void run() {
												CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
												spnr.setAdapter(adapter);
												if(!spnr.isFocused()){
													spnr.requestFocus();
												}
											}
										});
									}
								}else{
									CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
										@Override
										public void run() {
											CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning,null,false);
										}
									});
								}
							}
						}
						@Override
						public void handleError(Exception e) {
							CLAppContext.getInstance().closeProgressDialog();
						}
					};
					TextView txtView1 = new TextView(CLOrderActivity.this);
					txtView1.setLayoutParams(txtParams);
					txtView1.setText("Quantity");
					txtView1.setGravity(Gravity.CENTER_VERTICAL);
					txtView1.setPadding(0, 3, 0, 3);
					layout.addView(txtView1);
					final EditText etView = new EditText(CLOrderActivity.this);
					etView.setLayoutParams(viewParams);
					etView.setBackgroundColor(Color.WHITE);
					etView.setInputType(InputType.TYPE_CLASS_NUMBER);
					etView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
					etView.setText(String.valueOf((int)fQty));
					layout.addView(etView);
					AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
					builder.setView(layout);
					builder.setTitle("Void Item");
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
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									float fNewQty = 0F;
									if(etView.getText().toString().trim().length() > 0){
										fNewQty = Float.parseFloat(etView.getText().toString().trim());
									}
									if(spnr.getSelectedItem() != null && fNewQty > 0){
										// The same range rule as the approved path applies: 0 <
										// quantity <= ordered quantity.
										if(fNewQty <= fQty){
											dlg.dismiss();
											CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();
											clGuestBillView.voidItem(tr, clVoidMaster.getId(), fQty, fNewQty);
										}else{
											Toast.makeText(spnr.getContext(), "Void quantity can not exceed ordered quantity", Toast.LENGTH_SHORT).show();
										}
									}else if(spnr.getSelectedItem() == null){
										Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(spnr.getContext(), "Enter quantity", Toast.LENGTH_SHORT).show();
									}
								}
							});
							StateListDrawable bgDrawable1 = new StateListDrawable();
				    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
				    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
				    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
				    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
				    		b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
							b.setBackgroundDrawable(bgDrawable1);
							b.setTextColor(Color.WHITE);
						}
					});
					dlg.show();
					dlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
					CLAppContext.getInstance().closeProgressDialog();
					CLResPosCtl.getInstance().getVoidMasters(clConnection,CLOrderActivity.this,0,25);
				}
			}else if(actionId == 5){
				new AlertDialog.Builder(CLOrderActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.warning)
				.setMessage("Would you like to delete the selected item ?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed by its view id, and the footers are then re-evaluated
						// for the whole bill.
						clGuestBillView.deleteItemAt(tr.getId());
						clGuestBillView.evalFooters(true, true);
					}
				}).setNegativeButton("No", null).show();
			}else if(actionId == 8){
				CLKeyValueSI[] clPriorities = clGuestBillView.getDefServePriorities();
				CLBillItemDTO clBillItem = (CLBillItemDTO) tr.getTag();
				// -1 marks a row without a bill item, and in that case the first priority is
				// preselected. An item priority of 0, or one that matches no button, preselects
				// nothing. The layout tag then stays null, and OK does nothing until a button is
				// touched.
				byte bySelPriority = -1;
				if(clBillItem != null){
					bySelPriority = clBillItem.getPriority();
				}
				ScrollView mainView = new ScrollView(CLOrderActivity.this);
				mainView.setFadingEdgeLength(0);
				mainView.setVerticalScrollBarEnabled(false);
				FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.topMargin = 15;
				layoutParams.bottomMargin = 15;
				final LinearLayout layout = new LinearLayout(CLOrderActivity.this);
				layout.setLayoutParams(layoutParams);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams  btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 45));
				btnParams.leftMargin = 10;
				btnParams.rightMargin = 10;
				for(byte byIndex = 0; byIndex < clPriorities.length; byIndex++){
					int iValue = clPriorities[byIndex].getValue();
					Button btn = new Button(CLOrderActivity.this);
					// The button id is the priority value and is later cast back to byte, so
					// priority values must fit in a byte.
					btn.setId(iValue);
					btn.setText(clPriorities[byIndex].toString());
					btn.setLayoutParams(btnParams);
					// The buttons are not focusable, so the pressed state is driven only by the
					// touch listener and serves as the selection highlight.
					btn.setFocusable(false);
					btn.setFocusableInTouchMode(false);
					if(bySelPriority > 0 && bySelPriority == iValue){
						btn.setPressed(true);
						layout.setTag(Byte.valueOf(bySelPriority));
					}else if(bySelPriority == -1 && byIndex == 0){
						btn.setPressed(true);
						layout.setTag(Byte.valueOf((byte)iValue));
					}
					btn.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Button btnView;
							// Only the first pressed button is released, which keeps at most one
							// highlighted because each touch presses exactly one.
							for (byte index = 0; index < layout.getChildCount(); index++) {
								btnView = (Button) layout.getChildAt(index);
								if (btnView.isPressed()) {
									btnView.setPressed(false);
									break;
								}
							}
							btnView = (Button) v;
							btnView.setPressed(true);
							// The layout tag holds the chosen priority, and OK reads it from
							// there.
							layout.setTag(Byte.valueOf((byte)btnView.getId()));
							// Returning true consumes the event, so the normal touch handling
							// cannot clear the pressed highlight again when the finger lifts.
							return true;
						}
					});
					layout.addView(btn);
				}
				mainView.addView(layout);
				AlertDialog.Builder priorityBuilder = new AlertDialog.Builder(CLOrderActivity.this);
				priorityBuilder.setView(mainView);
				priorityBuilder.setTitle("Priority");
				priorityBuilder.setPositiveButton("Ok",null);
				priorityBuilder.setNegativeButton("Cancel",null);
				AlertDialog priorityDlg = priorityBuilder.create();
				priorityDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						StateListDrawable bgDrawable = new StateListDrawable();
			    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
			    		Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
			    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
			    		bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
			    		bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
			    		Button b = priorityDlg.getButton(AlertDialog.BUTTON_POSITIVE);
						b.setBackgroundDrawable(bgDrawable);
						b.setTextColor(Color.WHITE);
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Object objSelPriority = layout.getTag();
								// With no selection the dialog stays open, because this listener
								// replaced the default dismissing one.
								if(objSelPriority != null){
									clGuestBillView.setItemPriority(tr, (Byte)objSelPriority);
									priorityDlg.dismiss();
								}
							}
						});
						StateListDrawable bgDrawable1 = new StateListDrawable();
			    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
			    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
			    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
			    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
			    		b = priorityDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
						b.setBackgroundDrawable(bgDrawable1);
						b.setTextColor(Color.WHITE);
					}
				});
				priorityDlg.show();
				priorityDlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
			}else if(actionId == 11){
				showSplitItemsDlg();
			}else if(actionId == 18){
				modifyItemRate();
			}
		}
	}
}
