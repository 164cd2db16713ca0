/*
 * A labelled field row: inflates a title-and-value layout into itself and fills both texts from
 * the title and value attributes given in XML or in the default style. Callers can change them
 * later through the setters.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

public class HorizontalFieldView extends FrameLayout {

    @Bind(R.id.titleTv)
    TextView titleTv;
    @Bind(R.id.valueTv)
    TextView valueTv;

    public HorizontalFieldView(Context context) {
        this(context, null);
    }

    public HorizontalFieldView(Context context, AttributeSet attrs) {
        // Falls back to the theme's fieldViewStyle attribute, so a themed default can supply the
        // title and value when the XML gives none.
        this(context, attrs, R.attr.fieldViewStyle);
    }

    public HorizontalFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_horizontal_field, this);

        // In the layout editor preview the fields are left unbound and no attributes are read, so
        // the preview shows only the inflated layout.
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FieldView, defStyle, 0);

            // indices into R.styleable.FieldView
            String title = ta.getString(R.styleable.FieldView_fieldTitle);

            String value = ta.getString(R.styleable.FieldView_fieldValue);

            // Released once both strings have been copied out, before they are applied.
            ta.recycle();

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
