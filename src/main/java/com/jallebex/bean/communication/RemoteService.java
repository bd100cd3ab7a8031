package com.jallebex.bean.communication;

import com.jallebex.bean.collection.MultiValueMap;

/**
 * Interface of the remote service call.
 */
public interface RemoteService {

	/**
	 * Invoke the given URL.
	 *
	 * @param dest      the URL
	 * @param params    parameters to send
	 * @param immediate the immediate flag of the call
	 * @return response
	 */
	public String invoke(String dest, MultiValueMap<String, String> params, boolean immediate);
}
