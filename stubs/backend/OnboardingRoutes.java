/*
 * Stand-in for the app's backend (see BackendServer): the calls of onboarding: the school's sign-on
 * pages (SAML and WS-Federation) and the session they lead to, password reset, the checklist,
 * birthday and photo, the data policy, campus choice. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Locale;

/**
 * Where a user stands in onboarding is the user's "status", the first step of FLOW, counted from
 * the current one, that the user still has to do: a checklist row of the user's "statuses" not in
 * "done_steps" (skipping marks it done; "created" is done once the profile is set up with PUT user;
 * "answer-questions" counts only for a user with "requireSchoolQuestion"), a birthday (confirm-info), the school's data policy
 * (agree-policy, from "sis_policies": the SIS policy, or the app's terms for a user without
 * "has_new_sis_data"), a school and a campus, a guide (select-schedule, done once one is
 * chosen). The sign-on pages stand for the
 * school's identity provider: its accounts are "sso_accounts"; after the password the provider
 * posts a one-time assertion to the service's callback page (config saml_acs_url, wsfed_reply_url),
 * which shows the token that the app exchanges for a session.
 */
final class OnboardingRoutes {
    private static final String[] FLOW = {"pick-region", "created", "answer-questions", "connect-social",
            "add-connections", "confirm-info", "agree-policy", "pick-campus", "select-schedule", "success"};
    private static final String[] CHECKLIST = {"created", "answer-questions", "connect-social", "add-connections"};
    private static final long CODE_MINUTES = 30;
    private static final SecureRandom RANDOM = new SecureRandom();

    private OnboardingRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "idp/profile/SAML2/Redirect/SSO", r -> signOnPage(store, r, null));
        server.on("POST", "idp/profile/SAML2/Redirect/SSO", r -> signOn(store, r));
        server.on("GET", "adfs/ls/", r -> signOnPage(store, r, null));
        server.on("POST", "adfs/ls/", r -> signOn(store, r));
        server.on("POST", "saml/acs", r -> callbackPage(store, r.required("SAMLResponse")));
        server.on("POST", "auth/wsfed/callback", r -> callbackPage(store, r.required("wresult")));
        server.on("POST", "sessions", r -> ssoSession(store, r));

        server.on("POST", "user_passwords/reset", r -> sendResetCode(store, r));
        server.on("POST", "user_passwords/verify_email", r -> verifyResetCode(store, r));
        server.on("POST", "user_passwords/reset_by_token", r -> resetPassword(store, r));

        server.on("POST", "user/skip_social_verify", r -> finish(store, r.user(), "connect-social"));
        server.on("POST", "user/skip_add_connections", r -> finish(store, r.user(), "add-connections"));

        server.on("POST", "user_images", r -> confirmBirthday(store, r));
        server.on("GET", "user_images/{image_id}", r -> {
            JsonObject image = store.find("user_images", "_id", r.path("image_id"));
            if (image == null) {
                throw new BackendServer.HttpError(404, "Image not found");
            }
            return Base64.getDecoder().decode(Json.str(image, "data"));
        });

        server.on("GET", "sis_policy", r -> Json.obj("policy", Json.str(policy(store, r.user()), "policy")));
        server.on("GET", "sis_policy/accept", r -> {
            JsonObject user = r.user();
            policy(store, user);
            user.addProperty("sis_policy_accepted_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            return finish(store, user, "agree-policy");
        });

        server.on("POST", "user_policies", r -> {
            JsonObject user = r.user();
            user.addProperty("policy_accepted_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            return finish(store, user, "agree-policy");
        });
        server.on("POST", "schools/set", r -> setSchool(store, r));
    }

    // ---- the school's sign-on pages ----

    /** The identity provider's sign-in form; the method is the one whose address was opened. */
    private static String signOnPage(Store store, Request r, String error) {
        JsonObject method = signOnMethod(store, r);
        JsonObject school = store.find("schools", "_id", Json.str(method, "school_id"));
        boolean saml = isSaml(method);
        StringBuilder page = new StringBuilder("<html><head><title>").append(Json.str(method, "name"))
                .append("</title></head><body><h1>").append(Json.str(school, "name")).append("</h1>");
        if (error != null) {
            page.append("<p class=\"error\">").append(error).append("</p>");
        }
        page.append("<form method=\"post\" action=\"https://").append(r.host).append('/').append(r.path).append("\">");
        for (String field : saml ? new String[]{"target"} : new String[]{"wa", "wreply"}) {
            hidden(page, field, r.param(field, ""));
        }
        page.append("<input type=\"text\" name=\"").append(saml ? "j_username" : "UserName").append("\">")
                .append("<input type=\"password\" name=\"").append(saml ? "j_password" : "Password").append("\">")
                .append("<button type=\"submit\">Sign in</button></form></body></html>");
        return page.toString();
    }

    /**
     * The posted form: right credentials make a one-time assertion, posted on to the service's
     * callback page by the browser (the page submits itself); wrong ones show the form again.
     */
    private static String signOn(Store store, Request r) {
        JsonObject method = signOnMethod(store, r);
        boolean saml = isSaml(method);
        String schoolId = Json.str(method, "school_id");
        String username = r.param(saml ? "j_username" : "UserName", "").trim().toLowerCase(Locale.ROOT);
        String password = r.param(saml ? "j_password" : "Password", "");
        JsonObject account = null;
        for (JsonObject a : store.all("sso_accounts", a -> schoolId.equals(Json.str(a, "school_id"))
                && username.equals(Json.str(a, "username")))) {
            account = a;
        }
        if (account == null || !AuthRoutes.passwordMatches(account, password)) {
            return signOnPage(store, r, "The username or password is incorrect.");
        }
        JsonObject assertion = store.add("sso_assertions", Json.obj("school_id", schoolId, "username", username,
                "expires", Instant.now().plus(5, ChronoUnit.MINUTES).toString()));
        String callback = store.config(saml ? "saml_acs_url" : "wsfed_reply_url").getAsString();
        StringBuilder page = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">")
                .append("<form method=\"post\" action=\"").append(callback).append("\">");
        if (saml) {
            hidden(page, "SAMLResponse", Json.str(assertion, "_id"));
            hidden(page, "RelayState", r.param("target", ""));
        } else {
            hidden(page, "wa", "wsignin1.0");
            hidden(page, "wresult", Json.str(assertion, "_id"));
            hidden(page, "wctx", r.param("wreply", ""));
        }
        return page.append("<noscript><button type=\"submit\">Continue</button></noscript></form></body></html>").toString();
    }

    /** The service's callback page: the assertion is used up, and the page shows a sign-in token. */
    private static String callbackPage(Store store, String assertionId) {
        JsonObject assertion = store.find("sso_assertions", "_id", assertionId);
        if (assertion == null || assertion.has("token") || Instant.parse(Json.str(assertion, "expires")).isBefore(Instant.now())) {
            throw new BackendServer.HttpError(401, "The sign-on has expired. Please sign in again.");
        }
        assertion.addProperty("token", randomHex(20));
        assertion.addProperty("expires", Instant.now().plus(5, ChronoUnit.MINUTES).toString());
        return "<html><head><title>Signed in</title></head><body><pre>"
                + Json.obj("token", Json.str(assertion, "token"), "school_id", Json.str(assertion, "school_id"))
                + "</pre></body></html>";
    }

    /** The app's exchange of the callback page's token for a session of the account's user. */
    private static JsonObject ssoSession(Store store, Request r) {
        JsonObject assertion = store.find("sso_assertions", "token", r.required("token"));
        if (assertion == null || assertion.has("used") || Instant.parse(Json.str(assertion, "expires")).isBefore(Instant.now())) {
            throw new BackendServer.HttpError(401, "The sign-on has expired. Please sign in again.");
        }
        assertion.addProperty("used", true);
        String schoolId = Json.str(assertion, "school_id");
        JsonObject account = null;
        for (JsonObject a : store.all("sso_accounts", a -> schoolId.equals(Json.str(a, "school_id"))
                && Json.str(assertion, "username").equals(Json.str(a, "username")))) {
            account = a;
        }
        JsonObject user = store.find("users", "_id", Json.str(account, "user_id"));
        if (user == null) {
            JsonObject name = account.getAsJsonObject("name");
            JsonArray steps = new JsonArray();
            for (String step : CHECKLIST) {
                steps.add(step);
            }
            user = store.add("users", Json.obj("email", Json.str(account, "email"), "name", name,
                    "full_name", Json.str(name, "full"), "role", Json.str(account, "role"), "school_id", schoolId,
                    "status", "created", "statuses", steps, "active", true, "email_verified", true,
                    "who_can_send_message", "everyone"));
            user.addProperty("layer_identity_id", Json.str(user, "_id"));
            account.addProperty("user_id", Json.str(user, "_id"));
        }
        user.addProperty("authenticated_through_sso_methods", true);
        user.addProperty("session_token", randomHex(19));
        user.addProperty("session_expires", Instant.now().plus(AuthRoutes.SESSION_DAYS, ChronoUnit.DAYS)
                .truncatedTo(ChronoUnit.SECONDS).toString());
        if (!r.param("device_token", "").isEmpty()) {
            user.addProperty("device_token", r.param("device_token"));
        }
        user.addProperty("platform", r.param("platform"));
        return AuthRoutes.wrapper(store, user);
    }

    private static JsonObject signOnMethod(Store store, Request r) {
        String address = "https://" + r.host + "/" + r.path;
        for (JsonObject method : store.all("authentication_methods", m -> Json.str(m, "url") != null)) {
            if (Json.str(method, "url").replaceFirst("\\?.*", "").equals(address)) {
                return method;
            }
        }
        throw new BackendServer.HttpError(404, "No school signs on at " + address);
    }

    private static boolean isSaml(JsonObject method) {
        return "ShibbolethAuthentication".equals(Json.str(method, "type"));
    }

    private static void hidden(StringBuilder page, String name, String value) {
        page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                .append(value.replace("&", "&amp;").replace("\"", "&quot;")).append("\">");
    }

    // ---- password reset ----

    /** Emails a code to the account's address (printed: "email code for <email>: <code>"). */
    private static JsonObject sendResetCode(Store store, Request r) {
        String email = r.required("email").toLowerCase(Locale.ROOT);
        JsonObject user = store.find("users", "email", email);
        if (user == null) {
            throw new BackendServer.HttpError(404, "No account uses this email address.");
        }
        for (JsonObject old : store.all("password_resets", p -> email.equals(Json.str(p, "email")))) {
            store.remove("password_resets", old);
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        store.add("password_resets", Json.obj("email", email, "user_id", Json.str(user, "_id"), "code", code,
                "attempts", 0, "expires", Instant.now().plus(CODE_MINUTES, ChronoUnit.MINUTES).toString()));
        System.out.println("email code for " + email + ": " + code);
        return null;
    }

    /** The emailed code, checked (five tries), is traded for a reset token. */
    private static JsonObject verifyResetCode(Store store, Request r) {
        String email = r.required("email").toLowerCase(Locale.ROOT);
        JsonObject reset = store.find("password_resets", "email", email);
        if (reset == null || Instant.parse(Json.str(reset, "expires")).isBefore(Instant.now())
                || reset.get("attempts").getAsInt() >= 5) {
            throw new BackendServer.HttpError(422, "The code has expired. Please ask for a new one.");
        }
        reset.addProperty("attempts", reset.get("attempts").getAsInt() + 1);
        if (!r.required("verification_digits").equals(Json.str(reset, "code"))) {
            throw new BackendServer.HttpError(422, "The verification code is incorrect.");
        }
        reset.remove("code");
        reset.addProperty("token", randomHex(20));
        return Json.obj("token", Json.str(reset, "token"));
    }

    /** Sets the new password with the token; the token is used up and the old session ends. */
    private static JsonObject resetPassword(Store store, Request r) {
        JsonObject reset = store.find("password_resets", "token", r.required("reset_password_token"));
        if (reset == null || Instant.parse(Json.str(reset, "expires")).isBefore(Instant.now())) {
            throw new BackendServer.HttpError(422, "The reset link has expired. Please ask for a new code.");
        }
        String password = r.required("password");
        if (password.length() < 6) {
            throw new BackendServer.HttpError(422, "Password is too short (minimum is 6 characters)");
        }
        if (!password.equals(r.param("password_confirmation"))) {
            throw new BackendServer.HttpError(422, "Password confirmation doesn't match Password");
        }
        JsonObject user = store.find("users", "_id", Json.str(reset, "user_id"));
        String salt = randomHex(8);
        user.addProperty("password_salt", salt);
        user.addProperty("password_sha256", AuthRoutes.sha256(salt + password));
        user.remove("session_token");
        user.remove("session_expires");
        store.remove("password_resets", reset);
        return null;
    }

    // ---- birthday and photo ----

    /**
     * The birthday (yyyy-MM-dd) and an optional photo. Under the minimum age (config minimum_age)
     * nothing is kept and the answer is a 422; a photo over max_photo_bytes is a 413.
     */
    private static JsonObject confirmBirthday(Store store, Request r) {
        JsonObject user = r.user();
        LocalDate birthday = birthday(store, r.required("birthday"));
        // the form's one file, the photo (sent as "image")
        byte[] photo = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (photo != null && photo.length > store.config("max_photo_bytes").getAsLong()) {
            throw new BackendServer.HttpError(413, "The photo is too large.");
        }
        user.addProperty("birthday", birthday.toString());
        if (photo != null && photo.length > 0) {
            JsonObject image = store.add("user_images", Json.obj("user_id", Json.str(user, "_id"),
                    "data", Base64.getEncoder().encodeToString(photo)));
            String url = "https://" + r.host + "/v18/user_images/" + Json.str(image, "_id");
            user.add("image", Json.obj("_id", Json.str(image, "_id"), "thumb", url, "normal", url, "large", url, "url", url));
            user.addProperty("use_default_image", false);
        }
        return finish(store, user, "confirm-info");
    }

    /** A birthday as sent (yyyy-MM-dd), checked: a date, not in the future, of the minimum age. */
    static LocalDate birthday(Store store, String text) {
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new BackendServer.HttpError(400, "Birthday is not a date");
        }
        LocalDate today = LocalDate.now();
        if (birthday.isAfter(today)) {
            throw new BackendServer.HttpError(400, "Birthday can't be in the future");
        }
        int minimumAge = store.config("minimum_age").getAsInt();
        if (Period.between(birthday, today).getYears() < minimumAge) {
            throw new BackendServer.HttpError(422, "You must be at least " + minimumAge + " years old to use the app.");
        }
        return birthday;
    }

    // ---- data policy, school and campus ----

    private static JsonObject policy(Store store, JsonObject user) {
        JsonObject policy = store.find("sis_policies", "school_id", Json.str(user, "school_id"));
        if (policy == null) {
            throw new BackendServer.HttpError(404, "Your school has no data policy");
        }
        return policy;
    }

    /** The user's school and campus (the campus must be one of the school's). */
    private static JsonObject setSchool(Store store, Request r) {
        JsonObject user = r.user();
        JsonObject school = SchoolRoutes.school(r, r.required("id"));
        String campusId = r.required("campus_id");
        boolean known = false;
        if (school.get("campuses") != null && school.get("campuses").isJsonArray()) {
            for (JsonElement campus : school.getAsJsonArray("campuses")) {
                known |= campusId.equals(Json.str(campus.getAsJsonObject(), "_id"));
            }
        }
        if (!known) {
            throw new BackendServer.HttpError(422, "Please select a campus of " + Json.str(school, "name"));
        }
        user.addProperty("school_id", Json.str(school, "_id"));
        user.addProperty("campus_id", campusId);
        return finish(store, user, null);
    }

    // ---- the onboarding status ----

    /** Marks the step done and answers the user with the status that follows. */
    static JsonObject finish(Store store, JsonObject user, String step) {
        if (step != null && !Json.contains(user, "done_steps", step)) {
            if (!user.has("done_steps")) {
                user.add("done_steps", new JsonArray());
            }
            user.getAsJsonArray("done_steps").add(step);
        }
        String status = Json.str(user, "status");
        int from = java.util.Arrays.asList(FLOW).indexOf(status);
        if (from >= 0) {
            for (int i = from; i < FLOW.length; i++) {
                if (pending(store, user, FLOW[i])) {
                    user.addProperty("status", FLOW[i]);
                    break;
                }
            }
        }
        return AuthRoutes.wrapper(store, user);
    }

    private static boolean pending(Store store, JsonObject user, String step) {
        JsonObject school = store.find("schools", "_id", Json.str(user, "school_id"));
        switch (step) {
            case "pick-region":
                return school == null;
            case "confirm-info":
                return Json.str(user, "birthday") == null;
            case "agree-policy":
                return store.find("sis_policies", "school_id", Json.str(user, "school_id")) != null
                        && !user.has("sis_policy_accepted_at") && !user.has("policy_accepted_at");
            case "pick-campus":
                return Json.str(user, "campus_id") == null && school != null && school.get("campuses") != null
                        && school.getAsJsonArray("campuses").size() > 0;
            case "answer-questions":
                // as the app has it: the school's questions are a step only for a user who must answer them
                return Json.bool(user, "requireSchoolQuestion") && Json.contains(user, "statuses", step)
                        && !Json.contains(user, "done_steps", step);
            case "success":
                return true;
            default:
                return Json.contains(user, "statuses", step) && !Json.contains(user, "done_steps", step);
        }
    }

    // ---- secrets ----

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return AuthRoutes.hex(random);
    }
}
