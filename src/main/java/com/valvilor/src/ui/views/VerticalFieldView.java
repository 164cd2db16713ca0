/*
 * A read-only titled value. The title label and the value's hint both come from the title, and the
 * label is hidden, keeping its space, while the value is empty. Values come from XML attributes at
 * construction or from setValue.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

/**
 * Represent a vertical layout to place a pair of name and value.
 */
public class VerticalFieldView extends LinearLayout {

    @Bind(R.id.titleTv) TextView titleTv;
    @Bind(R.id.valueTv) TextView valueTv;


    public VerticalFieldView(Context context) {
        this(context, null);
    }

    public VerticalFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fieldViewStyle);
    }

    public VerticalFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_vertical_field, this);
        setOrientation(VERTICAL);
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            // The default style arguments here are 0, so the fieldViewStyle default passed to the
            // constructor is not consulted when these two attributes are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView,
                    0, 0);
            // Styleable indices: 1 = title, 2 = value
            String title = a.getString(R.styleable.FieldView_fieldTitle);
            String value = a.getString(R.styleable.FieldView_fieldValue);
            a.recycle();

            titleTv.setText(title);
            valueTv.setHint(title);
            setValue(value);

        }
    }

    public void setError(String errorMessage) {
        valueTv.requestFocus();
        valueTv.setError(errorMessage);
    }

    public void setTitle(String text) {
        titleTv.setText(text);
    }

    public void setValue(String text) {
        // With no text watcher, the label's visibility is set only here; text changed directly on
        // valueTv leaves it as it is.
        if (TextUtils.isEmpty(text))
            titleTv.setVisibility(INVISIBLE);
        else
            titleTv.setVisibility(VISIBLE);
        valueTv.setText(text);
        // A new value clears any error left by setError.
        valueTv.setError(null);
    }

    public String getValue() {
        return valueTv.getText().toString();
    }
}
