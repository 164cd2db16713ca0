/*
 * Shows one survey question as a horizontal list of choices inside a collapsible card and returns
 * the chosen value as an Answer. The base constructor inflates the min-max layout through
 * inflateContent. Only afterwards are question and index stored and initUI run, which finds the
 * recycler and attaches a SurveyMinMaxAdapter with a centered horizontal layout manager. getAnswer
 * asks the adapter for its selection.
 */
package com.valvilor.src.ui.views.question;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.ui.adapters.list.survey.SurveyMinMaxAdapter;
import com.valvilor.src.ui.controllers.CenteredLinearLayoutManager;

public class MinMaxQuestionView extends CollapsibleView implements AnswerView {

    private Question question;
    /**
     * Found with findViewById in initUI rather than bound, so it stays null for views built
     * through the attribute constructors.
     */
    protected RecyclerView recyclerView;
    private SurveyMinMaxAdapter adapter;
    private int index;

    public MinMaxQuestionView(Context context, Question question, int index) {
        super(context);
        this.question = question;
        this.index = index;
        initUI(context);
    }

    public MinMaxQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinMaxQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);
        // Runs before question is assigned, so it only inflates the layout.
        setContentView(R.layout.layout_question_min_max_view);
    }

    private void initUI(Context context) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setTitle(question.getContent());
        setQuestionNumber(index);
        setRequiredText(question.isRequired());
        adapter = new SurveyMinMaxAdapter(getContext(), question);
        recyclerView.setLayoutManager(new CenteredLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Answer getAnswer() {
        Answer answer = new Answer();
        // The adapter's selected value is stored as is, paired with the question id.
        answer.setValueAnswer(adapter.getSelectedValue());
        answer.setQuestionId(question.getId());
        return answer;
    }

    @Override
    public Question getQuestion() {
        return question;
    }
}
