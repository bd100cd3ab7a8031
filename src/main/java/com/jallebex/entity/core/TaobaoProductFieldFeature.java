/*
 * A concrete entity over BaseTaobaoProductFieldFeature, adding no fields or behavior.
 */
package com.jallebex.entity.core;

public class TaobaoProductFieldFeature extends BaseTaobaoProductFieldFeature {

	private static final long serialVersionUID = Long.MAX_VALUE;

}
