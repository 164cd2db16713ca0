/*
 * Renews the session token by sending the current token, an AES/CBC-encrypted copy of it, and the
 * IV to the user service's renewToken call. The key is a SHA-256 digest of the push channel id,
 * and each request gets a fresh random 16-byte IV. renewSubscription queues the renewal and then
 * replays a cloned pending call through the given callback. renewSubscriptionSynchronously blocks
 * and returns whether renewal succeeded. In both paths a successful body replaces the saved user,
 * and an error message equal to SESSION_NOT_AVAILABLE logs the user out.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;
import android.util.Base64;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ApiBuilder.CancelableCallback;
import com.valvilor.src.utils.ActivityRouter;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RenewTokenHelper {

	private static final int IV_LENGTH_BYTES = 16;
	private static final String RANDOM_ALGORITHM = "SHA1PRNG";
	
	public static final String SESSION_NOT_AVAILABLE = "session not available";
	public static final String SESSION_EXPIRED = "Session was expired";
	
	/**
	 * Returns false with no network call when no request could be built, which happens on an empty
	 * token or failed encryption. A true result only means the renewal was queued.
	 */
	public static boolean renewSubscription(final Call retryCall, final CancelableCallback callback) {
		final Call<UserWrapper> call = encryptToken();
		if (call == null) {
			return false;
		}
		
		// clone the call so a fresh copy of it can be executed again
        Call clonedCall = retryCall != null? retryCall.clone() : null;
		
		call.enqueue(new RenewSubscriptionCallback(clonedCall, callback));
		
		return true;
	}
	
	public static boolean renewSubscriptionSynchronously() {
		final Call<UserWrapper> call = encryptToken();
		if (call == null) {
			return false;
		}
		
		try {
			// execute runs the request on the calling thread and blocks until it completes.
			final Response<UserWrapper> response = call.execute();
			if (response != null && response.isSuccessful() && response.body() != null) {
				UserWrapper.saveUserWrapper(response.body());
				return true;
			}
			else {
				// Any unsuccessful or empty response returns false. Only the exact message
				// SESSION_NOT_AVAILABLE also logs the user out.
				final String message = CancelableCallback.readHttpErrorMessages(response);
				if (SESSION_NOT_AVAILABLE.equals(message)) {
					ActivityRouter.logout(null);
				} 
				return false;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static Call<UserWrapper> encryptToken() {
		final String currentToken = UserWrapper.getSessionToken();
		if (TextUtils.isEmpty(currentToken)) 
			return null;
		
		String iv = null;
		String encyptedToken = null;
		
		UAirship airship = UAirship.shared();
		PushManager pushManager = airship.getPushManager();
		final String key = pushManager.getChannelId();
		// The cipher input is the current token placed between fixed text on both sides.
		final String plainText = String.format("TOKEN_SALT_PREFIX_PLACEHOLDER%sTOKEN_SALT_SUFFIX_PLACEHOLDER", currentToken);
		
		try {
			byte[] rawIv = generateIv();
			// NO_WRAP with URL_SAFE gives single-line Base64 that uses - and _ instead of + and /.
			iv = Base64.encodeToString(rawIv, Base64.NO_WRAP | Base64.URL_SAFE);
			
			// With NoPadding, doFinal accepts only input whose length is a multiple of 16 bytes.
			// Otherwise it throws a GeneralSecurityException, which is caught below, leaving the
			// encrypted token null so the method returns null.
			final Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, makeKey(key), new IvParameterSpec(rawIv));
			
			final byte[] rawEncyptedToken = aes.doFinal(plainText.getBytes());
			encyptedToken = Base64.encodeToString(rawEncyptedToken, Base64.NO_WRAP | Base64.URL_SAFE);
			
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		
		// Both values are set only when encryption completed without an exception.
		if (iv != null && encyptedToken != null) {
			return ApiBuilder.getInstance().obtainUserService().renewToken(currentToken, encyptedToken, iv);
		}
		return null;
	}

	/**
	 * 16 bytes is the AES block size, which is the IV length CBC mode requires.
	 */
	private static byte[] generateIv() throws GeneralSecurityException {
		SecureRandom sr = SecureRandom.getInstance(RANDOM_ALGORITHM);
		byte[] iv = new byte[IV_LENGTH_BYTES];
		sr.nextBytes(iv);
		return iv;
	}
	
	private static Key makeKey(String key) {
		try {
			// A SHA-256 digest is 32 bytes long, so the resulting AES key is 256 bits.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] rawKey = digest.digest(key.getBytes("UTF-8"));
			return new SecretKeySpec(rawKey, "AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Bridges the renewal reply to the original callback. After a successful renewal it
	 * re-enqueues the cloned call with that same callback; in every other case it reports
	 * onFailure to it with the retry call.
	 */
	private static class RenewSubscriptionCallback implements Callback<UserWrapper> {
		private Call retryCall;
		private CancelableCallback callback;
		
		public RenewSubscriptionCallback(Call retryCall, CancelableCallback callback) {
			this.retryCall = retryCall;
			this.callback = callback;
		}

		@Override
		public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
			if (response == null || !response.isSuccessful() || response.body() == null) {
				final String message = CancelableCallback.readHttpErrorMessages(response);
				if (RenewTokenHelper.SESSION_NOT_AVAILABLE.equals(message)) {
					ActivityRouter.logout(null);
				}
				callback.onFailure(retryCall, new Throwable("HTTP Failure Code Error"));
				return;	
        	}

        	UserWrapper.saveUserWrapper(response.body());
        	// If there is no call to retry or the callback was canceled, the new token is still
        	// saved but the callback receives onFailure.
        	if (retryCall != null && !callback.isCanceled()) {
        		callback.setCompleted(false);
        		retryCall.enqueue(callback);
        	}
        	else {
				callback.onFailure(retryCall, new Throwable("HTTP Failure Code Error"));
        	}
		}

		@Override
		public void onFailure(Call<UserWrapper> call, Throwable t) {
			callback.onFailure(retryCall, t);
		}
	}
}
