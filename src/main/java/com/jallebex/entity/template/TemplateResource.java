/*
 * Template resource entity that groups a list of items under a type, a list of trades and an
 * active type. remove only sets a flag, so the object stays in place and reports itself removed
 * through isRemoved. check rejects item lists in which two entries share a code or a name.
 * clearItems and addItems change the current item list in place instead of replacing it.
 */
package com.jallebex.entity.template;

import com.jallebex.entity.IdEntity;
import com.jallebex.entity.Removable;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;

import java.util.ArrayList;
import java.util.List;

public class TemplateResource extends IdEntity implements Removable {

    private static final long serialVersionUID = Long.MAX_VALUE;

    public static enum ActiveType {
        SINGLE_ACTIVE, MULTI_ACTIVE;
    }

    private TemplateResourceType type;
    private List<Trade> trades = new ArrayList<Trade>();
    private List<TemplateResourceItem> items = new ArrayList<TemplateResourceItem>();
    private ActiveType activeType;
    private boolean removed;

    public TemplateResourceType getType() {
        return type;
    }

    public void setType(TemplateResourceType type) {
        this.type = type;
    }

    public List<Trade> getTrades() {
        return trades;
    }

    public void setTrades(List<Trade> trades) {
        this.trades = trades;
    }

    public List<TemplateResourceItem> getItems() {
        return items;
    }

    public void setItems(List<TemplateResourceItem> items) {
        this.items = items;
    }

    /**
     * Changes whichever list was last passed to setItems, so any other holder of that list sees
     * the change too.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Appends without checking duplicates; call check afterwards to detect repeated codes or
     * names.
     */
    public void addItems(List<TemplateResourceItem> items) {
        this.items.addAll(items);
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Compares every ordered pair with i != j, so each pair is checked twice. Within a pair, the
     * code is checked before the name, and the first match throws. With codes A, B, A, the pair
     * i=0, j=2 throws "Code duplicate". Empty or single-item lists pass. An item with a null code
     * or name throws NullPointerException when it is the left side of a comparison.
     */
    public void check() throws AppException {
        List<TemplateResourceItem> items = getItems();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            // 判断是否有重复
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

    /**
     * Soft delete: only the removed flag changes, and the items and trades stay as they are.
     */
    @Override
    public void remove() {
        this.setRemoved(true);
    }

    public ActiveType getActiveType() {
        return activeType;
    }

    public void setActiveType(ActiveType activeType) {
        this.activeType = activeType;
    }
}
