/*
 * Gson model of a named pane with an id read from "_id" and two icon sets, each in PDF and PNG
 * form with a normal and a selected variant.
 */
package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

public class Pane {
    /**
     * Only "_id" is accepted here; unlike ManageableImpl there is no alternate "id" key.
     */
    @SerializedName(value = "_id")
    private String id;
    @SerializedName(value = "name")
    private String name;
    /**
     * The icon fields pair up: pdfIcon/pdfIconSelected and pngIcon/pngIconSelected hold the
     * unselected and selected image for each format, kept as the strings the JSON supplies.
     */
    @SerializedName(value = "pdf_icon")
    private String pdfIcon;
    @SerializedName(value = "pdf_icon_selected")
    private String pdfIconSelected;
    @SerializedName(value = "png_icon")
    private String pngIcon;
    @SerializedName(value = "png_icon_selected")
    private String pngIconSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPdfIcon() {
        return pdfIcon;
    }

    public void setPdfIcon(String pdfIcon) {
        this.pdfIcon = pdfIcon;
    }

    public String getPdfIconSelected() {
        return pdfIconSelected;
    }

    public void setPdfIconSelected(String pdfIconSelected) {
        this.pdfIconSelected = pdfIconSelected;
    }

    public String getPngIcon() {
        return pngIcon;
    }

    public void setPngIcon(String pngIcon) {
        this.pngIcon = pngIcon;
    }

    public String getPngIconSelected() {
        return pngIconSelected;
    }

    public void setPngIconSelected(String pngIconSelected) {
        this.pngIconSelected = pngIconSelected;
    }
}
