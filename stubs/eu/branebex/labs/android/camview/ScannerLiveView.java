// Stand-in for CamView (eu.branebex.labs.android.camview), which is not served here: a camera preview view that decodes QR codes from preview frames with ZXing. Not the library's code.
package eu.branebex.labs.android.camview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import eu.branebex.labs.android.camview.camera.v1.OnCameraErrorCallback;

import java.io.IOException;

public class ScannerLiveView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerLiveView scanner);

        void onScannerStopped(ScannerLiveView scanner);

        void onScannerError(Throwable err);

        void onCodeScanned(String data);
    }

    /** The open camera; handed out by getCamera() only while the scanner runs. */
    public final class CameraHandle {
        private final CameraController controller = new CameraController();

        public CameraController getController() {
            return camera != null ? controller : null;
        }
    }

    /** Switches the torch of the open camera through its flash mode. */
    public final class CameraController {
        public void switchFlashlight(boolean on) {
            if (camera == null) return;
            try {
                Camera.Parameters params = camera.getParameters();
                String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                if (params.getSupportedFlashModes() == null || params.getSupportedFlashModes().contains(mode)) {
                    params.setFlashMode(mode);
                    camera.setParameters(params);
                }
            } catch (RuntimeException e) {
                if (errorCallback != null) errorCallback.onCameraParametersError();
            }
        }
    }

    private final CameraHandle handle = new CameraHandle();
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private ScannerViewEventListener listener;
    private OnCameraErrorCallback errorCallback;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private String lastCode;

    public ScannerLiveView(Context context) {
        super(context);
        init(context);
    }

    public ScannerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.camview_view_scanner, this);
        SurfaceView surface = findViewById(R.id.camview_camera);
        if (surface != null) {
            surfaceHolder = surface.getHolder();
            surfaceHolder.addCallback(this);
        }
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        this.listener = listener;
    }

    /** Opens the back camera and starts preview decoding; failures are reported, never thrown. */
    public void startScanner(OnCameraErrorCallback callback) {
        errorCallback = callback;
        if (camera != null) return;
        lastCode = null;
        int cameraId = findBackCamera();
        if (cameraId < 0) {
            reportError(new IllegalStateException("No camera available"));
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            reportError(e);
            return;
        }
        if (camera == null) {
            reportError(new IllegalStateException("Camera " + cameraId + " could not be opened"));
            return;
        }
        setOrientation(cameraId);
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (RuntimeException e) {
            if (errorCallback != null) errorCallback.onCameraParametersError();
        }
        try {
            camera.setPreviewCallback(this);
            if (surfaceReady) camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            reportError(e);
            return;
        }
        if (listener != null) listener.onScannerStarted(this);
    }

    public void stopScanner() {
        if (camera == null) return;
        releaseCamera();
        if (listener != null) listener.onScannerStopped(this);
    }

    public CameraHandle getCamera() {
        return camera != null ? handle : null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null || data == null || previewWidth <= 0 || previewHeight <= 0) return;
        String code = decode(data, previewWidth, previewHeight);
        if (code == null || code.equals(lastCode)) return;
        lastCode = code;
        beep();
        if (listener != null) listener.onCodeScanned(code);
    }

    /** Decodes a QR code from an NV21 frame; returns its text or null when none is found. */
    static String decode(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) return null;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())));
                return result.getText();
            } catch (ReaderException again) {
                return null;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera == null) return;
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            reportError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // preview already stopped
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScanner();
        super.onDetachedFromWindow();
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) return -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return 0;
    }

    private void setOrientation(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = 0;
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                switch (wm.getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_90: degrees = 90; break;
                    case Surface.ROTATION_180: degrees = 180; break;
                    case Surface.ROTATION_270: degrees = 270; break;
                    default: degrees = 0;
                }
            }
            int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);
        } catch (RuntimeException e) {
            if (errorCallback != null) errorCallback.onCameraOrientationError();
        }
    }

    private void releaseCamera() {
        Camera c = camera;
        camera = null;
        if (c == null) return;
        try {
            c.setPreviewCallback(null);
            c.stopPreview();
        } catch (RuntimeException ignored) {
            // the camera is released below either way
        }
        c.release();
    }

    private void reportError(Throwable err) {
        if (errorCallback != null) errorCallback.onCameraError();
        if (listener != null) listener.onScannerError(err);
    }

    private void beep() {
        try {
            MediaPlayer player = MediaPlayer.create(getContext(), R.raw.camview_beep);
            if (player == null) return;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (RuntimeException ignored) {
            // a missing sound must not stop scanning
        }
    }
}
