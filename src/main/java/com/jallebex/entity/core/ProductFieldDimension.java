/*
 * Serializable pair of a Type and a string value, both changeable through setters.
 */
package com.jallebex.entity.core;

import java.io.Serializable;
import java.util.Objects;

// A map key of ProductField.dimensions, so equality is by type and value.
public class ProductFieldDimension implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;

	public enum Type {
		BUSINESS_TYPE
	}

	private Type type;
	private String value;

	public Type getType() {
		return type;
	}

	/**
	 * Changing type or value while an instance is a hash map key changes its hash, so the entry
	 * can no longer be found.
	 */
	public void setType(Type type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (!(obj instanceof ProductFieldDimension)) {return false;}
		ProductFieldDimension other = (ProductFieldDimension) obj;
		// The enum is compared with ==, and the value with Objects.equals, so two null values are
		// equal; Objects.hash over the same two fields keeps hashCode consistent with this.
		return type == other.type && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, value);
	}
}
