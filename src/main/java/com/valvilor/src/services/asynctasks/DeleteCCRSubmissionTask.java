package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.services.api.DeleteCCRSubmissionService;

/**
 * Deletes one CCR submission off the main thread through the blocking
 * {@link DeleteCCRSubmissionService}. When the delete starts from a list row, the row view and its
 * position are handed back with the result so the list can animate the row away; from a details
 * screen they are null and -1. Nothing is reported once the task is cancelled.
 */
public class DeleteCCRSubmissionTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnDeleteCCRSubmissionCallbacks {
        /**
         * @param listItem   the row that showed the submission, null when not started from a list
         * @param position   the row's position as given to the task, -1 when not from a list
         * @param submission the deleted submission
         */
        void onDeleteSubmissionSuccess(View listItem, int position, CCRSubmission submission);

        void onDeleteSubmissionFailure(String errorMessage);
    }

    /**
     * Implemented by the screen that owns a submissions list; the list rows ask it to delete the
     * submission they show.
     */
    public interface DeleteCCRSubmissionDelegate {
        void deleteSubmission(View listItem, int position, CCRSubmission submission);
    }

    private final OnDeleteCCRSubmissionCallbacks callbacks;
    private final View listItem;
    private final int position;
    private final CCRSubmission submission;
    private String errorMessage = "";

    public DeleteCCRSubmissionTask(OnDeleteCCRSubmissionCallbacks callbacks, CCRSubmission submission) {
        this(callbacks, null, -1, submission);
    }

    public DeleteCCRSubmissionTask(OnDeleteCCRSubmissionCallbacks callbacks, View listItem, int position,
                                   CCRSubmission submission) {
        this.callbacks = callbacks;
        this.listItem = listItem;
        this.position = position;
        this.submission = submission;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (submission == null || TextUtils.isEmpty(submission.getId())) {
            errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
            return false;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            return false;
        }
        DeleteCCRSubmissionService service = new DeleteCCRSubmissionService();
        boolean deleted = service.delete(submission.getId());
        if (!deleted) {
            errorMessage = service.getErrorMessage();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        if (callbacks == null || isCancelled()) {
            return;
        }
        if (Boolean.TRUE.equals(deleted)) {
            callbacks.onDeleteSubmissionSuccess(listItem, position, submission);
        } else {
            callbacks.onDeleteSubmissionFailure(errorMessage);
        }
    }
}
