/*
 * Serves one context path on a loopback port with the JDK HttpServer. It decodes each form body
 * into a map kept in calls and replies from the queue that answer fills. Tests call answer before
 * the requests they expect, read what was sent with first, and close stops the server without
 * delay.
 */
package cn.dorvanix.util;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A peer on 127.0.0.1 that records every form POST (path under "@path") and gives the queued answers
 * ("status body"), the last one again and again.
 */
public class Peer implements AutoCloseable {
	/**
	 * Handler threads add here while the test thread reads, hence a thread-safe list.
	 */
	public final List<Map<String, List<String>>> calls = new CopyOnWriteArrayList<>();
	private final LinkedList<String> answers = new LinkedList<>();
	private final HttpServer server;

	public Peer(int port, String path) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, exchange -> {
			Map<String, List<String>> form = new LinkedHashMap<>();
			form.put("@path", Arrays.asList(exchange.getRequestURI().getPath()));
			// Repeated keys collect all their values in order, and a key without "=" gets ""; for
			// example "a=1&a=2&b" gives a=[1, 2], b=[""].
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
						.add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			calls.add(form);
			String[] answer;
			synchronized (answers) {
				// Replies are used up in order but the last one stays, so answer("202 x", "200 y")
				// gives 202 and then 200 for every later call. At least one reply must be queued,
				// and each needs a space between status and body.
				answer = (answers.size() > 1 ? answers.poll() : answers.peek()).split(" ", 2);
			}
			byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The namco gateway of the settings (intersystem.namco.url). */
	public static Peer namco() throws IOException {
		return new Peer(18081, "/namco");
	}

	public Peer answer(String... replies) {
		synchronized (answers) {
			answers.clear();
			answers.addAll(Arrays.asList(replies));
		}
		calls.clear();
		return this;
	}

	public String first(int call, String key) {
		List<String> values = calls.get(call).get(key);
		return values == null ? null : values.get(0);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
