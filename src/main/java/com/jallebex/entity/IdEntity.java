/*
 * Gives subclasses a nullable Long id and bases equality and hashing on it.
 */
package com.jallebex.entity;

import java.io.Serializable;

/**
 * Base of the entities: identity by id. While the id is null, an entity equals only itself.
 */
public abstract class IdEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (!(obj instanceof IdEntity) || id == null) {return false;}
		// one class assignable from the other, so proxies still compare equal
		if (!getClass().isAssignableFrom(obj.getClass()) && !obj.getClass().isAssignableFrom(getClass())) {return false;}
		// A Role with id 5 equals an instance of a Role subclass with id 5, but not a Service with
		// id 5, since neither of those classes extends the other.
		return id.equals(((IdEntity) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash falls back to identity while id is null and changes once setId assigns one, so
		// an entity should not be held in a hash-based collection across that change.
		return id == null ? super.hashCode() : id.hashCode();
	}
}
