/*
 * String constants that name kinds of postable items, plus a method through which an implementer
 * hands out its PostParams.
 */
package com.valvilor.src.models.core;

public interface Postable {
    String CAMPUS_TYPE = "Campus";
    String LIST_TYPE = "List";
    String POST_TYPE = "Post";
    String THREAD_DISCUSSION_TYPE = "ThreadDiscussion";
    String SCHOOL_EVENT_TYPE = "SchoolEvent";
    String PERSONAL_EVENT_TYPE = "PersonalEvent";
    String FACEBOOK_EVENT_TYPE = "FacebookEvent";
    String GOOGLE_EVENT_TYPE = "GoogleEvent";

    PostParams getPostParams();
}
