package com.valvilor.src.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.valvilor.src.controllers.chat.LayerChatHelper;

import java.io.IOException;

/**
 * Lets Picasso load chat image message parts by their id, e.g.
 * {@code Picasso.get().load(part.getId())} with an id like layer:///messages/&lt;id&gt;/parts/0.
 * The part's bytes come from the chat client and are decoded here, subsampled when the request has
 * a target size.
 */
public class CustomMesagePartRequestHandler extends RequestHandler {

    private static final String SCHEME = "layer";
    private static final String PARTS_SEGMENT = "/parts/";

    private final LayerClient layerClient;

    public CustomMesagePartRequestHandler(LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return uri != null
                && SCHEME.equals(uri.getScheme())
                && uri.getPath() != null
                && uri.getPath().contains(PARTS_SEGMENT);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        MessagePart part = findPart(request.uri);
        if (part == null) {
            throw new IOException("No message part " + request.uri);
        }
        String mimeType = part.getMimeType();
        if (mimeType != null && !mimeType.startsWith("image/")) {
            throw new IOException("Message part " + request.uri + " is not an image: " + mimeType);
        }
        if (!part.isContentReady()) {
            throw new IOException("Message part " + request.uri + " is not downloaded yet");
        }
        byte[] data = part.getData();
        if (data == null || data.length == 0) {
            throw new IOException("Message part " + request.uri + " has no content");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.config != null) {
            options.inPreferredConfig = request.config;
        }
        if (request.hasSize()) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight,
                    request.targetWidth, request.targetHeight);
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Could not decode message part " + request.uri);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * The client given at start-up is replaced by a new one after a sign-out, so a part it cannot
     * see is looked up again through the current client.
     */
    private MessagePart findPart(Uri partId) {
        MessagePart part = layerClient != null ? layerClient.getMessagePart(partId) : null;
        if (part == null) {
            LayerClient current = LayerChatHelper.getLayerClient();
            if (current != null && current != layerClient) {
                part = current.getMessagePart(partId);
            }
        }
        return part;
    }

    /**
     * Largest power of two that keeps the decoded image at least as big as the target in both
     * dimensions; a target dimension of 0 follows the other one.
     */
    private static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        int sample = 1;
        while (fits(width / (sample * 2), targetWidth) && fits(height / (sample * 2), targetHeight)
                && (targetWidth > 0 || targetHeight > 0)) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean fits(int size, int target) {
        return target <= 0 || size >= target;
    }
}
