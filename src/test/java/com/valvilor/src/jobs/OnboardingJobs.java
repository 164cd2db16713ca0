package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvilor.src.Wait;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.utils.ActivityRouter;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared steps of the onboarding jobs: a seeded user (stubs/backend/data/onboarding.json) signed
 * in and routed to the screen of their status, screens started, and the part of a browser that
 * Robolectric's WebView lacks (it records the address it is given and loads nothing).
 */
final class OnboardingJobs {
	private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL);
	private static final Pattern INPUT = Pattern.compile("<input type=\"(\\w+)\" name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?>");

	private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

	private OnboardingJobs() {
	}

	/** Signs the user in with the app's login call and opens the screen the router picks. */
	static <T extends Activity> T signInAndRoute(String email, String password, Class<T> type) throws IOException {
		UserWrapper.saveLoggedUser(ApiBuilder.getInstance().obtainUserService()
				.loginWithEmail("", "", "", "android", "UTC", email, password, null, null).execute().body());
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityRouter.goToNextScreen(login);
		return SignInJobs.open(nextStarted(login), type);
	}

	/**
	 * The next screen started (by any screen), waiting for it while the background calls run; the
	 * system's permission requests (a screen asks for the location) are not screens of the app.
	 */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		Wait.until("a screen started by " + activity.getClass().getSimpleName(), 15, () -> {
			next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
			return next[0] != null && !PERMISSION_REQUEST.equals(next[0].getAction());
		});
		return next[0];
	}

	/**
	 * The user signs on in the WebView: the browser part (loading the page the WebView was given,
	 * posting the sign-in form, and the form the provider's answer submits on load) is done over
	 * HTTP here; the WebView is then told of the callback page as a device's engine tells it.
	 */
	static void signOnInWebView(WebView web, String username, String password) throws IOException {
		ShadowWebView shadow = Shadows.shadowOf(web);
		Page page = fetch(shadow.getLastLoadedUrl(), null);
		Map<String, String> fields = page.form();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() == null) {
				field.setValue(field.getKey().toLowerCase().contains("pass") ? password : username);
			}
		}
		Page answer = fetch(page.action(), fields);
		Page callback = fetch(answer.action(), answer.form());
		pageFinished(web, callback);
	}

	/** What a device's WebView does with a page: the address changes, the client hears, scripts run. */
	private static void pageFinished(WebView web, Page page) {
		ShadowWebView shadow = Shadows.shadowOf(web);
		web.loadUrl(page.url);
		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, page.url, null);
		client.onPageFinished(web, page.url);
		String script = shadow.getLastLoadedUrl();
		if (script.startsWith("javascript:")) {
			// a javascript: URL runs in the page and leaves its address as it was
			ReflectionHelpers.setField(shadow, "originalUrl", page.url);
			runTokenScript(web, script, page.html);
		}
	}

	/** The app's script: the first pre element's text handed to its JavaScript interface. */
	private static void runTokenScript(WebView web, String script, String html) {
		Matcher call = Pattern.compile("getElementsByTagName\\('pre'\\)\\[0\\]\\.innerHTML;.*?(\\w+)\\.(\\w+)\\(_auth_token\\)")
				.matcher(script);
		assertTrue("the page's script reads the pre element: " + script, call.find());
		Matcher pre = Pattern.compile("<pre>(.*?)</pre>", Pattern.DOTALL).matcher(html);
		assertTrue("the callback page shows the token", pre.find());
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface(call.group(1));
		assertNotNull("the page's script calls " + call.group(1), bridge);
		try {
			Method method = bridge.getClass().getMethod(call.group(2), String.class);
			assertNotNull(method.getAnnotation(JavascriptInterface.class));
			method.invoke(bridge, pre.group(1));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Page fetch(String url, Map<String, String> form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : form.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(url, 200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new Page(url, bytes.toString("UTF-8"));
		}
	}

	/** A page as loaded: its address and HTML, and its (first) form. */
	private static final class Page {
		final String url;
		final String html;

		Page(String url, String html) {
			this.url = url;
			this.html = html;
		}

		private Matcher formMatch() {
			Matcher form = FORM.matcher(html);
			assertTrue("a form on " + url, form.find());
			return form;
		}

		String action() {
			return formMatch().group(1);
		}

		/** The form's fields: hidden ones with their values, the ones to type in with null. */
		Map<String, String> form() {
			Map<String, String> fields = new LinkedHashMap<>();
			Matcher input = INPUT.matcher(formMatch().group(2));
			while (input.find()) {
				String value = input.group(3) == null ? null : input.group(3).replace("&quot;", "\"").replace("&amp;", "&");
				fields.put(input.group(2), "hidden".equals(input.group(1)) ? value : null);
			}
			return fields;
		}
	}
}
