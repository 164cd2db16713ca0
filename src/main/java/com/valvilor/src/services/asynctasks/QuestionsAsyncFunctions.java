package com.valvilor.src.services.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.Survey;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadEventSurveysService;
import com.valvilor.src.services.api.LoadSchoolQuestionsService;
import com.valvilor.src.services.api.PostQuestionsService;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background tasks behind the questions screen: loading a question set and posting its answers.
 * The set is either the school's sign-up questions (type {@link #TYPE_SCHOOL}) or a survey (any
 * other type, normally {@link #TYPE_SURVEY}): an event's survey or, with the custom flag, a custom
 * survey. Both tasks run the blocking services off the main thread, show a toast when the request
 * fails and report back on the main thread; a cancelled task reports nothing.
 */
public final class QuestionsAsyncFunctions {

    public static final String TYPE_SCHOOL = "school";
    public static final String TYPE_SURVEY = "survey";

    private QuestionsAsyncFunctions() {
    }

    public interface QuestionsCallBack {
        /**
         * @param survey the loaded questions; null when they could not be loaded
         */
        void onLoadComplete(Survey survey);

        /**
         * @param isSuccess true when the server accepted the answers
         */
        void onPostComplete(boolean isSuccess);
    }

    /**
     * Loads the school questions or one survey. A survey needs its id; without one nothing is
     * requested and null is reported.
     */
    public static class LoadQuestionsTask extends AsyncTask<Void, Void, Survey> {

        private final String surveyId;
        private final QuestionsCallBack callBack;
        private final String type;
        private final boolean isCustomSurvey;
        private String errorMessage;

        public LoadQuestionsTask(String surveyId, QuestionsCallBack callBack, String type, boolean isCustomSurvey) {
            this.surveyId = surveyId;
            this.callBack = callBack;
            this.type = type;
            this.isCustomSurvey = isCustomSurvey;
        }

        @Override
        protected Survey doInBackground(Void... params) {
            // Both services send their request before looking at the network, so offline is
            // caught here.
            if (!ValvilorApplication.isNetworkAvailable()) {
                errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
                return null;
            }
            Survey survey;
            String serviceError;
            if (TYPE_SCHOOL.equals(type)) {
                LoadSchoolQuestionsService service = new LoadSchoolQuestionsService();
                survey = service.load();
                serviceError = service.getErrorMessage();
            } else {
                if (TextUtils.isEmpty(surveyId)) {
                    return null;
                }
                LoadEventSurveysService service = new LoadEventSurveysService();
                survey = service.load(surveyId, isCustomSurvey);
                serviceError = service.getErrorMessage();
            }
            // The services hand back an empty Survey on failure and leave the reason in their
            // error message.
            if (survey == null || (survey.getQuestions() == null && !TextUtils.isEmpty(serviceError))) {
                errorMessage = serviceError;
                return null;
            }
            if (survey.getQuestions() == null) {
                survey.setQuestions(new ArrayList<Question>());
            }
            return survey;
        }

        @Override
        protected void onPostExecute(Survey survey) {
            if (isCancelled()) {
                return;
            }
            if (survey == null && !TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(ValvilorApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
            }
            if (callBack != null) {
                callBack.onLoadComplete(survey);
            }
        }
    }

    /**
     * Posts the answers held by the questions (Question.getAnswer). After the school questions
     * are accepted, the login status the server returns, if any, is stored so that the sign-up
     * flow moves past the questions step.
     */
    public static class PostQuestionsTask extends AsyncTask<Void, Void, Boolean> {

        private final QuestionsCallBack callBack;
        private final String surveyId;
        private final List<Question> questions;
        private final String type;
        private final boolean isCustomSurvey;
        private String errorMessage;

        public PostQuestionsTask(QuestionsCallBack callBack, String surveyId, List<Question> questions, String type,
                                 boolean isCustomSurvey) {
            this.callBack = callBack;
            this.surveyId = surveyId;
            this.questions = questions;
            this.type = type;
            this.isCustomSurvey = isCustomSurvey;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!ValvilorApplication.isNetworkAvailable()) {
                errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
                return false;
            }
            // Survey links take the survey id; only the school questions go without one.
            if (!TYPE_SCHOOL.equals(type) && TextUtils.isEmpty(surveyId)) {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
                return false;
            }
            PostQuestionsService service = new PostQuestionsService();
            String response = service.post(surveyId, questions, type, isCustomSurvey);
            if (response == null) {
                errorMessage = service.getErrorMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
                }
                return false;
            }
            if (TYPE_SCHOOL.equals(type)) {
                storeLoginStatus(response);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean posted) {
            if (isCancelled()) {
                return;
            }
            boolean success = Boolean.TRUE.equals(posted);
            if (!success && !TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(ValvilorApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
            }
            if (callBack != null) {
                callBack.onPostComplete(success);
            }
        }

        /**
         * Reads the status from the returned user ({"user": {"status": ...}}) or from a top-level
         * "status", and stores it when present. Other answers leave the stored status alone.
         */
        private static void storeLoginStatus(String response) {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = JSONObjectInstrumentation.init(response);
                JSONObject user = json.optJSONObject("user");
                String status = user != null ? user.optString("status", "") : "";
                if (TextUtils.isEmpty(status)) {
                    status = json.optString("status", "");
                }
                if (!TextUtils.isEmpty(status)) {
                    UserWrapper.updateLoginStatus(status);
                }
            } catch (JSONException e) {
                // Not an object (e.g. an empty body or an array): nothing to store.
            }
        }
    }
}
