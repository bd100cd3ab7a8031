/*
 * Adds Jackson annotations to the Area entity through AspectJ declarations. Its Hibernate proxy
 * properties are skipped, and its children field is marked as the managed side of a parent-child
 * reference. Class initialization builds the one instance that aspectOf and hasAspect report on.
 */
package com.jallebex.aspect.serialization.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class AreaAspect {
	private static Throwable ajc$initFailureCause;
	public static AreaAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.system.Area", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	/**
	 * Jackson pairs a managed reference with a back reference on the child side and leaves the
	 * back side out when writing, so a parent-child cycle is not followed endlessly.
	 */
	@JsonManagedReference
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.system.Area+.children", annotation = "@JsonManagedReference", kind = "at_field")
	void ajc$declare_at_field_2() {}

	public static AreaAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_system_AreaAspect", ajc$initFailureCause);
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
		ajc$perSingletonInstance = new AreaAspect();
	}
}
