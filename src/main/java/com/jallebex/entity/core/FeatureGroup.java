/*
 * Persistent entity holding a map of Feature objects, with Hibernate proxy properties ignored when
 * it is written as JSON.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

import java.util.HashMap;
import java.util.Map;

// A user's features for one component, by feature key.
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class FeatureGroup extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	// Initialised to an empty map, so a new instance returns a usable map from getFeatures until
	// setFeatures replaces it.
	private Map<String, Feature> features = new HashMap<>();

	public Map<String, Feature> getFeatures() {
		return features;
	}

	public void setFeatures(Map<String, Feature> features) {
		this.features = features;
	}
}
