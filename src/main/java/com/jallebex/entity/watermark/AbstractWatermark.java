/*
 * Base class for watermarks. It holds the owning group, a name, a PRIMARY or DETAILS type and the
 * sites the watermark applies to. It also defines the colour and type enums and two static path
 * constants read from configuration.
 */
package com.jallebex.entity.watermark;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.common.ThirdParty;
import com.jallebex.entity.UuidEntity;
import com.jallebex.util.ResourceStorageUtils;
import com.jallebex.util.SystemConfigure;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class AbstractWatermark extends UuidEntity {

    public enum ColorType {
        BLACK, WHITE, COLOUR
    }

    public enum Type {
        PRIMARY, DETAILS
    }

    protected final Logger logger = LoggerFactory.getLogger(AbstractWatermark.class);

    // Computed once when the class is initialized, so later changes to the storage base URL do not
    // show here.
    public static final String WATERMARK_URL = ResourceStorageUtils.baseUrl("upload") + "/watermark";

    // Read once at class initialization from the "upload.file.dir" setting.
    public static final String UPLOAD_FILE_DIR = SystemConfigure.getValue("upload.file.dir");

    protected static final long serialVersionUID = Long.MAX_VALUE;

    // The back reference is left out when serializing, so writing a watermark does not also write
    // its group.
    @JsonBackReference
    protected WatermarkGroup group;

    protected String name;

    protected Type type;

    protected List<ThirdParty.Site> sites = new ArrayList<>();

    public WatermarkGroup getGroup() {
        return group;
    }

    public void setGroup(WatermarkGroup group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<ThirdParty.Site> getSites() {
        return sites;
    }

    public void setSites(List<ThirdParty.Site> sites) {
        this.sites = sites;
    }
}
