/*
 * Jackson-bound holder for a set of CCR submissions and two related links: the JSON keys
 * instructions_url and pdf_url fill the URL fields, and each accessor pair only reads or replaces
 * one field.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CCRSubmissionsAssets {

    @JsonProperty("instructions_url")
    private String instructionUrl;

    @JsonProperty("pdf_url")
    private String pdfUrl;

    /**
     * Unannotated, so Jackson matches it to the submissions key by its property name; it stays
     * null when the key is absent.
     */
    private List<CCRSubmission> submissions;

    public CCRSubmissionsAssets() {
    }

    public String getInstructionUrl() {
        return instructionUrl;
    }

    public void setInstructionUrl(String instructionUrl) {
        this.instructionUrl = instructionUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public List<CCRSubmission> getSubmissions() {
        return submissions;
    }

    public void setSubmissions(List<CCRSubmission> submissions) {
        this.submissions = submissions;
    }
}
