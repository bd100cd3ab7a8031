/*
 * Tree of administrative areas, each with a level, a parent, ordered children and an English short
 * name.
 */
package com.jallebex.entity.system;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.jallebex.entity.IdEntity;

import java.util.LinkedHashSet;
import java.util.Set;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Area extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	public enum Type {
		PROVINCE, CITY, DISTRICT
	}

	private Type type;

	// Not written to JSON; Jackson restores it from the parent's children on read, so serializing
	// an area walks down the tree without cycling back up.
	@JsonBackReference
	private Area parent;

	// The LinkedHashSet keeps child order. Children are hashed by IdEntity.hashCode, so their ids
	// should be set before they are added.
	@JsonManagedReference
	private Set<Area> children = new LinkedHashSet<Area>();

	private String englishShortName;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Area getParent() {
		return parent;
	}

	public void setParent(Area parent) {
		this.parent = parent;
	}

	public Set<Area> getChildren() {
		return children;
	}

	public void setChildren(Set<Area> children) {
		this.children = children;
	}

	public String getEnglishShortName() {
		return englishShortName;
	}

	public void setEnglishShortName(String englishShortName) {
		this.englishShortName = englishShortName;
	}
}
