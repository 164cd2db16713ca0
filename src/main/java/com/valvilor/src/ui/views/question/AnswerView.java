/*
 * Lets any question view hand back its current Answer and its Question.
 */
package com.valvilor.src.ui.views.question;

import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;

public interface AnswerView {
    Answer getAnswer();

    Question getQuestion();
}
