/*
 * Runs a task after a delay in milliseconds on a thread pool, or at once on the caller's thread
 * when the delay is zero or negative.
 */
package com.jallebex.bean.job;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * the scheduler performs a job delayed.*/
public class DelayedScheduler implements Schedulable {
	/**
	 * Static, so every instance shares the same two threads, and delayed tasks that fall due
	 * together may wait for a free one.
	 */
	private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);
	private long delayed = 0;

	/**
	 * @param delayed the unit is millisecond.*/
	public DelayedScheduler(long delayed) {
		this.delayed = delayed;
	}

	@Override
	public void schedule(Runnable runnable) {
		if (this.delayed <= 0) {
			runnable.run();
		} else {
			scheduledExecutorService.schedule(() -> {
				runnable.run();
			}, delayed, TimeUnit.MILLISECONDS);
		}
	}
}
