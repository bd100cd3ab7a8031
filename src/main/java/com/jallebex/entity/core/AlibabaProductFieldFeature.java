/*
 * Product field metadata specific to Alibaba, adding a spec flag, an input type and a child id
 * string to the shared third-party fields.
 */
package com.jallebex.entity.core;

public class AlibabaProductFieldFeature extends ThirdPartyProductFieldFeature {
	private static final long serialVersionUID = Long.MAX_VALUE;
	
	
	private boolean isSpecProp;
	private String inputType;
	private String childrenIds;

	
	public String getChildrenIds() {
		return childrenIds;
	}
	public void setChildrenIds(String childrenIds) {
		this.childrenIds = childrenIds;
	}

	public boolean isSpecProp() {
		return isSpecProp;
	}
	public String getInputType() {
		return inputType;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	public void setSpecProp(boolean isSpecProp) {
		this.isSpecProp = isSpecProp;
	}
	/**
	 * Writes the same field as setSpecProp, so binding by either property name works.
	 */
	public void setIsSpecProp(boolean isSpecProp) {
		this.isSpecProp = isSpecProp;
	}
	
}
