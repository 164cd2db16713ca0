/*
 * Holds the errors value of a reply as a single String.
 */
package com.valvilor.src.models.api.response;

public class ErrorsResponse {
    private String errors;

    public String getErrors() {
        return errors;
    }
}
