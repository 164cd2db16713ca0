package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Comment;

/**
 * Options for one comment of a discussion: delete it (only offered when the server allows it) and
 * report it (only offered when the caller says so). The choice is reported with the comment's
 * position in the list to the parent fragment (the dialog is shown from a child fragment manager),
 * the target fragment or the host activity, whichever implements {@link CommentOptionListener}.
 */
public class CommentOptionDialog extends DialogFragment {

    private static final String EXTRA_COMMENT = "extra_comment";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_CAN_REPORT = "extra_can_report";

    @Bind(R.id.delete_btn)
    TextView deleteBtn;
    @Bind(R.id.report_btn)
    TextView reportBtn;
    @Bind(R.id.divider)
    View divider;

    private CommentOptionListener listener;
    private int position;

    /**
     * @param position  the comment's position as the comments adapter counts it (-1 for the root
     *                  comment of a replies list)
     * @param canReport true when the current user may report the comment
     */
    public static CommentOptionDialog createDialog(Comment comment, int position, boolean canReport) {
        CommentOptionDialog dialog = new CommentOptionDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_COMMENT, comment);
        args.putInt(EXTRA_POSITION, position);
        args.putBoolean(EXTRA_CAN_REPORT, canReport);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof CommentOptionListener) {
            listener = (CommentOptionListener) parent;
        } else if (target instanceof CommentOptionListener) {
            listener = (CommentOptionListener) target;
        } else if (context instanceof CommentOptionListener) {
            listener = (CommentOptionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_option, container, false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initUi() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Comment comment = args.getParcelable(EXTRA_COMMENT);
        position = args.getInt(EXTRA_POSITION, -1);
        boolean canReport = args.getBoolean(EXTRA_CAN_REPORT, false);
        boolean canDelete = comment != null && comment.isCanDelete();

        deleteBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        reportBtn.setVisibility(canReport ? View.VISIBLE : View.GONE);
        // The divider only separates the two buttons, so it is shown only when both are.
        divider.setVisibility(canDelete && canReport ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.delete_btn)
    void onDeleteClick() {
        CommentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDeleteCommentClicked(position);
        }
    }

    @OnClick(R.id.report_btn)
    void onReportClick() {
        CommentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onReportComment(position);
        }
    }

    public interface CommentOptionListener {
        void onDeleteCommentClicked(int commentIndex);

        void onReportComment(int commentIndex);
    }
}
