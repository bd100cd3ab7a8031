/*
 * A details-type watermark that stores settings per template type. templateTypes is the index, and
 * colorTypes, alphas and fileNames hold the value for the template type at the same position. Each
 * lookup method finds the type's position and reads the matching list. The Position enum names the
 * corner or smart-label placement.
 */
package com.jallebex.entity.watermark;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.entity.template.Template;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class DetailsWatermark extends AbstractWatermark {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private List<Template.Type> templateTypes = new ArrayList<>();

    private List<AbstractWatermark.ColorType> colorTypes = new ArrayList<>();

    private Position position;

    private List<Float> alphas = new ArrayList<>();

    private List<String> fileNames = new ArrayList<>();

    // New instances start as DETAILS, so callers need not set the type, though setType can still
    // change it.
    public DetailsWatermark() {
        setType(AbstractWatermark.Type.DETAILS);
    }

    public List<Template.Type> getTemplateTypes() {
        return templateTypes;
    }

    public void setTemplateTypes(List<Template.Type> templateTypes) {
        this.templateTypes = templateTypes;
    }

    public List<AbstractWatermark.ColorType> getColorTypes() {
        return colorTypes;
    }

    public void setColorTypes(List<AbstractWatermark.ColorType> colorTypes) {
        this.colorTypes = colorTypes;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public List<Float> getAlphas() {
        return alphas;
    }

    public void setAlphas(List<Float> alphas) {
        this.alphas = alphas;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    // colorTypes, alphas and fileNames are parallel to templateTypes
    public AbstractWatermark.ColorType colorTypeOf(Template.Type type) {
        // indexOf gives the first occurrence, so if a type appears twice its first position wins.
        // For templateTypes [X, Y] and colorTypes [BLACK, WHITE], colorTypeOf(Y) is WHITE. A type
        // that is absent gives null, and a colorTypes list shorter than the found index throws
        // IndexOutOfBoundsException.
        return templateTypes.contains(type) ? colorTypes.get(templateTypes.indexOf(type)) : null;
    }

    // Uses the same positional lookup to read from alphas. A type that is absent gives null, not a
    // default opacity.
    public Float alphaOf(Template.Type type) {
        return templateTypes.contains(type) ? alphas.get(templateTypes.indexOf(type)) : null;
    }

    // Uses the same positional lookup to read from fileNames.
    public String fileNameOf(Template.Type type) {
        return templateTypes.contains(type) ? fileNames.get(templateTypes.indexOf(type)) : null;
    }

    // Each constant's value starts equal to its name.
    public enum Position {
        LEFT_TOP("LEFT_TOP"),
        RIGHT_TOP("RIGHT_TOP"),
        LEFT_BOTTOM("LEFT_BOTTOM"),
        RIGHT_BOTTOM("RIGHT_BOTTOM"),
        SMART_LABEL("SMART_LABEL"),
        ;

        private String value;

        Position(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The value belongs to the enum constant itself, so a change here is seen everywhere that
         * constant is used.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

}
