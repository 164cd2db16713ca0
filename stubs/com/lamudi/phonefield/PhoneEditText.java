/*
 * Stand-in for the phone field library (com.lamudi.phonefield), which is not served here: a text
 * field for entering a phone number. Not the library's code.
 */
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneEditText extends EditText {

    public PhoneEditText(Context context) {
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
