/*
 * A LinearLayout that inflates a row of two texts, a title and a value, and fills both from the
 * fieldTitle and fieldValue attributes given in XML. Callers can later change them through
 * setTitle and setValue and read the value back with getValue.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

public class RepeatOptionView extends LinearLayout {

    @Bind(R.id.titleTv)
    TextView titleTv;
    @Bind(R.id.valueTv)
    TextView valueTv;


    public RepeatOptionView(Context context) {
        this(context, null);
    }

    public RepeatOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.RepeatGroupView);
    }

    public RepeatOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_repeat_option, this);
        // In the layout editor preview the views are inflated but not bound or filled, so the
        // fields stay null there.
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            // With no AttributeSet, as from the one-argument constructor, both strings come back
            // null and the texts start empty.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView, 0, 0);
            // FieldView attribute indices: 1 = title, 2 = value
            String title = a.getString(R.styleable.FieldView_fieldTitle);
            String value = a.getString(R.styleable.FieldView_fieldValue);
            a.recycle();


            titleTv.setText(title);
            setValue(value);
        }
    }

    public void setTitle(String name) {
        titleTv.setText(name);
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }

    public String getValue() {
        return valueTv.getText().toString();
    }
}
