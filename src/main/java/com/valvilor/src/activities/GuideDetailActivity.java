/*
 * Shows one guide fetched by its ID. onCreate reads the ID extra and enqueues a details request
 * behind a modal progress dialog. On success the guide is stored in mGuide and the views are
 * filled; a failure or a null guide closes the screen. Scrolling of the collapsing app bar stays
 * off until the cover picture has loaded or failed, and onOffsetChanged swaps the titles, the icon
 * tint and the date panel alpha as the bar collapses. The add/remove button enqueues the matching
 * request and, on success, flips the guide's selected flag and returns it to the caller under a
 * key that names the action; Back returns it under a third key. onDestroy cancels each callback
 * that was created.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.DeleteGuideCallback;
import com.valvilor.src.services.callback.LoadGuideDetailsCallback;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

/**
 * Listens to its own app bar offsets and receives results from the load and delete callbacks; the
 * add request goes through the inner AddGuideCallback instead of a listener interface.
 */
public class GuideDetailActivity extends AppCompatHockeyActivity implements AppBarLayout.OnOffsetChangedListener,
        DeleteGuideCallback.CallbackListener, LoadGuideDetailsCallback.CallbackListener {

    /**
     * Request code that callers can pass to startWithRequestCode; nothing inside this class reads
     * it.
     */
    public static final int REQUEST_GUIDE_DETAIL_CODE = 112;
    /**
     * Collapse percentage, from 0 to 100, at which the collapsed title and the white scrim take
     * over.
     */
    private static final int PERCENTAGE_TO_APPLY_SCRIM = 50;
    /**
     * Intent extra carrying the guide ID that onCreate passes to the details request.
     */
    public static final String GUIDE_INTENT_EXTRA_ID = "guide_intent_extra_id";

    /**
     * These three result keys tell the caller how the screen ended: by Back, by a successful
     * remove or by a successful add, each carrying the guide.
     */
    public static final String GUIDE_DETAIL_INTENT_EXTRA = "guide_detail_intent_extra";
    public static final String GUIDE_REMOVE_INTENT_EXTRA = "guide_remove_intent_extra";
    public static final String GUIDE_ADD_INTENT_EXTRA = "guide_add_intent_extra";

    @Bind(R.id.guide_cover_photo)
    ImageView mGuideCoverPic;
    @Bind(R.id.icon_iv)
    ImageView mGuideRoundPic;
    @Bind(R.id.add_guide_btn)
    Button mAddGuideBtn;

    @Bind(R.id.guide_desc)
    TextView mGuideDesc;
    @Bind(R.id.about_guide_panel)
    View mAboutGuidePanel;
    @Bind(R.id.guide_display_date)
    TextView mGuideDisplayDate;
    @Bind(R.id.guide_address)
    TextView mGuideAddress;
    @Bind(R.id.location_address)
    TextView mFullAddress;
    @Bind(R.id.location_layout)
    View mLocationPanel;
    @Bind(R.id.map_view)
    ImageView mMapView;
    @Bind(R.id.agenda_guide_month)
    TextView monthText;
    @Bind(R.id.agenda_guide_date)
    TextView dateText;
    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;
    @Bind(R.id.main_callapsing)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.date_panel)
    View datePanel;
    @Bind(R.id.cover_delete)
    ImageView deleteIcon;
    @Bind(R.id.root_container)
    View rootContainer;
    @Bind(R.id.collapsed_title_tv)
    TextView collapsedTitleTv;
    @Bind(R.id.title_tv)
    TextView expandedTitleTv;

    /**
     * Total app bar scroll range in pixels, cached for the percentage in onOffsetChanged; it can
     * be 0 if read before the bar is laid out.
     */
    private int mMaxScrollSize;
    private SkinableProgressDialog progressDialog;
    /**
     * Each callback is kept so that onDestroy can cancel it.
     */
    private AddGuideCallback addGuideCallback;
    private DeleteGuideCallback deleteGuideCallback;
    /**
     * The loaded guide, null until onLoadGuideSuccess; the click handlers below read it directly.
     */
    private Orientation mGuide;
    /**
     * Coordinates parsed from the guide's location list, used to centre and mark the static map
     * image.
     */
    private LatLng requestedLocation;
    private ApiBuilder.CancelableCallback<Orientation> loadGuideDetailsCallback;

    /**
     * Without the ID extra, getStringExtra returns null, and that null is what gets sent to the
     * details request.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        intent.putExtra(GUIDE_INTENT_EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * The Activity and Fragment overloads deliver the result to whichever of them started the
     * screen; context is only used to build the Intent.
     */
    public static void startWithRequestCode(Activity activity, Context context, String id, int requestCode) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        intent.putExtra(GUIDE_INTENT_EXTRA_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithRequestCode(Fragment fragment, Context context, String id, int requestCode) {
        Intent intent = new Intent(context, GuideDetailActivity.class);
        intent.putExtra(GUIDE_INTENT_EXTRA_ID, id);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        ButterKnife.bind(this);
        MapsInitializer.initialize(this);

        // A translucent status bar on KitKat and newer lets the cover picture draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Scrolling is switched back on in updateGuidePicViews.
        UIUtils.turnOffToolbarScrolling(collapsingToolbarLayout, appbarLayout);

        String guideId = getIntent().getStringExtra(GUIDE_INTENT_EXTRA_ID);
        loadGuideDetail(guideId);
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until onLoadGuideSuccess or
     * onLoadGuideFailure dismisses it.
     */
    private void loadGuideDetail(String guideId) {
        showProgressDialog();
        loadGuideDetailsCallback = new LoadGuideDetailsCallback(this);
        ApiBuilder.getInstance()
                .obtainGuidesService()
                .getGuideDetails(guideId)
                .enqueue(loadGuideDetailsCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Loads a static map image centred on requestedLocation, with one marker in the skin's primary
     * colour, into mMapView; does nothing when no location was parsed.
     */
    private void initMapLocation() {

        if (requestedLocation != null) {
            int primaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);
            // Each component is zero-padded hex, so red 255, green 136, blue 0 gives "0xff8800";
            // alpha is dropped.
            String hex = String.format("0x%02x%02x%02x", Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));

            // %7C is the URL-encoded pipe that separates the marker colour from its coordinates;
            // scale=2 with size 600x400 asks for a double-density image.
            Picasso.get().load("https://maps.googleapis.com/maps/api/staticmap?" +
                    "zoom=15&scale=2&center=" + requestedLocation.latitude + "," + requestedLocation.longitude + "&" +
                    "markers=color:" + hex + "%7C" +
                    requestedLocation.latitude + "," + requestedLocation.longitude +
                    "&size=600x400")
                    .into(mMapView);
        }
    }

    /**
     * Runs once the guide has loaded and reveals the root container before filling it.
     */
    private void setUiValues() {
        rootContainer.setVisibility(View.VISIBLE);
        updateGuidePicViews();
        updateDateViews();
        // If this still reads 0, onOffsetChanged reads the range again.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        appbarLayout.addOnOffsetChangedListener(this);
        appbarLayout.setExpanded(true);

        // The built-in collapsing title is turned off; two TextViews holding the same name are
        // swapped in onOffsetChanged instead.
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsedTitleTv.setText(mGuide.getName());
        expandedTitleTv.setText(mGuide.getName());

        if (!mGuide.getDescription().isEmpty()) {
            mGuideDesc.setText(mGuide.getDescription());
            mAboutGuidePanel.setVisibility(View.VISIBLE);
        } else {
            mAboutGuidePanel.setVisibility(View.GONE);
        }

        // The location panel depends only on the address text; the map shows only if a location
        // list is present as well.
        if (!mGuide.getAddress().isEmpty()) {
            mLocationPanel.setVisibility(View.VISIBLE);
            mGuideAddress.setText(getGuideState(mGuide.getAddress()));
            mFullAddress.setText(mGuide.getAddress());

            ArrayList<String> location = mGuide.getLocation();
            if (location != null) {
                // Index 0 is read as latitude and index 1 as longitude, both as decimal strings.
                requestedLocation = new LatLng(Double.parseDouble(location.get(0)), Double.parseDouble(location.get(1)));
                initMapLocation();
            }
        } else {
            mLocationPanel.setVisibility(View.GONE);
        }

        // The button mirrors the selected flag: a selected guide offers removal in the badge
        // colour, any other offers adding in the primary colour.
        if (mGuide.isSelected()) {
            mAddGuideBtn.setText(getString(R.string.remove_guide));
            mAddGuideBtn.setBackgroundColor(SkinUtil.getColor(SkinUtil.BADGE));
        } else {
            mAddGuideBtn.setText(getString(R.string.add_guide));
            mAddGuideBtn.setBackgroundColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        }
    }

    private void updateDateViews() {
        // When the guide has no display date, the date views keep their layout values.
        if (!TextUtils.isEmpty(mGuide.getDisplayDate())) {
            String startDateFormatted = formatGuideDate(mGuide.getDisplayDate());
            mGuideDisplayDate.setText(startDateFormatted);
            // One yyyy-MM-dd string feeds three views: a full "MMM d, yyyy" label, an upper-cased
            // month abbreviation and the day without a leading zero; month names follow the
            // default locale.
            monthText.setText(formatGuideMonth(mGuide.getDisplayDate()).toUpperCase());
            dateText.setText(formatGuideDay(mGuide.getDisplayDate()));
        }
    }

    private void updateGuidePicViews() {
        Image image = mGuide.getImage();
        // The round icon uses the same URL, resized to the icon dimension and centre-cropped.
        if (image != null && !TextUtils.isEmpty(image.getValidUrl())) {
            Picasso.get()
                    .load(image.getValidUrl())
                    .resizeDimen(R.dimen.guide_round_icon_size, R.dimen.guide_round_icon_size)
                    .centerCrop()
                    .into(mGuideRoundPic);
        }

        // Toolbar scrolling is re-enabled once the cover image has loaded or failed
        if (image == null || TextUtils.isEmpty(image.getValidUrl())) {
            UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Picasso.get().load(image.getValidUrl()).centerCrop().fit().
                    transform(new BlurImageTransformation(this)).into(mGuideCoverPic, new Callback() {
                @Override
                public void onSuccess() {
                    UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);

                }

                @Override
                public void onError(Exception e) {
                    UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
                }
            });
        } else {
            Picasso.get().load(image.getValidUrl()).centerCrop().fit().into(mGuideCoverPic, new Callback() {
                @Override
                public void onSuccess() {
                    UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);

                }

                @Override
                public void onError(Exception e) {
                    UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);

                }
            });
        }

    }

    /**
     * Parses yyyy-MM-dd in the default time zone; on a parse error it prints the stack trace and
     * returns null.
     */
    private Date convertToDate(String date) {
        SimpleDateFormat sessionFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date sessionDate = null;
        try {
            sessionDate = sessionFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sessionDate;
    }

    /**
     * Each format helper parses the raw string again and formats it with a new SimpleDateFormat,
     * so no formatter state is shared.
     */
    private String formatGuideDate(String date) {
        Date sessionDate = convertToDate(date);

        SimpleDateFormat startDateFormat = new SimpleDateFormat("MMM d, yyyy");
        return startDateFormat.format(sessionDate);
    }

    private String formatGuideDay(String date) {
        Date sessionDate = convertToDate(date);

        SimpleDateFormat daysFormatter = new SimpleDateFormat("d");
        return daysFormatter.format(sessionDate);
    }

    private String formatGuideMonth(String date) {
        Date sessionDate = convertToDate(date);

        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM");
        return monthFormatter.format(sessionDate);
    }

    /**
     * offset runs from 0 when the bar is expanded to minus the total scroll range when it is fully
     * collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The range read in setUiValues can be 0 if it was taken before layout, so it is read
        // again here.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        int percentage = 0;
        if (mMaxScrollSize != 0) {
            // Example: a range of 400 and an offset of -200 give 200*100/400 = 50, which meets the
            // threshold; integer division truncates, so -199 gives 49.
            percentage = (Math.abs(offset)) * 100 / mMaxScrollSize;
            // Fade the date panel out as the app bar collapses
            final float offsetAlpha = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
            // The expression reduces to 1 + getY()/range: at getY() 0 the panel is opaque, and at
            // minus the range it is fully transparent.
            datePanel.setAlpha(1.0f - (1.0f * -1.0f) * offsetAlpha);
        }

        // From half collapse onward the white scrim, the primary-coloured icon and the collapsed
        // title show; below that the icon turns white and the expanded title returns, and the
        // scrim colour is not reset.
        if (percentage >= PERCENTAGE_TO_APPLY_SCRIM) {
            collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
            deleteIcon.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
            collapsedTitleTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
            collapsedTitleTv.setVisibility(View.VISIBLE);
            expandedTitleTv.setVisibility(View.GONE);
        } else {
            deleteIcon.setColorFilter(Color.WHITE);
            collapsedTitleTv.setVisibility(View.GONE);
            expandedTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Behaves as Back, so the guide is returned to the caller under the detail key.
     */
    @OnClick(R.id.cover_delete)
    void onDeleteCoverPhoto() {
        onBackPressed();
    }

    /**
     * The result is set before super.onBackPressed so it is in place when the activity finishes;
     * mGuide carries its current selected flag.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(GUIDE_DETAIL_INTENT_EXTRA, mGuide);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The loaded selected flag picks the request; the flag itself changes only in the success
     * callbacks, after the server call succeeds.
     */
    @OnClick(R.id.add_guide_btn)
    void onGuideButtonClicked() {
        if (mGuide.isSelected()) {
            removeGuide();
        } else {
            addGuide();
        }
    }

    /**
     * Asks any app that handles ACTION_VIEW for this directions URI to route to the guide's
     * coordinates; startActivity throws ActivityNotFoundException when no such app exists, and
     * that is caught and shown as a toast.
     */
    @OnClick(R.id.location_layout)
    void startMaps() {
        if (mGuide.getLocation() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String data = String.format("https://www.google.com/maps/dir/?api=1&destination="
                    + mGuide.getLocation().get(0) + "," + mGuide.getLocation().get(1));

            intent.setData(Uri.parse(data));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Navigation app not found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Shortens a full address to its second part plus the first two letters of the third
    private String getGuideState(String s) {
        // Example: "P0, P1, XYrest" splits on commas into three parts, giving " P1, XY" with the
        // leading space of the second part kept; with two parts or fewer the input is returned as
        // it is.
        String guideState;

        String result = s;
        String addressTrimmed = "";
        String[] addressSplit = result.split(",");
        if (addressSplit.length > 2) {
            addressTrimmed = addressSplit[1] + ", " + addressSplit[2].trim().substring(0, 2);
            guideState = addressTrimmed;
        } else {
            guideState = result;
        }
        return guideState;
    }

    /**
     * AddGuideCallback finishes the screen on success and keeps it open with an error toast on
     * failure.
     */
    private void addGuide() {
        showProgressDialog();

        addGuideCallback = new AddGuideCallback();
        ApiBuilder.getInstance()
                .obtainGuidesService()
                .addGuide(mGuide.getId())
                .enqueue(addGuideCallback);

        // Runs right after enqueueing, before the server has answered.
        trackAddGuide();
    }

    private void trackAddGuide() {
    }


    /**
     * The delete callback reports back to this activity as its listener, through
     * onDeleteGuideSuccess and hideProgressBar.
     */
    private void removeGuide() {
        showProgressDialog();
        deleteGuideCallback = new DeleteGuideCallback(this);
        ApiBuilder.getInstance().obtainGuidesService().removeGuide(mGuide.getId()).enqueue(deleteGuideCallback);
    }

    @Override
    public void onLoadGuideSuccess(Orientation guide) {
        dismissProgressDialog();
        mGuide = guide;
        // A null guide leaves nothing to show, so the screen closes.
        if (mGuide == null) {
            finish();
        } else {
            setUiValues();
        }
    }

    @Override
    public void onLoadGuideFailure(Throwable exception) {
        dismissProgressDialog();
        UIUtils.showErrorToast(exception);
        finish();
    }

    /**
     * Only callbacks that were actually created are cancelled; the dialog is dismissed as well so
     * it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadGuideDetailsCallback != null) {
            loadGuideDetailsCallback.cancel();
        }
        if (addGuideCallback != null) {
            addGuideCallback.cancel();
        }
        if (deleteGuideCallback != null) {
            deleteGuideCallback.cancel();
        }
        dismissProgressDialog();
    }

    /**
     * A new dialog is created only when none is showing, so overlapping calls such as load and
     * then add never stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new SkinableProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The field is nulled after dismissing so the next showProgressDialog builds a fresh dialog;
     * with nothing showing, this does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Listener hook for the delete callback; onDeleteGuideSuccess does not dismiss the dialog
     * itself.
     */
    @Override
    public void hideProgressBar() {
        dismissProgressDialog();
    }

    /**
     * Clears the selected flag locally to match the server, returns the guide under the remove key
     * and closes with the bottom slide animations.
     */
    @Override
    public void onDeleteGuideSuccess() {
        Intent intent = new Intent();
        mGuide.setSelected(false);
        intent.putExtra(GUIDE_REMOVE_INTENT_EXTRA, mGuide);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * An inner, non-static class, so success and failure can reach mGuide and the activity's
     * dialog and result methods.
     */
    private class AddGuideCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            dismissProgressDialog();
            Intent intent = new Intent();
            mGuide.setSelected(true);
            intent.putExtra(GUIDE_ADD_INTENT_EXTRA, mGuide);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }

        @Override
        protected void failure(Throwable t) {
            dismissProgressDialog();
            UIUtils.showErrorToast(t);
        }
    }
}
