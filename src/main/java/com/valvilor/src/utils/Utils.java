/*
 * Grab bag of static helpers used across the app. It provides a shared Jackson mapper, an emulator
 * check, UTF-8 reading of Okio sources, extraction of an "errors" field from JSON error bodies,
 * and permission and location checks. It also offers a MediaStore video-thumbnail lookup and
 * Fahrenheit-to-Celsius conversion. The methods are independent of each other apart from string,
 * which delegates to bytes.
 */
package com.valvilor.src.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.internal.Util;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Shared mapper: unknown JSON properties and unresolvable subtypes do not fail
	 * deserialization, and null fields are omitted when serializing.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	public static boolean isSimulator() {
		// Emulator images report a build fingerprint starting with "generic".
		return Build.FINGERPRINT.startsWith("generic");
	}

	public static String unicodeToUTF8(String emoji) {
		String displayMessage = emoji;
		// Encodes and decodes with UTF-8, so a valid string comes back with the same content; on
		// an encoding error the input is returned as is.
		try {
	    /* Default encoding of android is utf-8 */
			byte[] utf8 = emoji.getBytes("UTF-8");
			displayMessage = new String(utf8, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return displayMessage;
	}

	public static final String string(BufferedSource source) throws IOException {
		return new String(bytes(source), "UTF-8");
	}

	public static final byte[] bytes(BufferedSource source) throws IOException {
		// Reads the whole source into memory, then closes it even if reading throws, so the source
		// cannot be reused afterward.
		try {
			return source.readByteArray();
		} finally {
			Util.closeQuietly(source);
		}
	}

	public static String extractErrorMessage(String errorJson) {
		// Returns "" for null or empty input, unparsable JSON, or a missing "errors" key; a
		// non-string "errors" value comes back as its text form.
		String errorMsg = "";
		if (!TextUtils.isEmpty(errorJson)) {
			try {
				JSONObject jsonObject = new JSONObject(errorJson);
				if (jsonObject != null && jsonObject.has("errors")) {
					errorMsg = jsonObject.optString("errors");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return errorMsg;
	}

	public static boolean isPermissionGranted(Context context, String permission){
		int res = ContextCompat.checkSelfPermission(context,permission);
		// 0 is the value of PackageManager.PERMISSION_GRANTED.
		return (res == 0);
	}

	public static boolean isEmpty(List list){
		return list == null || list.isEmpty();
	}

	public static final String FACEBOOK_PROFILE_PICTURE_GENERIC_URL ="https://graph.facebook.com/<facebook_id>/picture?type=square";
	/**
	 * Token inside the profile-picture URL template, to be replaced by the user's id.
	 */
	public static final String FACEBOOK_PROFILE_PICTURE_GENERIC_URL_ID_KEY ="<facebook_id>";

	/**
	 * Get a video thumbnail
	 *
	 * @return The path of the video thumbnail
	 */
	public static String getVideoThumbnailPath(Context context, int videoId) {
		String[] projection = { MediaStore.Video.Thumbnails.DATA };
		Cursor cursor = null;
		String path = null;

		try {
			// Selects thumbnails whose VIDEO_ID equals videoId; only the first row's DATA path is
			// read, and null is returned when nothing matches.
			cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + videoId, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(projection[0]);
				path = cursor.getString(columnIndex);
			}
			return path;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static int f2c(float f){
		// Casting truncates toward zero: 212 gives 100, 100 gives 37 (from 37.7), 0 gives -17
		// (from -17.7).
		return (int) ((f - 32.0f) * 5.0f / 9.0f);
	}

	public static boolean isLocationServiceEnabled(Context context){
		LocationManager locationManager = null;
		boolean gps_enabled = false,network_enabled = false;
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		// Each provider is checked separately, so an exception from one counts only that provider
		// as disabled; the result is true if either GPS or network location is on.
		try{
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){}

		try{
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){}

		return gps_enabled || network_enabled;
	}
}
