/*
 * Shows messages in a paged list with checkboxes, lets the user open a message to mark it read,
 * and archives the checked messages. onCreate sizes a page from the screen height, builds the list
 * through CLListView with this activity as its callback, then asks CLResPosCtl for the first page.
 * Server replies arrive in handleResponse and are posted to the GUI handler. There setData fills
 * the adapter and the paging bar, or deleteList removes archived rows. The title text "Messages (
 * N )" and the paging bar's page-number and total-page views hold count and page state that later
 * steps parse back.
 */
package com.zennoza.erp.respos.ui;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLPaging;
import com.zennoza.erp.comp.IListView;
import com.zennoza.erp.comp.IListViewDTO;
import com.zennoza.erp.comp.IPageListener;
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
import java.util.Locale;

/**
 * Takes the network callback, scroll listener, row renderer and page listener roles that
 * CLListView and CLResPosCtl call back into.
 */
public class CLListMessgaes extends AppCompatActivity implements IJsonConnection,
        OnScrollListener, IListView,IPageListener {

    /**
     * Page most recently requested or shown. It is 0 until the first page arrives, when setData
     * sets it to 1. Scrolling and next-navigation set it to the shown page plus one before each
     * further request, and setData scrolls to it.
     */
    int iPageNo = 0;
    /**
     * Rows per request; onCreate replaces the 12 with the number of rows that fit on screen.
     */
    int iRowCount = 12;
    /**
     * Total message count reported with the first page; onScrollStateChanged compares it with the
     * adapter size to decide whether more pages remain.
     */
    int iTotNumMsgs = 0;
    /**
     * First visible position at the last page-number update. It stays -1 until onScroll first sees
     * the list, and it tells onScrollStateChanged which way the user scrolled.
     */
    int iPrevPos = -1;
    /**
     * Copied from each onScroll call so that onScrollStateChanged, which gets no positions, can
     * work out the last visible item.
     */
    int iFirstVisibleItem, iVisibleCount;
    /**
     * iMessage doubles as the view id of the title text in the action bar.
     */
    static final byte iDelete = 0, iMessage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLAppContext.getInstance()
                .setActivityContext(CLListMessgaes.this);
        // Height left for rows is the device height less the action bar height and a 20 margin,
        // both converted with CLUIUtil.toDip.
        int iListHt = CLUIUtil.getDeviceHeight(CLListMessgaes.this)
                - CLUIUtil.toDip(CLListMessgaes.this,
                        getSupportActionBar().getHeight())
                - CLUIUtil.toDip(CLListMessgaes.this, 20);
        // Rows per page is that height divided by a 40 row height, rounded down by integer
        // division. For example, 1200 left with toDip(this, 40) giving 80 makes 15 rows; the same
        // count is the page size for every later request.
        iRowCount = iListHt / CLUIUtil.toDip(CLListMessgaes.this, 40);
        CLListView clListView = new CLListView();
        // Every later lookup finds the list built here by android.R.id.list, and finds the paging
        // bar beside it.
        LinearLayout clLayout = clListView.createListView(
                CLListMessgaes.this, null, CLListMessgaes.this,
                this, this, true, 1, iRowCount);
        setContentView(clLayout);
        // Set Page header data
        getActionBarView();
        // The first request starts from message id 0 and asks for one page; the REQ_GET_MESSAGES
        // branch of handleResponse handles its reply.
        CLResPosCtl.getInstance()
                .getMessages(this, this, 0,
                        iRowCount);
    }

    /*
     * View Bar
     */
    private void getActionBarView() {
        ActionBar clBar = getSupportActionBar();
        clBar.setHomeButtonEnabled(true);
        clBar.setDisplayUseLogoEnabled(false);
        clBar.setDisplayHomeAsUpEnabled(true);
        // A transparent icon keeps the icon slot empty so only the custom view shows.
        clBar.setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        LinearLayout clLinearLayout = new LinearLayout(this);
        LayoutParams clLayoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clLinearLayout.setGravity(Gravity.CENTER);
        clLinearLayout.setLayoutParams(clLayoutParams1);
        TextView clTextView = new TextView(this);
        // Initial title. setData and deleteList rewrite it, and deleteList parses the number
        // between the parentheses, so the "Messages ( N )" form must be kept.
        clTextView.setText("Messages ( 0 )");
        clTextView.setId(iMessage);
        clTextView.setGravity(Gravity.LEFT);
        clTextView.setTextColor(Color.WHITE);
        clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        TextView tvCounter = new TextView(this);
        tvCounter.setText(CLAppContext.getInstance().getUserInfo().getCounterName());
        tvCounter.setPadding(2, 2, 5, 2);
        tvCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvCounter.setTextColor(Color.WHITE);
        tvCounter.setGravity(Gravity.RIGHT);
        // Weight 1 lets the title take the spare width, which pushes the counter label, with
        // weight 0, to the right edge.
        clLinearLayout.addView(clTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        clLinearLayout.addView(tvCounter, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));

        clBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        clBar.setCustomView(clLinearLayout, clLayoutParams);
        clBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every selection that reaches here closes the activity, including the up arrow. The
        // Archive item returns true from its own click listener, which consumes its click before
        // this method runs.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem clItem = menu.add("Archive");
        clItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // clObjects[0] holds the checked message ids; the second entry, the row indexes,
                // is not used here.
                Object[] clObjects = getSelectedMessagesIds();
                if (clObjects != null){
                    // The ids go both as a JSON array string for the request and as the raw int
                    // array, which deleteList later reads back from the cached request data.
                    CLResPosCtl.getInstance().deleteMarkedMessages(
                            CLListMessgaes.this, CLListMessgaes.this,
                            getJsonArray((int[]) clObjects[0]),
                            (int[]) clObjects[0]);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public void setStatus(String sStatus) {
    }

    // To detect server responses!
    @Override
    public void handleResponse(
            final int iRequestType, final CLStatusDTO clStatusDTO,
            Object clResponse, final Object[] objReqCachedData) {
        // Each branch posts its view work to the GUI handler, because views may only be touched on
        // the UI thread. For archive replies the status code is passed on as the number of
        // messages deleted.
        if (iRequestType ==
                ERequestTypes.REQ_GET_MESSAGE_DELETE.getRequestType()) {
            CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    deleteList(clStatusDTO.getStatusCode(), objReqCachedData);
                }
            });
        } else if (iRequestType ==
                ERequestTypes.REQ_GET_MESSAGES.
                        getRequestType()) {
            // The status message is captured here because the posted runnable shows it later.
            final String sMsg = clStatusDTO.getMessage();
            // A positive status code means messages came back. The response is an Object array of
            // the message DTOs and the total message count, whose text is parsed as an int.
            if (clStatusDTO.getStatusCode() > 0) {
                if (clResponse != null) {
                    Object clObject[] = (Object[]) clResponse;
                    final CLMessageDTO clMessageDTO[] = (CLMessageDTO[]) clObject[0];
                    final int iTotalMsgs = Integer.parseInt(clObject[1]
                            .toString());
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setData(clMessageDTO, iTotalMsgs, iRowCount);
                        }
                    });
                }
            } else {
                // On a non-positive status, a warning shows only when the list is still empty, so
                // a failed later page leaves the loaded rows as they are.
                CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ListView clListView = (ListView) findViewById(android.R.id.list);
                        CLListViewAdapter clListViewAdapter = ((CLListViewAdapter) clListView
                                .getAdapter());
                        if (clListViewAdapter.getCount() == 0) {
                            getPagingView(CLPaging.iPageNum).setText("0"); // page 0 of 0: the next arrow has no message to go on from
                            Builder clBuilder = new Builder(CLListMessgaes.this);
                            if (sMsg.trim().length() > 0)
                                clBuilder.setMessage(sMsg);
                            else
                                clBuilder.setMessage("No Data Found");
                            clBuilder.setTitle("Warning");
                            clBuilder.setNeutralButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    });
                            clBuilder.show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void handleError(Exception e) {

    }

    /**
     * Loads one page of messages into the adapter and updates the title, total pages and page
     * number. An empty array changes nothing, and the return value is always null.
     */
    private ListView setData(CLMessageDTO[] clMessageDTOs, int iTotalMsgs,
                             int iMsgs) {
        ArrayList<IListViewDTO> clValues = new ArrayList<IListViewDTO>();
        int iLen = clMessageDTOs.length;
        if (iLen > 0) {
            for (int iIndex = 0; iIndex < iLen; iIndex++)
                clValues.add(clMessageDTOs[iIndex]);
            TextView clTextView = (TextView) findViewById(iMessage);
            // The title count and iTotNumMsgs are taken only on the first page, so totals reported
            // with later pages are not shown.
            if (iPageNo == 0) {
                clTextView.setText("Messages ( " + iTotalMsgs + " )");
                iTotNumMsgs = iTotalMsgs;
            }
            ListView clListView = (ListView) findViewById(android.R.id.list);
            CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView
                    .getAdapter();
            TextView clRec = getPagingView(CLPaging.iTotRec);
            int iPageNoRec = Integer.parseInt(clRec.getText().toString());
            // Total pages are written once, while the paging bar still shows 0, as ceil(total /
            // rows). For example, 30 messages at 12 rows gives ceil(2.5) = 3.
            if (iPageNoRec == 0) {
                clRec.setText(""
                        + (int) Math
                        .ceil((float) iTotalMsgs / (float) iMsgs));
            }
            // notifyDataSetChanged must follow setData, or the ListView keeps drawing the old
            // rows.
            clListViewAdapter.setData(clValues);
            clListViewAdapter.notifyDataSetChanged();
            if (iPageNo > 0)
            {
                // For later pages the list jumps to position page * rows and then scrolls smoothly
                // there. For example, iPageNo 2 with 12 rows selects position 24.
                clListView.setSelectionFromTop(iPageNo * iMsgs, 0);
                clListView.smoothScrollToPosition(iPageNo * iMsgs);
            }
            // After the first page the page number becomes 1, so later scroll logic counts from
            // page 1.
            if (iPageNo == 0)
                iPageNo = 1;
            getPagingView(CLPaging.iPageNum).setText("" + iPageNo);
        }
        return null;
    }

    @Override
    public ViewGroup renderView(ViewGroup clLayout, IListViewDTO clListViewDTO) {
        // A null layout means there is no row to reuse, so a new row is built; a reused row keeps
        // its children and is rebound below.
        if (clLayout == null) {
            clLayout = getTableView();
        }
        CLMessageDTO clMessageDTO = (CLMessageDTO) clListViewDTO;
        Calendar clCalendar = new GregorianCalendar();
        String sDate = CLUIUtil.convertIntToDate(clMessageDTO.getDate());
        String sValue = null;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Messages dated today show their time, and older ones show short month and day, such as
        // "Mar 5" for 05/03 in an English locale. This relies on convertIntToDate producing
        // dd/MM/yyyy text. If parsing fails, sValue stays null and the date column shows no text.
        if (sDate.equals(df.format(clCalendar.getTime()))) {
            sValue = CLUIUtil.convertIntToTime(clMessageDTO.getTime(),
                    (byte) 0, false);
        } else {
            try {
                clCalendar.setTime(df.parse(sDate));
                sValue = clCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                        Locale.getDefault())
                        + " " + clCalendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception clException) {
            }
        }
        String sMsg = clMessageDTO.getMessage();
        String sTime = CLUIUtil.convertIntToTime(clMessageDTO.getTime(),
                (byte) 0, false);
        // Rebinding needs the three children built by getTableView, in order: checkbox, subject,
        // date.
        if (clLayout.getChildCount() > 0) {
            CheckBox clChkBox = (CheckBox) clLayout.getChildAt(0);
            // The tag holds the message id, which getSelectedMessagesIds reads for archiving.
            // setChecked(false) runs before the new listener is attached, so on a reused row the
            // previous listener sees the change and clears the highlight.
            clChkBox.setTag(clMessageDTO.getId());
            clChkBox.setChecked(false);
            clChkBox.setOnCheckedChangeListener(new CLListListener());
            int iFontStatus;
            // Read messages get normal text and unread ones bold: status true maps to 0 and false
            // to 1, matching setFont.
            if (clMessageDTO.getStatus())
                iFontStatus = 0;
            else
                iFontStatus = 1;
            TextView txtMsg = (TextView) clLayout.getChildAt(1);
            txtMsg = setFont(iFontStatus, txtMsg);
            // The subject view takes the message id as its view id, so CLListListener.onClick can
            // find the row again with findViewById.
            txtMsg.setId(clMessageDTO.getId());
            // One listener serves the subject, the date and the row, and carries the full message
            // text and the date plus time for the dialog.
            CLListListener clListListener = new CLListListener(clMessageDTO.getMessage(), sDate + "   "
                    + sTime, clMessageDTO.getId());
            txtMsg.setOnClickListener(clListListener);
            txtMsg.setText(sMsg);
            TextView txtMsgValue = (TextView) clLayout.getChildAt(2);
            txtMsgValue.setOnClickListener(clListListener);
            txtMsgValue = setFont(iFontStatus, txtMsgValue);
            txtMsgValue.setText(sValue);
            clLayout.setOnClickListener(clListListener);
        }

        return clLayout;
    }

    /**
     * Builds one empty row: a 40 checkbox, a single-line subject cut off with an ellipsis, and a
     * 150 date column. The subject width is the device width less toDip(40) and a further 200.
     * renderView depends on this child order.
     */
    private LinearLayout getTableView() {
        CheckBox clCheckBox = new CheckBox(this);
        clCheckBox.setGravity(Gravity.CENTER);
        TextView clTextSub = new TextView(this);
        clTextSub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TextView clTextTime = new TextView(this);
        clTextTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        clTextTime.setGravity(Gravity.LEFT);
        clTextSub.setSingleLine(true);
        clTextSub.setEllipsize(TextUtils.TruncateAt.END);
        clTextSub.setMaxLines(1);

        LinearLayout clLinearLayout_Msg = new LinearLayout(this);
        LinearLayout.LayoutParams clParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clParams.width = CLUIUtil.toDip(this, 40);
        clCheckBox.setBackgroundColor(android.R.color.transparent);
        clLinearLayout_Msg.addView(clCheckBox, clParams);



        LinearLayout.LayoutParams clParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clParams1.width = CLUIUtil.getDeviceWidth(this) -
                CLUIUtil.toDip(this, 40) - 200;
        clLinearLayout_Msg.addView(clTextSub, clParams1);
        clLinearLayout_Msg.setPadding(4, 0, 10, 0);

        LinearLayout.LayoutParams clParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clParams2.width = CLUIUtil.toDip(this, 150);
        clLinearLayout_Msg.addView(clTextTime, clParams2);
        LinearLayout.LayoutParams clParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clParams3.gravity = Gravity.RIGHT;
        clParams3.width = CLUIUtil.getDeviceWidth(this);
        clParams3.height = CLUIUtil.toDip(this, 40);
        // The row background highlights when pressed or selected and is transparent otherwise.
        clLinearLayout_Msg.setBackgroundDrawable(getColorDrawable());
        return clLinearLayout_Msg;
    }

    /**
     * Status 1 makes the text bold and any other value normal; the same view is returned so
     * callers can assign it back.
     */
    private TextView setFont(int iStatus, TextView clTextView) {
        clTextView.setTypeface(null, iStatus == 1 ? Typeface.BOLD
                : Typeface.NORMAL);
        return clTextView;
    }

    /**
     * Row listener. The no-argument form is set on checkboxes only for highlighting; the
     * three-argument form is set on the subject, date and row to open the message.
     */
    private class CLListListener implements OnClickListener,
            OnCheckedChangeListener {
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
            // Views with id 0 are ignored, which includes a subject view whose message id is 0.
            if (v.getId() != 0) {
                final TextView clSub = (TextView) findViewById(iMessageId);
                LinearLayout clLinearLayout = (LinearLayout) clSub.getParent();
                CheckBox chkBox = (CheckBox) clLinearLayout.getChildAt(0);
                // Checking the box fires onCheckedChanged, which highlights the row. The box stays
                // checked after the dialog, so a later Archive includes this message.
                chkBox.setChecked(true);
                clLinearLayout.setBackgroundColor(Color.parseColor("#9ED2E3"));
                final TextView clTime = (TextView) clLinearLayout.getChildAt(2);
                LinearLayout clDialogLayout = new LinearLayout(CLListMessgaes.this);
                clDialogLayout.setPadding(4, 4, 4, 4);
                clDialogLayout.setOrientation(LinearLayout.VERTICAL);
                TextView clTimeView = new TextView(CLListMessgaes.this);
                clTimeView.setText(sTime);
                clTimeView.setGravity(Gravity.RIGHT);
                clTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                clDialogLayout.addView(clTimeView);
                TextView clSubjectView = new TextView(CLListMessgaes.this);
                clSubjectView.setPadding(2, 2, 2, 2);
                // Line breaks are stripped, so the dialog shows the text as one wrapped paragraph.
                sSubject = sSubject.replaceAll("\n", "");
                sSubject = sSubject.replaceAll("\r", "");
                clSubjectView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                clSubjectView.setText(sSubject);
                clDialogLayout.addView(clSubjectView);
                Builder clBuilder = new Builder(CLListMessgaes.this);
                clBuilder.setTitle("");
                clBuilder.setView(clDialogLayout);
                clBuilder.setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // On Ok the subject and date go to normal weight and the server is
                                // told the message is read. Closing the dialog any other way skips
                                // this and leaves the message unread.
                                setFont(0, clSub);
                                setFont(0, clTime);
                                CLResPosCtl
                                        .getInstance()
                                        .setMessageAsRead(
                                                CLListMessgaes.this,
                                                CLListMessgaes.this,
                                                iMessageId);
                            }
                        });
                clBuilder.show();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The checkbox's parent is the row, so the highlight covers the whole row.
            View row = (View) buttonView.getParent();
            if (isChecked)
                row.setBackgroundColor(Color.parseColor("#9ED2E3"));
            else
                row.setBackgroundColor(android.R.color.transparent);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        iFirstVisibleItem = firstVisibleItem;
        iVisibleCount = visibleItemCount;
        ListView clListView = (ListView) findViewById(android.R.id.list);
        // iPrevPos is seeded only once, the first time the list reports a scroll;
        // onScrollStateChanged updates it afterwards.
        if (clListView != null && iPrevPos == -1) {
            iPrevPos = clListView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All work waits until the list stops scrolling.
        if (scrollState == SCROLL_STATE_IDLE) {
            ListView clListView = (ListView) findViewById(android.R.id.list);
            int position = clListView
                    .getFirstVisiblePosition();
            int iLastPos = clListView.getLastVisiblePosition();
            CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
            clListViewAdapter.getCount();
            // One past the last visible position; for example, first visible 5 with 12 visible
            // gives 17.
            int iLastItem = iFirstVisibleItem + iVisibleCount;
            // This local iPageNo is read from the paging bar and shadows the field; the field is
            // set separately below when a new page is requested.
            int iPageNo = Integer.parseInt(getPagingView(CLPaging.iPageNum).getText()
                    .toString());
            boolean bUpdatePageNo = false;
            // Another page is fetched when messages lie beyond the last visible item and the
            // adapter holds fewer than the total, for example total 30, last item 17 and 24
            // loaded. The id of the last visible message anchors the next page.
            if (iTotNumMsgs - iLastItem > 0 && iTotNumMsgs > 0) {
                if (iTotNumMsgs - clListViewAdapter.getCount() > 0) {
                    bUpdatePageNo = true;
                    CLMessageDTO clMessageDTO = (CLMessageDTO) clListViewAdapter
                            .getItem(iLastItem - 1);
                    // The field becomes the shown page plus one, so setData scrolls to that page
                    // when the reply arrives.
                    this.iPageNo = Integer.parseInt(getPagingView(CLPaging.iPageNum)
                            .getText().toString())+1;
                    CLResPosCtl.getInstance().getMessages(this, this,
                            clMessageDTO.getId(),
                            iRowCount);
                }
            }
            // Without a fetch, the shown page number follows the scroll direction. Moving up with
            // the last visible position at or below rows * page steps back one page; moving down
            // with it at or above rows * page steps forward. For example, 12 rows, page 1 and last
            // visible 12 moves to page 2. Values below 1 are never written.
            if (iPrevPos >= 0 && !bUpdatePageNo) {
                if (iPrevPos > position) {
                    if (iLastPos <= iRowCount * iPageNo)
                        iPageNo -= 1;
                    iPrevPos = position;
                } else if (iPrevPos < position) {
                    if (iLastPos >= iRowCount * iPageNo)
                        iPageNo += 1;
                    iPrevPos = position;
                }
                if (iPageNo > 0)
                    getPagingView(CLPaging.iPageNum).setText(String.valueOf(iPageNo));
            }
        }
    }

    // The rows take message ids as view ids, so the paging bar's views are looked up in the bar.
    private TextView getPagingView(int iId) {
        // Relies on the paging bar being the second child of the list's parent; moving it in that
        // layout would break every page-number read.
        return (TextView) ((ViewGroup) findViewById(android.R.id.list).getParent()).getChildAt(1).findViewById(iId);
    }

    /**
     * Collects the checked rows as an Object array of the int id array and the child indexes, or
     * returns null when the adapter is empty. With rows present but none checked, it returns an
     * empty id array.
     */
    private Object[] getSelectedMessagesIds() {
        ListView clListView = (ListView) findViewById(android.R.id.list);
        int iLen = clListView.getAdapter().getCount();
        int iIndex = 0;
        Object[] result;
        if (iLen > 0) {
            ArrayList<Integer> arrMessageIds = new ArrayList<Integer>();
            ArrayList<Integer> arrPos = new ArrayList<Integer>();
            for (iIndex = 0; iIndex < iLen; iIndex++) {
                // getChildAt returns null past the attached rows, so the loop runs up to the
                // adapter count but reads only rows currently on screen.
                if (clListView.getChildAt(iIndex) != null) {
                    LinearLayout clLinearLayout = (LinearLayout) clListView
                            .getChildAt(iIndex);
                    CheckBox clBox = (CheckBox) clLinearLayout.getChildAt(0);
                    if (clBox.isChecked()) {
                        arrMessageIds.add((Integer) clBox.getTag());
                        arrPos.add(iIndex);
                    }
                }
            }
            iIndex = 0;
            int[] iMsgIds = new int[arrMessageIds.size()];
            for (Integer iValue : arrMessageIds)
                iMsgIds[iIndex++] = iValue;
            result = new Object[2];
            result[0] = iMsgIds;
            result[1] = arrPos.toArray();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Builds JSON array text from the ids. For example, {5, 9} gives "[5,9," and the trailing
     * comma is cut to give "[5,9]". An empty array has no comma to cut, so it yields "[]".
     */
    private String getJsonArray(int[] arrMessageIds) {
        String sMsgIds = "[";
        for (Integer iValue : arrMessageIds)
            sMsgIds += (iValue + ",");
        if (sMsgIds.lastIndexOf(",") > 0)
            sMsgIds = sMsgIds.substring(0, sMsgIds.lastIndexOf(","));
        sMsgIds += "]";
        return sMsgIds;
    }

    @Override
    public void prevNavigation(boolean bScroll) {

    }

    @Override
    public void nextNavigation(boolean bScroll) {
        // Runs only when bScroll is false. The last visible message's id anchors the request, and
        // the field iPageNo is set to the shown page plus one for setData.
        if (!bScroll) {
            ListView clListView = (ListView) findViewById(android.R.id.list);
            CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView.getAdapter();
            int iPos = clListView.getLastVisiblePosition();
            CLMessageDTO clMessageDTO = (CLMessageDTO) clListViewAdapter.getItem(iPos);
            CLResPosCtl.getInstance().getMessages(this,
                    this, clMessageDTO.getId(), iRowCount);
            this.iPageNo = Integer.parseInt(getPagingView(CLPaging.iPageNum).getText().toString()) + 1;
        }
    }

    /**
     * Removes archived messages from the list once the server confirms them. iDelCount is the
     * reply's status code and must equal the number of ids sent, otherwise nothing changes. The
     * cached id array is zeroed in place as matches are found.
     */
    private void deleteList(int iDelCount, Object[] objReqCachedData) {
        int[] iMsgIds = (int[]) objReqCachedData[0];
        int iLen = iMsgIds.length;
        if (iDelCount == iLen) {
            ListView clListView = (ListView) findViewById(android.R.id.list);
            CLListViewAdapter clListViewAdapter = (CLListViewAdapter) clListView
                    .getAdapter();
            int iNoOfDelMsgs = 0;
            for (int iIndex = 0; iIndex <= clListView.getLastVisiblePosition(); iIndex++) {
                for (int iIndex1 = 0; iIndex1 < iMsgIds.length; iIndex1++) {
                    CLMessageDTO clMessageDTO = (CLMessageDTO) clListViewAdapter.getItem(iIndex);
                    int iMsgId = iMsgIds[iIndex1];
                    // A matched id is set to 0 so it cannot match again, and ids of 0 or below
                    // never match. Only positions up to the last visible one are searched. After a
                    // removal the scan starts again at position 0.
                    if (iMsgIds[iIndex1] > 0 && clMessageDTO.getId() == iMsgId) {
                        iMsgIds[iIndex1] = 0;
                        clListViewAdapter.clListViewDTOs.remove(iIndex);
                        iIndex = -1;
                        iNoOfDelMsgs++;
                        break;
                    }
                }
                if (iNoOfDelMsgs == iLen)
                    break;
            }
            clListViewAdapter.notifyDataSetChanged();
            // The rows take the message ids as view ids, so the title is looked up in the action bar.
            TextView clTextView = (TextView) getSupportActionBar().getCustomView().findViewById(iMessage);
            // The title count is read back from between the parentheses and reduced by the number
            // of ids sent. For example, "Messages ( 30 )" with 2 archived becomes "Messages ( 28
            // )".
            String sValue = clTextView.getText().toString();
            sValue = sValue.substring(sValue.indexOf("(") + 1,
                    sValue.indexOf(")"));
            clTextView.setText("Messages ( "
                    + (Integer.parseInt(sValue.trim()) - iLen) + " )");
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed and selected come before
     * the plain enabled state; a row that is not enabled matches none of the three.
     */
    private Drawable getColorDrawable() {
        int[] pressed = new int[]{android.R.attr.state_pressed};

        int[] select = new int[]{android.R.attr.state_selected};

        int[] normal = new int[]{android.R.attr.state_enabled};

        StateListDrawable clBkdrawable = new StateListDrawable();
        clBkdrawable.addState(pressed, new ColorDrawable(Color.parseColor("#9ED2E3")));
        clBkdrawable.addState(select, new ColorDrawable(Color.parseColor("#9ED2E3")));
        clBkdrawable.addState(normal, new ColorDrawable(android.R.color.transparent));
        return clBkdrawable;
    }

}
