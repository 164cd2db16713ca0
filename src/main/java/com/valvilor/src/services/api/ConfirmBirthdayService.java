/*
 * Posts the user's birthday and an optional photo to the birthday-confirmation endpoint as a
 * multipart request carrying the logged-in user's session token, then reports the result through
 * one of four callbacks. The call returns at once and AsyncHttpClient runs the response handler
 * later. On a successful response the JSON body is parsed into a UserWrapper, and the user and
 * login status are persisted before onSuccess fires. On an error status, 413 maps to onLargePhoto,
 * 422 with a non-empty body maps to onUnderAge, and anything else maps to onFailure.
 */
package com.valvilor.src.services.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public final class ConfirmBirthdayService {

    private static final String IMAGE_PARAMETER = "image";

    private static final String BIRTHDAY_PARAMETER = "birthday";

    /**
     * The response handler below picks one of these methods according to the HTTP outcome and the
     * parsed body.
     */
    public interface OnConfirmBirthdayCallbacks {

        void onSuccess();

        void onFailure();

        void onLargePhoto();

        void onUnderAge();

    }

    /**
     * Needs a logged-in user, because the session token is read straight from
     * UserWrapper.getLoggedUser(); imageUri may be null, and then only the birthday and token are
     * sent.
     */
    public void confirmBirthday(final Uri imageUri, final String birthday,
                                final OnConfirmBirthdayCallbacks onConfirmBirthdayCallbacks) {
        RequestParams params = new RequestParams();
        params.put(BIRTHDAY_PARAMETER, birthday);
        params.put(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken());
        if (imageUri != null) {
            try {
                // The Uri path is used as a local file path, so this works only for file-backed
                // Uris.
                File photo = new File(imageUri.getPath());
                // If the file is missing, the exception is only printed and the request still goes
                // out without an image part.
                params.put(IMAGE_PARAMETER, photo, "image/png", "photo.png");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // These are the ports used for plain http and https URLs.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        // Shares the 60-second limit used by the synchronous ConnectionService calls.
        client.setTimeout(ConnectionService.HTTP_REQUEST_TIMEOUT);
        final String confirmBirthdayLink = Constants.getInstance().CONFIRM_BIRTHDAY_LINK;
        client.post(confirmBirthdayLink, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] bytes) {
                // A null body becomes an empty string; Gson yields null for an empty document, so
                // that case reaches the onFailure branch below.
                String response = bytes == null ? "" : new String(bytes);
                if (response != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<UserWrapper>() {
                    }.getType();
                    UserWrapper userData = GsonInstrumentation.fromJson(gson, response, type);
                    // A body with no user object counts as a failure, and nothing is saved.
                    if (userData == null || userData.getUser() == null) {
                        onConfirmBirthdayCallbacks.onFailure();
                        return;
                    }
                    User user = userData.getUser();
                    String status = user.getStatus();
                    // The user and status are stored before onSuccess so the callback already sees
                    // the updated login state.
                    UserWrapper.saveUser(user);
                    UserWrapper.updateLoginStatus(status);
                    onConfirmBirthdayCallbacks.onSuccess();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] bytes,
                                  final Throwable throwable) {
                String response = "";
                if (bytes != null) {
                    response = new String(bytes);
                }
                Log.d("error birthday", ".... " + response);
                // 413 is tested first, so a 413 is always reported as a large photo, whatever its
                // body.
                boolean largePhoto = statusCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE;
                // A 422 counts as under age only when the server sent a body; an empty 422 falls
                // through to onFailure.
                boolean underAge = statusCode == 422
                        && !TextUtils.isEmpty(response);
                if (largePhoto) {
                    onConfirmBirthdayCallbacks.onLargePhoto();
                } else if (underAge) {
                    onConfirmBirthdayCallbacks.onUnderAge();
                } else {
                    onConfirmBirthdayCallbacks.onFailure();
                }
            }

        });
    }

}
