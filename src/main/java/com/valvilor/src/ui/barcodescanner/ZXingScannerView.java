package com.valvilor.src.ui.barcodescanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

/**
 * Camera preview with a view finder (from the barcode scanner library) that decodes the preview
 * frames with ZXing. Only the part of a frame inside the view finder is decoded. Frames are
 * requested one at a time: a frame without a code asks for the next one, and the first decoded
 * code is handed, on the main thread, to the {@link ResultHandler}, which is then dropped so no
 * further codes are reported until a handler is set again (see {@link #resumeCameraPreview}).
 */
public class ZXingScannerView extends BarcodeScannerView {

    private static final String TAG = ZXingScannerView.class.getSimpleName();

    /**
     * Receives the decoded code on the main thread.
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * QR codes only, what the check-in codes are.
     */
    public static final List<BarcodeFormat> DEFAULT_FORMATS =
            Collections.unmodifiableList(Collections.singletonList(BarcodeFormat.QR_CODE));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MultiFormatReader multiFormatReader;
    private List<BarcodeFormat> formats;
    private volatile ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        initReader();
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats != null && !formats.isEmpty() ? new ArrayList<>(formats) : null;
        initReader();
    }

    public Collection<BarcodeFormat> getFormats() {
        return formats != null ? formats : DEFAULT_FORMATS;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    private void initReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(getFormats()));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        multiFormatReader = reader;
    }

    /**
     * Called by the camera (on the camera's thread) with one preview frame in the NV21 format.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (resultHandler == null || data == null) {
            return;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            // In portrait the frame comes sideways from the sensor, so it is turned upright
            // first; a quarter turn swaps its sides.
            if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                int rotationCount = getRotationCount();
                if (rotationCount == 1 || rotationCount == 3) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                data = getRotatedData(data, camera);
            }

            final Result result = decode(data, width, height);
            if (result != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is taken once, so a code is reported a single time even if
                        // another frame was decoded meanwhile.
                        ResultHandler handler = resultHandler;
                        resultHandler = null;
                        stopCameraPreview();
                        if (handler != null) {
                            handler.handleResult(result);
                        }
                    }
                });
            } else {
                camera.setOneShotPreviewCallback(this);
            }
        } catch (RuntimeException e) {
            // The camera was released between frames (the view is stopping): nothing to decode.
            Log.e(TAG, "Could not read the preview frame", e);
        }
    }

    private Result decode(byte[] data, int width, int height) {
        LuminanceSource source = buildLuminanceSource(data, width, height);
        if (source == null) {
            return null;
        }
        MultiFormatReader reader = multiFormatReader;
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            reader.reset();
        }
        if (result == null) {
            // Light codes on a dark background (inverted codes) are read after inverting.
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
            } catch (NotFoundException e) {
                // Still no code.
            } catch (ReaderException e) {
                // Unreadable code.
            } finally {
                reader.reset();
            }
        }
        return result;
    }

    /**
     * The part of the frame inside the view finder, or null before the view finder is laid out.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        try {
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
        } catch (IllegalArgumentException e) {
            // The frame rectangle does not fit this frame size.
            return null;
        }
    }

    /**
     * Starts decoding again after a result, reporting the next code to the given handler.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        super.resumeCameraPreview();
    }
}
