/*
 * Builds a product's listing for one third-party trade. The constructor pairs the product's own
 * field values with the trade's fields through each field's outer-field mapping and converts each
 * pair with composeFieldValue. Unmatched fields whose feature name fits are filled from the
 * product code or the merchant brand instead. The results sit in fieldValues, next to a params map
 * seeded with the title, and matchingStatus checks them against the trade's field groups through
 * fieldValue.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.UuidEntity;
import com.jallebex.entity.system.ThirdPartyTrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *表单里面的商品
 */
@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler"})
public class ThirdPartyProduct extends UuidEntity {
	private static final long serialVersionUID = Long.MAX_VALUE;
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	private Product product;
	private ThirdPartyTrade trade;
	@JsonDeserialize(as = ArrayList.class)
	private List<ThirdPartyProductFieldValue> fieldValues = new ArrayList<>();
	@JsonDeserialize(as = HashMap.class)
	private Map<String, String> params = new HashMap<>();
	  
	public ThirdPartyProduct() {}

	// Needs a non-null product and trade, since both are dereferenced at once. Trade fields that
	// get no value and have no fitting fallback are left out of the list.
	public ThirdPartyProduct(Product product, ThirdPartyTrade trade) {
		this.product = product;
		this.trade = trade;
		
		// Keyed by trade field, so matching relies on ThirdPartyProductField's pk equality. If two
		// product values map to the same trade field, the later one wins.
		Map<ThirdPartyProductField, ProductFieldValue> associatedFieldValues = new HashMap<>();
		for (ProductFieldValue fieldValue : product.getFieldValues()) {
			ThirdPartyProductField outerField = fieldValue.getField().getOuterFields().getOrDefault(trade, null);
			if (outerField != null) {
				associatedFieldValues.put(outerField, fieldValue);
			}
		}
		
		params.put("title", product.getTitle());
		
		List<ThirdPartyProductFieldValue> fieldValues = new ArrayList<>();
		for (ThirdPartyProductField field : trade.getFields().keySet()) {
			ThirdPartyProductFieldFeature feature = trade.getFields().get(field);
			
			if (associatedFieldValues.containsKey(field)) {
				ThirdPartyProductFieldValue fieldValue = composeFieldValue(this, field, feature, associatedFieldValues.get(field));
				if (fieldValue != null) {
					fieldValues.add(fieldValue);
				}
			} else {
				// Tests whether the feature name occurs inside the literal, so a name such as 款号
				// matches and gets the product code as its only text.
				if ("货号,款号".contains(feature.getName())) {
					ThirdPartyProductFieldValue fieldValue = new ThirdPartyProductFieldValue();
					fieldValue.setProduct(this);
					fieldValue.setField(field);
					fieldValue.setFeature(feature);
					fieldValue.setTexts(Arrays.asList(new String[] {product.getCode()}));
					fieldValues.add(fieldValue);
				} else if (feature.getName().contains("品牌")) {
					ThirdPartyProductFieldValue fieldValue = new ThirdPartyProductFieldValue();
					fieldValue.setProduct(this);
					fieldValue.setField(field);
					fieldValue.setFeature(feature);
					fieldValue.setTexts(Arrays.asList(new String[] {product.getMerchant().brand(trade.site())}));
					fieldValues.add(fieldValue);
				}
			}
		}
		this.fieldValues.addAll(fieldValues);
	}
	
	// Returns null when the source has no values, or when options, aliases and texts all stay
	// empty, as happens for a sale property outside text mode.
	public static ThirdPartyProductFieldValue composeFieldValue(ThirdPartyProduct product, ThirdPartyProductField field, ThirdPartyProductFieldFeature feature, ProductFieldValue fieldValue) {
		if (fieldValue.values().isEmpty()) { 
			return null;
		}
		
		ThirdPartyProductFieldValue thirdPartyProductFieldValue = new ThirdPartyProductFieldValue();
		thirdPartyProductFieldValue.setProduct(product);
		thirdPartyProductFieldValue.setField(field);
		thirdPartyProductFieldValue.setFeature(feature);
		
		// Text mode copies the source values as they are. It applies when the feature has no
		// options, and also to the 材质成分 feature (whitespace in the name ignored) on the TAOBAO and
		// TMALL sites.
		if (feature.getOptions().isEmpty() || (StringUtils.deleteWhitespace(feature.getName()).equals("材质成分") && (ThirdParty.Site.TAOBAO == field.getPk().getSite() || ThirdParty.Site.TMALL == field.getPk().getSite()))) {
			List<String> texts = new ArrayList<>();
			for (String text : fieldValue.values()) {
				texts.add(text);
			}
			thirdPartyProductFieldValue.setTexts(texts);
		} else {
			if (!ThirdPartyTrade.checkSaleProp(field, feature)) {
				// Keeps, in option order and without duplicates, the options whose value occurs
				// among the source values; for example, source [Red, Blue] with options Blue,
				// Green, Red gives [Blue, Red].
				List<ThirdPartyProductFieldOption> options = feature.getOptions().stream().filter(option -> fieldValue.values().contains(option.getValue())).distinct().collect(Collectors.toList());
				if (options.isEmpty()) {
					if (ThirdPartyTrade.checkInputProp(field, feature)) {
						// With no direct match on an input property, the option valued 其他 is
						// chosen and the first source value becomes its alias; for example, source
						// [Silk] with options Cotton and 其他 yields 其他 aliased to Silk.
						options = feature.getOptions().stream().filter(option -> "其他".equals(option.getValue())).collect(Collectors.toList());
						if(!options.isEmpty()) {
							Map<ThirdPartyProductFieldOption, String> optionAliases = new HashMap<>();
							optionAliases.put(options.get(0), fieldValue.values().get(0));
							
							thirdPartyProductFieldValue.setOptions(options);
							thirdPartyProductFieldValue.setOptionAliases(optionAliases);
						}
					}
				} else {
					thirdPartyProductFieldValue.setOptions(options);
				}
			}
		}

		if (!(thirdPartyProductFieldValue.getOptions().isEmpty() && thirdPartyProductFieldValue.getOptionAliases().isEmpty() && thirdPartyProductFieldValue.getTexts().isEmpty())) {
			return thirdPartyProductFieldValue;
		} else {
			return null;
		}
	}

	@JsonIgnore
	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@JsonIgnore
	public ThirdPartyTrade getTrade() {
		return trade;
	}
	public void setTrade(ThirdPartyTrade trade) {
		this.trade = trade;
	}
	public List<ThirdPartyProductFieldValue> getFieldValues() {
		return fieldValues;
	}
	public void setFieldValues(List<ThirdPartyProductFieldValue> fieldValues) {
		this.fieldValues = fieldValues;
	}
	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	// Returns the first value whose field equals the argument by pk, or null.
	public ThirdPartyProductFieldValue fieldValue(ThirdPartyProductField field) {
		List<ThirdPartyProductFieldValue> fieldValues = this.fieldValues.stream().filter(fieldValue -> fieldValue.getField().equals(field)).collect(Collectors.toList());
		return fieldValues.isEmpty() ? null : fieldValues.get(0);
	}
	
	// Checks run in order and the first failing one decides: no trade, then no values at all, then
	// a required field without a value, then another field without a value. Missing or empty
	// groups are skipped.
	public String matchingStatus() {
		if (trade == null) {
			return "TRADE_NOT_EXISTED";
		}
		Map<String, List<ThirdPartyTrade.CompositeThirdPartyProductField>> compositeFields = trade.composeCompositeFields();
		List<ThirdPartyTrade.CompositeThirdPartyProductField> requiredFields = compositeFields.get("requiredProps");
		List<ThirdPartyTrade.CompositeThirdPartyProductField> otherFields = compositeFields.get("otherProps");
		if (fieldValues.isEmpty()) {
			return "NONE_MATCHED";
		} else if (!CollectionUtils.isEmpty(requiredFields) && requiredFields.stream().anyMatch(compositeField -> fieldValue(compositeField.getField()) == null)) {
			return "REQUIRED_PARTIAL_MATCHED";
		} else if (!CollectionUtils.isEmpty(otherFields) && otherFields.stream().anyMatch(compositeField -> fieldValue(compositeField.getField()) == null)) {
			return "OTHER_PARTIAL_MATCHED";
		} else {
			return "ALL_MATCHED";
		}
	}
}
