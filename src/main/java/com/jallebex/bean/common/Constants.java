/*
 * Holds a static, read-only lookup from file extension to MIME type, built once when the class
 * loads.
 */
package com.jallebex.bean.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Collections;

public final class Constants {

	/**
	 * MIME types keyed by lower-case file extension without the dot.
	 */
	public static final Map<String, String> contentTypes;

	static {
		// Several extensions share one type; for example, jpg and jpeg both give image/jpeg. An
		// unlisted extension gets null from get.
		Map<String, String> types = new HashMap<>();
		types.put("jpg", "image/jpeg");
		types.put("jpeg", "image/jpeg");
		types.put("png", "image/png");
		types.put("gif", "image/gif");
		types.put("bmp", "image/bmp");
		types.put("webp", "image/webp");
		types.put("tif", "image/tiff");
		types.put("tiff", "image/tiff");
		types.put("html", "text/html");
		types.put("htm", "text/html");
		types.put("css", "text/css");
		types.put("js", "application/javascript");
		types.put("json", "application/json");
		types.put("txt", "text/plain");
		types.put("zip", "application/zip");
		types.put("pdf", "application/pdf");
		// Wrapping after filling makes put on contentTypes throw UnsupportedOperationException,
		// and the HashMap itself is reachable only inside this block.
		contentTypes = Collections.unmodifiableMap(types);
	}

	private Constants() {}
}
