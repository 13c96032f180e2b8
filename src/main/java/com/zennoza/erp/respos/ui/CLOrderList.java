/*
 * Shows a pageable list of restaurant orders for one status. The user can narrow the list by scope
 * and by voucher search text, open a tapped order and, for the open-orders status, move checked
 * orders to another waiter. Requests go out through CLResPosCtl and come back in handleResponse,
 * which posts its screen changes to the GUI handler. searchData starts a fresh query and stores
 * its filter, so scrolling and nextNavigation can ask for later pages with the same filter,
 * passing the header id of a loaded row as the point to continue from. The action bar caption
 * built by getTableActionBar holds the status in its tag, which getStatus, searchData and the row
 * views read back, so that bar must exist before any row is drawn.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLCompoundEditView;
import com.zennoza.erp.comp.CLPaging;
import com.zennoza.erp.comp.CLSearchBarView;
import com.zennoza.erp.comp.IListView;
import com.zennoza.erp.comp.IListViewDTO;
import com.zennoza.erp.comp.IPageListener;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLConstants.EOrderStatus;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl.ERequestTypes;
import com.zennoza.erp.respos.ui.dto.CLChangeWaiterDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherInfoDTO;
import com.zennoza.erp.respos.ui.dto.CLWaiterDTO;
import com.zennoza.erp.util.CLUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CLOrderList extends AppCompatActivity implements IJsonConnection, AbsListView.OnScrollListener, IListView,
		IPageListener {
	/**
	 * View ids for the order count caption, the search icon, the search field and the delete icon.
	 * The search icon swaps its own id between iSearch and iSearchDel, which is how onClick tells
	 * which action a tap on it means.
	 */
	final static byte iMessage = 1, iSearch = 2, iSearchText = 3, iSearchDel = 5, iDataNotFound = 5;
	/**
	 * Ids for the row letter icon, the filter bar and the transfer bar. TRANSFER, SELECT_WAITER
	 * and CANCEL serve both as menu item ids in onOptionsItemSelected and as view ids tested in
	 * onClick.
	 */
	final static byte ID_LETTER_ICON = 99, CUSTOM_VIEW = 19, WAITER = 27, SELECT_WAITER = 21, TRANSFER = 6,
			TRANSFER_LAYOUT = 23, CANCEL = 22;
	/**
	 * Scope values stored in the spinner entries. searchData sends the user's employee id for
	 * iMyCalls, the counter id for iCounterCalls and neither for iAllCalls. iReCalls is the
	 * spinner's view id.
	 */
	final static byte iAllCalls = 1, iMyCalls = 0, iCounterCalls = 2, iReCalls = 24;
	/**
	 * Status value for which onPrepareOptionsMenu offers the transfer actions; the home button
	 * also restarts this screen with it.
	 */
	public final static byte OPEN_ORDERS = 2;
	/**
	 * True while the user picks orders to move to another waiter. While it is set, rows show check
	 * boxes and taps do not open orders.
	 */
	private boolean isTransfer = false;
	/**
	 * Waiter picker dialog, kept in a field so the confirm button in CLWaiterList can close it
	 * after sending the change.
	 */
	AlertDialog dlg = null;
	/**
	 * List inside the waiter picker; later waiter-list replies refill this list instead of
	 * building a new dialog.
	 */
	CLWaiterList clWaiterList = null;
	/**
	 * Set by onActivityResult so that the following onResume reloads the list once after an order
	 * screen returns.
	 */
	boolean isOnActivityResultCalled = false;
	/**
	 * Floor and section are passed to the order screen and handed back to the caller by
	 * handleBackEvent.
	 */
	int m_iFloorId = 0;
	int m_iSectionId = 0;
	/**
	 * Table filter from the launch bundle, 0 when absent, sent with every voucher request.
	 */
	int m_iTableId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int iStatus;
		// The launching intent must carry an "orderbundle" holding "iStatus"; without either, this
		// line or the parse below throws.
		Bundle clBundle = (Bundle) getIntent().getExtras().get("orderbundle");
		iStatus = Integer.parseInt(clBundle.get("iStatus").toString());
		iOrderType = iStatus;
		if (clBundle.get("tableid") != null) {
			m_iTableId = Integer.parseInt(clBundle.get("tableid").toString());
		}

		// Rows per page is the usable list height divided by one row's height, which is the 71
		// that CLTableView uses. If the device height is 800 and toDip gives 50 and 71, then (800
		// - 50) / 71 = 10 rows are asked for per request.
		int iListViewHeight = CLUIUtil.getDeviceHeight(this) - CLUIUtil.toDip(this, 50);
		int iListItemHeight = CLUIUtil.toDip(this, 71);
		iRowCount = iListViewHeight / iListItemHeight;

		CLAppContext.getInstance().setActivityContext(this);
		// Floor and section are taken from the launching intent on a fresh start, and from the
		// saved state when the screen is recreated.
		if (savedInstanceState == null) {
			final Intent clIntent = getIntent();
			m_iFloorId = clIntent.getIntExtra("floorId", 0);
			m_iSectionId = clIntent.getIntExtra("sectionId", 0);
		} else {
			m_iFloorId = savedInstanceState.getInt("floorId");
			m_iSectionId = savedInstanceState.getInt("sectionId");
		}

		CLListListener clListListener = new CLListListener();
		CLListView clListView = new CLListView();
		// CLListView builds the list. This activity is passed in for its callbacks, along with the
		// rows-per-page count computed above.
		LinearLayout clLayout = clListView.createListView(this, clListListener, this, this, this, true, 1,
				iRowCount);
		// Building the bar here creates the caption whose tag holds the status that getStatus and
		// searchData read later.
		getTableActionBar(iStatus);
		setContentView(clLayout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these two values back when the screen is recreated with a saved state.
		outState.putInt("floorId", m_iFloorId);
		outState.putInt("sectionId", m_iSectionId);
	}

	@Override
	protected void onResume() {
		CLAppContext.getInstance().setActivityContext(this);
		super.onResume();
		// Reloads only after an order screen has returned with RESULT_OK. The flag is cleared
		// afterwards so that ordinary resumes do not fetch again.
		if (isOnActivityResultCalled) {
			searchData();
		}
		isOnActivityResultCalled = false;
	}

	/**
	 * Builds the three scope choices for a supported status, with values iAllCalls, iMyCalls and
	 * iCounterCalls. Any other status returns null; getTableActionBar then shows a plain "All
	 * Orders" label and no spinner.
	 */
	private CLKeyValueSI[] getCalls(int iStatus) {

		CLKeyValueSI[] clKeyVals = null;
		if (iStatus == EOrderStatus.RECALLS.byStatus) {
			clKeyVals = new CLKeyValueSI[3];
			clKeyVals[0] = new CLKeyValueSI("All Recalls", iAllCalls);
			clKeyVals[1] = new CLKeyValueSI("My Recalls", iMyCalls);
			clKeyVals[2] = new CLKeyValueSI("My Counter Recalls", iCounterCalls);
		} else if (iStatus == EOrderStatus.OPEN.byStatus) {
			clKeyVals = new CLKeyValueSI[3];
			clKeyVals[0] = new CLKeyValueSI("All Open Orders", iAllCalls);
			clKeyVals[1] = new CLKeyValueSI("My Open Orders", iMyCalls);
			clKeyVals[2] = new CLKeyValueSI("My Counter Open Orders", iCounterCalls);
		} else if (iStatus == EOrderStatus.BILLED.byStatus) {
			clKeyVals = new CLKeyValueSI[3];
			clKeyVals[0] = new CLKeyValueSI("All Billed Orders", iAllCalls);
			clKeyVals[1] = new CLKeyValueSI("My Billed Orders", iMyCalls);
			clKeyVals[2] = new CLKeyValueSI("My Counter Billed Orders", iCounterCalls);
		} else if (iStatus == EOrderStatus.VOIDS.byStatus) {
			clKeyVals = new CLKeyValueSI[3];
			clKeyVals[0] = new CLKeyValueSI("All Void Orders", iAllCalls);
			clKeyVals[1] = new CLKeyValueSI("My Void Orders", iMyCalls);
			clKeyVals[2] = new CLKeyValueSI("My Counter Void Orders", iCounterCalls);
		} else if (iStatus == EOrderStatus.ALL.getStatus()) {
			clKeyVals = new CLKeyValueSI[3];
			clKeyVals[0] = new CLKeyValueSI("All Orders", iAllCalls);
			clKeyVals[1] = new CLKeyValueSI("All My Orders", iMyCalls);
			clKeyVals[2] = new CLKeyValueSI("All My Counter Orders", iCounterCalls);
		}
		return clKeyVals;
	}

	/**
	 * Letter for a row's state: "R" for an order with no status and a new KOT, "O" for other
	 * orders with no status, "B" for billed, and an empty string otherwise. The NEW test must come
	 * first, because those rows also match the plain NONE test.
	 */
	private String getStatusLetter(byte iStatus, byte iKOTStatus) {
		String sLetter = "";
		if (iStatus == CLConstants.IORDERStatus.NONE && iKOTStatus == CLConstants.IKOTStatus.NEW) {
			sLetter = "R";
		} else if (iStatus == CLConstants.IORDERStatus.NONE) {
			sLetter = "O";
		} else if (iStatus == CLConstants.IORDERStatus.BILLED) {
			sLetter = "B";
		}
		return sLetter;
	}

	/**
	 * Background color for the row letter, chosen by the same rules and in the same order as
	 * getStatusLetter.
	 */
	private String getStatusColor(int iStatus, byte iKOTStatus) {
		String sColor = "";
		if (iStatus == CLConstants.IORDERStatus.NONE && iKOTStatus == CLConstants.IKOTStatus.NEW) {
			sColor = EOrderStatus.RECALLS.getColor();
		} else if (iStatus == CLConstants.IORDERStatus.NONE) {
			sColor = EOrderStatus.OPEN.getColor();
		} else if (iStatus == CLConstants.IORDERStatus.BILLED) {
			sColor = EOrderStatus.BILLED.getColor();
		}
		return sColor;
	}

	/**
	 * Reads the list status from the tag that getTableActionBar gave the caption, so this works
	 * only after that bar is built.
	 */
	private int getStatus() {
		return Integer.parseInt(findViewById(iMessage).getTag().toString());
	}

	/**
	 * Caption color for the list status. A status of 0 takes the color of EOrderStatus.ALL, and an
	 * unmatched status gives an empty string.
	 */
	private String getCaptionColor(int iStatus) {
		String sColor = "";
		if (iStatus == 0) {
			sColor = EOrderStatus.ALL.getColor();
		} else if (iStatus == EOrderStatus.RECALLS.byStatus) {
			sColor = EOrderStatus.RECALLS.getColor();
		} else if (iStatus == EOrderStatus.OPEN.byStatus) {
			sColor = EOrderStatus.OPEN.getColor();
		} else if (iStatus == EOrderStatus.BILLED.byStatus) {
			sColor = EOrderStatus.BILLED.getColor();
		} else if (iStatus == EOrderStatus.VOIDS.byStatus) {
			sColor = EOrderStatus.VOIDS.getColor();
		}
		return sColor;
	}

	/**
	 * Builds the custom action bar from two bars placed side by side. The filter bar holds the
	 * scope spinner or label, the order count caption, the hidden search field and the search
	 * icon. The transfer bar holds the "Transfer Orders" caption. The method always returns null.
	 */
	private String getTableActionBar(int iStatus) {
		ActionBar clBar = getSupportActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		clBar.setDisplayHomeAsUpEnabled(true);
		clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		CLListListener clListListener = new CLListListener();
		LinearLayout clLinearLayout = new LinearLayout(this);
		clLinearLayout.setId(CUSTOM_VIEW);
		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clLayoutParams1);

		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setColor(Color.parseColor(getCaptionColor(iStatus)));
		bgDrawable.setCornerRadius(4);
		bgDrawable.setStroke(1, Color.parseColor("#D7D7CD"));

		TextView clTextView = new TextView(this);

		clTextView.setGravity(Gravity.LEFT);
		clTextView.setTextColor(Color.BLACK);
		clTextView.setText("0");
		// This caption shows the order count and also carries the list status in its tag; other
		// code finds it by the id iMessage.
		clTextView.setId(iMessage);
		clTextView.setTag(iStatus);
		clTextView.setGravity(Gravity.CENTER);
		clTextView.setBackgroundDrawable(bgDrawable);
		clTextView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		// Text colors for the "Transfer Orders" caption: dark gray while pressed, white otherwise.
		// ColorStateList uses the first listed state that matches.
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, // pressed

		new int[] { android.R.attr.state_focused }, // focused

		new int[] { android.R.attr.state_enabled } // enabled

		};
		int[] colors = new int[] { Color.DKGRAY, Color.WHITE, Color.WHITE, Color.WHITE

		};

		ColorStateList txtColorList = new ColorStateList(states, colors);

		CLKeyValueSI[] objValues = getCalls(iStatus);
		Spinner clSpinner = null;

		if (objValues != null) {
			clSpinner = new Spinner(this);
			ArrayAdapter<CLKeyValueSI> adapter = new ArrayAdapter<CLKeyValueSI>(this, android.R.layout.simple_spinner_item,
					android.R.id.text1, objValues) {

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					final View view = super.getDropDownView(position, convertView, parent);
					return view;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final View view = super.getView(position, convertView, parent);
					return view;
				}
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			clSpinner.setAdapter(adapter);
			// Preselects the second entry, the "My ..." scope with value iMyCalls.
			clSpinner.setSelection(1);
			clSpinner.setGravity(Gravity.LEFT);
			clSpinner.setId(iReCalls);
		}
		// The search field starts hidden; the search icon shows it, and its key listener runs
		// searchData on Enter. Tag 1 lets the iSearchText branch of onClick clear the field.
		EditText textSearch = new EditText(this);
		textSearch.setId(iSearchText);
		textSearch.setBackgroundColor(Color.WHITE);
		textSearch.setVisibility(View.GONE);
		textSearch.setHint("Search");
		textSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		textSearch.setCursorVisible(true);

		textSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textSearch.setOnKeyListener(clListListener);
		textSearch.setTag(1);
		textSearch.setPadding(2, 2, 0, 2);
		ImageView clImageView = new ImageView(this);
		clImageView.setId(iSearch);
		clImageView.setImageDrawable(getResources().getDrawable(R.drawable.search1));
		clImageView.setOnClickListener(clListListener);

		LinearLayout.LayoutParams clLayoutParams_Img = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		clLayoutParams_Img.width = CLUIUtil.toDip(this, 20);
		clLayoutParams_Img.height = CLUIUtil.toDip(this, 60);
		clLayoutParams_Img.setMargins(4, 0, 8, 0);

		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);

		clParams.width = CLUIUtil.toDip(this, 150);
		clParams.setMargins(2, 2, 0, 2);
		// Without scope choices for this status, a fixed label takes the spinner's place, and
		// searchData then falls back to iAllCalls.
		if (clSpinner != null) {
			clLinearLayout.addView(clSpinner, clParams);
		} else {
			TextView clLabel = new TextView(this);
			clLabel.setText("All Orders");
			clLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			clLabel.setTextColor(Color.WHITE);
			clLinearLayout.addView(clLabel, clParams);
		}

		// Weights of 0.8 for the count and 7.2 for an empty spacer push the search field and icon
		// toward the right end of the bar.
		LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (float) 0.8);
		clParams1.setMargins(4, 0, 0, 0);
		clLinearLayout.addView(clTextView, clParams1);

		LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (float) 7.2);
		clLinearLayout.addView(new TextView(this), clParams2);
		clParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		clParams.width = CLUIUtil.toDip(this, 250);
		clParams.height = CLUIUtil.toDip(this, 50);
		textSearch.setWidth(CLUIUtil.toDip(this, 250));
		textSearch.setPadding(0, 8, 0, 8);
		clLinearLayout.addView(textSearch);
		clLinearLayout.addView(clImageView, clLayoutParams_Img);

		// Transfer bar; the TRANSFER action shows it in place of the filter bar and CANCEL hides
		// it again.
		LinearLayout clLayout = new LinearLayout(getApplicationContext());
		clLayout.setId(TRANSFER_LAYOUT);
		LinearLayout.LayoutParams clParams11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clLayout.setLayoutParams(clParams11);
		clParams11.leftMargin = 10;

		LinearLayout.LayoutParams clValParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		clValParams.gravity = Gravity.CENTER_VERTICAL;

		TextView txtVal = new TextView(getApplicationContext());
		txtVal.setText("Transfer Orders");
		txtVal.setGravity(Gravity.CENTER_VERTICAL);
		txtVal.setPadding(5, 0, 10, 0);
		Typeface clTypeface = Typeface.SANS_SERIF;
		txtVal.setTypeface(clTypeface, 0);
		txtVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtVal.setId(SELECT_WAITER);
		txtVal.setTextColor(txtColorList);

		txtVal.setLayoutParams(clValParams);
		clLayout.addView(txtVal);
		LinearLayout.LayoutParams clValParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clValParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		clValParams1.rightMargin = 10;
		LinearLayout clSubLayout = new LinearLayout(this);
		clSubLayout.addView(clLinearLayout);
		clSubLayout.addView(clLayout);

		clBar.setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clBar.setCustomView(clSubLayout, clLayoutParams);
		// The item listener is attached only after setSelection(1). Each selection the spinner
		// reports runs searchData with the chosen scope.
		if (clSpinner != null) {
			clSpinner.setOnItemSelectedListener(clListListener);
		}
		clBar.show();
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// In transfer mode, home ends this screen and starts a fresh open-orders list. Its bundle
		// holds only the status, so the new screen starts with table, floor and section at 0.
		// Otherwise home hands floor and section back through handleBackEvent.
		if (item.getItemId() == android.R.id.home) {
			if (isTransfer) {
				isTransfer = false;
				this.finish();
				Intent clIntent = new Intent(this, CLOrderList.class);
				Bundle clBundle = new Bundle();
				clBundle.putInt("iStatus", CLOrderList.OPEN_ORDERS);
				clIntent.putExtra("orderbundle", clBundle);
				startActivity(clIntent);
			} else {
				handleBackEvent();
			}
		} else if (item.getItemId() == TRANSFER) {
			getSupportActionBar().getCustomView().findViewById(CUSTOM_VIEW).setVisibility(View.GONE);
			getSupportActionBar().getCustomView().findViewById(TRANSFER_LAYOUT).setVisibility(View.VISIBLE);
			isTransfer = true;
			clearCheckedItems(); // the row tapped to open an order stays ticked
			searchData();
		} else if (item.getItemId() == SELECT_WAITER) {
			ListView clListView = (ListView) findViewById(android.R.id.list);
			int iCount = clListView.getCheckedItemCount();
			if (iCount > 0) {

				CLResPosCtl.getInstance().getWaitersList(this, this, null);
			} else {
				Toast.makeText(this, "Select atleast one order", Toast.LENGTH_SHORT).show();
			}
		} else if (item.getItemId() == CANCEL) {
			getSupportActionBar().getCustomView().findViewById(TRANSFER_LAYOUT).setVisibility(View.GONE);
			getSupportActionBar().getCustomView().findViewById(CUSTOM_VIEW).setVisibility(View.VISIBLE);
			isTransfer = false;
			searchData();
			clearCheckedItems();
		}
		return true;
	}

	@Override
	public void setStatus(String sStatus) {
	}

	@Override
	public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clResponse, final Object[] objReqCachedData) {
		// For voucher numbers, the status code is the total number of matching orders and the
		// response holds one page of vouchers. A value of 1 in the first cached request slot marks
		// a new search rather than a further page.
		if (iRequestType == ERequestTypes.REQ_GET_VOUCHER_NUMBERS.getRequestType()) {
			final int iTotalMsgs = clStatusDTO.getStatusCode();
			final String sMsg = clStatusDTO.getMessage();
			final int iSearchValue = Integer.parseInt(objReqCachedData[0].toString());
			final ListView clListView = (ListView) findViewById(android.R.id.list);
			final CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
			if (iTotalMsgs > 0) {
				// The total is taken only when no page of this query has arrived yet; later pages
				// leave iTotNumMsgs as it was.
				if (iPageNo == 0) {
					iTotNumMsgs = iTotalMsgs;
				}
				if (clResponse != null) {
					Object[] clObject = (Object[]) clResponse;
					final CLVoucherInfoDTO[] clVoucherInfoDTOs = (CLVoucherInfoDTO[]) clObject[0];
					CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
						@Override
						public void run() {
							// For a new search the rows already shown are dropped before setData
							// adds the new page, so the results of two queries do not mix.
							if (iSearchValue == 1 && clListViewAdapter.getCount() > 0) {
								clListViewAdapter.removeItems();
								clListViewAdapter.notifyDataSetInvalidated();
								clListViewAdapter.clListViewDTOs = null;
							}
							setData(clVoucherInfoDTOs, iTotalMsgs, iRowCount);
						}
					});

				}
			} else {
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {
						// A new search with no match empties the list. An empty result warns only
						// when the list has no rows, so a later page that comes back empty does not
						// show a dialog. A blank message falls back to "No Data Found".
						if (iSearchValue == 1) {
							clListViewAdapter.removeItems();
							clListViewAdapter.notifyDataSetChanged();
							((TextView) findViewById(iMessage)).setText("0");
							((TextView) findViewById(CLPaging.iPageNum)).setText("0");
							((TextView) findViewById(CLPaging.iTotRec)).setText("0");
							iTotNumMsgs = 0;
						}
						if (clListViewAdapter.getCount() == 0) {
							AlertDialog.Builder clBuilder = new AlertDialog.Builder(CLOrderList.this);
							if (sMsg.trim().length() > 0) {
								clBuilder.setMessage(sMsg);
							} else {
								clBuilder.setMessage("No Data Found");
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
		} else if (iRequestType == ERequestTypes.REQ_GET_WAITER_LIST.getRequestType()) {

			// Waiter list reply. A null first cached value, as in requests made without search
			// text, builds and shows the picker dialog; any other value only refills the existing
			// list.
			CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

				@Override
				public void run() {

					if (objReqCachedData[0] == null) {

						LinearLayout clLayout = new LinearLayout(CLOrderList.this);
						clLayout.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								CLUIUtil.toDip(CLOrderList.this, 300));
						clParams.leftMargin = 10;
						clParams.rightMargin = 10;
						clLayout.setLayoutParams(clParams);

						LinearLayout.LayoutParams clSearchParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						clSearchParams.leftMargin = 10;
						clSearchParams.rightMargin = 10;

						final CLSearchBarView clSearchBarView = new CLSearchBarView(CLOrderList.this);
						clSearchBarView.setSingleLine(true);
						// Tapping the search bar's drawable asks for waiters again with the typed
						// text; that reply takes the refill branch below.
						clSearchBarView.setDrawableClickListener(new CLCompoundEditView.IDrawableClickListener() {

							@Override
							public void onClickDrawable(View v) {
								String sSearch = ((CLSearchBarView) v).getText().toString();
								if (sSearch != null) {
									CLResPosCtl.getInstance().getWaitersList(CLOrderList.this, CLOrderList.this, sSearch);
								}
							}
						});
						clSearchBarView.setLayoutParams(clSearchParams);
						clLayout.addView(clSearchBarView);

						// Kept in a field so that each later waiter reply can update this list
						// while the dialog is open.
						clWaiterList = new CLWaiterList(getApplicationContext());
						clLayout.addView(clWaiterList);

						AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderList.this);
						builder.setView(clLayout);
						builder.setTitle("Select waiter");
						builder.setNegativeButton("Cancel", null);
						dlg = builder.create();

						// Hides the soft keyboard once the dialog appears, so it does not cover
						// the waiter list.
						dlg.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								InputMethodManager imManager = (InputMethodManager) clSearchBarView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imManager.hideSoftInputFromWindow(clSearchBarView.getWindowToken(), 0);
							}
						});

						dlg.show();

						// The list is filled after show(), once the dialog and its views exist.
						clWaiterList.updateListView(false, (Object[]) clResponse);

					} else {

						clWaiterList.updateListView(false, (Object[]) clResponse);
					}

				}
			});
		} else if (iRequestType == ERequestTypes.REQ_CHANGE_WAITER.getRequestType()) {

			// A positive status code means the change succeeded. The screen then stays in transfer
			// mode, reloads and unchecks all rows; otherwise the message from the reply is shown.
			CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

				@Override
				public void run() {
					if (clStatusDTO.getStatusCode() > 0) {
						isTransfer = true;
						Toast.makeText(CLOrderList.this, "Transfered successfully...", Toast.LENGTH_SHORT).show();
						searchData();
						clearCheckedItems();
					} else {
						Toast.makeText(CLOrderList.this, clStatusDTO.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}
			});

		}
	}

	@Override
	public void handleError(Exception e) {
	}

	/**
	 * Takes one page of vouchers; an empty array changes nothing. On the first page the caption
	 * shows the total and the paging bar shows ceil(total / rows), so 23 orders with 6 rows give
	 * ceil(3.83) = 4 pages. The rows are then handed to the adapter.
	 */
	private ListView setData(CLVoucherInfoDTO[] clVoucherInfoDTOs, int iTotalMsgs, int iMsgs) {
		ArrayList<IListViewDTO> clValues = new ArrayList<IListViewDTO>();
		int iLen = clVoucherInfoDTOs.length;
		if (iLen > 0) {
			for (int i = 0; i < iLen; i++) {
				clValues.add(clVoucherInfoDTOs[i]);
			}
			TextView clTextView = (TextView) findViewById(iMessage);
			if (iPageNo == 0) {
				clTextView.setText("" + iTotalMsgs);
			}

			ListView clListView = (ListView) findViewById(android.R.id.list);
			// Multiple choice lets transfer mode check many rows; because CLTableView is
			// Checkable, the check state appears in its check box.
			clListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			TextView clRec = (TextView) findViewById(CLPaging.iTotRec);
			Integer.parseInt(clRec.getText().toString());

			CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
			if (iPageNo == 0) {
				clRec.setText("" + ((int) Math.ceil((float) iTotalMsgs / iMsgs)));
			}
			clListViewAdapter.setData(clValues);
			clListViewAdapter.notifyDataSetChanged();
			if (this.iPageNo > 0) {
				// For a later page the list moves to index iPageNo * rows; with iPageNo 2 and 6
				// rows that is index 12.
				clListView.setSelectionFromTop((this.iPageNo) * iMsgs, 0);
				clListView.smoothScrollToPosition((this.iPageNo) * iMsgs);
			}
			// Page 0 marks a new query. Once its first page arrives the page number becomes 1, and
			// the current number is shown in the paging bar.
			if (this.iPageNo == 0) {
				this.iPageNo = 1;
			}
			TextView clTextValue = (TextView) findViewById(CLPaging.iPageNum);
			clTextValue.setText("" + this.iPageNo);
		}
		return null;
	}

	@Override
	public ViewGroup renderView(ViewGroup clLayout, IListViewDTO clListViewDTO) {
		CLVoucherInfoDTO clVoucherInfoDTO = (CLVoucherInfoDTO) clListViewDTO;
		CLTableView clTableView = null;
		View clView;
		if (clLayout == null) {
			clTableView = new CLTableView(this, clVoucherInfoDTO.getStatus(), clVoucherInfoDTO.getKOTStatus(), isTransfer);
		} else {
			clTableView = (CLTableView) clLayout;
		}
		TextView clTextViewMsg;
		LinearLayout clLinearLayout_Content = null;
		LinearLayout clLinearLayout_Main = clTableView;

		Calendar clCalendar = new GregorianCalendar();
		String sDate = CLUIUtil.convertIntToDate(clVoucherInfoDTO.getDate());
		String sValue = null;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// An order dated today shows only its time. An older order shows the short month name, the
		// day of the month and two spaces before the time. If anything throws, the stack trace is
		// printed and the label keeps what was built so far, which may be null.
		try {
			if (sDate != null) {
				if (sDate.equals(df.format(clCalendar.getTime()))) {
					sValue = "";
				} else {
					clCalendar.setTime(df.parse(sDate));
					sValue = clCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " "
							+ clCalendar.get(Calendar.DATE) + "  ";
				}
			}
			if (sValue != null) {
				sValue = sValue + CLUIUtil.convertIntToTime(clVoucherInfoDTO.getTime(), (byte) 0, true);
			} else {
				sValue = CLUIUtil.convertIntToTime(clVoucherInfoDTO.getTime(), (byte) 0, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sVNum = clVoucherInfoDTO.getVoucherNo();

		if (clTableView.getChildCount() > 0) {
			int iIndex = 1;
			CheckBox chkBox;
			// In transfer mode the first child is shown as the check box. Outside it, the first
			// child is hidden only when it is a check box.
			if (isTransfer) {
				chkBox = (CheckBox) clTableView.getChildAt(0);
				chkBox.setVisibility(View.VISIBLE);
			} else {
				clView = clTableView.getChildAt(0);
				if (clView instanceof CheckBox) {
					chkBox = (CheckBox) clView;
					chkBox.setVisibility(View.GONE);
				}
			}
			// In the all-orders list the first child holds the status letter, which is recolored
			// for this voucher, and the content moves to index 2.
			if (getStatus() == EOrderStatus.ALL.getStatus()) {
				byte byStatus = clVoucherInfoDTO.getStatus();
				clView = ((LinearLayout) clLinearLayout_Main.getChildAt(0)).getChildAt(0);

				clTextViewMsg = (TextView) clView;
				clTextViewMsg.setBackgroundColor(Color.parseColor(getStatusColor(byStatus, clVoucherInfoDTO.getKOTStatus())));
				clTextViewMsg.setText(getStatusLetter(byStatus, clVoucherInfoDTO.getKOTStatus()));
				iIndex = 2;
			}
			clLinearLayout_Content = (LinearLayout) clLinearLayout_Main.getChildAt(iIndex);

			// The first content group holds the voucher number and the time side by side; the
			// second holds the table and the waiter one above the other.
			LinearLayout clLinearGroup = (LinearLayout) clLinearLayout_Content.getChildAt(0);
			LinearLayout clLinearGroup1 = (LinearLayout) clLinearLayout_Content.getChildAt(1);

			clView = clLinearGroup.getChildAt(0);
			TextView txtMsg = (TextView) clView;
			txtMsg.setText(sVNum);
			clView = clLinearGroup.getChildAt(1);
			txtMsg = (TextView) clView;
			txtMsg.setText(sValue);

			clView = clLinearGroup1.getChildAt(0);
			txtMsg = (TextView) clView;
			txtMsg.setText(clVoucherInfoDTO.getTable());
			clView = clLinearGroup1.getChildAt(1);
			txtMsg = (TextView) clView;
			txtMsg.setText(clVoucherInfoDTO.getWaiter());

			TextView txtLetterView = (TextView) clTableView.findViewById(ID_LETTER_ICON);
			if (txtLetterView != null) {
				txtLetterView.setText(
						getStatusLetter(clVoucherInfoDTO.getStatus(), clVoucherInfoDTO.getKOTStatus()));
			}
			// The voucher number as tag identifies the row view.
			clTableView.setTag(sVNum);
		}
		return clTableView;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu is prepared. Only the open-orders list gets entries: Transfer
		// outside transfer mode, and Done and Cancel inside it. searchData calls
		// invalidateOptionsMenu, so this runs after each mode change that reloads.
		menu.clear();
		if (iOrderType == CLOrderList.OPEN_ORDERS && !isTransfer) {
			menu.add(0, TRANSFER, 1, "Transfer");
		} else if (iOrderType == CLOrderList.OPEN_ORDERS && isTransfer) {
			menu.add(0, SELECT_WAITER, 1, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, CANCEL, 2, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}

		super.onPrepareOptionsMenu(menu);

		return true;
	}

	/**
	 * One listener for the search icon and the bar views, spinner selection, Enter in the search
	 * field and taps on orders.
	 */
	private class CLListListener implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			// The search icon becomes a delete icon by changing both its image and its id, so the
			// next tap on the same view reaches the iSearchDel branch.
			if (v.getId() == iSearch) {

				TextView clSearch = (TextView) findViewById(iSearchText);
				clSearch.setVisibility(View.VISIBLE);
				clSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				clSearch.setTextColor(Color.DKGRAY);
				clSearch.setText("");
				clSearch.setTag(1);
				ImageView clImageView = (ImageView) v;
				clImageView.setPadding(0, 0, 2, 2);
				clImageView.setImageDrawable(getResources().getDrawable(R.drawable.delete));
				clImageView.setId(iSearchDel);
				clImageView.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams clLayoutParams_Img = (LinearLayout.LayoutParams) clImageView.getLayoutParams();
				clLayoutParams_Img.width = CLUIUtil.toDip(CLOrderList.this, 20);
				clLayoutParams_Img.height = CLUIUtil.toDip(CLOrderList.this, 41);
				clLayoutParams_Img.setMargins(0, 0, 4, 0);
				clImageView.setLayoutParams(clLayoutParams_Img);
			} else if (v.getId() == iSearchDel) {
				TextView clSearch = (TextView) findViewById(iSearchText);
				// Closing the search clears its text and lists all orders of the filter again.
				clSearch.setVisibility(View.GONE);
				clSearch.setText("");
				searchData();
				// Restores the search image and the iSearch id, so the next tap opens the search
				// field again.
				ImageView clImageView = (ImageView) v;
				clImageView.setImageDrawable(getResources().getDrawable(R.drawable.search1));
				clImageView.setId(iSearch);
				clImageView.setBackgroundColor(Color.parseColor("#212021"));
				clImageView.setPadding(0, 2, 0, 2);
			} else if (v.getId() == iSearchText) {
				TextView clView = (TextView) findViewById(iSearchText);
				int iVal = Integer.parseInt(clView.getTag().toString());
				if (iVal == 1) {
					clView.setText("");
					clView.setTextColor(Color.BLACK);
				}
			} else if (v.getId() == TRANSFER) {
				getSupportActionBar().getCustomView().findViewById(CUSTOM_VIEW).setVisibility(View.GONE);
				getSupportActionBar().getCustomView().findViewById(TRANSFER_LAYOUT).setVisibility(View.VISIBLE);
				isTransfer = true;
				searchData();
			} else if (v.getId() == CANCEL) {
				getSupportActionBar().getCustomView().findViewById(TRANSFER_LAYOUT).setVisibility(View.GONE);
				getSupportActionBar().getCustomView().findViewById(CUSTOM_VIEW).setVisibility(View.VISIBLE);
				isTransfer = false;
				searchData();
				clearCheckedItems();
			} else if (v.getId() == SELECT_WAITER) {
				ListView clListView = (ListView) findViewById(android.R.id.list);
				int iCount = clListView.getCheckedItemCount();
				if (iCount > 0) {

					CLResPosCtl.getInstance().getWaitersList(CLOrderList.this, CLOrderList.this, null);
				} else {
					Toast.makeText(CLOrderList.this, "Select atleast one order", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A new scope starts a fresh search. The chosen spinner text is set to white against
			// the colored bar.
			if (view != null)
				((TextView) view).setTextColor(Color.WHITE);
			searchData();
			iPageNo = 0;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter on key down runs the search. Returning false leaves the key event for the
			// field to handle as well.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
				searchData();
			}
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Outside transfer mode, a tap opens the order with its table, voucher, section, price
			// index, capacity and the current floor. Request code 1 lets onActivityResult pick up
			// the result.
			if (!isTransfer) {
				CLVoucherInfoDTO clVoucherInfoDTO = (CLVoucherInfoDTO) parent.getAdapter().getItem(position);
				Intent clIntent = new Intent(CLOrderList.this, CLOrderActivity.class);
				clIntent.putExtra("tableid", clVoucherInfoDTO.getTableId());
				clIntent.putExtra("tableName", clVoucherInfoDTO.getTable());
				clIntent.putExtra("voucherno", clVoucherInfoDTO.getVoucherNo());
				clIntent.putExtra("sectionId", clVoucherInfoDTO.getSectionId());
				clIntent.putExtra("priceIndex", clVoucherInfoDTO.getPriceIndex());
				clIntent.putExtra("floorId", m_iFloorId);
				// The section is remembered so that handleBackEvent returns it even when the order
				// screen does not report one.
				m_iSectionId = clVoucherInfoDTO.getSectionId();
				clIntent.putExtra("capacity", clVoucherInfoDTO.getCapacity());

				startActivityForResult(clIntent, 1);
			}
		}
	}

	/**
	 * First visible index and visible count from the latest onScroll, used to find the last
	 * visible row when scrolling stops.
	 */
	int iFirstVisibleItem, iVisibleCount;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		iFirstVisibleItem = firstVisibleItem;
		iVisibleCount = visibleItemCount;
		ListView clListView = (ListView) findViewById(android.R.id.list);
		// A value of -1 means unset, so the first onScroll records the starting position for the
		// direction test in onScrollStateChanged.
		if (clListView != null && iPrevPos == -1) {
			iPrevPos = clListView.getFirstVisiblePosition();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, the code either asks for the next page or only updates the page
		// number shown.
		if (scrollState == SCROLL_STATE_IDLE) {
			ListView clListView = (ListView) findViewById(android.R.id.list);
			CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
			int position = clListView.getFirstVisiblePosition();
			clListView.getChildAt(0);
			int iLastPos = clListView.getLastVisiblePosition();
			boolean bUpdatePageNo = false;
			TextView clTextValue = (TextView) findViewById(CLPaging.iPageNum);
			// This local shadows the field and holds the page number on screen; assignments
			// through this.iPageNo below set the field.
			int iPageNo = Integer.parseInt(clTextValue.getText().toString());
			if (position > 0) {
				int iLastItem = iFirstVisibleItem + iVisibleCount;
				// The next page is fetched only when the list is past its first row, rows remain
				// after the last visible one and the adapter holds fewer rows than the total. With
				// a total of 20, 12 loaded, first visible 3 and 6 visible, the last item is 9;
				// since 20 - 9 and 20 - 12 are positive, the request continues after the header id
				// of row 8.
				if (iTotNumMsgs - iLastItem > 0 && iTotNumMsgs > 0 && (iTotNumMsgs - clListViewAdapter.getCount() > 0)) {
					bUpdatePageNo = true;
					CLVoucherInfoDTO clVoucherInfoDTO = (CLVoucherInfoDTO) clListViewAdapter.getItem(iLastItem - 1);
					this.iPageNo = Integer
							.parseInt(((TextView) findViewById(CLPaging.iPageNum)).getText().toString()) + 1;
					TextView clTextView = (TextView) findViewById(iMessage);
					getVoucherNum(Integer.parseInt(clTextView.getTag().toString()), iRowCount,
							clVoucherInfoDTO.getHeaderId(), m_iCounterId, m_iEmpId, m_sSearch, m_iTableId, 0, 0);
				}
			}

			// Otherwise the page number follows the scroll direction. Moving up with the last
			// visible index at most rows × page lowers it; moving down with the last visible index
			// at least rows × page raises it. With 6 rows on page 2, scrolling down until index 12
			// is last visible shows page 3. Only positive numbers are written.
			if (iPrevPos >= 0 && !bUpdatePageNo) {
				if (iPrevPos > position) {
					if (iLastPos <= (iRowCount * iPageNo)) {
						iPageNo--;
					}
					iPrevPos = position;
				} else if (iPrevPos < position) {
					if (iLastPos >= (iRowCount * iPageNo)) {
						iPageNo++;
					}
					iPrevPos = position;
				}
				if (iPageNo > 0) {
					((TextView) findViewById(CLPaging.iPageNum)).setText(String.valueOf(iPageNo));
				}
			}

		}
	}

	@Override
	public void prevNavigation(boolean bScroll) {
	}

	@Override
	public void nextNavigation(boolean bScroll) {
		// A button press, rather than a scroll, asks for the rows after the last visible row with
		// the stored filter, then sets the page to the shown number plus one.
		if (!bScroll) {
			ListView clListView = (ListView) findViewById(android.R.id.list);
			CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
			int iPos = clListView.getLastVisiblePosition();
			CLVoucherInfoDTO clVoucherInfoDTO = (CLVoucherInfoDTO) clListViewAdapter.getItem(iPos);
			TextView clTextView = (TextView) findViewById(iMessage);
			getVoucherNum(Integer.parseInt(clTextView.getTag().toString()), iRowCount, clVoucherInfoDTO.getHeaderId(),
					m_iCounterId, m_iEmpId, m_sSearch, m_iTableId, 0, 0);
			iPageNo = Integer.parseInt(((TextView) findViewById(CLPaging.iPageNum)).getText().toString()) + 1;
		}
	}

	/**
	 * Starts a new query from the spinner scope and the search text and stores that filter for
	 * later page requests. It sends search flag 1 with header id 0, while page requests pass a
	 * row's header id and 0.
	 */
	private String searchData() {
		Spinner clSpinner = (Spinner) findViewById(iReCalls);
		TextView clSearch = (TextView) findViewById(iSearchText);
		int iCounterId = 0;
		CLAppContext clAppContext = CLAppContext.getInstance();
		int iValue = iAllCalls;
		if (clSpinner != null) {
			Object objValue = clSpinner.getSelectedItem();
			if (objValue != null) {
				iValue = ((CLKeyValueSI) objValue).getValue();
			}
		}
		int iEmpId = 0;

		String sSearch = clSearch.getText().toString();
		// Each '*' in the search text becomes '%', and a '%' is appended when the text does not
		// already end with one. So "T1*2" becomes "T1%2%" and "ab" becomes "ab%". Blank text is
		// sent unchanged.
		if (sSearch.indexOf("*") >= 0) {
			sSearch = sSearch.replaceAll("\\*", "%");
		}
		if (sSearch.trim().length() > 0 && sSearch.charAt(sSearch.length() - 1) != '%') {
			sSearch = sSearch + "%";
		}

		// My scope sends the user's employee id; counter scope sends the counter id; all scope
		// leaves both at 0.
		if (iValue == iMyCalls) {
			iEmpId = clAppContext.getUserInfo().getEmployeeId();
		} else if (iValue == iCounterCalls) {
			iCounterId = clAppContext.getCounterId();
		}
		// The next pages are asked with the same filter and search; a new search shows its own total.
		m_iCounterId = iCounterId;
		m_iEmpId = iEmpId;
		m_sSearch = sSearch;
		iPageNo = 0;

		int iStatus = Integer.parseInt(findViewById(iMessage).getTag().toString());
		getVoucherNum(iStatus, iRowCount, 0, iCounterId, iEmpId, sSearch, m_iTableId, 1, 0);

		// invalidateOptionsMenu exists only from Honeycomb on. It redraws the menu so Transfer, or
		// Done and Cancel, match isTransfer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}

		return null;
	}

	/**
	 * Passes the query straight to CLResPosCtl with this activity receiving the reply; every
	 * caller here passes 0 as section id.
	 */
	private String getVoucherNum(int iStatus, int iRowCount, int iHeaderId, int iCounterId, int iEmpId,
			String sVoucherNo, int iTableId, int iSearch, int iSectionId) {
		CLResPosCtl.getInstance().getVoucherNumbers(this, this, iStatus, iRowCount, iHeaderId, iCounterId, iEmpId,
				sVoucherNo, iTableId, iSearch, iSectionId);
		return null;
	}

	/**
	 * Row background: light blue when pressed or selected, transparent otherwise.
	 * StateListDrawable uses the first state that matches, so the enabled entry must stay last.
	 */
	private Drawable getColorDrawable() {
		int[] pressed = new int[] { android.R.attr.state_pressed };
		int[] select = new int[] { android.R.attr.state_selected };
		int[] normal = new int[] { android.R.attr.state_enabled };
		StateListDrawable clBkdrawable = new StateListDrawable();
		clBkdrawable.addState(pressed, new ColorDrawable(Color.parseColor("#9ED2E3")));
		clBkdrawable.addState(select, new ColorDrawable(Color.parseColor("#9ED2E3")));
		clBkdrawable.addState(normal, new ColorDrawable(Color.TRANSPARENT));
		return clBkdrawable;
	}

	/**
	 * Waiter list shown in the picker dialog. Tapping a waiter asks for confirmation, then sends
	 * the change for every checked order.
	 */
	private class CLWaiterList extends LinearLayout implements AdapterView.OnItemClickListener {

		public CLWaiterList(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			ListView listView = new ListView(getContext());
			listView.setId(android.R.id.list);
			listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listView.setVerticalScrollBarEnabled(false);
			listView.setBackgroundColor(Color.WHITE);
			listView.setOnItemClickListener(this);
			// Single choice marks only the waiter tapped last.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ColorDrawable listDivider = new ColorDrawable(Color.parseColor("#80cccccc"));
			listView.setDivider(listDivider);
			listView.setDividerHeight(1);
			addView(listView);

			TextView txtView = new TextView(getContext());
			// Text shown in place of the list when a reply carries no waiters.
			txtView.setId(android.R.id.empty);
			txtView.setVisibility(View.GONE);
			txtView.setText("No data found.");
			txtView.setGravity(Gravity.CENTER);
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			addView(txtView);

		}

		/**
		 * A non-null array gets a new adapter and full size, and the empty text collapses to zero
		 * height. A null array collapses the list to zero height, and the empty text takes the
		 * space through weight 1.
		 */
		public void updateListView(boolean isSearchByCode, Object[] masterInfos) {
			ListView listView = (ListView) findViewById(android.R.id.list);

			TextView txtEmpty = (TextView) findViewById(android.R.id.empty);
			if (masterInfos != null) {
				CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(getContext(), masterInfos);
				listView.setAdapter(adapter);
				listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				if (txtEmpty != null) {
					txtEmpty.setVisibility(View.GONE);
					txtEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
				}
			} else {
				listView.setAdapter(null);
				listView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0));
				if (txtEmpty != null) {
					txtEmpty.setVisibility(View.VISIBLE);
					txtEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
				}
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped waiter is read from the adapter; the confirm dialog shows its name in
			// orange through Html.fromHtml.
			final CLWaiterDTO clWaiterDTO = (CLWaiterDTO) parent.getAdapter().getItem(position);

			TextView tvDialogTitle = new TextView(CLOrderList.this);
			tvDialogTitle.setText(
					Html.fromHtml("would you like to transfer selected order(s) to <font color='#ff8c00'>"
							+ clWaiterDTO.getName() + "</font>?"));
			tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvDialogTitle.setPadding(10, 10, 0, 0);
			Typeface clTypeface = Typeface.SANS_SERIF;
			tvDialogTitle.setTypeface(clTypeface, 0);

			AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderList.this);
			builder.setView(tvDialogTitle);
			builder.setTitle("Confrim");
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// the order list of the activity, not the waiter list of this view
					ListView clListView = (ListView) CLOrderList.this.findViewById(android.R.id.list);
					CLListViewAdapter clAdapter = (CLListViewAdapter) clListView.getAdapter();
					// Each position of the order list is tested in the checked-position array.
					// Every checked row gives a change entry with its voucher number and the
					// waiter's master id as text. With no rows nothing is sent and the picker
					// stays open.
					int iCount = clListView.getCount();
					SparseBooleanArray clArray = clListView.getCheckedItemPositions();
					if (iCount > 0) {
						ArrayList<CLChangeWaiterDTO> alList = new ArrayList<CLChangeWaiterDTO>();
						for (int i = 0; i < iCount; i++) {
							if (clArray.get(i)) {
								CLChangeWaiterDTO clChangeWaiterDTO = new CLChangeWaiterDTO();
								CLVoucherInfoDTO clVoucherInfoDTO = (CLVoucherInfoDTO) clAdapter.getItem(i);
								clChangeWaiterDTO.setVoucherNo(clVoucherInfoDTO.getVoucherNo());
								clChangeWaiterDTO.setNewWaiterId(String.valueOf(clWaiterDTO.getMasterId()));
								alList.add(clChangeWaiterDTO);

							}
						}
						// The picker is closed through the activity's field; the local dlg below
						// holds only this confirm dialog.
						CLOrderList.this.dlg.dismiss();
						CLResPosCtl.getInstance().changeWaiter(CLOrderList.this, CLOrderList.this, alList);

					}
				}
			});
			AlertDialog dlg = builder.create();

			dlg.show();
		}
	}

	/**
	 * Row view for one order. Being Checkable lets the ListView push each row's check state into
	 * its check box.
	 */
	private class CLTableView extends LinearLayout implements Checkable {

		CheckBox chkTransfer = null;

		public CLTableView(Context context, byte byStatus, byte byKOTStatus, boolean isTransfer) {
			super(context);
			LinearLayout clLinearLayout_Content = new LinearLayout(context);
			clLinearLayout_Content.setOrientation(VERTICAL);
			LinearLayout clLinearLayout = new LinearLayout(context);

			TextView clTextMsg = new TextView(context);
			clTextMsg.setPadding(6, 0, 0, 0);
			clTextMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			clTextMsg.setTextColor(Color.BLACK);
			clTextMsg.setGravity(Gravity.LEFT);

			TextView clTextTime = new TextView(context);

			clTextTime.setBackgroundColor(Color.TRANSPARENT);
			clTextTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			clTextTime.setGravity(Gravity.RIGHT);
			clTextTime.setTextColor(Color.parseColor("#939A93"));

			LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, (float) 3);
			clLinearLayout.addView(clTextMsg, clParams);

			LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, (float) 7);
			clParams1.setMargins(0, 2, 2, 2);
			clLinearLayout.addView(clTextTime, clParams1);

			LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			clParams2.gravity = Gravity.RIGHT;
			clLinearLayout_Content.addView(clLinearLayout, clParams2);

			LinearLayout clLinearLayout1 = new LinearLayout(context);
			clLinearLayout1.setOrientation(VERTICAL);

			TextView clTable = new TextView(context);

			clTable.setBackgroundColor(Color.TRANSPARENT);
			clTable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			clTable.setGravity(Gravity.LEFT);
			clTable.setTextColor(Color.parseColor("#64A6B0"));
			clTable.setPadding(6, 2, 0, 0);

			LinearLayout.LayoutParams clParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			clParams3.width = CLUIUtil.toDip(context, 200);

			clLinearLayout1.addView(clTable, clParams3);

			TextView clWName = new TextView(context);

			clWName.setBackgroundColor(Color.TRANSPARENT);
			clWName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			clWName.setPadding(6, 2, 0, 0);
			clWName.setTextColor(Color.parseColor("#939A93"));
			LinearLayout.LayoutParams clParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			clParams4.width = CLUIUtil.getDeviceWidth(context) - 200;
			clLinearLayout1.addView(clWName, clParams4);

			LinearLayout.LayoutParams clParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			clParams5.width = CLUIUtil.getDeviceWidth(context);
			clLinearLayout_Content.addView(clLinearLayout1, clParams5);

			// The letter icon is added only in the all-orders list, so the row's child order
			// depends on the status read from the caption.
			int iStatus = getStatus();
			if (iStatus == EOrderStatus.ALL.getStatus()) {
				addView(getLetterIcon(context, getStatusLetter(byStatus, byKOTStatus), 40, 40, "#D6D6D6"));
			}
			LinearLayout.LayoutParams clParams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			clParams6.leftMargin = 7;
			clParams6.rightMargin = 7;
			chkTransfer = new CheckBox(context);
			// The check box is neither clickable nor focusable, so taps reach the list row and the
			// ListView changes the check state itself.
			chkTransfer.setClickable(false);
			chkTransfer.setFocusable(false);
			chkTransfer.setLayoutParams(clParams6);
			if (!isTransfer) {
				chkTransfer.setVisibility(View.GONE);
			}
			addView(chkTransfer);
			// The content fills the width normally; in transfer mode it wraps so the check box
			// keeps room beside it.
			int iWidth = LayoutParams.MATCH_PARENT;
			if (isTransfer) {
				iWidth = LayoutParams.WRAP_CONTENT;
			}
			LinearLayout.LayoutParams clParams7 = new LinearLayout.LayoutParams(iWidth, LayoutParams.MATCH_PARENT);
			// The row height of 71 dp matches the row height onCreate uses to count rows per page.
			clParams7.height = CLUIUtil.toDip(context, 71);
			addView(clLinearLayout_Content, clParams7);
			setBackgroundDrawable(getColorDrawable());
		}

		@Override
		public void setChecked(boolean checked) {
			chkTransfer.setChecked(checked);
		}

		@Override
		public boolean isChecked() {
			return chkTransfer.isChecked();
		}

		@Override
		public void toggle() {
			chkTransfer.toggle();
		}

	}

	/**
	 * Builds an "Advance Search" dialog with Table, Member and Waiter fields. Both buttons have
	 * empty handlers, so they only close it; the positive button is labeled Cancel and the
	 * negative one Search. The window is set to 300 pixels wide.
	 */
	private void advanceSearchDlg() {
		AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
		clBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		clBuilder.setNegativeButton("Search", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout clLinearLayout_Main = new LinearLayout(this);
		clLinearLayout_Main.setOrientation(LinearLayout.VERTICAL);

		LinearLayout clLinearLayout = new LinearLayout(this);

		EditText clEditText = new EditText(this);

		TextView tvTable = new TextView(this);
		tvTable.setText("Table");
		tvTable.setWidth(CLUIUtil.toDip(this, 80));
		tvTable.setPadding(4, 2, 2, 2);
		TextView tvMember = new TextView(this);
		tvMember.setText("Member");
		tvMember.setWidth(CLUIUtil.toDip(this, 80));
		tvMember.setPadding(4, 2, 2, 2);
		TextView tvWaiter = new TextView(this);
		tvWaiter.setText("Waiter");
		tvWaiter.setWidth(CLUIUtil.toDip(this, 80));
		tvWaiter.setPadding(4, 2, 2, 2);
		clLinearLayout.addView(tvTable);
		clLinearLayout.addView(clEditText);
		clLinearLayout_Main.addView(clLinearLayout, clLayoutParams);

		LinearLayout clLinearLayout2 = new LinearLayout(this);
		EditText clEditText1 = new EditText(this);
		clLinearLayout2.addView(tvMember);
		clLinearLayout2.addView(clEditText1);
		clLinearLayout_Main.addView(clLinearLayout2, clLayoutParams);

		LinearLayout clLinearLayout3 = new LinearLayout(this);
		EditText clEditText2 = new EditText(this);
		clLinearLayout3.addView(tvWaiter);
		clLinearLayout3.addView(clEditText2);
		clLinearLayout_Main.addView(clLinearLayout3, clLayoutParams);

		clBuilder.setView(clLinearLayout_Main);
		clBuilder.setTitle("Advance Search");

		AlertDialog clAlertDialog = clBuilder.show();
		clAlertDialog.getWindow().setLayout(300, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Square letter icon sized in dp through toDip, with margins in raw pixels. It carries
	 * ID_LETTER_ICON so renderView can find and update it.
	 */
	private LinearLayout getLetterIcon(Context clContext, String sLetter, int iWidth, int iHeight, String sColor) {
		LinearLayout clLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		clParams.setMargins(10, 20, 10, 5);

		TextView clLetterIcon = new TextView(this);
		clLetterIcon.setTextSize(17);
		clLetterIcon.setHeight(CLUIUtil.toDip(this, iHeight));
		clLetterIcon.setWidth(CLUIUtil.toDip(this, iWidth));
		clLetterIcon.setGravity(Gravity.CENTER);
		clLetterIcon.setTextColor(Color.WHITE);
		clLetterIcon.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		clLetterIcon.setBackgroundColor(Color.parseColor(sColor));
		clLetterIcon.setId(ID_LETTER_ICON);
		clLetterIcon.setText(sLetter);

		clLinearLayout.addView(clLetterIcon, clParams);
		return clLinearLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled. It records the floor and section the
		// order screen returned and flags onResume to reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			isOnActivityResultCalled = true;
			m_iFloorId = data.getIntExtra("floorId", 0);
			m_iSectionId = data.getIntExtra("sectionId", 0);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// handleBackEvent always returns true, so the default back handling also runs after the
		// result is set and finish is called.
		if (handleBackEvent()) {
			super.onBackPressed();
		}
	}

	/**
	 * Hands floor and section back to the caller as a RESULT_OK result and finishes this screen.
	 */
	private boolean handleBackEvent() {
		final Intent retData = new Intent();
		retData.putExtra("floorId", m_iFloorId);
		retData.putExtra("sectionId", m_iSectionId);
		setResult(RESULT_OK, retData);
		finish();
		return true;
	}

	/**
	 * Unchecks each checked position in the order list; an empty list leaves nothing to do.
	 */
	private void clearCheckedItems() {
		ListView clListView = (ListView) findViewById(android.R.id.list);
		int iCount = clListView.getCount();
		SparseBooleanArray clArray = clListView.getCheckedItemPositions();
		if (iCount > 0) {
			for (int i = 0; i < iCount; i++) {
				if (clArray.get(i)) {
					clListView.setItemChecked(i, false);
				}
			}
		}

	}

	/**
	 * Default rows per page; onCreate replaces it with the count computed from the screen height.
	 */
	int iRowCount = 6;
	/**
	 * iTotNumMsgs is the total from the first page of the current query; iPrevPos at -1 means no
	 * scroll position has been recorded yet.
	 */
	int iTotNumMsgs = 0, iPrevPos = -1;
	/**
	 * Status from the launch bundle; it decides whether the transfer menu is offered.
	 */
	int iOrderType;
	/**
	 * 0 means a new query with no page yet. It becomes 1 when the first page arrives and is set
	 * one ahead of the shown page while a next page is requested.
	 */
	int iPageNo = 0;
	/**
	 * Filter of the last searchData, reused by every page request so later pages match the first.
	 */
	int m_iCounterId = 0, m_iEmpId = 0;
	String m_sSearch = "";

}
