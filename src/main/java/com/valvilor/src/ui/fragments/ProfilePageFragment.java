/*
 * Loads one profile page by id off the main thread and fills a scrolling screen from it. onCreate
 * reads the ids and names from the arguments. onViewCreated wires the attachment list, the
 * description web view and the app bar listener, then either redraws a page already held in
 * profilePage or starts LoadProfilePageTask. The task's result reaches onProfilePageLoaded, which
 * stores it and calls showProfilePage; that method asks each set* method to fill its section and
 * uses the returned flag to show or hide the section with its separator. Click handlers, the
 * adapter and the app bar listener read the stored profilePage, so until a load succeeds they do
 * nothing or fall back to defaults.
 */
package com.valvilor.src.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.EventMapFullscreenActivity;
import com.valvilor.src.activities.InteriorMapsActivity;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Attachment;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadProfilePageService;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.AttachmentUtils;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import net.innlab.hlv.ui.HotLabelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one profile page (a person, office or service from the school directory): header with
 * cover, picture, title and subtitle, call / message / email buttons, and the optional date,
 * description, links, location, interior maps, attachments and tags sections, each hidden when the
 * page has nothing for it. The page is loaded with LoadProfilePageService when the view is
 * created. The directory and parent values only go into analytics.
 */
public class ProfilePageFragment extends Fragment {

    /**
     * Fully qualified class name, usable as a unique tag when adding the fragment or logging.
     */
    public static final String TAG = ProfilePageFragment.class.getName();

    /**
     * Argument keys written in getInstance and read back in onCreate; both places must use the
     * same constants.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_DIR_ID = "ARG_DIR_ID";
    private static final String ARG_DIR_NAME = "ARG_DIR_NAME";
    private static final String ARG_PARENT_ID = "ARG_PARENT_ID";
    private static final String ARG_PARENT_NAME = "ARG_PARENT_NAME";

    @Bind(R.id.blured_image)
    ImageView mBlurredImageView;
    @Bind(R.id.cover_mask)
    View coverMask;
    @Bind(R.id.avatar)
    ImageView mAvatarImageView;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView avloadingIndicatorView;
    @Bind(R.id.profile_place_holder)
    ImageView mProfilePlaceHolder;
    @Bind(R.id.title)
    TextView mTitleView;
    @Bind(R.id.sub_title)
    TextView mSubTitleView;
    /**
     * Renders the page body as HTML through setDescription, with link clicks caught by the client
     * set in onViewCreated.
     */
    @Bind(R.id.member_tv)
    WebView mDescView;
    @Bind(R.id.description_layout)
    View mDescPanel;
    @Bind(R.id.links_label)
    TextView mLinksLabel;
    @Bind(R.id.links)
    LinearLayout mLinks;
    @Bind(R.id.link_layout)
    View mLinkpanel;
    /**
     * Receives the static map picture loaded in setLocation and is hidden when the place has no
     * coordinates.
     */
    @Bind(R.id.map_view)
    ImageView mMapView;
    @Bind(R.id.location_layout)
    RelativeLayout mLocationLayout;
    @Bind(R.id.location_title)
    TextView mLocationTitle;
    @Bind(R.id.location_address)
    TextView mLocationAddress;
    @Bind(R.id.interior_maps_label)
    TextView mInteriorMapsLabel;
    @Bind(R.id.interior_maps_count)
    TextView mInteriorMapsCount;
    @Bind(R.id.interior_maps_layout)
    View mInteriorMapsLayout;
    @Bind(R.id.attachments_label)
    TextView mAttachmentsLabel;
    @Bind(R.id.attachments_view)
    RecyclerView mAttachmentsView;
    @Bind(R.id.attachment_layout)
    View mAttachmentsLayout;
    @Bind(R.id.tags_label)
    TextView mTagsLabel;
    @Bind(R.id.tagView)
    HotLabelView hotLabelView;
    @Bind(R.id.tag_layout)
    View mTagLayout;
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
    @Bind(R.id.profile_top_panel)
    View mProfileTopPanel;
    @Bind(R.id.date_time_layout)
    View mDayLayout;
    @Bind(R.id.separator_date)
    View mDateSeparator;
    @Bind(R.id.date_view)
    TextView mDateView;
    @Bind(R.id.day_count)
    TextView mDayCount;
    /**
     * Parent of the call, email and chat buttons; setButtonVisible looks those up by id inside
     * this view.
     */
    @Bind(R.id.userContactPanel)
    View mUserContactPanel;
    @Bind(R.id.separator_title)
    View mTitleSeparator;
    /**
     * Shared by the page load and by attachment downloads, so either flow may show or hide it.
     */
    @Bind(R.id.progress)
    ProgressBar mProgressBar;
    @Bind(R.id.content)
    View mContent;
    /**
     * Its scroll offset decides whether the page title appears in the action bar.
     */
    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;

    /**
     * Filled from the arguments in onCreate; profileId keys the request, the attachment viewer and
     * every analytics event.
     */
    private String profileId;
    private String dirId;
    private String dirName;
    private String parentId;
    private String parentName;

    /**
     * Last page that loaded with a non-empty id, or null. It lives on the fragment instance, so a
     * view recreated from the back stack redraws it without a new request.
     */
    private ProfilePage profilePage;
    /**
     * The running load, or null; cleared when the result arrives and cancelled in onDestroyView.
     */
    private LoadProfilePageTask loadTask;
    /**
     * Created fresh for each view in onViewCreated, so it never points at a destroyed
     * RecyclerView.
     */
    private AttachmentsAdapter attachmentsAdapter;

    /**
     * Any value but profileId may be null.
     */
    public static ProfilePageFragment getInstance(String profileId, String dirId, String dirName,
                                                  String parentId, String parentName) {
        // The values travel in the arguments Bundle because the framework recreates fragments
        // through the no-argument constructor and restores only the arguments.
        ProfilePageFragment fragment = new ProfilePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, profileId);
        args.putString(ARG_DIR_ID, dirId);
        args.putString(ARG_DIR_NAME, dirName);
        args.putString(ARG_PARENT_ID, parentId);
        args.putString(ARG_PARENT_NAME, parentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only for an instance built without getInstance; the fields then stay
        // null and loadProfilePage returns early on the empty id.
        Bundle args = getArguments();
        if (args != null) {
            profileId = args.getString(ARG_ID);
            dirId = args.getString(ARG_DIR_ID);
            dirName = args.getString(ARG_DIR_NAME);
            parentId = args.getString(ARG_PARENT_ID);
            parentName = args.getString(ARG_PARENT_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile_page, container, false);
        // Fills every @Bind field from this view; they stay set until onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nested scrolling is off so the attachment rows scroll with the whole page instead of
        // inside their own box.
        attachmentsAdapter = new AttachmentsAdapter();
        mAttachmentsView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAttachmentsView.setNestedScrollingEnabled(false);
        mAttachmentsView.setAdapter(attachmentsAdapter);

        // Transparent so the page background shows behind the HTML description.
        mDescView.setBackgroundColor(Color.TRANSPARENT);
        // Every link tapped in the description is routed through openDescriptionLink; returning
        // true keeps the web view from navigating itself.
        mDescView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                openDescriptionLink(url);
                return true;
            }
        });

        // The profile title moves to the action bar once the header has scrolled away.
        appbarLayout.addOnOffsetChangedListener((appBar, verticalOffset) -> {
            // Worked example: with a scroll range of 300, an offset of -300 counts as collapsed
            // and -150 does not. A range of 0 means the header cannot scroll and is never treated
            // as collapsed.
            boolean collapsed = appBar.getTotalScrollRange() > 0
                    && Math.abs(verticalOffset) >= appBar.getTotalScrollRange();
            setActionBarTitle(collapsed && profilePage != null ? profilePage.getTitle() : "");
        });

        // A stored page means the view was recreated, so it is redrawn instead of fetched again.
        if (profilePage != null) {
            showProfilePage(profilePage);
        } else {
            loadProfilePage();
        }
    }

    private void loadProfilePage() {
        // Without an id nothing is requested and the layout stays as inflated.
        if (TextUtils.isEmpty(profileId)) {
            return;
        }
        // Content is hidden while loading; showProfilePage shows it again.
        mContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // When offline the spinner is hidden and a toast shown, and the content stays hidden
        // because no page is drawn.
        if (!ValvilorApplication.isNetworkAvailable()) {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        // The task holds the fragment only weakly and reports back through onProfilePageLoaded.
        loadTask = new LoadProfilePageTask(this);
        loadTask.execute(profileId);
    }

    private void onProfilePageLoaded(ProfilePage page) {
        // Cleared first so onDestroyView does not try to cancel a task that has already finished.
        loadTask = null;
        // A null bound field means ButterKnife has unbound the view, so there is nothing left to
        // update.
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // The service hands back an empty page when the request or the parsing failed.
        if (page == null || TextUtils.isEmpty(page.getId())) {
            Toast.makeText(getContext(), R.string.profile_page_load_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The page is stored before drawing and tracking because trackViewProfilePage and the
        // click handlers read profilePage.
        profilePage = page;
        showProfilePage(page);
        trackViewProfilePage();
    }

    private void showProfilePage(ProfilePage page) {
        // The spinner is hidden here too because this method also runs for a stored page, without
        // going through onProfilePageLoaded.
        mContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        setHeader(page);
        // The separator under the title is only needed when the contact panel below it is shown.
        boolean hasContact = setContactPanel(page);
        mTitleSeparator.setVisibility(hasContact ? View.VISIBLE : View.GONE);

        // Each set* call fills its views and returns whether it had anything; setSection then
        // shows or hides the section and its separator together.
        setSection(mDayLayout, mDateSeparator, setDate(page.getPageTime()));
        setSection(mDescPanel, mDescSeparator, setDescription(page.getBody()));
        setSection(mLinkpanel, mLinksSeparator, setLinks(page.getLinks()));
        setSection(mLocationLayout, mLocationSeparator, setLocation(page.getPlace()));
        setSection(mInteriorMapsLayout, mInteriorMapsSeparator, setInteriorMaps(page.getInteriorMaps()));
        setSection(mAttachmentsLayout, mAttachmentsSeparator, setAttachments(page.getAttachments()));
        // Tags have no separator of their own, so their visibility is set here instead of through
        // setSection.
        boolean hasTags = page.getTags() != null && !page.getTags().isEmpty();
        mTagLayout.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        if (hasTags) {
            hotLabelView.setTags(page.getTags());
        }
    }

    /**
     * Section and separator always get the same visibility, so no orphan divider remains.
     */
    private static void setSection(View section, View separator, boolean shown) {
        section.setVisibility(shown ? View.VISIBLE : View.GONE);
        separator.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setHeader(ProfilePage page) {
        mTitleView.setText(page.getTitle());
        mSubTitleView.setText(page.getSubTitle());
        mSubTitleView.setVisibility(TextUtils.isEmpty(page.getSubTitle()) ? View.GONE : View.VISIBLE);

        String coverUrl = page.getCoverPhotoUrl();
        // The blurred cover is used only when the page does not ask for the default and has a URL;
        // otherwise the header is filled with the primary skin colour.
        if (!page.isUseDefaultCoverImage() && !TextUtils.isEmpty(coverUrl)) {
            Picasso.get()
                    .load(coverUrl)
                    .fit()
                    .centerCrop()
                    .transform(new BlurImageTransformation(getContext()))
                    .into(mBlurredImageView);
        } else {
            // Without a cover the header takes the school colour.
            mBlurredImageView.setImageDrawable(new ColorDrawable(SkinUtil.getColor(SkinUtil.PRIMARY)));
        }

        String imageUrl = page.getImage();
        if (!page.isUseDefaultImage() && !TextUtils.isEmpty(imageUrl)) {
            // The spinner shows until Picasso reports through the callback.
            avloadingIndicatorView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE: fit() waits for the view to be laid out.
            mAvatarImageView.setVisibility(View.INVISIBLE);
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(mAvatarImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The callback can arrive after the view is unbound; a null field
                            // means the screen is gone.
                            if (mAvatarImageView != null) {
                                avloadingIndicatorView.setVisibility(View.GONE);
                                mProfilePlaceHolder.setVisibility(View.GONE);
                                mAvatarImageView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (mAvatarImageView != null) {
                                avloadingIndicatorView.setVisibility(View.GONE);
                                mAvatarImageView.setVisibility(View.GONE);
                                mProfilePlaceHolder.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // With no usable image, only the placeholder is shown.
            avloadingIndicatorView.setVisibility(View.GONE);
            mAvatarImageView.setVisibility(View.GONE);
            mProfilePlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the buttons the page supports; returns whether any is shown.
     */
    private boolean setContactPanel(ProfilePage page) {
        // Chat needs both the page flag and an identity id; for example, a page that allows chat
        // but has an empty identity id gets no chat button.
        boolean canCall = !TextUtils.isEmpty(page.getPhoneNumber());
        boolean canEmail = !TextUtils.isEmpty(page.getEmail());
        boolean canChat = page.isCanChat() && !TextUtils.isEmpty(page.getLayerIdentityId());
        setButtonVisible(R.id.call, R.id.call_image, canCall);
        setButtonVisible(R.id.email, R.id.email_image, canEmail);
        setButtonVisible(R.id.chat, R.id.chat_image, canChat);
        boolean any = canCall || canEmail || canChat;
        mUserContactPanel.setVisibility(any ? View.VISIBLE : View.GONE);
        return any;
    }

    /**
     * A button is its label and icon, which sit together in one column of the panel.
     */
    private void setButtonVisible(int labelId, int imageId, boolean visible) {
        // Ids are looked up inside the panel so views with the same id elsewhere in the layout are
        // not matched.
        View label = mUserContactPanel.findViewById(labelId);
        View image = mUserContactPanel.findViewById(imageId);
        // Example: if label and icon both sit in one column layout inside the panel, that column
        // is hidden as a whole; if both are direct children of the panel, each is hidden
        // separately so the panel itself stays visible.
        View column = (View) label.getParent();
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (column != mUserContactPanel && column == image.getParent()) {
            column.setVisibility(visibility);
        } else {
            label.setVisibility(visibility);
            image.setVisibility(visibility);
        }
    }

    /**
     * The page date, with how long ago it was when it parses as a date; other text is shown as is.
     */
    private boolean setDate(String pageTime) {
        if (TextUtils.isEmpty(pageTime)) {
            return false;
        }
        // An empty result falls back to the raw text, and no relative count is shown for it.
        String formatted = DateUtils.formatAnnouncementDate(pageTime, true);
        if (TextUtils.isEmpty(formatted)) {
            mDateView.setText(pageTime);
            mDayCount.setVisibility(View.GONE);
        } else {
            mDateView.setText(formatted);
            // The relative term is hidden when it comes back empty, leaving only the formatted
            // date.
            String relative = DateUtils.getDifferenceTermFromToday(pageTime, false);
            mDayCount.setText(relative);
            mDayCount.setVisibility(TextUtils.isEmpty(relative) ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    private boolean setDescription(String body) {
        // Whitespace-only bodies count as empty, so a body of just spaces and newlines hides the
        // section.
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim())) {
            return false;
        }
        // The body is wrapped into a full document with a viewport and a style so it fits the
        // screen width and images scale down instead of overflowing.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:8px;font-family:sans-serif;color:#424242;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
        // With a null base URL, relative links have no base to resolve against; clicks still go
        // through shouldOverrideUrlLoading.
        mDescView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return true;
    }

    private boolean setLinks(List<Link> links) {
        // Cleared first so redrawing a stored page does not add its rows a second time.
        mLinks.removeAllViews();
        if (links == null || links.isEmpty()) {
            return false;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Link link : links) {
            // Entries without a URL are skipped, so the result comes from the rows added: three
            // links with two lacking URLs give one row and a visible section, and three without
            // URLs hide it.
            if (link == null || TextUtils.isEmpty(link.getUrl())) {
                continue;
            }
            TextView row = (TextView) inflater.inflate(R.layout.item_profile_page_link, mLinks, false);
            // The row label falls back to the URL when the link has no name.
            row.setText(TextUtils.isEmpty(link.getName()) ? link.getUrl() : link.getName());
            row.setOnClickListener(v -> openLink(link.getName(), link.getUrl()));
            mLinks.addView(row);
        }
        return mLinks.getChildCount() > 0;
    }

    private boolean setLocation(Place place) {
        // isEmpty belongs to the Place model; an empty place hides the whole location section.
        if (place == null || place.isEmpty()) {
            return false;
        }
        String title = place.getName();
        if (!TextUtils.isEmpty(place.getRoomName())) {
            // Worked example: name "Main Hall" and room "101" give "Main Hall, 101"; with no name
            // the title is just "101".
            title = TextUtils.isEmpty(title) ? place.getRoomName() : title + ", " + place.getRoomName();
        }
        mLocationTitle.setText(title);
        mLocationTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mLocationAddress.setText(place.getAddress());
        mLocationAddress.setVisibility(TextUtils.isEmpty(place.getAddress()) ? View.GONE : View.VISIBLE);

        final double[] location = place.getLocation();
        if (hasCoordinates(location)) {
            int primaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);
            // Formats the primary colour as six hex digits for the marker; red 33, green 150, blue
            // 243 give "0x2196f3". In the URL, %7C is the encoded pipe that separates the marker
            // style from its position.
            String hex = String.format("0x%02x%02x%02x", Color.red(primaryColor), Color.green(primaryColor),
                    Color.blue(primaryColor));
            // location[0] is the latitude and location[1] the longitude.
            Picasso.get().load("https://maps.googleapis.com/maps/api/staticmap?"
                    + "zoom=15&scale=2&center=" + location[0] + "," + location[1]
                    + "&markers=color:" + hex + "%7C" + location[0] + "," + location[1]
                    + "&size=600x300")
                    .fit()
                    .centerCrop()
                    .into(mMapView);
            mMapView.setVisibility(View.VISIBLE);
            // A final copy is needed because title is reassigned above and the lambda can only
            // capture effectively final locals.
            final String mapTitle = title;
            // Tapping anywhere in the location block opens the fullscreen map with the same
            // coordinates and the combined title.
            mLocationLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), EventMapFullscreenActivity.class);
                intent.putExtra("lat", location[0]);
                intent.putExtra("lng", location[1]);
                intent.putExtra("title", mapTitle);
                startActivity(intent);
            });
        } else {
            // Passing a null listener does not make the view unclickable again, so clickable is
            // reset explicitly for a redraw without coordinates.
            mMapView.setVisibility(View.GONE);
            mLocationLayout.setOnClickListener(null);
            mLocationLayout.setClickable(false);
        }
        return true;
    }

    private static boolean hasCoordinates(double[] location) {
        // A position of exactly 0,0 counts as missing: {0, 0} and a one-element array give false,
        // while {0, 12.5} gives true.
        return location != null && location.length >= 2 && (location[0] != 0 || location[1] != 0);
    }

    private boolean setInteriorMaps(final List<Link> interiorMaps) {
        if (interiorMaps == null || interiorMaps.isEmpty()) {
            return false;
        }
        // The count shown is the size of the list as given.
        mInteriorMapsCount.setText(String.valueOf(interiorMaps.size()));
        // The list is copied into an ArrayList for the activity; the title falls back to the
        // section label when no page is stored.
        mInteriorMapsLayout.setOnClickListener(v ->
                InteriorMapsActivity.start(getContext(), new ArrayList<>(interiorMaps),
                        profilePage != null ? profilePage.getTitle() : mInteriorMapsLabel.getText().toString()));
        return true;
    }

    private boolean setAttachments(List<Attachment> attachments) {
        // A filtered copy without null or URL-less entries; the adapter always gets a list, even
        // an empty one, which clears old rows.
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

    @OnClick({R.id.call, R.id.call_image})
    void callButtonClicked() {
        // The buttons can be tapped before a page has loaded, so each handler checks profilePage
        // first.
        if (profilePage == null || TextUtils.isEmpty(profilePage.getPhoneNumber())) {
            return;
        }
        // The number is encoded so characters such as spaces or # survive in the tel: URI; "555
        // 0100" becomes "555%200100". ACTION_DIAL only opens the dialer and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(profilePage.getPhoneNumber())));
        try {
            // The call is tracked only after an app accepted the intent; a missing dialer goes to
            // the catch block before tracking.
            startActivity(intent);
            trackContact("Call Profile Page");
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.profile_page_no_dialer, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.email, R.id.email_image})
    void emailButtonClicked() {
        if (profilePage == null || TextUtils.isEmpty(profilePage.getEmail())) {
            return;
        }
        sendEmail(profilePage.getEmail());
        trackContact("Email Profile Page");
    }

    @OnClick({R.id.chat, R.id.chat_image})
    void chatButtonClicked() {
        if (profilePage == null || TextUtils.isEmpty(profilePage.getLayerIdentityId())) {
            return;
        }
        // The logged user may be null, in which case the self-check is skipped.
        User user = UserWrapper.getLoggedUser();
        // Nobody can open a conversation with themselves.
        if (user != null && TextUtils.equals(user.getLayerIdentityId(), profilePage.getLayerIdentityId())) {
            Toast.makeText(getContext(), R.string.can_not_start_conversation, Toast.LENGTH_SHORT).show();
            return;
        }
        ChatMessagesActivity.startNewConversation(getContext(), profilePage.getLayerIdentityId(), profilePage.getTitle());
        trackContact("Message Profile Page");
    }

    private void sendEmail(String address) {
        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.profile_page_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void openLink(String name, String url) {
        // The browser title falls back to the URL, and the profile id is passed along with it.
        EmbeddedBrowserActivity.start(getContext(), TextUtils.isEmpty(name) ? url : name, url, profileId);
        AnalyticsHelper.getInstance().trackEvent("View Profile Page Link", new Properties()
                .putValue("Profile ID", profileId)
                .putValue("Link URL", url));
    }

    /**
     * Links inside the description: mail and phone links go to their apps, web links open in the
     * embedded browser.
     */
    private void openDescriptionLink(String url) {
        // getContext is null once the fragment is detached; activities cannot be started then.
        if (TextUtils.isEmpty(url) || getContext() == null) {
            return;
        }
        if (url.startsWith("mailto:")) {
            // Only the part after the scheme is passed on, because sendEmail adds mailto: again.
            sendEmail(url.substring("mailto:".length()));
        } else if (url.startsWith("tel:")) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.profile_page_no_dialer, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other link uses the URL as its own title and is tracked as a profile link view.
            openLink(url, url);
        }
    }

    private void openAttachment(Attachment attachment) {
        if (getContext() == null) {
            return;
        }
        // The shared spinner stays up until handleLoadedFile hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // The viewer title falls back to the URL when the attachment has no name.
        String title = TextUtils.isEmpty(attachment.getName()) ? attachment.getUrl() : attachment.getName();
        AttachmentUtils.loadFile(getContext(), attachment.getUrl(),
                ProfilePageFragmentLoadCallback.create(this, title));
    }

    /**
     * Called when an attachment finished downloading; an empty path means it failed.
     */
    void handleLoadedFile(String title, String filePath) {
        // The download can finish after the fragment is detached or its view unbound; both cases
        // are ignored.
        if (getActivity() == null || mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getActivity(), R.string.toast_failed_to_load_attachment, Toast.LENGTH_SHORT).show();
        } else {
            AttachmentViewerActivity.start(getActivity(), filePath, profileId, title);
        }
    }

    private void setActionBarTitle(String title) {
        // Only an AppCompat host has a support action bar; any other host leaves the title alone.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    private void trackViewProfilePage() {
        // Reads profilePage without a null check; it is only called from onProfilePageLoaded after
        // the page is stored.
        AnalyticsHelper.getInstance().trackEvent("View Profile Page", new Properties()
                .putValue("Profile ID", profileId)
                .putValue("Profile Name", profilePage.getTitle())
                .putValue("Profile Type", profilePage.getType())
                .putValue("Directory ID", dirId)
                .putValue("Directory Name", dirName)
                .putValue("Parent ID", parentId)
                .putValue("Parent Name", parentName));
    }

    private void trackContact(String event) {
        // Reads profilePage without a null check; each caller has already returned early when it
        // is null.
        AnalyticsHelper.getInstance().trackEvent(event, new Properties()
                .putValue("Profile ID", profileId)
                .putValue("Profile Name", profilePage.getTitle()));
    }

    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the worker and keeps onPostExecute from running, so no result
        // reaches a dead view.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Pending image loads into these views are cancelled before the views are released; the
        // null check skips this when the fields are already unbound.
        if (mAvatarImageView != null) {
            Picasso.get().cancelRequest(mAvatarImageView);
            Picasso.get().cancelRequest(mBlurredImageView);
            Picasso.get().cancelRequest(mMapView);
        }
        super.onDestroyView();
        // Unbinding sets the bound fields to null, which the load and Picasso callbacks test for.
        ButterKnife.unbind(this);
    }

    /**
     * Rows for the attachments: each shows the file name and opens it in the attachment viewer.
     */
    private class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentVH> {

        /**
         * The adapter keeps its own list, replaced as a whole by setItems.
         */
        private final List<Attachment> items = new ArrayList<>();

        void setItems(List<Attachment> attachments) {
            items.clear();
            items.addAll(attachments);
            // A full refresh, since the whole list may change at once.
            notifyDataSetChanged();
        }

        @Override
        public AttachmentVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the link row layout, whose root is cast to a TextView in AttachmentVH.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_page_link, parent, false);
            return new AttachmentVH(view);
        }

        @Override
        public void onBindViewHolder(AttachmentVH holder, int position) {
            Attachment attachment = items.get(position);
            // Without a name the last path segment is shown; for a URL ending in /files/guide.pdf
            // that is "guide.pdf".
            holder.nameView.setText(TextUtils.isEmpty(attachment.getName())
                    ? Uri.parse(attachment.getUrl()).getLastPathSegment() : attachment.getName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AttachmentVH extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView nameView;

            AttachmentVH(View itemView) {
                super(itemView);
                nameView = (TextView) itemView;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION comes back while the item is being removed or rebound; such taps are
                // ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openAttachment(items.get(position));
                }
            }
        }
    }

    /**
     * Runs the blocking LoadProfilePageService call off the main thread. The fragment is held
     * weakly; a page arriving after its view is gone is dropped.
     */
    private static class LoadProfilePageTask extends AsyncTask<String, Void, ProfilePage> {

        /**
         * A weak reference, so a long request does not keep a destroyed fragment in memory.
         */
        private final WeakReference<ProfilePageFragment> fragmentReference;

        LoadProfilePageTask(ProfilePageFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected ProfilePage doInBackground(String... ids) {
            // ids[0] is the profileId passed by loadProfilePage; this runs on a worker thread.
            return new LoadProfilePageService().load(ids[0]);
        }

        @Override
        protected void onPostExecute(ProfilePage profilePage) {
            // The fragment may have been collected or detached while loading; only an attached one
            // gets the page.
            ProfilePageFragment fragment = fragmentReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onProfilePageLoaded(profilePage);
            }
        }
    }
}
