/*
 * Abstract base for a third-party field definition: required, multiple and sale or key property
 * flags, a parent link, a sort order and a list of options. ThirdPartyProduct.composeFieldValue
 * reads the options and the name. It treats an empty option list as a free-text field and
 * otherwise picks options by value.
 */
package com.jallebex.entity.core;

import com.jallebex.entity.IdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单里面的商品属性的模板
 *
 * 这个类存储有选项，没有选项也可以存储
 */
@SuppressWarnings("serial")
public abstract class ThirdPartyProductFieldFeature extends IdEntity {
    private static final long serialVersionUID = Long.MAX_VALUE;
    //字段是否必须
    private boolean required;
    /**
     * Starts empty. addOption and clearOptions change this list in place, while setOptions swaps
     * in the caller's list, after which further adds go into that list.
     */
    private List<ThirdPartyProductFieldOption> options  = new ArrayList<>();
    private String name;
    /**
     * Kept as a string; VipProductFieldFeature leaves it null when the source parent id is 0.
     */
    private String parentId;
    private String parentOptionId;
    /**
     * Subclasses such as VipProductFieldFeature fill this from the platform's sort value; it stays
     * 0 until set.
     */
    private int sortNum = 0;
    private boolean isSaleProp;
    private boolean isKeyProp;//true：关键属性 false： 非关键属性(非关键参数)

    //是否允许多选
    private boolean multiple;
    //是否允许自定义
    private boolean allowCustomDefined;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public List<ThirdPartyProductFieldOption> getOptions() {
        return options;
    }

    public void setOptions(List<ThirdPartyProductFieldOption> options) {
        this.options = options;
    }

    public void addOption(ThirdPartyProductFieldOption option) {
        this.options.add(option);
    }

    public void clearOptions() {
        this.options.clear();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentOptionId() {
        return parentOptionId;
    }

    public void setParentOptionId(String parentOptionId) {
        this.parentOptionId = parentOptionId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isSaleProp() {
        return isSaleProp;
    }

    public void setSaleProp(boolean saleProp) {
        isSaleProp = saleProp;
    }

    public boolean isKeyProp() {
        return isKeyProp;
    }

    public void setKeyProp(boolean keyProp) {
        isKeyProp = keyProp;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isAllowCustomDefined() {
        return allowCustomDefined;
    }

    public void setAllowCustomDefined(boolean allowCustomDefined) {
        this.allowCustomDefined = allowCustomDefined;
    }
}
