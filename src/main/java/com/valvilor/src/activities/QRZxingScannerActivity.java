/*
 * Runs the camera QR check-in screen. ZXing decodes a code from the preview, handleResult passes
 * its text to the check-in service, and the service's answer decides whether to post an event or
 * room check-in with the current location or to return a scanned user id. Results leave through
 * setResult and finish, with error text under ERROR_BUNDLE_KEY on failure. A Google API client
 * feeds fused location updates into mCurrentLocation between onStart and onStop. A flip animation
 * swaps the camera view for the user's own QR code, and scanMode records which side is showing.
 */
package com.valvilor.src.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.ScanQrCodeResponse;
import com.valvilor.src.models.core.EventCheckInResult;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CheckInsService;
import com.valvilor.src.ui.barcodescanner.ViewFinderView;
import com.valvilor.src.ui.barcodescanner.ZXingScannerView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import me.dm7.barcodescanner.core.IViewFinder;

import retrofit2.Response;

/**
 * The activity is its own listener for Google API connection events, location updates and decoded
 * scan results, so each of these arrives in one of the overridden methods below.
 */
public class QRZxingScannerActivity extends HockeyActionBarActivity implements GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ZXingScannerView.ResultHandler
{

    public static final int REQUEST_LAUNCH_CODE = 123;
    /**
     * Matched in onRequestPermissionsResult for the combined camera and location request made by
     * requestAllPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 1235;
    
    /**
     * The two values scanMode takes: TYPE_SCAN while the camera side shows, TYPE_MY_QR while the
     * user's own code shows.
     */
    public static final String TYPE_MY_QR = "type_my_qr";
    public static final String TYPE_SCAN = "type_scan";

    public static final String CHECK_IN_RESULT_BUNDLE_KEY = "CHECK_IN_RESULT_BUNDLE_KEY";
    public static final String CHECK_IN_USER_BUNDLE_KEY = "CHECK_IN_USER_BUNDLE_KEY";
    public static final String ERROR_BUNDLE_KEY = "ERROR_BUNDLE_KEY";
    /**
     * BITMAP_BUNDLE_KEY is read from the launch intent as encoded image bytes and, after a
     * successful check-in, written back to the result intent as PNG bytes.
     */
    public static final String BITMAP_BUNDLE_KEY = "BITMAP_BUNDLE_KEY";
    
    /**
     * Compared with ScanQrCodeResponse.getType() to choose between an event check-in, a room
     * check-in and returning a user id.
     */
    public static final String TYPE_SCHOOL_EVENT = "SchoolEvent";
    public static final String TYPE_ROOM = "Room";
    public static final String TYPE_USER = "User";
    @Bind(R.id.camera_flash_btn)
    ImageView flashToggleBtn;
    @Bind(R.id.history_panel)
    View historyPanel;
    @Bind(R.id.stop_scan_button)
    ImageView finishScanView;
    @Bind(R.id.my_qr)
    ImageView toggelScanView;
    @Bind(R.id.rootView)
    View rootView;
    @Bind(R.id.bar_code_panel)
    View barCodePanel;
    @Bind(R.id.bar_code)
    ImageView barCode; 
    @Bind(R.id.userName)
    TextView userNameView;
    @Bind(R.id.qr_text)
    TextView qrText;
    @Bind(R.id.camera_hud)
    ImageView cameraHud;
    /**
     * Assigned inside the scanner view's createViewFinderView override, so it is only set once
     * mScannerView calls that method; onResume, updateView and toggleScanView all use it.
     */
    ViewFinderView mViewFinderView;
    FrameLayout.LayoutParams lp_scanner;
    /**
     * Text of the last decoded code, set by handleResult and sent by sendQRCodeToServer.
     */
    private String mQRCode;
    private static final String TAG = QRZxingScannerActivity.class.getName();
    private ZXingScannerView mScannerView;
    private ProgressDialog progressDialog;
    private ScanQrCodeCallback scanQrCodeCallback;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Latest known location, first from getLastLocation on connect and then from each update;
     * sendQRCodeToServer refuses to send while it is null.
     */
    private Location mCurrentLocation;
    /**
     * Mirrors whether the torch was switched on; reset to false in onPause and whenever the view
     * flips away from the scanner.
     */
    private boolean flash;
    /**
     * started and resumed follow onStart/onStop and onResume/onPause, so permission results and
     * sending act only in those states.
     */
    private boolean started;
    private boolean resumed;
    private String scanMode;
    /**
     * Image decoded from the BITMAP_BUNDLE_KEY extra; it is returned re-encoded on success and
     * recycled on check-in failure or destroy.
     */
    Bitmap screenresult;
    private CheckInCallback checkInCallback;

    /**
     * One end listener shared by both flip directions; scanMode is switched before the animation
     * starts, so updateView sees the new side.
     */
    private Animator.AnimatorListener mAnimListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Calling finish() from onCreate makes Android go straight to onDestroy, so onStart and
        // onResume, which use the fields set in this branch, do not run when there is no camera.
        if(ValvilorApplication.isCameraAvailable())
        {
            {
                // Permissions are requested before the layout exists; the answers come back later
                // through onRequestPermissionsResult.
                requestAllPermissions();
            }
            setContentView(R.layout.activity_qr_scanner);
            ButterKnife.bind(this);
            // initialize must run before onStart, which registers callbacks on the client it
            // builds; setUIValues creates mScannerView for onResume.
            initialize();
            setUIValues();
        }       
        else
        {
            Toast.makeText(QRZxingScannerActivity.this, R.string.camera_not_available, Toast
                    .LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration here pairs with unregistration in onStop, and so does connect with
        // disconnect.
        mGoogleApiClient.registerConnectionCallbacks(this);
        mGoogleApiClient.registerConnectionFailedListener(this);
        // Without location permission the client stays unconnected; a later grant connects it from
        // onRequestPermissionsResult while started is true.
        if(checkLocationPermission())
            connectGoogleApiClient();
        started = true;
    }
    
    private void connectGoogleApiClient()
    {
        mGoogleApiClient.connect();       
    }

    private boolean checkLocationPermission()
    {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkCameraPermission()
    {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestAllPermissions()
    {
        // Below API 23 permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
            // Only missing permissions are listed: with location granted and camera missing, the
            // array holds just CAMERA, and an empty list makes no request.
            List<String> permissions = new ArrayList<>();
            if(!checkLocationPermission())
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if(!checkCameraPermission())
                permissions.add(Manifest.permission.CAMERA);
            
            if(permissions.size() > 0)
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onStop()
    {
        started = false;
        mGoogleApiClient.unregisterConnectionCallbacks(this);
        mGoogleApiClient.unregisterConnectionFailedListener(this);
        // Updates are removed and the client disconnected only when it is connected; a client that
        // was never connected is left alone.
        if (mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels whichever request callbacks were created, then drops references and recycles the
        // input image to release its pixel memory.
        if (checkInCallback != null)
            checkInCallback.cancel();
        if (scanQrCodeCallback != null)
            scanQrCodeCallback.cancel();
        if(mScannerView != null)
            mScannerView = null;
        if(mViewFinderView != null)   
            mViewFinderView = null;       
        mGoogleApiClient = null;
        if(screenresult != null)
        {
            screenresult.recycle();
            screenresult = null;
        }
        super.onDestroy();
    }

    private void initialize()
    {
        // The same activity is passed as listener here and registered again in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(QRZxingScannerActivity.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        
       mAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                updateView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
    }
    
    /**
     * Runs at the end of every flip and re-enables the toggle that toggleScanView disabled, so a
     * tap cannot start a second flip while one is running.
     */
    private void updateView(){
        toggelScanView.setEnabled(true);
        // On the my-QR side the camera is stopped; on the scan side the finder is redrawn and the
        // camera restarted only if permission is held.
        if(scanMode.equals(TYPE_MY_QR)){
            if(mScannerView != null){
                mScannerView.stopCamera();
            }
        }
        else{
            mViewFinderView.setupViewFinder();
            if(checkCameraPermission())
                startScanner();
        }
    }

    private void setUIValues()
    {        
        // The anonymous subclass substitutes the app's ViewFinderView and keeps a reference to it.
        mScannerView = new ZXingScannerView(this)
        {
            @Override
            protected IViewFinder createViewFinderView(Context context)
            {
                mViewFinderView = new ViewFinderView(context);
                return mViewFinderView;
            }
        };
        
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.qr_scanner_panel);
        contentFrame.addView(mScannerView);
        // Square finder with a 5 dp corner radius, transparent border and no laser line, so only
        // the mask colour marks the area outside the frame.
        mScannerView.setSquareViewFinder(true);
        mScannerView.setBorderCornerRadius(UIUtils.dpToPx(5));
        mScannerView.setBorderColor(getResources().getColor(R.color.transparent));
        mScannerView.setMaskColor(getResources().getColor(R.color.qr_scanner_mask_color));
        mScannerView.setLaserEnabled(false);
        mScannerView.setAutoFocus(true);
        // The screen always opens on the scanning side.
        scanMode = TYPE_SCAN;
        
        lp_scanner = (FrameLayout.LayoutParams) mScannerView.getLayoutParams();
        // The image extra is optional; without it screenresult stays null and a successful
        // check-in returns no image.
        Bundle extras = getIntent().getExtras();
        byte[] byteArray = null;
        if (extras != null) 
        {
            byteArray = extras.getByteArray(BITMAP_BUNDLE_KEY);            
        }
        if (byteArray != null) 
        {
            screenresult = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        Bitmap bitmap = null;
        // If encoding fails, the stack trace is printed and bitmap stays null, so the barcode view
        // is given null.
        try
        {
            bitmap = BitmapUtils.encodeAsBitmapQR(UserWrapper.getUserQrCodeUrl());
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        barCode.setImageBitmap(bitmap);
        // Reads the logged-in user's full name to label the QR card.
        userNameView.setText(UserWrapper.getLoggedUser().getUserName().getFullName());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        toggelScanView.setEnabled(true);
        // The handler is set again on every resume; because handleResult stops the camera after
        // each decode, another scan needs startScanner.
        mScannerView.setResultHandler(this);
        mViewFinderView.setViewFinderOffset(UIUtils.dpToPx(18));
        // The camera starts only on the scan side; on the my-QR side it stays off until the view
        // flips back.
        if(checkCameraPermission() && scanMode.equals(TYPE_SCAN))
            startScanner();
        resumed = true;
    }
    
    private void startScanner()
    {
        mScannerView.startCamera();
    }

    @Override
    public void onPause()
    {
        // flash is reset and pushed to the scanner and the icon set back to auto, so after a
        // resume the button and torch both start off.
        resumed = false;
        mScannerView.stopCamera();
        flash = false;
        mScannerView.setFlash(flash);
        flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                .ic_camera_auto_flash));
        super.onPause();
    }

    @OnClick(R.id.camera_flash_btn)
    void onCameraFlashClicked()
    {
        // The new state is sent to the scanner and shown on the button: on uses the flash-on icon,
        // off the auto-flash icon.
        flash = !flash;
        mScannerView.setFlash(flash);
        if(flash)
            flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                    .ic_camera_flash_on));
        else
            flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                    .ic_camera_auto_flash));
    }

    @OnClick(R.id.history_panel)
    void onCheckInHistoryClicked()
    {
        CheckInsActivity.start(QRZxingScannerActivity.this);
    }

    @OnClick(R.id.stop_scan_button)
    void onStopScanClicked()
    {
        finish();
    }

    @OnClick(R.id.my_qr)
    void toggleScanView()
    {
        // The barcode panel is made visible before the flip so the incoming side is drawn during
        // the animation.
        barCodePanel.setVisibility(View.VISIBLE);
        AnimatorSet showFrontAnim = new AnimatorSet();
        AnimatorSet showBackAnim = new AnimatorSet();
 
        AnimatorSet animatorLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(QRZxingScannerActivity.this, R.animator.flip_left_in_animation);//backAnim
        AnimatorSet animatorRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(QRZxingScannerActivity.this, R.animator.flip_right_out_animation);//backAnim

        AnimatorSet animatorLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(QRZxingScannerActivity.this, R.animator.flip_left_out_animation);//frontAnim
        AnimatorSet animatorRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(QRZxingScannerActivity.this, R.animator.flip_right_in_animation);//frontAnim
        
        // Stays disabled until updateView runs at the end of the animation, so taps during a flip
        // are ignored.
        toggelScanView.setEnabled(false);
        // scanMode is switched before the animations start, and updateView reads the new value
        // when they end.
        switch (scanMode)
        {case TYPE_SCAN:           
                scanMode = TYPE_MY_QR;
                animatorLeftOut.setTarget(cameraHud);
                animatorRightIn.setTarget(barCodePanel);
                final float scale = getResources().getDisplayMetrics().density;
                // Camera distance scales with screen density; for example, density 2.0 gives
                // 16000, which keeps the 3D flip of cameraHud from looking distorted.
                cameraHud.setCameraDistance(8000 * scale);
                showFrontAnim.playTogether(animatorLeftOut, animatorRightIn);
                showFrontAnim.start();
                showFrontAnim.addListener(mAnimListener);
                flashToggleBtn.setVisibility(View.GONE);
                // The torch is switched off on leaving the scan side, but only if it was on.
                if(flash)
                {
                    flash = !flash;
                    mScannerView.setFlash(flash);
                }
                mViewFinderView.clearCanvas();
                flashToggleBtn.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                        .ic_camera_auto_flash));
                // On the my-QR side the toggle shows the scan icon and the label reads the scan
                // prompt, offering the way back.
                toggelScanView.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                        .scan_qr_code));
                qrText.setText(getString(R.string.scan_qr));
                break;
            
            // The return path leaves flash off, because it was already cleared and its icon reset
            // when the view left the scan side.
            case TYPE_MY_QR:
                scanMode = TYPE_SCAN;
                animatorLeftIn.setTarget(cameraHud);
                animatorRightOut.setTarget(barCodePanel);
                showBackAnim.playTogether(animatorLeftIn, animatorRightOut);
                showBackAnim.start();
                showBackAnim.addListener(mAnimListener);
                flashToggleBtn.setVisibility(View.VISIBLE);                
                toggelScanView.setImageDrawable(ContextCompat.getDrawable(QRZxingScannerActivity.this, R.drawable
                        .my_qr));
                qrText.setText(getString(R.string.my_qr));
                break;

            default:
                break;

        }        
    }

    private void sendQRCodeToServer()
    {
        // Does nothing after onStop, so a decode delivered while stopped sends no request.
        if(started)
        {
            // An empty decode restarts the camera for another attempt.
            if (TextUtils.isEmpty(mQRCode))
            {
                Toast.makeText(QRZxingScannerActivity.this, "No QR Code Detected!", Toast.LENGTH_SHORT).show();
                startScanner();
            } else if (mCurrentLocation == null)
            {
                Toast.makeText(QRZxingScannerActivity.this, "Location services must be turned on to check in.",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else
            {
                // The dialog stays up until success or handleFailure dismisses it.
                progressDialog = new SkinableProgressDialog(QRZxingScannerActivity.this);
                progressDialog.setMessage("Sending...");
                progressDialog.show();

                CheckInsService checkInsService = ApiBuilder.getInstance().obtainCheckInsService();
                // Kept in a field so onDestroy can cancel it.
                scanQrCodeCallback = new ScanQrCodeCallback();
                checkInsService.scanQrCode(mQRCode).enqueue(scanQrCodeCallback);
            }    
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) 
        {
            // An empty grantResults means the request was interrupted; if location is still not
            // granted, the dialog finishes the screen.
            if(grantResults.length == 0 && !checkLocationPermission())
            {
                showCameraErrorDialog(R.string.no_critical_permissions);
            }
            else
            {
                // Each permission is matched by index to its grant result.
                for(int i = 0; i < permissions.length; i++)
                {
                    switch (permissions[i])
                    {
                        case android.Manifest.permission.CAMERA:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            {
                                // A granted camera starts the scanner only when resumed; otherwise
                                // onResume will start it.
                                if(resumed)
                                    startScanner();
                            }
                            else
                                showCameraErrorDialog(R.string.no_critical_permissions);
                            break;
                        case android.Manifest.permission.ACCESS_FINE_LOCATION:
                            // Connects the client when location is granted while started; any
                            // other outcome shows the dialog.
                            if(grantResults[i] == PackageManager.PERMISSION_GRANTED && started)
                                connectGoogleApiClient();
                            else
                                showCameraErrorDialog(R.string.no_critical_permissions);
                    }
                }
            }
        }
    }

    private void showCameraErrorDialog(int errorRes)
    {
        // Any dismissal, by the button or otherwise, finishes the activity, so every caller of
        // this method ends the screen.
        new AlertDialog.Builder(QRZxingScannerActivity.this)
                .setTitle(R.string.camera_error)
                .setMessage(errorRes)
                .setPositiveButton(R.string.dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        if (mGoogleApiClient.isConnected() && checkLocationPermission())
        {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Seeds mCurrentLocation from the last fix, then asks for high-accuracy updates every
            // 8000 ms (8 s), each delivered to onLocationChanged.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(8000);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    /**
     * Suspension and failure are ignored; mCurrentLocation keeps its last value, possibly null,
     * which sendQRCodeToServer then rejects.
     */
    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }
    
    @Override
    public void handleResult(Result rawResult) 
    {
        // Stopping the camera prevents further decodes while the request is pending; in this flow
        // only the empty-code branch restarts it.
        if (mScannerView != null)
        {
            mScannerView.stopCamera();
        }
        mQRCode = rawResult.getText();
        sendQRCodeToServer();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        mCurrentLocation = location;
    }

    /**
     * Maps a failure to a message: HTTP errors carry their own text, UnknownHostException means no
     * connection, SSLException limited connectivity, and anything else a generic HTTP failure.
     * Both named exceptions are IOException subclasses, so they are tested inside the IOException
     * branch.
     */
    private void handleFailure(Throwable t)
    {
        String error;

        if (t instanceof HttpCodeFailureException)
        {
            error = ((HttpCodeFailureException) t).getErrorMessage();
        } else
        {
            if (t instanceof IOException)
            {
                if (t instanceof UnknownHostException)
                {
                    error = getString(R.string.no_internet_connection);
                } else if (t instanceof SSLException)
                {
                    error = getString(R.string.network_limited_connectivity_error);
                } else
                {
                    error = getString(R.string.error_http_code_failure);
                }
            } else
            {
                error = getString(R.string.error_http_code_failure);
            }
        }

        // Closes the dialog, then returns RESULT_CANCELED with the message under ERROR_BUNDLE_KEY.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra(ERROR_BUNDLE_KEY, error);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Handles the code lookup; the response type selects an event check-in, a room check-in,
     * returning a user id, or simply finishing.
     */
    private class ScanQrCodeCallback extends ApiBuilder.CancelableCallback<ScanQrCodeResponse>
    {

        @Override
        protected void success(Response<ScanQrCodeResponse> response)
        {
            // Created before the type is known and stored in a field that onDestroy cancels.
            checkInCallback = new CheckInCallback(true);
            ScanQrCodeResponse scanQrCodeResponse = response.body();
            String id = scanQrCodeResponse.getId();
            if (scanQrCodeResponse.getType().equals(TYPE_SCHOOL_EVENT))
            {
                // Longitude is sent before latitude, both as strings, so 23.5 and 44.1 become
                // "23.5" and "44.1"; the location was non-null when the lookup was sent.
                ApiBuilder.getInstance().obtainCheckInsService().postCheckIns(id, mCurrentLocation.getLongitude()
                        + "", mCurrentLocation.getLatitude() + "").enqueue(checkInCallback);
            } else if (scanQrCodeResponse.getType().equals(TYPE_ROOM))
            {
                ApiBuilder.getInstance().obtainCheckInsService().postCheckInsRoom(id, mCurrentLocation
                        .getLongitude() + "", mCurrentLocation.getLatitude() + "").enqueue(checkInCallback);

            } else if (scanQrCodeResponse.getType().equals(TYPE_USER))
            {
                // A scanned user needs no check-in: the dialog is closed and the id is returned
                // with RESULT_OK under CHECK_IN_USER_BUNDLE_KEY.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(CHECK_IN_USER_BUNDLE_KEY, id);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
            else
            {
                // An unknown type finishes without setResult, which the caller receives as
                // RESULT_CANCELED.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                finish();
            }
        }

        @Override
        protected void failure(Throwable t)
        {
            handleFailure(t);
        }
    }


    /**
     * Handles the event or room check-in; on success it returns the result object and, if an image
     * was passed in, that image re-encoded.
     */
    private class CheckInCallback extends ApiBuilder.CancelableCallback<EventCheckInResult>
    {

        public CheckInCallback(boolean cancelable)
        {
            super(cancelable);
        }

        @Override
        protected void success(Response<EventCheckInResult> result)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            EventCheckInResult eventCheckInResult = result.body();

            Intent returnIntent = new Intent();
            if(screenresult != null)
            {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                screenresult.compress(Bitmap.CompressFormat.PNG, 100, bs);
                byte[] byteArray = bs.toByteArray();
                returnIntent.putExtra(BITMAP_BUNDLE_KEY, byteArray);
            }            
            // Putting EventCheckInResult into the intent requires it to be Parcelable or
            // Serializable.
            returnIntent.putExtra(CHECK_IN_RESULT_BUNDLE_KEY, eventCheckInResult);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        @Override
        protected void failure(Throwable t)
        {
            handleFailure(t);
            // handleFailure has already called finish, and the image is recycled and nulled here;
            // onDestroy checks for null before recycling, so the image is recycled only once.
            if(screenresult != null)
            {
                screenresult.recycle();
                screenresult = null;
            }
        }
    }

}
