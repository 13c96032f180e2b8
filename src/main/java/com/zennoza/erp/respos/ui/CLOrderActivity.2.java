package com.zennoza.erp.respos.ui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for guest bills. It passes itself to CLResPosCtl as both the context and the
 * IJsonConnection that receives the replies.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {
	CLFooterDTO[] m_clFooterDTOs			= null;

	byte m_iSelGuestIndex				= 1;

	/**
	 * When this is 1, the menu drops Save and ORDER, shows "Order & Bill" and "New Order", and
	 * billing skips the check that every item was sent to the kitchen.
	 */
	byte m_byMainOrderType				= 0;

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is rebuilt on every prepare, so it is cleared first; without this every item
		// would be added again each time.
		menu.clear();
		if (m_byMainOrderType != 1) {
			menu.add(0, 10, 10, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			// Item id 12 matches action code 12 in save(). Its action view is a TextView with its
			// own click listener, so the click calls save(12, null) directly.
			MenuItem clMenuOrder		= menu.add(0, 12, 12, "");
			clMenuOrder.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			TextView tvOrder			= new TextView(this);
			tvOrder.setText(" ORDER ");
			tvOrder.setId(12);
			tvOrder.setTextColor(Color.parseColor("#52D38C"));
			tvOrder.setTypeface(null, Typeface.BOLD);
			tvOrder.setBackgroundDrawable(getColorDrawable(null));
			tvOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
			tvOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					save(12, null);
				}
			});
			// The label's height follows the current action bar height.
			tvOrder.setHeight(CLUIUtil.toDip(this, getSupportActionBar().getHeight()));
			tvOrder.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams clLayoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tvOrder.setLayoutParams(clLayoutParams);
			clMenuOrder.setActionView(tvOrder);
		}

		String sBillTitle		= "Bill";
		if (m_byMainOrderType == 1) {
			sBillTitle			= "Order & Bill";
		}
		menu.add(0, 13, 13, sBillTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		CLUserInfo.CLPosSecurity clSecurity= CLAppContext.getInstance().getSecurityInfo();
		if (clSecurity.isAllowVoidTrans()) {
			menu.add(0, 16, 16, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		if (m_byMainOrderType == 1) {
			menu.add(0, 17, 17, "New Order").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		} else if (clSecurity.isAllowAddGuest()) {
			menu.add(0, 15, 15, "New Guest").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		menu.add(0, 14, 14, "Attach Member").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		CLUserInfo.CLPosSecurity clPosSecurity     = CLAppContext.getInstance().getUserInfo().getPosSecurity();
		// bit 6 of the order restrictions allows adding a new member
		if (CLUIUtil.checkBit(clPosSecurity.getOrderRestrictions(), (byte) 6)) {
			menu.add(0, 20, 20, "New Member").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		if (m_clFooterDTOs != null) {
			for (int i=0;i<m_clFooterDTOs.length;i++) {
				CLFooterDTO clFooter= m_clFooterDTOs[i];
				// Only footers of type 2 with field type 4 or 1 and no positive default value get
				// a menu entry. The id is the array index plus 5004, so footer index 3 gets id
				// 5007 and the index is the id minus 5004.
				if (clFooter.getType() == 2 && (clFooter.getFieldType() == 4 || clFooter.getFieldType() == 1) && clFooter.getDefaultValue() <= 0) {
					menu.add(1, i+5004, 6, clFooter.getName()).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}
		}

		return true;
	}

	@SuppressWarnings({"deprecation", "static-access"})
	private Drawable getColorDrawable(String sColor) {
		StateListDrawable drawable	= new StateListDrawable();
		GradientDrawable state_normal=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0x00000000, 0x00000000});
		GradientDrawable state_pressed	= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9")});
		GradientDrawable state_focused	= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9")});

		drawable.addState(new int[] {android.R.attr.state_pressed}, state_pressed);
		drawable.addState(new int[] {
			android.R.attr.state_focused
		}
		, state_focused);

		drawable.addState(new int [] {
				android.R.attr.state_enabled
		}
		, state_normal);

		return drawable;
	}

	/**
	 * byAction 12 sends an order, 13 a bill, and any other value a plain save. A null
	 * clGuestBillView means every guest view under layout 10000701 is collected. Guests with order
	 * status 1, 2 or 3 are always skipped.
	 */
	public void save(int byAction, CLGuestBillView clGuestBillView) {
		try {
			final int byActionForPriorityItems= byAction;

			CLUIUtil.getCurrentOrientation(this);

			final ViewGroup clBillLayout	= (ViewGroup)findViewById(10000701);
			JSONObject clValues				= null;
			JSONArray clJsonArray			= new JSONArray();
			final ArrayList<String> alItems	= new ArrayList<String>();

			if (clGuestBillView == null) {
				for (int r=0;r<clBillLayout.getChildCount();r++) {
					clGuestBillView			= (CLGuestBillView)clBillLayout.getChildAt(r);
					
					if (clGuestBillView.getOrderStatus() == 1 || clGuestBillView.getOrderStatus() == 3 || clGuestBillView.getOrderStatus() == 2) continue;

					clValues				= clGuestBillView.toJSONObject(byAction);
					if (clValues != null) {
						clJsonArray.put(clValues);
					}
				}

				final LinearLayout clLayout = new LinearLayout(this);
				clLayout.setOrientation(LinearLayout.VERTICAL);
				final LinearLayout.LayoutParams clParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				clParams.leftMargin			= 5;
				clParams.rightMargin		= 5;
				clLayout.setLayoutParams(clParams);

				// After the loop, clGuestBillView is the last child of the bill layout. Slots 0 to
				// 2 of the result are the Short counts of starter, main course and dessert items.
				Object[] objData			= clGuestBillView.getItemsByPriority(this, CLConstants.EServePriority.NOPRIORITY.getType(), true, false);
				if (objData != null) {
					if (((Short)objData[0]) > 0) {
						alItems.add("Starter (<font color='#156CFF'>"+(Short)objData[0]+"</font>)");
					}
					if (((Short)objData[1]) > 0) {
						alItems.add("Main course (<font color='#156CFF'>"+(Short)objData[1]+"</font>)");
					}
					if (((Short)objData[2]) > 0) {
						alItems.add("Dessert (<font color='#156CFF'>"+(Short)objData[2]+"</font>)");
					}
					// "All" is added only when at least two categories have items. For example,
					// counts 3, 0 and 2 give "All", "Starter (3)" and "Dessert (2)".
					if (alItems.size() > 1) {
						alItems.add(0, "All");
					}
				}

				// With two or more entries, the order is sent only from the dialog's Ok button,
				// and the direct send near the end of the method is skipped.
				if (alItems.size() > 1) {
					Spinner spCategory		= new Spinner(this);
					CLSimpleStringAdapter adapter= new CLSimpleStringAdapter(this, alItems.toArray(new String[alItems.size()]));
					spCategory.setAdapter(adapter);
					spCategory.setLayoutParams(clParams);
					spCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Child 0 is the spinner and child 1 is the item list, so the old list
							// is removed before the list for the new category is added.
							if (clLayout.getChildCount() > 1) {
								clLayout.removeViewAt(1);
							}

							String sItem		= ((String)arg0.getSelectedItem()).toLowerCase();
							byte byPriority		= CLConstants.EServePriority.NOPRIORITY.getType();

							// The category is chosen by a substring of the label. "All" matches
							// none of them and keeps NOPRIORITY.
							if (sItem.indexOf("start") != -1) {
								byPriority		= CLConstants.EServePriority.STARTER.getType();
							} else if (sItem.indexOf("main") != -1) {
								byPriority		= CLConstants.EServePriority.MAIN_COURSE.getType();
							} else if (sItem.indexOf("dess") != -1) {
								byPriority		= CLConstants.EServePriority.DESSERTS.getType();
							}
							CLGuestBillView clGuestBillView= (CLGuestBillView)((ViewGroup)findViewById(10000701)).getChildAt(0);
							Object[] objData	= clGuestBillView.getItemsByPriority(CLOrderActivity.this, byPriority, false, false);
							if (objData != null) {
								clLayout.addView((ListView)objData[0]);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					clLayout.addView(spCategory);

					AlertDialog.Builder priorityOrderBuilder		= new AlertDialog.Builder(this);
					priorityOrderBuilder.setView(clLayout);
					priorityOrderBuilder.setTitle("Order by priority");
					priorityOrderBuilder.setPositiveButton("Ok", null);
					priorityOrderBuilder.setNegativeButton("Cancel", null);

					final AlertDialog priorityOrderDlg			= priorityOrderBuilder.create();
					priorityOrderDlg.setOnShowListener(new OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							StateListDrawable bgDrawable			= new StateListDrawable();
							Drawable state_normal					= new ColorDrawable(Color.parseColor("#79CB5C"));
							Drawable state_selected					= new ColorDrawable(Color.parseColor("#ff8c00"));

							bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
							bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
							bgDrawable.addState(new int [] { android.R.attr.state_enabled}, state_normal);
							// getButton only returns the buttons once the dialog is shown, so they
							// are styled here. Setting this listener replaces the builder's
							// handler, which is why the dialog is dismissed explicitly.
							Button b								= priorityOrderDlg.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									priorityOrderDlg.dismiss();
									CLGuestBillView clGuestBillView= (CLGuestBillView)((ViewGroup)findViewById(10000701)).getChildAt(0);;
									Object[] objData		= clGuestBillView.getItemsByPriority(CLOrderActivity.this, CLConstants.EServePriority.NOPRIORITY.getType(), false, true);
									if (objData != null) {
										CLBillItemDTO clBillItemDTO = null;
										@SuppressWarnings("unchecked")
										ArrayList<Integer> alListRowIndexes			= (ArrayList<Integer>)objData[0];
										ListView clListView					= (ListView)clLayout.getChildAt(1);
										SparseBooleanArray checked 			= clListView.getCheckedItemPositions();
										int checkedItemsCount 				= checked.size();

										// checked rows are included in the order and marked with -1
										int i								= 0;
										for (i=0;i<checkedItemsCount;i++) {
											int iPosition					= checked.keyAt(i);
											clBillItemDTO					= (CLBillItemDTO)clGuestBillView.getRowAt(alListRowIndexes.get(iPosition)).getTag();
											// Removing and re-inserting keeps the list size the
											// same, so later positions stay aligned. For example,
											// [4, 7, 9] with position 1 checked becomes [4, -1,
											// 9], and rows 4 and 9 are then left out.
											alListRowIndexes.remove(iPosition);
											alListRowIndexes.add(iPosition, -1);
											clBillItemDTO.setIgnoreFromOrder(false);
										}

										// the remaining rows are left out of the order
										for (i=0;i<alListRowIndexes.size();i++) {
											if (alListRowIndexes.get(i) != -1) {
												clBillItemDTO				= (CLBillItemDTO)clGuestBillView.getRowAt(alListRowIndexes.get(i)).getTag();
												clBillItemDTO.setIgnoreFromOrder(true);
											}
										}
									}

									JSONObject clValues			= ((CLGuestBillView)((ViewGroup)findViewById(10000701)).getChildAt(0)).toJSONObject(byActionForPriorityItems);
									JSONArray clJsonArray		= new JSONArray();
									if (clValues != null) {
										clJsonArray.put(clValues);
									}

									JSONObject clVData			= new JSONObject();
									try {
										clVData.put("arrData", clJsonArray);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									CLResPosCtl.getInstance().saveAndOrderVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
								}
							});

							bgDrawable				= new StateListDrawable();
							state_normal			= new ColorDrawable(Color.parseColor("#FF6E6E"));
							// The Cancel button reuses the orange pressed and focused colour from
							// Ok, but has a red normal colour.
							bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
							bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
							bgDrawable.addState(new int [] { android.R.attr.state_enabled}, state_normal);
							b						= priorityOrderDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
						}
					});
					priorityOrderDlg.show();
					// The window size is set after show() so it applies to the dialog that is now
					// visible.
					priorityOrderDlg.getWindow().setLayout(CLUIUtil.toDip(this, 400), CLUIUtil.toDip(this, 500));
				}
			} else if (clGuestBillView.hasItems() && clGuestBillView.getOrderStatus() != 1 && clGuestBillView.getOrderStatus() != 3 && clGuestBillView.getOrderStatus() != 2) {
				clValues				= clGuestBillView.toJSONObject(byAction);
				if (clValues != null) {
					clJsonArray.put(clValues);
				}
			}

			// This runs only when no priority dialog took over the send.
			if (alItems.size() <= 1) {
				if (clJsonArray.length() > 0) {
					JSONObject clVData			= new JSONObject();
					clVData.put("arrData", clJsonArray);

					if (byAction == 12) {
						CLResPosCtl.getInstance().saveAndOrderVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
					} else if (byAction == 13) {
						if (m_byMainOrderType == 1) {
							// In the collect-all path, the guest index comes from the last child
							// of the bill layout.
							CLResPosCtl.getInstance().saveOrderAndBillVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString(), clGuestBillView.getGuestIndex());
						} else {
							CLResPosCtl.getInstance().saveAndBillVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString(), clGuestBillView.getGuestIndex());
						}
					} else {
						CLResPosCtl.getInstance().saveVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
					}
				} else {
					CLLogger.showMsg(this, "There are no items to be [saved/updated].", false, R.string.warning, null, false);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			CLLogger.showMsg(this, e.getMessage(), false, R.string.warning, null, false);
		}
	}

	/**
	 * Order status 1 means the bill was already generated, so only a reprint of its voucher number
	 * is offered. Otherwise a bill needs every item sent to the kitchen (unless the main order
	 * type is 1) and at least one item that is not void.
	 */
	private void billVoucher(final CLGuestBillView clGuestBillView) {
		if (clGuestBillView.getOrderStatus() != 1) {
			if (!clGuestBillView.checkItemsKOTStatus(true, true) && m_byMainOrderType != 1) {
				CLLogger.showMsg(this, "Bill can be generated only when all the items are ordered( i.e sent to kitchen).", false, R.string.warning, null, false);
			} else if (!clGuestBillView.hasOnlyVoidItems()) {
				save(13, clGuestBillView);
			} else {
				CLLogger.showMsg(this, "Bill cannot be generated as all the items are marked as void.", false, R.string.warning, null, false);
			}
		} else {
			String sGuest	= clGuestBillView.getHeaderTitle().trim();
			if (sGuest.length() <= 0) {
				// A blank header title falls back to the selected guest number, which starts at 1.
				sGuest		= "Guest-"+m_iSelGuestIndex;
			}

			final String sMsg	= "Bill for the selected guest '" + sGuest + "' is already generated, would you like to re-print ?.";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.warning);
			builder.setMessage(sMsg);		
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CLResPosCtl.getInstance().printBillVouchers(CLOrderActivity.this, CLOrderActivity.this, new String[]{clGuestBillView.getVoucherNo()});
				}
			});

			builder.setNegativeButton("No", null);

			@SuppressWarnings("deprecation")
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}

	/**
	 * Asks for confirmation before all items of the guest are deleted. Nothing is removed when the
	 * answer is No.
	 */
	private void showDeleteAllItemsDlg(final CLGuestBillView clGuestBillView) {
		String sGuest	= clGuestBillView.getHeaderTitle().trim();
		if (sGuest.length() <= 0) {
			sGuest		= "Guest-"+m_iSelGuestIndex;
		}

		final String sMsg	= "Would you like to delete the all items of "+ sGuest + "?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.warning);
		builder.setMessage(sMsg);		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clGuestBillView.deleteAllItems();
			}
		});

		builder.setNegativeButton("No", null);

		@SuppressWarnings("deprecation")
		AlertDialog dlg = builder.create();
		dlg.show();
	}

}
