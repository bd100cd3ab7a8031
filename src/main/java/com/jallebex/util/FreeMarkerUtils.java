/*
 * Renders FreeMarker templates from the classpath into strings, using one shared Configuration.
 */
package com.jallebex.util;

import com.jallebex.exception.AppException;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

public final class FreeMarkerUtils {

	private static final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	static {
		// The static block runs before any process call. The base path "/" makes template paths
		// relative to the classpath root, and templates are read as UTF-8.
		configuration.setClassForTemplateLoading(FreeMarkerUtils.class, "/");
		configuration.setDefaultEncoding("UTF-8");
	}

	private FreeMarkerUtils() {
	}

	/**
	 * Renders the template at <code>templatePath</code>, relative to the classpath root.
	 */
	public static String process(String templatePath, Map<String, ?> model) {
		StringWriter out = new StringWriter();
		try {
			configuration.getTemplate(templatePath).process(model, out);
		} catch (IOException | TemplateException e) {
			// Load and render failures both surface as AppException, with the template path and
			// the failure message.
			throw new AppException("Cannot process template " + templatePath + ": " + e.getMessage());
		}
		return out.toString();
	}
}
