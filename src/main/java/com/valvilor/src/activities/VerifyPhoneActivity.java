/*
 * Collects a four-digit phone code, one character per EditText, each found inside its own included
 * layout by a shared id. A single TextWatcher on all four fields moves focus forward as digits are
 * typed and relabels the action bar button between Skip and Done depending on whether every field
 * holds text. Pressing that button finishes the screen while any field is empty; once all four are
 * filled it checks the combined code, finishing on a match and otherwise painting the fields red
 * with an error note. setUIViews must run before setUIActions, since the watcher is attached to
 * the fields found there.
 */
package com.valvilor.src.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilor.src.R;

/**
 * A screen for entering the 4-digit phone verification code.
 */
public class VerifyPhoneActivity extends AppCompatHockeyActivity implements View.OnClickListener {

    /**
     * Assigned in setUIViews; getNextDigit compares the focused view against these exact
     * instances.
     */
    EditText phoneVerificationDigit1;
    EditText phoneVerificationDigit2;
    EditText phoneVerificationDigit3;
    EditText phoneVerificationDigit4;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        setActionBar();
        setUIViews();
        setUIActions();
    }

    private void setUIViews() {
        // All four containers include the same digit layout, so the shared id is looked up inside
        // each container rather than on the whole screen.
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.phone_verification_code_digit_1);
        phoneVerificationDigit1 = (EditText) layout1.findViewById(R.id.phone_verification_code_digit);
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.phone_verification_code_digit_2);
        phoneVerificationDigit2 = (EditText) layout2.findViewById(R.id.phone_verification_code_digit);
        LinearLayout layout3 = (LinearLayout) findViewById(R.id.phone_verification_code_digit_3);
        phoneVerificationDigit3 = (EditText) layout3.findViewById(R.id.phone_verification_code_digit);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.phone_verification_code_digit_4);
        phoneVerificationDigit4 = (EditText) layout4.findViewById(R.id.phone_verification_code_digit);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        String title = getString(R.string.verify_phone);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Update title
        View titleContainer = actionBar.getCustomView();
        TextView textViewTitle = (TextView) titleContainer.findViewById(R.id.title);
        textViewTitle.setText(title);

        // Format and behavior for back andd done buttons

        final View back = titleContainer.findViewById(R.id.actionbar_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        TextView done = (TextView) titleContainer.findViewById(R.id.actionbar_done_button);
        // The label starts as Skip because all fields begin empty; the watcher switches it to Done
        // once all four hold text.
        done.setText("Skip");
        // The activity's onClick handles this button, deciding between skipping and checking the
        // code.
        done.setOnClickListener(this);

    }

    private void onClickDoneButton() {
        String CorrectCode = "1234";
        String digit1 = phoneVerificationDigit1.getText().toString();
        String digit2 = phoneVerificationDigit2.getText().toString();
        String digit3 = phoneVerificationDigit3.getText().toString();
        String digit4 = phoneVerificationDigit4.getText().toString();
        // Joins the fields in order, so 5, 0, 7 and 9 become 5079; a match finishes the screen,
        // any other value shows the error state.
        String inputCode = "" + digit1 + digit2 + digit3 + digit4;

        if (inputCode.equals(CorrectCode)) {
            finish();
        } else {
            Drawable digitBackground = getApplicationContext().getResources().getDrawable(R.drawable.bg_phone_verification_code_red);
            int textColor = getResources().getColor(android.R.color.holo_red_dark);

            phoneVerificationDigit1.setBackground(digitBackground);
            phoneVerificationDigit1.setTextColor(textColor);
            // Each field gets its own copy from the constant state, because one Drawable instance
            // keeps a single set of bounds and callback and cannot be shared by four views.
            phoneVerificationDigit2.setBackground(digitBackground.getConstantState().newDrawable());
            phoneVerificationDigit2.setTextColor(textColor);
            phoneVerificationDigit3.setBackground(digitBackground.getConstantState().newDrawable());
            phoneVerificationDigit3.setTextColor(textColor);
            phoneVerificationDigit4.setBackground(digitBackground.getConstantState().newDrawable());
            phoneVerificationDigit4.setTextColor(textColor);

            TextView verificationNote = (TextView) findViewById(R.id.verification_note);
            verificationNote.setText("The 4-digit verification code was incorrect.\nPlease try again.");
        }

    }

    private void setUIActions() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focused field is the one being edited, so the next field is chosen relative
                // to it; the fourth field has no next, so focus stays there.
                EditText nextDigit = getNextDigit((EditText) getCurrentFocus());

                EditText currentEdit = (EditText) getCurrentFocus();

                // Focus moves only when the edited field now holds text, so deleting a digit
                // leaves focus where it is.
                if(!currentEdit.getText().toString().equals("")) {
                    if(nextDigit != null) {
                        nextDigit.requestFocus();
                    }
                }

                View titleContainer = getSupportActionBar().getCustomView();
                TextView done = (TextView) titleContainer.findViewById(R.id.actionbar_done_button);
                // Done means every field holds text; with any field empty the button reads Skip
                // and just closes the screen.
                if (isVerificationCodeWritten()) {
                    done.setText("Done");
                } else {
                    done.setText("Skip");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        phoneVerificationDigit1.addTextChangedListener(watcher);
        phoneVerificationDigit2.addTextChangedListener(watcher);
        phoneVerificationDigit3.addTextChangedListener(watcher);
        phoneVerificationDigit4.addTextChangedListener(watcher);
    }

    /**
     * Maps each field to the one after it; the fourth field or any other view yields null.
     */
    private EditText getNextDigit(EditText currentDigit) {
        if (currentDigit == phoneVerificationDigit1) {
            return phoneVerificationDigit2;
        } else if (currentDigit == phoneVerificationDigit2) {
            return phoneVerificationDigit3;
        } else if (currentDigit == phoneVerificationDigit3) {
            return phoneVerificationDigit4;
        } else {
            return null;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_button:
                finish();
                break;
            case R.id.actionbar_done_button:
                // An incomplete code acts as Skip and finishes without checking; a complete one
                // goes to onClickDoneButton.
                if (isVerificationCodeWritten()) {
                    onClickDoneButton();
                } else {
                    finish();
                }
        }
    }

    private boolean isVerificationCodeWritten() {
        String digit1 = phoneVerificationDigit1.getText().toString();
        String digit2 = phoneVerificationDigit2.getText().toString();
        String digit3 = phoneVerificationDigit3.getText().toString();
        String digit4 = phoneVerificationDigit4.getText().toString();

        // True only when all four fields are non-empty; for example 1, 2, empty, 4 returns false.
        if (!("".equals(digit1) || "".equals(digit2) || "".equals(digit3) || "".equals(digit4))) {
            return true;
        } else {
            return false;
        }
    }
}
