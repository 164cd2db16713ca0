/*
 * Decodes, scales, rotates, encodes and saves images, builds blurred gradient overlays from views,
 * and renders QR codes as bitmaps. File paths and content Uris reach the same decode code through
 * the FileWrapper interface, so sample-size calculation and decode retries are written once. The
 * decode and encode loops catch OutOfMemoryError and try again with a cheaper setting: the sample
 * size doubles up to 8, or the compress quality drops by 10. Save helpers write a bitmap to a
 * timestamped file in external or internal storage and return a Uri or File for it. BLUR_RADIUS is
 * static mutable state that each bitmapBlur call overwrites.
 */
package com.valvilor.src.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valvilor.src.controllers.ValvilorApplication;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateless helper holder; every member is static and there is no instance state apart from
 * BLUR_RADIUS.
 */
public class BitmapUtils {
	
	/**
	 * cropBlur shrinks each side to a quarter before blurring, so a 1080x600 image is blurred at
	 * 270x150, which is 1/16 of the pixels.
	 */
	private final static float BITMAP_SCALE = 0.25f;
    /**
     * Not final: bitmapBlur stores its blur argument here on every call, so the field holds the
     * most recent radius from any caller.
     */
    private static float BLUR_RADIUS = 15.9f;
    /**
     * Limits used by calculateInSampleSize: a side above 1024 makes it pick a sample size above 1.
     */
    private final static int MAX_IMAGE_WIDTH_FOR_SAMPLING = 1024;
    private final static int MAX_IMAGE_HEIGHT_FOR_SAMPLING = 1024;
    /**
     * Ceiling for the retry loops that double the sample size; starting from 1 they try 1, 2, 4
     * and 8 and then give up.
     */
    private final static int MAX_SAMPLE_SIZE = 8;

    /**
     * needResizing threshold: an image over 2048 on either side is decoded and scaled in memory
     * before it becomes a map descriptor.
     */
    private final static int MAX_IMAGE_WIDTH_FOR_RESIZING = 2048;
    private final static int MAX_IMAGE_HEIGHT_FOR_RESIZING = 2048;

	/**
	 * Both the step and the floor for encodeImage's quality: it tries 100, 90 and so on down to
	 * 10, which is ten attempts at most.
	 */
	private final static int MIN_COMPRESS_RATIO = 10;
	
	
	/**
	 * Opaque ARGB pixel values used when painting QR modules. WIDTH is the square size in pixels
	 * requested from the QR writer.
	 */
	public final static int WHITE = 0xFFFFFFFF;
	public final static int BLACK = 0xFF000000;
	public final static int WIDTH = 500;
	
	/**
	 * Compresses the bitmap to PNG and returns it as Base64 text with the DEFAULT flag. Returns ""
	 * when every attempt runs out of memory.
	 */
	public static String encodeImage(Bitmap image) {
		ByteArrayOutputStream full_stream = new ByteArrayOutputStream();
		boolean outOfMemory = true;
		int compressRatio = 100;
		String photo = "";
		// Lower the quality step by step while encoding runs out of memory
		while (outOfMemory && compressRatio >= MIN_COMPRESS_RATIO) {
			outOfMemory = true;
			try {
				// Clears any partial output from a failed attempt so it can't prefix the next
				// encoding.
				full_stream.reset();
				image.compress(Bitmap.CompressFormat.PNG, compressRatio, full_stream);
				byte[] b = full_stream.toByteArray();
				photo = Base64.encodeToString(b, Base64.DEFAULT);
				outOfMemory = false;
			} catch (OutOfMemoryError e) {
				compressRatio -= MIN_COMPRESS_RATIO;
			}
		}
		
		return photo;
	}

	/**
	 * Works only from the extension in the URL; returns null when there is no extension or
	 * MimeTypeMap doesn't know it.
	 */
	public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
	}

    /**
     * content: Uris ask the application's ContentResolver, and other schemes fall back to the
     * extension. The Uri must have a scheme, because getScheme() is dereferenced.
     */
    public static String getMimeType(Uri uri) {
        String type = null;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = ValvilorApplication.getInstance().getContentResolver();
            type = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (fileExtension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(fileExtension);
            }
        }
        return type;
    }

    /**
     * Reads only the image bounds to choose a sample size, then opens the file again for the real
     * decode.
     */
    public static Bitmap decodeBitmapFromFile(String filePath) {
        return decodeBitmapFromFile(filePath, calculateInSampleSize(filePath));
    }

    public static Bitmap decodeBitmapFromFile(String filePath, int sampleSize) {
        return decodeBitmap(new PathFileWrapper(filePath), sampleSize);
    }

    public static Bitmap decodeBitmapFromUri(Uri fileUri) {
        return decodeBitmapFromUri(fileUri, calculateInSampleSize(fileUri));
    }

    public static Bitmap decodeBitmapFromUri(Uri fileUri, int sampleSize) {
        return decodeBitmap(new UriFileWrapper(fileUri), sampleSize);
    }

    /**
     * Returns null when the source is missing, when the decoder gives null, or when every sample
     * size up to 8 runs out of memory. Starting at 2, the attempts are 2, 4 and 8. Each attempt
     * opens a fresh stream because a stream consumed by a failed decode can't be read again.
     */
    private static Bitmap decodeBitmap(FileWrapper fileWrapper, int sampleSize) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        boolean outOfMemory = true;
        // Double the sample size after each out-of-memory failure
        while (outOfMemory && sampleSize <= MAX_SAMPLE_SIZE) {
            outOfMemory = true;
            InputStream stream = null;
            try {
                options.inSampleSize = sampleSize;
                stream = fileWrapper.openInputStream();
                result = BitmapFactoryInstrumentation.decodeStream(stream, null, options);

                outOfMemory = false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (OutOfMemoryError e) {
                sampleSize *= 2;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

	/**
	 * A positive angle or an image over 2048 makes this decode the bitmap in memory first.
	 * Otherwise BitmapDescriptorFactory.fromPath reads the file directly. The angle only decides
	 * whether to decode; this method applies no rotation.
	 */
	public static BitmapDescriptor decodeBitmapDescriptorFromFile(String filePath, double eXIFangle) {
        Bitmap result = null;
        boolean resizing = needResizing(filePath);
        if (eXIFangle > 0 || resizing) {
            result = decodeBitmapFromFile(filePath);
            // A failed decode means no descriptor can be built, so the method returns null.
            if (result == null) {
                return null;
            }
        }

        BitmapDescriptor res = null;
        boolean outOfMemory = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // sampleSize sets the resize target and also acts as the counter for the out-of-memory
        // retry loop below.
        int sampleSize = calculateInSampleSize(filePath);
        // Example: a 4000x3000 file gives ratios ceil(3000/1024)=3 and ceil(4000/1024)=4, so the
        // sample size is 3. The decoder rounds that down to 2 and produces 2000x1500, which
        // resizeBitmap scales to 4000/3 x 3000/3 = 1333x1000.
        if (resizing) {
            result = resizeBitmap(result, sampleSize, filePath);
        }

        while (outOfMemory && sampleSize <= MAX_SAMPLE_SIZE) {
            outOfMemory = true;
            try {
                options.inSampleSize = sampleSize;
                if (result == null) {
                    res = BitmapDescriptorFactory.fromPath(filePath);
                } else {
                    res = BitmapDescriptorFactory.fromBitmap(result);
                }
                outOfMemory = false;
            } catch (OutOfMemoryError e) {
                sampleSize *= 2;
            }
        }
        return res;
    }

    private static int calculateInSampleSize(Uri imagePath) {
        return calculateInSampleSize(new UriFileWrapper(imagePath));
    }

    private static int calculateInSampleSize(String imagePath) {
        return calculateInSampleSize(new PathFileWrapper(imagePath));
    }

    /**
     * With inJustDecodeBounds, only the header is read and outWidth/outHeight are filled. The
     * smaller of the two ratios wins, so the longer side can stay above 1024. For 3000 wide by
     * 1500 high, the height ratio is ceil(1500/1024)=2 and the width ratio is ceil(3000/1024)=3,
     * so the result is 2. An unreadable image reports a size that isn't above the limits, so the
     * result is 1.
     */
    private static int calculateInSampleSize(FileWrapper fileWrapper) {
        int sampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream stream = null;
        try {
            stream = fileWrapper.openInputStream();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BitmapFactoryInstrumentation.decodeStream(stream, null, options);
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > MAX_IMAGE_HEIGHT_FOR_SAMPLING || width > MAX_IMAGE_WIDTH_FOR_SAMPLING) {
            final int heightRatio = (int) Math.ceil((float) height / MAX_IMAGE_HEIGHT_FOR_SAMPLING);
            final int widthRatio = (int) Math.ceil((float) width / MAX_IMAGE_WIDTH_FOR_SAMPLING);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return sampleSize;
    }

    /**
     * Reads only the header; true when either side is over 2048.
     */
    private static boolean needResizing(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(imagePath, options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        return height > MAX_IMAGE_HEIGHT_FOR_RESIZING || width > MAX_IMAGE_WIDTH_FOR_RESIZING;
    }

    /**
     * Scales to the file's original bounds divided by sampleSize, using integer division and no
     * filtering. The input bitmap is recycled, so the caller must not use it afterwards.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int sampleSize, String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(imagePath, options);

        final int height = options.outHeight / sampleSize;
        final int width = options.outWidth / sampleSize;

        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, false);
        bitmap.recycle();

        return result;
    }

    /**
     * Decodes the Uri at half width and half height and writes it as PNG to a new temp file. The
     * file goes in the external cache when storage is mounted and writable, else in the internal
     * cache. Returns null when the image can't be read or the file can't be written.
     */
    public static Uri resampleBitmapToNewFile(Context context, Uri imageUri) {
        // createTempFile adds random digits after this prefix, so two calls in the same second
        // still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp +  "_";

        String packageName = context.getPackageName();

        File storageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Utils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageDir = context.getExternalCacheDir();
        } else {
            storageDir = context.getCacheDir();
        }

        File image = null;
        OutputStream out = null;
        Bitmap bp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 2;

        InputStream stream = null;
        try {
            image = File.createTempFile(imageFileName, ".png", storageDir);

            ContentResolver cr = ValvilorApplication.getInstance().getContentResolver();
            stream = cr.openInputStream(imageUri);

            bp = BitmapFactoryInstrumentation.decodeStream(stream, null, options);
            out = new FileOutputStream(image.getAbsolutePath());
            bp.compress(Bitmap.CompressFormat.PNG, 50, out);

        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the temp file created before the failure so no empty or partial file is left
            // behind.
            if (image != null) {
                image.delete();
            }
            return null;
        } finally {
            // The decoded bitmap is released on every path; only the written file survives.
            if (bp != null) {
                bp.recycle();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Uri photoURI;
        // Up to API 23 a file: Uri is returned. Later versions get a FileProvider content Uri,
        // because exposing file: Uris to other apps throws on API 24 and up. The authority
        // "<package>.fileprovider" must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            photoURI = Uri.fromFile(image);
        } else {
            photoURI = FileProvider.getUriForFile(context, packageName + ".fileprovider", image);
        }

        return photoURI;
    }

    public static void resampleAndRotateIfNeededBitmap(Uri fileUri) {
        resampleAndRotateIfNeededBitmap(new UriFileWrapper(fileUri));
    }

    public static void resampleAndRotateIfNeededBitmap(String filePath) {
        resampleAndRotateIfNeededBitmap(new PathFileWrapper(filePath));
    }

    /**
     * Reads the EXIF angle, decodes from sample size 1 upward, rotates, then overwrites the source
     * path as JPEG at quality 50. Rotation sits inside the try, so running out of memory while
     * rotating also retries at a larger sample size. Bitmap.compress writes no EXIF data, so the
     * rewritten file has no orientation tag to act on later.
     */
    private static void resampleAndRotateIfNeededBitmap(FileWrapper fileWrapper) {
        int eXIFangle = getBitmapAngle(fileWrapper);

        Bitmap result = null;
        boolean outOfMemory = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int sampleSize = 1;
        while (outOfMemory && sampleSize <= MAX_SAMPLE_SIZE) {
            outOfMemory = true;
            InputStream stream = null;
            try {
                options.inSampleSize = sampleSize;
                stream = fileWrapper.openInputStream();
                result = BitmapFactoryInstrumentation.decodeStream(stream, null, options);
                // The decoder could not read the image, so the method returns and nothing is
                // written.
                if (result == null) {
                    return;
                }

                if (eXIFangle > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(eXIFangle);
                    // Filtered rotation; at 90 or 270 degrees the width and height swap, so
                    // 4000x3000 becomes 3000x4000.
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }

                outOfMemory = false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (OutOfMemoryError e) {
                sampleSize *= 2;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (result == null) {
            return;
        }

        // Overwrite the original file with the resampled, rotated image
        FileOutputStream out = null;
        try {
            // getPath() is the raw path: for a Uri source this is its path part, so overwriting
            // only works when that names a real file.
            out = new FileOutputStream(fileWrapper.getPath());
            result.compress(Bitmap.CompressFormat.JPEG, 50, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the three rotate orientations to degrees. Mirrored or transposed orientations, a
     * missing tag and unreadable files all give 0.
     */
    private static int getBitmapAngle(FileWrapper fileWrapper) {
        int eXIFangle = 0;

        try {
            ExifInterface exif = new ExifInterface(fileWrapper.getPath());
            int eXIForientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (eXIForientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    eXIFangle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    eXIFangle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    eXIFangle = 270;
                    break;
                }
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return eXIFangle;
    }

    /**
     * Writes the bitmap as JPEG at quality 50 into Android/data/<package>, under external storage
     * or under the internal files dir, and returns a file: Uri. The directory is created if missing.
     */
    public static Uri resampleBitmaptoTempFile(Context context, Bitmap selectedPhoto) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp +  "_";

        String state = Environment.getExternalStorageState();
        File file;
        if (Environment.MEDIA_MOUNTED.equals(state) &&
                Utils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getFilesDir();
        }
        // The subfolder is built by string concatenation, so the internal fallback becomes
        // <filesDir>/Android/data/<package>.
        File newDir = new File(file.getAbsolutePath() + "/Android/data/" + context.getPackageName());
        File image = null;
        OutputStream out = null;
        try {
            // The result of mkdirs is not checked; if the directory still doesn't exist,
            // createTempFile throws and the catch below logs it.
            newDir.mkdirs();
            image = File.createTempFile(imageFileName, ".jpg", newDir);
            out = new FileOutputStream(image.getAbsolutePath());
            selectedPhoto.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Builds a file: Uri from the absolute path, with no "//" authority part.
        return Uri.parse("file:" + image.getAbsolutePath());
    }

    /**
     * On the external branch, createTempFile makes an empty file with a unique name, and the
     * directory must already exist or IOException is thrown. On the other branch, only a File
     * object named "JPEG_<timestamp>_.jpg" under the app's external files dir is returned, and
     * nothing is created on disk.
     */
    public static File createImageFile(Context context) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp +  "_";

        String state = Environment.getExternalStorageState();
        File image;
        if (Environment.MEDIA_MOUNTED.equals(state) &&
                Utils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File externalDir = Environment.getExternalStorageDirectory();
            File newDir = new File(externalDir.getAbsolutePath() + "/Android/data/" + context.getPackageName());
            image = File.createTempFile(imageFileName, ".jpg", newDir);

        } else {
            File filesDir = context.getExternalFilesDir(null);
            if (filesDir == null) {
                throw new IOException("External files dir unavailable");
            }
            image = new File(filesDir, imageFileName + ".jpg");
        }
        return image;
    }

    /**
     * Captures the view's drawing cache, cuts off the first top rows and hands the rest to
     * cropBlur. top must satisfy 0 <= top < height, or createBitmap throws. A 1080x1920 view with
     * top 200 gives 1080x1720, which is blurred at 270x430. The drawing cache stays enabled after
     * the call.
     */
    public static Bitmap bitmapBlur(View v, int startColor, int endColor, float blur, int top) {
        BLUR_RADIUS = blur;

        v.setDrawingCacheEnabled(true);
        Bitmap tempBmp = v.getDrawingCache();
        if (tempBmp == null || tempBmp.getHeight() <= 0 || tempBmp.getWidth() <= 0) {
            return null;
        }

        tempBmp = Bitmap.createBitmap(tempBmp, 0, top, tempBmp.getWidth(), tempBmp.getHeight() - top);

        return cropBlur(v.getContext(), tempBmp, startColor, endColor, BLUR_RADIUS, top);
    }

    /**
     * Draws src onto a new ARGB_8888 bitmap, then paints a vertical gradient over the whole area,
     * from startColor at the top row to endColor at the bottom. Only colors with alpha below full
     * let the image show through. src is not recycled.
     */
    public static Bitmap addGradient(Bitmap src, int startColor, int endColor) {
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, 0, h, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(0, 0, w, h, paint);
        return overlay;
    }

    /**
     * Scales by BITMAP_SCALE without filtering, blurs with the RenderScript intrinsic and overlays
     * the gradient. The result is a quarter of the input on each side. ScriptIntrinsicBlur accepts
     * a radius above 0 and up to 25, and throws outside that range. When the result is drawn back
     * at full size, the blur looks four times wider.
     */
    public static Bitmap cropBlur(Context ctx, Bitmap image, int startColor, int endColor, float blur, int top) {

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // The intrinsic needs an output allocation with the same size and config as the input, so
        // one is made from the scaled bitmap.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);

        // U8_4 matches ARGB_8888's four bytes per pixel.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(blur);
        theIntrinsic.setInput(tmpIn);

        theIntrinsic.forEach(tmpOut);
        // Copies the blurred pixels back into outputBitmap before the allocations and context are
        // destroyed.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return addGradient(outputBitmap, startColor, endColor);
    }

    /**
     * Encodes str as a 500x500 QR code without hints. IllegalArgumentException from the writer
     * becomes null, while WriterException goes to the caller.
     */
    public static Bitmap encodeAsBitmapQR(final String str) throws WriterException {
        BitMatrix result;
        final MultiFormatWriter writer = new MultiFormatWriter();
        try {
            result = writer.encode(str, BarcodeFormat.QR_CODE, WIDTH, WIDTH,
                    null);
        }
        catch (final IllegalArgumentException iae) {
            return null;
        }

        final int w = result.getWidth();
        final int h = result.getHeight();

        final int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            // The pixel array is row-major, so module (x, y) lands at index y*w + x; the size
            // comes from the returned matrix, not WIDTH.
            final int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Lets file paths and content Uris share the decode code. Each openInputStream call returns a
     * new stream so retry loops can read again. getPath feeds EXIF reading and overwriting.
     */
    private interface FileWrapper {
        InputStream openInputStream() throws FileNotFoundException;
        String getPath();
    }

    private static class PathFileWrapper implements FileWrapper {
        private String filePath;
        private PathFileWrapper(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public InputStream openInputStream() throws FileNotFoundException {
            return new FileInputStream(filePath);
        }

        @Override
        public String getPath() {
            return filePath;
        }
    }

    /**
     * Streams come from the application's ContentResolver. getPath returns only the Uri's path
     * part, which is a real file path only for file: Uris.
     */
    private static class UriFileWrapper implements FileWrapper {
        private Uri fileUri;
        private UriFileWrapper(Uri fileUri) {
            this.fileUri = fileUri;
        }

        @Override
        public InputStream openInputStream() throws FileNotFoundException {
            return ValvilorApplication.getInstance().getContentResolver().openInputStream(fileUri);
        }

        @Override
        public String getPath() {
            return fileUri.getPath();
        }

    }
}
