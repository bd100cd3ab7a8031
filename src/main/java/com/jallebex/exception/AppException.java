/*
 * Runtime exception carrying a message and a nullable code; the one-argument constructor leaves
 * the code null.
 */
package com.jallebex.exception;

/**
 * Unchecked application exception, with an optional error code.
 */
public class AppException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String code;

	public AppException(String message) {
		this(message, null);
	}

	public AppException(String message, String code) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
