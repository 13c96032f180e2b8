/*
 * Client for a restaurant point-of-sale web service. Each public request method builds a JSON body
 * from its arguments and from the CLAppContext singleton, then hands it to a shared
 * CLConnectionThread along with an ERequestTypes id. The reply comes back through handleResponse,
 * which finds the "<method>Result" object and reads its status. On a positive status it turns the
 * matching JSON arrays into DTOs and passes them to the IConnection callback. Login stores the
 * session id that getHeaderInfo returns. Image getters go through a static CLRemoteImageCache that
 * getInstance creates and release shuts down.
 */
package com.zennoza.erp.respos.ui.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup.LayoutParams;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.dto.CLKeyValueSI;
import com.zennoza.erp.dto.CLKeyValueSS;
import com.zennoza.erp.net.CLConnectionCtl;
import com.zennoza.erp.net.CLConnectionThread;
import com.zennoza.erp.net.IConnection;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLBillItemDTO;
import com.zennoza.erp.respos.ui.CLConstants;
import com.zennoza.erp.respos.ui.CLFooterDTO;
import com.zennoza.erp.respos.ui.CLResPosApp;
import com.zennoza.erp.respos.ui.R;
import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLChangeWaiterDTO;
import com.zennoza.erp.respos.ui.dto.CLFloorDTO;
import com.zennoza.erp.respos.ui.dto.CLFooterValueDTO;
import com.zennoza.erp.respos.ui.dto.CLFormatDTO;
import com.zennoza.erp.respos.ui.dto.CLHeaderDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;
import com.zennoza.erp.respos.ui.dto.CLMessageDTO;
import com.zennoza.erp.respos.ui.dto.CLOutletDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDTO;
import com.zennoza.erp.respos.ui.dto.CLProductModifierDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLProductSetDetailsDTO;
import com.zennoza.erp.respos.ui.dto.CLSectionDTO;
import com.zennoza.erp.respos.ui.dto.CLSubCategoryDTO;
import com.zennoza.erp.respos.ui.dto.CLTableDTO;
import com.zennoza.erp.respos.ui.dto.CLTableExtraDTO;
import com.zennoza.erp.respos.ui.dto.CLTableStatusDTO;
import com.zennoza.erp.respos.ui.dto.CLUserInfo;
import com.zennoza.erp.respos.ui.dto.CLVoidItemInfoDTO;
import com.zennoza.erp.respos.ui.dto.CLVoidMasterDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherDTO;
import com.zennoza.erp.respos.ui.dto.CLVoucherInfoDTO;
import com.zennoza.erp.respos.ui.dto.CLWaiterDTO;
import com.zennoza.erp.respos.ui.dto.CLWaiterDefs;
import com.zennoza.erp.util.CLImageInfo;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLRemoteImageCache;
import com.zennoza.erp.util.CLUIUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

/**
 * A single instance is kept in the base controller's registry through getInstance. The private
 * constructor stops other instances, so every caller shares the one controller and the one image
 * cache.
 */
public class CLResPosCtl extends CLConnectionCtl{
	/**
	 * Every request in this class is addressed to this controller, with the service method name
	 * appended as the file name.
	 */
	final static String COMPANY_CONTROLLER="RestTransService.svc";
	final static String DASHLET_CONTROLLER="CLDashletCtl";
	
	/**
	 * Shared by all image getters. It is null until the first getInstance call creates the
	 * controller, and it is null again after release.
	 */
	static CLRemoteImageCache clRemoteImageCache = null;
	/**
	 * Each constant pairs a numeric id with a service method name. handleResponse dispatches on
	 * the id. The method name is the URL file name and also the prefix of the reply key, so
	 * GetMenuInfo is answered under "GetMenuInfoResult". The optional third value is the progress
	 * text passed to fetchPage.
	 */
	public enum ERequestTypes {
		REQ_COMPANY_LIST(200,"GetCompanyList"),
		REQ_AUTH_USER(201,"DoLogin"),
		REQ_GET_SETTINGS(202,"GetWaiterDefaultWithName"),
		REQ_SAVE_SETTINGS(203,"SaveWaiterDefault","Saving..."),
		REQ_GET_OUTLETS(204,"GetUserOutlets"),
		REQ_GET_FLOORS(205,"GetOutletwiseFloor"),
		REQ_GET_SECTIONS(206,"GetOutletFloorwiseSection"),
		REQ_GET_SUPPORTED_LANGUAGES(208,"GetSupportedLanguages"),
		REQ_GET_MENU(209,"GetMenuInfo"),
		REQ_GET_PROD_IMAGE(210,"GetProductImage"),
		/**
		 * Ids are compared by value, not by enum position, so listing 207 between 210 and 211
		 * changes nothing.
		 */
		REQ_GET_TABLES(207,"GetTableWithStatus"),
		REQ_GET_DINEIN_SECTIONS(211,"GetSectionWithTables"),
		REQ_GET_ORDER_SUBCATEGORIES(212,"GetSubCategoryList"),
		REQ_GET_ORDER_SUBCATEGORY_ITEMS(213,"GetSubCategoryItems"),
		REQ_GET_FLOOR_SEC_TABLE(214,"GetOutletwiseFloorSectionTable"),
		REQ_GET_CATEGORY_IMAGE(215,"GetCategorySubCategoryImage"),
		/**
		 * This shares id 215 and the method name with REQ_GET_CATEGORY_IMAGE. A lookup by id
		 * therefore yields "GetCategorySubCategoryImage" whichever of the two constants matched.
		 */
		REQ_GET_SUBCATEGORY_IMAGE(215,"GetCategorySubCategoryImage"),
		REQ_CHECK_DEVICE_REGISTERED(216,"IsDeviceRegistered"),
		REQ_GET_MESSAGES(217,"GetMessages"),
		REQ_GET_NEW_MESSAGE_COUNT(218,"GetNewMessageCount"),
		REQ_GET_MARK_MESSAGE_READ(219,"MarkMessageAsRead"),
		REQ_GET_MESSAGE_DELETE(220,"DeleteMessages"),
		REQ_GET_MEMBERID_FROM_CODE(221,"GetMemberIdNameFromCode"),
		REQ_SAVE_VOUCHER(222,"SaveVouchers","Saving..."),
		REQ_GET_VOUCHER_NUMBERS(223,"GetVoucherNumbers"),
		REQ_GET_TABLE_VOUCHERS(224,"GetVouchers"),
		REQ_GET_VOUCHER(225,"GetVoucher"),
		REQ_GET_VOID_MASTERS(226,"GetVoidMasters"),
		REQ_SAVE_ORDER_VOUCHER(227,"SaveAndOrderVouchers","Sending order..."),
		REQ_BILL_VOUCHERS(228,"BilVouchers"),
		REQ_VOID_VOUCHERS(229,"VoidVouchers","Marking as void..."),
		REQ_COMPANY_LOGO(230,"GetCompanyLogo"),
		REQ_GET_PRODUCT_DESC(231,"GetProductDescription"),		
		REQ_SAVE_BILL_VOUCHER(232,"SaveAndBillVouchers","Billing..."),
		REQ_GET_VOID_ITEMS(233,"GetVoidItemsInfo"),		
		REQ_PRINT_BILL_VOUCHER(234,"PrintBilledVouchers","Printing..."),
		REQ_GET_ALL_CATEGORIES_INFO(235,"GetAllCategoryInfo"),
		REQ_UPDATE_MEMBER(236,"UpdateMember"),
		REQ_SAVE_ORDER_BILL_VOUCHER(237,"OrderAndBillVouchers"),
		REQ_VALIDATE_MANAGER(238,"ValidateManager"),
		REQ_SAVE_MEMBER(239,"SaveMaster"),
		REQ_GET_WAITER_LIST(240,"GetWaitersOutletWise"),
		REQ_CHANGE_WAITER(241,"ChangeWaiter"),
		REQ_LOGOUT(242,"Logout");
		/**
		 * iRequestType is the id that is sent to fetchPage and compared in each handleResponse
		 * branch. sStatusMsg stays null for constants built with two arguments.
		 */
		int iRequestType;
		String sMethod,sStatusMsg;
		 /**
		  * Used by constants whose requests show a custom progress message, such as "Saving..." or
		  * "Billing...".
		  */
		 ERequestTypes(int iRequestType,String sMethod,String sStatusMsg){
			this.iRequestType=iRequestType;
			this.sMethod=sMethod;
			this.sStatusMsg=sStatusMsg;
		}
		 /**
		  * Two-argument form that leaves sStatusMsg null, so getStatus falls back to the default
		  * text.
		  */
		 ERequestTypes(int iRequestType,String sMethod){
			this.iRequestType=iRequestType;
			this.sMethod=sMethod;
		}
		 public String getServiceMethod(){
				return sMethod;
			}
			public int getRequestType(){
				return iRequestType;
			}
			/**
			 * For example, REQ_SAVE_SETTINGS gives "Saving...", while REQ_GET_MENU, built without
			 * a message, gives "Loading...".
			 */
			public String getStatus(){
				return (null==sStatusMsg)?"Loading...":sStatusMsg;
			}
	}
	/**
	 * Builds a URL from the server and port currently held in CLAppContext. Every request except
	 * getCompanies and isDeviceRegistered uses this form, so these requests need the server and
	 * port set first.
	 */
	public String getURL(String sController, String sFileName) {
		CLAppContext clAppContext=CLAppContext.getInstance();
		return getURL(clAppContext._sServer,clAppContext._iPort,sController, sFileName);
	}
	/**
	 * Quotes and escapes a value as a JSON string literal through Gson's JsonPrimitive. For
	 * example, a"b becomes "a\"b". A null argument goes through String.valueOf and becomes the
	 * four-letter string "null", quoted, not a JSON null.
	 */
	private static String toJsonString(String sValue){
		return new JsonPrimitive(String.valueOf(sValue)).toString();
	}
	/**
	 * Scans every constant and keeps the last one whose id matches. handleResponse uses the result
	 * to build the reply key. An id with no constant yields null, the lookup of "nullResult" finds
	 * nothing, and the next step throws into handleResponse's catch.
	 */
	private String getServiceName(int iRequestType){
		String sReturn =null;
		for(ERequestTypes clReqType: ERequestTypes.values()){
			if(clReqType.getRequestType()==iRequestType)
				sReturn = clReqType.getServiceMethod();
		}
		return sReturn;
	}
	@Override
	public String[][] getHeaderInfo() {
		String [][] sValues = new String[1][2];
		sValues[0][0]="fsessionid";
		sValues[0][1]=CLAppContext.getInstance().getUserInfo().getSessionId();
		return sValues;
	}
	@Override
	public void handleResponse(int iRequestType, byte[] byData,
			IConnection clCallback, Object [] objReqCachedData ) {
		try{
			
			// Only callbacks that implement IJsonConnection get their reply parsed. A null body or
			// any other callback type makes this method return without calling anything.
			if(null!=byData&&clCallback instanceof IJsonConnection){
				Gson clGson = new Gson();
				CLLogger.verbose(new String(byData));
	        	JsonParser parser = new JsonParser();
	        	// The body must be a JSON object. An array or a bare value throws here and ends in
	        	// the catch block.
	        	JsonObject clResponseObj = parser.parse(new String(byData)).getAsJsonObject();
	        	// For example, request id 209 maps to GetMenuInfo, so the payload is read from the
	        	// "GetMenuInfoResult" member.
	        	JsonObject clMethodResult = (JsonObject)clResponseObj.get(getServiceName(iRequestType)+"Result");
	        	// Some services wrap their status in a nested "Result" object and others put the
	        	// status fields directly in the method result. The check below reads the status
	        	// from whichever is present.
	        	JsonObject clResultObj = (JsonObject)clMethodResult.get("Result");
	        	CLStatusDTO clStatusDTO = null;
	        	if(null==clResultObj)
	        		clStatusDTO = clGson.fromJson(clMethodResult, CLStatusDTO.class);
	        	else
	        		clStatusDTO = clGson.fromJson(clResultObj, CLStatusDTO.class);
	        	
	        	// A status code above zero counts as success and selects a branch by request id.
	        	// Zero or below goes to the failure path at the end, where no payload is parsed.
	        	if(clStatusDTO.getStatusCode()>0){
					if(iRequestType==ERequestTypes.REQ_COMPANY_LIST.getRequestType()){
						// The company list arrives in "arrData" as key/value pairs with string
						// values. The array is handed over whole as the payload.
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						CLKeyValueSS [] clKeyValueSSs = new CLKeyValueSS[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							clKeyValueSSs[i] = clGson.fromJson(clJsonArray.get(i), CLKeyValueSS.class);
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clKeyValueSSs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_AUTH_USER.getRequestType()){
						// The raw element text is parsed. A JSON number such as 12 parses, but a
						// quoted value would make parseInt throw into the catch block.
						int iEmployeeId = Integer.parseInt(String.valueOf(clMethodResult.get("iEmployeeId")));
						JsonObject clJsonObj = (JsonObject) clMethodResult.get("OutletRestrictions");
						CLUserInfo clUserInfo = clGson.fromJson(clJsonObj, CLUserInfo.class);
						// On login the status message carries the session id. getHeaderInfo sends
						// it later as fsessionid.
						clUserInfo.setSessionId(clStatusDTO.getMessage());
						clJsonObj = (JsonObject) clMethodResult.get("POSSecurity");
						CLUserInfo.CLPosSecurity clPosSecurity= clGson.fromJson(clJsonObj, CLUserInfo.CLPosSecurity.class);
						clUserInfo.setPosSecurity(clPosSecurity);
						clUserInfo.setEmployeeId(iEmployeeId);
						// Both table ids default to 0 when the reply omits them, so callers see 0
						// rather than a missing value.
						int iTATableId = 0;
						int iHDTableId = 0;
						if(null!=clMethodResult.get("iTATableId"))
							iTATableId = Integer.parseInt(String.valueOf(clMethodResult.get("iTATableId")));
						if(null!=clMethodResult.get("iHDTableId"))
							iHDTableId = Integer.parseInt(String.valueOf(clMethodResult.get("iHDTableId")));
						clUserInfo.setTATableId(iTATableId);
						clUserInfo.setHDTableId(iHDTableId);
						// The two table names are optional and are set only when present. A JSON
						// null value here would reach getAsString and throw.
						if(null!=clMethodResult.get("sHomeDeliveryTable"))
							clUserInfo.setHomeDeliveryTable(clMethodResult.get("sHomeDeliveryTable").getAsString());
						if(null!=clMethodResult.get("sTakeAwayTable"))
							clUserInfo.setTakeAwayTable(clMethodResult.get("sTakeAwayTable").getAsString());
						// Floors, sections and tables must all be present as arrays. A missing one
						// throws on size() and the whole login reply goes to the catch block.
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrFloor");
						CLFloorDTO [] clFloorDTOs = new CLFloorDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clFloorDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLFloorDTO.class);
						clJsonArray = (JsonArray) clMethodResult.get("arrSection");
						CLSectionDTO[] clSectionDTOs = new CLSectionDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clSectionDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLSectionDTO.class);
						clJsonArray = (JsonArray) clMethodResult.get("arrTable");
						// Each table entry holds "objTableExtraInfo", which becomes the
						// CLTableExtraDTO, and "objTable", which is attached to it as the
						// CLTableDTO. The same per-table steps are repeated in the dine-in, table
						// and floor/section/table branches.
						CLTableExtraDTO[] clTableExtraDTOs = new CLTableExtraDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement = clJsonArray.get(i);
							JsonElement clJsonElementExtra =  clJsonElement.getAsJsonObject().get("objTableExtraInfo");
							clTableExtraDTOs[i] = clGson.fromJson(clJsonElementExtra, CLTableExtraDTO.class);
							// "arrStatusInfo" must exist inside the extra info. A JSON null or an
							// empty array leaves the table's status list unset, and a non-empty
							// array is attached as CLTableStatusDTO entries.
							JsonElement clJsonElementStatus =  clJsonElementExtra.getAsJsonObject().get("arrStatusInfo");
							if(!clJsonElementStatus.isJsonNull()){
								JsonArray clTableStatusArray = clJsonElementStatus.getAsJsonArray();
								if(null!=clTableStatusArray && clTableStatusArray.size()>0){
									CLTableStatusDTO [] clTableStatusDTOs=new CLTableStatusDTO[clTableStatusArray.size()];	
									for(byte b =0 ; b<clTableStatusDTOs.length ; b++){
										clTableStatusDTOs[b] = clGson.fromJson(clTableStatusArray.get(b), CLTableStatusDTO.class);	
									}
									clTableExtraDTOs[i].setTableStatus(clTableStatusDTOs);
								}
							}
							clTableExtraDTOs[i].setTableDTO(clGson.fromJson(clJsonElement.getAsJsonObject().get("objTable"), CLTableDTO.class));
						}
						clJsonObj = (JsonObject) clMethodResult.get("WaiterDefaultWithName");
						CLWaiterDefs clWaiterDefs = clGson.fromJson(clJsonObj, CLWaiterDefs.class);
						// Currency is optional. When it is absent or a JSON null, the id stays 0
						// and the symbol stays an empty string. When present, both fields must be
						// there.
						JsonElement objCurrency =clMethodResult.get("Currency");
						String sSymbol ="";
						int iCurrencyId=0;
						if(null!=objCurrency && !(objCurrency instanceof JsonNull)){
							clJsonObj = (JsonObject) objCurrency;
							if(null != clJsonObj){
								 iCurrencyId = clJsonObj.get("iCurrencyId").getAsInt();
								 sSymbol = clJsonObj.get("sSymbol").getAsString();
							}
						}
						
						// Payload layout that the login callback indexes by position: 0 user info,
						// 1 floors, 2 sections, 3 tables, 4 waiter defaults, 5 currency id, 6
						// currency symbol.
						Object [] objReturn = {clUserInfo,clFloorDTOs,clSectionDTOs,clTableExtraDTOs,clWaiterDefs,iCurrencyId,sSymbol};
						clCallback.handleResponse(iRequestType, clStatusDTO, objReturn, objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_OUTLETS.getRequestType()){
						// Outlets come from "arrOutlet" and the array is passed as the payload.
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrOutlet");
						CLOutletDTO [] clOutletDTOs = new CLOutletDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clOutletDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLOutletDTO.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, clOutletDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_FLOORS.getRequestType()){
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrFloor");
						CLFloorDTO [] clFloorDTOs = new CLFloorDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clFloorDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLFloorDTO.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, clFloorDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_SECTIONS.getRequestType()){
						JsonArray clJsonArray;
						clJsonArray= (JsonArray) clMethodResult.get("arrSection");
						CLSectionDTO[] clSectionDTOs = new CLSectionDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clSectionDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLSectionDTO.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, clSectionDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_SETTINGS.getRequestType()){
						// Fetched settings sit under "Data". The save branch below maps the method
						// result object itself onto CLWaiterDefs instead.
						JsonObject clJsonObject = (JsonObject) clMethodResult.get("Data");
						CLWaiterDefs clWaiterDefs = clGson.fromJson(clJsonObject, CLWaiterDefs.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, clWaiterDefs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_SAVE_SETTINGS.getRequestType()){
						CLWaiterDefs clWaiterDefs = clGson.fromJson(clMethodResult, CLWaiterDefs.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, clWaiterDefs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_SUPPORTED_LANGUAGES.getRequestType()){
						// Languages come from "arrLanguage" as key/value pairs with integer
						// values.
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrLanguage");
						CLKeyValueSI [] clKeyValueSIs = new CLKeyValueSI[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							clKeyValueSIs[i] = clGson.fromJson(clJsonArray.get(i), CLKeyValueSI.class);
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clKeyValueSIs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_MENU.getRequestType()){
						// The menu reply must carry iMenuTemplateId. It is returned at index 1 so
						// callers can pass it to getSubCategories and getSubCategoryItems.
						int iMenuTemplateId = clMethodResult.get("iMenuTemplateId").getAsInt();
						//Get category
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrCategory");
						// Categories are mapped straight from each element and tagged
						// TYPE_CATEGORY. Only subcategories and items receive a parsed menuFormat.
						CLCategoryDTO [] clCategoryDTOs = new CLCategoryDTO[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement =  clJsonArray.get(i);
							clCategoryDTOs[i] = clGson.fromJson(clJsonElement, CLCategoryDTO.class);
							CLFormatDTO clMenuFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
							clCategoryDTOs[i].setType(CLBaseItemDTO.TYPE_CATEGORY);
						}
						//Get subcategory
						clJsonArray = (JsonArray) clMethodResult.get("arrSubCategory");
						// Each subcategory gets its format and layout from the nested "menuFormat"
						// and "menuLayout" objects and is tagged TYPE_SUB_CATEGORY.
						CLSubCategoryDTO [] clSubCategoryDTOs = new CLSubCategoryDTO[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement =  clJsonArray.get(i);
							clSubCategoryDTOs[i] = clGson.fromJson(clJsonElement, CLSubCategoryDTO.class);
							CLFormatDTO clFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
							clSubCategoryDTOs[i].setFormat(clFormatDTO);
							CLSubCategoryDTO.CLMenuLayout clMenuLayout = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuLayout"), CLSubCategoryDTO.CLMenuLayout.class);
							clSubCategoryDTOs[i].setMenuLayout(clMenuLayout);
							clSubCategoryDTOs[i].setType(CLBaseItemDTO.TYPE_SUB_CATEGORY);
						}
						//Get sub category items
						clJsonArray = (JsonArray) clMethodResult.get("arrSubCategoryItem");
						// Each item is mapped, gets its "menuFormat", and is tagged TYPE_ITEM
						// before its prices and modifiers are read.
						CLItemDTO [] clItemsDTOs = new CLItemDTO[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement =  clJsonArray.get(i);
							clItemsDTOs[i] = clGson.fromJson(clJsonElement, CLItemDTO.class);
							CLFormatDTO clFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
							clItemsDTOs[i].setFormat(clFormatDTO);
							clItemsDTOs[i].setType(CLBaseItemDTO.TYPE_ITEM);
							//set prices
							JsonElement clModJsonElement =  clJsonElement.getAsJsonObject().get("arrPrice");
								if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){									
											JsonArray clArrPrices = clModJsonElement.getAsJsonArray();
											float [] fPrices = clGson.fromJson(clArrPrices, float[].class);
											CLAppContext.getInstance().setPrices(clItemsDTOs[i].iProductId, fPrices);
								}
								//set modifiers
								clModJsonElement =  clJsonElement.getAsJsonObject().get("arrModifier");
								if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){	
									JsonArray clArrModifiers = clModJsonElement.getAsJsonArray();
									if(null!=clArrModifiers && clArrModifiers.size()>0){
										CLProductModifierDTO [] clModifiers = new CLProductModifierDTO[clArrModifiers.size()];
										for(byte index=0;index<clArrModifiers.size();index++){
											clJsonElement = clArrModifiers.get(index);
											clModifiers[index] = clGson.fromJson(clJsonElement, CLProductModifierDTO.class);
											
											// Every modifier must carry "arrDetail" as an array. A
											// missing one throws, and the whole menu reply goes to
											// the catch block.
											JsonArray clArrModDets = clJsonElement.getAsJsonObject().get("arrDetail").getAsJsonArray();
											if(null!=clArrModDets){
												CLProductModifierDetailsDTO[] clModifierDets = new CLProductModifierDetailsDTO[clArrModDets.size()] ;
												for(byte byDetIndex=0;byDetIndex<clArrModDets.size();byDetIndex++){
													clJsonElement = clArrModDets.get(byDetIndex);
													clModifierDets[byDetIndex] =clGson.fromJson(clJsonElement, CLProductModifierDetailsDTO.class);
												}
												clModifiers[index].setDetails(clModifierDets);
											}
										}
										clItemsDTOs[i].setModifiers(clModifiers);
									}
								}
							else{
								CLProductSetDetailsDTO[] clSetDets = getSetDetails(clGson, clJsonElement);
								clItemsDTOs[i].setSetDets(clSetDets);
							}
						}
						//Get Body panels
						clJsonArray = (JsonArray) clMethodResult.get("arrBodyPanel");
						CLFooterDTO[] clFooterDTOs = new CLFooterDTO[clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement =  clJsonArray.get(i);
							clFooterDTOs[i] = clGson.fromJson(clJsonElement, CLFooterDTO.class);
						}
						//get table status
						clJsonArray = (JsonArray) clMethodResult.get("arrTableStatusInfo");
						CLTableStatusDTO [] clTableStatusDTOs = null;
						if(null!=clJsonArray && clJsonArray.size()>0){
							clTableStatusDTOs = new CLTableStatusDTO[clJsonArray.size()];
							for(short b =0 ; b<clTableStatusDTOs.length ; b++){
								clTableStatusDTOs[b] = clGson.fromJson(clJsonArray.get(b), CLTableStatusDTO.class);
									
							}
						}
						CLVoucherDTO [] clVoucherDTOs = null;
						// String.valueOf gives "null" both for a missing member (Java null) and
						// for a JSON null, so one string test covers both cases before the cast.
						if(!(String.valueOf(clMethodResult.get("VoucherResult")).equals("null"))){
							JsonObject clJsonObj = (JsonObject)clMethodResult.get("VoucherResult");
							// Vouchers are read only when the nested Result.iResult is above zero.
							// Otherwise index 5 of the payload stays null.
							if(clJsonObj.get("Result").getAsJsonObject().get("iResult").getAsInt()>0){
								clJsonArray= (JsonArray) clJsonObj.get("arrData");
								clVoucherDTOs = new CLVoucherDTO[clJsonArray.size()];
								CLFooterValueDTO[] clFooterValueDTOs = null;
								for(byte r =0 ; r<clJsonArray.size() ; r++){
									clVoucherDTOs[r]	 = new CLVoucherDTO(); 
									clJsonObj = clJsonArray.get(r).getAsJsonObject();
									CLHeaderDTO clHeaderDTO = clGson.fromJson(clJsonObj.get("Header"), CLHeaderDTO.class);
									JsonArray clJsonData = clJsonObj.getAsJsonArray("arrBody");
									CLBillItemDTO[] clBillItemDTOs	 = new CLBillItemDTO[clJsonData.size()];
									for(int i=0;i<clJsonData.size();i++){
										JsonElement clJsonRow = clJsonData.get(i);
										clBillItemDTOs[i]	 = clGson.fromJson(clJsonRow, CLBillItemDTO.class);
										// Each body row must have a non-empty "arrExtras". The
										// "dInput" of its first entry becomes the line's discount.
										JsonObject clDiscObject = (JsonObject)((JsonArray)clJsonRow.getAsJsonObject().get("arrExtras")).get(0);
										clBillItemDTOs[i].setDiscount(clDiscObject.get("dInput").getAsFloat());
									}
									// "arrFooter" is optional. When it is present, its values are
									// mapped onto CLFooterValueDTO.
									clJsonData = clJsonObj.getAsJsonArray("arrFooter");
									if(null!=clJsonData){
										clFooterValueDTOs = new CLFooterValueDTO[clJsonData.size()];
										for(int i=0;i<clJsonData.size();i++){
											clFooterValueDTOs[i] = clGson.fromJson(clJsonData.get(i), CLFooterValueDTO.class);
										}
									}
									
									clVoucherDTOs[r].setValues(clHeaderDTO, clBillItemDTOs, clFooterValueDTOs);
								}
							}
						}
						// Payload layout: 0 categories, 1 template id, 2 subcategories, 3 items, 4
						// body panels, 5 vouchers or null, 6 table statuses or null.
						Object[] objResponse = {clCategoryDTOs,iMenuTemplateId,clSubCategoryDTOs,clItemsDTOs,clFooterDTOs,clVoucherDTOs,clTableStatusDTOs};
						clCallback.handleResponse(iRequestType, clStatusDTO, objResponse,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_ORDER_SUBCATEGORIES.getRequestType()){
						// Both arrays stay null unless the reply has at least one subcategory.
						// Items are read only inside that case.
						JsonArray clJsonArray= (JsonArray) clMethodResult.get("arrSubCategory");
						CLSubCategoryDTO [] clSubCategoryDTOs = null;
						CLItemDTO [] clItemDTOs = null;
						if(null!=clJsonArray && clJsonArray.size()>0){
							clSubCategoryDTOs = new CLSubCategoryDTO[clJsonArray.size()];
							for(int i=0;i<clJsonArray.size();i++){
								JsonElement clJsonElement =  clJsonArray.get(i);
								clSubCategoryDTOs[i] = clGson.fromJson(clJsonElement, CLSubCategoryDTO.class);
								CLFormatDTO clFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
								clSubCategoryDTOs[i].setFormat(clFormatDTO);
								CLSubCategoryDTO.CLMenuLayout clMenuLayout = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuLayout"), CLSubCategoryDTO.CLMenuLayout.class);
								clSubCategoryDTOs[i].setMenuLayout(clMenuLayout);
								clSubCategoryDTOs[i].setType(CLBaseItemDTO.TYPE_SUB_CATEGORY);
							}
							// Items are optional and read only when "arrSubCategoryItem" is an
							// array with entries. They get the same format, price and modifier
							// handling as in the menu branch.
							JsonElement clItemsElement = clMethodResult.get("arrSubCategoryItem");
							if(null!=clItemsElement && clItemsElement instanceof JsonArray){
								clJsonArray = (JsonArray) clItemsElement;
								if(clJsonArray.size()>0){
									clItemDTOs = new CLItemDTO[clJsonArray.size()];
									for(int i=0;i<clJsonArray.size();i++){
										JsonElement clJsonElement =  clJsonArray.get(i);
										clItemDTOs[i] = clGson.fromJson(clJsonElement, CLItemDTO.class);
										CLFormatDTO clFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
										clItemDTOs[i].setFormat(clFormatDTO);
										clItemDTOs[i].setType(CLBaseItemDTO.TYPE_ITEM);
										//set prices
										JsonElement clModJsonElement =  clJsonElement.getAsJsonObject().get("arrPrice");
											if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){									
														JsonArray clArrPrices = clModJsonElement.getAsJsonArray();
														float [] fPrices = clGson.fromJson(clArrPrices, float[].class);
														CLAppContext.getInstance().setPrices(clItemDTOs[i].iProductId, fPrices);
											}
											//set modifiers
											clModJsonElement =  clJsonElement.getAsJsonObject().get("arrModifier");
											if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){	
												JsonArray clArrModifiers = clModJsonElement.getAsJsonArray();
												if(null!=clArrModifiers && clArrModifiers.size()>0){
													CLProductModifierDTO [] clModifiers = new CLProductModifierDTO[clArrModifiers.size()];
													for(byte index=0;index<clArrModifiers.size();index++){
														clJsonElement = clArrModifiers.get(index);
														clModifiers[index] = clGson.fromJson(clJsonElement, CLProductModifierDTO.class);
														
														JsonArray clArrModDets = clJsonElement.getAsJsonObject().get("arrDetail").getAsJsonArray();
														if(null!=clArrModDets){
															CLProductModifierDetailsDTO[] clModifierDets = new CLProductModifierDetailsDTO[clArrModDets.size()] ;
															for(byte byDetIndex=0;byDetIndex<clArrModDets.size();byDetIndex++){
																clJsonElement = clArrModDets.get(byDetIndex);
																clModifierDets[byDetIndex] =clGson.fromJson(clJsonElement, CLProductModifierDetailsDTO.class);
															}
															clModifiers[index].setDetails(clModifierDets);
														}
													}
													clItemDTOs[i].setModifiers(clModifiers);
												}
											}
										else{
											CLProductSetDetailsDTO[] clSetDets = getSetDetails(clGson, clJsonElement);
											clItemDTOs[i].setSetDets(clSetDets);
										}
									}
								}
							}
						}
						// The payload is a two-element array, subcategories then items, where
						// either may be null.
						Object [] objResponse = {clSubCategoryDTOs,clItemDTOs};
						clCallback.handleResponse(iRequestType, clStatusDTO, objResponse,objReqCachedData);
					}
					
					else if(iRequestType==ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.getRequestType()){
						// Items for one subcategory. The payload is the item array itself, or null
						// when the reply has none.
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrSubCategoryItem");
						CLItemDTO [] clItemDTOs = null;
						if(null!=clJsonArray){						
							if(null!=clJsonArray && clJsonArray.size()>0){
								clItemDTOs = new CLItemDTO[clJsonArray.size()];
								for(int i=0;i<clJsonArray.size();i++){
									JsonElement clJsonElement =  clJsonArray.get(i);
									clItemDTOs[i] = clGson.fromJson(clJsonElement, CLItemDTO.class);
									CLFormatDTO clFormatDTO = clGson.fromJson(clJsonElement.getAsJsonObject().get("menuFormat"), CLFormatDTO.class);
									clItemDTOs[i].setFormat(clFormatDTO);
									clItemDTOs[i].setType(CLBaseItemDTO.TYPE_ITEM);
									//set prices
									JsonElement clModJsonElement =  clJsonElement.getAsJsonObject().get("arrPrice");
										if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){									
													JsonArray clArrPrices = clModJsonElement.getAsJsonArray();
													float [] fPrices = clGson.fromJson(clArrPrices, float[].class);
													CLAppContext.getInstance().setPrices(clItemDTOs[i].iProductId, fPrices);
										}
										//set modifiers
										clModJsonElement =  clJsonElement.getAsJsonObject().get("arrModifier");
										if(null!=clModJsonElement && clModJsonElement instanceof JsonArray){	
											JsonArray clArrModifiers = clModJsonElement.getAsJsonArray();
											if(null!=clArrModifiers && clArrModifiers.size()>0){
												CLProductModifierDTO [] clModifiers = new CLProductModifierDTO[clArrModifiers.size()];
												for(byte index=0;index<clArrModifiers.size();index++){
													clJsonElement = clArrModifiers.get(index);
													clModifiers[index] = clGson.fromJson(clJsonElement, CLProductModifierDTO.class);
													JsonArray clArrModDets = clJsonElement.getAsJsonObject().get("arrDetail").getAsJsonArray();
													if(null!=clArrModDets){
														CLProductModifierDetailsDTO[] clModifierDets = new CLProductModifierDetailsDTO[clArrModDets.size()] ;
														for(byte byDetIndex=0;byDetIndex<clArrModDets.size();byDetIndex++){
															clJsonElement = clArrModDets.get(byDetIndex);
															clModifierDets[byDetIndex] =clGson.fromJson(clJsonElement, CLProductModifierDetailsDTO.class);
														}
														clModifiers[index].setDetails(clModifierDets);
													}
												}
												clItemDTOs[i].setModifiers(clModifiers);
											}
										}
									else{
										CLProductSetDetailsDTO[] clSetDets = getSetDetails(clGson, clJsonElement);
										clItemDTOs[i].setSetDets(clSetDets);
									}
										
									}
							}
						}
						// The callback runs first and the cache write second. The cache key comes
						// from objReqCachedData in the order getSubCategoryItems put it:
						// subcategory, menu template, section. If the callback throws, the items
						// are not cached.
						clCallback.handleResponse(iRequestType, clStatusDTO, clItemDTOs,objReqCachedData);					
						CLAppContext.getInstance().setMenuItems((Integer)objReqCachedData[0], (Integer)objReqCachedData[1], (Integer)objReqCachedData[2], clItemDTOs);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_PROD_IMAGE.getRequestType()){
						// The product image reply passes no parsed payload, only the status. Image
						// bytes for display come through getProductImage(int, CLImageInfo)
						// instead.
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_DINEIN_SECTIONS.getRequestType()){
						//Get sections details
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrSection");
						CLSectionDTO[] clSectionDTOs = new CLSectionDTO[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							clSectionDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLSectionDTO.class);	
							
						}
						//get table details
						clJsonArray = (JsonArray) clMethodResult.get("arrTable");
						CLTableExtraDTO[] clTableExtraDTOs = new CLTableExtraDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement = clJsonArray.get(i);
							JsonElement clJsonElementExtra =  clJsonElement.getAsJsonObject().get("objTableExtraInfo");
							clTableExtraDTOs[i] = clGson.fromJson(clJsonElementExtra, CLTableExtraDTO.class);
							JsonElement clJsonElementStatus =  clJsonElementExtra.getAsJsonObject().get("arrStatusInfo");
							if(!clJsonElementStatus.isJsonNull()){
								JsonArray clTableStatusArray = clJsonElementStatus.getAsJsonArray();
								if(null!=clTableStatusArray && clTableStatusArray.size()>0){
									CLTableStatusDTO [] clTableStatusDTOs=new CLTableStatusDTO[clTableStatusArray.size()];	
									for(byte b =0 ; b<clTableStatusDTOs.length ; b++){
										clTableStatusDTOs[b] = clGson.fromJson(clTableStatusArray.get(b), CLTableStatusDTO.class);	
									}
									clTableExtraDTOs[i].setTableStatus(clTableStatusDTOs);
								}
							}
							clTableExtraDTOs[i].setTableDTO(clGson.fromJson(clJsonElement.getAsJsonObject().get("objTable"), CLTableDTO.class));
						}
						//return values
						Object[] objValues = {clSectionDTOs,clTableExtraDTOs};
						clCallback.handleResponse(iRequestType, clStatusDTO, objValues,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_TABLES.getRequestType()){
						//Get table details
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrTableDetail");
						CLTableExtraDTO [] clTableExtraDTOs = new CLTableExtraDTO[ clJsonArray.size()];
						for(int i=0;i<clJsonArray.size();i++){
							JsonElement clJsonElement =  clJsonArray.get(i);
							JsonElement clJsonElementExtra =  clJsonElement.getAsJsonObject().get("objTableExtraInfo");
							clTableExtraDTOs[i] = clGson.fromJson(clJsonElementExtra, CLTableExtraDTO.class);
							JsonElement clJsonElementStatus =  clJsonElementExtra.getAsJsonObject().get("arrStatusInfo");
							if(!clJsonElementStatus.isJsonNull()){
								JsonArray clTableStatusArray = clJsonElementStatus.getAsJsonArray();
								if(null!=clTableStatusArray && clTableStatusArray.size()>0){
									CLTableStatusDTO [] clTableStatusDTOs=new CLTableStatusDTO[clTableStatusArray.size()];	
									for(short b =0 ; b<clTableStatusDTOs.length ; b++){
										clTableStatusDTOs[b] = clGson.fromJson(clTableStatusArray.get(b), CLTableStatusDTO.class);	
									}
									clTableExtraDTOs[i].setTableStatus(clTableStatusDTOs);
								}
							}
							clTableExtraDTOs[i].setTableDTO(clGson.fromJson(clJsonElement.getAsJsonObject().get("objTable"), CLTableDTO.class));
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clTableExtraDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getRequestType()){
						//Get floor details
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrFloor");
						CLFloorDTO [] clFloorDTOs = new CLFloorDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clFloorDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLFloorDTO.class);
						//Get section details
						clJsonArray = (JsonArray) clMethodResult.get("arrSection");
						CLSectionDTO[] clSectionDTOs = new CLSectionDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							clSectionDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLSectionDTO.class);
						CLTableExtraDTO [] clTableExtraDTOs=null;
						JsonElement clJsonElement = clMethodResult.get("arrTable");
						if(!(clJsonElement instanceof JsonNull)){
							//Get table details
							clJsonArray = (JsonArray) clMethodResult.get("arrTable");
							clTableExtraDTOs = new CLTableExtraDTO[ clJsonArray.size()];
							for(short i=0;i<clJsonArray.size();i++){
								clJsonElement = clJsonArray.get(i);
								JsonElement clJsonElementExtra = clJsonElement.getAsJsonObject().get("objTableExtraInfo");
								clTableExtraDTOs[i] = clGson.fromJson(clJsonElementExtra, CLTableExtraDTO.class);
								JsonElement clJsonElementStatus =  clJsonElementExtra.getAsJsonObject().get("arrStatusInfo");
								if(!clJsonElementStatus.isJsonNull()){
									JsonArray clTableStatusArray = clJsonElementStatus.getAsJsonArray();
									if(null!=clTableStatusArray && clTableStatusArray.size()>0){
										CLTableStatusDTO [] clTableStatusDTOs=new CLTableStatusDTO[clTableStatusArray.size()];	
										for(short b =0 ; b<clTableStatusDTOs.length ; b++){
											clTableStatusDTOs[b] = clGson.fromJson(clTableStatusArray.get(b), CLTableStatusDTO.class);	
										}
										clTableExtraDTOs[i].setTableStatus(clTableStatusDTOs);
									}
								}
								clTableExtraDTOs[i].setTableDTO(clGson.fromJson(clJsonElement.getAsJsonObject().get("objTable"), CLTableDTO.class));
							}
						}
						// Payload layout: 0 floors, 1 sections, 2 tables or null.
						Object[] objValues = {clFloorDTOs,clSectionDTOs,clTableExtraDTOs};
						clCallback.handleResponse(iRequestType, clStatusDTO, objValues ,objReqCachedData );
					}
					else if(iRequestType==ERequestTypes.REQ_CHECK_DEVICE_REGISTERED.getRequestType()){
						// Status-only replies: the callback reads what it needs from the status.
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData); //Status DTO
					}			
					else if(iRequestType==ERequestTypes.REQ_GET_NEW_MESSAGE_COUNT.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData); //Status DTO
					}
	
					else if(iRequestType==ERequestTypes.REQ_GET_MESSAGES.getRequestType()){
						// Messages come from "arrMessage". They are returned with the required
						// "iTotalCount" as {messages, total}.
						JsonArray clJsonArray = (JsonArray) clMethodResult.get("arrMessage");
						CLMessageDTO [] clMessageDTOs = new CLMessageDTO[ clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							clMessageDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLMessageDTO.class);							
						}	
						int iTotalCount = clMethodResult.get("iTotalCount").getAsInt();
						//Response handling.
						clCallback.handleResponse(iRequestType, clStatusDTO, new Object[]{clMessageDTOs,iTotalCount},objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_MESSAGE_DELETE.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData); //Status DTO
					}
					else if(iRequestType==ERequestTypes.REQ_GET_MEMBERID_FROM_CODE.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData); //Status DTO
					}
					else if(iRequestType==ERequestTypes.REQ_BILL_VOUCHERS.getRequestType() ||
							iRequestType==ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType()){
						// Billing and printing share one shape. "arrData" holds one status per
						// voucher, and the payload is null when the member is missing.
						CLStatusDTO [] clStatusDTOs=null;
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						if(null!=clJsonArray){
							clStatusDTOs= new CLStatusDTO[clJsonArray.size()];
							for(short i=0;i<clJsonArray.size();i++){
								clStatusDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLStatusDTO.class);
							}
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clStatusDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_VOID_VOUCHERS.getRequestType()){
						// Voiding returns per-voucher statuses in "arrData" in the same way as
						// billing.
						CLStatusDTO [] clStatusDTOs=null;
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						if(null!=clJsonArray){
							clStatusDTOs= new CLStatusDTO[clJsonArray.size()];
							for(short i=0;i<clJsonArray.size();i++){
								clStatusDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLStatusDTO.class);
							}
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clStatusDTOs,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType()){
						// Void masters come from "arrData" as CLVoidMasterDTO. The member is
						// required.
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						CLVoidMasterDTO [] clVoidMasters= new CLVoidMasterDTO[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							clVoidMasters[i] = clGson.fromJson(clJsonArray.get(i), CLVoidMasterDTO.class);
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, clVoidMasters,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_SAVE_VOUCHER.getRequestType() ||
							iRequestType==ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType() ||
							iRequestType==ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType() ||
							iRequestType==ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType()){
						// All four save variants share this reply. "arrData" has one entry per
						// saved voucher, and each entry becomes one row of five columns.
						JsonArray clVouchers = (JsonArray)clMethodResult.get("arrData");
						// Columns per row: 0 voucher number, 1 body ids (int[]), 2 KOT id, 3
						// lTransId, 4 transaction ids (long[] or null).
						Object[][] objResult = new Object[clVouchers.size()][5];
						String sVoucherNo;
						int [] iBodyIds;long [] lTransIds=null;long lTransId=0;int iKOTId=0;
						for(int r=0;r<clVouchers.size();r++){
							// Resetting at the start of each row keeps a voucher whose
							// "arrTransIds" is null from inheriting the previous voucher's ids.
							lTransIds=null;iKOTId=0;
							JsonObject clJsonObj = (JsonObject)clVouchers.get(r);
							JsonArray clJsonArray = (JsonArray) clJsonObj.get("arrBodyIds");
							// "arrBodyIds" is required for each voucher and becomes an int[].
							iBodyIds = clGson.fromJson(clJsonArray, int[].class);
							
							JsonElement clValue = clJsonObj.get("arrTransIds");
							// "arrTransIds" must be present. Only when it is non-null are the
							// transaction ids and the KOT id read from this voucher; else they
							// stay null and 0.
							if(!clValue.isJsonNull()){
								clJsonArray = (JsonArray)clValue;
								lTransIds= clGson.fromJson(clJsonArray, long[].class);
								// The KOT id goes through getAsString and parseInt, so either a
								// JSON number or a numeric string is accepted.
								iKOTId= Integer.parseInt((clJsonObj.get("iKOTId").getAsString()));
							}
							sVoucherNo = clJsonObj.get("sVoucherNo").getAsString();
							objResult[r][0] = sVoucherNo;
							objResult[r][1] = iBodyIds;
							objResult[r][2] = iKOTId;
							objResult[r][3] = lTransId;
							objResult[r][4] = lTransIds;
						}
						// The payload is the Object[][] of rows, one per voucher, in reply order.
						clCallback.handleResponse(iRequestType, clStatusDTO, objResult ,objReqCachedData);
					}
					
					else if(iRequestType==ERequestTypes.REQ_GET_VOUCHER_NUMBERS.getRequestType()){
						// The voucher info array is wrapped in a one-element Object[] before being
						// handed to the callback.
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						CLVoucherInfoDTO [] clVoucherInfoDTOs= new CLVoucherInfoDTO[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							clVoucherInfoDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLVoucherInfoDTO.class);
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, new Object[]{clVoucherInfoDTOs},objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_TABLE_VOUCHERS.getRequestType() ||
							iRequestType==ERequestTypes.REQ_GET_VOUCHER.getRequestType()){
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrVouchers");
						CLVoucherDTO [] dtos=new CLVoucherDTO[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
						}
					}
					else if(iRequestType==ERequestTypes.REQ_GET_PRODUCT_DESC.getRequestType()){
						// The product description reply passes only the status, with no parsed
						// payload.
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_VOID_ITEMS.getRequestType()){
						// Void item details come from "arrData" and are wrapped in a one-element
						// Object[].
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						CLVoidItemInfoDTO[] clVoidItemInfoDTOs = new CLVoidItemInfoDTO[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++){
							clVoidItemInfoDTOs[i] = clGson.fromJson(clJsonArray.get(i), CLVoidItemInfoDTO.class);
						}
						clCallback.handleResponse(iRequestType, clStatusDTO, new Object[]{clVoidItemInfoDTOs},objReqCachedData);
						System.out.println(clMethodResult);
					}
					else if(iRequestType==ERequestTypes.REQ_GET_WAITER_LIST.getRequestType()){
						// Waiters are placed in an Object[] whose elements are CLWaiterDTO
						// instances.
						JsonArray clJsonArray = (JsonArray)clMethodResult.get("arrData");
						Object [] objWaiters = new Object[clJsonArray.size()];
						for(short i=0;i<clJsonArray.size();i++)
							objWaiters[i] = clGson.fromJson(clJsonArray.get(i), CLWaiterDTO.class);
						clCallback.handleResponse(iRequestType, clStatusDTO, objWaiters,objReqCachedData);
						System.out.println(clMethodResult);
					}
					else if(iRequestType==ERequestTypes.REQ_CHANGE_WAITER.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
						System.out.println(clMethodResult);
					}
					else if(iRequestType==ERequestTypes.REQ_UPDATE_MEMBER.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_VALIDATE_MANAGER.getRequestType()){
						// Manager validation hands the integer iResult to the callback as the
						// payload.
						int iResult = clMethodResult.get("iResult").getAsInt();
						clCallback.handleResponse(iRequestType, clStatusDTO, iResult,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_SAVE_MEMBER.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
					}
					else if(iRequestType==ERequestTypes.REQ_LOGOUT.getRequestType()){
						clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
					}
	        	}
	        	else{
	        		// On failure the payload is null, except for manager validation, which still
	        		// receives iResult so the caller can tell apart the codes the service returns.
	        		if(iRequestType==ERequestTypes.REQ_VALIDATE_MANAGER.getRequestType())
	        			clCallback.handleResponse(iRequestType, clStatusDTO, clMethodResult.get("iResult").getAsInt(),objReqCachedData);
	        		else
	        			clCallback.handleResponse(iRequestType, clStatusDTO, null,objReqCachedData);
	        	}
			}
		}catch(Exception ex){
			// Any parse error or callback exception ends here. It is logged and shown as a warning
			// dialog on the application's current activity, and the callback is not called for
			// this reply.
			ex.printStackTrace();
			CLLogger.error(ex.toString());
			CLLogger.showMsg(CLResPosApp.getAppContext().getActivity(), ex.getMessage(),false,R.string.warning,null,false);

		}
	}

	/**
	 * Reads "arrSetDetail" from an item element. Returns null when the member is missing, is not
	 * an array, or is empty, and otherwise one CLProductSetDetailsDTO per entry.
	 */
	public CLProductSetDetailsDTO[] getSetDetails(Gson clGson,JsonElement clJsonElement){
		CLProductSetDetailsDTO[] clSetDets = null;
		JsonElement clJsonSetElement =  clJsonElement.getAsJsonObject().get("arrSetDetail");
		if(null!=clJsonSetElement && clJsonSetElement instanceof JsonArray){
			JsonArray clArrSetDets = clJsonSetElement.getAsJsonArray();
			if(null!=clArrSetDets && clArrSetDets.size()>0){
				clSetDets = new CLProductSetDetailsDTO[clArrSetDets.size()] ;
				for(byte byDetIndex=0;byDetIndex<clArrSetDets.size();byDetIndex++){
					clSetDets[byDetIndex] =clGson.fromJson(clArrSetDets.get(byDetIndex), CLProductSetDetailsDTO.class);
				}
			}
		}	
		return clSetDets;
	}
	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private CLResPosCtl(){

	}
	
	/**
	 * Returns the controller registered in the base class, creating and registering it on the
	 * first call.
	 */
	public static CLResPosCtl getInstance(){
		CLConnectionCtl clConnCtl = getController();
		if(null==clConnCtl){
			clConnCtl = new CLResPosCtl();
			registerController(clConnCtl);
			// The image cache is built only when the controller is created, from CLAppContext's
			// activity and the arguments 3 and 60.
			clRemoteImageCache = new CLRemoteImageCache(CLAppContext.getInstance().getActivity(),3,60);
		}
		return (CLResPosCtl)clConnCtl;
	}
	
	
	/**
	 * Like every request method here, this sends nothing while the connection thread is busy, from
	 * a call until its reply is in. The call is dropped without notice, and the callback is not
	 * invoked. A call made by a reply's handler is sent once that round ends.
	 */
	public void getCompanies(IConnection callBack,Context context,String sUrl,int iPort){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				_connectionThread.fetchGetPage(getURL(sUrl,iPort,COMPANY_CONTROLLER, ERequestTypes.REQ_COMPANY_LIST.getServiceMethod()),
														ERequestTypes.REQ_COMPANY_LIST.getRequestType(),false,"Loading . .");
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	
	/**
	 * Sends the company id passed in rather than the one in CLAppContext, to the server and port
	 * given as arguments.
	 */
	public void getSupportedLanguages(IConnection callBack,Context context,String sUrl,int iPort,int iCompanyId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				// For example, company 4 gives the body {"iCompanyId":4}.
				String sValues = "{\"iCompanyId\":"+iCompanyId+"}";
				_connectionThread.fetchPage(getURL(sUrl,iPort,COMPANY_CONTROLLER, ERequestTypes.REQ_GET_SUPPORTED_LANGUAGES.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_SUPPORTED_LANGUAGES.getRequestType(),true);
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Logs in with the selected company, the authentication code and the device id. The reply
	 * branch builds the user info and stores the session id. sVersionDetails is not placed in the
	 * body.
	 */
	public void authenticate(IConnection callBack,Context context,String sAuthCode,String sDeviceId,String sVersionDetails){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sUrl=getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_AUTH_USER.getServiceMethod());
				// For example, company 4, code 1234 and device d1 give
				// {"iCompanyId":4,"sAuthenticationCode":"1234","sDeviceId":"d1"}, with both
				// strings escaped by toJsonString.
				String sValues = "{\"iCompanyId\":"+CLAppContext.getInstance()._iCompanyId+",\"sAuthenticationCode\":"+toJsonString(sAuthCode)+",\"sDeviceId\":"+toJsonString(sDeviceId)+"}";
				_connectionThread.fetchPage(sUrl,sValues,ERequestTypes.REQ_AUTH_USER.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	 
	/**
	 * Asks for the outlets of the logged-in user. The user id comes from CLAppContext.getUserId.
	 */
	public void getOutlets(IConnection callBack,Context context){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				int iCompanyId = clAppContext._iCompanyId;
				String sValues = "{\"iCompanyId\":"+iCompanyId+",\"iUserId\":"+clAppContext.getUserId()+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_OUTLETS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_OUTLETS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Lists the floors of one outlet of the current company.
	 */
	public void getFloors(IConnection callBack,Context context,int iOutletId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iOutletId\":"+iOutletId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_FLOORS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_FLOORS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Lists the sections of one floor within an outlet.
	 */
	public void getSections(IConnection callBack,Context context,int iOutletId,int iFloorId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iOutletId\":"+iOutletId+",\"iFloorId\":"+iFloorId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_SECTIONS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_SECTIONS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Uses the employee id from the user info that login stored as iUserId, so it needs a prior
	 * successful login.
	 */
	public void getDefaultSettings(IConnection callBack,Context context){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iUserId\":"+clAppContext.getUserInfo().getEmployeeId()+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_SETTINGS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_SETTINGS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Saves waiter defaults. The reply branch maps the returned object back onto CLWaiterDefs.
	 */
	public void saveDefaultSettings(IConnection callBack,Context context,String sQString){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				// sQString is spliced in raw after iUserId, so it must be empty or start with a
				// comma. For example, ",\"iX\":1" gives {"iCompanyId":4,"iUserId":9,"iX":1}.
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iUserId\":"+clAppContext.getUserInfo().getEmployeeId()+sQString+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_SETTINGS.getServiceMethod()),
						sValues,ERequestTypes.REQ_SAVE_SETTINGS.getRequestType(),true,ERequestTypes.REQ_SAVE_SETTINGS.getStatus(), null);
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	
	/**
	 * Loads the full menu, plus voucher and table status data, for a table and section. The reply
	 * branch returns the seven-element payload.
	 */
	public void getMenuInfo(IConnection callBack,Context context,int iTableId,int iSectionId,
			String sVoucherNo,boolean bVoucherInfoNotRequired,int iPriceIndex){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				// The cache keeps the voucher number as passed in, before the next line may blank
				// it.
				Object[] objReqCache={sVoucherNo};
				// The voucher number is sent only for the take-away table. With take-away table 5,
				// table 5 sends the voucher number and table 7 sends "".
				sVoucherNo = (iTableId==CLAppContext.getInstance().getUserInfo().getTATableId())?sVoucherNo:"";
				// Combines company, user, outlet, counter, currency and language from CLAppContext
				// with the layout type INCH7TAB and the call's table, section, voucher and price
				// index.
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iUserId\":"+clAppContext.getUserId()+",\"iOutletId\":"+clAppContext.getOutletId()+",\"iSectionId\":"+iSectionId+
				",\"iCounterId\":"+clAppContext.getCounterId()+",\"iCurrencyId\":"+clAppContext.getCurrencyId()+",\"iLanguageId\":"+
				clAppContext.getLanguageId()+",\"iType\":" +CLConstants.ELayoutType.INCH7TAB.getType() +
				",\"iTableId\":"+iTableId+",\"sVoucherNo\":"+toJsonString(sVoucherNo)+",\"bVoucherInfoNotRequired\":"+bVoucherInfoNotRequired+",\"iPriceIndex\":"+iPriceIndex+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_MENU.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_MENU.getRequestType(),true,objReqCache  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Runs on the thread from getNotifyInstance rather than getInstance, so its busy check is
	 * against that instance. No context is set for this call.
	 */
	public void getProductImage(IConnection callBack,Context context,int iProductId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getNotifyInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iProductId\":"+iProductId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_PROD_IMAGE.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_PROD_IMAGE.getRequestType() ,true );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Synchronous path: it fills the image info with the URL and request body bytes and lets the
	 * remote image cache fetch or reuse the bitmap. It returns null on any exception, including
	 * when release has cleared the cache.
	 */
	public Bitmap getProductImage(int iProductId,CLImageInfo clImageInfo){
		Bitmap bitmap = null;
		try {
			
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iProductId\":"+iProductId+"}";
				String sUrl = getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_PROD_IMAGE.getServiceMethod());
				clImageInfo.imageUrl=sUrl;
				clImageInfo.inputData = sValues.getBytes();
				bitmap =  clRemoteImageCache.getImage(clImageInfo);
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
		return bitmap;
	}
	
	/**
	 * Same pattern as the product image, with a body that holds only the company id.
	 */
	public Bitmap getCompanyLogo(CLImageInfo clImageInfo){
		Bitmap bitmap = null;
		try {
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+"}";
				String sUrl = getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_COMPANY_LOGO.getServiceMethod());
				clImageInfo.imageUrl=sUrl;
				clImageInfo.inputData = sValues.getBytes();
				bitmap =  clRemoteImageCache.getImage(clImageInfo);
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
		return bitmap;
	}
	/**
	 * Category images use the service method shared by both image request ids and send the
	 * category as "iId".
	 */
	public Bitmap getCategoryImage(int iCategoryId,CLImageInfo clImageInfo){
		Bitmap bitmap = null;
		try {
			
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iId\":"+iCategoryId+"}";
				String sUrl = getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_CATEGORY_IMAGE.getServiceMethod());
				clImageInfo.imageUrl=sUrl;
				clImageInfo.inputData = sValues.getBytes();
				bitmap =  clRemoteImageCache.getImage(clImageInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
		
		
		return bitmap;
	}
	
	
	/**
	 * Loads sections with their tables for the current outlet. The reply branch returns {sections,
	 * tables}.
	 */
	public void getSectionsWithData(IConnection callBack,Context context,int iFloorId,int iSectionId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iOutletId\":"+clAppContext.getOutletId()+
				",\"iFloorId\":"+iFloorId+",\"iSectionId\":"+iSectionId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_DINEIN_SECTIONS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_DINEIN_SECTIONS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Loads the tables of one section. iSectionId is cached so the callback gets it back in
	 * objReqCachedData[0].
	 */
	public void getTablesDataForSection(IConnection callBack,Context context,int iFloorId,int iSectionId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				// The app-wide progress dialog is closed only when the request is actually sent,
				// that is, when the thread is not busy.
				CLAppContext.getInstance().closeProgressDialog();
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iOutletId\":"+clAppContext.getOutletId()+
				",\"iFloorId\":"+iFloorId+",\"iSectionId\":"+iSectionId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_TABLES.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_TABLES.getRequestType(),true,new Object[] {iSectionId}  );
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Loads subcategories, and their items when present, for a category or subcategory under a
	 * menu template.
	 */
	public void getSubCategories(IConnection callBack,Context context,int iCategoryId,int iSubCategoryId,int iMenuTemplateId,int iSectionId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iCategoryId\":"+iCategoryId+
				",\"iSubCategoryId\":"+iSubCategoryId+",\"iOutletId\":"+clAppContext.getOutletId()+
				",\"iSectionId\":"+iSectionId+",\"iCurrencyId\":"+clAppContext.getCurrencyId()+
				",\"iMenuTemplateId\":"+iMenuTemplateId+",\"iLanguageId\":"+clAppContext.getLanguageId()+
				",\"iType\":" +CLConstants.ELayoutType.INCH7TAB.getType() +
				",\"iCounterId\":"+clAppContext.getCounterId()+"}";
				// handleResponse passes this back as objReqCachedData: index 0 the category, index
				// 1 the subcategory.
				Object[] objRequestCache = {iCategoryId,iSubCategoryId};
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_ORDER_SUBCATEGORIES.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_ORDER_SUBCATEGORIES.getRequestType(),true,objRequestCache  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Returns items for a subcategory, served from CLAppContext's menu item cache when possible
	 * and otherwise fetched. Either way the callback gets the REQ_GET_ORDER_SUBCATEGORY_ITEMS id
	 * and the same cache array.
	 */
	public void getSubCategoryItems(final IConnection callBack,final Context context,int iSubCategoryId,final int iMenuTemplateId,int iSectionId){
		try {
			
			// The cache key is the subcategory, template and section triple. handleResponse writes
			// entries under the same triple after a fetch.
			final CLItemDTO[] clItemDTOs = CLAppContext.getInstance().getMenuItems(iSubCategoryId, iMenuTemplateId, iSectionId);			
			// The order here must match the indexes handleResponse uses when it stores fetched
			// items: 0 subcategory, 1 template, 2 section.
			final Object[] objRequestCache = {iSubCategoryId,iMenuTemplateId,iSectionId};
			
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			// Only a cache miss goes to the network, and it is still subject to the busy check.
			if(null==clItemDTOs){
				if(!_connectionThread.isStarted()){
					_connectionThread.setCallBack(callBack);
					_connectionThread.setContext(context);
					CLAppContext clAppContext=CLAppContext.getInstance();
					String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+
					",\"iSubCategoryId\":"+iSubCategoryId+",\"iOutletId\":"+clAppContext.getOutletId()+
					",\"iSectionId\":"+iSectionId+",\"iCurrencyId\":"+clAppContext.getCurrencyId()+
					",\"iMenuTemplateId\":"+iMenuTemplateId+",\"iLanguageId\":"+clAppContext.getLanguageId()+
					",\"iCounterId\":"+clAppContext.getCounterId()+"}";
					_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.getServiceMethod()),
							sValues,ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.getRequestType(),true,objRequestCache  );
				}	
			}
			else{
				// Items are cached: deliver them on a worker thread while a progress dialog is shown
				final ProgressDialog pd = new ProgressDialog(context);
				pd.setMessage("Loading....");
				pd.setCancelable(false);
				pd.show();
				// The dialog window width is set from CLUIUtil.toDip of 250 and its height wraps
				// its content.
				pd.getWindow().setLayout(CLUIUtil.toDip(pd.getContext(),250), LayoutParams.WRAP_CONTENT);
				// The callback runs on this new thread, not the thread that called
				// getSubCategoryItems.
				Thread clThread = new Thread(){
					public void run(){
						// A status built from null and 1 stands in for a service reply, so the
						// callback gets the same arguments it would get from handleResponse.
						CLStatusDTO clStatusDTO = new CLStatusDTO(null, 1);
						callBack.handleResponse(ERequestTypes.REQ_GET_ORDER_SUBCATEGORY_ITEMS.iRequestType, clStatusDTO, clItemDTOs, objRequestCache);
						pd.dismiss();
					}
				};
				clThread.start();
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Loads floors, sections and tables together for the current outlet. The reply branch returns
	 * {floors, sections, tables or null}.
	 */
	public void getFloorSecTables(IConnection callBack,Context context,int iFloorId,int iSectionId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iOutletId\":"+clAppContext.getOutletId()+
				",\"iFloorId\":"+iFloorId+",\"iSectionId\":"+iSectionId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_FLOOR_SEC_TABLE.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * objValues must hold the server string at index 1 and the port as an Integer at index 2. The
	 * whole array is also passed back as objReqCachedData.
	 */
	public void isDeviceRegistered(IConnection callBack,Context context,int iCompanyId,String sDeviceId,Object [] objValues){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues = "{\"iCompanyId\":"+iCompanyId+",\"sDeviceId\":"+toJsonString(sDeviceId)+"}";
				_connectionThread.fetchPage(getURL((String)objValues[1], ((Integer)objValues[2]).intValue(),COMPANY_CONTROLLER, ERequestTypes.REQ_CHECK_DEVICE_REGISTERED.getServiceMethod()),
						sValues,ERequestTypes.REQ_CHECK_DEVICE_REGISTERED.getRequestType(),true,objValues  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
				
		
	/**
	 * Pages through counter messages by message id and count. The reply branch returns {messages,
	 * total count}.
	 */
	public void getMessages(IConnection callBack,Context context,int iMessageId,int iCount){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iCounterId\":"+clAppContext.getCounterId()+
				",\"iMessageId\":"+iMessageId+",\"iCount\":"+iCount+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_MESSAGES.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_MESSAGES.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Polls on the notify thread instance without setting a context. The count arrives in the
	 * status the callback receives.
	 */
	public void getNewMessageCount(IConnection callBack){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getNotifyInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iCounterId\":"+clAppContext.getCounterId()+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_NEW_MESSAGE_COUNT.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_NEW_MESSAGE_COUNT.getRequestType() ,false );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Also runs on the notify instance, marking one message read for the current counter.
	 */
	public void setMessageAsRead(IConnection callBack,Context context,int iMessageId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getNotifyInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iMessageId\":"+iMessageId+",\"iCounterId\":"+clAppContext.getCounterId()+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_MARK_MESSAGE_READ.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_MARK_MESSAGE_READ.getRequestType()  ,false );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Deletes messages on the notify instance. iMsgIds is passed back to the callback through the
	 * cache.
	 */
	public void deleteMarkedMessages(IConnection callBack,Context context,String sMessageIds,int [] iMsgIds){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getNotifyInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				// sMessageIds is spliced in as raw JSON, so it must already be array text. For
				// example, "[3,7]" gives "arrMessageIds":[3,7].
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iCounterId\":"+clAppContext.getCounterId()+",\"arrMessageIds\":"+sMessageIds+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_MESSAGE_DELETE.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_MESSAGE_DELETE.getRequestType(),false,new Object[]{iMsgIds}   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Resolves a member code. The body holds only the escaped code, and the answer comes back in
	 * the status.
	 */
	public void getMemberIdFromCode(IConnection callBack,Context context,String sCode){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues = "{\"sCode\":"+toJsonString(sCode)+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_MEMBERID_FROM_CODE.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_MEMBERID_FROM_CODE.getRequestType(),false,null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * The caller supplies the whole voucher JSON as the body. The reply is the five-column row
	 * array built in handleResponse.
	 */
	public void saveVoucher(IConnection callBack,Context context,String sVoucherJson){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_VOUCHER.getServiceMethod()),
						sVoucherJson,ERequestTypes.REQ_SAVE_VOUCHER.getRequestType(),false,ERequestTypes.REQ_SAVE_VOUCHER.getStatus(),null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Same as saveVoucher, but under the save-and-order method with its "Sending order..."
	 * progress text.
	 */
	public void saveAndOrderVoucher(IConnection callBack,Context context,String sVoucherJson){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getServiceMethod()),
						sVoucherJson,ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getRequestType(),false,ERequestTypes.REQ_SAVE_ORDER_VOUCHER.getStatus(),null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Save and bill in one call. The guest id travels in the cache and comes back as
	 * objReqCachedData[0].
	 */
	public void saveAndBillVoucher(IConnection callBack,Context context,String sVoucherJson,byte byGuestId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				Object[] objReqCache = {byGuestId};
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_BILL_VOUCHER.getServiceMethod()),
						sVoucherJson,ERequestTypes.REQ_SAVE_BILL_VOUCHER.getRequestType(),false,ERequestTypes.REQ_SAVE_BILL_VOUCHER.getStatus(),objReqCache   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Order and bill in one call. The guest id is cached in the same way as in saveAndBillVoucher.
	 */
	public void saveOrderAndBillVoucher(IConnection callBack,Context context,String sVoucherJson,byte byGuestId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				Object[] objReqCache = {byGuestId};
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getServiceMethod()),
						sVoucherJson,ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getRequestType(),false,ERequestTypes.REQ_SAVE_ORDER_BILL_VOUCHER.getStatus(),objReqCache   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Checks a manager code for the logged-in employee. The callback gets iResult on both success
	 * and failure.
	 */
	public void validateManager(IConnection callBack,Context context,String sCode){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues = "{\"iUserId\":"+CLAppContext.getInstance().getUserInfo().getEmployeeId()+",\"sCode\":"+toJsonString(sCode)+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_VALIDATE_MANAGER.getServiceMethod()),
						sValues,ERequestTypes.REQ_VALIDATE_MANAGER.getRequestType(),false ,ERequestTypes.REQ_VALIDATE_MANAGER.getStatus(),null  );
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Searches waiters of the current outlet, up to 10 at a time. The search text is cached for
	 * the callback.
	 */
	public void getWaitersList(IConnection callBack,Context context,String sSearch){
		try {
			// This runs before the busy check, so the progress dialog is closed even when the
			// request is not sent.
			CLAppContext.getInstance().closeProgressDialog();
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				int iCount = 10;
				String sValues ;
				// sSearchText is sent only for a non-null search. A null search sends just the
				// outlet and count.
				if(null!=sSearch)
					sValues = "{\"iOutletId\":"+CLAppContext.getInstance().getOutletId()+",\"sSearchText\":"+toJsonString(sSearch)+",\"iCount\":"+iCount+"}";
				else
					sValues = "{\"iOutletId\":"+CLAppContext.getInstance().getOutletId()+",\"iCount\":"+iCount+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_WAITER_LIST.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_WAITER_LIST.getRequestType(),false,ERequestTypes.REQ_GET_WAITER_LIST.getStatus(),new Object[]{sSearch}   );
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Sends waiter reassignments, each DTO converted by its own toJsonObject.
	 */
	public void changeWaiter(IConnection callBack,Context context,ArrayList<CLChangeWaiterDTO> alList){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				JsonArray clJsonArray = new JsonArray(); 
				for(int i=0;i<alList.size();i++){
					clJsonArray.add(alList.get(i).toJsonObject());
				}
				// JsonArray's text form is valid JSON. For example, an empty list gives
				// {"arrWaiter":[]}.
				String sValues = "{\"arrWaiter\":"+clJsonArray+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_CHANGE_WAITER.getServiceMethod()),
						sValues,ERequestTypes.REQ_CHANGE_WAITER.getRequestType(),false,ERequestTypes.REQ_CHANGE_WAITER.getStatus(),null   );
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Picks the request type from the arguments: a positive table id asks for all vouchers of that
	 * table, otherwise one voucher by number.
	 */
	public void recallOrders(IConnection callBack,Context context,int iTableId,String sVoucherNo){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues;
				ERequestTypes clERequestType;
				if(iTableId>0){
					sValues = "{\"iTableId\":"+iTableId+"}";
					clERequestType = ERequestTypes.REQ_GET_TABLE_VOUCHERS;
				}
				else{
					sValues = "{\"sVoucherNo\":"+toJsonString(sVoucherNo)+"}";
					clERequestType = ERequestTypes.REQ_GET_VOUCHER;
				}
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, clERequestType.getServiceMethod()),
						sValues,clERequestType.getRequestType(),false,null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
				
	/**
	 * Searches voucher numbers with the given filters. Member and guest are fixed at 0 and
	 * iOrderType at -1. iSearch is not sent and comes back only through the cache.
	 */
	public void getVoucherNumbers(IConnection callBack,Context context,int iStatus,
			int iCount,int iHeaderId,int iCounterId,int iEmployeeId,
			String sVoucherNo,int iTableId,int iSearch,int iSectionId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iOutletId\":"+clAppContext.getOutletId()+",\"iCounterId\":"+iCounterId+
				",\"iMemberId\":0,\"iSectionId\":"+iSectionId+",\"iTableId\":"+iTableId+",\"iGuestId\":0,\"iEmployeeId\":"+iEmployeeId+
				",\"sVoucherNo\":"+toJsonString(sVoucherNo)+",\"iStatus\":"+iStatus+",\"iOrderType\":-1,\"iHeaderId\":"+iHeaderId+",\"iCount\":"+iCount+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_VOUCHER_NUMBERS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_VOUCHER_NUMBERS.getRequestType(),true,new Object[]{iSearch}   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Pages void masters from iId with a count, for example {"iId":0,"iCount":20}.
	 */
	public void getVoidMasters(IConnection callBack,Context context,int iId,int iCount){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues = "{\"iId\":"+iId+",\"iCount\":"+iCount+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_VOID_MASTERS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_VOID_MASTERS.getRequestType(),true   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
							
	/**
	 * Bills vouchers by number. Each element is turned into a string with String.valueOf and then
	 * quoted.
	 */
	public void billVouchers(IConnection callBack,Context context,Object [] clVoucherList ){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sVoucherNos="";
				// Joins with commas between elements only. For example, A1 and B2 give "A1","B2",
				// and an empty array gives [].
				for(int i =0; i<clVoucherList.length;i++){
					sVoucherNos = sVoucherNos+toJsonString(String.valueOf(clVoucherList[i]));
					if(i!=clVoucherList.length-1){
						sVoucherNos = sVoucherNos+",";
					}
				}
				// The key here is "arrVoucherNo". printBillVouchers builds the same list under
				// "arrVoucherNos".
				String sValues = "{\"arrVoucherNo\":["+sVoucherNos+"]}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_BILL_VOUCHERS.getServiceMethod()),
						sValues,ERequestTypes.REQ_BILL_VOUCHERS.getRequestType(),true   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Prints billed vouchers. The number list is built exactly as in billVouchers, under the key
	 * "arrVoucherNos".
	 */
	public void printBillVouchers(IConnection callBack,Context context,Object [] clVoucherList ){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sVoucherNos="";
				for(int i =0; i<clVoucherList.length;i++){
					sVoucherNos = sVoucherNos+toJsonString(String.valueOf(clVoucherList[i]));
					if(i!=clVoucherList.length-1){
						sVoucherNos = sVoucherNos+",";
					}
				}
				String sValues = "{\"arrVoucherNos\":["+sVoucherNos+"]}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_PRINT_BILL_VOUCHER.getServiceMethod()),
						sValues,ERequestTypes.REQ_PRINT_BILL_VOUCHER.getRequestType(),true,ERequestTypes.REQ_PRINT_BILL_VOUCHER.getStatus(),null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	

	/**
	 * The caller supplies the full void request JSON. The reply is one status per voucher.
	 */
	public void voidVouchers(IConnection callBack,Context context,String sJsonVoidVouchers ){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_VOID_VOUCHERS.getServiceMethod()),
						sJsonVoidVouchers,ERequestTypes.REQ_VOID_VOUCHERS.getRequestType(),true,ERequestTypes.REQ_VOID_VOUCHERS.getStatus(),null   );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}	
	

	/**
	 * Asks for one product's description. The callback receives only the status.
	 */
	public void getProductDescription(IConnection callBack,Context context,int iProductId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				int iCompanyId = clAppContext._iCompanyId;
				String sValues = "{\"iCompanyId\":"+iCompanyId+",\"iProductId\":"+iProductId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_PRODUCT_DESC.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_PRODUCT_DESC.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Lists voided items for an employee and table at the current counter.
	 */
	public void getVoidItems(IConnection callBack,Context context,int iEmployeeId,
			int iTableId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext=CLAppContext.getInstance();
				String sValues = "{\"iCompanyId\":"+clAppContext._iCompanyId+",\"iCounterId\":"+clAppContext.getCounterId()+
				",\"iEmployeeId\":"+iEmployeeId+",\"iTableId\":"+iTableId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_VOID_ITEMS.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_VOID_ITEMS.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Requests category info for the current counter, language, outlet and currency with the
	 * INCH7TAB layout type.
	 */
	public void getAllCategoriesInfo(IConnection callBack,Context context){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				CLAppContext clAppContext = CLAppContext.getInstance();
				int iCounterId = clAppContext.getCounterId();
				// Reads the _iLanguageId field directly, while other requests call getLanguageId.
				int iLanguageId = clAppContext._iLanguageId;
				int iCurrencyId = clAppContext.getCurrencyId();
				int iOutletId = clAppContext.getOutletId();
				String sValues = "{\"iCounterId\":"+iCounterId+",\"iLanguageId\":"+iLanguageId+",\"iType\":"+CLConstants.ELayoutType.INCH7TAB.getType()+",\"iOutletId\":"+iOutletId+",\"iCurrencyId\":"+iCurrencyId +"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_GET_ALL_CATEGORIES_INFO.getServiceMethod()),
						sValues,ERequestTypes.REQ_GET_ALL_CATEGORIES_INFO.getRequestType(),true );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Moves a voucher to another member. The body has the escaped voucher number and the target
	 * member id.
	 */
	public void updateMember(IConnection callBack,Context context,String sVoucherNo,int iTargetMemberId){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sValues = "{\"sVoucherNo\":"+toJsonString(sVoucherNo)+",\"iTargetMemberId\":"+iTargetMemberId+"}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_UPDATE_MEMBER.getServiceMethod()),
						sValues,ERequestTypes.REQ_UPDATE_MEMBER.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	
	/**
	 * Creates a member master. A null code falls back to the name, so name Ann with no code sends
	 * "sCode":"Ann".
	 */
	public void saveMember(IConnection callBack,Context context,String sName ,
			String sEmailAddr, long lMobileNo, int iMasterType,String sCode, byte byMemberType){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				// arrHeaderNames and arrHeaderValues pair up by position: email, then mobile
				// number, then member type.
				String sValues = "{\"objMaster\":{\"arrHeaderNames\":[\"sEMail\",\"iMobile\",\"iMemberType\"],\"arrHeaderValues\":["
						+toJsonString(sEmailAddr)+","+lMobileNo+","+byMemberType+"],\"bIsGroup\":false,\"iAccType\":0,\"iMasterId\":0,\"iMasterType\":"
						+iMasterType+",\"sCode\":"+toJsonString(null==sCode?sName:sCode)+",\"sMasterName\":"+toJsonString(sName)+"}}";
				_connectionThread.fetchPage(getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_SAVE_MEMBER.getServiceMethod()),
						sValues,ERequestTypes.REQ_SAVE_MEMBER.getRequestType(),true  );
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Sends an empty body. bLogout is cached so the callback can read it as objReqCachedData[0].
	 */
	public void logout(IConnection callBack,Context context,boolean bLogout){
		try {
			CLConnectionThread _connectionThread=CLConnectionThread.getInstance();
			if(!_connectionThread.isStarted()){
				_connectionThread.setCallBack(callBack);
				_connectionThread.setContext(context);
				String sUrl=getURL(COMPANY_CONTROLLER, ERequestTypes.REQ_LOGOUT.getServiceMethod());
				_connectionThread.fetchPage(sUrl,"",ERequestTypes.REQ_LOGOUT.getRequestType(),true,new Object[]{bLogout});
			}
		} catch (Exception e) {
			CLLogger.error(e.toString());
		}
	}
	/**
	 * Builds an HTTP URL from CLAppContext's server and port with a fixed /ResPOS path. For
	 * example, port 8080 gives a URL ending in :8080/ResPOS.
	 */
	public String getDownloadUrl(){
		CLAppContext clAppContext=CLAppContext.getInstance();
		return "http://"+clAppContext._sServer+":"+clAppContext._iPort+"/ResPOS";
	}
	/**
	 * Shuts down the image cache and clears it. getInstance builds a new cache only when it
	 * creates the controller, so image getters return null while the registered controller stays
	 * in place.
	 */
	public void release() {
		if(null != clRemoteImageCache)
			clRemoteImageCache.shutdown();
		clRemoteImageCache = null;
	}
}
