/*
 * A named set of watermarks owned by a merchant, which picks its primary watermarks by picture
 * type and site and applies one of them to a product. watermarkPrimary filters through
 * primaryWatermarks and hands the product to the first match only, so the order of wms decides
 * which watermark is used when several match.
 */
package com.jallebex.entity.watermark;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.Removable;
import com.jallebex.entity.UuidEntity;
import com.jallebex.entity.core.Merchant;
import com.jallebex.entity.core.Product;
import com.jallebex.entity.core.ProductPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class WatermarkGroup extends UuidEntity {
	
	private final Logger logger = LoggerFactory.getLogger(WatermarkGroup.class);
    
    private static final long serialVersionUID = Long.MAX_VALUE;
    
    private String name;
    
    // Kept out of JSON.
    @JsonIgnore
    private Merchant merchant;
    
    // Each entry's group property is left out of JSON, and incoming lists are built as ArrayList.
    @JsonIgnoreProperties({"group"})
    @JsonDeserialize(as = ArrayList.class)
    private List<AbstractWatermark> wms = new ArrayList<>();
    
    private boolean active;
    
    private boolean removed;
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public Merchant getMerchant() {
        return this.merchant;
    }
    
    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }
    
    public List<AbstractWatermark> getWms() {
        return this.wms;
    }
    
    public void setWms(List<AbstractWatermark> wms) {
        this.wms = wms;
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public boolean isRemoved() {
        return this.removed;
    }
    
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
    
    // Soft delete: the name is encoded through Removable.Utils, and the group is flagged removed
    // and made inactive.
    public void remove() {
        setName(Removable.Utils.encode(this, getName()));
        setRemoved(true);
        setActive(false);
    }
    
    // Keeps PRIMARY entries, cast to PrimaryWatermark, whose ranges hold the picture type and
    // whose sites hold the site; a null type or site skips that test. The cast relies on each
    // PRIMARY entry being a PrimaryWatermark.
    public List<PrimaryWatermark> primaryWatermarks(ProductPicture.Type pictureType, ThirdParty.Site site) {
        return this.wms.stream()
                .filter(watermark -> (AbstractWatermark.Type.PRIMARY == watermark.getType()))
                .map(watermark -> (PrimaryWatermark) watermark)
                .filter(watermark -> ((pictureType == null || watermark.getRanges().contains(pictureType))
                        && (site == null || watermark.getSites().contains(site))))
                .collect(Collectors.toList());
    }
    
    // Does nothing when no watermark matches; otherwise only the first match runs, even when more
    // match.
    public void watermarkPrimary(Product product, ProductPicture.Type type, ThirdParty.Site site) {
        List<PrimaryWatermark> watermarks = primaryWatermarks(type, site);
        logger.error(new StringBuilder("watermarkPrimary product id:")
		.append(product.getId()).append(", type: ").append(type).append(", site: ")
		.append(site).append(", watermark size: ").append(watermarks.size()).toString());
        if (!watermarks.isEmpty()) {
        	watermarks.get(0).watermark(product, type, site);
        }
    }
}
