package com.valvilor.src.services;

/**
 * Reports a server reply whose HTTP status is outside 200–299. It carries the status code and the
 * error text read from the reply (or a fallback text), which is also the exception's message.
 */
public class HttpCodeFailureException extends Exception {

    private final int code;
    private final String errorMessage;

    public HttpCodeFailureException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
