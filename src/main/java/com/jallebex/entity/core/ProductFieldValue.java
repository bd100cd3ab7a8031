/*
 * Holds one product's value for one configurable field: the chosen options with their aliases, or
 * free texts, plus child values attached under it. Choice fields are read through values(), which
 * maps chosen options to their aliases. Matrix and reticulation fields keep their grid in texts as
 * comma-joined id strings, built by composeMatrixText and composeReticulationText. getMatrix,
 * getReticulation and the composeValues family parse those strings back into nested maps keyed by
 * options or raw size text. composeValues picks a parser through getCurType and hands it the
 * option sets from getOptions(AssociatedType).
 */
package com.jallebex.entity.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.aspect.serialization.core.ProductFieldValueAspect;
import com.jallebex.entity.UuidEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 产品选定的字段值
 *
 */
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class ProductFieldValue extends UuidEntity {
    private static final long serialVersionUID = Long.MAX_VALUE;

    private static final Logger logger = LoggerFactory.getLogger(ProductFieldValue.class);

    @JsonIgnore
    private Product product; //过滤掉产品字段

    /**
     * 所属字段
     */
    private ProductField field;

    /**
     * 排序号
     */
    private int sortNum;

    /**
     * 选中的选项
     */
    private List<ProductFieldOption> options;

    /**
     * 选项的别名，即选中选项的相关联字段值
     */
    @JsonSerialize(keyUsing = ProductFieldValueAspect.OptionSerializer.class)
    @JsonDeserialize(keyUsing = ProductFieldValueAspect.OptionDeserializer.class)
    private Map<ProductFieldOption, String> optionAliases = new LinkedHashMap<>();

    /**
     * 字段是文本时的字段值
     */
    private List<String> texts; //also store matrix and reticulation

    /**
     * 此条附加字段值所属的父字段值
     */
    @JsonIgnoreProperties("additionalValues")
    private ProductFieldValue parent;

    /**
     * 在此条字段值下的附加字段值
     */
    @JsonIgnoreProperties({"parent", "additionalValues"})
    private List<ProductFieldValue> additionalValues = new ArrayList<>();

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ProductField getField() {
        return field;
    }

    public void setField(ProductField field) {
        this.field = field;
    }

    public List<ProductFieldOption> getOptions() {
        return options;
    }

    public void setOptions(List<ProductFieldOption> options) {
        this.options = options;
    }

    // Returns the stored map itself, so changes by callers go straight into this value; its keys
    // are option objects, which is why the field declares a Jackson key serializer and
    // deserializer, since JSON object keys must be strings.
    public Map<ProductFieldOption, String> getOptionAliases() {
        return optionAliases;
    }

    public void setOptionAliases(Map<ProductFieldOption, String> optionAliases) {
        this.optionAliases = optionAliases;
    }

    // For plain text fields these are the entered texts; for matrix and reticulation fields each
    // entry is one grid cell in the comma-joined form built below.
    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    // Builds one matrix cell as row option id, column option id and value, storing a null value as
    // empty. Ids 2 and 7 with value "10" give "2,7,10"; a null value gives "2,7,", which readers
    // take back as an empty value because split drops the trailing empty part.
    public static String composeMatrixText(ProductFieldOption associateOption, ProductFieldOption option, String value) {
        return associateOption.getId() + "," + option.getId() + "," + (value == null ? "" : value);
    }

    // Builds one reticulation cell as colour id, size id, column option id and value, in the order
    // the reticulation readers expect: ids 3, 5 and 11 with value "42" give "3,5,11,42".
    public static String composeReticulationText(ProductFieldOption associateColorOption, ProductFieldOption associateSizeOption, ProductFieldOption option, String value) {
        return associateColorOption.getId() + "," + associateSizeOption.getId() + "," + option.getId() + "," + (value == null ? "" : value);
    }

    // For choice fields whose definition has options, returns one alias per chosen option in the
    // order of options, with a null element for a chosen option that has no alias. Any other
    // field, or a choice field with no defined options, gets texts as they are.
    public List<String> values() {
        ProductField.Type type = getField().getType();
        if ((ProductField.Type.MULTI_CHOICE == type || ProductField.Type.SINGLE_CHOICE == type) &&
                !getField().getOptions().isEmpty()) {
            return options.stream().map(option -> optionAliases.get(option)).collect(Collectors.toList());
        }
        return texts;
    }

    // Only a matrix field is decoded; any other type gets an empty map. Row keys are the size text
    // when the SIZE associated field is free text, else the chosen option whose id is the first
    // part. Columns are the field's own options matched by the second part. A text whose ids match
    // nothing is dropped, and a repeated row and column keeps the last value.
    @JsonIgnore
    public Map<Object, Map<ProductFieldOption, String>> getMatrix() {
        final Map<Object, Map<ProductFieldOption, String>> values = new LinkedHashMap<>();
        if (ProductField.AssociatedType.MATRIX == field.getAssociatedType()) {
            ProductField sizeField = field.associatedField("SIZE");
            final Set<ProductFieldOption> fieldOptions = field.getOptions();
            // Row candidates are the chosen options, not the field's full option set.
            List<ProductFieldOption> associatedOptions = options;

            outer:
            for (final String text : texts) {
                final String[] strings = text.split(",");
                final Long fieldOptionId = Long.valueOf(strings[1]);
                // split drops trailing empty parts, so "2,7," has two parts and the value falls
                // back to "".
                final String value = strings.length >= 3 ? strings[2] : "";

                // A missing SIZE field selects the option-id branch below.
                if (sizeField != null && ProductField.Type.MULTI_TEXT == sizeField.getType()) {
                    final String sizeValue = strings[0];
                    for (ProductFieldOption fieldOption : fieldOptions) {
                        if (fieldOption.getId().equals(fieldOptionId)) {
                            if (values.containsKey(sizeValue)) {
                                values.get(sizeValue).put(fieldOption, value);
                            } else {
                                final Map<ProductFieldOption, String> rowValues = new LinkedHashMap<>();
                                rowValues.put(fieldOption, value);
                                values.put(sizeValue, rowValues);
                            }
                            continue outer;
                        }
                    }

                } else {
                    // The first part must be a numeric id here, or Long.valueOf throws
                    // NumberFormatException.
                    final Long optionId = Long.valueOf(strings[0]);
                    inner:
                    for (ProductFieldOption option : associatedOptions) {
                        if (option.getId().equals(optionId)) {
                            for (ProductFieldOption fieldOption : fieldOptions) {
                                if (fieldOption.getId().equals(fieldOptionId)) {
                                    if (values.containsKey(option)) {
                                        values.get(option).put(fieldOption, value);
                                    } else {
                                        final Map<ProductFieldOption, String> rowValues = new LinkedHashMap<>();
                                        rowValues.put(fieldOption, value);
                                        values.put(option, rowValues);
                                    }
                                    // Stops at the first matching chosen option; the outer loop
                                    // then takes the next text.
                                    break inner;
                                }
                            }
                        }
                    }
                }
            }
            return values;
        } else {
            return values;
        }
    }

    // Only a reticulation field is decoded; any other type gets an empty map. Colours and sizes
    // come from the COLOR and SIZE associated fields, which must both exist here, and columns from
    // the chosen options. For "3,5,11,42" with a choice size field, the result holds "42" under
    // colour 3, size option 5 and column 11.
    @JsonIgnore
    public Map<ProductFieldOption, Map<Object, Map<ProductFieldOption, String>>> getReticulation() {
        final Map<ProductFieldOption, Map<Object, Map<ProductFieldOption, String>>> values = new LinkedHashMap<>();
        if (ProductField.AssociatedType.RETICULATION == field.getAssociatedType()) {
            final Set<ProductFieldOption> associatedColorOptions = field.associatedField("COLOR").getOptions();
            ProductField associatedSizeField = field.associatedField("SIZE");
            final Set<ProductFieldOption> associatedSizeOptions = associatedSizeField.getOptions();
            final List<ProductFieldOption> fieldOptions = options;

            outer:
            for (final String text : texts) {
                final String[] strings = text.split(",");
                final Long colorOptionId = Long.valueOf(strings[0]);
                final Long fieldOptionId = Long.valueOf(strings[2]);
                final String value = strings.length >= 4 ? strings[3] : "";

                for (ProductFieldOption colorOption : associatedColorOptions) {
                    // A fresh map is made for a colour not yet seen, but it enters the result only
                    // once a cell matches, so unmatched texts leave no empty rows.
                    Map<Object, Map<ProductFieldOption, String>> sizeValues = values.getOrDefault(colorOption, new LinkedHashMap<>());

                    if (colorOption.getId().equals(colorOptionId)) {
                        if (ProductField.Type.MULTI_TEXT == associatedSizeField.getType()) {
                            // With a free-text SIZE field the raw second part is the size key, so
                            // "M" and "m" become different rows.
                            final String sizeValue = strings[1];
                            Map<ProductFieldOption, String> fieldValues = sizeValues.getOrDefault(sizeValue, new LinkedHashMap<>());

                            for (ProductFieldOption fieldOption : fieldOptions) {
                                if (fieldOption.getId().equals(fieldOptionId)) {
                                    fieldValues.put(fieldOption, value);
                                    sizeValues.put(sizeValue, fieldValues);
                                    values.put(colorOption, sizeValues);
                                    continue outer;
                                }
                            }
                        } else {
                            // A size part that is not all digits ends the whole decode: the map
                            // built so far is returned and later texts are ignored.
                            if (!StringUtils.isNumeric(strings[1])) {
                                return values;
                            }
                            final Long sizeOptionId = Long.valueOf(strings[1]);
                            for (ProductFieldOption sizeOption : associatedSizeOptions) {
                                if (sizeOption.getId().equals(sizeOptionId)) {
                                    Map<ProductFieldOption, String> fieldValues = sizeValues.getOrDefault(sizeOption, new LinkedHashMap<>());

                                    for (ProductFieldOption fieldOption : fieldOptions) {
                                        if (fieldOption.getId().equals(fieldOptionId)) {
                                            fieldValues.put(fieldOption, value);
                                            sizeValues.put(sizeOption, fieldValues);
                                            values.put(colorOption, sizeValues);
                                            continue outer;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return values;
        } else {
            return values;
        }
    }

    public ProductFieldValue getParent() {
        return parent;
    }

    public void setParent(ProductFieldValue parent) {
        this.parent = parent;
    }

    public List<ProductFieldValue> getAdditionalValues() {
        return additionalValues;
    }

    public void setAdditionalValues(List<ProductFieldValue> additionalValues) {
        this.additionalValues = additionalValues;
    }

    // Empties the current list in place, so a list obtained earlier from getAdditionalValues is
    // emptied as well.
    public void clearAdditionalValues() {
        additionalValues.clear();
    }

    // Appends to the current list with no de-duplication, and parent is not set on the added
    // values here.
    public void addAdditionalValues(List<ProductFieldValue> additionalValues) {
        this.additionalValues.addAll(additionalValues);
    }

    public static final class Matrix {
        private Map<ProductFieldOption, String> headers;
        private Map<ProductFieldOption, Map<ProductFieldOption, String>> data;

        public Map<ProductFieldOption, String> getHeaders() {
            return headers;
        }

        public Map<ProductFieldOption, Map<ProductFieldOption, String>> getData() {
            return data;
        }
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * 组成值
     */
    @JsonIgnore
    public Map<Object, Map<Object, Object>> composeValues() {
        // Unlike getMatrix and getReticulation, this dispatches on getCurType, and any case not
        // matched earlier falls through to getReticulationValues.
        ProductField field = getField();
        // One option set per associated field for reticulation fields, in the order
        // getAssociatedFields gives; otherwise a single set holding this field's own options.
        List<Set<ProductFieldOption>> options = getOptions(field.getAssociatedType());
        // More than two sets is only logged, with each option's id, value and owning field;
        // decoding still uses just the first one or two sets.
        if (options.size() > 2) {
            logger.info("ProductField composeValues: " + options.size());
            options.stream().flatMap(set -> set.stream()).forEach(
                    option -> logger.info("option id " + option.getId() + ", value " + option.getValue() + ", field " + option.getField().getName() + ", field id " + option.getField().getId())
            );
        }
        String type = getCurType(field.associatedField("SIZE"), field.associatedField("COLOR"), field.getAssociatedFields().size(), field.getAssociatedType());
        if ("MATRIX_CHOICE".equals(type)) {
            return getMatrixValues(options);
        } else if ("MATRIX_TEXT".equals(type)) {
            return getMatrixValuesWithMultiText(options);
        } else if ("RETICULATION_TEXT".equals(type)) {
            return getReticulationValuesWithMultiText(options);
        } else {
            return getReticulationValues(options);
        }
    }


    /**
     * 矩阵值，每条文本格式为：选中选项id,字段选项id,值
     */
    public Map<Object, Map<Object, Object>> getMatrixValues(List<Set<ProductFieldOption>> options) {
        // Rows are chosen options found by the id in the first part, and columns are the options
        // in options.get(0). An id that matches no chosen option becomes a null row key, which
        // LinkedHashMap accepts, so such texts are grouped under null rather than dropped as in
        // getMatrix.
        Map<Object, Map<Object, Object>> values = new LinkedHashMap<>();
        List<ProductFieldOption> firstOptions = this.options;
        Set<ProductFieldOption> fieldOptions = options.get(0);
        texts.stream().forEach(text -> {
            String[] strings = text.split(",");
            Long optionId = Long.valueOf(strings[0]);
            ProductFieldOption fieldOption = firstOptions.stream().filter(o -> o.getId().equals(optionId)).findFirst().orElse(null);
            updateMatrixValues(values, fieldOption, fieldOptions, strings);
        });

        return values;
    }

    /**
     * 矩阵带有输入框的值处理
     */
    public Map<Object, Map<Object, Object>> getMatrixValuesWithMultiText(List<Set<ProductFieldOption>> options) {
        // Like getMatrixValues, but the row key is the raw first part, so "S,7,10" puts "10" under
        // row "S", column option 7.
        Map<Object, Map<Object, Object>> values = new LinkedHashMap<>();
        Set<ProductFieldOption> fieldOptions = options.get(0);
        texts.stream().forEach(text -> {
            String[] strings = text.split(",");
            String sizeValue = strings[0];
            updateMatrixValues(values, sizeValue, fieldOptions, strings);
        });
        return values;
    }

    // The column is the option in fieldOptions with the id from the second part, or null if none
    // has it, and the value is the third part or empty. A later text for the same row and column
    // replaces the earlier value, and rows keep their first-seen order.
    public void updateMatrixValues(Map<Object, Map<Object, Object>> values, Object fieldObj, Set<ProductFieldOption> fieldOptions, String[] strings) {
        Long fieldOptionId = Long.valueOf(strings[1]);
        String value = strings.length >= 3 ? strings[2] : "";
        ProductFieldOption fieldOption = fieldOptions.stream().filter(o -> o.getId().equals(fieldOptionId)).findFirst().orElse(null);
        if (values.containsKey(fieldObj)) {
            values.get(fieldObj).put(fieldOption, value);
        } else {
            Map<Object, Object> rowValues = new LinkedHashMap<>();
            rowValues.put(fieldOption, value);
            values.put(fieldObj, rowValues);
        }
    }

    /**
     * 网状值，尺码为选项
     */
    public Map<Object, Map<Object, Object>> getReticulationValues(List<Set<ProductFieldOption>> options) {
        // Colours come from options.get(0) and sizes from options.get(1), so the first associated
        // field must hold the colours and the second the sizes. Since ids are compared as strings,
        // a size part that matches no size option, numeric or not, skips the text instead of
        // throwing.
        Map<Object, Map<Object, Object>> values = new LinkedHashMap<>();
        Set<ProductFieldOption> colorOptions = options.get(0);
        Set<ProductFieldOption> sizeOptions = options.get(1);
        List<ProductFieldOption> fieldOptions = this.options;
        texts.stream().forEach(text -> {
            // The -1 limit keeps trailing empty parts, so "2,4,9," gives four parts and
            // valueArray[3] is "". Every text must have at least four parts.
            String[] valueArray = text.split(",", -1);
            ProductFieldOption sizeOption = sizeOptions.stream().filter(o -> o.getId().toString().equals(valueArray[1])).findFirst().orElse(null);
            if (sizeOption != null) {
                updateReticulationValues(values, fieldOptions, colorOptions, sizeOption, valueArray);
            }
        });

        return values;
    }

    // Only the colour set is used, and the raw second part is the size key. A text such as
    // "3,M,11," still yields four parts through the -1 limit, storing "" under colour 3, size "M"
    // and column 11.
    public Map<Object, Map<Object, Object>> getReticulationValuesWithMultiText(List<Set<ProductFieldOption>> options) {
        Map<Object, Map<Object, Object>> values = new LinkedHashMap<>();
        Set<ProductFieldOption> colorOptions = options.get(0);
        List<ProductFieldOption> fieldOptions = this.options;
        texts.stream().forEach(text -> {
            String[] valueArray = text.split(",", -1);
            updateReticulationValues(values, fieldOptions, colorOptions, valueArray[1], valueArray);
        });
        return values;
    }


    // Stores the fourth part under colour, size and column, and drops the text when the colour id
    // or column id has no match. Ids are compared in string form, so "07" never matches id 7.
    public void updateReticulationValues(Map<Object, Map<Object, Object>> values, List<ProductFieldOption> fieldOptions, Set<ProductFieldOption> colorOptions, Object sizeObj, String[] valueArray) {
        ProductFieldOption fieldOption = fieldOptions.stream().filter(o -> o.getId().toString().equals(valueArray[2])).findFirst().orElse(null);
        ProductFieldOption colorOption = colorOptions.stream().filter(o -> o.getId().toString().equals(valueArray[0])).findFirst().orElse(null);

        if (fieldOption != null && colorOption != null) {
            // Inner maps that already exist are updated in place; the puts back matter only when
            // getOrDefault returned a fresh map.
            Map<Object, Object> sizeValues = values.getOrDefault(colorOption, new LinkedHashMap<>());
            // The unchecked cast holds because, in the callers shown, each size map in values was
            // written by this method as option-to-string.
            Map<ProductFieldOption, String> fieldValues = (Map<ProductFieldOption, String>) sizeValues.getOrDefault(sizeObj, new LinkedHashMap<>());
            fieldValues.put(fieldOption, valueArray[3]);
            sizeValues.put(sizeObj, fieldValues);
            values.put(colorOption, sizeValues);
        }
    }


    // Returns MATRIX_TEXT for one associated field under a matrix type with a free-text SIZE
    // field, and MATRIX_CHOICE for one field under a matrix type otherwise. Two fields under a
    // reticulation type with a free-text SIZE field give RETICULATION_TEXT. Every other
    // combination, a matrix with two fields included, gives RETICULATION_CHOICE. With two fields
    // the third test reads sizeField's type, so a SIZE field must then exist.
    public String getCurType(ProductField sizeField, ProductField colorField, int associatedFieldSize, ProductField.AssociatedType associatedType) {
        if (associatedFieldSize == 1 && sizeField != null && ProductField.Type.MULTI_TEXT == sizeField.getType()
                && ProductField.AssociatedType.MATRIX == associatedType) {
            return "MATRIX_TEXT";
        } else if (associatedFieldSize == 1 && ProductField.AssociatedType.MATRIX == associatedType) {
            return "MATRIX_CHOICE";
        } else if (associatedFieldSize == 2 && ProductField.Type.MULTI_TEXT == sizeField.getType()
                && ProductField.AssociatedType.RETICULATION == associatedType) {
            return "RETICULATION_TEXT";
        } else {
            return "RETICULATION_CHOICE";
        }
    }


    // Reads this value's own field; only the associated type is a parameter. It overloads the
    // no-argument getOptions, which returns the chosen options instead.
    public List<Set<ProductFieldOption>> getOptions(ProductField.AssociatedType associatedType) {
        List<Set<ProductFieldOption>> options = new ArrayList<>();
        if (ProductField.AssociatedType.RETICULATION == associatedType) {
            field.getAssociatedFields().stream().forEach(f -> {
                options.add(f.getOptions());
            });
        } else {
            options.add(field.getOptions());
        }

        return options;
    }
}
