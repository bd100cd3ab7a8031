package com.jallebex.bean.message;

import javax.ws.rs.core.Response;

/**
 * for sending the message.*/
@FunctionalInterface
public interface Deliverable {
	/**process the message with some logic, may throw an runtime exception.*/
	Reply delivery();
	/**to evaluate the given result is a successful result or not?*/
	default boolean isSuccessful(Reply reply) {
		// Only Response.Status.OK counts as success, and any other status is a failure. A null
		// reply throws.
		if (Response.Status.OK == reply.getStatus()) return true; else return false;
	}
}
