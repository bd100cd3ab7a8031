/*
 * Abstract base for member entities that carries an ordered role set and login details on top of
 * IdEntity.
 */
package com.jallebex.entity.core;

import com.jallebex.bean.member.LoginInfo;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.security.Role;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AbstractMember extends IdEntity implements Member {
	private static final long serialVersionUID = Long.MAX_VALUE;

	
	private Set<Role> roles = new LinkedHashSet<Role>();
	private LoginInfo loginInfo;


	public LoginInfo getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(LoginInfo loginInfo) {
		// A null argument is replaced by a fresh LoginInfo, so setting through here never leaves
		// it null.
		this.loginInfo = (loginInfo == null) ? new LoginInfo() : loginInfo;
	}
	
	
	public Set<Role> getRoles() {
		return roles;
	}
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
