/*
 * Holds one product field's filled-in value for a third-party trade in three forms: chosen
 * options, per-option aliases and free texts. composeFieldValue fills one of these forms, and
 * values() reads them back in a fixed priority. product and feature are left out of JSON, and
 * alias keys go through custom key serializers because the map is keyed by option objects.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.aspect.serialization.core.ThirdPartyProductFieldValueAspect;
import com.jallebex.entity.UuidEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 表单里面的商品对字段参数
 *
 * 每个值可以有多个选项(分类)
 * 多选项有多个alias(一选项多别名，属于第三方用语)
 */
@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
public class ThirdPartyProductFieldValue extends UuidEntity {
    private static final long serialVersionUID = Long.MAX_VALUE;

    @JsonIgnore
    private ThirdPartyProduct product;

    private ThirdPartyProductField field;

    @JsonIgnore
    private ThirdPartyProductFieldFeature feature;
    
    // Options chosen from the feature's list. values() falls back to their values when there are
    // no texts or aliases.
    private List<ThirdPartyProductFieldOption> options = new ArrayList<>();
    
    // Maps a chosen option, such as 其他, to the source text that stands in for it.
    @JsonSerialize(keyUsing = ThirdPartyProductFieldValueAspect.OptionSerializer.class)
    @JsonDeserialize(keyUsing = ThirdPartyProductFieldValueAspect.OptionDeserializer.class)
    private Map<ThirdPartyProductFieldOption, String> optionAliases = new HashMap<>();
    private List<String> texts = new ArrayList<>();

    public ThirdPartyProduct getProduct() {
        return product;
    }

    public void setProduct(ThirdPartyProduct product) {
        this.product = product;
    }

    public ThirdPartyProductField getField() {
        return field;
    }

    public void setField(ThirdPartyProductField field) {
        this.field = field;
    }

    public ThirdPartyProductFieldFeature getFeature() {
        return feature;
    }

    public void setFeature(ThirdPartyProductFieldFeature feature) {
        this.feature = feature;
    }

    public List<ThirdPartyProductFieldOption> getOptions() {
        return options;
    }

    public void setOptions(List<ThirdPartyProductFieldOption> options) {
        this.options = options;
    }

    public Map<ThirdPartyProductFieldOption, String> getOptionAliases() {
        return optionAliases;
    }

    public void setOptionAliases(Map<ThirdPartyProductFieldOption, String> optionAliases) {
        this.optionAliases = optionAliases;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    // Priority is texts, then aliases, then plain option values; returns null when all three are
    // empty. Aliases are looked up per option, so an option with no alias gives a null entry:
    // options [A, B] with aliases {A: x} yield [x, null].
    public List<String> values() {
        if (!texts.isEmpty()) {
            return texts;
        } else if (!optionAliases.isEmpty()) {
            return options.stream().map(o -> optionAliases.get(o)).collect(Collectors.toList());
        } else if (!options.isEmpty()) {
            return options.stream().map(o -> o.getValue()).collect(Collectors.toList());
        } else {
            return null;
        }
    }
}
