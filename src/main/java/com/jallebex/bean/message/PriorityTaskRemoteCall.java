package com.jallebex.bean.message;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.util.RemoteCall;

import java.io.Serializable;

/**
 * this message will be perform as remote call in a selective invoker with the specified priority.
 * */
public class PriorityTaskRemoteCall implements Deliverable, Serializable {
	private static final long serialVersionUID = 1l;

	private MultiValueMap<String, String> params;
	private String dest;
	private int priority;
	public PriorityTaskRemoteCall(String dest, MultiValueMap<String, String> params, int priority) {
		this.dest = dest;
		this.params = params;
		this.priority = priority;
	}
	/* (non-Javadoc)
	 * @see com.jallebex.bean.message.Deliverable#delivery()
	 */
	@Override
	public Reply delivery() {
		// The priority travels with the message, so a persisted Messenger keeps dest, params and
		// priority.
		return RemoteCall.invokeForReply(dest, params, priority);
	}

}
