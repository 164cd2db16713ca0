/*
 * Lists chat participants page by page from LayerChatService, lets the user check some of them,
 * and starts either a one-to-one conversation or group creation from the checked set. The
 * paginated base class drives loading: it asks createLoadCallback for a LoadConnectionsCallback
 * per page and then calls callService, whose success handler passes pagination data and users to
 * the adapter. queryToken, set by the search box, goes with every page request, and each new
 * search reloads from page 1. The create button's visibility and label follow the count of checked
 * participants, recomputed on check changes, refreshes and selections returned from group
 * creation.
 */
package com.valvilor.src.activities.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity;
import com.valvilor.src.models.api.response.ParticipantsResponse;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.LayerChatService;
import com.valvilor.src.ui.adapters.list.chat.ChatParticipantsAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ChatParticipantsActivity extends PaginatedActivity<ChatParticipantsAdapter.Item, ChatParticipantsAdapter> implements ChatParticipantsAdapter.ItemClickListener {

	public static final String TAG = ChatParticipantsActivity.class.getName();

    @Bind(R.id.create_chat_btn)
    TextView createChatBtn;

    private LayerChatService layerChatService;
    /**
     * Null until onSearchQueryChanged first runs, so pages loaded before any search send a null
     * query.
     */
    private String queryToken;

    public static void start(Context context){
        Intent starter = new Intent(context, ChatParticipantsActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onRefresh() {
        adapter.clearSelection();   //If user swipe to refresh, we must clear selection of participants
        // Called after clearing so the button reflects the emptied selection before the reload
        // starts.
        updateCreateBtn();
        super.onRefresh();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

        setActionBar();

        // callService uses this service for every page request, so it is obtained while the
        // activity is created.
        layerChatService = ApiBuilder.getInstance().obtainLayerChatService();
	}

    @Override
    protected ChatParticipantsAdapter createAdapter() {
        return new ChatParticipantsAdapter(this, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_chat_participants;
    }

    @Override
    protected LoadPageCallback createLoadCallback(int callPage, boolean refresh) {
        return new LoadConnectionsCallback(callPage, refresh);
    }

    @Override
    protected void callService(LoadPageCallback callback, int loadPage) {
        // loadPage is the page number chosen by the base class; the enqueued callback receives the
        // result asynchronously.
        layerChatService.getLayerParticipants(queryToken, loadPage).enqueue(callback);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation( 1 );
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled( false );
        actionBar.setDisplayShowTitleEnabled( false );

        // The custom back button is the only way back in the action bar, because home-as-up is
        // disabled above.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        title.setText(R.string.fab_new_message);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.create_chat_btn)
    void onCreateChatClick(){
        ArrayList<ChatParticipant> checkedParticipants = adapter.getCheckedParticipants();
        // Exactly one checked participant opens a direct conversation titled with their full name
        // and closes this screen; any other count goes to group creation, whose outcome returns
        // through onActivityResult.
        if (checkedParticipants.size() == 1) {
            ChatMessagesActivity.startNewConversation(this, checkedParticipants.get(0), checkedParticipants.get(0).getName());
            finish();
        } else {
            CreateChatGroupActivity.start(this, checkedParticipants);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, false);
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.menu_searchview_title;
    }

    @Override
    public void onSearchQueryChanged(String queryToken) {
        this.queryToken = queryToken;
        // Restarts loading at page 1 so results for the new query are fetched from the beginning.
        loadData(1, true, false);
    }

    @Override
    public void onItemSelect(int position) {

    }

    @Override
    public void onCheckedChanged(ChatParticipant participant, boolean isChecked) {
        updateCreateBtn();
    }

    private void updateCreateBtn() {
        switch (adapter.getCheckedParticipants().size()) {
            // With nothing checked the button is hidden, so onCreateChatClick normally runs with
            // at least one participant.
            case 0: createChatBtn.setVisibility(View.GONE); break;
            case 1:
                createChatBtn.setVisibility(View.VISIBLE);
                // Only the first whitespace-separated word of the name is shown, e.g. "Anna Maria
                // Lee" becomes "Anna" in the message_to text.
                String firstName = adapter.getCheckedParticipants().get(0).getName().split("\\s+")[0];
                createChatBtn.setText(getString(R.string.message_to, firstName));
                break;
            default:
                createChatBtn.setVisibility(View.VISIBLE);
                createChatBtn.setText(R.string.create_group);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the group was created, so this screen closes too; RESULT_CANCELED may
        // carry the participants list from group creation, which replaces the current selection
        // and refreshes the button.
        if (requestCode == CreateChatGroupActivity.CREATE_GROUP_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED){
                if (data != null) {
                    //we need to restore the selected participants that were returned
                    List<ChatParticipant> newParticipants = data.getParcelableArrayListExtra("participants");
                    if (newParticipants != null) {
                        adapter.setSelectedParticipants(newParticipants);
                        updateCreateBtn();
                    }
                }
            }
        }
    }

    private class LoadConnectionsCallback extends LoadPageCallback<ParticipantsResponse> {

		LoadConnectionsCallback(int callPage, boolean refresh) {
			super( callPage, refresh );
		}

		@Override
		protected void success(Response<ParticipantsResponse> response) {
			super.success( response );
			ParticipantsResponse participantsResponse = response.body();
			// The response's pagination data is stored on the adapter before this page's users are
			// added to it.
			adapter.setPaginationData( participantsResponse.getPaginationData() );
			adapter.addParticipants( participantsResponse.getUsers() );
		}

		@Override
		protected void failure(Throwable throwable) {
			super.failure( throwable );
			if (throwable instanceof HttpCodeFailureException) {
			}
		}
	}
}
