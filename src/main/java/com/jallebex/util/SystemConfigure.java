package com.jallebex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System settings, loaded once from configurations/system.properties on the classpath.
 */
public final class SystemConfigure {

	private static final Logger logger = LoggerFactory.getLogger(SystemConfigure.class);

	private static final String FILE = "configurations/system.properties";

	private static final Map<String, String> values = new HashMap<>();

	static {
		Properties properties = new Properties();
		try (InputStream in = SystemConfigure.class.getClassLoader().getResourceAsStream(FILE)) {
			if (in == null) {
				logger.error("Cannot find " + FILE);
			} else {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			logger.error("Cannot load " + FILE, e);
		}
		for (String name : properties.stringPropertyNames()) {
			values.put(name, properties.getProperty(name).trim());
		}
	}

	private SystemConfigure() {
	}

	public static String getValue(String key) {
		return values.get(key);
	}

	/**
	 * Every setting under <code>prefix + "."</code>, keyed by the rest of its name.
	 */
	public static Map<String, String> getValues(String prefix) {
		String start = prefix + ".";
		Map<String, String> result = new HashMap<>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getKey().startsWith(start)) {
				result.put(entry.getKey().substring(start.length()), entry.getValue());
			}
		}
		return result;
	}
}
