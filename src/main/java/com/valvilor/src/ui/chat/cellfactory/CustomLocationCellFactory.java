/*
 * Decides which messages it handles (exactly one part of the location type), turns that part's
 * bytes into a Location, and fills a recycled cell from it. bindCellHolder stores the bound
 * Location as the container's tag, and onClick reads it back from there, so binding must come
 * before any tap. A Location that fails validation hides the map and disables tapping, so every
 * rebind has to reset both the visible and the clickable state.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.utils.SkinUtil;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Renders shared locations: a one-part message of type location/coordinate holding JSON
 * {"lat":..,"lon":..} (what the composer's LocationSender sends). The cell shows a Google Static
 * Maps image with a pin on the point and the coordinates as text; tapping it opens the point in a
 * maps app. A part that does not hold valid coordinates shows its raw text only.
 */
public class CustomLocationCellFactory extends AtlasCellFactory<CustomLocationCellFactory.CellHolder, CustomLocationCellFactory.Location>
        implements View.OnClickListener {

    public static final String MIME_TYPE = "location/coordinate";

    private static final String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&maptype=roadmap&scale=2&center=";

    private final Picasso picasso;

    /**
     * The Picasso instance may be null when the factory is only used for type checks and preview
     * texts.
     */
    public CustomLocationCellFactory(Picasso picasso) {
        super(262144);
        this.picasso = picasso;
    }

    @Override
    public boolean isType(Message message) {
        // A location part sent alongside any other part is not this type, so such a message falls
        // to another factory.
        return message.getMessageParts().size() == 1
                && MIME_TYPE.equals(message.getMessageParts().get(0).getMimeType());
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        return context.getString(R.string.chat_message_preview_location);
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.atlas_message_item_cell_location, cellView, true);
        return new CellHolder(v);
    }

    @Override
    public Location parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().get(0);
        // While the part is still downloading the text is empty, parsing fails and the cell shows
        // empty raw text until it is parsed again.
        String json = part.isContentReady() && part.getData() != null
                ? new String(part.getData(), StandardCharsets.UTF_8) : "";
        try {
            JSONObject object = new JSONObject(json);
            // A lat or lon value that is not a number makes getDouble throw, so it also ends in
            // the raw-text branch.
            if (object.has("lat") && object.has("lon")) {
                return new Location(object.getDouble("lat"), object.getDouble("lon"), json);
            }
        } catch (JSONException e) {
            // Not coordinates: shown as text.
        }
        return new Location(json);
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, Location parsed, Message message, CellHolderSpecs specs) {
        // Falls back to the shared Picasso singleton when the factory was built without one.
        Picasso loader = picasso != null ? picasso : Picasso.get();
        // A recycled cell may still have a map request running for its previous message;
        // cancelling stops that image landing here.
        loader.cancelRequest(cellHolder.mapView);
        cellHolder.container.setTag(parsed);
        if (!parsed.isValid()) {
            cellHolder.mapView.setVisibility(View.GONE);
            // Clears the map image left over from the message this recycled cell last showed.
            cellHolder.mapView.setImageDrawable(null);
            cellHolder.textView.setText(parsed.getRawText());
            cellHolder.container.setOnClickListener(null);
            // setOnClickListener(this) in the other branch makes the container clickable, so that
            // has to be undone here as well.
            cellHolder.container.setClickable(false);
        } else {
            cellHolder.mapView.setVisibility(View.VISIBLE);
            cellHolder.textView.setText(parsed.getCoordinatesText());
            loader.load(staticMapUrl(parsed)).fit().centerCrop().into(cellHolder.mapView);
            cellHolder.container.setOnClickListener(this);
        }
        CustomThreePartImageCellFactory.applyTopMargin(cellHolder.container, specs);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Ignores taps whose tag is not a Location, or is one whose coordinates are out of range.
        if (!(tag instanceof Location) || !((Location) tag).isValid()) {
            return;
        }
        Location location = (Location) tag;
        // Double-to-string concatenation does not depend on the device locale, e.g. 40.7128 and
        // -74.006 give "40.7128,-74.006".
        String point = location.getLatitude() + "," + location.getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        Context context = v.getContext();
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_failed_to_load_attachment, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Map centred on the point, with a pin in the app's primary colour (red before the school
     * colours are known).
     */
    private static String staticMapUrl(Location location) {
        // A null ColorsPicker instance means the skin colours are not available, so SkinUtil is
        // not asked.
        int pinColor = ColorsPicker.getInstance() != null ? SkinUtil.getColor(SkinUtil.PRIMARY) : Color.RED;
        // Alpha is dropped, e.g. 0xFF3366CC gives "0x3366cc".
        String color = String.format("0x%02x%02x%02x", Color.red(pinColor), Color.green(pinColor), Color.blue(pinColor));
        String point = location.getLatitude() + "," + location.getLongitude();
        // %7C is the encoded "|" between the marker colour and its coordinates.
        return STATIC_MAP_URL + point + "&markers=color:" + color + "%7C" + point + "&size=600x300";
    }

    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        ImageView mapView;
        TextView textView;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            mapView = (ImageView) view.findViewById(R.id.cell_map);
            textView = (TextView) view.findViewById(R.id.cell_text);
        }
    }

    /**
     * A shared point, or the raw text of a part that held no valid coordinates.
     */
    public static class Location implements ParsedContent {
        private final double latitude;
        private final double longitude;
        private final String rawText;
        private final boolean valid;

        public Location(double latitude, double longitude, String rawText) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.rawText = rawText;
            // NaN fails both comparisons, so NaN coordinates are invalid as well; a latitude of
            // 91, for example, is also invalid and shows as raw text.
            this.valid = Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
        }

        public Location(String rawText) {
            this.latitude = 0;
            this.longitude = 0;
            // Null becomes empty so that setText and sizeOf never see null.
            this.rawText = rawText == null ? "" : rawText;
            this.valid = false;
        }

        public boolean isValid() {
            return valid;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getRawText() {
            return rawText;
        }

        /** e.g. "40.71280, -74.00600". */
        public String getCoordinatesText() {
            // Locale.US keeps a dot as the decimal separator on every device; five decimals
            // resolve roughly a metre.
            return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
        }

        @Override
        public int sizeOf() {
            // Estimate: 32 plus two bytes per character of the raw text, e.g. a 30-character JSON
            // gives 92.
            return 32 + rawText.length() * 2;
        }
    }
}
