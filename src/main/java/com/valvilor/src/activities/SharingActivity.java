/*
 * Shows a screen of share targets for one event passed in the starting intent, and sends a
 * prepared text message to whichever target is tapped. onCreate reads the event, then setUIValues
 * builds the message and asks the package manager for every activity that accepts a plain-text
 * ACTION_SEND. setSocialNetworksIcons matches those activities by package-name substring to four
 * fixed icons, and setSocialNetworksIconsTransparency then dims any of the four with no match.
 * Taps go through SocialNetworkOnClickListener: Facebook uses the SDK ShareDialog, other matched
 * apps get an explicit ACTION_SEND intent, and both paths record an analytics event through
 * trackShareEvent.
 */
package com.valvilor.src.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharingActivity extends AppCompatHockeyActivity {

	public static final String TAG = SharingActivity.class.getName();
	public static final String EVENT_INTENT_EXTRA = "EVENT_INTENT_EXTRA";

	private static final String FACEBOOK = "facebook";
	private static final String TWITTER = "twitter";
	private static final String GMAIL = "gm";
	private static final String WHATSAPP = "whatsapp";
	private static final String RECOMMEND = "recommend";
	private static final String NOT_INSTALLED = "not installed";
    /**
     * Fixed order of the four networks that setSocialNetworksIconsTransparency walks; it is filled
     * once by the static block below and, like the installation map, is static and so shared by
     * every instance.
     */
    private static ArrayList<String> socialNetworks = new ArrayList<String>();
    /**
     * Entries are only ever put as true, and the map is cleared before each scan. A missing key
     * (null) is what marks a network as not installed.
     */
    private static HashMap<String,Boolean> socialNetworksInstallationState = new HashMap<String,Boolean>();

	static {
        socialNetworks.add(FACEBOOK);
        socialNetworks.add(TWITTER);
        socialNetworks.add(GMAIL);
        socialNetworks.add(WHATSAPP);
	}

	/**
	 * Read from the intent extra in onCreate and used without null checks by setUIValues and
	 * trackShareEvent, so the starting intent must carry EVENT_INTENT_EXTRA.
	 */
	private Event event;
    private String sharingMessage;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_sharing);

		// Getting the event passed to activity as extra data.
        event = getIntent().getParcelableExtra(EVENT_INTENT_EXTRA);

		// Must run after event is set, because setUIValues builds sharingMessage from it.
		setUIValues();
		setUIActions();

        // Initializing components required for facebook sharing.
        callbackManager = CallbackManager.Factory.create();
        // Created after the icons are wired, which works because shareDialog is only read when a
        // Facebook icon is clicked.
        shareDialog = new ShareDialog(this);
        // The handlers are empty; registering still routes the dialog's result through
        // callbackManager, which onActivityResult feeds.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {}

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException error) {}
        });
	}

	private void setUIValues() {
		// For an event named Jazz Night with public URL U, the message reads "Check out Jazz Night
		// on Valvilor: U".
		sharingMessage = "Check out " + event.getName() + " on Valvilor: " + event.getPublicUrl();

		// Preparing sharing intent.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final PackageManager pm = getPackageManager();
		// Flag 0 applies no filtering, so the list holds every activity that can receive a
		// plain-text send, possibly several from one app.
		final List<ResolveInfo> activityList = pm
			.queryIntentActivities(sendIntent, 0);
		setSocialNetworksIcons(activityList);
	}

    private void setSocialNetworksIcons(List<ResolveInfo> resolveInfo){

        // Recommend Event.
        ImageView icon = (ImageView) findViewById(R.id.recommend_icon);
        icon.setImageResource(R.drawable.sharing_recommend_option);
        icon.setOnClickListener(new SocialNetworkOnClickListener(RECOMMEND, RECOMMEND));

        // Sharing with social networks of device.
        socialNetworksInstallationState.clear();
        for (int i = 0; i < resolveInfo.size(); i++) {
            ResolveInfo info = resolveInfo.get(i);
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;

            icon = null;
            // Matching is by substring and in this order, so a package containing both "facebook"
            // and "gm" is treated as Facebook. If one app offers several send activities, its icon
            // ends up bound to the last of them in the list.
            if (packageName.contains(FACEBOOK)) {
                socialNetworksInstallationState.put(FACEBOOK,true);
               icon =  (ImageView) findViewById(R.id.facebook_app_icon);
            } else if (packageName.contains(TWITTER)) {
                socialNetworksInstallationState.put(TWITTER,true);
                icon = (ImageView) findViewById(R.id.twitter_app_icon);
            } else if (packageName.contains(WHATSAPP)) {
                socialNetworksInstallationState.put(WHATSAPP,true);
                icon = (ImageView) findViewById(R.id.whats_app_icon);
            } else if (packageName.contains(GMAIL)){
                socialNetworksInstallationState.put(GMAIL,true);
                icon = (ImageView) findViewById(R.id.gmail_app_icon);
            }

            // Packages that match none of the four leave icon null and are skipped.
            if(icon != null) {
                icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(getPackageManager()));
                icon.setOnClickListener(new SocialNetworkOnClickListener(packageName, className));
            }
        }

        // Runs after the whole scan so dimming sees the complete installation map.
        setSocialNetworksIconsTransparency();
    }

    private void setSocialNetworksIconsTransparency(){
        for(int i = 0 ; i < socialNetworks.size(); i++){
            String socialNetwork = socialNetworks.get(i);
            // null means the scan found no package for this network; the map never holds false.
            Boolean isInstalled = socialNetworksInstallationState.get(socialNetwork);
            ImageView icon = null;
            if(socialNetwork.contains(FACEBOOK) && isInstalled == null){
                icon =  (ImageView) findViewById(R.id.facebook_app_icon);
            } else if (socialNetwork.contains(TWITTER)) {
                if (isInstalled == null){
                    icon = (ImageView) findViewById(R.id.twitter_app_icon);
                }
            } else if (socialNetwork.contains(WHATSAPP)) {
                if (isInstalled == null){
                    icon = (ImageView) findViewById(R.id.whats_app_icon);
                }
            } else if (socialNetwork.contains(GMAIL)) {
                if (isInstalled == null){
                    icon = (ImageView) findViewById(R.id.gmail_app_icon);
                }
            }
            // icon stays null for installed networks, so only missing ones are dimmed.
            if(icon != null){

                // Setting transparency.
                icon.setAlpha((float) 0.2);

                // Inform that the app is not installed on click.
                icon.setOnClickListener(new SocialNetworkOnClickListener(NOT_INSTALLED,""));
            }
        }
    }

    private void setUIActions() {
        findViewById(R.id.nevermind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called right after finish so the slide-down animation applies to this exit.
                finish();
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            }
        });
    }

    private void postToFacebook(){
        // Publish the post using ShareDialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(event.getPublicUrl()))
                    .setQuote(sharingMessage)
                    .build();
            shareDialog.show(linkContent);
        }
        trackShareEvent(FACEBOOK);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so the ShareDialog callback registered in onCreate
        // receives them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Holds either a target's package and activity names or a tag (RECOMMEND or NOT_INSTALLED),
	 * and picks the action from the package string when clicked.
	 */
	private class SocialNetworkOnClickListener implements View.OnClickListener {

		private String packageName;
		private String className;

		private SocialNetworkOnClickListener(String packageName, String className) {
			this.packageName = packageName;
			this.className = className;
		}

		@Override
		public void onClick(View view) {

			// The Facebook test comes first and uses contains, so a Facebook package's listener
			// never uses className; the activity finishes right after the dialog is shown.
			if(packageName.contains(FACEBOOK)){
                postToFacebook();
                finish();
			} else if (!packageName.equals(RECOMMEND)) {
                if(packageName.contains(NOT_INSTALLED)){
                    Toast.makeText(SharingActivity.this,"Not Installed",Toast.LENGTH_SHORT).show();
                } else {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // setClassName makes the intent explicit, so it opens the exact activity found
                    // in the scan rather than a chooser.
                    sendIntent.setClassName(packageName, className);
                    sendIntent.setType("text/plain");

                    // Intent's data to be sent to another app is added here.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    sendIntent
                            .putExtra(Intent.EXTRA_TEXT, sharingMessage);

                    startActivity(sendIntent);
                    finish();
                    // The medium recorded is the full package name, not one of the short network
                    // names used for Facebook.
                    trackShareEvent(packageName);
                }
			}
		}
	}

	private void trackShareEvent(String share_medium) {
		String time;
		// An all-day event reports "All Day"; otherwise time is the start and end values joined by
		// " - ", and a missing place is sent as an empty string.
		if (event.isAllDay()) {
			time = "All Day";
		} else {
			time = event.getStartTime() + " - " + event.getEndTime();
		}
		AnalyticsHelper.getInstance().trackEvent("Share Event",
			new Properties()
				.putValue("Share Medium", share_medium)
				.putValue("Event ID", event.getEventId())
				.putValue("Event Name", event.getName())
				.putValue("Event Date", event.getStartTime())
				.putValue("Event Time", time)
				.putValue("Event Location", event.getPlace() != null ? event.getPlace().getName() : "")
				.putValue("Tags", event.getTags()));
	}
}
