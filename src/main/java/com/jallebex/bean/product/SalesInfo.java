/*
 * Mutable holder for a sale status, on-sale and out-of-sale dates, and wholesale and retail
 * prices, each price kept both as given text and as a parsed Double.
 */
package com.jallebex.bean.product;

import java.io.Serializable;
import java.util.Date;

public final class SalesInfo implements Serializable {

    /**
     * Each status carries a fixed integer code, 0 for ON_SALE and 1 for OUT_SALE, returned by
     * value().
     */
    public enum Status {
        ON_SALE(0), OUT_SALE(1);

        private final int value;

        Status(final int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    private static final long serialVersionUID = Long.MAX_VALUE;

    /**
     * New instances start as OUT_SALE until setStatus is called.
     */
    private Status status = Status.OUT_SALE;
    private Date outsaleDate, onsaleDate;
    private String wholesalePrice, retailPrice;
    private Double dblWholesalePrice, dblRetailPrice;

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public Date getOutsaleDate() {
        return outsaleDate;
    }

    public void setOutsaleDate(final Date outsaleDate) {
        this.outsaleDate = outsaleDate;
    }

    public Date getOnsaleDate() {
        return onsaleDate;
    }

    public void setOnsaleDate(final Date onsaleDate) {
        this.onsaleDate = onsaleDate;
    }

    public String getWholesalePrice() {
        return wholesalePrice;
    }

    /**
     * Also parses the text into dblWholesalePrice, so "12.50" gives 12.5. A null or unparseable
     * string such as "12,50" leaves the previous Double unchanged, so the two fields can then
     * disagree. setDblWholesalePrice never updates the text.
     */
    public void setWholesalePrice(final String wholesalePrice) {
        this.wholesalePrice = wholesalePrice;

        if (null != wholesalePrice)
            try {
                this.dblWholesalePrice = Double.parseDouble(wholesalePrice);
            } catch (NumberFormatException nfe) {
                // ignore
            }
    }

    public Double getDblWholesalePrice() {
        return dblWholesalePrice;
    }

    public void setDblWholesalePrice(final Double dblWholesalePrice) {
        this.dblWholesalePrice = dblWholesalePrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    /**
     * Parses into dblRetailPrice the same way as setWholesalePrice, so "N/A" keeps whatever Double
     * was stored before.
     */
    public void setRetailPrice(final String retailPrice) {
        this.retailPrice = retailPrice;

        if (null != retailPrice)
            try {
                this.dblRetailPrice = Double.parseDouble(retailPrice);
            } catch (NumberFormatException nfe) {
                // ignore
            }
    }

    public Double getDblRetailPrice() {
        return dblRetailPrice;
    }

    public void setDblRetailPrice(final Double dblRetailPrice) {
        this.dblRetailPrice = dblRetailPrice;
    }
}
