/*
 * Shows a ChatConversationsFragment under a left-aligned custom action bar and feeds search text
 * from the base search activity into it. onCreateOptionsMenu asks the base class to inflate the
 * search options; each query change is then forwarded to the fragment's search method, with
 * getSearchHintRes supplying the hint. The fragment is created with newInstance(false) only on a
 * first launch. After recreation it is found again by its class-name tag, so the field points at
 * the fragment actually on screen.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.chat.ChatConversationsFragment;

public class ChatConversationActivity extends BaseSearchActivity {

    private ChatConversationsFragment mChatConversationFragment;

    /**
     * Starts the screen with a plain intent; it reads no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatConversationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_notification);

        // The title reuses the notifications tab string.
        setActionBar(getString(R.string.chat_tab_notifications));

        if (savedInstanceState == null) {
            mChatConversationFragment = ChatConversationsFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mChatConversationFragment, ChatConversationsFragment.class.getName()).commit();
        } else {
            mChatConversationFragment = (ChatConversationsFragment) getSupportFragmentManager().findFragmentByTag(ChatConversationsFragment.class.getName());
        }

    }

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

    @Override
    public void onSearchQueryChanged(String queryToken) {
        // Relies on onCreate having created or recovered the fragment before any search callback
        // arrives, because the field is used without a null check.
        mChatConversationFragment.search(queryToken);
    }

    @Override
    public int getSearchHintRes() {
        return R.string.chat_search_hint;
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Returning true lets the inflated menu be displayed.
        inflateSearchOptions(menu,true, true);
        return true;
    }

}
