/*
 * Checks that ApplicationContextLoader builds a Spring context from an XML file on the classpath
 * and injects the calling object's @Autowired fields from it.
 */
package cn.dorvanix.util;

import static org.junit.Assert.assertEquals;

import com.jallebex.util.ApplicationContextLoader;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ApplicationContextLoaderTest {

	/**
	 * Filled in by the loader from the "greeting" bean, not by a test runner.
	 */
	@Autowired
	private String greeting;

	@Test
	public void load_injectsBeansFromCallersXml() {
		ApplicationContextLoader loader = new ApplicationContextLoader();
		loader.load(this, "cn/dorvanix/util/loader-context.xml");
		assertEquals("hello", greeting);
		assertEquals("hello", loader.getApplicationContext().getBean("greeting"));
		// Closes the context so that its beans do not outlive this test.
		loader.getApplicationContext().close();
	}
}
