/*
 * Builds one dine-in floor-plan page. onCreateView reads the "clData" parcelable array and
 * "sectionIndex" from the fragment arguments, and CLSection places one tile per table at its
 * stored left/top position inside a CLFixedLayout. That layout is wrapped in horizontal and
 * vertical scroll views. Each tile carries a tag array that CLEventListener reads back on click or
 * long press. A tap on a table opens a seat-count dialog, shows a warning or starts the order
 * screen, depending on its status; a long press opens a summary dialog whose options start
 * order-list or void-list screens. Section id, price index and floor id are read from the current
 * tab's arguments and the activity's spinner whenever one of these screens is started.
 */
package com.zennoza.erp.respos.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.INumPickerListener;
import com.zennoza.erp.comp.layout.CLFixedLayout;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.respos.ui.CLConstants.ETableStatus;
import com.zennoza.erp.respos.ui.dto.CLTableDTO;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.respos.ui.dto.CLTableStatusDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

public class CLViewFragment extends Fragment {

	/**
	 * Set from the inflater in onCreateView, and used by every dialog and intent built later, so
	 * listener code only works once the view has been created.
	 */
	Context clContext = null;
	/**
	 * Root view of the page; its view id is set to the section index.
	 */
	public FrameLayout clFrameLayout = null;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		clContext = inflater.getContext();
		// The arguments bundle must be present, or the getParcelableArray call below throws a
		// NullPointerException.
		Bundle bundle = getArguments();

		// Each element is later cast to CLTableExtraDTO. A missing key gives null, and then the
		// page shows an empty layout.
		Object[] clData = bundle.getParcelableArray("clData");
		int iSectionIndex = bundle.getInt("sectionIndex");

		clFrameLayout = new FrameLayout(clContext);
		clFrameLayout.setId(iSectionIndex);
		clFrameLayout.setBackgroundColor(0);

		CLSection clSection = new CLSection();
		CLFixedLayout clFixedLayout = new CLFixedLayout(clContext);

		// setTableData returns the same layout it was given, so reassigning it keeps the tiles
		// added before any failure inside the build.
		if (clData != null) {
			clFixedLayout = clSection.setTableData(clData, clFixedLayout, 0, clContext);
		}

		CLHScrollView clHScrollView = new CLHScrollView(clContext);
		clFixedLayout.setBackgroundColor(0);
		CLVScrollView clScrollView = new CLVScrollView(clContext);

		// The nesting puts the fixed layout inside a horizontal scroller, inside a vertical
		// scroller, so a plan larger than the screen scrolls both ways.
		clHScrollView.addView(clFixedLayout);
		// The CLSection is kept on the vertical scroller's tag, so code holding the scroller can
		// reach the section and its status counts.
		clScrollView.setTag(clSection);
		clScrollView.addView(clHScrollView);

		clFrameLayout.addView(clScrollView);

		return clFrameLayout;
	}

	/**
	 * Splits a "sectionId_priceIndex" string: "12_3" gives {12, 3}. Parts after the second are
	 * ignored. Fewer than two parts throws ArrayIndexOutOfBoundsException, and non-numeric parts
	 * throw NumberFormatException.
	 */
	private int[] getSectionIdPriceIndex(String sValue) {

		String[] sIds = sValue.split("_");

		return new int[] { Integer.parseInt(sIds[0]), Integer.parseInt(sIds[1]) };
	}

	/**
	 * Starts the order screen for a table. The section and price index come from the tab at
	 * CLDineInTables.iPosition, which may not be this fragment. The floor id comes from the floor
	 * spinner.
	 */
	private void callOrderIntent(int iTableId, String sTableName, int iNoOfSeats, int iSelectedSeats) {

		String sSectionPrice = CLDineInTables.clTabspageAdapter.getItem(CLDineInTables.iPosition).getArguments().getString("sectionPriceIndex");
		int[] arrIds = getSectionIdPriceIndex(sSectionPrice);
		int iSectionId = arrIds[0];
		int iPriceIndex = arrIds[1];
		// The spinner is found indirectly: the first view with id android.R.id.text1 in the
		// activity is taken as the spinner's selected-item text, and its parent is cast to
		// Spinner. Any other text1 view found first makes the cast fail.
		TextView text = (TextView) getActivity().findViewById(android.R.id.text1);
		Spinner clSpinner = (Spinner) text.getParent();
		CLKeyValueSI keyValue = (CLKeyValueSI) clSpinner.getSelectedItem();
		int iFloorId = keyValue.getValue();

		Intent clIntent = new Intent(clContext, CLOrderActivity.class);

		clIntent.putExtra("tableid", iTableId);
		clIntent.putExtra("tableName", sTableName);
		clIntent.putExtra("capacity", iNoOfSeats);
		// Zero means no seat count was picked, and then the "selectedPax" extra is left out
		// entirely rather than sent as 0.
		if (iSelectedSeats > 0) {
			clIntent.putExtra("selectedPax", iSelectedSeats);
		}
		clIntent.putExtra("sectionId", iSectionId);
		clIntent.putExtra("priceIndex", iPriceIndex);
		clIntent.putExtra("floorId", iFloorId);
		// Stores the floor and section as last accessed before leaving the page.
		setCurrentAccessFloor(iFloorId, iSectionId);

		// Request code 1 separates order-screen results from the order-list and void-list results
		// started with code 2.
		getActivity().startActivityForResult(clIntent, 1);
	}

	private void setCurrentAccessFloor(int iFloorId, int iSectionId) {
		CLAppContext clAppContext = CLAppContext.getInstance();
		clAppContext.setLastAccessedFloor(iFloorId);
		clAppContext.setLastAccessedSection(iSectionId);
	}

	/**
	 * Returns a circular drawable of a resource image. The largest centred square is cut out, then
	 * rounded with a corner radius of half its side. For a 200x100 image the crop starts at x =
	 * 100 - 50 = 50 and is 100x100, and the radius is 50.
	 */
	private Drawable getRoundedBitmap(int imageId) {
		Bitmap src = BitmapFactory.decodeResource(getResources(), imageId);
		Bitmap dst;

		// Crop a centred square out of the image before rounding it
		if (src.getWidth() >= src.getHeight()) {
			dst = Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0, src.getHeight(), src.getHeight());
		} else {
			dst = Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2, src.getWidth(), src.getWidth());
		}

		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), dst);
		roundedBitmapDrawable.setCornerRadius(dst.getWidth() / 2);
		roundedBitmapDrawable.setAntiAlias(true);

		return roundedBitmapDrawable;
	}

	/**
	 * Builds the table tiles for one section and counts tables per status while doing so.
	 */
	public class CLSection {
		/**
		 * One counter per table status from 1 to 5, filled by setStatusCount.
		 */
		byte[] byStatus = new byte[5];
		/**
		 * Rank of the colour chosen from a table's status entries: 0 means none, 1 settled, 2
		 * billed, 3 occupied. An entry can only replace a lower rank.
		 */
		byte byColorSeq = 0;

		/**
		 * Clears the layout, resets the counts and adds one tile per DTO. A null layout is
		 * returned as null. Any exception stops the loop and is only printed, so tiles added
		 * before it stay in the layout.
		 */
		public CLFixedLayout setTableData(Object[] clTableDTOs, CLFixedLayout clLayout, int iSectionId, Context clContext) {
			if (clLayout != null) {
				try {
					// Removing all Subviews
					clLayout.removeAllViews();
					// A fresh array means counts from an earlier build do not add up across
					// rebuilds.
					byStatus = new byte[5];

					if (clTableDTOs != null) {
						int iViewsLen = clTableDTOs.length;
						int x;
						int y;
						// Every tile is 100 by 50 dp, converted to pixels once for the whole loop.
						int iWidth = CLUIUtil.convertDiptoPx(clContext, 100);
						int iHeight = CLUIUtil.convertDiptoPx(clContext, 50);
						int iPax = 0;
						int iStatusLen = 0;
						// Declared outside the loop, so a table whose status matches no
						// ETableStatus value and has no status entries keeps the previous table's
						// colour.
						String sColor = "";
						CLTableExtraDTO clTableExtraDTO = null;

						for (int iIndex = 0; iIndex < iViewsLen; iIndex++) {
							// Pax total and entry count are per table and must restart for each
							// one.
							iPax = 0;
							iStatusLen = 0;
							// Elements of any other type throw ClassCastException, which ends the
							// build through the outer catch.
							clTableExtraDTO = (CLTableExtraDTO) clTableDTOs[iIndex];
							CLTableStatusDTO[] clTableStatusDTOs = clTableExtraDTO.getTableStatusDTO();
							CLTableDTO clTableDTO = clTableExtraDTO.getTableDTO();

							// Left and top are cut to whole dp before conversion: 12.7 becomes 12
							// dp.
							x = CLUIUtil.convertDiptoPx(clContext, (int) clTableExtraDTO.getLeft());
							y = CLUIUtil.convertDiptoPx(clContext, (int) clTableExtraDTO.getTop());

							// The base colour comes from the first enum constant whose status
							// equals the table's own status, and that status is counted once in
							// byStatus.
							for (ETableStatus clStatus : ETableStatus.values()) {
								if (clStatus.getStatus() == clTableExtraDTO.getStatus()) {
									sColor = clStatus.getColor();
									setStatusCount(clStatus.getStatus());
									break;
								}
							}

							byColorSeq = 0;

							// Status entries can override the base colour by priority: occupied
							// over billed over settled. With entries SETTLED, OCCUPIED, BILLED the
							// rank goes 1, then 3, and BILLED is then skipped, so the tile is
							// occupied-coloured. Entries of other statuses leave the colour as it
							// was.
							if (clTableStatusDTOs != null) {
								iStatusLen = clTableStatusDTOs.length;
								for (int iSIndex = 0; iSIndex < iStatusLen; iSIndex++) {

									CLTableStatusDTO clTableStatusDTO = clTableStatusDTOs[iSIndex];
									if (byColorSeq < 3 && clTableStatusDTO.nStatus == ETableStatus.OCCUPIED.byStatus) {
										sColor = ETableStatus.OCCUPIED.getColor();
										byColorSeq = 3;
									} else if (byColorSeq < 2 && clTableStatusDTO.nStatus == ETableStatus.BILLED.byStatus) {
										sColor = ETableStatus.BILLED.getColor();
										byColorSeq = 2;
									} else if (byColorSeq < 1 && clTableStatusDTO.nStatus == ETableStatus.SETTLED.byStatus) {
										sColor = ETableStatus.SETTLED.getColor();
										byColorSeq = 1;
									}

									// Pax is summed over every entry whatever its status: entries
									// of 2 and 3 give 5.
									iPax += clTableStatusDTO.iPax;
								}
							}

							LinearLayout clLinearLayout = getImageText(clTableDTO.getTableName(), clTableDTO.getNumOfSeats(), sColor, clContext);

							// Tag positions: 0 id, 1 name, 2 seats, 3 colour, 4 table status, 5
							// pax, 6 number of status entries. onClick and onLongClick read these
							// positions, so their order must not change.
							clLinearLayout.setTag(new Object[] { clTableDTO.getTableId(), clTableDTO.getTableName(), clTableDTO.getNumOfSeats(), sColor,
									clTableExtraDTO.getStatus(), iPax, iStatusLen });

							// Places the tile at absolute pixel position x, y inside the fixed
							// layout.
							clLinearLayout.setLayoutParams(new CLFixedLayout.LayoutParams(iWidth, iHeight, x, y));

							// Separate listener instances for click and long press. The long-press
							// instance keeps the dialog it shows and passes itself to that
							// dialog's options, which lets an option click dismiss it.
							clLinearLayout.setOnClickListener(new CLEventListener());
							clLinearLayout.setOnLongClickListener(new CLEventListener());

							clLayout.addView(clLinearLayout);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return clLayout;
		}

		private void setStatusCount(int iStatus) {
			if (iStatus > 0) {
				// Status values 1 to 5 count into slots 0 to 4; a default table (0) has no slot. The
				// counts start again with each rebuild of the section's views.
				byStatus[iStatus - 1] += 1;
			}
		}

		/**
		 * Tile view: a LinearLayout in default horizontal orientation holding the seat image
		 * (weight 7) and the table name (weight 3), with a divider between them and a thin
		 * rectangular border.
		 */
		private LinearLayout getImageText(String sTitle, int iNumOfSeats, String sColor, Context clContext) {
			LinearLayout clLinearLayout = new LinearLayout(clContext);

			LinearLayout.LayoutParams clLayoutParams_Img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 7.0f);
			LinearLayout.LayoutParams clLayoutParams_Text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);

			ImageView clImageView = new ImageView(clContext);
			clImageView.setImageDrawable(getImage(iNumOfSeats));
			clImageView.setBackgroundColor(Color.parseColor("#FDEAA3"));

			TextView clText = new TextView(clContext);
			clText.setGravity(Gravity.CENTER);
			clText.setText(sTitle);
			clText.setTextColor(Color.WHITE);
			// The name cell uses the state list from getColorDrawable, so its fill changes while
			// it is pressed or focused.
			clText.setBackgroundDrawable(getColorDrawable(sColor));

			clLinearLayout.addView(clImageView, clLayoutParams_Img);
			clLinearLayout.addView(clText, clLayoutParams_Text);
			clLinearLayout.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
			clLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			clLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

			// Stroke-only rectangle with a 1 px line, drawn as the tile border.
			ShapeDrawable drawable = new ShapeDrawable(new RectShape());
			drawable.getPaint().setStyle(Paint.Style.STROKE);
			drawable.getPaint().setStrokeWidth(1);
			drawable.getPaint().setColor(Color.parseColor("#A9A75A"));

			clLinearLayout.setBackgroundDrawable(drawable);

			return clLinearLayout;
		}

		/**
		 * StateListDrawable uses the first state that matches, in the order added. Pressed and
		 * focused are therefore added before enabled; with enabled first, an enabled view would
		 * never show the other two. sColor must be a string Color.parseColor accepts, or
		 * IllegalArgumentException is thrown.
		 */
		private Drawable getColorDrawable(String sColor) {
			StateListDrawable drawable = new StateListDrawable();

			// A gradient with the same colour at both ends draws a solid fill.
			GradientDrawable state_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor(sColor), Color.parseColor(sColor) });
			state_normal.setStroke(1, Color.parseColor("#dcdcdc"));
			state_normal.setCornerRadius(5);

			GradientDrawable state_pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9") });
			state_pressed.setStroke(1, Color.parseColor("#dcdcdc"));
			state_pressed.setCornerRadius(5);

			GradientDrawable state_focused = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9") });
			state_focused.setStroke(1, Color.parseColor("#dcdcdc"));
			state_focused.setCornerRadius(5);

			drawable.addState(new int[] { android.R.attr.state_pressed }, state_pressed);
			drawable.addState(new int[] { android.R.attr.state_focused }, state_focused);
			drawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);

			return drawable;
		}

		/**
		 * Seat counts 2, 4, 6, 8 and 10 each have their own image. Any other count, including 0 or
		 * odd numbers, falls back to t_new.
		 */
		private Drawable getImage(int iNumOfSeats) {
			Resources clResources = getResources();
			Drawable clDrawable;

			if (iNumOfSeats == 2) {
				clDrawable = clResources.getDrawable(R.drawable.t2_new);
			} else if (iNumOfSeats == 4) {
				clDrawable = clResources.getDrawable(R.drawable.t4_new);
			} else if (iNumOfSeats == 6) {
				clDrawable = clResources.getDrawable(R.drawable.t6_new);
			} else if (iNumOfSeats == 8) {
				clDrawable = clResources.getDrawable(R.drawable.t8_new);
			} else if (iNumOfSeats == 10) {
				clDrawable = clResources.getDrawable(R.drawable.t10_new);
			} else {
				clDrawable = clResources.getDrawable(R.drawable.t_new);
			}
			return clDrawable;
		}
	}

	/**
	 * Builds the long-press dialog body, top to bottom: a header with spacer, colour swatch and
	 * table name; a "#Pax" row with total, occupied and free seats; a guest row; then the four
	 * option rows. The listener passed in receives the option clicks.
	 */
	private LinearLayout getDialogView(String sTableName, String sColor, int iNumOfSeats, int iPax, int iGuests, CLEventListener clEventListener) {

		TextView clTextView = new TextView(clContext);

		clTextView.setWidth(CLUIUtil.toDip(clContext, 20));
		clTextView.setText("");
		clTextView.setTextColor(Color.WHITE);
		clTextView.setGravity(Gravity.CENTER);

		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor(Color.parseColor(sColor));
		bgDrawable.setCornerRadius(4);
		bgDrawable.setStroke(1, Color.parseColor("#D7D7CD"));

		clTextView.setBackgroundDrawable(bgDrawable);

		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		TextView clTableNm = new TextView(clContext);
		clTableNm.setText(sTableName);
		clTableNm.setGravity(Gravity.LEFT);
		clTableNm.setTypeface(null, Typeface.BOLD);
		clTableNm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		TextView tvEmpty = new TextView(clContext);
		tvEmpty.setWidth(CLUIUtil.toDip(clContext, 40));

		LinearLayout clLinearTable1 = new LinearLayout(clContext);
		clLinearTable1.addView(tvEmpty, clParams);
		clLinearTable1.addView(clTextView, clParams);

		LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8.0f);
		clTableNm.setPadding(6, 10, 6, 10);

		clLinearTable1.addView(clTableNm, clParams1);
		clLinearTable1.setBackgroundColor(Color.parseColor("#D6D6D6"));

		LinearLayout clLinearTable2 = new LinearLayout(clContext);

		LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);

		TextView tvSeats = new TextView(clContext);
		tvSeats.setText(String.valueOf(iNumOfSeats));
		tvSeats.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvSeats.setPadding(4, 4, 4, 4);

		clLinearTable2.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
		clLinearTable2.setGravity(Gravity.CENTER_HORIZONTAL);
		clLinearTable2.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		clLinearTable2.setDividerPadding(0);

		tvSeats.setGravity(Gravity.CENTER);
		tvSeats.setTypeface(null, Typeface.BOLD);
		tvSeats.setWidth(CLUIUtil.toDip(clContext, 50));
		tvSeats.setTextColor(Color.WHITE);
		tvSeats.setBackgroundColor(Color.parseColor(ETableStatus.BILLED.getColor()));

		TextView tvOccupied = new TextView(clContext);
		tvOccupied.setText(String.valueOf(iPax));
		tvOccupied.setGravity(Gravity.CENTER);
		tvOccupied.setTypeface(null, Typeface.BOLD);
		tvOccupied.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvOccupied.setTextColor(Color.WHITE);
		tvOccupied.setBackgroundColor(Color.parseColor(ETableStatus.OCCUPIED.getColor()));
		tvOccupied.setWidth(CLUIUtil.toDip(clContext, 50));
		tvOccupied.setPadding(4, 4, 4, 4);

		TextView tvFree = new TextView(clContext);
		// Free seats are seats minus pax with no lower bound: 4 seats and 6 pax shows -2.
		tvFree.setText(String.valueOf(iNumOfSeats - iPax));
		tvFree.setGravity(Gravity.CENTER);
		tvFree.setTypeface(null, Typeface.BOLD);
		tvFree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvFree.setTextColor(Color.WHITE);
		tvFree.setWidth(CLUIUtil.toDip(clContext, 50));
		tvFree.setBackgroundColor(Color.parseColor(ETableStatus.FREE.getColor()));
		tvFree.setPadding(4, 4, 4, 4);

		clLinearTable2.setBackgroundColor(Color.parseColor("#E5E2E2"));

		TextView clTextViewPax = new TextView(clContext);
		clTextViewPax.setWidth(CLUIUtil.toDip(clContext, 20));
		clTextViewPax.setText("#Pax ");
		clTextViewPax.setPadding(2, 6, 2, 0);
		clTextViewPax.setGravity(Gravity.CENTER);
		clTextViewPax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		clLinearTable2.addView(clTextViewPax, clParams2);

		LinearLayout.LayoutParams clParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);

		clLinearTable2.addView(tvSeats, clParams3);

		LinearLayout.LayoutParams clParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);

		clLinearTable2.addView(tvOccupied, clParams4);

		LinearLayout.LayoutParams clParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);

		clLinearTable2.addView(tvFree, clParams5);

		LinearLayout clLinearGuest = new LinearLayout(clContext);
		TextView tvGuest = new TextView(clContext);
		tvGuest.setText("No. Of Guests");
		tvGuest.setPadding(0, 6, 2, 0);
		tvGuest.setGravity(Gravity.CENTER);
		tvGuest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		TextView tvGuestNo = new TextView(clContext);

		// onLongClick passes the tile's status-entry count (tag index 6) here.
		tvGuestNo.setText(String.valueOf(iGuests));
		tvGuestNo.setGravity(Gravity.CENTER);
		tvGuestNo.setTypeface(null, Typeface.BOLD);
		tvGuestNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvGuestNo.setTextColor(Color.parseColor("#999090"));
		tvGuestNo.setWidth(CLUIUtil.toDip(clContext, 50));

		clLinearGuest.setBackgroundColor(Color.parseColor("#EBEBEB"));
		clLinearGuest.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
		clLinearGuest.setGravity(Gravity.CENTER_HORIZONTAL);
		clLinearGuest.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

		LinearLayout.LayoutParams clParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6.5f);

		clLinearGuest.addView(tvGuest, clParams6);

		LinearLayout.LayoutParams clParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.5f);

		clLinearGuest.addView(tvGuestNo, clParams7);

		LinearLayout clLinearTable3 = new LinearLayout(clContext);

		clLinearTable3.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams clParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
		clParams8.setMargins(1, 1, 1, 1);

		// Option ids 1 to 4 route clicks into the option branch of CLEventListener.onClick, since
		// the tiles have no id set. Id 4 opens the void list. The tags 1, 2 and 3 are passed as
		// "iStatus" to the order list.
		TextView tvRecalls = new TextView(clContext);
		tvRecalls.setGravity(Gravity.CENTER);
		tvRecalls.setText("Recalls");
		tvRecalls.setTag(Byte.valueOf((byte) 1));
		tvRecalls.setId(1);
		tvRecalls.setOnClickListener(clEventListener);
		tvRecalls.setPadding(8, 8, 8, 8);
		tvRecalls.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		TextView tvClosed = new TextView(clContext);
		tvClosed.setText("Billed Orders");
		tvClosed.setTag(Byte.valueOf((byte) 3));
		tvClosed.setId(3);
		tvClosed.setGravity(Gravity.CENTER);
		tvClosed.setOnClickListener(clEventListener);
		tvClosed.setPadding(8, 8, 8, 8);
		tvClosed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		TextView tvOpen = new TextView(clContext);
		tvOpen.setText("Open Orders");
		tvOpen.setTag(Byte.valueOf((byte) 2));
		tvOpen.setId(2);
		tvOpen.setGravity(Gravity.CENTER);
		tvOpen.setOnClickListener(clEventListener);
		tvOpen.setPadding(8, 8, 8, 8);
		tvOpen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		TextView tvVoids = new TextView(clContext);
		tvVoids.setText("Voids");
		tvVoids.setTag(Byte.valueOf((byte) 4));
		tvVoids.setId(4);
		tvVoids.setGravity(Gravity.CENTER);
		tvVoids.setOnClickListener(clEventListener);
		tvVoids.setPadding(8, 8, 8, 8);
		tvVoids.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		LinearLayout.LayoutParams clParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		clParams9.width = CLUIUtil.toDip(clContext, 170);

		TextView clTextC0 = new TextView(clContext);
		TextView clTextC1 = new TextView(clContext);
		TextView clTextC2 = new TextView(clContext);
		TextView clTextC3 = new TextView(clContext);

		clTextC0.setHeight(2);
		clTextC1.setHeight(2);
		clTextC2.setHeight(2);
		clTextC3.setHeight(2);
		clTextC0.setBackgroundColor(Color.parseColor("#675C5C"));
		clTextC1.setBackgroundColor(Color.parseColor("#9C9595"));
		clTextC2.setBackgroundColor(Color.parseColor("#9C9595"));
		clTextC3.setBackgroundColor(Color.parseColor("#9C9595"));

		// Options are shown as Recalls, Open Orders, Billed Orders, Voids, separated by 2 px
		// lines. The darker clTextC0 line sits above the whole block.
		clLinearTable3.addView(tvRecalls);
		clLinearTable3.addView(clTextC1);
		clLinearTable3.addView(tvOpen);
		clLinearTable3.addView(clTextC2);
		clLinearTable3.addView(tvClosed);
		clLinearTable3.addView(clTextC3);
		clLinearTable3.addView(tvVoids);

		clLinearTable3.setBackgroundColor(Color.WHITE);
		clLinearTable3.setPadding(2, 2, 2, 2);

		TextView tvColorLine = new TextView(clContext);
		tvColorLine.setBackgroundColor(Color.parseColor("#D6D7D6"));
		tvColorLine.setHeight(1);

		LinearLayout clLinearLayout_Main = new LinearLayout(clContext);
		clLinearLayout_Main.setOrientation(LinearLayout.VERTICAL);

		clLinearLayout_Main.addView(clLinearTable1);
		clLinearLayout_Main.addView(clLinearTable2);

		clLinearLayout_Main.addView(tvColorLine);

		clLinearLayout_Main.addView(clLinearGuest);
		clLinearLayout_Main.addView(clTextC0);
		clLinearLayout_Main.addView(clLinearTable3);

		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		clLinearLayout_Main.setLayoutParams(clLayoutParams1);

		return clLinearLayout_Main;
	}

	/**
	 * One listener type handles tile taps, tile long presses, dialog option taps and the number
	 * picker callback. Which case applies is decided by the clicked view's id and tag.
	 */
	private final class CLEventListener implements OnLongClickListener, OnMenuItemClickListener, OnClickListener, INumPickerListener {

		/**
		 * Set only by onLongClick. The option branch of onClick dismisses it, which works because
		 * options get the same instance that showed the dialog.
		 */
		AlertDialog clDialog = null;

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Menu item clicks are not handled; false lets other handlers process them.
			return false;
		}

		@Override
		public boolean onLongClick(View view) {

			AlertDialog.Builder clBuilder = new AlertDialog.Builder(clContext);
			String sColor;
			Object[] clObjects;

			LinearLayout clLinearLayout = (LinearLayout) view;

			clObjects = (Object[]) clLinearLayout.getTag();
			// The table id is kept in a static field of CLDineInTables so a later option click can
			// use it. The next long press overwrites it.
			CLDineInTables.iTableId = Integer.parseInt(clObjects[0].toString());
			String sTableName = clObjects[1].toString();
			int iNumOfSeats = Integer.parseInt(clObjects[2].toString());
			sColor = clObjects[3].toString();
			int iPax = Integer.parseInt(clObjects[5].toString());
			int iGuests = Integer.parseInt(clObjects[6].toString());

			LinearLayout clLinearLayout_Main = getDialogView(sTableName, sColor, iNumOfSeats, iPax, iGuests, this);

			clDialog = clBuilder.create();

			clDialog.setView(clLinearLayout_Main);
			clDialog.show();

			// The window size is set after show(), once the dialog window exists.
			clDialog.getWindow().setLayout(CLUIUtil.toDip(clContext, 300), CLUIUtil.toDip(clContext, 350));

			// Returning true consumes the long press, so no click is delivered for the same touch.
			return true;
		}

		@Override
		public void onClick(View v) {

			// Ids 1 to 4 are the order list options of the table dialog
			if (v.getId() == 1 || v.getId() == 2 || v.getId() == 3 || v.getId() == 4) {

				Intent clIntent;

				// Marks the tapped option before the new screen opens.
				v.setBackgroundColor(Color.parseColor("#9ED2E3"));
				if (v.getId() == 4) {
					clIntent = new Intent(clContext, CLVoidList.class);

					clIntent.putExtra("tableid", CLDineInTables.iTableId);

				} else {
					clIntent = new Intent(clContext, CLOrderList.class);
					CLTabsPageAdapter clTabsPageAdapter = CLDineInTables.getAdapter();
					String sSectionPrice = clTabsPageAdapter.getItem(CLDineInTables.iPosition).getArguments().getString("sectionPriceIndex");
					int iSectionId = getSectionIdPriceIndex(sSectionPrice)[0];
					TextView text = (TextView) getActivity().findViewById(android.R.id.text1);
					Spinner clSpinner = (Spinner) text.getParent();
					CLKeyValueSI keyValue = (CLKeyValueSI) clSpinner.getSelectedItem();
					int iFloorId = keyValue.getValue();
					Bundle clBundle = new Bundle();

					// The option's Byte tag becomes the int status sent to the order list: 1, 2 or
					// 3.
					clBundle.putInt("iStatus", Integer.parseInt(v.getTag().toString()));
					clBundle.putInt("tableid", CLDineInTables.iTableId);

					clIntent.putExtra("sectionId", iSectionId);
					clIntent.putExtra("floorId", iFloorId);
					clIntent.putExtra("orderbundle", clBundle);
				}
				// Dismissing after the start call closes the summary dialog behind the new screen.
				getActivity().startActivityForResult(clIntent, 2);
				clDialog.dismiss();

			} else {
				try {
					LinearLayout clLinearLayout = (LinearLayout) v;
					Object[] clObjects;
					int iTableId;
					int iNoOfSeats;

					// Tile branch reads tag positions 0, 1, 2 and 4 written by setTableData.
					clObjects = (Object[]) clLinearLayout.getTag();
					iTableId = Integer.parseInt(clObjects[0].toString());
					String sTableName = clObjects[1].toString();
					iNoOfSeats = Integer.parseInt(clObjects[2].toString());
					int iStatus = Integer.parseInt(clObjects[4].toString());
					// Free and default tables first ask for a seat count. The num dialog comes
					// from the respos.ui CLUIUtil, named in full to tell it from the imported util
					// class. It starts with 0 seats selected and reports back through a new
					// CLEventListener or CLDineInButtonListener.
					if (iStatus == ETableStatus.FREE.getStatus() || iStatus == ETableStatus.DEFAULT.getStatus()) {
						com.zennoza.erp.respos.ui.CLUIUtil cluiUtil = com.zennoza.erp.respos.ui.CLUIUtil.getInstance();
						cluiUtil.createNumDialog(iTableId, sTableName, iNoOfSeats, 0, clContext, new CLEventListener(), new CLDineInButtonListener());

					} else if (iStatus == ETableStatus.SETTLED.getStatus()) {
						// Settled tables cannot be opened until they become free.
						CLLogger.showMsg(clContext, "Table is under settlement mode, wait till it gets free.", false, R.string.warning, null, false);
					} else {
						// Any other status opens the order screen directly with no seat count.
						callOrderIntent(iTableId, sTableName, iNoOfSeats, 0);
					}

				} catch (Exception e) {
					// Bad tags or casts are only printed, so the tap then does nothing.
					e.printStackTrace();
				}
			}
		}

		@Override
		public String onButtonClick(View v) {

			Object[] clObjects = (Object[]) v.getTag();

			int iSelectedSeats = Integer.parseInt(((TextView) v).getText().toString());
			int iTableId = Integer.parseInt(clObjects[0].toString());
			String sTableName = clObjects[1].toString();
			int iNoOfSeats = Integer.parseInt(clObjects[2].toString());
			AlertDialog clAlertDialog = (AlertDialog) clObjects[3];
			clAlertDialog.dismiss();
			callOrderIntent(iTableId, sTableName, iNoOfSeats, iSelectedSeats);

			return null;
		}

		/**
		 * Button callback of the seat dialog. Its tag order differs from onButtonClick: {selected
		 * seats, table id, name, seats, dialog}.
		 */
		private class CLDineInButtonListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				Object[] clObjects = (Object[]) v.getTag();

				int iSelectedSeats = Integer.parseInt(clObjects[0].toString());
				int iTableId = Integer.parseInt(clObjects[1].toString());
				String sTableName = clObjects[2].toString();
				int iNoOfSeats = Integer.parseInt(clObjects[3].toString());
				AlertDialog clAlertDialog = (AlertDialog) clObjects[4];
				clAlertDialog.dismiss();
				callOrderIntent(iTableId, sTableName, iNoOfSeats, iSelectedSeats);
			}
		};

	}

	/**
	 * Vertical scroller whose scrolling can be switched off. When off, it intercepts every touch
	 * so children such as the tiles receive none, and it does not consume them itself.
	 */
	public class CLVScrollView extends ScrollView {
		/**
		 * Public switch, true by default, read on each touch event.
		 */
		public boolean enableScrollView = true;

		public CLVScrollView(Context clContext) {
			super(clContext);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (enableScrollView) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return true;
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return enableScrollView ? super.onTouchEvent(ev) : false;
		}

	}

	/**
	 * Horizontal counterpart of CLVScrollView with the same switch behaviour.
	 */
	public class CLHScrollView extends HorizontalScrollView {
		public boolean enableScrollView = true;

		public CLHScrollView(Context clContext) {
			super(clContext);
		}

		@Override
		public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {

			if (enableScrollView) {
				return super.onInterceptTouchEvent(ev);
			} else {
				return true;
			}
		};

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return enableScrollView ? super.onTouchEvent(ev) : false;
		}
	}
}
