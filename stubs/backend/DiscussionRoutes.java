/*
 * Stand-in for the app's backend (see BackendServer): the calls of discussions: the posts of any
 * parent (an event, a group list, a thread discussion, or a post for its replies), posting with
 * tagged users, hash tags, files and a location, likes, reports and deletion, hash tag search, the
 * users one can tag, the discussion channels (campus, guide and class channels) and the "your
 * discussions" home module with its unread counts. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts live in "posts": postable_type and postable_id name the parent (a reply's parent is its
 * post, type "Post"), user_id the author; likes, reports and reads are the users' ids in
 * like_user_ids, reporter_ids and read_by. Channels are "thread_discussions" (kind "campus" with a
 * campus_id, or "guide" with the member_ids of the guide's users); class channels are the "events"
 * whose class_member_ids hold the user. Files posted with a post are kept in "post_files", served
 * at post_files/{id}/{the name they were sent with}.
 */
final class DiscussionRoutes {
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    /** A form key of a tagged user, in the bracket form of nested form fields: post[tagged_names_attributes][0][user_id]. */
    private static final Pattern TAG_KEY = Pattern.compile("post\\[tagged_names_attributes]\\[(\\d+)]\\[(\\w+)]");
    private static final Pattern HASH_TAG = Pattern.compile("(?<![\\w#])#(\\w+)");

    private DiscussionRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "posts", r -> postsOf(store, r));
        server.on("POST", "posts", r -> view(store, newPost(store, r), r.user()));
        server.on("GET", "posts/all_threads", r -> allThreads(store, r));
        server.on("POST", "posts/mark_threads_as_read", r -> {
            JsonObject user = r.user();
            for (JsonObject channel : channels(store, user, null)) {
                for (JsonObject post : rootPosts(store, "ThreadDiscussion", Json.str(channel, "_id"))) {
                    markRead(post, user);
                }
            }
            return null;
        });
        server.on("GET", "posts/{post_id}", r -> view(store, post(store, r), r.user()));
        server.on("DELETE", "posts/{post_id}", r -> {
            JsonObject post = post(store, r);
            if (!canDelete(post, r.user())) {
                throw new BackendServer.HttpError(403, "You can't delete this post");
            }
            deleteWithReplies(store, post);
            return null;
        });
        server.on("POST", "posts/{post_id}/like", r -> {
            addId(post(store, r), "like_user_ids", Json.str(r.user(), "_id"));
            return null;
        });
        server.on("POST", "posts/{post_id}/unlike", r -> {
            ids(post(store, r), "like_user_ids").remove(Json.el(Json.str(r.user(), "_id")));
            return null;
        });
        server.on("POST", "posts/{post_id}/report", r -> {
            addId(post(store, r), "reporter_ids", Json.str(r.user(), "_id"));
            return null;
        });
        server.on("GET", "post_files/{file_id}/{name}", r -> {
            JsonObject file = store.find("post_files", "_id", r.path("file_id"));
            if (file == null) {
                throw new BackendServer.HttpError(404, "No such file");
            }
            return Base64.getDecoder().decode(Json.str(file, "base64"));
        });

        server.on("GET", "hash_tags", r -> {
            r.user();
            String query = r.param("query", "").trim().replaceFirst("^#", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject tag : store.all("hash_tags", t -> Json.str(t, "name").contains(query))) {
                found.add(tag.deepCopy());
            }
            found.sort(Comparator.comparing(t -> Json.str(t, "name")));
            return Json.arr(found);
        });
        server.on("GET", "hash_tags/{hash_tag_id}/posts", r -> {
            JsonObject user = r.user();
            String tagId = r.path("hash_tag_id");
            List<JsonObject> posts = store.all("posts", p -> ids(p, "hash_tag_ids").contains(Json.el(tagId)));
            return page(store, newestFirst(posts), 1, Integer.MAX_VALUE, user);
        });

        server.on("GET", "user/taggable_users", r -> {
            JsonObject user = r.user();
            String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : store.all("users", u -> Json.str(u, "school_id") != null
                    && Json.str(u, "school_id").equals(Json.str(user, "school_id")) && u != user
                    && String.valueOf(Json.str(u, "full_name")).toLowerCase(Locale.ROOT).contains(query))) {
                users.add(Json.obj("_id", Json.str(u, "_id"), "full_name", Json.str(u, "full_name"), "image", image(u)));
            }
            return Json.page("users", users, 1, Math.max(1, users.size()));
        });

        server.on("GET", "thread_discussions", r -> {
            JsonObject user = r.user();
            List<JsonObject> threads = new ArrayList<>();
            for (JsonObject channel : channels(store, user, null)) {
                threads.add(thread(store, channel, user));
            }
            return Json.obj("thread_discussions", Json.arr(threads));
        });
        server.on("GET", "thread_discussions/campus_channels", r -> channelPage(store, r, "campus"));
        server.on("GET", "thread_discussions/guide_channels", r -> channelPage(store, r, "guide"));
        server.on("GET", "thread_discussions/{thread_id}", r -> thread(store, channel(store, r.path("thread_id"), null), r.user()));
        server.on("GET", "schedulesets/{guide_id}/thread_discussions/{thread_id}",
                r -> thread(store, channel(store, r.path("thread_id"), r.path("guide_id")), r.user()));
        server.on("GET", "events/class_channels", r -> {
            JsonObject user = r.user();
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject event : classChannels(store, user, campusOf(r, user))) {
                classes.add(classView(store, event, user));
            }
            int page = Math.max(1, r.intParam("page", 1));
            return Json.page("events", classes, page, PER_PAGE);
        });
        server.on("GET", "involv_modules/your_discussions_module", r -> yourDiscussions(store, r));
    }

    // ---- posts ----

    private static JsonObject postsOf(Store store, Request r) {
        JsonObject user = r.user();
        String type = r.param("postable_type", "");
        String id = r.required("postable_id");
        String before = r.param("before_time");
        String campusId = r.param("campus_id");
        List<JsonObject> posts = newestFirst(store.all("posts", p -> type.equals(Json.str(p, "postable_type"))
                && id.equals(Json.str(p, "postable_id"))
                && (before == null || before.isEmpty() || Json.str(p, "created_at").compareTo(before) < 0)
                && (campusId == null || Json.str(p, "campus_id") == null || campusId.equals(Json.str(p, "campus_id")))));
        JsonObject answer = page(store, posts, 1, PER_PAGE, user);
        // a wall that has been shown is read
        for (JsonElement shown : answer.getAsJsonArray("posts")) {
            markRead(store.find("posts", "_id", Json.str(shown.getAsJsonObject(), "_id")), user);
        }
        return answer;
    }

    private static JsonObject allThreads(Store store, Request r) {
        JsonObject user = r.user();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject channel : channels(store, user, campusOf(r, user))) {
            if ("campus".equals(Json.str(channel, "kind"))) {
                posts.addAll(rootPosts(store, "ThreadDiscussion", Json.str(channel, "_id")));
            }
        }
        return page(store, newestFirst(posts), Math.max(1, r.intParam("page", 1)), PER_PAGE, user);
    }

    /** A new post of the signed-in user from the multipart form (message, parent, tags, files, location). */
    private static JsonObject newPost(Store store, Request r) {
        JsonObject user = r.user();
        String type = r.required("post[postable_type]");
        String parentId = r.required("post[postable_id]");
        if ("Post".equals(type) && store.find("posts", "_id", parentId) == null) {
            throw new BackendServer.HttpError(404, "Post not found");
        }
        String message = r.param("post[message]", "");
        JsonArray items = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            if (file.getKey().startsWith("post[post_share_items_attributes]")) {
                JsonObject stored = store.add("post_files", Json.obj("base64", Base64.getEncoder().encodeToString(file.getValue()),
                        "type", kindOf(file.getValue())));
                items.add(Json.obj("file_id", Json.str(stored, "_id"), "type", Json.str(stored, "type"), "name", r.fileNames.get(file.getKey())));
            }
        }
        String latitude = r.param("post[location][latitude]");
        String longitude = r.param("post[location][longitude]");
        if (message.trim().isEmpty() && items.size() == 0 && latitude == null) {
            throw new BackendServer.HttpError(422, "Message can't be blank");
        }
        JsonObject post = Json.obj("postable_type", type, "postable_id", parentId, "user_id", Json.str(user, "_id"),
                "message", message, "campus_id", r.param("post[campus_id]"), "created_at", TIME.format(Instant.now()));
        post.add("tagged_users", taggedUsers(store, r));
        JsonArray tagIds = new JsonArray();
        Matcher m = HASH_TAG.matcher(message);
        while (m.find()) {
            String name = "#" + m.group(1).toLowerCase(Locale.ROOT);
            JsonObject tag = store.find("hash_tags", "name", name);
            if (tag == null) {
                tag = store.add("hash_tags", Json.obj("name", name));
            }
            if (!tagIds.contains(tag.get("_id"))) {
                tagIds.add(tag.get("_id"));
            }
        }
        post.add("hash_tag_ids", tagIds);
        post.add("share_items", items);
        if (latitude != null && longitude != null) {
            JsonArray location = new JsonArray();
            location.add(Double.parseDouble(latitude));
            location.add(Double.parseDouble(longitude));
            post.add("location", location);
        }
        post.add("like_user_ids", new JsonArray());
        post.add("reporter_ids", new JsonArray());
        post.add("read_by", new JsonArray());
        addId(post, "read_by", Json.str(user, "_id"));
        return store.add("posts", post);
    }

    /** The tagged users of the form, in index order: each a user of the school, at its place in the message. */
    private static JsonArray taggedUsers(Store store, Request r) {
        Map<Integer, JsonObject> byIndex = new TreeMap<>();
        for (String key : r.params.keySet()) {
            Matcher m = TAG_KEY.matcher(key);
            if (m.matches()) {
                byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new JsonObject()).addProperty(m.group(2), r.param(key));
            }
        }
        JsonArray tagged = new JsonArray();
        for (JsonObject fields : byIndex.values()) {
            JsonObject tagged_user = store.find("users", "_id", Json.str(fields, "user_id"));
            if (tagged_user == null) {
                throw new BackendServer.HttpError(422, "Tagged user not found");
            }
            tagged.add(Json.obj("user_id", Json.str(tagged_user, "_id"), "original_name", Json.str(fields, "original_name"),
                    "position", Integer.parseInt(Json.str(fields, "position"))));
        }
        return tagged;
    }

    /** The kind of a posted file from its first bytes. */
    private static String kindOf(byte[] data) {
        String head = new String(data, 0, Math.min(12, data.length), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u00ff\u00d8") || head.startsWith("\u0089PNG") || head.startsWith("GIF8")) {
            return "image";
        }
        if (head.length() >= 8 && head.substring(4, 8).equals("ftyp")) {
            return "video";
        }
        return "document";
    }

    /** The post as the app reads it, for this user. */
    private static JsonObject view(Store store, JsonObject post, JsonObject user) {
        String id = Json.str(post, "_id");
        String userId = Json.str(user, "_id");
        List<JsonObject> replies = newestFirst(rootPosts(store, "Post", id));
        JsonArray tagged = new JsonArray();
        for (JsonElement e : ids(post, "tagged_users")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject u = store.find("users", "_id", Json.str(t, "user_id"));
            tagged.add(Json.obj("_id", Json.str(t, "user_id"), "full_name", u != null ? Json.str(u, "full_name")
                    : Json.str(t, "original_name"), "position", t.get("position")));
        }
        JsonArray tags = new JsonArray();
        for (JsonElement tagId : ids(post, "hash_tag_ids")) {
            JsonObject tag = store.find("hash_tags", "_id", tagId.getAsString());
            if (tag != null) {
                tags.add(tag.deepCopy());
            }
        }
        JsonArray items = new JsonArray();
        String type = post.has("location") ? "location" : "text";
        for (JsonElement e : ids(post, "share_items")) {
            JsonObject item = e.getAsJsonObject();
            String url = "https://us.server.example/v18/post_files/" + Json.str(item, "file_id") + "/"
                    + URLEncoder.encode(Json.str(item, "name"), StandardCharsets.UTF_8).replace("+", "%20");
            type = Json.str(item, "type");
            items.add(Json.obj("url", url, "type", type, "thumb", "image".equals(type) ? url : null));
        }
        JsonObject channel = "ThreadDiscussion".equals(Json.str(post, "postable_type"))
                ? store.find("thread_discussions", "_id", Json.str(post, "postable_id")) : null;
        return Json.obj("_id", id, "message", Json.str(post, "message"), "type", type,
                "created_at", Json.str(post, "created_at"), "updated_at", Json.str(post, "created_at"),
                "user", subscriber(store, Json.str(post, "user_id")),
                "latest_reply_user", replies.isEmpty() ? null : subscriber(store, Json.str(replies.get(0), "user_id")),
                "replies_count", replies.size(), "likes_count", ids(post, "like_user_ids").size(),
                "liked", ids(post, "like_user_ids").contains(Json.el(userId)), "can_delete", canDelete(post, user),
                "reported", ids(post, "reporter_ids").contains(Json.el(userId)),
                "tagged_users_info", tagged, "hash_tags", tags, "post_share_items", items,
                "post_params", Json.obj("postable_type", "Post", "postable_id", id),
                "location", post.has("location") ? post.get("location").deepCopy() : null,
                "campus_id", Json.str(post, "campus_id"),
                "channel_id", channel != null ? Json.str(channel, "_id") : null,
                "channel_name", channel != null ? Json.str(channel, "name") : null,
                "channel_type", channel != null ? "ThreadDiscussion" : null);
    }

    private static JsonObject subscriber(Store store, String userId) {
        JsonObject u = store.find("users", "_id", userId);
        return Json.obj("_id", userId, "full_name", u != null ? Json.str(u, "full_name") : null, "image", image(u),
                "active", true);
    }

    /** The user's photo; an empty one for a user without. */
    private static JsonElement image(JsonObject user) {
        return user != null && user.has("image") && user.get("image").isJsonObject() ? user.get("image").deepCopy() : Json.obj();
    }

    private static JsonObject page(Store store, List<JsonObject> posts, int page, int perPage, JsonObject user) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject post : posts) {
            views.add(view(store, post, user));
        }
        return Json.page("posts", views, page, perPage == Integer.MAX_VALUE ? Math.max(1, views.size()) : perPage);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        List<JsonObject> sorted = new ArrayList<>(posts);
        sorted.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "created_at")).reversed());
        return sorted;
    }

    private static List<JsonObject> rootPosts(Store store, String type, String parentId) {
        return store.all("posts", p -> type.equals(Json.str(p, "postable_type")) && parentId.equals(Json.str(p, "postable_id")));
    }

    private static JsonObject post(Store store, Request r) {
        JsonObject post = store.find("posts", "_id", r.path("post_id"));
        if (post == null) {
            throw new BackendServer.HttpError(404, "Post not found");
        }
        return post;
    }

    private static boolean canDelete(JsonObject post, JsonObject user) {
        return Json.str(user, "_id").equals(Json.str(post, "user_id"));
    }

    private static void deleteWithReplies(Store store, JsonObject post) {
        for (JsonObject reply : rootPosts(store, "Post", Json.str(post, "_id"))) {
            deleteWithReplies(store, reply);
        }
        store.remove("posts", post);
    }

    private static JsonArray ids(JsonObject o, String name) {
        if (o == null) {
            return new JsonArray();
        }
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    /** Whether the object's id list holds the id (an absent list holds none). */
    private static void addId(JsonObject o, String name, String id) {
        if (!ids(o, name).contains(Json.el(id))) {
            ids(o, name).add(id);
        }
    }

    private static void markRead(JsonObject post, JsonObject user) {
        if (post != null) {
            addId(post, "read_by", Json.str(user, "_id"));
        }
    }

    // ---- channels ----

    /** The campus asked for, else the user's own. */
    private static String campusOf(Request r, JsonObject user) {
        return r.param("campus_id", Json.str(user, "campus_id"));
    }

    /** The user's channels: the campus channels of the campus (all campuses when null), and the guide channels of the user's guides. */
    private static List<JsonObject> channels(Store store, JsonObject user, String campusId) {
        String userId = Json.str(user, "_id");
        return store.all("thread_discussions", c -> String.valueOf(Json.str(c, "school_id")).equals(Json.str(user, "school_id"))
                && ("campus".equals(Json.str(c, "kind")) ? campusId == null || campusId.equals(Json.str(c, "campus_id"))
                : Json.contains(c, "member_ids", userId)));
    }

    private static JsonObject channelPage(Store store, Request r, String kind) {
        JsonObject user = r.user();
        List<JsonObject> threads = new ArrayList<>();
        for (JsonObject channel : channels(store, user, campusOf(r, user))) {
            if (kind.equals(Json.str(channel, "kind"))) {
                threads.add(thread(store, channel, user));
            }
        }
        return Json.page("thread_discussions", threads, Math.max(1, r.intParam("page", 1)), PER_PAGE);
    }

    private static JsonObject channel(Store store, String threadId, String guideId) {
        JsonObject channel = store.find("thread_discussions", "_id", threadId);
        if (channel == null || (guideId != null && !guideId.equals(Json.str(channel, "scheduleset_id")))) {
            throw new BackendServer.HttpError(404, "Thread not found");
        }
        return channel;
    }

    private static JsonObject thread(Store store, JsonObject channel, JsonObject user) {
        String id = Json.str(channel, "_id");
        int[] unread = unread(rootPosts(store, "ThreadDiscussion", id), user);
        return Json.obj("_id", id, "name", Json.str(channel, "name"), "icon", channel.get("icon"),
                "unread_posts_count", unread[0], "unread_mentioned_posts_count", unread[1],
                "post_params", Json.obj("postable_type", "ThreadDiscussion", "postable_id", id),
                "scheduleset_id", Json.str(channel, "scheduleset_id"), "scheduleset_name", Json.str(channel, "scheduleset_name"));
    }

    /** Unread posts (not the user's own, not read) and among them those that tag the user. */
    private static int[] unread(List<JsonObject> posts, JsonObject user) {
        String userId = Json.str(user, "_id");
        int[] counts = new int[2];
        for (JsonObject post : posts) {
            if (!userId.equals(Json.str(post, "user_id")) && !ids(post, "read_by").contains(Json.el(userId))) {
                counts[0]++;
                for (JsonElement t : ids(post, "tagged_users")) {
                    if (userId.equals(Json.str(t.getAsJsonObject(), "user_id"))) {
                        counts[1]++;
                        break;
                    }
                }
            }
        }
        return counts;
    }

    private static List<JsonObject> classChannels(Store store, JsonObject user, String campusId) {
        String userId = Json.str(user, "_id");
        List<JsonObject> classes = store.all("events", e -> Json.contains(e, "class_member_ids", userId)
                && (campusId == null || Json.str(e, "campus_id") == null || campusId.equals(Json.str(e, "campus_id"))));
        classes.sort(Comparator.comparing((JsonObject e) -> String.valueOf(Json.str(e.getAsJsonObject("term"), "name")))
                .thenComparing(e -> String.valueOf(Json.str(e, "name"))));
        return classes;
    }

    private static JsonObject classView(Store store, JsonObject event, JsonObject user) {
        JsonObject copy = event.deepCopy();
        copy.remove("class_member_ids");
        copy.remove("attendee_ids");
        int[] unread = unread(rootPosts(store, "Event", Json.str(event, "_id")), user);
        copy.addProperty("unread_posts_count", unread[0]);
        copy.addProperty("unread_mentioned_posts_count", unread[1]);
        copy.add("post_params", Json.obj("postable_type", "Event", "postable_id", Json.str(event, "_id")));
        return copy;
    }

    /** The home module: unread counts over all the user's threads, the channels with unread posts, and each kind of channel. */
    private static JsonObject yourDiscussions(Store store, Request r) {
        JsonObject user = r.user();
        String campusId = campusOf(r, user);
        JsonArray unreadChannels = new JsonArray();
        JsonArray campus = new JsonArray();
        JsonArray guides = new JsonArray();
        int allUnread = 0;
        int allMentioned = 0;
        for (JsonObject channel : channels(store, user, campusId)) {
            JsonObject thread = thread(store, channel, user);
            JsonObject item = Json.obj("_id", Json.str(thread, "_id"), "name", Json.str(thread, "name"), "icon", thread.get("icon"),
                    "unread_posts_count", thread.get("unread_posts_count"),
                    "unread_mentioned_posts_count", thread.get("unread_mentioned_posts_count"));
            allUnread += thread.get("unread_posts_count").getAsInt();
            allMentioned += thread.get("unread_mentioned_posts_count").getAsInt();
            if (thread.get("unread_posts_count").getAsInt() > 0) {
                unreadChannels.add(item.deepCopy());
            }
            ("campus".equals(Json.str(channel, "kind")) ? campus : guides).add(item);
        }
        JsonArray classes = new JsonArray();
        for (JsonObject event : classChannels(store, user, campusId)) {
            JsonObject view = classView(store, event, user);
            classes.add(Json.obj("_id", Json.str(view, "_id"), "name", Json.str(view, "name"), "icon", view.get("icon"),
                    "unread_posts_count", view.get("unread_posts_count"),
                    "unread_mentioned_posts_count", view.get("unread_mentioned_posts_count")));
        }
        String userId = Json.str(user, "_id");
        JsonArray groups = new JsonArray();
        for (JsonObject list : store.all("lists", l -> GroupRoutes.membership(store, l, user) != null)) {
            groups.add(Json.obj("_id", Json.str(list, "_id"), "name", Json.str(list, "name"), "icon", list.get("icon"),
                    "unread_posts_count", 0, "unread_mentioned_posts_count", 0));
        }
        return Json.obj("all_threads_unread_count", allUnread, "all_threads_unread_mentioned_count", allMentioned,
                "unread_channels", unreadChannels, "campus_channels", campus, "classes", classes,
                "guide_channels", guides, "groups", groups, "upcoming_events", new JsonArray(),
                "campus_channels_count", campus.size(), "classes_count", classes.size(),
                "guide_channels_count", guides.size(), "groups_count", groups.size(), "upcoming_events_count", 0);
    }
}
