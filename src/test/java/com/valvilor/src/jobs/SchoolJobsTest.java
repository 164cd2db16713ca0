/*
 * Robolectric tests of the start-up paths, built on the steps in SchoolJobs: a returning user's
 * launch, the branded explainer and its role dialog, and the school search with its gates. Each
 * test drives real screens and judges the result mostly by which activity the last screen starts,
 * read from the started intent's class name, and by the school and role left selected on the
 * ValvilorApplication instance. Robolectric does not run started services or activities on its
 * own, so the tests build them from their intents when the flow must go on.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.DownloadOfficialAppActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.activities.ExplainerActivity;
import com.valvilor.src.activities.InactiveSchoolActivity;
import com.valvilor.src.activities.PhoneVerificationActivity;
import com.valvilor.src.activities.SchoolActivity;
import com.valvilor.src.activities.WebViewLoginWithShibbolethAuthenticationActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.activities.login.LoginWithCredentialsActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.dialogs.SelectRoleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Restore a session, choose the region, the branded explainer and its roles, school search. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

	/** A signed-in user's start refreshes the profile, loads the whole agenda, then opens home. */
	@Test
	public void startingSignedInRefreshesTheUserLoadsTheAgendaAndOpensHome() throws Exception {
		// A saved session makes the launcher take the returning-user path instead of the region
		// choice.
		String userId = SchoolJobs.signedInEarlier();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		// the profile comes back from the server, and with no events stored the agenda sync starts
		Intent[] sync = new Intent[1];
		// The splash refreshes the profile from the server and then, with no events stored, starts
		// the agenda sync service; its intent is captured as soon as it is queued.
		Wait.until("the agenda sync", 10, () -> (sync[0] = Shadows.shadowOf(splash.getApplication()).getNextStartedService()) != null);
		assertEquals(SyncAgendaService.class.getName(), sync[0].getComponent().getClassName());
		assertEquals(SchoolJobs.BRANDED_SCHOOL, UserWrapper.getLoggedUser().getSchool().getName());
		// The service is created and given its start command by hand (flags 0, start id 1), so the
		// sync runs inside the test.
		Robolectric.buildService(SyncAgendaService.class, sync[0]).create().startCommand(0, 1);

		// Once the sync has filled the store, the splash starts home and finishes itself.
		Intent next = SchoolJobs.nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		EventsDao events = new EventsDao(splash);
		// The store must hold exactly the seeded agenda, so a partial load or duplicates fail.
		assertEquals(AgendaJobs.SEEDED_AGENDA, events.count()); // that user's agenda in the data files
		events.close();
		assertTrue(splash.isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertFalse(home.isFinishing());
		// The user id stays that of the saved session after the profile refresh.
		assertEquals(userId, UserWrapper.getLoggedUser().getId());
	}

	/** The explainer loads the branded school, paints its colour, and "Get Started" offers its roles. */
	@Test
	public void explainerLoadsTheBrandedSchoolAndItsRolesLeadToSignIn() {
		ExplainerActivity explainer = SchoolJobs.explainerFromLauncher();
		School school = ValvilorApplication.getInstance().getSelectedSchool();
		assertEquals(SchoolJobs.BRANDED_SCHOOL, school.getName());
		// The primary colour comes from the branded school once it is loaded.
		assertEquals(Color.parseColor("#1E5AA8"), ColorsPicker.getInstance().getPrimaryAppColor());

		TextView getStarted = SchoolJobs.seen(explainer.findViewById(R.id.explainer_button));
		assertEquals("Get started", getStarted.getText().toString());
		// The button's text must reach a contrast ratio of at least 4.5 on the school's colour.
		assertTrue(SchoolJobs.readable(getStarted.getCurrentTextColor(), ColorsPicker.getInstance().getPrimaryAppColor()));
		SelectRoleDialog roles = SchoolJobs.getStarted(explainer);
		// Role names are joined by commas in list order, so both order and count are checked.
		assertEquals("Student,Staff,Faculty,Partner,Alumni", SchoolJobs.roleNames(roles));
		Intent next = SchoolJobs.chooseRole(explainer, roles, "Student");
		assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
		LoginRoles chosen = ValvilorApplication.getInstance().getSelectedRole();
		// The branded school's Student role uses the DomainLockdownAuthentication type, which
		// leads to phone verification.
		assertEquals("DomainLockdownAuthentication", chosen.getAuthenticationMethod().getType());
	}

	/** A search lists matching schools page by page; a chosen school's roles lead on. */
	@Test
	public void searchingPagesThroughSchoolsAndChoosingOneLeadsToItsRoles() {
		SchoolActivity screen = SchoolJobs.schoolSearch();
		// The screen has no support action bar.
		assertNull("its own top row only", screen.getSupportActionBar());
		RecyclerView rows = SchoolJobs.search(screen, "college");
		// 7 colleges, 5 a page: the list's footer, in sight below the first page, asks for page 2
		rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
		SchoolJobs.until("the second page", () -> SchoolJobs.schoolCount(rows) == 7);

		SchoolJobs.tapSchool(rows, "Westbrook College");
		// Next loads the chosen school's roles into the dialog; this school lists two.
		SchoolJobs.tap(screen.findViewById(R.id.choose_school_next));
		SelectRoleDialog roles = SchoolJobs.roleDialog(screen);
		assertEquals("Student,Staff", SchoolJobs.roleNames(roles));
		Intent next = SchoolJobs.chooseRole(screen, roles, "Staff");
		// Staff here signs in with credentials, and the chosen school stays selected.
		assertEquals(LoginWithCredentialsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Westbrook College", ValvilorApplication.getInstance().getSelectedSchool().getName());
	}

	/** Rule: a school that can't be joined here is gated: inactive, its own standalone app, orientation only. */
	@Test
	public void schoolsThatCannotBeJoinedHereOpenTheirGateInsteadOfBeingChosen() {
		SchoolActivity screen = SchoolJobs.schoolSearch();

		SchoolJobs.tapSchool(SchoolJobs.search(screen, "lakeshore"), "Lakeshore Technical Institute");
		// The inactive school opens its own screen instead of being chosen.
		assertEquals(InactiveSchoolActivity.class.getName(), SchoolJobs.nextStarted(screen).getComponent().getClassName());

		SchoolJobs.tapSchool(SchoolJobs.search(screen, "harbor"), "Harbor State University");
		Intent download = SchoolJobs.nextStarted(screen);
		// A school with its own app opens the download screen with that app's store link.
		assertEquals(DownloadOfficialAppActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("https://play.google.com/store/apps/details?id=edu.harborstate.campus", download.getStringExtra("SCHOOL_URL"));

		SchoolJobs.tapSchool(SchoolJobs.search(screen, "pinecrest"), "Pinecrest College");
		Intent orientation = SchoolJobs.nextStarted(screen);
		assertEquals(DownloadOfficialAppActivity.class.getName(), orientation.getComponent().getClassName());
		// An orientation-only school opens the same screen and is told apart by the school_type
		// extra. getIntExtra's default of 0 makes a missing extra fail.
		assertEquals(2, orientation.getIntExtra("school_type", 0));

		// none of them became the chosen school: "Next" asks for one and loads no roles
		SchoolJobs.tap(screen.findViewById(R.id.choose_school_next));
		// With no school chosen, Next shows a toast asking for one.
		assertEquals(screen.getString(R.string.create_account_school_warning_msg), ShadowToast.getTextOfLatestToast());
		assertNull(ValvilorApplication.getInstance().getSelectedSchool());
	}

	/** Rule: the chosen role's authentication type picks the sign-in screen (explainer's roles). */
	@Test
	public void eachRoleOfTheBrandedSchoolOpensTheSignInOfItsAuthenticationType() {
		ExplainerActivity explainer = SchoolJobs.explainerFromLauncher();
		// Each call reopens the role dialog with Get Started before picking the role; the trailing
		// comments name each role's authentication.
		assertEquals(PhoneVerificationActivity.class.getName(), screenFor(explainer, "Student"));     // school email, phone first
		assertEquals(LoginOptionsActivity.class.getName(), screenFor(explainer, "Alumni"));          // any email, phone skipped
		assertEquals(LoginWithCredentialsActivity.class.getName(), screenFor(explainer, "Staff"));   // LDAP
		Intent shibboleth = SchoolJobs.chooseRole(explainer, SchoolJobs.getStarted(explainer), "Faculty");
		assertEquals(WebViewLoginWithShibbolethAuthenticationActivity.class.getName(), shibboleth.getComponent().getClassName());
		// Faculty and Partner open the same web sign-in activity; only the URL's path prefix tells
		// them apart.
		assertTrue(shibboleth.getStringExtra("WEB_CONTENT_URL_BUNDLE_KEY").startsWith("https://campus.example/idp/"));
		Intent adfs = SchoolJobs.chooseRole(explainer, SchoolJobs.getStarted(explainer), "Partner");
		assertEquals(WebViewLoginWithShibbolethAuthenticationActivity.class.getName(), adfs.getComponent().getClassName());
		assertTrue(adfs.getStringExtra("WEB_CONTENT_URL_BUNDLE_KEY").startsWith("https://campus.example/adfs/"));
	}

	/** Rule: the school search routes roles the same way, and a school with one role skips the choice. */
	@Test
	public void aSearchedSchoolsRolesRouteByAuthenticationTypeAndASingleRoleSkipsTheDialog() {
		SchoolActivity screen = SchoolJobs.schoolSearch();
		SchoolJobs.tapSchool(SchoolJobs.search(screen, "westbrook"), "Westbrook College");
		SchoolJobs.tap(screen.findViewById(R.id.choose_school_next));
		// The searched school's Student role routes the same way as the branded school's.
		Intent student = SchoolJobs.chooseRole(screen, SchoolJobs.roleDialog(screen), "Student");
		assertEquals(PhoneVerificationActivity.class.getName(), student.getComponent().getClassName());

		SchoolJobs.tapSchool(SchoolJobs.search(screen, "lakeside"), "Lakeside Community College");
		SchoolJobs.tap(screen.findViewById(R.id.choose_school_next));
		// Lakeside Community College has a single role, so Next opens the sign-in at once without
		// the dialog, and that role is still set as selected.
		assertEquals(LoginOptionsActivity.class.getName(), SchoolJobs.nextStarted(screen).getComponent().getClassName());
		assertEquals("PublicEmailAuthentication", ValvilorApplication.getInstance().getSelectedRole().getAuthenticationMethod().getType());
	}

	/**
	 * Returns the class name of the screen the role opens, each time starting from a fresh Get
	 * Started.
	 */
	private static String screenFor(ExplainerActivity explainer, String role) {
		return SchoolJobs.chooseRole(explainer, SchoolJobs.getStarted(explainer), role).getComponent().getClassName();
	}
}
