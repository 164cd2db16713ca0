/*
 * String keys naming fourteen modules, each a lowercase snake_case value ending in "_module".
 */
package com.valvilor.src.utils;

/**
 * Holds values only: there are no methods or instance state, so the constants are read statically
 * and compared as plain strings.
 */
public class InvolvModulesType {
	public static final String UP_NEXT_MODULES = "up_next_module";
	public static final String UPDATES_MODULES = "updates_module";
	public static final String CALENDARS_MODULES = "calendars_module";
	public static final String UPCOMING_CAMPUS_EVENTS_MODULES = "upcoming_campus_events_module";
	public static final String FRIENDS_GROUPS_MODULES = "friends_groups_module";
	public static final String YOUR_GROUPS_MODULES = "your_groups_module";
	public static final String ALL_GROUPS_MODULES = "all_groups_module";
    public static final String YOUR_DISCUSSION_MODULES = "your_discussions_module";
	public static final String POPULAR_GROUPS_MODULES = "popular_groups_module";
	public static final String MY_GUIDES_MODULES = "my_guides_module";
	public static final String CAMPUS_SELECTOR_MODULES = "campus_selector_module";
	public static final String MESSAGES_MODULES = "messages_module";
	public static final String MORE_MODULES = "more_module";
	public static final String INDIVIDUAL_GUIDE_MODULES = "individual_guide_module";
}
