/*
 * Fills the base feature's flags, parent and sort order from a Vip category Attribute, or copies
 * them from another VipProductFieldFeature. The attribute type, data type and raw flags are kept
 * alongside.
 */
package com.jallebex.entity.core;

import org.apache.commons.lang3.RandomStringUtils;

import vipapis.category.Attribute;
import vipapis.category.AttributeType;
import vipapis.category.DataType;

@SuppressWarnings("serial")
public class VipProductFieldFeature extends ThirdPartyProductFieldFeature {
    private static final long serialVersionUID = Long.MAX_VALUE;
    private AttributeType attributeType;
    private DataType dataType;
    private Long flags;

    public AttributeType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(AttributeType attributeType) {
        this.attributeType = attributeType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public Long getFlags() {
        return flags;
    }

    public void setFlags(Long flags) {
        this.flags = flags;
    }

    public void init(Attribute attribute) {
        this.attributeType = attribute.getAttribute_type();
        this.dataType = attribute.getData_type();
        this.flags = attribute.getFlags();

        // pad the flags to 64 bits and reverse them so that charAt(n) reads bit n
        String binaryFlags = Long.toBinaryString(flags);
        // Pads with zero characters up to 64, so after reversing, charAt(n) is bit n; for example,
        // flags 18 is 10010, so bits 1 and 4 are set.
        binaryFlags = RandomStringUtils.random(Long.SIZE-binaryFlags.length(), "0") + binaryFlags;
        binaryFlags = new StringBuffer(binaryFlags).reverse().toString();

        // Bit 4 sets required, bit 1 sets sale property and bit 5 sets multiple, so flags 18 gives
        // required and sale property but not multiple.
        this.setRequired('1' == binaryFlags.charAt(4));
        this.setSaleProp('1' == binaryFlags.charAt(1));
        this.setMultiple('1' == binaryFlags.charAt(5));
        // A parent attribute id of 0 is stored as null; any other id is stored as its string form.
        this.setParentId(attribute.getParent_attribute_id() == 0 ? null : String.valueOf(attribute.getParent_attribute_id()));
        this.setSortNum(attribute.getSort());
    }
    
    public void init(VipProductFieldFeature productFieldFeature) {
        this.attributeType = productFieldFeature.getAttributeType();
        this.dataType = productFieldFeature.getDataType();
        this.flags = productFieldFeature.getFlags();
        this.setRequired(productFieldFeature.isRequired());
        this.setSaleProp(productFieldFeature.isSaleProp());
        this.setMultiple(productFieldFeature.isMultiple());
        // Copies the derived values directly instead of reparsing flags, again mapping a parent id
        // of 0 to null.
        this.setParentId("0".equals(productFieldFeature.getParentId()) ? null : productFieldFeature.getParentId());
        this.setSortNum(productFieldFeature.getSortNum());
        this.setSaleProp(productFieldFeature.isSaleProp());
    }
}
