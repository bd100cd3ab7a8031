/*
 * Tests how ProductFieldValue decodes matrix and reticulation tables and what values gives for
 * choice and text fields, with small builders shared with ProductFieldTest. A matrix cell text is
 * the row option id, the column option id and the cell value joined by commas. A reticulation cell
 * adds a colour option id in front. composeValues and the getters rebuild nested maps from those
 * texts, and show prints them with options by their value so whole tables compare as strings.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.entity.core.*;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class ProductFieldValueTest {

	static ProductFieldOption opt(long id, String value) {
		ProductFieldOption option = new ProductFieldOption();
		option.setId(id);
		option.setValue(value);
		return option;
	}

	/**
	 * Options keep their given order. A business type, when given, becomes a BUSINESS_TYPE
	 * dimension that is both keyed and valued by that text.
	 */
	static ProductField field(ProductField.Type type, String businessType, ProductFieldOption... options) {
		ProductField field = new ProductField();
		field.setType(type);
		field.setOptions(new LinkedHashSet<>(Arrays.asList(options)));
		if (businessType != null) {
			ProductFieldDimension dimension = new ProductFieldDimension();
			dimension.setType(ProductFieldDimension.Type.BUSINESS_TYPE);
			dimension.setValue(businessType);
			field.getDimensions().put(dimension, businessType);
		}
		return field;
	}

	static ProductFieldValue value(ProductField field, ProductFieldOption[] options, String... texts) {
		ProductFieldValue value = new ProductFieldValue();
		value.setField(field);
		value.setOptions(Arrays.asList(options));
		value.setTexts(Arrays.asList(texts));
		return value;
	}

	/**
	 * Maps print recursively as {key:value,...}, options as their value and everything else
	 * through String.valueOf, so a null cell value would print as null.
	 */
	static String show(Object o) {
		if (o instanceof Map) {
			return ((Map<?, ?>) o).entrySet().stream().map(e -> show(e.getKey()) + ":" + show(e.getValue())).collect(Collectors.joining(",", "{", "}"));
		}
		return o instanceof ProductFieldOption ? ((ProductFieldOption) o).getValue() : String.valueOf(o);
	}

	@Test
	public void matrix_cellsEncodeAndDecodeToSizeTable() {
		ProductFieldOption s = opt(1, "S"), m = opt(2, "M"), chest = opt(10, "胸围"), len = opt(11, "衣长");
		ProductField measure = field(ProductField.Type.MULTI_CHOICE, null, chest, len);
		measure.setAssociatedType(ProductField.AssociatedType.MATRIX);
		measure.addAssociatedField(field(ProductField.Type.MULTI_CHOICE, "SIZE", s, m));
		// S and M are the row options of the associated SIZE field, and chest and len are the
		// measure's columns.
		ProductFieldValue value = value(measure, new ProductFieldOption[] {s, m}, ProductFieldValue.composeMatrixText(s, chest, "90"),
				"1,11,60", "2,10,95", ProductFieldValue.composeMatrixText(m, len, null));
		assertEquals("{S:{胸围:90,衣长:60},M:{胸围:95,衣长:}}", show(value.composeValues()));
		assertEquals("{S:{胸围:90,衣长:60},M:{胸围:95,衣长:}}", show(value.getMatrix()));
		// getMatrix gives the same table after the associated field is replaced by one with
		// business type COLOR.
		measure.setAssociatedFields(Arrays.asList(field(ProductField.Type.MULTI_CHOICE, "COLOR", s, m)));
		assertEquals("{S:{胸围:90,衣长:60},M:{胸围:95,衣长:}}", show(value.getMatrix()));
		// With a MULTI_TEXT SIZE field, the row key is the text itself, XL, not an option id.
		measure.setAssociatedFields(Arrays.asList(field(ProductField.Type.MULTI_TEXT, "SIZE")));
		value.setTexts(Arrays.asList("XL,10,100", "XL,11,70"));
		assertEquals("{XL:{胸围:100,衣长:70}}", show(value.composeValues()));
	}

	@Test
	public void reticulation_dropsUnknownColours() {
		ProductFieldOption red = opt(3, "红"), blue = opt(4, "蓝"), s = opt(1, "S"), weight = opt(20, "重量");
		ProductField field = field(ProductField.Type.MULTI_CHOICE, null, weight);
		field.setAssociatedType(ProductField.AssociatedType.RETICULATION);
		field.addAssociatedField(field(ProductField.Type.MULTI_CHOICE, "COLOR", red, blue));
		field.addAssociatedField(field(ProductField.Type.MULTI_CHOICE, "SIZE", s, opt(2, "M")));
		ProductFieldValue value = value(field, new ProductFieldOption[] {weight}, ProductFieldValue.composeReticulationText(red, s, weight, "1.2"),
				"3,2,20,1.3", ProductFieldValue.composeReticulationText(blue, s, weight, null), "9,1,20,5");
		assertEquals("{红:{S:{重量:1.2},M:{重量:1.3}},蓝:{S:{重量:}}}", show(value.composeValues()));
		assertEquals("{红:{S:{重量:1.2},M:{重量:1.3}},蓝:{S:{重量:}}}", show(value.getReticulation()));
	}

	@Test
	public void values_aliasesForChoices_textsOtherwise() {
		ProductFieldOption red = opt(1, "红");
		ProductFieldValue colour = value(field(ProductField.Type.MULTI_CHOICE, "COLOR", red), new ProductFieldOption[] {red, opt(2, "蓝")});
		// The alias key is a new option with red's id and value, and it still matches red.
		colour.getOptionAliases().put(opt(1, "红"), "酒红");
		// An option without an alias yields null in its place.
		assertEquals(Arrays.asList("酒红", null), colour.values());
		// A text field's values are its texts.
		assertEquals(Arrays.asList("A1"), value(field(ProductField.Type.TEXT, null), new ProductFieldOption[0], "A1").values());
		ThirdPartyProductFieldOption blue = new ThirdPartyProductFieldOption();
		ThirdPartyProductFieldValue outer = new ThirdPartyProductFieldValue();
		outer.setOptions(Arrays.asList(blue));
		outer.getOptionAliases().put(blue, "Navy");
		// The third-party value also gives the aliases of its options.
		assertEquals("[Navy]", outer.values().toString());
		outer.getTexts().add("t");
		// Once it has a text, the texts are returned instead of the aliases.
		assertEquals("[t]", outer.values().toString());
	}
}
