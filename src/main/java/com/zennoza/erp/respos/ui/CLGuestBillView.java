/*
 * Renders one guest's bill as a table and keeps its totals in step with edits. The table holds a
 * title row with a serve-priority spinner, item rows inserted above a blank separator row, then
 * footer rows for gross, configurable charges and discounts, and net. The views themselves hold
 * the state: quantities, rates and footer amounts are parsed back from cell text, and each row's
 * tag carries its CLBillItemDTO or CLFooterDTO. Edits flow through evalGrossAndFootersForRow or
 * evalFooters, which rewrite gross and net, and toJSONObject gathers rows, deleted and voided
 * transactions and header fields into the payload for saving. Clicks and long clicks go through
 * one shared listener that tracks row or whole-bill selection and reports to the caller's
 * IItemClickListener.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CellView;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLFooterValueDTO;
import com.zennoza.erp.respos.ui.dto.CLHeaderDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child order is fixed: index 0 is the title row, then item rows, then the EMPTY_ROW separator,
 * then footers. Several methods rely on this, stopping item scans at the separator or starting
 * footer scans just after it.
 */
public class CLGuestBillView extends TableLayout {
	
	/**
	 * Id of the activity container whose first child getItemsByPriority reads as a bill view.
	 */
	static final int BILL_LAYOUT_ID = 10000701;
	
	/**
	 * Pre-incremented for each new item row, so item ids run 101, 102 and so on. A parent's
	 * modifier or set-child rows take the ids right after it, which deleteItem, voidItem and
	 * setItemPriority use to find them.
	 */
	private int m_iRowId = ITEM_ROW;
	/**
	 * Set by selectGuest when the whole bill is highlighted; clearSelection and the header click
	 * read it to undo that state.
	 */
	private boolean isAllRowsSelected = false;
	/**
	 * Id of the single highlighted item row, or 0 when no row is selected.
	 */
	private int iPrevSelRowId = 0;
	/**
	 * Number of footer rows after the separator: gross and net plus each row setFooters adds.
	 * addItem, getBodyRowCount, setFooterValue and showDiscountColumn turn it into child indices
	 * or id ranges.
	 */
	private short iFootersCount = 0;
	/**
	 * Height of every item, footer and separator cell; set to 29 dp in the constructor.
	 */
	int iCellHeight = 0;
	/**
	 * Running total of item row heights, raised for each added row and lowered for each deleted
	 * one.
	 */
	int iItemsHeight = 0;
	/**
	 * Stays 0 until onSizeChanged runs, so adjustEmptyRow does nothing while the constructor adds
	 * the first items.
	 */
	int iAvailableHeight = 0;
	IItemClickListener clItemListener = null;
	/**
	 * Becomes true once any item with a positive discount is added. Only showDiscountColumn also
	 * writes it, and it never goes back to false, so every later row shows its discount cell.
	 */
	boolean isShowDiscountColumn = false;
	
	/**
	 * Transaction ids of saved rows removed by deleteItem. setDeletedTransId grows the array,
	 * toJSONObject sends it, and setVoucherInfo clears it after a save.
	 */
	long[] iDelTransIds = null;
	
	/**
	 * Voucher header for this guest. The constructor fills guest, table, pax and order type;
	 * setValues replaces the object with the loaded voucher's header.
	 */
	CLHeaderDTO clHeader = null;
	String sTitle = null;
	/**
	 * One listener instance shared by the header, item and footer rows and by the priority
	 * spinner.
	 */
	CLListener m_Listener = null;
	
	/**
	 * Swallows the first onItemSelected callback, such as the one a Spinner delivers when it first
	 * shows its initial selection, so that callback does not select the guest.
	 */
	boolean isIgnoreSelection = true;
	byte byGuestIndex = 0;
	
	/**
	 * View ids of cells inside a row. Every row reuses the same ids, so a cell is found through
	 * its own row's findViewById.
	 */
	final static byte COL_SEAT_NO 	= 1;
	final static byte COL_ITEM 		= 2;
	final static byte COL_QTY 		= 3;
	final static byte COL_RATE 		= 4;
	final static byte COL_DISCOUNT	= 5;
	
	/**
	 * Used both for the spinner in the title row and for the first cell of each item row;
	 * setItemValues writes a seat number into that cell.
	 */
	final static byte COL_PRIORITY 	= 6;
	
	
	final static byte COL_HEADER_TITLE 	= 7;
	final static byte COL_CUSTOM 			= 10;
	final static byte COL_FOOTER 			= 51;
	final static byte COL_FOOTER_VALUE 	= 52;
	
	/**
	 * Row ids. The header and separator sit below ITEM_ROW, item rows lie above it and below
	 * FOOTER_ROW, and footers lie above FOOTER_ROW, so checks such as id > ITEM_ROW && id <
	 * FOOTER_ROW select item rows only.
	 */
	final static int EMPTY_ROW 			= 92;
	final static int HEADER_ROW 			= 91;	
	final static int FOOTER_ROW 			= 5000;
	final static int GROSS_ROW 			= 5001;
	final static int NET_ROW 			= 5002;
	/**
	 * Id of the single line-wise discount footer. An order-wise footer's id is CUSTOM_FOOTER_ROW
	 * plus its index in the array given to setFooters.
	 */
	final static int ITEM_DISCOUNT_ROW 	= 5003;
	final static int CUSTOM_FOOTER_ROW 	= 5004;
	
	final static byte ITEM_ROW	 		= 100;

	/**
	 * Border flags: the horizontal grid draws cell bottom borders, and the vertical grid draws
	 * left and right borders.
	 */
	boolean isShowAsHGrid;
	boolean isShowAsVGrid;
	int iItemBgColor;
	int iItemFColor;
	int iRowBgColor;
	int iRowColor;
	int iFooterColor;
	int iFooterBgColor;
	int iBorderColor;
	
	
	/**
	 * Builds the title row, the given items, the separator and the gross and net footers, in that
	 * order, and attaches the spinner listener last. fGross and fNet are shown exactly as passed
	 * and are not computed from clItems. Footers other than gross and net are added by setFooters.
	 */
	public CLGuestBillView(Context clContext, String sTitle,
							CLBillItemDTO[] clItems, int iRowBgColor, int 	iRowColor,
							int iItemBgColor, int iItemFColor, boolean isShowAsHGrid, boolean isShowAsVGrid,
							CLFooterDTO[] clFooters, int iFooterColor, int iFooterBgColor, 
							float fGross, float fNet, byte byGuestId, int iTableId, byte byPax,
							IItemClickListener clItemListener, byte byGuestIndex, byte m_byOrderType) {
		
		super(clContext);
		
		int iTitleRowBgColor = 0xFFF1F1F1;
		int iTitleColor 	 = Color.GRAY;
						
		
		this.byGuestIndex = byGuestIndex;

		this.isShowAsHGrid = isShowAsHGrid;
		this.isShowAsVGrid = isShowAsVGrid;

		this.iItemBgColor = iItemBgColor;
		this.iItemFColor = iItemFColor;
		this.iRowBgColor = iRowBgColor;
		this.iRowColor = iRowColor;
		this.iFooterColor = iFooterColor;
		this.iFooterBgColor = iFooterBgColor;
		this.iBorderColor = Color.LTGRAY;

		this.sTitle = sTitle;
		this.iCellHeight = CLUIUtil.toDip(clContext, 29);
		
		//Assuming there will be atleast two footers like gross and net
		this.iFootersCount = 2;
		this.clItemListener = clItemListener;
		
		// Header fields come from the constructor arguments, so the JSON header carries guest,
		// table, pax and order type even before a voucher is loaded.
		if(clHeader == null)
			clHeader = new CLHeaderDTO();
		clHeader.setGuestId(byGuestId);
		clHeader.setTableId(iTableId);
		clHeader.setPax(byPax);
		clHeader.setOrderType(m_byOrderType);
				
		m_Listener = new CLListener();

		// The title spans two columns at weight 0.7 and the spinner two at 0.3, splitting the
		// header row 70/30.
		TableRow.LayoutParams txtViewParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		txtViewParams.weight = 0.7f;
		txtViewParams.span = 2;
		
		TableRow.LayoutParams txtProdPriParams = new TableRow.LayoutParams(0, CLUIUtil.toDip(clContext, 32));
		txtProdPriParams.weight = 0.3f;
		txtProdPriParams.span = 2;
		
		TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		trParams.leftMargin = 1;
		trParams.rightMargin = 1;


		TableRow trTitle = new TableRow(clContext);
		trTitle.setId(HEADER_ROW);
		trTitle.setOnClickListener(m_Listener);
		trTitle.setOnLongClickListener(m_Listener);

		trTitle.setLayoutParams(trParams);
		trTitle.setBackgroundColor(iTitleRowBgColor);

		TextView txtTitle = new TextView(clContext);
		txtTitle.setId(COL_HEADER_TITLE);
		txtTitle.setGravity(Gravity.LEFT);

		txtTitle.setLayoutParams(txtViewParams);
		txtTitle.setText(sTitle);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);	
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);		
		txtTitle.setTextColor(iTitleColor);
		
				
		Spinner spPriority = new Spinner(clContext);
		spPriority.setId(COL_PRIORITY);
		spPriority.setGravity(Gravity.TOP);

		spPriority.setLayoutParams(txtProdPriParams);
		// Spinner positions follow the order of getDefServePriorities, and setServePriority relies
		// on that order.
		CLSimpleStringAdapter adapter = new CLSimpleStringAdapter( clContext, getDefServePriorities());
		spPriority.setAdapter(adapter);

		
		trTitle.addView(txtTitle);
		trTitle.addView(spPriority);

		addView(trTitle);

		if(clItems != null) {
			// Items go in from child index 1, directly below the title.
			addItems(clItems, 1, byPax);
		}

		// The separator is added after the items, so later addItem calls can insert new rows
		// directly above it.
		addEmptyRow();

		//Footer
		TableRow.LayoutParams txtFooterParams = new TableRow.LayoutParams(0, iCellHeight);
		// Footer label and value split 0.625/0.375; showDiscountColumn later changes this to
		// 0.65/0.35.
		txtFooterParams.weight = 0.625f;

		TableRow.LayoutParams txtFooterValParams = new TableRow.LayoutParams(0, iCellHeight);
		txtFooterValParams.weight = 0.375f;

		ColorDrawable footerBgDrawable = new ColorDrawable(iFooterBgColor);

		
		TableLayout.LayoutParams trFooterParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		trFooterParams.leftMargin = 2;
		trFooterParams.rightMargin = 2;



		TableRow trFooter = new TableRow(clContext);
		trFooter.setLayoutParams(trFooterParams);
		trFooter.setId(GROSS_ROW);
		// One ColorDrawable is shared by the gross and net rows.
		trFooter.setBackgroundDrawable(footerBgDrawable);
		trFooter.setOnClickListener(m_Listener);
		trFooter.setOnLongClickListener(m_Listener);
		

		CellView txtFooter = new CellView(clContext);
		txtFooter.setText("Gross");

		txtFooter.setBorderWidth(1);		
		txtFooter.setId(COL_FOOTER);
		txtFooter.setBorderColor(iBorderColor);
		txtFooter.isDrawBottomBorder(isShowAsHGrid);
		txtFooter.isDrawRightBorder(isShowAsVGrid);
		txtFooter.isDrawLeftBorder(isShowAsVGrid);
		
		txtFooter.setTextColor(iFooterColor);
		txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtFooter.setTypeface(Typeface.DEFAULT_BOLD);
		
		txtFooter.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		txtFooter.setLayoutParams(txtFooterParams);
		txtFooter.setPadding(5, 2, 5, 2);

		CellView txtFooterVal = new CellView(clContext);
		txtFooterVal.setId(COL_FOOTER_VALUE);
		// getGross(false) later parses this text back, so it has to stay a plain number.
		txtFooterVal.setText(String.valueOf(fGross));

		txtFooterVal.setBorderWidth(1);
		txtFooterVal.setBorderColor(iBorderColor);
		txtFooterVal.isDrawBottomBorder(isShowAsHGrid);
		txtFooterVal.isDrawRightBorder(isShowAsVGrid);
		
		txtFooterVal.setTextColor(iFooterColor);
		txtFooterVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtFooterVal.setPadding(5, 2, 5, 2);
	
		txtFooterVal.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		txtFooterVal.setLayoutParams(txtFooterValParams);


		trFooter.addView(txtFooter);
		trFooter.addView(txtFooterVal);

		addView(trFooter);


		//Net
		TableRow trFooter1 = new TableRow(clContext);
		trFooter1.setLayoutParams(trFooterParams);
		trFooter1.setBackgroundDrawable(footerBgDrawable);
		trFooter1.setOnClickListener(m_Listener);
		trFooter1.setOnLongClickListener(m_Listener);
		

		CellView txtFooter1 = new CellView(clContext);
		// The id goes on the row, not the cell; setNet finds the net row through it.
		trFooter1.setId(NET_ROW);
		txtFooter1.setText("Net");

		txtFooter1.setId(COL_FOOTER);
		txtFooter1.setBorderWidth(1);
		txtFooter1.setBorderColor(iBorderColor);
		txtFooter1.isDrawBottomBorder(isShowAsHGrid);
		txtFooter1.isDrawRightBorder(isShowAsVGrid);
		txtFooter1.isDrawLeftBorder(isShowAsVGrid);
		txtFooter1.setTextColor(iFooterColor);
		txtFooter1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtFooter1.setTypeface(Typeface.DEFAULT_BOLD);
		
		txtFooter1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		txtFooter1.setLayoutParams(txtFooterParams);
		txtFooter1.setPadding(5, 2, 5, 2);
		

		CellView txtFooterVal1 = new CellView(clContext);
		txtFooterVal1.setId(COL_FOOTER_VALUE);
		txtFooterVal1.setText(String.valueOf(fNet));
		txtFooterVal1.setBorderWidth(1);
		txtFooterVal1.setBorderColor(iBorderColor);
		// The net value cell always draws top and bottom borders, uses bold text and has its own
		// background, whatever the grid flags are.
		txtFooterVal1.isDrawBottomBorder(true);
		txtFooterVal1.isDrawTopBorder(true);
		txtFooterVal1.setTypeface(Typeface.DEFAULT_BOLD);
		
		txtFooterVal1.isDrawRightBorder(isShowAsVGrid);
		txtFooterVal1.setTextColor(iFooterColor);
		txtFooterVal1.setBackgroundColor(0xFFBBF5E7);
		txtFooterVal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtFooterVal1.setPadding(5, 2, 5, 2);
		txtFooterVal1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		txtFooterVal1.setLayoutParams(txtFooterValParams);



		trFooter1.addView(txtFooter1);
		trFooter1.addView(txtFooterVal1);

		addView(trFooter1);

		//Priority changed listener
		spPriority.setOnItemSelectedListener(m_Listener);
	} //End Constructor

	/**
	 * Adds the configurable footer rows between gross and net. Each type-2 (order-wise) footer
	 * gets its own row, and only the first type-1 (line-wise) footer becomes the item-discount
	 * row. Every row is inserted at the index net holds when the call starts, so each new row
	 * pushes the earlier ones down and they end up in reverse array order. For example, children
	 * [title, empty, gross, net] give index 3; A goes in at 3, then B at 3, leaving [title, empty,
	 * gross, B, A, net].
	 */
	public void setFooters(CLFooterDTO[] clFooters) {
		if(clFooters != null) {
			int iIndex = (getChildCount() - 1);
			
			Context clContext = getContext();
			TableRow trFooter = null;
			TableRow.LayoutParams txtFooterParams = new TableRow.LayoutParams(0, iCellHeight);
			txtFooterParams.weight = 0.625f;

			TableRow.LayoutParams txtFooterValParams = new TableRow.LayoutParams(0, iCellHeight);
			txtFooterValParams.weight = 0.375f;

			
			TableLayout.LayoutParams trFooterParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			trFooterParams.leftMargin = 2;
			trFooterParams.rightMargin = 2;

			//Reset footer count assuming there will be atleast two footers like gross and net
			iFootersCount = 2;
			
			ColorDrawable bgDrawable = new ColorDrawable(iFooterBgColor);
			CLFooterDTO clFooter = null;
			CellView txtFooter = null;
			CellView txtFooterVal = null;
			byte byLineWiseFldsCount = 0;
			for(int i=0; i<clFooters.length; i++) {
				clFooter = clFooters[i];
				if(clFooter.getType() == 2) {//Order wise
					trFooter = new TableRow(clContext);
					// A footer at array index 2 gets row id 5006.
					trFooter.setId(CUSTOM_FOOTER_ROW + i);
					trFooter.setLayoutParams(trFooterParams);
					trFooter.setBackgroundDrawable(bgDrawable);
					trFooter.setOnClickListener(m_Listener);
					trFooter.setOnLongClickListener(m_Listener);
					
					txtFooter = new CellView(clContext);
					txtFooter.setId(COL_FOOTER);
					txtFooter.setText(clFooter.getName());

					txtFooter.setBorderWidth(1);
					txtFooter.setBorderColor(iBorderColor);
					txtFooter.isDrawBottomBorder(isShowAsHGrid);
					txtFooter.isDrawRightBorder(isShowAsVGrid);
					txtFooter.isDrawLeftBorder(isShowAsVGrid);
					txtFooter.setTextColor(iFooterColor);
					txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					txtFooter.setTypeface(Typeface.DEFAULT_BOLD);
					txtFooter.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					txtFooter.setLayoutParams(txtFooterParams);
					txtFooter.setPadding(5, 2, 5, 2);

					txtFooterVal = new CellView(clContext);
					txtFooterVal.setId(COL_FOOTER_VALUE);
					txtFooterVal.setText(String.valueOf(clFooter.getDefaultValue()));

					txtFooterVal.setBorderWidth(1);
					txtFooterVal.setBorderColor(iBorderColor);
					txtFooterVal.isDrawBottomBorder(isShowAsHGrid);
					txtFooterVal.isDrawRightBorder(isShowAsVGrid);

					txtFooterVal.setTextColor(iFooterColor);
					txtFooterVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					txtFooterVal.setPadding(5, 2, 5, 2);

					txtFooterVal.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					txtFooterVal.setLayoutParams(txtFooterValParams);
					
					//For percentage, show the value on left side
					if(clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3) { //Percentage						
						txtFooter.setText( ((clFooter.getAlias() != null && clFooter.getAlias().trim().length() != 0)? 
								clFooter.getAlias() : clFooter.getName())+"("+clFooter.getDefaultValue()+"%)");
						
						txtFooterVal.setText(String.valueOf(0.0f)); //Will be updated after gross is calculated
					}
					
					trFooter.addView(txtFooter);
					trFooter.addView(txtFooterVal);
					
					// The tag lets evalFooters, setValues, showFooter and toJSONObject recover the
					// footer's DTO from its row.
					trFooter.setTag(clFooter);
					// Hidden when the field type is 3 or the default value is not positive;
					// showFooter, or setValues with a positive loaded value, makes the row
					// visible.
					if(clFooter.getFieldType() == 3 || clFooter.getDefaultValue() <= 0)
						trFooter.setVisibility(GONE);
						
					iFootersCount++;
					addView(trFooter, iIndex);
					
				} else if(clFooter.getType() == 1 && byLineWiseFldsCount == 0) { //Only one line-wise field is required i.e discount
					trFooter = new TableRow(clContext);
					trFooter.setId(ITEM_DISCOUNT_ROW);
					trFooter.setLayoutParams(trFooterParams);
					trFooter.setBackgroundDrawable(bgDrawable);
					trFooter.setOnClickListener(m_Listener);
					trFooter.setOnLongClickListener(m_Listener);

					txtFooter = new CellView(clContext);
					txtFooter.setId(COL_FOOTER);
					// Labelled "Line " plus the name. In percentage mode this is replaced below by
					// the alias or name, without a percentage suffix.
					txtFooter.setText("Line "+clFooter.getName());

					txtFooter.setBorderWidth(1);
					txtFooter.setBorderColor(iBorderColor);

					txtFooter.isDrawBottomBorder(isShowAsHGrid);
					txtFooter.isDrawRightBorder(isShowAsVGrid);
					txtFooter.isDrawLeftBorder(isShowAsVGrid);

					txtFooter.setTextColor(iFooterColor);
					txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					txtFooter.setTypeface(Typeface.DEFAULT_BOLD);
					txtFooter.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					txtFooter.setLayoutParams(txtFooterParams);
					txtFooter.setPadding(5, 2, 5, 2);

					txtFooterVal = new CellView(clContext);
					txtFooterVal.setId(COL_FOOTER_VALUE);
					txtFooterVal.setText(String.valueOf(clFooter.getDefaultValue()));

					txtFooterVal.setBorderWidth(1);
					txtFooterVal.setBorderColor(iBorderColor);

					txtFooterVal.isDrawBottomBorder(isShowAsHGrid);
					txtFooterVal.isDrawRightBorder(isShowAsVGrid);

					txtFooterVal.setTextColor(iFooterColor);
					txtFooterVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					txtFooterVal.setPadding(5, 2, 5, 2);

					txtFooterVal.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					txtFooterVal.setLayoutParams(txtFooterValParams);

					if(clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3) { //Percentage						
						txtFooter.setText( (clFooter.getAlias() != null && clFooter.getAlias().trim().length() != 0)? 
								clFooter.getAlias() : clFooter.getName());
						
						txtFooterVal.setText(String.valueOf(0.0f)); //Will be updated after gross is calculated
					}
					
					trFooter.addView(txtFooter);
					trFooter.addView(txtFooterVal);
					trFooter.setTag(clFooter);
					// Always hidden here; showItemDiscount reveals it once some item carries a
					// discount.
					trFooter.setVisibility(GONE);

					iFootersCount++;
					byLineWiseFldsCount++;
					addView(trFooter, iIndex);
					
				} 
			}
			
			// The warning appears when no line-wise footer was given, because evalDiscountForRow,
			// getItemDiscount and toJSONObject look up that row.
			if(byLineWiseFldsCount == 0) {
				CLLogger.showMsg(clContext, "Required field discount(item-wise) is missing", false, R.string.warning, null, false);
			}
		}
	}
	
	/**
	 * Inserts at getChildCount() - (iFootersCount + 1), which is the separator's index, so the row
	 * lands just above it. For example, [title, item, empty, gross, net] has 5 children and 2
	 * footers, giving index 2.
	 */
	public void addItem(CLBillItemDTO clItem) {
		if(clItem != null)
			addItems(new CLBillItemDTO[]{clItem}, (getChildCount() - (iFootersCount+1)), clHeader.getPax());
	}
	
	public void addItems(CLBillItemDTO[] clItems, int iStartIndex, short shPax) {
		addItems(clItems, iStartIndex, shPax, false);
	}
	
	/**
	 * Inserts one row per item from iStartIndex onward, keeping array order. Modifier rows
	 * (product type 6) and set-child rows (positive set parent id) are indented and counted in
	 * byMCount. When the next top-level item of type 4 arrives, or the array ends, that count is
	 * stored on the parent DTO so later edits can reach the children through consecutive row ids.
	 * Exceptions are caught and printed, leaving any rows already added in place.
	 */
	public void addItems(CLBillItemDTO[] clItems, int iStartIndex, short shPax, boolean isLoadValues) {
		try {
			// Column weights 0.08 + 0.45 + 0.12 + 0.15 + 0.2 add up to 1.0. addEmptyRow and
			// adjustEmptyRow use the same weights, so the columns line up.
			TableRow.LayoutParams txtViewPriorityParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewPriorityParams.weight = 0.08f;

			TableRow.LayoutParams txtViewItemParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewItemParams.weight = 0.45f;

			TableRow.LayoutParams txtViewQtyParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewQtyParams.weight = 0.12f;

			TableRow.LayoutParams txtViewDiscParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewDiscParams.weight = 0.15f;

			TableRow.LayoutParams txtViewRateParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewRateParams.weight = 0.2f;

			TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			trParams.leftMargin = 2;
			trParams.rightMargin = 2;

			Context clContext = getContext();
			ColorDrawable bgDrawable = new ColorDrawable(iRowBgColor);
			CLBillItemDTO clItem = null; 
			int iSetItemColor = 0;
			int iLastSetId = 0;
			CLBillItemDTO clSetItem = null;
			TableRow trItem = null;			
			byte byProdType = 0;
			float fSetPrice = 0;
			byte byMCount = 0;
			int i=0;
			int iSetRowId = 0;
			
			for(; i<clItems.length; i++) {
				clItem = clItems[i];
				byProdType = clItem.getProductType();
				
				// When a saved voucher is loaded, the first child of each new set triggers an
				// extra header row built from that child's set name, set quantity and priority.
				// i-- makes the loop visit the same child again; iLastSetId now equals its parent
				// id, so the test fails the second time and the child gets its own row.
				if(isLoadValues && clItem.getSetParentId() > 0 && (iLastSetId == 0 || iLastSetId != clItem.getSetParentId())) {
					iLastSetId = clItem.getSetParentId();
					fSetPrice = 0;
					//Virtual set item row created from the set details
					clItem = new CLBillItemDTO(clItem.getSetParentId(), clItem.getGuestId(), 0, 0L, clItem.getSetName(), 0f, clItem.getSetQty(), (byte)0, (byte)50, 0, clItem.getPriority());
					clSetItem = clItem;
					fSetPrice += clItem.getRate() * clItem.getQty();
					
					// The header's insertion index is kept so setItemRate can fill in its rate
					// once the set's children have been summed.
					iSetRowId = iStartIndex;
					i--;
				}
								
				//If last item was a set item, then set the modifiersCount / setItemsCount
				if(byMCount > 0 && byProdType == 4 && clItem.getSetParentId() == 0) {
					if(clItems[i-1].getProductType() == CLConstants.IProductType.MODIFIER) {
						clItems[i-1-byMCount].setModifiersCount(byMCount);	
					} else if(clSetItem != null) {
						clSetItem.setSetItemsCount(byMCount);
						// The set header's rate is the children's summed rate × qty divided by the
						// set quantity, rounded to the app's decimals. Children at 5 × 2 and 3 × 2
						// in a set of quantity 2 give 16 / 2 = 8.
						setItemRate(iSetRowId, Float.parseFloat(CLUIUtil.convertToDecimalFormat(fSetPrice/clSetItem.getQty(), CLAppContext.getInstance().getNoOfDecimals())));
						clSetItem = null;
						iSetRowId = 0;
						fSetPrice = 0;
					} else {
						clItems[i-1-byMCount].setSetItemsCount(byMCount);
					}
					byMCount = 0;
				}
					
				trItem = new TableRow(clContext);
				// Ids stay consecutive within a call, so a parent's children follow its own id
				// directly.
				trItem.setId(++m_iRowId);
				
				trItem.setLayoutParams(trParams);
				trItem.setBackgroundDrawable(bgDrawable);

				if(byProdType != 6  && clItem.getSetParentId() == 0)//Do not assign click listener for modifiers/set items
					trItem.setOnClickListener(m_Listener);
				// Every item row accepts long clicks; only top-level rows that are not type 6 also
				// accept clicks.
				trItem.setOnLongClickListener(m_Listener);

				//Set item priority
				CellView txtView = new CellView(clContext);
				txtView.setId(COL_PRIORITY);
				// The first cell shows the item's priority as a character.
				txtView.setText(String.valueOf(clItem.getPriorityAsChar()));

				txtView.setBorderWidth(1);
				txtView.setBorderColor(iBorderColor);
				txtView.isDrawBottomBorder(isShowAsHGrid);
				txtView.isDrawRightBorder(isShowAsVGrid);
				txtView.isDrawLeftBorder(isShowAsVGrid);
				
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				txtView.setGravity(Gravity.CENTER);

				txtView.setLayoutParams(txtViewPriorityParams);
				txtView.setPadding(2, 2, 5, 2);
								
				txtView.setTextColor(iRowColor);
				
				trItem.addView(txtView);

				//Set item name
				CellView txtView1 = new CellView(clContext);
				txtView1.setId(COL_ITEM);
				txtView1.setBorderWidth(1);
				txtView1.setBorderColor(iBorderColor);
				txtView1.isDrawBottomBorder(isShowAsHGrid);
				txtView1.isDrawRightBorder(isShowAsVGrid);
				
				txtView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				txtView1.setGravity(Gravity.CENTER_VERTICAL);

				txtView1.setLayoutParams(txtViewItemParams);
								
				// Top-level rows get normal padding. Child rows are indented with 14 px of left
				// padding and counted toward their parent's group.
				if(byProdType != 6 && clItem.getSetParentId() <= 0) {
					txtView1.setPadding(2, 5, 5, 2);	
					txtView1.setTextColor(iItemFColor);

				} else {
					byMCount++;
					txtView1.setPadding(14, 1, 2, 2);

					if(byProdType == 6) {
						txtView1.setTextColor(Color.MAGENTA);
					} else {
						// Set children are retyped to 7. Their rate cell stays blank, so
						// toJSONObject reads the rate of a type-7 row from its DTO instead.
						clItem.setProductType((byte)7);
						
						// The set-child colour is parsed once per call and reused for later
						// children.
						if(iSetItemColor == 0)
							iSetItemColor = Color.parseColor("#AD193E");
						
						txtView1.setTextColor(iSetItemColor);	
						
						iLastSetId = clItem.getSetParentId();
						// Feeds the set header's computed rate.
						fSetPrice += clItem.getRate() * clItem.getQty();
					}
					
				}
				
				// Voided rows show a struck-through name. Other rows are bold while their KOT
				// status is NEW; markItemStatus drops the bold once they are ordered.
				if(clItem.getVoidId() > 0) { //item has been voided
					SpannableString clSpanTitle = new SpannableString(clItem.getName());
					clSpanTitle.setSpan(new StrikethroughSpan(), 0, clSpanTitle.length(), 0);
					txtView1.setText(clSpanTitle);
					
				} else {
                    txtView1.setText( clItem.getName());
                    if(clItem.getKOTStatus() == CLConstants.IKOTStatus.NEW)
                        txtView1.setTypeface(Typeface.DEFAULT_BOLD);
                    else
                        txtView1.setTypeface(Typeface.DEFAULT);
                }
				
				txtView1.setSingleLine();
				txtView1.setEllipsize(TextUtils.TruncateAt.END);
				

				trItem.addView(txtView1);

				//Set item quantity
				CellView txtView2 = new CellView(clContext);
				txtView2.setId(COL_QTY);
				txtView2.setText(String.valueOf(clItem.getQty()));

				txtView2.setBorderWidth(1);
				txtView2.setBorderColor(iBorderColor);
				txtView2.isDrawBottomBorder(isShowAsHGrid);
				txtView2.isDrawRightBorder(isShowAsVGrid);
				
				txtView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				txtView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

				txtView2.setLayoutParams(txtViewQtyParams);
				txtView2.setPadding(2, 2, 5, 2);
				txtView2.setTextColor(iRowColor);

				trItem.addView(txtView2);


				//Set item discount
				CellView txtView5 = new CellView(clContext);
				txtView5.setId(COL_DISCOUNT);
				txtView5.setText(String.valueOf(clItem.getDiscount()));

				txtView5.setBorderWidth(1);
				txtView5.setBorderColor(iBorderColor);
				txtView5.isDrawBottomBorder(isShowAsHGrid);
				txtView5.isDrawRightBorder(isShowAsVGrid);
				
				txtView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				txtView5.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

				txtView5.setLayoutParams(txtViewDiscParams);
				txtView5.setPadding(2, 2, 5, 2);
				txtView5.setTextColor(iRowColor);
				
				// Once any row has a discount, the flag stays set, so later rows in this call also
				// show the cell.
				if(clItem.getDiscount() > 0)//If any one item has discount, show it
					isShowDiscountColumn = true;
				
				if(!isShowDiscountColumn)
					txtView5.setVisibility(GONE);

				trItem.addView(txtView5);


				//Set item price
				CellView txtView3 = new CellView(clContext);
				txtView3.setId(COL_RATE);
				// Set children leave the rate cell empty; getGross, getItemRate and setValuesToDTO
				// treat an empty rate as 0 or skip it.
				if(clItem.getSetParentId() <= 0)
					txtView3.setText(String.valueOf(clItem.getRate()));

				txtView3.setBorderWidth(1);
				txtView3.setBorderColor(iBorderColor);
				txtView3.isDrawBottomBorder(isShowAsHGrid);
				txtView3.isDrawRightBorder(isShowAsVGrid);
				
				txtView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				txtView3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

				txtView3.setLayoutParams(txtViewRateParams);
				txtView3.setPadding(2, 2, 5, 2);
				txtView3.setTextColor(iRowColor);

				trItem.addView(txtView3);
				
				clItem.clear();
				
				// The row tag is how every later method gets back to the item's DTO.
				trItem.setTag(clItem);
				
				addView(trItem, iStartIndex);
				iStartIndex++;
				iItemsHeight += iCellHeight;
				
				// Does nothing until onSizeChanged has set iAvailableHeight.
				adjustEmptyRow();
			} //End for
			
			
			// Makes the discount cell visible in every row and reveals the line-discount footer.
			if(isShowDiscountColumn) {
				showDiscountColumn();
				showItemDiscount();
			}
			//If the last items were modifiers/set items, set the set/modifier items count
			if(byMCount > 0) {
				if(byProdType == 6) {
					clItems[(i > 1)? i-1-(byMCount) : 0].setModifiersCount(byMCount);
				} else if(clSetItem != null) {
					clSetItem.setSetItemsCount(byMCount);
					setItemRate(iSetRowId, Float.parseFloat(CLUIUtil.convertToDecimalFormat(fSetPrice/clSetItem.getQty(), CLAppContext.getInstance().getNoOfDecimals())));
				} else {
					clItems[(i > 1)? i-1-(byMCount) : 0].setSetItemsCount(byMCount);	
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an index past the last child.
	 */
	public TableRow getRowAt(int iRowIndex) {
		return (iRowIndex < getChildCount())? (TableRow)getChildAt(iRowIndex) : null;
	}
		
	/**
	 * Only stores the title for getHeaderTitle; the visible header cell is changed by
	 * setHeaderTitle(String).
	 */
	public void setHeaderTitle(String sTitle, byte byStatus) {
		this.sTitle = sTitle;
	}
	
	public void setItemQty(int iRowIndex, float fQty) {
		setItemQty((TableRow)getChildAt(iRowIndex), fQty);
	}
	
	/**
	 * Writes the rate, then re-applies a stored discount percentage to the row's new amount.
	 */
	public void setItemRate(int iRowIndex, float fRate) {
		TableRow tr = (TableRow)getChildAt(iRowIndex);
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_RATE);
			if(txtView != null) {
				txtView.setText(String.valueOf(fRate));
				evalDiscountForRow(tr);
			}			
		}	
	}
	
	/**
	 * Updates only a cell that already has text, so a row with a blank quantity cell, such as the
	 * separator, is left alone.
	 */
	public void setItemQty(TableRow tr, float fQty) {
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_QTY);
			if(txtView != null && txtView.getText().toString().trim().length() > 0) {
				txtView.setText(String.valueOf(fQty));
				evalDiscountForRow(tr);
			}			
		}
	}
	
	/**
	 * Steps a row's quantity by one and scales its modifier or set-child rows in proportion.
	 * fMainQty is turned back into the old quantity before scaling, so each child changes by
	 * oldChild / oldMain: a main row going from 2 to 3 moves a child of 4 to 4 + 4/2 = 6. Each
	 * child's gross change is applied through evalGrossAndFootersForRow, using the child's old
	 * quantity.
	 */
	public void setItemQty(TableRow tr, boolean isAdd) {
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_QTY);
			if(txtView != null && txtView.getText().toString().trim().length() > 0) {
				float fMainQty = Float.parseFloat((String)txtView.getText());
				
				if(isAdd) { //Add
					fMainQty += 1;
				} else { //Remove
					fMainQty -= 1;
				}
				txtView.setText(String.valueOf(fMainQty));
								
				CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
				//Adjust modifier's quantity
				if(clBillItemDTO.getModifiersCount() > 0 || clBillItemDTO.getSetItemsCount() > 0) {
					if(isAdd) {
						fMainQty -= 1;
					} else {
						fMainQty += 1;
					}
					
					float fQty = 0;
					int iCurRow = indexOfChild(tr);
					
					byte byCnt = (clBillItemDTO.getModifiersCount() > 0)? clBillItemDTO.getModifiersCount() : clBillItemDTO.getSetItemsCount();
					for(byte m=0; m<byCnt; m++) {
						// Children are the rows at the child indices right after the parent.
						tr = (TableRow)getChildAt(m+1+iCurRow);
						txtView = (TextView)tr.findViewById(COL_QTY);
						
						if(txtView != null && txtView.getText().toString().trim().length() > 0) {							
							float fOldQty = Float.parseFloat((String)txtView.getText());
							if(isAdd) {
								fQty = fOldQty + (fOldQty/fMainQty);
							} else {
								fQty = fOldQty - (fOldQty/fMainQty);
							}
							
							// Scaled quantities are rounded to the app's decimals before display.
							fQty = Float.parseFloat(CLUIUtil.convertToDecimalFormat(fQty, CLAppContext.getInstance().getNoOfDecimals()));
							txtView.setText(String.valueOf(fQty));
							evalGrossAndFootersForRow(tr, fOldQty);
						}
						
					}	
				}
				
			}			
			
		}		
	}

	public float getItemQty(int iRowIndex) {
		TableRow tr = (TableRow)getChildAt(iRowIndex);
		return getItemQty(tr);
	}
	
	/**
	 * Returns 0 for a null row or a blank quantity cell.
	 */
	public float getItemQty(TableRow tr) {
		float fQty = 0;
		
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_QTY);
			if(txtView != null && txtView.getText().toString().trim().length() > 0)
				fQty = Float.parseFloat((String)txtView.getText());
		}
		
		return fQty;
	}

	public float getItemRate(int iRowIndex) {
		TableRow tr = (TableRow)getChildAt(iRowIndex);
		return getItemRate(tr);
	}
	
	/**
	 * A blank rate cell, as on set-child rows, yields 0.
	 */
	public float getItemRate(TableRow tr) {
		float fRate = 0;
		
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_RATE);
			String sValue = txtView.getText().toString();
			if(txtView != null && sValue.trim().length() > 0)
				fRate = Float.parseFloat(sValue);
		}
		
		return fRate;
	}
	
	/**
	 * Copies rate, quantity, name and discount from the cells into the DTO, skipping blank cells.
	 * The name is copied as plain text, so any strikethrough span is dropped.
	 */
	public void setValuesToDTO(TableRow tr, CLBillItemDTO clBillItemDTO) {
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_RATE);
			String sValue;
			
			if(txtView != null) {
				sValue = txtView.getText().toString();
				if(sValue.trim().length() > 0)
					clBillItemDTO.setRate(Float.parseFloat(sValue));
			}
			
			txtView = (TextView)tr.findViewById(COL_QTY);
			if(txtView != null) {
				sValue = txtView.getText().toString();				
				if(sValue.trim().length() > 0)
					clBillItemDTO.setQuantity(Float.parseFloat(sValue));
			}
			
			txtView = (TextView)tr.findViewById(COL_ITEM);
			if(txtView != null && txtView.getText().toString().trim().length() > 0)
				clBillItemDTO.setItemName(txtView.getText().toString());
			
			txtView = (TextView)tr.findViewById(COL_DISCOUNT);
			if(txtView != null) {
				sValue = txtView.getText().toString();
				if(sValue.trim().length() > 0)
					clBillItemDTO.setDiscount(Float.parseFloat(sValue));
			}						
			
		}
	}	
	
	/**
	 * Reveals the discount cell in every row with an id below FOOTER_ROW, including the separator,
	 * and widens footer labels to weight 0.65 against 0.35 for values. Footers are matched by id
	 * in the range (FOOTER_ROW, FOOTER_ROW + iFootersCount]; with 4 footers that covers ids 5001
	 * to 5004.
	 */
	public void showDiscountColumn() {
		TableRow.LayoutParams txtFooterParams = new TableRow.LayoutParams(0, iCellHeight);
		txtFooterParams.weight = 0.65f;

		TableRow.LayoutParams txtFooterValParams = new TableRow.LayoutParams(0, iCellHeight);
		txtFooterValParams.weight = 0.35f;
		
		TableRow tr;
		TextView txtView;
		//Show the discount column in all the child rows
		for(int r=1; r<getChildCount(); r++) {
			tr = (TableRow)getChildAt(r);
			if(tr.getId() < FOOTER_ROW) {
				txtView = (TextView)tr.findViewById(COL_DISCOUNT);
				if(txtView != null && txtView.getVisibility() == GONE)
					txtView.setVisibility(VISIBLE);
			} else if(tr.getId() > FOOTER_ROW && tr.getId() <= FOOTER_ROW+iFootersCount) {
				txtView = (TextView)tr.findViewById(COL_FOOTER);
				if(txtView != null)
					txtView.setLayoutParams(txtFooterParams);
				
				txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
				if(txtView != null)
					txtView.setLayoutParams(txtFooterValParams);
			}
			
		}
		
		isShowDiscountColumn = true;
	}
	
	/**
	 * Looks the row up by row id, not by index. For percentage footers (input 2 or 3), the
	 * percentage goes into the discount cell's tag and the cell shows qty × rate × pct / 100, so 2
	 * × 50 at 10% shows 10.00 at two decimals. Otherwise fDisc is shown as an amount. The tag lets
	 * evalDiscountForRow recompute the amount and makes toJSONObject send the percentage.
	 */
	public void setDiscount(int iRowId, float fDisc, CLFooterDTO clFooter) {
		TableRow tr = (TableRow)findViewById(iRowId);
		
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_DISCOUNT);
			if(txtView != null) {
				if(clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3) {
					txtView.setTag(fDisc);
					float fQty = getItemQty(tr);
					float fRate = getItemRate(tr);
					fDisc = (fQty*fRate) * (fDisc/100);
				}
				
				txtView.setText(CLUIUtil.convertToDecimalFormat(fDisc, CLAppContext.getInstance().getNoOfDecimals()));
			}
		}
	}

	public float calcDiscountFromPercentage(int iRowId, float fDiscPercentage) {
		TableRow tr = (TableRow)findViewById(iRowId);
		
		return calcDiscountFromPercentage(tr, fDiscPercentage);
	}
	
	/**
	 * Uses the same formula as setDiscount without touching any view. A null row gives 0 because
	 * its quantity reads as 0.
	 */
	public float calcDiscountFromPercentage(TableRow tr, float fDiscPercentage) {
		float fQty = getItemQty(tr);
		float fRate = getItemRate(tr);
		return (fQty*fRate) * (fDiscPercentage/100);
	}
	
	/**
	 * Recomputes only percentage-mode line discounts: the percentage stored in the cell's tag is
	 * applied again to the current qty × rate, and then every row's discount cell is summed into
	 * the line-discount footer. Rows without a Float tag keep their amount, and nothing happens
	 * when no line-discount footer exists.
	 */
	public void evalDiscountForRow(TableRow tr) {
		float fVal; 
		CLFooterDTO clFooter = null;
		TableRow trFooter = (TableRow)findViewById(ITEM_DISCOUNT_ROW);
		if(trFooter != null)
			clFooter = (CLFooterDTO)trFooter.getTag();
		
		if(tr != null && clFooter != null && (clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3)) {
			float fQty = getItemQty(tr);
			float fRate = getItemRate(tr);
			
			TextView txtView = (TextView)tr.findViewById(COL_DISCOUNT);
			if(txtView != null && txtView.getTag() instanceof Float) {
				fVal = (Float)txtView.getTag();
				fVal = (fQty*fRate) * (fVal/100);
				
				txtView.setText(CLUIUtil.convertToDecimalFormat(fVal, CLAppContext.getInstance().getNoOfDecimals()));
				
				fVal = getItemDiscount(true);
				setItemDiscount(fVal);
			}
		}
	}

	public void showItemDiscount() {
		TableRow tr = (TableRow)findViewById(ITEM_DISCOUNT_ROW);
		if(tr != null && tr.getVisibility() == GONE)
			tr.setVisibility(VISIBLE);
	}
	
	/**
	 * Accepts child indices from getChildCount() − iFootersCount + 1 through the last child; with
	 * 7 children and 4 footers that is 4 to 6. The label and value are replaced, and the value is
	 * written unformatted.
	 */
	public void setFooterValue(int iFooterIndex, String sName, float fValue) {
		int iFooterStartIndex = getChildCount() - iFootersCount + 1;
		int iFooterEndIndex = getChildCount() - 1;
		
		if(iFooterIndex >= iFooterStartIndex && iFooterIndex <= iFooterEndIndex) {
			TableRow tr = (TableRow)getChildAt(iFooterIndex);
			if(tr != null) {
				TextView txtView = (TextView)tr.findViewById(COL_FOOTER);
				if(txtView != null)
					txtView.setText(sName);
				
				txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
				if(txtView != null)
					txtView.setText(String.valueOf(fValue));
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//Set total height of the bill view
		try {
			// The fixed height 292 is passed to the superclass in place of h, and the room left
			// for rows is that height minus 32 dp.
			super.onSizeChanged(w, 292	, oldw, oldh);
			iAvailableHeight = 292 - CLUIUtil.toDip(getContext(), 32);
			adjustEmptyRow();
			
			Context clContext = getContext();
			// Scrolls only when this bill belongs to the guest currently selected in the order
			// activity.
			if(clContext instanceof CLOrderActivity) {
				CLOrderActivity clOrderActivity = (CLOrderActivity)clContext;
				if(clOrderActivity.getSelectedGuestIndex() == byGuestIndex) {
					final ScrollView clBillScrollView = (ScrollView)clOrderActivity.findViewById(CLOrderActivity.BILL_SCROLL_ID);
					final CLGuestBillView view = this;
					// Posted to the app's GUI handler, so the scroll runs later, outside this
					// size-change callback.
					CLAppContext.getInstance().getGUIHandler().post(new Runnable() {			
						@Override
						public void run() {
							clBillScrollView.scrollTo(0, view.getTop());							
						}
					});	
						
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the separator that ends the item section. It has the same five cells and weights as
	 * an item row, but no text, no listeners and a hidden discount cell. Item loops stop at its
	 * id, and footer loops start just after it.
	 */
	public void addEmptyRow() {

		Context clContext = getContext();
		//Empty row
		TableRow.LayoutParams txtViewPriorityParams = new TableRow.LayoutParams(0, iCellHeight);
		txtViewPriorityParams.weight = 0.08f;

		TableRow.LayoutParams txtViewItemParams = new TableRow.LayoutParams(0, iCellHeight);
		txtViewItemParams.weight = 0.45f;

		TableRow.LayoutParams txtViewQtyParams = new TableRow.LayoutParams(0, iCellHeight);
		txtViewQtyParams.weight = 0.12f;

		TableRow.LayoutParams txtViewDiscParams = new TableRow.LayoutParams(0, iCellHeight);
		txtViewDiscParams.weight = 0.15f;

		TableRow.LayoutParams txtViewRateParams = new TableRow.LayoutParams(0, iCellHeight);
		txtViewRateParams.weight = 0.2f;

		TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		trParams.leftMargin = 2;
		trParams.rightMargin = 2;

		TableRow trEmptyRow = new TableRow(clContext);
		trEmptyRow.setId(EMPTY_ROW);
		trEmptyRow.setLayoutParams(trParams);
		trEmptyRow.setBackgroundColor(iRowBgColor);
						
		//Set item priority
		CellView txtView = new CellView(clContext);
		txtView.setId(COL_PRIORITY);
		txtView.setBorderWidth(1);
		txtView.setBorderColor(iBorderColor);
		txtView.isDrawBottomBorder(isShowAsHGrid);
		txtView.isDrawRightBorder(isShowAsVGrid);
		txtView.isDrawLeftBorder(isShowAsVGrid);
		
		txtView.setLayoutParams(txtViewPriorityParams);

		trEmptyRow.addView(txtView);

		//Set item name
		CellView txtView1 = new CellView(clContext);
		txtView1.setId(COL_ITEM);
		txtView1.setBorderWidth(1);
		txtView1.setBorderColor(iBorderColor);
		txtView1.isDrawBottomBorder(isShowAsHGrid);
		txtView1.isDrawRightBorder(isShowAsVGrid);
		
		txtView1.setLayoutParams(txtViewItemParams);

		trEmptyRow.addView(txtView1);

		//Set item quantity
		CellView txtView2 = new CellView(clContext);
		txtView2.setId(COL_QTY);
		txtView2.setBorderWidth(1);
		txtView2.setBorderColor(iBorderColor);
		txtView2.isDrawBottomBorder(isShowAsHGrid);
		txtView2.isDrawRightBorder(isShowAsVGrid);
		

		txtView2.setLayoutParams(txtViewQtyParams);
		trEmptyRow.addView(txtView2);


		//Set item discount
		CellView txtView5 = new CellView(clContext);
		txtView5.setId(COL_DISCOUNT);			
		txtView5.setBorderWidth(1);
		txtView5.setBorderColor(iBorderColor);
		txtView5.isDrawBottomBorder(isShowAsHGrid);
		txtView5.isDrawRightBorder(isShowAsVGrid);
		
		txtView5.setLayoutParams(txtViewDiscParams);
		txtView5.setVisibility(GONE);
		trEmptyRow.addView(txtView5);

		//Set item price
		CellView txtView3 = new CellView(clContext);
		txtView3.setId(COL_RATE);
		txtView3.setBorderWidth(1);
		txtView3.setBorderColor(iBorderColor);
		txtView3.isDrawBottomBorder(isShowAsHGrid);
		txtView3.isDrawRightBorder(isShowAsVGrid);
		
		txtView3.setLayoutParams(txtViewRateParams);

		trEmptyRow.addView(txtView3);
		addView(trEmptyRow);
	}
	
	/**
	 * Resets the separator's cells to the standard cell height and column weights. It does nothing
	 * before onSizeChanged has set iAvailableHeight or when the separator is absent.
	 */
	private void adjustEmptyRow() throws Exception {
		TableRow trEmptyRow = (TableRow)findViewById(EMPTY_ROW);

		if(trEmptyRow != null && iAvailableHeight > 0) {
			int iHeight = iAvailableHeight - (iCellHeight * iFootersCount); 

			if(iHeight - iItemsHeight < 25) {
			}
			
			TableRow.LayoutParams txtViewPriorityParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewPriorityParams.weight = 0.08f;

			TableRow.LayoutParams txtViewItemParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewItemParams.weight = 0.45f;

			TableRow.LayoutParams txtViewQtyParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewQtyParams.weight = 0.12f;

			TableRow.LayoutParams txtViewDiscParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewDiscParams.weight = 0.15f;

			TableRow.LayoutParams txtViewRateParams = new TableRow.LayoutParams(0, iCellHeight);
			txtViewRateParams.weight = 0.2f;
						
			TextView txtView = (TextView)trEmptyRow.findViewById(COL_PRIORITY);
            if(txtView != null)
                txtView.setLayoutParams(txtViewPriorityParams);
			
			txtView = (TextView)trEmptyRow.findViewById(COL_ITEM);
			if(txtView != null)
				txtView.setLayoutParams(txtViewItemParams);
			
			txtView = (TextView)trEmptyRow.findViewById(COL_QTY);
			if(txtView != null)
				txtView.setLayoutParams(txtViewQtyParams);
			
			txtView = (TextView)trEmptyRow.findViewById(COL_DISCOUNT);
            if(txtView != null)
            	txtView.setLayoutParams(txtViewDiscParams);
			
			txtView = (TextView)trEmptyRow.findViewById(COL_RATE);
			if(txtView != null)
				txtView.setLayoutParams(txtViewRateParams);


		}
	}

	/**
	 * Returns null when no row matches (index −1).
	 */
	public CLBillItemDTO getItemById(int iItemId, boolean isIncludeOrdered, int[][] iArrSelModifiers, CLProductModifierDTO[] clProductModifierDTO) {
		int iRow = getRowIndexById(iItemId, isIncludeOrdered, iArrSelModifiers, clProductModifierDTO);
		TableRow tr;
		CLBillItemDTO clItemDTO = null;
		if(iRow > 0) {
			tr = (TableRow)getChildAt(iRow);
			clItemDTO = (CLBillItemDTO)tr.getTag();
		}
					
		return clItemDTO;
	}
	
	/**
	 * Returns the value of the selected spinner entry, cast to a byte.
	 */
	public byte getServePriority() {
		TableRow trTitle = (TableRow)findViewById(HEADER_ROW);
		Spinner clSpinner = (Spinner)trTitle.findViewById(COL_PRIORITY);
		
		return (byte)((CLKeyValueSI)clSpinner.getSelectedItem()).getValue();
	}
	
	/**
	 * Uses the priority as a spinner position, so it selects correctly only while each priority's
	 * value equals its position in getDefServePriorities.
	 */
	public void setServePriority(byte byPriority) {
		TableRow trTitle = (TableRow)findViewById(HEADER_ROW);
		Spinner clSpinner = (Spinner)trTitle.findViewById(COL_PRIORITY);
		
		clSpinner.setSelection(byPriority);
	}
	
	/**
	 * Returns the child index of the first top-level row with this item id whose modifiers match
	 * the selection, or −1. With isIncludeOrdered false, only NEW rows qualify.
	 * iArrSelModifiers[g] holds option indexes into clProductModifierDTO[g].getDetails(). A row
	 * with modifiers matches only when the modifier rows found in the selection, the total number
	 * of selected options and the row's modifier count are all equal.
	 */
	public int getRowIndexById(int iItemId, boolean isIncludeOrdered, int[][] iArrSelModifiers, CLProductModifierDTO[] clProductModifierDTO) {
		int iRows = getChildCount();
		CLBillItemDTO clItemDTO, clMBillItemDTO;

		TableRow tr;
		
		//Row 0 is the title, item rows end at the empty row
		for(int r=1; r<iRows; r++) {
			tr = (TableRow)getChildAt(r);
			
			if(tr.getId() == EMPTY_ROW)
				break;
			
			Object objTagVal = tr.getTag();
			if(objTagVal != null && objTagVal instanceof CLBillItemDTO) {
				clItemDTO = (CLBillItemDTO)objTagVal;
												
				if((isIncludeOrdered || (!isIncludeOrdered && clItemDTO.getKOTStatus() == CLConstants.IKOTStatus.NEW)) && 
						clItemDTO.getItemId() == iItemId && clItemDTO.getProductType() != CLConstants.IProductType.MODIFIER && clItemDTO.getProductType() != CLConstants.IProductType.SETITEM) { //Check product id + modifiers, not a modifier or set line
					
					if(clItemDTO.getModifiersCount() > 0 && iArrSelModifiers != null) {
						byte byFound = 0;
						byte bySel = 0;
						byte sm = 0;
						
						// bySel counts all selected options across groups, so {{0}, {1, 3}} gives
						// 3; null groups add nothing.
						for(; sm<iArrSelModifiers.length; sm++)
							if(iArrSelModifiers[sm] != null)
								bySel = (byte) (iArrSelModifiers[sm].length + bySel);
						
						// Each modifier row counts at most once, because the search stops at the
						// first group holding a matching product id.
						for(byte m = 1; m<=clItemDTO.getModifiersCount(); m++) {
							tr = (TableRow)getChildAt(r+m);
							objTagVal = tr.getTag();
							
							if(objTagVal != null && objTagVal instanceof CLBillItemDTO) {
								clMBillItemDTO = (CLBillItemDTO)objTagVal;
								
								for(sm=0; sm<iArrSelModifiers.length; sm++) {
									if(iArrSelModifiers[sm] != null) {
										boolean isFound = false;
										CLProductModifierDetailsDTO[] clProductModifierDetailsDTO = clProductModifierDTO[sm].getDetails();

										//For multiple modifier options, check one by one
										for(byte sm2 = 0; sm2<iArrSelModifiers[sm].length; sm2++) {
											if(clMBillItemDTO.getItemId() == clProductModifierDetailsDTO[iArrSelModifiers[sm][sm2]].getProductId()) {
												byFound++;
												isFound = true;
												break;
											}
										}
										
										if(isFound) //this modifier option has been found
											break;
									}
								}
								
							}
							
						}	
						//If modifier option gets matched, return the row
						if(byFound == bySel && bySel == clItemDTO.getModifiersCount())
							return r;
						
					} else {
						// A matching id with a different modifier state ends the search at once
						// with −1 instead of checking later rows.
						if(clItemDTO.getModifiersCount() > 0 && iArrSelModifiers == null) //Do not match without modifiers
							return -1;
						
						if(clItemDTO.getModifiersCount() == 0 && iArrSelModifiers != null) //Do not match with modifiers
							return -1;
						
						return r;
					}
				}
			}
			
			
		}
			
		return -1;
	}

	public void evalGrossAndFootersForRow(int iRow, float fOldQty) {
		TableRow tr = (TableRow)getChildAt(iRow);
		evalGrossAndFootersForRow(tr, fOldQty);
	}
	
	/**
	 * Updates gross incrementally: the shown gross plus this row's rounded qty × rate, minus
	 * fOldQty × rate when fOldQty is non-zero. For example, gross 100, rate 10 and quantity 2 → 3
	 * give 100 + 30 − 20 = 110. A voided row adds 0 and so only takes away its old amount. Footers
	 * and net are then recomputed from the new gross without a full rescan.
	 */
	public void evalGrossAndFootersForRow(TableRow tr, float fOldQty) {		
		float fQty = 0, fRate = 0, fGross = 0;

		
		if(tr.getId() != EMPTY_ROW) {
			TextView txtView = (TextView)tr.findViewById(COL_RATE);
			if(txtView != null) {
				String sValue = txtView.getText().toString();
				if(txtView != null && sValue.trim().length() > 0) {
					fRate = Float.parseFloat(sValue);
				}
				
				CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
				if(clBillItemDTO.getVoidId() <= 0) {
					txtView = (TextView)tr.findViewById(COL_QTY);
					if(txtView != null) {
						fQty = Float.parseFloat(txtView.getText().toString());						
					}	
				}
				
				//Sum of all items gross
				fGross = getGross(false);					
					
				//Item gross for current row
				float fItemGross = Float.parseFloat(CLUIUtil.convertToDecimalFormat(fQty*fRate,
						CLAppContext.getInstance().getNoOfDecimals()));

				fGross += fItemGross;
				
				if(fOldQty != 0) {
					fGross -= (fOldQty*fRate);
				}
			}
			
		}
		
		setGross(fGross);
		evalFooters(false, false);
	}
	
	/**
	 * With isReCalcGross, sums qty × rate over non-voided item rows up to the separator, counting
	 * a blank rate as 0. Otherwise it parses the gross footer's text, which setGross writes as a
	 * formatted number.
	 */
	public float getGross(boolean isReCalcGross) {
		float fGross = 0, fQty = 0, fRate = 0;
		CLBillItemDTO clBillItemDTO;
		
		if(isReCalcGross) {
			TextView txtView;
			
			for(int r=1; r<getChildCount(); r++) {
				TableRow tr = (TableRow)getChildAt(r);
				if(tr.getId() == EMPTY_ROW)
					break;
				
				clBillItemDTO = (CLBillItemDTO)tr.getTag();
				if(clBillItemDTO.getVoidId() <= 0) {
					txtView = (TextView)tr.findViewById(COL_RATE);
					if(txtView != null) {
						String sValue = txtView.getText().toString();
						if(sValue.trim().length() > 0)
							fRate = Float.parseFloat(sValue);
						else
							fRate = 0;
					}

					txtView = (TextView)tr.findViewById(COL_QTY);
					if(txtView != null) 
						fQty = Float.parseFloat(txtView.getText().toString());

					fGross += fQty*fRate; 
				}
			}			

		} else {
			TableRow tr = (TableRow)findViewById(GROSS_ROW);
			if(tr != null) {
				TextView txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
				fGross = Float.parseFloat((String) txtView.getText());
			}
		}

		return fGross;
	}

	/**
	 * Works the same way as getGross: either sums the discount cells of non-voided item rows, or
	 * parses the line-discount footer's text, giving 0 when that row does not exist.
	 */
	public float getItemDiscount(boolean isReCalcItemDiscount) {
		float fItemDiscount = 0;

		CLBillItemDTO clBillItemDTO;
		if(isReCalcItemDiscount) {
			TextView txtView;
			
			for(int r=1; r<getChildCount(); r++) {
				TableRow tr = (TableRow)getChildAt(r);				
				if(tr.getId() == EMPTY_ROW)
					break;
				
				clBillItemDTO = (CLBillItemDTO)tr.getTag();				
				if(clBillItemDTO.getVoidId() <= 0) {
					txtView = (TextView)tr.findViewById(COL_DISCOUNT);
					if(txtView != null && txtView.getText().toString().trim().length() > 0)
						fItemDiscount += Float.parseFloat(txtView.getText().toString());
				}
			}

		} else {
			TableRow tr = (TableRow)findViewById(ITEM_DISCOUNT_ROW);
			if(tr != null) {
				TextView txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
				fItemDiscount = Float.parseFloat((String) txtView.getText());
			}
		}

		return fItemDiscount;
	}
	
	/**
	 * Checks only the child at index 1, so the result is true exactly when the row directly below
	 * the title is an item row.
	 */
	public boolean hasItems() {
		boolean hasItems = false;
		int iCount = getChildCount();
		TableRow tr;
		for(int r = 1; r < iCount; r++ ) {
			tr = (TableRow)getChildAt(1);	
			if(tr.getId() >= ITEM_ROW && tr.getId() < FOOTER_ROW) {
				hasItems = true;
				break;
			}
			
			if(tr.getId() > EMPTY_ROW)
				break;
		}
		
		return hasItems;
	}
	
	/**
	 * Also returns true when the bill has no item rows.
	 */
	public boolean hasOnlyVoidItems() {
		boolean hasOnlyVoidItems = true;
		int iCount = getChildCount();
		TableRow tr;
		CLBillItemDTO clBillItemDTO;
		
		for(int r = 1; r < iCount; r++) {
			tr = (TableRow)getChildAt(r);	
			if(tr.getId() >= ITEM_ROW && tr.getId() < FOOTER_ROW) {
				clBillItemDTO = (CLBillItemDTO)tr.getTag();
				if(clBillItemDTO.getVoidId() <= 0) {
					hasOnlyVoidItems = false;
					break;
				}	
			} else if(tr.getId() > EMPTY_ROW)
				break;
		}
		return hasOnlyVoidItems;	
	} 
	
	/**
	 * Keeps deleting whichever row is at index 1, which moves the next row up, until the separator
	 * reaches that index. The loop runs at most as many times as there were children at the start.
	 * Gross, line discount and net are then rebuilt from what remains.
	 */
	public void deleteAllItems() {
		int iCount = getChildCount();
		TableRow tr;
		for(int r = 1; r < iCount; r++ ) {
			tr = (TableRow)getChildAt(1);	
			if(tr.getId() == EMPTY_ROW)
				break;
			
			deleteItem(tr);
		}
		
		evalFooters(true, true);
	}
	
	/**
	 * Returns true when every tagged item row is ordered (isCheckOrdered) or every one is still
	 * NEW, and also when the bill has no items; the scan stops at the first row that fails.
	 */
	public boolean checkItemsKOTStatus(boolean isCheckOrdered, boolean isChkAllVoids) {
		boolean bStatus = true;
		TableRow tr;
		CLBillItemDTO clBillItem;
		
		for(int r=1; r<getChildCount(); r++) {
			tr = (TableRow)getChildAt(r);
			if(tr.getId() == EMPTY_ROW)
				break;
			
			clBillItem = (CLBillItemDTO)tr.getTag();
			if(clBillItem != null) {
				if(isCheckOrdered) //All items should be ordered
					bStatus = (clBillItem.getKOTStatus() != CLConstants.IKOTStatus.NEW);
				else //All items should be pending
					bStatus = (clBillItem.getKOTStatus() == CLConstants.IKOTStatus.NEW);
			}
			
			if(!bStatus)
				break;
		}
		
		return bStatus;
	}
	
	/**
	 * Takes a row id, not a child index.
	 */
	public void deleteItemAt(int iRowId) {
		TableRow tr = (TableRow)findViewById(iRowId);
		deleteItem(tr);
	}
	
	/**
	 * Removes the row and, when it heads a group, the child rows whose ids follow its own.
	 * Transaction ids above 0 are recorded so the next toJSONObject reports them as deleted.
	 * Totals are not recomputed here; deleteAllItems calls evalFooters afterwards.
	 */
	public void deleteItem(TableRow tr) {
		if(tr != null && tr.getTag() != null) {
			CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
			if(clBillItemDTO.getTransId() > 0)
				setDeletedTransId(clBillItemDTO.getTransId());	
						
			int iRowId = tr.getId();	   			
			removeView(tr);
			if(iItemsHeight > 0)
				iItemsHeight -= iCellHeight;
			
			if(clBillItemDTO.getModifiersCount() > 0 || clBillItemDTO.getSetItemsCount() > 0) {
				byte byCnt = (clBillItemDTO.getModifiersCount() > 0)? clBillItemDTO.getModifiersCount() : clBillItemDTO.getSetItemsCount();
				CLBillItemDTO clChildBillItemDTO;
				for(byte m=0; m<byCnt; m++) {
					tr = (TableRow)findViewById((m+1)+iRowId);				
					if(tr != null) {
						removeView(tr);
						clChildBillItemDTO = (CLBillItemDTO)tr.getTag();
						if(clChildBillItemDTO.getTransId() > 0)
							setDeletedTransId(clChildBillItemDTO.getTransId());	
						if(iItemsHeight > 0)
							iItemsHeight -= iCellHeight;
					}
				}	
			}
			
		}	   		
	}
	
	public void setHeaderTitle(String sTitle) {
		TableRow trHeader = (TableRow)findViewById(HEADER_ROW);
		if(trHeader != null) {
			TextView txtTextView = (TextView)trHeader.findViewById(COL_HEADER_TITLE);
			txtTextView.setText(sTitle);
		}
	}
	
	/**
	 * Status 1 and 2 use the colours of EOrderStatus BILLED and SETTLED, with status 1 also
	 * turning the title text white. Status 3 uses dark grey, and any other value keeps the current
	 * colour. Every status is stored on the header, where getOrderStatus reads it.
	 */
	public void setHeaderStatus(byte byStatus) {
		//Show the bill status through the header color
		TableRow trHeader = (TableRow)findViewById(HEADER_ROW);
		if(trHeader != null) {
			if(byStatus == 1) {
				trHeader.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.BILLED.getColor()));
				((TextView)trHeader.getChildAt(0)).setTextColor(Color.WHITE);
				
			} else if(byStatus == 3) {
				trHeader.setBackgroundColor(Color.DKGRAY);
			} else if(byStatus == 2) {
				trHeader.setBackgroundColor(Color.parseColor(CLConstants.EOrderStatus.SETTLED.getColor()));
			} 
			
			clHeader.iStatus = byStatus;
		}
	}
	
	/**
	 * A full void (fVoidQty equals fOldQty) marks the row and its children as voided under the
	 * current employee, strikes through their names and rebuilds every total; the totals skip
	 * voided rows. A partial void keeps the remainder on the row and adds a separate voided row
	 * for the rest. Voiding 2 of 5 shows 3 on the row and 2 on the new row, and gross drops by 2 ×
	 * rate.
	 */
	public void voidItem(TableRow tr, int iVoidRemarkId, float fOldQty, float fVoidQty) {
		if(tr != null) {
			CLBillItemDTO clBillItem = (CLBillItemDTO)tr.getTag();
			if(fVoidQty == fOldQty) { //full void
				clBillItem.setVoidOldQty(fOldQty);
				clBillItem.setVoidNewQty(fVoidQty);
				clBillItem.setVoidId(iVoidRemarkId, CLAppContext.getInstance().getUserInfo().getEmployeeId());
				
				TextView txtItem = (TextView)tr.findViewById(COL_ITEM);
				if(txtItem != null) {
					SpannableString clSpanTitle = new SpannableString(txtItem.getText().toString());
					clSpanTitle.setSpan(new StrikethroughSpan(), 0, clSpanTitle.length(), 0);
					txtItem.setText(clSpanTitle);
				}				

				//Void modifiers
				if(clBillItem.getModifiersCount() > 0 || clBillItem.getSetItemsCount() > 0) {
					TableRow clRow;
					
					byte byCnt = (clBillItem.getModifiersCount() > 0)? clBillItem.getModifiersCount() : clBillItem.getSetItemsCount();
					for(short r=1; r<=byCnt; r++) {
						// Children are found by the ids that follow the parent's, and each is
						// voided for its whole quantity.
						clRow = (TableRow)findViewById(tr.getId() + r);
						clBillItem = (CLBillItemDTO)clRow.getTag();
						float fItemQty = Float.parseFloat((String)((TextView)clRow.findViewById(COL_QTY)).getText());
						
						txtItem = (TextView)clRow.findViewById(COL_ITEM);
						//Update modifier quantity	
						clBillItem.setVoidOldQty(fItemQty);
						clBillItem.setVoidNewQty(fItemQty);
						clBillItem.setVoidId(iVoidRemarkId, CLAppContext.getInstance().getUserInfo().getEmployeeId());
						
						if(txtItem != null) {
							SpannableString clSpanTitle = new SpannableString(txtItem.getText().toString());
							clSpanTitle.setSpan(new StrikethroughSpan(), 0, clSpanTitle.length(), 0);
							txtItem.setText(clSpanTitle);
						}
					}
				}

				evalFooters(true, true);
				
			} else { //Multiple quantity, split items based on voided quantity
				TextView txtItem = (TextView)tr.findViewById(COL_ITEM);
				if(txtItem != null) {
					
					//Update remaining quantity and adjust gross, footers
					TextView txtQty = (TextView)tr.findViewById(COL_QTY);
					if(txtQty != null) {
						txtQty.setText(String.valueOf(fOldQty - fVoidQty));
						evalGrossAndFootersForRow(tr, fOldQty);
					}
					
					float fRate = Float.parseFloat((String)((TextView)tr.findViewById(COL_RATE)).getText());
									
					// The new row copies ids, seat, priority and KOT data and carries the voided
					// quantity. addItem places it above the separator, and because it has a void
					// id, addItems draws it struck through.
					CLBillItemDTO clBillItemDTO = new CLBillItemDTO(clBillItem.getItemId(), clBillItem.getGuestId(), clBillItem.getBodyId(), clBillItem.getTransId(), String.valueOf(txtItem.getText()), fRate, fVoidQty, clBillItem.getSeatNo(), clBillItem.getPriority());
					clBillItemDTO.setVoidOldQty(fOldQty);//Contains old qty
					clBillItemDTO.setVoidNewQty(fOldQty - fVoidQty);//Remaining qty
					clBillItemDTO.setVoidId(iVoidRemarkId, CLAppContext.getInstance().getUserInfo().getEmployeeId());
					clBillItemDTO.setKOTId(clBillItem.getKOTId());
					clBillItemDTO.setKOTStatus(clBillItem.getKOTStatus());
					addItem(clBillItemDTO);			
								
				}
			}
			
			
		}
	}
	
	/**
	 * Any non-zero status removes the bold that NEW items get in addItems.
	 */
	public void markItemStatus(TableRow tr, byte byKOTStatus) {
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_ITEM);
			if(txtView != null && byKOTStatus != 0)
				txtView.setTypeface(Typeface.DEFAULT);
		}
	}

	/**
	 * Spinner positions 0 to 3 follow this array order.
	 */
	public CLKeyValueSI[] getDefServePriorities() {
		CLKeyValueSI[] clPriorities = {	new CLKeyValueSI("", CLConstants.EServePriority.NOPRIORITY.getType()), 
				new CLKeyValueSI("Starter", CLConstants.EServePriority.STARTER.getType()),
				new CLKeyValueSI("Main Course", CLConstants.EServePriority.MAIN_COURSE.getType()),
				new CLKeyValueSI("Dessert", CLConstants.EServePriority.DESSERTS.getType())};

		return clPriorities;
	}

	public String getHeaderTitle() {
		return sTitle;
	}

	public String getVoucherNo() {
		return (clHeader != null)? clHeader.getVoucherNo() : null;
	}

	/**
	 * Title, one item, separator, gross and net give 5 − (2 + 2) = 1 with isExcludeTitle and 5 −
	 * (1 + 2) = 2 without.
	 */
	public int getBodyRowCount(boolean isExcludeTitle) {
		int iCount = getChildCount();

		return iCount - ((isExcludeTitle? 2 : 1) + iFootersCount);
	}

	/**
	 * Writes gross rounded to the app's decimals; getGross(false) parses this text back.
	 */
	public void setGross(float fGross) {
		TableRow tr = (TableRow)findViewById(GROSS_ROW);
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
			if(txtView != null)
				txtView.setText(CLUIUtil.convertToDecimalFormat(fGross,CLAppContext.getInstance().getNoOfDecimals()));
		}
	}
	
	public void setItemDiscount(float fItemDiscount) {
		TableRow tr = (TableRow)findViewById(ITEM_DISCOUNT_ROW);
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
			if(txtView != null)
				txtView.setText(CLUIUtil.convertToDecimalFormat(fItemDiscount,CLAppContext.getInstance().getNoOfDecimals()));
		}
	}
	
	/**
	 * Sets the priority on the row and on the child rows whose ids follow it. The children display
	 * the parent's priority character.
	 */
	public void setItemPriority(TableRow tr, byte byPriority) {
		//Update priority for item and it's children
		if(tr != null && tr.getTag() instanceof CLBillItemDTO) {
			final CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
			clBillItemDTO.setPriority(byPriority);
						
			TextView txtView = (TextView)tr.findViewById(COL_PRIORITY);
			if(txtView != null)
				txtView.setText(String.valueOf(clBillItemDTO.getPriorityAsChar()));
			
			if(clBillItemDTO.getModifiersCount() > 0 || clBillItemDTO.getSetItemsCount() > 0) {
				int iRowId = tr.getId();
				byte byCnt = (clBillItemDTO.getModifiersCount() > 0)? clBillItemDTO.getModifiersCount() : clBillItemDTO.getSetItemsCount();
				byte m = 0;
				for(; m<byCnt; m++) {							
					tr = (TableRow)findViewById((m+1)+iRowId);
					if(tr != null) {
						((CLBillItemDTO)tr.getTag()).setPriority(byPriority);
						txtView = (TextView)tr.findViewById(COL_PRIORITY);
						if(txtView != null)
							txtView.setText(String.valueOf(clBillItemDTO.getPriorityAsChar()));
					}
				}	
			}
		}
		
	}
	
	
	/**
	 * Makes a footer row visible by row id. Percentage footers (input 2 or 3) store fValue as the
	 * user's percentage and show it in the label; evalFooters then computes the amount. Other
	 * footers show fValue directly as the amount.
	 */
	public void showFooter(int iId, float fValue) {
		TableRow tr = (TableRow)findViewById(iId);
		if(tr != null) {
			Object objTagVal = tr.getTag();
			if(objTagVal != null && objTagVal instanceof CLFooterDTO) {
				CLFooterDTO clFooter = (CLFooterDTO)tr.getTag();
				if(tr.getVisibility() == GONE)
					tr.setVisibility(VISIBLE);
				
				if(clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3) {
					TextView view = (TextView)tr.findViewById(COL_FOOTER);
					if(view != null) 
						view.setText(clFooter.getName()+"("+fValue+"%)");
					
					//For percentage, just store % value
					clFooter.setUserInputValue(fValue);
				} else {					
					TextView view = (TextView)tr.findViewById(COL_FOOTER_VALUE);
					if(view != null) 
						view.setText(String.valueOf(fValue));					
				}				
			}									
		}	
	}
	
	/**
	 * Recomputes footers and net in two passes over the rows after the separator. The first pass
	 * refreshes discount footers and applies value-type footers (input 1) to net. The second pass
	 * refreshes non-discount order-wise footers and applies percentage footers to net. A
	 * percentage-of-net footer therefore sees net after all value-type adjustments: gross 100 with
	 * a value discount of 10 subtracted gives 90, and a 5% of net charge added then gives 94.5.
	 */
	public void evalFooters(boolean isReCalcGross, boolean isReCalcItemDiscount) {
		float fGross = getGross(isReCalcGross);
		float fValue = 0;												
		float fItemDiscount = getItemDiscount(isReCalcItemDiscount);

		if(isReCalcItemDiscount)
			setItemDiscount(fItemDiscount);
		
		TableRow tr;
		TextView txtView = null;
		CLFooterDTO clFooterDTO;
				
		float fNet = fGross;
		int r;
		
		byte byNoOfDecimals = CLAppContext.getInstance().getNoOfDecimals();
		
		tr = (TableRow)findViewById(EMPTY_ROW);
		//Discount fields
		float fTotDiscAmt = 0;
		for(r=indexOfChild(tr)+1; r<getChildCount(); r++) {
			tr = (TableRow)getChildAt(r);
			fValue = 0;
			int iId = tr.getId();
			
			if(iId != NET_ROW && iId != GROSS_ROW) {
				
				
				Object objTagVal = tr.getTag();
				if(objTagVal == null || !(objTagVal instanceof CLFooterDTO))
					continue;
				
				clFooterDTO = (CLFooterDTO)tr.getTag();
				
				txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
				
				if(clFooterDTO.isDiscountField()) { //Discounted amt
					if(clFooterDTO.getType() == 2) {
						if(clFooterDTO.getInputValue() == 2) { //Percentage type
							// A user-entered percentage above 0 overrides the default; the
							// percentage used is kept in the value cell's tag for toJSONObject.
							fValue = fGross * (((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue())/100);
							
							txtView.setTag((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue());
						}
						else if(clFooterDTO.getInputValue() == 3) { //Percentage(Net)
							fValue = fNet * (((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue())/100);
							
							txtView.setTag((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue());
						}
						else if(clFooterDTO.getInputValue() == 1) { //Value type
							// Value-type footers take their amount from the cell text, which
							// showFooter or setValues wrote, and store it in the tag too.
							fValue = Float.parseFloat(txtView.getText().toString());
							txtView.setTag(fValue);
						}

						txtView.setText(CLUIUtil.convertToDecimalFormat(fValue, 
								byNoOfDecimals));
					} else if(clFooterDTO.getType() == 1) { //Line-wise, get the text value
						// The line-wise discount footer already holds the summed item discounts
						// written by setItemDiscount.
						fValue = Float.parseFloat(txtView.getText().toString());
					}
					
					fTotDiscAmt += fValue;
				} else {
					fValue = Float.parseFloat(txtView.getText().toString());
				}
				
				// In this pass only value-type footers move net, discount or not: output value 1
				// adds and 2 subtracts.
				if(clFooterDTO.getInputValue() == 1) {
					if(clFooterDTO.getOutputValue() == 1) 
						fNet += fValue;
					else if(clFooterDTO.getOutputValue() == 2) 
						fNet -= fValue;
					
				}
			}
		}
		
		//Non discount fields			
		tr = (TableRow)findViewById(EMPTY_ROW);
		// Second pass: order-wise non-discount footers are recomputed; discount footers reuse the
		// amount the first pass wrote.
		for(r=indexOfChild(tr)+1; r<getChildCount(); r++) {
			tr = (TableRow)getChildAt(r);
			fValue = 0;
			int iId = tr.getId();
			
			if(iId != NET_ROW && iId != GROSS_ROW) {
				Object objTagVal = tr.getTag();
				if(objTagVal == null || !(objTagVal instanceof CLFooterDTO))
					continue;
				
				clFooterDTO = (CLFooterDTO)tr.getTag();
				
				if(!clFooterDTO.isDiscountField()) {
					txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
					
					if(clFooterDTO.getType() == 2) {
						if(clFooterDTO.getInputValue() == 2) { //Percentage type
							fValue = fGross * (((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue())/100);

							txtView.setTag((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue());
						}
						else if(clFooterDTO.getInputValue() == 3) { //Percentage(Net)
							fValue = fNet * (((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue())/100);

							txtView.setTag((clFooterDTO.getUserInputValue() > 0)? clFooterDTO.getUserInputValue() : clFooterDTO.getDefaultValue());
						}
						else if(clFooterDTO.getInputValue() == 1) { //Value type
							fValue = Float.parseFloat(txtView.getText().toString());
							txtView.setTag(fValue);
						}

						txtView.setText(CLUIUtil.convertToDecimalFormat(fValue, 
								byNoOfDecimals));

					}
				} else { //Discount fields, the value of the first pass
					txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
					fValue = Float.parseFloat(txtView.getText().toString());
				}

				// Only footers that are not value-type change net here, so no footer is applied
				// twice.
				if(clFooterDTO.getInputValue() != 1) { //Non value type
					if(clFooterDTO.getOutputValue() == 1) 
						fNet += fValue;
					else if(clFooterDTO.getOutputValue() == 2) 
						fNet -= fValue;

				} 

				// Net is rounded after each footer, so rounding happens step by step.
				fNet = Float.parseFloat(CLUIUtil.convertToDecimalFormat(fNet, byNoOfDecimals));
			}
		}
		
		// Gross is rewritten only when it was recomputed; net is always written.
		if(isReCalcGross)
			setGross(fGross);
		setNet(fNet);
	}

	public void setNet(float fNet) {
		TableRow tr = (TableRow)findViewById(NET_ROW);
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
			if(txtView != null)
				txtView.setText(CLUIUtil.convertToDecimalFormat(fNet,CLAppContext.getInstance().getNoOfDecimals()));
		}
	}

	public void setMemberId(int iMemberId) {
		clHeader.iMemberId = iMemberId;		
	}

	/**
	 * Loads a saved voucher: header and status, body items (rebuilding set header rows), the serve
	 * priority, and footer values matched by column map. Totals are rebuilt at the end so
	 * percentage footers and net match the loaded rows.
	 */
	public void setValues(CLVoucherDTO clVoucherDTO, int iGuestId) {
		clHeader = clVoucherDTO.getHeader();
		clHeader.setGuestId((byte)iGuestId);

		setHeaderStatus((byte)clHeader.iStatus);

		CLBillItemDTO[] clBillItemDTOs = clVoucherDTO.getBodyItems();
		addItems(clBillItemDTOs, 1, clHeader.getPax(), true);

		//Set Servepriority
		if(clBillItemDTOs != null) {
			// The spinner takes the priority of the last body item.
			setServePriority(clBillItemDTOs[clBillItemDTOs.length - 1].getPriority());
		}
		
		CLFooterValueDTO[] clFooterVals = clVoucherDTO.getFooter();		
		//Update footer field values at once
		if(clFooterVals != null) {
			TextView txtView;
			
			TableRow tr = (TableRow)findViewById(EMPTY_ROW);
			int iStartIndex = indexOfChild(tr)+1;
			
			CLFooterValueDTO clFooterValueDTO;
			Object objTagVal;
			
			for(byte f=0; f<clFooterVals.length; f++) {
				clFooterValueDTO = clFooterVals[f];
				
				for(int r=iStartIndex; r<getChildCount(); r++) {
					tr = (TableRow)getChildAt(r);
					int iId = tr.getId();
				
					if(iId != NET_ROW && iId != GROSS_ROW) {
						objTagVal = tr.getTag();
						if(objTagVal == null || !(objTagVal instanceof CLFooterDTO))
							continue;
									
						CLFooterDTO clFooterDTO = (CLFooterDTO)tr.getTag();
						
						//Match by column map
						if(clFooterDTO.getColMap() == clFooterValueDTO.getColMap()) {							
							clFooterDTO.setAcToPost(clFooterValueDTO.getAccountId());
							
							txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
							txtView.setText(CLUIUtil.convertToDecimalFormat(clFooterValueDTO.getValue(), 
									CLAppContext.getInstance().getNoOfDecimals()));
                            if(clFooterValueDTO.getValue() > 0)
							    tr.setVisibility(VISIBLE);
						}		
					}
				}								
			}
		}

		evalFooters(true, true);
	}

	/**
	 * Writes the seat number into the priority cell, then quantity and rate, without recomputing
	 * any total.
	 */
	public void setItemValues(int iRowIndex, int iSeatNo, float fQty, float fRate) {
		TableRow tr = (TableRow)getChildAt(iRowIndex);
		if(tr != null) {
			TextView txtView = (TextView)tr.findViewById(COL_PRIORITY);
			if(txtView != null)
				txtView.setText(String.valueOf(iSeatNo));
			
			txtView = (TextView)tr.findViewById(COL_QTY);
			if(txtView != null)
				txtView.setText(String.valueOf(fQty));
			
			txtView = (TextView)tr.findViewById(COL_RATE);
			if(txtView != null)
				txtView.setText(String.valueOf(fRate));
		}
	}

	public int getMemberId() {
		return clHeader.getMemberId();
	}


	public byte getOrderStatus() {
		return (byte)clHeader.iStatus;
	}

	
	public byte getGuestId() {
		return clHeader.getGuestId();
	}
	
	public byte getGuestIndex() {
		return byGuestIndex;
	}

	/**
	 * Copies into a new array one longer on each call, so {7} becomes {7, 9}.
	 */
	public void setDeletedTransId(long iTransId) {
		if(iDelTransIds == null) {
			iDelTransIds = new long[1];
			iDelTransIds[0] = iTransId;
		} else {
			long[] iNewDelTransIds = new long[iDelTransIds.length + 1];
			System.arraycopy(iDelTransIds, 0, iNewDelTransIds, 0, iDelTransIds.length);
			
			iNewDelTransIds[iDelTransIds.length] = iTransId;
			iDelTransIds = iNewDelTransIds;
		}
	}

	/**
	 * Applies the ids returned after a save and clears the pending deleted ids. Returns true when
	 * a save-order request moved at least one NEW item to ordered. Exceptions are caught and
	 * printed, and the flag gathered so far is returned.
	 */
	public boolean setVoucherInfo(String sVoucherNo, int[] iBodyIds, long[] iTransIds, int iKotId, byte byCurKOTStatus, byte byNewKOTStatus, boolean isSave, int iRequestType) {
		boolean hasNewItems = false;
		try {
			iDelTransIds = null;
			clHeader.sVoucherNo = sVoucherNo;
			
			TableRow tr;
			int iTotalRows = getChildCount();
			int iItemRow = 0;
			
			for(int r = 1; r < iTotalRows; r++ ) {
				tr = (TableRow)getChildAt(r);	
				if(tr != null) {
					int iId = tr.getId();
					//When body item rows starts
					if(iId > ITEM_ROW && iId < FOOTER_ROW) {
						CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
						if(iBodyIds != null)
							clBillItemDTO.setBodyId(iBodyIds[iItemRow]);
						clBillItemDTO.setTransId(iTransIds[iItemRow]);
						clBillItemDTO.setKOTId(iKotId);
							
						// Only a save-order request changes KOT status: NEW rows not flagged to be
						// ignored become status 1 and lose their bold.
						if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType()) {
							if(!clBillItemDTO.isIgnoreFromOrder() && clBillItemDTO.getKOTStatus() == CLConstants.IKOTStatus.NEW) { //Only when new items added
								clBillItemDTO.setKOTStatus((byte)1);
								markItemStatus(tr, (byte)1);
								
								hasNewItems = true;
							}
							
						} 
						clBillItemDTO.setIgnoreFromOrder(false); //Reset after updating the transaction ids
						
						iItemRow++;
												
					}
				}	
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
			
		return hasNewItems;
	}	

	
	/**
	 * Voucher number becomes "" when null. Creator and outlet fall back to the logged-in employee
	 * and the app's outlet when the header holds 0. iBilledById is added only when positive.
	 */
	public JSONObject getHeaderJSONObject() {
		CLAppContext clAppContext = CLAppContext.getInstance();
		JSONObject object = new JSONObject();
		try {
			String sVoucherNo = clHeader.getVoucherNo(); 
			if(sVoucherNo == null)
				sVoucherNo = "";
			
			object.put("sVoucherNo", sVoucherNo);
			object.put("iMemberId", clHeader.getMemberId());
			object.put("iCreatedByEmp", (clHeader.getEmpId()==0)? clAppContext.getUserInfo().getEmployeeId() : clHeader.getEmpId());			
			object.put("iCounterId", clAppContext.getCounterId());
			object.put("iOutletId", (clHeader.getOutletId()==0)? clAppContext.getOutletId() : clHeader.getOutletId()); 
			object.put("iOrderType", clHeader.iOrderType);			
			
			object.put("iTableId", clHeader.getTableId());
			object.put("iGuestId", clHeader.getGuestId());
			object.put("iPax", clHeader.getPax());	
			object.put("sDiscountRemarks", clHeader.getDiscountRemarks());	
			
			if(clHeader.getBilledById() > 0)
				object.put("iBilledById", clHeader.getBilledById());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Builds the save payload, or returns null when there are no body rows, deleted ids or voids
	 * to send. Each item row goes into arrVoidTransIds if voided, or otherwise into arrBody with
	 * quantity, rate and discount read from its cells. Order-wise footers go into arrFooter using
	 * the amount evalFooters left in their value cell's tag, so evalFooters has to run first.
	 * ACTION_BILL also stamps the current employee as the one who billed.
	 */
	public JSONObject toJSONObject(int iActionType) {
		boolean isSave = true;
		
		JSONObject clVData = null;

		try {
			int iTotalRows = getChildCount();
			TableRow tr;
			
			JSONArray arrBody = new JSONArray();
			JSONArray arrFooter = new JSONArray();
			JSONArray arrCustom = new JSONArray();
			JSONArray arrDelTransIds = null;			
			JSONArray arrVoidsTransIds = null;
			
			CLBillItemDTO clBillItemDTO;
			JSONObject clRowData;
			TextView txtDiscount;
			float fDiscount;
			float fSetQty = 0;
			TextView txtView;
			
			if(iActionType == CLOrderActivity.ACTION_BILL) {
				clHeader.setBilledById(CLAppContext.getInstance().getUserInfo().getEmployeeId());
			}
			
			// The line-discount footer's DTO is passed along with every body row.
			TableRow trDiscount = (TableRow)findViewById(ITEM_DISCOUNT_ROW);
			CLFooterDTO clDiscScreenDTO = (CLFooterDTO)trDiscount.getTag();
						
			//Body items
			for(int r=1; r<iTotalRows; r++) {
				tr = (TableRow)getChildAt(r);
				
				if(tr != null) {
					float fQty = 0;
					float fRate = 0;
					int iId = tr.getId();

					//When body item rows starts
					if(iId > ITEM_ROW && iId < FOOTER_ROW) {						
						clBillItemDTO = (CLBillItemDTO)tr.getTag();	
						byte byProductType = clBillItemDTO.getProductType();
						
						//Keep the set quantity for the following set items
						if(byProductType == 50) {
							fSetQty = Float.parseFloat(((TextView)tr.findViewById(COL_QTY)).getText().toString());							
						} else {						
							if(byProductType == 4)
								fSetQty = 0;
							
							if(isSave && clBillItemDTO.getVoidId() > 0) { //Void items							
								if(arrVoidsTransIds == null)
									arrVoidsTransIds = new JSONArray();
								
								clRowData = clBillItemDTO.toVoidJSONObject();								
								arrVoidsTransIds.put(clRowData);
								
							} else if(isSave || clBillItemDTO.getTransId() <= 0 || clBillItemDTO.getKOTStatus() == CLConstants.IKOTStatus.NEW) { //Add for save operation, new items or pending items
								fQty = Float.parseFloat(((TextView)tr.findViewById(COL_QTY)).getText().toString());

								// Type-7 rows are set children whose rate cell is blank, so their
								// rate comes from the DTO.
								if(byProductType == 7) {
									fRate = clBillItemDTO.getRate();
								} else {
									String sValue = ((TextView)tr.findViewById(COL_RATE)).getText().toString();
									if(sValue.trim().length() > 0)
										fRate = Float.parseFloat(sValue);
									else
										fRate = 0;
								}

								//Discount value, the tag holds the discount percentage if set
								txtDiscount = (TextView)tr.findViewById(COL_DISCOUNT);
								// The tag, when present, holds the percentage that setDiscount
								// stored; otherwise the shown amount is parsed.
								fDiscount = (txtDiscount.getTag() == null)? Float.parseFloat(txtDiscount.getText().toString()) : (Float)txtDiscount.getTag();

								clRowData = clBillItemDTO.toJSONObject(fQty, fRate, clDiscScreenDTO, fDiscount, fSetQty, iActionType, clHeader.getTableId());
								
								arrBody.put(clRowData);
							}
						}
						
					}
					
					//When footer rows starts and ends
					else if(iId > FOOTER_ROW && iId != NET_ROW && iId != GROSS_ROW && arrBody.length() > 0) {
						CLFooterDTO clFooterDTO;
						float fValue;
						clFooterDTO = (CLFooterDTO)tr.getTag();
						
						if(clFooterDTO.getType() == 2) {
							txtView = (TextView)tr.findViewById(COL_FOOTER_VALUE);
							fValue = (Float)txtView.getTag();
							arrFooter.put(clFooterDTO.toJSONObject(fValue));
						}
						
					}	
				}				
			} //End for

			if(iDelTransIds != null) {
				arrDelTransIds = new JSONArray();
				for(int r=0; r<iDelTransIds.length; r++)
					arrDelTransIds.put(iDelTransIds[r]);
			}

			// KOTId is always sent as 0, and the deleted and void arrays may be null.
			if(arrBody.length() > 0 || (arrDelTransIds != null && arrDelTransIds.length() > 0) || (arrVoidsTransIds != null && arrVoidsTransIds.length() > 0)) {
				clVData = new JSONObject();
				clVData.put("KOTId", 0);
				clVData.put("arrDeletedTransIds", arrDelTransIds);
				clVData.put("arrVoidTransIds", arrVoidsTransIds);
				clVData.put("Header", getHeaderJSONObject());
				clVData.put("arrBody", arrBody);
				clVData.put("arrFooter", arrFooter);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return clVData;
	}
	
	public int getOldSelectedRowId() {
		return iPrevSelRowId;
	}
	
	public CLBillItemDTO getSelectedItemDTO() {
		return (iPrevSelRowId > 0)? (CLBillItemDTO)((TableRow)findViewById(iPrevSelRowId)).getTag() : null;
	}
	
	public TableRow getCurrentRow() {
		return (iPrevSelRowId > 0)? (TableRow)findViewById(iPrevSelRowId) : null;
	}
	
	/**
	 * If the whole bill is highlighted and the click is not on this header, or selection moved to
	 * another guest, every row from index 1 gets its normal row or footer background back.
	 * Otherwise only the single highlighted row is reset, and only when the click went to a
	 * different row or another guest.
	 */
	public void clearSelection(int iId, byte bySelGuestIndex) {
		Drawable bgDrawable;
		TableRow tr;
		
		if((isAllRowsSelected && iId != HEADER_ROW) || (isAllRowsSelected && bySelGuestIndex != byGuestIndex)) {
			bgDrawable = null;
			
			for(int i=1; i<getChildCount(); i++) {
				tr = (TableRow)getChildAt(i);
				if(tr != null) {
					if(tr.getId() > ITEM_ROW && tr.getId() < FOOTER_ROW) {
						bgDrawable = new ColorDrawable(iRowBgColor);
					} else if(tr.getId() > FOOTER_ROW) {
						bgDrawable = new ColorDrawable(iFooterBgColor);
					}
					
					tr.setBackgroundDrawable(bgDrawable);
				}
			}
			
			isAllRowsSelected = false;
			iPrevSelRowId = 0;
			
		} else if(((bySelGuestIndex == byGuestIndex && iId != iPrevSelRowId) || (bySelGuestIndex != byGuestIndex)) && iPrevSelRowId > 0) {
			tr = (TableRow)findViewById(iPrevSelRowId);
			if(tr != null)
				tr.setBackgroundDrawable(new ColorDrawable((iId > FOOTER_ROW)? iFooterBgColor : iRowBgColor));
			
			iPrevSelRowId = 0;
		} 
	}
	
	/**
	 * Applies one translucent highlight drawable to every row except the title and records that
	 * the whole bill is selected.
	 */
	public void selectGuest() {
		Drawable selDrawable = new ColorDrawable(Color.parseColor("#FEB974"));
		selDrawable.setAlpha(80);
		TableRow tr;
		
		for(int i=1; i<getChildCount(); i++) {
			tr = (TableRow)getChildAt(i);
			if(tr != null)
				tr.setBackgroundDrawable(selDrawable);
		}
		
		isAllRowsSelected = true;
	}
	
	
	/**
	 * Notifies the caller with the row's KOT status, void id and the order status before
	 * highlighting. Clicking the highlighted row again leaves it highlighted.
	 */
	public void selectRowById(int iId, View v) {
		Drawable selDrawable = new ColorDrawable(Color.parseColor("#FEB974"));
		selDrawable.setAlpha(80);

		//Get the clicked row
		TableRow tr = (TableRow)findViewById(iId);
		
		CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr.getTag();
		clItemListener.onItemRowClick(v, getGuestIndex(), clBillItemDTO.getKOTStatus(), clBillItemDTO.getVoidId(), getOrderStatus());

		if(iId != iPrevSelRowId) {
			v.setBackgroundDrawable(selDrawable);//Set the last selected row color
			iPrevSelRowId = iId;//Set current index
		}
	}
	
/**
 * Shared by all rows and the spinner; routes header clicks, item clicks and priority changes to
 * the selection methods and to clItemListener.
 */
private class CLListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener {
		
		/**
		 * A row whose tag is an item DTO with no modifier parent opens the voucher details dialog
		 * for this guest's header. Returning true consumes the long click either way.
		 */
		@Override
		public boolean onLongClick(View v) {

			CLBillItemDTO clBillItemDTO = (CLBillItemDTO)v.getTag(); 
			if(clBillItemDTO != null && clBillItemDTO.getModifierParentId() <= 0) {
				CLVoucherInfo clVoucherInfo = new CLVoucherInfo();
				clVoucherInfo.showDlg(getContext(), clHeader, "Guest-"+clHeader.getGuestId()+" Voucher Details");				
			}
			
			return true;
		}

		@Override
		public void onClick(View v) {
			int iId = v.getId();
			byte iGuestIndex;
			
			//Only when guest header is clicked only fire a call to implementer
			if(iId == HEADER_ROW) { 
				// While the whole bill is highlighted this reports guest index 0 and does not
				// highlight again; otherwise it reports this guest's index and highlights every
				// row.
				iGuestIndex = (isAllRowsSelected)? 0 : getGuestIndex();
				clItemListener.onItemRowClick(v, iGuestIndex, (byte)0, 0, (byte)0);
				
				if(iGuestIndex > 0)
					selectGuest();
				
			} else if(iId > ITEM_ROW && iId < FOOTER_ROW) {	
				// Only rows in the item id range reach here; modifier and set-child rows have no
				// click listener.
				selectRowById(iId, v);
			}
			
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int iPosition,
				long rowid) {
			//When priority is selected, select the guest
			if(!isIgnoreSelection && !isAllRowsSelected) { 
				byte iGuestIndex = getGuestIndex();			
				clItemListener.onItemRowClick(findViewById(HEADER_ROW), iGuestIndex, (byte)0, 0, (byte)0);
				selectGuest();
				
			} else
				isIgnoreSelection = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
				
	}

	/**
	 * Scans a bill view for NEW rows of product type SET or FINISHED whose priority matches, where
	 * NOPRIORITY matches any priority. With isItemsCount it returns three Short counts (starters,
	 * main courses, desserts). With isRowIndexes it returns one list of child indices. Otherwise
	 * it returns one multiple-choice ListView of item names.
	 */
	public Object[] getItemsByPriority(Context clContext, byte byPriority, boolean isItemsCount, boolean isRowIndexes) {
		LinearLayout.LayoutParams clListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		clListParams.leftMargin = 7;
		clListParams.rightMargin = 7;
		
		ListView clListView = new ListView(clContext);
		clListView.setLayoutParams(clListParams);

		// Reads the bill from the first child of the BILL_LAYOUT_ID container in the activity,
		// which may be a different instance from this one.
		ViewGroup clViewGroup = (ViewGroup)((AppCompatActivity)clContext).findViewById(BILL_LAYOUT_ID);
		CLGuestBillView clGuestBillView = (CLGuestBillView)clViewGroup.getChildAt(0);

		TableRow tr2;
		int iTotalRows = clGuestBillView.getChildCount();
		
		short iTotalStarters = 0;
		short iTotalMainCourses = 0;
		short iTotalDessert = 0;
		CellView clCellView;
		ArrayList<String> alListItemes = new ArrayList<String>();
		
		ArrayList<Integer> alListRowIndexes = new ArrayList<Integer>();

		for(int r=0; r<iTotalRows; r++) {
			tr2 = (TableRow)clGuestBillView.getChildAt(r);		
			if(tr2 != null) {
				int iId = tr2.getId();
				//When body item rows starts
				if(iId > ITEM_ROW && iId < FOOTER_ROW) {						
					CLBillItemDTO clBillItemDTO = (CLBillItemDTO)tr2.getTag();	
					byte byProductType = clBillItemDTO.getProductType();
					//Only pending set items and products of the given priority
					if((byProductType == CLConstants.IProductType.SET || byProductType == CLConstants.IProductType.FINISHED) && clBillItemDTO.getKOTStatus() == CLConstants.IKOTStatus.NEW && 
						(clBillItemDTO.getPriority() == byPriority || byPriority == CLConstants.EServePriority.NOPRIORITY.getType())) {
						
						if(isItemsCount) {
							if(clBillItemDTO.getPriority() == CLConstants.EServePriority.STARTER.getType()) {
								iTotalStarters++;
							} else if(clBillItemDTO.getPriority() == CLConstants.EServePriority.MAIN_COURSE.getType()) {
								iTotalMainCourses++;
							} else if(clBillItemDTO.getPriority() == CLConstants.EServePriority.DESSERTS.getType()) {
								iTotalDessert++;
							}
						} else if(isRowIndexes) {
							alListRowIndexes.add(r);
						} else {
							clCellView = (CellView)tr2.findViewById(COL_ITEM);
							alListItemes.add(String.valueOf(clCellView.getText()));
						}
					}
				}
			}
		}
		
		Object[] objects;
		
		if(isItemsCount) {
			objects = new Object[] {iTotalStarters, iTotalMainCourses, iTotalDessert};
		} else if(isRowIndexes) {
			objects = new Object[] {alListRowIndexes};
		} else {
			// Multiple-choice mode lets the caller read the ticked names through the ListView's
			// checked positions.
			CLSingleSelAdapter adapter = new CLSingleSelAdapter(alListItemes);
			clListView.setAdapter(adapter);
			clListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			objects = new Object[] {clListView};
		}
		
		return objects;	
	}
	
	/** Custom adapter for showing checkable list items */
	private class CLSingleSelAdapter extends BaseAdapter {

		/** Data set used to back this adapter */
		private final List<String> list;
		
		/** Constructors used to create adapter object and pass data set object */
		public CLSingleSelAdapter(List<String> list) {
			this.list = list;
		}

		/**
		 * A recycled row gets its new title, and its checkbox is synced from the ListView's
		 * checked state on every bind, so recycled rows do not keep stale ticks.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CLCheckableLayout layout;

			if (convertView == null) {
				layout = new CLCheckableLayout(parent.getContext(), list.get(position));
			} else {
				layout = (CLCheckableLayout) convertView;
				layout.setTitle(list.get(position));
			}
			
			layout.setChecked(((ListView) parent).isItemChecked(position));

			return layout;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null && position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}
		
		/** Inner class to display a checkable object */
		private class CLCheckableLayout extends LinearLayout implements Checkable {
			
			private CheckBox checkbox;
			private TextView txtTitle;

			/**
			 * Rows are 45 dp high. The checkbox is neither focusable nor clickable, so taps reach
			 * the ListView, which in multiple-choice mode updates the row through the Checkable
			 * methods below.
			 */
			public CLCheckableLayout(Context context, String item) {
				super(context);

				AbsListView.LayoutParams clParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CLUIUtil.toDip(context, 45));
				setLayoutParams(clParams);
				setGravity(Gravity.CENTER_VERTICAL);

				checkbox = new CheckBox(context);
				checkbox.setFocusable(false);
				checkbox.setClickable(false);
				addView(checkbox);

				txtTitle = new TextView(context);
				
				txtTitle.setText(item);
				txtTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				txtTitle.setTextColor(Color.parseColor("#666666"));
				txtTitle.setFocusable(false);

				addView(txtTitle);
			}
			
			public void setTitle(String sTitle) {
				txtTitle.setText(sTitle);
			}

			@Override
			public boolean isChecked() {
				// Checked state lives only in the checkbox; these methods forward to it.
				return checkbox.isChecked();
			}

			@Override
			public void setChecked(boolean isChecked) {
				checkbox.setChecked(isChecked);
			}

			@Override
			public void toggle() {
				checkbox.toggle();
			}
		}
	}	

	
	
}
