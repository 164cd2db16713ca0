/*
 * Asks one survey question about a postal address inside a collapsible card and turns the typed
 * fields back into an Answer. The base constructor inflates the address layout through
 * inflateContent and binds the six fields. Only then are question and index stored and initUI run
 * to fill title, number, required marker and any saved answer. getAnswer reads all six fields on
 * demand.
 */
package com.valvilor.src.ui.views.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.models.core.AddressAnswer;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;

public class AddressQuestionView extends CollapsibleView implements AnswerView {

    /**
     * Stays null for views built through the attribute constructors, which neither set it nor run
     * initUI.
     */
    private Question question;
    @Bind(R.id.address_line1)
    EditText addressLine1;
    @Bind(R.id.address_line2)
    EditText addressLine2;
    @Bind(R.id.city)
    EditText city;
    @Bind(R.id.state)
    EditText state;
    @Bind(R.id.zip_code)
    EditText zipCode;
    @Bind(R.id.country)
    EditText country;
    private int index;

    public AddressQuestionView(Context context, Question question, int index) {
        super(context);
        this.question = question;
        this.index = index;
        initUI(context);
    }

    public AddressQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateContent(Context context) {
        // Runs inside the base constructor before question is assigned, so it must not read
        // question.
        super.inflateContent(context);
        setContentView(R.layout.layout_address_view);
    }

    private void initUI(Context context) {
        setTitle(question.getContent());
        setQuestionNumber(index);
        setRequiredText(question.isRequired());

        // The short form leaves only city and state visible; the hidden fields still exist and
        // getAnswer still reads them.
        if (question.getQuestionType().equals("short_address_answer")) {
            addressLine1.setVisibility(GONE);
            addressLine2.setVisibility(GONE);
            zipCode.setVisibility(GONE);
            country.setVisibility(GONE);
        }
        Answer answer = question.getAnswer();
        // Prefill happens only when a saved address answer exists; otherwise fields keep the
        // layout's initial text.
        if (answer != null && answer.getAddressAnswer() != null) {
            AddressAnswer addressAnswer = answer.getAddressAnswer();
            addressLine1.setText(addressAnswer.getAddress1());
            addressLine2.setText(addressAnswer.getAddress2());
            city.setText(addressAnswer.getCity());
            state.setText(addressAnswer.getState());
            zipCode.setText(addressAnswer.getZip());
            country.setText(addressAnswer.getCountry());
        }

    }

    @Override
    public Answer getAnswer() {
        // Built fresh on each call from the current field text; blank fields give empty strings.
        Answer answer = new Answer();
        AddressAnswer addressAnswer = new AddressAnswer();
        addressAnswer.setAddress1(addressLine1.getText().toString());
        addressAnswer.setAddress2(addressLine2.getText().toString());
        addressAnswer.setCity(city.getText().toString());
        addressAnswer.setState(state.getText().toString());
        addressAnswer.setZip(zipCode.getText().toString());
        addressAnswer.setCountry(country.getText().toString());
        answer.setAddressAnswer(addressAnswer);
        answer.setQuestionId(question.getId());
        return answer;
    }

    @Override
    public Question getQuestion() {
        return question;
    }
}
