/*
 * Holds the one controller registered in the process and builds request URLs for it. Subclasses
 * supply the header rows added to every request and the handler that each successful response body
 * goes to.
 */
package com.zennoza.erp.net;

public abstract class CLConnectionCtl {

	static final String PACKAGE = "";
	static final String HTTP_PROTOCOL = "http://";
	static final String APPLICATION_NAME = "/ResPOS/";

	private static CLConnectionCtl clConnectionCtl = null;
	
	protected String getURL(String sUrl, int iPort, String sController, String sFileName) {
		StringBuilder clUrl = new StringBuilder();
		clUrl.append(CLConnectionCtl.HTTP_PROTOCOL)
			.append(sUrl)
			.append((iPort > 0)?(":"+iPort):"")
			.append(CLConnectionCtl.APPLICATION_NAME)
			.append(CLConnectionCtl.PACKAGE)
			.append(sController)
			.append("/")
			.append(sFileName);

		return clUrl.toString();
	}
	
	/**
	 * This must be called before any request is sent, because the worker thread reads headers and
	 * handles responses through getController().
	 */
	protected static void registerController(CLConnectionCtl clConnectionCtl) {
		CLConnectionCtl.clConnectionCtl = clConnectionCtl;
	}
	
	public static CLConnectionCtl getController() {
		return clConnectionCtl;
	}
	
	public abstract void handleResponse(int iAction, byte[] byData, IConnection clCallBack, Object[] objParams);
	
	public abstract String[][] getHeaderInfo();
}
