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
		// Each worker keeps the task it was started for, so a later schedule call starts another
		// worker and leaves the running ones as they are.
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
		private final Runnable runnable = PeriodicScheduler.this.runnable;

		@Override
		public void run() {
			// The sleep follows each run, failed or not, so runs start every period plus the run's
			// own time. Any Throwable of the run is logged and the loop goes on; an interrupt
			// ends the worker.
			while (!dead) {
				try {
					runnable.run();
				} catch (Throwable t) {
					logger.error("error", t);
				}
				try {
					Thread.sleep(period);
				} catch (InterruptedException e) {
					dead = true;
				}
			}
		}
	}
}
