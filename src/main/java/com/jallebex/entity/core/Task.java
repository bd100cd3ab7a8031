/*
 * A base for runnable tasks whose status moves through NEW, QUEUED, RUNNING and FINISHED, with
 * date ranges for the whole life, the wait in the queue and the running time. queue, run(Date) and
 * finish each perform any skipped earlier step, so finishing a new task still opens and closes
 * every range. Status changes flow to the parent: it goes from NEW to QUEUED, then from QUEUED to
 * RUNNING, and it finishes once every child has finished. Subclasses supply execute and attach
 * children through produce.
 */
package com.jallebex.entity.core;

import com.jallebex.bean.common.DateRange;
import com.jallebex.entity.Removable;
import com.jallebex.entity.UuidEntity;
import com.jallebex.exception.AppException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Task extends UuidEntity implements Removable, Runnable {

	private static final long serialVersionUID = Long.MAX_VALUE;

	public enum Status {
		NEW, QUEUED, RUNNING, FINISHED;
	}

	public enum Result {
		SUCCESSFUL, FAILED, NONE;
	}

	/**
	 * Starts at the first queue and ends at finish.
	 */
	private DateRange lifeCycle;

	private DateRange runningCycle;

	/**
	 * Opened by queue(Date) and closed when run(Date) first starts the running cycle.
	 */
	private DateRange queuedCycle;

	private Status status = Status.NEW;

	/**
	 * Stays null until finish; cancel records NONE.
	 */
	private Result result;

	private Task parent;

	private List<Task> children = new ArrayList<>();
	
	protected String debugInformation;

	private boolean removed;

	private Map<String, String> params = new HashMap<>();

	public DateRange getLifeCycle() {
		return lifeCycle;
	}

	public void setLifeCycle(DateRange lifeCycle) {
		this.lifeCycle = lifeCycle;
	}

	public DateRange getRunningCycle() {
		return runningCycle;
	}

	public void setRunningCycle(DateRange runningCycle) {
		this.runningCycle = runningCycle;
	}

	public DateRange getQueuedCycle() {
		return queuedCycle;
	}

	public void setQueuedCycle(DateRange queuedCycle) {
		this.queuedCycle = queuedCycle;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getDebugInformation() {
		return debugInformation;
	}

	public void setDebugInformation(String debugInformation) {
		this.debugInformation = debugInformation;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void remove() {
		this.setRemoved(true);
	}

	public Task getParent() {
		return parent;
	}

	public void setParent(Task parent) {
		this.parent = parent;
	}

	public List<Task> getChildren() {
		return children;
	}

	public void setChildren(List<Task> children) {
		this.children = children;
	}

	public String type() {
		return "TASK";
	}

	public void queue() {

	}

	/**
	 * An existing life cycle keeps its start, but each call replaces the queued cycle. The parent
	 * is promoted only from NEW.
	 */
	public void queue(Date now) {
		if (this.getLifeCycle() == null) {
			this.setLifeCycle(new DateRange(now, null));
		}
		this.setStatus(Status.QUEUED);
		this.setQueuedCycle(new DateRange(now, null));
		if (this.parent != null && this.parent.status == Status.NEW) {
			this.parent.setStatus(Status.QUEUED);
		}
	}

	public void run() {
	}

	public abstract Object execute();

	/**
	 * Only the first call closes the queue wait and opens the running cycle; later calls leave
	 * both ranges alone. A NEW parent of a task queued here becomes QUEUED in queue and then
	 * RUNNING just below.
	 */
	public void run(Date now) {
		if (this.getQueuedCycle() == null) {
			this.queue(now);
		}
		if (this.getRunningCycle() == null) {
			this.getQueuedCycle().setEnd(now);
			this.setStatus(Status.RUNNING);
			this.setRunningCycle(new DateRange(now, null));
		}
		if (this.parent != null && this.parent.status == Status.QUEUED) {
			this.parent.setStatus(Status.RUNNING);
		}
	}

	/**
	 * Runs the missing earlier steps first, so the running and life cycles exist before their ends
	 * are set.
	 */
	public void finish(Date now, Result result) {
		if (this.getRunningCycle() == null) {
			this.run(now);
		}
		this.getRunningCycle().setEnd(now);
		this.setStatus(Status.FINISHED);
		this.getLifeCycle().setEnd(now);
		this.setResult(result);
		// The parent finishes only when every child is FINISHED. It is SUCCESSFUL only if every
		// child is; for example, one SUCCESSFUL child and one canceled child with NONE make it
		// FAILED. An empty child list leaves the parent unchanged.
		if (this.parent != null) {
			List<Task> siblings = this.parent.getChildren();
			if (!siblings.isEmpty()) {
				boolean successful = true;
				boolean finished = true;
				for (Task sibling : siblings) {
					if (finished && Status.FINISHED != sibling.getStatus()) {
						finished = false;
					}
					if (successful && Result.SUCCESSFUL != sibling.getResult()) {
						successful = false;
					}
				}
				if (finished) {
					this.parent.setStatus(Status.FINISHED);
					this.parent.setResult(successful ? Result.SUCCESSFUL : Result.FAILED);
				}
			}
		}
	}

	/**
	 * Only NEW or QUEUED tasks can be cancelled. Because finish runs the skipped steps, a
	 * cancelled task ends up with queued, running and life cycles that all start and end at the
	 * same moment.
	 */
	public void cancel() throws AppException {
		if (Status.FINISHED == status || Status.RUNNING == status) {
			throw new AppException("Cannot cancel task which is finished or running");
		}
		this.finish(new Date(), Result.NONE);
	}
	
	/**
	 * Links both directions; finish checks completion only over children added to the parent's
	 * list.
	 */
	protected void produce(Task child) {
		child.setParent(this);
		this.children.add(child);
	}

}
