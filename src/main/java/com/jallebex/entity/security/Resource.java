/*
 * Abstract id entity that gives its subclasses a single string value.
 */
package com.jallebex.entity.security;

import com.jallebex.entity.IdEntity;

public abstract class Resource extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
