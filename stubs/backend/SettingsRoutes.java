/*
 * Stand-in for the app's backend (see BackendServer): the calls of the settings screens: feedback,
 * deleting the account, the user's email addresses (adding one) and the primary one, notification preferences.
 * Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A user's other email addresses are the "email_accounts" collection (user_id, email, confirmed;
 * an added one is emailed a link that confirms it); the user's own "email" is the primary one, the one sign-in takes. Feedback is kept in
 * "feedbacks". Notification preferences are kept on the user as "notification_permissions": the
 * three headings (on unless set off) and the channels and groups turned off one by one ("off", as
 * "ThreadDiscussion:id" or "List:id"); the channels are the school's thread discussions, the groups
 * those the user belongs to.
 */
final class SettingsRoutes {
    private static final String[] HEADINGS = {"replies_and_likes", "thread_discussions", "lists"};

    private SettingsRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("POST", "feedbacks", r -> {
            JsonObject user = r.user();
            store.add("feedbacks", Json.obj("user_id", Json.str(user, "_id"), "content", r.required("feedback[content]"),
                    "os_type", r.param("feedback[os_type]"), "device_type", r.param("feedback[device_type]"),
                    "app_version", r.param("feedback[app_version]")));
            return Json.obj("success", true);
        });
        server.on("DELETE", "user", r -> {
            JsonObject user = r.user();
            store.remove("users", user);
            for (JsonObject account : store.all("email_accounts", a -> Json.str(user, "_id").equals(Json.str(a, "user_id")))) {
                store.remove("email_accounts", account);
            }
            return Json.obj("success", true);
        });
        server.on("GET", "user/emails", r -> {
            JsonObject user = r.user();
            List<JsonObject> accounts = new ArrayList<>();
            accounts.add(Json.obj("email", Json.str(user, "email"), "primary", true, "confirmed", Json.bool(user, "email_verified")));
            for (JsonObject account : accounts(store, user)) {
                accounts.add(Json.obj("email", Json.str(account, "email"), "primary", false, "confirmed", Json.bool(account, "confirmed")));
            }
            return Json.obj("accounts", Json.arr(accounts));
        });
        server.on("POST", "user/choose_primary_account", r -> choosePrimary(store, r));
        server.on("GET", "email_verifications/{code}", r -> confirmEmail(store, r));
        server.on("GET", "notification_permissions", r -> permissions(store, r.user()));
        server.on("POST", "notification_permissions/enable", r -> setPermission(store, r, true));
        server.on("POST", "notification_permissions/disable", r -> setPermission(store, r, false));
    }

    /** A new address of the user (one no account uses yet), unconfirmed, its link emailed. */
    static JsonObject addEmail(Store store, Request r) {
        JsonObject user = r.user();
        String email = r.required("email").toLowerCase(Locale.ROOT);
        if (store.find("users", "email", email) != null || store.find("email_accounts", "email", email) != null) {
            throw new BackendServer.HttpError(422, "This email address is already in use.");
        }
        sendLink(store, r, user, email);
        return null;
    }

    /** The user's address, kept unconfirmed, "emailed" (printed: "email code for <address>: <link>") the link that confirms it. */
    static void sendLink(Store store, Request r, JsonObject user, String email) {
        JsonObject account = accounts(store, user).stream().filter(a -> email.equals(Json.str(a, "email"))).findFirst()
                .orElseGet(() -> store.add("email_accounts", Json.obj("user_id", Json.str(user, "_id"), "email", email, "confirmed", false)));
        account.addProperty("email_code", Store.newId());
        System.out.println("email code for " + email + ": https://" + r.host + "/v18/email_verifications/" + Json.str(account, "email_code"));
    }

    /** The emailed link, opened: its address is confirmed. */
    private static String confirmEmail(Store store, Request r) {
        JsonObject account = store.find("email_accounts", "email_code", r.path("code"));
        if (account == null) {
            throw new BackendServer.HttpError(404, "This link is no longer valid.");
        }
        account.remove("email_code");
        account.addProperty("confirmed", true);
        return "<html><body><p>" + Json.str(account, "email") + " is confirmed.</p></body></html>";
    }

    private static List<JsonObject> accounts(Store store, JsonObject user) {
        return store.all("email_accounts", a -> Json.str(user, "_id").equals(Json.str(a, "user_id")));
    }

    /** A confirmed address of the user becomes the primary one; the former primary stays as another address. */
    private static JsonObject choosePrimary(Store store, Request r) {
        JsonObject user = r.user();
        String email = r.required("account_id").toLowerCase(Locale.ROOT);
        JsonObject chosen = null;
        for (JsonObject account : accounts(store, user)) {
            if (email.equals(Json.str(account, "email"))) {
                chosen = account;
            }
        }
        if (chosen == null) {
            throw new BackendServer.HttpError(404, "This email address is not one of your accounts.");
        }
        if (!Json.bool(chosen, "confirmed")) {
            throw new BackendServer.HttpError(422, "Please verify this email address first.");
        }
        chosen.addProperty("email", Json.str(user, "email"));
        chosen.addProperty("confirmed", Json.bool(user, "email_verified"));
        user.addProperty("email", email);
        user.addProperty("email_verified", true);
        return AuthRoutes.wrapper(store, user);
    }

    private static JsonObject stored(JsonObject user) {
        if (!(user.get("notification_permissions") instanceof JsonObject)) {
            user.add("notification_permissions", Json.obj("off", new JsonArray()));
        }
        return user.getAsJsonObject("notification_permissions");
    }

    private static JsonObject setPermission(Store store, Request r, boolean enabled) {
        JsonObject user = r.user();
        JsonObject stored = stored(user);
        for (String heading : HEADINGS) {
            if (r.param(heading) != null) {
                stored.addProperty(heading, enabled);
            }
        }
        String type = r.param("resource_type");
        if (type != null) {
            JsonElement key = Json.el(type + ":" + r.required("resource_id"));
            JsonArray off = stored.getAsJsonArray("off");
            off.remove(key);
            if (!enabled) {
                off.add(key);
            }
        }
        return permissions(store, user);
    }

    /** The three headings and, one by one, the school's channels and the user's groups. */
    private static JsonObject permissions(Store store, JsonObject user) {
        JsonObject stored = stored(user);
        JsonObject out = new JsonObject();
        for (String heading : HEADINGS) {
            out.add(heading, Json.obj("enabled", !stored.has(heading) || stored.get(heading).getAsBoolean()));
        }
        String school = Json.str(user, "school_id");
        List<JsonObject> channels = new ArrayList<>();
        for (JsonObject channel : store.all("thread_discussions", c -> school.equals(Json.str(c, "school_id")))) {
            channels.add(permission(stored, "ThreadDiscussion", channel));
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : store.all("lists", g -> school.equals(Json.str(g, "school_id"))
                && GroupRoutes.membership(store, g, user) != null)) {
            groups.add(permission(stored, "List", group));
        }
        out.add("thread_discussion_permissions", Json.arr(channels));
        out.add("list_permissions", Json.arr(groups));
        return out;
    }

    private static JsonObject permission(JsonObject stored, String type, JsonObject resource) {
        String id = Json.str(resource, "_id");
        return Json.obj("_id", id, "name", Json.str(resource, "name"),
                "enabled", !stored.getAsJsonArray("off").contains(Json.el(type + ":" + id)));
    }
}
