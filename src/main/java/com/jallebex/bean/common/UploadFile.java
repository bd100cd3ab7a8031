/*
 * Serializable bean holding one uploaded file's location as a relative path, through plain
 * accessors.
 */
package com.jallebex.bean.common;

import java.io.Serializable;

public class UploadFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Path relative to the owner's directory.
	 */
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
