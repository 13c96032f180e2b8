/*
 * Builds a settings screen entirely in code: a "Defaults" group with four pick lists (outlet,
 * floor, section, landing screen) and an "About" group with package version details and a link to
 * the log viewer. On creation it asks CLResPosCtl for the saved defaults, and handleResponse fills
 * the lists from that reply or from the logged-in user's info. The lists start with no entries, so
 * clicking one fetches outlets, floors or sections through CLResPosCtl, or builds landing choices
 * from permission bits, and setValues then loads the entries and opens the dialog. Picking a new
 * outlet resets floor and section, and picking a new floor resets section. The "Done" item gathers
 * the four values, stores them in the app context and sends them to be saved; a save reply with
 * status 1 closes the screen.
 */
package com.zennoza.erp.respos.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl.ERequestTypes;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLOutletDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLWaiterDefs;
import com.zennoza.erp.util.CLUIUtil;

public class CLDefaultSettings extends PreferenceActivity implements IJsonConnection
{
	/**
	 * Created lazily by getDelegate with no callback; it supplies the support action bar that this
	 * plain PreferenceActivity does not have.
	 */
	private AppCompatDelegate mDelegate;
	
	/**
	 * These four values are used both as preference keys (String.valueOf gives "1" to "4") and as
	 * type codes in setValues and the listener, so they must stay distinct.
	 */
	public static final byte OUTLET_LIST1   = 1;
	public static final byte FLOOR_LIST2   = 2;
	public static final byte SECTION_LIST3   = 3;
	public static final byte LANDING_LIST4   = 4;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The delegate is set up here, before getDefaultSettingsList asks it for the support
		// action bar.
		getDelegate().onCreate(savedInstanceState);
		
		CLAppContext.getInstance().setActivityContext(CLDefaultSettings.this);
		
		// The reply comes back later through handleResponse, which finds the four lists by key, so
		// the preference screen built on the next line must already be in place when it is
		// handled.
		CLResPosCtl.getInstance().getDefaultSettings(CLDefaultSettings.this,this);
		
		getDefaultSettingsList();
    }
	
	private AppCompatDelegate getDelegate()
	{
		if(mDelegate == null)
		{
			mDelegate = AppCompatDelegate.create(this, null);
		}
		
		return mDelegate;
	}
		
	
	/**
	 * Sets up the action bar and the whole preference hierarchy; it always returns null and
	 * onCreate ignores the result.
	 */
	private String getDefaultSettingsList()
	{
		ListPreference clList1, clList2, clList3, clList4;
		
		ActionBar clBar = getDelegate().getSupportActionBar();
		
		clBar.setTitle("Settings");
		clBar.setHomeButtonEnabled(true);
		clBar.setDisplayUseLogoEnabled(false);
		clBar.setDisplayHomeAsUpEnabled(true);
        clBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        clBar.show();
        
		// CLDefaultSettingsList is used so that showListPref can open the dialog, and so that a
		// click opens nothing until entry values exist.
		clList1 = new CLDefaultSettingsList(this);
		clList2 = new CLDefaultSettingsList(this);
		clList3 = new CLDefaultSettingsList(this);
		clList4 = new CLDefaultSettingsList(this);
		
		// The numeric keys are looked up again with findPreference and parsed back with
		// Integer.parseInt in the listener, so they must stay numeric strings.
		clList1.setKey(String.valueOf(OUTLET_LIST1));
		clList2.setKey(String.valueOf(FLOOR_LIST2));
		clList3.setKey(String.valueOf(SECTION_LIST3));
		clList4.setKey(String.valueOf(LANDING_LIST4));
		
		// One listener serves all four default lists and tells them apart by key.
		CLPreferenceListener clListener = new CLPreferenceListener();
		
		PreferenceCategory clPreferenceCategory;
		PreferenceScreen clPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);

		clPreferenceCategory = new PreferenceCategory(this);
		clPreferenceCategory.setTitle("Defaults");
        clPreferenceScreen.addPreference(clPreferenceCategory);
                
        CLAppContext clAppContext = CLAppContext.getInstance();
        clPreferenceCategory.addPreference(getListPreference(clList1,clAppContext.getModuleName(OUTLET_LIST1),clListener));
        clPreferenceCategory.addPreference(getListPreference(clList2,clAppContext.getModuleName(FLOOR_LIST2), clListener));
        clPreferenceCategory.addPreference(getListPreference(clList3,clAppContext.getModuleName(SECTION_LIST3),clListener));
        clPreferenceCategory.addPreference(getListPreference(clList4,"Landing Screen",clListener));
        
        PreferenceCategory clPreferenceAbout = new PreferenceCategory(this);
        clPreferenceAbout.setTitle("About");
        clPreferenceScreen.addPreference(clPreferenceAbout);
        
        // The About rows get no listener and never receive entries, so a click reaches
        // CLDefaultSettingsList.showDialog, which opens nothing because entry values stay null.
        ListPreference clList6, clList7,clList8, clList9;
        clList6 = new CLDefaultSettingsList(this);
        clList7 = new CLDefaultSettingsList(this);
        clList8 = new CLDefaultSettingsList(this);
        clList9 = new CLDefaultSettingsList(this);
        
        clPreferenceAbout.addPreference(getListPreference(clList6,"Build Version",null));
        
        // These defaults are shown when the package lookup fails: build number "0" and an empty
        // version name.
        int iBuildNo = 0;
        String sBuildName = "";
    	PackageInfo clPackageInfo;
    
            try
            {
    	        clPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	   
    	        iBuildNo = clPackageInfo.versionCode;
    	        sBuildName = clPackageInfo.versionName;
    	   
            }
            catch (PackageManager.NameNotFoundException clException)
            {
	   	 		clException.printStackTrace();
            }
        
        clList6.setSummary(sBuildName);
        
        clPreferenceAbout.addPreference(getListPreference(clList7,"Release Date",null));
        clList7.setSummary((""));
        
        clPreferenceAbout.addPreference(getListPreference(clList9,"Build No.",null));
        clList9.setSummary(String.valueOf(iBuildNo));
        
        clPreferenceAbout.addPreference(getListPreference(clList8,"Vendor Site",null));
        clList8.setSummary("www.posvendor.example");
        
        
        // This nested screen opens CLLogViewer through its intent when clicked, with no dialog
        // involved.
        Intent clIntent = new Intent(this,CLLogViewer.class);
        PreferenceScreen clPreferenceScreen2 = getPreferenceManager().createPreferenceScreen(this);
        clPreferenceScreen2.setTitle("Show Logger");
        clPreferenceScreen2.setIntent(clIntent);
        clPreferenceAbout.addPreference(clPreferenceScreen2);
        
        
        // Nothing is written to shared preferences; the chosen values live only in the preference
        // objects until the "Done" item sends them.
        clPreferenceCategory.setPersistent(false);
        clPreferenceAbout.setPersistent(false);
        clPreferenceScreen.setPersistent(false);
        
        // Only after this call can findPreference locate the lists by key, which every later
        // handler relies on.
        setPreferenceScreen(clPreferenceScreen);
        
        GradientDrawable clGradientDrawable = new GradientDrawable();
        clGradientDrawable.setColor(Color.LTGRAY);     
		    
	    return null;
	}

	/**
	 * Titles the list and its dialog, turns off persistence, and attaches the listener for both
	 * changes and clicks when one is given. It returns the same list so the caller can pass it
	 * straight to addPreference.
	 */
	private ListPreference getListPreference(ListPreference clList, String sTitle,CLPreferenceListener clListener)
	{
		clList.setTitle(sTitle);
		clList.setDialogTitle(sTitle);
		clList.setPersistent(false);
			
		if(clListener != null)
		{
			clList.setOnPreferenceChangeListener(clListener);
			clList.setOnPreferenceClickListener(clListener);
		}
			
		return clList;
	}
	
    
    /**
     * Holds no fields of its own and works through the enclosing activity's preference manager, so
     * the separate instance made for the menu behaves the same as the one made for the lists.
     */
    private class CLPreferenceListener implements Preference.OnPreferenceChangeListener,MenuItem.OnMenuItemClickListener,Preference.OnPreferenceClickListener
    {
		@Override
		public boolean onPreferenceChange(Preference preference, Object clObject)
		{
			ListPreference clPreference = (ListPreference) preference;
			
			boolean isChanged = true;
			// The new value is the entry value that was picked, always a numeric id string such as
			// "0" for the Default entry.
			int iValue = Integer.parseInt(clObject.toString());
			
			int iKey = Integer.parseInt(clPreference.getKey());
			PreferenceManager clPreferenceManager = getPreferenceManager();
		    if(iKey == OUTLET_LIST1)
		    {
		    	// a different outlet invalidates the chosen floor and section
		    	if(!String.valueOf(iValue).equals(clPreference.getValue()))
		    	{
		    		for(byte byList : new byte[]{FLOOR_LIST2, SECTION_LIST3})
		    		{
					ListPreference clPreferenceFloor =(ListPreference) clPreferenceManager.findPreference(String.valueOf(byList));
					clPreferenceFloor.setSummary("Default");
					// Clearing the entries forces the next click to fetch the floors or sections
					// of the new outlet. The value 0 matches the "Default" entry.
					clPreferenceFloor.setEntryValues(null);
					clPreferenceFloor.setEntries(null);
					clPreferenceFloor.setValue(String.valueOf(0));
		    		}
		    	}
				// The summary is filled by looking up the name of the picked value among the
				// entries, since the list does not update its summary on its own.
				clPreference.setValue(String.valueOf(iValue));
				clPreference.setSummary(getSelectedValue(clPreference , iValue));
		    }
		    else if(iKey == FLOOR_LIST2)
		    {
		    	// a different floor invalidates the chosen section
		    	if(!String.valueOf(iValue).equals(clPreference.getValue()))
		    	{
					ListPreference clPreferenceSec =(ListPreference) clPreferenceManager.findPreference(String.valueOf(SECTION_LIST3));
					clPreferenceSec.setSummary("Default");
					clPreferenceSec.setEntryValues(null);
					clPreferenceSec.setEntries(null);
					clPreferenceSec.setValue(String.valueOf(0));
		    	}
				clPreference.setValue(String.valueOf(iValue));
				clPreference.setSummary(getSelectedValue(clPreference , iValue));
		    }		    
		    else if(iKey == SECTION_LIST3)
		    {
				clPreference.setValue(String.valueOf(iValue));
				clPreference.setSummary(getSelectedValue(clPreference , iValue));
		    }
		    else if(iKey == LANDING_LIST4)
			{
				clPreference.setValue(String.valueOf(iValue));
				clPreference.setSummary(getSelectedValue(clPreference , iValue));
			}

			else
			{
				// A key outside the four lists returns false, which makes ListPreference reject
				// the change.
				isChanged = false;
			}
		    
			return isChanged;
		}
		
		/**
		 * Walks the entry values in order and returns the entry name at the first index whose
		 * value equals iValue, or null when none match. For example, values ["0","12"] with names
		 * ["Default","Main Hall"] and iValue 12 give "Main Hall". It needs loaded entries, which
		 * holds here because a change can only come from a dialog, and the dialog only opens once
		 * entry values exist.
		 */
		private String getSelectedValue(ListPreference clList,int iValue)
		{
			String sReturn = null;
			
			String[] clValues = (String[]) clList.getEntryValues();
			String[] clNames = (String[]) clList.getEntries();
			
			for(int iCount=0;iCount<clValues.length;iCount++)
			{
				if(Integer.parseInt(clValues[iCount]) == iValue)
				{
					sReturn = clNames[iCount];
					break;
				}
			}
			return sReturn;
		}

		/**
		 * Reads the four current values, treating null or blank as 0, and builds a fragment that
		 * starts with a comma and has no braces. For example, outlet 3, floor 0, section 0 and
		 * landing 2 give ,"iOutletId":3,"iFloorId":0,"iSectionId":0,"nLandingSrc":2.
		 */
		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			PreferenceManager clPreferenceManager = getPreferenceManager();
			String sValue;
			
			ListPreference clPreferenceOutLet =(ListPreference) clPreferenceManager.findPreference(String.valueOf(OUTLET_LIST1));
			sValue = clPreferenceOutLet.getValue();
			int iOutLetId = 0;
			int iFloorId = 0;
			int iSectionId = 0;
			int nLandingSrc = 0;
			
			if(sValue != null && sValue.trim().length() > 0)
			{
				iOutLetId = Integer.parseInt(sValue);
			}
			
			String sQString = ",\"iOutletId\":"+iOutLetId;
			
			ListPreference clPreferenceFloor =(ListPreference) clPreferenceManager.findPreference(String.valueOf(FLOOR_LIST2));
			sValue = clPreferenceFloor.getValue();
			
			if(sValue != null && sValue.trim().length() > 0)
			{
				iFloorId = Integer.parseInt(sValue);
			}
			
			sQString += ",\"iFloorId\":"+iFloorId;
			
			ListPreference clPreferenceSec =(ListPreference) clPreferenceManager.findPreference(String.valueOf(SECTION_LIST3));
			sValue = clPreferenceSec.getValue();
			
			if(sValue != null && sValue.trim().length() > 0)
			{
				iSectionId = Integer.parseInt(sValue);
			}
			
			sQString += ",\"iSectionId\":"+iSectionId;


			ListPreference clPreferenceLand =(ListPreference) clPreferenceManager.findPreference(String.valueOf(LANDING_LIST4));
			sValue = clPreferenceLand.getValue();

			if(sValue != null && sValue.trim().length() > 0)
			{
				nLandingSrc = Integer.parseInt(sValue);
			}

			sQString += ",\"nLandingSrc\":"+nLandingSrc;
			// The landing value is narrowed to a byte, so a value above 127 wraps, for example 200
			// becomes -56.
			CLWaiterDefs clWaiterDefs = new CLWaiterDefs(0,iOutLetId,iFloorId,iSectionId,(byte)nLandingSrc);

			// The app context is updated before the save reply arrives, so it holds the new
			// defaults whatever that reply says.
			CLAppContext.getInstance().setWaiterDefs(clWaiterDefs);


			CLResPosCtl.getInstance().saveDefaultSettings(CLDefaultSettings.this, CLDefaultSettings.this, sQString);
			
			return false;
		}

		/**
		 * Preference.performClick runs the list's own onClick, which tries to show the dialog,
		 * before this listener. So this method only needs to act when entries are missing, and it
		 * returns false when they already exist.
		 */
		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			ListPreference clPreference = (ListPreference) preference;
			int iKey = Integer.parseInt(clPreference.getKey());
			
			boolean isChanged = false;
			
			PreferenceManager clPreferenceManager = getPreferenceManager();
			
			ListPreference clPreferenceOutLet =(ListPreference) clPreferenceManager.findPreference(String.valueOf(OUTLET_LIST1));
			
			// entries not loaded yet: fetch them, the dialog is shown once they arrive
			if(clPreference.getEntryValues() == null)
			{
				// Outlets need no prior choice; floors need the chosen outlet, and sections need
				// both the outlet and the floor value. After an outlet change that floor value is
				// "0".
				if(iKey == OUTLET_LIST1)
				{
					CLResPosCtl.getInstance().getOutlets(CLDefaultSettings.this, CLDefaultSettings.this);
					isChanged = true;
				}
				else if(iKey == FLOOR_LIST2 && clPreferenceOutLet.getValue() != null)
				{
					// Floors are fetched for the outlet currently chosen. Before the settings have
					// loaded, or after that request failed, there is no outlet and nothing opens.
					CLResPosCtl.getInstance().getFloors(CLDefaultSettings.this, CLDefaultSettings.this, Integer.parseInt(clPreferenceOutLet.getValue()));
					isChanged = true;
				}
				else if(iKey == SECTION_LIST3 && clPreferenceOutLet.getValue() != null)
				{
					ListPreference clPreferenceFloor =(ListPreference) clPreferenceManager.findPreference(String.valueOf(FLOOR_LIST2));
					CLResPosCtl.getInstance().getSections(CLDefaultSettings.this, CLDefaultSettings.this, Integer.parseInt(clPreferenceOutLet.getValue()),Integer.parseInt(clPreferenceFloor.getValue()) );
					isChanged = true;
				}
				else if(iKey == LANDING_LIST4)
				{

					// Both bits set gives four landing choices; only the bit 1 check gives HOME,
					// ORDER and TAKE_AWAY; only the bit 0 check gives DINE_IN, HOME and ORDER. If
					// neither check passes, the arrays stay null, no dialog opens, and the next
					// click builds them again.
					String sNames[] = null;
					String sVals[] = null;
					CLUserInfo.CLPosSecurity clPosSecurity = CLAppContext.getInstance().getUserInfo().getPosSecurity();
					int iOrderRestrictions = clPosSecurity.getOrderRestrictions();
					// the offered landing screens depend on the order restriction bits 0 and 1
					if(CLUIUtil.checkBit(iOrderRestrictions,(byte) 1) &&
						CLUIUtil.checkBit(iOrderRestrictions,(byte) 0))
					{
						sVals = new String[]{String.valueOf(CLConstants.EScreenTypes.DINE_IN.getType()),String.valueOf(CLConstants.EScreenTypes.HOME.getType()),String.valueOf(CLConstants.EScreenTypes.ORDER.getType()),String.valueOf(CLConstants.EScreenTypes.TAKE_AWAY.getType())};
						sNames =  new String[]{CLConstants.EScreenTypes.DINE_IN.getName(),CLConstants.EScreenTypes.HOME.getName(),CLConstants.EScreenTypes.ORDER.getName(),CLConstants.EScreenTypes.TAKE_AWAY.getName()};
					}
					else if(CLUIUtil.checkBit(iOrderRestrictions,(byte) 1))
					{
						sVals = new String[]{String.valueOf(CLConstants.EScreenTypes.HOME.getType()),String.valueOf(CLConstants.EScreenTypes.ORDER.getType()),String.valueOf(CLConstants.EScreenTypes.TAKE_AWAY.getType())};

						sNames =  new String[]{CLConstants.EScreenTypes.HOME.getName(),CLConstants.EScreenTypes.ORDER.getName(),CLConstants.EScreenTypes.TAKE_AWAY.getName()};
					}
					else if(CLUIUtil.checkBit(iOrderRestrictions,(byte) 0))
					{
						sVals = new String[]{String.valueOf(CLConstants.EScreenTypes.DINE_IN.getType()),String.valueOf(CLConstants.EScreenTypes.HOME.getType()),String.valueOf(CLConstants.EScreenTypes.ORDER.getType())};

						sNames =  new String[]{CLConstants.EScreenTypes.DINE_IN.getName(),CLConstants.EScreenTypes.HOME.getName(),CLConstants.EScreenTypes.ORDER.getName()};
					}

					clPreference.setEntries(sNames);
					clPreference.setEntryValues(sVals);

					// Landing choices are built locally, so the dialog opens at once without a
					// server round trip.
					showListPref(clPreference );
					isChanged = true;
				}

			}
			
			return isChanged;
		}
    }

	/**
	 * Status text and errors from the requests are ignored. A list whose fetch failed keeps null
	 * entries, so clicking it again sends a fresh request.
	 */
	@Override
	public void setStatus(String sStatus)
	{

	}

	@Override
	public void handleError(Exception clException)
	{

	}

	/**
	 * Dispatches on the request type. Each branch that touches preferences posts its work to the
	 * app context's GUI handler instead of doing it inline, while the save branch calls finish
	 * directly.
	 */
	@Override
	public void handleResponse(
			int iRequestType,
			CLStatusDTO clStatusDTO,
			Object clResponse,
			Object[] objReqCachedData)
	{

		// This branch does not check the status: a non-null reply is applied as a CLWaiterDefs,
		// and a null reply falls back to the user's outlet and the Default and HOME values.
		if(iRequestType == ERequestTypes.REQ_GET_SETTINGS.getRequestType()){
			if(clResponse != null){
				final CLWaiterDefs clWaiterDefs = (CLWaiterDefs)clResponse;

				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {

						setWaiterDefData(clWaiterDefs);
					}
				});

			}else {
				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {

						setDefaults();

					}
				});
			}

		}else if(iRequestType == ERequestTypes.REQ_SAVE_SETTINGS.getRequestType()){
			// Only status 1 closes the screen; any other code leaves it open and shows no message.
			if(clStatusDTO.getStatusCode() == 1){
				finish();
			}
		}
		else if(iRequestType == ERequestTypes.REQ_GET_OUTLETS.getRequestType())
		{
			// Outlet, section and floor replies are applied only when the status is above 0;
			// otherwise nothing changes and the list keeps null entries.
			if(clStatusDTO.getStatusCode() > 0)
			{
				final CLOutletDTO[] clOutletDTOs = (CLOutletDTO[]) clResponse;

				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {

						setValues(OUTLET_LIST1,clOutletDTOs);
					}
				});
			}
		}
		else if(iRequestType == ERequestTypes.REQ_GET_SECTIONS.getRequestType())
		{
			if(clStatusDTO.getStatusCode() > 0)
			{
				final CLSectionDTO[] clSectionDTOs = (CLSectionDTO[]) clResponse;

				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {

						setValues(SECTION_LIST3,clSectionDTOs);
					}
				});
			}
		}else if(iRequestType == ERequestTypes.REQ_GET_FLOORS.getRequestType())
		{
			if(clStatusDTO.getStatusCode() > 0)
			{
				final CLFloorDTO[] clFloorDTOs = (CLFloorDTO[]) clResponse;

				CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
					@Override
					public void run() {

						setValues(FLOOR_LIST2,clFloorDTOs);
					}
				});
			}
		}

	}

	/**
	 * Builds parallel name and value arrays, puts them on the list keyed by iType, and tries to
	 * open its dialog. Floors and sections get a leading "Default" entry with value "0": floors
	 * with ids 5 and 7 named A and B give names ["Default","A","B"] and values ["0","5","7"]. An
	 * empty floor or section reply leaves both arrays null, so no dialog opens. An empty outlet
	 * reply gives empty arrays and a dialog with no choices. The method always returns null.
	 */
	private String setValues(int iType,Object clResponse)
	{
	
		String[] sKeys = null,sValues = null;
		
		if(iType == OUTLET_LIST1)
		{
			CLOutletDTO[] clOutletDTOs = (CLOutletDTO[]) clResponse;
			
			 int iLen = clOutletDTOs.length;
			
			 sKeys = new String[iLen];
			 sValues = new String[iLen];
			 
			 for(int iCount =0;iCount<iLen;iCount++)
			 {
				 sKeys[iCount] = clOutletDTOs[iCount].getOutletName();
				 sValues[iCount] = String.valueOf(clOutletDTOs[iCount].getOutletId());
			 }
		}
		else if(iType == SECTION_LIST3)
		{
			CLSectionDTO[] clSectionDTOs = (CLSectionDTO[]) clResponse;
			
			 int iLen = clSectionDTOs.length;
			
			 if(iLen>0)
			 {
				 sKeys = new String[iLen+1];
				 sValues = new String[iLen+1];
				 sKeys[0] = "Default";
				 sValues[0] = "0";
				 for(int iCount =0;iCount<iLen;iCount++)
				 {
					 sKeys[iCount+1] = clSectionDTOs[iCount].getSectionName();
					 sValues[iCount+1] = String.valueOf(clSectionDTOs[iCount].getSectionId());
				 }
			 }
		}
		else if(iType == FLOOR_LIST2)
		{
			CLFloorDTO[] clFloorDTOs = (CLFloorDTO[]) clResponse;
			
			 int iLen = clFloorDTOs.length;
			
			 if(iLen>0)
			 {
				 sKeys = new String[iLen+1];
				 sValues = new String[iLen+1];
				 sKeys[0] = "Default";
				 sValues[0] = "0";
				 for(int iCount =0;iCount<iLen;iCount++)
				 {
					 sKeys[iCount+1] = clFloorDTOs[iCount].getFloorName();
					 sValues[iCount+1] = String.valueOf(clFloorDTOs[iCount].getFloorId());
				 }
			 }
		}
		
		 PreferenceManager clPreferenceManager = getPreferenceManager();
		 // The type code doubles as the preference key, as it does everywhere else in this class.
		 ListPreference clPreference =(ListPreference) clPreferenceManager.findPreference(String.valueOf(iType));
		 clPreference.setEntries(sKeys);
		 clPreference.setEntryValues(sValues);
		 showListPref(clPreference );
	
		return null;
	}

	/**
	 * The cast requires a CLDefaultSettingsList, which all four default lists are. Its showDialog
	 * opens nothing while entry values are null.
	 */
	private boolean showListPref(ListPreference clPreference )
	{
		CLDefaultSettingsList clDefaultSettingsList = (CLDefaultSettingsList) clPreference;
		clDefaultSettingsList.showDialog(new Bundle());
		return true;
	}

	// menu related
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Shown in the action bar at all times; its clicks go to a fresh CLPreferenceListener,
		// whose onMenuItemClick gathers and sends the settings.
		MenuItem clMenuSave = menu.add("Done");
	    clMenuSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    clMenuSave.setCheckable(true);
	    clMenuSave.setOnMenuItemClickListener(new CLPreferenceListener());
		return true;
	}

	/**
	 * Used when the settings reply is null. The outlet comes from the logged-in user, floor and
	 * section become "0" with summary "Default", and landing becomes HOME. It always returns null.
	 */
	private String setDefaults()
	{
		PreferenceManager clPreferenceManager = getPreferenceManager();

		CLAppContext clAppContext = CLAppContext.getInstance();
		CLUserInfo clUserInfo = clAppContext.getUserInfo();

		ListPreference clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(OUTLET_LIST1));
		String sValue = ""+clUserInfo.getOutletId();
		clPreference.setSummary(clUserInfo.getOutletName());
		clPreference.setValue(sValue);

		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(FLOOR_LIST2));
		clPreference.setSummary("Default");
		clPreference.setValue(String.valueOf(0));

		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(SECTION_LIST3));
		clPreference.setSummary("Default");
		clPreference.setValue(String.valueOf(0));

		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(LANDING_LIST4));
		clPreference.setSummary(CLConstants.EScreenTypes.HOME.getName());
		clPreference.setValue(String.valueOf(CLConstants.EScreenTypes.HOME.getType()));
		return null;
	}

	/**
	 * Each field of clWaiterDefs is taken only when it is above 0. Otherwise the outlet falls back
	 * to the user's outlet, floor and section to "0" with summary "Default", and landing to HOME.
	 * For example, outlet 4, floor 0 and section 9 give outlet "4" with its name, floor "0"
	 * Default and section "9". It always returns null.
	 */
	private String setWaiterDefData(CLWaiterDefs clWaiterDefs) {


		PreferenceManager clPreferenceManager = getPreferenceManager();
		
		CLAppContext clAppContext = CLAppContext.getInstance();
		CLUserInfo clUserInfo = clAppContext.getUserInfo();
		
		ListPreference clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(OUTLET_LIST1));
		 int iValue = clUserInfo.getOutletId();
		
		if(clWaiterDefs != null && clWaiterDefs.getOutletId() > 0)
		{
			clPreference.setSummary(clWaiterDefs.getOutletName());
			iValue = clWaiterDefs.getOutletId();
		}
		else
		{
			clPreference.setSummary(clUserInfo.getOutletName());
		}
		
		clPreference.setValue(String.valueOf(iValue));


		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(FLOOR_LIST2));
		iValue = 0;
		
		if(clWaiterDefs != null && clWaiterDefs.getFloorId() > 0)
		{
			clPreference.setSummary(clWaiterDefs.getFloorName());
			iValue = clWaiterDefs.getFloorId();
		}
		else
		{
			clPreference.setSummary("Default");
		}
		
		clPreference.setValue(String.valueOf(iValue));


		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(SECTION_LIST3));
		
		iValue = 0;
		if(clWaiterDefs != null && clWaiterDefs.getSectionId() > 0)
		{
			clPreference.setSummary(clWaiterDefs.getSectionName());
			iValue = clWaiterDefs.getSectionId();
		}
		else
		{
			clPreference.setSummary("Default");
		}

		clPreference.setValue(String.valueOf(iValue));

		clPreference = (ListPreference) clPreferenceManager.findPreference(String.valueOf(LANDING_LIST4));
		iValue = CLConstants.EScreenTypes.HOME.getType();
		// A landing source is kept only if it equals the type of one of the EScreenTypes values;
		// an unmatched source leaves the value at HOME.
		if(clWaiterDefs != null && clWaiterDefs.getLandingSrc() > 0)
		{
			int nSrc = clWaiterDefs.getLandingSrc();
			for(CLConstants.EScreenTypes clType:CLConstants.EScreenTypes.values())
			{
				if(clType.getType() == nSrc)
				{
					clPreference.setSummary(clType.getName());
					iValue = clWaiterDefs.getLandingSrc();
					break;
				}
			}
		}

		clPreference.setValue(String.valueOf(iValue));



		return null;
	}

	/**
	 * Any item reaching here, including the home-as-up arrow, closes the screen without sending
	 * the settings.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);
		finish();
		return true;
	}

}
