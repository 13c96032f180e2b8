/*
 * Walks an item's modifier groups one dialog at a time, recording the chosen detail indexes for
 * each group and reporting them through an IModifiersCallback. showModifiers resets the walk and
 * opens the first dialog. showModifierDlg skips groups with no details and shows either a checkbox
 * grid (modifier id 0) or a list of single-choice buttons (id above 0). Its positive handler reads
 * the selection back from the view tagged with MAIN_VIEW, advances byIndex, and then opens the
 * next dialog or calls the callback. byIndex, iArrResult, dlg and callback are shared across these
 * calls, so one instance runs one walk at a time.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDetailsDTO;
import com.zennoza.erp.util.CLUIUtil;

public class CLItemModifiers {
	/**
	 * Set as the id of the root layout in both selection views so the positive handler can find it
	 * with findViewById.
	 */
	private final byte MAIN_VIEW = 99;
	CLItemDTO clItemDTO = null;
	AlertDialog dlg = null;
	/**
	 * Index of the group now shown; the skip loop and the positive handler both advance it. Its
	 * byte type caps the index at 127.
	 */
	private byte byIndex;
	/**
	 * One row per modifier group, holding the indexes of the selected details; rows for skipped
	 * groups, or for groups accepted with nothing checked, stay null.
	 */
	private int[][] iArrResult;
	private IModifiersCallback callback;
	/**
	 * With an empty modifier array nothing is shown and the callback is never called; otherwise
	 * byIndex restarts at 0 and a fresh result array is allocated.
	 */
	public void showModifiers(Context context, CLItemDTO clItemDTO,
			IModifiersCallback callback, float fQty, boolean isNew) {
		this.clItemDTO = clItemDTO;
		this.callback = callback;
		CLProductModifierDTO[] clModifierDTO = clItemDTO.getModifiers();
		if (clModifierDTO.length > 0) {
			byIndex = 0;
			iArrResult = new int[clModifierDTO.length][];
			showModifierDlg(context, clModifierDTO[byIndex], fQty, isNew);
		}
	}

	/**
	 * The clModifier argument is replaced by the loop below, which moves byIndex past modifiers
	 * with empty details. When no modifier from byIndex on has details, no dialog opens and the
	 * callback gets the positive button with the selections so far.
	 */
	public void showModifierDlg(final Context context, CLProductModifierDTO clModifier,
			final float fQty, final boolean isNew) {
		CLProductModifierDetailsDTO[] clDetails = null;

		// Skip modifiers without details
		CLProductModifierDTO[] clModifierDTO = clItemDTO.getModifiers();
		if (clModifierDTO.length > 0) {
			// Example: detail counts [0, 3, 2] with byIndex 0 stop the loop at index 1. If every
			// remaining group is empty, clDetails ends as the last empty array, so the else branch
			// at the bottom runs.
			for (; byIndex < clModifierDTO.length; byIndex++) {
				clDetails = clModifierDTO[byIndex].getDetails();
				clModifier = clModifierDTO[byIndex];
				if (clDetails.length > 0)
					break;
			}
		}

		if (clDetails != null && clDetails.length > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			if (clModifier.getModifierId() == 0) {
				builder.setView(getMultiSelectionView(context, clDetails));
			} else if (clModifier.getModifierId() > 0) {
				builder.setTitle(clModifier.getModifierName());
				builder.setView(getSingleSelectionView(context, clDetails));
			}
			final CLProductModifierDTO[] clModifiers = clItemDTO.getModifiers();
			boolean hasNextLevelModifiers = false;
			if (clModifiers != null) {
				// Looks ahead for a later group that has details; this sets the button label and
				// decides whether a valid click opens another dialog. Example: counts [2, 2, 0, 0]
				// at byIndex 1 find none, so the label is "Ok".
				for (byte bySubIndex = 1; byIndex + bySubIndex < clModifiers.length; bySubIndex++) {
					if (byIndex + bySubIndex < clModifiers.length) {
						if (clModifiers[byIndex + bySubIndex].getDetails().length > 0) {
							hasNextLevelModifiers = true;
							break;
						}
					}
				}
			}
			final boolean f_hasNextLevelModifiers = hasNextLevelModifiers;
			// The buttons get null listeners here and real ones in onShow, because getButton
			// returns them only once the dialog is shown; the custom listeners skip the automatic
			// dismiss, so an invalid choice keeps the dialog open.
			builder.setPositiveButton(f_hasNextLevelModifiers ? "Continue"
					: "Ok", null);
			builder.setNegativeButton("Cancel Item", null);

			this.dlg = builder.create();
			// With cancel disabled the dialog can close only through one of the two buttons, so
			// every close reaches the callback.
			this.dlg.setCancelable(false);
			this.dlg.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					StateListDrawable bgDrawable = new StateListDrawable();
					Drawable state_normal = new ColorDrawable(
							Color.parseColor("#79CB5C"));
					Drawable state_selected = new ColorDrawable(
							Color.parseColor("#ff8c00"));
					// A StateListDrawable uses the first matching state in the order added, so
					// pressed and focused (orange) must come before enabled (green).
					bgDrawable.addState(new int[] { android.R.attr.state_pressed },
							state_selected);
					bgDrawable.addState(new int[] { android.R.attr.state_focused },
							state_selected);
					bgDrawable.addState(new int[] { android.R.attr.state_enabled },
							state_normal);

					// / Listen for positive button click
					Button b = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
					b.setBackgroundDrawable(bgDrawable);
					b.setId(AlertDialog.BUTTON_POSITIVE);
					b.setTextColor(Color.WHITE);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							boolean isValid = false;
							// byIndex still points at the shown group here, because it changes
							// only after the dialog is dismissed.
							if (clModifiers[byIndex].getModifierId() == 0) {
								TableLayout layout = (TableLayout) dlg
										.findViewById(CLItemModifiers.this
												.MAIN_VIEW);
								int[] iSelValues = null;
								// Counts two cells per row even when the second cell is missing,
								// so it equals the detail index. Row r holds details 2r and 2r+1;
								// example: the right box of row 1 is cell 3, which is
								// clDetails[3].
								int iCellIndex = 0;
								for (byte iRowIndex = 0; iRowIndex < layout
										.getChildCount(); iRowIndex++) {
									TableRow tr = (TableRow) layout
											.getChildAt(iRowIndex);
									for (byte iColIndex = 0; iColIndex < 2; iColIndex++, iCellIndex++) {
										CheckBox chkbox = (CheckBox) tr
												.getChildAt(iColIndex);
										if (chkbox != null
												&& chkbox.isChecked()) {
											if (iSelValues == null) {
												iSelValues = new int[] { iCellIndex };
											} else {
												// Grows the array by one slot per checked box,
												// keeping the indexes in ascending order.
												int[] iNewArray = new int[iSelValues.length + 1];
												System.arraycopy(iSelValues, 0,
														iNewArray, 0,
														iSelValues.length);
												iNewArray[iSelValues.length] = iCellIndex;
												iSelValues = iNewArray;
											}
										}
									}
								}

								// When nothing is checked and the layout tag is true, a toast
								// appears and the dialog stays open. Without the tag, the empty
								// choice is accepted and this group's row stays null.
								isValid = iSelValues != null;
								boolean isSysDefault = false;
								if (layout.getTag() != null) {
									isSysDefault = (Boolean) layout.getTag();
								}
								if (!isValid) {
									if (isSysDefault) {
										Toast.makeText(context,
												"Select atleast one modifier",
												Toast.LENGTH_SHORT).show();
									} else if (!isSysDefault) {
										isValid = true;
									}
								} else {
									iArrResult[byIndex] = iSelValues;
								}
							} else if (clModifiers[byIndex].getModifierId() > 0) {
								LinearLayout layout = (LinearLayout) dlg
										.findViewById(CLItemModifiers.this
												.MAIN_VIEW);
								// The chosen button is the one left pressed by the touch listener
								// in getSingleSelectionView; the first pressed index found is
								// stored.
								for (byte index = 0; index < layout
										.getChildCount(); index++) {
									Button btnView = (Button) layout
											.getChildAt(index);
									if (btnView.isPressed()) {
										iArrResult[byIndex] = new int[] { index };
										isValid = true;
										break;
									}
								}
								if (!isValid) {
									Toast.makeText(context,
											"Select one modifier",
											Toast.LENGTH_SHORT).show();
								}
							}

							// On a valid choice the dialog closes and byIndex advances. The next
							// call's skip loop then passes any empty groups, or, when none follow,
							// the full result array goes to the callback.
							if (isValid) {
								dlg.dismiss();
								dlg = null;
								byIndex++;
								if (clModifiers != null
										&& clModifiers.length > 0) {
									if (f_hasNextLevelModifiers
											&& byIndex < clModifiers.length) {
										showModifierDlg(context,
												clModifiers[byIndex], fQty,
												isNew);
									} else {
										if (callback != null)
											callback.onClickOk(
													DialogInterface.BUTTON_POSITIVE,
													iArrResult, clItemDTO, fQty,
													isNew);
									}
								}
							}
						}
					});

					// / Listen for negative button click
					bgDrawable = new StateListDrawable();
					// state_selected keeps the orange made for the positive button; only the
					// normal color changes, to red.
					state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));
					bgDrawable.addState(new int[] { android.R.attr.state_pressed },
							state_selected);
					bgDrawable.addState(new int[] { android.R.attr.state_focused },
							state_selected);
					bgDrawable.addState(new int[] { android.R.attr.state_enabled },
							state_normal);

					b = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
					b.setBackgroundDrawable(bgDrawable);
					b.setTextColor(Color.WHITE);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The results are cleared before the callback, so a negative click
							// always reports null selections.
							iArrResult = null;
							dlg.dismiss();
							dlg = null;
							if (callback != null)
								callback.onClickOk(DialogInterface.BUTTON_NEGATIVE,
										iArrResult, clItemDTO, fQty, isNew);
						}
					});
				}
			});

			// The size is set on the shown window; -2 is WRAP_CONTENT. A grid with more than 12
			// details is capped at 270dp high. A button list is 350dp wide and is capped at 270dp
			// high only when it has more than 4 details.
			dlg.show();

			if (clModifier.getModifierId() == 0) {
				if (clDetails.length > 12) {
					int iMaxWidth = -2;
					int iMaxHeight = CLUIUtil.toDip(context, 270);
					dlg.getWindow().setLayout(iMaxWidth, iMaxHeight);
				}
			} else if (clModifier.getModifierId() > 0) {
				if (clDetails.length > 4) {
					int iMaxWidth = CLUIUtil.toDip(context, 350);
					int iMaxHeight = CLUIUtil.toDip(context, 270);
					dlg.getWindow().setLayout(iMaxWidth, iMaxHeight);
				} else {
					dlg.getWindow().setLayout(CLUIUtil.toDip(context, 350), -2);
				}
			}
		} else if (callback != null) {
			callback.onClickOk(DialogInterface.BUTTON_POSITIVE, iArrResult, clItemDTO, fQty, isNew);
		}
	}

	/**
	 * Lays the details out two per row in a stretched TableLayout inside a ScrollView, with each
	 * box checked from isDefault. Example: 5 details make 3 rows, and the last row holds one box.
	 */
	public ViewGroup getMultiSelectionView(Context context,
			CLProductModifierDetailsDTO[] clDetails) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins set on layout params are raw pixels, unlike the dp heights converted by
		// CLUIUtil.toDip.
		layoutParams.topMargin = 15;
		layoutParams.bottomMargin = 15;

		TableLayout layout = new TableLayout(context);
		layout.setId(CLItemModifiers.this.MAIN_VIEW);
		layout.setStretchAllColumns(true);
		layout.setLayoutParams(layoutParams);

		TableRow.LayoutParams leftChkboxParams = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		leftChkboxParams.leftMargin = 10;
		leftChkboxParams.bottomMargin = 3;
		leftChkboxParams.topMargin = 3;

		TableRow.LayoutParams rightChkboxParams = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightChkboxParams.rightMargin = 10;
		rightChkboxParams.bottomMargin = 3;
		rightChkboxParams.topMargin = 3;

		boolean isSetDefault = false;
		for (byte byRowIndex = 0; byRowIndex < clDetails.length; byRowIndex += 2) {
			TableRow tr = new TableRow(context);
			CheckBox chkbox = new CheckBox(context);
			chkbox.setLayoutParams(leftChkboxParams);
			chkbox.setText(clDetails[byRowIndex].getProductName());
			chkbox.setChecked(clDetails[byRowIndex].isDefault());
			tr.addView(chkbox);

			if (byRowIndex + 1 < clDetails.length) {
				CheckBox chkbox1 = new CheckBox(context);
				chkbox1.setLayoutParams(rightChkboxParams);
				chkbox1.setChecked(clDetails[byRowIndex + 1].isDefault());
				chkbox1.setText(clDetails[byRowIndex + 1].getProductName());
				tr.addView(chkbox1);
				if (clDetails[byRowIndex + 1].isDefault()) {
					isSetDefault = true;
				}
				// Only right-column boxes get this long-press shortcut to the positive button.
				chkbox1.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						dlg.getButton(DialogInterface.BUTTON_POSITIVE)
								.performClick();
						return true;
					}
				});
			}
			layout.addView(tr);
		}

		// The positive handler reads this tag to require at least one checked box. It is set only
		// when a right-column detail (odd index) is a default.
		if (isSetDefault) {
			layout.setTag(new Boolean(true));
		}
		scrollView.addView(layout);
		return scrollView;
	}

	/**
	 * Builds a vertical list of full-width 45dp buttons in a ScrollView, using each button's
	 * pressed state as the selection marker; a button starts pressed if its detail is a default.
	 */
	public ViewGroup getSingleSelectionView(Context context,
			CLProductModifierDetailsDTO[] clDetails) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = 15;
		layoutParams.bottomMargin = 15;

		final LinearLayout layout = new LinearLayout(context);
		layout.setId(CLItemModifiers.this.MAIN_VIEW);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, CLUIUtil.toDip(context,
						45));
		btnParams.leftMargin = 10;
		btnParams.rightMargin = 10;

		// This loop variable shadows the byIndex field, so building the view leaves the field
		// unchanged.
		for (byte byIndex = 0; byIndex < clDetails.length; byIndex++) {
			Button btn = new Button(context);
			btn.setText(clDetails[byIndex].getProductName());
			btn.setLayoutParams(btnParams);
			btn.setFocusable(false);
			btn.setFocusableInTouchMode(false);
			btn.setPressed(clDetails[byIndex].isDefault());
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					dlg.getButton(DialogInterface.BUTTON_POSITIVE)
							.performClick();
					return true;
				}
			});
			// Keep exactly one button in the pressed state
			btn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The listener returns true, consuming every touch so normal click handling
					// does not reset the pressed state on release. It unpresses the first pressed
					// button it finds and then presses the touched one.
					for (byte index = 0; index < layout.getChildCount(); index++) {
						Button btnView = (Button) layout.getChildAt(index);
						if (btnView.isPressed()) {
							btnView.setPressed(false);
							break;
						}
					}
					((Button) v).setPressed(true);
					return true;
				}
			});
			layout.addView(btn);
		}

		scrollView.addView(layout);
		return scrollView;
	}
}
