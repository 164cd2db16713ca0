/*
 * Stores one announcement in Realm, keyed by announcementId, with its text fields, read state,
 * type and a nested EventRealm. realmToObject rebuilds a plain Announcement from a stored row,
 * converting the nested event through EventRealm.realmToObject.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Announcement;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class AnnouncementRealm extends RealmObject {

	/**
	 * As the primary key it must be unique across stored announcements, and Required forbids null,
	 * so every row needs an id before it is saved.
	 */
	@PrimaryKey
	@Required
	@Index
	private String announcementId;

	private String createdAt;
	private String readAt;
	private String sender;
	private String title;
	private String content;
	private boolean isRead;
	private String type;

	private int id;

	/**
	 * A link to another Realm object rather than a copied value.
	 */
	private EventRealm event;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(String announcementId) {
		this.announcementId = announcementId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getReadAt() {
		return readAt;
	}

	public void setReadAt(String readAt) {
		this.readAt = readAt;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean read) {
		isRead = read;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public EventRealm getEvent() {
		return event;
	}

	public void setEvent(EventRealm event) {
		this.event = event;
	}

	/**
	 * Static, so it takes the row as an argument; a null row throws NullPointerException on the
	 * first getter. Each stored timestamp string goes to two Announcement setters, so both values
	 * are rebuilt from the one string in storage.
	 */
	public static Announcement realmToObject(AnnouncementRealm announcementRealm){
		Announcement announcement = new Announcement();
		announcement.setAnnouncementId(announcementRealm.getAnnouncementId());
		announcement.setCreateAtWithoutConversion(announcementRealm.getCreatedAt());
		announcement.setCreatedAt(announcementRealm.getCreatedAt());
		announcement.setReadAtWithoutConversion(announcementRealm.getReadAt());
		announcement.setReadAt(announcementRealm.getReadAt());
		announcement.setSender(announcementRealm.getSender());
		announcement.setTitle(announcementRealm.getTitle());
		announcement.setContent(announcementRealm.getContent());
		announcement.setRead(announcementRealm.isRead());
		announcement.setType(announcementRealm.getType());
		// What happens when no event is stored depends on EventRealm.realmToObject, which receives
		// the value as it is.
		announcement.setEvent(EventRealm.realmToObject(announcementRealm.getEvent()));
		return announcement;
	}

}
