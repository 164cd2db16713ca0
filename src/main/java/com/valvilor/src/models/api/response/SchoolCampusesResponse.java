/*
 * Holds the list of campuses read from a key named campuses.
 */
package com.valvilor.src.models.api.response;

import com.valvilor.src.models.core.Campus;

import java.util.List;

public class SchoolCampusesResponse {

    private List<Campus> campuses;

    public List<Campus> getCampuses() {
        return campuses;
    }
}
