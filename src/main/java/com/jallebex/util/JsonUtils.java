/*
 * Wraps one shared Jackson ObjectMapper that also accepts single-quoted strings, and turns parse
 * failures into AppException.
 */
package com.jallebex.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jallebex.exception.AppException;

import java.io.IOException;

public final class JsonUtils {

	/**
	 * ALLOW_SINGLE_QUOTES lets input such as {'a': 1} parse.
	 */
	private static final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	private JsonUtils() {
	}

	public static JsonNode read(String json) {
		try {
			return mapper.readTree(json);
		} catch (IOException e) {
			throw new AppException("Cannot read json " + json);
		}
	}

	public static <T> T parse(String json, Class<T> clazz) {
		// Null input returns null without calling Jackson; read has no such check.
		if (json == null) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (IOException e) {
			// The exception message includes the whole input JSON text.
			throw new AppException("Cannot parse json " + json);
		}
	}

	public static <T> T parse(String json, TypeReference<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new AppException("Cannot parse json " + json);
		}
	}
}
