/*
 * Models a configurable product attribute with its input type, scope, sort order, choice options,
 * validators, dimension tags and links to other fields and to third-party trades. Choice lists
 * come from the field's own options or, when it has none, from third-party field features reached
 * through the trade's outer trade for each site. Dimension lookups scan the dimensions map, and an
 * entry whose key value is "OTHER" matches by its mapped string instead. check() validates default
 * choices first and then clears data that the type or association makes redundant.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.aspect.serialization.core.ProductFieldAspect;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.UuidEntity;
import com.jallebex.entity.system.ThirdPartyTrade;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;
import com.jallebex.util.ResourceStorageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

//产品属性
@JsonIgnoreProperties(value = { "hibernateLazyInitializer", "handler" })
public class ProductField extends UuidEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String name; // 名称
	private Type type; // 类型
	private Scope scope; // 使用范围

	private int sortNum; // 序号

	@JsonIgnore
	private List<Trade> trades = new ArrayList<Trade>(); // 匹配交易
	@Deprecated
	@JsonIgnore
	private List<Merchant> merchants = new ArrayList<Merchant>(); // 匹配商户
	// Unlike trades and merchants, users are included in JSON output.
	private List<User> users = new ArrayList<User>(); // 匹配用户

	// Searched by BUSINESS_TYPE dimension in associatedField(String); when empty, check() nulls
	// associatedType.
	private List<ProductField> associatedFields = new ArrayList<ProductField>(); // 关联字段
	private AssociatedType associatedType; // 关联类型
	// Kept only while associatedType is SUB_FIELD; check() clears it otherwise.
	private String associatedValue; // 关联值

	// A LinkedHashSet keeps insertion order, both when built in code and when read from JSON, so
	// optionAt indexes and optionsOf entries follow that order; each option's "field" property is
	// left out of JSON.
	@JsonIgnoreProperties(value = { "field" })
	@JsonDeserialize(as = LinkedHashSet.class)
	private Set<ProductFieldOption> options = new LinkedHashSet<ProductFieldOption>(); // 字段选项
	@JsonIgnoreProperties(value = { "field" })
	@JsonDeserialize(as = LinkedHashSet.class)
	private Set<ProductFieldValidator> validators = new LinkedHashSet<ProductFieldValidator>(); // 字段验证器

	// Keys are objects rather than strings, so ProductFieldAspect supplies the key serializer and
	// deserializer; for an "OTHER" key the mapped string is the code that lookups match against.
	@JsonSerialize(keyUsing = ProductFieldAspect.DimensionSerializer.class)
	@JsonDeserialize(keyUsing = ProductFieldAspect.DimensionDeserializer.class)
	private Map<ProductFieldDimension, String> dimensions = new HashMap<ProductFieldDimension, String>(); // 字段维度
	@JsonIgnore
	private Map<ThirdPartyTrade, ThirdPartyProductField> outerFields = new HashMap<ThirdPartyTrade, ThirdPartyProductField>(); // 第三方字段

	private boolean active; // 是否激活

	public enum AssociatedType { /* 关联类型 */
		MATRIX, SUB_FIELD, RETICULATION
	}

	public enum Scope { /* 使用范围 */
		/**
		 * value() returns the explicit code, which stays fixed if the constants are reordered.
		 */
		GLOBAL(0), TRADE(1), USER(2);

		private final int value;

		private Scope(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public enum Type { /* 类型 */
		/**
		 * check() clears the options of a TEXT field, and a SINGLE_CHOICE field may have at most
		 * one default-checked option.
		 */
		TEXT(0), SINGLE_CHOICE(1), MULTI_CHOICE(2), MULTI_TEXT(3);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public List<Trade> getTrades() {
		return trades;
	}

	public void setTrades(List<Trade> trades) {
		this.trades = trades;
	}

	@Deprecated
	public List<Merchant> getMerchants() {
		return merchants;
	}

	@Deprecated
	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
	}

	public void clearMerchants() {
		this.merchants.clear();
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public Set<ProductFieldOption> getOptions() {
		return options;
	}

	public void setOptions(Set<ProductFieldOption> options) {
		this.options = options;
	}

	public void clearOptions() {
		this.options.clear();
	}

	public void addOptions(Set<ProductFieldOption> options) {
		this.options.addAll(options);
	}

	public ProductFieldOption optionAt(int index) {
		// Copies the set to an array on every call; with 3 options, index 3 returns null while
		// index 2 returns the last option in insertion order.
		return index >= options.size() ? null : options.toArray(new ProductFieldOption[] {})[index];
	}

	// Own options are keyed by id; otherwise each third-party value is both key and value, so
	// equal values from several sites collapse into one entry, and the map keeps the descending
	// order produced by thirdPartyOptionsOf.
	public Map<Object, String> optionsOf(Trade trade, Collection<ThirdParty.Site> outerSites) {
		Map<Object, String> optionsMap = new LinkedHashMap<>();

		if (!this.getOptions().isEmpty()) { // 内部选项
			options.forEach(option -> {
				optionsMap.put(option.getId(), option.getValue());
			});

		} else {
			// 外部选项
			thirdPartyOptionsOf(trade, outerSites).forEach(option -> {
				optionsMap.put(option.getValue(), option.getValue());
			});
		}

		return optionsMap;
	}

	public List<ThirdPartyProductFieldOption> thirdPartyOptionsOf(Trade trade, Collection<ThirdParty.Site> outerSites) {
		// Sites without a mapped feature are skipped, options from all remaining sites are merged,
		// and the comparator puts opt2 before opt1, sorting values descending: "b", "c", "a"
		// becomes "c", "b", "a".
		return outerSites.stream().map(site -> outerFieldFeature(trade, site)).filter(fieldFeature -> {
			return fieldFeature != null;
		}).flatMap(fieldFeature -> {
			return fieldFeature.getOptions().stream();
		}).sorted((opt1, opt2) -> {
			return opt2.getValue().compareTo(opt1.getValue());
		}).collect(Collectors.toList());
	}

	public Set<ProductFieldValidator> getValidators() {
		return validators;
	}

	public void setValidators(Set<ProductFieldValidator> validators) {
		this.validators = validators;
	}

	public void clearValidators() {
		this.validators.clear();
	}

	public void addValidators(Set<ProductFieldValidator> validators) {
		this.validators.addAll(validators);
	}

	public List<ProductField> getAssociatedFields() {
		return associatedFields;
	}

	public void setAssociatedFields(List<ProductField> associatedFields) {
		this.associatedFields = associatedFields;
	}

	public void clearAssociatedFields() {
		this.associatedFields.clear();
	}

	public void addAssociatedField(ProductField field) {
		associatedFields.add(field);
	}

	public void removeAssociatedField(ProductField field) {
		associatedFields.remove(field);
	}

	// Matching goes through dimension(type, code), so an "OTHER" dimension mapped to businessType
	// also qualifies; returns null when no field matches.
	public ProductField associatedField(String businessType) {
		return this.getAssociatedFields().stream().filter(field -> {
			return field.is(ProductFieldDimension.Type.BUSINESS_TYPE, businessType);
		}).findFirst().orElse(null);
	}

	public AssociatedType getAssociatedType() {
		return associatedType;
	}

	public void setAssociatedType(AssociatedType associatedType) {
		this.associatedType = associatedType;
	}

	public String getAssociatedValue() {
		return associatedValue;
	}

	public void setAssociatedValue(String associatedValue) {
		this.associatedValue = associatedValue;
	}

	public Map<ProductFieldDimension, String> getDimensions() {
		return dimensions;
	}

	public void setDimensions(Map<ProductFieldDimension, String> dimensions) {
		this.dimensions = dimensions;
	}

	public Map<ThirdPartyTrade, ThirdPartyProductField> getOuterFields() {
		return outerFields;
	}

	public void setOuterFields(Map<ThirdPartyTrade, ThirdPartyProductField> outerFields) {
		this.outerFields = outerFields;
	}

	public ThirdPartyProductField outerField(Trade trade, ThirdParty.Site site) {
		// Null when the trade has no outer trade for the site or this field has no mapping for it.
		ThirdPartyTrade outerTrade = trade.outerTrade(site);
		return outerTrade != null ? this.getOuterFields().get(trade.outerTrade(site)) : null;
	}

	public ThirdPartyProductFieldFeature outerFieldFeature(Trade trade, ThirdParty.Site site) {
		// Two lookups: this field's outerFields gives the third-party field for the outer trade,
		// and the outer trade's own fields map then gives the feature; a miss at either step
		// returns null.
		ThirdPartyTrade outerTrade = trade.outerTrade(site);
		if (outerTrade != null) {
			ThirdPartyProductField outerField = this.getOuterFields().get(trade.outerTrade(site));
			if (outerField != null)
				return outerTrade.getFields().get(outerField);
		}
		return null;
	}

	public ProductFieldDimension dimension(ProductFieldDimension.Type type, String code) {
		Map<ProductFieldDimension, String> dimensions = getDimensions();
		// A key matches on its own value, or, when its value is "OTHER", on the string it maps to;
		// with a key of value "OTHER" mapped to "X", code "X" matches. With several matches,
		// HashMap iteration order decides which is returned.
		for (ProductFieldDimension dimension : dimensions.keySet()) {
			// "OTHER" 维度按其映射值匹配
			if (dimension.getType() == type
					&& (dimension.getValue().equals(code) || ("OTHER".equals(dimension.getValue())
							&& code.equals(dimensions.get(dimension)))))
				return dimension;
		}
		return null;
	}

	public ProductFieldDimension dimension(ProductFieldDimension.Type type) {
		// Returns whichever dimension of the type comes first in HashMap iteration order.
		for (ProductFieldDimension dimension : dimensions.keySet()) {
			if (dimension.getType() == type)
				return dimension;
		}
		return null;
	}

	public String dimensionValue(ProductFieldDimension.Type type, String code) {
		ProductFieldDimension dimension = dimension(type, code);
		// For a match found through "OTHER", the returned value equals code itself.
		return dimension == null ? null : dimensions.get(dimension);
	}

	public boolean is(ProductFieldDimension.Type type, String code) {
		return dimension(type, code) == null ? false : true;
	}

	public void check() throws AppException {
		// Constraints run first, so an invalid field throws before any cleanup changes it.
		checkConstraints();
		eliminateRedundance();
	}

	// 检查限制条件
	private void checkConstraints() throws AppException {
		// 1.单选选中选项唯一
		if (Type.SINGLE_CHOICE == type) {
			int defaultOptionCount = 0;
			// Counts default-checked options; zero defaults is allowed, only two or more fail.
			for (ProductFieldOption option : options) {
				if (option.isDefaultChecked()) {
					defaultOptionCount++;
				}
			}
			if (defaultOptionCount > 1) {
				throw new AppException("Field has multiple options");
			}
		}
	}

	// 消除冗余
	private void eliminateRedundance() {
		// 1.文本无选项
		if (Type.TEXT == type) {
			options.clear();
		}

		// 2.无需关联
		if (this.getAssociatedFields().isEmpty()) {
			// This must precede the SUB_FIELD check: a field without associated fields gets a null
			// type, which is not SUB_FIELD, so its associatedValue is cleared too.
			associatedType = null;
		}

		// 3.非子字段
		if (AssociatedType.SUB_FIELD != associatedType) {
			associatedValue = null;
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// Appends "/productField" to the storage base URL returned for "upload".
	public static String baseFileUrl() {
		return new StringBuilder(String.valueOf(ResourceStorageUtils.baseUrl("upload"))).append("/productField")
				.toString();
	}

}
