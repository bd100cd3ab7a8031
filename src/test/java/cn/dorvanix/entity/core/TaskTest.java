/*
 * Checks how a Task reports its status and result, using a minimal Job subclass whose execute does
 * nothing. The first test walks two children made with child() through queue, run, finish and
 * cancel, and reads the parent's rolled-up state after each step. The second test checks that
 * cancelling a finished task throws AppException.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.entity.core.Task;
import com.jallebex.entity.core.Task.Result;
import com.jallebex.entity.core.Task.Status;
import com.jallebex.exception.AppException;

import java.util.Date;

import org.junit.Test;

public class TaskTest {

	static class Job extends Task {
		private static final long serialVersionUID = 1L;

		public Object execute() {
			return null;
		}

		/**
		 * The new job goes through produce, and the lifecycle test relies on that for the parent's
		 * status to follow this child.
		 */
		Job child() {
			Job child = new Job();
			produce(child);
			return child;
		}
	}

	@Test
	public void lifecycle_rollsUpToParent() {
		Job parent = new Job();
		Job c1 = parent.child(), c2 = parent.child();
		c1.queue(new Date(1));
		assertEquals(Status.QUEUED, parent.getStatus());
		c1.run(new Date(2));
		assertEquals(Status.RUNNING, parent.getStatus());
		// Running c1 at time 2 also closes its queued cycle, so that cycle ends at the run time.
		assertEquals(new Date(2), c1.getQueuedCycle().getEnd());
		c1.finish(new Date(3), Result.SUCCESSFUL);
		assertEquals(Status.RUNNING, parent.getStatus());
		// Cancelling the last open child leaves its result NONE, yet the parent finishes as FAILED
		// even though c1 succeeded.
		c2.cancel();
		assertEquals(Result.NONE, c2.getResult());
		assertEquals(Status.FINISHED, parent.getStatus());
		assertEquals(Result.FAILED, parent.getResult());
	}

	@Test(expected = AppException.class)
	public void cancel_refusesFinishedTask() {
		Job job = new Job();
		job.finish(new Date(), Result.SUCCESSFUL);
		job.cancel();
	}
}
