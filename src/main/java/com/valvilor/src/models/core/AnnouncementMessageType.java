/*
 * Gson-mapped, read-only description of a message: its subject, type, sender, image, chat
 * permission and a nested data block holding survey and event references. A shared stub instance
 * with empty strings stands in where a real record is not available, and isStubInstance tells the
 * two apart.
 */
package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

public class AnnouncementMessageType {
    /**
     * One shared placeholder; its fields are filled by the static block below, and the same object
     * is handed to every caller.
     */
    public static final AnnouncementMessageType STUB_INSTANCE = new AnnouncementMessageType();

    static {
        STUB_INSTANCE.id = "";
        STUB_INSTANCE.subject = "";
        STUB_INSTANCE.messageType = "";
        STUB_INSTANCE.htmlBody = "";
        // Only the stub sets this flag; objects built by Gson leave it false.
        STUB_INSTANCE.stubInstance = true;
    }

    @SerializedName("_id")
    private String id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("message_type")
    private String messageType;
    @SerializedName("html_body")
    private String htmlBody;
    @SerializedName("image")
    private String image;
    @SerializedName("sender_identifier")
    private String senderId;
    @SerializedName("can_chat_back")
    private boolean canChat;
    @SerializedName("data")
    private Data data;

    /**
     * Transient, so Gson neither reads it from JSON nor writes it to JSON.
     */
    private transient boolean stubInstance;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessageType() {
        return messageType;
    }

    public Data getData() {
        return data;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public String getImage() {
        return image;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isStubInstance() {
        return stubInstance;
    }

    public class Data {
        /**
         * Unlike Announcement.Data, the "custom_survey" and "survey" keys fill two separate fields
         * here.
         */
        @SerializedName("custom_survey")
        private CustomSurvey customSurvey;
        @SerializedName("survey")
        private Survey survey;
        /**
         * Unannotated, so it maps from the "event" key by its field name.
         */
        private Event event;

        public Survey getSurvey() {
            return survey;
        }

        public void setSurvey(Survey survey) {
            this.survey = survey;
        }

        public CustomSurvey getCustomSurvey() {
            return customSurvey;
        }

        public void setCustomSurvey(CustomSurvey customSurvey) {
            this.customSurvey = customSurvey;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }
    }

    public class Survey {
        @SerializedName("_id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public class CustomSurvey {
        @SerializedName("_id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
