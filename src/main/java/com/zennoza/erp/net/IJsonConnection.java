/*
 * Extends IConnection and redeclares its three callbacks unchanged, so implementers of either type
 * fulfil one contract.
 */
package com.zennoza.erp.net;

import com.zennoza.erp.net.dto.CLStatusDTO;

public interface IJsonConnection extends IConnection {
	
	@Override
	void handleError (Exception e);
	
	@Override
	void handleResponse(int nActionId, CLStatusDTO clStatus, Object objResponse, Object[] objReqCachedData);
	
	@Override
	void setStatus(String strText);
}
