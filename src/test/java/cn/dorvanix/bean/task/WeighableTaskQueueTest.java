/*
 * Tests ordering, bookkeeping and persistence in WeighableTaskQueue, using Step, a Task that
 * records its name in a shared list when it runs. Waiting tasks run heaviest first, and among
 * equal weights the oldest creation time goes first. A task that throws is still closed as
 * finished and failed. The queue's free worker count returns to full after heavy load, and a
 * WeighableTask survives Java serialization with its weight and creation date. A CallableTask
 * reports each state change through its send strategy.
 */
package cn.dorvanix.bean.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.dorvanix.util.Peer;

import com.jallebex.bean.task.CallableTask;
import com.jallebex.bean.task.DefaultSendStrategy;
import com.jallebex.bean.task.ObservableCaller;
import com.jallebex.bean.task.Observer;
import com.jallebex.bean.task.TaskState;
import com.jallebex.bean.task.WeighableTask;
import com.jallebex.bean.task.WeighableTaskQueue;
import com.jallebex.entity.core.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeighableTaskQueueTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The static state is shared across tests. gate holds every run until it is opened, done
	 * counts finished runs, and ran records their order.
	 */
	static class Step extends Task {
		private static final long serialVersionUID = 1L;
		static final List<String> ran = new CopyOnWriteArrayList<>();
		/**
		 * gate starts with a count of 0, so runs proceed unless a test installs a closed one. done
		 * must be set before any Step runs.
		 */
		static CountDownLatch gate = new CountDownLatch(0), done;
		final String name;

		Step(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// The name is recorded and done is counted before bad throws, so the failing run is
			// part of the order checked.
			ran.add(name);
			done.countDown();
			if (name.equals("bad")) throw new IllegalStateException("bad");
		}

		@Override
		public Object execute() {
			return null;
		}
	}

	@Test
	public void heaviestThenOldestRunsFirstAndAFailureIsFinishedAsFailed() throws Exception {
		Step.gate = new CountDownLatch(1);
		Step.done = new CountDownLatch(5);
		// One worker makes the tasks run one after another.
		WeighableTaskQueue queue = new WeighableTaskQueue(1);
		// Weight 9 puts first at the head either way. Its run then holds the only worker at the
		// gate while the rest are queued.
		queue.execute(new WeighableTask(new Step("first"), 9));
		Step old = new Step("old");
		// The pause makes old's creation time earlier than that of bad and young, which are both
		// created afterwards. young is queued before old, so their order shows the queue ranks by
		// creation time, not by arrival.
		Thread.sleep(5);
		Step bad = new Step("bad");
		queue.execute(new WeighableTask(new Step("young"), 0));
		queue.execute(new WeighableTask(old, 0));
		queue.execute(new WeighableTask(bad, 2));
		queue.execute(new WeighableTask(new Step("heavy"), 3));
		Step.gate.countDown();
		assertTrue(Step.done.await(5, TimeUnit.SECONDS));
		// heavy (3) and bad (2) come before the weight-0 pair, and old precedes young.
		assertEquals(Arrays.asList("first", "heavy", "bad", "old", "young"), Step.ran);
		// The worker closes bad after its exception, so the test waits before reading its status.
		Thread.sleep(50);
		assertEquals(Task.Status.FINISHED, bad.getStatus());
		assertEquals(Task.Result.FAILED, bad.getResult());
		assertNotNull(bad.getLifeCycle().getEnd());
		assertEquals(0, queue.size());
	}

	@Test
	public void freeSpaceIsWholeAgainAfterManyTasksOnFourWorkers() throws Exception {
		WeighableTaskQueue queue = new WeighableTaskQueue(4);
		// 100 batches of 500 tasks on four workers put heavy load on the free worker count.
		for (int batch = 0; batch < 100; batch++) {
			Step.done = new CountDownLatch(500);
			for (int i = 0; i < 500; i++) queue.execute(new WeighableTask(new Step("many"), 0));
			assertTrue(Step.done.await(5, TimeUnit.SECONDS));
		}
		// Clears the 50,000 recorded names so the static list does not carry them into other
		// tests.
		Step.ran.clear();
		// Workers may still be handing back their slot after the last countdown, so this polls for
		// up to about a second.
		for (int i = 0; i < 50 && queue.freeSpace() != 4; i++) Thread.sleep(20);
		assertEquals(4, queue.freeSpace());
	}

	@Test
	public void taskIsReadBackFromItsFile() throws Exception {
		Step step = new Step("saved");
		File file = folder.newFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// Written with plain Java serialization, which getInstance reads back from the file.
			out.writeObject(new WeighableTask(step, 4));
		}
		WeighableTask read = WeighableTask.getInstance(file);
		assertEquals(4, read.weight());
		// The task read back reports the wrapped Step's creation date.
		assertEquals(step.getCreateDate(), read.getCreateDate());
	}

	@Test
	public void callableTaskReportsItsLifecycle() throws Exception {
		try (Peer namco = Peer.namco().answer("200 ok")) {
			CountDownLatch finished = new CountDownLatch(1);
			// A caller that reports one RUNNING state with progress 50 to its observer, then
			// returns FINISHED with SUCCESSFUL.
			ObservableCaller<TaskState> caller = new ObservableCaller<TaskState>() {
				Observer<TaskState> observer;

				public void addObserver(Observer<TaskState> observer) {
					this.observer = observer;
				}

				public TaskState call() {
					observer.notify(new TaskState(Task.Status.RUNNING, null, Collections.singletonMap("progress", 50)));
					finished.countDown();
					return new TaskState(Task.Status.FINISHED, Task.Result.SUCCESSFUL);
				}
			};
			new WeighableTaskQueue(1).execute(new WeighableTask(new CallableTask(caller,
					new DefaultSendStrategy("web", "/task/state", Collections.singletonMap("taskId", 42))), 1));
			assertTrue(finished.await(5, TimeUnit.SECONDS));
			// Posts can lag behind the latch, so the test polls until the four calls have arrived.
			for (int i = 0; i < 50 && namco.calls.size() < 4; i++) Thread.sleep(20);
			assertEquals(4, namco.calls.size());
			// Expected status, progress and result for each post: queued on submission, running at
			// start, the observer's progress, then the final state.
			String[][] expected = {{"QUEUED", null, null}, {"RUNNING", null, null}, {"RUNNING", "50", null}, {"FINISHED", null, "SUCCESSFUL"}};
			for (int i = 0; i < 4; i++) {
				assertEquals(Arrays.asList(expected[i]), Arrays.asList(namco.first(i, "status"), namco.first(i, "progress"), namco.first(i, "result")));
				// Every post carries the strategy's taskId and uri, with the destination web as
				// _to.
				assertEquals(Arrays.asList("42", "/task/state", "web"), Arrays.asList(namco.first(i, "taskId"), namco.first(i, "uri"), namco.first(i, "_to")));
			}
		}
	}
}
