/*
 * Runs the order-entry screen of a restaurant point of sale, building every view in code rather
 * than from layout files. It asks the server through CLResPosCtl for the menu and the table's
 * vouchers, then turns the replies into category, sub-category and item tiles and one bill view
 * per guest. Replies are dispatched in handleResponse by request type, and any work on views is
 * posted to the GUI handler. Guest bills are found by view id, BILL_VIEW_START_ID plus a one-based
 * guest index, and m_iSelGuestIndex names the bill that item taps, footers, billing and cancelling
 * act on. layControls must run before loadInitData so the menu reply can find its target views,
 * and it runs again on rotation to move those same views into the other arrangement. The inner
 * CLOrderListener turns taps, long taps, swipes, quick-action picks, numpad entries and modifier
 * results into calls on the activity's methods.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLActionItemDTO;
import com.zennoza.erp.comp.CLNumPicker;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.comp.CLSignatureView;
import com.zennoza.erp.comp.INumPickerListener;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.comp.adapter.CLSimpleStringAdapter;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.net.IConnection;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLConstants.ECategoryType;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLHeaderDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLProductSetDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLSubCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLTableStatusDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.respos.ui.dto.CLVoidVoucherDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLSimpleGestureListener;
import com.zennoza.erp.util.CLUIUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order entry screen for guest bills. Builds the bill area and the category, sub-category and
 * item menus for portrait and landscape orientation, and manages the guest bills: adding guests,
 * moving items between guests, and updating the header title.
 * <p>
 * Guest bills are CLGuestBillView children of the layout with id 10000701, and each guest's order
 * status is read as 0 open, 1 billed, 2 settled, anything else voided.
 * <p>
 * The activity is itself the IJsonConnection: it passes itself to CLResPosCtl as both the context
 * and the JSON callback of its requests, voidVouchers and billVouchers included. Void-master,
 * product-description and manager-approval replies use their own anonymous callbacks. Its
 * selection and guest fields are changed both directly in handleResponse and inside the runnables
 * that it posts.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection, INumPickerListener {

	/**
	 * Top padding, in pixels, that layControls gives the portrait item panel.
	 * getCellWidthAndHeight subtracts a literal 80 when it works out portrait cell heights, so a
	 * change here does not carry over into that calculation.
	 */
	static final byte TOP_PADDING = 80;
	/**
	 * Serves both as the options-menu item id and as the action code handed to save and to each
	 * bill view's toJSONObject. For this code save sends a save-and-bill request, or a
	 * save-order-and-bill request when the main order type is 1.
	 */
	public static final int ACTION_BILL = 13;

	/*Actions*/
	static final int ACTION_PLUS = 1;
	/**
	 * The action codes have three roles at once: options-menu item ids, ids of the CLActionItemDTO
	 * entries in the quick-action popup, and view ids that toggleItemActions looks up in that
	 * popup's track view. They must therefore stay distinct from each other. They must also stay
	 * outside the custom footer range, because onOptionsItemSelected treats any id in that range
	 * as a footer entry.
	 */
	static final int ACTION_MINUS = 2;
	static final int ACTION_COMMENTS = 3;
	static final int ACTION_VOID = 4;
	static final int ACTION_DELETE = 5;
	static final int ACTION_DISCOUNT_ON = 6;
	static final int ACTION_DISCOUNT_OFF = 7;
	static final int ACTION_PRIORITY = 8;
	/**
	 * save sends a plain save request for this code and for any other code that is neither 12
	 * (order) nor 13 (bill).
	 */
	static final int ACTION_SAVE = 10;
	static final int ACTION_SPLIT = 11;
	static final int ACTION_ORDER = 12;
	static final int ACTION_ATTACH_MEMBER = 14;
	static final int ACTION_NEW_GUEST = 15;
	static final int ACTION_CANCEL_BILL = 16;
	static final int ACTION_NEW_ORDER = 17;
	static final int ACTION_RATE = 18;
	static final int ACTION_ADD_MEMBER = 20;

	/**
	 * Split choices that the split dialog hands to splitItems. GROUP moves the whole row to an
	 * existing guest. NEW_GUEST opens the pax dialog and moves the row to a freshly added guest.
	 * SPLIT_EVENLY shares the quantity among the guests that are not billed.
	 */
	static final byte GROUP = 1;
	static final byte NEW_GUEST = 2;
	static final byte SPLIT_EVENLY = 3;

	/*States*/
	int m_iMenuTemplateId = 0;
	//Category module elements
	/**
	 * Represents selected menu sub category id.
	 */
	int m_iSelSubCatId = 0;  
	/**
	 * Represents selected menu category id.
	 */
	int m_iSelCatId = 0;
    int m_iSelItemId = 0;     
    /**
     * Represents category height.
     */
    int m_iCatHeight = 0;
    /**
     * Represents sub category height.
     */
    int m_iSubCatHeight = 0; 
    /**
     * Represents category width.
     */
    int m_iCatWidth = 0;
    /**
     * Pixel width of a sub-category tile, converted from 120sp in onCreate. It is passed to the
     * sub-category group when the group is built and again each time makeSubCategoryView loads
     * tiles.
     */
    int m_iSubCatWidth = 0;
    /**
     * Pixel height of the title strip above the items, converted from 35sp. getCellWidthAndHeight
     * subtracts it when it divides the free height into item cells.
     */
    int m_iTitleHeight = 0;
    
    /**
     * Table name taken from the launching intent and shown in the action-bar title and in the
     * fully-occupied warning. The saved-state branch of onCreate reads back only the table id, so
     * on that path this field stays null.
     */
    String m_sTableName;
    /**
     * Represents the floor id.
     */
    int m_iFloorId = 0;
    /**
     * Represents the section id.
     */
    int m_iSectionId = 0;
    /**
     * Price list index passed to CLAppContext.getPrice whenever an item is added or its details
     * are shown.
     */
    int m_iPriceIndex = 0;
    //bill screen elements
    /**
     * Holds footer details
     */
    CLFooterDTO[] m_clFooterDTOs = null;
	// AlertDialogs used in current screen
	/**
	 * Represents numpad dlg.
	 * Represents manager approval dlg.
	 * newMemberDlg: Set by showAddMemberDlg before the show listener runs, which reads it to reach the buttons.
	 */
	AlertDialog numpadDlg = null, managerApprDlg = null, newMemberDlg = null;
	/**
	 * Callback given to the most recent showManagerApprovalDlg call. The numpad's Go handler reads
	 * this field at the moment of the tap, so the reused approval dialog reports to whichever
	 * caller opened it last.
	 */
	IConnection m_clApprConnection = null;
	/**
	 * Set at the start. getCellWidthAndHeight subtracts the sub-category strip's height in
	 * portrait only while this is true, and then clears it, so the subtraction happens on the
	 * first portrait call only.
	 */
	boolean isInitial = true;
    /**
     * Seat capacity and the starting pax count. Both are read as int extras and narrowed to byte,
     * so values above 127 turn negative. addNewGuest limits the pax dialog to capacity minus the
     * occupied pax. m_Pax_Input is reused each time deleteGuest or an empty table adds a first
     * guest.
     */
    byte m_Pax_capacity = 0, m_Pax_Input  = 0;
	/**
	 * Represents table id.
	 */
	int m_iSelTableId = 0;
	/**
	 * One-based index of the selected guest, so the fallback label for the first guest is
	 * "Guest-1", not "Guest-0". It is the selected bill view's id offset from BILL_VIEW_START_ID.
	 */
	byte m_iSelGuestIndex = 1; //One based index
	/*Gesture listener*/
	GestureDetector m_clGestureDetector = null;

	/*Order listener*/
	//bill screen layout sel details
	/**
	 * Represents order listener.
	 */
	CLOrderListener clOrderListener = null;

	/*Id controls*/
	static final int MAIN_LAYOUT_ID = 10000700;
	/**
	 * These fixed ids let layControls find the same views again after a rotation, and let other
	 * methods reach them with findViewById. They must not collide with each other or with the
	 * guest bill ids, which run upward from BILL_VIEW_START_ID + 1.
	 */
	static final int TITLE_ID =  10000500;
	static final int CATEGORY_ID =  10000501;
	static final int SUB_CATEGORY_ID =  10000502;
	static final int ITEMS_ID =  10000503;

	/**
	 * The scroll containers and the item layout have ids of their own, separate from the groups
	 * they hold, so a lookup never returns a container in place of its group.
	 */
	static final int CATEGORY_SCROLL_ID = 100001501;
	static final int SUB_CATEGORY_SCROLL_ID = 100001502;
	static final int ITEMS_SCROLL_ID = 100001503;
	static final int ITEMS_LAYOUT_ID = 100001504;
	static final int BILL_SCROLL_ID = 100001505;

	/**
	 * Parent of the guest bill views. Every loop over its children casts each child to
	 * CLGuestBillView, so no other kind of view may be added to it.
	 */
	static final int BILL_LAYOUT_ID = 10000701;
	static final int MENU_LAYOUT_ID = 10000702;
	static final int FRAME_LAYOUT_ID = 10000703;
	static final int FRAME_LIST_LAYOUT_ID = 10000705;
	static final int RELATIVE_LAYOUT_ID = 10000704;
	/**
	 * Nothing in this class uses the bill view id range, BILL_VIEW_RANGE.
	 */
	static final int BILL_VIEW_START_ID = 20000000;
	static final int BILL_VIEW_RANGE = 50;	

	/**
	 * Quick-action popup for bill rows. getQuickActionView builds it once on first use, and
	 * onDestroy drops it.
	 */
	CLQuickAction m_QuickAction = null;
	/**
	 * The listener of the pax dialog last shown, which the pax picker hands its value to.
	 */
	View.OnClickListener m_clPaxListener = null;

	/**
	 * Split dialog shown by showSplitItemsDlg. splitItems dismisses it after any choice, so it
	 * must already be set before any split choice can run.
	 */
	AlertDialog clSplitDialog = null;

	/**
	 * Represents selected option.
	 */
	int iMenuId = 0;
	/**
	 * Read only when the quick-action popup is first built, and Change Rate is added at that
	 * moment if this is true. Changes made later do not alter a popup that already exists.
	 */
	boolean bChangeRate = false;
	/**
	 * Order type passed to every new CLGuestBillView. It is the intent's ordertype when that is
	 * positive, 2 for the home delivery table, and 0 otherwise. Unlike m_byMainOrderType, it keeps
	 * the exact positive value from the intent.
	 */
	byte m_bySelOrderType = 0;
	/**
	 * When this is 1, the menu drops Save and ORDER, shows "Order & Bill" and "New Order", and
	 * billing skips the check that every item was sent to the kitchen.
	 * Represents the main order type.
	 */
	byte m_byMainOrderType = 0;
	Activity clActivity = null;

	/**
	 * Tile sizes and the order type are set before layControls runs: layControls sizes the menu
	 * groups from these fields, and the bill views created later receive the order type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Registers this activity as the app-wide activity context before any request goes out
		// through CLResPosCtl.
		CLAppContext.getInstance().setActivityContext(this);

		clActivity = this;		

		// Tile sizes are converted from sp to pixels with the display metrics, so they follow both
		// the screen density and the user's font scale. The int cast drops the fractional part.
		m_iCatHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 54, getResources().getDisplayMetrics());
		m_iSubCatHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, getResources().getDisplayMetrics());
		m_iTitleHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
		m_iCatWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, getResources().getDisplayMetrics());
		m_iSubCatWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120, getResources().getDisplayMetrics());
		// Left null so the first category group starts empty. The categories arrive later, through
		// makeCategoryView, from the menu reply.
		CLCategoryDTO[] clCategoryDTO = null;
		// Made on both paths, as the gesture detector below takes it.
		clOrderListener = new CLOrderListener();
		// A null bundle means a fresh start: settings come from the launching intent and the menu
		// is requested. After a restore, only the table id is read back and no menu request is
		// made here.
		if(savedInstanceState == null){

			Intent clIntent = getIntent();
			byte byOrderType = clIntent.getByteExtra("ordertype", (byte)0);
			m_iSelTableId = clIntent.getIntExtra("tableid", 0);
			// Any positive ordertype extra sets the main type to 1. The exact value is kept in
			// m_bySelOrderType for the bill views.
			if(byOrderType > 0){
				m_bySelOrderType = byOrderType;
				m_byMainOrderType = 1;
			}else{
				// home delivery table
				if(m_iSelTableId == CLAppContext.getInstance().getUserInfo().getHDTableId()){
					m_byMainOrderType = 2;
					m_bySelOrderType = 2;
				}else{
					m_byMainOrderType = 0;
					m_bySelOrderType = 0;
				}
			}
			
			m_sTableName = clIntent.getStringExtra("tableName");

			m_iFloorId = clIntent.getIntExtra("floorId", 0);
			m_iSectionId = clIntent.getIntExtra("sectionId", 0);
			m_iPriceIndex = clIntent.getIntExtra("priceIndex", 0);
			// The capacity and pax extras are narrowed to byte, in line with the field types.
			m_Pax_capacity =  (byte)clIntent.getIntExtra("capacity", 0);
			m_Pax_Input =  (byte)clIntent.getIntExtra("selectedPax", 0);
			// Voucher to open, or null for a new order. loadInitData sends it with the menu
			// request, and the reply selects the guest whose header carries this number.
			String sSelVoucherNo = clIntent.getStringExtra("voucherno");

			// The full-screen and keep-screen-on flags stay on this window for as long as the
			// activity is showing.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			ActionBar clBar = getSupportActionBar();
			clBar.setHomeButtonEnabled(true);
			clBar.setDisplayUseLogoEnabled(false);
			clBar.setDisplayHomeAsUpEnabled(true);
			
			// A transparent icon leaves the home-as-up arrow showing with no visible logo beside
			// it.
			clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			// The views must exist before loadInitData runs, because the menu reply finds its
			// target groups and the bill layout by id.
			layControls(CLUIUtil.getCurrentOrientation(this), false, clCategoryDTO);
		    loadInitData(sSelVoucherNo);
		}
		else {
			// Only the table id comes back from the saved state. The order type, table name, pax
			// fields and bills keep their defaults until something else fills them.
			m_iSelTableId = savedInstanceState.getInt("tableid",0);
			layControls(CLUIUtil.getCurrentOrientation(this), false, clCategoryDTO);
		}
		
		
		// The gesture listener is attached to the top-level layout, so swipes anywhere on the
		// screen reach clOrderListener.
		ViewGroup clScrollView = (ViewGroup)findViewById(MAIN_LAYOUT_ID);

		// The one-argument GestureDetector constructor is deprecated but still delivers the
		// listener's swipes. dispatchTouchEvent also feeds it every event.
		m_clGestureDetector = new GestureDetector(clOrderListener);
		// set a touch listener for your layout
		clScrollView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View clView, MotionEvent clEvent) {	
				m_clGestureDetector.onTouchEvent(clEvent);					
				// Returns true, which consumes touches that land on the layout itself once the
				// detector has seen them.
				return true;
			}
		});
	}
	
	/**
	 * Each event is first dispatched in the normal way, so child views still receive it, and is
	 * then passed to the detector. The value returned is the detector's result, not the result of
	 * the dispatch.
	 */
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) { 
		super.dispatchTouchEvent(ev); 
		return m_clGestureDetector.onTouchEvent(ev); 
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
    /**
     * Builds or rebuilds the whole view tree. On the first layout it creates every group. With
     * isRuntimeChange true it finds the existing views by id, detaches them from their parents,
     * and reattaches them in the arrangement for iOrientation, keeping the guest bill views and
     * their contents. clCategories is used only when the category group is first created.
     */
    private void layControls(int iOrientation, boolean isRuntimeChange, CLCategoryDTO[] clCategories){
    	LinearLayout clMainLayout = null, clBillLayout = null,  clMenuLayout = null;
    	ScrollView clBillScroll = null;
		CLMenuViewGroup clItemGrp = null, clSubCategoryGrp = null, clCategoryGrp;
		HorizontalScrollView clCategoryScroll = null, clSubCategoryScroll = null;
		ScrollView clItemScroll = null;
		TextView clTitle = null;
		
		CLGuestBillView clBillViews[] = null;

		// The bill views are copied into an array before their parent is cleared, because
		// removeAllViews detaches them; they are added back under the bill layout further down.
		if(isRuntimeChange){
			ViewGroup clViewGroup = (ViewGroup) findViewById(BILL_LAYOUT_ID);
			if(clViewGroup.getChildCount() > 0){
				clBillViews = new CLGuestBillView[clViewGroup.getChildCount()];
				for(byte r = 0; r < clViewGroup.getChildCount(); r++){
					clBillViews[r] = (CLGuestBillView) clViewGroup.getChildAt(r);
				}
				// The detached bill views now have no parent, which addView requires when they are
				// attached again.
				clViewGroup.removeAllViews();	
			}
							
			clItemGrp = (CLMenuViewGroup) findViewById(ITEMS_ID);
			clSubCategoryGrp = (CLMenuViewGroup) findViewById(SUB_CATEGORY_ID);
			clCategoryGrp = (CLMenuViewGroup) findViewById(CATEGORY_ID);

			clCategoryScroll = (HorizontalScrollView) findViewById(CATEGORY_SCROLL_ID);
			clSubCategoryScroll = (HorizontalScrollView) findViewById(SUB_CATEGORY_SCROLL_ID);
			clItemScroll  = (ScrollView) findViewById(ITEMS_SCROLL_ID);
			clTitle = (TextView) findViewById(TITLE_ID);
			
			// Every container is emptied so that no view in the tree keeps its parent. The
			// orientation branch re-adds them all, and addView throws IllegalStateException for a
			// view that still has a parent.
			ViewGroup clRelativeGroup = (ViewGroup) findViewById(RELATIVE_LAYOUT_ID);
			if(clRelativeGroup != null){
				clRelativeGroup.removeAllViews();
			}
			if(clCategoryScroll != null){
				clCategoryScroll.removeAllViews();
			}
			if(clSubCategoryScroll != null){
				clSubCategoryScroll.removeAllViews();
			}
			ViewGroup clItemsGroup = (ViewGroup) findViewById(ITEMS_LAYOUT_ID);
			if(clItemsGroup != null){
				clItemsGroup.removeAllViews();
			}
			if(clItemScroll != null){
				clItemScroll.removeAllViews();
			}
			ViewGroup clFrameGroup = (ViewGroup) findViewById(FRAME_LAYOUT_ID);
			if(clFrameGroup != null){
				clFrameGroup.removeAllViews();
			}

			ViewGroup clBillGroup = (ViewGroup) findViewById(BILL_LAYOUT_ID);
			if(clBillGroup != null){
				clBillGroup.removeAllViews();
			}
			ViewGroup clBillScrollGroup = (ViewGroup) findViewById(BILL_SCROLL_ID);
			if(clBillScrollGroup != null){
				clBillScrollGroup.removeAllViews();
			}

			ViewGroup clMenuGroup = (ViewGroup) findViewById(MENU_LAYOUT_ID);
			if(clMenuGroup != null){
				clMenuGroup.removeAllViews();
			}
			
			ViewGroup clFrameListGroup = (ViewGroup) findViewById(FRAME_LIST_LAYOUT_ID);
			if(clFrameListGroup != null){
				clFrameListGroup.removeAllViews();
			}
			
			// The main layout is emptied last, which detaches the top-level containers that the
			// branches below add back.
			ViewGroup clMainGroup = (ViewGroup) findViewById(MAIN_LAYOUT_ID);
			if(clMainGroup != null){
				clMainGroup.removeAllViews();
			}

		}
		else {
			// Groups created for the first time start without items. The item and sub-category
			// groups are filled from server replies; the category group is filled from
			// clCategories when that is given.
			clItemGrp = new CLMenuViewGroup(this, null,
					clOrderListener, 0, m_iCatHeight + 20, 0, 0, true);		
			clItemGrp.setId(ITEMS_ID);

			clSubCategoryGrp = new CLMenuViewGroup(this, null, 
					clOrderListener, m_iSubCatWidth, m_iCatHeight + 10, 0, 0, false);
			clSubCategoryGrp.setId(SUB_CATEGORY_ID);

			// The category group is laid out as one row with one column per category, so with no
			// categories the column count is 0.
			clCategoryGrp = new CLMenuViewGroup(this, clCategories, 
					clOrderListener, m_iCatWidth, m_iCatHeight, 
					1,clCategories  != null ? clCategories.length : 0,  false);
			clCategoryGrp.setId(CATEGORY_ID);					

			clCategoryScroll = new HorizontalScrollView(this);
			clCategoryScroll.setId(CATEGORY_SCROLL_ID);		

			clSubCategoryScroll =  new HorizontalScrollView(this);
			clSubCategoryScroll.setId(SUB_CATEGORY_SCROLL_ID);
			clSubCategoryScroll.setBackgroundColor(Color.DKGRAY);
			clItemScroll  = new ScrollView(this);
			clItemScroll.setId(ITEMS_SCROLL_ID);

			clTitle = new TextView(this);
			clTitle.setId(TITLE_ID);
			clTitle.setGravity(Gravity.CENTER);
			clTitle.setBackgroundColor(Color.parseColor("#424542"));
			clTitle.setTextColor(Color.WHITE);
			clTitle.setPadding(4,4,4,4);
		}

		// On a rotation each container is looked up by id and is created only when it is not
		// found, so its id and earlier settings carry over.
		if(isRuntimeChange){
			clBillLayout = (LinearLayout) findViewById(BILL_LAYOUT_ID);
		}
		
		if(clBillLayout == null){
			clBillLayout =  new LinearLayout(this);
			clBillLayout.setId(BILL_LAYOUT_ID);	
			clBillLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
			clBillLayout.setOrientation(LinearLayout.VERTICAL);
			clBillLayout.setBackgroundColor(Color.WHITE);
		}

		if(isRuntimeChange){
			clBillScroll = (ScrollView) findViewById(BILL_SCROLL_ID);
		}
		
		if(clBillScroll == null){
			clBillScroll = new ScrollView(this);
		    clBillScroll.setId(BILL_SCROLL_ID);
		}
		
		if(isRuntimeChange){
			clMenuLayout = (LinearLayout) findViewById(MENU_LAYOUT_ID);
		}
		
		if(clMenuLayout  == null){
			clMenuLayout =  new LinearLayout(this);
			clMenuLayout.setBackgroundColor(Color.DKGRAY);
			clMenuLayout.setId(MENU_LAYOUT_ID);			
		}
		
		if(isRuntimeChange){
			clMainLayout = (LinearLayout) findViewById(MAIN_LAYOUT_ID);
		}
		
		if(clMainLayout == null){
			clMainLayout =  new LinearLayout(this);
			clMainLayout.setId(MAIN_LAYOUT_ID);		
		}

		// Portrait stacks the bill and the item panel in one FrameLayout, with the item panel on
		// top and hidden until items load. The sub-category and category strips sit below that
		// frame.
		if(iOrientation == Configuration.ORIENTATION_PORTRAIT){
			clItemGrp.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			clSubCategoryGrp.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));   
			// The sub-category group goes into its horizontal scroll, so a long row of tiles can
			// scroll sideways.
			clSubCategoryScroll.addView(clSubCategoryGrp);

            FrameLayout  clFrameLayout = null;
					
			if(isRuntimeChange){
				clFrameLayout = (FrameLayout) findViewById(FRAME_LAYOUT_ID);
			}
			
			if(clFrameLayout == null){
				clFrameLayout = new FrameLayout(this);
				clFrameLayout.setId(FRAME_LAYOUT_ID);
			}
			
			LinearLayout clFrameLinearLayout = null;
			
			if(isRuntimeChange){
				clFrameLinearLayout = (LinearLayout) findViewById(FRAME_LIST_LAYOUT_ID);
			}
			
			if(clFrameLinearLayout == null){
				clFrameLinearLayout = new LinearLayout(this);
				clFrameLinearLayout.setId(FRAME_LIST_LAYOUT_ID);
			}

			LinearLayout clItemLayout = null;
			if(isRuntimeChange){
				clItemLayout = (LinearLayout) findViewById(ITEMS_LAYOUT_ID);
			}
			if(clItemLayout == null){
				clItemLayout = new LinearLayout(this);
				clItemLayout.setOrientation(LinearLayout.VERTICAL);
				clItemLayout.setId(ITEMS_LAYOUT_ID);				
			}
			clItemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			clItemScroll.setLayoutParams(new FrameLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			
			clItemScroll.addView(clItemGrp);

			LinearLayout.LayoutParams clTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, m_iTitleHeight);
			clItemLayout.addView(clTitle, clTitleParams);

			clItemLayout.setOrientation(LinearLayout.VERTICAL);
			clItemLayout.addView(clItemScroll);
			// The item panel is pushed down by TOP_PADDING inside the frame it shares with the
			// bill.
			clItemLayout.setPadding(0, TOP_PADDING,0,0);

			clFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT));

			// The saved bill views go back in their old order, so each one-based index still
			// matches its view id.
			if(clBillViews != null){
				for(byte r = 0; r < clBillViews.length; r++){
					clBillLayout.addView(clBillViews[r] );
				}
			}
			
			
			clBillScroll.setBackgroundColor(Color.WHITE);
			clBillScroll.addView(clBillLayout);
			clBillScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT));
			clFrameLayout.addView(clBillScroll);

			FrameLayout.LayoutParams clItemParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT);
			clItemParams.gravity = Gravity.BOTTOM;
			// Added after the bill scroll, so the item panel draws above the bill whenever it is
			// visible.
			clFrameLayout.addView(clItemLayout, clItemParams);

			clFrameLinearLayout.addView(clFrameLayout);

			clCategoryScroll.addView(clCategoryGrp);

			// The sub-category strip starts with height 0. resetSubGroup and addSubGroups give it
			// m_iSubCatHeight when the chosen category has several sub-categories.
			int iHeight = 0;

			clMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT));
			clMenuLayout.setOrientation(LinearLayout.VERTICAL);

			clMenuLayout.addView(clSubCategoryScroll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, iHeight,0));

			iHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, getResources().getDisplayMetrics());
			clMenuLayout.addView(clCategoryScroll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, iHeight,0));

			clMainLayout.setOrientation(LinearLayout.VERTICAL);

			// A weight of 8 gives the frame all the space left over after the menu strips, which
			// keep their wrap-content height.
			clMainLayout.addView(clFrameLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT,8f));

			clMainLayout.addView(clMenuLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Hidden until makeItemsView shows it; handleBackEvent and a right swipe hide it
			// again.
			clItemLayout.setVisibility(View.INVISIBLE);
		}
		else {
			// Landscape puts the bill scroll on the left and a menu column on the right. The
			// column holds, from top to bottom, the title, the item scroll, the sub-category strip
			// and the category strip.
			RelativeLayout clItemLayout = null;
			if(isRuntimeChange){
				clItemLayout = (RelativeLayout) findViewById(RELATIVE_LAYOUT_ID);
			}
			if(clItemLayout == null){
				clItemLayout = new RelativeLayout(this);
				clItemLayout.setId(RELATIVE_LAYOUT_ID);				
			}

			RelativeLayout.LayoutParams clItemParams = new RelativeLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			clItemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			// The item group is aligned to the bottom of the relative layout, so a short grid sits
			// just above the sub-category strip.
			clItemLayout.addView(clItemGrp, clItemParams);


			clSubCategoryGrp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			clCategoryGrp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			clMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT, 4.0f));
			clMenuLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, m_iCatHeight);
			LinearLayout.LayoutParams clSubParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, m_iSubCatHeight);
			LinearLayout.LayoutParams cItemParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3);

			clCategoryScroll.addView(clCategoryGrp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			clCategoryScroll.setHorizontalScrollBarEnabled(true);


			clSubCategoryScroll.addView(clSubCategoryGrp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			clSubCategoryScroll.setHorizontalScrollBarEnabled(true);

			// fillViewport stretches the relative layout to the full height of the scroll; without
			// it, bottom alignment would have no height to align within.
			clItemScroll.setFillViewport(true);
			clItemScroll.setPadding(0, 0,0,0);

			clItemScroll.addView(clItemLayout,new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			clItemScroll.setVerticalScrollBarEnabled(true);


			LinearLayout.LayoutParams clTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, m_iTitleHeight);
			clMenuLayout.addView( clTitle, clTitleParams);


			// A weight of 3 gives the item scroll all the height left after the title and the two
			// strips, which have fixed heights.
			clMenuLayout.addView(clItemScroll,cItemParams);
			clMenuLayout.addView(clSubCategoryScroll,clSubParams);
			clMenuLayout.addView(clCategoryScroll, clParams);
			

			if(clBillViews != null){
				for(byte r = 0; r < clBillViews.length; r++){
					clBillLayout.addView(clBillViews[r] );
				}
			}

			clBillScroll.setBackgroundColor(Color.WHITE);
			clBillScroll.addView(clBillLayout);
			// Weights 6 and 4 divide the width, so the bill takes 6 / (6 + 4) = 60% and the menu
			// column takes 40%.
			clBillScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT, 6f));

			clMainLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			clMainLayout.setOrientation(LinearLayout.HORIZONTAL);

			
			
			clMainLayout.addView(clBillScroll);
			clMainLayout.addView(clMenuLayout); 
		}

		// Called on every layout pass, so after a rotation the same main layout becomes the
		// content again with its children rearranged.
		setContentView(clMainLayout);
    }

	/**
	 * The menu is cleared and rebuilt on every call, so invalidateOptionsMenu after the menu reply
	 * picks up the footers and the current order type.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		menu.clear();
		if (m_byMainOrderType != 1) {
			menu.add(0, ACTION_SAVE, 10, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			// ORDER uses a custom action view. Its click calls save directly and never reaches
			// onOptionsItemSelected.
			MenuItem clMenuOrder		= menu.add(0, ACTION_ORDER, 12, "");
			clMenuOrder.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			TextView tvOrder			= new TextView(this);
			tvOrder.setText(" ORDER ");
			tvOrder.setId(ACTION_ORDER);
			tvOrder.setTextColor(Color.parseColor("#52D38C"));
			tvOrder.setTypeface(null, Typeface.BOLD);
			tvOrder.setBackgroundDrawable(getColorDrawable(null));
			tvOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
			tvOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					save(ACTION_ORDER, null);
				}
			});
			tvOrder.setHeight(CLUIUtil.toDip(this, getSupportActionBar().getHeight()));
			tvOrder.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams clLayoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tvOrder.setLayoutParams(clLayoutParams);
			clMenuOrder.setActionView(tvOrder);
		}

		String sBillTitle		= "Bill";
		if (m_byMainOrderType == 1) {
			sBillTitle			= "Order & Bill";
		}
		menu.add(0, ACTION_BILL, 13, sBillTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Void and add-guest rights come from getSecurityInfo, while the add-member bit below
		// comes from the user info's POS security. Both are read again on every rebuild.
		CLUserInfo.CLPosSecurity clSecurity= CLAppContext.getInstance().getSecurityInfo();
		if (clSecurity.isAllowVoidTrans()) {
			menu.add(0, ACTION_CANCEL_BILL, 16, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		// Type 1 orders offer New Order in place of New Guest.
		if (m_byMainOrderType == 1) {
			menu.add(0, ACTION_NEW_ORDER, 17, "New Order").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		} else if (clSecurity.isAllowAddGuest()) {
			menu.add(0, ACTION_NEW_GUEST, 15, "New Guest").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		menu.add(0, ACTION_ATTACH_MEMBER, 14, "Attach Member").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		CLUserInfo.CLPosSecurity clPosSecurity     = CLAppContext.getInstance().getUserInfo().getPosSecurity();
		// bit 6 of the order restrictions allows adding a new member
		if (CLUIUtil.checkBit(clPosSecurity.getOrderRestrictions(), (byte) 6)) {
			menu.add(0, ACTION_ADD_MEMBER, 20, "New Member").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		// Footers of type 2, with field type 4 or 1 and no positive default, get an entry in group
		// 1 whose id is CUSTOM_FOOTER_ROW plus the footer's index. onOptionsItemSelected and
		// onClickGo subtract CUSTOM_FOOTER_ROW to get the footer back; the third footer, i = 2,
		// gets CUSTOM_FOOTER_ROW + 2.
		if (m_clFooterDTOs != null) {
			for (int i=0;i<m_clFooterDTOs.length;i++) {
				CLFooterDTO clFooter= m_clFooterDTOs[i];
				if (clFooter.getType() == 2 && (clFooter.getFieldType() == 4 || clFooter.getFieldType() == 1) && clFooter.getDefaultValue() <= 0) {
					menu.add(1, i+CLGuestBillView.CUSTOM_FOOTER_ROW, 6, clFooter.getName()).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}
		}

		return true;
	}

	/**
	 * Returns a state list that shows solid #1FB1D9 when pressed or focused and is transparent
	 * otherwise. A StateListDrawable uses the first state that matches, so pressed and focused
	 * must come before enabled, which every enabled view matches.
	 */
	@SuppressWarnings({"deprecation", "static-access"})
	private Drawable getColorDrawable(String sColor) {
		StateListDrawable drawable	= new StateListDrawable();
		GradientDrawable state_normal=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {0x00000000, 0x00000000});
		GradientDrawable state_pressed	= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9")});
		GradientDrawable state_focused	= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.parseColor("#1FB1D9"), Color.parseColor("#1FB1D9")});

		drawable.addState(new int[] {android.R.attr.state_pressed}, state_pressed);
		drawable.addState(new int[] {
			android.R.attr.state_focused
		}
		, state_focused);

		drawable.addState(new int [] {
				android.R.attr.state_enabled
		}
		, state_normal);

		return drawable;
	}

	/**
	 * iAction 12 sends an order, 13 a bill, and any other value a plain save. A null
	 * clGuestBillView means every guest view under layout 10000701 is collected. Guests with order
	 * status 1, 2 or 3 are always skipped.
	 */
	public void save(int iAction, CLGuestBillView clGuestBillView) {
		// Any exception, including a missing bill layout or a failed JSON put, ends in a warning
		// message that shows the exception's text.
		try {
			// A final copy of the action, so the Ok handler of the priority dialog can use it.
			final int iActionForPriorityItems= iAction;

			CLUIUtil.getCurrentOrientation(this);

			final ViewGroup clBillLayout	= (ViewGroup)findViewById(BILL_LAYOUT_ID);
			JSONObject clValues				= null;
			JSONArray clJsonArray			= new JSONArray();
			// Holds the labels for the priority spinner. Its size later decides whether a dialog
			// opens or the request goes out at once.
			final ArrayList<String> alItems	= new ArrayList<String>();

			// With no view given, every guest whose status is not billed, voided or settled adds
			// its JSON. A null from toJSONObject leaves that guest out of the request.
			if (clGuestBillView == null) {
				for (int r=0;r<clBillLayout.getChildCount();r++) {
					clGuestBillView			= (CLGuestBillView)clBillLayout.getChildAt(r);
					
					if (clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED || clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.VOIDED || clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.SETTLED) continue;

					clValues				= clGuestBillView.toJSONObject(iAction);
					if (clValues != null) {
						clJsonArray.put(clValues);
					}
				}

				final LinearLayout clLayout = new LinearLayout(this);
				clLayout.setOrientation(LinearLayout.VERTICAL);
				final LinearLayout.LayoutParams clParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				clParams.leftMargin			= 5;
				clParams.rightMargin		= 5;
				clLayout.setLayoutParams(clParams);

				// After the loop, clGuestBillView holds the last child, so these counts are taken
				// from the last guest. Called with these flags, getItemsByPriority returns Short
				// counts at positions 0, 1 and 2, read here as starter, main course and dessert.
				Object[] objData			= clGuestBillView.getItemsByPriority(this, CLConstants.EServePriority.NOPRIORITY.getType(), true, false);
				if (objData != null) {
					if (((Short)objData[0]) > 0) {
						alItems.add("Starter (<font color='#156CFF'>"+(Short)objData[0]+"</font>)");
					}
					if (((Short)objData[1]) > 0) {
						alItems.add("Main course (<font color='#156CFF'>"+(Short)objData[1]+"</font>)");
					}
					if (((Short)objData[2]) > 0) {
						alItems.add("Dessert (<font color='#156CFF'>"+(Short)objData[2]+"</font>)");
					}
					// All is added only when at least two kinds are present. With 2 starters and 3
					// mains the list is All, Starter (2), Main course (3), its size is 3, and the
					// dialog opens. With only starters the size is 1 and the request is sent
					// straight away further down.
					if (alItems.size() > 1) {
						alItems.add(0, "All");
					}
				}

				// On the dialog path the Ok button sends its own request, and the size check at
				// the end of the method then skips the direct send.
				if (alItems.size() > 1) {
					Spinner spCategory		= new Spinner(this);
					CLSimpleStringAdapter adapter= new CLSimpleStringAdapter(this, alItems.toArray(new String[alItems.size()]));
					spCategory.setAdapter(adapter);
					spCategory.setLayoutParams(clParams);
					spCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> clParent, View clView, int iPosition, long lId) {
							// The list for the previous spinner choice sits at index 1; it is
							// removed so that only one list shows under the spinner.
							if (clLayout.getChildCount() > 1) {
								clLayout.removeViewAt(1);
							}

							// Labels are matched by lowercase substring. All matches none of them
							// and keeps NOPRIORITY, so its list holds every pending row.
							String sItem		= ((String)clParent.getSelectedItem()).toLowerCase();
							byte byPriority		= CLConstants.EServePriority.NOPRIORITY.getType();

							if (sItem.indexOf("start") != -1) {
								byPriority		= CLConstants.EServePriority.STARTER.getType();
							} else if (sItem.indexOf("main") != -1) {
								byPriority		= CLConstants.EServePriority.MAIN_COURSE.getType();
							} else if (sItem.indexOf("dess") != -1) {
								byPriority		= CLConstants.EServePriority.DESSERTS.getType();
							}
							// The chosen priority is stored on the layout's tag, where the Ok
							// handler reads it.
							clLayout.setTag(byPriority);
							// The list shown is built from the first guest's view.
							CLGuestBillView clGuestBillView= (CLGuestBillView)((ViewGroup)findViewById(BILL_LAYOUT_ID)).getChildAt(0);
							Object[] objData	= clGuestBillView.getItemsByPriority(CLOrderActivity.this, byPriority, false, false);
							if (objData != null) {
								// Called with false, false, the first entry of the result is the
								// ListView to show.
								clLayout.addView((ListView)objData[0]);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> clParent) {
						}
					});
					clLayout.addView(spCategory);

					AlertDialog.Builder priorityOrderBuilder		= new AlertDialog.Builder(this);
					priorityOrderBuilder.setView(clLayout);
					priorityOrderBuilder.setTitle("Order by priority");
					// Null listeners here; onShow installs the Ok handler through getButton,
					// because the buttons exist only once the dialog is shown.
					priorityOrderBuilder.setPositiveButton("Ok", null);
					priorityOrderBuilder.setNegativeButton("Cancel", null);

					final AlertDialog priorityOrderDlg			= priorityOrderBuilder.create();
					priorityOrderDlg.setOnShowListener(new OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							// Pressed or focused shows orange, otherwise green, with the states
							// listed in the same order as in getColorDrawable.
							StateListDrawable bgDrawable			= new StateListDrawable();
							Drawable state_normal					= new ColorDrawable(Color.parseColor("#79CB5C"));
							Drawable state_selected					= new ColorDrawable(Color.parseColor("#ff8c00"));

							bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
							bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
							bgDrawable.addState(new int [] { android.R.attr.state_enabled}, state_normal);
							Button b								= priorityOrderDlg.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									priorityOrderDlg.dismiss();
									CLGuestBillView clGuestBillView= (CLGuestBillView)((ViewGroup)findViewById(BILL_LAYOUT_ID)).getChildAt(0);;
									// Called with false, true, the first entry of the result is
									// the list of row indexes of every pending row of the first
									// guest, not only those of the chosen priority.
									Object[] objData		= clGuestBillView.getItemsByPriority(CLOrderActivity.this, CLConstants.EServePriority.NOPRIORITY.getType(), false, true);
									if (objData != null) {
										CLBillItemDTO clBillItemDTO = null;
										@SuppressWarnings("unchecked")
										ArrayList<Integer> alListRowIndexes			= (ArrayList<Integer>)objData[0];
										// the list shows the pending rows of the chosen priority only
										ArrayList<Integer> alSelRowIndexes			= (ArrayList<Integer>)clGuestBillView.getItemsByPriority(CLOrderActivity.this, (Byte)clLayout.getTag(), false, true)[0];
										// The list view added by the spinner listener. Its checked
										// positions are indexes into alSelRowIndexes.
										ListView clListView					= (ListView)clLayout.getChildAt(1);
										SparseBooleanArray checked 			= clListView.getCheckedItemPositions();
										int checkedItemsCount 				= checked.size();

										// checked rows are included in the order and marked with -1
										int i								= 0;
										for (i=0;i<checkedItemsCount;i++) {
											if (!checked.valueAt(i))
												continue; // a line ticked, then unticked again
											// Each checked list position is turned into a row
											// index through the chosen-priority list, and that row
											// is then located in the full list. With full rows [3,
											// 5, 8, 9] and dessert rows [8, 9], ticking position 1
											// gives row 9, which sits at position 3 and is
											// replaced by -1.
											int iPosition					= alListRowIndexes.indexOf(alSelRowIndexes.get(checked.keyAt(i)));
											clBillItemDTO					= (CLBillItemDTO)clGuestBillView.getRowAt(alListRowIndexes.get(iPosition)).getTag();
											// remove(int) drops the entry by position, then -1
											// goes back in the same place, so the list keeps its
											// length and later indexOf lookups still find the
											// other rows where they were.
											alListRowIndexes.remove(iPosition);
											alListRowIndexes.add(iPosition, -1);
											// A checked row takes part in the order; every row
											// left unmarked is flagged to be left out in the loop
											// below.
											clBillItemDTO.setIgnoreFromOrder(false);
										}

										// the remaining rows are left out of the order
										for (i=0;i<alListRowIndexes.size();i++) {
											if (alListRowIndexes.get(i) != -1) {
												clBillItemDTO				= (CLBillItemDTO)clGuestBillView.getRowAt(alListRowIndexes.get(i)).getTag();
												clBillItemDTO.setIgnoreFromOrder(true);
											}
										}
									}

									// every guest not billed, voided or settled is sent, the first with the choice above
									JSONArray clJsonArray		= new JSONArray();
									// The bill views are read again at click time. The per-row
									// flags set above travel inside the first guest's toJSONObject
									// result.
									for (int r=0;r<clBillLayout.getChildCount();r++) {
										clGuestBillView			= (CLGuestBillView)clBillLayout.getChildAt(r);
										if (clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED || clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.VOIDED || clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.SETTLED) continue;
										JSONObject clValues		= clGuestBillView.toJSONObject(iActionForPriorityItems);
										if (clValues != null) {
											clJsonArray.put(clValues);
										}
									}

									JSONObject clVData			= new JSONObject();
									try {
										clVData.put("arrData", clJsonArray);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Whatever action opened the dialog, this path always sends an
									// order request.
									CLResPosCtl.getInstance().saveAndOrderVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
								}
							});

							// The Cancel button gets a red normal state and reuses the orange
							// pressed and focused drawable.
							bgDrawable				= new StateListDrawable();
							state_normal			= new ColorDrawable(Color.parseColor("#FF6E6E"));
							bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
							bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
							bgDrawable.addState(new int [] { android.R.attr.state_enabled}, state_normal);
							b						= priorityOrderDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
						}
					});
					priorityOrderDlg.show();
					// The window size is applied after show, once the dialog's window exists.
					priorityOrderDlg.getWindow().setLayout(CLUIUtil.toDip(this, 400), CLUIUtil.toDip(this, 500));
				}
			} else if (clGuestBillView.hasItems() && clGuestBillView.getOrderStatus() != CLConstants.IORDERStatus.BILLED && clGuestBillView.getOrderStatus() != CLConstants.IORDERStatus.VOIDED && clGuestBillView.getOrderStatus() != CLConstants.IORDERStatus.SETTLED) {
				clValues				= clGuestBillView.toJSONObject(iAction);
				if (clValues != null) {
					clJsonArray.put(clValues);
				}
			}

			// Reached whenever no priority dialog was opened, whether or not a view was given.
			if (alItems.size() <= 1) {
				if (clJsonArray.length() > 0) {
					JSONObject clVData			= new JSONObject();
					clVData.put("arrData", clJsonArray);

					// iAction picks the request: 12 sends an order, 13 a bill, and any other value
					// a plain save.
					if (iAction == ACTION_ORDER) {
						CLResPosCtl.getInstance().saveAndOrderVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
					} else if (iAction == ACTION_BILL) {
						if (m_byMainOrderType == 1) {
							// The guest index goes with the bill request, and handleResponse reads
							// the cached value back as a Byte so that only that guest is updated.
							CLResPosCtl.getInstance().saveOrderAndBillVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString(), clGuestBillView.getGuestIndex());
						} else {
							CLResPosCtl.getInstance().saveAndBillVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString(), clGuestBillView.getGuestIndex());
						}
					} else {
						CLResPosCtl.getInstance().saveVoucher(CLOrderActivity.this, CLOrderActivity.this, clVData.toString());
					}
				} else {
					// Every guest was closed, or none returned JSON.
					CLLogger.showMsg(this, "There are no items to be [saved/updated].", false, R.string.warning, null, false);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			CLLogger.showMsg(this, e.getMessage(), false, R.string.warning, null, false);
		}
	}

	/**
	 * Bills one guest. An open guest must have all its items sent to the kitchen, unless the main
	 * order type is 1, and must have at least one item that is not void. A guest that is already
	 * billed is offered a reprint instead.
	 */
	private void billVoucher(final CLGuestBillView clGuestBillView) {
		if (clGuestBillView.getOrderStatus() != CLConstants.IORDERStatus.BILLED) {
			if (!clGuestBillView.checkItemsKOTStatus(true, true) && m_byMainOrderType != 1) {
				CLLogger.showMsg(this, "Bill can be generated only when all the items are ordered( i.e sent to kitchen).", false, R.string.warning, null, false);
			} else if (!clGuestBillView.hasOnlyVoidItems()) {
				save(ACTION_BILL, clGuestBillView);
			} else {
				CLLogger.showMsg(this, "Bill cannot be generated as all the items are marked as void.", false, R.string.warning, null, false);
			}
		} else {
			// The fallback label uses m_iSelGuestIndex, not the index of the view passed in.
			String sGuest	= clGuestBillView.getHeaderTitle().trim();
			if (sGuest.length() <= 0) {
				sGuest		= "Guest-"+m_iSelGuestIndex;
			}

			final String sMsg	= "Bill for the selected guest '" + sGuest + "' is already generated, would you like to re-print ?.";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.warning);
			builder.setMessage(sMsg);		
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The reprint request carries only the voucher number. Its reply arrives as
					// REQ_PRINT_BILL_VOUCHER in handleResponse, which marks the selected guest
					// billed and lists the printed numbers.
					CLResPosCtl.getInstance().printBillVouchers(CLOrderActivity.this, CLOrderActivity.this, new String[]{clGuestBillView.getVoucherNo()});
				}
			});

			builder.setNegativeButton("No", null);

			@SuppressWarnings("deprecation")
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}

	/**
	 * Asks for confirmation and then clears all the guest's items on the device; no request is
	 * sent. The cancel path calls it only when checkItemsKOTStatus(false, false) holds for that
	 * guest.
	 */
	private void showDeleteAllItemsDlg(final CLGuestBillView clGuestBillView) {
		String sGuest	= clGuestBillView.getHeaderTitle().trim();
		if (sGuest.length() <= 0) {
			sGuest		= "Guest-"+m_iSelGuestIndex;
		}

		final String sMsg	= "Would you like to delete the all items of "+ sGuest + "?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.warning);
		builder.setMessage(sMsg);		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clGuestBillView.deleteAllItems();
			}
		});

		builder.setNegativeButton("No", null);

		@SuppressWarnings("deprecation")
		AlertDialog dlg = builder.create();
		dlg.show();
	}

    /**
     * Asks whether to void items that were already ordered. When the POS security requires manager
     * approval for void transactions, the approval dialog runs first and its callback opens
     * showVoidDlg on success; otherwise showVoidDlg opens at once. With a count of 1, the question
     * names the selected guest.
     */
    private void showVoidVouchersDlg(final int iGuestCount) {
        final CLGuestBillView clSelGuestBillView = getSelectedGuestView();

        String sMsg = "Would you like to void the items which have been ordered?";
        if (iGuestCount == 1) {
            String sGuest = clSelGuestBillView.getHeaderTitle().trim();
            if (sGuest.length() <= 0)
                sGuest = "Guest-" + m_iSelGuestIndex;
            sMsg = "Would you like to void the items of " + sGuest + " which have been ordered?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.warning);
        builder.setMessage(sMsg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The approval reply carries an Integer, and 1 means the manager code was
                // accepted.
                IJsonConnection connection = new IJsonConnection() {
                    @Override
                    public void setStatus(String sStatus) {

                    }

                    @Override
                    public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clJsonResponse, Object[] objReqCachedData) {
                        // The reply is handled through the GUI handler because the code below
                        // touches dialogs and toasts.
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (((Integer) clJsonResponse) == 1) {
                                    if (managerApprDlg != null && managerApprDlg.isShowing()) {
                                        managerApprDlg.dismiss();
                                    }
                                    CLConnectionThread.getInstance().getStatusThread().pause(true);
                                    showVoidDlg(iGuestCount);
                                } else {
                                    // The approval dialog was dismissed when the code was entered,
                                    // so on failure it is shown again for another try.
                                    if (managerApprDlg != null) {
                                        managerApprDlg.show();
                                    }
                                    Toast.makeText(CLOrderActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void handleError(Exception e) {

                    }
                };

                // Check for manager approval
                CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                if (clPosSecurity.isMAForVoidTransaction()) {
                    showManagerApprovalDlg(connection);
                } else
                    showVoidDlg(iGuestCount);
            }
        });
        builder.setNegativeButton("No", null);

        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    // GET  VOID MASTERS
    private void showVoidDlg(final int iGuestCount) {

        // Builds the void dialog: a guest choice when there is more than one guest, then a spinner
        // of void reasons that fills once the void masters arrive. Ok sends a single voidVouchers
        // request, and its reply, handled in handleResponse, marks the voided guests.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = 10;
        txtParams.rightMargin = 10;
        txtParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CLUIUtil.toDip(this, 40));
        viewParams.leftMargin = 10;
        viewParams.rightMargin = 10;

        final RadioButton rGuest = new RadioButton(this);
        final RadioButton rAllGuests = new RadioButton(this);
        final CLGuestBillView clSelGuestBillView = getSelectedGuestView();

        // With a single guest no radio buttons are added, and the Ok handler treats the selected
        // guest as the chosen one.
        if (iGuestCount > 1) {
            LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rbParams.leftMargin = 10;
            rbParams.rightMargin = 10;
            rbParams.bottomMargin = 10;

            RadioGroup rGroup = new RadioGroup(this);
            rGroup.setLayoutParams(rbParams);
            rGroup.setOrientation(LinearLayout.VERTICAL);

            String sGuest = clSelGuestBillView.getHeaderTitle().trim();
            if (sGuest.length() <= 0)
                sGuest = "Guest-" + m_iSelGuestIndex;
            rGuest.setText(sGuest);
            rAllGuests.setText("All Guests");
            rGroup.addView(rGuest);
            rGroup.addView(rAllGuests);
            rGuest.setChecked(true);

            layout.addView(rGroup);
        }

        TextView txtView = new TextView(this);
        txtView.setLayoutParams(txtParams);
        txtView.setText("Void remarks");
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        txtView.setPadding(0, 3, 0, 3);
        layout.addView(txtView);

        final Spinner spnr = new Spinner(this);
        spnr.setLayoutParams(viewParams);
        layout.addView(spnr);

        // A separate callback for the void masters, so the reasons go to this dialog's spinner and
        // not through the activity's own handler.
        final IJsonConnection clConnection = new IJsonConnection() {
            @Override
            public void setStatus(String sStatus) {
            }

            @Override
            public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
                if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()) {
                    if (clStatusDTO.getStatusCode() > 0) {
                        final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
                        if (clVoidMasterDTOs != null) {
                            CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
                                    spnr.setAdapter(adapter);
                                    if (!spnr.isFocused())
                                        spnr.requestFocus();
                                }
                            });
                        }
                    } else {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning, null, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(Exception e) {
                CLAppContext.getInstance().closeProgressDialog();
            }
        };

        final AlertDialog dlg;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Void");
        // A null listener here; onShow installs one that keeps the dialog open when no reason is
        // selected.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        dlg = builder.create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Until the reasons arrive the spinner has no selection, so Ok only shows
                        // a toast and the dialog stays open.
                        if (spnr.getSelectedItem() != null) {
                            dlg.dismiss();

                            CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();

                            // Void the vouchers

                            if (iGuestCount == 1 || rGuest.isChecked()) {
                                CLVoidVoucherDTO clVoidVoucher = new CLVoidVoucherDTO(clSelGuestBillView.getVoucherNo(), clVoidMaster.getId(), true);
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(clVoidVoucher.toJSONObject());


                                    JSONObject jsonObject = new JSONObject();
                                    // The request body holds arrVoucher, with one object per
                                    // voucher, and the outlet id.
                                    jsonObject.put("arrVoucher", jsonArray);
                                    jsonObject.put("iOutletId", CLAppContext.getInstance().getOutletId());

                                    // The activity is the callback here, so the reply lands in the
                                    // REQ_VOID_VOUCHERS branch of handleResponse.
                                    CLResPosCtl.getInstance().voidVouchers(CLOrderActivity.this, CLOrderActivity.this, jsonObject.toString());

                                } catch (Exception e) {
                                    CLLogger.error(e.getMessage());
                                }
                            } else if (rAllGuests.isChecked()) {

                                ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);

                                // Check if all bills are in right state
                                JSONArray jsonArray = new JSONArray();

                                // Walks the first iGuestCount bill views. A guest is skipped when
                                // its order status is 1 or when checkItemsKOTStatus(true, false)
                                // fails.
                                for (int i = 0; i < iGuestCount; i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    // Bill should not have been generated and all items should be ordered
                                    if (clGuestView.getOrderStatus() != CLConstants.IORDERStatus.BILLED && clGuestView != null && clGuestView.checkItemsKOTStatus(true, false)) {
                                        CLVoidVoucherDTO clVoidVoucher = new CLVoidVoucherDTO(clGuestView.getVoucherNo(), clVoidMaster.getId(), true);
                                        jsonArray.put(clVoidVoucher.toJSONObject());
                                    }
                                }

                                // When every guest was skipped nothing is sent, and since the
                                // dialog is already dismissed no message appears.
                                if (jsonArray.length() > 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("arrVoucher", jsonArray);
                                        jsonObject.put("iOutletId", CLAppContext.getInstance().getOutletId());

                                        CLResPosCtl.getInstance().voidVouchers(CLOrderActivity.this, CLOrderActivity.this, jsonObject.toString());
                                    } catch (Exception e) {
                                        CLLogger.error(e.getMessage());
                                    }
                                }
                            }
                        } else
                            Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
                    }
                });

                bgDrawable = new StateListDrawable();
                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
            }
        });
        dlg.show();
        dlg.getWindow().setLayout(CLUIUtil.toDip(CLOrderActivity.this, 350), LinearLayout.LayoutParams.WRAP_CONTENT);

        CLAppContext.getInstance().closeProgressDialog();

        // The reasons are requested only after the dialog is shown, so the spinner fills in later.
        CLResPosCtl.getInstance().getVoidMasters(clConnection, this, 0, 25);
    }

    // This method will be invoked when Bill or Cancel is called.
    public void showGuestSelectionDlg(final boolean isBill) {
        // The selected guest is fixed when the dialog opens. isBill chooses between billing and
        // cancelling, for that guest or for all guests.
        final CLGuestBillView clGuestBillView = getSelectedGuestView();

        RadioGroup rGroup = new RadioGroup(this);
        rGroup.setOrientation(LinearLayout.VERTICAL);

        String sGuest = clGuestBillView.getHeaderTitle().trim();
        final RadioButton rGuest = new RadioButton(this);
        if (sGuest.length() <= 0)
            sGuest = "Guest-" + m_iSelGuestIndex;
        rGuest.setText(sGuest);

        final RadioButton rAllGuests = new RadioButton(this);
        rAllGuests.setText("All Guests");

        rGroup.addView(rGuest);
        rGroup.addView(rAllGuests);
        rGuest.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bill");
        builder.setView(rGroup);
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dlg = builder.create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();

                        ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);

                        if (isBill) {
                            if (rGuest.isChecked()) {
                                billVoucher(clGuestBillView);
                            } else if (rAllGuests.isChecked()) {
                                // Check if all bills are in right state
                                ArrayList<String> clVoucherList = new ArrayList<String>();

                                boolean isValid = false;
                                // Billing all guests needs every guest to pass
                                // checkItemsKOTStatus(true, false), and the first failure stops
                                // the loop. With no guests the loop never runs, isValid stays
                                // false, and the not-ordered message shows.
                                for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    // All items should be ordered; already billed vouchers are skipped
                                    if (clGuestView != null && clGuestView.checkItemsKOTStatus(true, false))
                                        isValid = true;
                                    else
                                        isValid = false;

                                    if (!isValid)
                                        break;

                                    // Billed vouchers are left out of the request but do not stop
                                    // it.
                                    if (clGuestView.getOrderStatus() != CLConstants.IORDERStatus.BILLED) {
                                        clVoucherList.add(clGuestView.getVoucherNo());
                                    }
                                }

                                if (isValid) {
                                    if (clVoucherList.size() > 0) { // if any un bill vouchers are present
                                        // Bill vouchers
                                        CLResPosCtl.getInstance().billVouchers(CLOrderActivity.this, CLOrderActivity.this, clVoucherList.toArray());
                                        return;
                                    } else {
                                        CLLogger.showMsg(CLOrderActivity.this, "Bill for the selected guests have been generated", false, R.string.warning, null, false);
                                    }
                                } else {
                                    CLLogger.showMsg(CLOrderActivity.this, "Bill can be generated only when all the items are ordered( i.e sent to kitchen)", false, R.string.warning, null, false);
                                    return;
                                }
                            }
                        } else {
                            if (rGuest.isChecked()) {
                                // In case order is cancelled show the void dialog for that guest
                                CLGuestBillView clGuestBillView = getSelectedGuestView();

                                if (clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED) {
                                    CLLogger.showMsg(CLOrderActivity.this, "Order cannot be cancelled as it is already billed.", false, R.string.warning, null, false);
                                } else if (clGuestBillView.checkItemsKOTStatus(false, false)) {
                                    clGuestBillView.deleteAllItems();
                                } else {
                                    showVoidVouchersDlg(clBillLayout.getChildCount());
                                }
                            } else if (rAllGuests.isChecked()) {
                                // Check if all bills are in right state
                                boolean isValid = false;

                                // Cancelling all guests needs every guest to pass the same check.
                                // Only then are the items of guests that are neither billed nor
                                // settled deleted.
                                for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                    CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);

                                    if (clGuestView != null && clGuestView.checkItemsKOTStatus(false, false))
                                        isValid = true;
                                    else
                                        isValid = false;

                                    if (!isValid)
                                        break;
                                }

                                if (isValid) {
                                    // Cancel all the guest bills - Delete all items
                                    for (int i = 0; i < clBillLayout.getChildCount(); i++) {
                                        CLGuestBillView clGuestView = (CLGuestBillView) clBillLayout.getChildAt(i);
                                        if (clGuestView.getOrderStatus() != CLConstants.IORDERStatus.BILLED && clGuestView.getOrderStatus() != CLConstants.IORDERStatus.SETTLED)
                                            clGuestView.deleteAllItems();
                                    }
                                } else {
                                    CLLogger.showMsg(CLOrderActivity.this, "Order can be cancelled only when items not ordered", false, R.string.warning, null, false);
                                }
                            }
                        }
                    }
                });

                bgDrawable = new StateListDrawable();
                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
            }
        });
        dlg.show();
        // This width is in raw pixels, whereas the other dialogs convert their widths through
        // toDip.
        dlg.getWindow().setLayout(500, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Routes the options menu. Ids that match no branch, the action bar's home button among them,
     * end in handleBackEvent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iMenuId = item.getItemId();
        // Stored in the field so the save reply can tell whether the request came from New Order;
        // deleteGuest sets it back to 0.
        this.iMenuId = iMenuId;

        if(iMenuId == ACTION_SAVE)
            save(iMenuId, null);
        else if(iMenuId == ACTION_ORDER)
            save(iMenuId, null);
        else if(iMenuId == ACTION_BILL) {
            if(m_iSelGuestIndex >= 0) {

                CLGuestBillView clSelGuestBillView  = getSelectedGuestView();

                String sGuest = clSelGuestBillView.getHeaderTitle().trim();

                if(sGuest.length() <= 0)
                    sGuest = "Guest-" + m_iSelGuestIndex;

                //BILL NOT ALLOWED FOR SETTLED ORDERS
                if(clSelGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.SETTLED)
                    CLLogger.showMsg(this, "Bill for the selected guest '" + sGuest + "' is already settled.", false, R.string.warning, null, false);
                else {

                    CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                    // When approval for reprints is required, Bill goes through manager approval
                    // and then prints the selected guest's voucher directly, skipping
                    // billVoucher's checks.
                    if(clPosSecurity.isMAForRePrint())
                    {
                        IJsonConnection clConnection = new IJsonConnection() {
                            @Override
                            public void setStatus(String sStatus) {

                            }

                            @Override
                            public void handleResponse(final int iRequestType, CLStatusDTO clStatusDTO, final Object clJsonResponse, Object[] objReqCachedData) {

                                CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(((Integer)clJsonResponse).intValue() == 1) {
                                            if(managerApprDlg != null)
                                                managerApprDlg.dismiss();

                                            CLConnectionThread.getInstance().getStatusThread().pause(true);
                                            CLResPosCtl.getInstance().printBillVouchers(CLOrderActivity.this, CLOrderActivity.this, new String[] {clSelGuestBillView.getVoucherNo()});
                                        }
                                        else {
                                            if(managerApprDlg != null)
                                                managerApprDlg.show();

                                            Toast.makeText(CLOrderActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void handleError(Exception e) {

                            }
                        };

                        showManagerApprovalDlg(clConnection);
                    }
                    else if(clSelGuestBillView.getBodyRowCount(true) > 0) {
                        String sMsg = "Would you like to generate bill for " + sGuest;

                        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(sMsg);
                        builder.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The guest is looked up again at click time, so if the selection
                                // changed while the question was open, the newly selected guest is
                                // billed.
                                CLGuestBillView clGuestBillView = getSelectedGuestView();
                                billVoucher(clGuestBillView);
                            }
                        });
                        builder.setNegativeButton("No", null);
                        AlertDialog dlg = builder.create();
                        dlg.show();
                    }
                }
            }
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == ACTION_NEW_GUEST)
            addNewGuest(true, (byte)0, false, false);
        else if(iMenuId == ACTION_NEW_ORDER)
            newOrder();
        else if(iMenuId == ACTION_ATTACH_MEMBER) {
            if(m_iSelGuestIndex >= 0)
                showAttachMemberDlg();
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == ACTION_ADD_MEMBER)
            showAddMemberDlg();
        else if(m_clFooterDTOs != null && iMenuId >= CLGuestBillView.CUSTOM_FOOTER_ROW && iMenuId < CLGuestBillView.CUSTOM_FOOTER_ROW + m_clFooterDTOs.length) {

            if(m_iSelGuestIndex >= 0) {
                // Footer entries come from onPrepareOptionsMenu with id CUSTOM_FOOTER_ROW plus the
                // footer index, and the same subtraction finds the footer here.
                CLFooterDTO clFooter = m_clFooterDTOs[iMenuId - CLGuestBillView.CUSTOM_FOOTER_ROW];

                String sVal = "Enter " + clFooter.getName();
                // Input values 2 and 3 label the entry as a percentage. onClickGo applies the same
                // test when it checks for the 0 to 100 range.
                if (clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3)
                    sVal += " in %";

                // One numpad dialog is made on first use and reused for both footer and discount
                // entries. On reuse, its title is replaced and its entry is cleared.
                if(numpadDlg == null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    CLNumpadView view = new CLNumpadView(this, clOrderListener, sVal, true, false);
                    builder.setView(view);
                    numpadDlg = builder.create();

                    numpadDlg.show();
                }
                else {
                    numpadDlg.show();
                    View view = numpadDlg.findViewById(CLNumpadView.TXT_VIEW);
                    if (view != null)
                        ((TextView) view).setText(sVal);

                    view = numpadDlg.findViewById(CLNumpadView.ET_VIEW);
                    if (view != null)
                        ((EditText) view).getText().clear();
                }

                CLGuestBillView clGuestBillView = getSelectedGuestView();

                // The footer row inside the guest view carries the menu id, so its current value
                // can prefill the entry when that value is above 0.
                TableRow tr = (TableRow) clGuestBillView.findViewById(iMenuId);
                if (tr != null && tr.getVisibility() == View.VISIBLE) {
                    View view = tr.findViewById(CLGuestBillView.COL_FOOTER_VALUE);
                    float fValue = Float.parseFloat(((TextView) view).getText().toString());
                    if (fValue > 0) {
                        view = numpadDlg.findViewById(CLNumpadView.ET_VIEW);
                        ((EditText) view).setText(String.valueOf(fValue));
                        ((EditText) view).setSelection(((EditText) view).getText().length());
                    }
                }

                numpadDlg.getWindow().setLayout(CLUIUtil.toDip(numpadDlg.getContext(), 400), ScrollView.LayoutParams.WRAP_CONTENT);
                // The decor view's tag records which footer or row the numpad is editing;
                // onClickGo reads it back to choose between a footer value and an item discount.
                numpadDlg.getWindow().getDecorView().setTag(iMenuId);
            }
            else
                CLLogger.showMsg(this, "Select a guest to perform the action ", false, R.string.warning, null, false);
        }
        else if(iMenuId == ACTION_CANCEL_BILL) {
            if(m_iSelGuestIndex >= 0) {
                ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);

                int iGuestCount = 1;
                if (iGuestCount == 1) {
                    // The selected guest must be neither billed nor settled before anything can be
                    // cancelled.
                    CLGuestBillView clGuestBillView = getSelectedGuestView();

                    if (clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED)
                        CLLogger.showMsg(this, "Order cannot be cancelled as it is already billed.", false, R.string.warning, null, false);
                    else if (clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.SETTLED)
                        CLLogger.showMsg(this, "Order cannot be cancelled as it is already settled.", false, R.string.warning, null, false);
                    else if (clGuestBillView.getChildCount() > 1) {
                        if (clGuestBillView.checkItemsKOTStatus(false, false))
                            showDeleteAllItemsDlg(clGuestBillView);
                        else
                            showVoidVouchersDlg(iGuestCount);
                    }
                } else if (iGuestCount > 1) {
                    //Ensure all guests are added with new items.
                    boolean isAllItemsNew = false;
                    for (int i = 0; i < iGuestCount; i++) {
                        CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(i);
                        if (clGuestBillView != null && clGuestBillView.checkItemsKOTStatus(false, false))
                            isAllItemsNew = true;
                        else
                            isAllItemsNew = false;

                        if (!isAllItemsNew)
                            break;
                    }

                    if (isAllItemsNew)
                        showGuestSelectionDlg(false);
                    else
                        showVoidVouchersDlg(iGuestCount);
                }
            }
        }
        else
        {
            handleBackEvent();
        }

        // The slide transition is requested after every menu action, including those that keep the
        // activity open.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return super.onOptionsItemSelected(item);
    }

    /**
     * To handle back press event.
     * @return true if back press event need to be fired.
     */
    private boolean handleBackEvent()
    {
        boolean isContinue = true;

        // In portrait a visible item panel is closed first, and the activity stays open.
        if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup clViewGroup = (ViewGroup) findViewById(ITEMS_LAYOUT_ID);
            if (clViewGroup.getVisibility() == View.VISIBLE) {
                hideItems(android.R.anim.slide_out_right);
                return false;
            }
        }

        // The floor and section from the launching intent go back to the caller with RESULT_OK.
        Intent retData = new Intent();
        retData.putExtra("floorId", m_iFloorId);
        retData.putExtra("sectionId", m_iSectionId);
        setResult(RESULT_OK, retData);
        // finish is called here and the method returns true, so onBackPressed still goes on to run
        // the default back handling.
        finish();

        return isContinue;
    }

    /**
     * The up arrow follows the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if(handleBackEvent())
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The manifest hands a turn of the screen here, so the screen and its bills stay.
        // The selection is cleared so that controls are rebuilt for the new orientation without a
        // stale category.
        m_iSelCatId = 0;
        m_iSelCatId = 0;
        // Null categories are fine here, because on a rotation the category group already filled
        // with tiles is reused.
        layControls(newConfig.orientation, true, null);
    }

    /**
     * Returns selected guest index.
     * @return selected guest index.
     */
    public byte getSelectedGuestIndex() { return m_iSelGuestIndex; }

    /**
     * Returns selected guest view.
     * @return selected guest view.
     */
    public CLGuestBillView getSelectedGuestView()
    {
        CLGuestBillView clGuestBillView = null;

        // Each bill view carries the id BILL_VIEW_START_ID plus its one-based index, so guest 2 is
        // found at 20000002; if no such view exists the result is null.
        if(m_iSelGuestIndex >= 0)
            clGuestBillView = (CLGuestBillView)findViewById(BILL_VIEW_START_ID + m_iSelGuestIndex);

        return clGuestBillView;
    }

    /**
     * Returns the menu item group.
     * @return menu item group.
     */
    public CLMenuViewGroup getItemsView()
    {
        return (CLMenuViewGroup)findViewById(ITEMS_ID);
    }

    /**
     * Returns the sub menu view group.
     * @return the sub menu view group.
     */
    public CLMenuViewGroup getSubMenuView()
    {
        return (CLMenuViewGroup)findViewById(SUB_CATEGORY_ID);
    }

    /**
     * Hide sub group.
     */
    public void removeSubGroups()
    {
        CLMenuViewGroup clSubCategories   = getSubMenuView();
        // A zero height collapses the group without removing its tiles. requestLayout is needed
        // for the changed layout params to take effect.
        clSubCategories.getLayoutParams().height = 0;
        clSubCategories.requestLayout();
    }

    /**
     * Add sub group.
     */
    public void addSubGroups()
    {
        CLMenuViewGroup clSubCategories   = getSubMenuView();
        ViewGroup.LayoutParams clParams = clSubCategories.getLayoutParams();
        // Restores the strip's full height, the counterpart of removeSubGroups.
        clParams.height = m_iSubCatHeight;
        clSubCategories.requestLayout();
    }

    /**
     * To show attach member dialog.
     */
    public void showAttachMemberDlg()
    {
        CLGuestBillView clGuestBillView = getSelectedGuestView();
        String sMemberCode = "";
        // When the header has a positive member id, that member's code prefills the field.
        if(clGuestBillView != null && clGuestBillView.clHeader != null) {
            if (clGuestBillView.clHeader.iMemberId > 0)
                sMemberCode = clGuestBillView.clHeader.sMemberCode;
        }

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = 10;
        txtParams.rightMargin = 10;
        final TextView txtView = new TextView(this);
        txtView.setText("Member Code");
        txtView.setLayoutParams(txtParams);

        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etParams.leftMargin = 10;
        etParams.rightMargin = 10;
        final EditText etView = new EditText(this);
        etView.setPadding(5, 0,5,0);
        etView.setText(sMemberCode);
        etView.setLayoutParams(etParams);
        etView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txtView);
        layout.addView(etView);

        AlertDialog.Builder attachMemberDlg = new AlertDialog.Builder(this);
        attachMemberDlg.setTitle("Attach Member");
        // The dialog is not cancelable, so only its buttons close it.
        attachMemberDlg.setCancelable(false);
        attachMemberDlg.setView(layout);
        attachMemberDlg.setNegativeButton("Cancel", null);
        attachMemberDlg.setPositiveButton("Ok", null);
        final AlertDialog dlg = attachMemberDlg.create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                StateListDrawable bgDrawable = new StateListDrawable();

                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                bgDrawable.addState(new int[] {android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_enabled}, state_normal);

                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        String sCode = etView.getText().toString().trim();
                        if(sCode.length() > 0) {
                            // The lookup reply attaches the member to whichever guest is selected
                            // when it arrives, and offers to add a new member when the code is
                            // unknown.
                            CLResPosCtl.getInstance().getMemberIdFromCode(CLOrderActivity.this, CLOrderActivity.this, sCode);
                            dlg.dismiss();
                        }
                        else {
                            Toast.makeText(view.getContext(), "Enter member id", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                StateListDrawable bgDrawable1 = new StateListDrawable();

                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));

                bgDrawable1.addState(new int[] {android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_enabled}, state_normal1);

                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable1);
                b.setTextColor(Color.WHITE);
            }
        });

        dlg.show();
    }

    /**
     * To set the table title
     * @param sTitle represents the title.
     * @param sSubTitle represents sub title.
     */
    public void setTitle(String sTitle, String sSubTitle)
    {
        TextView txtView = (TextView)findViewById(TITLE_ID);
        if(txtView != null)
        {
            // With a null title and a given subtitle, the text before the last '-' is kept and the
            // new subtitle is appended, so "Drinks - Beer" with "Wine" becomes "Drinks - Wine". If
            // there is no '-', or it is at index 0, the whole text is kept. With both arguments
            // null the title becomes empty.
            if(sTitle == null) {
                sTitle = "";
                if(sSubTitle != null) {
                    sTitle = (String) txtView.getText();
                    int iIndex = sTitle.lastIndexOf('-');

                    if (iIndex > 0) {
                        sTitle = sTitle.substring(0, iIndex);
                    }
                }
            }

            txtView.setText(sTitle.trim() + (sSubTitle != null ? " - "+sSubTitle : ""));
        }
    }

    /**
     * To reset the layout i.e., remove menu items
     */
    private void hideItems(int iAnimtype)
    {
        // The work is posted so it runs on the GUI handler's thread, even when this is called from
        // a reply callback.
        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
            @Override
            public void run() {
                CLMenuViewGroup clView = (CLMenuViewGroup)findViewById(ITEMS_ID);

                ViewGroup clViewGroup = (ViewGroup)findViewById(ITEMS_LAYOUT_ID);
                if(clViewGroup != null)
                    clViewGroup.setVisibility(View.INVISIBLE);

                ScrollView clScrollView = (ScrollView)findViewById(ITEMS_SCROLL_ID);
                if(clScrollView != null)
                    clScrollView.setVisibility(View.INVISIBLE);

                clView.removeAllItems();

                final CLMenuViewGroup clSubCategories = (CLMenuViewGroup)findViewById(SUB_CATEGORY_ID);

                // The category selection is cleared only when the sub-category group has at most
                // one child. The sub-category selection is always cleared, so the next tap on any
                // sub-category requests its items again.
                if(clSubCategories.getChildCount() <= 1)
                    m_iSelCatId = 0;

                m_iSelSubCatId = 0;
            }
        });
    }

    private void resetSubGroup(boolean isShow)
    {
        HorizontalScrollView clScrollView = (HorizontalScrollView)findViewById(SUB_CATEGORY_SCROLL_ID);

        // Height 0 collapses the strip, and the sub-category height shows it. Both orientations
        // use the same height.
        int iHeight = 0;

        if(isShow) {
            if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_LANDSCAPE)
                iHeight = m_iSubCatHeight;
            else
                iHeight = m_iSubCatHeight;
        }

        // requestLayout and invalidate make the new height take effect.
        clScrollView.getLayoutParams().height = iHeight;
        clScrollView.requestLayout();
        clScrollView.invalidate();
    }

    /**
     * To hide sub group of categories
     */
    private void hideSubgroup()
    {
        // Removes the tiles and collapses and hides the strip, all on the GUI handler.
        CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
            @Override
            public void run() {
                final CLMenuViewGroup clView = (CLMenuViewGroup)findViewById(SUB_CATEGORY_ID);
                clView.removeAllItems();
                final HorizontalScrollView clScrollView = (HorizontalScrollView) findViewById(SUB_CATEGORY_SCROLL_ID);
                resetSubGroup(false);
                clScrollView.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * To load initial data while loading for the first time.
     * @param sVoucherNo represents the voucher no.
     */
    public void loadInitData(String sVoucherNo) {
        // The flag is true only for a new type 1 order that has no voucher. The reply arrives as
        // REQ_GET_MENU in handleResponse, which fills both the menu and the bills.
        CLResPosCtl.getInstance().getMenuInfo(this, this, m_iSelTableId, 0, sVoucherNo, m_byMainOrderType == 1 && sVoucherNo == null, 0);
    }

    @Override
    public void setStatus(String sStatus) {

    }

    public void makeCategoryView(CLCategoryDTO[] clCategoryDTOs) {
        final CLMenuViewGroup clMenuViewGroup = (CLMenuViewGroup)findViewById(CATEGORY_ID);
        // The categories fill one row, and the title shows the first category, which
        // handleResponse also makes the selection.
        clMenuViewGroup.setItems(clCategoryDTOs, m_iCatWidth, m_iCatHeight, 1, clCategoryDTOs.length);

        if(clCategoryDTOs != null && clCategoryDTOs.length > 0)
            this.setTitle(clCategoryDTOs[0].getTitle(), null);
    }

    public void makeSubCategoryView(CLSubCategoryDTO[] clSubCategoryDTOs) {
        CLMenuViewGroup clMenuSubGroup = null;
        if(clSubCategoryDTOs != null) {
            clMenuSubGroup = (CLMenuViewGroup)findViewById(SUB_CATEGORY_ID);
            clMenuSubGroup.setItems(clSubCategoryDTOs, m_iSubCatWidth, m_iSubCatHeight, 1,
                    clSubCategoryDTOs.length);

            View clScrollView = findViewById(SUB_CATEGORY_SCROLL_ID);
            //if sub category length is 1 then
            //hide the sub category panel
            int iAnimtype = getResources().getIdentifier("slideup", "animator", getPackageName());
            // A single sub-category needs no strip, so the strip is hidden and collapsed;
            // otherwise it is sized, animated and shown.
            if(clSubCategoryDTOs.length == 1) {
                clScrollView.setVisibility(View.INVISIBLE);
                resetSubGroup(false);
            } else {
                resetSubGroup(true);
                clScrollView.startAnimation(AnimationUtils.loadAnimation(this, iAnimtype));
                if (clScrollView.getVisibility() == View.INVISIBLE) {
                    clScrollView.setVisibility(View.VISIBLE);
                }
            }
        }
        // After the tiles change, the title goes back to the selected category's name.
        if(m_iSelCatId > 0) {
            CLCategoryDTO clCategoryDTO = (CLCategoryDTO)getMenuItem(m_iSelCatId,
                    CLConstants.ECategoryType.CATEGORY.getType());
            setTitle(clCategoryDTO.getTitle(), null);
        }
    }

    public void makeItemsView(CLItemDTO[] clItemDTOs) {
        CLMenuViewGroup clMenuItems = (CLMenuViewGroup)findViewById(ITEMS_ID);
        CLSubCategoryDTO clSubCategoryDTO = null;
        if(m_iSelSubCatId > 0) {
            clSubCategoryDTO = (CLSubCategoryDTO)getMenuItem(m_iSelSubCatId,
                    CLConstants.ECategoryType.SUBCATEGORY.getType());

            CLMenuViewGroup clMnuParent = (CLMenuViewGroup)findViewById(SUB_CATEGORY_ID);
            TableLayout clTable = (TableLayout)clMnuParent.findViewById(CLMenuViewGroup.TABLE_ID);
            ViewGroup clTableRow = (ViewGroup)clTable.getChildAt(0);
            // The sub-category's name is added to the title only when the strip's first row holds
            // more than one tile.
            if(clTableRow.getChildCount() > 1) {
                setTitle(null, clSubCategoryDTO.getTitle());
            }
        }
        if(clItemDTOs != null) {
            //item panel
            if(clItemDTOs != null && clItemDTOs.length > 0) {
                // Cell size and row count come from the sub-category's grid, and getActualRows
                // adds rows when there are more items than cells.
                int[] iSizes = getCellWidthAndHeight(clSubCategoryDTO.getNumOfRows(),
                        clSubCategoryDTO.getNumOfCols());
                int iRows = this.getActualRows(clItemDTOs.length, clSubCategoryDTO.getNumOfRows(),
                        clSubCategoryDTO.getNumOfCols());
                clMenuItems.setItems(clItemDTOs, iSizes[0], iSizes[1], iRows, clSubCategoryDTO.getNumOfCols());
            }
            ViewGroup clViewGroup = (ViewGroup)this.findViewById(ITEMS_LAYOUT_ID);
            if(clViewGroup != null) {
                clViewGroup.setVisibility(View.VISIBLE);
            }
            this.findViewById(ITEMS_SCROLL_ID).setVisibility(View.VISIBLE);
            clMenuItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        } else {
            // A null item array hides the item panel and clears the sub-category selection.
            this.hideItems(android.R.anim.slide_out_right);
        }
    }

    /**
     * Replaces all bill views with one per voucher or, when there are no vouchers, adds a first
     * guest through addNewGuest.
     */
    public void setBillValues(CLVoucherDTO[] clVoucherDTOs, CLTableStatusDTO[] clTableStatusDTO,
                              Object[] objReqCachedData) {
        String sVoucherNo = null;
        if(clVoucherDTOs != null) {
            ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);
            clBillLayout.removeAllViews();
            CLGuestBillView[] clBillViews = new CLGuestBillView[clVoucherDTOs.length];

            if(objReqCachedData != null) {
                sVoucherNo = (String)objReqCachedData[0];
            }
            for(byte r = 0; r < clVoucherDTOs.length; r++) {
                byte byGuestIndex = (byte)(r + 1);
                CLHeaderDTO clHeaderDTO = clVoucherDTOs[r].getHeader();
                // The guest label appears only when there are several vouchers, so a lone bill has
                // an empty header title.
                clBillViews[r] = new CLGuestBillView(this, (clVoucherDTOs.length > 1 ? " Guest " + clHeaderDTO.getGuestId() : ""),
                        null, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
                        false, true, null, Color.DKGRAY,
                        Color.WHITE, 0, 0, clHeaderDTO.getGuestId(), m_iSelTableId,
                        clHeaderDTO.getPax(), clOrderListener, byGuestIndex, m_bySelOrderType);
                // The id links the view to its one-based index, which getSelectedGuestView and the
                // reply handlers rely on.
                clBillViews[r].setId(BILL_VIEW_START_ID + byGuestIndex);
                clBillViews[r].setFooters(m_clFooterDTOs);
                clBillLayout.addView(clBillViews[r]);
                clBillViews[r].setValues(clVoucherDTOs[r], clHeaderDTO.getGuestId());
                String sHeaderVoucher = clHeaderDTO.getVoucherNo();
                // The voucher number cached with the request picks the guest to select. The first
                // match wins, because the number is cleared once it is found.
                if (sVoucherNo != null && sHeaderVoucher != null) {
                    if (sHeaderVoucher.equals(sVoucherNo)) {
                        m_iSelGuestIndex = byGuestIndex;
                        clBillViews[r].selectGuest();
                        sVoucherNo = null; //we found the view for the current guest id
                    }
                }
            }
            this.setHeaderTitle((byte)(clVoucherDTOs.length));
        } else {
            // A pax of 0 or less from the intent means the pax dialog asks for it; a positive pax
            // adds the guest directly.
            if (m_Pax_Input <= 0) {
                addNewGuest(true, m_Pax_Input, false, true);
            } else {
                addNewGuest(false, m_Pax_Input, false, true);
            }
        }
    }

    /**
     * Without isFromSplit, sums the pax of every guest whose header status is not 3, so pax 2, 3
     * and a voided 4 give 5. With isFromSplit, returns the number of guest views instead.
     */
    public int getOccupiedPax(boolean isFromSplit) {
        ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);
        byte  iCount = (byte)clBillLayout.getChildCount();
        int   iPax = 0;
        if (isFromSplit == false) {
            for (byte r = 0; r < iCount; r++) {
                CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(r);
                // status 3 marks a voided guest bill
                if (clGuestBillView.clHeader.getStatus() != 3) {
                    iPax += clGuestBillView.clHeader.byPax;
                }
            }
        } else {
            iPax = iCount;
        }
        return (short) iPax;
    }

    /**
     * Highest guest id among the bill views, or 0 when there are none. Ids can run ahead of
     * indexes: guests with ids 1, 2 and 4 give 4.
     */
    public byte getMaxGuestId() {
        ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);
        byte   iCount = (byte)clBillLayout.getChildCount();
        byte iGuestId = 0;
        for (byte iIndex = 0; iIndex < iCount; iIndex++) {
            CLGuestBillView clGuestBillView = (CLGuestBillView) clBillLayout.getChildAt(iIndex);
            if (clGuestBillView.getGuestId() > iGuestId) {
                iGuestId = clGuestBillView.getGuestId();
            }
        }

        return iGuestId;
    }

    /**
     * Appends a guest bill with the next index and the next guest id, selects it and, for a split,
     * moves the selected row into it.
     */
    private void addGuestList(byte byPax, boolean isFromSplit) {
        ViewGroup clBillLayout = (ViewGroup) findViewById(BILL_LAYOUT_ID);
        byte byNewGuestIndex = (byte) (clBillLayout.getChildCount() + 1);
        // With guests whose ids are 1, 2 and 4, the new view gets index 4 and id 5 and is labelled
        // " Guest 5".
        byte byNewGuestId = (byte)(getMaxGuestId() + 1);
        CLGuestBillView clNewBillView = new CLGuestBillView(this, (byNewGuestId > 1 ? " Guest " + byNewGuestId : ""),
                null, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
                false, true, null, Color.DKGRAY,
                Color.WHITE, 0, 0, byNewGuestId, m_iSelTableId,
                byPax, clOrderListener, byNewGuestIndex, m_bySelOrderType);
        clNewBillView.setId(BILL_VIEW_START_ID + byNewGuestIndex);
        clNewBillView.setFooters(m_clFooterDTOs);
        clBillLayout.addView(clNewBillView);

        // The first guest had an empty label while it was alone. When a second arrives, the first
        // is labelled with the new id minus one, so ids 1 and 2 show " Guest 1" and " Guest 2".
        if(byNewGuestIndex == 2) {
            CLGuestBillView clBillView = (CLGuestBillView)findViewById(BILL_VIEW_START_ID + (byNewGuestIndex - 1));
            clBillView.setHeaderTitle(" Guest " + (byNewGuestId - 1));
        }
        // The action-bar count is given the new guest id.
        this.setHeaderTitle(byNewGuestId);

        // Read before the index changes, so this is the guest that was selected before.
        CLGuestBillView clOldGuestBillView = getSelectedGuestView();
        if (isFromSplit == true) {
            // For a split, the whole selected row and its child rows move to the new guest.
            TableRow clTableRow = clOldGuestBillView.getCurrentRow();
            TableLayout clTableLayout = (TableLayout)clTableRow.getParent();
            int iRowIndex = clTableLayout.indexOfChild(clTableRow);
            move(clOldGuestBillView, clNewBillView, iRowIndex, clOldGuestBillView.getItemQty(iRowIndex),
                    0, true);
        }

        if (clOldGuestBillView != null) {
            clOldGuestBillView.clearSelection(CLGuestBillView.HEADER_ROW, m_iSelGuestIndex);
        }
        // The new guest becomes the selection for the item taps and menu actions that follow.
        m_iSelGuestIndex = byNewGuestIndex;
    }

    /**
     * Adds a guest, asking for the pax first when isReqPaxInput is true on a normal table. The pax
     * dialog's limit is capacity minus occupied pax, so capacity 6 with 4 seated allows up to 2;
     * on load the whole capacity is allowed. With no seats left a warning opens and no guest is
     * added.
     */
    private void addNewGuest(boolean isReqPaxInput, byte byPax,
                             final boolean isFromSplit, final boolean isOnLoad) {
        if (isReqPaxInput == true) {
            // order types 1 and 2 (take away, home delivery) need no pax input
            if (m_byMainOrderType == 1 || m_byMainOrderType == 2) {
                addGuestList(byPax, isFromSplit);
            } else {
                short shPax_Cap = 0;
                if (isOnLoad == false) {
                    // During a split, the occupied count is the number of guest views, not the
                    // pax.
                    shPax_Cap = (short)(m_Pax_capacity - (short)getOccupiedPax(isFromSplit));
                } else {
                    shPax_Cap = m_Pax_capacity;
                }
                if (shPax_Cap > 0) {
                    // This CLUIUtil is the class in this package. Elsewhere in the file the plain
                    // name refers to the imported util class, because a single-type import shadows
                    // a type of the same name in the same package.
                    final com.zennoza.erp.respos.ui.CLUIUtil cluiUtil = com.zennoza.erp.respos.ui.CLUIUtil.getInstance();
                    // The listener is also kept in m_clPaxListener, so onButtonClick can pass the
                    // picker's value to it.
                    cluiUtil.createNumDialog((short) 0, null, shPax_Cap, 0, this, null,
                            m_clPaxListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View clView) {
                                    // The tag holds {pax, table id, table name, capacity, dialog},
                                    // and only the pax and the dialog are used here.
                                    Object[] clObjects = (Object[]) clView.getTag();
                                    byte byPax = Byte.parseByte(clObjects[0].toString());
                                    AlertDialog clAlertDialog = (AlertDialog) clObjects[4];
                                    addGuestList(byPax, isFromSplit);
                                    if (isOnLoad == true) {
                                        // On load the picked pax is remembered, so deleteGuest
                                        // later starts the replacement guest with the same pax.
                                        m_Pax_Input = byPax;
                                    }
                                    clAlertDialog.dismiss();
                                }
                            });
                } else {
                    AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
                    clBuilder.setMessage("Table '" + m_sTableName + "' is fully occupied");
                    clBuilder.setTitle("Warning");
                    clBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    clBuilder.show();
                }
            }
        } else {
            addGuestList(byPax, isFromSplit);
        }
    }

    /**
     * The pax picker of a table of more than 8 seats: its value goes to the pax buttons' listener,
     * with the tag in the buttons' order {pax, table id, table name, capacity, dialog}.
     */
    @Override
    public String onButtonClick(View clView) {
        Object[] clObjects = (Object[]) clView.getTag();
        View clPax = new View(this);
        // The picker's text becomes the pax, followed by the picker's four tag entries, which
        // gives the same tag layout that the pax buttons use.
        clPax.setTag(new Object[]{((TextView) clView).getText(), clObjects[0], clObjects[1], clObjects[2], clObjects[3]});
        m_clPaxListener.onClick(clPax);
        return null;
    }//onButtonClick

    /**
     * Take-away titles show the intent's voucher number, or "New" followed by the take-away table
     * name. Home delivery shows its table name. Other tables show the count, so table T4 with 3
     * gives "T4 - 3 Guest(s)".
     */
    public void setHeaderTitle(byte byGuestCnt) {
        ActionBar clBar = getSupportActionBar();
        CLUserInfo clUserInfo = CLAppContext.getInstance().getUserInfo();
        if (m_byMainOrderType == 1) {
            String sVocuherNo = getIntent().getStringExtra("voucherno");
            if (sVocuherNo != null) {
                clBar.setTitle(clUserInfo.getTakeAwayTable() + " [" + sVocuherNo + "]");
            } else {
                clBar.setTitle("New " + clUserInfo.getTakeAwayTable());
            }
        } else if (m_byMainOrderType == 2) {
            clBar.setTitle(clUserInfo.getHomeDeliveryTable());
        } else {
            clBar.setTitle(m_sTableName + " - " + byGuestCnt + " Guest(s)");
        }
    }

    /**
     * Copies one item row and its child rows from one guest to another. The child rows are the
     * modifier rows, or the set rows when there are no modifiers, and they sit directly after the
     * parent. With isDelFromSource the rows are removed from the source and added whole; otherwise
     * the source keeps its rows at fQty and the target receives clones.
     */
    public void move(CLGuestBillView clSourceGuest, CLGuestBillView clTargeteGuest, int iRowIndex,
                     float fQty, float  mProdQty, boolean isDelFromSource) {
        try {
            TableRow clSelRow = clSourceGuest.getRowAt(iRowIndex);
            if(clSelRow != null) {
                CLBillItemDTO clBillItemDTO = (CLBillItemDTO) clSelRow.getTag();
                int iCount = clBillItemDTO.getModifiersCount();
                if (iCount == 0) {
                    iCount = clBillItemDTO.getSetItemsCount();
                }

                CLBillItemDTO[] objBuffer = new CLBillItemDTO[iCount + 1];

                // The row's values are written back into its DTO first, so edits shown on the row
                // travel with the copy.
                clSourceGuest.setValuesToDTO(clSelRow, clBillItemDTO);
                objBuffer[0] = clBillItemDTO;
                if (isDelFromSource == false) {
                    objBuffer[0].setQuantity(fQty);
                    clSourceGuest.setItemQty(iRowIndex, fQty);
                    // The target receives a clone, so the two bills never share a DTO.
                    objBuffer[0] = (CLBillItemDTO)clBillItemDTO.clone();
                }
                // A quantity of -1 keeps the parent's current quantity.
                if (fQty != -1) {
                    objBuffer[0].setQuantity(fQty);
                }
                if(iCount > 0) {
                    for (byte b = 1; b <= iCount; b++) {
                        // Child rows are read by position, immediately after the parent.
                        clSelRow = clSourceGuest.getRowAt(iRowIndex + b);
                        CLBillItemDTO clBillItemDTO1 = (CLBillItemDTO)clSelRow.getTag();
                        clSourceGuest.setValuesToDTO(clSelRow, clBillItemDTO1);
                        objBuffer[b] = clBillItemDTO1;
                        if (isDelFromSource == false ) {
                            // Child quantity is scaled by moved over product quantity, on both
                            // bills. For example, qty 4 with product qty 2 and fQty 1 gives 2.
                            // mProdQty must be non-zero.
                            objBuffer[b].setQuantity(objBuffer[b].getQty() / mProdQty * fQty);
                            clSourceGuest.setItemQty(iRowIndex + b, objBuffer[b].getQty());
                            objBuffer[b] = (CLBillItemDTO)clBillItemDTO1.clone();
                        }
                    }
                }
                if(isDelFromSource == true) {
                    clSelRow = clSourceGuest.getRowAt(iRowIndex);
                    clSourceGuest.deleteItem(clSelRow); // its child rows with it
                }
                for(byte b = 0; b < objBuffer.length; b++) {
                    // Every copy gets transaction id -1 before it joins the target.
                    objBuffer[b].setTransId(-1L);
                    clTargeteGuest.addItem(objBuffer[b]);
                }
                // Both bills recompute their totals after the transfer.
                clSourceGuest.evalFooters(true, true);
                clTargeteGuest.evalFooters(true, true);
            }
        } catch (Exception e) {
            // Errors are printed and logged but not shown to the user.
            e.printStackTrace();
            CLLogger.debug(e.getMessage());
        }
    }

    // Dispatches server responses by request type; UI updates are posted to the GUI handler.
    @Override
    public void handleResponse(final int iRequestType, final CLStatusDTO clStatusDTO, final Object clResponse,final Object[] objReqCachedData) {
        try
        {
            // The reply holds categories, template id, sub-categories, items, footers, vouchers
            // and table statuses at positions 0 to 6. The template id and the footers are stored
            // before the post, on the caller's thread.
            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_MENU.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final Object[] objData							    = (Object[])clResponse;
                    final CLCategoryDTO[] clCategoryDTOs                = (CLCategoryDTO[])objData[0];
                    m_iMenuTemplateId									= (int)objData[1];
                    final CLSubCategoryDTO[] clSubCategoryDTOs          = (CLSubCategoryDTO[])objData[2];
                    final CLItemDTO[] clItemDTOs                        = (CLItemDTO[])objData[3];
                    m_clFooterDTOs                                      = (CLFooterDTO[])objData[4];
                    final CLVoucherDTO[] clVoucherDTOs                  = (CLVoucherDTO[])objData[5];
                    final  CLTableStatusDTO[] clTableStatusDTOs 		= (CLTableStatusDTO[])objData[6];
                    // Without categories nothing is shown, not even the bills.
                    if(clCategoryDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(clCategoryDTOs != null)
                                {
                                    makeCategoryView(clCategoryDTOs);
                                    if(clSubCategoryDTOs!= null)
                                    {
                                        final CLSubCategoryDTO clSubCategoryDTO = (clSubCategoryDTOs.length >= 1) ? clSubCategoryDTOs[0] : null;
                                        if (clSubCategoryDTOs.length >= 1)
                                            makeSubCategoryView(clSubCategoryDTOs);
                                        // After a menu load the first category and the first
                                        // subcategory, if any, become the selection.
                                        m_iSelCatId= clCategoryDTOs[0].getMasterId();
                                        m_iSelSubCatId = (clSubCategoryDTO != null) ? clSubCategoryDTO.getMasterId() : 0;
                                        // Items are built after the selection is set, because
                                        // makeItemsView reads the selected sub-category for its
                                        // grid.
                                        makeItemsView(clItemDTOs);
                                    }
                                    // Bills are built after the menu, so the footers stored above
                                    // reach every new bill view.
                                    setBillValues(clVoucherDTOs,clTableStatusDTOs,objReqCachedData);
                                }
                                // Rebuilds the options menu so the footer entries and the order
                                // type take effect.
                                invalidateOptionsMenu();
                            }
                        });
                    }
                }
                else
                {
                    CLLogger.showServerErrorDlg(clStatusDTO.getMessage(), this, false);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_ORDER_SUBCATEGORIES.getRequestType())
            {
                // The ids cached with the request become the selection before the status is
                // checked, so even a failed request moves the selection.
                m_iSelCatId  = (int)objReqCachedData[0];
                m_iSelSubCatId = (int)objReqCachedData[1];
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final Object[] objData							    = (Object[])clResponse;
                    final CLSubCategoryDTO[] clSubCategoryDTOs          = (CLSubCategoryDTO[])objData[0];
                    final CLItemDTO[] clItemDTOs = (objData[1] != null ? (CLItemDTO[])objData[1] : null);
                    if(clSubCategoryDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                makeSubCategoryView(clSubCategoryDTOs);
                                if(m_iSelSubCatId > 0)
                                {
                                    final CLSubCategoryDTO clSubCategoryDTO = (CLSubCategoryDTO)getMenuItem(m_iSelSubCatId,CLConstants.ECategoryType.SUBCATEGORY.getType());
                                }
                                else
                                {
                                    // With no sub-category preselected, the first one becomes the
                                    // selection, and a lone sub-category collapses the strip.
                                    final CLSubCategoryDTO clSubCategoryDTO = clSubCategoryDTOs[0];
                                    m_iSelSubCatId = clSubCategoryDTO.iSubCategoryId;
                                    if(clSubCategoryDTOs.length == 1)
                                    {
                                        resetSubGroup(false);
                                    }
                                }
                                if(clItemDTOs != null)
                                    makeItemsView(clItemDTOs);
                            }
                        });
                    }
                }
                else
                {
                    // A failed sub-category request clears the items, the sub-categories and the
                    // title.
                    hideItems(android.R.anim.slide_out_right);
                    hideSubgroup();
                    setTitle(null,null);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.getRequestType())
            {
                // The cached sub-category id becomes the selection whether or not the request
                // succeeded.
                m_iSelSubCatId = (int)objReqCachedData[0];
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final CLItemDTO[] clItemDTOs = (clResponse!= null ? (CLItemDTO[])clResponse : null);
                    if(clItemDTOs != null)
                    {
                        CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                makeItemsView(clItemDTOs);
                            }
                        });
                    }
                }
                else
                {
                    hideItems(android.R.anim.slide_out_right);
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_MEMBERID_FROM_CODE.getRequestType())
            {
                // On success the status code carries the member id, which is set on the selected
                // guest. If the voucher is already saved, the server is also asked to update it.
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final CLGuestBillView clGuestBillView = getSelectedGuestView();
                            clGuestBillView.setMemberId(clStatusDTO.getStatusCode());
                            Toast.makeText(CLOrderActivity.this, "Member attached successfully", Toast.LENGTH_SHORT).show();
                            if(clGuestBillView.getVoucherNo() != null && clGuestBillView.getVoucherNo().trim().length() > 0)
                                CLResPosCtl.getInstance().updateMember(CLOrderActivity.this, CLOrderActivity.this, clGuestBillView.getVoucherNo(), clGuestBillView.getMemberId());

                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
                            // Without the right to add members, only the server's message is
                            // shown.
                            if(CLUIUtil.checkBit(clPosSecurity.getOrderRestrictions(), (byte)6))
                            {
                                new AlertDialog.Builder(CLOrderActivity.this)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.warning)
                                        .setMessage("Would you like to add new member?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                showAddMemberDlg();
                                            }

                                        })
                                        .setNegativeButton("No", null)
                                        .show();
                            }
                            else
                            {
                                Toast.makeText(CLOrderActivity.this,clStatusDTO.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                    });

                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType()
                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The reply is read as one entry per matching guest, in order. Guests
                            // are walked in order, and only those with items and header status 0
                            // take the next entry. With guest 1 open, guest 2 billed and guest 3
                            // open, entries 0 and 1 go to guests 1 and 3.
                            final Object[] objValues = (Object[])clResponse;
                            String sOrderNums = "";
                            String sSavedOrderNums = "";
                            byte r = 0, v = 0;
                            final ViewGroup clBillLayout = (ViewGroup)findViewById(BILL_LAYOUT_ID);
                            boolean hasSavedOrders = false;
                            // For save-and-bill only the cached guest index is updated; the other
                            // requests, order-and-bill included, walk every guest.
                            final int iSelGuestIndex = ((iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType() && objReqCachedData != null) ? (Byte)objReqCachedData[0] : -1);
                            for(; r < clBillLayout.getChildCount(); r++)
                            {
                                final byte byGuestIndex = (byte)(r + 1);
                                if(iSelGuestIndex != -1 && iSelGuestIndex != byGuestIndex)
                                    continue;
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(BILL_VIEW_START_ID + byGuestIndex);
                                if(clBillView.hasItems() && clBillView.clHeader.iStatus == 0)
                                {
                                    if(clBillView != null)
                                    {
                                        Object objData[] = (Object[])objValues[v];
                                        if(objData != null)
                                        {
                                            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType()
                                                    || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType() )
                                            {
                                                // Bill replies set the header status to 1.
                                                clBillView.setHeaderStatus((byte)1);
                                            }
                                            // Entries 0, 1, 4 and 2 of the result go into the
                                            // view's voucher information.
                                            final boolean hasNewItems = clBillView.setVoucherInfo(String.valueOf(objData[0]), (int[])objData[1],(long[])objData[4], Integer.parseInt(String.valueOf(objData[2])),(byte)0, (byte)0, true, iRequestType);
                                            if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                            {
                                                // For orders, guests with new items are listed as
                                                // sent to the kitchen, and the rest as saved.
                                                if(hasNewItems)
                                                    sOrderNums += objData[0] +",";
                                                else
                                                {
                                                    hasSavedOrders = true;
                                                    sSavedOrderNums += objData[0] +",";
                                                }
                                            }
                                            else
                                                sOrderNums += objData[0] +",";
                                        }
                                    }
                                    // v advances even when an entry is null, so later guests stay
                                    // aligned with their entries.
                                    v++;
                                }
                            }
                            if(v > 0)
                            {
                                // The trailing comma is cut off, so "101,102," becomes "101,102".
                                sOrderNums = sOrderNums.trim();
                                if(sOrderNums.length() > 0)
                                    sOrderNums = sOrderNums.substring(0, sOrderNums.length() - 1);
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType())
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been saved [ " + sOrderNums + " ]", false, R.string.status, null, false);
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                {
                                    if(sOrderNums.length() > 0)
                                        CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been sent to kitchen [ " + sOrderNums + " ]" + (hasSavedOrders ? " and other are updated." : ""), false, R.string.status, null, false);
                                    else
                                    {
                                        sSavedOrderNums = sSavedOrderNums.substring(0, sSavedOrderNums.length() - 1);
                                        CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been saved [ " + sSavedOrderNums + " ]", false, R.string.status, null, false);
                                    }
                                }
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType() || iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
                                {
                                    DialogInterface.OnClickListener clClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // For a take-away order-and-bill, pressing Ok on the
                                            // message clears the guest and starts a new order.
                                            if(m_byMainOrderType == 1 &&  iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType())
                                            {
                                                deleteGuest();
                                                final ActionBar clBar = CLOrderActivity.this.getSupportActionBar();
                                                clBar.setTitle("New " + CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
                                            }
                                        }
                                    };
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (v > 1 ? "s have " : " has ") + "been billed [ " + sOrderNums + " ]", false, R.string.status, clClickListener,false);
                                }
                            }
                            // After a New Order request, the guest is replaced as soon as the
                            // reply is handled; deleteGuest resets iMenuId.
                            if(m_byMainOrderType == 1 && CLOrderActivity.this.iMenuId == ACTION_NEW_ORDER)
                                deleteGuest();
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A server message is used and then cleared in the DTO, so the bracket
                            // shows only the code; without a message, a generic text is built. A
                            // message "Table locked" with code 0 reads "Table locked order [ 0 -
                            // ]".
                            String sMsg = clStatusDTO.getMessage();
                            if(sMsg != null && sMsg.trim().length() > 0)
                            {
                                sMsg = sMsg.trim();
                                clStatusDTO.setMessage("");
                            }
                            else
                            {
                                sMsg = " Could not ";
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_VOUCHER.getRequestType())
                                    sMsg += " save ";
                                else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType())
                                    sMsg += " order ";
                                else
                                    sMsg += " bill ";
                            }
                            CLLogger.showMsg(CLOrderActivity.this, sMsg + " order [ " + clStatusDTO.getStatusCode() + " - " + clStatusDTO.getMessage() +" ]", false, R.string.warning, null, false);
                        }
                    });

                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_TABLE_VOUCHERS.getRequestType())
            {
                // For table vouchers only failures are reported.
                if(clStatusDTO.getStatusCode() <= 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, "Failed to recall orders  - [" + clStatusDTO.getMessage() + " ]", false, R.string.warning, null, false);
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[])clResponse;
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning, null, false);

                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_BILL_VOUCHERS.getRequestType() || iRequestType == CLResPosCtl.ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Results map to guests by position, starting from index 1, except
                            // that a single result goes to the selected guest. Three results
                            // update guests 1, 2 and 3.
                            String sOrderNums = "";
                            byte r = 0;
                            final Object []objValues = (Object[])clResponse;
                            byte byGuestIndex = 1;
                            if(objValues.length == 1)
                                byGuestIndex = m_iSelGuestIndex;
                            for(; r < objValues.length; r++, byGuestIndex++)
                            {
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(BILL_VIEW_START_ID + byGuestIndex);
                                if(clBillView != null)
                                {
                                    final CLStatusDTO clOrderStatus = (CLStatusDTO)objValues[r];
                                    if(clOrderStatus.getStatusCode() > 0)
                                    {
                                        // A successful result marks that guest billed, with status
                                        // 1; a failed one shows its own message and the loop goes
                                        // on.
                                        clBillView.setHeaderStatus((byte)1);
                                        sOrderNums += clBillView.getVoucherNo()+",";
                                    }
                                    else
                                        CLLogger.showMsg(CLOrderActivity.this, clOrderStatus.getMessage(),false, R.string.status, null, false);
                                }
                            }
                            if(sOrderNums.trim().length() > 0)
                            {
                                sOrderNums = sOrderNums.substring(0, sOrderNums.length() - 1);
                                // r is the number of results, so the plural follows how many
                                // results came back, not how many succeeded.
                                if(iRequestType == CLResPosCtl.ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType())
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (r > 1 ? "s have " : " has ") + "been printed [ "  + sOrderNums + " ]",false, R.string.status, null, false);
                                else
                                    CLLogger.showMsg(CLOrderActivity.this, "Order" + (r > 1 ? "s have " : " has ") + "been billed [ "  + sOrderNums + " ]",false, R.string.status, null, false);
                            }
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CLLogger.showMsg(CLOrderActivity.this, "Could not bill order(s) [ " + clStatusDTO.getStatusCode() + " - " + clStatusDTO.getMessage() + " ]", false, R.string.warning, null, false);
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_VOID_VOUCHERS.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Results map to guests the same way as for billing. The first failed
                            // result stops the loop and suppresses the success message, and guests
                            // before it stay marked void with status 3.
                            final Object []objValues = (Object[])clResponse;
                            byte r = 0;
                            String sMsg = null;
                            byte byGuestIndex = 1;
                            if(objValues.length == 1)
                            {
                                byGuestIndex = m_iSelGuestIndex;
                                sMsg = "Order has been marked as void";
                            }
                            else
                                sMsg = "Orders has been marked as void";
                            boolean isValid = true;
                            for(; r < objValues.length; r++, byGuestIndex++)
                            {
                                final CLGuestBillView clBillView = (CLGuestBillView)findViewById(BILL_VIEW_START_ID + byGuestIndex);
                                if(clBillView != null)
                                {
                                    final CLStatusDTO clOrderStatus = (CLStatusDTO)objValues[r];
                                    if(clOrderStatus.getStatusCode() > 0)
                                    {
                                        clBillView.setHeaderStatus((byte)3);
                                    }
                                    else
                                    {
                                        isValid = false;
                                        CLLogger.showMsg(CLOrderActivity.this, clOrderStatus.getMessage(), false, R.string.warning, null, false);
                                        break;
                                    }
                                }
                            }
                            if(isValid)
                                CLLogger.showMsg(CLOrderActivity.this, sMsg,false, R.string.status, null, false);
                        }
                    });
                }
                else
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    });
                }
            }
            else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_SAVE_MEMBER.getRequestType())
            {
                if(clStatusDTO.getStatusCode() > 0)
                {
                    CLAppContext.getInstance().getGUIHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // On success the add-member dialog is closed through the field that
                            // showAddMemberDlg set.
                            newMemberDlg.dismiss();
                            Toast.makeText(CLOrderActivity.this, "Member added successfully", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
        catch(Exception e)
        {
            // Exceptions thrown while dispatching are only logged. The posted runnables run later,
            // outside this try block.
            e.printStackTrace();
            CLLogger.debug(e.getMessage());
        }
    }

    /**
     * A request error only closes the progress dialog; no message is shown.
     */
    @Override
    public void handleError(Exception e) {
        CLAppContext.getInstance().closeProgressDialog();
    }

    /**
     * Returns the rows needed for iItemsLen items in a grid of iRows by iCols, adding one row for
     * each line beyond the grid, including a partial one. 14 items in a 3 by 4 grid leave 2 over,
     * which need 1 more row, giving 4.
     */
    private int getActualRows(int iItemsLen, int iRows, int iCols) {
        int iTotCols = iRows * iCols;
        if(iItemsLen > iTotCols) {
            int iExtraRows = (short) ((iItemsLen - iTotCols) / iCols);
            if(((iItemsLen - iTotCols) % iCols) > 0)
                iExtraRows++;
            iRows += iExtraRows;
        }
        return iRows;
    }

    /**
     * Divides the free menu height by the rows and the width by the columns, using sizes already
     * measured, so the views must have been laid out. In landscape, a height of 800 with category
     * 100, title 60, a visible strip of 90 and 3 rows gives 800 - (100 + 60 + 90 + 12 + 4) + 4 =
     * 538, which is 179 per row.
     */
    private int[] getCellWidthAndHeight(int iRows, int iCols) {
        View clMenuSubGroupScroll = findViewById(SUB_CATEGORY_SCROLL_ID);
        View clView;
        int iHeight;
        if(com.zennoza.erp.util.CLUIUtil.getCurrentOrientation(CLOrderActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
            clView = findViewById(MENU_LAYOUT_ID);
            iHeight = (clView.getHeight() - (m_iCatHeight + m_iTitleHeight + (clMenuSubGroupScroll.getVisibility() == View.VISIBLE ? m_iSubCatHeight : 0) + (iRows * 4) + 4) + 4);
        } else {
            clView = findViewById(ITEMS_SCROLL_ID);
            clView.setBackgroundColor(Color.CYAN);
            iHeight = clView.getHeight() - (80 + m_iTitleHeight + 6);
            // In portrait, the visible strip's height is subtracted on the first call only;
            // isInitial stays false after that.
            if(isInitial && clMenuSubGroupScroll.getVisibility() == View.VISIBLE) {
                iHeight -= m_iSubCatHeight;
            }
            isInitial = false;
        }
        int iWidth = clView.getWidth();
        iHeight /= iRows;
        iWidth /= iCols;
        return new int[] {iWidth, iHeight};
    }

    /**
     * Finds a tile by its encoded id, so type t and id 15 give view id t + 60. The result is null
     * when no such view exists, or when its tag is not a CLBaseItemDTO of the same type.
     */
    public CLBaseItemDTO getMenuItem(int iMenuId, byte byMenuType) {
        CLBaseItemDTO clBaseItemDTO = null;
        CLMenuViewGroup clMenuGroup;
        if (byMenuType == CLConstants.ECategoryType.SUBCATEGORY.getType()) {
            clMenuGroup = (CLMenuViewGroup) findViewById(SUB_CATEGORY_ID);
        } else if (byMenuType == CLConstants.ECategoryType.CATEGORY.getType()) {
            clMenuGroup = (CLMenuViewGroup) findViewById(CATEGORY_ID);
        } else {
            clMenuGroup = (CLMenuViewGroup) findViewById(ITEMS_ID);
        }
        // Menu cell ids carry the menu type in their lowest two bits
        View clView = clMenuGroup.findViewById(byMenuType + (iMenuId << 2));
        if (clView != null) {
            Object objTagValue = clView.getTag();
            if (objTagValue instanceof CLBaseItemDTO) {
                clBaseItemDTO = (CLBaseItemDTO) objTagValue;
            }
            if (clBaseItemDTO != null && clBaseItemDTO.getType() != byMenuType)
                clBaseItemDTO = null;
        }
        return clBaseItemDTO;
    }

    /**
     * Built on first use from the order type and the security settings. Later calls return the
     * same popup, which does not reflect changes made to those settings afterwards.
     */
    public CLQuickAction getQuickActionView() {
        if(m_QuickAction == null) {
            m_QuickAction = new CLQuickAction(CLOrderActivity.this);
            m_QuickAction.setOnActionItemClickListener(clOrderListener);

            CLActionItemDTO clActionItem = new CLActionItemDTO(ACTION_PLUS, "Plus", getResources().getDrawable(R.drawable.plus));
            clActionItem.setSticky(true);
            m_QuickAction.addActionItem(clActionItem);
            CLActionItemDTO clActionItem1 = new CLActionItemDTO(ACTION_MINUS, "Minus", getResources().getDrawable(R.drawable.minus));
            clActionItem1.setSticky(true);
            m_QuickAction.addActionItem(clActionItem1);
            // Priority and, below, Split are left out for main order type 1.
            if(m_byMainOrderType != 1) {
                CLActionItemDTO clActionItem2 = new CLActionItemDTO(ACTION_PRIORITY, "Priority", getResources().getDrawable(R.drawable.priority));
                m_QuickAction.addActionItem(clActionItem2);
            }
            CLActionItemDTO clActionItem2 = new CLActionItemDTO(ACTION_COMMENTS, "Comments", getResources().getDrawable(R.drawable.comment_add));
            m_QuickAction.addActionItem(clActionItem2);
            if(m_byMainOrderType != 1) {
                if (CLAppContext.getInstance().getSecurityInfo().isAllowSplit()) {
                    CLActionItemDTO clActionItem3 = new CLActionItemDTO(ACTION_SPLIT, "Split", getResources().getDrawable(R.drawable.split));
                    m_QuickAction.addActionItem(clActionItem3);
                }
            }
            CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getSecurityInfo();
            // Discount On and Off are offered when either the maximum discount amount or the
            // maximum discount percent is above 0.
            if (CLAppContext.getInstance().getSecurityInfo().getfMaxDiscAmount() > 0.0f || CLAppContext.getInstance().getSecurityInfo().getfMaxDiscPer() > 0.0f) {
                CLActionItemDTO clActionItem3 = new CLActionItemDTO(ACTION_DISCOUNT_ON, "On", getResources().getDrawable(R.drawable.discount_act));
                m_QuickAction.addActionItem(clActionItem3);
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(ACTION_DISCOUNT_OFF, "Off", getResources().getDrawable(R.drawable.discount_act));
                m_QuickAction.addActionItem(clActionItem4);
            }
            CLActionItemDTO clActionItem3 = new CLActionItemDTO(ACTION_DELETE, "Delete", getResources().getDrawable(R.drawable.del_action));
            m_QuickAction.addActionItem(clActionItem3);
            // Void depends on the POS security's void right.
            if(clPosSecurity.isAllowVoid()) {
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(ACTION_VOID, "Void", getResources().getDrawable(R.drawable.void_item));
                m_QuickAction.addActionItem(clActionItem4);
            }
            if(bChangeRate) {
                CLActionItemDTO clActionItem4 = new CLActionItemDTO(ACTION_RATE, "Change Rate", getResources().getDrawable(R.drawable.rate));
                m_QuickAction.addActionItem(clActionItem4);
            }
        }
        return m_QuickAction;
    }

    /**
     * Applies the same visibility rules as toggleItemActions, but without null checks on the
     * lookups.
     */
    public void toggleItemActions_old(byte byStatus, int iVoidRemarkId) {
        ViewGroup clViewGroup = m_QuickAction.getTrackView();

        if(byStatus != 0) {
            clViewGroup.findViewById(ACTION_PLUS).setVisibility(View.GONE);
            clViewGroup.findViewById(ACTION_MINUS).setVisibility(View.GONE);
            clViewGroup.findViewById(ACTION_DELETE).setVisibility(View.GONE);
            clViewGroup.findViewById(ACTION_PRIORITY).setVisibility(View.GONE);
        } else {
            clViewGroup.findViewById(ACTION_PLUS).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(ACTION_MINUS).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(ACTION_DELETE).setVisibility(View.VISIBLE);
            clViewGroup.findViewById(ACTION_PRIORITY).setVisibility(View.VISIBLE);
        }
        View clActionVoid = clViewGroup.findViewById(ACTION_VOID);
        if(clActionVoid != null) {
            if (byStatus != 0 && iVoidRemarkId <= 0)
                clActionVoid.setVisibility(View.VISIBLE);
            else
                clActionVoid.setVisibility(View.GONE);
        }
    }

    /**
     * Rows with a non-zero KOT status lose plus, minus, delete and priority, and Void shows only
     * for such rows that have no void remark. The null checks cover actions the popup may lack,
     * such as Priority on type 1 orders.
     */
    public void toggleItemActions(byte byStatus, int iVoidRemarkId) {
        ViewGroup clViewGroup = m_QuickAction.getTrackView();

        View clView;
        if(byStatus != 0) {
            clView = clViewGroup.findViewById(ACTION_PLUS);
            if(clView != null)
                clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(ACTION_MINUS);
            if(clView != null)
                 clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(ACTION_DELETE);
            if(clView != null)
                clView.setVisibility(View.GONE);
            clView = clViewGroup.findViewById(ACTION_PRIORITY);
            if(clView != null)
                clView.setVisibility(View.GONE);
        } else {
            clView = clViewGroup.findViewById(ACTION_PLUS);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(ACTION_MINUS);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(ACTION_DELETE);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
            clView = clViewGroup.findViewById(ACTION_PRIORITY);
            if(clView != null)
                clView.setVisibility(View.VISIBLE);
        }
        clView = clViewGroup.findViewById(ACTION_VOID);
        if(clView != null) {
            if (byStatus != 0 && iVoidRemarkId <= 0)
                clView.setVisibility(View.VISIBLE);
            else
                clView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an item to the selected guest or, unless isNew, raises the quantity of a matching row.
     * Child rows for modifiers or set items follow the parent row, each with its own quantity
     * multiplied by fReqQty.
     */
    public void addSelectedItem(CLItemDTO clItemDTO, int[][] iArrSelModifiers, float fReqQty, boolean isNew) {
        CLGuestBillView clBillView = (CLGuestBillView) findViewById(BILL_VIEW_START_ID + m_iSelGuestIndex);
        if(clBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED) {
            CLLogger.showMsg(this, "Items cannot be added to the order as it is already billed.", false, R.string.warning, null, false);
        }else if(clBillView.getOrderStatus() == CLConstants.IORDERStatus.VOIDED) {
            CLLogger.showMsg(this, "Items cannot be added to the order as it is marked as void.", false, R.string.warning, null, false);
        } else {
            int iRow = -1;
            // A row matches when it has the same master id and the same selected modifiers; -1
            // means no match.
            if(!isNew)
                iRow = clBillView.getRowIndexById(clItemDTO.getMasterId(), false, iArrSelModifiers, clItemDTO.getModifiers());
            if(iRow == -1) {
                byte byPriority = clBillView.getServePriority();
                float fPrice = CLAppContext.getInstance().getPrice(clItemDTO.iProductId, m_iPriceIndex);
                CLBillItemDTO clBillItemDTO = new CLBillItemDTO(clItemDTO.getMasterId(), m_iSelGuestIndex, -1, 0L, clItemDTO.getItemName(), fPrice, fReqQty, (byte) 0, byPriority);
                clBillView.addItem(clBillItemDTO);
                // The new row is the last body row, so its index is the count minus one.
                iRow = clBillView.getBodyRowCount(false) - 1;
                clBillView.evalGrossAndFootersForRow(iRow, 0.0f);

                if (iArrSelModifiers != null) {
                    CLProductModifierDTO[] clModifiers = clItemDTO.getModifiers();
                    byte byMCount = 0;
                    for (byte m = 0; m < iArrSelModifiers.length; m++) {
                        CLProductModifierDetailsDTO[] clModifierDetails = clModifiers[m].getDetails();
                        if (iArrSelModifiers[m] != null) {
                            for (byte m2 = 0; m2 < iArrSelModifiers[m].length; m2++) {
                                // A modifier row's quantity is the detail's quantity times the
                                // requested quantity, so 2 per item for 3 items gives 6.
                                CLBillItemDTO clMBillItemDTO = new CLBillItemDTO(clModifierDetails[iArrSelModifiers[m][m2]].getProductId(), m_iSelGuestIndex, -1, 0L, clModifierDetails[iArrSelModifiers[m][m2]].getProductName(), clModifierDetails[iArrSelModifiers[m][m2]].getRate(), (clModifierDetails[iArrSelModifiers[m][m2]].getQuantity() * fReqQty), (byte) 0, (byte) 6, clModifierDetails[iArrSelModifiers[m][m2]].getUnitId(), byPriority);
                                clMBillItemDTO.setModifierParentId(clItemDTO.getMasterId());
                                clBillView.addItem(clMBillItemDTO);
                                byMCount++;
                                iRow = clBillView.getBodyRowCount(false) - 1;
                                clBillView.evalGrossAndFootersForRow(iRow, 0.0f);
                            }
                        }
                    }
                    // The stored count tells move and later merges how many child rows follow the
                    // parent.
                    clBillItemDTO.setModifiersCount(byMCount);
                } else {
                    CLProductSetDetailsDTO[] clSetDets = clItemDTO.getSetDets();
                    if (clSetDets != null) {
                        clBillItemDTO.setProductType((byte) 50);
                        for (byte m2 = 0; m2 < clSetDets.length; m2++) {
                            CLBillItemDTO clSBillItemDTO = new CLBillItemDTO(clSetDets[m2].getProductId(), m_iSelGuestIndex, -1, 0L, clSetDets[m2].getName(), clSetDets[m2].getRate(), (clSetDets[m2].getQuantity() * fReqQty), (byte) 0, (byte) 7, clSetDets[m2].getUnit(), byPriority);
                            clSBillItemDTO.setSetParentId(clItemDTO.getMasterId());
                            clBillView.addItem(clSBillItemDTO);
                            iRow = clBillView.getBodyRowCount(false) - 1;
                            clBillView.evalGrossAndFootersForRow(iRow, 0.0f);
                        }
                        // Set rows are counted the same way, so the child rows of a set are found
                        // by position.
                        clBillItemDTO.setSetItemsCount((byte)clSetDets.length);
                    }
                }
            } else {
                // A match raises the parent's quantity, so 2 plus a request of 1 gives 3, and the
                // evaluation is given the old value 2.
                float fQty = clBillView.getItemQty(iRow);
                fQty += fReqQty;
                clBillView.setItemQty(iRow, fQty);
                // The value passed on is the quantity before the merge.
                fQty -= fReqQty;
                clBillView.evalGrossAndFootersForRow(iRow, fQty);

                if (iArrSelModifiers != null) {
                    CLProductModifierDTO[] clModifiers = clItemDTO.getModifiers();
                    // Child rows are taken in selection order, straight after the parent, so they
                    // must still be there in that order.
                    iRow++;
                    for (byte m = 0; m < iArrSelModifiers.length; m++) {
                        if (iArrSelModifiers[m] != null) {
                            CLProductModifierDetailsDTO[] clModifierDetails = clModifiers[m].getDetails();
                            for (byte m2 = 0; m2 < iArrSelModifiers[m].length; m2++) {
                                fQty = clBillView.getItemQty(iRow);
                                float fOldQty = fQty;
                                fQty += clModifierDetails[iArrSelModifiers[m][m2]].getQuantity() * fReqQty;
                                clBillView.setItemQty(iRow, fQty);
                                clBillView.evalGrossAndFootersForRow(iRow, fOldQty);
                        	    iRow++;
                            }
                        }
                    }
                } else {
                    CLProductSetDetailsDTO[] clSetDets = clItemDTO.getSetDets();
                    if (clSetDets != null) {
                        // Set rows follow the parent in the order of getSetDets, each raised by
                        // its quantity times the request.
                        iRow++;
                        for (byte m2 = 0; m2 < clSetDets.length; m2++) {
                            fQty = clBillView.getItemQty(iRow);
                            float fOldQty = fQty;
                            fQty += clSetDets[m2].getQuantity() * fReqQty;
                            clBillView.setItemQty(iRow, fQty);
                            clBillView.evalGrossAndFootersForRow(iRow, fOldQty);
                            iRow++;
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows an item's details on a long press. Ok adds a new row only when the picked quantity
     * differs from the item's default: with a default of 1, picking 3 adds a row of 3, while
     * picking 1 adds nothing. The description is requested after the dialog shows and is written
     * into it when it arrives.
     */
    private void getProductInfo(CLBaseItemDTO clBaseItemDTO) {
        final CLItemDTO clItemDTO = (CLItemDTO)clBaseItemDTO;
        CLProductDetails clProductDetails = new CLProductDetails();
        final AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
        clBuilder.setTitle("");
        float fPrice = CLAppContext.getInstance().getPrice(clItemDTO.iProductId, m_iPriceIndex);
        clBuilder.setView(clProductDetails.getOrderDetails(clBaseItemDTO.getMasterId(), clItemDTO.getQuantity(), fPrice, clItemDTO.getItemName(), this));
        clBuilder.setPositiveButton("Ok", null);
        clBuilder.setNegativeButton("Cancel", null);

        final AlertDialog clDialog = clBuilder.create();

        final int iMasterId = clItemDTO.getMasterId();
        clDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[] {android.R.attr.state_enabled}, state_normal);
                Button btOk = clDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btOk.setBackgroundDrawable(bgDrawable);
                btOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AlertDialog clAlertDialog = ((AlertDialog) dialog);
                        TextView clTextView = (TextView) clAlertDialog.findViewById(CLNumPicker.NUM_VALUE);
                        float fQty = Float.parseFloat(clTextView.getText().toString());
                        if (fQty != clItemDTO.getQuantity()) {
                            if(clItemDTO.getModifiers() != null) {
                                CLItemModifiers clItemModifiers = new CLItemModifiers();
                                clItemModifiers.showModifiers(CLOrderActivity.this, clItemDTO, clOrderListener, fQty, true);
                            } else {
                                addSelectedItem(clItemDTO, null, fQty, true);
                            }
                        }
                        clDialog.dismiss();
                    }
                });

                StateListDrawable bgDrawable1 = new StateListDrawable();
                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
                bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[] {android.R.attr.state_enabled}, state_normal1);
                Button btCancel = clDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btCancel.setBackgroundDrawable(bgDrawable1);
                btCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clDialog.dismiss();
                    }
                });

                IJsonConnection clConnection = new IJsonConnection() {
                    @Override
                    public void setStatus(String sStatus) {

                    }

                    @Override
                    public void handleError(Exception e) {
                        CLAppContext.getInstance().closeProgressDialog();
                    }

                    @Override
                    public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
                        if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_PRODUCT_DESC.getRequestType()) {
                            CLAppContext.getInstance().getGUIHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    TextView tvDescription = (TextView) ((AlertDialog)dialog).findViewById(CLProductDetails.DESCRIPTION);
                                    tvDescription.setText(clStatusDTO.getMessage());
                                }
                            });

                        }
                    }

                };
                // The description reply goes to its own callback, which writes into this dialog
                // and not through handleResponse.
                CLResPosCtl.getInstance().getProductDescription(clConnection, CLOrderActivity.this, iMasterId);
            }
        });

        clDialog.show();
        clDialog.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(this, 500), com.zennoza.erp.util.CLUIUtil.toDip(this, 450));
    }

	/**
	 * References are dropped so that the dialogs and listeners are no longer held by this object
	 * after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();		
		m_QuickAction				= null;
		m_clGestureDetector			= null;
		clOrderListener				= null;
		m_clFooterDTOs				= null;	
		numpadDlg 					= null;
		m_clGestureDetector			= null;
		clOrderListener				= null;
		m_QuickAction				= null;
	}

	private LinearLayout showSplitItemsDlg(){
		int iSelectedGuestIndex					= getSelectedGuestIndex();
		// Split lists each other guest as a target, then New Guest and Split Evenly. It opens only
		// for an open guest with a selected row; a billed, settled or voided guest gets a message,
		// and with no row selected nothing happens.
		if(iSelectedGuestIndex > 0) {
			final CLGuestBillView clGuestBillView	= getSelectedGuestView();
			int iSelGuestIndex					= clGuestBillView.getGuestIndex();

			if(clGuestBillView.getOrderStatus() < 1) {
				if(clGuestBillView.getOldSelectedRowId() > 0) {
					TableRow clTableRow			= clGuestBillView.getCurrentRow();
					TableLayout clTableLayout	= (TableLayout)clTableRow.getParent();	
					// The row's position within its table is what move and splitItems take as the
					// row index.
					final int iRowIndex			= clTableLayout.indexOfChild(clTableRow);

					// Cell 1 holds the item name, which becomes the dialog title.
					String sItemName			= ((TextView)clTableRow.getChildAt(1)).getText().toString();
					ViewGroup clBillLayout		= (ViewGroup)findViewById(BILL_LAYOUT_ID);
					int iCount					= clBillLayout.getChildCount();	
					final LinearLayout clLinearLayout= new LinearLayout(this);
					LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(
																	LinearLayout.LayoutParams.MATCH_PARENT,
																	LinearLayout.LayoutParams.WRAP_CONTENT);

					clLinearLayout.setOrientation(LinearLayout.VERTICAL);
					TextView tvTextViewLine		= new TextView(this);
					tvTextViewLine.setText("");
					tvTextViewLine.setHeight(1);
					tvTextViewLine.setBackgroundColor(Color.parseColor("#6ED1B5"));
					clLinearLayout.addView(tvTextViewLine, clLayoutParams);

					int iGuestCount				= 0;
					for(int iIndex = 0; iIndex < iCount; iIndex++) {
						// A separator goes before every guest entry after the first one listed.
						if(iGuestCount > 0) {
							TextView tvTextViewLine1	= new TextView(this);
							tvTextViewLine1.setText("");
							tvTextViewLine1.setHeight(1);
							tvTextViewLine1.setPadding(5, 12, 5, 12);
							tvTextViewLine1.setBackgroundColor(Color.parseColor("#E0DBDB"));
							clLinearLayout.addView(tvTextViewLine1, clLayoutParams);
						}
						final CLGuestBillView clTargetGuestBillView		= (CLGuestBillView)clBillLayout.getChildAt(iIndex);
						int iGuestIndex								= clTargetGuestBillView.getGuestIndex();
						if(iGuestIndex != iSelGuestIndex) {
							final TextView clTextView				= new TextView(this);
							// Guest id 1 is labelled "Guest 1" explicitly, because its header can
							// be empty.
							clTextView.setText((clTargetGuestBillView.getGuestId()==1)?"Guest 1":clTargetGuestBillView.getHeaderTitle());
							clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
							clTextView.setGravity(Gravity.CENTER);
							clTextView.setPadding(5, 20, 5, 20);
							clTextView.setTextColor(Color.parseColor("#7F7A7F"));
							clTextView.setBackgroundDrawable(getColorDrawable(null));
							clLinearLayout.addView(clTextView,clLayoutParams);
							clTextView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									splitItems(GROUP, clGuestBillView, clTargetGuestBillView, iRowIndex);
								}
							});
							iGuestCount++;
						}
					}
					TextView tvTextViewLine1	= new TextView(this);
					tvTextViewLine1.setText("");
					tvTextViewLine1.setHeight(2);
					tvTextViewLine1.setBackgroundColor(Color.parseColor("#BDF7E7"));
					clLinearLayout.addView(tvTextViewLine1, clLayoutParams);
					final TextView tvNewGuest		= new TextView(this);
					tvNewGuest.setText("New Guest");
					tvNewGuest.setTextColor(Color.parseColor("#7F7A7F"));
					tvNewGuest.setGravity(Gravity.CENTER);
					tvNewGuest.setBackgroundDrawable(getColorDrawable(null));
					tvNewGuest.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					tvNewGuest.setPadding(5, 20, 5, 20);
					tvNewGuest.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							splitItems(NEW_GUEST, clGuestBillView, null, iRowIndex);
						}
					});
					clLinearLayout.addView(tvNewGuest,clLayoutParams);	
					TextView tvTextViewLine2	= new TextView(this);
					tvTextViewLine2.setText("");
					tvTextViewLine2.setHeight(2);
					tvTextViewLine2.setBackgroundColor(Color.parseColor("#BDF7E7"));
					clLinearLayout.addView(tvTextViewLine2, clLayoutParams);	
					final TextView tvSplitEvenly		= new TextView(this);
					tvSplitEvenly.setText("Split Evenly");
					tvSplitEvenly.setTextColor(Color.parseColor("#7F7A7F"));
					tvSplitEvenly.setGravity(Gravity.CENTER);
					tvSplitEvenly.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					tvSplitEvenly.setBackgroundDrawable(getColorDrawable(null));
					tvSplitEvenly.setPadding(5, 20, 5, 20);
					tvSplitEvenly.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							splitItems(SPLIT_EVENLY, clGuestBillView, null, iRowIndex);
						}
					});

					clLinearLayout.addView(tvSplitEvenly,clLayoutParams);	

					ScrollView clScrollView		= new ScrollView(this);
					clScrollView.addView(clLinearLayout);			
					AlertDialog.Builder clBuilder	= new AlertDialog.Builder(this);
					clBuilder.setTitle(sItemName);
					clBuilder.setView(clScrollView);
					// Stored in the field so splitItems can dismiss it.
					clSplitDialog					= clBuilder.create();
					clSplitDialog.show();
					clSplitDialog.getWindow().setLayout(CLUIUtil.toDip(this,320),CLUIUtil.toDip(this,450));
				}
			} else {
				CLLogger.showMsg(this, "Order cannot be split as it is already "
										+(clGuestBillView.getOrderStatus()==CLConstants.IORDERStatus.BILLED?"billed":clGuestBillView.getOrderStatus()==CLConstants.IORDERStatus.SETTLED?"settled":"voided")+".",
										false,R.string.warning,null, false);
			}
		}
		return null;
	}

	private void newOrder() {
		final CLGuestBillView clGuestBillView = getSelectedGuestView();
		// Asks only when the selected guest has a body row. Otherwise nothing happens.
		if(clGuestBillView.getBodyRowCount(true)>0) {
			AlertDialog.Builder builder 	= new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.warning);
			builder.setMessage("Do you want to bill order ?");
			// The button roles differ from their labels: the negative slot bills, the neutral slot
			// discards, and the positive slot only closes the dialog.
			builder.setNegativeButton("Bill Order", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					save(ACTION_BILL, clGuestBillView);
				}
			});
			builder.setNeutralButton("Don't Bill", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Discarding only replaces the guest on the device; nothing is sent.
							deleteGuest();
							ActionBar clBar = getSupportActionBar();
							clBar.setTitle("New "+CLAppContext.getInstance().getUserInfo().getTakeAwayTable());
						}
					});

			builder.setPositiveButton("Cancel", null);
			AlertDialog dlg	= builder.create();
			dlg.show();
		}
	}

	/**
	 * Drops the selected guest and adds a fresh one with the stored pax. When it was the only
	 * guest, the new one gets index 1 and, with no views left, guest id 1. iMenuId is reset so
	 * that the save reply does not replace the guest a second time.
	 */
	private void deleteGuest() {
		iMenuId				= 0;
		ViewGroup clBillLayout	= (ViewGroup)findViewById(BILL_LAYOUT_ID);
		CLGuestBillView clGuestBillView		= getSelectedGuestView();
		clBillLayout.removeView(clGuestBillView);		
		addNewGuest(false, m_Pax_Input,false,true);
	}

	private void splitItems(byte byType, CLGuestBillView clSrcGuestBillView, CLGuestBillView clTargetGuestBillView, int iRowIndex) {
		if(byType == GROUP) {	// Transfer
			// isGuestOrderBilled returns true when the target is not billed; a billed target gets
			// a message and nothing moves.
			if(isGuestOrderBilled(clTargetGuestBillView)) {
				move(clSrcGuestBillView,clTargetGuestBillView,iRowIndex,clSrcGuestBillView.getItemQty(iRowIndex),0,true);
			}
		}else if(byType == SPLIT_EVENLY) {	// Split Evenly
			ViewGroup clBillLayout				= (ViewGroup)findViewById(BILL_LAYOUT_ID);
			int iCount							= clBillLayout.getChildCount();	
			int iSelGuestIndex					= clSrcGuestBillView.getGuestIndex();
			CLGuestBillView clGuestBillView		= null;
			int iIndex							= 0;
			int iBilledCount					= 0;
			// Billed guests are counted out, and the rest, the source included, share the
			// quantity.
			while(iIndex < iCount) {
				clGuestBillView					= (CLGuestBillView)clBillLayout.getChildAt(iIndex++);
				if(clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED) {
					iBilledCount++;
				}
			}
			iCount								= iCount - iBilledCount;
			if(iCount > 0) {
				DecimalFormat df				= new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
				df.setMaximumFractionDigits(2);
				float mProdQty					= clSrcGuestBillView.getItemQty(iRowIndex);
				// The share is rounded to at most 2 decimals through DecimalFormat and parsed back
				// to a float, so the format has a dot and no grouping whatever the locale.
				float fQty						= Float.valueOf(df.format(mProdQty/iCount));
				// A share under 1 does nothing: 3 items over 4 guests is 0.75 each. 6 items over 3
				// guests give 2 each.
				if(fQty >= 1) {
					iCount							= clBillLayout.getChildCount();
					iIndex							= 0;
					while(iIndex < iCount) {
						clGuestBillView				= (CLGuestBillView)clBillLayout.getChildAt(iIndex++);
						if(iSelGuestIndex != clGuestBillView.getGuestIndex()) {
							if(clGuestBillView.getOrderStatus() != CLConstants.IORDERStatus.BILLED) {
								// Each move sets the source to one share and gives the target one
								// share. Child rows are scaled by the share over the source's
								// current quantity, which is why mProdQty is then set to the
								// share. With 6 items and three guests, the first move scales the
								// children by 2 / 6 and the second by 2 / 2.
								move(clSrcGuestBillView,clGuestBillView,iRowIndex,fQty,mProdQty,false);	// from selected to target
								mProdQty			= fQty;	// the selected guest's line now holds one share
							}
						}

					}	
				}
			}
		}else if(byType == NEW_GUEST) {
			// The pax dialog comes first, and addGuestList then moves the row to the new guest.
			addNewGuest(true, (byte)0,true,false);
		}
		// The split dialog closes after any choice, even when nothing moved.
		clSplitDialog.dismiss();
	}

	private boolean isGuestOrderBilled(CLGuestBillView clGuestBillView) {
		boolean isValid	= false;
		if(clGuestBillView.getOrderStatus() == CLConstants.IORDERStatus.BILLED) {
			CLLogger.showMsg(this, "Order cannot be split as 'Guest "
					+clGuestBillView.getGuestId()+"' is already billed", 
					false,R.string.warning,null, false);
		} else {
			isValid	= true;
		}
		return isValid;
	}

	/**
	 * Ok writes the typed value into the row's cell at index 4 and does nothing else; no totals
	 * are recomputed here. The field takes number input and is prefilled with the current rate.
	 */
	private LinearLayout modifyItemRate() {
		final CLGuestBillView clGuestBillView = getSelectedGuestView();
		final TableRow clTableRow			= clGuestBillView.getCurrentRow();
		final TableLayout clTableLayout		= (TableLayout)clTableRow.getParent();
		final int iRowIndex					= clTableLayout.indexOfChild(clTableRow);
		String sItemName					= ((TextView)clTableRow.getChildAt(1)).getText().toString();

		LinearLayout clLinearLayout			= new LinearLayout(this);
		final EditText clView				= new EditText(this);
		clView.setText(String.valueOf(clGuestBillView.getItemRate(iRowIndex)));
		clView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		clView.setGravity(Gravity.CENTER);
		clView.setInputType(InputType.TYPE_CLASS_NUMBER);
		clView.setWidth(CLUIUtil.toDip(this,350));
		clView.setBackgroundColor(Color.WHITE);
		clView.setPadding(0, 8, 0, 8);

		clLinearLayout.addView(clView);

		ScrollView clScrollView				= new ScrollView(this);
		clScrollView.addView(clLinearLayout);
		AlertDialog.Builder clBuilder		= new AlertDialog.Builder(this);
		clBuilder.setTitle(sItemName);
		clBuilder.setView(clScrollView);

		clBuilder.setPositiveButton("Ok", null);
		clBuilder.setNegativeButton("Cancel", null);

		final AlertDialog clDialog			= clBuilder.create();


		clDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				/* set background and text color to positive button */
				Drawable normal				= new ColorDrawable(Color.parseColor("#79CB5C"));
				Drawable selected			= new ColorDrawable(Color.parseColor("#ff8c00"));

				StateListDrawable bgDrawable= new StateListDrawable();
				bgDrawable.addState(new int[] {android.R.attr.state_pressed}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_focused}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_enabled}, normal);

				Button b = clDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				b.setBackgroundDrawable(bgDrawable);
				b.setTextColor(Color.WHITE);

				b.setOnClickListener(new View.OnClickListener() {
					@Override 
					public void onClick(View view) {
						((TextView)clTableRow.getChildAt(4)).setText(clView.getText());
						clDialog.dismiss();
					}
				});
				/* set background and text color to negative button */
				
				bgDrawable					= new	StateListDrawable();
				bgDrawable.addState(new int[] {android.R.attr.state_pressed}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_focused}, selected);
				bgDrawable.addState(new int[] {android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#FF6E6E")));
				b = clDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				b.setBackgroundDrawable(bgDrawable);
				b.setTextColor(Color.WHITE);
			}}
				);


		clDialog.show();
		clDialog.getWindow().setLayout(CLUIUtil.toDip(this,350),-2);

		return null;
	}

	private void showManagerApprovalDlg(final IConnection clConnection) {
		// the dialog is reused, so the approval goes to the caller of this time
		m_clApprConnection						= clConnection;
		// Built once, around a numpad; later calls only clear the code entered before.
		if(managerApprDlg == null) {
			final IOnClickGo 		iOnClickGo	= new IOnClickGo() {
					@Override
					public void onClickGo(String sValue) {
						if(sValue != null && sValue.trim().length() > 0) {
							if(managerApprDlg != null) {
								managerApprDlg.dismiss();
							}
							// validateManager reports to the connection stored at the time of the
							// tap, and callers read an Integer 1 as approval.
							CLResPosCtl.getInstance().validateManager(m_clApprConnection, CLOrderActivity.this, sValue);
						} else {
							Toast.makeText(CLOrderActivity.this,"Security code is mandatory",Toast.LENGTH_SHORT).show();
						}
					}
					
				};
			AlertDialog.Builder 	clBuilder	= new AlertDialog.Builder(this);
			CLNumpadView 			clNumpadView= new CLNumpadView(this, iOnClickGo, 
														"Manager Approval", false, true);
			clBuilder.setView(clNumpadView);
			managerApprDlg						= clBuilder.create();
		} else {
			View view							= managerApprDlg.findViewById(CLNumpadView.ET_VIEW);
			if(view != null) {
				((EditText)view).getText().clear();
			}
		}
		
		managerApprDlg.show();
		// The width is 60% of the device width in portrait and 40% in landscape, with the division
		// by 100 done first: 1080 gives 10 * 60 = 600, not 648.
		int iWidth								= CLUIUtil.getDeviceWidth(this);
		if(CLUIUtil.getCurrentOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
			iWidth								= (iWidth/100)*60;
		} else {
			iWidth								= (iWidth/100)*40;
		}
		managerApprDlg.getWindow().setLayout(iWidth,-2);
	}

    /**
     * Opens the add member dialog.
     */
    private void showAddMemberDlg() {
        LinearLayout clMainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clMainLayout.setLayoutParams(clParams);
        clMainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout clLinearLayout = new LinearLayout(this);
        clLinearLayout.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout.setLayoutParams(clParams);
        TextView clTextView = new TextView(this);
        clTextView.setText("Name ");
        clTextView.setPadding(5, 5, 0, 0);
        clLinearLayout.addView(clTextView);
        final EditText clName = new EditText(this);
        clName.setPadding(5, 0, 5, 0);
        clName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clLinearLayout.addView(clName);
        clMainLayout.addView(clLinearLayout);

        LinearLayout clLinearLayout1 = new LinearLayout(this);
        TextView clTextView1 = new TextView(this);
        clTextView1.setPadding(5, 5, 0, 0);
        clTextView1.setText("Email Address ");
        clLinearLayout1.addView(clTextView1);
        final EditText clEmailAddr = new EditText(this);
        clEmailAddr.setPadding(5, 0, 5, 0);
        clEmailAddr.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        clEmailAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clLinearLayout1.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout1.setLayoutParams(clParams);
        clLinearLayout1.addView(clEmailAddr, clParams);
        clMainLayout.addView(clLinearLayout1);

        LinearLayout clLinearLayout2 = new LinearLayout(this);
        TextView clTextView2 = new TextView(this);
        clTextView2.setPadding(5, 5, 0, 0);
        clTextView2.setText("Mobile No. ");
        clLinearLayout2.addView(clTextView2);
        final EditText clMobileNo = new EditText(this);
        clMobileNo.setPadding(5, 0, 5, 2);
        clMobileNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clMobileNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        clLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout2.setLayoutParams(clParams);
        clLinearLayout2.addView(clMobileNo, clParams);
        clMainLayout.addView(clLinearLayout2);

        AlertDialog.Builder addMemberDlg = new AlertDialog.Builder(this);
        addMemberDlg.setTitle("Add Member");
        addMemberDlg.setCancelable(false);
        addMemberDlg.setView(clMainLayout);
        addMemberDlg.setNegativeButton("Cancel", null);
        addMemberDlg.setPositiveButton("Ok", null);
        // Stored in the field so handleResponse can close the dialog once the member is saved.
        newMemberDlg = addMemberDlg.create();
        newMemberDlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                StateListDrawable bgDrawable = new StateListDrawable();
                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
                bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                Button b = newMemberDlg.getButton(AlertDialog.BUTTON_POSITIVE);

                b.setBackgroundDrawable(bgDrawable);
                b.setTextColor(Color.WHITE);
                // Own click listener so the dialog stays open when validation fails
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String sName = clName.getText().toString().trim();
                        if (sName.length() > 0) {
                            long lMobileNo = 0;
                            // An empty mobile field is sent as 0.
                            if (clMobileNo.getText().length() > 0)
                                lMobileNo = Long.parseLong(clMobileNo.getText().toString().trim());
                            // The reply reaches handleResponse as REQ_SAVE_MEMBER. Success closes
                            // this dialog, and a failure leaves it open with no message.
                            CLResPosCtl.getInstance().saveMember(CLOrderActivity.this, CLOrderActivity.this, sName, clEmailAddr.getText().toString().trim(), lMobileNo, 1106, null, (byte) 1);
                        } else {

                            Toast.makeText(CLOrderActivity.this, "Name is mandatory", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                StateListDrawable bgDrawable1 = new StateListDrawable();
                Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
                bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
                bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
                b = newMemberDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setBackgroundDrawable(bgDrawable1);
                b.setTextColor(Color.WHITE);

            }
        });

        newMemberDlg.show();

    }

    /**
     * Shared handler for menu tiles: taps, long taps, right swipes and the modifier dialog's
     * result.
     * <p>
     * Handles the quick-action menu on bill rows, and dispatches on actionId: 1 and 2 change
     * quantity, 6 and 7 set and clear the discount, 3 edits comments, 4 voids, 5 deletes, 8 sets
     * priority, 11 splits and 18 changes the rate.
     * <p>
     * A single listener serves gestures, clicks, long clicks, item row clicks, quick action picks,
     * numpad Go and modifier callbacks for this activity.
     */
    class CLOrderListener extends CLSimpleGestureListener implements View.OnClickListener, IItemClickListener, CLQuickAction.OnActionItemClickListener, IOnClickGo, IModifiersCallback, View.OnLongClickListener {
        /**
         * A right swipe closes the item panel in portrait only, and the swipe is always reported
         * as handled.
         */
        @Override
        public boolean swipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (CLUIUtil.getCurrentOrientation(CLOrderActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
                hideItems(android.R.anim.slide_out_right);
            }

            return true;
        }

        /**
         * Category and sub-category taps request data only when the id differs from the current
         * selection, and the reply changes the selection. Item taps open the modifier dialog when
         * the item has modifiers; otherwise they add quantity 1, merging into a matching row.
         */
        @Override
        public void onClick(View clView) {
            Object objTagVal = clView.getTag();

            if (objTagVal instanceof CLBaseItemDTO) {
                CLBaseItemDTO clBaseItemDTO = ((CLBaseItemDTO) objTagVal);
                byte byType = clBaseItemDTO.getType();
                if (byType == ECategoryType.CATEGORY.getType()) {
                    if (m_iSelCatId != clBaseItemDTO.getMasterId()) {

                        CLResPosCtl.getInstance().getSubCategories(CLOrderActivity.this, CLOrderActivity.this, clBaseItemDTO.getMasterId(), 0, m_iMenuTemplateId, 0);
                    }

                } else if (byType == ECategoryType.SUBCATEGORY.getType()) {
                    if (m_iSelSubCatId != clBaseItemDTO.getMasterId()) {
                        CLResPosCtl.getInstance().getSubCategoryItems(CLOrderActivity.this, CLOrderActivity.this, clBaseItemDTO.getMasterId(), m_iMenuTemplateId, 0);
                    }
                } else if (byType == ECategoryType.ITEM.getType()) {
                    final CLItemDTO clItemDTO = (CLItemDTO) clBaseItemDTO;
                    if (clItemDTO.getModifiers() != null) {
                        CLItemModifiers clItemModifiers = new CLItemModifiers();
                        clItemModifiers.showModifiers(CLOrderActivity.this, clItemDTO, this, 1, false);
                    } else {
                        addSelectedItem(clItemDTO, null, 1, false);
                    }
                }
            }

        }

        /**
         * Returns true so that a long press does not also count as a tap.
         */
        @Override
        public boolean onLongClick(View clView) {
            Object objTagVal = clView.getTag();
            if (objTagVal instanceof CLBaseItemDTO) {
                CLBaseItemDTO clBaseItemDTO = ((CLBaseItemDTO) objTagVal);
                byte byType = clBaseItemDTO.getType();
                if (byType == ECategoryType.ITEM.getType()) {
                    getProductInfo(clBaseItemDTO);
                }
            }

            return true;
        }


        @Override
        public void onClickOk(int iButtonType, int[][] iArrSelModifiers, CLItemDTO clItemDTO, float fReqQty, boolean isNew) {
            // Only the positive button adds the item.
            if (iButtonType == AlertDialog.BUTTON_POSITIVE) {
                addSelectedItem(clItemDTO, iArrSelModifiers, fReqQty, isNew);
            }
        }

		@Override
		public void onActionClick(CLQuickAction source, int pos, int actionId, View parentView){
			// The parent view is the bill row the popup was opened on.
			TableRow tr = (TableRow)parentView;
			CLGuestBillView clGuestBillView = getSelectedGuestView();
			// The quantity from before the change goes to the evaluation, and the row takes the
			// guest's current serve priority.
			if(actionId == ACTION_PLUS){
				float fQty = clGuestBillView.getItemQty(tr);
				clGuestBillView.setItemQty(tr, true);
				clGuestBillView.setItemPriority(tr, clGuestBillView.getServePriority());
				clGuestBillView.evalGrossAndFootersForRow(tr, fQty);
			}else if(actionId == ACTION_MINUS){
				float fQty = clGuestBillView.getItemQty(tr);
				// Minus acts only above 1, so the quantity never drops below 1 this way.
				if(fQty > 1){
					clGuestBillView.setItemQty(tr, false);
					clGuestBillView.setItemPriority(tr, clGuestBillView.getServePriority());
					clGuestBillView.evalGrossAndFootersForRow(tr, fQty);
				}
			}else if(actionId == ACTION_DISCOUNT_ON){
				String sTitle = "Enter discount";
				// Item discounts follow the first footer's input type, and onClickGo validates
				// against that same footer.
				if(m_clFooterDTOs != null && m_clFooterDTOs.length > 0){
					CLFooterDTO clFooter = m_clFooterDTOs[0];
					if(clFooter != null && (clFooter.getInputValue() == 2 || clFooter.getInputValue() == 3)){
						sTitle += " in %";
					}
				}
				if(numpadDlg == null){
					AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
					CLNumpadView view = new CLNumpadView(CLOrderActivity.this, this, sTitle, true, false);
					builder.setView(view);
					numpadDlg = builder.create();
					numpadDlg.show();
				}else{
					numpadDlg.show();
					View view = numpadDlg.findViewById(CLNumpadView.TXT_VIEW);
					if(view != null){
						((TextView) view).setText(sTitle);
					}
					view = numpadDlg.findViewById(CLNumpadView.ET_VIEW);
					if(view != null){
						((EditText) view).getText().clear();
					}
				}
				if(tr != null){
					TextView view = (TextView) tr.findViewById(CLGuestBillView.COL_DISCOUNT);
					// When a numeric value is stored in the tag, it is used in preference to the
					// shown text.
					if(view != null && view.getVisibility() == View.VISIBLE && view.getText().toString().trim().length() > 0){
						float fValue;
						if(view.getTag() != null){
							fValue = (Float) view.getTag();
						}else{
							fValue = Float.parseFloat(view.getText().toString());
						}
						if(fValue > 0){
							EditText etView = (EditText) numpadDlg.findViewById(CLNumpadView.ET_VIEW);
							etView.setText(String.valueOf(fValue));
							etView.setSelection(etView.getText().length());
						}
					}
				}
				numpadDlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(numpadDlg.getContext(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
				// The row id tags the numpad. onClickGo tells it apart from footer ids because it
				// is above ITEM_ROW.
				numpadDlg.getWindow().getDecorView().setTag(tr.getId());
			}else if(actionId == ACTION_DISCOUNT_OFF){
				if(tr != null){
					TextView view = (TextView) tr.findViewById(CLGuestBillView.COL_DISCOUNT);
					if(view != null && view.getVisibility() == View.VISIBLE){
						// Clearing writes "0.0", drops the stored value, and then re-evaluates the
						// footers.
						view.setText("0.0");
						view.setTag(null);
					}
					clGuestBillView.evalFooters(false, true);
				}
			}else if(actionId == ACTION_COMMENTS){
				// Comments are handwritten on a signature view and stored as a string form of a
				// bitmap; stored comments are drawn back into the view.
				final CLBillItemDTO clBillItem = (CLBillItemDTO) tr.getTag();
				final CLSignatureView clSignatureView = new CLSignatureView(CLOrderActivity.this, null);
				clSignatureView.setBackgroundColor(-1);
				String sComments = clBillItem.getCommentsFile();
				if(sComments != null && sComments.trim().length() > 0){
					Bitmap bitmap = com.zennoza.erp.util.CLUIUtil.StringToBitmap(sComments);
					clSignatureView.setBitmap(bitmap);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
				builder.setView(clSignatureView);
				builder.setTitle("Comments");
				builder.setPositiveButton("Ok", null);
				builder.setNeutralButton("Clear", null);
				builder.setNegativeButton("Cancel", null);
				final AlertDialog dlg = builder.create();
				dlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Drawable state_selected_drawable = null;
						Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
						// Only items whose KOT status is still new can change their comments; for
						// the rest, Ok and Clear are disabled.
						if(clBillItem.getKOTStatus() != CLConstants.IKOTStatus.NEW){
							b.setEnabled(false);
							b.setOnClickListener(null);
						}else{
							StateListDrawable bgDrawable = new StateListDrawable();
				    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
				    		state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
				    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
							b.setEnabled(true);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									clSignatureView.setDrawingCacheEnabled(true);
							        // Ok draws the view into an ARGB_8888 bitmap of its current
							        // size and stores the string form on the item.
							        Bitmap newBitmap = Bitmap.createBitmap(clSignatureView.getWidth(), clSignatureView.getHeight(), Bitmap.Config.ARGB_8888);
							        Canvas canvas = new Canvas(newBitmap);
							        clSignatureView.draw(canvas);
							        String sNewComments = com.zennoza.erp.util.CLUIUtil.BitmapToString(newBitmap);
							        if(sNewComments != null && clBillItem != null){
							        	clBillItem.setCommentsFile(sNewComments);
							        }
									dlg.dismiss();
								}
							});
						}
						b = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
						if(clBillItem.getKOTStatus() != CLConstants.IKOTStatus.NEW){
							b.setEnabled(false);
							b.setOnClickListener(null);
						}else{
							StateListDrawable bgDrawable = new StateListDrawable();
				    		Drawable state_normal = new ColorDrawable(Color.GRAY);
				    		// The highlight drawable is created here when the Ok branch did not
				    		// create it.
				    		if(state_selected_drawable == null){
				    			state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
				    		}
				    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
				    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									clSignatureView.clear();
								}
							});
						}
						StateListDrawable bgDrawable = new StateListDrawable();
			    		Drawable state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));
			    		if(state_selected_drawable == null){
			    			state_selected_drawable = new ColorDrawable(Color.parseColor("#ff8c00"));
			    		}
			    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected_drawable);
			    		bgDrawable.addState(new int[] { android.R.attr.state_focused }, state_selected_drawable);
			    		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
						b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
						b.setBackgroundDrawable(bgDrawable);
						b.setTextColor(Color.WHITE);
					}
				});
				dlg.show();
				dlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,450));
			}else if(actionId == ACTION_VOID){
				// A void may first need manager approval. Either way, the same dialog follows,
				// asking for a reason and a quantity.
				IJsonConnection connection = new IJsonConnection() {
					@Override
					public void setStatus(String sStatus) {
					}
					@Override
					public void handleResponse(int iRequestType,CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
						CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
							@Override
							public void run() {
								if(((Integer)clJsonResponse).intValue() == 1){
									if(managerApprDlg != null && managerApprDlg.isShowing()){
										managerApprDlg.dismiss();
									}
									float fQty = clGuestBillView.getItemQty(tr);
									LinearLayout layout = new LinearLayout(CLOrderActivity.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									txtParams.leftMargin = 10;
									txtParams.rightMargin = 10;
									txtParams.gravity = Gravity.CENTER_VERTICAL;
									LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,40));
									viewParams.leftMargin = 10;
									viewParams.rightMargin = 10;
									TextView txtView = new TextView(CLOrderActivity.this);
									txtView.setLayoutParams(txtParams);
									txtView.setText("Void remarks");
									txtView.setGravity(Gravity.CENTER_VERTICAL);
									txtView.setPadding(0, 3, 0, 3);
									layout.addView(txtView);
									final Spinner spnr = new Spinner(CLOrderActivity.this);
									spnr.setLayoutParams(viewParams);
									layout.addView(spnr);
									IJsonConnection clConnection = new IJsonConnection() {
										@Override
										public void setStatus(String sStatus) {
										}
										@Override
										public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
											if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()){
												if(clStatusDTO.getStatusCode() > 0){
													final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
													if(clVoidMasterDTOs != null){
														CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
															@Override
															public void run() {
																CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
																spnr.setAdapter(adapter);
																if(!spnr.isFocused()){
																	spnr.requestFocus();
																}
															}
														});
													}
												}else{
													CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
														@Override
														public void run() {
															CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning,null,false);
														}
													});
												}
											}
										}
										@Override
										public void handleError(Exception e) {
											CLAppContext.getInstance().closeProgressDialog();
										}
									};
									TextView txtView1 = new TextView(CLOrderActivity.this);
									txtView1.setLayoutParams(txtParams);
									txtView1.setText("Quantity");
									txtView1.setGravity(Gravity.CENTER_VERTICAL);
									txtView1.setPadding(0, 3, 0, 3);
									layout.addView(txtView1);
									final EditText etView = new EditText(CLOrderActivity.this);
									etView.setLayoutParams(viewParams);
									etView.setBackgroundColor(Color.WHITE);
									etView.setInputType(InputType.TYPE_CLASS_NUMBER);
									etView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
									// The quantity field starts at the whole part of the current
									// quantity, so 2.5 shows as 2.
									etView.setText(String.valueOf((int)fQty));
									layout.addView(etView);
									AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
									builder.setView(layout);
									builder.setTitle("Void Item");
									builder.setPositiveButton("Ok", null);
									builder.setNegativeButton("Cancel", null);
									final AlertDialog dlg = builder.create();
									dlg.setOnShowListener(new DialogInterface.OnShowListener() {
										@Override
										public void onShow(DialogInterface dialog) {
											StateListDrawable bgDrawable = new StateListDrawable();
								    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
								    		Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
								    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
								    		bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
								    		bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
								    		Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
											b.setBackgroundDrawable(bgDrawable);
											b.setTextColor(Color.WHITE);
											b.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													float fNewQty = 0F;
													if(etView.getText().toString().trim().length() > 0){
														fNewQty = Float.parseFloat(etView.getText().toString().trim());
													}
													if(spnr.getSelectedItem() != null && fNewQty > 0){
														// The void quantity must be above 0 and no more than
														// the current quantity. With 3 on the row, entering
														// 4 is refused, and entering 2 calls voidItem with 3
														// and 2.
														if(fNewQty <= fQty){
															dlg.dismiss();
															CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();
															clGuestBillView.voidItem(tr, clVoidMaster.getId(), fQty, fNewQty);
														}else{
															Toast.makeText(spnr.getContext(), "Void quantity can not exceed ordered quantity", Toast.LENGTH_SHORT).show();
														}
													}else if(spnr.getSelectedItem() == null){
														Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(spnr.getContext(), "Enter quantity", Toast.LENGTH_SHORT).show();
													}
												}
											});
											StateListDrawable bgDrawable1 = new StateListDrawable();
								    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
								    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
								    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
								    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
								    		b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
											b.setBackgroundDrawable(bgDrawable1);
											b.setTextColor(Color.WHITE);
										}
									});
									dlg.show();
									dlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
									CLAppContext.getInstance().closeProgressDialog();
									CLResPosCtl.getInstance().getVoidMasters(clConnection,CLOrderActivity.this,0,25);
								}else{
									if(managerApprDlg != null){
										managerApprDlg.show();
									}
									Toast.makeText(CLOrderActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
								}
							}	
						});
					}
					@Override
					public void handleError(Exception e) {
					}
				};
				// When the POS security requires approval for voiding items, the dialog below
				// opens only from the approval callback.
				if(CLAppContext.getInstance().getUserInfo().getPosSecurity().isMAForVoidItem()){
					showManagerApprovalDlg(connection);
				}else{
					float fQty = clGuestBillView.getItemQty(tr);
					LinearLayout layout = new LinearLayout(CLOrderActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					txtParams.leftMargin = 10;
					txtParams.rightMargin = 10;
					txtParams.gravity = Gravity.CENTER_VERTICAL;
					LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this,40));
					viewParams.leftMargin = 10;
					viewParams.rightMargin = 10;
					TextView txtView = new TextView(CLOrderActivity.this);
					txtView.setLayoutParams(txtParams);
					txtView.setText("Void remarks");
					txtView.setGravity(Gravity.CENTER_VERTICAL);
					txtView.setPadding(0, 3, 0, 3);
					layout.addView(txtView);
					final Spinner spnr = new Spinner(CLOrderActivity.this);
					spnr.setLayoutParams(viewParams);
					layout.addView(spnr);
					IJsonConnection clConnection = new IJsonConnection() {
						@Override
						public void setStatus(String sStatus) {
						}
						@Override
						public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {
							if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()){
								if(clStatusDTO.getStatusCode() > 0){
									final CLVoidMasterDTO[] clVoidMasterDTOs = (CLVoidMasterDTO[]) clJsonResponse;
									if(clVoidMasterDTOs != null){
										CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
											@Override
											public void run() {
												CLSimpleStringAdapter adapter = new CLSimpleStringAdapter(CLOrderActivity.this, clVoidMasterDTOs);
												spnr.setAdapter(adapter);
												if(!spnr.isFocused()){
													spnr.requestFocus();
												}
											}
										});
									}
								}else{
									CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
										@Override
										public void run() {
											CLLogger.showMsg(CLOrderActivity.this, clStatusDTO.getMessage(), false, R.string.warning,null,false);
										}
									});
								}
							}
						}
						@Override
						public void handleError(Exception e) {
							CLAppContext.getInstance().closeProgressDialog();
						}
					};
					TextView txtView1 = new TextView(CLOrderActivity.this);
					txtView1.setLayoutParams(txtParams);
					txtView1.setText("Quantity");
					txtView1.setGravity(Gravity.CENTER_VERTICAL);
					txtView1.setPadding(0, 3, 0, 3);
					layout.addView(txtView1);
					final EditText etView = new EditText(CLOrderActivity.this);
					etView.setLayoutParams(viewParams);
					etView.setBackgroundColor(Color.WHITE);
					etView.setInputType(InputType.TYPE_CLASS_NUMBER);
					etView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
					etView.setText(String.valueOf((int)fQty));
					layout.addView(etView);
					AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
					builder.setView(layout);
					builder.setTitle("Void Item");
					builder.setPositiveButton("Ok", null);
					builder.setNegativeButton("Cancel", null);
					final AlertDialog dlg = builder.create();
					dlg.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							StateListDrawable bgDrawable = new StateListDrawable();
				    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
				    		Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
				    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
				    		bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
				    		bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
				    		Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setBackgroundDrawable(bgDrawable);
							b.setTextColor(Color.WHITE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									float fNewQty = 0F;
									if(etView.getText().toString().trim().length() > 0){
										fNewQty = Float.parseFloat(etView.getText().toString().trim());
									}
									if(spnr.getSelectedItem() != null && fNewQty > 0){
										if(fNewQty <= fQty){
											dlg.dismiss();
											CLVoidMasterDTO clVoidMaster = (CLVoidMasterDTO) spnr.getSelectedItem();
											clGuestBillView.voidItem(tr, clVoidMaster.getId(), fQty, fNewQty);
										}else{
											Toast.makeText(spnr.getContext(), "Void quantity can not exceed ordered quantity", Toast.LENGTH_SHORT).show();
										}
									}else if(spnr.getSelectedItem() == null){
										Toast.makeText(spnr.getContext(), "Select void remarks", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(spnr.getContext(), "Enter quantity", Toast.LENGTH_SHORT).show();
									}
								}
							});
							StateListDrawable bgDrawable1 = new StateListDrawable();
				    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
				    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
				    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
				    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
				    		b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
							b.setBackgroundDrawable(bgDrawable1);
							b.setTextColor(Color.WHITE);
						}
					});
					dlg.show();
					dlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
					CLAppContext.getInstance().closeProgressDialog();
					CLResPosCtl.getInstance().getVoidMasters(clConnection,CLOrderActivity.this,0,25);
				}
			}else if(actionId == ACTION_DELETE){
				new AlertDialog.Builder(CLOrderActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.warning)
				.setMessage("Would you like to delete the selected item ?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is deleted by its view id, and the footers are then recomputed.
						clGuestBillView.deleteItemAt(tr.getId());
						clGuestBillView.evalFooters(true, true);
					}
				}).setNegativeButton("No", null).show();
			}else if(actionId == ACTION_PRIORITY){
				// Each button's id is its priority value. An item's own priority above 0 starts
				// pressed, and an item with none (-1) preselects the first button. A priority of
				// exactly 0 preselects nothing, and Ok then does nothing until a button is
				// touched.
				CLKeyValueSI[] clPriorities = clGuestBillView.getDefServePriorities();
				CLBillItemDTO clBillItem = (CLBillItemDTO) tr.getTag();
				byte bySelPriority = -1;
				if(clBillItem != null){
					bySelPriority = clBillItem.getPriority();
				}
				ScrollView mainView = new ScrollView(CLOrderActivity.this);
				mainView.setFadingEdgeLength(0);
				mainView.setVerticalScrollBarEnabled(false);
				FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.topMargin = 15;
				layoutParams.bottomMargin = 15;
				final LinearLayout layout = new LinearLayout(CLOrderActivity.this);
				layout.setLayoutParams(layoutParams);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams  btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 45));
				btnParams.leftMargin = 10;
				btnParams.rightMargin = 10;
				for(byte byIndex = 0; byIndex < clPriorities.length; byIndex++){
					int iValue = clPriorities[byIndex].getValue();
					Button btn = new Button(CLOrderActivity.this);
					btn.setId(iValue);
					btn.setText(clPriorities[byIndex].toString());
					btn.setLayoutParams(btnParams);
					btn.setFocusable(false);
					btn.setFocusableInTouchMode(false);
					if(bySelPriority > 0 && bySelPriority == iValue){
						btn.setPressed(true);
						layout.setTag(Byte.valueOf(bySelPriority));
					}else if(bySelPriority == -1 && byIndex == 0){
						btn.setPressed(true);
						layout.setTag(Byte.valueOf((byte)iValue));
					}
					// The pressed state marks the choice: a touch releases the first pressed
					// button found, presses this one, and records its id on the layout.
					btn.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Button btnView;
							for (byte index = 0; index < layout.getChildCount(); index++) {
								btnView = (Button) layout.getChildAt(index);
								if (btnView.isPressed()) {
									btnView.setPressed(false);
									break;
								}
							}
							btnView = (Button) v;
							btnView.setPressed(true);
							layout.setTag(Byte.valueOf((byte)btnView.getId()));
							return true;
						}
					});
					layout.addView(btn);
				}
				mainView.addView(layout);
				AlertDialog.Builder priorityBuilder = new AlertDialog.Builder(CLOrderActivity.this);
				priorityBuilder.setView(mainView);
				priorityBuilder.setTitle("Priority");
				priorityBuilder.setPositiveButton("Ok",null);
				priorityBuilder.setNegativeButton("Cancel",null);
				AlertDialog priorityDlg = priorityBuilder.create();
				priorityDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						StateListDrawable bgDrawable = new StateListDrawable();
			    		Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
			    		Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));
			    		bgDrawable.addState(new int[]{android.R.attr.state_pressed}, state_selected);
			    		bgDrawable.addState(new int[]{android.R.attr.state_focused}, state_selected);
			    		bgDrawable.addState(new int[]{android.R.attr.state_enabled}, state_normal);
			    		Button b = priorityDlg.getButton(AlertDialog.BUTTON_POSITIVE);
						b.setBackgroundDrawable(bgDrawable);
						b.setTextColor(Color.WHITE);
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Ok closes the dialog only once a priority has been recorded.
								Object objSelPriority = layout.getTag();
								if(objSelPriority != null){
									clGuestBillView.setItemPriority(tr, (Byte)objSelPriority);
									priorityDlg.dismiss();
								}
							}
						});
						StateListDrawable bgDrawable1 = new StateListDrawable();
			    		Drawable state_normal1 = new ColorDrawable(Color.parseColor("#FF6E6E"));
			    		bgDrawable1.addState(new int[]{android.R.attr.state_pressed}, state_selected);
			    		bgDrawable1.addState(new int[]{android.R.attr.state_focused}, state_selected);
			    		bgDrawable1.addState(new int[]{android.R.attr.state_enabled}, state_normal1);
			    		b = priorityDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
						b.setBackgroundDrawable(bgDrawable1);
						b.setTextColor(Color.WHITE);
					}
				});
				priorityDlg.show();
				priorityDlg.getWindow().setLayout(com.zennoza.erp.util.CLUIUtil.toDip(CLOrderActivity.this, 350), ViewGroup.LayoutParams.WRAP_CONTENT);
			}else if(actionId == ACTION_SPLIT){
				showSplitItemsDlg();
			}else if(actionId == ACTION_RATE){
				modifyItemRate();
			}
		}

        @Override
        public void onItemRowClick(View v, byte byGuestIndex, byte byKOTStatus, int iVoidRemarkId, byte byOrderStatus) {
            // get active guest viewer
            CLGuestBillView guest = getSelectedGuestView();

            if (guest != null)
                guest.clearSelection(v.getId(), byGuestIndex);

            // item actions are offered only for ordinary rows that are not voided and whose order status is not 1, 2 or 3
            if (v.getId() != CLGuestBillView.HEADER_ROW && iVoidRemarkId <= 0 && byOrderStatus != 1 && byOrderStatus != 3 && byOrderStatus != 2) {
                CLQuickAction qa = getQuickActionView();
                // The actions are toggled before show, so the popup opens with the right actions
                // visible.
                toggleItemActions(byKOTStatus, iVoidRemarkId);
                qa.show(v);
            }

            // The guest index is recorded on every row click, even when no actions are offered. A
            // second tap on the selected guest's header passes 0, which keeps that guest selected.
            if (byGuestIndex > 0)
                m_iSelGuestIndex = byGuestIndex;
        }

        /**
         * Takes the numpad result for footer values and item discounts, and the decor view's tag
         * says which of the two. An empty value only shows a toast.
         */
        @Override
        public void onClickGo(String sValue) {
            if (sValue != null && sValue.trim().length() > 0) {
                boolean bPerc = false, bValid = true;
                float fVal = Float.parseFloat(sValue);

                int iId = (Integer) numpadDlg.getWindow()
                        .getDecorView().getTag();

                CLFooterDTO footerData = null;
                // footer ids start at 5004, one per footer entry
                if (iId >= CLGuestBillView.CUSTOM_FOOTER_ROW
                        && iId < (CLGuestBillView.CUSTOM_FOOTER_ROW + m_clFooterDTOs.length)) {
                    if (m_clFooterDTOs != null && m_clFooterDTOs.length > 0) {
                        footerData = m_clFooterDTOs[iId - CLGuestBillView.CUSTOM_FOOTER_ROW];
                    }

                    if (footerData != null) {

                        // Input values 2 and 3 are percentages and must lie between 0 and 100
                        // inclusive, so 15 passes and 120 is refused.
                        if (footerData.getInputValue() == 2
                                || footerData.getInputValue() == 3) {
                            bPerc = true;
                        }

                        CLGuestBillView guest = getSelectedGuestView();
                        float fGross = guest.getGross(false);

                        if (bPerc) {
                            if (fVal >= 0 && fVal <= 100)
                                bValid = true;
                            else
                                bValid = false;
                        } else if (footerData.isDiscountField()) {
                            // An amount discount must lie between 0 and the guest's gross, so a zero
                            // gross takes no discount. Footers that are neither percentage nor
                            // discount keep bValid true and accept any parsed value.
                            if (footerData.isDiscountField()
                                    && (fVal >= 0 && fVal <= fGross))
                                bValid = true;
                            else
                                bValid = false;
                        }

                        if (bValid) {
                            if (numpadDlg != null && numpadDlg.isShowing()) {
                                numpadDlg.dismiss();
                            }

                            CLUserInfo.CLPosSecurity security = CLAppContext.getInstance().getUserInfo().getPosSecurity();

                            // The remarks dialog stores its text only on Ok. The footer value
                            // below is applied at once, and Cancel leaves it applied.
                            if (footerData.isDiscountField() && security.isDiscountRemarks()) {
                                LinearLayout clLayout = new LinearLayout(CLOrderActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = 10;
                                params.rightMargin = 10;
                                params.topMargin = 10;
                                params.bottomMargin = 10;
                                clLayout.setLayoutParams(params);

                                final EditText edRemarks = new EditText(CLOrderActivity.this);
                                if (guest.clHeader.sDiscountRemarks != null) {
                                    edRemarks.setText(guest.clHeader.sDiscountRemarks);
                                }
                                edRemarks.setGravity(Gravity.TOP);

                                edRemarks.setLayoutParams(params);
                                edRemarks.setHeight(CLUIUtil.toDip(CLOrderActivity.this, 200));
                                edRemarks.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                clLayout.addView(edRemarks);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CLOrderActivity.this);
                                builder.setView(clLayout);
                                builder.setTitle("Remarks");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        guest.clHeader.sDiscountRemarks = String.valueOf(edRemarks.getText()).trim();
                                    }
                                });
                                builder.setNegativeButton("Cancel", null);
                                AlertDialog dlg = builder.create();
                                dlg.show();
                                dlg.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, CLUIUtil.toDip(CLOrderActivity.this, 450));

                                // The buttons are styled after show, because getButton returns
                                // them only once the dialog is shown.
                                StateListDrawable optionBackGd = new StateListDrawable();

                                Drawable state_normal = new ColorDrawable(Color.parseColor("#79CB5C"));
                                Drawable state_selected = new ColorDrawable(Color.parseColor("#ff8c00"));

                                optionBackGd.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_focused}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setBackgroundDrawable(optionBackGd);
                                b.setTextColor(Color.WHITE);

                                optionBackGd = new StateListDrawable();

                                state_normal = new ColorDrawable(Color.parseColor("#FF6E6E"));

                                optionBackGd.addState(new int[]{android.R.attr.state_pressed}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_focused}, state_selected);
                                optionBackGd.addState(new int[]{android.R.attr.state_enabled}, state_normal);
                                b = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                                b.setBackgroundDrawable(optionBackGd);
                                b.setTextColor(Color.WHITE);
                            }

                            // The value goes into the footer row, and the footers are then
                            // recomputed.
                            guest.showFooter(iId, fVal);
                            guest.evalFooters(false, false);
                        } else {
                            if (bPerc)
                                Toast.makeText(CLOrderActivity.this, "Value should be less than or equal to 100", Toast.LENGTH_SHORT).show();
                            else {
                                if (fGross > 0)
                                    Toast.makeText(CLOrderActivity.this, "Discount cannot exceed gross amount i.e, " + fGross, Toast.LENGTH_SHORT).show();
                                else if (fGross == 0)
                                    Toast.makeText(CLOrderActivity.this, "Discount can be given only when gross is more than zero", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (iId > CLGuestBillView.ITEM_ROW) {
                    // Ids above ITEM_ROW are bill rows, tagged by ACTION_DISCOUNT_ON. Item
                    // discounts take their input type from the first footer.
                    if (m_clFooterDTOs != null && m_clFooterDTOs.length > 0) {
                        footerData = m_clFooterDTOs[0];
                    }

                    if (footerData != null) {

                        if (footerData.getInputValue() == 2
                                || footerData.getInputValue() == 3) {
                            bPerc = true;
                        }

                        CLGuestBillView guest = getSelectedGuestView();

                        float fItemGross = 0;
                        if (bPerc) {
                            if (fVal >= 0 && fVal <= 100)
                                bValid = true;
                            else
                                bValid = false;
                        } else {

                            TableRow tr = (TableRow) guest.findViewById(iId);
                            float fQty = guest.getItemQty(tr);
                            float fRate = guest.getItemRate(tr);
                            // An amount discount must not exceed quantity times rate, so quantity
                            // 2 at rate 150 gives 300 and 350 is refused.
                            fItemGross = (fQty * fRate);

                            if (fVal >= 0 && fVal <= fItemGross)
                                bValid = true;
                            else
                                bValid = false;
                        }

                        if (bValid) {
                            if (numpadDlg != null && numpadDlg.isShowing()) {
                                numpadDlg.dismiss();
                            }

                            // The discount column is shown before the value is set, and the
                            // footers are then recomputed for the row's new total.
                            guest.showDiscountColumn();
                            guest.setDiscount(iId, fVal, footerData);
                            guest.showItemDiscount();
                            guest.evalFooters(false, true);
                        } else {
                            if (bPerc)
                                Toast.makeText(CLOrderActivity.this, "Value should be less than or equal to 100", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(CLOrderActivity.this, "Discount can not exceed item gross amount i.e, " + fItemGross, Toast.LENGTH_SHORT).show();

                        }
                    }

                }
            } else
                Toast.makeText(CLOrderActivity.this, "Enter value", Toast.LENGTH_SHORT).show();
        }
    }
}
