/*
 * Holds one subscriber's profile, mapped from JSON through Gson or Jackson key names. It moves the
 * profile between Android components as a Parcelable and converts it to a SubscriberRealm through
 * objectToRealm. Static helpers build subscribers from an event-attendees JSON array and filter a
 * list by name. The Parcel constructor and writeToParcel share one fixed field order, so the two
 * must change together. objectToRealm can give the held Image an id as a side effect before
 * copying it.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.models.realm.SubscriberRealm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subscriber implements Parcelable, RealmParcable {

  @JsonProperty("_id")
  @SerializedName("_id")
  private String subscriberId;
  @JsonProperty("facebook_id")
  @SerializedName("facebook_id")
  private String facebookId;
  @JsonProperty("full_name")
  @SerializedName("full_name")
  private String fullName;
  @JsonProperty("num_mutual_friend")
  @SerializedName("num_mutual_friend")
  private int mutualFriendsNumber;
  @JsonProperty("active")
  @SerializedName("active")
  private boolean isActive;
  @JsonProperty("friend")
  @SerializedName("friend")
  private boolean isFriend;
  private String email;
  private Image image;
  @JsonProperty("rsvp_response")
  @SerializedName("rsvp_response")
  private String rsvpResponse;
  @SerializedName("collaborator_title")
  private String collaboratorTitle;
  /**
   * Numeric id with no JSON mapping, set through setId and copied into the Realm object. It is
   * separate from the string subscriberId.
   */
  private int id;

  private ValvilorList list;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getSubscriberId() {
    return subscriberId;
  }

  public String getFullName() {
    return fullName;
  }

  public boolean isActive() {
    return isActive;
  }

  public String getEmail() {
    return email;
  }

  public String getFacebookId() {
    return facebookId;
  }

  public boolean isFriend() {
    return isFriend;
  }

  public void setSubscriberId(String subscriberId) {
    this.subscriberId = subscriberId;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setActive(boolean active) {
    isActive = active;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public void setFriend(boolean friend) {
    isFriend = friend;
  }


  public Subscriber() { }

  public Image getImage() { return image; }

  public void setImage(Image image) { this.image = image; }

  public int getMutualFriendsNumber() { return mutualFriendsNumber; }

  public void setMutualFriendsNumber(int mutualFriendsNumber) { this.mutualFriendsNumber = mutualFriendsNumber; }

  public String getCollaboratorTitle() {
    return collaboratorTitle;
  }

  public void setCollaboratorTitle(String collaboratorTitle) {
    this.collaboratorTitle = collaboratorTitle;
  }

  public ValvilorList getList() {
    return list;
  }

  public void setList(ValvilorList list) {
    this.list = list;
  }

  /**
   * Builds one Subscriber per array slot, in array order, so the result has as many entries as the
   * array. A null array gives an empty list rather than null.
   */
  public static List<Subscriber> parseEventAttendingUsersList(JSONArray jsonArray) {
    JSONObject jsonObject;
    List<Subscriber> subscribers = new ArrayList<>();
    Subscriber subscriber;

    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.optJSONObject(i);
        subscriber = Subscriber.parseEventAttendingUser(jsonObject);
        subscribers.add(subscriber);
      }
    }
    return subscribers;
  }

  /**
   * Reads only the name, fb_id and image keys. optString gives an empty string for a missing key,
   * so these fields end up empty rather than null. The image URL becomes the thumb of a new Image.
   */
  private static Subscriber parseEventAttendingUser(JSONObject jsonObject) {
    Subscriber subscriber = new Subscriber();
    Image image = new Image();

    String name = jsonObject.optString("name");
    String facebookId = jsonObject.optString("fb_id");
    String imageUrl = jsonObject.optString("image");

    subscriber.setFacebookId(facebookId);
    subscriber.setFullName(name);
    image.setThumb(imageUrl);
    subscriber.setImage(image);

    return subscriber;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable methods
   */

  /*
   * Parcel Constructor
   */
  public Subscriber(Parcel in) {
    // Delegates to readParcel so that all field reads live in one place, next to the order used by
    // writeToParcel.
    readParcel(in);
  }

  /*
   * Read data from parcel
   */
  private void readParcel(Parcel in) {
    // Reads in exactly the order writeToParcel writes: id, Facebook id, name, mutual friend count,
    // image, collaborator title. Every other field keeps its default after unparceling.
    subscriberId = in.readString();
    facebookId = in.readString();
    fullName = in.readString();
    mutualFriendsNumber = in.readInt();
    // The Image class loader is passed so the nested Parcelable can be recreated.
    image = in.readParcelable(Image.class.getClassLoader());
    collaboratorTitle = in.readString();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // This order must match readParcel. Any mismatch shifts every later value read back.
    parcel.writeString(subscriberId);
    parcel.writeString(facebookId);
    parcel.writeString(fullName);
    parcel.writeInt(mutualFriendsNumber);
    parcel.writeParcelable(image, flags);
    parcel.writeString(collaboratorTitle);
  }

  /* initializer of the Parcelable.Creator interface
  */
  public static final Parcelable.Creator<Subscriber> CREATOR
      = new Parcelable.Creator<Subscriber>() {
    @Override
    public Subscriber createFromParcel(Parcel parcel) {
      return new Subscriber(parcel);
    }

    @Override
    public Subscriber[] newArray(int size) {
      return new Subscriber[size];
    }
  };

  /**
   * End parcelable interface methods
   */

  public static List<Subscriber> searchSubscribers(String queryToken, List<Subscriber> searchedUsers) {
    // An empty query returns the given list itself, not a copy. Any other query keeps, in input
    // order, each subscriber whose full name contains it as a substring, ignoring case in the
    // default locale. For example, "ann" keeps "Joanna".
    List<Subscriber> filteredUsers = new ArrayList<>();

    if ("".equals(queryToken)) {
      filteredUsers = searchedUsers;
    } else {
      Locale loc = Locale.getDefault();
      for (int i = 0; i < searchedUsers.size(); i++) {
        if (searchedUsers.get(i).getFullName().toLowerCase(loc).contains(queryToken.toLowerCase(loc))) {
          filteredUsers.add(searchedUsers.get(i));
        }
      }
    }
    return filteredUsers;
  }

  @Override
  public SubscriberRealm objectToRealm() {
    // Copies the scalar fields into a new SubscriberRealm. The image is converted only when one is
    // present; otherwise the Realm object gets no image.
    SubscriberRealm subscriberRealm = new SubscriberRealm();

    subscriberRealm.setId(getId());
    subscriberRealm.setFullName(getFullName());
    subscriberRealm.setSubscriberId(getSubscriberId());
    subscriberRealm.setFullName(getFullName());
    subscriberRealm.setActive(isActive());
    subscriberRealm.setEmail(getEmail());
    subscriberRealm.setFacebookId(getFacebookId());
    subscriberRealm.setFriend(isFriend());

    Image image = getImage();
    if (image != null) {
      String imageId = image.getImageId();
      String url = image.getValidUrl();
      // An image with a usable URL but no id gets an id made from this subscriber's id and the
      // URL. For example, "s1" and "a.png" give "s1a.png", so each subscriber's
      // image gets a distinct id. The Image held here keeps the new id.
      if (TextUtils.isEmpty(imageId) && !TextUtils.isEmpty(url)) {
        image.setImageId(subscriberId + url);
      }
      subscriberRealm.setImage(image.objectToRealm());
    }

    subscriberRealm.setMutualFriendsNumber(getMutualFriendsNumber());

    return subscriberRealm;
  }
}
