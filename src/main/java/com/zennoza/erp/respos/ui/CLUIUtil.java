package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennoza.erp.comp.CLNumPicker;
import com.zennoza.erp.comp.INumPickerListener;

public class CLUIUtil {

	private static CLUIUtil cluiUtil = null;

	private CLUIUtil(){}

	/**
	 * One shared instance, created on the first call.
	 */
	public static CLUIUtil getInstance() {
		if(cluiUtil == null) cluiUtil = new CLUIUtil();
		return cluiUtil;
	}
	/*
	 *
	 * Method name : createNumDialog
	 * Return type : void
	 * Functionality : This method will used to construct and show the dialog for selecting the 
	 * 					number of seats  
	 *  
	 */

	public void createNumDialog(int iTableId, String sTableName, int iCapacity, int iExpectedSeats, 
			Context clContext, INumPickerListener clPickerListener, View.OnClickListener clickListener){
		AlertDialog.Builder clBuilderDlg = new AlertDialog.Builder(clContext);
		AlertDialog clAlertDialog = clBuilderDlg.create();
		// The seat view needs the dialog itself, so the dialog is created before its content and
		// handed into every button tag.
		clAlertDialog.setView(getSeats(iCapacity, iTableId, sTableName, clAlertDialog, clContext, clPickerListener, clickListener));
		clAlertDialog.setTitle("Pax - #"+iCapacity);        			
		clAlertDialog.show();
		// The size is set after show() so it applies to the created window: 180 dp wide, with the
		// height following the content.
		clAlertDialog.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(clContext, 180),LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/*
	 *
	 * Method name : getSeats
	 * Return type : LinearLayout
	 * Functionality : This method will used to create a dynamic view for select the no of seats     
	 *  
	 */

	private LinearLayout getSeats(int iCapacity,int iTableId,String sTableName,
			AlertDialog clAlertDialog, Context clContext,
			INumPickerListener clPickerListener, View.OnClickListener clickListener){
		LinearLayout clLinearLayout = new LinearLayout(clContext);
		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		clParams.height = com.zennoza.erp.util.CLUIUtil.toDip(clContext, 45);
		// A bottom margin of -4 dp pulls the stacked buttons closer together.
		int iBottomMargin = com.zennoza.erp.util.CLUIUtil.toDip(clContext, -4);
		clParams.setMargins(0, 0, 0, iBottomMargin);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// At most 8 buttons are shown. Capacity 5 gives buttons 1 to 5, and capacity 12 gives
		// buttons 1 to 8 plus a picker starting at 9. Zero or negative capacity gives a dialog
		// with no buttons.
		int iAlloSeats = iCapacity;
		if(iCapacity > 8)
		{
			iAlloSeats = 8;
		}

		for(int i = 0; i < iAlloSeats; i++)
		{
			Button btNo = new Button(clContext);
			// The click listener receives this tag as {seats, table id, table name, capacity,
			// dialog}, so keep this order in step with that listener.
			btNo.setTag(new Object[]{(i+1),iTableId,sTableName,iCapacity, clAlertDialog});
			btNo.setText(String.valueOf(i+1));
			btNo.setPadding(0, 0, 0, 0);
			btNo.setOnClickListener(clickListener);
			btNo.setHeight(20);
			clLinearLayout.addView(btNo,clParams);
		} 

		// More than 8 seats: offer a number picker in addition to the buttons
		if(iCapacity > 8)
		{
			// The context is cast here, so it must implement INumPickerListener whenever capacity
			// exceeds 8, or a ClassCastException is thrown.
			CLNumPicker clNumPicker = new CLNumPicker((INumPickerListener)clContext);
			clLinearLayout.addView(clNumPicker.getView(clContext, new Object[]{iTableId,sTableName,iCapacity, clAlertDialog}, 9));
		}
		return clLinearLayout;
	}
}
