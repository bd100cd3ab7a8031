package com.jallebex.bean.job;

/**
 * This is the package's own interface, not java.lang.Runnable. DelayedScheduler wraps it in a
 * lambda before handing it to an executor.
 */
public interface Runnable {
	/**
	 * define some works that a job can do.*/
	public void run();
}
