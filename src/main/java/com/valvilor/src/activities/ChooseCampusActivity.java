/*
 * Lets a logged-in user pick a campus of their school and saves that choice on the server before
 * moving on. The campus list comes from the logged user's school and is rebuilt in onStart.
 * Tapping a row records mSelectedCampus and highlights it. The next button either shows a toast
 * when nothing is picked or sends the school id and campus id through the user service. The
 * callback stores the returned user and login status, routes to the next screen and finishes; a
 * pending request is cancelled in onStop.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.CampusListAdapter;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class ChooseCampusActivity extends AppCompatHockeyActivity implements CampusListAdapter.ItemClickListener {


    public static final String EXTRA_CHOSEN_SCHOOL_OPTION = "school-chosen";
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.container)
    View containerView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    private CampusListAdapter mAdapter;
    private Campus mSelectedCampus;
    /**
     * Kept so onStop can cancel the request in flight; each save replaces it with a new callback.
     */
    private SetCampusForUserCallback setCampusForUserCallback;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseCampusActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_campus);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every start, returning to the screen rebuilds the adapter and
        // clears any earlier selection.
        setUIValues();
    }

    @Override
    protected void onStop() {
        if (setCampusForUserCallback != null)
            setCampusForUserCallback.cancel();
        super.onStop();
    }

    @OnClick(R.id.actionbar_back_icon)
    void closeScreen() {
        finish();
    }

    private void setUIValues() {
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mAdapter = new CampusListAdapter(this, this);
        mSelectedCampus = null;
        // Requires a logged-in user whose school is set; the rows are that school's campuses.
        mAdapter.setItems(UserWrapper.getLoggedUser().getSchool().getCampuses());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        containerView.setBackgroundColor(ColorsPicker.getInstance().getPrimaryAppColor());
    }

    @OnClick(R.id.choose_school_next)
    void goToNextScreen() {
        if (mSelectedCampus == null) {
            Toast.makeText(this, R.string.campus_select_error_message, Toast.LENGTH_SHORT).show();
        } else {
            saveUserInfo();
        }
    }

    private void saveUserInfo() {
        if (mSelectedCampus != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            setCampusForUserCallback = new SetCampusForUserCallback();
            UserService userService = ApiBuilder.getInstance().obtainUserService();
            // The progress bar stays visible until the callback's success or failure hides it.
            userService.setSchoolForUser(UserWrapper.getLoggedUser().getSchool().getId(), mSelectedCampus.getId()).enqueue(setCampusForUserCallback);
        }
    }

    @Override
    protected boolean shouldApplySkin() {
        // The result depends only on a fixed non-empty literal, so it is the same on every call.
        return (!TextUtils.isEmpty(("3581d5")));
    }

    @Override
    public void onItemClick(Campus campus, int index) {
        // The adapter position is passed back so the adapter can highlight that row.
        mSelectedCampus = campus;
        mAdapter.selectListItem(index);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class, so it can reach the progress bar and finish the enclosing activity.
     */
    public class SetCampusForUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            mProgressBar.setVisibility(View.GONE);
            UserWrapper userWrapper = response.body();
            // The user and its status are stored before routing on, then the activity reports
            // RESULT_OK and closes.
            UserWrapper.saveUser(userWrapper.getUser());
            UserWrapper.updateLoginStatus(userWrapper.getUser().getStatus());
            ActivityRouter.goToNextScreen(ChooseCampusActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void failure(Throwable t) {
            // On failure the screen stays open with the selection kept, so the user can press next
            // again.
            mProgressBar.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
        }
    }
}
