/*
 * Drives Job with each scheduler and checks timing and threading. A DelayedScheduler with a
 * positive delay runs the task later on another thread, and one with zero delay runs it on the
 * caller before run returns. A PeriodicScheduler repeats the task on a worker thread that outlives
 * failures and ends on interrupt. The last test has LocalCall post to a Peer listening on port
 * 8080.
 */
package cn.dorvanix.bean.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dorvanix.util.Peer;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.job.DelayedScheduler;
import com.jallebex.bean.job.Job;
import com.jallebex.bean.job.LocalCall;
import com.jallebex.bean.job.PeriodicScheduler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

public class JobTest {

	@Test
	public void delayedJobRunsOnceAfterTheDelay() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		long start = System.nanoTime();
		long[] ran = new long[1];
		new Job(() -> { ran[0] = System.nanoTime(); done.countDown(); }, new DelayedScheduler(100)).run();
		// run returns before the 100 ms delay ends, so the latch is still untouched here.
		assertEquals(1, done.getCount());
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The stamps are in nanoseconds, and 100 ms is 100_000_000 ns.
		assertTrue(ran[0] - start >= 100_000_000);

		AtomicInteger inline = new AtomicInteger();
		new Job(inline::incrementAndGet, new DelayedScheduler(0)).run();
		// With a zero delay the count is already 1 right after run, so the task ran on the calling
		// thread.
		assertEquals(1, inline.get());
	}

	@Test
	public void periodicJobRunsEveryPeriod() throws Exception {
		CountDownLatch three = new CountDownLatch(3);
		new Job(() -> {
			three.countDown();
			// the worker never ends, so it is parked once the test has seen three runs
			if (three.getCount() == 0) LockSupport.park();
		}, new PeriodicScheduler(20)).run();
		assertTrue(three.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void periodicWorkerSleepsAfterAFailureKeepsItsTaskAndEndsOnInterrupt() throws Exception {
		PeriodicScheduler scheduler = new PeriodicScheduler(50);
		AtomicInteger failures = new AtomicInteger();
		Thread[] workers = new Thread[2];
		// Every run throws, and the worker is expected to keep this task and call it again after a
		// pause rather than drop it.
		scheduler.schedule(() -> {
			workers[0] = Thread.currentThread();
			failures.incrementAndGet();
			throw new IllegalStateException("peer down");
		});
		Thread.sleep(120);
		scheduler.schedule(() -> workers[1] = Thread.currentThread());
		int before = failures.get();
		Thread.sleep(300);
		// With a 50 ms period, 300 ms allows about six more runs. More than 0 shows the task is
		// retried, and under 20 shows the worker paused between failures instead of spinning.
		assertTrue(failures.get() > before);
		assertTrue(failures.get() < 20);
		for (Thread worker : workers) {
			// Each worker must end within a second of its interrupt, which is how the threads
			// started by schedule are stopped.
			worker.interrupt();
			worker.join(1000);
			assertFalse(worker.isAlive());
		}
	}

	@Test
	public void localCallPostsSignedParamsToTheLocalUrl() throws Exception {
		try (Peer local = new Peer(8080, "/").answer("200 ok")) {
			MultiValueMap<String, String> params = new MultiValueHashMap<>();
			params.add("a", "1");
			// A zero delay makes the post complete before the assertions read what the peer
			// recorded.
			new Job(new LocalCall("/internal/refresh", params), new DelayedScheduler(0)).run();
			assertEquals("/internal/refresh", local.first(0, "@path"));
			assertEquals("1", local.first(0, "a"));
			assertEquals("local-signature", local.first(0, "signature"));
		}
	}
}
