/*
 * A comment composer panel: a text field, submit, attachment and emoji buttons, and an emoji area,
 * all reporting to an OnCommentsDiscussionEditTextCommentListener. init inflates and binds the
 * layout. setUIValues must run next, because it picks the text field by API level and builds the
 * validator. Submit runs validation, and both outcomes can lead to postComment, which sends by the
 * current attachment type and locks the panel until enableBottomPanel. The type field is set by
 * the attachment callbacks and reset to " " after posting. getPostMessage reads, strips mentions
 * from, clears and escapes the typed text.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.utils.StringEscapeUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;
import com.percolate.mentions.Mentionable;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * Simple layout which implements some features of messenger commentTextView panel
 */
public class CommentsDiscussionEditText extends RelativeLayout implements Validator.ValidationListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    @Bind(R.id.comment_panel)
    View bottomPanelView;
    @Bind(R.id.comment_submit_btn)
    ImageButton submitBtn;
    @Bind(R.id.attachment_btn)
    ImageButton attachmentBtn;
    @Bind(R.id.emoji_btn)
    ImageView emojiButton;
    /**
     * Stays null until setUIValues runs, so the text-based methods need that call first.
     */
    public EditText commentTextView;
    @Bind(R.id.emojicons_layout)
    FrameLayout emojiconsLayout;

    /**
     * Holds the current attachment kind ("video", "image", "document" or "location"). Any other
     * value, including the default " ", posts as plain text.
     */
    public String type = " ";

    private Validator validator;
    private Context context;

    public static final int IMAGES_LIMIT = 100;

    private CommentsDiscussionEditText.OnCommentsDiscussionEditTextCommentListener onDiscussionCommentClickListener;

    public CommentsDiscussionEditText(Context context) {
        super(context);
        init(context);
    }

    public CommentsDiscussionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentsDiscussionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating into this view with ButterKnife binding right after means the @Bind fields are
        // set once construction ends.
        inflate(context, R.layout.discussion_comment_panel, this);
        ButterKnife.bind(this);
        attachmentBtn.setActivated(true);
    }

    public void setOnDiscussionCommentClickListener(OnCommentsDiscussionEditTextCommentListener listener) {
        this.onDiscussionCommentClickListener = listener;
    }

    public void setUIValues() {
        //Disable by default
        submitBtn.setEnabled(false);

        // From KitKat on, the plain EditText is used and the emoji button is hidden. Older
        // versions use the Emojicon library's edit text and keep the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            emojiButton.setVisibility(GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            commentTextView = (EditText) findViewById(R.id.comment_editview);
        } else {
            // Use old Emojicon library
            commentTextView = (EmojiconEditText) findViewById(R.id.comment_editview_emoji);
        }
        commentTextView.setVisibility(VISIBLE);

        commentTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the text holds non-whitespace characters, so spaces
                // alone keep it disabled.
                if(s.toString().trim().length() > 0) {
                    submitBtn.setEnabled(true);
                }
                else {
                    submitBtn.setEnabled(false);
                }
            }
        });

        submitBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus on submit hides the soft keyboard opened for the comment field.
                if (hasFocus == false) {
                    hideKeyboard(CommentsDiscussionEditText.this.commentTextView);
                }
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);

        //Setup validations rules
        String message = context.getString(R.string.comment_empty_validation);
        // The required rule marks an empty comment as a failure, which onValidationFailed still
        // turns into a post when an attachment type is set.
        validator.put(commentTextView, Rules.required(message, true));
    }
    @OnClick({
            R.id.comment_submit_btn,
            R.id.attachment_btn,
            R.id.emoji_btn
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_submit_btn:
                //post the comment
                        validator.validate();
                break;
            case R.id.attachment_btn:
                //ima attachments
                onAddAttachmentClick();
                break;
            case R.id.emoji_btn:
                //display the emoji keyboard
                openEmojiKeypad();
                break;
            default:
                break;
        }
    }

    private void openEmojiKeypad() {
        hideBottomPanel();
        emojiconsLayout.setVisibility(VISIBLE);

        if (onDiscussionCommentClickListener != null) {
            onDiscussionCommentClickListener.displayEmojiFragment();
        }

    }

    private void onAddAttachmentClick() {
        // Attachments open only when the listener allows comments. The activated state decides
        // whether to open the options or just close the share and map views, and a refusal shows a
        // warning toast instead.
        if(onDiscussionCommentClickListener != null && onDiscussionCommentClickListener.allowComment()) {
            if(attachmentBtn.isActivated()) {
                onDiscussionCommentClickListener.openCommentAttachmentOptions(type);
            }
            else {
                hideBottomPanel();
            }
        }
        else {
            Toast.makeText(getContext(), getResources().getString(R.string.event_disable_comments_warning_message), Toast.LENGTH_SHORT).show();
        }

    }

    private void postComment() {
        if(onDiscussionCommentClickListener != null && onDiscussionCommentClickListener.allowComment()) {

            // Dispatch follows the type set by the attachment callbacks; an unmatched type posts
            // text.
            switch (type) {
                case "video":
                    onDiscussionCommentClickListener.postCommentVideo();
                    break;
                case "image":
                    onDiscussionCommentClickListener.postCommentImage();
                    break;
                case "document":
                    onDiscussionCommentClickListener.postCommentDocument();
                    break;
                case "location":
                    onDiscussionCommentClickListener.postLocation();
                    break;
                default:
                    onDiscussionCommentClickListener.postCommentText();
                    break;
            }

            // After posting, attachment and text input stay disabled until enableBottomPanel is
            // called, and type goes back to the text default.
            attachmentBtn.setEnabled(false);
            attachmentBtn.setActivated(false);
            commentTextView.setEnabled(false);
            type = " ";
        }
        else {
            Toast.makeText(getContext(), getResources().getString(R.string.event_disable_comments_warning_message), Toast.LENGTH_SHORT).show();
        }

    }

    public void enableBottomPanel() {
        attachmentBtn.setEnabled(true);
        attachmentBtn.setActivated(true);
        commentTextView.setEnabled(true);
    }

    /**
     * Enabling submit here allows an empty text to be sent with the chosen item. The same holds in
     * onCameraClicked and onSendLocationClicked.
     */
    public void onPhotoLibraryClick(String type) {
        attachmentBtn.setActivated(true);
        submitBtn.setEnabled(true);
        this.type = type;
    }

    /**
     * Notifies from activity on the images selected from the CameraFragment
     */
    public void onCameraClicked(String type) {
        // Camera take a picture and done button provide the image that has taken
        attachmentBtn.setActivated(true);
        attachmentBtn.setEnabled(true);
        submitBtn.setEnabled(true);
        this.type = type;
    }

    public void onSendLocationClicked(String type) {
        // A location disables further attachments until onMapRemoved re-enables them.
        attachmentBtn.setActivated(false);
        attachmentBtn.setEnabled(false);
        submitBtn.setEnabled(true);
        this.type = type;
    }


    /**
     * Notifies from map view on removing a map view item
     */

    public void onMapRemoved() {
        attachmentBtn.setActivated(true);
        attachmentBtn.setEnabled(true);
        // Submit depends on raw text length here, without trimming, unlike the text watcher.
        if (commentTextView.getText().length() > 0) {
            submitBtn.setEnabled(true);
        }
        else {
            submitBtn.setEnabled(false);
        }
    }

    public void onShareItemRemoved() {

        attachmentBtn.setActivated(true);
        attachmentBtn.setEnabled(true);
        if (commentTextView.getText().length() > 0) {
            submitBtn.setEnabled(true);
        }
        else {
            submitBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when the emoji area was open and got closed, so the caller knows to
     * consume the back press. The share and map views are closed either way.
     */
    public boolean onBackPressed() {
        boolean toEat = false;

        if (onDiscussionCommentClickListener != null) {
            onDiscussionCommentClickListener.showShareItemsView(false);
            onDiscussionCommentClickListener.showMapView(false);
        }

        if (emojiconsLayout.getVisibility() == VISIBLE){
            hideEmojiPanel();
            toEat = true;
        }

        return toEat;
    }

    public String getPostMessage(List<Mentionable> copyMention) {

        String message = commentTextView.getText().toString();

        //Trim message
        message = message.trim();

        // Mention spans are removed one by one. cleanUpOffset adds the lengths already removed, so
        // each later offset is moved left to match the shortened buffer. This lines up only when
        // mentions come in ascending offset order.
        if (copyMention.size() > 0) {
            StringBuffer sb = new StringBuffer(message);

            int cleanUpOffset = 0;
            for (int i = 0; i < copyMention.size(); i++) {

                int start;
                int end;

                if (i == 0) {
                    cleanUpOffset = 0;
                }
                else {
                    cleanUpOffset +=  copyMention.get(i - 1).getMentionLength();
                }

                if (copyMention.get(i) != null) {
                    // Example: "hi @Ann and @Bob" with mentions at 3 and 12 of length 4. The first
                    // removes 3..7, leaving "hi  and @Bob". The second starts at 12-4=8 and
                    // removes "@Bob".
                    start = copyMention.get(i).getMentionOffset() - cleanUpOffset;
                    end = start + copyMention.get(i).getMentionLength();
                    sb.replace(start,end, "");
                }

            }

            message = sb.toString();
        }

        // Reading the message also clears the field and closes the panels and keyboard, so a
        // second call returns an empty string.
        commentTextView.setText("");
        hideBottomPanel();
        hideKeyboard(commentTextView);
        hideEmojiPanel();

        // The result is escaped with Java string escapes before it goes back to the caller.
        return StringEscapeUtils.escapeJava(message);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentTextView, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentTextView);
    }

    private void hideBottomPanel() {

        if (onDiscussionCommentClickListener != null) {
            onDiscussionCommentClickListener.showShareItemsView(false);
            onDiscussionCommentClickListener.showMapView(false);
        }

        if (commentTextView.getText().length() > 0) {
            submitBtn.setEnabled(true);
        }
        else {
            submitBtn.setEnabled(false);
        }
    }

    private void hideEmojiPanel() {
        emojiconsLayout.setVisibility(GONE);

        // Setting the bottom margin back to 0 puts the comment panel back at the bottom once the
        // emoji area is gone.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomPanelView.getLayoutParams();

        lp.bottomMargin = 0;

        bottomPanelView.setLayoutParams(lp);

    }

    /**
     * A failure on the comment field still posts when an image, video, document or location is
     * attached, since the attachment alone is a valid comment. Other failures show the rule's
     * message on the field or in a toast.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        //Check if the comment is an attachment comment
        if(failedView == commentTextView && (type.equals("video") || type.equals("image") || type.equals("document")) && onDiscussionCommentClickListener != null) {
            postComment();
            onDiscussionCommentClickListener.showShareItemsView(false);
        }
        else if (failedView == commentTextView && type.equals("location") && onDiscussionCommentClickListener != null) {
            postComment();
            onDiscussionCommentClickListener.showMapView(false);
        } else {
            String message = failedRule.getFailureMessage();

            if (failedView instanceof EditText) {
                failedView.requestFocus();
                ((EditText) failedView).setError(message);
            } else if (failedView instanceof VerticalFieldView) {
                ((VerticalFieldView) failedView).setError(message);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // postComment checks the listener and allowComment itself, so a post can still be refused
        // here with a toast.
        postComment();

        //Hide the share items view
        if (onDiscussionCommentClickListener != null) {
            onDiscussionCommentClickListener.showShareItemsView(false); //if it is visible
            onDiscussionCommentClickListener.showMapView(false);
        }
    }

    private void hideKeyboard(EditText editView) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Implemented by the host so the panel can post by type, open attachment options, show or hide
     * the share and map views, show the emoji fragment, and ask whether commenting is allowed.
     */
    public interface OnCommentsDiscussionEditTextCommentListener {
        void postCommentText();
        void postCommentImage();
        void postCommentVideo();
        void postCommentDocument();
        void postLocation();
        void openCommentAttachmentOptions(String type);
        void onClickGalleryFab();
        void showShareItemsView(boolean show);
        void showMapView(boolean show);
        void displayEmojiFragment();

        boolean allowComment();
    }
}
