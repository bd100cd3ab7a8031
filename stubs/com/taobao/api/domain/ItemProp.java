// Stand-in for the Taobao open platform SDK's item property (taobao-sdk-java), which no registry serves.
package com.taobao.api.domain;

/**
 * Unlike the Taobao SDK class, which extends TaobaoObject and has more properties, this stub
 * extends nothing and holds only these fields, as plain getters and setters.
 */
public class ItemProp {

	private Boolean isColorProp;
	private Boolean isEnumProp;
	private Boolean isAllowAlias;
	private Boolean isMaterial;
	private Boolean isSaleProp;
	private Boolean isInputProp;
	private Boolean isKeyProp;
	private Boolean multi;
	private Boolean must;
	private Long sortOrder;
	private Long parentPid;
	private Long parentVid;

	public Boolean getIsColorProp() {
		return isColorProp;
	}

	public void setIsColorProp(Boolean isColorProp) {
		this.isColorProp = isColorProp;
	}

	public Boolean getIsEnumProp() {
		return isEnumProp;
	}

	public void setIsEnumProp(Boolean isEnumProp) {
		this.isEnumProp = isEnumProp;
	}

	public Boolean getIsAllowAlias() {
		return isAllowAlias;
	}

	public void setIsAllowAlias(Boolean isAllowAlias) {
		this.isAllowAlias = isAllowAlias;
	}

	public Boolean getIsMaterial() {
		return isMaterial;
	}

	public void setIsMaterial(Boolean isMaterial) {
		this.isMaterial = isMaterial;
	}

	public Boolean getIsSaleProp() {
		return isSaleProp;
	}

	public void setIsSaleProp(Boolean isSaleProp) {
		this.isSaleProp = isSaleProp;
	}

	public Boolean getIsInputProp() {
		return isInputProp;
	}

	public void setIsInputProp(Boolean isInputProp) {
		this.isInputProp = isInputProp;
	}

	public Boolean getIsKeyProp() {
		return isKeyProp;
	}

	public void setIsKeyProp(Boolean isKeyProp) {
		this.isKeyProp = isKeyProp;
	}

	public Boolean getMulti() {
		return multi;
	}

	public void setMulti(Boolean multi) {
		this.multi = multi;
	}

	public Boolean getMust() {
		return must;
	}

	public void setMust(Boolean must) {
		this.must = must;
	}

	public Long getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Long getParentPid() {
		return parentPid;
	}

	public void setParentPid(Long parentPid) {
		this.parentPid = parentPid;
	}

	public Long getParentVid() {
		return parentVid;
	}

	public void setParentVid(Long parentVid) {
		this.parentVid = parentVid;
	}
}
