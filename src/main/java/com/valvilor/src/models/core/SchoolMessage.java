package com.valvilor.src.models.core;

/**
 * The school's welcome message and the user it is signed by, read from the keys "message" and
 * "user".
 */
public class SchoolMessage {

    private String message;
    private User user;

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }
}
