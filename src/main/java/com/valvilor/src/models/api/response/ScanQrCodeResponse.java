package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * What a scanned QR code points to: type is "SchoolEvent", "Room" or "User", and id is that
 * object's id.
 */
public class ScanQrCodeResponse {

    @SerializedName("_id")
    private String id;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
