package cn.dorvanix.bean.common;

import static org.junit.Assert.assertEquals;

import com.jallebex.bean.common.RemoteService;

import org.junit.Test;

public class RemoteServiceTest {

	@Test
	public void getInstance_toUrl() {
		RemoteService service = RemoteService.getInstance("http://10.0.0.1:8080");
		assertEquals(8080, service.getPort());
		assertEquals("http://10.0.0.1:8080", service.toUrl());
		assertEquals(service, RemoteService.getInstance("HTTP://10.0.0.1:8080"));
		assertEquals("http://10.0.0.1:40000", RemoteService.getInstance("http://10.0.0.1:40000").toUrl());
	}

	@Test
	public void missingPort_takesProtocolDefault() {
		assertEquals("https://example.com:443", RemoteService.getInstance("HTTPS://example.com").toUrl());
		assertEquals("ftp://h:21", RemoteService.getInstance("ftp://h").toUrl());
	}
}
