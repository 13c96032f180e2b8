package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLQuickAction;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.util.CLUIUtil;

/**
 * Order entry screen. Builds the bill area and the category, sub-category and
 * item menus for portrait and landscape orientation.
 */
public class CLOrderActivity extends AppCompatActivity implements IJsonConnection {

	static final byte TOP_PADDING = 80;
	public static final int ACTION_BILL = 13;

	/*Actions*/
	static final int ACTION_PLUS = 1;
	static final int ACTION_MINUS = 2;
	static final int ACTION_COMMENTS = 3;
	static final int ACTION_VOID = 4;
	static final int ACTION_DELETE = 5;
	static final int ACTION_DISCOUNT_ON = 6;
	static final int ACTION_DISCOUNT_OFF = 7;
	static final int ACTION_PRIORITY = 8;
	static final int ACTION_SAVE = 10;
	static final int ACTION_SPLIT = 11;
	static final int ACTION_ORDER = 12;
	static final int ACTION_ATTACH_MEMBER = 14;
	static final int ACTION_NEW_GUEST = 15;
	static final int ACTION_CANCEL_BILL = 16;
	static final int ACTION_NEW_ORDER = 17;
	static final int ACTION_RATE = 18;
	static final int ACTION_ADD_MEMBER = 20;

	static final byte GROUP = 1;
	static final byte NEW_GUEST = 2;
	static final byte SPLIT_EVENLY = 3;

	/*States*/
	int m_iMenuTemplateId = 0;
	int m_iSelSubCatId = 0;  
	int m_iSelCatId = 0;
    int m_iSelItemId = 0;     
    int m_iCatHeight = 0;
    int m_iSubCatHeight = 0; 
    int m_iCatWidth = 0;
    int m_iSubCatWidth = 0;
    int m_iTitleHeight = 0;
    
    String m_sTableName;
    int m_iFloorId = 0;
    int m_iSectionId = 0;
    int m_iPriceIndex = 0;
    CLFooterDTO[] m_clFooterDTOs = null;
	AlertDialog numpadDlg = null, managerApprDlg = null, newMemberDlg = null;
	boolean isInitial = true;
    /**
     * Both pax values are bytes, range -128 to 127.
     */
    byte m_Pax_capacity = 0, m_Pax_Input  = 0;
	int m_iSelTableId = 0;
	byte m_iSelGuestIndex = 1;
	/*Gesture listener*/
	GestureDetector m_clGestureDetector = null;

	/*Order listener*/
	CLOrderListener clOrderListener = null;

	/*Id controls*/
	static final int MAIN_LAYOUT_ID = 10000700;
	/**
	 * These fixed ids let layControls find the same views again when it rebuilds the layout. They
	 * must not repeat within the hierarchy.
	 */
	static final int TITLE_ID =  10000500;
	static final int CATEGORY_ID =  10000501;
	static final int SUB_CATEGORY_ID =  10000502;
	static final int ITEMS_ID =  10000503;

	static final int CATEGORY_SCROLL_ID = 100001501;
	static final int SUB_CATEGORY_SCROLL_ID = 100001502;
	static final int ITEMS_SCROLL_ID = 100001503;
	static final int ITEMS_LAYOUT_ID = 100001504;
	static final int BILL_SCROLL_ID = 100001505;

	static final int BILL_LAYOUT_ID = 10000701;
	static final int MENU_LAYOUT_ID = 10000702;
	static final int FRAME_LAYOUT_ID = 10000703;
	static final int FRAME_LIST_LAYOUT_ID = 10000705;
	static final int RELATIVE_LAYOUT_ID = 10000704;
	/**
	 * Nothing in this class uses the bill view id range.
	 */
	static final int BILL_VIEW_START_ID = 20000000;
	static final int BILL_VIEW_RANGE = 50;	

	CLQuickAction m_QuickAction = null;

	AlertDialog clSplitDialog = null;

	int iMenuId = 0;
	boolean bChangeRate = false;
	byte m_bySelOrderType = 0;
	byte m_byMainOrderType = 0;
	Activity clActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		CLAppContext.getInstance().setActivityContext(this);

		clActivity = this;		

		// Sizes are given in sp and converted to pixels. For example, with a density of 2.0 and a
		// font scale of 1.0, 54 sp becomes 108 px. The int cast drops any fraction.
		m_iCatHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 54, getResources().getDisplayMetrics());
		m_iSubCatHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, getResources().getDisplayMetrics());
		m_iTitleHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
		m_iCatWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, getResources().getDisplayMetrics());
		m_iSubCatWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120, getResources().getDisplayMetrics());
		// This stays null on both paths, so the category group is always built with zero entries
		// here.
		CLCategoryDTO[] clCategoryDTO = null;
		if(savedInstanceState == null){
			clOrderListener = new CLOrderListener();

			Intent clIntent = getIntent();
			// A missing "ordertype" extra reads as 0 and takes the table-based branch.
			byte byOrderType = clIntent.getByteExtra("ordertype", (byte)0);
			m_iSelTableId = clIntent.getIntExtra("tableid", 0);
			// A positive order type from the intent is kept as the selected type, with main type
			// 1. Otherwise the home-delivery table gets type 2 for both, and any other table gets
			// 0 for both.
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
			// Values are narrowed to byte, so anything above 127 wraps, and 200 becomes -56.
			m_Pax_capacity =  (byte)clIntent.getIntExtra("capacity", 0);
			m_Pax_Input =  (byte)clIntent.getIntExtra("selectedPax", 0);
			String sSelVoucherNo = clIntent.getStringExtra("voucherno");

			// The window is put in full screen and the screen is kept on while this screen is
			// shown. These flags are set only on a fresh start.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			ActionBar clBar = getSupportActionBar();
			clBar.setHomeButtonEnabled(true);
			clBar.setDisplayUseLogoEnabled(false);
			clBar.setDisplayHomeAsUpEnabled(true);
			
			// A transparent drawable hides the icon while the home-as-up button stays enabled.
			clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			// The layout is built with no categories before loadInitData runs.
			layControls(CLUIUtil.getCurrentOrientation(this), false, clCategoryDTO);
		    loadInitData(sSelVoucherNo);
		}
		else {
			m_iSelTableId = savedInstanceState.getInt("tableid",0);
			layControls(CLUIUtil.getCurrentOrientation(this), false, clCategoryDTO);
		}
		
		
		ViewGroup clScrollView = (ViewGroup)findViewById(MAIN_LAYOUT_ID);

		m_clGestureDetector = new GestureDetector(clOrderListener);
		// set a touch listener for your layout
		clScrollView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View clView, MotionEvent clEvent) {	
				m_clGestureDetector.onTouchEvent(clEvent);					
				// Returning true on ACTION_DOWN is what lets this listener, and so the detector,
				// receive the rest of the gesture.
				return true;
			}
		});
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) { 
		// Child views see every touch first. The value returned is the gesture detector's, and the
		// result from the children is not used.
		super.dispatchTouchEvent(ev); 
		return m_clGestureDetector.onTouchEvent(ev); 
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
    /**
     * Builds the bill area and the menu for the given orientation. When isRuntimeChange is true it
     * rebuilds the existing hierarchy from the views already present, keeping the guest bill
     * views, and finally sets the main layout as the content view.
     */
    private void layControls(int iOrientation, boolean isRuntimeChange, CLCategoryDTO[] clCategories){
    	LinearLayout clMainLayout = null, clBillLayout = null,  clMenuLayout = null;
    	ScrollView clBillScroll = null;
		CLMenuViewGroup clItemGrp = null, clSubCategoryGrp = null, clCategoryGrp;
		HorizontalScrollView clCategoryScroll = null, clSubCategoryScroll = null;
		ScrollView clItemScroll = null;
		TextView clTitle = null;
		
		CLGuestBillView clBillViews[] = null;

		// On a runtime change the existing views are reused by id. Each must first be detached
		// from its old parent, since addView on a view that still has a parent throws
		// IllegalStateException.
		if(isRuntimeChange){
			ViewGroup clViewGroup = (ViewGroup) findViewById(BILL_LAYOUT_ID);
			// The guest bill views are kept in child order and added back to the bill layout below
			// in the same order.
			if(clViewGroup.getChildCount() > 0){
				clBillViews = new CLGuestBillView[clViewGroup.getChildCount()];
				for(byte r = 0; r < clViewGroup.getChildCount(); r++){
					clBillViews[r] = (CLGuestBillView) clViewGroup.getChildAt(r);
				}
				clViewGroup.removeAllViews();	
			}
							
			clItemGrp = (CLMenuViewGroup) findViewById(ITEMS_ID);
			clSubCategoryGrp = (CLMenuViewGroup) findViewById(SUB_CATEGORY_ID);
			clCategoryGrp = (CLMenuViewGroup) findViewById(CATEGORY_ID);

			clCategoryScroll = (HorizontalScrollView) findViewById(CATEGORY_SCROLL_ID);
			clSubCategoryScroll = (HorizontalScrollView) findViewById(SUB_CATEGORY_SCROLL_ID);
			clItemScroll  = (ScrollView) findViewById(ITEMS_SCROLL_ID);
			clTitle = (TextView) findViewById(TITLE_ID);
			
			// Every container found by id is emptied, so none of the reused views keeps a parent
			// when it is added to the new hierarchy. A container that is not found is skipped.
			ViewGroup clViewGroup1 = (ViewGroup) findViewById(RELATIVE_LAYOUT_ID);
			if(clViewGroup1 != null){
				clViewGroup1.removeAllViews();
			}
			if(clCategoryScroll != null){
				clCategoryScroll.removeAllViews();
			}
			if(clSubCategoryScroll != null){
				clSubCategoryScroll.removeAllViews();
			}
			ViewGroup clViewGroup2 = (ViewGroup) findViewById(ITEMS_LAYOUT_ID);
			if(clViewGroup2 != null){
				clViewGroup2.removeAllViews();
			}
			if(clItemScroll != null){
				clItemScroll.removeAllViews();
			}
			ViewGroup clViewGroup3 = (ViewGroup) findViewById(FRAME_LAYOUT_ID);
			if(clViewGroup3 != null){
				clViewGroup3.removeAllViews();
			}

			ViewGroup clViewGroup4 = (ViewGroup) findViewById(BILL_LAYOUT_ID);
			if(clViewGroup4 != null){
				clViewGroup4.removeAllViews();
			}
			ViewGroup clViewGroup5 = (ViewGroup) findViewById(BILL_SCROLL_ID);
			if(clViewGroup5 != null){
				clViewGroup5.removeAllViews();
			}

			ViewGroup clViewGroup6 = (ViewGroup) findViewById(MENU_LAYOUT_ID);
			if(clViewGroup6 != null){
				clViewGroup6.removeAllViews();
			}
			
			ViewGroup clViewGroup7 = (ViewGroup) findViewById(FRAME_LIST_LAYOUT_ID);
			if(clViewGroup7 != null){
				clViewGroup7.removeAllViews();
			}
			
			ViewGroup clViewGroup8 = (ViewGroup) findViewById(MAIN_LAYOUT_ID);
			if(clViewGroup8 != null){
				clViewGroup8.removeAllViews();
			}

		}
		else {
			clItemGrp = new CLMenuViewGroup(this, null,
					clOrderListener, 0, m_iCatHeight + 20, 0, 0, true);		
			clItemGrp.setId(ITEMS_ID);

			clSubCategoryGrp = new CLMenuViewGroup(this, null, 
					clOrderListener, m_iSubCatWidth, m_iCatHeight + 10, 0, 0, false);
			clSubCategoryGrp.setId(SUB_CATEGORY_ID);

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

		// Each container is looked up by id only on a runtime change. If the lookup misses, or on
		// first build, a new one is made with the same id.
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

		// In portrait the bill and the item panel share one FrameLayout, and the sub-category and
		// category strips are stacked below it.
		if(iOrientation == Configuration.ORIENTATION_PORTRAIT){
			clItemGrp.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			clSubCategoryGrp.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));   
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
			// TOP_PADDING is used as raw pixels, not converted from sp or dp.
			clItemLayout.setPadding(0, TOP_PADDING,0,0);

			clFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT));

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
			// The item layout is added after the bill scroll, so it is drawn over the bill in the
			// frame.
			clFrameLayout.addView(clItemLayout, clItemParams);

			clFrameLinearLayout.addView(clFrameLayout);

			clCategoryScroll.addView(clCategoryGrp);

			int iHeight = 0;

			clMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT));
			clMenuLayout.setOrientation(LinearLayout.VERTICAL);

			// The sub-category strip is added with height 0 and weight 0, so it takes no space in
			// portrait.
			clMenuLayout.addView(clSubCategoryScroll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, iHeight,0));

			iHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, getResources().getDisplayMetrics());
			clMenuLayout.addView(clCategoryScroll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, iHeight,0));

			clMainLayout.setOrientation(LinearLayout.VERTICAL);

			// The frame is the only weighted child, so it gets all the height left after the menu
			// strip is measured.
			clMainLayout.addView(clFrameLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT,8f));

			clMainLayout.addView(clMenuLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.WRAP_CONTENT));

			// The item panel starts hidden in portrait, leaving the bill visible underneath.
			clItemLayout.setVisibility(View.INVISIBLE);
		}
		else {
			// In landscape the screen is split horizontally. The bill is on the left, and the menu
			// column holds the title, items, sub-categories and categories from top to bottom.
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

			// With fillViewport the relative layout is stretched to the scroll height. This lets
			// ALIGN_PARENT_BOTTOM keep the item group at the bottom when the items are shorter
			// than the view.
			clItemScroll.setFillViewport(true);
			clItemScroll.setPadding(0, 0,0,0);

			clItemScroll.addView(clItemLayout,new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			clItemScroll.setVerticalScrollBarEnabled(true);


			LinearLayout.LayoutParams clTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, m_iTitleHeight);
			clMenuLayout.addView( clTitle, clTitleParams);


			// The item scroll is the only weighted child of the menu column. It ends up with the
			// height left after the title, sub-category and category rows.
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
			// Both children are MATCH_PARENT with weights 6 and 4, so the leftover space is
			// negative and is shared out by weight. On a 1000 px wide screen the bill gets 1000 -
			// 600 = 400 px and the menu gets 1000 - 400 = 600 px.
			clBillScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT, 6f));

			clMainLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			clMainLayout.setOrientation(LinearLayout.HORIZONTAL);

			
			
			clMainLayout.addView(clBillScroll);
			clMainLayout.addView(clMenuLayout); 
		}

		// This runs on both paths, so a rebuild on a runtime change attaches the new hierarchy in
		// place of the old one.
		setContentView(clMainLayout);
    }
	
	
}
