/*
 * Stand-in for the app's backend (see BackendServer): the calls of chat and people: the chat
 * identity token, the people one can chat with, group chat photos, connections (added, added me,
 * find, blocked, the address book) and other users' profiles, and the announcements (messages) a
 * user gets: read, list, archive. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A user's chat identity is "layer_identity_id" (else "User-" and the user id). "connections" rows
 * ({user_id, connection_id}) say that user_id added connection_id; "blocks" rows ({user_id,
 * blocked_id}) hide the blocked user from the blocker's lists; "contacts" rows are the address
 * books users uploaded. "messages" are the announcements, each to one recipient_id, read once
 * opened, out of the list once archived.
 */
final class ChatRoutes {
    private static final int PER_PAGE = 20;

    private ChatRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("POST", "layer/identity_token", r -> identityToken(r.user(), r.param("nonce"), r.host));
        // what the chat service is sent for the user its identity token names: the announcements not archived
        server.on("GET", "layer/announcements", r -> {
            String[] token = r.param("identity_token", "").split("\\.");
            String chatId = Json.str(new com.google.gson.JsonParser().parse(new String(Base64.getUrlDecoder()
                    .decode(token.length > 1 ? token[1] : ""), StandardCharsets.UTF_8)).getAsJsonObject(), "prn");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject m : store.all("messages", m -> !Json.bool(m, "archived"))) {
                JsonObject recipient = store.find("users", "_id", Json.str(m, "recipient_id"));
                if (recipient != null && chatId(recipient).equals(chatId)) {
                    JsonObject payload = new JsonObject();
                    for (String key : new String[]{"_id", "subject", "message_type", "html_body", "data"}) {
                        if (m.has(key)) {
                            payload.add(key, m.get(key));
                        }
                    }
                    found.add(Json.obj("sender_name", Json.str(m, "sender_name"), "mime_type", "application/json",
                            "body", payload.toString()));
                }
            }
            return Json.obj("announcements", Json.arr(found));
        });
        server.on("GET", "layer/users", r -> {
            JsonObject me = r.user();
            List<JsonElement> people = new ArrayList<>();
            for (JsonObject u : others(store, me, r.param("search"))) {
                people.add(Json.obj("_id", Json.str(u, "_id"), "full_name", fullName(u),
                        "layer_identity_id", chatId(u)));
            }
            return Json.page("users", people, r.intParam("page", 1), PER_PAGE);
        });
        server.on("POST", "user/conversation_images", r -> {
            JsonObject me = r.user();
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                throw new BackendServer.HttpError(422, "image can't be blank");
            }
            JsonObject stored = store.add("conversation_images", Json.obj("user_id", Json.str(me, "_id"),
                    "data", Base64.getEncoder().encodeToString(image)));
            return Json.obj("image_url", "https://" + r.host + "/v18/conversation_images/" + Json.str(stored, "_id"));
        });
        server.on("GET", "conversation_images/{image_id}", r -> {
            JsonObject image = store.find("conversation_images", "_id", r.path("image_id"));
            if (image == null) {
                throw new BackendServer.HttpError(404, "Image not found");
            }
            return Base64.getDecoder().decode(Json.str(image, "data"));
        });

        server.on("GET", "user/connections", r -> {
            JsonObject me = r.user();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject u : others(store, me, r.param("query"))) {
                if (added(store, me, u)) {
                    found.add(profile(store, me, u));
                }
            }
            return Json.page("users", found, r.intParam("page", 1), PER_PAGE);
        });
        server.on("GET", "user/connected_connections", r -> {
            JsonObject me = r.user();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject u : others(store, me, null)) {
                if (added(store, u, me) && !added(store, me, u)) {
                    found.add(profile(store, me, u));
                }
            }
            return Json.page("users", found, r.intParam("page", 1), PER_PAGE);
        });
        server.on("POST", "user/connections", r -> {
            JsonObject me = r.user();
            List<String> ids = r.params.get("user_ids[]");
            if (ids == null || ids.isEmpty()) {
                throw new BackendServer.HttpError(422, "user ids can't be blank");
            }
            for (String id : ids) {
                JsonObject u = person(store, id);
                if (!added(store, me, u)) {
                    store.add("connections", Json.obj("user_id", Json.str(me, "_id"), "connection_id", id));
                }
            }
            return Json.obj("success", true);
        });
        server.on("DELETE", "user/connections/{user_id}", r -> {
            JsonObject me = r.user();
            JsonObject row = row(store, "connections", "connection_id", me, r.path("user_id"));
            if (row == null) {
                throw new BackendServer.HttpError(404, "This user is not one of your connections.");
            }
            store.remove("connections", row);
            return Json.obj("success", true);
        });
        server.on("GET", "user/blocks", r -> {
            JsonObject me = r.user();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject b : store.all("blocks", b -> Json.str(me, "_id").equals(Json.str(b, "user_id")))) {
                found.add(profile(store, me, person(store, Json.str(b, "blocked_id"))));
            }
            return Json.page("users", found, r.intParam("page", 1), PER_PAGE);
        });
        server.on("POST", "user/blocks", r -> {
            JsonObject me = r.user();
            JsonObject u = person(store, r.required("user_id"));
            if (Json.str(u, "_id").equals(Json.str(me, "_id"))) {
                throw new BackendServer.HttpError(422, "You can't block yourself.");
            }
            if (row(store, "blocks", "blocked_id", me, Json.str(u, "_id")) == null) {
                store.add("blocks", Json.obj("user_id", Json.str(me, "_id"), "blocked_id", Json.str(u, "_id")));
            }
            return Json.obj("success", true);
        });
        server.on("DELETE", "user/blocks/{user_id}", r -> {
            JsonObject row = row(store, "blocks", "blocked_id", r.user(), r.path("user_id"));
            if (row == null) {
                throw new BackendServer.HttpError(404, "This user is not blocked.");
            }
            store.remove("blocks", row);
            return Json.obj("success", true);
        });
        server.on("GET", "user_profiles", r -> {
            JsonObject me = r.user();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject u : others(store, me, r.param("query"))) {
                found.add(profile(store, me, u));
            }
            return Json.page("users", found, r.intParam("page", 1), PER_PAGE);
        });
        server.on("GET", "user_profiles/{user_id}", r -> {
            JsonObject me = r.user();
            JsonObject u = person(store, r.path("user_id"));
            if (!Json.str(u, "_id").equals(Json.str(me, "_id")) && blocked(store, u, me)) {
                throw new BackendServer.HttpError(404, "User not found");
            }
            return profile(store, me, u);
        });
        server.on("POST", "user/contacts/import", r -> importContacts(store, r));
        server.on("GET", "user/connections/find_by_emails", r -> {
            JsonObject me = r.user();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject u : others(store, me, r.param("query"))) {
                if (!added(store, me, u) && inAddressBook(store, me, u)) {
                    found.add(profile(store, me, u));
                }
            }
            return Json.page("users", found, r.intParam("page", 1), PER_PAGE);
        });

        server.on("GET", "messages", r -> {
            JsonObject me = r.user();
            boolean archived = "true".equals(r.param("archived"));
            List<JsonElement> found = new ArrayList<>();
            int unread = 0;
            for (JsonObject m : store.all("messages", m -> Json.str(me, "_id").equals(Json.str(m, "recipient_id")))) {
                if (Json.bool(m, "archived") == archived) {
                    found.add(m);
                }
                if (!Json.bool(m, "archived") && !Json.bool(m, "read")) {
                    unread++;
                }
            }
            JsonObject page = Json.page("messages", found, r.intParam("page", 1), PER_PAGE);
            page.addProperty("unread_messages_count", String.valueOf(unread));
            return page;
        });
        server.on("GET", "messages/{id}", r -> {
            JsonObject m = message(store, r);
            if (!Json.bool(m, "read")) {
                m.addProperty("read", true);
                m.addProperty("read_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            }
            return m;
        });
        server.on("POST", "messages/{id}", r -> {
            if (!"delete".equals(r.param("_method"))) {
                throw new BackendServer.HttpError(404, "No such call: POST messages/" + r.path("id"));
            }
            message(store, r).addProperty("archived", true);
            return Json.obj("success", true);
        });
    }

    /**
     * A JWT (unsigned) naming the user's chat identity in "prn", answering the client's nonce; its
     * issuer is this API, where the chat service fetches what it is sent for the user.
     */
    private static JsonObject identityToken(JsonObject user, String nonce, String host) {
        if (nonce == null || nonce.isEmpty()) {
            throw new BackendServer.HttpError(422, "nonce can't be blank");
        }
        JsonObject claims = Json.obj("iss", "https://" + host + "/v18", "prn", chatId(user), "nce", nonce,
                "iat", Instant.now().getEpochSecond(), "exp", Instant.now().plus(1, ChronoUnit.HOURS).getEpochSecond(),
                "display_name", fullName(user));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        return Json.obj("token", token);
    }

    /**
     * The address book arrives as contacts[i][[name], contacts[i][[emails][] and
     * contacts[i][[phone_numbers][]; it replaces the one uploaded before.
     */
    private static JsonObject importContacts(Store store, Request r) {
        JsonObject me = r.user();
        for (JsonObject old : store.all("contacts", c -> Json.str(me, "_id").equals(Json.str(c, "user_id")))) {
            store.remove("contacts", old);
        }
        int count = 0;
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("contacts\\[(\\d+)]\\[\\[(name|emails|phone_numbers)].*")
                    .matcher(e.getKey());
            if (!m.matches()) {
                continue;
            }
            String index = m.group(1);
            JsonObject contact = store.find("contacts", "key", Json.str(me, "_id") + "/" + index);
            if (contact == null) {
                contact = store.add("contacts", Json.obj("key", Json.str(me, "_id") + "/" + index,
                        "user_id", Json.str(me, "_id"), "emails", new JsonArray(), "phone_numbers", new JsonArray()));
                count++;
            }
            for (String value : e.getValue()) {
                if ("name".equals(m.group(2))) {
                    contact.addProperty("name", value);
                } else {
                    contact.getAsJsonArray(m.group(2)).add(value);
                }
            }
        }
        return Json.obj("success", true, "imported", count);
    }

    private static boolean inAddressBook(Store store, JsonObject me, JsonObject u) {
        String email = Json.str(u, "email");
        String phone = digits(Json.str(u, "phone_number"));
        for (JsonObject c : store.all("contacts", c -> Json.str(me, "_id").equals(Json.str(c, "user_id")))) {
            for (JsonElement e : c.getAsJsonArray("emails")) {
                if (email != null && email.equalsIgnoreCase(e.getAsString().trim())) {
                    return true;
                }
            }
            for (JsonElement p : c.getAsJsonArray("phone_numbers")) {
                String d = digits(p.getAsString());
                if (phone.length() >= 7 && d.length() >= 7 && (phone.endsWith(d) || d.endsWith(phone))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** The other users of my school, neither blocked by me nor blocking me, matching the query, by name. */
    private static List<JsonObject> others(Store store, JsonObject me, String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = store.all("users", u -> !Json.str(u, "_id").equals(Json.str(me, "_id"))
                && Json.str(me, "school_id") != null && Json.str(me, "school_id").equals(Json.str(u, "school_id"))
                && Json.bool(u, "active") && !blocked(store, me, u) && !blocked(store, u, me)
                && (q.isEmpty() || fullName(u).toLowerCase(Locale.ROOT).contains(q)));
        found.sort(java.util.Comparator.comparing(ChatRoutes::fullName));
        return found;
    }

    private static JsonObject person(Store store, String id) {
        JsonObject u = store.find("users", "_id", id);
        if (u == null) {
            throw new BackendServer.HttpError(404, "User not found");
        }
        return u;
    }

    private static boolean added(Store store, JsonObject from, JsonObject to) {
        return row(store, "connections", "connection_id", from, Json.str(to, "_id")) != null;
    }

    private static boolean blocked(Store store, JsonObject by, JsonObject whom) {
        return row(store, "blocks", "blocked_id", by, Json.str(whom, "_id")) != null;
    }

    private static JsonObject row(Store store, String collection, String field, JsonObject owner, String other) {
        List<JsonObject> rows = store.all(collection, c -> Json.str(owner, "_id").equals(Json.str(c, "user_id"))
                && other != null && other.equals(Json.str(c, field)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A user as the app's UserProfile reads it, seen by me. */
    private static JsonObject profile(Store store, JsonObject me, JsonObject u) {
        boolean mine = Json.str(u, "_id").equals(Json.str(me, "_id"));
        boolean blocked = blocked(store, me, u);
        JsonObject school = store.find("schools", "_id", Json.str(u, "school_id"));
        String who = Json.str(u, "who_can_send_message");
        boolean canMessage = !mine && !blocked && !"nobody".equals(who)
                && (!"connections".equals(who) || added(store, u, me));
        return Json.obj("_id", Json.str(u, "_id"), "name", u.get("name"), "email", Json.str(u, "email"),
                "phone_number", Json.str(u, "phone_number"), "layer_identity_id", chatId(u),
                "tagline", Json.str(u, "tagline"), "school_name", school == null ? null : Json.str(school, "name"),
                "added_to_connections", added(store, me, u), "can_send_message", canMessage,
                "is_blocked", blocked, "can_block", !mine);
    }

    private static String chatId(JsonObject u) {
        String id = Json.str(u, "layer_identity_id");
        return id != null ? id : "User-" + Json.str(u, "_id");
    }

    private static String fullName(JsonObject u) {
        String full = Json.str(u, "full_name");
        if (full == null && u.get("name") != null && u.get("name").isJsonObject()) {
            full = Json.str(u.getAsJsonObject("name"), "full");
        }
        return full == null ? "" : full;
    }

    private static JsonObject message(Store store, Request r) {
        JsonObject me = r.user();
        JsonObject m = store.find("messages", "_id", r.path("id"));
        if (m == null || !Json.str(me, "_id").equals(Json.str(m, "recipient_id"))) {
            throw new BackendServer.HttpError(404, "Message not found");
        }
        return m;
    }
}
