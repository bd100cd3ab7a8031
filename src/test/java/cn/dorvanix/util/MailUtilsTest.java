package cn.dorvanix.util;

import com.jallebex.util.MailUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.junit.Assert;
import org.junit.Test;

public class MailUtilsTest {

	/**
	 * An SMTP sink on mail.smtp.host:mail.smtp.port (127.0.0.1:2525) that keeps the whole dialogue of one mail.
	 */
	private static CompletableFuture<String> sink(ServerSocket server) {
		// The sink runs on a common-pool thread, so accept can wait while send runs on the test
		// thread. Any exception, such as the ten-second accept timeout, is appended to the
		// dialogue, so get still returns.
		return CompletableFuture.supplyAsync(() -> {
			StringBuilder dialogue = new StringBuilder();
			try (Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				out.print("220 sink\r\n");
				out.flush();
				boolean data = false;
				for (String line; (line = in.readLine()) != null; ) {
					dialogue.append(line).append('\n');
					if (data) {
						// Inside DATA each line is only recorded until the lone "." that ends the
						// message, which is then answered with 250.
						data = !line.equals(".");
						if (!data) {
							out.print("250 ok\r\n");
						}
					} else if (line.startsWith("DATA")) {
						data = true;
						out.print("354 go\r\n");
					} else if (line.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else {
						out.print("250 ok\r\n");
					}
					out.flush();
				}
			} catch (Exception e) {
				dialogue.append(e);
			}
			return dialogue.toString();
		});
	}

	@Test
	public void testSend() throws Exception {
		try (ServerSocket server = new ServerSocket(2525, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			CompletableFuture<String> mail = sink(server);
			MailUtils.send(new String[]{"ops@mail.example"}, "OSS alert", "<b>short file</b>");
			String dialogue = mail.get();
			Assert.assertTrue(dialogue.contains("MAIL FROM:<noreply@mail.example>"));
			Assert.assertTrue(dialogue.contains("RCPT TO:<ops@mail.example>"));
			Assert.assertTrue(dialogue.contains("Subject: OSS alert"));
			Assert.assertTrue(dialogue.contains("<b>short file</b>"));
		}
	}

	@Test
	public void testUnreachableServerIsOnlyLogged() {
		MailUtils.send(new String[]{"ops@mail.example"}, "nobody listens", "x");
	}
}
