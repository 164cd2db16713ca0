/*
 * Builds API endpoint URLs from a server base URL as instance fields of a lazily created single
 * instance, alongside static path placeholders and setting keys. The base comes from Settings with
 * the production host as the default. Endpoint strings keep placeholders such as ":id" for callers
 * to substitute. reset() stores a new base and rebuilds the instance so every link uses it.
 */
package com.valvilor.src.utils;

public class Constants {
	public static final String HTTP_REQUEST_PROTOCOL = "https://";
	/**
	 * API_VERSION is a compile-time constant, so this reads "us.api.example/v18" even though it is
	 * declared further down.
	 */
	public static final String HOST_NAME_PRODUCTION = "us.api.example/"+Constants.API_VERSION;
	public static final String HOST_NAME_TEST = "test.api.example/"+Constants.API_VERSION;
	public static final String HOST_NAME_STAGING = "staging.api.example/"+Constants.API_VERSION;

	public static final String PIXABAY_URL = "https://pixabay.com";

	private static Constants constants;

	/**
	 * Evaluated once when the instance is constructed, and every link below is concatenated from
	 * it at that moment. Assigning serverUrl later changes only this field, not the links.
	 */
	public String serverUrl = Settings.getInstance().getServerValue(HTTP_REQUEST_PROTOCOL + HOST_NAME_PRODUCTION);
	public String FORGOT_PASSWORD_LINK = serverUrl + "/user_passwords/reset";
	public String CHANGE_PASSWORD_LINK = serverUrl + "/user_passwords/change";
	public String DELETE_ACCOUNT_LINK = serverUrl + "/user";
	public String LOAD_SCHOOL_EMAIL_DOMAINS_LINK = serverUrl + "/schools/" + Constants.ID_PARAMETER_KEY + "/domains";
	public String VERIFY_SECONDARY_EMAIL_LINK = serverUrl + "/user";
	public String CONFIRM_BIRTHDAY_LINK= serverUrl + "/user_images";
	public String LOAD_EVENTS_LINK = serverUrl + "/events";
	public String LOAD_EVENT_LINK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY;
	public String CREATE_EVENT_LINK = serverUrl + "/events";
	public String READ_ANNOUNCEMENTS_LINK = serverUrl + "/messages/" + Constants.ID_PARAMETER_KEY;
	public String ARCHIVE_ANNOUNCEMENTS_LINK = serverUrl + "/messages/" + Constants.ID_PARAMETER_KEY;
	public String LOAD_LISTS_LINK = serverUrl + "/lists/" + Constants.LOAD_LISTS_LINK_KEY;
	public String ATTEND_EVENT_LINK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/attending";
	public String UNATTEND_EVENT_LINK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/attending";
	public String LOAD_BUILDING_TAGS_LINK = serverUrl + "/buildings/all_tags";
	public String LOAD_BUILDINGS_WITH_FILTER_LINK = serverUrl + "/buildings/explore";
	public String LOAD_SCHOOL_QUESTIONS = serverUrl + "/questions";
	public String LOAD_EVENT_SURVEY = serverUrl + "/surveys/" + Constants.ID_PARAMETER_KEY;
	public String LOAD_CUSTOM_SURVEY = serverUrl + "/custom_surveys/" + Constants.ID_PARAMETER_KEY;
	public String POST_EVENT_SURVEY = serverUrl + "/surveys/" + Constants.ID_PARAMETER_KEY + "/survey_responses";
	public String POST_CUSTOM_SURVEY = serverUrl + "/custom_surveys/" + Constants.ID_PARAMETER_KEY + "/custom_survey_responses";
	public String POST_SCHOOL_QUESTIONS = serverUrl + "/questionaire_responses";
	public String SEND_FEEDBACK_LINK = serverUrl + "/feedbacks";
	public String UNLOCK_LIST_LINK = serverUrl + "/lists/" + Constants.ID_PARAMETER_KEY + "/unlock";
	public String UNLOCK_TRACK_LINK = serverUrl + "/schedules/" + Constants.ID_PARAMETER_KEY + "/unlock";
	public String UNLOCK_CALENDAR_LINK = serverUrl + "/calendars/" + Constants.ID_PARAMETER_KEY + "/unlock";
	public String LOAD_BUILDING_FLOORS_LINK = serverUrl + "/buildings/" + Constants.ID_PARAMETER_KEY + "/floors";
	public String LOAD_GOOGLE_CALENDARS_LINK = serverUrl + "/user/google_account";
	public String SAVE_GOOGLE_CALENDARS_LINK = serverUrl + "/user/google_account";
	public String CHECK_IN_EVENT_LINK = serverUrl + "/check_ins";
	public String RESPOND_TO_EVENT_LINK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/response";
	public String ACCEPT_POLICY_LINK = serverUrl + "/user_policies";
	public String LOAD_DIRECTORY_LINK = serverUrl + "/directories/" + Constants.ID_PARAMETER_KEY;
	public String LOAD_PROFILE_PAGE_LINK = serverUrl + "/profile_pages/" + Constants.ID_PARAMETER_KEY;


	public String LOAD_USER_EMAILS= serverUrl + "/user/emails";
	public String ADD_EMAIL_ACCOUNT= serverUrl + "/user/email_accounts";
	public String SET_ACCOUNT_AS_PRIMARY= serverUrl + "/user/choose_primary_account";

	public String LOAD_SUBMISSIONS_LINK = serverUrl + "/ccr/submissions";
	public String DELETE_SUBMISSIONS_LINK = serverUrl +  "/ccr/submissions/" + Constants.ID_PARAMETER_KEY;
	public String CREATE_SUBMISSION_LINK = serverUrl + "/ccr/submissions";
	public String LOAD_SUBMISSION_DETAIL_LINK = serverUrl + "/ccr/submissions/" + Constants.ID_PARAMETER_KEY;
	public String LOAD_SUBMISSIONS_COMPETENCIES_LINK = serverUrl + "/ccr/submission_competencies";
	/**
	 * Carries two placeholders, ":id" and ":secondary", which must both be replaced.
	 */
	public String LOAD_CATEGORY_SUBMISSION_COMPETENCIES_LINK = serverUrl + "/ccr/submission_categories/" + Constants.ID_PARAMETER_KEY + "/submission_positions/"  + Constants.ID_SECONDARY_PARAMETER_KEY + "/submission_competencies";
	public String LOAD_SUBMISSIONS_CATEGORIES_LINK = serverUrl + "/ccr/submission_categories";

	public String LOAD_EVENT_ORDER = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/order/new";
	public String RESERVE_ORDER = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/order";
	public String LOAD_TICKETS_LINK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/tickets";
	/**
	 * Needs both ":id" and ":ticket_id" replaced.
	 */
	public String LOAD_EVENT_QUESTIONS = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/ticket_types/" + Constants.TICKET_ID + "/event_questionaire";
	public String POST_EVENT_FEEDBACK = serverUrl + "/events/" + Constants.ID_PARAMETER_KEY + "/feedbacks";

	public String LOAD_ALL_TICKETS = serverUrl +   "/tickets";
	public String GET_SCHOOL_LINK = serverUrl +    "/schools/" + Constants.ID_PARAMETER_KEY;

	/**
	 * These static keys are not final; the link fields copy the placeholder text at construction,
	 * so changing a placeholder later affects only instances built afterwards.
	 */
	public static String SERVER_TOKEN =  "involv_token";

	public static String ID_PARAMETER_KEY =  ":id";
	public static String EVENT_RESPONSE = "response";
	public static String ID_SECONDARY_PARAMETER_KEY =  ":secondary";
	public static String LOAD_LISTS_LINK_KEY =  ":type";

	public static String LOGGER_KEY =  "LOGGER";

	public static String CAMPUS_ID =  "campus_id";

	public static String TICKET_ID =  ":ticket_id";


	public static final String API_VERSION = "v18";


	/**
	 * Creates the instance on first call and returns that same one until reset() discards it.
	 */
	public static Constants getInstance() {
		if (constants == null) {
			constants = new Constants();
		}
		return constants;
	}

	/**
	 * The URL is written to Settings first, then a fresh instance rebuilds every link from
	 * getServerValue's result. Finally serverUrl is set directly to the new value.
	 */
	public static void reset(String newServerURl) {
		Settings.getInstance().putValue("Server", newServerURl);

		constants = null;
		constants = getInstance();
		constants.serverUrl = newServerURl;
	}

	/**
	 * Private so instances come only from getInstance().
	 */
	private Constants() {
	}
}
