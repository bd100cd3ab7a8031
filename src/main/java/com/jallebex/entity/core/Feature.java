/*
 * Abstract entity base adding nothing to IdEntity; a common supertype only.
 */
package com.jallebex.entity.core;

import com.jallebex.entity.IdEntity;

public abstract class Feature extends IdEntity {
	private static final long serialVersionUID = Long.MAX_VALUE;

}
