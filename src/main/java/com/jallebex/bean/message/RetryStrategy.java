/*
 * Sends a message again under some policy and returns the final reply.
 */
package com.jallebex.bean.message;

public interface RetryStrategy {
	public Reply retry(Deliverable message);
}
