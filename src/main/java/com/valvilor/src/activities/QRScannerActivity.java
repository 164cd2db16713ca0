/*
 * Runs a camera QR scanner. Once a code is read, the activity sends it to the check-in service,
 * then either checks the user in to an event or room with the device's latest location, or returns
 * a scanned user id, and finishes with the outcome in its result intent. A flip animation switches
 * between the live scanner and a panel showing the logged-in user's own QR code. The camera is
 * started on resume and at the end of a flip back, when camera permission is held. Location comes
 * from a Google API client connected in onStart and disconnected in onStop; its last fix and
 * periodic updates fill mCurrentLocation, which the upload step requires. Replies arrive on two
 * cancelable callbacks that chain the code lookup to the check-in call, and a failure finishes
 * with RESULT_CANCELED and an error message.
 */
package com.valvilor.src.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.zxing.WriterException;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.ScanQrCodeResponse;
import com.valvilor.src.models.core.EventCheckInResult;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CheckInsService;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.Logger;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import eu.branebex.labs.android.camview.ScannerLiveView;
import eu.branebex.labs.android.camview.camera.v1.OnCameraErrorCallback;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QRScannerActivity extends HockeyActionBarActivity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    public static final int REQUEST_LAUNCH_CODE = 123;
    /**
     * Request code for the runtime permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1235;

    private static final String TAG = QRScannerActivity.class.getName();
    /**
     * Extra key for encoded bitmap bytes. setUIValues reads it as the screen background, and a
     * successful check-in writes it back as PNG bytes.
     */
    public static final String BITMAP_BUNDLE_KEY = "BITMAP_BUNDLE_KEY";
    public static final String ERROR_BUNDLE_KEY = "ERROR_BUNDLE_KEY";
    public static final String CHECK_IN_RESULT_BUNDLE_KEY = "CHECK_IN_RESULT_BUNDLE_KEY";
    public static final String CHECK_IN_USER_BUNDLE_KEY = "CHECK_IN_USER_BUNDLE_KEY";
    /**
     * Compared with the type of the scan response to choose between an event check-in, a room
     * check-in, or returning a user id.
     */
    public static final String TYPE_SCHOOL_EVENT = "SchoolEvent";
    public static final String TYPE_ROOM = "Room";
    public static final String TYPE_USER = "User";

    /**
     * The two values of scanMode: the camera scanner is showing, or the panel with the user's own
     * code is showing.
     */
    public static final String TYPE_SCAN = "type_scan";
    public static final String TYPE_MY_QR = "type_my_qr";
    private OnCameraErrorCallback onCameraErrorCallback;
    FrameLayout.LayoutParams lp_scanner;

    @Bind(R.id.qr_scanner_panel)
    ScannerLiveView mScannerView;
    @Bind(R.id.camera_flash_btn)
    ImageView flashToggleBtn;
    @Bind(R.id.history_panel)
    View historyPanel;
    @Bind(R.id.stop_scan_button)
    ImageView finishScanView;

    @Bind(R.id.bar_code)
    ImageView barCode;

    @Bind(R.id.bar_code_panel)
    View barCodePanel;

    @Bind(R.id.my_qr)
    ImageView toggelScanView;

    @Bind(R.id.rootView)
    View rootView;

    @Bind(R.id.userName)
    TextView userNameView;

    @Bind(R.id.qr_text)
    TextView qrText;

    /**
     * Set to TYPE_SCAN in setUIValues and swapped by toggleScanView; onResume and updateView read
     * it to decide whether the camera should run.
     */
    private String scanMode;
    /**
     * Mirrors the flashlight state last sent to the camera controller; it is reset to false
     * whenever the scanner is stopped by pause or flip.
     */
    private boolean flash;
    /**
     * Text of the last scanned code, set by onCodeScanned just before the upload.
     */
    private String mQRCode;
    private ProgressDialog progressDialog;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Null until the client connects with a known fix or the first update arrives;
     * sendQRCodeToServer refuses to send while it is null.
     */
    private Location mCurrentLocation;
    /**
     * started and resumed record whether the activity sits between onStart/onStop and
     * onResume/onPause, so late callbacks such as scan results and permission answers act only in
     * the matching state.
     */
    private boolean started;
    private boolean resumed;
    private Animator.AnimatorListener mAnimListener;

    /**
     * Kept so onDestroy can cancel them; checkInCallback is created inside the scan callback's
     * success.
     */
    private ScanQrCodeCallback scanQrCodeCallback;
    private CheckInCallback checkInCallback;
    /**
     * Background image decoded from the launch extras, or null; it is re-encoded into the success
     * result.
     */
    Bitmap screenresult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a camera the screen cannot work, so the user is told and the activity closes
        // before any layout is inflated.
        if (ValvilorApplication.isCameraAvailable()) {
            // The prompt is asynchronous. The layout and listeners are built right away, and
            // onRequestPermissionsResult later starts the scanner or connects location.
            requestAllPermissions();
            setContentView(R.layout.activity_qr_scanner);
            // Binding must come before initialize and setUIValues, which both use the bound views.
            ButterKnife.bind(this);
            initialize();
            setUIValues();
        } else {
            Toast.makeText(this, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without fine location the client is not connected here; a later grant connects it from
        // onRequestPermissionsResult.
        if (checkLocationPermission())
            connectGoogleApiClient();
        started = true;
    }

    private void connectGoogleApiClient() {
        mGoogleApiClient.connect();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAllPermissions() {
        // Runtime prompts exist from API 23; on older versions manifest permissions are granted at
        // install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsToAsk = new ArrayList<>();
            if (!checkLocationPermission())
                permissionsToAsk.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!checkCameraPermission())
                permissionsToAsk.add(Manifest.permission.CAMERA);
            // Asks for the missing permissions together in one prompt; when both are already held,
            // no prompt is shown.
            if (permissionsToAsk.size() > 0) {
                requestPermissions(permissionsToAsk.toArray(new String[permissionsToAsk.size()]), REQUEST_PERMISSIONS);
            }
        }
    }

    @Override
    public void onStop() {
        started = false;
        // Disconnect is skipped when the client never connected, for example when location
        // permission was missing at onStart.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both callbacks may be absent: scanQrCodeCallback exists after the first upload, and
        // checkInCallback after a successful code lookup.
        if (checkInCallback != null) {
            checkInCallback.cancel();
        }
        if (scanQrCodeCallback != null) {
            scanQrCodeCallback.cancel();
        }

        if (mScannerView != null) {
            mScannerView = null;
        }
        super.onDestroy();
    }

    private void initialize() {

        // The client is built here but connected in onStart, and only when location permission is
        // held.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Each camera failure reported by the scanner view ends in a dialog whose dismissal
        // finishes the activity.
        onCameraErrorCallback = new OnCameraErrorCallback() {
            @Override
            public void onCameraParametersError() {
                showCameraErrorDialog(R.string.camera_parameters_error);
            }

            @Override
            public void onCameraOrientationError() {
                showCameraErrorDialog(R.string.camera_orientation_error);
            }

            @Override
            public void onCameraError() {
                showCameraErrorDialog(R.string.camera_error);
            }
        };

        mScannerView.setScannerViewEventListener(new ScannerLiveView.ScannerViewEventListener() {
            @Override
            public void onScannerStarted(final ScannerLiveView scanner) {
                Logger.d(TAG, "onScannerStarted");
            }

            @Override
            public void onScannerStopped(final ScannerLiveView scanner) {
                Logger.d(TAG, "onScannerStopped");
            }

            @Override
            public void onScannerError(final Throwable err) {
                Logger.d(TAG, "onScannerFailure - " + (err != null ? err.getMessage() : ""));
            }

            @Override
            public void onCodeScanned(final String data) {
                // The scanner is stopped first so no further codes are reported while this one is
                // being uploaded; scanning resumes only after something restarts the camera, such
                // as onResume.
                if (mScannerView != null) {
                    mScannerView.stopScanner();
                }
                mQRCode = data;
                sendQRCodeToServer();
            }
        });

        // Only the end of a flip is handled: updateView then sets the flash button's visibility
        // and restarts the camera in scan mode.
        mAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Runs when a flip finishes, with scanMode already holding the new mode.
     */
    private void updateView() {
        if (scanMode.equals(TYPE_MY_QR)) {
            flashToggleBtn.setVisibility(View.GONE);
        } else {
            flashToggleBtn.setVisibility(View.VISIBLE);
            if (checkCameraPermission()) startScanner();

        }
    }

    private void setUIValues() {
        // Every launch begins in scan mode.
        scanMode = TYPE_SCAN;
        lp_scanner = (FrameLayout.LayoutParams) mScannerView.getLayoutParams();

        Bundle extras = getIntent().getExtras();
        byte[] byteArrayExtra = null;
        if (extras != null) {
            byteArrayExtra = extras.getByteArray(BITMAP_BUNDLE_KEY);
        }
        // When the caller passed image bytes, they become the background and are kept in
        // screenresult to be returned later; otherwise a gradient drawable is used.
        if (byteArrayExtra != null) {
            screenresult = BitmapFactoryInstrumentation.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
            rootView.setBackground(new BitmapDrawable(getResources(), screenresult));
        } else {

            rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_qr_scanner));
        }
        Bitmap qrCodeBitmap = null;
        // Encodes the logged-in user's QR URL into the bitmap shown on the code panel; on an
        // encoding error the bitmap stays null and the image is left empty.
        try {
            qrCodeBitmap = BitmapUtils.encodeAsBitmapQR(UserWrapper.getUserQrCodeUrl());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        barCode.setImageBitmap(qrCodeBitmap);
        userNameView.setText(UserWrapper.getLoggedUser().getUserName().getFullName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so scanMode is already set here; the camera stays off while
        // the own-code panel is showing.
        if(checkCameraPermission() && !TYPE_MY_QR.equals(scanMode))startScanner();
        resumed=true;
    }
    private void startScanner(){
        try {
            // A RuntimeException from opening the camera is treated like a missing camera: a toast
            // is shown and the activity closes.
            mScannerView.startScanner(onCameraErrorCallback);
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    public void onPause() {
        resumed=false;
        // The camera is stopped on every pause, whichever mode is showing.
        mScannerView.stopScanner();
        // The scanner is stopped, so the flashlight is off again
        flash = false;
        flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.ic_camera_auto_flash));
        super.onPause();
    }

    @OnClick(R.id.camera_flash_btn)
    void onCameraFlashClicked() {
        // When the camera or its controller is null, the tap is ignored and flash is left
        // unchanged.
        if (mScannerView.getCamera() != null && mScannerView.getCamera().getController() != null) {
            // For example, the first tap sets flash to true, turns the light on and shows the
            // flash-on icon; the next tap reverses all three.
            flash = !flash;
            mScannerView.getCamera().getController().switchFlashlight(flash);
            if (flash) {
                flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.ic_camera_flash_on));
            } else {
                flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.ic_camera_auto_flash));
            }
        }
    }

    @OnClick(R.id.history_panel)
    void onCheckInHistoryClicked() {
        CheckInsActivity.start(this);
    }

    @OnClick(R.id.stop_scan_button)
    void onStopScanClicked() {
        finish();
    }

    @OnClick(R.id.my_qr)
    void toggleScanView() {

        // The code panel is made visible before either flip so it can animate in or out; it is not
        // hidden again here.
        barCodePanel.setVisibility(View.VISIBLE);

        AnimatorSet showFrontAnim = new AnimatorSet();
        AnimatorSet showBackAnim = new AnimatorSet();


        // Four animators are inflated on every tap, but only the pair for the current direction
        // gets targets and is played.
        AnimatorSet mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_left_in_animation);
        AnimatorSet mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_right_out_animation);

        AnimatorSet mSetLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_left_out_animation);
        AnimatorSet mSetRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_right_in_animation);

        switch (scanMode) {
            case TYPE_SCAN:
                scanMode = TYPE_MY_QR;

                mSetLeftOut.setTarget(mScannerView);
                mSetRightIn.setTarget(barCodePanel);

                // The camera distance is scaled by screen density, so 8000 * 2.0 gives 16000 on a
                // density-2 screen, which keeps the rotation's perspective the same across
                // densities.
                float scale = getResources().getDisplayMetrics().density;
                mScannerView.setCameraDistance(8000 * scale);

                showFrontAnim.playTogether(mSetLeftOut, mSetRightIn);
                showFrontAnim.start();
                // The listener is added after start, and updateView still runs when the flip ends.
                showFrontAnim.addListener(mAnimListener);

                // Leaving scan mode turns off the camera and its light, so flash and its icon are
                // reset, and the toggle icon and label now offer scanning again.
                mScannerView.stopScanner();
                flash = false;
                flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.ic_camera_auto_flash));
                toggelScanView.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.scan_qr_code));
                qrText.setText(getString(R.string.scan_qr));
                break;
            case TYPE_MY_QR:
                // Returning to scan mode does not start the camera here; updateView starts it when
                // the flip ends.
                scanMode = TYPE_SCAN;

                mSetLeftIn.setTarget(mScannerView);
                mSetRightOut.setTarget(barCodePanel);

                showBackAnim.playTogether(mSetLeftIn, mSetRightOut);
                showBackAnim.start();
                showBackAnim.addListener(mAnimListener);
                toggelScanView.setImageDrawable(ContextCompat.getDrawable(QRScannerActivity.this,R.drawable.my_qr));
                qrText.setText(getString(R.string.my_qr));
                break;
        }

    }

    private void sendQRCodeToServer() {
        // A code read after onStop is dropped without any message.
        if (started) {
            if (TextUtils.isEmpty(mQRCode)) {
                Toast.makeText(this, "No QR Code Detected!", Toast.LENGTH_SHORT).show();
            } else if (mCurrentLocation == null) {
                Toast.makeText(this, "Location services must be turned on to check in.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The dialog stays up until a callback dismisses it or the activity finishes.
                progressDialog = new SkinableProgressDialog(this);
                progressDialog.setMessage("Sending...");
                progressDialog.show();

                CheckInsService checkInsService = ApiBuilder.getInstance().obtainCheckInsService();
                scanQrCodeCallback = new ScanQrCodeCallback();
                // The first request resolves the scanned text into a typed target, and
                // ScanQrCodeCallback chains the check-in from there.
                Call<ScanQrCodeResponse> call = checkInsService.scanQrCode(mQRCode);
                call.enqueue(scanQrCodeCallback);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // permissions and grantResults are parallel arrays, so index i pairs a permission name
        // with its answer.
        if (requestCode == REQUEST_PERMISSIONS) {
            int permissionsLength = permissions.length;
            // An empty result means the prompt was interrupted. Here only a missing location
            // permission shows the dialog; otherwise the loop has nothing to visit.
            if (grantResults.length == 0) {
                if (!checkLocationPermission()) {
                    showCameraErrorDialog(R.string.no_critical_permissions);
                    return;
                }
            }
            for (int i = 0; i < permissionsLength; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.CAMERA:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // The scanner starts at once only when already resumed; otherwise
                            // onResume starts it with the new grant.
                            if(resumed)startScanner();
                        } else {
                            showCameraErrorDialog(R.string.no_critical_permissions);
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        // A grant connects the client when the activity is started; every other
                        // case shows the error dialog.
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && started) {
                            connectGoogleApiClient();
                        } else {
                            showCameraErrorDialog(R.string.no_critical_permissions);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The title reads as a camera error for every reason, including missing permissions, and
     * dismissing the dialog in any way finishes the activity.
     */
    private void showCameraErrorDialog(int reason) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.camera_error)
                .setMessage(reason)
                .setPositiveButton(R.string.dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Handles the code lookup. Event and room types trigger a second check-in call tagged with the
     * location, the user type returns the id to the caller, and any other type simply closes the
     * screen.
     */
    private class ScanQrCodeCallback extends ApiBuilder.CancelableCallback<ScanQrCodeResponse> {
        @Override
        protected void success(Response<ScanQrCodeResponse> bodyResponse) {
            // Created and stored before the type check, so onDestroy can cancel it even on
            // branches where no check-in call follows.
            checkInCallback = new CheckInCallback(true);
            ScanQrCodeResponse body = bodyResponse.body();
            String bodyId = body.getId();
            if (body.getType().equals(TYPE_SCHOOL_EVENT)) {
                // Coordinates are sent as strings, longitude before latitude, taken from the
                // newest fix.
                Call<EventCheckInResult> call = ApiBuilder
                        .getInstance()
                        .obtainCheckInsService()
                        .postCheckIns(bodyId, mCurrentLocation.getLongitude() + "", mCurrentLocation.getLatitude() + "");
                call.enqueue(checkInCallback);
            } else if (body.getType().equals(TYPE_ROOM)) {
                Call<EventCheckInResult> call = ApiBuilder
                        .getInstance()
                        .obtainCheckInsService()
                        .postCheckInsRoom(bodyId, mCurrentLocation.getLongitude() + "", mCurrentLocation.getLatitude() + "");
                call.enqueue(checkInCallback);
            } else if (body.getType().equals(TYPE_USER)) {
                // The progress dialog is closed here because no second call follows; for an event
                // or room it stays up until CheckInCallback finishes.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra(CHECK_IN_USER_BUNDLE_KEY, bodyId);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        }

        @Override
        protected void failure(Throwable t) {
                handleFailure(t);
        }
    }

    private class CheckInCallback extends ApiBuilder.CancelableCallback<EventCheckInResult> {
        /**
         * The flag is passed straight to the base class; the scan callback creates this callback
         * with true.
         */
        public CheckInCallback(boolean clearPreviousToast) {
            super(clearPreviousToast);
        }

        @Override
        protected void success(Response<EventCheckInResult> eventCheckInResponse) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            EventCheckInResult eventCheckInResult = eventCheckInResponse.body();
            Intent intent = new Intent();
            // The background image is sent back as full-quality PNG bytes, and it is left out when
            // the caller gave none.
            if (screenresult != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                screenresult.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                intent.putExtra(BITMAP_BUNDLE_KEY, byteArray);
            }
            intent.putExtra(CHECK_IN_RESULT_BUNDLE_KEY, eventCheckInResult);
            setResult(RESULT_OK, intent);
            finish();
        }


        @Override
        protected void failure(Throwable t) {
                handleFailure(t);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation can return null, which leaves mCurrentLocation null until the first
        // update arrives.
        if (mGoogleApiClient.isConnected() && checkLocationPermission()) {
            // These location calls throw a SecurityException without the runtime permission, hence the check above
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for high-accuracy updates every 8000 ms, and each one replaces mCurrentLocation
            // through onLocationChanged.
            mLocationRequest.setInterval(8000);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the newest fix; the check-in reads it when the scan reply arrives.
        mCurrentLocation = location;
    }


    /**
     * Shared by both callbacks. It uses the server-supplied message for HTTP errors, a
     * no-connection text for unresolved hosts and a generic text otherwise, then returns that
     * message under ERROR_BUNDLE_KEY with RESULT_CANCELED.
     */
    private void handleFailure(Throwable t) {
        String errorMessage;
        if (t instanceof HttpCodeFailureException) {
            errorMessage = ((HttpCodeFailureException) t).getErrorMessage();
        } else if (t instanceof UnknownHostException) {
            errorMessage = getString(R.string.no_internet_connection);
        } else {
            errorMessage = getString(R.string.error);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra(ERROR_BUNDLE_KEY, errorMessage);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
