/*
 * Holds the image_url value returned for a conversation image.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;

public class ConversationImageResponse {

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
