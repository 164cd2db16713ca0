/*
 * Shows text cut to a set length with an ellipsis marker, and switches between that cut form and
 * the full text on each tap. Every text assignment goes through the overridden setText, which
 * stores the full string and its trimmed form. The private setText then renders the form the trim
 * flag selects, parsed as HTML. Trim length and marker come from styled attributes.
 */
package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;

/**
 * A {@code TextView} which can be expanded.
 */
public class ExpandableAPTextView extends APTextView {

    private static final String ELLIPSIS = "...";

    /**
     * Kept from the last setText call so that re-renders after a tap or a new trim length use the
     * same buffer type.
     */
    private TextView.BufferType bufferType;
    /**
     * True shows the trimmed form; starts trimmed and flips on each click.
     */
    private boolean trim = true;

    private String originalText;
    private String trimmedText;

    private int trimLength;
    private String ellipsizeText;
    private String ellipsizeTextColor;

    private static final int DEFAULT_TRIM_LENGTH = 200;

    public ExpandableAPTextView(final Context context) {
        this(context, null);
    }

    public ExpandableAPTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableRobotoTextView);

        trimLength = typedArray.getInt(R.styleable.ExpandableRobotoTextView_trimLength, DEFAULT_TRIM_LENGTH);

        ellipsizeText = typedArray.getString(R.styleable.ExpandableRobotoTextView_ellipsizeText);
        if (ellipsizeText == null) {
            ellipsizeText = ELLIPSIS;
        }
        ellipsizeTextColor = typedArray.getString(R.styleable.ExpandableRobotoTextView_ellipsizeTextColor);
        if (ellipsizeTextColor != null) {
            // Get the RRGGBB color
            String tmp = ellipsizeTextColor.substring(0, 1);
            // Drops the second and third characters, so "#FF336699" becomes "#336699".
            ellipsizeTextColor = tmp + ellipsizeTextColor.substring(3);
            // Construct HTML code
            tmp = ellipsizeText.substring(0, 3);
            // The first three characters stay outside the markup and the rest is wrapped in the
            // colored small font, so "... more" keeps "..." plain and tags " more"; a marker
            // shorter than three characters makes substring throw here.
            ellipsizeText = ellipsizeText.substring(3);
            ellipsizeText = tmp + "<font color='" + ellipsizeTextColor + "'><small>" + ellipsizeText + "</small></font>";
        }
        typedArray.recycle();

        // Text set while the superclass constructor ran went through the overridden setText before
        // trimLength and ellipsizeText were read, so it is trimmed again with the styled values.
        if (originalText != null) {
            trimmedText = getTrimmedText(originalText);
            setText();
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }
        });
    }


    private void setText() {

        // Both forms are parsed as HTML, which is what lets the colored marker render.
        super.setText(Html.fromHtml(getDisplayableText()), bufferType);
    }

    private String getDisplayableText() {

        return trim ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text is ignored and the previous text stays shown.
        if (text != null) {
            originalText = text.toString();
            trimmedText = getTrimmedText(text);
            bufferType = type;

            setText();
        }
    }

    private String getTrimmedText(CharSequence text) {
        // Reads the originalText field, not its parameter, so originalText must be set first. With
        // trimLength 200 and a 250-character text, the first 201 characters are kept and the
        // marker appended; 200 or fewer are returned whole.
        if (originalText != null && originalText.length() > trimLength) {

            return originalText.substring(0, trimLength + 1) + ellipsizeText;
        } else {

            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Recomputes and re-renders at once, even while the full text is showing.
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    public int getTrimLength() {
        return trimLength;
    }
}
