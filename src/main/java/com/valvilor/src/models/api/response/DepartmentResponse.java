/*
 * Wraps a reply's department list so that callers never get a null list.
 */
package com.valvilor.src.models.api.response;

import com.valvilor.src.models.core.Departments;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments are read from the key "departments".
 */
public class DepartmentResponse {

    private List<Departments> departments;

    public List<Departments> getDepartments() {
        // If the key was absent the field is null; the empty list created here is kept, so later
        // calls return the same list.
        if (departments == null) {
            departments = new ArrayList<>();
        }
        return departments;
    }
}
