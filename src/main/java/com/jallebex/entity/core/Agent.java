/*
 * Persistent agent record with type, level, area, contact and user links. It supports soft removal
 * that cascades to its user. Replacing its business-licence upload deletes the old file from local
 * disk first. Several fields are hidden from JSON output.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.UploadFile;
import com.jallebex.bean.merchant.ContactInfo;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.Removable;
import com.jallebex.entity.system.Area;
import com.jallebex.util.SystemConfigure;

import java.io.File;

/**
 * Hibernate proxy properties are excluded so serializing a lazily loaded instance does not expose
 * them.
 */
@JsonIgnoreProperties(value={"hibernateLazyInitializer", "handler"})
public class Agent extends IdEntity implements Removable {
	private static final long serialVersionUID = 1L;
	
	public static enum Type {PERSONAL, COMPANY}
	public static enum Level {ONE, TWO, THREE, FOUR}

	// Resolved once from SystemConfigure when the class loads; later configuration changes are not
	// seen.
	public static final String BUSINESS_LICENSE_DIR = SystemConfigure.getValue("upload.file.merchant.dir") + "/" + "businessLicense";
	public static final String BUSINESS_LICENSE_URL = SystemConfigure.getValue("upload.file.merchant.url") + "/" + "businessLicense";
	
	
	/*代理商类型*/
	private Type type;
	/*代理商名称*/
	private String name;
	/*代理商等级*/
	private Level level;
	/*地区*/
	@JsonIgnore
	private Area area;
	/*是否激活*/
	private boolean active;
	/*逻辑删除*/
	private boolean removed;
	/*营业执照*/
	@JsonIgnore
	private UploadFile businessLicense;
	/*联系信息*/
	@JsonIgnore
	private ContactInfo contactInfo;
	/*用户信息*/
	private User user;
	// Like area, business licence and contact info, this field is left out of JSON output.
	@JsonIgnore
	private String reviewPoints;
	

	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Level getLevel() {
		return level;
	}
	public void setLevel(Level level) {
		this.level = level;
	}

	public Area getArea() {
		return area;
	}
	public void setArea(Area area) {
		this.area = area;
	}

	public UploadFile getBusinessLicense() {
		return businessLicense;
	}
	public void setBusinessLicense(UploadFile businessLicense) {
		this.businessLicense = businessLicense;
	}
	public void updateBusinessLicense(UploadFile businessLicense) {
		if (this.businessLicense != null) {
			// The old file's path is the upload root, this directory and its stored relative path;
			// the boolean result of delete is ignored, so a missing file does not block the swap.
			new File(SystemConfigure.getValue("upload.file.dir") + "/" + BUSINESS_LICENSE_DIR + "/" + this.businessLicense.getPath()).delete();
		}
		this.businessLicense = businessLicense;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}
	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public boolean isRemoved() {
		return removed;
	}
	@Override
	public void remove() {
		this.setRemoved(true);
		this.setActive(false);
		// Cascades removal to the linked user, so user must be set or this throws
		// NullPointerException after the flags are already changed.
		this.getUser().remove();
	}
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public String getReviewPoints() {
		return reviewPoints;
	}
	public void setReviewPoints(String reviewPoints) {
		this.reviewPoints = reviewPoints;
	}
	
}
