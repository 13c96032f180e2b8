/*
 * Builds an on-screen numeric keypad as a table with a title row, a display field, and rows of
 * keys ending in Go. Every button carries its Numpad constant as its tag and shares one click
 * listener. That listener reads the tag, finds the display field through the id ET_VIEW and edits
 * its text at the cursor. Pressing Go hands the final text to the IOnClickGo callback given to the
 * constructor. The isShowDecimalKeys flag adds a Clear/Del row and a dot key, and
 * isPwdTransformation masks the display and turns off the single-zero replacement.
 */
package com.zennoza.erp.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennoza.erp.util.CLUIUtil;

public class CLNumpadView extends TableLayout
{
	/**
	 * Key identities: each constant's text is the button label and, for digits and the dot, also
	 * the string inserted into the display. The click listener tells keys apart by comparing the
	 * button's tag with these constants.
	 */
	private enum Numpad
	{
		BACKSPACE("Del"), ZERO("0"), ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE(
				"5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE(
				"9"), GO("Go"), DOT("."), CLEAR("Clear");

		String sText;

		Numpad(String sText)
		{
			this.sText = sText;
		}

		public String getText()
		{
			return sText;
		}
	}
	
	/**
	 * View id of the display field. Both requestTxtFocus and the click listener find the field
	 * through this id, so another child given the same id could be found in its place.
	 */
	public static final byte ET_VIEW=101;
	/**
	 * View id given to the title text.
	 */
	public static final byte TXT_VIEW=102;
	
	/**
	 * Receives the display text when Go is pressed. When it is null, Go does nothing at all, not
	 * even the trailing-zero step.
	 */
	private IOnClickGo clOnClickGo=null;
	/**
	 * When true, the display shows asterisks, and typed digits go in at the cursor without the
	 * single-zero replacement.
	 */
	private boolean isPwdTransformation;

	/**
	 * Builds every row at once, in top-down order, since TableLayout stacks rows in the order they
	 * are added: title, display, the optional Clear/Del row, then 7-8-9, 4-5-6, 1-2-3 and a last
	 * row. The title stays on one line and is cut with an ellipsis at the end when too long.
	 */
	public CLNumpadView(Context clContext, IOnClickGo clOnClickGo,
			String sTitle, boolean isShowDecimalKeys,boolean isPwdTransformation)
	{
		super(clContext);

		this.clOnClickGo = clOnClickGo;
		this.isPwdTransformation=isPwdTransformation;

		// Lets the key columns grow to fill the table's width.
		this.setStretchAllColumns(true);
		this.setBackgroundColor(Color.DKGRAY);

		TableLayout.LayoutParams clTable = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TableRow.LayoutParams clTitleTblRowLayoutParam = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Span 3 lets the title cover all three key columns.
		clTitleTblRowLayoutParam.span = 3;
		clTitleTblRowLayoutParam.gravity = Gravity.CENTER;
		
		TextView txtTitle=new TextView(clContext);
		txtTitle.setId(TXT_VIEW);
		txtTitle.setLayoutParams(clTitleTblRowLayoutParam);
		txtTitle.setText(sTitle);
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setPadding(5, 5, 5, 5);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setSingleLine(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);

		TableRow clTitleTableRow = new TableRow(clContext);
		clTitleTableRow.setLayoutParams(clTable);
		clTitleTableRow.addView(txtTitle);

		this.addView(clTitleTableRow);	
		
		// The display also spans all three key columns, with 20-pixel side margins and a 10-pixel
		// gap above the keys.
		TableRow.LayoutParams clEditTextLayoutParam = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clEditTextLayoutParam.leftMargin = 20;
		clEditTextLayoutParam.rightMargin = 20;
		clEditTextLayoutParam.bottomMargin = 10;
		clEditTextLayoutParam.span = 3;

		EditText clEditText = new EditText(clContext);
		clEditText.setBackgroundColor(Color.WHITE);
		clEditText.setId(ET_VIEW);
		// TYPE_NULL marks the content as not ordinary editable text, so text reaches the field
		// through the keypad's click listener rather than a system keyboard.
		clEditText.setInputType(InputType.TYPE_NULL);	
		clEditText.setLayoutParams(clEditTextLayoutParam);
		
		if(isPwdTransformation)
		{
			// Only the shown text is masked. The Editable keeps the real digits, so the string
			// passed to Go is unmasked.
			clEditText.setTransformationMethod(new CLPwdTransformation());
		}
		
		clEditText.setGravity(Gravity.CENTER);
	
		TableRow clTxtTblRow = new TableRow(clContext);
		clTxtTblRow.setLayoutParams(clTable);
		clTxtTblRow.addView(clEditText);

		this.addView(clTxtTblRow);

		// Eight radii, two per corner, round every key by 5 pixels. Both colour pairs run top to
		// bottom, from grey or orange to white.
		float fBtnCorner[] = { 5, 5, 5, 5, 5, 5, 5, 5 }; 
		int[] normal_colors = { Color.parseColor("#6E6E6E"), Color.WHITE };
		int[] selected_colors = { Color.parseColor("#ff8c00"), Color.WHITE };

		int pressed = android.R.attr.state_pressed;
		int focused = android.R.attr.state_focused;
		int enabled = android.R.attr.state_enabled;

		int iKeyStrokeColor = Color.parseColor("#dcdcdc");

		// The six drawables for the left, centre and right columns are built identically. Every
		// key in a column reuses that column's pair, so those keys share the same drawable
		// objects.
		GradientDrawable state_normal_lt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normal_colors);
		state_normal_lt.setStroke(2, iKeyStrokeColor);
		state_normal_lt.setCornerRadii(fBtnCorner);

		GradientDrawable state_normal_center = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normal_colors);
		state_normal_center.setStroke(2, iKeyStrokeColor);
		state_normal_center.setCornerRadii(fBtnCorner);

		GradientDrawable state_normal_rt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normal_colors);
		state_normal_rt.setStroke(2, iKeyStrokeColor);
		state_normal_rt.setCornerRadii(fBtnCorner);

		GradientDrawable state_selected_lt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selected_colors);
		state_selected_lt.setStroke(2, iKeyStrokeColor);
		state_selected_lt.setCornerRadii(fBtnCorner);

		GradientDrawable state_selected_center = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selected_colors);
		state_selected_center.setStroke(2, iKeyStrokeColor);
		state_selected_center.setCornerRadii(fBtnCorner);

		GradientDrawable state_selected_rt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selected_colors);
		state_selected_rt.setStroke(2, iKeyStrokeColor);
		state_selected_rt.setCornerRadii(fBtnCorner);

		// One listener instance serves every key and reads the key from the button's tag.
		CLButtonClickListener clListener = new CLButtonClickListener();

		// Key cells are 45 units tall via CLUIUtil.toDip. The left column has a 20-pixel left
		// margin and the right column a 20-pixel right margin. Each params object is reused by
		// every key in its column.
		TableRow.LayoutParams clButtonLeftLayoutParam = new TableRow.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(clContext, 45));
		clButtonLeftLayoutParam.setMargins(20, 0, 7, 7);

		TableRow.LayoutParams clButtonCenterLayoutParam = new TableRow.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(clContext, 45));
		clButtonCenterLayoutParam.setMargins(2, 0, 7, 7);

		TableRow.LayoutParams clButtonRightLayoutParam = new TableRow.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(clContext, 45));
		clButtonRightLayoutParam.setMargins(4, 0, 20, 7);

		// Decimal mode adds a row above the digits, with Clear spanning two columns and Del in the
		// third.
		if (isShowDecimalKeys)
		{
			TableRow clButtonRowFirst = new TableRow(clContext);
			clButtonRowFirst.setLayoutParams(clTable);

			// ---------CLEAR-------------------
			TableRow.LayoutParams clFirstButtonLayoutParam = new TableRow.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(clContext, 45));
			clFirstButtonLayoutParam.setMargins(20, 0, 5, 5);
			// Span 2 puts Clear over the left and centre columns, so Del lines up with the right
			// column.
			clFirstButtonLayoutParam.span = 2;

			GradientDrawable gdClear_pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selected_colors);
			gdClear_pressed.setStroke(2, iKeyStrokeColor);
			gdClear_pressed.setCornerRadii(fBtnCorner);

			GradientDrawable gdClear_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, normal_colors);
			gdClear_normal.setStroke(2, iKeyStrokeColor);
			gdClear_normal.setCornerRadii(fBtnCorner);

			StateListDrawable st_clearBtnBg = new StateListDrawable();
			// StateListDrawable uses the first state set that matches, so pressed and focused must
			// come before enabled. Otherwise the enabled entry would match every enabled key and
			// the orange gradient would never show.
			st_clearBtnBg.addState(new int[] { pressed }, gdClear_pressed);
			st_clearBtnBg.addState(new int[] { focused }, gdClear_pressed);
			st_clearBtnBg.addState(new int[] { enabled }, gdClear_normal);

			Button btnClearView = new Button(clContext);
			btnClearView.setLayoutParams(clFirstButtonLayoutParam);
			btnClearView.setBackgroundDrawable(st_clearBtnBg);
			btnClearView.setOnClickListener(clListener);
			btnClearView.setFocusable(true);
			btnClearView.setClickable(true);
			btnClearView.setText(Numpad.CLEAR.getText());
			btnClearView.setTag(Numpad.CLEAR);
			btnClearView.setGravity(Gravity.CENTER);

			clButtonRowFirst.addView(btnClearView);

			// ---------Del-------------------
			StateListDrawable st_delBtnBg = new StateListDrawable();
			st_delBtnBg.addState(new int[] { pressed }, state_selected_rt);
			st_delBtnBg.addState(new int[] { focused }, state_selected_rt);
			st_delBtnBg.addState(new int[] { enabled }, state_normal_rt);

			Button btnDelView = new Button(clContext);
			btnDelView.setLayoutParams(clButtonRightLayoutParam);
			btnDelView.setBackgroundDrawable(st_delBtnBg);
			btnDelView.setOnClickListener(clListener);
			btnDelView.setFocusable(true);
			btnDelView.setClickable(true);
			btnDelView.setText(Numpad.BACKSPACE.getText());
			btnDelView.setTag(Numpad.BACKSPACE);

			clButtonRowFirst.addView(btnDelView);

			this.addView(clButtonRowFirst);
		}

		// --------------- First Key Row-----------------------------------
		TableRow clButtonRow1 = new TableRow(clContext);
		clButtonRow1.setLayoutParams(clTable);

		// ------ Seven------
		StateListDrawable st_sevenBtnBg = new StateListDrawable();
		st_sevenBtnBg.addState(new int[] { pressed }, state_selected_lt);
		st_sevenBtnBg.addState(new int[] { focused }, state_selected_lt);
		st_sevenBtnBg.addState(new int[] { enabled }, state_normal_lt);

		Button btnSevenView = new Button(clContext);
		btnSevenView.setLayoutParams(clButtonLeftLayoutParam);
		btnSevenView.setBackgroundDrawable(st_sevenBtnBg);
		btnSevenView.setOnClickListener(clListener);
		btnSevenView.setFocusable(true);
		btnSevenView.setClickable(true);
		btnSevenView.setText(Numpad.SEVEN.getText());
		btnSevenView.setTag(Numpad.SEVEN);
		btnSevenView.setGravity(Gravity.CENTER);

		clButtonRow1.addView(btnSevenView);
		// --------Eight-----
		StateListDrawable st_eightBtnBg = new StateListDrawable();
		st_eightBtnBg.addState(new int[] { pressed }, state_selected_center);
		st_eightBtnBg.addState(new int[] { focused }, state_selected_center);
		st_eightBtnBg.addState(new int[] { enabled }, state_normal_center);

		Button btnEightView = new Button(clContext);
		btnEightView.setLayoutParams(clButtonCenterLayoutParam);
		btnEightView.setBackgroundDrawable(st_eightBtnBg);
		btnEightView.setOnClickListener(clListener);
		btnEightView.setFocusable(true);
		btnEightView.setClickable(true);
		btnEightView.setText(Numpad.EIGHT.getText());
		btnEightView.setTag(Numpad.EIGHT);

		clButtonRow1.addView(btnEightView);
		// --------Nine-----
		StateListDrawable st_nineBtnBg = new StateListDrawable();
		st_nineBtnBg.addState(new int[] { pressed }, state_selected_rt);
		st_nineBtnBg.addState(new int[] { focused }, state_selected_rt);
		st_nineBtnBg.addState(new int[] { enabled }, state_normal_rt);

		Button btnNineView = new Button(clContext);
		btnNineView.setLayoutParams(clButtonRightLayoutParam);
		btnNineView.setBackgroundDrawable(st_nineBtnBg);
		btnNineView.setOnClickListener(clListener);
		btnNineView.setFocusable(true);
		btnNineView.setClickable(true);
		btnNineView.setText(Numpad.NINE.getText());
		btnNineView.setTag(Numpad.NINE);

		clButtonRow1.addView(btnNineView);

		this.addView(clButtonRow1);

		// ---------------Second Key Row----------------
		TableRow clButtonRow2 = new TableRow(clContext);
		clButtonRow2.setLayoutParams(clTable);

		// ------Four------
		StateListDrawable st_fourBtnBg = new StateListDrawable();
		st_fourBtnBg.addState(new int[] { pressed }, state_selected_lt);
		st_fourBtnBg.addState(new int[] { focused }, state_selected_lt);
		st_fourBtnBg.addState(new int[] { enabled }, state_normal_lt);

		Button btnFourView = new Button(clContext);
		btnFourView.setLayoutParams(clButtonLeftLayoutParam);
		btnFourView.setBackgroundDrawable(st_fourBtnBg);
		btnFourView.setOnClickListener(clListener);
		btnFourView.setFocusable(true);
		btnFourView.setClickable(true);
		btnFourView.setText(Numpad.FOUR.getText());
		btnFourView.setTag(Numpad.FOUR);
		btnFourView.setGravity(Gravity.CENTER);

		clButtonRow2.addView(btnFourView);
		// --------Five-----
		StateListDrawable st_fiveBtnBg = new StateListDrawable();
		st_fiveBtnBg.addState(new int[] { pressed }, state_selected_center);
		st_fiveBtnBg.addState(new int[] { focused }, state_selected_center);
		st_fiveBtnBg.addState(new int[] { enabled }, state_normal_center);

		Button btnFiveView = new Button(clContext);
		btnFiveView.setLayoutParams(clButtonCenterLayoutParam);
		btnFiveView.setBackgroundDrawable(st_fiveBtnBg);
		btnFiveView.setOnClickListener(clListener);
		btnFiveView.setFocusable(true);
		btnFiveView.setClickable(true);
		btnFiveView.setText(Numpad.FIVE.getText());
		btnFiveView.setTag(Numpad.FIVE);
		clButtonRow2.addView(btnFiveView);
		// --------Six-----
		StateListDrawable st_sixBtnBg = new StateListDrawable();
		st_sixBtnBg.addState(new int[] { pressed }, state_selected_rt);
		st_sixBtnBg.addState(new int[] { focused }, state_selected_rt);
		st_sixBtnBg.addState(new int[] { enabled }, state_normal_rt);

		Button btnSixView = new Button(clContext);
		btnSixView.setLayoutParams(clButtonRightLayoutParam);
		btnSixView.setBackgroundDrawable(st_sixBtnBg);
		btnSixView.setOnClickListener(clListener);
		btnSixView.setFocusable(true);
		btnSixView.setClickable(true);
		btnSixView.setText(Numpad.SIX.getText());
		btnSixView.setTag(Numpad.SIX);
		clButtonRow2.addView(btnSixView);

		this.addView(clButtonRow2);

		// --------------- Third Key Row-----------------------------------
		TableRow clButtonRow3 = new TableRow(clContext);
		clButtonRow3.setLayoutParams(clTable);

		// ------ One------
		StateListDrawable st_oneBtnBg = new StateListDrawable();
		st_oneBtnBg.addState(new int[] { pressed }, state_selected_lt);
		st_oneBtnBg.addState(new int[] { focused }, state_selected_lt);
		st_oneBtnBg.addState(new int[] { enabled }, state_normal_lt);

		Button btnOneView = new Button(clContext);
		btnOneView.setLayoutParams(clButtonLeftLayoutParam);
		btnOneView.setBackgroundDrawable(st_oneBtnBg);
		btnOneView.setOnClickListener(clListener);
		btnOneView.setFocusable(true);
		btnOneView.setClickable(true);
		btnOneView.setText(Numpad.ONE.getText());
		btnOneView.setTag(Numpad.ONE);
		btnOneView.setGravity(Gravity.CENTER);

		clButtonRow3.addView(btnOneView);
		// --------Two-----
		StateListDrawable st_twoBtnBg = new StateListDrawable();
		st_twoBtnBg.addState(new int[] { pressed }, state_selected_center);
		st_twoBtnBg.addState(new int[] { focused }, state_selected_center);
		st_twoBtnBg.addState(new int[] { enabled }, state_normal_center);

		Button btnTwoView = new Button(clContext);
		btnTwoView.setLayoutParams(clButtonCenterLayoutParam);
		btnTwoView.setBackgroundDrawable(st_twoBtnBg);
		btnTwoView.setOnClickListener(clListener);
		btnTwoView.setFocusable(true);
		btnTwoView.setClickable(true);
		btnTwoView.setText(Numpad.TWO.getText());
		btnTwoView.setTag(Numpad.TWO);
		
		clButtonRow3.addView(btnTwoView);
		// --------Three-----
		StateListDrawable st_threeBtnBg = new StateListDrawable();
		st_threeBtnBg.addState(new int[] { pressed }, state_selected_rt);
		st_threeBtnBg.addState(new int[] { focused }, state_selected_rt);
		st_threeBtnBg.addState(new int[] { enabled }, state_normal_rt);

		Button btnThreeView = new Button(clContext);
		btnThreeView.setLayoutParams(clButtonRightLayoutParam);
		btnThreeView.setBackgroundDrawable(st_threeBtnBg);
		btnThreeView.setOnClickListener(clListener);
		btnThreeView.setFocusable(true);
		btnThreeView.setClickable(true);
		btnThreeView.setText(Numpad.THREE.getText());
		btnThreeView.setTag(Numpad.THREE);

		clButtonRow3.addView(btnThreeView);

		this.addView(clButtonRow3);
		// --------------- Fourth Key Row-----------------------------------
		TableLayout.LayoutParams clTableLayoutParam = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clTableLayoutParam.bottomMargin = 10;
		
		TableRow clButtonRow4 = new TableRow(clContext);		
		clButtonRow4.setLayoutParams(clTableLayoutParam);

		// In decimal mode the last row is 0, dot, Go. Del then sits in the Clear row above.
		if (isShowDecimalKeys)
		{
			// ------ Zero------
			StateListDrawable st_zeroBtnBg = new StateListDrawable();
			st_zeroBtnBg.addState(new int[] { pressed }, state_selected_lt);
			st_zeroBtnBg.addState(new int[] { focused }, state_selected_lt);
			st_zeroBtnBg.addState(new int[] { enabled }, state_normal_lt);

			Button btnZeroView = new Button(clContext);
			btnZeroView.setLayoutParams(clButtonLeftLayoutParam);
			btnZeroView.setBackgroundDrawable(st_zeroBtnBg);
			btnZeroView.setOnClickListener(clListener);
			btnZeroView.setFocusable(true);
			btnZeroView.setClickable(true);
			btnZeroView.setText(Numpad.ZERO.getText());
			btnZeroView.setTag(Numpad.ZERO);
			btnZeroView.setGravity(Gravity.CENTER);

			clButtonRow4.addView(btnZeroView);
			// --------Dot-----
			StateListDrawable st_dotBtnBg = new StateListDrawable();
			st_dotBtnBg.addState(new int[] { pressed }, state_selected_center);
			st_dotBtnBg.addState(new int[] { focused }, state_selected_center);
			st_dotBtnBg.addState(new int[] { enabled }, state_normal_center);

			Button btnDotView = new Button(clContext);
			btnDotView.setLayoutParams(clButtonCenterLayoutParam);
			btnDotView.setBackgroundDrawable(st_dotBtnBg);
			btnDotView.setOnClickListener(clListener);
			btnDotView.setFocusable(true);
			btnDotView.setClickable(true);
			btnDotView.setText(Numpad.DOT.getText());
			btnDotView.setTypeface(Typeface.DEFAULT_BOLD);
			btnDotView.setTag(Numpad.DOT);

			clButtonRow4.addView(btnDotView);
		}
		else
		{
			// Without decimal keys the left slot holds Del and the centre slot holds Zero
			StateListDrawable st_delBtnBg = new StateListDrawable();
			st_delBtnBg.addState(new int[] { pressed }, state_selected_lt);
			st_delBtnBg.addState(new int[] { focused }, state_selected_lt);
			st_delBtnBg.addState(new int[] { enabled }, state_normal_lt);

			Button btnDelView = new Button(clContext);
			btnDelView.setLayoutParams(clButtonLeftLayoutParam);
			btnDelView.setBackgroundDrawable(st_delBtnBg);
			btnDelView.setOnClickListener(clListener);
			btnDelView.setFocusable(true);
			btnDelView.setClickable(true);
			btnDelView.setText(Numpad.BACKSPACE.getText());
			btnDelView.setTag(Numpad.BACKSPACE);

			clButtonRow4.addView(btnDelView);
			
			StateListDrawable st_zeroBtnBg = new StateListDrawable();
			st_zeroBtnBg.addState(new int[] { pressed }, state_selected_center);
			st_zeroBtnBg.addState(new int[] { focused }, state_selected_center);
			st_zeroBtnBg.addState(new int[] { enabled }, state_normal_center);

			Button btnZeroView = new Button(clContext);
			btnZeroView.setLayoutParams(clButtonCenterLayoutParam);
			btnZeroView.setBackgroundDrawable(st_zeroBtnBg);
			btnZeroView.setOnClickListener(clListener);
			btnZeroView.setFocusable(true);
			btnZeroView.setClickable(true);
			btnZeroView.setText(Numpad.ZERO.getText());
			btnZeroView.setTag(Numpad.ZERO);
			btnZeroView.setGravity(Gravity.CENTER);

			clButtonRow4.addView(btnZeroView);
		}
		// --------Go-----
		StateListDrawable st_goBtnBg = new StateListDrawable();
		st_goBtnBg.addState(new int[] { pressed }, state_selected_rt);
		st_goBtnBg.addState(new int[] { focused }, state_selected_rt);
		st_goBtnBg.addState(new int[] { enabled }, state_normal_rt);

		Button btnGoView = new Button(clContext);
		btnGoView.setLayoutParams(clButtonRightLayoutParam);
		btnGoView.setBackgroundDrawable(st_goBtnBg);
		btnGoView.setOnClickListener(clListener);
		btnGoView.setFocusable(true);
		btnGoView.setClickable(true);
		btnGoView.setText(Numpad.GO.getText());
		btnGoView.setTag(Numpad.GO);

		clButtonRow4.addView(btnGoView);

		this.addView(clButtonRow4);
	}
	
	/**
	 * Moves focus to the display field. Any time after construction the field is there to find,
	 * because the constructor adds it with id ET_VIEW.
	 */
	public void requestTxtFocus()
	{
		EditText clEditText=(EditText)findViewById(CLNumpadView.ET_VIEW);
		clEditText.requestFocus();
	}
	
	/**
	 * Swaps the display's shown text for a masked wrapper while the Editable keeps the real
	 * characters.
	 */
	private class CLPwdTransformation extends PasswordTransformationMethod
	{
		@Override
		public CharSequence getTransformation(CharSequence sSource, View clView)
		{
			// Wraps the source rather than copying its characters.
			return new CLSecurityPin(sSource);
		}
		
		private class CLSecurityPin  implements CharSequence
		{
			private CharSequence mSource;
			
			public CLSecurityPin (CharSequence sSource)
			{
				mSource = sSource;
			}
			
			/**
			 * Every position reads as '*' while length follows the source, so the number of
			 * asterisks and the cursor positions match the real text; "1234" shows as "****".
			 */
			@Override
			public char charAt(int index)
			{
				return '*';
			}

			@Override
			public int length() 
			{
				return  mSource.length(); 
			}

			@Override
			public CharSequence subSequence(int iStart, int iEnd) 
			{
				return  mSource.subSequence(iStart,iEnd);
			}
		}
	}

	/**
	 * Handles every key by reading its Numpad tag and editing the display's Editable at the
	 * selection start, so keys act at the cursor rather than always at the end.
	 */
	private class CLButtonClickListener implements Button.OnClickListener
	{
		@Override
		public void onClick(View clView)
		{		
			Numpad clNumpad = (Numpad) clView.getTag();
			EditText clEditText = ((EditText) findViewById(CLNumpadView.ET_VIEW));

			Editable clEditable = clEditText.getText();

			String sKey = clNumpad.getText();

			int iPos = clEditText.getSelectionStart();

			// Deletes the one character before the cursor and does nothing at position 0. For
			// example, "123" with the cursor at 3 becomes "12".
			if (clNumpad == Numpad.BACKSPACE)
			{
				if (iPos > 0)
				{
					clEditable.delete(iPos - 1, iPos);
				}
			}
			else if (clNumpad == Numpad.CLEAR)
			{
				// Empties the whole field wherever the cursor is.
				clEditable.clear();
			}
			else if (clNumpad == Numpad.DOT)
			{
				// Only one dot is allowed anywhere in the text: "1.5" ignores a second dot, while
				// "15" with the cursor at 1 becomes "1.5".
				if (clEditable.toString().indexOf(".") == -1)
				{
					clEditable.insert(iPos, sKey);
				}
			}
			else if (clNumpad == Numpad.GO)
			{
				// The repeated GO test always holds here, so only the null check on the callback
				// decides whether anything happens.
				if (clNumpad == Numpad.GO && clOnClickGo != null)
				{
					// A trailing dot gets a zero at the end, wherever the cursor is, so "12."
					// becomes "12.0".
					if(clEditable.toString().trim().endsWith("."))
					{
						clEditable.append("0");					
					}
	
					// The callback gets the text unmasked even in password mode, and an empty
					// string when no keys were pressed.
					clOnClickGo.onClickGo(clEditable.toString());
				}
			}
			else
			{
				// For example, a field holding only "0" becomes "5" when 5 is pressed, not "05",
				// and pressing 0 again leaves "0".
				if(!isPwdTransformation)
				{
					// A lone leading zero is replaced by the typed digit
					if (clEditable.toString().trim().equals("0"))
					{
						clEditable.clear();
						clEditable.insert(0, sKey);
					}
					else
					{
						clEditable.insert(iPos, sKey);
					}
				}
				else
				{
					// Password mode keeps leading zeros, so "0" followed by 5 gives "05" with the
					// cursor at the end.
					clEditable.insert(iPos, sKey);
				}
			}
		}
	}
}
