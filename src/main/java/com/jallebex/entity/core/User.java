/*
 * Holds a user's account data, roles, embedded login info, a per-component map of feature groups,
 * a set of services and an optional parent user. Services are looked up by type, and openService
 * keeps at most one service of a given type among those it adds. remove() is a soft delete:
 * identifying fields are re-encoded and the user is flagged removed and inactive rather than
 * dropped.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.member.LoginInfo;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.Removable;
import com.jallebex.entity.security.Role;
import com.jallebex.entity.service.Component;
import com.jallebex.entity.service.Service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
public class User extends IdEntity implements Removable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String password;
	private String name;
	private String email;
	private String mobile;
	private String remark;
	private boolean active;
	private boolean removed;
	private User parent;

	/* 多对多关联：角色 */
	@JsonIgnore
	private Set<Role> roles = new LinkedHashSet<>();
	
	/* 内嵌值 */
	private LoginInfo loginInfo;

    @JsonIgnore
	private Map<Component, FeatureGroup> componentFeatures = new HashMap<>();

	@JsonIgnore
	private Set<Service> services = new HashSet<>();
	
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		// A null argument is replaced with a fresh LoginInfo, so setting through here never leaves
		// the field null.
		this.loginInfo = loginInfo == null ? new LoginInfo() : loginInfo;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public Map<Component, FeatureGroup> getComponentFeatures() {
		return componentFeatures;
	}

	public void setComponentFeatures(Map<Component, FeatureGroup> componentFeatures) {
		this.componentFeatures = componentFeatures;
	}

	// Returns null both when the component has no group and when the group lacks the key.
	public Feature componentFeature(Component component, String featureKey) {
		FeatureGroup features = componentFeatures.get(component);
		if (features == null) { return null; }
		return features.getFeatures().get(featureKey);
	}

	// Matches the component by code, ignoring case, and delegates to the first hit. The map's
	// iteration order decides between codes that differ only in case.
	public Feature componentFeature(String component, String featureKey) {
		for (Component key : componentFeatures.keySet()) {
			if (component.equalsIgnoreCase(key.getCode())) {
				return componentFeature(key, featureKey);
			}
		}
		return null;
	}

	// Creates the group on first use; putting it back into the map matters only for that new
	// group.
	public void updateComponentFeature(Component component, String featureKey, Feature feature) {
		FeatureGroup features = null;
		if (componentFeatures.containsKey(component)) {
			features = componentFeatures.get(component);
		} else {
			features = new FeatureGroup();
		}
		features.getFeatures().put(featureKey, feature);
		componentFeatures.put(component, features);
	}

	public Set<Service> getServices() {
		return services;
	}

	public void setServices(Set<Service> services) {
		this.services = services;
	}

	// Linear scan returning the first service whose type equals the argument, or null.
	public Service getService(String serviceType) {
		for (Service service : services) {
			if (service.getType().equals(serviceType)) {
				return service;
			}
		}
		return null;
	}
	
	// Uses the Service's own equality, unlike the type-based hasService(String).
	public boolean hasService(Service service) {
		return services.contains(service);
	}
	
	public boolean hasService(String serviceType) {
		if (getService(serviceType) != null) {
			return true;
		}
		return false;
	}

	// Drops any existing service of the same type before adding, so opening a type twice replaces
	// it rather than duplicating it.
	public void openService(Service service) {
		Service original = getService(service.getType());
		if (original != null) { services.remove(original); }
		services.add(service);
	}

	public void closeService(String serviceType) {
		Service original = getService(serviceType);
		if (original != null) { services.remove(original); }
	}

	// Only account, email and mobile are encoded; name, remark and roles stay as they are.
	@Override
	public void remove() {
		setAccount(Removable.Utils.encode(this, getAccount()));
		setEmail(Removable.Utils.encode(this, getEmail()));
		setMobile(Removable.Utils.encode(this, getMobile()));

		setRemoved(true);
		setActive(false);
	}

	public User getParent() {
		return parent;
	}

	public void setParent(User parent) {
		this.parent = parent;
	}
}
