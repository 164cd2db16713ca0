package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Renders a message made of a single image part (any image/* type, e.g. a JPEG, PNG or GIF sent
 * by another client). The cell is sized from the image's own dimensions and the image is loaded
 * through Picasso by part id (the app's CustomMesagePartRequestHandler serves it). Tapping it opens
 * the image full screen.
 */
public class CustomSinglePartImageCellFactory extends AtlasCellFactory<CustomThreePartImageCellFactory.CellHolder, CustomSinglePartImageCellFactory.PartInfo>
        implements View.OnClickListener {

    private final LayerClient layerClient;
    private final Picasso picasso;

    /**
     * Both may be null when the factory is only used for type checks and preview texts.
     */
    public CustomSinglePartImageCellFactory(LayerClient layerClient, Picasso picasso) {
        super(262144);
        this.layerClient = layerClient;
        this.picasso = picasso;
    }

    @Override
    public boolean isType(Message message) {
        List<MessagePart> parts = message.getMessageParts();
        if (parts.size() != 1) {
            return false;
        }
        String mimeType = parts.get(0).getMimeType();
        return mimeType != null && mimeType.startsWith("image/");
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
    public CustomThreePartImageCellFactory.CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.atlas_message_item_cell_image, cellView, true);
        return new CustomThreePartImageCellFactory.CellHolder(v);
    }

    /**
     * Reads the image's size from its header only; both stay 0 while the part is downloading or
     * when it cannot be decoded.
     */
    @Override
    public PartInfo parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().get(0);
        int width = 0;
        int height = 0;
        byte[] data = part.isContentReady() ? part.getData() : null;
        if (data != null && data.length > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            width = Math.max(bounds.outWidth, 0);
            height = Math.max(bounds.outHeight, 0);
        }
        return new PartInfo(part.getId(), width, height);
    }

    @Override
    public void bindCellHolder(CustomThreePartImageCellFactory.CellHolder cellHolder, PartInfo parsed, Message message, CellHolderSpecs specs) {
        int[] size = CustomThreePartImageCellFactory.cellSize(cellHolder.imageView.getContext(),
                parsed.getWidth(), parsed.getHeight(), specs);
        CustomThreePartImageCellFactory.loadImage(picasso != null ? picasso : Picasso.get(), cellHolder, parsed,
                null, parsed.getPartId(), size, 0);
        cellHolder.imageView.setOnClickListener(this);
        CustomThreePartImageCellFactory.applyTopMargin(cellHolder.container, specs);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof PartInfo) {
            CustomThreePartImageCellFactory.openImage(v, layerClient, ((PartInfo) tag).getPartId());
        }
    }

    /**
     * Id of the image part and the image's size in pixels (0 when unknown).
     */
    public static class PartInfo implements ParsedContent {
        private final Uri partId;
        private final int width;
        private final int height;

        public PartInfo(Uri partId, int width, int height) {
            this.partId = partId;
            this.width = width;
            this.height = height;
        }

        public Uri getPartId() {
            return partId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int sizeOf() {
            return 32 + String.valueOf(partId).length() * 2;
        }
    }
}
