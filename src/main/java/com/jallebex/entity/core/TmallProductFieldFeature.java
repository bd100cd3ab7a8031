package com.jallebex.entity.core;

/**
 * Adds nothing to BaseTaobaoProductFieldFeature; it only introduces a distinct subtype.
 */
@SuppressWarnings("serial")
public class TmallProductFieldFeature extends BaseTaobaoProductFieldFeature {
	private static final long serialVersionUID = Long.MAX_VALUE;
}
