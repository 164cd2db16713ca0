package com.valvilor.src.activities.chat;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.controllers.chat.AuthenticationProvider;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.observers.LayerEventsObserver;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;

/**
 * Base of the chat screens. It shows the given layout, binds its views and runs {@link #init()}
 * once the app's chat client is authenticated: at once when it already is (after onCreate, before
 * the screen resumes), otherwise the loading view shows while the client authenticates and the
 * screen is then recreated, so that init() again runs before the screen resumes. A failed
 * authentication closes the screen. While the screen is started, chat events (name, avatar and
 * conversation metadata changes, unread counts, announcements) come to the LayerEventListener
 * methods, which subclasses override as needed.
 */
public abstract class BaseChatActivity extends AppCompatHockeyActivity implements LayerEventsObserver.LayerEventListener {

    /**
     * Shown while the chat client authenticates.
     */
    @Bind(R.id.progress_bar_layout)
    View loadingView;

    /**
     * Whether the chat client was authenticated when init() ran; init() only runs then.
     */
    protected boolean authenticated;

    private final int layoutId;
    private LayerEventsObserver layerEventsObserver;
    private boolean waitingForAuthentication;

    public BaseChatActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ButterKnife.bind(this);
        layerEventsObserver = new LayerEventsObserver(this);
    }

    /**
     * Runs init() once the whole onCreate chain (action bar, helpers of the subclasses) is done.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayerClient layerClient = getLayerClient();
        if (layerClient != null && layerClient.isAuthenticated()) {
            authenticated = true;
            init();
        } else {
            waitForAuthentication();
        }
    }

    private void waitForAuthentication() {
        if (getLayerClient() == null) {
            // Without a client nothing would ever answer.
            Toast.makeText(this, R.string.chat_connection_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        waitingForAuthentication = true;
        loadingView.setVisibility(View.VISIBLE);
        LayerChatHelper.authenticate(new AuthenticationProvider.Callback() {
            @Override
            public void onSuccess(AuthenticationProvider provider, String userId) {
                if (!waitingForAuthentication || isFinishing()) {
                    return;
                }
                waitingForAuthentication = false;
                // The screen starts over with an authenticated client.
                recreate();
            }

            @Override
            public void onError(AuthenticationProvider provider, String error) {
                if (!waitingForAuthentication || isFinishing()) {
                    return;
                }
                waitingForAuthentication = false;
                loadingView.setVisibility(View.GONE);
                Toast.makeText(BaseChatActivity.this, R.string.chat_connection_error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        layerEventsObserver.start();
    }

    @Override
    protected void onStop() {
        layerEventsObserver.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A result arriving after this is ignored; the views stay bound for the subclasses'
        // own onDestroy.
        waitingForAuthentication = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The app's chat client.
     */
    protected LayerClient getLayerClient() {
        return LayerChatHelper.getLayerClient();
    }

    /**
     * Sets the screen up with the authenticated chat client (lists, composer, conversation).
     */
    protected abstract void init();

    /**
     * A user's display name changed.
     */
    @Override
    public void onIdentityUpdated(String userId) {
    }

    /**
     * A user's avatar changed.
     */
    @Override
    public void onIdentityImageUpdated() {
    }

    /**
     * A conversation's metadata or participants changed.
     */
    @Override
    public void onConversationMetaUpdated() {
    }

    @Override
    public void onUnreadMessagesCountChanged(int count, int adaptercount) {
    }

    @Override
    public void updateUnreadBadgeCount() {
    }

    @Override
    public void onAnnoucementRecieved(Announcement announcement) {
    }
}
