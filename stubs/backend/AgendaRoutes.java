/*
 * Stand-in for the app's backend (see BackendServer): the calls of the agenda beside its load (GET
 * events, in SchoolRoutes): personal reminders (to-dos) and their repeats, event alerts, event
 * invitations with their answers and comments, and the connected Google and Facebook accounts.
 * Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A reminder is an event of type "Reminder" that its creator attends. A repeating one is a series:
 * each occurrence is an event of its own sharing "series_id", made from the recurrence rule in the
 * user's time zone (never-ending rules are made for FOREVER_OCCURRENCES). An event taken away is
 * kept with "deleted_at", so that the agenda load tells a device synced earlier to drop it; so is
 * one the user declines ("declined_ids").
 * Google accounts that can be connected are "google_accounts" (by the server auth code their
 * sign-in hands out), Facebook ones "facebook_accounts" (by access token).
 */
final class AgendaRoutes {
    private static final int FOREVER_OCCURRENCES = 26;
    private static final int PER_PAGE = 20;

    private AgendaRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("POST", "reminders", r -> createReminder(store, r));
        server.on("GET", "reminders/{id}", r -> publicEvent(reminder(store, r)));
        server.on("PUT", "reminders/{id}", r -> updateReminder(store, r));
        server.on("DELETE", "reminders/{id}", r -> {
            JsonObject reminder = reminder(store, r);
            for (JsonObject occurrence : scope(store, reminder, r.param("affect_reminders"))) {
                remove(occurrence);
            }
            return null;
        });
        server.on("POST", "reminders/{id}/done", r -> markDone(reminder(store, r), true));
        server.on("POST", "reminders/{id}/undone", r -> markDone(reminder(store, r), false));

        server.on("GET", "user/event_alerts", r -> eventAlerts(store, r));

        server.on("GET", "user/event_invitations", r -> invitations(store, r));
        server.on("POST", "events/{event_id}/comments", r -> {
            JsonObject user = r.user();
            JsonObject event = event(store, r.path("event_id"));
            JsonObject comment = Json.obj("_id", Store.newId(), "message", r.required("comment"),
                    "type", "Comment", "event_id", Json.str(event, "_id"), "created_at", now(),
                    "user", Json.obj("_id", Json.str(user, "_id"), "full_name", Json.str(user, "full_name")));
            array(event, "latest_comments").add(comment);
            event.addProperty("posts_count", array(event, "latest_comments").size());
            touch(event);
            return null;
        });

        server.on("POST", "user/google_account", r -> connectGoogle(store, r));
        server.on("GET", "user/google_account", r -> {
            JsonObject account = googleAccount(store, r.user());
            return Json.obj("status", "ok", "data", Json.obj("google_account",
                    Json.obj("email", Json.str(account, "email"), "calendars", publicCalendars(account))));
        });
        server.on("PUT", "user/google_account", r -> saveCalendars(store, r));
        server.on("GET", "user/google_account/ping", r -> {
            JsonObject user = r.user();
            // the share of the chosen calendars' events that are in the user's agenda
            int chosen = 0;
            int synced = 0;
            for (JsonElement e : array(googleAccount(store, user), "calendars")) {
                JsonObject calendar = e.getAsJsonObject();
                for (JsonElement g : Json.bool(calendar, "selected") ? array(calendar, "events") : new JsonArray()) {
                    JsonObject event = store.find("events", "external_uid", Json.str(g.getAsJsonObject(), "id"));
                    chosen++;
                    synced += event != null && !event.has("deleted_at") && inAgenda(event, Json.str(user, "_id")) ? 1 : 0;
                }
            }
            return Json.obj("sync_completed", synced == chosen, "synced_percentage", chosen == 0 ? 100 : 100 * synced / chosen);
        });
        server.on("DELETE", "user/google_account", r -> {
            JsonObject user = r.user();
            JsonObject account = googleAccount(store, user);
            account.remove("user_id");
            for (JsonElement calendar : array(account, "calendars")) {
                calendar.getAsJsonObject().addProperty("selected", false);
            }
            syncCalendars(store, user, account);
            user.addProperty("is_connect_google", false);
            user.remove("google_account_email");
            return null;
        });
        server.on("POST", "user/facebook_account", r -> {
            JsonObject user = r.user();
            JsonObject account = store.find("facebook_accounts", "token", r.required("token"));
            if (account == null) {
                throw new BackendServer.HttpError(422, "Facebook did not accept the sign-in. Please try again.");
            }
            account.addProperty("user_id", Json.str(user, "_id"));
            user.addProperty("is_connect_facebook", true);
            return null;
        });
        server.on("DELETE", "user/facebook_account", r -> {
            JsonObject user = r.user();
            JsonObject account = store.find("facebook_accounts", "user_id", Json.str(user, "_id"));
            if (account == null) {
                throw new BackendServer.HttpError(404, "No Facebook account is connected");
            }
            account.remove("user_id");
            user.addProperty("is_connect_facebook", false);
            return null;
        });
    }

    // ---- reminders ----

    private static JsonObject createReminder(Store store, Request r) {
        JsonObject user = r.user();
        String name = r.required("name");
        Instant start = instant(r.required("start_time"));
        JsonObject reminder = Json.obj("school_id", Json.str(user, "school_id"), "name", name, "type", "Reminder",
                "all_day", Boolean.parseBoolean(r.param("all_day", "false")), "done", false, "done_at", null,
                "can_edit", true, "is_valvilor_personal_event", true, "creator_id", Json.str(user, "_id"),
                "created_at", now());
        JsonArray attendees = new JsonArray();
        attendees.add(Json.str(user, "_id"));
        reminder.add("attendee_ids", attendees);
        setTimes(reminder, start);
        touch(reminder);
        store.add("events", reminder);
        if (Boolean.parseBoolean(r.param("recurring", "false"))) {
            repeat(store, reminder, rule(r), zone(user));
        } else {
            reminder.addProperty("recurring", false);
        }
        return publicEvent(reminder);
    }

    /**
     * The scope (affect_reminders) says which occurrences of a series change: all of them, this
     * and the following ones, or (also when none is given) this one alone. A scope over several
     * occurrences makes the series again from this one with the new values.
     */
    private static JsonObject updateReminder(Store store, Request r) {
        JsonObject reminder = reminder(store, r);
        String scope = r.param("affect_reminders");
        boolean recurring = Boolean.parseBoolean(r.param("recurring", "false"));
        boolean series = "all_reminders".equals(scope) || "following_reminders".equals(scope);
        Instant start = instant(r.required("start_time"));
        String name = r.required("name");
        if (series) {
            for (JsonObject occurrence : scope(store, reminder, scope)) {
                if (occurrence != reminder) {
                    remove(occurrence);
                }
            }
        }
        boolean wasRecurring = Json.bool(reminder, "recurring");
        reminder.addProperty("name", name);
        reminder.addProperty("all_day", Boolean.parseBoolean(r.param("all_day", "false")));
        setTimes(reminder, start);
        touch(reminder);
        if (recurring && (series || !wasRecurring)) {
            repeat(store, reminder, rule(r), zone(r.user()));
        } else if (!recurring || "this_reminder".equals(scope)) {
            // this occurrence alone leaves its series
            reminder.addProperty("recurring", false);
            reminder.remove("series_id");
            reminder.remove("recurrence_rule");
        }
        return publicEvent(reminder);
    }

    private static JsonObject markDone(JsonObject reminder, boolean done) {
        reminder.addProperty("done", done);
        reminder.addProperty("done_at", done ? now() : null);
        touch(reminder);
        return null;
    }

    /** The signed-in user's reminder of the path's id (not one taken away), or a 404. */
    private static JsonObject reminder(Store store, Request r) {
        String userId = Json.str(r.user(), "_id");
        JsonObject reminder = store.find("events", "_id", r.path("id"));
        if (reminder == null || reminder.has("deleted_at") || !"Reminder".equals(Json.str(reminder, "type"))
                || !userId.equals(Json.str(reminder, "creator_id"))) {
            throw new BackendServer.HttpError(404, "Reminder not found");
        }
        return reminder;
    }

    /** The occurrences a scope covers: the whole series, this one and later ones, or this one. */
    private static List<JsonObject> scope(Store store, JsonObject reminder, String scope) {
        String seriesId = Json.str(reminder, "series_id");
        List<JsonObject> covered = new ArrayList<>();
        if (seriesId == null || (!"all_reminders".equals(scope) && !"following_reminders".equals(scope))) {
            covered.add(reminder);
            return covered;
        }
        String from = Json.str(reminder, "start_time");
        return store.all("events", e -> seriesId.equals(Json.str(e, "series_id")) && !e.has("deleted_at")
                && ("all_reminders".equals(scope) || Json.str(e, "start_time").compareTo(from) >= 0));
    }

    /** The recurrence rule of the call's recurrence_rule_attributes[...] fields. */
    private static JsonObject rule(Request r) {
        String prefix = "recurrence_rule_attributes[";
        String frequency = r.param(prefix + "frequency]", "").toLowerCase(Locale.ROOT);
        if (!java.util.Arrays.asList("daily", "weekly", "monthly", "yearly").contains(frequency)) {
            throw new BackendServer.HttpError(422, "Repeat frequency is not valid");
        }
        JsonArray days = new JsonArray();
        for (String day : r.param(prefix + "by_day_for_weekly][]", "").split(",")) {
            if (!day.trim().isEmpty()) {
                days.add(day.trim().toUpperCase(Locale.ROOT));
            }
        }
        return Json.obj("frequency", frequency, "interval", Math.max(1, r.intParam(prefix + "interval]", 1)),
                "end_option", r.param(prefix + "end_option]", "never"), "count", r.intParam(prefix + "count]", 0),
                "until_date", r.param(prefix + "until_date]"), "by_day_for_weekly", days);
    }

    /**
     * Makes the series from the reminder (its first occurrence): every interval days, weeks (on the
     * rule's week days, or the start's), months (the same day of the month; months without that
     * day are skipped) or years, until the count or the until date (inclusive), in the zone given.
     */
    static void repeat(Store store, JsonObject first, JsonObject rule, ZoneId zone) {
        String seriesId = Json.str(first, "_id");
        first.addProperty("recurring", true);
        first.addProperty("series_id", seriesId);
        first.add("recurrence_rule", rule);
        long duration = instant(Json.str(first, "end_time")).toEpochMilli() - instant(Json.str(first, "start_time")).toEpochMilli();
        ZonedDateTime start = instant(Json.str(first, "start_time")).atZone(zone);
        String endOption = Json.str(rule, "end_option");
        int max = "after_n_occurrences".equals(endOption) && rule.get("count").getAsInt() > 0
                ? rule.get("count").getAsInt() : FOREVER_OCCURRENCES;
        LocalDate until = "on_date".equals(endOption) && Json.str(rule, "until_date") != null
                ? LocalDate.parse(Json.str(rule, "until_date")) : null;
        List<ZonedDateTime> dates = occurrences(start, rule, max);
        for (ZonedDateTime date : dates.subList(1, dates.size())) {
            if (until != null && date.toLocalDate().isAfter(until)) {
                break;
            }
            JsonObject occurrence = first.deepCopy();
            occurrence.addProperty("_id", Store.newId());
            occurrence.addProperty("done", false);
            occurrence.add("done_at", null);
            setTimes(occurrence, date.toInstant());
            occurrence.addProperty("end_time", iso(date.toInstant().plusMillis(duration)));
            store.add("events", occurrence);
        }
    }

    private static List<ZonedDateTime> occurrences(ZonedDateTime start, JsonObject rule, int max) {
        int interval = rule.get("interval").getAsInt();
        String frequency = Json.str(rule, "frequency");
        List<ZonedDateTime> dates = new ArrayList<>();
        dates.add(start);
        if ("weekly".equals(frequency)) {
            List<DayOfWeek> days = new ArrayList<>();
            for (JsonElement day : rule.getAsJsonArray("by_day_for_weekly")) {
                for (DayOfWeek d : DayOfWeek.values()) {
                    if (d.name().startsWith(day.getAsString())) {
                        days.add(d);
                    }
                }
            }
            if (days.isEmpty()) {
                days.add(start.getDayOfWeek());
            }
            ZonedDateTime week = start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            while (dates.size() < max) {
                for (DayOfWeek day : DayOfWeek.values()) {
                    ZonedDateTime date = week.with(TemporalAdjusters.nextOrSame(day))
                            .with(start.toLocalTime());
                    if (days.contains(day) && date.isAfter(start) && dates.size() < max) {
                        dates.add(date);
                    }
                }
                week = week.plusWeeks(interval);
            }
            return dates;
        }
        for (int step = 1; dates.size() < max && step < max * 12; step++) {
            ZonedDateTime date;
            switch (frequency) {
                case "daily":
                    date = start.plusDays((long) step * interval);
                    break;
                case "monthly":
                    date = start.plusMonths((long) step * interval);
                    break;
                default:
                    date = start.plusYears((long) step * interval);
                    break;
            }
            // plusMonths/plusYears clamp to the month's last day; such a month has no occurrence
            if (date.getDayOfMonth() == start.getDayOfMonth()) {
                dates.add(date);
            }
        }
        return dates;
    }

    // ---- event alerts ----

    /** The user's event alerts, a page at a time: each fires `period` seconds before its event. */
    private static JsonObject eventAlerts(Store store, Request r) {
        String userId = Json.str(r.user(), "_id");
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject alert : store.all("event_alerts", a -> userId.equals(Json.str(a, "user_id")))) {
            JsonObject event = store.find("events", "_id", Json.str(alert, "event_id"));
            if (event == null || event.has("deleted_at")) {
                continue;
            }
            int period = alert.get("period").getAsInt();
            alerts.add(Json.obj("event_id", Json.str(event, "_id"), "event_name", Json.str(event, "name"),
                    "period", period, "alert_time", iso(instant(Json.str(event, "start_time")).minusSeconds(period))));
        }
        return Json.page("event_alerts", alerts, Math.max(1, r.intParam("page", 1)), PER_PAGE);
    }

    // ---- invitations ----

    /** The events the user is invited to and has not answered, by start, each with who invited. */
    private static JsonObject invitations(Store store, Request r) {
        String userId = Json.str(r.user(), "_id");
        List<JsonObject> events = store.all("events", e -> Json.contains(e, "invited_ids", userId) && !e.has("deleted_at"));
        events.sort(Comparator.comparing(e -> Json.str(e, "start_time")));
        List<JsonObject> invitations = new ArrayList<>();
        for (JsonObject event : events) {
            JsonObject copy = publicEvent(event);
            copy.add("invitors", invitors(store, event));
            invitations.add(Json.obj("event", copy));
        }
        return Json.page("invitations", invitations, Math.max(1, r.intParam("page", 1)), PER_PAGE);
    }

    /**
     * An answer to an event (EventRoutes takes the call): y (going) or m (maybe) puts the user among
     * its attendees, n among those who declined; either way it is no longer an open invitation.
     */
    static void answer(JsonObject event, String userId, String answer) {
        remove(array(event, "invited_ids"), userId);
        remove(array(event, "attendee_ids"), userId);
        remove(array(event, "declined_ids"), userId);
        if ("y".equals(answer) || "m".equals(answer) || "n".equals(answer)) {
            array(event, "n".equals(answer) ? "declined_ids" : "attendee_ids").add(userId);
        }
    }

    // ---- Google and Facebook ----

    /** Connects the Google account whose sign-in handed out this server auth code. */
    private static JsonObject connectGoogle(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject account = store.find("google_accounts", "auth_code", r.required("token"));
        if (account == null) {
            throw new BackendServer.HttpError(401, "Google did not accept the sign-in. Please try again.");
        }
        account.addProperty("user_id", Json.str(user, "_id"));
        user.addProperty("is_connect_google", true);
        user.addProperty("google_account_email", Json.str(account, "email"));
        return null;
    }

    private static JsonObject googleAccount(Store store, JsonObject user) {
        JsonObject account = store.find("google_accounts", "user_id", Json.str(user, "_id"));
        if (account == null) {
            throw new BackendServer.HttpError(404, "No Google account is connected");
        }
        return account;
    }

    private static JsonArray publicCalendars(JsonObject account) {
        JsonArray calendars = new JsonArray();
        for (JsonElement e : array(account, "calendars")) {
            JsonObject calendar = e.getAsJsonObject();
            calendars.add(Json.obj("google_calendar_id", Json.str(calendar, "google_calendar_id"),
                    "name", Json.str(calendar, "name"), "color", Json.str(calendar, "color"),
                    "selected", Json.bool(calendar, "selected")));
        }
        return calendars;
    }

    /** Keeps the chosen calendars (calendar_ids[]) and brings their events into the agenda. */
    private static JsonObject saveCalendars(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject account = googleAccount(store, user);
        List<String> ids = r.params.getOrDefault("calendar_ids[]", new ArrayList<>());
        for (JsonElement e : array(account, "calendars")) {
            JsonObject calendar = e.getAsJsonObject();
            calendar.addProperty("selected", ids.contains(Json.str(calendar, "google_calendar_id")));
        }
        syncCalendars(store, user, account);
        return Json.obj("status", "ok");
    }

    /** The agenda holds the events of the account's selected calendars, and none of the others. */
    private static void syncCalendars(Store store, JsonObject user, JsonObject account) {
        String userId = Json.str(user, "_id");
        for (JsonElement e : array(account, "calendars")) {
            JsonObject calendar = e.getAsJsonObject();
            boolean selected = Json.bool(calendar, "selected") && account.has("user_id");
            for (JsonElement g : array(calendar, "events")) {
                JsonObject source = g.getAsJsonObject();
                JsonObject event = store.find("events", "external_uid", Json.str(source, "id"));
                if (selected && (event == null || event.has("deleted_at"))) {
                    if (event != null) {
                        store.remove("events", event);
                    }
                    event = Json.obj("name", Json.str(source, "summary"), "type", "Event",
                            "start_time", Json.str(source, "start"), "end_time", Json.str(source, "end"),
                            "all_day", false, "external_uid", Json.str(source, "id"), "external_source", "Google",
                            "google_calendar_name", Json.str(calendar, "name"), "attending_status", "attending",
                            "created_at", now());
                    JsonArray attendees = new JsonArray();
                    attendees.add(userId);
                    event.add("attendee_ids", attendees);
                    touch(event);
                    store.add("events", event);
                } else if (!selected && event != null && !event.has("deleted_at")) {
                    remove(event);
                }
            }
        }
    }

    // ---- the agenda load (SchoolRoutes.agendaPage) ----

    /** The user attends the event or is invited to it and has not answered. */
    static boolean inAgenda(JsonObject event, String userId) {
        return Json.contains(event, "attendee_ids", userId) || Json.contains(event, "invited_ids", userId);
    }

    /** In the agenda, or taken out of it by the user's answer. */
    static boolean wasInAgenda(JsonObject event, String userId) {
        return inAgenda(event, userId) || Json.contains(event, "declined_ids", userId) || Json.contains(event, "left_ids", userId);
    }

    /**
     * An event as the agenda load gives it to the user: an unanswered invitation is of type
     * "Invitation" (status "x") with who sent it; one taken away or declined has deleted_at.
     */
    static JsonObject agendaEvent(Store store, JsonObject event, String userId) {
        JsonObject copy = publicEvent(event);
        if (!Json.contains(event, "attendee_ids", userId) && Json.contains(event, "invited_ids", userId)) {
            copy.addProperty("type", "Invitation");
            copy.addProperty("attending_status", "x");
            copy.add("invitors", invitors(store, event));
        } else if (!inAgenda(event, userId) && !event.has("deleted_at")) {
            copy.addProperty("deleted_at", Json.str(event, "updated_at"));
        }
        return copy;
    }

    private static JsonArray invitors(Store store, JsonObject event) {
        JsonArray invitors = new JsonArray();
        for (JsonElement id : array(event, "invitor_ids")) {
            JsonObject invitor = store.find("users", "_id", id.getAsString());
            invitors.add(Json.obj("_id", id.getAsString(), "email", Json.str(invitor, "email"),
                    "full_name", Json.str(invitor, "full_name")));
        }
        return invitors;
    }

    // ---- helpers ----

    static JsonObject event(Store store, String id) {
        JsonObject event = store.find("events", "_id", id);
        if (event == null || event.has("deleted_at")) {
            throw new BackendServer.HttpError(404, "Event not found");
        }
        return event;
    }

    /** An event as the app reads it: without the server's own lists. */
    static JsonObject publicEvent(JsonObject event) {
        JsonObject copy = event.deepCopy();
        for (String field : new String[]{"attendee_ids", "invited_ids", "invitor_ids", "declined_ids", "school_id",
                "series_id"}) {
            copy.remove(field);
        }
        return copy;
    }

    /** Takes an event away; it stays stored with deleted_at, for devices that synced it earlier. */
    private static void remove(JsonObject event) {
        event.addProperty("deleted_at", now());
        touch(event);
    }

    private static void touch(JsonObject event) {
        event.addProperty("updated_at", now());
    }

    private static void setTimes(JsonObject event, Instant start) {
        event.addProperty("start_time", iso(start));
        event.addProperty("end_time", iso(start));
    }

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static void remove(JsonArray array, String value) {
        array.remove(Json.el(value));
    }

    private static ZoneId zone(JsonObject user) {
        String zone = Json.str(user, "time_zone");
        return zone == null ? ZoneId.of("UTC") : ZoneId.of(zone);
    }

    private static String now() {
        return iso(Instant.now());
    }

    private static String iso(Instant instant) {
        return instant.truncatedTo(ChronoUnit.MILLIS).toString();
    }

    /** A time as the app sends it (ISO 8601, with or without a colon in the offset). */
    private static Instant instant(String text) {
        try {
            return java.util.Objects.requireNonNull(EventRoutes.time(text));
        } catch (java.time.format.DateTimeParseException | NullPointerException e) {
            throw new BackendServer.HttpError(422, "Start time is not a time: " + text);
        }
    }
}
