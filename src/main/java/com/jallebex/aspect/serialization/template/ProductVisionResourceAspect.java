/*
 * Uses AspectJ declarations to attach Jackson rules to ProductVisionResource. Its product property
 * is skipped, and when its template is written, the template's owner, trades, content and rules
 * are skipped too. The aspect itself is a single instance made during class initialization.
 */
package com.jallebex.aspect.serialization.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class ProductVisionResourceAspect {
	private static Throwable ajc$initFailureCause;
	public static ProductVisionResourceAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	/**
	 * This type pattern has no plus, so subclasses of ProductVisionResource do not get this rule;
	 * only the template field rule below reaches them.
	 */
	@JsonIgnoreProperties({"product"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.template.ProductVisionResource", annotation = "@JsonIgnoreProperties({\"product\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}

	@JsonIgnoreProperties({"owner", "trades", "content", "rules"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.template.Template com.jallebex.entity.template.ProductVisionResource+.template", annotation = "@JsonIgnoreProperties({\"owner\", \"trades\", \"content\", \"rules\"})", kind = "at_field")
	void ajc$declare_at_field_2() {}

	public static ProductVisionResourceAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_template_ProductVisionResourceAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	/**
	 * Returns true once class initialization has stored the instance; false means that step
	 * failed.
	 */
	public static boolean hasAspect() {
		if (ajc$perSingletonInstance != null) {
			return true;
		}
		return false;
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new ProductVisionResourceAspect();
	}
}
