/*
 * Models a category from a third-party site, together with the product fields that site defines
 * for it, and turns those fields into trees. Fields sit in an insertion-ordered map from field to
 * feature. A feature whose parent id equals another field's pk id becomes that field's child.
 * listProductFields picks the top-level fields, composeCompositeField hangs their descendants
 * under each one, and composeCompositeFields sorts the top level into sale, required and other
 * groups. Static checks decide, per site, whether a field is a sale property, takes free input or
 * allows several values.
 */
package com.jallebex.entity.system;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.core.AlibabaProductFieldFeature;
import com.jallebex.entity.core.JdProductFieldFeature;
import com.jallebex.entity.core.ThirdPartyProductField;
import com.jallebex.entity.core.ThirdPartyProductFieldFeature;
import com.jallebex.entity.core.VipProductFieldFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import vipapis.category.DataType;

public class ThirdPartyTrade extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    /**
     * Identity of the trade: equals and hashCode use only this key, and site() reads the site from
     * it, throwing NullPointerException while it is unset.
     */
    private ThirdParty.Id pk;

    private String name;

    private String parentId;

    private Integer sortNum;

    private boolean isLeaf;

    private String remark;

    /**
     * 渠道商品字段
     */
    private Map<ThirdPartyProductField, ThirdPartyProductFieldFeature> fields = new LinkedHashMap<>();

    private Status status = Status.VOLATILE;

    public ThirdParty.Id getPk() {
        return pk;
    }

    public void setPk(ThirdParty.Id pk) {
        this.pk = pk;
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

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Map<ThirdPartyProductField, ThirdPartyProductFieldFeature> getFields() {
        return fields;
    }

    public void setFields(Map<ThirdPartyProductField, ThirdPartyProductFieldFeature> fields) {
        this.fields = fields;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Putting a field that is already present replaces its feature but keeps the field's first
     * position in iteration order.
     */
    public void addField(ThirdPartyProductField field, ThirdPartyProductFieldFeature fieldFeature) {
        fields.put(field, fieldFeature);
    }

    public void clearFields() {
        fields.clear();
    }

    public ThirdParty.Site site() {
        return getPk().getSite();
    }

    /**
     * Returns the groups saleProps, requiredProps and otherProps. A required top-level field goes
     * under saleProps when checkSaleProp holds, and otherwise under requiredProps; either key is
     * absent when no field lands in it. otherProps is always present, possibly empty, and comes
     * last. Example: top-level A (sale), B (required), C (neither), in that order, give
     * saleProps=[A], requiredProps=[B], otherProps=[C].
     */
    public Map<String, List<CompositeThirdPartyProductField>> composeCompositeFields() {

        List<CompositeThirdPartyProductField> requiredFields = listProductFields(true);

        Map<String, List<CompositeThirdPartyProductField>> fields = new LinkedHashMap<>();

        for (CompositeThirdPartyProductField compositeField : requiredFields) {
            String key = checkSaleProp(compositeField.getField(), compositeField.getFeature()) ? "saleProps" : "requiredProps";
            List<CompositeThirdPartyProductField> keyFields = fields.getOrDefault(key, new ArrayList<>());
            keyFields.add(compositeField);
            fields.put(key, keyFields);
        }
        // A second pass with false collects the remaining top-level fields, rebuilding each one's
        // child tree.
        fields.put("otherProps", listProductFields(false));
        return fields;
    }

    /**
     * Returns the top-level fields in map order, each as a tree. A field counts as required when
     * its feature is required or is a sale property. true keeps those fields, false keeps the
     * rest, and null keeps all of them. Every key needs a non-null feature, since its name and
     * parent id are read.
     */
    public List<CompositeThirdPartyProductField> listProductFields(Boolean required) {
        List<CompositeThirdPartyProductField> fields = new ArrayList<>();

        for (ThirdPartyProductField field : this.fields.keySet()) {
            ThirdPartyProductFieldFeature feature = this.fields.get(field);
            // Skips the feature named 价格区间, and every feature with a parent id, because children
            // are reached only through their parent's tree; a field whose parent id matches no key
            // therefore appears in no result.
            if ("价格区间".equals(feature.getName())
                    || StringUtils.isNotBlank(feature.getParentId())) {
                continue;
            }

            boolean isRequired = feature.isRequired() || checkSaleProp(field, feature);
            if (required == null || isRequired == required) {
                fields.add(composeCompositeField(field, feature, null));
            }
        }
        return fields;
    }

    /**
     * Builds the node for one field, then recurses into each key whose feature's parent id equals
     * this field's pk id, passing the new node as parent. Each call scans the whole map, so
     * building every tree takes time quadratic in the number of fields.
     */
    private CompositeThirdPartyProductField composeCompositeField(ThirdPartyProductField field, ThirdPartyProductFieldFeature feature,
            CompositeThirdPartyProductField parent) {
        CompositeThirdPartyProductField compositeField = new CompositeThirdPartyProductField(field, feature);
        if (parent != null) {
            compositeField.setParent(parent);
        }
        // Inside these lambdas, fields is the entity's map, because this method declares no local
        // of that name.
        List<ThirdPartyProductField> childrenFields = this.fields.keySet().stream()
                .filter(candidate -> StringUtils.isNotBlank(fields.get(candidate).getParentId()) && fields.get(candidate).getParentId().equals(field.getPk().getId()))
                .collect(Collectors.toList());
        // A node with no children keeps its default empty list, so nodes built here never have
        // null children.
        if (!childrenFields.isEmpty()) {
            compositeField.setChildren(childrenFields.stream().map(childField -> composeCompositeField(childField, fields.get(childField), compositeField))
                    .collect(Collectors.toList()));
        }
        return compositeField;
    }

    /**
     * TAOBAO, TMALL, JD and VIP use the feature's sale flag. ALIBABA uses its spec flag, so its
     * feature must be an AlibabaProductFieldFeature or the cast throws ClassCastException. Any
     * other site gives false.
     */
    public static boolean checkSaleProp(ThirdPartyProductField field, ThirdPartyProductFieldFeature feature) {
        switch (field.getPk().getSite()) {
            case TAOBAO:
            case TMALL:
            case JD:
            case VIP:
                return feature.isSaleProp();
            case ALIBABA:
                return ((AlibabaProductFieldFeature) feature).isSpecProp();
        }
        return false;

    }

    /**
     * TAOBAO and TMALL give false. ALIBABA gives true when an option's value is 其他. VIP needs a
     * VipProductFieldFeature and gives true unless its data type is option; in that case control
     * leaves the switch and returns false, as it does for every unlisted site.
     */
    public static boolean checkInputProp(ThirdPartyProductField field, ThirdPartyProductFieldFeature feature) {
        switch (field.getPk().getSite()) {
            case TAOBAO:
            case TMALL:
                return false;
            case ALIBABA:
                return feature.getOptions().stream().anyMatch(option -> "其他".equals(option.getValue()));
            case VIP:
                VipProductFieldFeature vipFeature = (VipProductFieldFeature) feature;
                if (DataType.option != vipFeature.getDataType()) {
                    return true;
                }
        }
        return false;

    }

    /**
     * TAOBAO, TMALL and VIP use the feature's multiple flag. JD gives true only for input type 2,
     * and otherwise drops out of the switch to false, as does every unlisted site, ALIBABA
     * included.
     */
    public static boolean checkMultiSelect(ThirdPartyProductField field, ThirdPartyProductFieldFeature feature) {
        switch (field.getPk().getSite()) {
            case TAOBAO:
            case TMALL:
            case VIP:
                return feature.isMultiple();
            case JD:
                if (((JdProductFieldFeature) feature).getInputType() == 2) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Equal only when both trades have a pk and the keys are equal, so two distinct instances
     * without a pk never compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof ThirdPartyTrade) {
            ThirdPartyTrade entity = (ThirdPartyTrade) object;
            if (getPk() == null || entity.getPk() == null) {
                return false;
            }
            return getPk().equals(entity.getPk());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the inherited hash while pk is null, so setting pk later changes the hash of a
        // trade already held in a hash-based collection.
        return getPk() == null ? super.hashCode() : getPk().hashCode();
    }

    public enum Status {
        STABLE, VOLATILE;
    }

    /**
     * A node of a field tree built by composeCompositeField. The class is inner and not static, so
     * outside code must create one through a ThirdPartyTrade instance.
     */
    public class CompositeThirdPartyProductField {

        private ThirdPartyProductField field;

        private ThirdPartyProductFieldFeature feature;

        private CompositeThirdPartyProductField parent;

        private List<CompositeThirdPartyProductField> children = new ArrayList<>();

        public CompositeThirdPartyProductField() {
        }

        public CompositeThirdPartyProductField(ThirdPartyProductField field, ThirdPartyProductFieldFeature feature) {
            this.field = field;
            this.feature = feature;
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

        public CompositeThirdPartyProductField getParent() {
            return parent;
        }

        public void setParent(CompositeThirdPartyProductField parent) {
            this.parent = parent;
        }

        public List<CompositeThirdPartyProductField> getChildren() {
            return children;
        }

        public void setChildren(List<CompositeThirdPartyProductField> children) {
            this.children = children;
        }

        /**
         * Flattens the subtree depth-first, each parent before its children. Example: A with
         * children B (which has child D) and C yields [A, B, D, C].
         */
        public List<CompositeThirdPartyProductField> fields() {
            List<CompositeThirdPartyProductField> fields = new ArrayList<>();
            fields.add(this);
            for (CompositeThirdPartyProductField compositeField : children) {
                fields.addAll(compositeField.fields());
            }
            return fields;
        }

        /**
         * Compares only the fields' pks; feature, parent and children are ignored.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (object instanceof CompositeThirdPartyProductField) {
                CompositeThirdPartyProductField entity = (CompositeThirdPartyProductField) object;
                if (getField() == null || entity.getField() == null) {
                    return false;
                }
                return getField().getPk().equals(entity.getField().getPk());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Needs field to be set; when the field's pk is null it falls back to the identity
            // hash.
            return getField().getPk() == null ? super.hashCode() : getField().getPk().hashCode();
        }

    }

}
