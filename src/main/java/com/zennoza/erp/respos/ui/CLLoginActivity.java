/*
 * Login screen for the POS app. On start it shows either a server, company and language settings
 * form or a PIN numpad, depending on whether CLAppContext reports saved settings. The inner
 * CLSettingListener receives every callback: settings-form actions, the numpad's go key, the
 * settings icon click and the CLResPosCtl network replies. Settings submission first checks that
 * the device is registered, then saves the settings and swaps in the numpad. A PIN login stores
 * user, statistics and currency data in CLAppContext and opens CLHomeScreen, or on two specific
 * status codes offers an APK update whose download is signature-checked before install.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.comp.CLNumpadView;
import com.zennoza.erp.comp.CLSettingsView;
import com.zennoza.erp.comp.CLSimpleSpinner;
import com.zennoza.erp.comp.IOnClickGo;
import com.zennoza.erp.comp.ISettingsCallback;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.net.CLDownloadFile;
import com.zennoza.erp.net.CLInstallApkActivity;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLStatisticsInfo;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLWaiterDefs;
import com.zennoza.erp.service.CLNotifyService;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.zip.ZipFile;

public class CLLoginActivity extends Activity implements CLDownloadFile.IDownloadFileListener{

	/**
	 * View ids given to the numpad and the settings view, so callbacks that run later can find
	 * them again with findViewById.
	 */
	private static final byte NUM_VIEW = 50;
	private static final byte SETTINGS_VIEW = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The shared context is pointed at this activity before anything else; the network
		// controller calls below get the activity passed explicitly as well.
		CLAppContext.getInstance().setActivityContext(this);
		boolean isConfigured = CLAppContext.getInstance().isSettingsConfigured();

		if (isConfigured) {
			showNumpadView();
		} else {
			showSettingsView();
		}

	}

	/**
	 * Re-registers this activity on every resume, so CLAppContext refers to it again after another
	 * activity has replaced it as the current context.
	 */
	@Override
	protected void onResume(){
		CLAppContext.getInstance().setActivityContext(this);
		super.onResume();
	}
	
	/**
	 * Rebuilds the whole content area from scratch each time it is called, so any previous screen
	 * (for example the settings form) is discarded first.
	 */
	public void showNumpadView() {
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		contentView.removeAllViews();

		CLSettingListener clSettingListener = new CLSettingListener();
		
		//whole screen
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout layout = new LinearLayout(this);
		// The top byte of this ARGB value is zero, so the background is fully transparent whatever
		// the RGB part.
		layout.setBackgroundColor(0x00F8F8F8);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		
		//ActionBar
		GradientDrawable gdDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#FAFAFA"), Color.parseColor("#848484"),Color.parseColor("#424242") });
		LayoutParams llpActionBar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout llayoutAB = new LinearLayout(this);
		llayoutAB.setLayoutParams(llpActionBar);
		llayoutAB.setBackgroundDrawable(gdDrawable);
		llayoutAB.setGravity(Gravity.CENTER_VERTICAL);
		llayoutAB.setPadding(0, 5, 0, 5);
		
		
		LayoutParams layoutParamsWeight = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
		layoutParamsWeight.leftMargin = 10;
		layoutParamsWeight.gravity = Gravity.CENTER_VERTICAL;
		ImageView clLogoView = new ImageView(this);
		clLogoView.setImageResource(R.drawable.logo1);
		clLogoView.setLayoutParams(layoutParamsWeight);
		clLogoView.setScaleType(ImageView.ScaleType.FIT_START);
		llayoutAB.addView(clLogoView);

		
		LayoutParams llpSettings = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llpSettings.gravity = Gravity.RIGHT;
		llpSettings.rightMargin = 10;
		
		GradientDrawable draw = new GradientDrawable();
		draw.setColor(Color.LTGRAY);
		draw.setCornerRadius(5);
		draw.setStroke(2, Color.GRAY);
		ImageView imgSettings = new ImageView(this);
		imgSettings.setImageResource(R.drawable.settings3);
		imgSettings.setLayoutParams(llpSettings);
		imgSettings.setPadding(5, 5, 5, 5);
		// The settings icon shares the same listener as the numpad; its onClick switches back to
		// the settings form.
		imgSettings.setOnClickListener(clSettingListener);
		imgSettings.setBackgroundDrawable(draw);
		llayoutAB.addView(imgSettings);
		//ActionBar
		layout.addView(llayoutAB);
		
		LayoutParams llpCompanyName = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llpCompanyName.bottomMargin = 5;
		TextView txtCompany = new TextView(this);
		txtCompany.setText(CLAppContext.getInstance().getCompanyName());
		txtCompany.setLayoutParams(llpCompanyName);
		txtCompany.setGravity(Gravity.CENTER);
		txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		txtCompany.setTypeface(Typeface.DEFAULT_BOLD);
		txtCompany.setSingleLine();
		txtCompany.setEllipsize(TextUtils.TruncateAt.END);
		txtCompany.setShadowLayer(1.5f, 3, 3, Color.GRAY);
		
		//Numpad
		int iDevWidth = CLUIUtil.getDeviceWidth(this);
		int iDevHeight = CLUIUtil.getDeviceHeight(this);
		int iWidth = LayoutParams.WRAP_CONTENT;
		int iHeight = LayoutParams.WRAP_CONTENT;
		int iCurrentOrientation = CLUIUtil.getCurrentOrientation(this);
		if(iCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
			// Integer division happens first. For a 1080-pixel-wide portrait device, 1080/100 =
			// 10, so the numpad is 10*83 = 830 pixels wide rather than 896. In landscape it is 55
			// percent, computed the same way.
			iWidth = (iDevWidth/100)*83;
		}else{
			iWidth = (iDevWidth/100)*55;
		}
		LayoutParams lpNumpad = new LayoutParams(iWidth,iHeight);
		ShapeDrawable sdRect = new  ShapeDrawable(new RoundRectShape(new float[] { 8, 8, 8, 8,8, 8, 8,8 }, null, null));
		sdRect.getPaint().setColor(Color.DKGRAY);
		// The listener passed here receives the go-key callback, onClickGo, with the typed PIN.
		CLNumpadView clNumpadView = new CLNumpadView(this,clSettingListener,"Enter your pin",false,true);
		clNumpadView.setLayoutParams(lpNumpad);
		clNumpadView.setBackgroundDrawable(sdRect);
		clNumpadView.setId(NUM_VIEW);//passing this, you can directly access this view
		

		// The weight of 1.0 lets this centered container take all height left under the action
		// bar, so the company name and numpad sit in the middle of the remaining space.
		LayoutParams linearLayParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(txtCompany);
		linearLayout.addView(clNumpadView);
		
		layout.addView(linearLayout);
		contentView.addView(layout);
	}

	/**
	 * Uses the settings view already on screen (id SETTINGS_VIEW) when there is one and only
	 * clears its fields. Otherwise it builds a new one. Then it replaces the content area with the
	 * logo and form.
	 */
	public void showSettingsView() {
		CLSettingListener clSettingListener =new  CLSettingListener();
		
		CLSettingsView clSettingsView = (CLSettingsView)findViewById(SETTINGS_VIEW);
		if(clSettingsView == null){
			clSettingsView = new CLSettingsView(this,clSettingListener);
			clSettingsView.setId(SETTINGS_VIEW);//assigned id
			LayoutParams lpSettingsView = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			clSettingsView.setLayoutParams(lpSettingsView);
		}else{
			clSettingsView.clear();
		}
		
		LayoutParams lpLogo = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lpLogo.bottomMargin = 35;
		ImageView clImgHeader = new ImageView(this);
	    clImgHeader.setLayoutParams(lpLogo);
	    clImgHeader.setImageResource(R.drawable.logo1);
		
		FrameLayout.LayoutParams lpBodyLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER);
		LinearLayout llBody = new LinearLayout(this);
		llBody.setOrientation(LinearLayout.VERTICAL);
		llBody.setBackgroundColor(Color.WHITE);
		llBody.setGravity(Gravity.CENTER_VERTICAL);
		llBody.setLayoutParams(lpBodyLayout);

		llBody.addView(clImgHeader);
		llBody.addView(clSettingsView);
		
		
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		contentView.removeAllViews();
		contentView.addView(llBody);
		
		CLAppContext clAppContext = CLAppContext.getInstance();
		boolean isConfigured = clAppContext.isSettingsConfigured();

		// When settings are already saved, the form is pre-filled with the stored server, port,
		// company and language, so the user only changes what differs.
		if(isConfigured){
			clSettingsView.setServerDets(clAppContext._sServer,clAppContext._iPort);
			clSettingsView.setSelectedCompany(new CLKeyValueSS(clAppContext._sName,clAppContext._sCode));
			clSettingsView.setSelectedLanguage(new CLKeyValueSI(clAppContext._sLanguage,(short)clAppContext._iLanguageId));
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Closes any progress dialog held by the shared context, so it does not outlive this
		// activity's window.
		CLAppContext.getInstance().closeProgressDialog();
	}
	
	/**
	 * Shows the update prompt when login fails with one of the two version status codes. The
	 * dialog is built inside a runnable posted to the GUI handler; the try only covers the posting
	 * itself.
	 */
	public void showVersionCompatibleMsg(final Context context){
		try{
			CLAppContext.getInstance().getGUIHandler().post(new Runnable(){
			public void run() {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
				alertbox.setTitle(R.string.warning);
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage(R.string.updateApkconfirmMsg);
				
				alertbox.setNeutralButton(R.string.update,new DialogInterface.OnClickListener(){
	
					// user press Update button
					public void onClick(DialogInterface arg0, int arg1) {

						//Call download file task.
						String sUrl=CLResPosCtl.getInstance().getDownloadUrl();
						// With no download URL the button only closes the dialog. Otherwise
						// "/<apk_name>.apk" is appended to the URL, and the same name is used for
						// the target file in the public Downloads directory.
						if(sUrl != null){
							String sSaveFile = "/"+CLLoginActivity.this.getResources().getString(R.string.apk_name)+ ".apk";
							sUrl = sUrl + sSaveFile;
							String sFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + sSaveFile;		
							// This activity is the download listener, so completion arrives in
							// onDownloadComplete.
							CLDownloadFile clDownloadFile = new CLDownloadFile(context,CLLoginActivity.this);
							clDownloadFile.execute(sUrl,sFilePath);
						}
					}});
				alertbox.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel ends the whole process with status 1 instead of returning to the
						// PIN screen.
						System.exit(1);
					}});
				alertbox.show();
			}});
			
		}catch(Exception ex){
			CLLogger.severeErrorEvent(ex.getMessage());
		}
	}
	@Override
	public void onDownloadComplete(File fileDownloaded) {

		if(!isSignedAsInstalledApp(fileDownloaded)){
			fileDownloaded.delete();
			CLLogger.showWarningMsg("Downloaded update could not be verified", this);
			return;
		}
		Intent clIntent = new Intent(this,CLInstallApkActivity.class);
		clIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The installer activity reads the file path from the "filePath" extra.
		clIntent.putExtra("filePath", fileDownloaded.toString());
		startActivity(clIntent);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and has exactly the same set of signatures as the installed package. Any
	 * exception is logged and counts as false.
	 */
	private boolean isSignedAsInstalledApp(File fileApk){
		try{
			PackageManager manager = getPackageManager();
			PackageInfo clArchive = manager.getPackageArchiveInfo(fileApk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(clArchive == null || clArchive.signatures == null || clArchive.signatures.length == 0 || !getPackageName().equals(clArchive.packageName))
				return false;
			PackageInfo clInstalled = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Comparing HashSets makes the check ignore order and duplicates: archive signatures
			// [B, A] match installed [A, B].
			return clInstalled.signatures != null && new HashSet<Signature>(Arrays.asList(clInstalled.signatures)).equals(new HashSet<Signature>(Arrays.asList(clArchive.signatures)));
		}catch(Exception ex){
			CLLogger.severeErrorEvent(ex.getMessage());
			return false;
		}
	}
	
	/**
	 * One stateless object serves as settings callback, numpad go handler, click listener and
	 * network reply handler. A new instance is created each time a screen is built, so it keeps no
	 * state between requests.
	 */
	private class CLSettingListener implements ISettingsCallback, IOnClickGo,View.OnClickListener,IJsonConnection{

		/**
		 * Called when the form needs data for the company or language picker. It reads server and
		 * port from the form and asks CLResPosCtl to fetch the list; the reply arrives in
		 * handleResponse.
		 */
		@Override
		public void loadItems(int iViewId) {
			
			// 92: server address field, 93: port field
			EditText clServerTxt = (EditText)CLLoginActivity.this.findViewById(CLSettingsView.SERVER_ADDRESS);
			String sServerIp = clServerTxt.getText().toString().trim();
			EditText clPort = (EditText)CLLoginActivity.this.findViewById(CLSettingsView.PORT);
			String sValue = clPort.getText().toString().trim();
			int iPort = 0;
			// An empty port field leaves iPort at 0, and the checks below treat that as missing
			// server details.
			if(sValue != null && sValue.length()>0)
				iPort = Integer.parseInt(sValue);
			
			if(iViewId == CLSettingsView.COMPANY){
				//Load companies
				if(sServerIp != null && sServerIp.length()>0 && iPort > 0){
					CLResPosCtl.getInstance().getCompanies(this,CLLoginActivity.this,sServerIp, iPort);
				}else{
					CLLogger.showWarningMsg("Enter valid server details", CLLoginActivity.this);
				}
			}else if(iViewId == CLSettingsView.LANGUAGE){

				CLSimpleSpinner spnrCompany = (CLSimpleSpinner)CLLoginActivity.this.findViewById(CLSettingsView.COMPANY);
				CLKeyValueSS clSelCompany = (CLKeyValueSS)spnrCompany.getSelectedItem();
				CLKeyValueSS clEmptyCompany = (CLKeyValueSS)spnrCompany.getEmptyItem();
				// A language list is only requested once a real company is chosen, meaning a value
				// different from the spinner's empty item. The company id passed on is derived
				// from that value by CLUIUtil.getCompanyId.
				if(!clSelCompany.getValue().equals(clEmptyCompany.getValue())){
					if(sServerIp != null && sServerIp.length()>0 && iPort > 0){
						CLResPosCtl.getInstance().getSupportedLanguages(this, CLLoginActivity.this, sServerIp, iPort, CLUIUtil.getCompanyId(clSelCompany.getValue()));
					}else{
						CLLogger.showWarningMsg("Enter valid server details", CLLoginActivity.this);
					}
				}
				else{
					CLLogger.showWarningMsg("Select a company", CLLoginActivity.this);
				}
			}
			
		}

		/**
		 * Expects objValues in the order server, port (a boxed int), company and language. Nothing
		 * is saved here; the same values are passed on as cached request data and saved only after
		 * the registration check succeeds.
		 */
		@Override
		public void onSubmit(Object[] objValues) {
			if(objValues != null && objValues.length>0){
				String sServer = (String) objValues[0];
				int iPort = (int)objValues[1];
				CLKeyValueSS clKeyValueSS = (CLKeyValueSS)objValues[2];
				CLKeyValueSI clLanguage = (CLKeyValueSI)objValues[3];
				if(sServer.length()>0 && iPort>0 && clKeyValueSS != null){
					int iCompanyId = CLUIUtil.getCompanyId(clKeyValueSS.getValue());
					//Check device registered,
					String sUniqueId = CLUIUtil.getUniqueDeviceId(CLLoginActivity.this);
					CLLogger.debug("sUiniqueId :"+sUniqueId);
					// The order of this cached array (device id, server, port, company key,
					// company value, language text, language id) must match the index reads in the
					// REQ_CHECK_DEVICE_REGISTERED branch of handleResponse.
					CLResPosCtl.getInstance().isDeviceRegistered(this, CLLoginActivity.this, iCompanyId,sUniqueId,new Object[]{sUniqueId,sServer,iPort,clKeyValueSS.getKey(),clKeyValueSS.getValue(),clLanguage.toString(),(int)clLanguage.getValue()});
				}
				
			}
		}

		/**
		 * Sends the trimmed PIN together with the device id and a version string
		 * "appName;versionCode;buildTime". If reading package info fails, the defaults still go
		 * out, for example "null;0;0" when the failure happens before anything is assigned.
		 */
		@Override
		public void onClickGo(String sValue) {
			if(sValue != null && sValue.trim().length()>0){
				String sDeviceId = CLUIUtil.getUniqueDeviceId(CLLoginActivity.this);

				String sAppName = null ;
				int iVersionCode = 0;
				long lDateTime = 0;
				try {
					PackageManager manager = CLLoginActivity.this.getPackageManager();
				    PackageInfo info = manager.getPackageInfo(
				            CLLoginActivity.this.getPackageName(), 0);
				    ApplicationInfo ai = CLLoginActivity.this.getPackageManager().getApplicationInfo(CLLoginActivity.this.getPackageName(), 0);
				    ZipFile zf = new ZipFile(ai.sourceDir);
				    // build time of the installed apk
				    long time = zf.getEntry("classes.dex").getTime();
				    Date clTimeStamp = new Date();
				    clTimeStamp.setTime(time);
				    lDateTime = CLUIUtil.convertDateToLong(clTimeStamp);
				    zf.close();
				    String versionName = info.versionName;
				    iVersionCode = info.versionCode;
				    sAppName = getResources().getString(R.string.apk_name);
					
				}catch (Exception e) {
				    e.printStackTrace();
				}
				CLResPosCtl.getInstance().authenticate(this, CLLoginActivity.this,sValue.trim(),sDeviceId,sAppName+";"+iVersionCode+";"+lDateTime);
			}else{
				Toast.makeText(CLLoginActivity.this, "Enter your pin", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onClick(View v) {
			showSettingsView();
		}

		@Override
		public void setStatus(String sStatus) {
			
		}

		/**
		 * May be called on a thread other than the UI thread, so every view change is posted to
		 * the GUI handler. A status code greater than zero is treated as success throughout;
		 * failed company or language lookups are silently dropped.
		 */
		@Override
		public void handleResponse(int iRequestType, final CLStatusDTO clStatusDTO,
				Object objResponse,final Object[] objReqCachedData) {
			if(iRequestType == CLResPosCtl.ERequestTypes.REQ_COMPANY_LIST.getRequestType()){
				if(clStatusDTO.getStatusCode()>0){
					final CLKeyValueSS[] clKeyValueSSs = (CLKeyValueSS[]) objResponse;
					CLAppContext.getInstance().getGUIHandler().post(new Runnable(){
						public void run() {
							CLSettingsView clSettingsView = (CLSettingsView)findViewById(SETTINGS_VIEW);
							clSettingsView.setCompanies(CLLoginActivity.this,clKeyValueSSs);
						}});
					
				}
				
			}else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_SUPPORTED_LANGUAGES.getRequestType()){
				if(clStatusDTO.getStatusCode()>0){
					final CLKeyValueSI[] clLanguages = (CLKeyValueSI[]) objResponse;
					CLAppContext.getInstance().getGUIHandler().post(new Runnable(){
						public void run() {
							
							CLSettingsView clSettingsView = (CLSettingsView)findViewById(SETTINGS_VIEW);
							clSettingsView.setLanguages(CLLoginActivity.this,clLanguages);
							
						}});
				}
				
			}else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_AUTH_USER.getRequestType()){
				if(clStatusDTO.getStatusCode()>0){
					// The auth reply is a seven-element array: user info, floors, sections,
					// tables, waiter definitions, currency id and currency symbol, in that order.
					Object[] objValues = (Object[]) objResponse;
					final CLUserInfo clUserInfo = (CLUserInfo) objValues[0];
					final CLFloorDTO[] clFloorDTOs = (CLFloorDTO[]) objValues[1];
					final CLSectionDTO[] clSectionDTOs = (CLSectionDTO[]) objValues[2];
					final CLTableExtraDTO[] clTableDTOs = (CLTableExtraDTO[]) objValues[3];
					final CLWaiterDefs clWaiterDefs = (CLWaiterDefs)objValues[4];
					final int iCurrencyId = (int) objValues[5];
					final String sSymbol = (String)objValues[6];
					
					CLAppContext clAppContext = CLAppContext.getInstance();
					// Session data goes into the shared CLAppContext before CLHomeScreen starts;
					// the TAKE_AWAY branch below already reads the user info back from there.
					clAppContext.setUserInfo(clUserInfo,clWaiterDefs);
					
					CLStatisticsInfo clStatisticsInfo = new CLStatisticsInfo();
					clAppContext.setStatistics(clStatisticsInfo);
					
					clAppContext.setCurrencyInfo(iCurrencyId, sSymbol);
					
					
					Bundle clBundle = new Bundle();
					
					Intent clIntent = new Intent(CLLoginActivity.this,CLHomeScreen.class);
					
					// The waiter's landing screen decides the extras. DINE_IN passes floors,
					// sections and tables with isHome false, TAKE_AWAY passes the order type and
					// take-away table id, and HOME or DEFAULT passes isHome true. Any other value
					// starts CLHomeScreen with no extras.
					int iLandingSrc = clWaiterDefs.getLandingSrc();
					if (iLandingSrc == CLConstants.EScreenTypes.DINE_IN.getType()) {
						clBundle.putParcelableArray("floors", clFloorDTOs);
						clBundle.putParcelableArray("sections", clSectionDTOs);
						clBundle.putParcelableArray("tables", clTableDTOs);
						clBundle.putBoolean("isHome" , false);
						clIntent.putExtra("dineInbundle", clBundle);
					}else if (iLandingSrc == CLConstants.EScreenTypes.TAKE_AWAY.getType()) {
						clIntent.putExtra("ordertype",CLConstants.IOrderType.TAKE_AWAY);
						clIntent.putExtra("tableid", CLAppContext.getInstance().getUserInfo().getTATableId());
							
					}else if(iLandingSrc == CLConstants.EScreenTypes.HOME.getType() || iLandingSrc == CLConstants.EScreenTypes.DEFAULT.getType()){
						clBundle.putBoolean("isHome" , true);
						clIntent.putExtra("dineInbundle", clBundle);
					}
					
					try {
						// The notification service is started only if it is not already running. A
						// failure here is printed and does not stop the login.
						boolean isServiceRun = CLUIUtil.isMyServiceRunning(CLLoginActivity.this,CLNotifyService.class);
						if(!isServiceRun)
							startService(new Intent(CLLoginActivity.this, CLNotifyService.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(clIntent);
					
				}else{
					// Only these two status codes lead to the update prompt. Any other failure
					// shows the server message and then puts focus back in the PIN field.
					if(clStatusDTO.getStatusCode() ==  -1003 || clStatusDTO.getStatusCode() ==  -1004 ){
						showVersionCompatibleMsg(CLLoginActivity.this);
					}else{
						CLLogger.showServerErrorDlg(clStatusDTO.getMessage(), CLLoginActivity.this, false);
						CLAppContext.getInstance().getGUIHandler().post(new Runnable(){
							public void run() {
							// The numpad is found by its NUM_VIEW id, which only exists while the
							// PIN screen is shown.
							CLNumpadView clNumpadView = (CLNumpadView)findViewById(NUM_VIEW);
							clNumpadView.requestTxtFocus();
						}});
					}
				}
			}else if(iRequestType == CLResPosCtl.ERequestTypes.REQ_CHECK_DEVICE_REGISTERED.getRequestType()){
				// The whole branch runs on the GUI handler because it either switches screens or
				// shows a dialog. The values unpacked are the ones cached by onSubmit.
				CLAppContext.getInstance().getGUIHandler().post(new Runnable(){
					public void run() {
						String sDeviceId = (String) objReqCachedData[0];
						String sServer = (String) objReqCachedData[1];
						int iPort = (int) objReqCachedData[2];
						String sCName = (String) objReqCachedData[3];
						String sCCode = (String) objReqCachedData[4];
						String sLanguage = (String) objReqCachedData[5];
						int iLanguageId = (int) objReqCachedData[6];
						
						if(clStatusDTO.getStatusCode()>0){
							CLLogger.debug("saving login settings....");
							// Settings are persisted only after the server confirms the device is
							// registered, then the PIN screen replaces the settings form.
							CLAppContext.getInstance().saveLoginSettings(sServer, iPort, sCName, sCCode, sLanguage, iLanguageId);
							showNumpadView();
						}else{
							AlertDialog.Builder alertbox = new AlertDialog.Builder(CLLoginActivity.this);
							alertbox.setTitle("Warning");
							alertbox.setIcon(android.R.drawable.ic_dialog_alert);
							// The device id is shown so it can be registered on the POS system;
							// the Ok button only dismisses the dialog.
							alertbox.setMessage("This device is not registered with POS System ( Device Id: " + sDeviceId + " )");

							alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener(){

								// user press Ok button
								public void onClick(DialogInterface arg0, int arg1) {
								}});

							alertbox.show();
						}
					}});	
			}
		}

		/**
		 * Network errors only close the progress dialog; no message is shown and the current
		 * screen stays as it is.
		 */
		@Override
		public void handleError(Exception ex) {
			CLAppContext.getInstance().closeProgressDialog();
		}

		
	}
}
