/*
 * Stand-in for the app's backend (see BackendServer): the school's sign-up questions and their
 * answers (which move the user's onboarding status on, see OnboardingRoutes), event surveys and
 * the school's custom surveys with their responses. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data (surveys.json): "school_questions" (of a school: "content", "question_type", "required",
 * "choices", "min_value", "max_value"), "event_surveys" (of an event) and "custom_surveys" (of a
 * school), each with its "questions" and "allow_reanswer". Answers come as answers[i][question_id]
 * with answers[i][choice_ids][], [short_answer], [multiline_answer], [phone_answer],
 * [value_answer] or [address_answer][...]; a required question without a value is refused. The
 * school's answers are kept per user and question in "school_question_answers" (and come back with
 * the questions); a survey's in "survey_responses", one per user and survey (and come back with
 * the survey).
 */
final class SurveyRoutes {
    private static final Pattern ANSWER = Pattern.compile("answers\\[(\\d+)]\\[(\\w+)](?:\\[(\\w*)])?");
    private static final String[] VALUES = {"short_answer", "multiline_answer", "phone_answer", "value_answer", "address_answer"};

    private SurveyRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "questions", r -> {
            JsonObject user = r.user();
            JsonArray questions = new JsonArray();
            for (JsonObject q : schoolQuestions(store, user)) {
                JsonObject copy = q.deepCopy();
                copy.remove("school_id");
                JsonObject given = store.find("school_question_answers", "key", Json.str(user, "_id") + "/" + Json.str(q, "_id"));
                for (String field : VALUES) {
                    if (given != null && given.has(field)) {
                        copy.add(field, given.get(field));
                    }
                }
                questions.add(copy);
            }
            return questions;
        });
        server.on("POST", "questionaire_responses", r -> {
            JsonObject user = r.user();
            List<JsonObject> questions = schoolQuestions(store, user);
            for (JsonObject answer : answers(r, questions).values()) {
                String key = Json.str(user, "_id") + "/" + Json.str(answer, "question_id");
                JsonObject old = store.find("school_question_answers", "key", key);
                if (old != null) {
                    store.remove("school_question_answers", old);
                }
                answer.addProperty("key", key);
                store.add("school_question_answers", answer);
            }
            return OnboardingRoutes.finish(store, user, "answer-questions");
        });
        server.on("GET", "surveys/{id}", r -> withAnswers(store, r, survey(store, r, "event_surveys")));
        server.on("GET", "custom_surveys/{id}", r -> withAnswers(store, r, survey(store, r, "custom_surveys")));
        server.on("POST", "surveys/{id}/survey_responses", r -> respond(store, r, "event_surveys"));
        server.on("POST", "custom_surveys/{id}/custom_survey_responses", r -> respond(store, r, "custom_surveys"));
    }

    private static List<JsonObject> schoolQuestions(Store store, JsonObject user) {
        return store.all("school_questions", q -> Json.str(user, "school_id").equals(Json.str(q, "school_id")));
    }

    /** A survey of the collection by the path's id, for a signed-in user, or a 404. */
    private static JsonObject survey(Store store, Request r, String collection) {
        r.user();
        JsonObject survey = store.find(collection, "_id", r.path("id"));
        if (survey == null) {
            throw new BackendServer.HttpError(404, "Survey not found");
        }
        return survey;
    }

    /** The survey with the user's earlier answers in its questions (as the app shows them again). */
    private static JsonObject withAnswers(Store store, Request r, JsonObject survey) {
        JsonObject copy = survey.deepCopy();
        JsonObject given = store.find("survey_responses", "key", Json.str(r.user(), "_id") + "/" + Json.str(survey, "_id"));
        for (JsonElement q : copy.getAsJsonArray("questions")) {
            for (JsonElement a : given == null ? new JsonArray() : given.getAsJsonArray("answers")) {
                if (Json.str(q.getAsJsonObject(), "_id").equals(Json.str(a.getAsJsonObject(), "question_id"))) {
                    for (String field : VALUES) {
                        if (a.getAsJsonObject().has(field)) {
                            q.getAsJsonObject().add(field, a.getAsJsonObject().get(field));
                        }
                    }
                }
            }
        }
        return copy;
    }

    /** Stores the user's response to the survey; a second one only where the survey allows it. */
    private static JsonObject respond(Store store, Request r, String collection) {
        JsonObject user = r.user();
        JsonObject survey = survey(store, r, collection);
        List<JsonObject> questions = new java.util.ArrayList<>();
        for (JsonElement q : survey.getAsJsonArray("questions")) {
            questions.add(q.getAsJsonObject());
        }
        Map<Integer, JsonObject> answers = answers(r, questions);
        String key = Json.str(user, "_id") + "/" + Json.str(survey, "_id");
        JsonObject old = store.find("survey_responses", "key", key);
        if (old != null && !Json.bool(survey, "allow_reanswer")) {
            throw new BackendServer.HttpError(422, "You have already answered this survey");
        }
        if (old != null) {
            store.remove("survey_responses", old);
        }
        JsonArray list = new JsonArray();
        answers.values().forEach(list::add);
        return store.add("survey_responses", Json.obj("key", key, "user_id", Json.str(user, "_id"),
                "survey_id", Json.str(survey, "_id"), "event_id", Json.str(survey, "event_id"), "answers", list,
                "created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()));
    }

    /**
     * The form's answers by index, each to one of the questions (its choices among the question's);
     * a required question without an answer holding a value is refused.
     */
    private static Map<Integer, JsonObject> answers(Request r, List<JsonObject> questions) {
        Map<Integer, JsonObject> answers = new TreeMap<>();
        for (Map.Entry<String, List<String>> field : r.params.entrySet()) {
            Matcher m = ANSWER.matcher(field.getKey());
            if (!m.matches()) {
                continue;
            }
            JsonObject answer = answers.computeIfAbsent(Integer.valueOf(m.group(1)), i -> new JsonObject());
            String value = field.getValue().get(0);
            if ("choice_ids".equals(m.group(2))) {
                JsonArray ids = new JsonArray();
                field.getValue().stream().filter(id -> !id.isEmpty()).forEach(ids::add);
                answer.add("choice_ids", ids);
            } else if (m.group(3) != null) {
                if (!answer.has(m.group(2))) {
                    answer.add(m.group(2), new JsonObject());
                }
                answer.getAsJsonObject(m.group(2)).addProperty(m.group(3), value);
            } else {
                answer.addProperty(m.group(2), value);
            }
        }
        for (JsonObject answer : answers.values()) {
            JsonObject question = null;
            for (JsonObject q : questions) {
                question = Json.str(q, "_id").equals(Json.str(answer, "question_id")) ? q : question;
            }
            if (question == null) {
                throw new BackendServer.HttpError(422, "An answer is not to one of the questions");
            }
            for (JsonElement id : answer.has("choice_ids") ? answer.getAsJsonArray("choice_ids") : new JsonArray()) {
                boolean known = false;
                for (JsonElement c : question.has("choices") ? question.getAsJsonArray("choices") : new JsonArray()) {
                    known |= id.getAsString().equals(Json.str(c.getAsJsonObject(), "_id"));
                }
                if (!known) {
                    throw new BackendServer.HttpError(422, "A choice is not one of the question's");
                }
            }
        }
        for (JsonObject q : questions) {
            if (Json.bool(q, "required") && !"instruction_answer".equals(Json.str(q, "question_type"))
                    && answers.values().stream().noneMatch(a -> Json.str(q, "_id").equals(Json.str(a, "question_id")) && hasValue(a))) {
                throw new BackendServer.HttpError(422, Json.str(q, "content") + " can't be blank");
            }
        }
        return answers;
    }

    private static boolean hasValue(JsonObject answer) {
        for (Map.Entry<String, JsonElement> e : answer.entrySet()) {
            JsonElement v = e.getValue();
            if ("question_id".equals(e.getKey())) {
                continue;
            }
            if (v.isJsonArray() ? v.getAsJsonArray().size() > 0 : v.isJsonObject() ? !v.getAsJsonObject().entrySet().isEmpty()
                    : !v.getAsString().isEmpty() && !"0".equals(v.getAsString()) && !"null".equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
