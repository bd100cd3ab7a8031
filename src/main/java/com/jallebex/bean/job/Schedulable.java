package com.jallebex.bean.job;

/**
 * defines an interface to schedule jobs.*/
public interface Schedulable {
	/**
	 * @param runnable the task to schedule.*/
	void schedule(Runnable runnable);
}
