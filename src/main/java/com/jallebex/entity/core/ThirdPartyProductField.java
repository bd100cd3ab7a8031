/*
 * Identifies a third-party product field by its pk alone: equality and hash code both come from
 * the pk, so HashMap lookups and fieldValue searches match by pk.
 */
package com.jallebex.entity.core;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.IdEntity;

/**
 * 表单里面的商品属性的模板
 */
public class ThirdPartyProductField extends IdEntity {
    private static final long serialVersionUID = Long.MAX_VALUE;
    private ThirdParty.Id pk;

    public ThirdParty.Id getPk() {
        return pk;
    }

    public void setPk(ThirdParty.Id pk) {
        this.pk = pk;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof ThirdPartyProductField)) {
            return false;
        }
        ThirdPartyProductField entity = (ThirdPartyProductField)object;
        // Without a pk on either side an instance equals only itself, and hashCode falls back to
        // the superclass so the two stay consistent.
        if ((getPk() == null) || (entity.getPk() == null)) {
            return false;
        }
        return getPk().equals(entity.getPk());
    }

    @Override
    public int hashCode() {
        return getPk() == null ? super.hashCode() : getPk().hashCode();
    }
}
