/*
 * Shows one survey question answered by typed text, or an instruction with no input, and turns the
 * field's text back into an Answer. The question-and-index constructor fills in the header, sets
 * the field's line mode from the question type and prefills any earlier answer. getAnswer reads
 * the field again and uses the same type to pick which Answer field to fill.
 */
package com.valvilor.src.ui.views.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;

public class ShortAnswerQuestionView extends CollapsibleView implements AnswerView {

    private Question question;
    private EditText mAnswerView;
    private int index;

    public ShortAnswerQuestionView(Context context, Question question, int index) {
        super(context);
        this.question = question;
        this.index = index;
        initUI(context);
    }


    public ShortAnswerQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortAnswerQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);
        setContentView(R.layout.question_short_answer);
    }


    private void initUI(Context context) {
        mAnswerView = (EditText) findViewById(R.id.short_answer_editText);

        setTitle(question.getContent());
        setQuestionNumber(index);
        setRequiredText(question.isRequired());

        // "instruction_answer" and any type not listed hide the input and make the title
        // unclickable; only the two text types keep the field visible.
        switch (question.getQuestionType()) {
            case "short_answer":
                mAnswerView.setSingleLine(true);
                break;
            case "multiline_answer":
                mAnswerView.setSingleLine(false);
                break;
            case "instruction_answer":
            default:
                titleTv.setClickable(false);
                mAnswerView.setVisibility(GONE);
                break;
        }

        Answer answer = question.getAnswer();
        if (answer != null) {
            // Only multiline questions prefill from the multiline answer; every other type,
            // instruction included, prefills from the short answer.
            if (question.getQuestionType().equals("multiline_answer")) {
                mAnswerView.setText(answer.getMultilineAnswer());
            } else {
                mAnswerView.setText(answer.getShortAnswer());
            }

        }

    }


    /**
     * Returns null only when the text is empty and the type is neither multiline nor instruction.
     * For example, an empty "short_answer" gives null, an empty "multiline_answer" gives an Answer
     * with "" as multiline text, and an empty "instruction_answer" gives an Answer with "" as
     * short answer.
     */
    @Override
    public Answer getAnswer() {
        Answer answer = null;
        if (question.getQuestionType().equals("multiline_answer")) {
            answer = new Answer();
            answer.setMultilineAnswer(mAnswerView.getText().toString());
            answer.setQuestionId(question.getId());
        } else {
            if (!TextUtils.isEmpty(mAnswerView.getText())) {
                answer = new Answer();
                answer.setShortAnswer(mAnswerView.getText().toString());
                answer.setQuestionId(question.getId());
            } else {
                if (question.getQuestionType().equals("instruction_answer")) {
                    answer = new Answer();
                    answer.setShortAnswer("");
                    answer.setQuestionId(question.getId());
                }
            }

        }

        return answer;
    }

    @Override
    public Question getQuestion() {
        return question;
    }


}
