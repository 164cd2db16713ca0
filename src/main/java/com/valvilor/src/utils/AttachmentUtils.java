package com.valvilor.src.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads attachments (documents, images, PDFs) into the app's cache so they can be shown by
 * AttachmentViewerActivity or shared through the app's FileProvider
 * ({@code <packageName>.fileprovider}, whose cache root covers the download folder).
 */
public class AttachmentUtils {

    private static final String TAG = AttachmentUtils.class.getSimpleName();

    /** Folder in the cache dir that holds downloaded attachments. */
    private static final String ATTACHMENTS_DIR = "attachments";

    private static final int TIMEOUT_SECONDS = 60;

    private static OkHttpClient httpClient;

    /**
     * Receives the result of {@link #loadFile}. Called on the main thread with the absolute path
     * of the local file, or with an empty string when the download failed.
     */
    public interface FileLoadedCallback {
        void onFileLoaded(String filePath);
    }

    private AttachmentUtils() {
    }

    /**
     * Loads the file behind url into the cache in the background and reports its local path to
     * callback on the main thread. The file keeps the name (and so the extension) of the url's
     * last segment; when the url has no extension one is taken from the response's content type.
     * A local path or file:// url of an existing file is reported as is, without copying.
     */
    public static void loadFile(Context context, String url, final FileLoadedCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        if (context == null || TextUtils.isEmpty(url)) {
            deliver(mainHandler, callback, "");
            return;
        }

        String trimmed = url.trim();
        File localFile = getLocalFile(trimmed);
        if (localFile != null) {
            deliver(mainHandler, callback, localFile.exists() ? localFile.getAbsolutePath() : "");
            return;
        }

        HttpUrl httpUrl = HttpUrl.parse(trimmed);
        if (httpUrl == null) {
            // Links stored without a scheme: "//host/file.pdf" or "www.example.com/file.pdf".
            httpUrl = HttpUrl.parse(trimmed.startsWith("//") ? "https:" + trimmed : "http://" + trimmed);
        }
        if (httpUrl == null) {
            Log.w(TAG, "Not a downloadable url: " + url);
            deliver(mainHandler, callback, "");
            return;
        }

        // Each url gets its own folder, so two attachments with the same file name never clash.
        final File dir = new File(new File(context.getApplicationContext().getCacheDir(), ATTACHMENTS_DIR),
                Integer.toHexString(httpUrl.toString().hashCode()));
        final String urlFileName = getFileName(httpUrl);

        Request request = new Request.Builder().url(httpUrl).get().build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "Download failed: " + e.getMessage());
                deliver(mainHandler, callback, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = "";
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        String fileName = withExtension(urlFileName, body.contentType());
                        File file = writeToFile(body.byteStream(), dir, fileName);
                        if (file != null) {
                            path = file.getAbsolutePath();
                        }
                    } else {
                        Log.w(TAG, "Download failed with HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
                deliver(mainHandler, callback, path);
            }
        });
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
        }
        return httpClient;
    }

    private static void deliver(Handler handler, final FileLoadedCallback callback, final String path) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFileLoaded(path);
            }
        });
    }

    /**
     * The file named by a local path or file:// url, or null for anything else.
     */
    private static File getLocalFile(String url) {
        if (url.startsWith("/") && !url.startsWith("//")) {
            return new File(url);
        }
        if (url.toLowerCase(Locale.US).startsWith("file:")) {
            String path = Uri.parse(url).getPath();
            return TextUtils.isEmpty(path) ? null : new File(path);
        }
        return null;
    }

    /**
     * Last non-empty path segment of the url made safe for the file system, or "attachment".
     */
    private static String getFileName(HttpUrl url) {
        String name = null;
        for (String segment : url.pathSegments()) {
            if (!TextUtils.isEmpty(segment)) {
                name = segment;
            }
        }
        if (TextUtils.isEmpty(name)) {
            return "attachment";
        }
        name = name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        // Keep names well below file system limits, but keep the extension.
        if (name.length() > 100) {
            int dot = name.lastIndexOf('.');
            String extension = dot > 0 && name.length() - dot <= 10 ? name.substring(dot) : "";
            name = name.substring(0, 100 - extension.length()) + extension;
        }
        return name;
    }

    /**
     * Adds the extension that matches the content type when the name has none, so the viewer can
     * tell the file type from the path.
     */
    private static String withExtension(String fileName, MediaType contentType) {
        if (fileName.lastIndexOf('.') > 0 || contentType == null) {
            return fileName;
        }
        String mimeType = contentType.type() + "/" + contentType.subtype();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
    }

    /**
     * Writes the stream to dir/fileName through a temporary file, so a failed download never
     * leaves a partial file under the final name. Returns null on failure.
     */
    private static File writeToFile(InputStream in, File dir, String fileName) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "Cannot create " + dir);
            return null;
        }
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".part");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            out = null;
            if (target.exists() && !target.delete()) {
                Log.w(TAG, "Cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return null;
            }
            return target;
        } catch (IOException e) {
            Log.w(TAG, "Cannot write attachment: " + e.getMessage());
            temp.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
