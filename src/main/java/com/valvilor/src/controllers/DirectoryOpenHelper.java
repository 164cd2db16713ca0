/*
 * Routes a tapped Directory entry to the screen or action it stands for. openItem first checks the
 * page's default node name and starts a fixed screen for it. Otherwise it switches on the fileable
 * type to an embedded browser, a file download, a list, a calendar, a profile, a survey, a phone
 * call or a sub-folder. Password-protected lists and calendars go through
 * PasswordProtectedActivity, and the host must pass its results to onActivityResult, which then
 * opens the unlocked item. The optional TracksListener receives view-tracking and phone-call
 * callbacks, and the helper works from either a Fragment host or a FragmentActivity host.
 */
package com.valvilor.src.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.CheckInsActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.ExploreActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GroupPaneActivity;
import com.valvilor.src.activities.MyTicketsActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.ProfilePageActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.activities.SubmissionsListActivity;
import com.valvilor.src.activities.TrackEventsActivity;
import com.valvilor.src.activities.calendar.CalendarActivity;
import com.valvilor.src.activities.calendar.CalendarDetailsActivity;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.utils.AttachmentUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DirectoryOpenHelper {

    /**
     * Request code for the settings screen started from openItem. onActivityResult here does not
     * handle it, so the host activity has to check for it in its own result handling.
     */
    public static final int REQUEST_LAUNCH_SETTINGS_SCREEN = 1234;

    /**
     * Ids of tracks unlocked through the password screen, added in onActivityResult and kept for
     * the lifetime of this helper.
     */
    private Set<String> unlockedTracksIds = new HashSet<>();

    private FragmentActivity activity;
    private Fragment fragment;
    private Context context;
    private TracksListener listener;

    /**
     * Activity and context are read from the fragment here, so the fragment should already be
     * attached. The download callback later re-reads fragment.getActivity() because the fragment
     * may detach in the meantime.
     */
    public DirectoryOpenHelper(Fragment fragment, @Nullable TracksListener listener) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.context = fragment.getContext();
        this.listener = listener;
    }

    /**
     * With this constructor, fragment stays null, and loadAndOpenFile's callback uses that to fall
     * back to the stored activity.
     */
    public DirectoryOpenHelper(FragmentActivity activity, @Nullable TracksListener listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
    }

    public void onResume() {
    }

    public void openItem(final Directory page) {
        // A page with no default node is a content entry. The listener is told about the view
        // before anything opens, and a null fileable stops here with nothing shown.
        if (null == page.getDefaultNode()) {
            if (listener != null) {
                listener.trackEventsViewNode(page);
            }

            if (null != page.getFileable()) {
                String fileableUrl = page.getFileable().url;

                // Unknown fileable types fall through to default and do nothing.
                switch (page.getFileable().type) {
                    case "CustomSection":
                        // Images are downloaded and shown in the attachment viewer, and any other
                        // URL opens in the embedded browser. The suffix test is case-sensitive on
                        // the listed spellings, so "a.png" and "a.PNG" are downloaded while
                        // "a.Png" goes to the browser.
                        if (fileableUrl.endsWith(".jpg") ||
                                fileableUrl.endsWith("JPG") || fileableUrl.endsWith(".jpeg") || fileableUrl.endsWith(".JPEG") ||
                                fileableUrl.endsWith(".png") || fileableUrl.endsWith(".PNG")) {

                            loadAndOpenFile(fileableUrl, page.getFileable().title);
                        } else {
                            EmbeddedBrowserActivity.start(context, page.getFileable().title, fileableUrl, true, true, false);
                        }
                        break;

                    case "DeepLink":
                        // The deep link URL is tried first as an installed package name and then
                        // as a URI, with fallbackUrl as the last resort.
                        openNativeBrowser(fileableUrl, page.getFileable().fallbackUrl);
                        break;

                    case "List":
                        ValvilorList valvilorList = ValvilorList.fromFileable(page.getFileable());
                        // A list that needs a password and isn't subscribed goes through
                        // PasswordProtectedActivity. onActivityResult handles an ValvilorList
                        // returned in ITEM_EXTRA.
                        if (page.getFileable().requirePassword && !page.getFileable().subscribed) {
                            PasswordProtectedActivity.start(fragment, valvilorList);
                        } else {
                            GroupDetailsActivity.startFromMore(context, valvilorList);
                        }
                        break;


                    case "MorePagePhoneNumber":
                        String number = page.getFileable().number;
                        // Dialling is left to the listener, so without a listener this tap does
                        // nothing.
                        if (listener != null) {
                            listener.makePhoneCall(number);
                        }

                        break;

                    case "Directory":
                        String fileableId = page.getFileable().id;
                        // The sub-folder is opened with this page's parent id and name alongside
                        // the folder id.
                        SubFolderActivity.start(context, fileableId, page.getParentId(), page.getParentName(), true);

                        break;

                    case "UploadedDocument":
                        // Lower-casing makes the suffix test below case-insensitive. Office files,
                        // PDF, RTF, PNG and JPG open in the embedded browser straight from the
                        // URL, while anything else (for example ".txt" or ".jpeg") is downloaded
                        // first and opened in the attachment viewer.
                        String lowerCaseUrl = fileableUrl.toLowerCase();

                        if (lowerCaseUrl.endsWith(".doc") || lowerCaseUrl.endsWith(".docx") ||
                                lowerCaseUrl.endsWith(".xlsx") || lowerCaseUrl.endsWith(".xls") ||
                                lowerCaseUrl.endsWith(".ppt") || lowerCaseUrl.endsWith(".pptx") ||
                                lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".jpg") ||
                                lowerCaseUrl.endsWith(".pdf") || lowerCaseUrl.endsWith(".rtf")) {

                            EmbeddedBrowserActivity.start(context, page.getFileable().title, fileableUrl);
                        } else {
                            loadAndOpenFile(fileableUrl, page.getFileable().title);
                        }

                        // The upload view is reported whichever of the two paths above was taken.
                        if (listener != null) {
                            listener.trackViewUpload(page.getFileable());
                        }

                        break;

                    case "ProfilePage":
                        // Profiles open only when the network is available, and a toast is shown
                        // otherwise.
                        if (ValvilorApplication.isNetworkAvailable())
                            ProfilePageActivity.start(context, page.getFileable().id, "", "", "", "", "");
                        else
                            Toast.makeText(context, "No Network Connections!", Toast.LENGTH_SHORT).show();
                        break;

                    case "CustomSurvey":
                        // The survey screen is started with an explicit intent carrying the id,
                        // title and custom-survey flag as string-keyed extras.
                        Intent openQuestionsView = new Intent(context, QuestionsActivity.class);
                        openQuestionsView.putExtra("SURVEY_ID_INTENT_EXTRA", page
                                .getFileable().id);
                        openQuestionsView.putExtra("SURVEY_NAME_INTENT_EXTRA", page
                                .getFileable().title);
                        openQuestionsView.putExtra("IS_CUSTOM_SURVEY", true);
                        openQuestionsView.putExtra("TYPE_INTENT_EXTRA", "survey");
                        context.startActivity(openQuestionsView);
                        break;

                        case "Calendar":
                            // Calendars follow the same password rule as lists. After unlocking,
                            // onActivityResult opens a calendar returned under
                            // REQUEST_UNLOCK_CALENDAR.
                            Calendar calendar = Calendar.fromFileable(page.getFileable());

                            if (page.getFileable().requirePassword && !page.getFileable().subscribed){
                                PasswordProtectedActivity.start(fragment, calendar);
                            }
                            else{
                                CalendarDetailsActivity.start(context, calendar, "more");
                            }
                            break;

                    default:
                        break;
                }
            }
        } else {
            String defaultNode = page.getDefaultNode();

            // "check-in" and "history" both open the check-ins screen. "beacon" and any unlisted
            // name do nothing.
            switch (defaultNode) {
                case "check-in":
                    CheckInsActivity.start(context);
                    break;
                case "beacon":
                    break;
                case "explore":
                    ExploreActivity.start(context);
                    break;
                case "groups":
                    GroupPaneActivity.start(context);
                    break;
                case "settings":
                    // Settings is started for a result through the activity, so the result comes
                    // back to the host activity with REQUEST_LAUNCH_SETTINGS_SCREEN.
                    SettingsActivity.startWithRequestCode(activity, REQUEST_LAUNCH_SETTINGS_SCREEN);
                    break;
                case "my-tickets":
                    context.startActivity(new Intent(context, MyTicketsActivity.class));
                    break;
                case "calendars":
                    CalendarActivity.start(context);
                    break;
                    case "history":
                        CheckInsActivity.start(context);
                        break;
                case "ccr":
                    SubmissionsListActivity.start(context);
                    break;
            }
        }
    }

    private void openNativeBrowser(String deepUrl, String fallbackUrl) {
        if (null != deepUrl) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(deepUrl);
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(deepUrl));
            List<ResolveInfo> activities = pm.queryIntentActivities(newIntent, 0);
            // Resolving the view intent beforehand keeps the second startActivity from being
            // called with no handler. The fallback URL is not resolved, which is why that branch
            // catches ActivityNotFoundException.
            boolean isIntentSafe = activities.size() > 0;
            if (null != intent) {
                activity.startActivity(intent);
            } else if (isIntentSafe) {
                activity.startActivity(newIntent);
            } else {
                try {
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        newIntent.setData(Uri.parse(fallbackUrl));
                        activity.startActivity(newIntent);
                    } else {
                        // An empty or null fallback means there is nowhere left to go, so the user
                        // is told the app is not installed.
                        Toast.makeText(context, R.string.application_not_installed, Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "Browser app not found.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The host must forward its results here. Only RESULT_OK on the two unlock request codes is
     * handled, and under REQUEST_UNLOCK_ITEM a returned item that is neither a Track nor a
     * ValvilorList is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_ITEM && resultCode == Activity.RESULT_OK) {
            Parcelable item = data.getParcelableExtra("ITEM_EXTRA");
            if (item != null && item instanceof Track) {
                Track track = (Track)item;
                // The id is recorded before the track's events screen is started.
                unlockedTracksIds.add(track.getId());
                TrackEventsActivity.start(activity, track.getId(), track.getName(), track.isSelected());
            }else if(item != null && item instanceof ValvilorList){
                ValvilorList list = (ValvilorList) item;
                GroupDetailsActivity.startFromMore(activity, list);
            }
        } else if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_CALENDAR && resultCode == Activity.RESULT_OK) {
            // Under the calendar request code, the extra is read directly as a Calendar with no
            // type check.
            Calendar calendar = data.getParcelableExtra("ITEM_EXTRA");
            CalendarDetailsActivity.start(context, calendar, "more");
        }
    }

    /**
     * Downloads the file through AttachmentUtils and opens the local copy in the attachment viewer
     * once the callback fires.
     */
    private void loadAndOpenFile(String fileableUrl, final String fileableTitle) {
        AttachmentUtils.loadFile(activity, fileableUrl, new AttachmentUtils.FileLoadedCallback() {
            @Override
            public void onFileLoaded(String filePath) {
                Context localContext;
                // The callback can arrive after the fragment has left its activity. In that case
                // getActivity() is null and the result is dropped without a toast.
                if (null != fragment) {
                    localContext = fragment.getActivity();
                    if (null == localContext) { // check if Fragment was directly removed from the foreground
                        return;
                    }
                } else {
                    localContext = activity;
                }

                // An empty path means the download failed, which is reported with a toast instead
                // of opening the viewer.
                if (!TextUtils.isEmpty(filePath)) {
                    AttachmentViewerActivity.start(localContext, filePath, fileableTitle, false);
                } else {
                    Toast.makeText(localContext, "Failed to download attachment.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Callbacks for the optional listener. Every call in this class checks the listener for null
     * first.
     */
    public interface TracksListener {

        void trackViewUpload(Directory.Fileable fileable);

        void trackEventsViewNode(Directory goal);

        void makePhoneCall(String number);
    }
}
