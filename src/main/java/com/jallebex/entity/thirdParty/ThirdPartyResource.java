/*
 * Defines a resource of a given type, offered on a list of sites, that owns a list of items.
 * Removal only sets a flag. check() rejects an item list in which two entries share a code or
 * share a name.
 */
package com.jallebex.entity.thirdParty;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.Removable;
import com.jallebex.entity.UuidEntity;
import com.jallebex.exception.AppException;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyResource extends UuidEntity implements Removable {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private ThirdPartyResourceType type;

    private List<ThirdParty.Site> sites = new ArrayList<>();

    private List<ThirdPartyResourceItem> items = new ArrayList<>();

    private boolean removed;

    public ThirdPartyResourceType getType() {
        return type;
    }

    public void setType(ThirdPartyResourceType type) {
        this.type = type;
    }

    public List<ThirdParty.Site> getSites() {
        return sites;
    }

    public void setSites(List<ThirdParty.Site> sites) {
        this.sites = sites;
    }

    public List<ThirdPartyResourceItem> getItems() {
        return items;
    }

    public void setItems(List<ThirdPartyResourceItem> items) {
        this.items = items;
    }

    /**
     * Empties the list in place, so any list obtained from getItems or passed to setItems is
     * emptied too.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * This is a soft delete: the object stays in place and only isRemoved changes.
     */
    @Override
    public void remove() {
        setRemoved(true);
    }

    /**
     * Compares every ordered pair of distinct positions, so each pair is seen twice. For each pair
     * the code is tested before the name, and the first match throws. For codes A, B, A, the pair
     * i=0, j=2 throws "Code duplicate". An empty or single-item list passes.
     */
    public void check() throws AppException {
        List<ThirdPartyResourceItem> items = getItems();

        int len = items.size();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < len; j++) {
                if (i != j) {
                    if (items.get(i).getCode().equals(items.get(j).getCode())) {
                        throw new AppException("Code duplicate");
                    }
                    if (items.get(i).getName().equals(items.get(j).getName())) {
                        throw new AppException("Name duplicate");
                    }
                }
            }
        }
    }
}
