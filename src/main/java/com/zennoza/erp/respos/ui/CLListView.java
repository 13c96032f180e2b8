/*
 * Builds a vertical LinearLayout holding a ListView bound to a new CLListViewAdapter that draws
 * its rows through the given IListView. A CLPaging bar is added below the list when paging is
 * requested. The adapter starts with no data, so the list stays empty until data is set on it.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennoza.erp.comp.CLPaging;
import com.zennoza.erp.comp.IListView;
import com.zennoza.erp.comp.IPageListener;

public class CLListView {

	public LinearLayout createListView(Activity clActivity, AdapterView.OnItemClickListener clItemClickListener, AbsListView.OnScrollListener clScrollListener, IListView clIListView, IPageListener clIPageListener,boolean isPaging, int iPageNo, int iRowCount) {
		ListView clListView = new ListView(clActivity);
		// The android.R.id.list id lets callers find the list, and through it the adapter, inside
		// the returned layout.
		clListView.setId(android.R.id.list);
		clListView.setSelected(true);
		clListView.setScrollContainer(true);
		clListView.setSmoothScrollbarEnabled(true);

		clListView.setDivider(new ColorDrawable(Color.parseColor("#A5E3C6")));
		clListView.setDividerHeight(1);
		CLListViewAdapter clListViewAdapter = new CLListViewAdapter();
		clListViewAdapter.setView(clIListView);
		clListView.setAdapter(clListViewAdapter);
		clListView.setClickable(true);
		// Either listener may be null, in which case it is not installed.
		if (clItemClickListener != null) {
			clListView.setOnItemClickListener(clItemClickListener);
		}
		if (clScrollListener != null) {
			clListView.setOnScrollListener(clScrollListener);
		}
		LinearLayout clLayout = new LinearLayout(clActivity);
		clLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		clLayout.addView(clListView, clLayoutParams);
		
		
		if(isPaging){
			clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9);
			clLayoutParams.gravity = Gravity.BOTTOM;
			//showing Paginations 
			clLayout.addView(new CLPaging().createData(clActivity, iPageNo, 0, iRowCount, clIPageListener), clLayoutParams);
		}
		
		return clLayout;

	}
}
