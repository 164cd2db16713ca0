/*
 * A titled editable field whose title doubles as the input's hint and is shown above the value
 * only while the value is non-empty. When the input gains focus, the title and value container are
 * marked selected. An optional OnEditListener is then asked whether editing may start, and focus
 * is dropped when it says no. Clicking anywhere on the view moves focus into the input.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

/**
 * Represent a vertical layout to place a pair of name and value.
 */
public class VerticalEditFieldView extends LinearLayout implements View.OnClickListener {

    @Bind(R.id.titleTv) TextView titleTv;
    @Bind(R.id.valueTv) EditText valueTv;
    @Bind(R.id.value_container) View valueContainer;

    private OnEditListener onEditListener;


    public VerticalEditFieldView(Context context) {
        this(context, null);
    }

    public VerticalEditFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fieldViewStyle);
    }

    public VerticalEditFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_vertical_edit_field, this);
        setOrientation(VERTICAL);
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            // Reads the title and value from XML, falling back to the fieldViewStyle theme style
            // passed in as defStyleAttr.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView,
                    defStyleAttr, 0);
            // Styleable indices: 1 = title, 2 = value
            String title = a.getString(R.styleable.FieldView_fieldTitle);
            String value = a.getString(R.styleable.FieldView_fieldValue);
            a.recycle();

            titleTv.setText(title);
            // The title also serves as the hint, so an empty field still shows its name while the
            // label above it is hidden.
            valueTv.setHint(title);
            setValue(value);

            valueTv.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    titleTv.setSelected(hasFocus);
                    valueContainer.setSelected(hasFocus);
                    if (hasFocus && onEditListener != null) {
                        boolean canEdit = onEditListener.onEdit();
                        // A false return clears focus again, which calls this listener once more
                        // with hasFocus false and unselects the title and container.
                        if (!canEdit) valueTv.clearFocus();
                    }
                }
            });

            valueTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the label's visibility in step with typed text, matching setValue;
                    // e.g. deleting the last character hides the title.
                    if (TextUtils.isEmpty(s.toString())) {
                        titleTv.setVisibility(INVISIBLE);
                    } else
                        titleTv.setVisibility(VISIBLE);
                }
            });


            setOnClickListener(this);
        }
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setError(String errorMessage) {
        // Requesting focus first also runs the focus listener, so an OnEditListener that returns
        // false clears focus again.
        valueTv.requestFocus();
        valueTv.setError(errorMessage);
    }

    public void setTitle(String text) {
        titleTv.setText(text);
    }

    public void setValue(String text) {
        if (TextUtils.isEmpty(text))
            titleTv.setVisibility(INVISIBLE);
        else
            titleTv.setVisibility(VISIBLE);
        // setText also fires afterTextChanged, which sets the title visibility again to the same
        // result.
        valueTv.setText(text);
        valueTv.setError(null);
        // A value set from code leaves the field unfocused, so the title and container end up
        // unselected.
        valueTv.clearFocus();
    }

    public String getValue() {
        return valueTv.getText().toString();
    }

    @Override
    public void onClick(View v) {
        valueTv.requestFocus();
    }


    public interface OnEditListener {
        boolean onEdit();
    }
}
