/*
 * Checks the access levels of RestProtected.Level, both for mocked servlet requests and for an
 * address with a parameter map. L0 admits anyone and L1 needs the signature parameter. L2 also
 * needs an allowed host. L3 accepts parameters prepared by RemoteCall.dest, and L4 asks the
 * gateway stub at /validHost whether the address may call.
 */
package cn.dorvanix.bean.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cn.dorvanix.util.Peer;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.rest.RestProtected.Level;
import com.jallebex.util.RemoteCall;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RestProtectedTest {

	/**
	 * getParameter is stubbed with the first value of each form entry, so it agrees with
	 * getParameterMap.
	 */
	private static HttpServletRequest request(String forwardedFor, String remote, Map<String, String[]> form) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("X-Forwarded-For")).thenReturn(forwardedFor);
		when(request.getRemoteAddr()).thenReturn(remote);
		when(request.getParameterMap()).thenReturn(form);
		form.forEach((k, v) -> when(request.getParameter(k)).thenReturn(v[0]));
		return request;
	}

	@Test
	public void signatureAndAllowedHosts() {
		Map<String, String[]> signed = new HashMap<>();
		signed.put("signature", new String[] {"local-signature"});
		assertTrue(Level.L0.isAuthorized(request(null, "9.9.9.9", new HashMap<>())));
		// Without the signature, even the local address fails L1.
		assertFalse(Level.L1.isAuthorized(request(null, "127.0.0.1", new HashMap<>())));
		assertTrue(Level.L1.isAuthorized(request(null, "9.9.9.9", signed)));
		assertTrue(Level.L2.isAuthorized(request(null, "127.0.0.1", signed)));
		assertFalse(Level.L2.isAuthorized(request("9.9.9.9, 127.0.0.1", "127.0.0.1", signed)));
		assertTrue(Level.L2.isAuthorized(request("127.0.0.1, 9.9.9.9", "9.9.9.9", signed)));
		MultiValueMap<String, String> params = new MultiValueHashMap<>();
		params.add("signature", "local-signature");
		assertFalse(Level.L2.isAuthorized("10.0.0.2", params));
	}

	@Test
	public void signedRequestThenTheGatewayVouchesForTheHost() throws Exception {
		MultiValueMap<String, String> params = new MultiValueHashMap<>();
		params.add("uri", "/rest");
		RemoteCall.dest(params, "web");
		assertTrue(Level.L3.isAuthorized("9.9.9.9", params));
		// The gateway answers TRUE in upper case and L4 still admits the host, which is sent as ip
		// with uri /validHost.
		try (Peer namco = Peer.namco().answer("200 TRUE")) {
			assertTrue(Level.L4.isAuthorized("9.9.9.9", params));
			assertEquals("9.9.9.9", namco.first(0, "ip"));
			assertEquals("/validHost", namco.first(0, "uri"));
			namco.answer("200 false");
			Map<String, String[]> form = new HashMap<>();
			params.forEach((k, v) -> form.put(k, v.toArray(new String[0])));
			assertFalse(Level.L4.isAuthorized(request(null, "8.8.8.8", form)));
			assertEquals("8.8.8.8", namco.first(0, "ip"));
			params.putSingle("uri", "/other");
			// With uri changed after dest, L4 refuses without asking the gateway, so only the one
			// call from the request check is recorded.
			assertFalse(Level.L4.isAuthorized("9.9.9.9", params));
			assertEquals(1, namco.calls.size());
		}
	}
}
