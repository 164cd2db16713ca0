/*
 * Stores one event attendee in Realm as six plain strings, with no primary key, so rows with
 * identical values can coexist. realmToObject copies every field into a new Attendee.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Attendee;

import io.realm.RealmObject;

public class AttendeeRealm extends RealmObject {

	private String email;
	private String facebookId;
	private String displayName;
	private String responseStatus;
	private String attendeeType;
	private String comment;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getAttendeeType() {
		return attendeeType;
	}

	public void setAttendeeType(String attendeeType) {
		this.attendeeType = attendeeType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Copies each of the six fields one to one; there is no null check, so a null row throws
	 * NullPointerException at the first getter.
	 */
	public static Attendee realmToObject(AttendeeRealm attendeeRealm){
		Attendee attendee = new Attendee();
		attendee.setAttendeeType(attendeeRealm.getAttendeeType());
		attendee.setComment(attendeeRealm.getComment());
		attendee.setDisplayName(attendeeRealm.getDisplayName());
		attendee.setFacebookId(attendeeRealm.getFacebookId());
		attendee.setEmail(attendeeRealm.getEmail());
		attendee.setResponseStatus(attendeeRealm.getResponseStatus());
		return attendee;
	}
}
