/*
 * Declares, through AspectJ, a Jackson rule on ThirdPartyAuthorization that skips the
 * hibernateLazyInitializer and handler properties of Hibernate proxies.
 */
package com.jallebex.aspect.serialization.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class ThirdPartyAuthorizationAspect {
	private static Throwable ajc$initFailureCause;
	public static ThirdPartyAuthorizationAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.thirdParty.ThirdPartyAuthorization", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	/**
	 * When the static initializer failed to build the instance, this throws NoAspectBoundException
	 * carrying the Throwable it saved. Otherwise it returns the same instance on every call.
	 */
	public static ThirdPartyAuthorizationAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_thirdParty_ThirdPartyAuthorizationAspect",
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

	/**
	 * Called only from the static block, so the instance is created once per class load.
	 */
	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new ThirdPartyAuthorizationAspect();
	}
}
