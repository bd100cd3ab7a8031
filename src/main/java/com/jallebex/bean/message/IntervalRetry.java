package com.jallebex.bean.message;

import java.io.Serializable;

/**
 * makes retry by an interval in seconds.*/
public class IntervalRetry implements RetryStrategy, Serializable {
	private static final long serialVersionUID = 1l;

	private int intervalInSeconds;
	private int maxCount;

	public IntervalRetry(int intervalInSeconds, int maxCount) {
		this.intervalInSeconds = intervalInSeconds;
		this.maxCount = maxCount;
	}

	/* (non-Javadoc)
	 * @see com.jallebex.bean.message.RetryStrategy#retry(com.jallebex.bean.message.Deliverable)
	 */
	@Override
	public Reply retry(Deliverable message) {
		// The strategy's own first delivery counts as an attempt. With maxCount 6 there are at
		// most 6 deliveries and 5 sleeps, and maxCount 1 or less gives one delivery.
		int currentRetryCount = 0;
		Reply reply = message.delivery();
		while (!message.isSuccessful(reply)) {
			if (++currentRetryCount >= this.maxCount)
				break;
			try {
				// The product is int arithmetic, so the interval must stay below 2147484 seconds.
				Thread.sleep(intervalInSeconds * 1000);
			} catch (InterruptedException e) {
				// An interrupt ends the retries, and the flag is kept for the caller.
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
			reply = message.delivery();
		}
		return reply;
	}

}
