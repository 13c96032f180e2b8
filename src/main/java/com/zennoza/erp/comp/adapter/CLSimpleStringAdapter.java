/*
 * Shows an array of mixed items as one-line text rows in a list or spinner, and finds the row
 * whose key-value item matches a given one. getView asks getItemText for each row's string, parses
 * it as HTML, and sets it on a recycled or new TextView. getItemPosition matches by value only,
 * never by display key. The array is held as given, and each row's height is fixed when the
 * adapter is built.
 */
package com.zennoza.erp.comp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.dto.CLKeyValueSSI;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.respos.ui.dto.CLWaiterDTO;
import com.zennoza.erp.util.CLUIUtil;

public class CLSimpleStringAdapter extends BaseAdapter {

	/**
	 * Used only to create new row views.
	 */
	private Context context;
	/**
	 * May be null, in which case the adapter reports zero rows.
	 */
	private Object[] objArrItems;
	/**
	 * Row height passed to TextView.setHeight, so it is in pixels.
	 */
	private short iHeight;
	
	
	public CLSimpleStringAdapter(Context context, Object[] objArrItems) {
		this.context = context;
		this.objArrItems = objArrItems;
		// The default height is whatever CLUIUtil.toDip returns for 40.
		this.iHeight = CLUIUtil.toDip(context, 40);
	}
	
	public CLSimpleStringAdapter(Context context, Object[] objArrItems, short iHeight) {
		this.context = context;
		this.objArrItems = objArrItems;
		// The height is used exactly as given, with no conversion.
		this.iHeight = iHeight;
	}
	
	@Override
	public int getCount() {
		return objArrItems != null ? objArrItems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside the array's bounds throws rather than returning null.
		return objArrItems != null ? objArrItems[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The test is on the array's runtime type, so an Object[] holding key-value items never
	 * matches and always gives -1. A CLKeyValueSSI is a CLKeyValueSI, so SSI arrays go through the
	 * int comparison too. A string array entry whose value is null never matches. For example,
	 * with a CLKeyValueSS[] holding values "A" and "B" and an item whose value is "B", the result
	 * is 1.
	 */
	public int getItemPosition(Object objItem) {
		if((objArrItems instanceof CLKeyValueSI[] && objItem instanceof CLKeyValueSI) 
			|| objArrItems instanceof CLKeyValueSSI[] && objItem instanceof CLKeyValueSSI) {
			for(int i=0; i<getCount(); i++) {
				if(objArrItems[i] instanceof CLKeyValueSI) {
					int iVal = ((CLKeyValueSI) objArrItems[i]).getValue();
					if(iVal == ((CLKeyValueSI)objItem).getValue())
						return i;
				}
			}
			
		}else if(objArrItems instanceof CLKeyValueSS[] && objItem instanceof CLKeyValueSS) {
			for(int i=0; i<getCount(); i++) {
				if(objArrItems[i] instanceof CLKeyValueSS) {
					String sVal = ((CLKeyValueSS) objArrItems[i]).getValue();
					
					if(sVal != null && sVal.equals(((CLKeyValueSS)objItem).getValue()))
						return i;
				}
			}
			
		}
		
		return -1;
	}

	/**
	 * Key-value items display their toString, so an SSI shows only its first key. A String is
	 * shown unchanged, the two DTO types show their getName(), and any other type gives null.
	 */
	private String getItemText(int position) {
		return objArrItems[position] instanceof CLKeyValueSI ? objArrItems[position].toString()
				: objArrItems[position] instanceof CLKeyValueSS? objArrItems[position].toString()
					: objArrItems[position] instanceof CLKeyValueSSI? objArrItems[position].toString()
						: objArrItems[position] instanceof String? (String)objArrItems[position]
							: objArrItems[position] instanceof CLVoidMasterDTO? ((CLVoidMasterDTO)objArrItems[position]).getName()
									: objArrItems[position] instanceof CLWaiterDTO? ((CLWaiterDTO)objArrItems[position]).getName()
										: null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		
		// Styling is applied only when a view is created, and a recycled view keeps the styling it
		// was given then.
		if(convertView == null) {
			view = new TextView(context);
			view.setPadding(5, 0, 0, 0);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setHeight(iHeight);
			view.setEllipsize(TextUtils.TruncateAt.END);
		}
			
		else
			view = (TextView)convertView;
		
		// The text is parsed as HTML, so any markup in a key or name is rendered rather than shown
		// literally.
		view.setText(Html.fromHtml(getItemText(position)));

		return view;
	}

}
