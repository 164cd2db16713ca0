/*
 * Shows one announcement in detail. Launched with either a full announcement or just its id, it
 * always re-reads the announcement by id through ReadAnnouncementTask, and the task's callbacks
 * drive the rest. On success the fresh copy replaces the field, the read time goes back to the
 * launching screen as the activity result, the views are filled and a view event is tracked. The
 * task is cancelled when the activity stops. Links in the body open in the embedded browser and
 * are tracked.
 */
package com.valvilor.src.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Attachment;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.services.asynctasks.ReadAnnouncementTask;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnnouncementDetailsActivity extends AppCompatHockeyActivity
        implements ReadAnnouncementTask.OnReadAnnouncementCallbacks {
    /**
     * Pattern for parsing the announcement's read-at text; four Z letters still parse an RFC 822
     * offset such as +0000.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZ";

    /**
     * Held so onStop can cancel a read that is still running.
     */
    private ReadAnnouncementTask readAnnouncementTask;

    public static final String ANNOUNCEMENT_ID_EXTRA = "ANNOUNCEMENT_ID_EXTRA";
    public static final String ANNOUNCEMENT_EXTRA = "ANNOUNCEMENT_EXTRA";
    public static final String ANNOUNCEMENT_ARCHIVED_EXTRA = "ANNOUNCEMENT_ARCHIVED_EXTRA";
    /**
     * Id used to read the announcement, taken from the parcelled announcement when one was sent,
     * else from the id extra.
     */
    private String announcementId;
    /**
     * Starts as the launch extra (possibly null) and is replaced by the copy returned on a
     * successful read; setUIValues and both tracking methods read it.
     */
    private Announcement announcement;
    /**
     * Reported only as an analytics property.
     */
    private boolean archived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_details);

        setActionBar();

        //get intent extras
        announcement = getIntent().getParcelableExtra(ANNOUNCEMENT_EXTRA);
        archived = getIntent().getBooleanExtra(ANNOUNCEMENT_ARCHIVED_EXTRA, false);
        // With no parcelled announcement the id extra must be present, since the read depends on
        // it.
        if (announcement == null) {
            this.announcementId = getIntent().getStringExtra(ANNOUNCEMENT_ID_EXTRA);
        } else {
            this.announcementId = announcement.getAnnouncementId();
        }

        this.readAnnouncementTask = new ReadAnnouncementTask(this);
        // The array holds exactly one id, the one chosen above.
        this.readAnnouncementTask.execute(new String[]{announcementId});

    }

    /**
     * Replaces the standard bar with a custom centred-title view, so its own back button stands in
     * for home/up, which is turned off.
     */
    private void setActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        mActionBar.setCustomView(R.layout.actionbar_title_centered);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        View mCustomView = mActionBar.getCustomView();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        String mAppTitle = getString(R.string.activity_title_detail_announcement);
        mTitleTextView.setText(mAppTitle);

        // Back simply finishes; the result was set by whichever read callback already ran.
        mCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A details screen has nothing to confirm, so the custom bar's done button is hidden.
        mCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    /**
     * Fills the views from the announcement field, so it must run only after a successful read has
     * set that field.
     */
    private void setUIValues() {
        ImageView imgViewAnnouncementIcon = (ImageView) findViewById(R.id.announcement_icon);
        ImageView imgViewAnnouncementConnectorUp = (ImageView) findViewById(R.id.line1);
        ImageView imgViewAnnouncementConnectorDown = (ImageView) findViewById(R.id.line2);

        TextView tvAnnouncementTitle = (TextView) findViewById(R.id.announcement_title);
        TextView tvAnnouncementSubTitle = (TextView) findViewById(R.id.announcement_sub_title);
        ImageView hasAttachments = (ImageView) findViewById(R.id.announcement_has_attachments);

        String type = announcement.getType();
        List<Attachment> attachments = announcement.getAttachments();
        String receivedAtTxt = announcement.getReadAt();
        // The read time, not the creation time, is shown as the received date; text that does not
        // parse leaves the date label untouched further down.
        Date receivedAt = DateUtils.convertTextToDate(receivedAtTxt, DEFAULT_DATE_FORMAT);
        String title = announcement.getTitle();
        String subTitle = announcement.getContent();
        boolean isSystem = announcement.isSuperAdmin();

        int textColor = getResources().getColor(R.color.primary_grey_text_color);
        // The paper-clip icon appears only for a non-null, non-empty attachment list.
        if (attachments != null && attachments.size() > 0) {
            hasAttachments.setVisibility(View.VISIBLE);
        } else {
            hasAttachments.setVisibility(View.GONE);
        }

        // Make links clickable by default
        try {
            tvAnnouncementSubTitle.setText(subTitle);
            // Linkify.ALL marks web links, email addresses, phone numbers and map addresses.
            Linkify.addLinks(tvAnnouncementSubTitle, Linkify.ALL);

            // Only Spanned text can carry URL spans to swap; plain text is left as set.
            CharSequence text = tvAnnouncementSubTitle.getText();
            if (text instanceof Spanned) {
                // Each URLSpan becomes a click span, so tapping a link opens the embedded browser
                // inside the app and records the link rather than going to the system handler.
                Spannable spannable = UIUtils.RichTextUtils.replaceAll((Spanned)text, URLSpan.class, new UIUtils.URLSpanConverter(), new UIUtils.ClickSpan.OnClickListener() {
                    @Override
                    public void onClick(String link, int position) {
                        EmbeddedBrowserActivity.start(AnnouncementDetailsActivity.this, "", link);
                        trackViewAnnouncementLink(link);
                    }
                });

                tvAnnouncementSubTitle.setText(spannable);
            }
        } catch (Exception ex) {
            // On any failure the body keeps whatever text had been set so far.
            ex.printStackTrace();
        }

        imgViewAnnouncementConnectorUp.setImageResource(R.drawable.announcements_vertical_conneting_line);
        imgViewAnnouncementConnectorDown.setImageResource(R.drawable.announcements_vertical_conneting_line);

        // System announcements take the system icon whatever their type; a type other than the
        // three named ones keeps the layout's default icon.
        if (isSystem) {
            imgViewAnnouncementIcon.setImageResource(R.drawable.ic_announcements_system);
        } else {
            if ("AutoMessage".equals(type)
                    || "EventAutoMessage".equals(type)) {
                imgViewAnnouncementIcon.setImageResource(R.drawable.ic_announcements_email);
            } else if("Announcement".equals(type)) {
                imgViewAnnouncementIcon.setImageResource(R.drawable.ic_announcements_house);
            }
        }

        tvAnnouncementTitle.setText(title);
        tvAnnouncementSubTitle.setTextColor(textColor);
        if (receivedAt != null) {
            // Short month and day without a leading zero, so the fifth of a month prints as the
            // month abbreviation followed by 5.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
            String strDate = dateFormat.format(receivedAt);
            TextView tvAnnouncementReceivedAt = (TextView) findViewById(R.id.announcement_received_at);
            tvAnnouncementReceivedAt.setText(strDate);
            tvAnnouncementReceivedAt.setTextColor(getResources()
                    .getColor(R.color.secondary_grey_text_color));
        }
    }

    //ReadAnnouncementCallbacks
    @Override
    public void onReadAnnouncementSuccess(Announcement announcement) {
        Intent intent = new Intent();
        // Assigned first because setUIValues and trackViewAnnouncement read the field, not the
        // parameter.
        this.announcement = announcement;

        // The launching screen can read the new read-at value from this result extra.
        intent.putExtra("ANNOUNCEMENT_READ_AT_EXTRA", announcement.getReadAt());
        setResult(RESULT_OK, intent);

        setUIValues();

        trackViewAnnouncement();
    }

    @Override
    public void onReadAnnouncementFailure(String errorMessage) {
        // A null or empty message shows no toast; the screen stays with its layout defaults.
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onStop() {
        if (readAnnouncementTask != null || readAnnouncementTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) asks AsyncTask to interrupt the background thread if it is still
            // running.
            readAnnouncementTask.cancel(true);
        }

        super.onStop();

    }

    /**
     * Missing values fall back: no place gives an empty place id and Has Room false, and null
     * links, body or attachments count as 0.
     */
    private void trackViewAnnouncement() {
        Place place = announcement.getPlace();
        AnalyticsHelper.getInstance().trackEvent("View Announcement", new Properties()
                .putValue("Announcement ID", announcement.getAnnouncementId())
                .putValue("Annoucement Date", announcement.getCreatedAt())
                .putValue("Archived", archived)
                .putValue("Has Image", !TextUtils.isEmpty(announcement.getImage()))
                .putValue("Place ID", place != null ? place.getPlaceId() : "")
                .putValue("Has Room", place != null && !TextUtils.isEmpty(place.getRoomId()))
                .putValue("Links", announcement.getLinks() != null ? announcement.getLinks().size() : 0)
                .putValue("Body Length", announcement.getHtmlBody() != null ? announcement.getHtmlBody().length() : 0)
                .putValue("Attachments", announcement.getAttachments() != null ? announcement.getAttachments().size() : 0));
    }

    /**
     * Called from the link click span with the tapped URL.
     */
    private void trackViewAnnouncementLink(String link) {
        AnalyticsHelper.getInstance().trackEvent("View Announcement Link", new Properties()
                .putValue("Announcement ID", announcement.getAnnouncementId())
                .putValue("Announcement Date", announcement.getCreatedAt())
                .putValue("Link URL", link));
    }
}
