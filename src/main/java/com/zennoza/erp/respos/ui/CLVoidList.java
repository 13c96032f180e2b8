/*
 * Lists the void records for one table. onCreate builds a full-screen ListView backed by
 * CLListViewAdapter and asks CLResPosCtl for the void items of the current employee at the table
 * id taken from the intent. handleResponse, the IJsonConnection callback, passes the returned item
 * array to the adapter through the GUI handler, or warns when no response arrives and the list is
 * empty. Rows are filled by renderView, the IListView method, which reads the view tree made by
 * getView through fixed child indexes, so those two methods must change together.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.IListView;
import com.zennoza.erp.comp.IListViewDTO;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLVoidItemInfoDTO;

import java.util.ArrayList;

public class CLVoidList extends AppCompatActivity implements IJsonConnection, IListView {

	/**
	 * Shared by the response path, which fills it, and the warning path, which checks whether it
	 * is still empty.
	 */
	CLListViewAdapter clListViewAdapter = null;

	@Override
	public void onCreate(Bundle prSavedInstanceState){
		super.onCreate(prSavedInstanceState);
		// Registers this activity in the app-wide context before the request is sent.
		CLAppContext.getInstance().setActivityContext(this);

		// Defaults to 0 when the intent carries no tableid extra. The value goes straight into the
		// request.
		int iTableId = getIntent().getIntExtra("tableid", 0);
		final ListView clListView = new ListView(this);

		clListView.setId(android.R.id.list);
		clListView.setSelected(true);
		clListView.setScrollContainer(true);
		clListView.setSmoothScrollbarEnabled(true);

		clListView.setDivider(new ColorDrawable(Color.parseColor("#A5E3C6")));
		clListView.setDividerHeight(1);

		// The adapter gets this activity as its view, the IListView that renderView is part of.
		clListViewAdapter = new CLListViewAdapter();
		clListViewAdapter.setView(this);
		clListView.setAdapter(clListViewAdapter);

		clListView.setClickable(true);

		LinearLayout clLayout = new LinearLayout(this);

		// Weight 1 with MATCH_PARENT makes the list fill the vertical layout, of which it is the
		// only child.
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		clLayout.addView(clListView, clLayoutParams);

		LinearLayout.LayoutParams clLinearLayout_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9);
		clLinearLayout_Params.gravity = Gravity.BOTTOM;

		clLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(clLayout);
		getTableActionBar();
		// Passes this activity, which implements IJsonConnection and IListView. handleResponse
		// below acts only on the REQ_GET_VOID_ITEMS request type.
		CLResPosCtl.getInstance().getVoidItems(this, this, CLAppContext.getInstance().getUserInfo().getEmployeeId(),  iTableId);
	}

	/**
	 * Shows an up arrow, a transparent icon and the title Voids. It always returns null, and its
	 * caller ignores the result.
	 */
	private String getTableActionBar() {		
		ActionBar clBar = getSupportActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		clBar.setDisplayHomeAsUpEnabled(true);
		clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));	
		clBar.setTitle("Voids");
		clBar.show();
		return null;
	}

	/**
	 * Finishes the screen for every item. Since onCreateOptionsMenu adds none, in practice this is
	 * the up arrow.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem prItem) {
		super.onOptionsItemSelected(prItem);

		finish();
		return true;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu prMenu) {
		super.onCreateOptionsMenu(prMenu);		
		return true;
	}

	@Override
	public void setStatus(String prStatus) {

	}

	@Override
	public void handleResponse(int prRequestType, CLStatusDTO prStatusDTO,
			final Object prResponse, Object[] prReqCachedData) {


		// Any other request type is ignored.
		if(prRequestType==CLResPosCtl.ERequestTypes.REQ_GET_VOID_ITEMS.getRequestType()){

			// Read before the response check so the same message can be shown in the warning
			// dialog.
			final String sMsg = prStatusDTO.getMessage();

			if(prResponse!=null){
				Object[] clObject = (Object[])prResponse;

				// Rows are shown only for a positive status code. A response with status 0 or less
				// is dropped with no warning.
				if(prStatusDTO.getStatusCode() > 0){
					// Posted to the GUI handler because views and their adapter may only be
					// changed on the UI thread.
					CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
						@Override
						public void run() {
							// The first element of the response array must hold the void items.
							CLVoidItemInfoDTO[] clVoidItemInfoDTOs = (CLVoidItemInfoDTO[])clObject[0];
							setData(clVoidItemInfoDTOs);
						}
					});
				}

			}else{ {
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {


						// The dialog appears only while the list is still empty, so earlier rows
						// stay on screen without a warning.
						if(clListViewAdapter.getCount() == 0){ 
							AlertDialog.Builder clBuilder = new AlertDialog.Builder(CLVoidList.this);
							// A blank or whitespace-only message falls back to "No Data Found".
							if(sMsg.trim().length() > 0){
								clBuilder. setMessage(sMsg);
							}else{
								clBuilder. setMessage("No Data Found");
							}
							clBuilder.setTitle("Warning");
							clBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							clBuilder.show();

						}
					}
				});

			}
			}
		}
	}

	@Override
	public void handleError(Exception prException) {

	}


	/**
	 * Copies the DTOs into the adapter's list type. An empty array leaves the previous rows in
	 * place: a second reply with 0 items keeps the earlier 5.
	 */
	private void setData(CLVoidItemInfoDTO[] clVoidsDTO){
		ArrayList<IListViewDTO> clValues = new ArrayList<IListViewDTO>();
		int iLen = clVoidsDTO.length;
		if(iLen>0){
			for(int i = 0; i < iLen; i++){
				clValues.add(clVoidsDTO[i]);
			}
			clListViewAdapter.setData(clValues);
			clListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public android.view.ViewGroup renderView(ViewGroup prLayout , IListViewDTO prListViewDTO) {

		CLVoidItemInfoDTO clVoidItemInfoDTO = (CLVoidItemInfoDTO)prListViewDTO;

		// A recycled row is refilled in place; only a null row causes a new one to be built.
		if(prLayout == null) prLayout = getView();


		if(prLayout.getChildCount() > 0 ){

			// Child 0 of the row is the vertical item column: 0 item name, 1 divider, 2 counter
			// box, 3 remarks.
			LinearLayout clLinearLayout_ItemNm =  (LinearLayout)prLayout.getChildAt(0);
			TextView tvItemName = (TextView)clLinearLayout_ItemNm.getChildAt(0);
			tvItemName.setText(clVoidItemInfoDTO.getItemName());

			TextView tvRemarks = (TextView)clLinearLayout_ItemNm.getChildAt(3);
			tvRemarks.setText(clVoidItemInfoDTO.getVoidRemark());

			// The counter box holds a single TextView showing voucher and counter. Voucher 12 at
			// counter Bar reads "#12- Bar", with 12 in bold.
			TextView tvVoucher = (TextView)((LinearLayout)(clLinearLayout_ItemNm.getChildAt(2))).getChildAt(0);
			tvVoucher.setText(Html.fromHtml("#<b>"+clVoidItemInfoDTO.getVoucherNo()+"</b>"+"- "+clVoidItemInfoDTO.getCounterName()));


			// Child 1 is the quantity column. Its first child is the horizontal strip holding
			// divider (0), quantity (1) and price (2).
			LinearLayout clLinearLayout_Price = (LinearLayout)((LinearLayout)prLayout.getChildAt(1)).getChildAt(0);

			TextView tvQty = (TextView)clLinearLayout_Price.getChildAt(1);
			tvQty.setText(String.valueOf(clVoidItemInfoDTO.getQuantity()));

			TextView tvPrice = (TextView)clLinearLayout_Price.getChildAt(2);
			tvPrice.setText(String.valueOf(clVoidItemInfoDTO.getPrice()));


		}

		return prLayout;
	}


	/**
	 * Builds one empty row. The order of the addView calls fixes the child indexes that renderView
	 * depends on.
	 */
	private LinearLayout getView() {

		// Horizontal by default, so it holds the item column and the quantity column side by side.
		LinearLayout clMainLayout = new LinearLayout(this);

		TextView tvItemName = new TextView(this);
		tvItemName.setPadding(2, 0, 0, 2);
		tvItemName.setTextColor(Color.parseColor("#4BA0A8"));
		tvItemName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		TextView tvLine = new TextView(this);
		tvLine.setBackgroundColor(Color.parseColor("#DFE3DF"));
		tvLine.setHeight(2);





		TextView tvRemarks = new TextView(this);
		tvRemarks.setPadding(2, 0, 0, 2);
		tvRemarks.setTextColor(Color.parseColor("#5F665F"));
		tvRemarks.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);



		TextView tvCounter = new TextView(this);
		tvCounter.setPadding(2, 0, 0, 0);
		tvCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvCounter.setTextColor(Color.GRAY);


		TextView tvVoucher = new TextView(this);
		tvVoucher.setPadding(2, 0, 0, 0);
		tvVoucher.setWidth(com.zennoza.erp.util.CLUIUtil.toDip(this, 40));
		tvVoucher.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvVoucher.setTextColor(Color.GRAY);



		TextView tvTemp = new TextView(this);
		tvTemp.setText("- ");

		// The item column. The four views added to it next become indexes 0 to 3, which renderView
		// reads.
		LinearLayout clLinearLayout = new LinearLayout(this);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		clLinearLayout.addView(tvItemName);
		clLinearLayout.addView(tvLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		//////// table and counter
		LinearLayout clTableLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		clTableLayout.addView(tvCounter, clLayoutParams);

		clLinearLayout.addView(clTableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		clLinearLayout.addView(tvRemarks);


		TextView tvLine1 = new TextView(this);
		tvLine1.setBackgroundColor(Color.parseColor("#DFE3DF"));
		// A width of 2 makes tvLine1 a 2-pixel vertical separator to the left of the quantity.
		tvLine1.setWidth(2);

		// main qty price layout
		LinearLayout clLinearPrice = new LinearLayout(this);


		TextView tvQty = new TextView(this);
		TextView tvPrice = new TextView(this);


		tvQty.setTextColor(Color.GRAY);
		tvQty.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		tvQty.setGravity(Gravity.CENTER);
		tvQty.setPadding(2, 0, 0, 5);
		tvQty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);


		tvPrice.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tvPrice.setTextColor(Color.GRAY);
		tvPrice.setGravity(Gravity.CENTER);
		tvPrice.setPadding(2, 0, 0, 5);
		// This second color call overrides the gray set above, so the price text is #3980DE.
		tvPrice.setTextColor(Color.parseColor("#3980DE"));


		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		clLinearPrice.addView(tvLine1, clLayoutParams1);
		TextView tvLine2 = new TextView(this);
		tvLine2.setText("");
		tvLine2.setBackgroundColor(Color.parseColor("#DFE3DF"));
		// Quantity and price each have weight 5, so they split the strip's leftover width equally
		// after the separator.
		LinearLayout.LayoutParams clLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 5);
		clLinearPrice.addView(tvQty, clLayoutParams2);
		LinearLayout.LayoutParams clLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 5);
		clLinearPrice.addView(tvPrice, clLayoutParams3);


		TextView tvLine3 = new TextView(this);
		// A height of 2 makes tvLine3 a 2-pixel rule under the quantity strip.
		tvLine3.setHeight(2);
		tvLine3.setBackgroundColor(Color.parseColor("#DFE3DF"));


		LinearLayout.LayoutParams clLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout clLinearLayout_MainQty = new LinearLayout(this);
		clLinearLayout_MainQty.setOrientation(LinearLayout.VERTICAL);
		clLinearLayout_MainQty.addView(clLinearPrice,clLayoutParams4);
		clLinearLayout_MainQty.addView(tvLine3, clLayoutParams4);

		// main layout(item,qty)
		LinearLayout.LayoutParams clLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
		// Both columns are MATCH_PARENT with weights 3 and 7. LinearLayout shares the negative
		// remainder by weight, so for a row width W the item column gets W − 0.3W = 0.7W and the
		// quantity column gets 0.3W.
		clMainLayout.addView(clLinearLayout, clLayoutParams5 );
		LinearLayout.LayoutParams clLayoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 7);
		clMainLayout.addView(clLinearLayout_MainQty,clLayoutParams6);

		return clMainLayout;
	}

}
