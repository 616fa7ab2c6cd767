/*
 * Callbacks a connection uses to pass on its raw response or its failure.
 */
package com.brirevia.connectionPacks;

public interface ConnectionListener {

	public void didFailWithError(Object error);
	
	public void sendData(Object data);
		
}
