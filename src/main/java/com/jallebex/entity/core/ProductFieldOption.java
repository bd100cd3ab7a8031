/*
 * Entity for one selectable option of a product field: its owning field, its text value and
 * whether it starts selected.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

//字段选项
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class ProductFieldOption extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// This back link to the owning field is dropped from JSON wherever ProductField's options are
	// written, through the annotations declared in ProductFieldAspect.
	private ProductField field;
	private String value;
	private boolean defaultChecked; // 默认选中

	public ProductField getField() {
		return field;
	}

	public void setField(ProductField field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isDefaultChecked() {
		return defaultChecked;
	}

	public void setDefaultChecked(boolean defaultChecked) {
		this.defaultChecked = defaultChecked;
	}
}
