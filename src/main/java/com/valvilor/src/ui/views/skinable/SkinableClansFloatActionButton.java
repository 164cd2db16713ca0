/*
 * A floating action button from the com.github.clans.fab library that, when the skin background
 * attribute is set, passes its integer skin id to SkinUtil.applyClansFABTheme. All three
 * constructors run the same init after the parent constructor, and no other skin attribute is
 * read.
 */
package com.valvilor.src.ui.views.skinable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionButton;
import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

public class SkinableClansFloatActionButton extends FloatingActionButton {

    public SkinableClansFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinableClansFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Callable only on API 21 and up, as the annotation states, matching the four-argument parent
     * constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SkinableClansFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Skinable, 0, 0);

        try {
            if (array.hasValue(R.styleable.Skinable_skin_background)) {
                int skinId = array.getInt(R.styleable.Skinable_skin_background, 0);
                SkinUtil.applyClansFABTheme(this, skinId);
            }
        } finally {
            // Recycled in finally whether or not the skin call throws.
            array.recycle();
        }
    }

}
