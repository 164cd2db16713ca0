package com.valvilor.src.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.activities.UserProfileActivity;
import com.valvilor.src.models.core.User;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.SettingsFragment;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.Predicate;

/** Shared steps of the profile and settings jobs: the settings screen from home, dialogs, the stored user. */
final class ProfileJobs {
	private ProfileJobs() {
	}

	/** Home's More entry "Settings" opens the settings screen. */
	static SettingsActivity settings(HomeActivity home) {
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		Wait.until("the panes", 10, () -> tabs.getTabCount() > 2);
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(more.getView(), "Settings") != null);
		HomeJobs.tapEntry(more.getView(), "Settings");
		return SignInJobs.open(HomeJobs.started(home, SettingsActivity.class), SettingsActivity.class);
	}

	/** The user's own profile, from the profile action of home's toolbar. */
	static UserProfileActivity profile(HomeActivity home) {
		SchoolJobs.until("the profile action", () -> home.findViewById(R.id.action_profile) != null
				&& home.findViewById(R.id.action_profile).isShown());
		SchoolJobs.tap(home.findViewById(R.id.action_profile));
		return SignInJobs.open(HomeJobs.started(home, UserProfileActivity.class), UserProfileActivity.class);
	}

	static SettingsFragment fragment(SettingsActivity settings) {
		for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SettingsFragment) {
				return (SettingsFragment) fragment;
			}
		}
		throw new AssertionError("no settings fragment");
	}

	/** The dialog shown last, once it shows. */
	static AlertDialog alert() {
		Wait.until("the dialog", 5, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the first row of the shown list dialog whose item matches. */
	static void choose(Predicate<Object> item) {
		ListView rows = alert().getListView();
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.test(adapter.getItem(i))) {
				rows.setSelection(i);
				ShadowLooper.idleMainLooper();
				SchoolJobs.seen(rows.getChildAt(i - rows.getFirstVisiblePosition()));
				rows.performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no such row in the dialog");
	}

	static void press(int button) {
		Dialog dialog = alert();
		SchoolJobs.tap(((AlertDialog) dialog).getButton(button));
	}

	/** Confirms the app's own alert dialog (CustomAlertDialog) shown under the fragment manager. */
	static void confirm(FragmentManager fragments) {
		String tag = CustomAlertDialog.class.getName();
		Wait.until("the alert", 5, () -> fragments.findFragmentByTag(tag) instanceof DialogFragment
				&& ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog() != null);
		SchoolJobs.tap(((DialogFragment) fragments.findFragmentByTag(tag)).getDialog().findViewById(R.id.positive_btn));
	}

	/** The user as the stand-in keeps it now (the app's own GET user call). */
	static User stored() throws IOException {
		return ApiBuilder.getInstance().obtainUserService().getUser().execute().body().getUser();
	}

	static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
}
