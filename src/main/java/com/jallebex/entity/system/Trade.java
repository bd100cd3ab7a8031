/*
 * Represents a node in a category tree, with links to its parent and children, a list of product
 * fields and a list of linked ThirdPartyTrade entries. updateFamilyTreePath builds familyTreePath
 * from the ids on the way to the root by following father links, and isAncestor compares those
 * paths by prefix. getAncestors instead follows father links up to the level-0 node. The Jackson
 * annotations cut the parent and child links short, so a node serializes without looping back
 * through its relatives.
 */
package com.jallebex.entity.system;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.core.ProductField;
import com.jallebex.exception.AppException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Drops Hibernate proxy properties, and drops ancestors, which Jackson would otherwise write out
 * from getAncestors.
 */
@JsonIgnoreProperties(value = { "hibernateLazyInitializer", "handler", "ancestors" })
public class Trade extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private String name;

    // The father is written without its children and fields, and each child without its father and
    // children, so output shows one level up and one level down.
    @JsonIgnoreProperties(value = {"children", "fields"})
    private Trade father;

    private int level;

    @JsonIgnoreProperties(value = {"father", "children"})
    private Set<Trade> children = new LinkedHashSet<>();

    @JsonIgnore
    private List<ThirdPartyTrade> outerTrades = new ArrayList<>();

    @JsonIgnore
    private List<ProductField> fields = new ArrayList<>();

    private String familyTreePath;

    private String pinyin;

    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Trade getFather() {
        return father;
    }

    // Rejects only this trade as its own father, as judged by the inherited equals; longer loops
    // are left to the depth limit in updateFamilyTreePath.
    public void setFather(Trade father) throws AppException {
        if (equals(father)) {
            throw new AppException("Disordered architecture");
        }
        this.father = father;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Set<Trade> getChildren() {
        return children;
    }

    public void setChildren(Set<Trade> children) {
        this.children = children;
    }

    public String getFamilyTreePath() {
        return familyTreePath;
    }

    public void setFamilyTreePath(String familyTreePath) {
        this.familyTreePath = familyTreePath;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<ThirdPartyTrade> getOuterTrades() {
        return outerTrades;
    }

    public void setOuterTrades(List<ThirdPartyTrade> outerTrades) {
        this.outerTrades = outerTrades;
    }

    public List<ProductField> getFields() {
        return fields;
    }

    public void setFields(List<ProductField> fields) {
        this.fields = fields;
    }

    public void clearFields() {
        fields.clear();
    }

    // Ignores null and any field already present by equals, so adding through this method never
    // creates duplicates.
    public void addField(ProductField field) {
        if (field != null && !fields.contains(field)) {
            fields.add(field);
        }
    }

    public void removeField(ProductField field) {
        getFields().remove(field);
    }

    // Keeps list order and compares site constants by identity; outerTrade takes the first match,
    // or null when there is none.
    public List<ThirdPartyTrade> outerTrades(ThirdParty.Site site) {
        List<ThirdPartyTrade> trades = new ArrayList<>();
        for (ThirdPartyTrade trade : outerTrades) {
            if (site == trade.site()) {
                trades.add(trade);
            }
        }
        return trades;
    }

    public ThirdPartyTrade outerTrade(ThirdParty.Site site) {
        List<ThirdPartyTrade> outerTrades = outerTrades(site);
        return outerTrades.isEmpty() ? null : outerTrades.get(0);
    }

    // Collects at most 8 nodes, starting from this one; a longer chain, or a loop, throws. It then
    // writes the ids root first, each followed by ".". For example, root 1, then 5, then this 9
    // gives "1.5.9.".
    public void updateFamilyTreePath() throws AppException {
        List<Trade> trades = new ArrayList<>();

        int i = 0;
        // i counts the nodes taken. The loop can take a ninth node, which leaves i at 9 and throws
        // even when that node is the root.
        for (Trade currentTrade = this; currentTrade != null && i <= 8; currentTrade = currentTrade.getFather()) {
            trades.add(currentTrade);
            i++;
        }
        if (i > 8) {
            throw new AppException("Disordered architecture");
        }

        int len = trades.size();

        StringBuffer path = new StringBuffer();
        for (i = len - 1; i >= 0; i--) {
            path.append(trades.get(i).getId()).append(".");
        }

        setFamilyTreePath(path.toString());
    }

    // Follows father links while level is not 0, so the result holds this trade and its ancestors
    // above level 0, root side first. A level-0 trade gets an empty list. Example: levels 0, 1, 2,
    // called on the level-2 trade, give [level 1, level 2]. The chain must reach a level-0 trade
    // before a father is null.
    public List<Trade> getAncestors() {
        List<Trade> ancestors = new ArrayList<>();
        Trade current = this;
        while (current.getLevel() != 0) {
            ancestors.add(current);
            current = current.getFather();
        }
        Collections.reverse(ancestors);
        return ancestors;
    }

    // Both paths must be set. The trailing dot keeps path 1. from matching 12., and a trade counts
    // as its own ancestor.
    public boolean isAncestor(Trade possibleDescendant) {
        return possibleDescendant.getFamilyTreePath().startsWith(familyTreePath);
    }

}
