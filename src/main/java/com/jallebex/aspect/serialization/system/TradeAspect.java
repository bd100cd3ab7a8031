/*
 * Shapes Jackson output for the Trade tree through AspectJ annotation declarations. Proxy
 * properties and ancestors are dropped from every Trade, and each link in the tree hides the
 * properties that would lead back through it. The outerTrades and fields properties are left out
 * entirely. One instance is made at class initialization.
 */
package com.jallebex.aspect.serialization.system;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class TradeAspect {
	private static Throwable ajc$initFailureCause;
	public static TradeAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "ancestors"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.system.Trade", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\", \"ancestors\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	/**
	 * When a Trade writes its father, the father's children and fields are skipped, so
	 * serialization does not walk back down into the siblings and the Trade itself.
	 */
	@JsonIgnoreProperties({"children", "fields"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.system.Trade com.jallebex.entity.system.Trade+.father", annotation = "@JsonIgnoreProperties({\"children\", \"fields\"})", kind = "at_field")
	void ajc$declare_at_field_2() {}

	/**
	 * Each child written under a Trade omits its own father and children, so only one level below
	 * is written and the child does not point back up.
	 */
	@JsonIgnoreProperties({"father", "children"})
	@ajcDeclareAnnotation(pattern = "java.util.Set<com.jallebex.entity.system.Trade> com.jallebex.entity.system.Trade+.children", annotation = "@JsonIgnoreProperties({\"father\", \"children\"})", kind = "at_field")
	void ajc$declare_at_field_3() {}

	@JsonIgnore
	@ajcDeclareAnnotation(pattern = "java.util.List<com.jallebex.entity.system.ThirdPartyTrade> com.jallebex.entity.system.Trade+.outerTrades", annotation = "@JsonIgnore", kind = "at_field")
	void ajc$declare_at_field_4() {}

	@JsonIgnore
	@ajcDeclareAnnotation(pattern = "java.util.List<com.jallebex.entity.core.ProductField> com.jallebex.entity.system.Trade+.fields", annotation = "@JsonIgnore", kind = "at_field")
	void ajc$declare_at_field_5() {}

	public static TradeAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_system_TradeAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		if (ajc$perSingletonInstance != null) {
			return true;
		}
		return false;
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new TradeAspect();
	}
}
