/*
 * Entity identified by id with a string type, ignoring Hibernate's lazy proxy properties when
 * written as JSON.
 */
package com.jallebex.entity.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Service extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
