/*
 * Entity with a name and a code that belongs to a ThirdPartyResource.
 */
package com.jallebex.entity.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class ThirdPartyResourceItem extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private String name;

    private String code;

    // Ignored in JSON in both directions, so an item is written without its resource, and an item
    // read from JSON gets this link only through setResource.
    @JsonIgnore
    private ThirdPartyResource resource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ThirdPartyResource getResource() {
        return resource;
    }

    public void setResource(ThirdPartyResource resource) {
        this.resource = resource;
    }
}
