/*
 * Attaches Jackson rules to ThirdPartyResourceItem through AspectJ declarations. Hibernate proxy
 * properties are skipped, and the resource field is left out of JSON for the item and its
 * subtypes. The same item type is the map key that ThirdPartyResourceValueAspect writes as text
 * made from id, name and code.
 */
package com.jallebex.aspect.serialization.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class ThirdPartyResourceItemAspect {
	private static Throwable ajc$initFailureCause;
	public static ThirdPartyResourceItemAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.thirdParty.ThirdPartyResourceItem", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	/**
	 * The star matches a resource field of any declared type, and the plus extends the rule to
	 * subtypes of the item.
	 */
	@JsonIgnore
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.thirdParty.ThirdPartyResourceItem+.resource", annotation = "@JsonIgnore", kind = "at_field")
	void ajc$declare_at_field_2() {}

	public static ThirdPartyResourceItemAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_thirdParty_ThirdPartyResourceItemAspect",
					ajc$initFailureCause);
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
		ajc$perSingletonInstance = new ThirdPartyResourceItemAspect();
	}
}
