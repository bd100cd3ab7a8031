package com.jallebex.bean.communication;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.util.RemoteCall;

/**
 * Standard implementation delegating to {@link RemoteCall}.
 */
public final class StandardRemoteService implements RemoteService {

	/**
	 * Delegates the call to {@link RemoteCall#invoke}.
	 *
	 * @param dest      the URL
	 * @param params    parameters to send
	 * @param immediate the immediate flag of the call
	 * @return response
	 */
	@Override
	public String invoke(String dest, MultiValueMap<String, String> params, boolean immediate) {
		// Passes all three arguments through unchanged. Handling of null params or a failed call
		// is whatever RemoteCall.invoke does.
		return RemoteCall.invoke(dest, params, immediate);
	}
}
