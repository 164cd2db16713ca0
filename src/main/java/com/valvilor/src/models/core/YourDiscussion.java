/*
 * Receives a discussion summary from Gson. It holds unread and mention totals for all threads,
 * lists of unread channels, classes, campus channels, guide channels, groups and upcoming events,
 * and a separate count for each of those categories. Each count is read from its own key and is
 * not computed from a list's size, so nothing here keeps a count equal to its list's length. Lists
 * and counts stay null when their keys are missing, so callers must expect null rather than an
 * empty list or zero.
 */
package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YourDiscussion {

	/**
	 * Integer rather than int, so a missing key leaves null; unboxing that into an int throws
	 * NullPointerException.
	 */
	@SerializedName("all_threads_unread_count")
	private Integer allThreadsUnreadCount;

	@SerializedName("all_threads_unread_mentioned_count")
	private Integer allThreadMentionCount;

	/**
	 * The explicit null matches the default, so a list that is absent from the JSON stays null and
	 * is not replaced by an empty list.
	 */
	@SerializedName("unread_channels")
	private List<UnreadChannel> unreadChannels = null;

	@SerializedName("classes")
	private List<Class> classes = null;

	@SerializedName("campus_channels")
	private List<CampusChannel> campusChannels = null;

	@SerializedName("guide_channels")
	private List<GuideChannel> guideChannels = null;

	@SerializedName("groups")
	private List<Group> groups = null;

	@SerializedName("upcoming_events")
	private List<UpcomingEvent> upcomingEvents = null;

	/**
	 * Category totals come straight from the server keys and may differ from the sizes of the
	 * matching lists.
	 */
	@SerializedName("campus_channels_count")
	private Integer campusCount;

	@SerializedName("classes_count")
	private Integer classCount;

	@SerializedName("guide_channels_count")
	private Integer guideCount;

	@SerializedName("groups_count")
	private Integer groupCount;

	@SerializedName("upcoming_events_count")
	private Integer upComingEventsCount;

	public Integer getAllThreadsUnreadCount() {
		return allThreadsUnreadCount;
	}

	public void setAllThreadsUnreadCount(Integer allThreadsUnreadCount) {
		this.allThreadsUnreadCount = allThreadsUnreadCount;
	}

	/**
	 * Each list getter returns the stored list itself, so a caller that changes it also changes
	 * this object.
	 */
	public List<UnreadChannel> getUnreadChannels() {
		return unreadChannels;
	}

	public void setUnreadChannels(List<UnreadChannel> unreadChannels) {
		this.unreadChannels = unreadChannels;
	}

	public List<Class> getClasses() {
		return classes;
	}

	public void setClasses(List<Class> classes) {
		this.classes = classes;
	}

	public List<CampusChannel> getCampusChannels() {
		return campusChannels;
	}

	public void setCampusChannels(List<CampusChannel> campusChannels) {
		this.campusChannels = campusChannels;
	}

	public List<GuideChannel> getGuideChannels() {
		return guideChannels;
	}

	public void setGuideChannels(List<GuideChannel> guideChannels) {
		this.guideChannels = guideChannels;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<UpcomingEvent> getUpcomingEvents() {
		return upcomingEvents;
	}

	public void setUpcomingEvents(List<UpcomingEvent> upcomingEvents) {
		this.upcomingEvents = upcomingEvents;
	}

	public Integer getCampusCount() {
		return campusCount;
	}

	public void setCampusCount(Integer campusCount) {
		this.campusCount = campusCount;
	}

	public Integer getClassCount() {
		return classCount;
	}

	public void setClassCount(Integer classCount) {
		this.classCount = classCount;
	}

	public Integer getGuideCount() {
		return guideCount;
	}

	public void setGuideCount(Integer guideCount) {
		this.guideCount = guideCount;
	}

	public Integer getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(Integer groupCount) {
		this.groupCount = groupCount;
	}

	public Integer getUpComingEventsCount() {
		return upComingEventsCount;
	}

	public void setUpComingEventsCount(Integer upComingEventsCount) {
		this.upComingEventsCount = upComingEventsCount;
	}

	public Integer getAllThreadMentionCount() {
		return allThreadMentionCount;
	}

	public void setAllThreadMentionCount(Integer allThreadMentionCount) {
		this.allThreadMentionCount = allThreadMentionCount;
	}
}
