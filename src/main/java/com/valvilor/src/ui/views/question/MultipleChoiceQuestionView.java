/*
 * Shows one survey question answered by picking from a list of choices, and turns the picks back
 * into an Answer. The question-and-index constructor fills in the title, number and required mark.
 * It then builds a SurveyChoicesAdapter from the question type and any earlier free text, and
 * inflates every choice row by hand into the choices LinearLayout. The adapter keeps the
 * selection; rows are rebound when it reports a change, and getAnswer reads the selection back
 * from it.
 */
package com.valvilor.src.ui.views.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Choice;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.ui.adapters.list.survey.SurveyChoicesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceQuestionView extends CollapsibleView implements AnswerView {

    private int index;
    private Question question;

    private SurveyChoicesAdapter adapter;

    private List<RecyclerView.ViewHolder> viewHolderList = new ArrayList<>();

    LinearLayout choicesLayout;

    public MultipleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleChoiceQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultipleChoiceQuestionView(Context context, Question question, int index) {
        super(context);
        this.question = question;
        this.index = index;
        initUI(context);
    }


    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);
        setContentView(R.layout.question_layout);
    }

    private void initUI(Context context) {
        choicesLayout = (LinearLayout) findViewById(R.id.choices);

        setTitle(question.getContent());
        setQuestionNumber(index);
        setRequiredText(question.isRequired());

        boolean singleChoice = false;
        boolean customChoice = false;

        // Any type not listed here leaves both flags false, and a null type makes the string
        // switch throw a NullPointerException; "custom_multiple_answers", for example, gives
        // customChoice true and singleChoice false.
        switch (question.getQuestionType()) {
            case "single_answer":
                singleChoice = true;
                break;
            case "custom_single_answer":
                singleChoice = true;
                customChoice = true;
                break;
            case "custom_multiple_answers":
                singleChoice = false;
                customChoice = true;
                break;
        }

        Answer answer = question.getAnswer();

        String customAnswer = null;
        if (answer != null) {
            customAnswer = answer.getShortAnswer();
        }
        adapter = new SurveyChoicesAdapter(getContext(), question.getChoices(), customChoice, singleChoice, customAnswer);

        loadItems();
        bindItems();
        initState();

        // Only onChanged is overridden, so a full data change rebinds the rows made by loadItems;
        // no row is added or removed, so the row count stays as first loaded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                bindItems();
            }
        });
    }

    /**
     * Creates one holder of view type 0 per adapter item and adds its view in position order, so
     * every choice is laid out at once; an empty choice list leaves the layout empty.
     */
    private void loadItems() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(choicesLayout, 0);
            viewHolderList.add(viewHolder);
            choicesLayout.addView(viewHolder.itemView);
        }
    }

    private void bindItems() {
        int count = viewHolderList.size();

        for (int i = 0; i < count; i++) {
            adapter.bindViewHolder(viewHolderList.get(i), i);
        }
    }


    /**
     * Builds a fresh Answer on every call, keeping the adapter's list order: for choices A, B and
     * C with A and C selected, the ids are A's then C's. With none selected the id list is empty,
     * not null, and the full choice list is attached either way.
     */
    @Override
    public Answer getAnswer() {
        Answer answer = new Answer();
        List<Choice> choices = adapter.getItems();
        List<String> choicesId = new ArrayList<>();
        for (Choice c : choices) {
            if (c.isSelected()) {
                choicesId.add(c.getId());
            }
        }
        answer.setChoiceIds(choicesId);
        answer.setChoices(choices);
        if (adapter.withCustomChoice() && adapter.getCustomChoice().isSelected()) {
            answer.setShortAnswer(adapter.getCustomChoice().getContent());
        }
        answer.setQuestionId(question.getId());
        return answer;
    }

    @Override
    public Question getQuestion() {
        return question;
    }


}
