/*
 * Loads one announcement by id and fills a page of sections from it, each drawn by a setter that
 * fills its views and returns whether it had content. onViewCreated either redraws an announcement
 * the fragment already holds or starts ReadAnnouncementTask, whose callbacks check that the views
 * are still bound before drawing. showAnnouncement calls the header and section setters in turn,
 * and setSection shows or hides each section with its separator and label in one step. Taps lead
 * to openLink for the description and links, to the full-screen map, to the seat maps and to
 * openAttachment, which downloads the file and hands its path on. onDestroyView cancels the task
 * and the Picasso requests before the views are unbound.
 */
package com.valvilor.src.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.EventMapFullscreenActivity;
import com.valvilor.src.activities.InteriorMapsActivity;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Attachment;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.services.asynctasks.BlurTask;
import com.valvilor.src.services.asynctasks.ReadAnnouncementTask;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.AttachmentUtils;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wang.avi.AVLoadingIndicatorView;

import net.innlab.hlv.ui.HotLabelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One announcement in full, loaded by id with ReadAnnouncementTask (which also records the read):
 * its picture over a blurred copy of it (the school colour without a picture), the title, the
 * sender and date, then the description (HTML, links open in the embedded browser), links,
 * location with a map, the seat maps and tags of the announced event, and attachments (downloaded
 * and opened in the attachment viewer); a section without content is hidden with its separator.
 * <p>
 * The picture goes through the Picasso target AvatarTarget, which shows it and then blurs it into
 * the header.
 */
public class AnnouncementFragment extends Fragment implements ReadAnnouncementTask.OnReadAnnouncementCallbacks {

    public static final String TAG = AnnouncementFragment.class.getName();

    /**
     * Argument key for the announcement id set by newInstance.
     */
    private static final String ARG_ANNOUNCEMENT_ID = "arg_announcement_id";
    /**
     * Column count of the attachment grid; matches the two-per-row tiles drawn by
     * AttachmentsAdapter.
     */
    private static final int ATTACHMENT_COLUMNS = 2;

    @Bind(R.id.blured_image)
    ImageView mBlurredImageView;
    @Bind(R.id.avatar)
    ImageView mAvatarImageView;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView avloadingIndicatorView;
    @Bind(R.id.title)
    TextView mTitleView;
    @Bind(R.id.sub_title)
    TextView mSubTitleView;
    @Bind(R.id.description)
    TextView mDescView;
    @Bind(R.id.links_label)
    TextView mLinksLabel;
    @Bind(R.id.links)
    LinearLayout mLinksLayout;
    @Bind(R.id.location_label)
    TextView mLocationLabel;
    @Bind(R.id.map_view)
    ImageView mMapView;
    @Bind(R.id.location_layout)
    View mLocationLayout;
    @Bind(R.id.location_title)
    TextView mLocationTitle;
    @Bind(R.id.location_address)
    TextView mLocationAddress;
    @Bind(R.id.interior_maps_layout)
    View mInteriorMapsLayout;
    @Bind(R.id.attachments_label)
    TextView mAttachmentsLabel;
    @Bind(R.id.attachments_grid)
    RecyclerView mAttachmentsGrid;
    @Bind(R.id.tags_label)
    TextView mTagsLabel;
    @Bind(R.id.tagView)
    HotLabelView mTagsView;
    @Bind(R.id.separator_desc)
    View mDescSeparator;
    @Bind(R.id.separator_links)
    View mLinksSeparator;
    @Bind(R.id.separator_interior_maps)
    View mInteriorMapsSeparator;
    @Bind(R.id.separator_location)
    View mLocationSeparator;
    @Bind(R.id.separator_attachments)
    View mAttachmentsSeparator;
    @Bind(R.id.progress)
    ProgressBar mProgressBar;
    @Bind(R.id.content)
    View mContent;

    private String announcementId;
    /**
     * Lives on the fragment, not the view, so a recreated view is redrawn without loading again.
     */
    private Announcement announcement;
    /**
     * Non-null only while a load runs; cleared in both callbacks and in onDestroyView.
     */
    private ReadAnnouncementTask readAnnouncementTask;
    /**
     * Picasso holds its targets weakly, so the fragment keeps this one while the picture loads.
     */
    private Target avatarTarget;
    /**
     * Created again with each view in onViewCreated.
     */
    private AttachmentsAdapter attachmentsAdapter;

    /**
     * @param announcementId the server id of the announcement ("_id" of the message)
     */
    public static AnnouncementFragment newInstance(String announcementId) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ANNOUNCEMENT_ID, announcementId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays null, and loadAnnouncement shows the load error toast.
        if (getArguments() != null) {
            announcementId = getArguments().getString(ARG_ANNOUNCEMENT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachmentsAdapter = new AttachmentsAdapter();
        mAttachmentsGrid.setLayoutManager(new GridLayoutManager(getContext(), ATTACHMENT_COLUMNS));
        mAttachmentsGrid.setNestedScrollingEnabled(false);
        mAttachmentsGrid.setAdapter(attachmentsAdapter);
        // Makes the link spans that setDescription puts into the description respond to taps.
        mDescView.setMovementMethod(LinkMovementMethod.getInstance());

        if (announcement != null) {
            showAnnouncement();
        } else {
            loadAnnouncement();
        }
    }

    private void loadAnnouncement() {
        // Without an id nothing is requested; only the load error toast is shown.
        if (TextUtils.isEmpty(announcementId)) {
            Toast.makeText(getContext(), R.string.announcement_load_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The content stays hidden behind the progress bar until the announcement is drawn.
        mContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        readAnnouncementTask = new ReadAnnouncementTask(this);
        readAnnouncementTask.execute(announcementId);
    }

    @Override
    public void onReadAnnouncementSuccess(Announcement loaded) {
        readAnnouncementTask = null;
        announcement = loaded;
        // If the view was destroyed during the load, the announcement is kept for the next
        // onViewCreated, and no view is tracked for this load.
        if (mContent == null) {
            return;
        }
        showAnnouncement();
        trackViewAnnouncement();
    }

    @Override
    public void onReadAnnouncementFailure(String errorMessage) {
        readAnnouncementTask = null;
        // The view is gone; there is nothing to hide or report on.
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // The server's message is shown when there is one, else the generic load error.
        Toast.makeText(getContext(), TextUtils.isEmpty(errorMessage)
                ? getString(R.string.announcement_load_error) : errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void showAnnouncement() {
        mProgressBar.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);

        setHeader();
        // Each setter fills its views and returns whether it has content; the description section
        // has no label, hence null.
        setSection(mDescView, mDescSeparator, null, setDescription());
        setSection(mLinksLayout, mLinksSeparator, mLinksLabel, setLinks(announcement.getLinks()));
        setSection(mLocationLayout, mLocationSeparator, mLocationLabel, setLocation(announcement.getPlace()));
        setSection(mInteriorMapsLayout, mInteriorMapsSeparator, null, setInteriorMaps());
        setSection(mAttachmentsGrid, mAttachmentsSeparator, mAttachmentsLabel, setAttachments(announcement.getAttachments()));
        // Tags have no separator, so their label and view are toggled here instead of through
        // setSection.
        boolean hasTags = setTags();
        mTagsLabel.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        mTagsView.setVisibility(hasTags ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding section, separator and label together keeps an empty section from leaving a stray
     * rule or heading.
     */
    private static void setSection(View section, View separator, @Nullable View label, boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        section.setVisibility(visibility);
        separator.setVisibility(visibility);
        if (label != null) {
            label.setVisibility(visibility);
        }
    }

    private void setHeader() {
        String title = announcement.getTitle();
        // Only announcements tied to an event with a name get the rewritten title.
        if (title != null && announcement.getEvent() != null && announcement.getEvent().getName() != null) {
            // Event change notices get a normalized title ("Event time has been updated"); other
            // titles come back as they are.
            title = announcement.refactorAnnouncementTitleForEventChanged();
        }
        mTitleView.setText(title);

        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(announcement.getSender())) {
            parts.add(announcement.getSender());
        }
        String date = DateUtils.formatAnnouncementDate(announcement.getCreatedAt(), true);
        if (!TextUtils.isEmpty(date)) {
            parts.add(date);
        }
        // With both parts this reads "Sender · date"; one part is shown alone with no dot, and
        // with neither the line is hidden.
        mSubTitleView.setText(TextUtils.join(" \u00B7 ", parts));
        mSubTitleView.setVisibility(parts.isEmpty() ? View.GONE : View.VISIBLE);

        String imageUrl = announcement.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The school colour fills the header until AvatarTarget's blur replaces it.
            mBlurredImageView.setImageDrawable(SkinUtil.getColorDrawable(SkinUtil.PRIMARY));
            mAvatarImageView.setVisibility(View.VISIBLE);
            avloadingIndicatorView.setVisibility(View.VISIBLE);
            avatarTarget = new AvatarTarget(this);
            Picasso.get().load(imageUrl).into(avatarTarget);
        } else {
            // Without a picture the header takes the school colour.
            avloadingIndicatorView.setVisibility(View.GONE);
            mAvatarImageView.setVisibility(View.GONE);
            mBlurredImageView.setImageDrawable(SkinUtil.getColorDrawable(SkinUtil.PRIMARY));
        }
    }

    /**
     * The HTML body, else the plain content; its links open in the embedded browser.
     */
    private boolean setDescription() {
        String html = announcement.getHtmlBody();
        CharSequence text;
        // A body that is only whitespace counts as absent, so the plain content is used instead.
        if (!TextUtils.isEmpty(html) && !TextUtils.isEmpty(html.trim())) {
            text = trimTrailingWhitespace(Html.fromHtml(html));
        } else if (!TextUtils.isEmpty(announcement.getContent())) {
            // Plain text: its web addresses, emails and numbers become links first.
            mDescView.setText(announcement.getContent());
            // Linkify works on the view's text, so the content is set first and read back with its
            // link spans.
            Linkify.addLinks(mDescView, Linkify.ALL);
            text = mDescView.getText();
        } else {
            return false;
        }
        // Each URLSpan is swapped for one that calls openLink with an empty name, so the browser
        // is titled with the address itself.
        if (text instanceof Spanned) {
            text = UIUtils.RichTextUtils.replaceAll((Spanned) text, URLSpan.class, new UIUtils.URLSpanConverter(),
                    (link, position) -> openLink("", link));
        }
        mDescView.setText(text);
        // Link text takes the school colour in both the HTML and the plain case.
        mDescView.setLinkTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        return true;
    }

    /**
     * Html.fromHtml ends paragraphs with blank lines, which would pad the section.
     */
    private static CharSequence trimTrailingWhitespace(CharSequence text) {
        // For "Hello" followed by two line breaks the length is 7, end stops at 5 and "Hello" is
        // returned; all-whitespace text gives an empty result.
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    private boolean setLinks(@Nullable List<Link> links) {
        // Cleared first, so drawing again does not add a second set of rows.
        mLinksLayout.removeAllViews();
        if (links == null || links.isEmpty()) {
            return false;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int linkColor = SkinUtil.getColor(SkinUtil.PRIMARY);
        for (Link link : links) {
            // Links without an address are skipped; if every link is skipped the section is hidden
            // by the return value.
            if (link == null || TextUtils.isEmpty(link.getUrl())) {
                continue;
            }
            TextView row = (TextView) inflater.inflate(R.layout.item_announcement_link, mLinksLayout, false);
            // The link's name is shown when it has one, otherwise its address.
            row.setText(TextUtils.isEmpty(link.getName()) ? link.getUrl() : link.getName());
            row.setTextColor(linkColor);
            // Copied into finals for the click lambda.
            final String name = link.getName();
            final String url = link.getUrl();
            row.setOnClickListener(v -> openLink(name, url));
            mLinksLayout.addView(row);
        }
        return mLinksLayout.getChildCount() > 0;
    }

    private boolean setLocation(@Nullable Place place) {
        // A missing or empty place hides the whole location section.
        if (place == null || place.isEmpty()) {
            return false;
        }
        String title = place.getName();
        if (!TextUtils.isEmpty(place.getRoomName())) {
            // Name and room become "Name, Room"; a room alone is used as is; with neither, the
            // no-location label is shown.
            title = TextUtils.isEmpty(title) ? place.getRoomName() : title + ", " + place.getRoomName();
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.announcements_no_location_label);
        }
        mLocationTitle.setText(title);
        mLocationAddress.setText(place.getAddress());
        mLocationAddress.setVisibility(TextUtils.isEmpty(place.getAddress()) ? View.GONE : View.VISIBLE);

        final double[] location = place.getLocation();
        // Coordinates of exactly (0, 0) count as missing, as does an array shorter than two.
        if (location != null && location.length >= 2 && (location[0] != 0 || location[1] != 0)) {
            int color = SkinUtil.getColor(SkinUtil.PRIMARY);
            // The school colour as six hex digits: red 18, green 52 and blue 86 give "0x123456",
            // which colours the map marker.
            String hex = String.format(Locale.US, "0x%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
            // location[0] is the latitude and location[1] the longitude.
            Picasso.get().load("https://maps.googleapis.com/maps/api/staticmap?"
                    + "zoom=15&scale=2&center=" + location[0] + "," + location[1]
                    + "&markers=color:" + hex + "%7C" + location[0] + "," + location[1]
                    + "&size=600x280")
                    .fit()
                    .centerCrop()
                    .into(mMapView);
            mMapView.setVisibility(View.VISIBLE);
            final String mapTitle = title;
            // A tap opens the full-screen map at the same coordinates with the title shown in this
            // section.
            mLocationLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), EventMapFullscreenActivity.class);
                intent.putExtra("lat", location[0]);
                intent.putExtra("lng", location[1]);
                intent.putExtra("title", mapTitle);
                startActivity(intent);
            });
        } else {
            // Without coordinates the map is hidden and the location cannot be tapped, but the
            // section still shows its title and address.
            mMapView.setVisibility(View.GONE);
            mLocationLayout.setOnClickListener(null);
            mLocationLayout.setClickable(false);
        }
        return true;
    }

    /**
     * The seat maps of the announced event.
     */
    private boolean setInteriorMaps() {
        // Final so the click lambda can hand the same list to InteriorMapsActivity.
        final ArrayList<Link> maps = announcement.getEvent() != null ? announcement.getEvent().getSeatMaps() : null;
        if (maps == null || maps.isEmpty()) {
            // Cleared so a redraw of an event without seat maps leaves no earlier listener behind.
            mInteriorMapsLayout.setOnClickListener(null);
            return false;
        }
        mInteriorMapsLayout.setOnClickListener(v ->
                InteriorMapsActivity.start(getContext(), maps, getString(R.string.activity_title_seat_maps)));
        return true;
    }

    private boolean setAttachments(@Nullable List<Attachment> attachments) {
        // Only attachments with an address are kept, so every tile has an address for its name and
        // badge.
        List<Attachment> shown = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment != null && !TextUtils.isEmpty(attachment.getUrl())) {
                    shown.add(attachment);
                }
            }
        }
        attachmentsAdapter.setItems(shown);
        return !shown.isEmpty();
    }

    /**
     * The tags of the announced event.
     */
    private boolean setTags() {
        List<String> tags = announcement.getEvent() != null ? announcement.getEvent().getTags() : null;
        if (tags == null || tags.isEmpty()) {
            return false;
        }
        mTagsView.setTags(tags);
        return true;
    }

    private void openLink(String name, String url) {
        // With no context, or an empty address, nothing opens and nothing is tracked.
        if (getContext() == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The browser is titled with the name when there is one, else with the address.
        EmbeddedBrowserActivity.start(getContext(), TextUtils.isEmpty(name) ? url : name, url);
        if (announcement != null) {
            AnalyticsHelper.getInstance().trackEvent("View Announcement Link", new Properties()
                    .putValue("Announcement ID", announcement.getAnnouncementId())
                    .putValue("Announcement Date", announcement.getCreatedAt())
                    .putValue("Link URL", url));
        }
    }

    void openAttachment(Attachment attachment) {
        if (getContext() == null) {
            return;
        }
        // Covers the download; onAttachmentLoaded hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        // Without a name, the title is the last path segment of the address.
        final String title = TextUtils.isEmpty(attachment.getName())
                ? Uri.parse(attachment.getUrl()).getLastPathSegment() : attachment.getName();
        // The result may arrive after the view is gone; onAttachmentLoaded checks for that before
        // touching views.
        AttachmentUtils.loadFile(getContext(), attachment.getUrl(), filePath -> onAttachmentLoaded(title, filePath));
    }

    /**
     * An empty path means the download failed.
     */
    private void onAttachmentLoaded(String title, String filePath) {
        // If the fragment has left its activity or its views are unbound, the result is dropped.
        if (getActivity() == null || mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getActivity(), R.string.toast_failed_to_load_attachment, Toast.LENGTH_SHORT).show();
        } else {
            AttachmentViewerActivity.start(getActivity(), filePath, title, false);
        }
    }

    private void trackViewAnnouncement() {
        Place place = announcement.getPlace();
        AnalyticsHelper.getInstance().trackEvent("View Announcement", new Properties()
                .putValue("Announcement ID", announcement.getAnnouncementId())
                .putValue("Annoucement Date", announcement.getCreatedAt())
                .putValue("Archived", false)
                .putValue("Has Image", !TextUtils.isEmpty(announcement.getImage()))
                .putValue("Place ID", place != null ? place.getPlaceId() : "")
                .putValue("Has Room", place != null && !TextUtils.isEmpty(place.getRoomId()))
                .putValue("Links", announcement.getLinks() != null ? announcement.getLinks().size() : 0)
                .putValue("Body Length", announcement.getHtmlBody() != null ? announcement.getHtmlBody().length() : 0)
                .putValue("Attachments", announcement.getAttachments() != null ? announcement.getAttachments().size() : 0));
    }

    @Override
    public void onDestroyView() {
        // Cancelling the task avoids work for a view that is about to be unbound; its callbacks
        // also check the views.
        if (readAnnouncementTask != null) {
            readAnnouncementTask.cancel(true);
            readAnnouncementTask = null;
        }
        if (avatarTarget != null) {
            // Cancelled so AvatarTarget, which reaches into the bound views, is not called after
            // they are unbound.
            Picasso.get().cancelRequest(avatarTarget);
            avatarTarget = null;
        }
        if (mMapView != null) {
            // The map image request is cancelled too; its target view is about to be unbound.
            Picasso.get().cancelRequest(mMapView);
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Two tiles a row, each an extension badge and the file name; a tap opens the file.
     */
    private class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentHolder> {

        /**
         * The adapter keeps its own list; setItems copies the attachments into it.
         */
        private final List<Attachment> items = new ArrayList<>();

        void setItems(List<Attachment> attachments) {
            items.clear();
            items.addAll(attachments);
            notifyDataSetChanged();
        }

        @Override
        public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_announcement_attachment, parent, false);
            return new AttachmentHolder(view);
        }

        @Override
        public void onBindViewHolder(AttachmentHolder holder, int position) {
            Attachment attachment = items.get(position);
            // For a path ending in "report.final.pdf" the name is that segment, and the badge text
            // is taken after the last dot: "pdf".
            String fileName = Uri.parse(attachment.getUrl()).getLastPathSegment();
            holder.nameView.setText(TextUtils.isEmpty(attachment.getName()) ? fileName : attachment.getName());
            String extension = "";
            if (fileName != null && fileName.lastIndexOf('.') >= 0) {
                extension = fileName.substring(fileName.lastIndexOf('.') + 1);
            }
            // Badges are capped at four characters, so "markdown" shows as "mark".
            holder.extensionView.setText(extension.length() > 4 ? extension.substring(0, 4) : extension);
            holder.extensionView.setBackgroundColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AttachmentHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView extensionView;

            AttachmentHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.attachment_name);
                extensionView = (TextView) itemView.findViewById(R.id.attachment_extension);
                itemView.setOnClickListener(v -> {
                    // NO_POSITION is skipped, so a tap during a data change does not index the
                    // list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        openAttachment(items.get(position));
                    }
                });
            }
        }
    }

    /**
     * Shows the loaded picture, then blurs it into the header.
     */
    private static class AvatarTarget implements Target {
        /**
         * A plain reference to the fragment; the target itself is kept alive by the fragment's
         * avatarTarget field.
         */
        final AnnouncementFragment fragment;

        AvatarTarget(AnnouncementFragment fragment) {
            this.fragment = fragment;
        }

        public void onBitmapFailed(Exception exception, Drawable drawable) {
            // Hides the indicator on failure as well, so it never stays visible once loading has
            // ended.
            fragment.avloadingIndicatorView.setVisibility(View.GONE);
        }

        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            fragment.avloadingIndicatorView.setVisibility(View.GONE);
            // The sharp picture is shown at once, before the blurred copy is ready.
            fragment.mAvatarImageView.setImageBitmap(bitmap);
            (new Handler()).postDelayed(new Runnable() {

                public void run() {
                    // During the 100 ms delay the fragment may have been detached or its activity may
                    // be finishing; in that case the blur is skipped.
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // The blur reads from mAvatarImageView, so it has to run after the bitmap is
                        // set above.
                        BlurTask blurTask = new BlurTask(fragment.mAvatarImageView, fragment.mBlurredImageView, activity);
                        // The shared pool runs the blur alongside other AsyncTasks instead of queuing
                        // it on the serial default executor.
                        AsyncTaskInstrumentation.executeOnExecutor(blurTask, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            }, 100L);
        }

        /**
         * Nothing to do before loading; setHeader has already set the placeholder colour and the
         * indicator.
         */
        public void onPrepareLoad(Drawable drawable) {
        }
    }
}
