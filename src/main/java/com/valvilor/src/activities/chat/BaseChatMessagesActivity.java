/*
 * Base chat screen: it shows a conversation's messages through a list built from a chain of cell
 * factories, and adds message selection with deletion, text copying, image preview and an
 * add-to-agenda flow for event messages. addToAgenda saves the event, shows the progress dialog
 * and enqueues a conflict check. The conflict callback or a dialog then calls
 * proceedAddingToAgenda or onAddToAgendaClick, which runs AttendEventTask and shows a result
 * dialog. A long press opens an options dialog; choosing delete enters selection mode, which swaps
 * the menu and the title, and the mode ends on Back or when the selection count drops to zero.
 * onStop cancels the pending check and task, releases the media player and hides the progress
 * dialog.
 */
package com.valvilor.src.activities.chat;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.asynctasks.EventDetailsAsyncFunctions;
import com.valvilor.src.services.callback.CheckEventConflictsCallback;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.valvilor.src.ui.chat.cellfactory.AnnouncementCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomLocationCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomSinglePartImageCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomTextCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomThreePartImageCellFactory;
import com.valvilor.src.ui.chat.cellfactory.EmergencyCellFactory;
import com.valvilor.src.ui.chat.cellfactory.EventCellFactory;
import com.valvilor.src.ui.chat.cellfactory.ProgressListener;
import com.valvilor.src.ui.chat.cellfactory.SurveyCellFactory;
import com.valvilor.src.ui.dialogs.MessageOptionsDialog;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.views.chat.CustomAtlasMessagesRecyclerView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AtlasUtil;
import com.calroto.atlas.messagetypes.generic.GenericCellFactory;
import com.calroto.atlas.util.Util;
import com.calroto.atlas.util.imagepopup.AtlasImagePopupActivity;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class BaseChatMessagesActivity<T extends Message> extends BaseChatActivity
		implements
		ProgressListener,
		BaseMessagesAdapter.MessageAdapterListener,
		MessageOptionsDialog.DialogListener,
		EventConflictsDialog.DialogListener,
		CheckEventConflictsCallback.CallbackListener,
		CustomAlertDialog.DialogListener,
		AnnouncementCellFactory.ImageClickListener {

	/**
	 * This id is passed when the event-not-found dialog is built, so onPositiveClick can tell that
	 * dialog apart from others.
	 */
	private static final int NO_EVENT_DIALOG_ID = 1113;
	@Bind(R.id.messages_list)
	CustomAtlasMessagesRecyclerView messagesList;
	@Bind(R.id.progress_bar_layout)
	View progressBar;

	private CheckEventConflictsCallback checkConflictsCallback;
	private ProgressDialog progressDialog;

	private Event attendingEvent;
	/**
	 * This flag decides whether onCreateOptionsMenu adds the delete menu. Each change to it is
	 * followed by invalidateOptionsMenu, so the menu is rebuilt.
	 */
	protected boolean selectedMode;
	private AtlasUtil atlasUtil;

	protected BaseMessagesAdapter<T> adapter;
	private EventDetailsAsyncFunctions.AttendEventTask attendEventTask;
	protected MediaPlayer mediaPlayer;
	/**
	 * This holds the message from showAlertDialog until onPositiveClick, which deletes it.
	 */
	private Message message;

	public BaseChatMessagesActivity(int layoutId) {
		super(layoutId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar();
		atlasUtil = new AtlasUtil(this);

		// The dialog is created once here and reused by every show and hide call in this class.
		progressDialog = new SkinableProgressDialog(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (checkConflictsCallback != null) {
			checkConflictsCallback.cancel();
			checkConflictsCallback = null;
		}
		if (attendEventTask != null) {
			attendEventTask.cancel(true);
			attendEventTask = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		hideProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messagesList.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (selectedMode) {
			getMenuInflater().inflate(R.menu.menu_messages, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			// Every selected message is deleted from all of the user's devices, and selection mode
			// then ends.
			List<T> selectedItems = adapter.getSelectedItems();
			for (T message : selectedItems) {
				message.delete(LayerClient.DeletionMode.ALL_MY_DEVICES);
			}
			exitSelectionMode();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setElevation(1);
	}

	@Override
	protected void init() {
		initAtlasMessagesRecyclerView();
	}

	private void initAtlasMessagesRecyclerView() {
		Picasso picasso = Picasso.get();

		// The subclass's adapter must exist before messagesList.init receives it, and the cell
		// factories are then added to the list that init returns.
		adapter = createAdapter();

		messagesList.init(adapter)
				.addCellFactories(new EventCellFactory(this, this),
						new SurveyCellFactory(this),
						new AnnouncementCellFactory(this, picasso, this),
						new CustomTextCellFactory(),
						new CustomThreePartImageCellFactory(getLayerClient(), picasso),
						new CustomLocationCellFactory(picasso),
						new CustomSinglePartImageCellFactory(getLayerClient(), picasso),
						new EmergencyCellFactory(this),
						new GenericCellFactory());
		// This activity receives the adapter's callbacks, such as long presses and changes in the
		// selection count.
		messagesList.setMessageAdapterListener(this);
	}

	protected abstract void updateTitle();

	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}

	abstract protected BaseMessagesAdapter createAdapter();

	@Override
	public void addToAgenda(Event event) {
		// The event is saved so that the later callbacks, onAddToAgendaClick and
		// proceedAddingToAgenda, can continue with the same event.
		attendingEvent = event;
		progressDialog.show();
		// The callback is kept in a field so that onStop can cancel it if the screen stops while
		// the check is pending.
		checkConflictsCallback = new CheckEventConflictsCallback(this, getSupportFragmentManager(), this);
		ApiBuilder.getInstance().obtainEventsService().checkConflictingEvents(attendingEvent.getEventId(), null, null)
				.enqueue(checkConflictsCallback);
	}

	@Override
	public void onAddToAgendaClick() {
		proceedEventAttending(attendingEvent);
	}

	private void proceedEventAttending(Event eventToAttend) {
		progressDialog.show();
		// The event is copied into a final local so the anonymous callback can use its name in the
		// success message.
		final Event event = eventToAttend;
		attendEventTask = new EventDetailsAsyncFunctions.AttendEventTask(eventToAttend.getEventId(),
				eventToAttend.isAttending(), new EventDetailsAsyncFunctions.AttendEventCallBack() {
			@Override
			public void onAttendActionComplete(boolean isSucceed, String attendStatus, String errorMessage) {
				String dialogTitle = getString(isSucceed ? R.string.success : R.string.error_dialog_title);
				String dialogMessage;
				if (isSucceed) {
					dialogMessage = getString(R.string.added_event_to_agenda, event.getName());
				} else {
					// If the server gave no error text, a generic failure message is shown in its
					// place.
					dialogMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.error_http_code_failure) : errorMessage;
				}
				// The progress dialog is hidden before the result dialog is shown, so the two
				// never overlap.
				hideProgressDialog();
				showDialog(dialogTitle, dialogMessage);
			}
		}, "");
		Void[] params = new Void[0];
		// A task that is an AsyncTask is started through AsyncTaskInstrumentation; otherwise it
		// runs with a plain execute. Both paths pass an empty parameter array.
		if (!(attendEventTask instanceof AsyncTask)) {
			attendEventTask.execute(params);
		} else {
			AsyncTaskInstrumentation.execute((AsyncTask) attendEventTask, params);
		}
	}

	protected void showDialog(String title, String message) {
		new CustomAlertDialog.Builder().setTitle(title).setMessage(message).build()
				.show(getSupportFragmentManager(), CustomAlertDialog.class.getSimpleName());
	}

	@Override
	public void onSelectedMessageCountChanged(int selectedMessageCount) {
		// Example: deselecting down to 2 sets the title to the selected-count string with "2".
		// Reaching 0 leaves selection mode and restores the normal title.
		if (selectedMessageCount > 0) {
			setTitle(getString(R.string.selected_messages_title, String.valueOf(selectedMessageCount)));
		} else {
			exitSelectionMode();
		}
	}

	@Override
	public void onMessageLongPress(int position) {
		Message message = adapter.getItem(position);
		// Whether the message has text decides which options the dialog offers, such as copying
		// the text.
		boolean hasText = atlasUtil.hasText(message);
		MessageOptionsDialog dialog = MessageOptionsDialog.createDialog(hasText, position);
		dialog.show(getSupportFragmentManager(), MessageOptionsDialog.TAG);
	}

	@Override
	public void onBackPressed() {
		if (selectedMode) {
			exitSelectionMode();
		} else {
			super.onBackPressed();
		}
	}

	private void exitSelectionMode() {
		selectedMode = false;
		updateTitle();
		invalidateOptionsMenu();
		adapter.exitSelectionMode();
	}

	/**
	 * The title is set for one item, because selection starts with only the pressed message
	 * selected.
	 */
	private void enterSelectionMode(int selectedItem) {
		selectedMode = true;
		invalidateOptionsMenu();
		adapter.startSelectionMode(selectedItem);
		setTitle(getString(R.string.selected_messages_title, String.valueOf(1)));
	}

	@Override
	public void onDeleteClick(int messagePosition) {
		enterSelectionMode(messagePosition);
	}

	@Override
	public void onCopyTextClick(int messagePosition) {
		Message message = adapter.getItem(messagePosition);
		final String text = atlasUtil.getMessageString(message);
		Util.copyToClipboard(this, R.string.atlas_text_cell_factory_clipboard_description, text);
		Toast.makeText(this, R.string.atlas_text_cell_factory_copied_to_clipboard, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void hideProgressBar() {
		hideProgressDialog();
	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showProgressdailog() {
		progressDialog.show();
	}

	@Override
	public void proceedAddingToAgenda() {
		proceedEventAttending(attendingEvent);
	}

	@Override
	public void onImageClick(View imageView) {
		// The popup activity is given the LayerClient before the preview starts. The image path
		// comes from the view's tag, which must be a String.
		AtlasImagePopupActivity.init(getLayerClient());
		ImagePreviewActivity.startWithPictureFromView(this, (String) imageView.getTag(), imageView);
	}

	@Override
	public void showAlertDialog(Message message) {
		CustomAlertDialog dialog = new CustomAlertDialog.Builder()
				.setTitle(getString(R.string.event_not_found_title))
				.setPositiveButton(R.string.event_not_found_positive_button_text)
				.setNegativeButton(R.string.event_not_found_negative_button_text)
				.build(NO_EVENT_DIALOG_ID);
		// The message is stored so that the positive button on this dialog can delete it.
		this.message = message;
		dialog.show(getSupportFragmentManager(), "eventNotFound");
	}

	@Override
	public void onPositiveClick(int dialogId) {
		// Only the event-not-found dialog deletes the stored message. Every button and every
		// dismissal also hides the progress dialog.
		if (dialogId == NO_EVENT_DIALOG_ID) {
			message.delete(LayerClient.DeletionMode.ALL_MY_DEVICES);
		}
		hideProgressDialog();
	}

	@Override
	public void onNegativeClick(int dialogId) {
		hideProgressDialog();
	}

	@Override
	public void onDialogDismiss(int dialogId) {
		hideProgressDialog();
	}
}
