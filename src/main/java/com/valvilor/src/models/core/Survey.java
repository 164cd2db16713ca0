/*
 * Holds a survey's id, its questions and whether it may be answered again, as mapped from JSON,
 * and decides whether the survey has been completed.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Iterator;
import java.util.List;

public class Survey {

  @JsonProperty("_id")
  public String id;

  @JsonProperty("questions")
  public List<Question> questions;
  @JsonProperty("allow_reanswer")
  private boolean allowReanswer;

  public Survey() {
  }

  public Survey(String id, List<Question> questions) {
    this.id = id;
    this.questions = questions;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<Question> getQuestions() {
    return questions;
  }

  public void setQuestions(List<Question> questions) {
    this.questions = questions;
  }

  public boolean isCompleted() {
    // A survey whose question list is null or empty counts as completed. Otherwise it is complete
    // unless some required question is unanswered; unanswered optional questions don't affect the
    // result.
    if (questions == null || questions.size() == 0) {
      return true;
    }

    for (Question question : questions) {
      if (question.isRequired() && !question.isAnswered()) {
        return false;
      }
    }

    return true;
  }

  public boolean isAllowReanswer() {
    return allowReanswer;
  }

  public void setAllowReanswer(boolean allowReanswer) {
    this.allowReanswer = allowReanswer;
  }
}
