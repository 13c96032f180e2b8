/*
 * Shows a paged list of messages on a screen built wholly in code. onCreate lays out a
 * fixed-height ListView, fills a custom action bar and asks CLResPosCtl for the first iRowCount
 * messages. Replies come back through handleResponse, which posts getData or deleteList to the GUI
 * handler so that adapter and view changes run there. The adapter turns each CLMessageDTO into a
 * row built by getTableView and filled by setRowViewDetails, and a click on a row opens a
 * CLListListener dialog whose Ok marks the message read. The paging buttons and the Archive text
 * read state back out of views by id, so view ids and child order form a contract between these
 * methods.
 */
package com.zennoza.erp.respos.ui;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLPaging;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl.ERequestTypes;
import com.zennoza.erp.respos.ui.dto.CLMessageDTO;
import com.zennoza.erp.util.CLUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CLListMessgaes1 extends Activity implements IJsonConnection,
		View.OnClickListener {
	/**
	 * Page the user is on, starting at 1. onClick writes it after moving, but it reads the current
	 * page from the page-number view's text, not from this field.
	 */
	int iPageNo = 1;
	boolean bFlag = true;
	ListViewAdapter clListViewAdapter = null;
	/**
	 * iTableHeight is the list's height in pixels and iRowCount is how many 30-pixel rows fit in
	 * it. onCreate sets iRowCount to 300 / 30 = 10, which is also the batch size passed to
	 * getMessages.
	 */
	int iTableHeight = 300, iRowCount = 9;

	/**
	 * View ids for the action bar's Archive text and title. CLListListener.onClick treats any
	 * clicked view whose id equals iDelete as the Archive action.
	 */
	static final byte iDelete = 0, iMessage = 1;

	@Override
	public void onCreate(Bundle clSavedInstanceState) {
		super.onCreate(clSavedInstanceState);
		CLAppContext.getInstance().setActivityContext(this);
		ListView clListView = new ListView(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// the list always reports a fixed height of 320
				super.onSizeChanged(w, 320, oldw, oldh);
			}
		};
		iRowCount = iTableHeight / 30;
		// getData, onClick, getSelectedMessagesIds and deleteList all find this list again through
		// the android.R.id.list id.
		clListView.setId(android.R.id.list);
		clListView.setSelected(true);
		clListView.setBackgroundColor(Color.WHITE);
		clListView.setScrollContainer(true);
		clListView.setSmoothScrollbarEnabled(true);
		// The layout resource is only handed to ArrayAdapter. Rows come from
		// ListViewAdapter.getView, which builds its own views.
		clListViewAdapter = new ListViewAdapter(this,
				android.R.layout.list_content);
		clListView.setAdapter(clListViewAdapter);
		// With notify-on-change on, each add or remove on the adapter also refreshes the list.
		clListViewAdapter.setNotifyOnChange(true);
		clListView.setClickable(true);

		LinearLayout clLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 9);
		// This explicit height overrides WRAP_CONTENT, so the list gets iTableHeight pixels, which
		// matches the row count computed above.
		clLayoutParams.height = iTableHeight;
		clLayout.addView(clListView, clLayoutParams);
		clLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		clLayoutParams.gravity = Gravity.BOTTOM;
		clLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(clLayout);
		getActionBarView();
		// First batch: start id 0 and iRowCount messages. The reply arrives in handleResponse as
		// REQ_GET_MESSAGES.
		CLResPosCtl.getInstance()
				.getMessages(this, this, 0, iRowCount);
	}

	/**
	 * Replaces the action bar title with a custom row holding a title, a counter label and an
	 * Archive text. The title's id iMessage lets getData rewrite the total later. The Archive
	 * listener is built without message data because only the clicked view's id is checked.
	 */
	private void getActionBarView() {
		/* ActionBar */
		ActionBar clBar = this.getActionBar();
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		clBar.setDisplayHomeAsUpEnabled(true);
		// A transparent drawable hides the icon while home-as-up stays enabled.
		clBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		LinearLayout clLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		clLinearLayout.setGravity(Gravity.CENTER);
		clLinearLayout.setLayoutParams(clLayoutParams1);

		TextView clTextView = new TextView(this);
		clTextView.setText("Messages ( 0 )");
		clTextView.setId(iMessage);
		clTextView.setGravity(Gravity.LEFT);
		clTextView.setTextColor(Color.WHITE);
		clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		TextView tvCounter = new TextView(this);
		tvCounter.setText(" Counter :");
		tvCounter.setPadding(2, 2, 5, 2);
		tvCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tvCounter.setTextColor(Color.WHITE);
		tvCounter.setGravity(Gravity.RIGHT);
		TextView clEditText = new TextView(this);
		clEditText.setText(" Archive");
		clEditText.setPadding(2, 2, 8, 2);
		clEditText.setId(iDelete);
		clEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		clEditText.setTextColor(Color.WHITE);
		clEditText.setGravity(Gravity.RIGHT);
		clEditText.setOnClickListener(new CLListListener());
		// Weight 1 lets the title take the spare width, which pushes the weight-0 counter and
		// Archive text to the right.
		clLinearLayout.addView(clTextView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		clLinearLayout.addView(tvCounter, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		clLinearLayout.addView(clEditText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		clBar.setDisplayShowCustomEnabled(true);// required
		LayoutParams clLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clBar.setCustomView(clLinearLayout, clLayoutParams);
		clBar.show();
		/* ActionBar */
	}

	/**
	 * Every menu item, including the home-as-up button, navigates up to the parent activity and is
	 * reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem clMenuItem) {
		NavUtils.navigateUpFromSameTask(this);
		return true;
	}

	@Override
	public void setStatus(String sStatus) {

	}

	/**
	 * The request type picks the branch, and any other type is ignored. The UI work for each reply
	 * is posted to the GUI handler rather than run on the calling thread.
	 */
	@Override
	public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO,
			Object clResponse, final Object[] objReqCachedData) {

		if (iRequestType == ERequestTypes.REQ_GET_MESSAGE_DELETE
				.getRequestType()) {
			// objReqCachedData is the data cached with the delete request. deleteList reads it as
			// row positions and takes the status code as a count that must match its length.
			CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
				@Override
				public void run() {
					deleteList(clStatusDTO.getStatusCode(), objReqCachedData);
				}
			});

		} else if (iRequestType == ERequestTypes.REQ_GET_MESSAGES
				.getRequestType()) {
			// Casting null does not throw, so the null check below still guards the unpacking. A
			// reply must hold the DTO array at index 0 and, at index 1, a total whose text parses
			// as an int; otherwise parseInt throws.
			Object[] objData = (Object[]) clResponse;
			if (clResponse != null) {
				final CLMessageDTO[] clMessageDTO = (CLMessageDTO[]) objData[0];
				final int iTotalMsgs = Integer.parseInt(objData[1].toString());
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {
						getData(clMessageDTO, iTotalMsgs, iRowCount);
					}
				});
			}
		}
	}

	@Override
	public void handleError(Exception e) {

	}

	/**
	 * Appends a batch to the adapter, shows the server total in the title, then scrolls. An empty
	 * batch changes nothing, and the returned ListView is always null.
	 */
	private ListView getData(CLMessageDTO[] clMessageDTOs, int iTotalMsgs,
			int iMsgs) {
		List<CLMessageDTO> clValues = new ArrayList<CLMessageDTO>();
		int length = clMessageDTOs.length;

		if (length > 0) {
			for (int i = 0; i < length; i++) {
				clValues.add(clMessageDTOs[i]);
			}
			// Rows take message ids as view ids, so the title is looked up in the action bar.
			TextView clTextView = (TextView) getActionBar().getCustomView().findViewById(iMessage);
			clTextView.setText("Messages ( " + iTotalMsgs + " )");
			ListView clListView = (ListView) findViewById(android.R.id.list);
			clListViewAdapter.addAll(clValues);
			clListViewAdapter.notifyDataSetChanged();
			// The scroll target is twice the batch size, for example position 20 for a batch of
			// 10.
			clListView.setSelectionFromTop(length * 2, 0);
			clListView.smoothScrollToPosition(length * 2);

		}
		return null;

	}

	/**
	 * Binds one message to a row from getTableView by walking its fixed child order: the check
	 * box, then a column whose second child holds the subject and the time. The adapter reuses row
	 * views, so every id, tag, listener and font set here is rewritten on each bind.
	 */
	public void setRowViewDetails(ViewGroup clLayout,
			CLMessageDTO clMessageDTO) {
		Calendar clCalendar = new GregorianCalendar();
		String sDate = CLUIUtil.convertIntToDate(clMessageDTO.getDate()), sValue = null;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// Today's messages show only the time, and older ones show the short month name and the
		// day. If the date string fails to parse, sValue stays null.
		if (sDate.equals(df.format(clCalendar.getTime()))) {
			sValue = CLUIUtil.convertIntToTime(clMessageDTO.getTime(),
					(byte) 0, false);
		} else {
			try {
				clCalendar.setTime(df.parse(sDate));
				sValue = clCalendar.getDisplayName(Calendar.MONTH,
						Calendar.SHORT, Locale.getDefault())
						+ " " + clCalendar.get(Calendar.DAY_OF_MONTH);
			} catch (Exception clEx) {
			}
		}
		// sTime is always the time, and the dialog header uses it with sDate whatever sValue
		// shows.
		String sMsg = clMessageDTO.getMessage(), sTime = CLUIUtil
				.convertIntToTime(clMessageDTO.getTime(), (byte) 0, false);
		// getSelectedMessagesIds reads the check box tag back as the message's Integer id.
		((TableRow) clLayout.getChildAt(0)).getChildAt(0).setTag(clMessageDTO.getId());
		ViewGroup clLinearGroup = (ViewGroup) ((TableRow) clLayout
				.getChildAt(0)).getChildAt(1);
		TextView txtMsg = (TextView) clLinearGroup.getChildAt(0);

		txtMsg.setOnClickListener(new CLListListener(clMessageDTO.getMessage(),
				sDate + "   " + sTime, clMessageDTO.getId()));
		ViewGroup clLinearGroup1 = (ViewGroup) clLinearGroup.getChildAt(1);

		// A true status shows as bold. Pressing Ok in the dialog sets both texts back to normal.
		int iStatus = clMessageDTO.getStatus() ? 1 : 0;
		TextView txtMsg1 = (TextView) clLinearGroup1.getChildAt(0);
		txtMsg1 = setFont(iStatus, txtMsg1);
		// The subject view takes the message id as its view id, so CLListListener can find it with
		// findViewById and reach the time view beside it.
		txtMsg1.setId(clMessageDTO.getId());
		txtMsg1.setOnClickListener(new CLListListener(clMessageDTO.getMessage(),
				sDate + "   " + sTime, clMessageDTO.getId()));
		txtMsg1.setText(sMsg);
		txtMsg1 = (TextView) clLinearGroup1.getChildAt(1);
		txtMsg1.setOnClickListener(new CLListListener(clMessageDTO.getMessage(),
				sDate + "   " + sTime, clMessageDTO.getId()));
		setFont(iStatus, txtMsg1);
		txtMsg1.setText(sValue);
		// The hidden text, the subject, the time and the whole row all open the same dialog for
		// this message.
		clLayout.setOnClickListener(new CLListListener(clMessageDTO
				.getMessage(), sDate + "   " + sTime, clMessageDTO.getId()));
	}

	/**
	 * Builds an empty row: a TableLayout whose one TableRow holds a 40dip check box and a vertical
	 * column with a hidden text view above a horizontal subject/time pair. setRowViewDetails and
	 * getSelectedMessagesIds both depend on this exact child order.
	 */
	private TableLayout getTableView() {
		CheckBox clCheckBox = new CheckBox(this);
		TableLayout clLayout = new TableLayout(this);
		TableRow.LayoutParams clLayoutParams = new TableRow.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		clLayoutParams.setMargins(2, 2, 2, 2);
		TableRow clRow = new TableRow(this);
		clLayoutParams.width = CLUIUtil.toDip(this, 40);
		clCheckBox.setGravity(Gravity.CENTER);
		clRow.addView(clCheckBox, clLayoutParams);
		LinearLayout clLinearLayout = new LinearLayout(this);

		TextView clTextMsg = new TextView(this);
		clTextMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		clTextMsg.setTextColor(Color.BLACK);
		// INVISIBLE rather than GONE keeps the view's space and leaves it at index 0 for
		// setRowViewDetails.
		clTextMsg.setVisibility(View.INVISIBLE);
		clLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout clLinearLayout_Msg = new LinearLayout(this);
		clLinearLayout.addView(clTextMsg);
		TextView clTextSub = new TextView(this);
		clTextSub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		TextView clTextTime = new TextView(this);
		clTextTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		clTextTime.setGravity(Gravity.LEFT);
		clTextTime.setTextColor(Color.DKGRAY);
		clTextSub.setTextColor(Color.DKGRAY);
		clTextSub.setSingleLine(true);
		clTextSub.setEllipsize(TextUtils.TruncateAt.END);
		clTextSub.setMaxLines(1);

		LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The subject's width is the screen width less the check box width and 200 pixels, and the
		// subject is cut to one line with an ellipsis.
		int iWidth = CLUIUtil.getDeviceWidth(this)
				- CLUIUtil.toDip(this, 40) - 200;
		clParams.width = iWidth;
		clLinearLayout_Msg.addView(clTextSub, clParams);
		clLinearLayout_Msg.setPadding(4, 0, 10, 0);
		clParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		clParams.width = CLUIUtil.toDip(this, 150);

		clLinearLayout_Msg.addView(clTextTime, clParams);
		clParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		clParams.gravity = Gravity.RIGHT;
		clParams.width = CLUIUtil.getDeviceWidth(this);
		clLinearLayout.setBackgroundColor(Color.WHITE);
		clLinearLayout.addView(clLinearLayout_Msg, clParams);
		clRow.addView(clLinearLayout);
		clLayout.setGravity(Gravity.LEFT);
		clLayout.setBackgroundColor(Color.parseColor("#D6D6D6"));
		clParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 30-pixel row height is what iTableHeight / 30 assumes when it sizes a batch.
		clParams.height = 30;
		clLayout.addView(clRow, clParams);
		return clLayout;
	}

	/**
	 * Returns the same view so calls can chain. Any status other than 1 gives normal weight.
	 */
	private TextView setFont(int iStatus, TextView txtMsg1) {
		txtMsg1.setTypeface(null, iStatus == 1 ? Typeface.BOLD : Typeface.NORMAL);
		return txtMsg1;
	}

	/**
	 * One click handler serves both the Archive text and the message rows. The no-arg form leaves
	 * the subject null and the id 0, is used only for Archive, and Archive is told apart by view
	 * id.
	 */
	private class CLListListener implements View.OnClickListener {
		private String sSubject;
		private String sTime;
		private int iMessageId;

		public CLListListener() {
		}

		public CLListListener(String sSubject, String sDateTime, int iMessageId) {
			this.sSubject = sSubject;
			this.sTime = sDateTime;
			this.iMessageId = iMessageId;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == iDelete) {
				getSelectedMessagesIds();
			} else {
				// findViewById returns the first view in the hierarchy that carries this message
				// id, which is the subject set up by setRowViewDetails. Its parent's second child
				// is the time view.
				final TextView clSub = (TextView) findViewById(iMessageId);
				LinearLayout clLinearLayout = (LinearLayout) clSub.getParent();
				final TextView clTime = (TextView) clLinearLayout.getChildAt(1);
				LinearLayout clLinearLayout1 = new LinearLayout(
						CLListMessgaes1.this);
				clLinearLayout1.setPadding(4, 4, 4, 4);
				clLinearLayout1.setOrientation(LinearLayout.VERTICAL);
				TextView clTextView = new TextView(CLListMessgaes1.this);
				clTextView.setText(sTime);
				clTextView.setGravity(Gravity.RIGHT);
				clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				clLinearLayout1.addView(clTextView);
				TextView clTextView1 = new TextView(CLListMessgaes1.this);
				clTextView1.setPadding(2, 2, 2, 2);
				// Line breaks are stripped from the stored field, so the change persists for later
				// clicks on this listener.
				sSubject = sSubject.replaceAll("\n", "");
				sSubject = sSubject.replaceAll("\r", "");
				clTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				clTextView1.setText(sSubject);
				clLinearLayout1.addView(clTextView1);

				AlertDialog.Builder clBuilder = new AlertDialog.Builder(
						CLListMessgaes1.this);
				clBuilder.setTitle("");
				clBuilder.setView(clLinearLayout1);
				clBuilder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Ok unbolds both the subject and the time, then asks the
								// controller to mark the message read.
								setFont(0, clSub);
								setFont(0, clTime);
								CLResPosCtl.getInstance().setMessageAsRead(
										CLListMessgaes1.this,
										CLListMessgaes1.this, iMessageId);
							}
						});
				clBuilder.show();
			}
		}


	}

	/**
	 * ArrayAdapter of messages whose rows the activity builds in code instead of inflating the
	 * layout resource.
	 */
	private class ListViewAdapter extends ArrayAdapter<CLMessageDTO> {
		List<CLMessageDTO> items = null;
		Context context = null;

		public ListViewAdapter(Context context, int resourceId) {
			super(context, resourceId);
			this.context = context;
		}

		/**
		 * Builds a row only when no recycled view is offered, or the offered one was emptied by
		 * deleteList, then always rebinds it to the item at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null || ((ViewGroup) convertView).getChildCount() == 0) {
				convertView = CLListMessgaes1.this.getTableView();
			}
			CLMessageDTO clMessageDTO = getItem(position);
			CLListMessgaes1.this.setRowViewDetails(
					(ViewGroup) convertView, clMessageDTO);
			return convertView;

		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Adds each item of a non-null list, then notifies. With notify-on-change on, each add
		 * already notifies as well.
		 */
		public void setData(ArrayList<CLMessageDTO> items) {
			if (items != null) {
				for (CLMessageDTO item : items) {
					this.add(item);
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the paging buttons. The current page and the total come from the text of CLPaging's
	 * views and must parse as ints. Previous scrolls within rows already loaded; Next scrolls
	 * forward when the adapter already holds the next page, and otherwise requests a new batch.
	 */
	@Override
	public void onClick(View v) {
		TextView clTextView = (TextView) findViewById(CLPaging.iPageNum);
		int iPageNo = Integer.parseInt(clTextView.getText().toString());
		clTextView = (TextView) findViewById(CLPaging.iTotRec);
		int iPageNoRec = Integer.parseInt(clTextView.getText().toString());
		int iMsgs = iRowCount;
		if (v == findViewById(CLPaging.iPrev)) {

			if (iPageNo <= iPageNoRec && iPageNo > 1) {
				ListView clListView = (ListView) this
						.findViewById(android.R.id.list);
				// The scroll target is iPageNo * iRowCount - iRowCount. With 10 rows on page 3 it
				// is 3 * 10 - 10 = 20.
				iMsgs = iPageNo * iMsgs - iMsgs;
				clListView.setSelectionFromTop(iMsgs, 1);
				this.iPageNo = iPageNo - 1;
				clTextView = (TextView) findViewById(CLPaging.iTotRec);
				clTextView.setText(this.iPageNo + "");
			}
		} else if (v == findViewById(CLPaging.iNext)) {
			if (iPageNoRec != iPageNo) {
				ListView clListView = (ListView) this
						.findViewById(android.R.id.list);
				// With 10 rows on page 1 and 30 loaded, 2 * 10 <= 30, so the list scrolls to
				// position 20. With only 10 loaded, the code takes the item at 10 * 1 - 1 = 9, the
				// last one loaded, and passes its id to getMessages for the next batch.
				if ((iPageNo + 1) * iRowCount <= clListViewAdapter.getCount()) {
					iMsgs = iMsgs * (iPageNo + 1);
					clListView.setSelectionFromTop(iMsgs, 1);
				} else {
					iMsgs = iRowCount * iPageNo - 1;
					CLMessageDTO clMessageDTO = (CLMessageDTO) clListView
							.getItemAtPosition(iMsgs);
					CLResPosCtl.getInstance().getMessages(
							CLListMessgaes1.this, this, clMessageDTO.getId(),
							iRowCount);
					this.iPageNo = iPageNo + 1;
				}

			}
		}
	}

	/**
	 * Joins ids into JSON-style array text: {3, 7} gives "[3,7]". With no ids there is no comma,
	 * lastIndexOf returns -1, and the result is "[]".
	 */
	private String getJsonArray(int[] arrMessageIds) {
		String sMsgIds = "[";
		for (Integer iValue : arrMessageIds) {
			sMsgIds += iValue + ",";
		}
		if (sMsgIds.lastIndexOf(",") > 0) {
			sMsgIds = sMsgIds.substring(0, sMsgIds.lastIndexOf(","));
		}
		return sMsgIds + "]";
	}
	
	/**
	 * Collects the checked rows among the list's current child views. getChildAt counts only
	 * on-screen rows, so indexes past them return null and are skipped, and the recorded positions
	 * are child indexes, not adapter positions. Returns an int[] of ids from the check box tags
	 * plus an Object[] of Integer positions, or null when the adapter is empty; for example,
	 * checked children 2 and 5 give positions [2, 5].
	 */
	private Object[] getSelectedMessagesIds() {
		ListView clListView = (ListView) this.findViewById(android.R.id.list);
		int iLen = clListView.getAdapter().getCount(), iIndex;

		if (iLen > 0) {
			CheckBox clBox;
			TableLayout clLayout;
			ArrayList<Integer> arrMessageIds = new ArrayList<Integer>();
			ArrayList<Integer> arrPos = new ArrayList<Integer>();
			for (iIndex = 0; iIndex < iLen; iIndex++) {
				if (clListView.getChildAt(iIndex) != null) {
					clLayout = (TableLayout) clListView.getChildAt(iIndex);
					clBox = (CheckBox) ((TableRow) clLayout.getChildAt(0))
							.getChildAt(0);
					if (clBox.isChecked()) {
						arrMessageIds.add((Integer) clBox.getTag());
						arrPos.add(iIndex);
					}
				}
			}
			int iMsgIds[] = new int[arrMessageIds.size()], i = 0;
			for (Integer iValue : arrMessageIds) {
				iMsgIds[i++] = iValue;
			}
			return new Object[]{iMsgIds,arrPos.toArray()};
		}
		return null;
	}

	@SuppressWarnings("unused")
	private void deleteList(int iDelCount, Object[] iMsgIds) {
		int iLen = iMsgIds.length, iIndex, iPos;
		if (iDelCount == iLen) {
			ListView clListView = (ListView) this
					.findViewById(android.R.id.list);
			clListViewAdapter = (ListViewAdapter) clListView.getAdapter();
			// With first visible position 4 and positions [2, 5], the loop removes adapter item 4
			// + 2 - 0 = 6, then 4 + 5 - 1 = 8, which is the item that was at 9.
			for (iIndex = 0; iIndex < iMsgIds.length; iIndex++) {
				// Emptying the row's TableLayout marks that view for rebuilding, because
				// ListViewAdapter.getView replaces any offered view that has no children.
				iPos = Integer.parseInt(String.valueOf(iMsgIds[iIndex]));
				((TableLayout) clListView.getChildAt(iPos)).removeViewAt(0);
				// iPos is a child index among the rows on screen, in rising order; each row removed
				// before it moves its item up by one.
				clListViewAdapter.remove(clListViewAdapter.getItem(clListView.getFirstVisiblePosition() + iPos - iIndex));
				clListView.invalidate();
			}
		}
	}

}
