package com.valvilor.src.ui.fragments.dialogs;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.services.asynctasks.ReadAnnouncementTask;
import com.valvilor.src.utils.AnalyticsHelper;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.segment.analytics.Properties;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A full-screen emergency notice: its subject, when it was sent and its body. It cannot be closed
 * with back; the dismiss button records the read with the server (ReadAnnouncementTask, with a
 * spinner meanwhile) and in the chat client, takes the notice out of the application's pending
 * emergency list (into its dismissed list) and closes. The screen is then told through
 * {@link DialogListener#onTapTodismissClick()} so it can show the next pending notice. Screens add
 * it tagged with the announcement id, so one notice is never shown twice.
 */
public class EmergencyNotiDialog extends DialogFragment
        implements ReadAnnouncementTask.OnReadAnnouncementCallbacks {

    private static final String EXTRA_ANNOUNCEMENT_ID = "extra_announcement_id";
    private static final String EXTRA_MESSAGE_ID = "extra_message_id";
    private static final String EXTRA_SUBJECT = "extra_subject";
    private static final String EXTRA_BODY = "extra_body";

    @Bind(R.id.dismiss_button)
    Button dismissButton;
    @Bind(R.id.subject_tv)
    TextView subjectTv;
    @Bind(R.id.content_tv)
    TextView contentTv;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.dismiss_layout)
    View dismissLayout;
    @Bind(R.id.splash_progressbar)
    ProgressBar mProgressBar;

    private Uri announcementId;
    private String messageId;
    private ReadAnnouncementTask readTask;
    private boolean dismissing;

    /**
     * @param data           the notice's payload (subject, HTML body, server message id)
     * @param announcementId the chat client's id of the announcement carrying it
     */
    public static EmergencyNotiDialog createDialog(AnnouncementMessageType data, Uri announcementId) {
        EmergencyNotiDialog dialog = new EmergencyNotiDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ANNOUNCEMENT_ID, announcementId);
        if (data != null) {
            args.putString(EXTRA_MESSAGE_ID, data.getId());
            args.putString(EXTRA_SUBJECT, data.getSubject());
            args.putString(EXTRA_BODY, data.getHtmlBody());
        }
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_FRAME, R.style.FullScreenWithTransparentBackgroundDialog);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            announcementId = args.getParcelable(EXTRA_ANNOUNCEMENT_ID);
            messageId = args.getString(EXTRA_MESSAGE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_emergency_noti, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        subjectTv.setText(args.getString(EXTRA_SUBJECT));

        String body = args.getString(EXTRA_BODY);
        contentTv.setText(TextUtils.isEmpty(body) ? "" : Html.fromHtml(body));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        Date sentAt = getSentAt();
        if (sentAt != null) {
            timeTv.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(sentAt));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            timeTv.setVisibility(View.GONE);
        }

        mProgressBar.setVisibility(View.GONE);
        dismissButton.setOnClickListener(v -> onDismissClicked());
        dismissLayout.setOnClickListener(v -> onDismissClicked());
    }

    @Nullable
    private Message getMessage() {
        LayerClient client = LayerChatHelper.getLayerClient();
        return client != null && announcementId != null ? client.getMessage(announcementId) : null;
    }

    @Nullable
    private Date getSentAt() {
        Message message = getMessage();
        if (message == null) {
            return null;
        }
        return message.getSentAt() != null ? message.getSentAt() : message.getReceivedAt();
    }

    private void onDismissClicked() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissButton.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        Message message = getMessage();
        if (message != null && message.isUnread()) {
            message.markAsRead();
        }
        AnalyticsHelper.getInstance().trackEvent("Dismiss Emergency Notification", new Properties()
                .putValue("Announcement ID", messageId));

        if (!TextUtils.isEmpty(messageId) && ValvilorApplication.isNetworkAvailable()) {
            readTask = new ReadAnnouncementTask(this);
            readTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messageId);
        } else {
            finishDismiss();
        }
    }

    @Override
    public void onReadAnnouncementSuccess(com.valvilor.src.models.core.Announcement announcement) {
        readTask = null;
        finishDismiss();
    }

    /**
     * A failed server read does not keep the notice up: it is already read in the chat client.
     */
    @Override
    public void onReadAnnouncementFailure(String errorMessage) {
        readTask = null;
        finishDismiss();
    }

    private void finishDismiss() {
        if (!isAdded()) {
            return;
        }
        moveToDismissed();
        DialogListener listener = findListener();
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onTapTodismissClick();
        }
    }

    /**
     * Takes this notice out of the pending emergency list and records it as dismissed, so the next
     * emergency sync leaves it out.
     */
    private void moveToDismissed() {
        ValvilorApplication application = ValvilorApplication.getInstance();
        if (application == null || announcementId == null) {
            return;
        }
        Announcement dismissed = null;
        ArrayList<Announcement> pending = application.getAnnouncementList();
        if (pending != null) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                Announcement announcement = pending.get(i);
                if (announcement != null && announcementId.equals(announcement.getId())) {
                    dismissed = announcement;
                    pending.remove(i);
                }
            }
        }
        if (dismissed == null) {
            Message message = getMessage();
            if (message instanceof Announcement) {
                dismissed = (Announcement) message;
            }
        }
        ArrayList<Announcement> displayed = application.getDisplayedAnnoucementList();
        if (dismissed != null && displayed != null && !displayed.contains(dismissed)) {
            displayed.add(dismissed);
        }
    }

    /**
     * The parent fragment or the activity when either listens, otherwise the first fragment of the
     * activity that does (the announcements list shows these dialogs on its activity).
     */
    @Nullable
    private DialogListener findListener() {
        Fragment parent = getParentFragment();
        if (parent instanceof DialogListener) {
            return (DialogListener) parent;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogListener) {
            return (DialogListener) activity;
        }
        return activity != null ? findListener(activity.getSupportFragmentManager().getFragments()) : null;
    }

    @Nullable
    private DialogListener findListener(List<Fragment> fragments) {
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || fragment == this || !fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof DialogListener) {
                return (DialogListener) fragment;
            }
            DialogListener child = findListener(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        if (readTask != null) {
            readTask.cancel(true);
            readTask = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public interface DialogListener {
        /**
         * An emergency notice was dismissed; the next pending one, if any, may be shown.
         */
        void onTapTodismissClick();
    }
}
