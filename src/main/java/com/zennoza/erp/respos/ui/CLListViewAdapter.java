/*
 * Adapts a growing list of IListViewDTO items for a ListView and leaves each row's drawing to the
 * IListView set through setView, which must be set before any row is drawn.
 */
package com.zennoza.erp.respos.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennoza.erp.comp.IListView;
import com.zennoza.erp.comp.IListViewDTO;

import java.util.ArrayList;

public class CLListViewAdapter extends BaseAdapter {
	View clView = null;
	IListView clListView = null;
	ArrayList<IListViewDTO> clListViewDTOs = null;

	public CLListViewAdapter() {
	}

	public void setData(ArrayList<IListViewDTO> clListViewDTOs) {
		// The first call keeps the caller's list itself, and later calls append into that same
		// list.
		if (this.clListViewDTOs == null) {
			this.clListViewDTOs = clListViewDTOs;
		} else {
			this.clListViewDTOs.addAll(clListViewDTOs);
		}
	}

	public void setView(IListView clListView) {
		this.clListView = clListView;
	}

	public int getCount() {
		return clListViewDTOs != null ? clListViewDTOs.size() : 0;
	}

	public Object getItem(int iPos) {
		return clListViewDTOs.get(iPos);
	}

	/**
	 * Empties the list in place, so the stored list is kept and later setData calls append to it.
	 */
	public void removeItems() {
		if (clListViewDTOs != null) {
			while (clListViewDTOs.size() > 0) {
				clListViewDTOs.remove(0);
			}
		}

	}

	public long getItemId(int iPos) {
		return iPos;
	}

	public View getView(int iIndex, View clView, ViewGroup clLayout) {
		IListViewDTO clDTO = clListViewDTOs.get(iIndex);
		return clListView.renderView((ViewGroup) clView, clDTO);
	}

}
