package com.valvilor.src.ui.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.AllThreadsActivity;
import com.valvilor.src.activities.CampusChannelsActivity;
import com.valvilor.src.activities.ClassChannelsActivity;
import com.valvilor.src.activities.GroupChannelsActivity;
import com.valvilor.src.activities.GuidesChannelsActivity;
import com.valvilor.src.activities.UpComingEventChannelsActivity;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.UnreadChannel;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.models.core.YourDiscussion;
import com.valvilor.src.models.core.YourDiscussionItems;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Your discussions module. The "all threads" row counts the unread posts of all the user's
 * threads and, while there are any, marks them all as read when tapped. Below it come the
 * channels with unread posts (each opens its thread wall), then one row per non-empty section:
 * campus channels, class channels, group channels, guide channels and upcoming events, each
 * opening its channel list.
 */
public class ModuleYourDiscussionFragment extends Fragment implements ModuleBaseInterface {

    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String TAB_INDEX_EXTRA = "tab_index_extra";
    private static final int NO_TAB = -1;

    @Bind(R.id.your_discussion_title)
    TextView yourDiscussionTitle;
    @Bind(R.id.your_discussion_panel)
    RecyclerView recylerView;
    @Bind(R.id.unread_container)
    View unreadContainer;
    @Bind(R.id.unread_count)
    TextView unreadCount;
    @Bind(R.id.all_thread_panel)
    RelativeLayout allThreadPanel;
    @Bind(R.id.all_thread_divider)
    View divider;
    @Bind(R.id.all_thread_title)
    TextView allThreadtitle;
    @Bind(R.id.all_thread_image)
    ImageView allThreadImage;

    private DiscussionRowsAdapter adapter;
    private LoadYourDiscussionCallback loadCallback;
    private MarkAllReadCallback markReadCallback;
    /** Unread posts over all threads, from the last reply. */
    private int allThreadsUnread;
    private String moduleName;
    private int tabIndex;

    /**
     * Reported by the pane before this fragment is created; onCreate falls back to the module's own
     * tab when nothing was reported.
     */
    private int currentTabIndex = NO_TAB;

    public static ModuleYourDiscussionFragment newInstance(String moduleName, int tabIndex) {
        ModuleYourDiscussionFragment fragment = new ModuleYourDiscussionFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
        args.putInt(TAB_INDEX_EXTRA, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moduleName = args.getString(MODULE_NAME_EXTRA);
            tabIndex = args.getInt(TAB_INDEX_EXTRA);
        }
        if (currentTabIndex == NO_TAB) {
            currentTabIndex = tabIndex;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_your_discussion, container, false);
        ButterKnife.bind(this, view);

        adapter = new DiscussionRowsAdapter(getContext());
        recylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recylerView.setNestedScrollingEnabled(false);
        recylerView.setAdapter(adapter);

        unreadContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateModuleTitle();
        loadYourDiscussion();
    }

    /**
     * The only click target is all_thread_panel, which marks every thread as read while some are
     * unread.
     */
    void onClick(View view) {
        if (allThreadsUnread <= 0 || markReadCallback != null) {
            return;
        }
        AnalyticsHelper.getInstance().trackEvent("Mark All Threads Read", new Properties()
                .putValue("Unread Posts", allThreadsUnread));
        allThreadPanel.setEnabled(false);
        markReadCallback = new MarkAllReadCallback();
        ApiBuilder.getInstance().obtainThreadDiscussionsService().markAllTreadasRead().enqueue(markReadCallback);
    }

    private void loadYourDiscussion() {
        if (recylerView == null) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        loadCallback = new LoadYourDiscussionCallback();
        ApiBuilder.getInstance().obtainValvilorModuleService().getYourDiscussion(campus.getId())
                .enqueue(loadCallback);
    }

    private void showYourDiscussion(@Nullable YourDiscussion discussion) {
        showAllThreadsUnread(discussion != null ? valueOf(discussion.getAllThreadsUnreadCount()) : 0);

        List<DiscussionRow> rows = new ArrayList<>();
        if (discussion != null) {
            List<UnreadChannel> unreadChannels = discussion.getUnreadChannels();
            if (unreadChannels != null) {
                for (UnreadChannel channel : unreadChannels) {
                    rows.add(DiscussionRow.forChannel(channel));
                }
            }
            addSection(rows, DiscussionRow.CAMPUS_CHANNELS, R.string.your_discussion_campus_channels,
                    R.drawable.selector_tab_campus, discussion.getCampusCount(), discussion.getCampusChannels());
            addSection(rows, DiscussionRow.CLASS_CHANNELS, R.string.your_discussion_class_channels,
                    R.drawable.ic_list_today_events, discussion.getClassCount(), discussion.getClasses());
            addSection(rows, DiscussionRow.GROUP_CHANNELS, R.string.your_discussion_groups_channels,
                    R.drawable.error_no_groups, discussion.getGroupCount(), discussion.getGroups());
            addSection(rows, DiscussionRow.GUIDE_CHANNELS, R.string.your_discussion_guide_channels,
                    R.drawable.error_no_guides, discussion.getGuideCount(), discussion.getGuideChannels());
            addSection(rows, DiscussionRow.UPCOMING_EVENTS, R.string.your_discussion_upcoming_events,
                    R.drawable.error_no_events, discussion.getUpComingEventsCount(), discussion.getUpcomingEvents());
        }
        adapter.setRows(rows);
        divider.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showAllThreadsUnread(int unread) {
        allThreadsUnread = unread;
        setUnreadStyle(allThreadtitle, unread > 0);
        allThreadtitle.setText(unread > 0 ? R.string.module_your_discussion_mark_all_read
                : R.string.module_your_discussion_all_read);
        allThreadPanel.setEnabled(unread > 0 && markReadCallback == null);
        if (unread > 0) {
            unreadContainer.setVisibility(View.VISIBLE);
            unreadCount.setText(String.valueOf(unread));
        } else {
            unreadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a section row when the server counts any entry for it, or failing a count, when its
     * list has entries. Its badge adds up the entries' unread mentions.
     */
    private void addSection(List<DiscussionRow> rows, int kind, int titleRes, @DrawableRes int iconRes,
                            Integer count, @Nullable List<? extends YourDiscussionItems> items) {
        int size = count != null ? count : (items != null ? items.size() : 0);
        if (size <= 0) {
            return;
        }
        int unreadPosts = 0;
        int unreadMentions = 0;
        if (items != null) {
            for (YourDiscussionItems item : items) {
                unreadPosts += item.getUnreadPostsCount();
                unreadMentions += item.getUnreadMentionCount();
            }
        }
        rows.add(new DiscussionRow(kind, getString(titleRes), null, iconRes, unreadPosts, unreadMentions, null));
    }

    private void openRow(DiscussionRow row) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        switch (row.kind) {
            case DiscussionRow.CHANNEL:
                AllThreadsActivity.start(getActivity(), row.channelId, null, row.title);
                break;
            case DiscussionRow.CAMPUS_CHANNELS:
                startActivity(new Intent(context, CampusChannelsActivity.class));
                break;
            case DiscussionRow.CLASS_CHANNELS:
                startActivity(new Intent(context, ClassChannelsActivity.class));
                break;
            case DiscussionRow.GROUP_CHANNELS:
                startActivity(new Intent(context, GroupChannelsActivity.class));
                break;
            case DiscussionRow.GUIDE_CHANNELS:
                startActivity(new Intent(context, GuidesChannelsActivity.class));
                break;
            case DiscussionRow.UPCOMING_EVENTS:
                startActivity(new Intent(context, UpComingEventChannelsActivity.class));
                break;
            default:
                return;
        }
        AnalyticsHelper.getInstance().trackEvent("Open Your Discussions Item", new Properties()
                .putValue("Item", row.title)
                .putValue("Unread Posts", row.unreadPosts));
    }

    private static void setUnreadStyle(TextView title, boolean unread) {
        Typeface typeface = FontsFactory.getInstance().get(unread ? R.string.font_roboto_medium : R.string.font_roboto_regular);
        if (typeface != null) {
            title.setTypeface(typeface);
        } else {
            title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        }
        title.setTextColor(ContextCompat.getColor(title.getContext(),
                unread ? R.color.primary_grey_text_color : R.color.tertiary_grey_text_color));
    }

    private static int valueOf(Integer value) {
        return value != null ? value : 0;
    }

    @Override
    public void updateModuleTitle() {
        if (yourDiscussionTitle != null && !TextUtils.isEmpty(moduleName)) {
            yourDiscussionTitle.setText(moduleName);
        }
    }

    @Override
    public void onSwipeRefresh() {
        if (recylerView == null) {
            updatePaneFragment();
            return;
        }
        loadYourDiscussion();
    }

    @Override
    public void currentSelectedTab(int position) {
        currentTabIndex = position;
        if (currentTabIndex != tabIndex && loadCallback != null) {
            loadCallback.cancel();
        }
    }

    @Override
    public void onCancelRequest() {
        if (loadCallback != null) {
            loadCallback.cancel();
        }
    }

    @Override
    public void updatePaneFragment() {
        if (getParentFragment() instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading threads elsewhere changes the unread counts; refresh them on return. The first
        // resume follows the load started in onViewCreated, which is still running.
        if (loadCallback != null && loadCallback.isCompleted() && !loadCallback.isCanceled()) {
            loadCallback = null;
            loadYourDiscussionSilently();
        }
    }

    /**
     * Reloads without reporting to the pane, which is not waiting for this module.
     */
    private void loadYourDiscussionSilently() {
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        loadCallback = new LoadYourDiscussionCallback(false);
        ApiBuilder.getInstance().obtainValvilorModuleService().getYourDiscussion(campus.getId())
                .enqueue(loadCallback);
    }

    @Override
    public void onDestroyView() {
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        if (markReadCallback != null) {
            markReadCallback.cancel();
            markReadCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private class LoadYourDiscussionCallback extends ApiBuilder.CancelableCallback<YourDiscussion> {

        private final boolean reportToPane;

        LoadYourDiscussionCallback() {
            this(true);
        }

        LoadYourDiscussionCallback(boolean reportToPane) {
            // A silent reload does not toast its errors.
            super(!reportToPane);
            this.reportToPane = reportToPane;
        }

        @Override
        protected void success(Response<YourDiscussion> response) {
            if (recylerView != null && currentTabIndex == tabIndex) {
                showYourDiscussion(response.body());
            }
            if (reportToPane) {
                updatePaneFragment();
            }
        }

        /**
         * The rows already shown stay; the base callback has reported HTTP errors.
         */
        @Override
        protected void failure(Throwable throwable) {
            if (reportToPane) {
                updatePaneFragment();
            }
        }
    }

    /**
     * After all threads are marked read the counts are fetched again, since the channel rows
     * change too.
     */
    private class MarkAllReadCallback extends ApiBuilder.CancelableCallback<Void> {

        @Override
        protected void success(Response<Void> response) {
            markReadCallback = null;
            if (recylerView == null) {
                return;
            }
            showAllThreadsUnread(0);
            if (loadCallback != null) {
                loadCallback.cancel();
            }
            loadYourDiscussionSilently();
        }

        @Override
        protected void failure(Throwable throwable) {
            markReadCallback = null;
            if (allThreadPanel != null) {
                allThreadPanel.setEnabled(allThreadsUnread > 0);
            }
        }
    }

    /**
     * One row of the module: an unread channel or a channel section.
     */
    private static class DiscussionRow {
        static final int CHANNEL = 0;
        static final int CAMPUS_CHANNELS = 1;
        static final int CLASS_CHANNELS = 2;
        static final int GROUP_CHANNELS = 3;
        static final int GUIDE_CHANNELS = 4;
        static final int UPCOMING_EVENTS = 5;

        final int kind;
        final String title;
        final String iconUrl;
        @DrawableRes
        final int iconRes;
        final int unreadPosts;
        final int unreadMentions;
        final String channelId;

        DiscussionRow(int kind, String title, String iconUrl, @DrawableRes int iconRes, int unreadPosts,
                      int unreadMentions, String channelId) {
            this.kind = kind;
            this.title = title;
            this.iconUrl = iconUrl;
            this.iconRes = iconRes;
            this.unreadPosts = unreadPosts;
            this.unreadMentions = unreadMentions;
            this.channelId = channelId;
        }

        static DiscussionRow forChannel(YourDiscussionItems channel) {
            String iconUrl = channel.getIcons() != null ? channel.getIcons().getPngIcon() : null;
            return new DiscussionRow(CHANNEL, channel.getName(), iconUrl, R.drawable.error_no_discussions,
                    channel.getUnreadPostsCount(), channel.getUnreadMentionCount(), channel.getId());
        }
    }

    /**
     * Rows in list_item_your_discussion, the layout of the channel lists, styled the same way:
     * unread rows in medium dark text, the badge counting mentions.
     */
    private class DiscussionRowsAdapter extends RecyclerView.Adapter<DiscussionRowsAdapter.RowHolder> {

        private final LayoutInflater inflater;
        private final List<DiscussionRow> rows = new ArrayList<>();

        DiscussionRowsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setRows(List<DiscussionRow> newRows) {
            rows.clear();
            rows.addAll(newRows);
            notifyDataSetChanged();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(inflater.inflate(R.layout.list_item_your_discussion, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.bind(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView icon;
            final TextView title;
            final TextView subtitle;
            final View badge;
            final TextView badgeCount;

            RowHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.your_discussion_icon);
                title = (TextView) itemView.findViewById(R.id.your_discussion_title);
                subtitle = (TextView) itemView.findViewById(R.id.subtitleText);
                badge = itemView.findViewById(R.id.unread_container);
                badgeCount = (TextView) itemView.findViewById(R.id.unread_count);
                itemView.setOnClickListener(this);
            }

            void bind(DiscussionRow row) {
                title.setText(row.title);
                if (subtitle != null) {
                    subtitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(row.iconUrl)) {
                    Picasso.get().load(row.iconUrl).placeholder(row.iconRes).into(icon);
                } else {
                    Picasso.get().cancelRequest(icon);
                    icon.setImageResource(row.iconRes);
                }
                setUnreadStyle(title, row.unreadPosts > 0 || row.unreadMentions > 0);
                if (row.unreadMentions > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badgeCount.setText(String.valueOf(row.unreadMentions));
                } else {
                    badge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openRow(rows.get(position));
                }
            }
        }
    }
}
