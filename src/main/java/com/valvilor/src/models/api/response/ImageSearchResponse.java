package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PixaBayImage;

import java.util.List;

/**
 * One page of a Pixabay image search: the results under "hits" and the number of results that can
 * be paged through under "totalHits".
 */
public class ImageSearchResponse {

    @SerializedName("totalHits")
    private int totalHits;

    @SerializedName("hits")
    private List<PixaBayImage> images;

    public int getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }

    public List<PixaBayImage> getImages() {
        return images;
    }

    public void setImages(List<PixaBayImage> images) {
        this.images = images;
    }
}
