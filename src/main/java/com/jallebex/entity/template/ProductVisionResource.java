/*
 * Holds the page and screenshot URLs generated for one product from one template, together with
 * links to that product and template. Jackson never writes or reads the product. The template is
 * serialized without its owner, trades, content and rules, so that JSON carries only the
 * template's remaining fields. The nested Format enum gives each output kind a fixed integer code.
 */
package com.jallebex.entity.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.core.Product;

import java.util.List;

/**
 * The product is neither written to nor read from JSON.
 */
@JsonIgnoreProperties(value = {"product"})
public class ProductVisionResource extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    // Output kinds with declared codes HTML=0, IMG=1, HTML_IMG=2; value() returns the declared
    // number, so reordering the constants would not change the codes.
    public enum Format {

        HTML(0), IMG(1), HTML_IMG(2);

        private final int value;

        Format(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private String htmlPageUrl;
    private String mixedPageUrl;
    private String imagePageUrl;
    // Stored and returned by reference: the getter hands out the same list given to the setter,
    // and the field is null until it is set.
    private List<String> screenShotSectionUrls;
    private String screenShotUrl;

    private Product product;

    // These exclusions apply only when this resource is serialized; the Template class itself
    // carries no such annotation.
    @JsonIgnoreProperties(value = {"owner", "trades", "content", "rules"})
    private Template template;
    public ProductVisionResource() {
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getHtmlPageUrl() {
        return htmlPageUrl;
    }

    public void setHtmlPageUrl(String htmlPageUrl) {
        this.htmlPageUrl = htmlPageUrl;
    }

    public String getMixedPageUrl() {
        return mixedPageUrl;
    }

    public void setMixedPageUrl(String mixedPageUrl) {
        this.mixedPageUrl = mixedPageUrl;
    }

    public String getImagePageUrl() {
        return imagePageUrl;
    }

    public void setImagePageUrl(String imagePageUrl) {
        this.imagePageUrl = imagePageUrl;
    }

    public List<String> getScreenShotSectionUrls() {
        return screenShotSectionUrls;
    }

    public void setScreenShotSectionUrls(List<String> screenShotSectionUrls) {
        this.screenShotSectionUrls = screenShotSectionUrls;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

}
