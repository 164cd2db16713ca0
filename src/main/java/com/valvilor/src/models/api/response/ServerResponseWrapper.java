package com.valvilor.src.models.api.response;

/**
 * Envelope some replies come in: a "status" text ("ok" on success) and the payload under "data".
 */
public class ServerResponseWrapper<T> {

    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
