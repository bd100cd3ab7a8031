package cn.dorvanix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.message.Reply;
import com.jallebex.exception.AppException;
import com.jallebex.util.RemoteCall;
import com.jallebex.util.WebUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RemoteCallTest {

	private static Peer namco;

	@BeforeClass
	public static void start() throws Exception {
		namco = Peer.namco();
	}

	@AfterClass
	public static void stop() {
		namco.close();
	}

	/**
	 * Takes keys and values in turn; an odd count runs past the end of kv.
	 */
	static MultiValueMap<String, String> params(String... kv) {
		MultiValueMap<String, String> params = new MultiValueHashMap<>();
		for (int i = 0; i < kv.length; i += 2) params.add(kv[i], kv[i + 1]);
		return params;
	}

	@Test
	public void invokeSignsKeysInOrderAndReturnsTheBody() {
		namco.answer("200 true");
		assertEquals("true", RemoteCall.invoke("namco", params("uri", "/validHost", "ip", "1.2.3.4"), true));
		String date = namco.first(0, "_date");
		// Keys sort by character code, and "_" comes before the lower-case letters, so _date,
		// _from, _immediate and _to precede ip and uri. Passing true for immediate shows up as
		// _immediate=1.
		assertEquals(DigestUtils.md5Hex("local-salt_date=" + date + "&_from=common&_immediate=1&_to=namco&ip=1.2.3.4&uri=/validHost"),
				namco.first(0, "_signature"));
		assertEquals("/namco", namco.first(0, "@path"));
	}

	@Test
	public void priorityCallAndObjects() {
		// The first call gets 202 queued, the second gets the object, and every later call gets
		// the array.
		namco.answer("202 queued", "200 {\"a\":1}", "200 [1,2]");
		MultiValueMap<String, String> p = params("uri", "/x");
		Reply reply = RemoteCall.invokeForReply("web", p, 7);
		assertEquals(Response.Status.ACCEPTED, reply.getStatus());
		assertEquals("queued", reply.getContent());
		assertEquals("7", namco.first(0, "_priority"));
		// Passing a priority sends it as _priority in place of _immediate.
		assertNull(namco.first(0, "_immediate"));
		assertEquals("web", RemoteCall.dest(p));
		assertEquals(RemoteCall.systemId(), RemoteCall.src(p));
		assertEquals(1, RemoteCall.getObject("web", params("uri", "/a"), Map.class).get("a"));
		assertEquals(Arrays.asList(1, 2), RemoteCall.getObject("web", params(), new TypeReference<List<Integer>>() {}));
	}

	@Test(expected = AppException.class)
	public void postToNoServerFails() {
		WebUtils.post("http://127.0.0.1:1/none", params("a", "1"));
	}

	@Test
	public void isLegalOnlyForUnchangedFreshSignedParams() {
		// The assertions expect dest and src to leave p legal, while a direct change of uri breaks
		// it, and plain params that were never signed are never legal.
		MultiValueMap<String, String> p = params("uri", "/y");
		RemoteCall.dest(p, "web");
		assertTrue(RemoteCall.isLegal(p));
		RemoteCall.src(p, "other");
		assertTrue(RemoteCall.isLegal(p));
		p.putSingle("uri", "/z");
		assertFalse(RemoteCall.isLegal(p));
		assertFalse(RemoteCall.isLegal(params("uri", "/y")));

		HttpServletRequest request = mock(HttpServletRequest.class);
		Map<String, String[]> form = new HashMap<>();
		// Ages of 19 and 21 minutes lie either side of the 20-minute limit, so only the first may
		// pass. The signature covers just _date and uri, the only other form fields.
		for (long age : new long[] {19, 21}) {
			String date = String.valueOf(System.currentTimeMillis() - age * 60_000);
			form.put("_date", new String[] {date});
			form.put("uri", new String[] {"/y"});
			form.put("_signature", new String[] {DigestUtils.md5Hex("local-salt_date=" + date + "&uri=/y")});
			when(request.getParameterMap()).thenReturn(form);
			assertEquals(age < 20, RemoteCall.isLegal(request));
		}
		form.put("_date", new String[] {String.valueOf(System.currentTimeMillis())});
		// A fresh date with a signature that does not match the fields must still fail.
		form.put("_signature", new String[] {DigestUtils.md5Hex("forged")});
		assertFalse(RemoteCall.isLegal(request));
	}
}
