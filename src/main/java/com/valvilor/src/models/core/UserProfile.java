/*
 * Holds one user's profile as Gson reads it from the listed JSON keys, plus an image field, and
 * carries it between Android components as a Parcelable. Writing flattens nested data: only the
 * name's fullName and the image's normal URL are kept, and each boolean is stored as the int 1 or
 * 0. Reading builds fresh UserName and Image objects around those single values, so anything else
 * they held is lost on a round trip. Equality and hash code depend on id alone.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfile implements Parcelable{

	@SerializedName("email")
	private String email;

	@SerializedName("layer_identity_id")
	private String layerId;

	@SerializedName("tagline")
	private String tagLine;

	@SerializedName("school_name")
	private String schoolName;

	@SerializedName("phone_number")
	private String phoneNumber;

	@SerializedName("added_to_connections")
	private boolean addedToConnections;

	@SerializedName("can_send_message")
	private boolean canSendMessage;

	@SerializedName("is_blocked")
	private boolean isBlocked;

	@SerializedName("can_block")
	private boolean canBlocked;

	@SerializedName("_id")
	private String id;

	@SerializedName("name")
	private User.UserName userName;

	@SerializedName("cover_image")
	private String coverImage;

	@SerializedName("use_default_cover")
	private Boolean useDefaultCover;

	@SerializedName("social_accounts")
	private List<SocialAccount> socialAccounts;

	private Image image;

	public Image getImage() {
		return image;
	}

	/**
	 * Returns null when no image is set; otherwise it hands the call to Image.getValidUrl.
	 */
	public String getImageUrl() {
		return image == null ? null : image.getValidUrl();
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTagLine() {
		return tagLine;
	}

	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	public boolean isCanSendMessage() {
		return canSendMessage;
	}

	public void setCanSendMessage(boolean canSendMessage) {
		this.canSendMessage = canSendMessage;
	}

	public boolean isAddedToConnections() {
		return addedToConnections;
	}

	public void setAddedToConnections(boolean addedToConnections) {
		this.addedToConnections = addedToConnections;
	}

	public List<SocialAccount> getSocialAccount() {
		return socialAccounts;
	}

	public void setSocialAccount(List<SocialAccount> socialAccount) {
		this.socialAccounts = socialAccount;
	}

	public User.UserName getName() {
		return userName;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean blocked) {
		isBlocked = blocked;
	}

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}

	public boolean isCanBlocked() {
		return canBlocked;
	}

	public void setCanBlocked(boolean canBlocked) {
		this.canBlocked = canBlocked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public UserProfile() {
	}

	public UserProfile(Parcel in) {
		readParcel(in);
	}

	/**
	 * Must read values in exactly the order writeToParcel writes them. An int counts as true only
	 * when it equals 1. After reading, userName and image are never null, even if null was
	 * written; they then hold a null fullName or normal URL.
	 */
	private void readParcel(Parcel in) {
		email = in.readString();
		layerId = in.readString();
		tagLine = in.readString();
		addedToConnections = in.readInt() == 1;
		canSendMessage = in.readInt() == 1;
		isBlocked = in.readInt() == 1;
		userName = new User.UserName();
		userName.fullName = in.readString();
		image = new Image();
		image.setNormal(in.readString());
		// The list is created first because readList fills an existing list rather than returning
		// a new one.
		socialAccounts = new ArrayList<>();
		in.readList(socialAccounts, SocialAccount.class.getClassLoader());
		canBlocked = in.readInt() == 1;
		coverImage = in.readString();
		// Comes back as TRUE or FALSE, never null, because writeToParcel writes null as 0. A
		// profile written with a null useDefaultCover is read back as FALSE.
		useDefaultCover = in.readInt() == 1;
		schoolName = in.readString();
		phoneNumber = in.readString();
		id = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(email);
		parcel.writeString(layerId);
		parcel.writeString(tagLine);
		parcel.writeInt(addedToConnections ? 1 : 0);
		parcel.writeInt(canSendMessage ? 1 : 0);
		parcel.writeInt(isBlocked ? 1 : 0);
		// When there is no name or image, a null string is still written so the fields after it
		// keep their positions for readParcel.
		if (userName != null) {
			parcel.writeString(userName.fullName);
		} else {
			parcel.writeString(null);
		}
		if (image!= null) {
			parcel.writeString(image.getNormal());
		} else {
			parcel.writeString(null);
		}
		parcel.writeList(socialAccounts);
		parcel.writeInt(canBlocked ? 1 : 0);
		parcel.writeString(coverImage);
		// Checks for null before unboxing, so both null and FALSE write 0 instead of throwing.
		parcel.writeInt(useDefaultCover != null && useDefaultCover ? 1 : 0);
		parcel.writeString(schoolName);
		parcel.writeString(phoneNumber);
		parcel.writeString(id);
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public Boolean getUseDefaultCover() {
		return useDefaultCover;
	}

	public void setUseDefaultCover(Boolean useDefaultCover) {
		this.useDefaultCover = useDefaultCover;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
		@Override
		public UserProfile createFromParcel(Parcel in) {
			return new UserProfile(in);
		}

		@Override
		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}
	};

	/**
	 * Two profiles are equal when their ids are equal or both ids are null, whatever their other
	 * fields hold. The getClass check means an instance of a subclass never equals a plain
	 * UserProfile.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserProfile that = (UserProfile) o;

		if (id != null) {
			return id.equals(that.id);
		} else {
			return that.id == null;
		}
	}

	@Override
	public int hashCode() {
		// Uses only id, so it stays consistent with equals; a null id hashes to 0.
		return id != null ? id.hashCode() : 0;
	}
}
