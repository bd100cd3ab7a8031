/*
 * Member subtype with a password; both the password and the roles inherited from AbstractMember
 * are kept out of JSON.
 */
package com.jallebex.entity.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.core.AbstractMember;

import java.util.Set;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Admin extends AbstractMember {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// The field annotation removes the whole password property, getter and setter included, from
	// both JSON reading and writing.
	@JsonIgnore
	private String password;

	// roles is declared in AbstractMember, so it is hidden through the getter.
	@JsonIgnore
	@Override
	public Set<Role> getRoles() {
		return super.getRoles();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
