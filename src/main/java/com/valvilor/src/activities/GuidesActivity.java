/*
 * Shows the guide screen: two stacked ModuleMyGuideFragment panels, one tagged my_guide and one
 * all_guide, under a tinted toolbar with a search action. onCreate reads the launch extras, builds
 * the toolbar, adds or recovers both fragments and shows a progress overlay. The listener
 * callbacks this class implements then hide the overlay, toggle the my-guide panel and show or
 * hide the no-internet view. A search result that carries any guide change reloads both fragments
 * and marks this screen's own result as updated. When the screen is opened from onboarding, a Done
 * button completes the login flow.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.fragments.campusPane.ModuleMyGuideFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.UIUtils;

public class GuidesActivity extends AppCompatHockeyActivity
        implements ModuleMyGuideFragment.MyGuideModuleListener,
        ModuleMyGuideFragment.NoInternetListener, PageErrorView.PageErrorViewCallback {


  public static final String TAG = GuidesActivity.class.getName();
  public static final String GUIDE_ID_BUNDLE_KEY = "GUIDE_ID_BUNDLE_KEY";
  public static final String FROM_ONBOARDING_BUNDLE_KEY = "FROM_ONBOARDING_BUNDLE_KEY";
  public static final int REQUEST_TRACK = 111;
  public static final int REQUEST_GUIDE_LIST_CODE = 113;
  public static final String EXTRA_GUIDE_UPDATED = "extra_guide_updated";
  private boolean orientationOnly;
  protected MenuItem settingsMenuItem;
  @Bind(R.id.progress_bar_layout)
  View progressBarLayout;
  @Bind(R.id.scroll_view)
  View scrollView;
  @Bind(R.id.toolbar)
  Toolbar toolbar;
  @Bind(R.id.main_panel)
  View myGuidePanel;
  @Bind(R.id.done)
  Button mFinishBtn;
  @Bind(R.id.error_view)
  PageErrorView errorView;
  @Bind(R.id.error_view_layout)
  FrameLayout errorViewLayout;
  /**
   * Each tag is passed both as the fragment's argument and as its FragmentManager tag, so after
   * recreation each fragment is found again by the same string.
   */
  private ModuleMyGuideFragment mGuidesFragment;
  private boolean isFromOnboarding;
  private static final String MY_GUIDE = "my_guide";
  private ModuleMyGuideFragment mAllGuideFragment;
  private static final String ALL_GUIDE = "all_guide";


  /**
   * The flag decides whether the Done button shows and which search screen the search action
   * opens.
   */
  public static void start(Context context, boolean isFromOnboarding) {
    Intent myIntent = new Intent(context, GuidesActivity.class);
    myIntent.putExtra(FROM_ONBOARDING_BUNDLE_KEY, isFromOnboarding);
    context.startActivity(myIntent);
  }


  /**
   * Launches for a result under REQUEST_GUIDE_LIST_CODE with no extras, so isFromOnboarding reads
   * as false. The caller gets EXTRA_GUIDE_UPDATED set to true when a search changed a guide.
   */
  public static void start(Activity activityToReturn, Context context) {
    Intent myIntent = new Intent(context, GuidesActivity.class);
    activityToReturn.startActivityForResult(myIntent, REQUEST_GUIDE_LIST_CODE);
  }

  /**
   * The first flag is stored under FROM_ONBOARDING_BUNDLE_KEY, so onCreate reads it back as
   * isFromOnboarding.
   */
  public static void start(Context context, boolean isFromSettings, String guideId) {
    Intent myIntent = new Intent(context, GuidesActivity.class);
    myIntent.putExtra(FROM_ONBOARDING_BUNDLE_KEY, isFromSettings);
    myIntent.putExtra(GUIDE_ID_BUNDLE_KEY, guideId);
    context.startActivity(myIntent);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guides);
    // Binding has to follow setContentView, because the generated binder looks every view up in
    // the inflated layout.
    ButterKnife.bind(this);
    orientationOnly = UserWrapper.isOrientationOnly();

    isFromOnboarding = getIntent().getBooleanExtra(FROM_ONBOARDING_BUNDLE_KEY, false);
    String guideId = getIntent().getStringExtra(GUIDE_ID_BUNDLE_KEY);
    setActionBar();

    // On first creation both fragments are created and added. After recreation the FragmentManager
    // has already restored them, so they are looked up by tag instead of being added a second
    // time.
    if (savedInstanceState == null) {
      mGuidesFragment = ModuleMyGuideFragment.newInstance(MY_GUIDE, true);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.main_panel, mGuidesFragment, MY_GUIDE).commit();
    } else {
      mGuidesFragment =
          (ModuleMyGuideFragment) getSupportFragmentManager().findFragmentByTag(MY_GUIDE);
    }

    if (savedInstanceState == null) {
      mAllGuideFragment = ModuleMyGuideFragment.newInstance(ALL_GUIDE, true);

      getSupportFragmentManager().beginTransaction()
              .add(R.id.all_guide_panel, mAllGuideFragment, ALL_GUIDE).commit();

    } else {
      mAllGuideFragment =
              (ModuleMyGuideFragment) getSupportFragmentManager().findFragmentByTag(ALL_GUIDE);
    }

    // With the Done button visible, the scroll view gets a 55dp bottom margin, converted to pixels
    // by UIUtils.dpToPx, so its content ends above the button; otherwise the margin is 0. The cast
    // requires the scroll view's parent to be a FrameLayout.
    if (isFromOnboarding) {
       mFinishBtn.setVisibility(View.VISIBLE);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
      lp.bottomMargin = UIUtils.dpToPx(55);
    } else {
      mFinishBtn.setVisibility(View.GONE);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
      lp.bottomMargin = 0;
    }

    // The overlay stays up until updateModuleSyncProcess or a hide call removes it.
    showProgressBar(true);
  }

  /**
   * Makes the toolbar the support action bar, showing only the custom title view. It gets the
   * fixed all-guides title on a white background and an up arrow tinted with the primary app
   * color.
   */
  private void setActionBar() {
    Drawable upArrow =
        getResources().getDrawable(R.drawable.ic_actionbar_back);

    int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.actionbar_title);
    actionBar.setElevation(1f);

    actionBar.setHomeButtonEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    ActionBar bar = actionBar;
    View v = bar.getCustomView();
    ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
    bar.setBackgroundDrawable(colorDrawable);
    TextView titleView = (TextView) v.findViewById(R.id.title);
    titleView.setText(R.string.all_guides_title);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search_guides, menu);
    int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();

    // Each icon is mutated before tinting, so the color filter stays on this drawable instance and
    // not on the state it shares with other uses of the same resource.
    for (int i=0;i<menu.size();i++){

      Drawable menuIcon = menu.getItem(i).getIcon();

      if (menuIcon != null) {
        menuIcon.mutate();
        menuIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
      }
    }

    Drawable overflowIcon = toolbar.getOverflowIcon();
    if (overflowIcon != null) {
      overflowIcon.mutate();
      overflowIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
    }
    return super.onCreateOptionsMenu(menu);
  }


  /**
   * Search opens GuidesSearchActivity when the screen came from onboarding and
   * GlobalSearchActivity otherwise. Both use request code 112, which onActivityResult matches.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    if (itemId == R.id.action_search) {
      if (isFromOnboarding) {
        GuidesSearchActivity.start(this, 112);
      } else {
        GlobalSearchActivity.start(this, 7, 112);
      }
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled. REQUEST_TRACK simply closes this screen.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_TRACK:
          finish();
          break;
        case 112:
          Orientation guideRemoveBundle =
              data.getParcelableExtra("guide_remove_intent_extra");

          Orientation guideAddBundle =
              data.getParcelableExtra("guide_add_intent_extra");

          Orientation guideDetailsBundle =
              data.getParcelableExtra("guide_detail_intent_extra");

          // If any of the three extras is present, both lists reload. The result is then set to
          // RESULT_OK with EXTRA_GUIDE_UPDATED true, so a caller that used REQUEST_GUIDE_LIST_CODE
          // sees the change even if the user then backs out.
          if (guideRemoveBundle != null || guideAddBundle != null || guideDetailsBundle != null) {
            mGuidesFragment.onSwipeRefresh();
            mAllGuideFragment.onSwipeRefresh();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_GUIDE_UPDATED, true);
            setResult(RESULT_OK, intent);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Records the login status as success in UserWrapper and lets ActivityRouter choose the next
   * screen. It is reached through the ViewBinder's listener on the Done button.
   */
  @OnClick(R.id.done)
  void onDoneClicked(){

    UserWrapper.updateLoginStatus("success");
    UserWrapper.getLoginStatus();
    ActivityRouter.redirectUserToRightScreenAfterLogin("success", GuidesActivity.this);
  }

  public void showProgressBar(boolean doShow) {
    if (doShow) {
      progressBarLayout.setVisibility(View.VISIBLE);
    } else {
      progressBarLayout.setVisibility(View.GONE);
    }
  }

  public void showSwipeRefreshProgress(boolean doShow) {
  }

  /**
   * Makes the scroll view visible and removes the progress overlay.
   */
  public void updateModuleSyncProcess() {
    scrollView.setVisibility(View.VISIBLE);
    showProgressBar(false);
    showSwipeRefreshProgress(false);
  }

  @Override public void onShowMyGuide(boolean show) {
    if (show) {
      myGuidePanel.setVisibility(View.VISIBLE);
    } else {
      myGuidePanel.setVisibility(View.GONE);
    }
  }

  /**
   * Showing re-initialises the error view, with this activity as context and as retry callback,
   * and then reveals both the layout and the view. Hiding hides both.
   */
  @Override public void showNoInternetView(String text, boolean shouldShow) {
    if (shouldShow) {
      errorView.init(this, this, 0);
      errorViewLayout.setVisibility(View.VISIBLE);
      errorView.setVisibility(View.VISIBLE);
    } else {
      errorView.setVisibility(View.GONE);
      errorViewLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Retry from the error view brings the overlay back and asks both fragments to reload their
   * data.
   */
  @Override public void onReloadClicked() {
    showProgressBar(true);
    mGuidesFragment.reloadData();
    mAllGuideFragment.reloadData();
  }
}
