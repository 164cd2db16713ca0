package com.valvilor.src.ui.views.customfont;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Edit text drawn with the app's Roboto font that also reports when the user closes the soft
 * keyboard with the back key, which a plain EditText does not tell its listeners.
 */
public class APEditText extends AppCompatEditText {

    /**
     * Called when the back key is released while the keyboard is shown for this field.
     */
    public interface EditTextImeBackListener {
        void onImeBack(APEditText ctrl, String text);
    }

    private EditTextImeBackListener onImeBackListener;

    public APEditText(Context context) {
        super(context);
        APTextView.applyFont(this, null, 0);
    }

    public APEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        APTextView.applyFont(this, attrs, 0);
    }

    public APEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        APTextView.applyFont(this, attrs, defStyleAttr);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        this.onImeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onImeBackListener != null) {
            onImeBackListener.onImeBack(this, getText() != null ? getText().toString() : "");
        }
        // The keyboard still closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
