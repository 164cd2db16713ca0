package com.valvilor.src.models.api.response;

import java.util.ArrayList;

/**
 * The e-mail domains a school accepts at sign-up, read from the key "domains".
 */
public class SchoolDomainsResponse {

    private ArrayList<String> domains;

    public ArrayList<String> getDomains() {
        return domains;
    }

    /**
     * The reply envelope: the domains object comes under "data".
     */
    public static class SchoolDomainsResponseWrapper extends ServerResponseWrapper<SchoolDomainsResponse> {
    }
}
