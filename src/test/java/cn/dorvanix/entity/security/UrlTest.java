/*
 * Tests Url.match against a stored value and an optional HTTP method, using random paths and
 * methods so each run tries different inputs. Cases cover an exact match, no stored method, a
 * method mismatch, a regular-expression value and a brace placeholder.
 */
package cn.dorvanix.entity.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallebex.entity.security.Url;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.junit.Test;
import org.springframework.http.HttpMethod;

public class UrlTest {

	@Test
	public void match_happyPath() {
		String randomUrl = randomUrl();
		HttpMethod httpMethod = randomHttpMethod();
		Url url = new Url();
		url.setValue(randomUrl);
		url.setHttpMethod(httpMethod);
		assertTrue(url.match(randomUrl, httpMethod));
	}

	@Test
	public void match_ifUrlMatch_andHttpMethodIsNull() {
		String randomUrl = randomUrl();
		Url url = new Url();
		url.setValue(randomUrl);
		// No method is set on url, so any randomly chosen method is expected to match.
		assertTrue(url.match(randomUrl, randomHttpMethod()));
	}

	@Test
	public void notMatch_ifUrlMatch_butHttpMethodNotMatch() {
		String randomUrl = randomUrl();
		Url url = new Url();
		url.setValue(randomUrl);
		url.setHttpMethod(HttpMethod.GET);
		assertFalse(url.match(randomUrl, HttpMethod.POST));
	}
	
	@Test
	public void match_urlWildcardMatch() {
		Url url = new Url();
		url.setValue("/admin/user/admin/.*assword");
		// .* lets both password and updatePassword match, while word lacks the assword suffix.
		assertTrue(url.match("/admin/user/admin/password", null));
		assertTrue(url.match("/admin/user/admin/updatePassword", null));
		assertFalse(url.match("/admin/user/admin/word", null));
	}

	@Test
	public void match_springMvcStyleUrl() {
		Url url = new Url();
		url.setValue("/admin/product/product/{id}/serialize");
		// Only the path with the literal {id} segment is asserted to match.
		assertTrue(url.match("/admin/product/product/{id}/serialize", null));
		assertFalse(url.match("/admin/product/product/serialize", null));
	}

	private String randomUrl() {
		// Alphanumeric characters only, so the value used as a pattern matches itself.
		return RandomStringUtils.randomAlphanumeric(6);
	}

	private HttpMethod randomHttpMethod() {
		HttpMethod[] httpMethods = HttpMethod.values();
		// nextInt(length) returns 0 to length-1, so every constant can be picked.
		return httpMethods[RandomUtils.nextInt(httpMethods.length)];
	}
}
