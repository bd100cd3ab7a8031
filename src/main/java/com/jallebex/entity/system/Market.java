/*
 * Entity giving a market an English name and placing it in an Area.
 */
package com.jallebex.entity.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class Market extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// A plain reference without Jackson reference annotations, so serializing a market writes the
	// full area, including its children.
	private Area area;

	private String englishName;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
}
