/*
 * Wraps an email field and an action label from the edittext_confirm_email layout in a
 * LinearLayout, and turns editor actions, focus loss and label taps into calls on one
 * OnEmailEditListener. setEmail fills and locks the field, picks the label text from the Email's
 * confirmed and primary flags, and seeds the checked flag that the label tap later reads. The
 * listener may be null at any time, and each callback is skipped then.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Email;

public class ConfirmEmailEditText extends LinearLayout implements TextView.OnEditorActionListener, View.OnClickListener, View.OnFocusChangeListener {

    public interface OnEmailEditListener {
        void onVerifyClick(ConfirmEmailEditText editText);

        void onEnterClick(ConfirmEmailEditText editText);

        void onFocusReceived(ConfirmEmailEditText editText);

        void onPrimaryCheck(ConfirmEmailEditText editText);
    }

    /**
     * The single receiver for all four callbacks; setting a new one replaces the old.
     */
    private OnEmailEditListener listener;

    private EditText emailView;
    private TextView actionTv;
    private Email email;
    private boolean checked;

    public ConfirmEmailEditText(Context context) {
        this(context, null);
    }

    public ConfirmEmailEditText(Context context, AttributeSet attrs) {
        // The two-argument constructor defaults the style to the socialEditViewStyle attribute.
        this(context, attrs, R.attr.socialEditViewStyle);
    }

    public ConfirmEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        // Inflates with this as root, so the layout's views become children of this LinearLayout
        // and the findViewById calls below can reach them.
        inflate(context, R.layout.edittext_confirm_email, this);

        actionTv = (TextView) findViewById(R.id.action_tv);
        actionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once checked, a tap only sets the flag again; only an unchecked label reports
                // onPrimaryCheck, and the flag stays false, so marking it checked is left to a
                // later setCheck(true).
                if (checked) {
                    setCheck(true);
                } else {
                    setCheck(false);
                    if (listener != null) {
                        listener.onPrimaryCheck(ConfirmEmailEditText.this);
                    }
                }
            }
        });

        emailView = (EditText) findViewById(R.id.email_edit);
        emailView.setOnEditorActionListener(this);
        emailView.setOnFocusChangeListener(this);
    }

    public void setOnEmailEditListener(OnEmailEditListener listener) {
        this.listener = listener;
    }

    public EditText getEmailEditView() {
        return emailView;
    }

    /**
     * Only replaces the stored Email; neither the field text nor the label changes.
     */
    public void setPrimaryEmail(final String email) {
        this.email = new Email(true, email, true);
    }

    public void setEmail(final Email email) {
        this.email = email;
        // With null the stored email is cleared, but the views keep whatever they showed.
        if (email != null) {
            emailView.setText(email.getEmail());
            emailView.setEnabled(false);
            if (email.isConfirmed()) {
                actionTv.setText(email.isPrimary() ? R.string.primary : R.string.empty);
                checked = email.isPrimary();
            } else {
                actionTv.setText(R.string.verify_account_default_email);
            }
        }
    }

    public Email getEmail() {
        return email;
    }

    public void setNew(boolean isNew) {
        // New entries hide the label with GONE, so it takes no space.
        actionTv.setVisibility(isNew ? View.GONE : View.VISIBLE);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = true;
        // A hardware Enter key and the IME Done or Next action both count as committing the entry;
        // any other action returns false so the EditText keeps its default handling.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if (listener != null) {
                listener.onEnterClick(this);
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (listener != null) {
                listener.onEnterClick(this);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onVerifyClick(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is reported as onEnterClick too, so the listener gets the same call as for
        // pressing Enter.
        if (!hasFocus) {
            if (listener != null) {
                listener.onEnterClick(this);
            }
        }
    }
}
