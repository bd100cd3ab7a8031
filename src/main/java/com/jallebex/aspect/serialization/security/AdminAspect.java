/*
 * Attaches Jackson annotations to the Admin entity through AspectJ declare-annotation members, so
 * Admin JSON leaves out the roles and password fields and the Hibernate proxy properties without
 * annotating the entity itself. One aspect instance is built when the class initializes. aspectOf
 * hands that instance out, or reports the stored failure if building it failed.
 */
package com.jallebex.aspect.serialization.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class AdminAspect {
	private static Throwable ajc$initFailureCause;
	public static AdminAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	/**
	 * Matches only Admin itself and not its subtypes, since the type pattern has no plus.
	 */
	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.security.Admin", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	/**
	 * The plus covers Admin and every subtype, and the star accepts any declared type of the
	 * field.
	 */
	@JsonIgnore
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.security.Admin+.roles", annotation = "@JsonIgnore", kind = "at_field")
	void ajc$declare_at_field_2() {}

	@JsonIgnore
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.security.Admin+.password", annotation = "@JsonIgnore", kind = "at_field")
	void ajc$declare_at_field_3() {}

	public static AdminAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_security_AdminAspect",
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
		ajc$perSingletonInstance = new AdminAspect();
	}
}
