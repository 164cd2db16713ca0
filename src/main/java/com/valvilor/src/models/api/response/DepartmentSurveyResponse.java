package com.valvilor.src.models.api.response;

import com.valvilor.src.models.core.Question;

import java.util.ArrayList;

/**
 * The department survey's questions, read from the key "questions".
 */
public class DepartmentSurveyResponse {

    private ArrayList<Question> questions;

    /**
     * Never returns null. A missing list becomes an empty one and is kept for later calls.
     */
    public ArrayList<Question> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }
}
