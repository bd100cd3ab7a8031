/*
 * Holds a destination and its parameters and delivers them as one remote call, returning that
 * call's reply, so a retry strategy can send the same call again.
 */
package com.jallebex.bean.message;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.util.RemoteCall;

import java.io.Serializable;

/**
 * this message is a ready remote call.
 *
 */
public class InstantRemoteCall implements Deliverable, Serializable {
	private static final long serialVersionUID = 1l;

	private String dest;
	private MultiValueMap<String, String> params;

	public InstantRemoteCall(String dest, MultiValueMap<String, String> params) {
		this.dest = dest;
		this.params = params;
	}
	/* (non-Javadoc)
	 * @see com.jallebex.bean.message.Deliverable#delivery()
	 */
	@Override
	public Reply delivery() {
		// Each delivery makes a fresh call with the same destination and parameters.
		return RemoteCall.invokeForReply(dest, params, true);
	}

}
