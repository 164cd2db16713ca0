package com.valvilor.src.ui.views.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;

/**
 * Survey question answered with a phone number: a country calling code (the digits after a fixed
 * "+") and the number itself. The answer sent to the server joins them as "+code number", e.g.
 * "+1 555 123 4567"; a stored answer in that form is split back into the two fields.
 */
public class PhoneQuestionView extends CollapsibleView implements AnswerView {

    private Question question;
    private EditText countryCodeEditText;
    private EditText phoneNumberEditText;
    private int index;

    /**
     * Only this constructor sets the question and fills the view. getAnswer and getQuestion rely
     * on it.
     */
    public PhoneQuestionView(Context context, Question question, int index) {
        super(context);
        this.question = question;
        this.index = index;
        initUI(context);
    }

    public PhoneQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);
        // Runs from the base constructor, before question and index are assigned.
        setContentView(R.layout.question_phone_answer);
    }

    private void initUI(Context context) {
        // Looked up by hand; these fields have no binding.
        countryCodeEditText = (EditText) findViewById(R.id.phone_country_code_edit_text);
        phoneNumberEditText = (EditText) findViewById(R.id.phone_number_edit_text);

        setTitle(question.getContent());
        setQuestionNumber(index);
        setRequiredText(question.isRequired());

        Answer answer = question.getAnswer();
        String countryCode = null;
        String phoneNumber = null;
        if (answer != null) {
            countryCode = answer.getCountryCodePhoneAnswer();
            phoneNumber = answer.getPhoneNumberAnswer();
        }
        // Answers loaded from the server only carry the joined text.
        if (TextUtils.isEmpty(countryCode) && TextUtils.isEmpty(phoneNumber)) {
            String storedPhone = answer != null ? answer.getPhoneAnswer() : null;
            if (TextUtils.isEmpty(storedPhone)) {
                storedPhone = question.getPhoneAnswer();
            }
            String[] parts = splitPhone(storedPhone);
            countryCode = parts[0];
            phoneNumber = parts[1];
        }
        countryCodeEditText.setText(countryCode);
        phoneNumberEditText.setText(phoneNumber);
    }

    /**
     * Null while no number is entered. Otherwise the answer carries the code and the number
     * separately (both are needed for a required question to count as answered) and joined as the
     * phone answer; without a code the number is sent as typed.
     */
    @Override
    public Answer getAnswer() {
        String countryCode = digitsOnly(countryCodeEditText.getText().toString());
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Answer answer = new Answer();
        answer.setQuestionId(question.getId());
        answer.setCountryCodePhoneAnswer(countryCode);
        answer.setPhoneNumberAnswer(phoneNumber);
        answer.setPhoneAnswer(TextUtils.isEmpty(countryCode) ? phoneNumber : "+" + countryCode + " " + phoneNumber);
        return answer;
    }

    @Override
    public Question getQuestion() {
        return question;
    }

    /**
     * Splits "+code number" (the code followed by a space, "-", "." or "(") into the code's
     * digits and the rest. Anything else is all number, e.g. "5551234567" or "+15551234567",
     * whose code length can't be told.
     */
    private static String[] splitPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return new String[]{"", ""};
        }
        String trimmed = phone.trim();
        if (trimmed.startsWith("+")) {
            String rest = trimmed.substring(1).trim();
            int end = 0;
            while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
                end++;
            }
            if (end > 0 && end <= 4 && end < rest.length() && " -.(".indexOf(rest.charAt(end)) >= 0) {
                String number = rest.substring(end).trim();
                if (number.startsWith("-") || number.startsWith(".")) {
                    number = number.substring(1).trim();
                }
                return new String[]{rest.substring(0, end), number};
            }
        }
        return new String[]{"", trimmed};
    }

    private static String digitsOnly(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
