/*
 * Declares the same three callbacks as IConnection without extending it, so the two types are
 * unrelated.
 */
package com.zennoza.erp.net;

import com.zennoza.erp.net.dto.CLStatusDTO;

public interface IObjectConnection {

	void handleError (Exception e);
	
	void handleResponse(int nActionId, CLStatusDTO clStatus, Object objResponse, Object[] objReqCachedData);
	
	void setStatus(String strText);
}
