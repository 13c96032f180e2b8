/*
 * Callbacks a connection uses to report errors, status text and responses tagged by action id.
 */
package com.zennoza.erp.net;

import com.zennoza.erp.net.dto.CLStatusDTO;

public interface IConnection {

	void handleError (Exception e);
	
	void handleResponse(int nActionId, CLStatusDTO clStatus, Object objResponse, Object[] objReqCachedData);
	
	void setStatus(String strText);
}
