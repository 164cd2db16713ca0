/*
 * A profile page record read from JSON. It implements SubFolderEntity so it can be listed like the
 * other folder entries. getName and getSubText answer with the page's title and subtitle. The
 * optional nested Place, links, interior maps and attachments come straight from the parsed data.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfilePage implements SubFolderEntity {
  private @JsonProperty("_id") @SerializedName("_id") String id;
  private String title;
  private @JsonProperty("subtitle") @SerializedName("subtitle") String subTitle;
  private String body;
  private String image;
  private List<Link> links;
  private @JsonProperty("interior_maps") @SerializedName("interior_maps") List<Link> interiorMaps;
  private List<String> tags;
  private String type;
  private List<Attachment> attachments;
  private Place place;
  private @JsonProperty("phone_number") String phoneNumber;
  private @JsonProperty("member_email") String email;
  private @JsonProperty("profile_page_time") String pageTime;
  private @JsonProperty("cover_photo") String coverPhotoUrl;
  /**
   * The booleans here are primitives, so a missing key leaves them false.
   */
  private @JsonProperty("can_send_message") boolean canChat;
  private @JsonProperty("layer_identity_id") String layerIdentityId;
  private @JsonProperty("use_default_image") boolean useDefaultImage;
  private @JsonProperty("use_default_cover") boolean useDefaultCoverImage;

  @Override public String getId() {
    return id;
  }

  /**
   * For SubFolderEntity callers, the page title serves as the name.
   */
  @Override public String getName() {
    return getTitle();
  }

  /**
   * The subtitle, read from the "subtitle" key, serves as the secondary text.
   */
  @Override public String getSubText() {
    return getSubTitle();
  }

  @Override public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getTitle() {
    return title;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getBody() {
    return body;
  }

  /**
   * Returns the held list itself, not a copy, so changes a caller makes show up in this page. It
   * is null if the key was absent.
   */
  public List<Link> getLinks() {
    return links;
  }

  public List<String> getTags() {
    return tags;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPageTime() {
    return pageTime;
  }

  public void setPageTime(String pageTime) {
    this.pageTime = pageTime;
  }

  public String getCoverPhotoUrl() {
    return coverPhotoUrl;
  }

  public void setCoverPhotoUrl(String coverPhotoUrl) {
    this.coverPhotoUrl = coverPhotoUrl;
  }

  public boolean isCanChat() {
    return canChat;
  }

  public void setCanChat(boolean canChat) {
    this.canChat = canChat;
  }

  public String getLayerIdentityId() {
    return layerIdentityId;
  }

  public void setLayerIdentityId(String layerIdentityId) {
    this.layerIdentityId = layerIdentityId;
  }

  public boolean isUseDefaultImage() {
    return useDefaultImage;
  }

  public void setUseDefaultImage(boolean useDefaultImage) {
    this.useDefaultImage = useDefaultImage;
  }

  public boolean isUseDefaultCoverImage() {
    return useDefaultCoverImage;
  }

  public void setUseDefaultCoverImage(boolean useDefaultCoverImage) {
    this.useDefaultCoverImage = useDefaultCoverImage;
  }

  public List<Link> getInteriorMaps() {
    return interiorMaps;
  }

  public List<Attachment> getAttachments() {
    return attachments;
  }

  /**
   * The nested Place may be null when the JSON has no place.
   */
  public Place getPlace() {
    return place;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
