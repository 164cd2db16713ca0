package com.valvilor.src.ui.chat.cellfactory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Renders the images the app sends (see {@link #newThreePartImageMessage}): a message of three
 * parts, the full JPEG, a small JPEG preview and a JSON part with the image's size and rotation
 * ({"width":..,"height":..,"orientation":degrees}). The cell is sized from the JSON part, shows
 * the preview first and then the full image, both loaded through Picasso by part id (the app's
 * CustomMesagePartRequestHandler serves them). Tapping the image opens it full screen.
 */
public class CustomThreePartImageCellFactory extends AtlasCellFactory<CustomThreePartImageCellFactory.CellHolder, CustomThreePartImageCellFactory.ImageInfo>
        implements View.OnClickListener {

    public static final String MIME_TYPE_FULL = "image/jpeg";
    public static final String MIME_TYPE_PREVIEW = "image/jpeg+preview";
    public static final String MIME_TYPE_INFO = "application/json+imageSize";

    public static final int PART_INDEX_FULL = 0;
    public static final int PART_INDEX_PREVIEW = 1;
    public static final int PART_INDEX_INFO = 2;

    /** Longest side, in pixels, of the full image and of the preview that are sent. */
    private static final int FULL_MAX_SIDE = 1600;
    private static final int PREVIEW_MAX_SIDE = 512;
    private static final int FULL_QUALITY = 85;
    private static final int PREVIEW_QUALITY = 60;

    /** Cell size used when the adapter gives no maximum, in dp. */
    private static final int DEFAULT_MAX_WIDTH_DP = 240;
    private static final int DEFAULT_MAX_HEIGHT_DP = 320;

    private final LayerClient layerClient;
    private final Picasso picasso;

    /**
     * Both may be null when the factory is only used for type checks and preview texts.
     */
    public CustomThreePartImageCellFactory(LayerClient layerClient, Picasso picasso) {
        super(262144);
        this.layerClient = layerClient;
        this.picasso = picasso;
    }

    @Override
    public boolean isType(Message message) {
        List<MessagePart> parts = message.getMessageParts();
        if (parts.size() != 3) {
            return false;
        }
        String fullType = parts.get(PART_INDEX_FULL).getMimeType();
        return fullType != null && fullType.startsWith("image/")
                && MIME_TYPE_PREVIEW.equals(parts.get(PART_INDEX_PREVIEW).getMimeType())
                && MIME_TYPE_INFO.equals(parts.get(PART_INDEX_INFO).getMimeType());
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        return context.getString(R.string.chat_message_preview_image);
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.atlas_message_item_cell_image, cellView, true);
        return new CellHolder(v);
    }

    @Override
    public ImageInfo parseContent(LayerClient layerClient, Message message) {
        List<MessagePart> parts = message.getMessageParts();
        MessagePart infoPart = parts.get(PART_INDEX_INFO);
        int width = 0;
        int height = 0;
        int orientation = 0;
        if (infoPart.isContentReady() && infoPart.getData() != null) {
            try {
                JSONObject info = new JSONObject(new String(infoPart.getData(), StandardCharsets.UTF_8));
                width = info.optInt("width", 0);
                height = info.optInt("height", 0);
                orientation = info.optInt("orientation", 0);
            } catch (JSONException e) {
                // Left at 0: the cell then takes the default size.
            }
        }
        return new ImageInfo(parts.get(PART_INDEX_FULL).getId(), parts.get(PART_INDEX_PREVIEW).getId(),
                width, height, orientation);
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, ImageInfo parsed, Message message, CellHolderSpecs specs) {
        int[] size = cellSize(cellHolder.imageView.getContext(), parsed.getDisplayWidth(), parsed.getDisplayHeight(), specs);
        loadImage(picasso(), cellHolder, parsed, parsed.getPreviewId(), parsed.getFullId(), size, parsed.getOrientation());
        cellHolder.imageView.setOnClickListener(this);
        applyTopMargin(cellHolder.container, specs);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ImageInfo) {
            openImage(v, layerClient, ((ImageInfo) tag).getFullId());
        }
    }

    private Picasso picasso() {
        return picasso != null ? picasso : Picasso.get();
    }

    /**
     * Loads first (when given) the preview, then the full image into the cell; a cell rebound to
     * another message meanwhile is left alone.
     */
    static void loadImage(final Picasso picasso, final CellHolder cellHolder, final Object boundContent,
                          Uri previewId, final Uri fullId, final int[] size, final int rotation) {
        final ImageView imageView = cellHolder.imageView;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        imageView.setLayoutParams(lp);
        imageView.setTag(boundContent);
        picasso.cancelRequest(imageView);
        // Picasso resizes before it rotates, so a quarter-turned image is resized on swapped sides.
        final int resizeWidth = rotation % 180 == 0 ? size[0] : size[1];
        final int resizeHeight = rotation % 180 == 0 ? size[1] : size[0];
        cellHolder.progressBar.setVisibility(View.VISIBLE);

        final Callback fullCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (imageView.getTag() == boundContent) {
                    cellHolder.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                if (imageView.getTag() == boundContent) {
                    cellHolder.progressBar.setVisibility(View.GONE);
                }
            }
        };
        if (previewId == null) {
            if (fullId == null) {
                cellHolder.progressBar.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
                return;
            }
            picasso.load(fullId).resize(resizeWidth, resizeHeight).centerCrop().rotate(rotation)
                    .into(imageView, fullCallback);
            return;
        }
        picasso.load(previewId).resize(resizeWidth, resizeHeight).centerCrop().rotate(rotation)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (imageView.getTag() != boundContent) {
                            return;
                        }
                        if (fullId == null) {
                            cellHolder.progressBar.setVisibility(View.GONE);
                            return;
                        }
                        picasso.load(fullId).noPlaceholder().resize(resizeWidth, resizeHeight).centerCrop()
                                .rotate(rotation).into(imageView, fullCallback);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (imageView.getTag() != boundContent) {
                            return;
                        }
                        if (fullId == null) {
                            cellHolder.progressBar.setVisibility(View.GONE);
                            return;
                        }
                        picasso.load(fullId).resize(resizeWidth, resizeHeight).centerCrop().rotate(rotation)
                                .into(imageView, fullCallback);
                    }
                });
    }

    /**
     * Fits an image of the given size (unknown when 0) into the largest cell the specs allow,
     * keeping its aspect ratio.
     */
    static int[] cellSize(Context context, int imageWidth, int imageHeight, CellHolderSpecs specs) {
        float density = context.getResources().getDisplayMetrics().density;
        int maxWidth = specs != null && specs.maxWidth > 0 ? specs.maxWidth : Math.round(DEFAULT_MAX_WIDTH_DP * density);
        int maxHeight = specs != null && specs.maxHeight > 0 ? specs.maxHeight : Math.round(DEFAULT_MAX_HEIGHT_DP * density);
        if (imageWidth <= 0 || imageHeight <= 0) {
            int side = Math.min(maxWidth, maxHeight);
            return new int[]{side, side};
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / imageWidth, (float) maxHeight / imageHeight));
        // Small images are shown at their own size, but not smaller than a touchable square.
        int minSide = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
        int width = Math.max(minSide, Math.round(imageWidth * scale));
        int height = Math.max(minSide, Math.round(imageHeight * scale));
        return new int[]{Math.min(width, maxWidth), Math.min(height, maxHeight)};
    }

    /**
     * Incoming one-to-one cells leave room above for the sender's name, like the other cells.
     */
    static void applyTopMargin(View container, CellHolderSpecs specs) {
        if (specs instanceof BaseMessagesAdapter.ExtendedCellHolderSpecs
                && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            BaseMessagesAdapter.ExtendedCellHolderSpecs customSpec = (BaseMessagesAdapter.ExtendedCellHolderSpecs) specs;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            if (!customSpec.isGroup && !customSpec.isMe) {
                layoutParams.topMargin = container.getResources().getDimensionPixelSize(R.dimen.atlas_sender_title_top_margin);
            } else {
                layoutParams.topMargin = 0;
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens an image part full screen, or tells the user it is not available (yet).
     */
    static void openImage(View imageView, LayerClient layerClient, Uri partId) {
        Context context = imageView.getContext();
        MessagePart part = partId == null || layerClient == null ? null : layerClient.getMessagePart(partId);
        if (partId == null || (layerClient != null && (part == null || !part.isContentReady()))) {
            Toast.makeText(context, R.string.toast_failed_to_load_attachment, Toast.LENGTH_SHORT).show();
            return;
        }
        if (context instanceof Activity) {
            ImagePreviewActivity.startWithPictureFromView((Activity) context, partId.toString(), imageView);
        } else {
            ImagePreviewActivity.startWithPicture(context, partId.toString());
        }
    }

    /**
     * Builds (without sending) a three-part image message from an image the app can read (a
     * content: or file: Uri): the image turned upright, scaled down to at most 1600 pixels a side
     * and JPEG-encoded, a preview of at most 512 pixels a side, and the size info.
     *
     * @throws IOException when the image cannot be read or decoded
     */
    public static Message newThreePartImageMessage(Context context, LayerClient layerClient, Uri imageUri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = openStream(resolver, imageUri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + imageUri);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, FULL_MAX_SIDE);
        Bitmap decoded;
        in = openStream(resolver, imageUri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Could not decode " + imageUri);
        }

        Bitmap full = scaleDown(rotate(decoded, readRotation(resolver, imageUri)), FULL_MAX_SIDE);
        Bitmap preview = scaleDown(full, PREVIEW_MAX_SIDE);

        JSONObject info = new JSONObject();
        try {
            info.put("width", full.getWidth());
            info.put("height", full.getHeight());
            info.put("orientation", 0);
        } catch (JSONException e) {
            throw new IOException("Could not describe the image", e);
        }

        MessagePart fullPart = layerClient.newMessagePart(MIME_TYPE_FULL, compress(full, FULL_QUALITY));
        MessagePart previewPart = layerClient.newMessagePart(MIME_TYPE_PREVIEW, compress(preview, PREVIEW_QUALITY));
        MessagePart infoPart = layerClient.newMessagePart(MIME_TYPE_INFO, info.toString().getBytes(StandardCharsets.UTF_8));
        return layerClient.newMessage(fullPart, previewPart, infoPart);
    }

    private static InputStream openStream(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /** Largest power of two that keeps the decoded image at least maxSide on its longest side. */
    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longest = Math.max(width, height);
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Degrees the image must be turned clockwise to stand upright, from its EXIF data. */
    private static int readRotation(ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // Nothing left to read from it.
                }
            }
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longest;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        ImageView imageView;
        View progressBar;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            imageView = (ImageView) view.findViewById(R.id.cell_image);
            progressBar = view.findViewById(R.id.cell_progress);
        }
    }

    /**
     * Ids of the full image and preview parts and the image's size and rotation as sent.
     */
    public static class ImageInfo implements ParsedContent {
        private final Uri fullId;
        private final Uri previewId;
        private final int width;
        private final int height;
        private final int orientation;

        public ImageInfo(Uri fullId, Uri previewId, int width, int height, int orientation) {
            this.fullId = fullId;
            this.previewId = previewId;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        public Uri getFullId() {
            return fullId;
        }

        public Uri getPreviewId() {
            return previewId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Clockwise rotation, in degrees, to apply when showing the image. */
        public int getOrientation() {
            return orientation;
        }

        /** Width as shown, after the rotation. */
        public int getDisplayWidth() {
            return orientation % 180 == 0 ? width : height;
        }

        /** Height as shown, after the rotation. */
        public int getDisplayHeight() {
            return orientation % 180 == 0 ? height : width;
        }

        @Override
        public int sizeOf() {
            return 64 + String.valueOf(fullId).length() * 2 + String.valueOf(previewId).length() * 2;
        }
    }
}
