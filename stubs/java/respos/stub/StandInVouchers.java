/*
 * Stand-in for the ResPOS server, for running and testing the app: the vouchers (a guest's order,
 * stored in the shape GetMenuInfo returns it: Header, arrBody, arrFooter), the tables' live status
 * drawn from them, the order lists, the bills and the voids. Called by StandInServer.
 */
package respos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static respos.stub.StandInServer.*;

final class StandInVouchers {
	/** Header iStatus 0..3. */
	static final String[] STATUS = {"open", "billed", "settled", "void"};

	static JsonObject dispatch(String sMethod, JsonObject q, JsonObject c, JsonObject e) {
		switch (sMethod) {
		case "SaveVouchers":
		case "SaveAndOrderVouchers":
		case "SaveAndBillVouchers":
		case "OrderAndBillVouchers":
			JsonArray arrData = new JsonArray();
			for (JsonObject v : list(q, "arrData", null, 0))
				arrData.add(save(c, e, v, sMethod.contains("Order"), sMethod.contains("Bill")));
			if (arrData.size() == 0)
				throw new Fail("No orders to save");
			return obj("arrData", arrData);
		case "BilVouchers":
		case "PrintBilledVouchers":
			return bill(c, e, arr(q, sMethod.equals("BilVouchers") ? "arrVoucherNo" : "arrVoucherNos"), sMethod.equals("PrintBilledVouchers"));
		case "VoidVouchers":
			return voidVouchers(c, e, q);
		case "GetVoucherNumbers":
			return numbers(c, q);
		case "GetVoidItemsInfo":
			return voidItems(c, q);
		case "ChangeWaiter":
			int iChanged = 0;
			for (JsonObject x : list(q, "arrWaiter", null, 0)) {
				JsonObject w = find(c, "arrEmployee", "iEmployeeId", i(x, "iNewWaiterId"), "Waiter"), h = head(voucher(c, str(x, "sVoucherNo"), 1));
				h.addProperty("iWaiterId", i(w, "iEmployeeId"));
				h.addProperty("sEmpName", str(w, "sName"));
				iChanged++;
			}
			if (iChanged == 0)
				throw new Fail("No orders to transfer");
			return obj("iResult", iChanged);
		case "UpdateMember":
			JsonObject m = find(c, "arrMember", "iMemberId", i(q, "iTargetMemberId"), "Member"), h = head(voucher(c, str(q, "sVoucherNo"), 2));
			h.addProperty("iMemberId", i(m, "iMemberId"));
			h.addProperty("sMemberName", str(m, "sName"));
			return new JsonObject();
		case "GetVouchers":
		case "GetVoucher":
			JsonArray arrVouchers = open(c, i(q, "iTableId"), str(q, "sVoucherNo"));
			if (arrVouchers.size() == 0)
				throw new Fail("No open orders");
			return obj("arrVouchers", arrVouchers);
		default:
			throw new Fail("Unknown method " + sMethod);
		}
	}//dispatch

	static JsonObject head(JsonObject v) {
		return v.getAsJsonObject("Header");
	}//head

	static int status(JsonObject v) {
		return i(head(v), "iStatus");
	}//status

	static boolean isVoid(JsonObject x) {
		return i(x, "iVoidRemarkId") > 0;
	}//isVoid

	/** The voucher by number, which must have a status up to iMaxStatus. */
	static JsonObject voucher(JsonObject c, String sVoucherNo, int iMaxStatus) {
		for (JsonObject v : list(c, "arrVoucher", null, 0))
			if (str(head(v), "sVoucherNo").equals(sVoucherNo)) {
				if (status(v) > iMaxStatus)
					throw new Fail("Order " + sVoucherNo + " is " + STATUS[status(v)]);
				return v;
			}
		throw new Fail("Order " + sVoucherNo + " not found");
	}//voucher

	/** The open and billed vouchers of a table, by guest. */
	static List<JsonObject> atTable(JsonObject c, int iTableId) {
		List<JsonObject> lst = new ArrayList<>();
		for (JsonObject v : list(c, "arrVoucher", null, 0))
			if (status(v) <= 1 && i(head(v), "iTableId") == iTableId)
				lst.add(v);
		lst.sort((x, y) -> i(head(x), "iGuestId") - i(head(y), "iGuestId"));
		return lst;
	}//atTable

	/** The voucher sVoucherNo when one is named (not "" or "null") and still open or billed, else those of the table. */
	static JsonArray open(JsonObject c, int iTableId, String sVoucherNo) {
		JsonArray a = new JsonArray();
		for (JsonObject v : list(c, "arrVoucher", null, 0))
			if (str(head(v), "sVoucherNo").equals(sVoucherNo) && status(v) <= 1)
				a.add(v);
		if (sVoucherNo.isEmpty() || sVoucherNo.equals("null"))
			a = array(atTable(c, iTableId));
		return a;
	}//open

	/**
	 * One entry per open (2 OCCUPIED) or billed (3 BILLED) voucher of the table, then per settled one
	 * (5 SETTLED: paid at the POS, which alone settles and frees tables, so only the data has them).
	 */
	static JsonArray tableStatus(JsonObject c, int iTableId) {
		JsonArray a = new JsonArray();
		List<JsonObject> lst = atTable(c, iTableId);
		for (JsonObject v : list(c, "arrVoucher", null, 0))
			if (status(v) == 2 && i(head(v), "iTableId") == iTableId)
				lst.add(v);
		for (JsonObject v : lst) {
			JsonObject h = head(v);
			a.add(obj("iReserveId", 0, "iTransId", i(h, "iHeaderId"), "nStatus", status(v) == 2 ? 5 : i(h, "iStatus") + 2, "iPax", i(h, "iPax"),
					"iMemberId", i(h, "iMemberId"), "iGuestId", i(h, "iGuestId")));
		}
		return a;
	}//tableStatus

	/** A table as the table screens read it; arrStatusInfo is null for a free table. */
	static JsonObject tableEntry(JsonObject c, JsonObject t) {
		JsonArray a = tableStatus(c, i(t, "iTableId"));
		return obj("objTable", obj("iTableId", i(t, "iTableId"), "sTableName", str(t, "sTableName"), "iNumberOfSeats", i(t, "iNumberOfSeats")),
				"objTableExtraInfo", obj("iStatus", a.size() == 0 ? 1 : i(a.get(0).getAsJsonObject(), "nStatus"),
						"fLeft", d(t, "fLeft"), "fTop", d(t, "fTop"), "fRight", d(t, "fLeft") + 100, "fBottom", d(t, "fTop") + 50,
						"arrStatusInfo", a.size() == 0 ? null : a));
	}//tableEntry

	/**
	 * Stores one voucher of a save call: voids first, then the lines of arrBody, which are all the live
	 * lines in the app's order. Void lines keep their place after the line they followed; the app
	 * shows a part-void as a new row at the end. The ids go back in that row order, with a 0 for the
	 * set header row that the app shows above each set's lines.
	 */
	static JsonObject save(JsonObject c, JsonObject e, JsonObject q, boolean bOrder, boolean bBill) {
		JsonObject qh = q.getAsJsonObject("Header");
		LocalDateTime t = LocalDateTime.now();
		boolean bNew = str(qh, "sVoucherNo").isEmpty();
		JsonObject v = bNew ? create(c, e, qh, t) : voucher(c, str(qh, "sVoucherNo"), 0), h = head(v);
		String sNo = str(h, "sVoucherNo");
		set(qh, h, "iPax", "iMemberId", "sDiscountRemarks");
		h.addProperty("sMemberName", i(h, "iMemberId") > 0 ? str(find(c, "arrMember", "iMemberId", i(h, "iMemberId"), "Member"), "sName") : "");
		stamp(h, "iModified", t);
		List<JsonObject> lstOld = list(v, "arrBody", null, 0), lstPartVoids = new ArrayList<>();
		for (JsonObject qv : list(q, "arrVoidTransIds", null, 0)) {
			long lTransId = l(qv, "lTransactionId");
			double dOld = d(qv, "dOldQty"), dNew = d(qv, "dNewQty");
			int iRemarkId = i(find(c, "arrVoidReason", "iMasterId", i(qv, "iRemarkId"), "Void reason"), "iMasterId");
			int iWaiterId = i(qv, "iWaiterId") > 0 ? i(qv, "iWaiterId") : i(e, "iEmployeeId");
			boolean bDone = false;
			JsonObject x = null;
			for (JsonObject y : lstOld) {
				bDone |= isVoid(y) && (l(y, "lTransactionId") == lTransId || l(y, "lSourceTransId") == lTransId
						&& d(y, "fVoidOldQty") == dOld && d(y, "fVoidNewQty") == dNew && i(y, "iVoidRemarkId") == iRemarkId);
				if (!isVoid(y) && l(y, "lTransactionId") == lTransId)
					x = y;
			}
			if (bDone) // the app sends its stored voids again on every save
				continue;
			if (null == x)
				throw new Fail("Item " + lTransId + " of order " + sNo + " not found");
			if (dOld != dNew) { // dNew is what remains: the voided part becomes a line of its own
				x = x.deepCopy();
				x.addProperty("lSourceTransId", lTransId);
				x.addProperty("dQty", dOld - dNew);
				ids(c, x);
				lstPartVoids.add(x);
			}
			voidLine(x, iRemarkId, iWaiterId, dOld, dNew, t);
		}
		Set<JsonObject> setLive = Collections.newSetFromMap(new IdentityHashMap<>());
		List<JsonObject> lstLive = new ArrayList<>();
		int iKOTId = 0;
		for (JsonObject ql : list(q, "arrBody", null, 0)) {
			JsonObject x = null;
			for (JsonObject y : lstOld)
				if (null == x && !isVoid(y) && !setLive.contains(y) && l(y, "lTransactionId") == l(ql, "lTransactionId") && i(y, "iItemId") == i(ql, "iItemId"))
					x = y;
			int iWas = null == x ? 0 : i(x, "nStatus");
			if (null == x) {
				x = obj("iKOTid", 0, "iVoidRemarkId", 0, "iWaiterId", 0, "fVoidOldQty", 0, "fVoidNewQty", 0);
				ids(c, x);
			}
			int iEmployeeId = i(ql, "iEmployeeId") > 0 ? i(ql, "iEmployeeId") : i(e, "iEmployeeId");
			set(ql, x, "iItemId", "dQty", "dRate", "iModifierId", "iSetId", "iSetQty", "iUnit", "nStatus", "iServePriority", "sCommentsImage", "arrExtras");
			x.addProperty("sItemName", productName(c, i(ql, "iItemId")));
			x.addProperty("iItemType", i(ql, "iModifierId") > 0 ? 6 : i(ql, "iSetId") > 0 ? 7 : 4);
			x.addProperty("sSetName", i(ql, "iSetId") > 0 ? productName(c, i(ql, "iSetId")) : "");
			x.addProperty("iEmployeeId", iEmployeeId);
			x.addProperty("sEmployee", str(find(c, "arrEmployee", "iEmployeeId", iEmployeeId, "Employee"), "sName"));
			if (arr(x, "arrExtras").size() == 0)
				throw new Fail("Item " + str(x, "sItemName") + " has no arrExtras");
			if (bOrder && iWas == 0 && i(x, "nStatus") > 0) { // newly ordered lines form the kitchen ticket
				if (iKOTId == 0)
					iKOTId = (int)next(c, "iKOTId");
				x.addProperty("iKOTid", iKOTId);
			}
			setLive.add(x);
			lstLive.add(x);
		}
		Map<JsonObject, List<JsonObject>> mapAfter = new IdentityHashMap<>();
		JsonObject clAnchor = v;
		for (JsonObject x : lstOld)
			if (setLive.contains(x))
				clAnchor = x;
			else if (isVoid(x))
				mapAfter.computeIfAbsent(clAnchor, k -> new ArrayList<>()).add(x);
		List<JsonObject> lstBody = new ArrayList<>(mapAfter.getOrDefault(v, Collections.emptyList()));
		for (JsonObject x : lstLive) {
			lstBody.add(x);
			lstBody.addAll(mapAfter.getOrDefault(x, Collections.emptyList()));
		}
		lstBody.addAll(lstPartVoids);
		if (lstBody.isEmpty() && bNew)
			throw new Fail("The order has no items");
		if (lstBody.isEmpty()) // every line deleted: the order is cancelled
			h.addProperty("iStatus", 3);
		v.add("arrBody", array(lstBody));
		if (q.has("arrFooter"))
			v.add("arrFooter", q.get("arrFooter"));
		if (bBill)
			bill(v, i(qh, "iBilledById") > 0 ? i(qh, "iBilledById") : i(e, "iEmployeeId"), t);
		JsonArray arrBodyIds = new JsonArray(), arrTransIds = new JsonArray();
		int iLastSetId = 0;
		for (JsonObject x : lstBody) {
			if (i(x, "iSetId") > 0 && i(x, "iSetId") != iLastSetId) {
				arrBodyIds.add(0);
				arrTransIds.add(0);
			}
			iLastSetId = i(x, "iSetId");
			arrBodyIds.add(i(x, "iBodyId"));
			arrTransIds.add(l(x, "lTransactionId"));
		}
		return obj("sVoucherNo", sNo, "arrBodyIds", arrBodyIds, "arrTransIds", arrTransIds, "iKOTId", iKOTId);
	}//save

	/** A new open voucher, numbered; a dine-in table's guest can have one open voucher only. */
	static JsonObject create(JsonObject c, JsonObject e, JsonObject qh, LocalDateTime t) {
		JsonObject clTable = find(c, "arrTable", "iTableId", i(qh, "iTableId"), "Table");
		for (JsonObject v : atTable(c, i(clTable, "iTableId")))
			if (i(clTable, "iSectionId") > 0 && i(head(v), "iGuestId") == i(qh, "iGuestId"))
				throw new Fail("Guest " + i(qh, "iGuestId") + " of table " + str(clTable, "sTableName") + " already has order " + str(head(v), "sVoucherNo"));
		int iEmployeeId = i(qh, "iCreatedByEmp") > 0 ? i(qh, "iCreatedByEmp") : i(e, "iEmployeeId");
		JsonObject h = obj("iHeaderId", next(c, "iHeaderId"), "sVoucherNo", String.valueOf(next(c, "iVoucherNo")), "iStatus", 0,
				"iCurrencyId", i(c.getAsJsonObject("Currency"), "iCurrencyId"), "iCreatedByEmp", iEmployeeId, "iWaiterId", iEmployeeId,
				"sEmpName", str(find(c, "arrEmployee", "iEmployeeId", iEmployeeId, "Employee"), "sName"),
				"sOutletName", str(find(c, "arrOutlet", "iOutletId", i(qh, "iOutletId"), "Outlet"), "sOutletName"),
				"sCounterName", name(c, "arrCounter", "iCounterId", i(qh, "iCounterId"), "sCounterName"));
		set(qh, h, "iTableId", "iGuestId", "iOrderType", "iCounterId", "iOutletId");
		stamp(h, "iCreated", t);
		JsonObject v = obj("Header", h, "arrBody", new JsonArray());
		add(c, "arrVoucher", v);
		return v;
	}//create

	/** Copies the keys from one object to the other, dropping those the first lacks. */
	static void set(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys)
			if (from.has(k))
				to.add(k, from.get(k));
			else
				to.remove(k);
	}//set

	static void stamp(JsonObject x, String sPrefix, LocalDateTime t) {
		x.addProperty(sPrefix + "Date", date(t));
		x.addProperty(sPrefix + "Time", time(t));
	}//stamp

	static void ids(JsonObject c, JsonObject x) {
		x.addProperty("iBodyId", next(c, "iBodyId"));
		x.addProperty("lTransactionId", next(c, "lTransactionId"));
	}//ids

	static void voidLine(JsonObject x, int iRemarkId, int iWaiterId, double dOld, double dNew, LocalDateTime t) {
		x.addProperty("iVoidRemarkId", iRemarkId);
		x.addProperty("iWaiterId", iWaiterId);
		x.addProperty("fVoidOldQty", dOld);
		x.addProperty("fVoidNewQty", dNew);
		stamp(x, "iVoid", t);
	}//voidLine

	/** The name of a menu item or modifier product. */
	static String productName(JsonObject c, int iProductId) {
		for (JsonObject x : list(c, "arrItem", null, 0)) {
			if (i(x, "iProductId") == iProductId)
				return str(x, "sProductName");
			for (JsonObject m : list(x, "arrModifier", null, 0))
				for (JsonObject d : list(m, "arrDetail", "iProductId", iProductId))
					return str(d, "sProductName");
		}
		throw new Fail("Product " + iProductId + " not found");
	}//productName

	static boolean ordered(JsonObject v) {
		for (JsonObject x : list(v, "arrBody", null, 0))
			if (!isVoid(x) && i(x, "nStatus") > 0)
				return true;
		return false;
	}//ordered

	/** Bills an open voucher whose live lines have all gone to the kitchen. */
	static void bill(JsonObject v, int iBilledById, LocalDateTime t) {
		String sNo = str(head(v), "sVoucherNo");
		if (status(v) != 0)
			throw new Fail("Order " + sNo + " is " + STATUS[status(v)]);
		for (JsonObject x : list(v, "arrBody", null, 0))
			if (!isVoid(x) && i(x, "nStatus") == 0)
				throw new Fail("Order " + sNo + " has items not sent to the kitchen");
		head(v).addProperty("iStatus", 1);
		head(v).addProperty("iBilledById", iBilledById);
		stamp(head(v), "iModified", t);
	}//bill

	/** BilVouchers bills open vouchers; PrintBilledVouchers also reprints billed ones. One entry each. */
	static JsonObject bill(JsonObject c, JsonObject e, JsonArray arrNos, boolean bPrint) {
		JsonArray a = new JsonArray();
		for (JsonElement x : arrNos)
			try {
				JsonObject v = voucher(c, x.getAsString(), bPrint ? 1 : 0);
				if (status(v) == 1)
					head(v).addProperty("iPrintCount", i(head(v), "iPrintCount") + 1);
				else
					bill(v, i(e, "iEmployeeId"), LocalDateTime.now());
				a.add(obj("iResult", 1, "sValue", x.getAsString()));
			} catch (Fail f) {
				a.add(obj("iResult", 0, "sValue", f.getMessage()));
			}
		if (a.size() == 0)
			throw new Fail("No orders to bill");
		return obj("arrData", a);
	}//bill

	/** Voids open vouchers with their lines; bDeleteNew drops the lines the kitchen never had. */
	static JsonObject voidVouchers(JsonObject c, JsonObject e, JsonObject q) {
		JsonArray a = new JsonArray();
		LocalDateTime t = LocalDateTime.now();
		for (JsonObject qv : list(q, "arrVoucher", null, 0))
			try {
				int iRemarkId = i(find(c, "arrVoidReason", "iMasterId", i(qv, "iRemarkId"), "Void reason"), "iMasterId");
				int iWaiterId = i(qv, "iWaiterId") > 0 ? i(qv, "iWaiterId") : i(e, "iEmployeeId");
				if (!str(qv, "sVoucherNo").isEmpty()) { // a guest never saved has nothing to void
					JsonObject v = voucher(c, str(qv, "sVoucherNo"), 0);
					List<JsonObject> lstBody = new ArrayList<>();
					for (JsonObject x : list(v, "arrBody", null, 0))
						if (isVoid(x) || !b(qv, "bDeleteNew") || i(x, "nStatus") > 0) {
							if (!isVoid(x))
								voidLine(x, iRemarkId, iWaiterId, d(x, "dQty"), d(x, "dQty"), t);
							lstBody.add(x);
						}
					v.add("arrBody", array(lstBody));
					head(v).addProperty("iStatus", 3);
					head(v).addProperty("iVoidRemarkId", iRemarkId);
					head(v).addProperty("iVoidedBy", iWaiterId);
					stamp(head(v), "iModified", t);
				}
				a.add(obj("iResult", 1, "sValue", str(qv, "sVoucherNo")));
			} catch (Fail f) {
				a.add(obj("iResult", 0, "sValue", f.getMessage()));
			}
		if (a.size() == 0)
			throw new Fail("No orders to void");
		return obj("arrData", a);
	}//voidVouchers

	/** true when the filter k of q is off (<= 0) or equals field hk of h. */
	static boolean is(JsonObject q, String k, JsonObject h, String hk) {
		return i(q, k) <= 0 || i(q, k) == i(h, hk);
	}//is

	/**
	 * The order lists: iStatus 0 all (open and billed), 1 recalls (open, nothing sent to the kitchen),
	 * 2 open (sent), 3 billed, 4 void; by waiter, counter, table and voucher number pattern (% any text, _ one
	 * character); newest first, the page after iHeaderId. iResult is the number of all matches.
	 */
	static JsonObject numbers(JsonObject c, JsonObject q) {
		StringBuilder sb = new StringBuilder();
		for (char ch : (str(q, "sVoucherNo").isEmpty() ? "%" : str(q, "sVoucherNo")).toCharArray())
			sb.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		Pattern clPattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
		List<JsonObject> lst = new ArrayList<>();
		for (JsonObject v : list(c, "arrVoucher", null, 0)) {
			JsonObject h = head(v);
			int iList = i(q, "iStatus"), iKOTStatus = ordered(v) ? 1 : 0;
			if (iList == 0 && status(v) <= 1 || iList == 1 && status(v) == 0 && iKOTStatus == 0 || iList == 2 && status(v) == 0 && iKOTStatus == 1
					|| iList == 3 && status(v) == 1 || iList == 4 && status(v) == 3)
				if (i(h, "iOutletId") == i(q, "iOutletId") && is(q, "iCounterId", h, "iCounterId") && is(q, "iEmployeeId", h, "iWaiterId")
						&& is(q, "iTableId", h, "iTableId") && clPattern.matcher(str(h, "sVoucherNo")).matches()) {
					JsonObject t = find(c, "arrTable", "iTableId", i(h, "iTableId"), "Table");
					lst.add(obj("sVoucherNo", str(h, "sVoucherNo"), "iHeaderId", i(h, "iHeaderId"), "iDate", i(h, "iCreatedDate"),
							"iTime", i(h, "iCreatedTime"), "iTableId", i(h, "iTableId"), "sTable", str(t, "sTableName"),
							"iWaiterId", i(h, "iWaiterId"), "sWaiter", str(h, "sEmpName"), "nStatus", status(v), "nKOTStatus", iKOTStatus,
							"iGuestId", i(h, "iGuestId"), "sGuest", "Guest " + i(h, "iGuestId"), "iSectionId", i(t, "iSectionId"),
							"iPriceIndex", i(t, "iSectionId") > 0 ? i(find(c, "arrSection", "iSectionId", i(t, "iSectionId"), "Section"), "iPriceIndex") : 0,
							"iTblCapicity", i(t, "iNumberOfSeats")));
				}
		}
		lst.sort((x, y) -> i(y, "iHeaderId") - i(x, "iHeaderId"));
		JsonArray a = new JsonArray();
		for (JsonObject x : lst)
			if ((i(q, "iHeaderId") <= 0 || i(x, "iHeaderId") < i(q, "iHeaderId")) && a.size() < i(q, "iCount"))
				a.add(x);
		if (a.size() == 0)
			throw new Fail("No orders found");
		return obj("iResult", lst.size(), "arrData", a);
	}//numbers

	/** The voided lines, newest first, by table, counter and the waiter who voided them. */
	static JsonObject voidItems(JsonObject c, JsonObject q) {
		List<JsonObject> lst = new ArrayList<>();
		for (JsonObject v : list(c, "arrVoucher", null, 0))
			if (is(q, "iTableId", head(v), "iTableId") && is(q, "iCounterId", head(v), "iCounterId"))
				for (JsonObject x : list(v, "arrBody", null, 0))
					if (isVoid(x) && is(q, "iEmployeeId", x, "iWaiterId"))
						lst.add(obj("sVoucherNo", str(head(v), "sVoucherNo"), "sItemName", str(x, "sItemName"),
								"sVoidRemark", str(find(c, "arrVoidReason", "iMasterId", i(x, "iVoidRemarkId"), "Void reason"), "sName"),
								"iUnit", i(x, "iUnit"), "iDate", i(x, "iVoidDate"), "iTime", i(x, "iVoidTime"), "dQty", x.get("dQty"),
								"dRate", x.get("dRate"), "sTable", name(c, "arrTable", "iTableId", i(head(v), "iTableId"), "sTableName"),
								"sCounterName", str(head(v), "sCounterName"),
								"sEmployeeName", str(find(c, "arrEmployee", "iEmployeeId", i(x, "iWaiterId"), "Employee"), "sName")));
		lst.sort((x, y) -> Long.compare((long)i(y, "iDate") << 24 | i(y, "iTime"), (long)i(x, "iDate") << 24 | i(x, "iTime")));
		if (lst.isEmpty()) // no message: the app shows its own "No Data Found"
			throw new Fail("");
		return obj("arrData", array(lst));
	}//voidItems
}//StandInVouchers
