/*
 * A profile row for one social account, with an icon, an editable title field and a nickname
 * label, all set up from XML styleable attributes. While the title field has focus it shows and
 * edits the nickname. Losing focus stores the typed text as the nickname with an "@" prefix and
 * puts the title back. updateUIStatus sets the colours, the nickname's visibility and the icon's
 * enabled state from whether a nickname is set. An IME Done action clears focus and then notifies
 * an optional OnDoneListener.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.utils.UIUtils;

public class SocialEditView extends LinearLayout implements View.OnFocusChangeListener,
        TextView.OnEditorActionListener {

    @Bind(R.id.social_icon) ImageView iconIv;
    @Bind(R.id.social_title) EditText titleTv;
    @Bind(R.id.social_nickname) TextView nickNameTv;

    private OnDoneListener onDoneListener;
    private String title;
    private String nickName;
    private int titleColor;
    private int titleInactiveColor;
    /**
     * Kept so initValues can pass the same default style attribute to obtainStyledAttributes after
     * the constructor has run.
     */
    private int defStyleAttr;

    public SocialEditView(Context context) {
        this(context, null);
    }

    public SocialEditView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.socialEditViewStyle);
    }

    public SocialEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.defStyleAttr = defStyleAttr;

        // The layout is inflated before binding because ButterKnife looks the child views up
        // inside this view. In the layout preview (edit mode), binding and listeners are skipped,
        // so the bound fields stay null.
        inflate(context, R.layout.view_profile_social, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            initValues(context, attrs);

            titleTv.setOnFocusChangeListener(this);
            titleTv.setOnEditorActionListener(this);
        }
    }

    private void initValues(Context context, AttributeSet attrs) {
        titleColor = context.getResources().getColor(R.color.edit_profile_primary_color);
        titleInactiveColor = context.getResources().getColor(R.color.edit_profile_secondary_color);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SocialEditView,
                defStyleAttr, 0);
        // Styleable indices: 0 = icon, 1 = title, 2 = nickname
        title = a.getString(R.styleable.SocialEditView_socialTitle);
        nickName = a.getString(R.styleable.SocialEditView_socialNickname);
        // Falls back to the connect drawable when no icon attribute is given.
        int icon = a.getResourceId(R.styleable.SocialEditView_socialIcon,
                R.drawable.connect_google_facebook);
        a.recycle();
        titleTv.setText(title);
        nickNameTv.setText(nickName);
        iconIv.setImageResource(icon);
        updateUIStatus();
    }

    /**
     * The view counts as filled only when a non-empty nickname is stored; the title text plays no
     * part.
     */
    private boolean isFilled() {
        return !TextUtils.isEmpty(nickName);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            titleTv.setTextColor(titleColor);
            // On focus the title field's text is swapped for the nickname, so typing edits the
            // nickname directly, e.g. "@jane" appears ready to edit.
            titleTv.setText(nickName);
            nickNameTv.setVisibility(INVISIBLE);
        } else {
            // Example: typing "jane" gives "@jane", "@jane" stays as it is, and an empty field
            // leaves the view unfilled.
            nickName = titleTv.getText().toString();
            if (!TextUtils.isEmpty(nickName) && !nickName.startsWith("@")) {
                nickName = "@" + nickName;
            }
            titleTv.setText(title);
            nickNameTv.setText(nickName);
            updateUIStatus();
        }
    }

    private void updateUIStatus() {
        if (isFilled()) {
            titleTv.setTextColor(titleColor);
            nickNameTv.setVisibility(VISIBLE);
            iconIv.setEnabled(true);
        } else {
            titleTv.setTextColor(titleInactiveColor);
            nickNameTv.setVisibility(INVISIBLE);
            iconIv.setEnabled(false);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Once a click listener is attached, the title field stops taking focus, so the nickname
        // editing in onFocusChange no longer runs and taps go to the listener instead.
        titleTv.setFocusable(false);
        titleTv.setOnClickListener(l);
    }

    public void setOnDoneListener(OnDoneListener l) {
        this.onDoneListener = l;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UIUtils.hideKeyboard(titleTv);
            // Clearing focus triggers onFocusChange, which commits the typed nickname before the
            // listener is told.
            titleTv.clearFocus();
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
            // Returning true consumes the Done action; any other action is left to default
            // handling.
            return true;
        }
        return false;
    }

    public void setNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName) && !nickName.startsWith("@")) {
            nickName = "@" + nickName;
        }
        this.nickName = nickName;
        nickNameTv.setText(nickName);
        updateUIStatus();
    }

    public String getNickName() {
        return !TextUtils.isEmpty(nickName) && nickName.startsWith("@")
                ? nickName.substring(1, nickName.length())
                : nickName;
    }

    public interface OnDoneListener {
        void onDone();
    }
}
