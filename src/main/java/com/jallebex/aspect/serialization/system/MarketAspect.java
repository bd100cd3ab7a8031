/*
 * Gives the Market entity, through an AspectJ type-level declaration, a Jackson rule that skips
 * the hibernateLazyInitializer and handler properties found on Hibernate proxies. The single
 * aspect instance comes from class initialization.
 */
package com.jallebex.aspect.serialization.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class MarketAspect {
	private static Throwable ajc$initFailureCause;
	public static MarketAspect ajc$perSingletonInstance;

	static {
		// Any Throwable from building the instance is kept rather than rethrown, so the class
		// still loads, and aspectOf later throws NoAspectBoundException with it as the cause.
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.system.Market", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	public static MarketAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_system_MarketAspect",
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
		ajc$perSingletonInstance = new MarketAspect();
	}
}
