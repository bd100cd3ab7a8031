/*
 * Immutable pair of a JAX-RS response status and a string body, both set in the constructor and
 * only read afterwards.
 */
package com.jallebex.bean.message;

import javax.ws.rs.core.Response;

/**
 * The status and content of a response.
 */
public class Reply {

	private final Response.Status status;

	private final String content;

	public Reply(Response.Status status, String content) {
		this.status = status;
		this.content = content;
	}

	public Response.Status getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
