/*
 * Shared base for Taobao field features, holding Taobao-specific flags and filling them, together
 * with the inherited fields, from an SDK ItemProp via init.
 */
package com.jallebex.entity.core;

import com.taobao.api.domain.ItemProp;

public abstract class BaseTaobaoProductFieldFeature extends ThirdPartyProductFieldFeature {
	private static final long serialVersionUID = Long.MAX_VALUE;
	
	
	private boolean isEnumProp;
	private boolean isColorProp;
	private boolean isAllowAlias;
	private boolean isInputProp;
	private boolean isMaterial;
	
	
	public boolean isEnumProp() {
		return isEnumProp;
	}
	public void setEnumProp(boolean isEnumProp) {
		this.isEnumProp = isEnumProp;
	}
	
	public boolean isColorProp() {
		return isColorProp;
	}
	public void setColorProp(boolean isColorProp) {
		this.isColorProp = isColorProp;
	}
	
	public boolean isInputProp() {
		return isInputProp;
	}
	public void setInputProp(boolean isInputProp) {
		this.isInputProp = isInputProp;
	}
	
	public boolean isAllowAlias() {
		return isAllowAlias;
	}
	public void setAllowAlias(boolean isAllowAlias) {
		this.isAllowAlias = isAllowAlias;
	}
	
	public boolean isMaterial() {
		return isMaterial;
	}
	public void setMaterial(boolean isMaterial) {
		this.isMaterial = isMaterial;
	}
	
	
	/**
	 * Copies flags straight from the ItemProp; getSortOrder must be non-null since intValue is
	 * called on it.
	 */
	public void init(ItemProp taobaoProp) {
		this.setColorProp(taobaoProp.getIsColorProp());
		this.setEnumProp(taobaoProp.getIsEnumProp());
		this.setAllowAlias(taobaoProp.getIsAllowAlias());
		this.setMaterial(taobaoProp.getIsMaterial());
		this.setSaleProp(taobaoProp.getIsSaleProp());
		this.setInputProp(taobaoProp.getIsInputProp());
		this.setKeyProp(taobaoProp.getIsKeyProp());
		this.setMultiple(taobaoProp.getMulti());
		this.setRequired(taobaoProp.getMust());
		this.setSortNum(taobaoProp.getSortOrder().intValue());
		
		Long parentId = taobaoProp.getParentPid();
		// A null or zero parent id means no parent and leaves the current parent id untouched; for
		// example 123 is stored as "123".
		if (parentId != null && parentId != 0) {
			this.setParentId(String.valueOf(parentId));
		}
		
		Long parentOptionId = taobaoProp.getParentVid();
		// Same rule for the parent option id: only a nonzero value is stored, as its decimal
		// string.
		if (parentOptionId != null && parentOptionId != 0) {
			this.setParentOptionId(String.valueOf(parentOptionId));
		}
	}
	
}
