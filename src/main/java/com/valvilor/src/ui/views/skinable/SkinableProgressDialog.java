/*
 * A progress dialog that, on show, uses the skin-coloured spinner from SkinableProgressBar when a
 * message is set. Otherwise it switches to a transparent window and the layout_progress_dialog
 * content.
 */
package com.valvilor.src.ui.views.skinable;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valvilor.src.R;

public class SkinableProgressDialog extends ProgressDialog {

    private boolean hasMessage;

    public SkinableProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        // A null or empty message counts as no message; before any setMessage call the flag is
        // false.
        hasMessage = !TextUtils.isEmpty(message);
    }

    @Override
    public void show() {
        super.show();
        if (hasMessage) {
            Drawable drawable = new SkinableProgressBar(getContext()).getIndeterminateDrawable();
            setIndeterminateDrawable(drawable);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.layout_progress_dialog);
        }
    }
}
