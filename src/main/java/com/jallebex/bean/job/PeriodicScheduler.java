package com.jallebex.bean.job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * within a distinct thread belonging to this class, the client specified runnable will be run for period long-time.
 *
 */
public class PeriodicScheduler implements Schedulable {
	private static final Logger logger = LoggerFactory.getLogger(PeriodicScheduler.class);

	private long period = 0;
	private Runnable runnable;

	/**
	 * @param period the unit is millisecond. when the period is not a positive value, just run the task once.*/
	public PeriodicScheduler(long period) {
		this.period = period;
	}

	@Override
	public void schedule(Runnable runnable) {
		// The worker reads this field on every loop, so a later schedule call changes the task
		// that running workers perform.
		this.runnable = runnable;
		if (this.period <= 0) {
			runnable.run();
		} else {
			Worker worker = new Worker();
			worker.setDaemon(true);
			worker.start();
		}
	}

	private class Worker extends Thread {
		public boolean dead = false;

		@Override
		public void run() {
			// The sleep follows each run, so runs start every period plus the run's own time. Any
			// Throwable, including an interrupt, is logged and the loop goes on.
			while (!dead) {
				try {
					runnable.run();
					Thread.sleep(period);
				} catch (Throwable t) {
					logger.error("error", t);
				}
			}
		}
	}
}
