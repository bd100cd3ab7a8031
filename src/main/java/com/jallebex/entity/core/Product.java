/*
 * Product entity with a merchant, field values and pictures, plus helpers that derive picture
 * storage paths and filter the pictures and field values. Folder paths are built from the
 * merchant's resource folder and the product id, and pictureDir resolves such a relative folder to
 * a local path through ResourceStorageUtils, so merchant and id must both be set first. Picture
 * queries filter by type and optionally by site, sort by sortNum and return a new list each time.
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.ResourceStorage.Policy;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.IdEntity;
import com.jallebex.util.ResourceStorageUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Product extends IdEntity {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private String title;
	private String code; // 货号/款号
	private String primaryColor;
	private Merchant merchant;
	private List<ProductFieldValue> fieldValues = new ArrayList<>();
	private List<ProductPicture> pictures = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(String primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public List<ProductFieldValue> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(List<ProductFieldValue> fieldValues) {
		this.fieldValues = fieldValues;
	}

	public List<ProductPicture> getPictures() {
		return pictures;
	}

	public void setPictures(List<ProductPicture> pictures) {
		this.pictures = pictures;
	}

	// Relative to the "productPicture" storage: "<merchant folder>/<product id>/<sub directory>".
	public String pictureFolder(String subDirectory) {
		// With a merchant folder "m1" and id 42, pictureFolder("thumb") gives "m1/42/thumb".
		return getMerchant().resourceFolder() + "/" + getId() + "/" + subDirectory;
	}

	// ORIGINAL gives the "original" folder, the same one as pictureFolder("original").
	public String pictureFolder(ProductPicture.Size size) {
		return pictureFolder(size.toString().toLowerCase());
	}

	public String pictureDir(ProductPicture.Size size) {
		// Looks the folder up in the "productPicture" storage under Policy.LOCAL and returns that
		// resource's path.
		return ResourceStorageUtils.get("productPicture", Policy.LOCAL, pictureFolder(size)).getPath();
	}

	public List<ProductPicture> pictures(ProductPicture.Type type, ThirdParty.Site site) {
		return pictures(p -> p.is(type, site));
	}

	public List<ProductPicture> pictures(ProductPicture.Type type) {
		return pictures(p -> p.is(type));
	}

	// Ordered by sortNum, since watermark indexes are positions in this list.
	private List<ProductPicture> pictures(Predicate<ProductPicture> filter) {
		// sorted is stable, so pictures with equal sortNum keep their relative order from the
		// pictures list.
		return pictures.stream().filter(filter).sorted(Comparator.comparingInt(ProductPicture::getSortNum))
				.collect(Collectors.toList());
	}

	public ProductFieldValue fieldValue(ProductFieldDimension.Type type, String code) {
		// Returns the first value whose field matches, or null when none does. Every entry needs a
		// non-null field for getField().is to be called.
		return fieldValues.stream().filter(value -> value.getField().is(type, code)).findFirst().orElse(null);
	}
}
