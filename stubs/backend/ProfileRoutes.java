/*
 * Stand-in for the app's backend (see BackendServer): what a PUT on "user" does to the profile's
 * photo, cover and social accounts (the rest of that call is AuthRoutes'). Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * The photo and the cover come as a file ("image", "cover_image"), as the address of a picked
 * open-source photo ("image_url", "cover_image_url"), or are dropped ("use_default_image",
 * "use_default_cover"); uploaded files are kept in "user_images" and served by OnboardingRoutes.
 * The twitter, instagram and snapchat user names are listed as the user's "social_accounts"; an
 * empty name removes the account.
 */
final class ProfileRoutes {
    private static final String[][] SOCIAL = {{"twitter_username", "twitter", "https://twitter.com/"},
            {"instagram_username", "instagram", "https://instagram.com/"},
            {"snapchat_username", "snapchat", "https://snapchat.com/add/"}};

    private ProfileRoutes() {
    }

    /** Applies the photo, cover and social account fields of the call to the user. */
    static void update(Store store, Request r, JsonObject user) {
        byte[] photo = r.files.get("image");
        if ("true".equals(r.param("use_default_image"))) {
            user.remove("image");
            user.addProperty("use_default_image", true);
        } else if (photo != null && photo.length > 0 || r.param("image_url") != null) {
            String url = photo != null && photo.length > 0 ? keep(store, r, user, photo) : r.param("image_url");
            user.add("image", Json.obj("thumb", url, "normal", url, "large", url, "url", url));
            user.addProperty("use_default_image", false);
        }
        byte[] cover = r.files.get("cover_image");
        if ("true".equals(r.param("use_default_cover"))) {
            user.remove("cover_image");
            user.addProperty("use_default_cover", true);
        } else if (cover != null && cover.length > 0 || r.param("cover_image_url") != null) {
            user.addProperty("cover_image", cover != null && cover.length > 0 ? keep(store, r, user, cover) : r.param("cover_image_url"));
            user.addProperty("use_default_cover", false);
        }
        for (String[] social : SOCIAL) {
            String name = r.param(social[0]);
            if (name == null) {
                continue;
            }
            JsonArray accounts = new JsonArray();
            if (user.get("social_accounts") instanceof JsonArray) {
                for (JsonElement account : user.getAsJsonArray("social_accounts")) {
                    if (!social[1].equals(Json.str(account.getAsJsonObject(), "type"))) {
                        accounts.add(account);
                    }
                }
            }
            String plain = name.trim().replaceFirst("^@", "");
            if (!plain.isEmpty()) {
                accounts.add(Json.obj("type", social[1], "username", plain, "url", social[2] + plain));
            }
            user.add("social_accounts", accounts);
        }
    }

    private static String keep(Store store, Request r, JsonObject user, byte[] bytes) {
        if (bytes.length > store.config("max_photo_bytes").getAsLong()) {
            throw new BackendServer.HttpError(413, "The photo is too large.");
        }
        JsonObject image = store.add("user_images", Json.obj("user_id", Json.str(user, "_id"),
                "data", Base64.getEncoder().encodeToString(bytes)));
        return "https://" + r.host + "/v18/user_images/" + Json.str(image, "_id");
    }
}
