/*
 * Entity holding a single string value, with Hibernate proxy properties ignored in JSON.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class ThirdPartyProductFieldOption extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
