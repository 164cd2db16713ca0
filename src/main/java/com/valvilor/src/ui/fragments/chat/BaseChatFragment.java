package com.valvilor.src.ui.fragments.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.utils.SkinUtil;
import com.calroto.sdk.LayerClient;

/**
 * Base of the chat fragments (conversations, notifications). It inflates the given layout, which
 * holds the chat header (title, "view all", create-chat, connections and search icons) and a
 * loading view, binds those views and colours the header's actions with the school colours.
 * Subclasses decide which header actions show and what they do.
 */
public abstract class BaseChatFragment extends Fragment {

    @Bind(R.id.progress_bar_layout)
    protected View progressBarLayout;
    @Bind(R.id.notification_title)
    protected TextView notificationTitletv;
    @Bind(R.id.view_all_button)
    protected TextView viewAlltv;
    @Bind(R.id.text_container)
    protected ViewGroup textContainer;
    @Bind(R.id.create_chat_icon)
    protected ImageView createChat;
    @Bind(R.id.connection_icon)
    protected ImageView connectionIcon;
    @Bind(R.id.search_icon)
    protected ImageView searchIcon;

    private final int layoutId;

    /**
     * Uses the header-only layout fragment_base_chat.
     */
    protected BaseChatFragment() {
        this(R.layout.fragment_base_chat);
    }

    /**
     * @param layoutId a layout holding the ids of fragment_base_chat
     */
    protected BaseChatFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, root);
        applySkin();
        // A client not yet authenticated (a sign-in since the app started) is asked to, as
        // BaseChatActivity does; the lists' queries run again once it is.
        if (!getLayerClient().isAuthenticated()) LayerChatHelper.authenticate(null);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The app's chat client.
     */
    protected LayerClient getLayerClient() {
        return LayerChatHelper.getLayerClient();
    }

    /**
     * Header actions take the school's primary colour once it is known.
     */
    private void applySkin() {
        if (ColorsPicker.getInstance() == null) {
            return;
        }
        SkinUtil.applyTextColorTheme(viewAlltv, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(createChat, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(connectionIcon, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(searchIcon, SkinUtil.PRIMARY);
    }
}
