/*
 * Runs Messenger, IntervalRetry and the remote calls against one Peer stub, started once for the
 * class and scripted per test through answer. The recorded call counts start from zero after each
 * answer, and once the script runs out the last reply is repeated. Messenger keeps sending until
 * it gets a 200 reply, and it keeps each message that never got through in a file of its own.
 */
package cn.dorvanix.bean.message;

import static org.junit.Assert.assertEquals;

import cn.dorvanix.util.Peer;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.message.InstantRemoteCall;
import com.jallebex.bean.message.IntervalRetry;
import com.jallebex.bean.message.Messenger;
import com.jallebex.bean.message.PriorityTaskRemoteCall;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessengerTest {

	private static Peer namco;

	@BeforeClass
	public static void start() throws Exception {
		namco = Peer.namco();
	}

	@AfterClass
	public static void stop() {
		namco.close();
	}

	private static MultiValueMap<String, String> params() {
		MultiValueMap<String, String> params = new MultiValueHashMap<>();
		params.add("uri", "/message");
		return params;
	}

	@Test
	public void messengerResendsUntilThePeerAnswersOk() {
		namco.answer("500 busy", "200 ok");
		new Messenger(new InstantRemoteCall("web", params())).run();
		// The 500 reply makes the first send fail, so the 200 arrives on the second call.
		assertEquals(2, namco.calls.size());
		assertEquals("/message", namco.first(1, "uri"));
		// An InstantRemoteCall sends _immediate as 1.
		assertEquals("1", namco.first(1, "_immediate"));
	}

	@Test
	public void interruptedMessengersKeepEachFailedMessageInItsOwnFile() throws Exception {
		namco.answer("500 down");
		File folder = new File("/data/share/messenger");
		int before = folder.exists() ? folder.list().length : 0;
		AtomicInteger stillInterrupted = new AtomicInteger();
		Thread[] senders = new Thread[2];
		for (int i = 0; i < 2; i++) {
			senders[i] = new Thread(() -> {
				// Each sender interrupts itself before sending. The messenger must still make its
				// attempts and leave the flag set afterwards.
				Thread.currentThread().interrupt();
				new Messenger(new InstantRemoteCall("web", params())).run();
				if (Thread.interrupted()) stillInterrupted.incrementAndGet();
			});
			senders[i].start();
		}
		for (Thread sender : senders) sender.join();
		assertEquals(2, stillInterrupted.get());
		// Two senders make two attempts each against a peer that only answers 500.
		assertEquals(4, namco.calls.size());
		// Each sender's failed message adds one file, counted against what the folder held before.
		assertEquals(before + 2, folder.list().length);
	}

	@Test
	public void retryStopsAtOkOrAfterMaxCount() {
		namco.answer("500 a", "500 b", "200 c");
		// With a 0 interval and up to 6 tries, retry stops at the first 200 reply, which is the
		// third call, and returns its body c.
		assertEquals("c", new IntervalRetry(0, 6).retry(new PriorityTaskRemoteCall("web", params(), 3)).getContent());
		assertEquals(3, namco.calls.size());
		// A PriorityTaskRemoteCall sends its priority, 3, as _priority.
		assertEquals("3", namco.first(2, "_priority"));

		namco.answer("503 down");
		// A peer that never answers 200 uses up all 4 tries, and retry returns the last reply,
		// 503.
		assertEquals(Response.Status.SERVICE_UNAVAILABLE, new IntervalRetry(0, 4).retry(new InstantRemoteCall("web", params())).getStatus());
		assertEquals(4, namco.calls.size());
	}
}
