/*
 * Entity holding a code and name pair, with plain accessors for both and Hibernate proxy
 * properties ignored in JSON.
 */
package com.jallebex.entity.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class TemplateResourceItem extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
