/*
 * Product field metadata for JD, filled either from a JD SDK category attribute or by copying
 * another instance through the two init overloads.
 */
package com.jallebex.entity.core;

import com.jd.open.api.sdk.response.category.CategoryAttributeSearchResponse;

public class JdProductFieldFeature extends ThirdPartyProductFieldFeature {
	private static final long serialVersionUID = Long.MAX_VALUE;
	
	
	private boolean isColorProp;
	private boolean isSizeProp;
	private String attrType;
	private long inputType;
	
	
	public boolean isColorProp() {
		return isColorProp;
	}
	public void setColorProp(boolean isColorProp) {
		this.isColorProp = isColorProp;
	}

	public boolean isSizeProp() {
		return isSizeProp;
	}
	public void setSizeProp(boolean isSizeProp) {
		this.isSizeProp = isSizeProp;
	}

	public String getAttrType() {
		return attrType;
	}
	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public long getInputType() {
		return inputType;
	}
	public void setInputType(long inputType) {
		this.inputType = inputType;
	}
	

	/**
	 * Only the exact string "true" counts; "TRUE", "1" or null all yield false.
	 */
	public boolean isRequired(CategoryAttributeSearchResponse.Attribute jdAttribute) {
		return "true".equals(jdAttribute.getReq());
	}
	

	/**
	 * Required comes from the string check above rather than from a boolean getter; the other
	 * values are copied as they are.
	 */
	public void init(CategoryAttributeSearchResponse.Attribute jdAttribute) {
		this.isColorProp = jdAttribute.isColorProp();
		this.isSizeProp = jdAttribute.isSizeProp();
		this.setRequired(this.isRequired(jdAttribute));
		this.attrType = jdAttribute.getAttType();
		this.inputType = jdAttribute.getInputType();
		this.setSaleProp(jdAttribute.getSaleProp());
		this.setKeyProp(jdAttribute.getKeyProp());
	}
	
	/**
	 * Copies only these seven values; inherited fields not listed here, such as sort order or
	 * parent ids, keep their current values.
	 */
	public void init(JdProductFieldFeature fieldFeature) {
		this.isColorProp = fieldFeature.isColorProp();
		this.isSizeProp = fieldFeature.isSizeProp();
		this.setRequired(fieldFeature.isRequired());
		this.attrType = fieldFeature.getAttrType();
		this.inputType = fieldFeature.getInputType();
		this.setSaleProp(fieldFeature.isSaleProp());
		this.setKeyProp(fieldFeature.isKeyProp());
	}
	
}
