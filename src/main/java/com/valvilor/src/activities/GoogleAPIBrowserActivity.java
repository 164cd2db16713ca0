/*
 * Runs a Google OAuth2 sign-in page in the embedded browser and returns the authorization code to
 * the caller as an activity result. onCreate clears cookies, cache and history, registers a
 * JavaScript bridge and makes this activity the browser's callback target. When a page on the
 * approval URL finishes loading, a javascript: URL reads the page's 'code' element and hands it to
 * the bridge. The bridge then switches to the UI thread, checks the URL again, shows a wait page,
 * sets RESULT_OK with the code and finishes.
 */
package com.valvilor.src.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvilor.src.controllers.GoogleAPIOAuth2Controller;

@SuppressLint("NewApi") public class GoogleAPIBrowserActivity extends EmbeddedBrowserActivity implements EmbeddedBrowserActivity.EmbeddedBrowserAPICalls
{
	/**
	 * Loaded over the approval page once the code is captured, so that page is not left on screen
	 * while the activity closes.
	 */
	private static final String WAIT_MESSAGE_HTML_CONTENT = "<html><head><title>Please wait</title></head><body><h1>Please wait...</h1></body></html>";
	
	/**
	 * Key under which the result Intent carries the code read from the approval page.
	 */
	public static final String EXTRA_GOOGLE_API_AUTHENTICATION_CODE = "google-api-authentication-code";
	
	private GoogleAPIOAuth2Controller googleAPIOAuth2Controller;
	
	public static void start(Context context, String webContentTitle, String webContentURL)
	{
		Intent intent = new Intent(context, GoogleAPIBrowserActivity.class);
		intent.putExtra("WEB_CONTENT_URL_BUNDLE_KEY", webContentURL);
		intent.putExtra("TITLE_BUNDLE_KEY", webContentTitle);
		context.startActivity(intent);
	}
	
	/**
	 * Use this launcher to receive the code: it comes back under requestCode, stored in
	 * EXTRA_GOOGLE_API_AUTHENTICATION_CODE.
	 */
	public static void startForResult(Activity activity, String webContentTitle, String webContentURL, int requestCode)
	{
		Intent intent = new Intent(activity, GoogleAPIBrowserActivity.class);
		intent.putExtra("WEB_CONTENT_URL_BUNDLE_KEY", webContentURL);
		intent.putExtra("TITLE_BUNDLE_KEY", webContentTitle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both calls use browser, so they must come after super.onCreate.
		clearWebViewCookies();
		addJavascriptInterface();
		embeddedBrowserAPICalls = this;
		googleAPIOAuth2Controller = GoogleAPIOAuth2Controller.getInstance();
	}
	
	@SuppressWarnings("deprecation")
	public void clearWebViewCookies()
	{
		// Removing cache, history, saved form data and cookies makes Google show a fresh sign-in
		// instead of reusing an earlier account session.
		browser.clearCache(true);
		browser.clearHistory();
	    WebSettings webSettings = browser.getSettings();
	    webSettings.setSaveFormData(false);
	    webSettings.setSavePassword(false);
		// From LOLLIPOP_MR1 on, the newer CookieManager calls are used. Older versions use the
		// deprecated CookieSyncManager, whose startSync, stopSync and sync calls surround the
		// removal so it is persisted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
		    //Clear all the cookies
		    CookieManager.getInstance().removeAllCookies(null);
		    CookieManager.getInstance().flush();
		}
		else
		{
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
		    cookieSyncMngr.startSync();
		    CookieManager cookieManager = CookieManager.getInstance();
		    cookieManager.removeAllCookie();
		    cookieManager.removeSessionCookie();
		    cookieSyncMngr.stopSync();
		    cookieSyncMngr.sync();
		}
	}
	
	private void getTokenViaJavaScript()
	{
		// Runs in the currently loaded page. If no element has id 'code', getElementById returns
		// null, the script throws and the bridge is never called.
		String javaScriptString = "javascript:";
		javaScriptString += "var _auth_token;";
		javaScriptString += "var _auth_token = document.getElementById('code').value;";
		javaScriptString += "_GoogleAPIBrowserActivity.setAuthenticationToken(_auth_token);";
		browser.loadUrl(javaScriptString);
	}
	
	private void addJavascriptInterface()
	{
		JavascriptInterface javascriptInterface = new JavascriptInterface();
		// This name must match the object the script in getTokenViaJavaScript calls.
		browser.addJavascriptInterface(javascriptInterface, "_GoogleAPIBrowserActivity");
	}
	
	public class JavascriptInterface
	{
		/**
		 * Page JavaScript can only call methods that carry this annotation.
		 */
		@android.webkit.JavascriptInterface
	    public void setAuthenticationToken(final String _authenticationToken)
	    {
			// Bridge calls arrive on a WebView background thread, but browser, setResult and
			// finish must be used on the UI thread.
			runOnUiThread(new Runnable() {
			
				@Override
				public void run()
				{
					String currentUrl = browser.getUrl();
					// Calls made while any other page is shown are ignored, so only the approval
					// page can produce a result.
					if (currentUrl == null || !currentUrl.startsWith("https://accounts.google.com/o/oauth2/approval?"))
					{
						return;
					}
					browser.loadData(WAIT_MESSAGE_HTML_CONTENT, "text/html", "utf-8");
					Intent result = new Intent();
					result.putExtra(EXTRA_GOOGLE_API_AUTHENTICATION_CODE, _authenticationToken);
					setResult(RESULT_OK, result);
					finish();
				}
			
			});
	    }
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning false lets the WebView itself follow every navigation, so Google's redirects
		// stay inside this browser.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{

	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		// The approval page holds the authorization code in its 'code' element
		if(url.startsWith("https://accounts.google.com/o/oauth2/approval?"))
		{
			getTokenViaJavaScript();
		}
	}

}
