/*
 * Shows an outlet's dine-in tables: a floor spinner sits in the action bar, and each section of
 * that floor is a tab over a ViewPager page built by CLViewFragment. onCreate takes floors,
 * sections and the first tables from the launching intent. convertToKeys and getSections then
 * choose the floor and section to preselect. Picking another floor asks CLResPosCtl for its
 * sections, and showing a page with no tiles asks for its tables; handleResponse applies both
 * replies on the GUI handler. Tapping a table opens the seat picker, the order screen or a
 * settlement message, and a long press opens a summary dialog with links to order lists. The
 * static iPosition, iTableId and adapter are shared by all these paths.
 */
package com.zennoza.erp.respos.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLRefreshHandler;
import com.zennoza.erp.comp.INumPickerListener;
import com.zennoza.erp.comp.IRefreshListener;
import com.zennoza.erp.comp.layout.CLFixedLayout;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLConstants.ETableStatus;
import com.zennoza.erp.respos.ui.CLViewFragment.CLSection;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl.ERequestTypes;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Replies to CLResPosCtl requests come back through handleResponse. Pull-to-refresh calls
 * onRefresh, and the seat picker's number buttons call onButtonClick.
 */
public class CLDineInTables extends AppCompatActivity implements IJsonConnection, IRefreshListener, INumPickerListener{
    /**
     * View id given to the floor spinner. onItemSelected compares against it to recognise the
     * spinner, and onRefresh looks a view up by it.
     */
    final static byte iFloorsList = 1;
    /**
     * Index of the selected tab and page, kept the same for both. getSections, onTabSelected and
     * onPageSelected set it, and every lookup of the current section's "sectionPriceIndex"
     * argument reads it. It is static, so it outlives the activity instance and carries over to
     * the next onCreate.
     */
    static int iPosition = 0;
    /**
     * Id of the last long-pressed table. The dialog's list actions in
     * CLDineInTablesListener.onClick pass it on as "tableid".
     */
    static int iTableId = 0;
    /**
     * Replaced on each onCreate and exposed through getAdapter. It holds one CLViewFragment page
     * per section of the floor shown.
     */
    static CLTabsPageAdapter clTabspageAdapter = null;
    /**
     * Holds the application context rather than the activity. It is static, so it is not tied to
     * one screen.
     */
    static Context clContext = null;
    /**
     * Set only when onActivityResult gets RESULT_OK for request code 1 or 2. onResume reads it
     * once and then clears it.
     */
    boolean isOnActivityResultCalled = false;
    /**
     * Floor and section ids returned by the child screen. onResume uses them for one reload and
     * then resets both to 0.
     */
    int iFloorId = 0;
    int iSectionId = 0;
    TabLayout clTabLayout = null;
    ViewPager clViewPager = null;
    /**
     * One generated view id per tab, at the same index as the tab. The id travels to the page as
     * the "sectionIndex" argument, and findViewById(clTabIds[i]) is later expected to return page
     * i's root FrameLayout.
     */
    int[] clTabIds = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so calls through CLAppContext made while building the
        // screen refer to this activity.
        CLAppContext.getInstance().setActivityContext(this);
        clContext = getApplication().getApplicationContext();

        // Precondition: the extras must hold a "dineInbundle" Bundle whose "floors", "sections"
        // and "tables" arrays contain CLFloorDTO, CLSectionDTO and parcelable table objects
        // respectively.
        Bundle clBundle = (Bundle) getIntent().getExtras().get("dineInbundle");
        Object[] clFloors = (Object[]) clBundle.get("floors");
        Object[] clSections = (Object[]) clBundle.get("sections");
        Object[] clTables = (Object[]) clBundle.get("tables");
        // Returns {CLKeyValueSI[] spinnerItems, Integer index}. For example, floors 10, 20, 30
        // with 20 last accessed give index 1.
        Object[] clData = convertToKeys(clFloors);

        DrawerLayout clDrawerLayout = new DrawerLayout(this);
        DrawerLayout.LayoutParams clDrawerLayoutParams = new DrawerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The second element is a boxed Integer, so it is read back through toString and parseInt.
        // It is a spinner position, not a floor id.
        getTableActionBar((CLKeyValueSI[]) clData[0], Integer.parseInt(clData[1].toString()));

        CoordinatorLayout clCoordinatorLayout = new CoordinatorLayout(this);
        AppBarLayout clAppBarLayout = new AppBarLayout(this);
        AppBarLayout.LayoutParams clAppBarLayoutParams = new AppBarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        clAppBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

        clTabLayout = new TabLayout(this);
        clTabLayout.setBackgroundColor(Color.parseColor("#DEDEDE"));
        clTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        clViewPager = new ViewPager(this);
        // A ViewPager that hosts fragments needs a view id, so a fixed one is set before the
        // adapter is attached.
        clViewPager.setId(4096);
        // Created before getSections, which fills it. Its count is still 0 at that point, so
        // getSections keeps the last-accessed or default section instead of forcing the first one.
        clTabspageAdapter = new CLTabsPageAdapter(getSupportFragmentManager(), this, clViewPager, clTabLayout);

        // Sets iPosition to the preselected section's tab, which the following setCurrentItem and
        // setScrollPosition calls rely on.
        getSections(clSections, clTables);
        clViewPager.setAdapter(clTabspageAdapter);
        clViewPager.setCurrentItem(iPosition);
        clTabLayout.setTabsFromPagerAdapter(clTabspageAdapter);
        // setOnPageChangeListener holds a single listener. The tab-syncing listener is added
        // separately with addOnPageChangeListener, so both run on each page change.
        clViewPager.setOnPageChangeListener(new CLDineInTablesListener());
        clTabLayout.setSelected(true);
        // Links the tab strip and the pager. Tabs are taken from the adapter's page titles and
        // count.
        clTabLayout.setupWithViewPager(clViewPager);
        // Moves the indicator to the preselected tab so it matches the page shown by
        // setCurrentItem.
        clTabLayout.setScrollPosition(iPosition, 0, true);
        clViewPager.setBackgroundColor(Color.parseColor("#EAE7E7"));

        try {
            // Reaches the TabLayout's private strip by reflection to set the indicator colour and
            // a 6-pixel height. If the field, class or methods are not found, the exception is
            // printed and the default indicator stays.
            Field field = clTabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            Object ob = field.get(clTabLayout);
            Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
            Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
            method.setAccessible(true);
            method.invoke(ob, Color.parseColor("#D49446"));
            method = c.getDeclaredMethod("setSelectedIndicatorHeight", int.class);
            method.setAccessible(true);
            method.invoke(ob, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after setupWithViewPager. onTabSelected records iPosition and moves the pager
        // itself.
        clTabLayout.setOnTabSelectedListener(new CLDineInTablesListener());
        clViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(clTabLayout));

        AppBarLayout.LayoutParams clAppBarLayoutParams1 = new AppBarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clAppBarLayoutParams1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        // The tab strip scrolls off with content, as set by the SCROLL and EXIT_UNTIL_COLLAPSED
        // flags.
        clAppBarLayout.addView(clTabLayout, clAppBarLayoutParams1);

        CoordinatorLayout.LayoutParams clCoLayoutParams = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        clCoordinatorLayout.addView(clAppBarLayout, clCoLayoutParams);

        CoordinatorLayout.LayoutParams clCoLayoutParams1 = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Places the pager below the app bar and lets the pager's scrolling drive the bar's
        // collapse.
        clCoLayoutParams1.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        clCoordinatorLayout.addView(clViewPager, clCoLayoutParams1);

        clDrawerLayout.addView(clCoordinatorLayout, clDrawerLayoutParams);
        // The drawer layout wraps the whole screen.
        setContentView(clDrawerLayout);

    }

    /**
     * Returns the adapter from the latest onCreate, or null before any onCreate has run.
     */
    public static CLTabsPageAdapter getAdapter() {
        return clTabspageAdapter;
    }

    /**
     * Creates one tab and page per section, in place of those of the floor shown before. The
     * preselected section is the last accessed one, else the waiter's default; after a floor switch
     * it is the first. View.generateViewId needs API 17, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void getSections(Object[] clSections, Object[] clTables) {
        // One tab is created per section. An empty array leaves the adapter with no tabs and the
        // tab layout tagged "".
        int iTabLen = clSections.length;
        int iIndex = 0;
        int iSectionId = 0;
        String sId = "";

        // Allocated on each call, as another floor may have more sections.
        this.clTabIds = new int[iTabLen];

        CLAppContext clAppContext = CLAppContext.getInstance();
        // The last-accessed section wins. A value of 0 or less falls back to the waiter's default
        // section.
        iSectionId = clAppContext.getLastAccessedSection();
        if (iSectionId <= 0)
            iSectionId = clAppContext.getWaiterDefs().getSectionId();
        // Another floor's reply holds the tables of its first section, which it asked for as 0
        if (clTabspageAdapter.getCount() > 0)
            iSectionId = 0;
        // Clears the previous floor's tabs before adding the new ones, so tab indexes line up with
        // clTabIds.
        clTabspageAdapter.removeAllTabs();

        for (iIndex = 0; iIndex < iTabLen; iIndex++) {
            CLSectionDTO clSectionDTO = (CLSectionDTO) clSections[iIndex];
            Bundle clTabBundle = new Bundle();
            // generateViewId gives an id unique within the app. It becomes the page root's id
            // through "sectionIndex".
            this.clTabIds[iIndex] = View.generateViewId();
            TabLayout.Tab clTab = clTabLayout.newTab();
            clTab.setText(clSectionDTO.getSectionName());
            // Format is "<sectionId>_<priceIndex>", read back by getSectionIdPriceIndex. For
            // example, section 12 with price index 2 gives "12_2".
            clTabBundle.putString("sectionPriceIndex", clSectionDTO.getSectionId() + "_" + clSectionDTO.getPriceIndex());
            clTabBundle.putInt("sectionIndex", this.clTabIds[iIndex]);

            // When iSectionId is 0 the first section matches, and the next line replaces 0 with
            // that section's id, so only one tab receives the tables. If no section matches,
            // iPosition keeps its previous value and sId stays "".
            if (iSectionId == 0 || clSectionDTO.getSectionId() == iSectionId) {
                clTabBundle.putParcelableArray("clData", (Parcelable[]) clTables);
                iPosition = iIndex;
                sId = clSectionDTO.getSectionId() + "_" + clSectionDTO.getPriceIndex();
                iSectionId = clSectionDTO.getSectionId();
                // Tagged 1 to mark the tab that was handed the tables.
                clTab.setTag(1);
            }
            clTabspageAdapter.addTab(clTab, CLViewFragment.class, clTabBundle);
        }
        // Records which section the preselected tab shows, as the same "<sectionId>_<priceIndex>"
        // string.
        clTabLayout.setTag(sId);
    }

    @Override
    protected void onResume() {
        // Set again on resume, since another screen may have registered itself as the activity
        // context while it was in front.
        CLAppContext.getInstance().setActivityContext(this);
        super.onResume();
        // After a child screen returned RESULT_OK, reloads the tables of the floor and section it
        // reported. Either id is 0 if the result lacked the extra. Resetting both afterwards stops
        // a later resume from reloading again.
        if (isOnActivityResultCalled) {
            CLResPosCtl.getInstance().getTablesDataForSection(this, CLAppContext.getInstance().getActivity(), this.iFloorId, this.iSectionId);
            this.iSectionId = 0;
            this.iFloorId = 0;
        }
        isOnActivityResultCalled = false;
    }

    private String getTableActionBar(final CLKeyValueSI[] clFloors, final int iSelectFloorId) {
        ActionBar clBar = getSupportActionBar();
        CLAppContext clAppContext = CLAppContext.getInstance();
        // The title reads "<outlet name>-DineIn". The same text is shown again in the custom view
        // below.
        String sId = clAppContext.getUserInfo().getOutletName() + "-" + "DineIn";
        clBar.setTitle(sId);
        clBar.setHomeButtonEnabled(true);
        clBar.setDisplayUseLogoEnabled(false);
        clBar.setDisplayHomeAsUpEnabled(true);
        // A transparent icon keeps the home-as-up arrow without showing a logo.
        clBar.setIcon(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));

        LinearLayout clLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        clLinearLayout.setGravity(Gravity.CENTER);
        clLinearLayout.setLayoutParams(clLayoutParams1);

        TextView clTextView = new TextView(this);
        clTextView.setText(clAppContext.getUserInfo().getOutletName() + "-" + "DineIn");
        clTextView.setGravity(Gravity.LEFT);
        clTextView.setTextColor(Color.WHITE);
        clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        Spinner clSpinner = new Spinner(this);
        clSpinner.setId(iFloorsList);
        // ArrayAdapter shows each CLKeyValueSI through its toString in android.R.id.text1. Other
        // code finds that text view to reach the spinner.
        ArrayAdapter<CLKeyValueSI> adapter = new ArrayAdapter<CLKeyValueSI>(this, android.R.layout.simple_spinner_item, android.R.id.text1, clFloors) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // While the spinner's tag is still null (before its first selection event), each
                // getView re-selects iSelectFloorId. That value is a position from convertToKeys,
                // not a floor id.
                View view = super.getView(position, convertView, parent);
                Spinner clSpinner = (Spinner) parent;
                if (clSpinner.getTag() == null)
                    clSpinner.setSelection(iSelectFloorId);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clSpinner.setAdapter(adapter);
        clSpinner.setGravity(Gravity.RIGHT);

        // The title takes weight 1 and absorbs the free width. The spinner and pipe take weight 0
        // and keep their natural size.
        clLinearLayout.addView(clTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        clLinearLayout.addView(clSpinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

        TextView clPipe = new TextView(this);
        clPipe.setText("|");
        clPipe.setPadding(4, 0, 0, 0);
        clPipe.setTextColor(Color.parseColor("#E7DFDF"));
        clLinearLayout.addView(clPipe, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        clBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams clLayoutParams = new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        clBar.setCustomView(clLinearLayout, clLayoutParams);
        // onItemSelected tags the spinner on its first call. Only later selections request
        // sections for the chosen floor.
        clSpinner.setOnItemSelectedListener(new CLDineInTablesListener());
        clBar.show();
        return null;
    }

    /**
     * Builds the spinner items (name and floor id) and finds the position of the floor to
     * preselect: the last-accessed floor, else the waiter's default, else position 0 when nothing
     * matches.
     */
    private Object[] convertToKeys(Object[] objFloors) {
        int iLen = objFloors.length;
        int iPos = 0;
        CLKeyValueSI[] clKeyValueSI = null;
        CLAppContext clAppContext = CLAppContext.getInstance();
        int iFloorId = clAppContext.getLastAccessedFloor();

        if (iFloorId <= 0)
            iFloorId = clAppContext.getWaiterDefs().getFloorId();

        if (iLen > 0) {
            // An empty floor array returns {null, 0}.
            clKeyValueSI = new CLKeyValueSI[iLen];
            for (int iIndex = 0; iIndex < iLen; iIndex++) {
                CLFloorDTO clFloorDTO = (CLFloorDTO) objFloors[iIndex];
                if (clFloorDTO.getFloorId() == iFloorId)
                    iPos = iIndex;
                // The id is narrowed to short. For example, floor id 40000 would be stored as
                // -25536.
                clKeyValueSI[iIndex] = new CLKeyValueSI(clFloorDTO.getFloorName(), (short) clFloorDTO.getFloorId());
            }
        }

        return new Object[]{clKeyValueSI, iPos};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The same title names the always-shown action item. Its custom view handles the clicks,
        // not the menu item.
        String sTitle = "Recalls";
        LinearLayout clLinearLayout = new LinearLayout(this);

        TextView clTextView = new TextView(this);
        clTextView.setText(sTitle);
        clTextView.setPadding(8, 2, 2, 2);
        clTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        clTextView.setTextColor(Color.parseColor("#9CDFB5"));
        // Opens the order list filtered to recalled orders.
        clTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clIntent = new Intent(CLDineInTables.this, CLOrderList.class);
                Bundle clBundle = new Bundle();
                clBundle.putInt("iStatus", CLConstants.EOrderStatus.RECALLS.getStatus());
                clIntent.putExtra("orderbundle", clBundle);
                startActivity(clIntent);
            }
        });

        ImageView clImageView = new ImageView(this);
        clImageView.setImageDrawable(getResources().getDrawable(R.drawable.refresh3));
        clImageView.setPadding(2, 4, 4, 2);
        clImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the tables of the current page's section on the floor the spinner shows.
                // The reply arrives in handleResponse as REQ_GET_TABLES.
                int iSectionId = getSectionIdPriceIndex(clTabspageAdapter.getItem(iPosition).getArguments().getString("sectionPriceIndex"))[0];
                // The spinner is reached through its selected item's text1 view. findViewById
                // returns the first view with that id in the hierarchy.
                TextView text = (TextView) findViewById(android.R.id.text1);
                Spinner clSpinner = (Spinner) text.getParent();
                int iFloorId = ((CLKeyValueSI) clSpinner.getSelectedItem()).getValue();

                CLResPosCtl.getInstance().getTablesDataForSection(CLDineInTables.this, CLDineInTables.this, iFloorId, iSectionId);
            }
        });

        LinearLayout.LayoutParams clLayoutParamsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is sized to 25 dip in both directions.
        clLayoutParamsImg.height = CLUIUtil.toDip(this, 25);
        clLayoutParamsImg.width = CLUIUtil.toDip(this, 25);
        clLinearLayout.addView(clTextView);

        TextView clPipe = new TextView(this);
        clPipe.setText("|");
        clPipe.setTextColor(Color.parseColor("#E7DFDF"));
        clPipe.setPadding(4, 0, 4, 0);
        clLinearLayout.addView(clPipe, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        clLinearLayout.addView(clImageView, clLayoutParamsImg);

        // menu.add(CharSequence) gives every item here the item id 0.
        MenuItem clItem1 = menu.add(sTitle);
        clItem1.setActionView(clLinearLayout);
        clItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem clItem2 = menu.add("Open Orders");
        // Returning true consumes the click, so onOptionsItemSelected is not called for this item.
        clItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent clIntent = new Intent(CLDineInTables.this, CLOrderList.class);
                Bundle clBundle = new Bundle();
                clBundle.putInt("iStatus", CLConstants.EOrderStatus.OPEN.getStatus());
                clIntent.putExtra("orderbundle", clBundle);
                startActivity(clIntent);
                return true;
            }
        });

        MenuItem clItem3 = menu.add("Billed Orders");
        clItem3.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent clIntent = new Intent(CLDineInTables.this, CLOrderList.class);
                Bundle clBundle = new Bundle();
                clBundle.putInt("iStatus", CLConstants.EOrderStatus.BILLED.getStatus());
                clIntent.putExtra("orderbundle", clBundle);
                startActivity(clIntent);
                return true;
            }
        });

        MenuItem clItem4 = menu.add("Voids");
        clItem4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent clIntent = new Intent(CLDineInTables.this, CLVoidList.class);
                startActivity(clIntent);
                return true;
            }
        });

        // Has no click listener, so its selection reaches onOptionsItemSelected with id 0 and
        // opens the legend.
        menu.add("Status Summary");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is only reachable here from "Status Summary", since the other added items consume
        // their clicks. The home/up button has its own non-zero id and falls to the else branch,
        // which closes the screen.
        if (item.getItemId() == 0) {
            showLegend(clTabLayout.getTabAt(iPosition).getText().toString());
        } else {
            super.onOptionsItemSelected(item);
            finish();
        }
        return true;
    }

    /**
     * Requests tables for the section of the current page (iPosition) on the floor selected in the
     * spinner. handleResponse applies the reply to that section's page.
     */
    private void getTablesForSection() {
        int iSectionId = getSectionIdPriceIndex(clTabspageAdapter.getItem(iPosition).getArguments().getString("sectionPriceIndex"))[0];
        TextView text = (TextView) findViewById(android.R.id.text1);
        Spinner clSpinner = (Spinner) text.getParent();
        CLKeyValueSI clFloorDTO = (CLKeyValueSI) clSpinner.getSelectedItem();
        CLResPosCtl.getInstance().getTablesDataForSection(this, this, clFloorDTO.getValue(), iSectionId);
    }

    /**
     * Picks the tile image by seat count. Only 2, 4, 6, 8 and 10 have their own image; any other
     * count, such as 3 or 12, gets the generic one.
     */
    private Drawable getImage(int iNumOfSeats) {
        Resources clResources = this.getResources();
        if (iNumOfSeats == 2)
            return (clResources.getDrawable(R.drawable.t2_new));
        else if (iNumOfSeats == 4)
            return (clResources.getDrawable(R.drawable.t4_new));
        else if (iNumOfSeats == 6)
            return (clResources.getDrawable(R.drawable.t6_new));
        else if (iNumOfSeats == 8)
            return (clResources.getDrawable(R.drawable.t8_new));
        else if (iNumOfSeats == 10)
            return (clResources.getDrawable(R.drawable.t10_new));
        else
            return (clResources.getDrawable(R.drawable.t_new));
    }

    private LinearLayout getImageText(String sTitle, int iNumOfSeats, String sColor) {
        LinearLayout clLinearLayout = new LinearLayout(this);
        // Weights 7 and 3 split the tile 70/30 between the image and the name label.
        LinearLayout.LayoutParams clLayoutParams_Img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 7);
        LinearLayout.LayoutParams clLayoutParams_Text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3);

        ImageView clImageView = new ImageView(this);
        clImageView.setImageDrawable(getImage(iNumOfSeats));
        clImageView.setBackgroundColor(Color.parseColor("#FDEAA3"));
        TextView clText = new TextView(this);
        clText.setGravity(Gravity.CENTER);
        clText.setText(sTitle);
        clText.setTextColor(Color.WHITE);
        // The label uses the status colour normally and a highlight colour while pressed or
        // focused.
        clText.setBackgroundDrawable(getColorDrawable(sColor));

        clLinearLayout.addView(clImageView, clLayoutParams_Img);
        clLinearLayout.addView(clText, clLayoutParams_Text);
        clLinearLayout.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
        clLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        clLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // An outline-only rectangle draws a 1-pixel border around the tile.
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(1);
        drawable.getPaint().setColor(Color.parseColor("#A9A75A"));
        clLinearLayout.setBackgroundDrawable(drawable);
        return clLinearLayout;
    }

    @Override
    public void setStatus(String sStatus) {
    }

    @Override
    public void handleResponse(
            int iRequestType,
            CLStatusDTO clStatusDTO,
            final Object clJsonResponse,
            Object[] objReqCachedData
    ) {
        // A sections reply holds {CLSectionDTO[], CLTableExtraDTO[]}, where the tables belong to
        // the section getSections preselects. A null reply changes nothing.
        if (iRequestType == ERequestTypes.REQ_GET_DINEIN_SECTIONS.getRequestType()) {
            if (clJsonResponse != null) {
                final Object[] clData = (Object[]) clJsonResponse;
                // Posted to the app's GUI handler, because getSections replaces tabs and views.
                CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getSections((CLSectionDTO[]) clData[0], (CLTableExtraDTO[]) clData[1]);
                    }
                });
            }
        } else if (iRequestType == ERequestTypes.REQ_GET_TABLES.getRequestType()) {
            // The section id comes from the first cached request value. It is parsed even when the
            // reply is null.
            final int iSectionId = Integer.parseInt(objReqCachedData[0].toString());
            if (clJsonResponse != null) {
                final CLTableExtraDTO[] clData = (CLTableExtraDTO[]) clJsonResponse;
                CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle clTabBundle = new Bundle();
                        clTabBundle.putParcelableArray("clData", clData);
                        // The page is the one of the section the request was sent for, as the user
                        // may have moved to another tab since; a section that no tab has (0) keeps
                        // the page shown, and a page that the pager has let go of loads when shown
                        // again. The casts expect each page root, found by its generated id, to be
                        // FrameLayout > ScrollView > HorizontalScrollView > CLFixedLayout, with
                        // the CLSection kept as the ScrollView's tag.
                        int iPage = iPosition;
                        // Scans every tab and the last match wins. For example, with tabs for
                        // sections 5, 7 and 9, a reply for section 7 while iPosition is 2 gives
                        // iPage 1.
                        for (int i = 0; i < clTabspageAdapter.getCount(); i++)
                            if (getSectionIdPriceIndex(clTabspageAdapter.getItem(i).getArguments().getString("sectionPriceIndex"))[0] == iSectionId)
                                iPage = i;
                        FrameLayout clFrameLayout = (FrameLayout) findViewById(clTabIds[iPage]);
                        if (clFrameLayout == null)
                            return;
                        ScrollView clScrollView = (ScrollView) clFrameLayout.getChildAt(0);
                        HorizontalScrollView clHScrollView = (HorizontalScrollView) clScrollView.getChildAt(0);
                        CLFixedLayout clFixedLayout = (CLFixedLayout) clHScrollView.getChildAt(0);
                        // Asks the scroll view's parents not to intercept the current touch
                        // stream.
                        clScrollView.requestDisallowInterceptTouchEvent(true);
                        CLSection clSection = (CLSection) clScrollView.getTag();
                        clScrollView.setTag(clSection);
                        // Hands the tables, the layout to draw into and the section id to the
                        // page's CLSection.
                        clSection.setTableData(clData, clFixedLayout, iSectionId, CLDineInTables.this);
                        // Tagged 1 to mark the page as filled.
                        clFrameLayout.setTag(1);
                    }
                });
            }
        }
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public String onRefresh() {
        // Id 1 is also the floor spinner's and may be a page's generated one, so only a label
        // found by it is hidden
        View clView = findViewById(iFloorsList);
        if (clView instanceof TextView)
            CLRefreshHandler.hideStatus((TextView) clView);
        // Reloads the current page's tables on the selected floor.
        getTablesForSection();
        return null;
    }

    /**
     * Builds one count badge for the legend. iCountIndex is taken from byStatus of the current
     * page's CLSection, and showLegend uses 0 to 4 for Free, Occupied, Billed, Reserved and
     * Settled. The text is blank when byStatus is null.
     */
    private TextView getAlerts(String sColor, int iCountIndex) {
        TextView clTextView = new TextView(this);
        // Expects the current page's root to be present with a ScrollView first child that is
        // tagged with its CLSection.
        ScrollView clScrollView = (ScrollView) ((FrameLayout) findViewById(clTabIds[iPosition])).getChildAt(0);
        CLSection clSection = (CLSection) clScrollView.getTag();
        byte[] clStatus = clSection.byStatus;

        clTextView.setText(clStatus != null ? String.valueOf(clStatus[iCountIndex]) : "");
        clTextView.setWidth(CLUIUtil.toDip(CLDineInTables.this, 30));
        clTextView.setTextColor(Color.WHITE);
        clTextView.setGravity(Gravity.CENTER);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(sColor));
        bgDrawable.setCornerRadius(4);
        bgDrawable.setStroke(1, Color.parseColor("#D7D7CD"));
        clTextView.setBackgroundDrawable(bgDrawable);
        return clTextView;
    }

    private void showLegend(String sTitle) {
        TableLayout clLayout = new TableLayout(this);
        // One params object is shared by every badge. The height set before the first row
        // therefore applies to all five, at 40 by 24 dip.
        TableRow.LayoutParams clLayoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        clLayoutParams1.width = CLUIUtil.toDip(this, 40);

        // FREE
        TableRow clRow1 = new TableRow(this);
        TextView clTextFree = new TextView(this);
        clTextFree.setPadding(8, 8, 8, 8);
        clTextFree.setText("Free");
        clRow1.addView(clTextFree);
        clLayoutParams1.height = CLUIUtil.toDip(this, 24);
        clRow1.addView(getAlerts(ETableStatus.FREE.getColor(), 0), clLayoutParams1);

        // OCCUPIED
        TableRow clRow4 = new TableRow(this);
        TextView clTextOccupied = new TextView(this);
        clTextOccupied.setPadding(8, 8, 8, 8);
        clTextOccupied.setText("Occupied");
        clRow4.addView(clTextOccupied);
        clRow4.addView(getAlerts(ETableStatus.OCCUPIED.getColor(), 1), clLayoutParams1);

        // BILLED
        TableRow clRow2 = new TableRow(this);
        TextView clTextBilled = new TextView(this);
        clTextBilled.setPadding(8, 8, 8, 8);
        clTextBilled.setText("Billed");
        clRow2.addView(clTextBilled);
        clRow2.addView(getAlerts(ETableStatus.BILLED.getColor(), 2), clLayoutParams1);

        // RESERVED
        TableRow clRow5 = new TableRow(this);
        TextView clTextReserved = new TextView(this);
        clTextReserved.setPadding(8, 8, 8, 8);
        clTextReserved.setText("Reserved");
        clRow5.addView(clTextReserved);
        clRow5.addView(getAlerts(ETableStatus.RESERVED.getColor(), 3), clLayoutParams1);

        // SETTLED
        TableRow clRow3 = new TableRow(this);
        TextView clTextSettled = new TextView(this);
        clTextSettled.setPadding(8, 8, 8, 8);
        clTextSettled.setText("Settled");
        clRow3.addView(clTextSettled);
        clRow3.addView(getAlerts(ETableStatus.SETTLED.getColor(), 4), clLayoutParams1);
        // Rows are added in the order Free, Occupied, Billed, Reserved, Settled, which matches the
        // count indexes 0 to 4 passed to getAlerts.
        clLayout.addView(clRow1);
        clLayout.addView(clRow4);
        clLayout.addView(clRow2);
        clLayout.addView(clRow5);
        clLayout.addView(clRow3);
        AlertDialog.Builder clBuilder = new AlertDialog.Builder(this);
        clBuilder.setView(clLayout);
        clBuilder.setTitle("Status Summary (" + sTitle + ")");
        // The neutral button does nothing beyond the dialog's own dismissal.
        clBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        clBuilder.show();
    }

    /**
     * Walks FrameLayout > ScrollView > HorizontalScrollView > CLFixedLayout and reports whether
     * any tile has been drawn.
     */
    private boolean isTableExists(FrameLayout clFrameLayout) {
        ScrollView clScrollView = (ScrollView) clFrameLayout.getChildAt(0);
        HorizontalScrollView clHScrollView = (HorizontalScrollView) clScrollView.getChildAt(0);
        CLFixedLayout clFixedLayout = (CLFixedLayout) clHScrollView.getChildAt(0);
        return clFixedLayout.getChildCount() > 0;
    }

    /**
     * Builds the long-press dialog. A header holds a status swatch and the table name, a row shows
     * seats, pax and free seats, a line shows guests, and four actions follow. Clicks on the
     * actions go to the listener passed in, and its onClick recognises them by ids 1 to 4.
     */
    private LinearLayout getDialogView(String sTableName, String sColor, int iNumOfSeats, int iPax, int iGuests, CLDineInTablesListener clDineInTablesListener) {
        TextView clTextView = new TextView(this);
        clTextView.setWidth(CLUIUtil.toDip(this, 20));
        clTextView.setText("");
        clTextView.setTextColor(Color.WHITE);
        clTextView.setGravity(Gravity.CENTER);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(sColor));
        bgDrawable.setCornerRadius(4);
        bgDrawable.setStroke(1, Color.parseColor("#D7D7CD"));
        clTextView.setBackgroundDrawable(bgDrawable);
        LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        TextView clTableNm = new TextView(this);
        clTableNm.setText(sTableName);
        clTableNm.setGravity(Gravity.LEFT);
        clTableNm.setTypeface(null, Typeface.BOLD);
        clTableNm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);


        TextView tvEmpty = new TextView(this);
        tvEmpty.setWidth(CLUIUtil.toDip(this, 40));
        LinearLayout clLinearTable1 = new LinearLayout(this);
        clLinearTable1.addView(tvEmpty, (clParams));
        clLinearTable1.addView(clTextView, (clParams));
        // The name gets weight 8 against 1 each for the spacer and swatch, so it takes most of the
        // header.
        LinearLayout.LayoutParams clParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8.0f);
        clTableNm.setPadding(6, 10, 6, 10);
        clLinearTable1.addView(clTableNm, (clParams1));
        clLinearTable1.setBackgroundColor(Color.parseColor("#D6D6D6"));

        LinearLayout clLinearTable2 = new LinearLayout(this);
        LinearLayout.LayoutParams clParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);

        TextView tvSeats = new TextView(this);
        tvSeats.setText(String.valueOf(iNumOfSeats));
        tvSeats.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvSeats.setPadding(4, 4, 4, 4);
        clLinearTable2.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
        clLinearTable2.setGravity(Gravity.CENTER_HORIZONTAL);
        clLinearTable2.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        clLinearTable2.setDividerPadding(0);
        tvSeats.setGravity(Gravity.CENTER);
        tvSeats.setTypeface(null, Typeface.BOLD);
        tvSeats.setWidth(CLUIUtil.toDip(this, 50));
        tvSeats.setTextColor(Color.WHITE);
        // The seat, pax and free columns reuse the BILLED, OCCUPIED and FREE status colours.
        tvSeats.setBackgroundColor(Color.parseColor(ETableStatus.BILLED.getColor()));

        TextView tvOccupied = new TextView(this);
        tvOccupied.setText(String.valueOf(iPax));
        tvOccupied.setGravity(Gravity.CENTER);
        tvOccupied.setTypeface(null, Typeface.BOLD);
        tvOccupied.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvOccupied.setTextColor(Color.WHITE);
        tvOccupied.setBackgroundColor(Color.parseColor(ETableStatus.OCCUPIED.getColor()));
        tvOccupied.setWidth(CLUIUtil.toDip(this, 50));
        tvOccupied.setPadding(4, 4, 4, 4);

        TextView tvFree = new TextView(this);
        // Free seats are seats minus pax. For example, 6 seats with 4 pax shows 2; pax above seats
        // shows a negative number.
        tvFree.setText(String.valueOf(iNumOfSeats - iPax));
        tvFree.setGravity(Gravity.CENTER);
        tvFree.setTypeface(null, Typeface.BOLD);
        tvFree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvFree.setTextColor(Color.WHITE);
        tvFree.setWidth(CLUIUtil.toDip(this, 50));
        tvFree.setBackgroundColor(Color.parseColor(ETableStatus.FREE.getColor()));
        tvFree.setPadding(4, 4, 4, 4);

        clLinearTable2.setBackgroundColor(Color.parseColor("#E5E2E2"));
        TextView clTextViewPax = new TextView(this);
        clTextViewPax.setWidth(CLUIUtil.toDip(this, 20));
        clTextViewPax.setText("#Pax ");
        clTextViewPax.setPadding(2, 6, 2, 0);
        clTextViewPax.setGravity(Gravity.CENTER);
        clTextViewPax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        clLinearTable2.addView(clTextViewPax, (clParams2));

        LinearLayout.LayoutParams clParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        clLinearTable2.addView(tvSeats, (clParams3));
        LinearLayout.LayoutParams clParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        clLinearTable2.addView(tvOccupied, clParams4);
        LinearLayout.LayoutParams clParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        clLinearTable2.addView(tvFree, (clParams5));

        LinearLayout clLinearGuest = new LinearLayout(this);
        TextView tvGuest = new TextView(this);
        tvGuest.setText("No. Of Guests");
        tvGuest.setPadding(0, 6, 2, 0);
        tvGuest.setGravity(Gravity.CENTER);
        tvGuest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        TextView tvGuestNo = new TextView(this);
        tvGuestNo.setText(String.valueOf(iGuests));
        tvGuestNo.setGravity(Gravity.CENTER);
        tvGuestNo.setTypeface(null, Typeface.BOLD);
        tvGuestNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvGuestNo.setTextColor(Color.parseColor("#999090"));
        tvGuestNo.setWidth(CLUIUtil.toDip(this, 50));

        clLinearGuest.setBackgroundColor(Color.parseColor("#EBEBEB"));
        clLinearGuest.setDividerDrawable(getResources().getDrawable(android.R.color.darker_gray));
        clLinearGuest.setGravity(Gravity.CENTER_HORIZONTAL);
        clLinearGuest.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        LinearLayout.LayoutParams clParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6.5f);
        clLinearGuest.addView(tvGuest, (clParams6));

        LinearLayout.LayoutParams clParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.5f);
        clLinearGuest.addView(tvGuestNo, (clParams7));

        LinearLayout clLinearTable3 = new LinearLayout(this);
        clLinearTable3.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams clParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f);
        clParams8.setMargins(1, 1, 1, 1);
        TextView tvRecalls = new TextView(this);
        tvRecalls.setGravity(Gravity.CENTER);
        tvRecalls.setText("Recalls");
        // Id and tag match. The id routes the click in CLDineInTablesListener.onClick, and the tag
        // is passed on as "iStatus". For example, Open Orders carries 2.
        tvRecalls.setTag((byte) 1);
        tvRecalls.setId(1);
        tvRecalls.setOnClickListener(clDineInTablesListener);
        tvRecalls.setPadding(8, 8, 8, 8);
        tvRecalls.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        TextView tvClosed = new TextView(this);
        tvClosed.setText("Billed Orders");
        tvClosed.setTag((byte) 3);
        tvClosed.setId(3);
        tvClosed.setGravity(Gravity.CENTER);
        tvClosed.setOnClickListener(clDineInTablesListener);
        tvClosed.setPadding(8, 8, 8, 8);
        tvClosed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        TextView tvOpen = new TextView(this);
        tvOpen.setText("Open Orders");
        tvOpen.setTag((byte) 2);
        tvOpen.setId(2);
        tvOpen.setGravity(Gravity.CENTER);
        tvOpen.setOnClickListener(clDineInTablesListener);
        tvOpen.setPadding(8, 8, 8, 8);
        tvOpen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        TextView tvVoids = new TextView(this);
        tvVoids.setText("Voids");
        tvVoids.setTag((byte) 4);
        tvVoids.setId(4);
        tvVoids.setGravity(Gravity.CENTER);
        tvVoids.setOnClickListener(clDineInTablesListener);
        tvVoids.setPadding(8, 8, 8, 8);
        tvVoids.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        LinearLayout.LayoutParams clParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clParams9.width = CLUIUtil.toDip(this, 170);

        TextView clTextC0 = new TextView(this);
        TextView clTextC1 = new TextView(this);
        TextView clTextC2 = new TextView(this);
        TextView clTextC3 = new TextView(this);

        // Two-pixel coloured text views serve as separators between the actions.
        clTextC0.setHeight(2);
        clTextC1.setHeight(2);
        clTextC2.setHeight(2);
        clTextC3.setHeight(2);

        clTextC0.setBackgroundColor(Color.parseColor("#675C5C"));
        clTextC1.setBackgroundColor(Color.parseColor("#9C9595"));
        clTextC2.setBackgroundColor(Color.parseColor("#9C9595"));
        clTextC3.setBackgroundColor(Color.parseColor("#9C9595"));

        clLinearTable3.addView(tvRecalls);
        clLinearTable3.addView(clTextC1);
        clLinearTable3.addView(tvOpen);
        clLinearTable3.addView(clTextC2);
        clLinearTable3.addView(tvClosed);
        clLinearTable3.addView(clTextC3);
        clLinearTable3.addView(tvVoids);

        clLinearTable3.setBackgroundColor(Color.WHITE);
        clLinearTable3.setPadding(2, 2, 2, 2);

        TextView tvColorLine = new TextView(this);
        tvColorLine.setBackgroundColor(Color.parseColor("#D6D7D6"));
        tvColorLine.setHeight(1);

        LinearLayout clLinearLayout_Main = new LinearLayout(this);
        clLinearLayout_Main.setOrientation(LinearLayout.VERTICAL);
        clLinearLayout_Main.addView(clLinearTable1);
        clLinearLayout_Main.addView(clLinearTable2);
        clLinearLayout_Main.addView(tvColorLine);
        clLinearLayout_Main.addView(clLinearGuest);
        // The darker separator divides the guest line from the action list.
        clLinearLayout_Main.addView(clTextC0);
        clLinearLayout_Main.addView(clLinearTable3);
        LinearLayout.LayoutParams clLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        clLinearLayout_Main.setLayoutParams(clLayoutParams1);

        return clLinearLayout_Main;
    }

    /**
     * Builds a state list: pressed or focused shows a shared highlight fill, and any other enabled
     * state shows sColor, all with a light 1-pixel border and rounded corners. States are matched
     * in the order added, so pressed wins over focused, and focused wins over plain enabled.
     */
    private Drawable getColorDrawable(String sColor) {
        // Initialize a new state drawable
        StateListDrawable drawable = new StateListDrawable();

        int[] pressed = new int[]{
                android.R.attr.state_pressed
        };
        int[] focused = new int[]{
                android.R.attr.state_focused
        };
        int[] normal = new int[]{
                android.R.attr.state_enabled
        };
        GradientDrawable normal_ = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor(sColor),
                        Color.parseColor(sColor)
                }
        );
        normal_.setStroke(1, Color.parseColor("#dcdcdc"));
        normal_.setCornerRadius(5);

        GradientDrawable pressed_ = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#1FB1D9"),
                        Color.parseColor("#1FB1D9")
                }
        );
        pressed_.setStroke(1, Color.parseColor("#dcdcdc"));
        pressed_.setCornerRadius(5);

        GradientDrawable focused_ = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#1FB1D9"),
                        Color.parseColor("#1FB1D9")
                }
        );
        focused_.setStroke(1, Color.parseColor("#dcdcdc"));
        focused_.setCornerRadius(5);

        drawable.addState(pressed, pressed_);
        drawable.addState(focused, focused_);
        drawable.addState(normal, normal_);
        return drawable;
    }

    /**
     * Pressed or selected shows sPressedColor, and enabled shows iNormalColor. A view in none of
     * these states matches no entry.
     */
    private Drawable getColorDrawable(int iNormalColor, String sPressedColor) {
        int[] pressed = new int[]{android.R.attr.state_pressed};
        int[] select = new int[]{android.R.attr.state_selected};
        int[] normal = new int[]{android.R.attr.state_enabled};

        StateListDrawable clBkdrawable = new StateListDrawable();
        clBkdrawable.addState(pressed, new ColorDrawable(Color.parseColor(sPressedColor)));
        clBkdrawable.addState(select, new ColorDrawable(Color.parseColor(sPressedColor)));
        clBkdrawable.addState(normal, new ColorDrawable(iNormalColor));

        return clBkdrawable;
    }

    /**
     * Splits "<sectionId>_<priceIndex>", for example "12_2" into {12, 2}. Input without "_" throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private int[] getSectionIdPriceIndex(String sValue) {
        String[] sIds = sValue.split("_");
        return new int[]{Integer.parseInt(sIds[0]), Integer.parseInt(sIds[1])};
    }

    /**
     * Opens the order screen for a table on the current section and selected floor. selectedPax is
     * sent only when a seat count above 0 was chosen.
     */
    private void callOrderIntent(
            int iTableId,
            String sTableName,
            int iNoOfSeats,
            int iSelectedSeats) {
        int[] arrIds = getSectionIdPriceIndex(clTabspageAdapter.getItem(iPosition).getArguments().getString("sectionPriceIndex"));
        final int iSectionId = arrIds[0];
        final int iPriceIndex = arrIds[1];

        TextView text = (TextView) findViewById(android.R.id.text1);
        Spinner clSpinner = (Spinner) text.getParent();
        final int iFloorId = ((CLKeyValueSI) clSpinner.getSelectedItem()).getValue();
        Intent clIntent = new Intent(this, CLOrderActivity.class);
        clIntent.putExtra("tableid", iTableId);
        clIntent.putExtra("tableName", sTableName);
        clIntent.putExtra("capacity", iNoOfSeats);
        if (iSelectedSeats > 0)
            clIntent.putExtra("selectedPax", iSelectedSeats);
        clIntent.putExtra("sectionId", iSectionId);
        clIntent.putExtra("priceIndex", iPriceIndex);
        clIntent.putExtra("floorId", iFloorId);
        // Stores the floor and section as last accessed, so the next onCreate preselects them
        // through convertToKeys and getSections.
        setCurrentAccessFloor(iFloorId, iSectionId);
        // Request code 1 is one of the two codes onActivityResult accepts for a reload.
        startActivityForResult(clIntent, 1);
    }

    private void setCurrentAccessFloor(int iFloorId, int iSectionId) {
        CLAppContext clAppContext = CLAppContext.getInstance();
        clAppContext.setLastAccessedFloor(iFloorId);
        clAppContext.setLastAccessedSection(iSectionId);
    }

    /**
     * The seat picker calls this with the pressed number button. The button's text is the pax, so
     * "3" means 3 seats. Its tag holds {tableId, name, seats, dialog}. The dialog is dismissed
     * before the order screen opens.
     */
    @Override
    public String onButtonClick(View v) {
        Object[] clObjects = (Object[]) v.getTag();
        int iSelectedSeats = Integer.parseInt(((TextView) v).getText().toString());
        int iTableId = Integer.parseInt(clObjects[0].toString());
        String sTableName = clObjects[1].toString();
        int iNoOfSeats = Integer.parseInt(clObjects[2].toString());
        AlertDialog clAlertDialog = (AlertDialog) clObjects[3];
        clAlertDialog.dismiss();
        callOrderIntent(iTableId, sTableName, iNoOfSeats, iSelectedSeats);
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request codes 1 (order screen) and 2 (lists opened from the dialog) with
        // RESULT_OK. data must then be non-null, and the stored ids trigger a reload in the next
        // onResume.
        if ((requestCode == 1 || requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
            this.isOnActivityResultCalled = true;
            this.iFloorId = data.getIntExtra("floorId", 0);
            this.iSectionId = data.getIntExtra("sectionId", 0);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passed to the seat picker for table tiles. Its tag layout differs from onButtonClick's:
     * {seats, tableId, name, capacity, dialog}.
     */
    private class CLDineInButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object[] clObjects = (Object[]) v.getTag();
            int iSelectedSeats = Integer.parseInt(clObjects[0].toString());
            int iTableId = Integer.parseInt(clObjects[1].toString());
            String sTableName = clObjects[2].toString();
            int iNoOfSeats = Integer.parseInt(clObjects[3].toString());
            AlertDialog clAlertDialog = (AlertDialog) clObjects[4];
            clAlertDialog.dismiss();
            callOrderIntent(iTableId, sTableName, iNoOfSeats, iSelectedSeats);
        }
    }

    /**
     * While enableScrollView is false, the view intercepts every touch, so its children get none,
     * and then declines them in onTouchEvent. As a result, neither scrolling nor taps inside take
     * effect.
     */
    public class CLVScrollView extends ScrollView {
        public boolean enableScrollView = true;

        public CLVScrollView(Context clContext) {
            super(clContext);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return enableScrollView ? super.onInterceptTouchEvent(ev) : true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return enableScrollView ? super.onTouchEvent(ev) : false;
        }
    }

    /**
     * Horizontal counterpart of CLVScrollView, with the same rule when enableScrollView is false.
     */
    public class CLHScrollView extends HorizontalScrollView {
        public boolean enableScrollView = true;

        public CLHScrollView(Context clContext) {
            super(clContext);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return enableScrollView ? super.onInterceptTouchEvent(ev) : true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return enableScrollView ? super.onTouchEvent(ev) : false;
        }
    }

    /**
     * One class serves tiles, dialog actions, the floor spinner, tabs and pages. Each registration
     * creates its own instance, so state such as clDialog is per instance.
     */
    public class CLDineInTablesListener implements View.OnClickListener, TabHost.OnTabChangeListener,
            AdapterView.OnItemSelectedListener, View.OnLongClickListener,
            TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
        /**
         * Set by onLongClick. onClick dismisses it for the dialog actions, which getDialogView
         * wires to the same instance that built the dialog.
         */
        AlertDialog clDialog = null;

        @Override
        public void onClick(View v) {
            // Ids 1 to 4 belong to the dialog actions. Every other view reaching this method is
            // treated as a table tile.
            if (v.getId() == 1 || v.getId() == 2 || v.getId() == 3 || v.getId() == 4) {
                v.setBackgroundColor(Color.parseColor("#9ED2E3"));
                Intent clIntent = null;
                if (v.getId() == 4) {
                    clIntent = new Intent(CLDineInTables.this, CLVoidList.class);
                    // The void list gets the table last long-pressed.
                    clIntent.putExtra("tableid", CLDineInTables.iTableId);
                } else {
                    clIntent = new Intent(CLDineInTables.this, CLOrderList.class);

                    int iSectionId = getSectionIdPriceIndex(clTabspageAdapter.getItem(iPosition).getArguments().getString("sectionPriceIndex"))[0];

                    TextView text = (TextView) findViewById(android.R.id.text1);
                    Spinner clSpinner = (Spinner) text.getParent();
                    int iFloorId = ((CLKeyValueSI) clSpinner.getSelectedItem()).getValue();

                    Bundle clBundle = new Bundle();
                    // The action's tag is the order status to filter by.
                    clBundle.putInt("iStatus", Integer.parseInt(v.getTag().toString()));
                    clBundle.putInt("tableid", CLDineInTables.iTableId);
                    clIntent.putExtra("sectionId", iSectionId);
                    clIntent.putExtra("floorId", iFloorId);
                    clIntent.putExtra("orderbundle", clBundle);
                }
                // Request code 2, so a RESULT_OK from the list also triggers a reload in onResume.
                startActivityForResult(clIntent, 2);
                clDialog.dismiss();
            } else {
                try {
                    // A tile's tag is {tableId, name, seats, colour, status, pax, guests}. This
                    // branch reads indexes 0, 1, 2 and 4.
                    LinearLayout clLinearLayout = (LinearLayout) v;
                    Object[] clObjects = (Object[]) clLinearLayout.getTag();
                    final int iTableId = Integer.parseInt(clObjects[0].toString());
                    String sTableName = clObjects[1].toString();
                    final int iNoOfSeats = Integer.parseInt(clObjects[2].toString());
                    int iStatus = Integer.parseInt(clObjects[4].toString());

                    // FREE and DEFAULT tables ask for a seat count first. SETTLED tables only show
                    // a message. Every other status opens the order screen with no preselected
                    // pax.
                    if (iStatus == ETableStatus.FREE.getStatus() || iStatus == ETableStatus.DEFAULT.getStatus()) {
                        com.zennoza.erp.respos.ui.CLUIUtil cluiUtil = com.zennoza.erp.respos.ui.CLUIUtil.getInstance();
                        cluiUtil.createNumDialog(iTableId, sTableName, iNoOfSeats, 0, CLDineInTables.this, CLDineInTables.this, new CLDineInButtonListener());
                    } else if (iStatus == ETableStatus.SETTLED.getStatus())
                        CLLogger.showMsg(CLDineInTables.this, "Table is under settlement mode, wait till it gets free.", false, R.string.warning, null, false);
                    else
                        CLDineInTables.this.callOrderIntent(iTableId, sTableName, iNoOfSeats, 0);
                } catch (Exception e) {
                    // Any bad tag, cast or parse failure is printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (view != null) {
                Spinner clSpinner = (Spinner) view.getParent();
                ((TextView) view).setTextColor(Color.WHITE);
                if (clSpinner.getId() == iFloorsList) {
                    // The tag is null only for the first selection event, the one caused by
                    // setting up the spinner. Later picks request the floor's sections with
                    // section 0, so the reply preselects the floor's first section.
                    if (clSpinner.getTag() != null) {
                        CLKeyValueSI clFloorDTO = (CLKeyValueSI) clSpinner.getSelectedItem();
                        CLResPosCtl.getInstance().getSectionsWithData(CLDineInTables.this, CLDineInTables.this, clFloorDTO.getValue(), 0);
                    }
                    clSpinner.setTag(1);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onTabChanged(String tabId) {
            TabHost clTabHost = null;
            View v = clTabHost.getCurrentTabView();
            if (clTabHost.getCurrentTab() >= 0 && v.getTag() == null) {
                getTablesForSection();
                clTabHost.getCurrentTabView().setTag(1);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            AlertDialog.Builder clBuilder = new AlertDialog.Builder(CLDineInTables.this);
            LinearLayout clLinearLayout = (LinearLayout) v;
            Object[] clObjects = (Object[]) clLinearLayout.getTag();

            // Stored statically so the dialog's list actions know which table they are for.
            CLDineInTables.iTableId = Integer.parseInt(clObjects[0].toString());
            String sTableName = clObjects[1].toString();
            int iNumOfSeats = Integer.parseInt(clObjects[2].toString());
            String sColor = clObjects[3].toString();
            int iPax = Integer.parseInt(clObjects[5].toString());
            int iGuests = Integer.parseInt(clObjects[6].toString());

            LinearLayout clLinearLayout_Main = getDialogView(sTableName, sColor, iNumOfSeats, iPax, iGuests, this);
            clDialog = clBuilder.create();
            clDialog.setView(clLinearLayout_Main);
            clDialog.show();

            // The 300 by 350 dip size is applied after show(), once the dialog's window exists.
            clDialog.getWindow().setLayout(CLUIUtil.toDip(CLDineInTables.this, 300), CLUIUtil.toDip(CLDineInTables.this, 350));
            return true;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Keeps iPosition and the pager in step with the tapped tab.
            CLDineInTables.iPosition = tab.getPosition();
            clViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Expects the selected page's view to exist under its generated id. If it has no tiles
            // yet, its tables are requested and the page is tagged 1.
            CLDineInTables.iPosition = position;
            FrameLayout clFrameLayout = (FrameLayout) findViewById(clTabIds[position]);
            boolean isTableAvailable = isTableExists(clFrameLayout);
            if (!isTableAvailable) {
                getTablesForSection();
                clFrameLayout.setTag(1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
