/*
 * Stand-in for the app's backend (see BackendServer): the calls of sign-in: phone, email and password, sign-up, email codes, school credentials, sessions. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users live in the "users" collection (data/users.json). A user has one session at a time:
 * session_token (38 characters, so that the app's AES/NoPadding copy of it fills whole blocks),
 * session_expires and the device_token (push channel id) it was opened with. Passwords are kept as
 * a salted SHA-256 (password_salt, password_sha256) and never sent. Sign-up makes a 6-digit email
 * code and prints "email code for <email>: <code>", as the mail would reach the user. The school
 * directory that credential (LDAP) sign-in asks is the "ldap_directory" collection.
 */
final class AuthRoutes {
    static final int SESSION_DAYS = 30;
    /** Fields of a stored user that are never sent. */
    private static final Set<String> SECRET = Set.of("password_salt", "password_sha256", "session_token",
            "session_expires", "device_token", "platform", "email_code", "login_role_id", "campus_id");
    /** The onboarding steps a new account goes through (the checklist the app shows). */
    private static final String[] ONBOARDING = {"created", "answer-questions", "connect-social", "add-connections"};
    /** The plain fields a PUT on "user" may change besides the phone. */
    private static final Set<String> EDITABLE = Set.of("time_zone", "time_zone_override", "invisible",
            "who_can_send_message", "twitter_username", "instagram_username", "snapchat_username", "secondary_email");
    /** The profile's plain fields, set as sent with the names (the profile form). */
    private static final Set<String> PROFILE = Set.of("tagline", "gender", "custom_gender", "pronoun");
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("POST", "logins", r -> loginWithEmail(store, r));
        server.on("POST", "phone_logins", r -> loginWithPhone(store, r));
        server.on("POST", "user", r -> signUp(store, r));
        server.on("GET", "user", r -> wrapper(store, sessionUser(r)));
        server.on("PUT", "user", r -> updateUser(store, r));
        server.on("POST", "user/verify_email", r -> verifyEmail(store, r));
        server.on("POST", "user/resend_email_confirmation", r -> sendEmailCode(store, r, r.optionalUser()));
        // a signed-in user adds an address (settings); without a session it is the sign-in's code again
        server.on("POST", "email_verifications", r -> r.optionalUser() != null ? SettingsRoutes.addEmail(store, r)
                : sendEmailCode(store, r, null));
        server.on("POST", "sessions/renew", r -> renew(store, r));
        server.on("POST", "sessions/update_device_token", r -> {
            JsonObject user = sessionUser(r);
            user.addProperty("device_token", r.required("device_token"));
            return null;
        });
        server.on("DELETE", "sessions", r -> {
            JsonObject user = r.user();
            user.remove("session_token");
            user.remove("session_expires");
            return null;
        });
        server.on("POST", "schools/{school_id}/school_sessions", r -> loginWithSchoolCredentials(store, r));
    }

    private static JsonObject loginWithEmail(Store store, Request r) {
        String email = r.required("email").toLowerCase(Locale.ROOT);
        String password = r.required("password");
        JsonObject user = store.find("users", "email", email);
        if (user == null || !passwordMatches(user, password)) {
            throw new BackendServer.HttpError(401, "The email or password you entered is incorrect.");
        }
        openSession(user, r);
        return wrapper(store, user);
    }

    /**
     * The Firebase ID token names the verified phone number. The stand-in checks the token's form
     * and expiry; its signature is made with a key of the app's process that the server can't know.
     */
    private static JsonObject loginWithPhone(Store store, Request r) {
        String phone = verifiedPhone(r.required("firebase_id_token"));
        JsonObject user = store.find("users", "phone_number", phone);
        if (user == null) {
            throw new BackendServer.HttpError(401,
                    "User not found for " + phone + ". Sign in with your email to connect this number.");
        }
        openSession(user, r);
        return wrapper(store, user);
    }

    private static JsonObject signUp(Store store, Request r) {
        String email = r.required("email").toLowerCase(Locale.ROOT);
        String password = r.required("password");
        String first = r.required("first_name");
        String last = r.required("last_name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.HttpError(422, "Email is invalid");
        }
        if (password.length() < 6) {
            throw new BackendServer.HttpError(422, "Password is too short (minimum is 6 characters)");
        }
        if (store.find("users", "email", email) != null) {
            throw new BackendServer.HttpError(422, "Email has already been taken");
        }
        JsonObject school = store.find("schools", "_id", r.required("school_id"));
        if (school == null) {
            throw new BackendServer.HttpError(422, "School not found");
        }
        JsonObject role = store.find("login_roles", "_id", r.param("login_role_id"));
        if (role != null && !Json.str(school, "_id").equals(Json.str(role, "school_id"))) {
            throw new BackendServer.HttpError(422, "This role is not offered by " + Json.str(school, "name"));
        }
        JsonObject method = role == null ? null : store.find("authentication_methods", "_id", Json.str(role, "authentication_method_id"));
        if (method != null && "DomainLockdownAuthentication".equals(Json.str(method, "type"))) {
            StringBuilder domains = new StringBuilder();
            boolean allowed = false;
            for (JsonElement domain : method.getAsJsonArray("domains")) {
                allowed |= email.endsWith("@" + domain.getAsString().toLowerCase(Locale.ROOT));
                domains.append(domains.length() == 0 ? "@" : " or @").append(domain.getAsString());
            }
            if (!allowed) {
                throw new BackendServer.HttpError(422, "Please use your school email address (" + domains + ")");
            }
        }
        JsonObject user = Json.obj("email", email, "name", Json.obj("first", first, "last", last, "full", first + " " + last),
                "full_name", first + " " + last, "role", role == null ? null : Json.str(role, "name"),
                "login_role_id", r.param("login_role_id"), "school_id", Json.str(school, "_id"),
                "status", "verify-email", "statuses", new JsonArray(), "active", true, "email_verified", false,
                "time_zone", r.param("time_zone"), "time_zone_override", false, "who_can_send_message", "everyone",
                "authenticated_through_sso_methods", false,
                "has_new_sis_data", store.find("sis_policies", "school_id", Json.str(school, "_id")) != null);
        setPassword(user, password);
        store.add("users", user);
        user.addProperty("layer_identity_id", Json.str(user, "_id"));
        newEmailCode(user);
        openSession(user, r);
        return wrapper(store, user);
    }

    /** The code from the email: verifies the address and moves the account on to its next step. */
    private static JsonObject verifyEmail(Store store, Request r) {
        JsonObject user = sessionUser(r);
        String code = r.required("verification_digits");
        if (Json.bool(user, "email_verified")) {
            throw new BackendServer.HttpError(422, "This email is already verified.");
        }
        if (!code.equals(Json.str(user, "email_code"))) {
            throw new BackendServer.HttpError(422, "The verification code is incorrect.");
        }
        user.addProperty("email_verified", true);
        user.remove("email_code");
        user.add("statuses", onboardingSteps());
        JsonObject role = store.find("login_roles", "_id", Json.str(user, "login_role_id"));
        boolean needsPhone = role != null && !Json.bool(role, "skip_phone_verification");
        user.addProperty("status", needsPhone && Json.str(user, "phone_number") == null ? "connect-phone" : "created");
        return wrapper(store, user);
    }

    /** Sends a new email code to the account of the given address (or of the session). */
    private static JsonObject sendEmailCode(Store store, Request r, JsonObject sessionUser) {
        String email = r.param("email");
        JsonObject user = email == null || email.isEmpty() ? sessionUser : store.find("users", "email", email.trim().toLowerCase(Locale.ROOT));
        JsonObject added = user != null || sessionUser == null ? null : store.find("email_accounts", "email", email.trim().toLowerCase(Locale.ROOT));
        if (added != null && Json.str(sessionUser, "_id").equals(Json.str(added, "user_id")) && !Json.bool(added, "confirmed")) {
            SettingsRoutes.sendLink(store, r, sessionUser, Json.str(added, "email")); // one of the user's other addresses
            return null;
        }
        if (user == null) {
            throw new BackendServer.HttpError(404, "No account uses this email address.");
        }
        if (Json.bool(user, "email_verified")) {
            throw new BackendServer.HttpError(422, "This email is already verified.");
        }
        newEmailCode(user);
        return null;
    }

    /**
     * A PUT on "user": the Firebase token connects its verified phone number; plain fields are set
     * as sent (a secondary email is also sent the link that confirms it); the profile form (with first_name and last_name) sets the profile and completes the
     * "created" step of onboarding.
     */
    private static JsonObject updateUser(Store store, Request r) {
        JsonObject user = sessionUser(r);
        String firebaseToken = r.param("firebase_id_token");
        if (firebaseToken != null && !firebaseToken.isEmpty()) {
            String phone = verifiedPhone(firebaseToken);
            JsonObject owner = store.find("users", "phone_number", phone);
            if (owner != null && owner != user) {
                throw new BackendServer.HttpError(422, "This phone number is already used by another account.");
            }
            user.addProperty("phone_number", phone);
            if ("connect-phone".equals(Json.str(user, "status"))) {
                user.addProperty("status", "created");
            }
        }
        for (String field : EDITABLE) {
            String value = r.param(field);
            if (value != null) {
                user.add(field, value.equals("true") || value.equals("false") ? Json.el(Boolean.valueOf(value)) : Json.el(value));
            }
        }
        if (r.param("secondary_email") != null) {
            SettingsRoutes.sendLink(store, r, user, r.param("secondary_email").toLowerCase(Locale.ROOT));
        }
        ProfileRoutes.update(store, r, user);
        String first = r.param("first_name");
        String last = r.param("last_name");
        if (first == null || last == null) {
            return wrapper(store, user);
        }
        // the profile form (set-up or edit): names, about me, gender, pronoun, birthday
        if (first.trim().isEmpty() || last.trim().isEmpty()) {
            throw new BackendServer.HttpError(422, "First and last name are required");
        }
        String full = first.trim() + " " + last.trim();
        user.add("name", Json.obj("first", first.trim(), "last", last.trim(), "full", full));
        user.addProperty("full_name", full);
        for (String field : PROFILE) {
            if (r.param(field) != null) {
                user.addProperty(field, r.param(field));
            }
        }
        String birthday = r.param("birthday", "");
        if (!birthday.isEmpty()) {
            user.addProperty("birthday", OnboardingRoutes.birthday(store, birthday).toString());
        }
        // a set-up profile is the checklist's first step done ("created"): the user moves on
        return OnboardingRoutes.finish(store, user, "created");
    }

    /**
     * Renews an expired session: the app proves it holds the session's device by sending the token
     * AES-encrypted (CBC, no padding) with the SHA-256 of that device's push channel id.
     */
    private static JsonObject renew(Store store, Request r) {
        String token = r.required("expired_involv_token");
        JsonObject user = store.find("users", "session_token", token);
        String device = Json.str(user, "device_token");
        if (user == null || device == null || device.isEmpty()) {
            throw new BackendServer.HttpError(401, "session not available");
        }
        String plain;
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Base64.getUrlDecoder().decode(r.required("encryption_iv"))));
            plain = new String(aes.doFinal(Base64.getUrlDecoder().decode(r.required("encrypted_token"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            plain = "";
        }
        if (!plain.equals("TOKEN_SALT_PREFIX_PLACEHOLDER" + token + "TOKEN_SALT_SUFFIX_PLACEHOLDER")) {
            throw new BackendServer.HttpError(401, "session not available");
        }
        openSession(user, r);
        return wrapper(store, user);
    }

    /**
     * Sign-in with the school's own credentials: the school's directory (here "ldap_directory")
     * checks them; its account is linked to an app user, who is made on the first sign-in.
     */
    private static JsonObject loginWithSchoolCredentials(Store store, Request r) {
        String schoolId = r.path("school_id");
        JsonObject school = store.find("schools", "_id", schoolId);
        if (school == null) {
            throw new BackendServer.HttpError(404, "School not found");
        }
        JsonObject method = store.find("authentication_methods", "_id", r.required("auth_method_id"));
        if (method == null || !schoolId.equals(Json.str(method, "school_id")) || !"LdapAuthentication".equals(Json.str(method, "type"))) {
            throw new BackendServer.HttpError(422, "This sign-in method is not offered by " + Json.str(school, "name"));
        }
        String username = r.required("username").toLowerCase(Locale.ROOT);
        String password = r.required("password");
        JsonObject account = null;
        for (JsonObject a : store.all("ldap_directory", a -> schoolId.equals(Json.str(a, "school_id"))
                && username.equals(Json.str(a, "username")))) {
            account = a;
        }
        if (account == null || !passwordMatches(account, password)) {
            throw new BackendServer.HttpError(401, "The username or password you entered is incorrect.");
        }
        JsonObject user = store.find("users", "_id", Json.str(account, "user_id"));
        if (user == null) {
            JsonObject name = account.getAsJsonObject("name");
            user = store.add("users", Json.obj("email", Json.str(account, "email"), "name", name,
                    "full_name", Json.str(name, "full"), "role", Json.str(account, "role"), "school_id", schoolId,
                    "status", "created", "statuses", onboardingSteps(),
                    "active", true, "email_verified", true, "who_can_send_message", "everyone"));
            user.addProperty("layer_identity_id", Json.str(user, "_id"));
            account.addProperty("user_id", Json.str(user, "_id"));
        }
        user.addProperty("authenticated_through_sso_methods", true);
        openSession(user, r);
        return wrapper(store, user);
    }

    /** The signed-in user of a call; an expired session is answered so that the app renews it. */
    private static JsonObject sessionUser(Request r) {
        JsonObject user = r.user();
        String expires = Json.str(user, "session_expires");
        if (expires != null && Instant.parse(expires).isBefore(Instant.now())) {
            throw new BackendServer.HttpError(401, "Session was expired");
        }
        return user;
    }

    /** A new session for the user on the calling device; an earlier session ends. */
    private static void openSession(JsonObject user, Request r) {
        byte[] bytes = new byte[19];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        user.addProperty("session_token", token.toString());
        user.addProperty("session_expires", Instant.now().plus(SESSION_DAYS, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
        String device = r.param("device_token");
        if (device != null && !device.isEmpty()) {
            user.addProperty("device_token", device);
        }
        if (r.param("platform") != null) {
            user.addProperty("platform", r.param("platform"));
        }
        if (Json.str(user, "time_zone") == null && r.param("time_zone") != null) {
            user.addProperty("time_zone", r.param("time_zone"));
        }
    }

    /** The answer the app reads as UserWrapper: the session's token and expiry, and the user. */
    static JsonObject wrapper(Store store, JsonObject user) {
        return Json.obj("token", Json.str(user, "session_token"), "expires", Json.str(user, "session_expires"),
                "user", publicUser(store, user));
    }

    /** The user as the app's User model reads it, with the school (and campus) it belongs to. */
    static JsonObject publicUser(Store store, JsonObject user) {
        JsonObject out = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!SECRET.contains(e.getKey())) {
                out.add(e.getKey(), e.getValue());
            }
        }
        JsonObject school = store.find("schools", "_id", Json.str(user, "school_id"));
        out.add("school", school == null ? null : SchoolRoutes.publicSchool(school));
        // verified for the school's domain lockdown: the sign-in email or a confirmed one is on its domains
        boolean verified = onDomains(school, Json.str(user, "email"));
        for (JsonObject mail : store.all("email_accounts", a -> Json.str(user, "_id").equals(Json.str(a, "user_id")) && Json.bool(a, "confirmed"))) {
            verified |= onDomains(school, Json.str(mail, "email"));
        }
        out.addProperty("domain_lockdown_verification", verified);
        String campusId = Json.str(user, "campus_id");
        if (school != null && campusId != null && school.get("campuses") != null) {
            for (JsonElement campus : school.getAsJsonArray("campuses")) {
                if (campusId.equals(Json.str(campus.getAsJsonObject(), "_id"))) {
                    out.add("campus", campus);
                }
            }
        }
        return out;
    }

    /** Whether the address is on one of the school's email domains. */
    private static boolean onDomains(JsonObject school, String email) {
        for (JsonElement domain : school == null || email == null || !school.has("email_domains") ? new JsonArray() : school.getAsJsonArray("email_domains")) {
            if (email.toLowerCase(Locale.ROOT).endsWith("@" + domain.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The phone number a Firebase ID token (header.payload.signature) was issued for. */
    private static String verifiedPhone(String idToken) {
        String[] parts = idToken.split("\\.");
        JsonObject claims;
        try {
            claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.HttpError(422, "The phone verification token is invalid.");
        }
        String phone = Json.str(claims, "phone_number");
        if (phone == null || parts.length != 3 || !claims.has("exp")) {
            throw new BackendServer.HttpError(422, "The phone verification token is invalid.");
        }
        if (claims.get("exp").getAsLong() < Instant.now().getEpochSecond()) {
            throw new BackendServer.HttpError(401, "The phone verification has expired. Please verify your number again.");
        }
        return phone;
    }

    private static JsonArray onboardingSteps() {
        JsonArray steps = new JsonArray();
        Arrays.stream(ONBOARDING).forEach(steps::add);
        return steps;
    }

    /** Makes and "sends" (prints) a new code to the holder's email. */
    static void newEmailCode(JsonObject user) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        user.addProperty("email_code", code);
        System.out.println("email code for " + Json.str(user, "email") + ": " + code);
    }

    private static void setPassword(JsonObject holder, String password) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String saltHex = hex(salt);
        holder.addProperty("password_salt", saltHex);
        holder.addProperty("password_sha256", sha256(saltHex + password));
    }

    static boolean passwordMatches(JsonObject holder, String password) {
        String salt = Json.str(holder, "password_salt");
        return salt != null && sha256(salt + password).equals(Json.str(holder, "password_sha256"));
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
