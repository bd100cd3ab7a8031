/*
 * Entity identified by id with a string code, ignoring Hibernate's lazy proxy properties when
 * written as JSON.
 */
package com.jallebex.entity.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Component extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
