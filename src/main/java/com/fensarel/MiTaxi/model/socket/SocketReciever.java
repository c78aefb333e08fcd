/*
 * Callback through which socket events are handed on, with a status name and the raw payload.
 */
package com.fensarel.MiTaxi.model.socket;

import org.json.JSONObject;

public interface SocketReciever {

	
	public void  GetSocketResponse(String status,JSONObject response);
	
}
