/*
 * Id-only entity whose JSON output skips Hibernate's proxy properties.
 */
package com.jallebex.entity.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Role extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
