/*
 * Displays a ChatNotificationsFragment under a left-aligned custom action bar titled with the
 * notifications tab string, with a back button that finishes the activity. The fragment is created
 * through newInstance(false) and added to the container only on a fresh launch. On recreation the
 * restored instance is looked up by its class-name tag, so no duplicate is stacked. The screen has
 * no search or options menu.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.chat.ChatNotificationsFragment;

public class ChatNotificationActivity extends AppCompatHockeyActivity {

    private ChatNotificationsFragment mChatNotificationsFragment;

    /**
     * Launches with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_notification);

        setActionBar(getString(R.string.chat_tab_notifications));

        if (savedInstanceState == null) {
            mChatNotificationsFragment = ChatNotificationsFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mChatNotificationsFragment, ChatNotificationsFragment.class.getName()).commit();
        } else {
            mChatNotificationsFragment = (ChatNotificationsFragment) getSupportFragmentManager().findFragmentByTag(ChatNotificationsFragment.class.getName());
        }

    }

    /**
     * Skipped when there is no support action bar. Otherwise the custom layout replaces the icon,
     * title and up arrow, its back button finishes the activity, and an elevation of 1 draws a
     * slight edge under the bar.
     */
    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setIcon(R.drawable.empty);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());

            actionBar.setElevation(1.0f);

            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            titleView.setText(title);
        }
    }
}
