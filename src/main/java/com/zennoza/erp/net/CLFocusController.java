/*
 * Holds request type codes and the URL pieces for mobile controller calls, behind one lazily
 * created instance.
 */
package com.zennoza.erp.net;

public class CLFocusController {
    static CLFocusController clFocusController = null;
    public static final short REQ_GET_COMPANIES = 1000;
    public static final short REQ_AUTH_USER = 1001;
    public static final short REQ_LIST_DASHLETS = 1201;
    static final String APPLICATION_NAME = "/fom";
    static final String PACKAGE = "/controller/mobile.";
    static final String DASHLET_CONTROLLER = "CLDashletCtl";
    static final String COMPANY_CONTROLLER = "CLCompanyCtl";

    static final String HTTP_PROTOCOL = "http://";

    private CLFocusController() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CLFocusController getInstance() {
        if (clFocusController == null) {
            clFocusController = new CLFocusController();
        }

        return clFocusController;
    }

    public void handleResponse(int iRequestType, byte[] byData, IConnection clCallback) {

    }

    private String getURL(String sUrl, int iPort, String sController, String sFileName) {
        return HTTP_PROTOCOL + sUrl + ((iPort > 0) ? (":" + iPort) : "") + APPLICATION_NAME + PACKAGE +
                sController +
                "," + sFileName;
    }
}
