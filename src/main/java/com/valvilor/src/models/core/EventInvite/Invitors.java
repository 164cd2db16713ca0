/*
 * Holds one inviter's id, email, profile image and full name, read from JSON by either Jackson or
 * Gson under the same keys. It is passed between Android components as a Parcelable, and
 * objectToRealm copies it into an InvitorsRealm for local storage. The parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.valvilor.src.models.core.EventInvite;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.InvitorsRealm;
import com.valvilor.src.models.realm.RealmParcable;

public class Invitors implements Parcelable,RealmParcable {

	@JsonProperty("_id")
	@SerializedName("_id")
	private String invitorId;

	@JsonProperty("email")
	@SerializedName("email")
	private String email;

	@JsonProperty("profile_image")
	@SerializedName("profile_image")
	private String image;

	@JsonProperty("full_name")
	@SerializedName("full_name")
	private String fullName;

	public Invitors(){

	}

	/**
	 * Reads the strings in the order writeToParcel writes them (id, email, image, name); changing
	 * one side without the other shifts values into the wrong fields.
	 */
	protected Invitors(Parcel in) {
		invitorId = in.readString();
		email = in.readString();
		image = in.readString();
		fullName = in.readString();
	}

	public String getInvitorId() {
		return invitorId;
	}

	public void setInvitorId(String invitorId) {
		this.invitorId = invitorId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public static final Creator<Invitors> CREATOR = new Creator<Invitors>() {
		@Override
		public Invitors createFromParcel(Parcel in) {
			return new Invitors(in);
		}

		@Override
		public Invitors[] newArray(int size) {
			return new Invitors[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(invitorId);
		dest.writeString(email);
		dest.writeString(image);
		dest.writeString(fullName);
	}

	@Override
	public InvitorsRealm objectToRealm() {
		// Builds a new InvitorsRealm and copies all four fields into it through the getters.
		InvitorsRealm invitorsRealm = new InvitorsRealm();
		invitorsRealm.setInvitorId(getInvitorId());
		invitorsRealm.setEmail(getEmail());
		invitorsRealm.setImage(getImage());
		invitorsRealm.setFullName(getFullName());
		return invitorsRealm;
	}

	/**
	 * Counts as empty only when both id and image are null or ""; email and full name are ignored.
	 * So an inviter with id "" and image null but email "a@b" is empty, while one with only an id
	 * set is not.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(this.invitorId)
				&& TextUtils.isEmpty(this.image);
	}
}
