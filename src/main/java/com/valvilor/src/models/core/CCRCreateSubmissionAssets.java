/*
 * Plain Jackson target for a payload carrying the available submission categories and
 * competencies, read from "submission_categories" and "submission_competencies"; unlike the types
 * around it, it is not Parcelable.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CCRCreateSubmissionAssets {

    @JsonProperty("submission_categories")
    private ArrayList< CCRCategory > categories;
    @JsonProperty("submission_competencies")
    private ArrayList< CCRCompetency > competencies;

    /**
     * Keeps the passed lists by reference; the no-argument constructor leaves both null until
     * Jackson or the setters fill them.
     */
    public CCRCreateSubmissionAssets( ArrayList< CCRCategory > categories, ArrayList< CCRCompetency > competencies ) {
        this.categories = categories;
        this.competencies = competencies;
    }

    public CCRCreateSubmissionAssets() {
    }

    public ArrayList< CCRCategory > getCategories() {
        return categories;
    }

    public void setCategories( ArrayList< CCRCategory > categories ) {
        this.categories = categories;
    }

    public ArrayList< CCRCompetency > getCompetencies() {
        return competencies;
    }

    public void setCompetencies( ArrayList< CCRCompetency > competencies ) {
        this.competencies = competencies;
    }
}
