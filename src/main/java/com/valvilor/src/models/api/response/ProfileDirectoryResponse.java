/*
 * Holds one page of profile pages, read from the "directories_profile_pages" key, with its
 * pagination data. Both fields have getters and setters.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.ProfilePage;

import java.util.List;

public class ProfileDirectoryResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * The field is named folders, but each element is a ProfilePage.
     */
    @SerializedName("directories_profile_pages")
    private List<ProfilePage> folders;

    public List<ProfilePage> getFolders() {
        return folders;
    }

    public void setFolders(List<ProfilePage> folders) {
        this.folders = folders;
    }

}
