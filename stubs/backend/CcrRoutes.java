/*
 * Stand-in for the app's backend (see BackendServer): the co-curricular record (CCR) calls: the
 * user's submissions with the school's instructions and record PDF, deleting one, the school's
 * categories with their positions and supervisors, the competencies (of the school, or of one
 * position) and creating a submission. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Data (ccr.json): "ccr_documents" (a school's instructions_url and pdf_url), "ccr_categories"
 * (of a school), "ccr_positions" (of a category, with a "supervisor_id", "competency_ids" and
 * the position's hours and description), "ccr_supervisors", "ccr_competencies" (of a school) and
 * "ccr_submissions" (of a user: "status" pending, declined or approved, the category, position and
 * competency ids, or the typed position name, hours and supervisor). A new submission is pending.
 */
final class CcrRoutes {
    private CcrRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("GET", "ccr/submissions", r -> {
            JsonObject user = r.user();
            JsonObject documents = store.find("ccr_documents", "school_id", Json.str(user, "school_id"));
            List<JsonObject> submissions = new ArrayList<>();
            for (JsonObject s : store.all("ccr_submissions", s -> Json.str(user, "_id").equals(Json.str(s, "user_id")))) {
                submissions.add(view(store, s));
            }
            return Json.obj("instructions_url", Json.str(documents, "instructions_url"),
                    "pdf_url", Json.str(documents, "pdf_url"), "submissions", Json.arr(submissions));
        });
        server.on("DELETE", "ccr/submissions/{id}", r -> {
            store.remove("ccr_submissions", own(store, r));
            return Json.obj("success", true);
        });
        server.on("GET", "ccr/submission_categories", r -> {
            String schoolId = Json.str(r.user(), "school_id");
            List<JsonObject> categories = new ArrayList<>();
            for (JsonObject c : store.all("ccr_categories", c -> schoolId.equals(Json.str(c, "school_id")))) {
                categories.add(category(store, c, true));
            }
            return Json.obj("submission_categories", Json.arr(categories));
        });
        server.on("GET", "ccr/submission_competencies", r -> {
            String schoolId = Json.str(r.user(), "school_id");
            return Json.obj("submission_competencies", Json.arr(store.all("ccr_competencies",
                    c -> schoolId.equals(Json.str(c, "school_id")))));
        });
        server.on("GET", "ccr/submission_categories/{category}/submission_positions/{position}/submission_competencies", r -> {
            r.user();
            JsonObject position = position(store, r.path("category"), r.path("position"));
            return Json.obj("submission_competencies", competencies(store, position.getAsJsonArray("competency_ids")));
        });
        server.on("POST", "ccr/submissions", r -> create(store, r));
        // A school's record PDF, the file its pdf_url names.
        server.on("GET", "ccr/{name}", r -> {
            JsonObject documents = store.all("ccr_documents", d -> String.valueOf(Json.str(d, "pdf_url"))
                    .endsWith("/ccr/" + r.path("name"))).stream().findFirst()
                    .orElseThrow(() -> new BackendServer.HttpError(404, "No such file"));
            JsonObject school = store.find("schools", "_id", Json.str(documents, "school_id"));
            return pdf(Json.str(school, "name") + " Co-Curricular Record");
        });
    }

    /** A one-page PDF showing a line of text. */
    private static byte[] pdf(String text) {
        String line = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + line.length() + ">>stream\n" + line + "\nendstream\n", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj").append(objects[i]).append("endobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * POST ccr/submissions (form "submission[...]"): a category of the user's school; a position of
     * that category, or a typed position name with hours and a supervisor's name and contact;
     * the competencies (required where the school has any); dates and a description.
     */
    private static JsonObject create(Store store, Request r) {
        JsonObject user = r.user();
        String schoolId = Json.str(user, "school_id");
        JsonObject category = store.find("ccr_categories", "_id", r.required("submission[ccr_submission_category_id]"));
        if (category == null || !schoolId.equals(Json.str(category, "school_id"))) {
            throw new BackendServer.HttpError(422, "category is not one of the school's");
        }
        JsonObject submission = Json.obj("user_id", Json.str(user, "_id"), "status", "pending",
                "category_id", Json.str(category, "_id"));
        String positionId = r.param("submission[ccr_submission_position_id]");
        if (positionId != null) {
            JsonObject position = position(store, Json.str(category, "_id"), positionId);
            submission.addProperty("position_id", positionId);
            submission.addProperty("supervisor_id", Json.str(position, "supervisor_id"));
        } else {
            submission.addProperty("position_name", r.required("submission[position_name]"));
            submission.addProperty("hours", r.required("submission[hours]"));
            submission.addProperty("supervisor_name", r.required("submission[supervisor_name]"));
            submission.addProperty("supervisor_email", r.required("submission[supervisor_email]"));
        }
        JsonArray competencyIds = new JsonArray();
        for (String id : r.params.getOrDefault("submission[ccr_submission_competency_ids][]", new ArrayList<>())) {
            JsonObject competency = store.find("ccr_competencies", "_id", id);
            if (competency == null || !schoolId.equals(Json.str(competency, "school_id"))) {
                throw new BackendServer.HttpError(422, "competency " + id + " is not one of the school's");
            }
            competencyIds.add(id);
        }
        if (competencyIds.size() == 0 && !store.all("ccr_competencies", c -> schoolId.equals(Json.str(c, "school_id"))).isEmpty()) {
            throw new BackendServer.HttpError(422, "competencies can't be blank");
        }
        submission.add("competency_ids", competencyIds);
        submission.addProperty("position_start", r.required("submission[position_start]"));
        submission.addProperty("position_end", r.required("submission[position_end]"));
        submission.addProperty("description", r.required("submission[description]"));
        submission.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return view(store, store.add("ccr_submissions", submission));
    }

    /** The user's own submission named in the path, or a 404. */
    private static JsonObject own(Store store, Request r) {
        JsonObject submission = store.find("ccr_submissions", "_id", r.path("id"));
        if (submission == null || !Json.str(r.user(), "_id").equals(Json.str(submission, "user_id"))) {
            throw new BackendServer.HttpError(404, "Submission not found");
        }
        return submission;
    }

    /** A position of the category, or a 404. */
    private static JsonObject position(Store store, String categoryId, String positionId) {
        JsonObject position = store.find("ccr_positions", "_id", positionId);
        if (position == null || !categoryId.equals(Json.str(position, "category_id"))) {
            throw new BackendServer.HttpError(404, "Position not found");
        }
        return position;
    }

    /** A category as the app reads it, with its positions (each with its supervisor) when asked. */
    private static JsonObject category(Store store, JsonObject category, boolean withPositions) {
        JsonObject out = Json.obj("_id", Json.str(category, "_id"), "name", Json.str(category, "name"));
        if (withPositions) {
            List<JsonObject> positions = new ArrayList<>();
            for (JsonObject p : store.all("ccr_positions", p -> Json.str(category, "_id").equals(Json.str(p, "category_id")))) {
                positions.add(position(store, p));
            }
            out.add("positions", Json.arr(positions));
        }
        return out;
    }

    private static JsonObject position(Store store, JsonObject position) {
        JsonObject out = position.deepCopy();
        out.remove("category_id");
        out.remove("competency_ids");
        out.remove("supervisor_id");
        out.add("supervisor", store.find("ccr_supervisors", "_id", Json.str(position, "supervisor_id")));
        return out;
    }

    private static JsonArray competencies(Store store, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            out.add(store.find("ccr_competencies", "_id", id.getAsString()));
        }
        return out;
    }

    /** A submission as the app reads it: its category, position, supervisor and competencies as objects. */
    private static JsonObject view(Store store, JsonObject submission) {
        JsonObject out = submission.deepCopy();
        for (String field : new String[]{"user_id", "category_id", "position_id", "supervisor_id", "competency_ids"}) {
            out.remove(field);
        }
        JsonObject category = store.find("ccr_categories", "_id", Json.str(submission, "category_id"));
        out.add("ccr_submission_category", category == null ? null : category(store, category, false));
        JsonObject position = store.find("ccr_positions", "_id", Json.str(submission, "position_id"));
        out.add("ccr_submission_position", position == null ? null : position(store, position));
        out.add("ccr_submission_position_supervisor", store.find("ccr_supervisors", "_id", Json.str(submission, "supervisor_id")));
        out.add("ccr_submission_competencies", competencies(store, submission.getAsJsonArray("competency_ids")));
        return out;
    }
}
