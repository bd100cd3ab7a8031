/*
 * Builds a Spring context from classpath XML locations and autowires an existing object's
 * properties from it. load runs the two steps in that order, since injection reads the context
 * that the first step stores.
 */
package com.jallebex.util;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * @description spring 上下文加载类
 */
public class ApplicationContextLoader {
	protected ConfigurableApplicationContext applicationContext;

	public ConfigurableApplicationContext getApplicationContext() {
		return applicationContext;
	}

	protected void loadApplicationContext(String... configLocations) {
		applicationContext = new ClassPathXmlApplicationContext(configLocations);
		applicationContext.registerShutdownHook();
	}

	protected void injectDependencies(Object main) {
		// AUTOWIRE_NO skips by-name and by-type matching, and false turns off the dependency
		// check.
		getApplicationContext().getBeanFactory().autowireBeanProperties(main,
				AutowireCapableBeanFactory.AUTOWIRE_NO, false);
	}

	public void load(Object main, String... configLocations) {
		loadApplicationContext(configLocations);
		injectDependencies(main);
	}
}
