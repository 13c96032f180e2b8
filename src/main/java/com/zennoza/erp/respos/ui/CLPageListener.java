/*
 * Handles clicks on the previous and next arrows of a paging bar over the activity's
 * android.R.id.list, with iRowCount rows per page. It reads the page number and page count from
 * the bar and scrolls the list to the first row of the target page. It then updates the page label
 * and tells the IPageListener whether it moved.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoza.erp.comp.CLPaging;
import com.zennoza.erp.comp.IPageListener;

public class CLPageListener implements View.OnClickListener {
	IPageListener clPageListener = null;
	Activity clActivity = null;
	int       iRowCount = 0;
	public CLPageListener(int iRowCount ,Activity clActivity,IPageListener clPageListener ){
			this.clPageListener = clPageListener;
			this.clActivity		= clActivity;
			this.iRowCount      = iRowCount;
	}
	
	// view ids: 66 current page, 77 page count, 4 previous, 5 next
	@Override
	public void onClick(View v) {
		// Both text views must hold plain integers, or parseInt throws NumberFormatException. They
		// are found in the arrow's own bar, where no list row can shadow their ids.
		View clBar = (View) v.getParent();
		int iPageNo   = Integer.parseInt(((TextView)clBar.findViewById(CLPaging.iPageNum)).getText().toString());
		int iPageNoRec   = Integer.parseInt(((TextView)clBar.findViewById(CLPaging.iTotRec)).getText().toString());
		int index = this.iRowCount;
		ListView clListView = (ListView)clActivity.findViewById(android.R.id.list);
		boolean bScroll = true;
		if (v.getId() == CLPaging.iPrev)
		{
			if(iPageNo <= iPageNoRec && iPageNo > 1)
			{
			   // rowCount*(page-2) is the first row of the page before; for example, 10 rows per
			   // page on page 3 gives index 10.
			   index = (index * iPageNo) - (2*index);
			   clListView.setSelectionFromTop(index, 1);
			   ((TextView)clBar.findViewById(CLPaging.iPageNum)).setText(iPageNo - 1+"");
			}else
			{	
				bScroll = false;
			}
			clPageListener.prevNavigation(bScroll);
		}else if (v.getId() == CLPaging.iNext)
		{
			if(iPageNoRec != iPageNo)
			{
				// These are the rows left past the current page. With 25 rows, 10 per page, on
				// page 2 this leaves 5, so the list jumps to row 20 and the label reads 3.
				int count = clListView.getAdapter().getCount() -(this.iRowCount * (iPageNo));
				if (count > 0)
				{	
					index = (index * iPageNo) ;
					clListView.setSelectionFromTop(index, 1);
					((TextView)clBar.findViewById(CLPaging.iPageNum)).setText(iPageNo + 1+"");
				}else{
					bScroll = false;
				}
			}
			clPageListener.nextNavigation(bScroll);
		}
	}
}
