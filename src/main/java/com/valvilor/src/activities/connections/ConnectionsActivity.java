/*
 * Shows the signed-in user's connections as a paged, searchable list, with rows that open other
 * connection groups. When the screen is opened from onboarding, it also shows a button that skips
 * that step. PaginatedActivity drives the paging: this class supplies the layout, the adapter, the
 * divider and a callService that asks for a page filtered by the current search text.
 * LoadConnectionsCallback then adds each page to the adapter and updates the header. The
 * connection-count badge is refreshed through GetUserInfoCallback in three cases: on create, after
 * a removal and after a profile screen returns OK. The removal and skip requests keep their
 * callbacks in fields so that onStop can cancel them.
 */
package com.valvilor.src.activities.connections;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.activities.calendar.PaginatedActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.api.response.ConnectionsResponse;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.services.callback.UserConnectionCallBack;
import com.valvilor.src.ui.adapters.list.connections.ConnectionsAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.valvilor.src.utils.Utils;

import java.net.UnknownHostException;

import retrofit2.Response;

public class ConnectionsActivity extends PaginatedActivity<UserProfile, ConnectionsAdapter> implements
		ConnectionsAdapter.AdapterListener, UserConnectionCallBack.CallbackListener {
	
	public static final String TAG = ConnectionsActivity.class.getName();
	
	/**
	 * Key for the intent extra that onCreate reads. It defaults to false when absent.
	 */
	private static final String IS_FROM_ONBOARDING = "IS_FROM_ONBOARDING";
	
	/**
	 * Request code that onRequestPermissionsResult matches for the contacts permission.
	 */
	private static final int READ_CONTACTS_PERMISSION_REQUEST = 111;
	
	/**
	 * mEditMode always holds one of these two values, and editConnection switches between them.
	 */
	public static final String MODDE_EDIT_IN_PROGRESS = "MODDE_EDIT_IN_PROGRESS";
	public static final String MODE_NORMAL = "MODE_NORMAL";
	
	@Bind(R.id.connections_count)
	TextView connectionsCountTv;
	@Bind(R.id.added_me)
	View addedMeLayout;
	@Bind(R.id.divider_find_connection)
	View dividerFindConnection;
	@Bind(R.id.divider_added_me)
	View dividerAddedMe;
	@Bind(R.id.blocked_connections)
	View blockedConnectionlayout;
	@Bind(R.id.edit_connection)
	TextView editTv;
	@Bind(R.id.my_connection_tv)
	TextView myConnectionTv;
	@Bind(R.id.done)
	Button finishButton;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.root_layout)
	View  rootLayout;

	@Bind(R.id.swipe_refresh_layout)
	protected SwipeRefreshLayout swipeRefreshLayout;

	@Bind(R.id.recycler_view)
	protected RecyclerView recyclerView;

	/**
	 * Search text sent with every page request. It stays null until onSearchQueryChanged first
	 * runs.
	 */
	private String queryToken;
	private UserService userService;
	/**
	 * Held so that onStop can cancel a pending skip request.
	 */
	private SkipAddConnectionCallback skipAddConnectionCallback;
	/**
	 * Set once in onCreate. It selects the title, the visible rows and the bottom margin, and it
	 * is passed on to the group screens it opens.
	 */
	private boolean mFromOnBoarding;
	private String mEditMode = MODE_NORMAL;
	/**
	 * Logged-in user. It is replaced whenever GetUserInfoCallback succeeds, and its count is the
	 * fallback in onActivityResult.
	 */
	private User user;
	private UserConnectionCallBack userConnectionCallBack;

	/**
	 * Opens the screen in normal mode. With no extra set, onCreate reads fromOnBoarding as false.
	 */
	public static void start(Context context) {
		Intent i = new Intent(context, ConnectionsActivity.class);
		context.startActivity(i);
	}

	public static void start(Context context, boolean fromOnBoarding) {
		Intent i = new Intent(context, ConnectionsActivity.class);
		i.putExtra(IS_FROM_ONBOARDING, fromOnBoarding);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before setActionBar and setUIValues, because both branch on it.
		mFromOnBoarding = getIntent().getBooleanExtra(IS_FROM_ONBOARDING, false);
		setActionBar();

		userService = ApiBuilder.getInstance().obtainUserService();

		user = UserWrapper.getLoggedUser();
		// The cached user is taken first so a count fallback exists before the server's fresh copy
		// arrives.
		userService.getUser().enqueue(new GetUserInfoCallback());

		// Hides the keyboard as soon as the user starts dragging the list, for example while the
		// search field still has focus.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case RecyclerView.SCROLL_STATE_DRAGGING:
						UIUtils.hideKeyboard(recyclerView);
						break;
				}
			}
		});

		setUIValues();
	}
	
	/**
	 * In onboarding mode, the added-me and blocked rows and both dividers are hidden, the finish
	 * button is shown and the root gets a 55dp bottom margin. Otherwise the margin is reset to 0.
	 * The cast requires the root's layout params to be FrameLayout params.
	 */
	private void setUIValues() {
		if (mFromOnBoarding) {
			addedMeLayout.setVisibility(View.GONE);
			dividerAddedMe.setVisibility(View.GONE);
			dividerFindConnection.setVisibility(View.GONE);
			blockedConnectionlayout.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
			lp.bottomMargin = UIUtils.dpToPx(55);
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
			lp.bottomMargin = 0;
		}
	}
	
	/**
	 * All four rows share this handler. The address book screen opens here only if the permission
	 * is already granted. Otherwise the permission request starts, and onRequestPermissionsResult
	 * opens the screen once access is granted.
	 */
	@OnClick({
			R.id.added_me, R.id.find_new_connection,
			R.id.blocked_connections, R.id.add_from_address_book
	})
	void onClick(View view){
		switch (view.getId()){
			case R.id.added_me:
				ConnectionsGroupActivity.startAddedMe(this);
				break;
			case R.id.find_new_connection:
				ConnectionsGroupActivity.startFindConnection(this, mFromOnBoarding);
				break;
			case R.id.blocked_connections:
				ConnectionsGroupActivity.startBlocked(this);
				break;
			case R.id.add_from_address_book:
				if (checkPermission()) {
					ConnectionsGroupActivity.startAddressContacts(this, mFromOnBoarding);
				}
				break;
		}
	}


	@Override
	protected int getContentView() {
		return R.layout.activity_connections;
	}

	@Override
	protected ConnectionsAdapter createAdapter() {
		return new ConnectionsAdapter(this, this);
	}


	@Override
	protected void addItemDecoration() {
		recyclerView.addItemDecoration(
				new DividerItemDecoration(this, R.drawable.list_divider_conversation));
	}

	/**
	 * Each page load gets its own callback carrying the page number and the clearOnFail flag,
	 * which the superclass handles.
	 */
	@Override
	protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
		return new LoadConnectionsCallback(loadingPage, clearOnFail);
	}

	@Override
	protected void callService(LoadPageCallback loadCallback, int loadingPage) {
		// The page number and the current search token go to the server together, so every page
		// stays filtered by the same query.
		userService.getConnections(loadingPage, queryToken).enqueue(loadCallback);
	}

	/**
	 * Uses the toolbar as the action bar, with a custom title view on a white background and an up
	 * arrow tinted in the primary app colour. mutate() runs before setColorFilter so the tint
	 * changes only this drawable instance, not the state shared by other users of the same
	 * resource.
	 */
	private void setActionBar() {
		Drawable upArrow = getResources().getDrawable(
				R.drawable.ic_actionbar_back);
		int colorId = ColorsPicker.getInstance().getPrimaryAppColor();
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title);
		actionBar.setElevation(1);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true); // show or hide the default
													// home button
		upArrow.mutate();
		upArrow.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

		View customView = actionBar.getCustomView();
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		actionBar.setBackgroundDrawable(colorDrawable);
		final TextView title = (TextView) customView
				.findViewById(R.id.title);
		if (mFromOnBoarding) {
			title.setText(R.string.add_connections);
		} else {
			title.setText(R.string.connections);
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

	/**
	 * Each change of search text reloads the list from page 1 with the new token.
	 */
	@Override
	public void onSearchQueryChanged(String text) {
		queryToken = text;
		loadData(1, true, false);
	}

	@Override
	public void onItemSelect(int position) {
		UserProfile connectionUser = adapter.getItem(position);
		OtherUserProfileActivity.start(this, connectionUser);
	}

	/**
	 * Removing a connection shows the progress layout and posts the removal. The result returns
	 * through onUpdateConnectionSuccess or onUpdateConnectionFailure because this activity is the
	 * callback listener. A null item is ignored.
	 */
	@Override
	public void onDeleteClicked(int position) {
		UserProfile connectionUser = adapter.getItem(position);
		if (connectionUser != null) {
			progressBarLayout.setVisibility(View.VISIBLE);
			userConnectionCallBack = new UserConnectionCallBack(this);

			userService.removeFromConnection(connectionUser.getId())
					.enqueue(userConnectionCallBack);
		}
	}
	
	/**
	 * A removal changes both the list and the count, so page 1 and the user info are both
	 * reloaded.
	 */
	@Override
	public void onUpdateConnectionSuccess(Void response) {
		progressBarLayout.setVisibility(View.GONE);
		loadData(1, true, false);
		userService.getUser().enqueue(new GetUserInfoCallback());
	}

	@Override
	public void onUpdateConnectionFailure(Throwable exception) {
		progressBarLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Group screens return the new count in CONNECTIONS_COUNT. Without that extra, the cached
	 * user's count is used. For example, 3 shows "3", and 0 makes the badge INVISIBLE, which keeps
	 * its space in the layout. When a profile screen returns OK, the list and the user info are
	 * reloaded instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ConnectionsGroupActivity.CONNECTIONS_GROUP_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				int connectionsCount = data.getIntExtra("CONNECTIONS_COUNT", user.getConnectedUsersCount());
				if (connectionsCount > 0) {
					connectionsCountTv.setText(String.valueOf(connectionsCount));
					connectionsCountTv.setVisibility(View.VISIBLE);
				} else {
					connectionsCountTv.setVisibility(View.INVISIBLE);
				}
			} 
		} else if (requestCode == OtherUserProfileActivity.OTHER_USER_PROFILE_REQUESt_CODE) {
			if (resultCode == RESULT_OK) {
				loadData(1, true, false);
				userService.getUser().enqueue(new GetUserInfoCallback());
			}
		}
	}


	/**
	 * The first tap puts the adapter in edit mode and labels the button done, and the next tap
	 * reverses both. notifyDataSetChanged makes the rows already shown rebind under the new mode.
	 */
	@OnClick(R.id.edit_connection)
	void editConnection() {
		if (mEditMode.equals(MODE_NORMAL)) {
			adapter.setInEditMode(true);
			adapter.notifyDataSetChanged();
			mEditMode = MODDE_EDIT_IN_PROGRESS;
			editTv.setText (R.string.done);
		} else {
			adapter.setInEditMode(false);
			adapter.notifyDataSetChanged();
			mEditMode = MODE_NORMAL;
			editTv.setText(R.string.edit);
		}
	}
	
	/**
	 * Records the analytics event, shows the progress layout and tells the server the
	 * add-connection step was skipped. SkipAddConnectionCallback handles the reply.
	 */
	@OnClick(R.id.done)
	void finishOnboarding() {
		AnalyticsHelper.getInstance().trackEvent("Skip Add Connection");
		progressBarLayout.setVisibility(View.VISIBLE);
		skipAddConnectionCallback = new SkipAddConnectionCallback();
		userService.skipAddConnection().enqueue(skipAddConnectionCallback);
	}

	/**
	 * Any callback still held is cancelled and dropped when the screen stops. A request started
	 * later gets a new callback in its field.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (skipAddConnectionCallback != null) {
			skipAddConnectionCallback.cancel();
			skipAddConnectionCallback = null;
		}
		if (userConnectionCallBack != null) {
			userConnectionCallBack.cancel();
			userConnectionCallBack = null;
		}
	}
	
	/**
	 * Returns true at once below Android M, where permissions are granted at install, or when
	 * access is already granted. Otherwise it starts the system request and returns false.
	 */
	private boolean checkPermission() {
		boolean permissionGranted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Utils.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
						READ_CONTACTS_PERMISSION_REQUEST);
			} else {
				permissionGranted = true;
			}
		} else {
			permissionGranted = true;
		}
		return permissionGranted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == READ_CONTACTS_PERMISSION_REQUEST) {
			// An empty grantResults array counts as a denial and shows the error dialog.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ConnectionsGroupActivity.startAddressContacts(this, mFromOnBoarding);
			} else {
				showContactPermissionErrorDialog();
			}
		}
	}
	
	/**
	 * The dialog has only a dismiss button, and its null listener just closes the dialog.
	 */
	private void showContactPermissionErrorDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.contact_error)
				.setMessage(R.string.no_critical_permissions)
				.setPositiveButton(R.string.dismiss, null)
				.create()
				.show();
	}


	/**
	 * Handles one page of connections, after the superclass's own success or failure handling.
	 */
	private class LoadConnectionsCallback extends LoadPageCallback<ConnectionsResponse> {

		public LoadConnectionsCallback(int loadingPage, boolean clearOnFail) {
			super(loadingPage, clearOnFail);
		}

		@Override
		protected void success(Response<ConnectionsResponse> response) {
			super.success(response);
			ConnectionsResponse calendarsResponse = response.body();
			adapter.setPaginationData(calendarsResponse.getPaginationData());
			// Edit mode is left only when the page is an empty list, not when the list is null.
			// For example, after the last connection is deleted, the page 1 reload returns 0 users
			// and the button reads edit again.
			if (calendarsResponse.getUsers() != null && calendarsResponse.getUsers().size() == 0) {
				adapter.setInEditMode(false);
				mEditMode = MODE_NORMAL;
				editTv.setText(R.string.edit);
			}
			adapter.addAll(calendarsResponse.getUsers());
			errorView.setVisibility(View.GONE);
			// The check uses the adapter's total after adding the page, not the page itself. With
			// 0 items, the centred error view is shown and edit is hidden. Otherwise the header
			// shows the server's total, e.g. 42 gives the my_connections text followed by " (42)".
			if (adapter.getItemCount() == 0) {
				errorView.init(mContext, ConnectionsActivity.this, Gravity.CENTER);
				errorView.setVisibility(View.VISIBLE);
				editTv.setVisibility(View.GONE);
				myConnectionTv.setText(getString(R.string.my_connections));
			} else {
				editTv.setVisibility(View.VISIBLE);
				if (calendarsResponse.getPaginationData() != null) {
					myConnectionTv.setText(getString(R.string.my_connections) + " (" + calendarsResponse.getPaginationData().getTotalEntries() + ")");
				}
			}
		}

		@Override
		protected void failure(Throwable t) {
			super.failure(t);
			// HTTP code failures are left to the superclass. Only an unknown host hides the error
			// view and shows the no-connection snackbar. Other exceptions get nothing beyond the
			// superclass handling.
			if (!(t instanceof HttpCodeFailureException)) {
				if (t instanceof UnknownHostException) {
					errorView.setVisibility(View.GONE);
					UIUtils.showSnackBar(rootContainer,
							getString(R.string.no_internet_connection),
							SkinUtil.getColor(SkinUtil.SECONDARY));
				}
			}
		}
	}	
	
	
	/**
	 * Stores the returned wrapper as the logged user, replaces the user field and updates the
	 * badge. A count above 0 is shown as a number, and otherwise the badge becomes INVISIBLE.
	 */
	private class GetUserInfoCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

		@Override
		protected void success(Response<UserWrapper> response) {
			UserWrapper userWrapper = response.body();
			UserWrapper.saveLoggedUser(userWrapper);
			user = userWrapper.getUser();
			if (user.getConnectedUsersCount() > 0) {
				connectionsCountTv.setText(String.valueOf(user.getConnectedUsersCount()));
				connectionsCountTv.setVisibility(View.VISIBLE);
			} else {
				connectionsCountTv.setVisibility(View.INVISIBLE);
			}
		}


		@Override
		protected void failure(Throwable t) {
			UIUtils.showErrorToast(t);
		}
	}

	/**
	 * Saves the returned user and its status, then reads the status back through getLoginStatus.
	 * ActivityRouter uses that stored value to pick the next screen.
	 */
	private class SkipAddConnectionCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

		@Override
		protected void success(Response<UserWrapper> response) {
			progressBarLayout.setVisibility(View.GONE);
			User user = response.body().getUser();
			String loginStatus = user.getStatus();
			UserWrapper.saveUser(user);
			UserWrapper.updateLoginStatus(loginStatus);
			loginStatus = UserWrapper.getLoginStatus();
			ActivityRouter.redirectUserToRightScreenAfterLogin(loginStatus, ConnectionsActivity.this);
		}

		@Override
		protected void failure(Throwable t) {
			progressBarLayout.setVisibility(View.GONE);
			UIUtils.showErrorToast(t);
		}
	}

}
