package com.valvilor.src.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.SkinUtil;

/**
 * Base of the app's screens. It colors the status bar with the school's header color, tells the
 * application whether a reminder may pop up over the visible screen, and gives the
 * CustomAlertDialog callbacks a default that screens can fall back on through super.
 */
public class AppCompatHockeyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applySkinIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The colors can change while a screen is in the background (a login or a branded school
		// fetch saves new ones), so the skin is applied again on every resume.
		applySkinIfNeeded();

		ValvilorApplication application = ValvilorApplication.getInstance();
		if (application != null) {
			application.setmShowReminderDialog(showReminderDialog());
		}
	}

	@Override
	protected void onPause() {
		// Until the next screen resumes, no screen of the app is in front, so reminders only
		// produce their notification.
		ValvilorApplication application = ValvilorApplication.getInstance();
		if (application != null) {
			application.setmShowReminderDialog(false);
		}
		super.onPause();
	}

	/**
	 * Whether this screen takes the school colors. Screens shown before the school colors are
	 * known return false and keep the theme's colors.
	 */
	protected boolean shouldApplySkin() {
		return true;
	}

	/**
	 * Whether a reminder that fires while this screen is in front may open the reminder dialog on
	 * top of it. When false, the reminder only shows its notification.
	 */
	protected boolean showReminderDialog() {
		return true;
	}

	/**
	 * Default for a CustomAlertDialog button of a dialog this screen does not handle itself: the
	 * dialog closes and nothing else happens. Screens override this for their own dialog ids.
	 */
	public void onPositiveClick(int dialogId) {
	}

	/**
	 * Same default as {@link #onPositiveClick(int)} for the negative button.
	 */
	public void onNegativeClick(int dialogId) {
	}

	/**
	 * Same default as {@link #onPositiveClick(int)} for a dialog dismissed without a button.
	 */
	public void onDialogDismiss(int dialogId) {
	}

	private void applySkinIfNeeded() {
		// ColorsPicker is created by the application; without it there are no colors to apply.
		if (!shouldApplySkin() || ColorsPicker.getInstance() == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(SkinUtil.getColor(SkinUtil.HEADER));
		}
	}
}
