/*
 * Holds two icon strings that Gson maps from the pdf and png JSON keys, with getters and setters
 * and no other logic.
 */
package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

public class Icons {

    @SerializedName("pdf")
    private String pdfIcon;

    @SerializedName("png")
    private String pngIcon;

    public Icons() {
    }

    public String getPdfIcon() {
        return pdfIcon;
    }

    public void setPdfIcon(String pdfIcon) {
        this.pdfIcon = pdfIcon;
    }

    public String getPngIcon() {
        return pngIcon;
    }

    public void setPngIcon(String pngIcon) {
        this.pngIcon = pngIcon;
    }
}
