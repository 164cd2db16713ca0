/*
 * Plain holder for an e-mail address and its primary and confirmed flags. Jackson fills it through
 * the no-argument constructor and the setters, or code builds it directly with the three-value
 * constructor.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One e-mail address of the user, as listed under "accounts" and read with Jackson.
 */
public class Email {

    @JsonProperty("email")
    private String email;
    @JsonProperty("primary")
    private boolean primary;
    @JsonProperty("confirmed")
    private boolean confirmed;

    public Email() {
    }

    /**
     * The argument order is primary flag, then address, then confirmed flag, which differs from
     * the order of the fields.
     */
    public Email(boolean primary, String email, boolean confirmed) {
        this.primary = primary;
        this.email = email;
        this.confirmed = confirmed;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
