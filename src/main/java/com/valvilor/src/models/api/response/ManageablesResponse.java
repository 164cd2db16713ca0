/*
 * Groups the manageable items from one reply into four lists: my_calendar, calendars, lists and
 * google_calendars. A nested CountData block holds the per-kind totals. Gson fills every field,
 * and all of them are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.ManageableImpl;

import java.util.List;

public class ManageablesResponse {
    @SerializedName("count_data")
    private CountData countData;

    @SerializedName("my_calendar")
    private List<ManageableImpl> myCalendarManagables;

    @SerializedName("calendars")
    private List<ManageableImpl> calendarManagables;

    @SerializedName("lists")
    private List<ManageableImpl> listManagables;

    @SerializedName("google_calendars")
    private List<ManageableImpl> googleCalendarManagables;

    public CountData getCountData() {
        return countData;
    }

    public List<ManageableImpl> getMyCalendarManagables() {
        return myCalendarManagables;
    }

    /**
     * Returns the entries read from the "lists" key; the getter speaks of groups, but the data is
     * that lists entry.
     */
    public List<ManageableImpl> getGroupManageables() {
        return listManagables;
    }

    public List<ManageableImpl> getCalendarManagables() {
        return calendarManagables;
    }

    public List<ManageableImpl> getGoogleCalendarManagables() {
        return googleCalendarManagables;
    }

    /**
     * Totals per kind of manageable. The fields are primitive ints, so a missing key reads as 0.
     */
    public static class CountData {
        @SerializedName("list_count")
        private int listCount;

        /**
         * Returns the value read from list_count.
         */
        public int getGroupsCount() {
            return listCount;
        }

        @SerializedName("calendar_count")
        private int calendarCount;

        public int getCalendarCount() {
            return calendarCount;
        }

        @SerializedName("google_calendar_count")
        private int googleCalendarCount;

        public int getGoogleCalendarCount() {
            return googleCalendarCount;
        }
    }
}
