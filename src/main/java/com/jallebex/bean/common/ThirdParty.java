/*
 * Identifies items on external sites: Site lists each site with a numeric value and display name,
 * and Id pairs a site with a string id whose equality and hash use both fields.
 */
package com.jallebex.bean.common;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public final class ThirdParty {

    /**
     * Numeric values run 0 to 17 in declaration order and ALL uses -1; value() returns this number
     * rather than ordinal(), so ALL's value differs from its ordinal 18.
     */
    public static enum Site {
        TAOBAO(0, "淘宝"),
        PAIPAI(1, "拍拍"),
        ALIBABA(2, "1688"),
        TMALL(3, "天猫"),
        JD(4, "京东"),
        YHD(5, "一号店"),
        GOME(6, "国美"),
        JUMEI(7, "聚美优品"),
        SUNING(8, "苏宁"),
        VIP(9, "唯品会"),
        YIXUN(10, "易迅"),
        STANDALONE(11, "自营站点"),
        OTHER(12, "其他"),
        XIUPIN(13, "网易秀品"),
        YISHANG(14, "伊尚时尚"),
        XIKE(15, "细刻"),
        ALIEXPRESS(16, "速卖通"),
        SANFU(17, "三福"),
        ALL(-1, "通用");

        private final int value;
        private final String name;

        Site(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }
    }

    public static class Id implements Serializable {

        private static final long serialVersionUID = Long.MAX_VALUE;

        private Site site;

        private String id;

        public Id() {
        }

        public Id(String id, Site site) {
            this.id = id;
            this.site = site;
        }

        public Site getSite() {
            return site;
        }

        public void setSite(Site site) {
            this.site = site;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (object instanceof Id) {
                final Id another = (Id) object;
                // An Id with a null id or null site equals no other instance, even one holding the
                // same nulls; only the same reference, caught above, counts as equal.
                if (this.getId() == null || another.getId() == null || this.getSite() == null || another.getSite() == null) {
                    return false;
                }
                if (!getId().equals(another.getId()) || !getSite().equals(another.getSite())) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Incomplete Ids fall back to the identity hash, matching equals, which treats such
            // instances as equal only to themselves.
            if (this.getId() == null || this.getSite() == null) {
                return super.hashCode();
            }
            // Complete Ids hash site then id, so two Ids equal under equals give the same value.
            return new HashCodeBuilder(17, 31).
                    append(this.getSite()).
                    append(this.getId()).
                    toHashCode();
        }
    }
}
