/*
 * Holds one process-wide session state: the server and company settings, the language, the
 * logged-in user and waiter definitions, the currency, the decimal precision, the last floor and
 * section opened, and caches of menu items and prices. Settings live in the default
 * SharedPreferences. isSettingsConfigured copies them into the public fields once, and
 * saveLoginSettings and clearLoginSettings change those fields only after a successful commit. Any
 * method that reads preferences, and getGUIHandler, needs setActivityContext to have been called
 * first, because each one uses the stored activity. Menu cache keys combine the current user's
 * outlet id with the current currency id, so a lookup only finds entries stored under the same
 * outlet and currency.
 */
package com.zennoza.erp.appcontext;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zennoza.erp.net.CLStatusThread;
import com.zennoza.erp.respos.ui.CLConstants;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLStatisticsInfo;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLWaiterDefs;
import com.zennoza.erp.util.CLUIUtil;

import java.util.LinkedHashMap;

/**
 * @file 	CLAppContext.java
 * @brief   This class provides the context of a particular activity.
 */
public class CLAppContext {
	
	/**
	 * Defaults used until isSettingsConfigured or saveLoginSettings overwrite them; after
	 * clearLoginSettings the server becomes null and the port becomes 0.
	 */
	public String _sServer = "192.168.2.64";
	public  int _iPort = 80;
	public  int _iCompanyId = 0;
	public  String _sLanguage= "English";
	public int _iLanguageId = 0;
    public  String _sName;
    public  String _sCode;
    
    private int iLastAccessedSection = 0;
	private int iLastAccessedFloor = 0;
		
	/*A single cache to hold the menu of multiple menu for the sub category stored using combination of the below indices.
	 * outletId-subcategoryId-menu template id-section id_currency id  */
	
	LinkedHashMap<String, CLItemDTO[]> clMenuItems = null; 
		
	/**
	 * Price arrays keyed by the product id written as a decimal string; getPrice indexes into the
	 * array stored for that product.
	 */
	LinkedHashMap<String, float[]> fPrices = null; 		
	
	/**
	 * Part of every menu cache key; it stays 0 until setCurrencyInfo is called.
	 */
	int iCurrencyId;	
	String sSymbol;
	
	
	private byte byNoOfDecimals = 2;  //Per decimal points
	
	private static CLAppContext _clAppContext = null;
	
	private CLUserInfo clUserInfo = null;
	private CLWaiterDefs clWaiterDefs = null;
	private CLStatisticsInfo clStatistics = null;
	/**
	 * Set once stored settings have been copied into the fields, so isSettingsConfigured does not
	 * read them again; clearLoginSettings resets it.
	 */
	private boolean isSettingsLoaded;
	Activity clActivity = null;
	
	
	/**
	 * Returns null for any id other than the four module constants.
	 */
	public String getModuleName(int iModuleId) {
		String sValue = null;
		
		switch (iModuleId) {
			case CLConstants.IModules.OUTLET:			
				sValue = "Outlet";			
				break;
			case CLConstants.IModules.FLOOR:
				sValue = "Floor";
				break;
			case CLConstants.IModules.SECTION:
				sValue = "Section";
				break;
			case CLConstants.IModules.TABLE:
				sValue = "Table";
				break;
		}
	
		return sValue;
	}
	
	/**
	 * Replacing the user clears the menu cache so entries stored for the previous user are
	 * dropped; the price cache is left as it is.
	 */
	public void setUserInfo(CLUserInfo clUserInfo, CLWaiterDefs clWaiterDefs) {
		this.clUserInfo = clUserInfo;		
		this.clWaiterDefs = clWaiterDefs;
		clearMenuCache();
	}
	
	public int getCompanyId() { 
		return _iCompanyId;
	}
	
	/**
	 * Returns -1 only when the user info has been set to null, since the constructor always
	 * creates one.
	 */
	public int getUserId() {
		return  clUserInfo != null ? clUserInfo.getUserId(): -1; 
	}
	
	public String getUserName() { 
		return  clWaiterDefs != null ? clWaiterDefs.getWaiterName(): ""; 
	}
	
	public int getOutletId(){
		return clUserInfo != null ? clUserInfo.getOutletId(): -1;
	}
	
	public int getShiftId(){
		return clUserInfo != null ? clUserInfo.getShiftId(): -1;
	}
	
	public int getLanguageId(){
		return _iLanguageId;
	}
	
	/**
	 * Unlike the getters above, this has no null check, so the user info must be non-null when it
	 * is called.
	 */
	public int getCounterId() {
		return clUserInfo.getCounterId();
	}
	
	public int getCurrencyId() {
		return iCurrencyId;
	}	

	public String getCurSymbol() {
		return sSymbol;
	}
	
	public CLUserInfo getUserInfo() {
		return clUserInfo;
	}
	
	public CLUserInfo.CLPosSecurity getSecurityInfo() {
		return clUserInfo.getPosSecurity();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CLAppContext getInstance() {    	
		if (_clAppContext == null) {    		
			_clAppContext = new CLAppContext();
	    }
		
		return _clAppContext;
	}
    
    /**
     * Seeds placeholder user info so the user, outlet and shift getters return its values rather
     * than -1 before setUserInfo runs.
     */
    private CLAppContext() {
    	//Default constructor
    	clUserInfo = new CLUserInfo(2, 1, 1, "", (byte)1);
    }    
    
	/**
	 * Any progress dialog still showing from the previous screen is dismissed when the new
	 * activity is registered.
	 */
	public void setActivityContext(Activity clActivity){
		this.clActivity = clActivity;	
		
		/*before setting the curent context close the progress dialog*/
		closeProgressDialog();
	}
		
	public Context getActivity(){ 
		return clActivity; 
	}
	
	/**
	 * Each call builds a new Handler on the activity's main looper, so posted work runs on the UI
	 * thread.
	 */
	public Handler getGUIHandler() { 
		return new Handler(clActivity.getMainLooper()); 
	}
	
	/**
	 * The static reference is nulled after dismissal so a repeat call does nothing.
	 */
	public void closeProgressDialog() {
		/*Make sure, the currently running progress dialog is closed.*/
		if(CLStatusThread.progressDialog != null) {
			CLStatusThread.progressDialog.dismiss();
			CLStatusThread.progressDialog = null;			
		}
	}
	
	
	/**
	 * Always returns the stored flag; the values are copied only on the first call where the flag
	 * is true, and later changes to preferences are not re-read. Missing keys give a null server,
	 * name and code, and a port of 0.
	 */
	public boolean isSettingsConfigured() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(clActivity.getApplicationContext());
		boolean isConfigured = settings.getBoolean("isConfigured", false);
		if (isConfigured && isSettingsLoaded == false) {
			_sServer = settings.getString("SERVERIP", null);
			_iPort = settings.getInt("PORT", 0);
			_sName = settings.getString("CNAME", null);
			_sCode= settings.getString("CCODE", null);
			// The company id is always derived from the company code, never stored on its own.
			_iCompanyId = CLUIUtil.getCompanyId(_sCode);
			_sLanguage = settings.getString("LANGUAGE","English");
			_iLanguageId = settings.getInt("LANGUAGE_ID",0);
			isSettingsLoaded = true;			
			
		}
		
		return isConfigured;
	}
	
	/**
	 * clear() removes every key in the default preferences, not just the login keys; the fields
	 * are reset only if the commit succeeds.
	 */
	public void  clearLoginSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(clActivity.getApplicationContext());
		SharedPreferences.Editor clEditor = settings.edit();
		clEditor.clear();
		
	
		
		if (clEditor.commit()) {
				isSettingsLoaded = false;
				_sServer = null;
				_iCompanyId = 0;
				_sLanguage = "English";
				_iLanguageId = 0;
				_iPort = 0;
				_sCode= null;
			    _sName = null;
		
			
		}
	}
	
	/**
	 * Also stores isConfigured as true so the next isSettingsConfigured call returns true; on
	 * success it marks the settings as loaded, so the new values are not read back from
	 * preferences.
	 */
	public void saveLoginSettings(String sServer, int iPort, String sCName, String sCCode,String sLanguage,int iLanguageId) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(clActivity.getApplicationContext());
		SharedPreferences.Editor clEditor = settings.edit();
		clEditor.putString("SERVERIP", sServer);
		clEditor.putInt("PORT", iPort);
		clEditor.putString("CNAME", sCName);
		clEditor.putString("CCODE", sCCode);
		clEditor.putString("LANGUAGE", sLanguage);
		clEditor.putInt("LANGUAGE_ID", iLanguageId);
		clEditor.putBoolean("isConfigured", true);
		
		
		if (clEditor.commit()) {
				_sServer = sServer;
				_iPort = iPort;
				_sName = sCName;
				_sCode = sCCode;
				_iCompanyId = CLUIUtil.getCompanyId(_sCode);
				
				_sLanguage = sLanguage;
				_iLanguageId = iLanguageId;
				isSettingsLoaded = true;
			
		}
		
		
	}
	
	public String getCompanyName() { 
		return _sName; 
	}
	
	public void setWaiterDefs(CLWaiterDefs clWDefs) { 
		clWaiterDefs = clWDefs; 
	}
	
	public CLWaiterDefs getWaiterDefs() { 
		return clWaiterDefs; 
	}
	
	public CLStatisticsInfo  getStatistics() { 
		return clStatistics; 
	}
	
	public void setStatistics(CLStatisticsInfo clStatisticsInfo) { 
		clStatistics = clStatisticsInfo; 
	}

	public String getCompanyCode() { 
		return _sCode; 
	}
	
	public void setCurrencyInfo(int iCurrencyId, String sSymbol) {
		this.iCurrencyId = iCurrencyId;
		this.sSymbol = sSymbol;
	}

	public void setNoOfDecimals(byte byNoOfDecimals) {
		this.byNoOfDecimals = byNoOfDecimals;
	}
	
	public byte getNoOfDecimals() {
		return byNoOfDecimals;
	}
	
	public int getLastAccessedSection() {
		return iLastAccessedSection;
	}

	public void setLastAccessedSection(int iLastAccessedSection) {
		this.iLastAccessedSection = iLastAccessedSection;
	}

	public int getLastAccessedFloor() {
		return iLastAccessedFloor;
	}

	public void setLastAccessedFloor(int iLastAccessedFloor) {
		this.iLastAccessedFloor = iLastAccessedFloor;
	}

	/**
	 * Builds the key from the outlet, subcategory, template and section ids, then the currency id;
	 * for example outlet 3, subcategory 12, template 1, section 5 and currency 2 give
	 * "3-12-1-5_2". The map is created on first use, and a repeated key overwrites the older
	 * array.
	 */
	public void setMenuItems(
			int iSubCategoryId,
			int iMenuTemplateId,
			int iSectionId, 
			CLItemDTO[] clItemDTOs) {		
				
		String sKey = clUserInfo.getOutletId() + "-" + iSubCategoryId + "-" + iMenuTemplateId  + "-" + iSectionId + "_"+iCurrencyId;	
		if(clMenuItems == null)		
			clMenuItems = new LinkedHashMap<String, CLItemDTO[]>();		
		
		clMenuItems.put(sKey, clItemDTOs);		
	}
	
	/**
	 * Returns null when nothing is cached yet or no entry matches; the key must be built exactly
	 * as in setMenuItems, with the same currency.
	 */
	public CLItemDTO[] getMenuItems(
			int iSubCategoryId,
			int iMenuTemplateId,
			int iSectionId) {
		
		CLItemDTO[] clItemDTOs = null;
				
		String sKey = clUserInfo.getOutletId() + "-" + iSubCategoryId + "-" + iMenuTemplateId + "-" + iSectionId + "_"+iCurrencyId;	
		if(clMenuItems != null)		
			clItemDTOs = clMenuItems.get(sKey);		
		
		return clItemDTOs;
	}
	
	/**
	 * Empties the map but keeps it, so later puts reuse it.
	 */
	public void clearMenuCache() {
		if(clMenuItems != null) clMenuItems.clear();
	}
	
	/**
	 * A second call for the same product replaces its whole price array.
	 */
	public void setPrices(
			int iProductId, 
			float[] fPrice) {
		
		String sKey = String.valueOf(iProductId);	
	
		 
		if(fPrices == null)		
			fPrices = new LinkedHashMap<String, float[]>();		
		
		fPrices.put(sKey, fPrice);		
	}
	
	/**
	 * Returns 0 when the product has no cached array; iPriceIndex must lie within that array's
	 * bounds or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public float getPrice(
			int iProductId,
			int iPriceIndex) {
		
		float fPrice = 0;
				
		String sKey = String.valueOf(iProductId);	
		if(fPrices != null && fPrices.get(sKey) != null)		
			fPrice = fPrices.get(sKey)[iPriceIndex];		
		
		return fPrice;
	}
       
}
