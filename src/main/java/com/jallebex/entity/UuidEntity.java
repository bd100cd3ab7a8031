/*
 * Adds a creation date, set to the current time when the instance is built; it has no setter.
 */
package com.jallebex.entity;

import java.util.Date;

/**
 * An entity that records when it was created.
 */
public abstract class UuidEntity extends IdEntity {
	private static final long serialVersionUID = 1L;

	private Date createDate = new Date();

	public Date getCreateDate() {
		return createDate;
	}
}
