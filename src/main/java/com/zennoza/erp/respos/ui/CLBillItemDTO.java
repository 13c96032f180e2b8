/*
 * Holds one ordered bill line: item, rate, quantity, seat, serve priority, kitchen-ticket status
 * and void details, with Gson annotations mapping fields to server JSON keys. Beyond plain
 * accessors, it builds three outgoing payloads. The first is a compact string using a caller-given
 * quantity and rate. The second is a void request. The third is a full order line whose status and
 * employee are chosen from the current action, table and user. Modifier and set links are kept
 * only as parent ids, so related lines remain separate objects.
 */
package com.zennoza.erp.respos.ui;

import com.zennoza.erp.appcontext.CLAppContext;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CLBillItemDTO implements Cloneable {
	@SerializedName("iItemId")
	private 		int					iItemId = 0;
	
	@SerializedName("sItemName")
	private 		String				sName = null;
	
	@SerializedName("dQty")
	private 		float				fQty = 0;
	
	@SerializedName("dRate")
	private 		float				fRate = 0;
	
	@SerializedName("iPax")
	private 		byte 				bySeatNo = 0;   // max 127 seats
	
	/**
	 * Not initialised here, so it is 0 until set; the shorter constructor sets
	 * CLConstants.IProductType.FINISHED (4).
	 */
	@SerializedName("iItemType")
	private 		byte 				byProductType;  // Product Type - Item/Set/Modifier
	
	@SerializedName("iModifierId")
	private			int					iModifierParentId = 0;
	
	@SerializedName("iSetId")
	private			int					iSetId = 0;
	
	@SerializedName("sSetName")
	private			String				sSetName = null;
	
	@SerializedName("iSetQty")
	private			float				fSetQty = 0;
	
	@SerializedName("iVoidRemarkId")
	int 								iVoidId = 0;
	
	/**
	 * Has no serialized name, so Gson uses the field name; toVoidJSONObject sends this field as
	 * dOldQty and the next one as dNewQty.
	 */
	float								fVoidOldQty = 0;
	
	float								fVoidNewQty = 0;
	
	@SerializedName("iWaiterId")
	int 								iVoidWaiterId = 0;
	
	@SerializedName("iUnit")
	private			int					iUnit = 0;
	
	/**
	 * Set only through setDiscount and reset by clear(); none of the hand-built payloads below
	 * include it.
	 */
	private float 					fDiscount = 0;	
	byte 							iModCnt = 0;
	byte 							iSetItemsCnt = 0;
	@SerializedName("sCommentsImage")
	String 							sCommentsFile = null; 

	@SerializedName("iBodyId")
	private 		int					iBodyId;
	
	@SerializedName("lTransactionId")
	private 		long				iTransactionId;
	
	@SerializedName("nStatus")
	private byte byKOTStatus;
	
	@SerializedName("iEmployeeId")
	private int iEmployeeId;
	
	@SerializedName("sEmployee")
	private String sEmployee;
	
	@SerializedName("iKOTid")
	private int iKOTid;
	
	/**
	 * Unannotated, so Gson reads and writes it under its own field name.
	 */
	private int iGuestId;

	@SerializedName("iServePriority")
	private byte				byPriority = 0;
	
	/**
	 * When true, a new line is not promoted to ORDER status in toJSONObject.
	 */
	private boolean isIgnoreFromOrder = false;
	
	/**
	 * Delegates with product type FINISHED and unit 0, keeping the given serve priority.
	 */
	public CLBillItemDTO(int iItemId, int iGuestId, int iBodyId, long iTransactionId, String sName, 
    		float fRate, float fQty, byte bySeatNo, byte byServePriority) {
		this(iItemId, iGuestId, iBodyId, iTransactionId, sName, fRate, fQty, bySeatNo, 
				CLConstants.IProductType.FINISHED, 0, byServePriority);
	}
	
	public CLBillItemDTO(int iItemId, int iGuestId, int iBodyId, long iTransactionId, String sName, 
			float fRate, float fQty, byte bySeatNo, byte byProductType, int iUnit, byte byPriority) {
		this.iItemId = iItemId;
		this.iGuestId = iGuestId;
		this.iBodyId = iBodyId;
		this.iTransactionId = iTransactionId;
		this.sName = sName;
		this.fRate = fRate;
		this.fQty = fQty;
		this.bySeatNo = bySeatNo;
		this.byProductType = byProductType;
		this.iUnit = iUnit;
		this.byPriority = byPriority;
	}
	
	public void setQuantity(float fQty) {
		this.fQty = fQty;
	}
	
	public float getQuantity() {
		return this.fQty;
	}
	
	public void setModifierParentId(int iItemId) {
		this.iModifierParentId = iItemId;
	}
	
	public int getModifierParentId() {
		return this.iModifierParentId;
	}
	
	public void setSetParentId(int iItemId) {
		this.iSetId = iItemId;
	}
	
	public int getSetParentId() {
		return this.iSetId;
	}
	
	public String getSetName() {
		return sSetName;
	}
	
	public int getVoidId() {
		return iVoidId;
	}
	
	public void setVoidId(int iVoidId, int iVoidWaiterId) {
		this.iVoidId = iVoidId;
		this.iVoidWaiterId = iVoidWaiterId;
	}
	
	public float getVoidOldQty() {
		return fVoidOldQty;
	}
	
	public void setVoidOldQty(float fOldQty) {
		fVoidOldQty = fOldQty;
	}
	
	public float getVoidNewQty() {
		return fVoidNewQty;
	}
	
	public void setVoidNewQty(float fNewQty) {
		fVoidNewQty = fNewQty;
	}
	
	public String getCommentsFile() {
		return sCommentsFile;
	}
	
	public void setCommentsFile(String sCommentsFile) {
		this.sCommentsFile = sCommentsFile;
	}
	
	public void setDiscount(float fDiscount) {
		this.fDiscount = fDiscount;
	}
	
	public int getItemId() {
		return this.iItemId;
	}
	
	public int getGuestId() {
		return iGuestId;
	}
	
	public int getBodyId() {
		return iBodyId;
	}
	
	public long getTransId() {
		return iTransactionId;
	}
	
	public String getName() {
		return sName;
	}
	
	public float getRate() {
		return fRate;
	}
	
	public float getQty() {
		return fQty;
	}
	
	public float getSetQty() {
		return fSetQty;
	}
	
	public byte getKOTStatus() {
		return byKOTStatus;
	}
	
	public int getKOTId() {
		return iKOTid;
	}
	
	public float getDiscount() {
		return this.fDiscount;
	}
	
	public byte getSeatNo() {
		return this.bySeatNo;
	}
	
	public void setBodyId(int iBodyId) {
		this.iBodyId = iBodyId;
	}
	
	public void setTransId(long iTransactionId) {
		this.iTransactionId = iTransactionId;
	}
	
	public void setKOTId(int iKOTId) {
		this.iKOTid = iKOTId;
	}
	
	public byte getPriority() {
		return byPriority;
	}
	
	/**
	 * Maps priority 1, 2 and 3 to 'S', 'M' and 'D'. Any other value, including 0, gives a space,
	 * the same character as NOPRIORITY.
	 */
	public char getPriorityAsChar() {
		if (byPriority==CLConstants.EServePriority.STARTER.getType()) {
    		return CLConstants.EServePriority.STARTER.getValue();
    	} else if (byPriority==CLConstants.EServePriority.MAIN_COURSE.getType()) {
    		return CLConstants.EServePriority.MAIN_COURSE.getValue();
    	} else if (byPriority==CLConstants.EServePriority.DESSERTS.getType()) {
    		return CLConstants.EServePriority.DESSERTS.getValue();
    	}
		
		return ' ';
	}
	
	public void setPriority(byte byPriority) {
		this.byPriority = byPriority;
	}
	
	public void setKOTStatus(byte byKOTStatus) {
		this.byKOTStatus = byKOTStatus;
	}
	
	public byte getProductType() {
		return byProductType;
	}
	
	public void setProductType(byte byProductType) {
		this.byProductType = byProductType;
	}
	
	public void setModifiersCount(byte iModCnt) {
		this.iModCnt = iModCnt;
	}
	
	public byte getModifiersCount() {
		return this.iModCnt;
	}
	
	public void setSetItemsCount(byte iSetItemsCnt) {
		this.iSetItemsCnt = iSetItemsCnt;
	}
	
	public byte getSetItemsCount() {
		return this.iSetItemsCnt;
	}
	
	/**
	 * Resets the line but keeps the rate of a SETITEM (type 7) and the quantity of a SET (type
	 * 50). For example, a SET line with rate 120 and quantity 2 ends with rate 0 and quantity 2.
	 * Ids, type, priority and status are left unchanged.
	 */
	public void clear() {
		sName = null;
		if (this.byProductType!=CLConstants.IProductType.SETITEM)
			fRate = 0;
		if (this.byProductType!=CLConstants.IProductType.SET)
			fQty = 0;
		bySeatNo = 0;
		fDiscount = 0;			
	}

	/**
	 * Uses the given quantity and rate, not the stored ones. Floats print in Java's default form,
	 * so 2 becomes 2.0. The name is left out, so no string escaping is needed.
	 */
	public String toJSONString(float fQty, float fRate) {

    	return "{"+
				"\"iBodyId\":" 			+iBodyId+","+
				"\"lTransactionId\":"	+iTransactionId+","+
				"\"iItemId\":"			+iItemId+","+
				"\"dQty\":" 			+fQty+","+
				"\"dRate\":"			+fRate+
				"}";
	}
	
	class VBodyScreen {
		public int		iColMap;
		public float	dInput;		
	}
	
	/**
	 * JSONObject.put rejects NaN and infinite numbers. On that exception the stack trace is
	 * printed and the partly filled object is returned, never null.
	 */
	public JSONObject toVoidJSONObject() {
		JSONObject clJsonObject = null;		
		try {
			clJsonObject = new JSONObject();
			clJsonObject.put("iBodyId",	iBodyId);
			clJsonObject.put("lTransactionId",	iTransactionId);
			clJsonObject.put("iRemarkId",	iVoidId);
			clJsonObject.put("dOldQty",	fVoidOldQty);
			clJsonObject.put("dNewQty",	fVoidNewQty);
			clJsonObject.put("iWaiterId",	iVoidWaiterId==0?iEmployeeId:iVoidWaiterId);
								
       }catch (JSONException e) {
           e.printStackTrace();
       }
		
       return clJsonObject;
	}
	
	/**
	 * Quantity, rate and set quantity come from the arguments, not the fields. clDisInputDTO is
	 * dereferenced without a null check, and a NullPointerException is not caught here. A
	 * JSONException stops the filling and returns the object as far as it got.
	 */
	public JSONObject toJSONObject(float fQty, float fRate, CLFooterDTO clDisInputDTO, float dDiscInput, float fSetQty, int iActionType, int iTableId) {
		JSONObject clJsonObject = null;		
		try {
			clJsonObject = new JSONObject();
			clJsonObject.put("iKOTId",			iKOTid);
			clJsonObject.put("lTransactionId", 	iTransactionId);
			clJsonObject.put("iItemId", 		iItemId);
			clJsonObject.put("iModifierId",		iModifierParentId);
			clJsonObject.put("iSetId",			iSetId);
	        clJsonObject.put("sCommentsImage",	sCommentsFile);
			clJsonObject.put("dQty",			fQty);
			clJsonObject.put("dDiscInput",		dDiscInput);
			clJsonObject.put("iUnit",			iUnit);
			clJsonObject.put("dRate",			fRate);
			// A set quantity of zero or below leaves the iSetQty key out entirely.
			if (fSetQty > 0)
				clJsonObject.put("iSetQty",	fSetQty);
			clJsonObject.put("iServePriority", byPriority); 
			// Status choice, traced case by case. Stored status 0, not ignored, with action ORDER
			// sends ORDER (1). Status 0 or below, with action BILL and the table equal to
			// getTATableId(), sends SERVED (3). Otherwise the stored status is sent, so an ignored
			// new line under ORDER goes out as 0.
			if (!isIgnoreFromOrder && byKOTStatus == 0 && iActionType == CLOrderActivity.ACTION_ORDER) {
				clJsonObject.put("nStatus", CLConstants.IKOTStatus.ORDER);					
	        } else if(byKOTStatus <=0 && iActionType == CLOrderActivity.ACTION_BILL &&iTableId==CLAppContext.getInstance().getUserInfo().getTATableId()){
	        	clJsonObject.put("nStatus", CLConstants.IKOTStatus.SERVED);	
	        } else {
	        	clJsonObject.put("nStatus", byKOTStatus); 
	        }
			// An employee id of 0 falls back to the employee id in the app context's current user
			// info.
			clJsonObject.put("iEmployeeId", iEmployeeId==0?CLAppContext.getInstance().getUserInfo().getEmployeeId():iEmployeeId);
	        
           JSONArray jsonArray = new JSONArray();	           
           // The extras array always holds exactly one element, built from the footer DTO with the
           // same discount input.
           JSONObject jsonChildObject = clDisInputDTO.toJSONObject(dDiscInput);
           jsonArray.put(jsonChildObject);
           clJsonObject.put("arrExtras", jsonArray);

       }catch (JSONException e) {
           e.printStackTrace();
       }
		
       return clJsonObject;
	}	
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setItemName(String sItemName) {
		this.sName = sItemName;
	}

	public void setRate(float fRate) {
		this.fRate = fRate;
	}

	public void setIgnoreFromOrder(boolean isIgnoreFromOrder) {
		this.isIgnoreFromOrder = isIgnoreFromOrder;
	}
	
	public boolean isIgnoreFromOrder() {
		return isIgnoreFromOrder;
	}
}
