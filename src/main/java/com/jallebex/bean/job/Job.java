package com.jallebex.bean.job;

/**
 * for performing some tasks (client is responsible to specify Runnable.) based on some conditions.
 *
 */
public final class Job {
	private Runnable task;
	private Schedulable scheduler;

	/**
	 * @param task is an procedure to perform.
	 * @param scheduler is the rule when to launch the task approximately within the client thread.
	 * 			which means you have to run this job in a distinct thread if the job may run a long period */
	public Job(Runnable task, Schedulable scheduler) {
		this.task = task;
		this.scheduler = scheduler;
	}

	/**
	 * Whether this blocks the caller depends on the scheduler. A non-positive delay or period runs
	 * the task inline.
	 */
	public void run() {
		this.scheduler.schedule(task);
	}
}
