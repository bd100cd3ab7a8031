/*
 * Holds one merchant's filled-in values for a resource on a site, linked to the authorization
 * used. Values are keyed by resource item in a LinkedHashMap, so iteration follows insertion
 * order. value(code) finds the item by its code and then reads the map. remove() both flags the
 * record and deactivates it.
 */
package com.jallebex.entity.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.aspect.serialization.thirdParty.ThirdPartyResourceValueAspect;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.UuidEntity;
import com.jallebex.entity.core.Merchant;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class ThirdPartyResourceValue extends UuidEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private Merchant merchant;

    private ThirdParty.Site site;

    private ThirdPartyAuthorization authorization;

    // JSON object keys must be strings, so these key (de)serializers convert each item key to and
    // from text when the map is written or read.
    @JsonSerialize(keyUsing = ThirdPartyResourceValueAspect.OptionSerializer.class)
    @JsonDeserialize(keyUsing = ThirdPartyResourceValueAspect.OptionDeserializer.class)
    private Map<ThirdPartyResourceItem, String> values = new LinkedHashMap<>();

    private ThirdPartyResource resource;

    private boolean active;

    private boolean removed;

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public ThirdParty.Site getSite() {
        return site;
    }

    public void setSite(ThirdParty.Site site) {
        this.site = site;
    }

    public ThirdPartyAuthorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(ThirdPartyAuthorization authorization) {
        this.authorization = authorization;
    }

    public Map<ThirdPartyResourceItem, String> getValues() {
        return values;
    }

    public void setValues(Map<ThirdPartyResourceItem, String> values) {
        this.values = values;
    }

    public ThirdPartyResource getResource() {
        return resource;
    }

    public void setResource(ThirdPartyResource resource) {
        this.resource = resource;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    // Returns null in two cases: when no key has the given code, and when the matching key is
    // mapped to null.
    public String value(String code) {
        ThirdPartyResourceItem item = item(code);

        return item == null ? null : values.get(item);
    }

    // Scans the entries linearly and returns the first key, in map order, whose code equals the
    // argument. If no key matches, it returns null.
    public ThirdPartyResourceItem item(String code) {
        return getValues().entrySet().stream()
            .filter(entry -> code.equals(entry.getKey().getCode())).map(entry -> entry.getKey()).findFirst().orElse(null);
    }

    // Clears active together with setting removed, so a removed value is never left marked active.
    public void remove() {
        setRemoved(true);
        setActive(false);
    }
}
