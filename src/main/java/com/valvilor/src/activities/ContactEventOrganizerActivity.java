/*
 * Shows a contact form for an event passed in the intent as a Parcelable. onCreate fills in the
 * event name, the recipient line and the first subject. Send checks the message, builds an
 * ACTION_SENDTO mailto intent, and logs analytics and closes only when an email app accepts it.
 */
package com.valvilor.src.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

/**
 * Lets a buyer write to the organizer of a ticketed event. The subject starts as the event's name;
 * Send hands the organizer's address, the subject and the message to the user's email app and
 * closes the screen. An event without an organizer email closes it at once.
 */
public class ContactEventOrganizerActivity extends HockeyActionBarActivity {

    /**
     * Key for the Event Parcelable that start puts in the intent.
     */
    public static final String EXTRA_PARAM_EVENT = "event";

    private Event event;
    private EditText subjectView;
    private EditText messageView;

    public static void start(Context context, Event event) {
        Intent intent = new Intent(context, ContactEventOrganizerActivity.class);
        intent.putExtra(EXTRA_PARAM_EVENT, event);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_event_organizer);
        setActionBar();

        event = getIntent().getParcelableExtra(EXTRA_PARAM_EVENT);
        // Closes before any view is looked up, so the fields stay unset in that case.
        if (event == null || TextUtils.isEmpty(event.getOrganizerEmail())) {
            finish();
            return;
        }

        TextView eventNameView = (TextView) findViewById(R.id.contact_organizer_event_name);
        TextView emailView = (TextView) findViewById(R.id.contact_organizer_email);
        subjectView = (EditText) findViewById(R.id.contact_organizer_subject);
        messageView = (EditText) findViewById(R.id.contact_organizer_message);
        Button sendButton = (Button) findViewById(R.id.contact_organizer_send);

        String eventName = getEventName();
        eventNameView.setText(eventName);
        emailView.setText(getString(R.string.contact_organizer_to, event.getOrganizerEmail()));
        // Set only on first creation; after recreation the EditText restores what the user typed
        // instead of resetting it to the name.
        if (savedInstanceState == null) {
            subjectView.setText(eventName);
        }
        SkinUtil.applyBackgroundTintTheme(sendButton, SkinUtil.PRIMARY);
        sendButton.setOnClickListener(view -> send());
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            // Back just finishes; the draft is not kept.
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.contact_organizer_title);
        }
    }

    /**
     * The name as the other ticket screens show it: unescaped, with any markup decoded.
     */
    private String getEventName() {
        String name = event.getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // The "<" is escaped after unescaping so Html.fromHtml shows it as text instead of a tag,
        // while entities still decode. Example: "A<B &amp; C" becomes "A&lt;B &amp; C" and then
        // "A<B & C".
        String unescaped = StringEscapeUtils.unescapeJava(name).replace("<", "&lt;");
        return Html.fromHtml(unescaped).toString();
    }

    private void send() {
        // Trimmed, so a message of only whitespace counts as empty.
        String message = messageView.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            messageView.setError(getString(R.string.contact_organizer_message_required));
            messageView.requestFocus();
            return;
        }
        String subject = subjectView.getText().toString().trim();
        // ACTION_SENDTO with a mailto URI only matches apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(event.getOrganizerEmail())));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{event.getOrganizerEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Returns without finishing, so the typed subject and message are not lost.
            Toast.makeText(this, R.string.contact_organizer_no_email_app, Toast.LENGTH_SHORT).show();
            return;
        }
        // Logs the raw event name, not the decoded one shown on screen.
        AnalyticsHelper.getInstance().trackEvent("Contact Event Organizer", new Properties()
                .putValue("Event ID", event.getEventId())
                .putValue("Event Name", event.getName()));
        // The keyboard is hidden before the screen closes.
        UIUtils.hideKeyboard(messageView);
        finish();
    }
}
