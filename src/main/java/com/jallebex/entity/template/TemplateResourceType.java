/*
 * Id-only entity whose JSON output skips the Hibernate proxy properties.
 */
package com.jallebex.entity.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class TemplateResourceType extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;
}
