/*
 * Lists submissions in rows that show the position name, the category and a short creation date,
 * reusing rows through a view holder kept in each view's tag. The holder carries the submission
 * and position it currently shows, and its delete-panel click hands those to the hosting context
 * when that context implements the delete delegate. A constructor flag decides whether the
 * highlight panel appears on every row; the offset is only stored and exposed to callers.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.models.core.CCRPosition;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.services.asynctasks.DeleteCCRSubmissionTask;
import com.valvilor.src.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SubmissionsListAdapter extends ArrayAdapter<CCRSubmission> {

    private LayoutInflater mInflater;
    private boolean mDisplayHighlight;
    /**
     * Not read by getView; held for callers through getOffset and setOffset.
     */
    private int mOffset;

    public SubmissionsListAdapter(Context context, List<CCRSubmission> submissions, int offset, boolean displayHighlight) {
        super(context, R.layout.list_item_ccr_submission, submissions);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplayHighlight = displayHighlight;
        mOffset = offset;
    }

    public View getView(int position, View view, ViewGroup parent) {

        SubmissionViewHolder viewHolder;
        Context context = getContext();
        CCRSubmission submission = getItem(position);

        if (view != null) {
            viewHolder = (SubmissionViewHolder) view.getTag();
            // Recycled rows must act on the submission they now show
            viewHolder.position = position;
            viewHolder.submission = submission;
        } else {
            view = mInflater.inflate(R.layout.list_item_ccr_submission, parent, false);
            viewHolder = new SubmissionViewHolder(context, view, submission, position);
            view.setTag(viewHolder);
        }

        // The "MMM d" pattern renders the creation time as month abbreviation and day, such as
        // "Mar 5", in the default locale; a new formatter is built for each row.
        DateFormat format = new SimpleDateFormat("MMM d");
        String createdAt;
        String position_label;
        String category_label;
        CCRPosition submission_position = submission.getPosition();
        CCRCategory submission_category = submission.getCategory();
        createdAt = submission.getCreatedAt();
        // A linked position or category takes priority; otherwise the free-text name stored on the
        // submission is shown.
        if (submission_position != null) {
            position_label = submission_position.getName();
        } else {
            position_label = submission.getPositionName();
        }
        if (submission_category != null) {
            category_label = submission_category.getName();
        } else {
            category_label = submission.getCustomCategory();
        }
        // DateUtils turns the stored creation string into a Calendar, and its time is then
        // reformatted with the short pattern.
        Calendar cal = DateUtils.getFormatedCalenderTime(createdAt);
        createdAt = format.format(cal.getTime());

        viewHolder.createdAtLabel.setText(createdAt);
        viewHolder.positionLabel.setText(position_label);
        viewHolder.categoryLabel.setText(category_label);

        // Set on every bind because recycled rows keep whatever visibility they had before.
        if (mDisplayHighlight) {
            viewHolder.submissionSwipeHighlightPanel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.submissionSwipeHighlightPanel.setVisibility(View.GONE);
        }

        return view;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    /**
     * Binds its view fields through ButterKnife in the constructor. Context, view, position and
     * submission are what the delete click passes on, and getView updates position and submission
     * when the row is reused.
     */
    static class SubmissionViewHolder {

        private Context context;
        private View view;
        private int position;
        private CCRSubmission submission;
        @Bind(R.id.position_label)
        TextView positionLabel;
        @Bind(R.id.category_label)
        TextView categoryLabel;
        @Bind(R.id.created_at_label)
        TextView createdAtLabel;
        @Bind(R.id.submission_swipe_highlight_panel)
        LinearLayout submissionSwipeHighlightPanel;

        public SubmissionViewHolder(Context context, View view, CCRSubmission submission, int position) {
            ButterKnife.bind(this, view);
            this.context = context;
            this.view = view;
            this.position = position;
            this.submission = submission;
        }

        @OnClick(R.id.submission_swipe_highlight_panel)
        void highlightSubmission(LinearLayout highlightView) {

        }

        @OnClick(R.id.submission_swipe_delete_panel)
        void deleteSubmission(LinearLayout deleteView) {
            // The delete goes ahead only when the context implements the delegate; otherwise the
            // tap does nothing.
            if (context instanceof DeleteCCRSubmissionTask.DeleteCCRSubmissionDelegate) {
                ((DeleteCCRSubmissionTask.DeleteCCRSubmissionDelegate) context).deleteSubmission(view, position, submission);
            }
        }

    }
}
