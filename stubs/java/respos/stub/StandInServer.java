/*
 * Stand-in for the ResPOS server, for running and testing the app (the real server can't be had).
 * It answers the app's calls, POST /ResPOS/RestTransService.svc/<Method> (GetCompanyList by GET), on
 * 127.0.0.1 from its data file (stubs/data/respos.json), which it reads once and never writes: what
 * one call stores, the next reads from memory. Every answer is HTTP 200 with {"<Method>Result":
 * {"iResult":..,"sValue":..,...}}; a failure has iResult <= 0 and its message in sValue, and undoes
 * whatever the call had changed. The vouchers live in StandInVouchers. Settings of the data file:
 * "updateRequired": true makes DoLogin answer -1003 and serves "updateFile" at /ResPOS/<apkName>.apk.
 * Run: java -cp <gson.jar>:<classes> respos.stub.StandInServer stubs/data/respos.json <port, 0 = free>
 */
package respos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
	static final String SERVICE = "/ResPOS/RestTransService.svc/";
	/** Set-up and login run before there is a session; the app fetches the images without one. */
	static final List<String> IMAGES = Arrays.asList("GetProductImage", "GetCategorySubCategoryImage", "GetCompanyLogo");
	static final List<String> NO_SESSION = Arrays.asList("GetCompanyList", "GetSupportedLanguages", "IsDeviceRegistered",
			"DoLogin", IMAGES.get(0), IMAGES.get(1), IMAGES.get(2));

	HttpServer m_clServer;
	ExecutorService m_clExecutor;
	File m_fDir;
	JsonObject m_clData;
	boolean m_bUpdateRequired;
	String m_sApkPath;
	File m_fUpdateFile;
	/** Session id (DoLogin's sValue, sent back as the fsessionid header) to {sCode, iEmployeeId}. */
	final Map<String, JsonObject> m_mapSessions = new HashMap<>();

	/** Loads the data file and listens on 127.0.0.1:iPort (0 = a free port). */
	public static StandInServer start(File fData, int iPort) throws IOException {
		StandInServer clServer = new StandInServer();
		clServer.m_fDir = fData.getAbsoluteFile().getParentFile();
		clServer.m_clData = JsonParser.parseString(new String(Files.readAllBytes(fData.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		clServer.m_bUpdateRequired = b(clServer.m_clData, "updateRequired");
		String sApk = str(clServer.m_clData, "apkName");
		clServer.m_sApkPath = "/ResPOS/" + (sApk.isEmpty() ? "ResPOS" : sApk) + ".apk";
		clServer.m_fUpdateFile = new File(clServer.m_fDir, str(clServer.m_clData, "updateFile"));
		clServer.m_clServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), iPort), 0);
		clServer.m_clServer.createContext("/ResPOS/", clServer);
		clServer.m_clExecutor = Executors.newCachedThreadPool();
		clServer.m_clServer.setExecutor(clServer.m_clExecutor);
		clServer.m_clServer.start();
		return clServer;
	}//start

	public int getPort() {
		return m_clServer.getAddress().getPort();
	}//getPort

	public void stop() {
		m_clServer.stop(0);
		m_clExecutor.shutdownNow();
	}//stop

	/** args: the data file and the port; prints the port and serves until killed. */
	public static void main(String[] args) throws IOException {
		System.out.println(start(new File(args[0]), Integer.parseInt(args[1])).getPort());
	}//main

	/** The JDK's server decodes a chunked request body itself, chunked winning over Content-Length. */
	@Override
	public void handle(HttpExchange clExchange) throws IOException {
		String sPath = clExchange.getRequestURI().getPath();
		byte[] byBody = readAll(clExchange.getRequestBody());
		byte[] byReply;
		String sType = "application/json; charset=utf-8";
		int iCode = HttpURLConnection.HTTP_OK;
		if (sPath.startsWith(SERVICE)) {
			String sMethod = sPath.substring(SERVICE.length());
			JsonObject clReply = call(sMethod, clExchange.getRequestHeaders().getFirst("fsessionid"), new String(byBody, StandardCharsets.UTF_8));
			byReply = clReply.toString().getBytes(StandardCharsets.UTF_8);
		} else if (m_bUpdateRequired && sPath.equals(m_sApkPath)) {
			byReply = Files.readAllBytes(m_fUpdateFile.toPath());
			sType = "application/vnd.android.package-archive";
		} else {
			iCode = HttpURLConnection.HTTP_NOT_FOUND;
			byReply = ("Not found: " + sPath).getBytes(StandardCharsets.UTF_8);
			sType = "text/plain";
		}
		clExchange.getResponseHeaders().set("Content-Type", sType);
		clExchange.sendResponseHeaders(iCode, byReply.length);
		try (OutputStream clOut = clExchange.getResponseBody()) {
			clOut.write(byReply);
		}
	}//handle

	static byte[] readAll(InputStream clIn) throws IOException {
		ByteArrayOutputStream clOut = new ByteArrayOutputStream();
		byte[] byBuf = new byte[8192];
		for (int n; (n = clIn.read(byBuf)) > 0;)
			clOut.write(byBuf, 0, n);
		return clOut.toByteArray();
	}//readAll

	/** One call, in the envelope. A failing call leaves the data as it was before it. */
	synchronized JsonObject call(String sMethod, String sSessionId, String sBody) {
		JsonObject clBackup = m_clData.deepCopy();
		JsonObject clResult;
		try {
			JsonObject q = sBody.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(sBody).getAsJsonObject();
			JsonObject clSession = sSessionId == null ? null : m_mapSessions.get(sSessionId);
			if (NO_SESSION.contains(sMethod))
				clResult = open(sMethod, q);
			else if (clSession == null)
				throw new Fail("Session expired, please log in again");
			else
				clResult = dispatch(sMethod, q, company(companyId(str(clSession, "sCode"))), i(clSession, "iEmployeeId"), sSessionId);
		} catch (RuntimeException e) {
			m_clData = clBackup;
			clResult = obj("iResult", e instanceof Fail ? ((Fail)e).m_iCode : 0, "sValue", e instanceof Fail ? e.getMessage() : "Bad request: " + e);
		}
		if (!clResult.has("iResult"))
			clResult.addProperty("iResult", 1);
		if (!clResult.has("sValue"))
			clResult.addProperty("sValue", "");
		return obj(sMethod + "Result", clResult);
	}//call

	/** The calls without a session: set-up, login and images. */
	JsonObject open(String sMethod, JsonObject q) {
		if (sMethod.equals("GetCompanyList")) {
			JsonArray arrData = new JsonArray();
			for (JsonObject c : list(m_clData, "companies", null, 0))
				arrData.add(obj("sName", str(c, "sName"), "sCode", str(c, "sCode")));
			return obj("arrData", arrData);
		}
		JsonObject c = company(i(q, "iCompanyId"));
		switch (sMethod) {
		case "GetSupportedLanguages":
			return obj("arrLanguage", arr(c, "arrLanguage"));
		case "IsDeviceRegistered":
			if (!arr(c, "arrDevice").contains(new JsonPrimitive(str(q, "sDeviceId"))))
				throw new Fail("This device is not registered with POS System");
			return new JsonObject();
		case "DoLogin":
			return doLogin(c, q);
		case "GetProductImage":
			return image(str(find(c, "arrItem", "iProductId", i(q, "iProductId"), "Product"), "sImage"));
		case "GetCategorySubCategoryImage":
			List<JsonObject> lst = list(c, "arrCategory", "iCategoryId", i(q, "iId"));
			lst.addAll(list(c, "arrSubCategory", "iSubCategoryId", i(q, "iId")));
			if (lst.isEmpty())
				throw new Fail("Category " + i(q, "iId") + " not found");
			return image(str(lst.get(0), "sImage"));
		default: // GetCompanyLogo
			return image(str(c, "sLogo"));
		}
	}//open

	JsonObject dispatch(String sMethod, JsonObject q, JsonObject c, int iEmployeeId, String sSessionId) {
		JsonObject e = find(c, "arrEmployee", "iEmployeeId", iEmployeeId, "Employee");
		switch (sMethod) {
		case "Logout":
			m_mapSessions.remove(sSessionId);
			return new JsonObject();
		case "GetWaiterDefaultWithName":
			return obj("Data", defaults(c, find(c, "arrEmployee", "iEmployeeId", i(q, "iUserId"), "Employee")));
		case "SaveWaiterDefault":
			return saveDefaults(c, q);
		case "GetUserOutlets":
			find(c, "arrEmployee", "iUserId", i(q, "iUserId"), "User");
			return obj("arrOutlet", array(list(c, "arrOutlet", null, 0)));
		case "GetOutletwiseFloor":
			return obj("arrFloor", array(list(c, "arrFloor", "iOutletId", i(find(c, "arrOutlet", "iOutletId", i(q, "iOutletId"), "Outlet"), "iOutletId"))));
		case "GetOutletFloorwiseSection":
			JsonArray arrSections = new JsonArray();
			for (JsonObject f : list(c, "arrFloor", "iOutletId", i(find(c, "arrOutlet", "iOutletId", i(q, "iOutletId"), "Outlet"), "iOutletId")))
				if (i(q, "iFloorId") == 0 || i(q, "iFloorId") == i(f, "iFloorId"))
					arrSections.addAll(array(list(c, "arrSection", "iFloorId", i(f, "iFloorId"))));
			return obj("arrSection", arrSections);
		case "GetOutletwiseFloorSectionTable":
		case "GetSectionWithTables":
			return floorView(c, i(q, "iOutletId"), i(q, "iFloorId"), i(q, "iSectionId"), new JsonObject(), "arrTable");
		case "GetTableWithStatus":
			return floorView(c, i(q, "iOutletId"), i(q, "iFloorId"), i(q, "iSectionId"), new JsonObject(), "arrTableDetail");
		case "GetMenuInfo":
			return menuInfo(c, q);
		case "GetSubCategoryList":
			template(c, q);
			int iCategoryId = i(find(c, "arrCategory", "iCategoryId", i(q, "iCategoryId"), "Category"), "iCategoryId");
			JsonArray arrSubs = subCategories(c, iCategoryId, i(q, "iLanguageId"));
			int iSubId = i(q, "iSubCategoryId") > 0 || arrSubs.size() == 0 ? i(q, "iSubCategoryId") : i(arrSubs.get(0).getAsJsonObject(), "iSubCategoryId");
			return obj("arrSubCategory", arrSubs, "arrSubCategoryItem", items(c, iSubId, priceIndex(c, q), i(q, "iLanguageId")));
		case "GetSubCategoryItems":
			template(c, q);
			find(c, "arrSubCategory", "iSubCategoryId", i(q, "iSubCategoryId"), "Subcategory");
			return obj("arrSubCategoryItem", items(c, i(q, "iSubCategoryId"), priceIndex(c, q), i(q, "iLanguageId")));
		case "GetAllCategoryInfo":
			JsonArray arrCats = categories(c, i(q, "iLanguageId")), arrAllSubs = new JsonArray(), arrItems = new JsonArray();
			for (JsonElement x : arrCats)
				arrAllSubs.addAll(subCategories(c, i(x.getAsJsonObject(), "iCategoryId"), i(q, "iLanguageId")));
			for (JsonElement x : arrAllSubs)
				arrItems.addAll(items(c, i(x.getAsJsonObject(), "iSubCategoryId"), 0, i(q, "iLanguageId")));
			return obj("arrCategory", arrCats, "arrSubCategory", arrAllSubs, "arrSubCategoryItem", arrItems);
		case "GetProductDescription":
			JsonObject clItem = find(c, "arrItem", "iProductId", i(q, "iProductId"), "Product");
			if (str(clItem, "sDescription").isEmpty())
				throw new Fail("No description for " + str(clItem, "sProductName"));
			return obj("sValue", str(clItem, "sDescription"));
		case "GetNewMessageCount":
			int iUnread = 0;
			for (JsonObject m : list(c, "arrMessage", "iCounterId", i(q, "iCounterId")))
				iUnread += b(m, "bRead") ? 0 : 1;
			return obj("iResult", iUnread);
		case "GetMessages":
			return messages(c, q);
		case "MarkMessageAsRead":
			for (JsonObject m : list(c, "arrMessage", "iCounterId", i(q, "iCounterId")))
				if (i(m, "iId") == i(q, "iMessageId")) {
					m.addProperty("bRead", true);
					return new JsonObject();
				}
			throw new Fail("Message " + i(q, "iMessageId") + " not found");
		case "DeleteMessages":
			int iDeleted = 0;
			for (java.util.Iterator<JsonElement> it = arr(c, "arrMessage").iterator(); it.hasNext();) {
				JsonObject m = it.next().getAsJsonObject();
				if (i(m, "iCounterId") == i(q, "iCounterId") && arr(q, "arrMessageIds").contains(new JsonPrimitive(i(m, "iId")))) {
					it.remove();
					iDeleted++;
				}
			}
			return obj("iResult", iDeleted, "sValue", iDeleted > 0 ? "" : "No messages archived");
		case "GetMemberIdNameFromCode":
			for (JsonObject m : list(c, "arrMember", null, 0))
				if (str(m, "sCode").equalsIgnoreCase(str(q, "sCode").trim()))
					return obj("iResult", i(m, "iMemberId"), "sValue", str(m, "sName"));
			throw new Fail("No member with code " + str(q, "sCode"));
		case "SaveMaster":
			return saveMember(c, q.getAsJsonObject("objMaster"));
		case "ValidateManager":
			for (JsonObject m : list(c, "arrEmployee", null, 0))
				if (b(m, "bManager") && str(m, "sPin").equals(str(q, "sCode")))
					return new JsonObject();
			throw new Fail("Authentication failed");
		case "GetVoidMasters":
			JsonArray arrReasons = new JsonArray();
			for (JsonObject r : list(c, "arrVoidReason", null, 0))
				if (i(r, "iMasterId") > i(q, "iId") && (i(q, "iCount") <= 0 || arrReasons.size() < i(q, "iCount")))
					arrReasons.add(r);
			if (arrReasons.size() == 0)
				throw new Fail("No void reasons");
			return obj("arrData", arrReasons);
		case "GetWaitersOutletWise":
			JsonArray arrWaiters = new JsonArray();
			for (JsonObject w : list(c, "arrEmployee", "iOutletId", i(q, "iOutletId")))
				if (str(w, "sName").toLowerCase().contains(str(q, "sSearchText").toLowerCase()) && arrWaiters.size() < i(q, "iCount"))
					arrWaiters.add(obj("iMasterId", i(w, "iEmployeeId"), "sName", str(w, "sName")));
			if (arrWaiters.size() == 0)
				throw new Fail("No data found");
			return obj("arrData", arrWaiters);
		default:
			return StandInVouchers.dispatch(sMethod, q, c, e);
		}
	}//dispatch

	JsonObject doLogin(JsonObject c, JsonObject q) {
		if (m_bUpdateRequired)
			throw new Fail(-1003, "This version of ResPOS is out of date, please update it");
		if (!arr(c, "arrDevice").contains(new JsonPrimitive(str(q, "sDeviceId"))))
			throw new Fail("This device is not registered with POS System");
		JsonObject e = null;
		for (JsonObject x : list(c, "arrEmployee", null, 0))
			if (str(x, "sPin").equals(str(q, "sAuthenticationCode")))
				e = x;
		if (null == e)
			throw new Fail("Invalid PIN");
		JsonObject o = find(c, "arrOutlet", "iOutletId", i(e, "iOutletId"), "Outlet");
		JsonObject clDefaults = defaults(c, e);
		String sSessionId = UUID.randomUUID().toString();
		JsonObject r = obj("sValue", sSessionId, "iEmployeeId", i(e, "iEmployeeId"),
				"iTATableId", i(o, "iTATableId"), "sTakeAwayTable", name(c, "arrTable", "iTableId", i(o, "iTATableId"), "sTableName"),
				"iHDTableId", i(o, "iHDTableId"), "sHomeDeliveryTable", name(c, "arrTable", "iTableId", i(o, "iHDTableId"), "sTableName"),
				"OutletRestrictions", obj("iUserId", i(e, "iUserId"), "iRoleId", i(e, "iRoleId"), "iOutletId", i(o, "iOutletId"),
						"sOutletName", str(o, "sOutletName"), "iCounterId", i(e, "iCounterId"),
						"sCounterName", name(c, "arrCounter", "iCounterId", i(e, "iCounterId"), "sCounterName"), "iShiftId", i(e, "iShiftId"), "iType", i(e, "iType")),
				"POSSecurity", e.get("POSSecurity"), "WaiterDefaultWithName", clDefaults, "Currency", c.get("Currency"));
		floorView(c, i(o, "iOutletId"), i(clDefaults, "iFloorId"), i(clDefaults, "iSectionId"), r, "arrTable");
		m_mapSessions.put(sSessionId, obj("sCode", str(c, "sCode"), "iEmployeeId", i(e, "iEmployeeId")));
		return r;
	}//doLogin

	/**
	 * Fills r with the outlet's floors, the sections of iFloorId (else of the first floor) and, under
	 * sTableKey, the tables with live status of iSectionId (else of that floor's first section).
	 */
	static JsonObject floorView(JsonObject c, int iOutletId, int iFloorId, int iSectionId, JsonObject r, String sTableKey) {
		List<JsonObject> lstFloors = list(c, "arrFloor", "iOutletId", i(find(c, "arrOutlet", "iOutletId", iOutletId, "Outlet"), "iOutletId"));
		if (lstFloors.isEmpty())
			throw new Fail("No Data Found");
		List<JsonObject> lstSections = list(c, "arrSection", "iFloorId", i(pick(lstFloors, "iFloorId", iFloorId), "iFloorId"));
		JsonArray arrTables = new JsonArray();
		if (!lstSections.isEmpty())
			for (JsonObject t : list(c, "arrTable", "iSectionId", i(pick(lstSections, "iSectionId", iSectionId), "iSectionId")))
				arrTables.add(StandInVouchers.tableEntry(c, t));
		r.add("arrFloor", array(lstFloors));
		r.add("arrSection", array(lstSections));
		r.add(sTableKey, arrTables);
		return r;
	}//floorView

	/** The entry of lst whose sKey is iId, else the first. */
	static JsonObject pick(List<JsonObject> lst, String sKey, int iId) {
		for (JsonObject x : lst)
			if (i(x, sKey) == iId)
				return x;
		return lst.get(0);
	}//pick

	/** An employee's stored defaults with their names; ids of 0 mean "Default". */
	static JsonObject defaults(JsonObject c, JsonObject e) {
		JsonObject d = e.has("Defaults") ? e.getAsJsonObject("Defaults") : new JsonObject();
		return obj("iWaiterId", i(e, "iEmployeeId"), "iOutletId", i(d, "iOutletId"), "iFloorId", i(d, "iFloorId"),
				"iSectionId", i(d, "iSectionId"), "nLandingSrc", i(d, "nLandingSrc"), "sWaiterName", str(e, "sName"),
				"sOutletName", name(c, "arrOutlet", "iOutletId", i(d, "iOutletId"), "sOutletName"),
				"sFloorName", name(c, "arrFloor", "iFloorId", i(d, "iFloorId"), "sFloorName"),
				"sSectionName", name(c, "arrSection", "iSectionId", i(d, "iSectionId"), "sSectionName"));
	}//defaults

	static JsonObject saveDefaults(JsonObject c, JsonObject q) {
		JsonObject e = find(c, "arrEmployee", "iEmployeeId", i(q, "iUserId"), "Employee");
		int iOutletId = i(q, "iOutletId"), iFloorId = i(q, "iFloorId"), iSectionId = i(q, "iSectionId");
		if (iOutletId > 0)
			find(c, "arrOutlet", "iOutletId", iOutletId, "Outlet");
		if (iFloorId > 0 && iOutletId > 0 && i(find(c, "arrFloor", "iFloorId", iFloorId, "Floor"), "iOutletId") != iOutletId)
			throw new Fail("Floor " + iFloorId + " is not in outlet " + iOutletId);
		if (iSectionId > 0 && iFloorId > 0 && i(find(c, "arrSection", "iSectionId", iSectionId, "Section"), "iFloorId") != iFloorId)
			throw new Fail("Section " + iSectionId + " is not on floor " + iFloorId);
		if (i(q, "nLandingSrc") < 0 || i(q, "nLandingSrc") > 4)
			throw new Fail("Unknown landing screen " + i(q, "nLandingSrc"));
		e.add("Defaults", obj("iOutletId", iOutletId, "iFloorId", iFloorId, "iSectionId", iSectionId, "nLandingSrc", i(q, "nLandingSrc")));
		return new JsonObject();
	}//saveDefaults

	JsonObject menuInfo(JsonObject c, JsonObject q) {
		int iTableId = i(find(c, "arrTable", "iTableId", i(q, "iTableId"), "Table"), "iTableId");
		JsonArray arrCats = categories(c, i(q, "iLanguageId"));
		if (arrCats.size() == 0)
			throw new Fail("The menu has no categories");
		JsonArray arrSubs = subCategories(c, i(arrCats.get(0).getAsJsonObject(), "iCategoryId"), i(q, "iLanguageId"));
		if (arrSubs.size() == 0)
			throw new Fail("The first category of the menu has no subcategories");
		JsonObject r = obj("iMenuTemplateId", i(find(c, "arrOutlet", "iOutletId", i(q, "iOutletId"), "Outlet"), "iMenuTemplateId"),
				"arrCategory", arrCats, "arrSubCategory", arrSubs,
				"arrSubCategoryItem", items(c, i(arrSubs.get(0).getAsJsonObject(), "iSubCategoryId"), priceIndex(c, q), i(q, "iLanguageId")),
				"arrBodyPanel", arr(c, "arrBodyPanel"), "arrTableStatusInfo", StandInVouchers.tableStatus(c, iTableId));
		if (!b(q, "bVoucherInfoNotRequired")) {
			JsonArray arrVouchers = StandInVouchers.open(c, iTableId, str(q, "sVoucherNo"));
			r.add("VoucherResult", obj("Result", obj("iResult", arrVouchers.size() > 0 ? 1 : 0, "sValue", arrVouchers.size() > 0 ? "" : "No open orders"),
					"arrData", arrVouchers));
		}
		return r;
	}//menuInfo

	/** GetSubCategoryList and GetSubCategoryItems must name the outlet's menu template, which GetMenuInfo gave. */
	static void template(JsonObject c, JsonObject q) {
		if (i(find(c, "arrOutlet", "iOutletId", i(q, "iOutletId"), "Outlet"), "iMenuTemplateId") != i(q, "iMenuTemplateId"))
			throw new Fail("Menu template " + i(q, "iMenuTemplateId") + " not found");
	}//template

	/** The price index asked for, else the one of the section sent. */
	static int priceIndex(JsonObject c, JsonObject q) {
		return i(q, "iPriceIndex") > 0 || i(q, "iSectionId") <= 0 ? i(q, "iPriceIndex") : i(find(c, "arrSection", "iSectionId", i(q, "iSectionId"), "Section"), "iPriceIndex");
	}//priceIndex

	/** A menu entry as sent: its name in the language, its format (else the default one) and its child count. */
	JsonObject entry(JsonObject x, int iLanguageId, int iChildCount) {
		JsonObject r = x.deepCopy();
		r.addProperty("sLangName", x.has("langNames") ? str(x.getAsJsonObject("langNames"), String.valueOf(iLanguageId)) : "");
		if (!r.has("menuFormat"))
			r.add("menuFormat", m_clData.get("defaultFormat"));
		r.addProperty("iChildCount", iChildCount);
		return r;
	}//entry

	JsonArray categories(JsonObject c, int iLanguageId) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list(c, "arrCategory", null, 0))
			a.add(entry(x, iLanguageId, list(c, "arrSubCategory", "iCategoryId", i(x, "iCategoryId")).size()));
		return a;
	}//categories

	JsonArray subCategories(JsonObject c, int iCategoryId, int iLanguageId) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list(c, "arrSubCategory", "iCategoryId", iCategoryId))
			a.add(entry(x, iLanguageId, list(c, "arrItem", "iSubCategoryId", i(x, "iSubCategoryId")).size()));
		return a;
	}//subCategories

	/** The items of a subcategory, iSequence 1..n in order, fPrice the one of the price index. */
	JsonArray items(JsonObject c, int iSubCategoryId, int iPriceIndex, int iLanguageId) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list(c, "arrItem", "iSubCategoryId", iSubCategoryId)) {
			JsonObject r = entry(x, iLanguageId, 0);
			JsonArray arrPrice = arr(x, "arrPrice");
			r.addProperty("iId", i(x, "iProductId"));
			r.addProperty("iSequence", a.size() + 1);
			r.add("fPrice", arrPrice.get(Math.min(iPriceIndex, arrPrice.size() - 1)));
			if (!r.has("fQuantity"))
				r.addProperty("fQuantity", 1);
			if (!r.has("bShowPrice"))
				r.addProperty("bShowPrice", true);
			a.add(r);
		}
		return a;
	}//items

	JsonObject image(String sFile) {
		File f = new File(m_fDir, "images/" + sFile);
		if (sFile.isEmpty() || !f.isFile())
			throw new Fail("No image");
		try {
			return obj("sValue", Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
		} catch (IOException x) {
			throw new Fail("No image: " + x.getMessage());
		}
	}//image

	/** The counter's messages, newest first, those before iMessageId when it is > 0, at most iCount. */
	static JsonObject messages(JsonObject c, JsonObject q) {
		List<JsonObject> lst = list(c, "arrMessage", "iCounterId", i(q, "iCounterId"));
		lst.sort((x, y) -> i(y, "iId") - i(x, "iId"));
		JsonArray a = new JsonArray();
		for (JsonObject m : lst)
			if ((i(q, "iMessageId") <= 0 || i(m, "iId") < i(q, "iMessageId")) && a.size() < i(q, "iCount")) {
				LocalDateTime t = LocalDateTime.parse(str(m, "sTime"));
				a.add(obj("iId", i(m, "iId"), "sMessage", str(m, "sMessage"), "iDate", date(t), "iTime", time(t),
						"bImage", b(m, "bImage"), "bRead", b(m, "bRead")));
			}
		if (a.size() == 0)
			throw new Fail("No messages");
		return obj("iTotalCount", lst.size(), "arrMessage", a);
	}//messages

	/** A new member (master type 1106) from the name, which the app sends as sCode too; iResult is its id. */
	static JsonObject saveMember(JsonObject c, JsonObject m) {
		if (i(m, "iMasterType") != 1106)
			throw new Fail("Unknown master type " + i(m, "iMasterType"));
		String sName = str(m, "sMasterName").trim(), sCode = str(m, "sCode").trim();
		if (sName.isEmpty())
			throw new Fail("The member needs a name");
		int iId = (int)next(c, "iMemberId");
		for (JsonObject x : list(c, "arrMember", null, 0))
			if (str(x, "sCode").equalsIgnoreCase(sCode))
				sCode = "";
		JsonObject clMember = obj("iMemberId", iId, "sCode", sCode.isEmpty() ? String.format("M%03d", iId) : sCode, "sName", sName);
		for (int n = 0; n < arr(m, "arrHeaderNames").size(); n++)
			clMember.add(arr(m, "arrHeaderNames").get(n).getAsString(), arr(m, "arrHeaderValues").get(n));
		add(c, "arrMember", clMember);
		return obj("iResult", iId, "sValue", str(clMember, "sCode"));
	}//saveMember

	/** The company whose code, read in base 36, is the id. */
	JsonObject company(int iCompanyId) {
		for (JsonObject c : list(m_clData, "companies", null, 0))
			if (companyId(str(c, "sCode")) == iCompanyId)
				return c;
		throw new Fail("Company " + iCompanyId + " not found");
	}//company

	static int companyId(String sCode) {
		return Integer.parseInt(sCode.trim().toUpperCase(), 36);
	}//companyId

	// ---- JSON helpers; the stand-in keeps its state as the data file's JSON tree ----

	static final class Fail extends RuntimeException {
		final int m_iCode;

		Fail(int iCode, String sMessage) {
			super(sMessage);
			m_iCode = iCode;
		}//Fail

		Fail(String sMessage) {
			this(0, sMessage);
		}//Fail
	}//Fail

	static int i(JsonObject o, String k) {
		JsonElement x = o.get(k);
		return null == x || x.isJsonNull() ? 0 : x.getAsInt();
	}//i

	static long l(JsonObject o, String k) {
		JsonElement x = o.get(k);
		return null == x || x.isJsonNull() ? 0 : x.getAsLong();
	}//l

	static double d(JsonObject o, String k) {
		JsonElement x = o.get(k);
		return null == x || x.isJsonNull() ? 0 : x.getAsDouble();
	}//d

	static boolean b(JsonObject o, String k) {
		JsonElement x = o.get(k);
		return null != x && !x.isJsonNull() && x.getAsBoolean();
	}//b

	static String str(JsonObject o, String k) {
		JsonElement x = o.get(k);
		return null == x || x.isJsonNull() ? "" : x.getAsString();
	}//str

	/** The array under k, or an empty one (not added) when there is none. */
	static JsonArray arr(JsonObject o, String k) {
		JsonArray a = o.getAsJsonArray(k);
		return null == a ? new JsonArray() : a;
	}//arr

	static void add(JsonObject o, String k, JsonElement x) {
		if (!o.has(k))
			o.add(k, new JsonArray());
		o.getAsJsonArray(k).add(x);
	}//add

	/** The objects of o's array k whose int field sKey is iValue (all of them when sKey is null). */
	static List<JsonObject> list(JsonObject o, String k, String sKey, int iValue) {
		List<JsonObject> lst = new ArrayList<>();
		for (JsonElement x : arr(o, k))
			if (null == sKey || i(x.getAsJsonObject(), sKey) == iValue)
				lst.add(x.getAsJsonObject());
		return lst;
	}//list

	static JsonObject find(JsonObject o, String k, String sKey, int iValue, String sWhat) {
		List<JsonObject> lst = list(o, k, sKey, iValue);
		if (lst.isEmpty())
			throw new Fail(sWhat + " " + iValue + " not found");
		return lst.get(0);
	}//find

	/** Field sName of the entry of k whose sKey is iId, "" when there is none. */
	static String name(JsonObject c, String k, String sKey, int iId, String sName) {
		List<JsonObject> lst = list(c, k, sKey, iId);
		return lst.isEmpty() ? "" : str(lst.get(0), sName);
	}//name

	static JsonArray array(List<JsonObject> lst) {
		JsonArray a = new JsonArray();
		for (JsonObject x : lst)
			a.add(x);
		return a;
	}//array

	/** An object from key, value pairs; values are JSON, numbers, booleans, strings or null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < kv.length; n += 2) {
			Object v = kv[n + 1];
			o.add((String)kv[n], v instanceof JsonElement ? (JsonElement)v : null == v ? JsonNull.INSTANCE
					: v instanceof Number ? new JsonPrimitive((Number)v) : v instanceof Boolean ? new JsonPrimitive((Boolean)v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}//obj

	/** The next number of the company's counter k. */
	static long next(JsonObject c, String k) {
		if (!c.has("counters"))
			c.add("counters", new JsonObject());
		long n = l(c.getAsJsonObject("counters"), k) + 1;
		c.getAsJsonObject("counters").addProperty(k, n);
		return n;
	}//next

	/** Packed as the app reads it: year<<16 | month<<8 | day. */
	static int date(LocalDateTime t) {
		return t.getYear() << 16 | t.getMonthValue() << 8 | t.getDayOfMonth();
	}//date

	/** Packed as the app reads it: hour<<16 | minute<<8 | second. */
	static int time(LocalDateTime t) {
		return t.getHour() << 16 | t.getMinute() << 8 | t.getSecond();
	}//time
}//StandInServer
