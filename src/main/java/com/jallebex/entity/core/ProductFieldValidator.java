/*
 * Entity linking a validator record to its product field.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

//字段验证器
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class ProductFieldValidator extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// Left out of JSON output; on reading, Jackson fills it from a parent's matching
	// @JsonManagedReference.
	@JsonBackReference
	private ProductField field;

	public ProductField getField() {
		return field;
	}

	public void setField(ProductField field) {
		this.field = field;
	}
}
