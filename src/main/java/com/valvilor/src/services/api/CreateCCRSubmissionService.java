/*
 * Sends a CCR submission to the server as a form-encoded POST and maps the JSON reply back to a
 * CCRSubmission. create stores the submission in a field, then the inherited getResponse calls
 * getParams, which flattens that field into bracketed form keys. Only non-empty text fields and
 * present related objects are sent, each selected competency adds its own repeated key, and the
 * session token comes last. After create, the inherited getErrorMessage and getResponseCode
 * describe any failure.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.models.core.CCRPosition;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.CCRSupervisor;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CreateCCRSubmissionService extends ConnectionService {

    private static final String POSITION_END_PARAMETER_KEY = "submission[position_end]";

    private static final String POSITION_START_PARAMETER_KEY = "submission[position_start]";

    private static final String DESCRIPTION_PARAMETER_KEY = "submission[description]";

    /**
     * Keys nest each field under "submission" with bracket syntax, and the full key string is sent
     * as the form name.
     */
    private static final String CCR_SUBMISSION_CATEGORY_ID_PARAMETER_KEY = "submission"
            + "[ccr_submission_category_id]";

    private static final String CCR_SUBMISSION_POSITION_ID_PARAMETER_KEY = "submission"
            + "[ccr_submission_position_id]";

    private static final String CCR_SUBMISSION_POSITION_SUPERVISOR_ID_PARAMETER_KEY
            = "submission"
            + "[ccr_submission_position_supervisor_id]";

    /**
     * The trailing "[]" lets this key appear once per competency.
     */
    private static final String CCR_SUBMISSION_COMPETENCY_IDS_PARAMETER_KEY = "submission"
            + "[ccr_submission_competency_ids][]";

    private static final String SUPERVISOR_EMAIL_PARAMETER_KEY = "submission[supervisor_email]";

    private static final String SUPERVISOR_NAME_PARAMETER_KEY = "submission[supervisor_name]";

    private static final String POSITION_NAME_PARAMETER_KEY = "submission[position_name]";

    private static final String HOURS_PARAMETER_KEY = "submission[hours]";

    /**
     * Set by create just before the request; getParams reads it, so getParams works only after
     * create.
     */
    private CCRSubmission submission;

    @Override
    protected String getLink() {
        return Constants.getInstance().CREATE_SUBMISSION_LINK;
    }

    @Override
    protected String getMethod() {
        return HTTP_POST_METHOD;
    }

    @Override
    protected String getURLParams() {
        // A null return means no query string, since the base class checks it with
        // TextUtils.isEmpty.
        return null;
    }

    @Override
    protected String getParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();
        List<CCRCompetency> competencies = submission.getCompetencies();
        CCRPosition position = submission.getPosition();
        CCRCategory category = submission.getCategory();
        // A supervisor id is sent only when it comes from the chosen position.
        CCRSupervisor supervisor = null;
        String hours = submission.getHours();
        String positionName = submission.getPositionName();
        String supervisorName = submission.getSupervisorName();
        String supervisorEmail = submission.getSupervisorEmail();
        String description = submission.getDescription();
        String fromDate = submission.getFromDate();
        String toDate = submission.getToDate();

        if (position != null) {
            supervisor = position.getSupervisor();
        }

        if (!TextUtils.isEmpty(hours)) {
            paramsValues.add(new NVP(HOURS_PARAMETER_KEY, hours));
        }

        if (!TextUtils.isEmpty(positionName)) {
            paramsValues.add(new NVP(POSITION_NAME_PARAMETER_KEY, positionName));
        }

        if (!TextUtils.isEmpty(supervisorName)) {
            paramsValues.add(new NVP(SUPERVISOR_NAME_PARAMETER_KEY, supervisorName));
        }

        if (!TextUtils.isEmpty(supervisorEmail)) {
            paramsValues.add(new NVP(SUPERVISOR_EMAIL_PARAMETER_KEY, supervisorEmail));
        }

        // A null competency list sends none; competencies with ids "3" and "7" send the same key
        // twice, with values 3 and 7.
        for (int j = 0; competencies != null && j < competencies.size(); j++) {
            String competencyId = competencies.get(j).getId();
            paramsValues.add(new NVP(CCR_SUBMISSION_COMPETENCY_IDS_PARAMETER_KEY, competencyId));
        }

        // Related ids are added whenever the object exists; a null id is encoded as an empty
        // value.
        if (position != null) {
            paramsValues.add(new NVP(CCR_SUBMISSION_POSITION_ID_PARAMETER_KEY, position.getId()));
        }

        if (supervisor != null) {
            paramsValues.add(new NVP(CCR_SUBMISSION_POSITION_SUPERVISOR_ID_PARAMETER_KEY,
                    supervisor.getId()));
        }

        if (category != null) {
            paramsValues.add(new NVP(CCR_SUBMISSION_CATEGORY_ID_PARAMETER_KEY, category.getId()));
        }

        if (!TextUtils.isEmpty(description)) {
            paramsValues.add(new NVP(DESCRIPTION_PARAMETER_KEY, description));
        }

        if (!TextUtils.isEmpty(fromDate)) {
            paramsValues.add(new NVP(POSITION_START_PARAMETER_KEY, fromDate));
        }

        if (!TextUtils.isEmpty(toDate)) {
            paramsValues.add(new NVP(POSITION_END_PARAMETER_KEY, toDate));
        }

        // Always true here, so a logged-in user is required, and the token is appended as the last
        // pair.
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN,
                    UserWrapper.getLoggedUser().getSessionToken()));
        }

        return encodeParams(paramsValues);
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }

    /**
     * Blocks on network I/O. It returns the server's parsed submission; the passed object when no
     * network is available; and null when the response is empty or cannot be parsed.
     */
    public CCRSubmission create(CCRSubmission ssubmission) {
        this.submission = ssubmission;
        // With no network the request is skipped, and the caller gets its own object back
        // unchanged.
        if (ValvilorApplication.isNetworkAvailable()) {
            try {
                String result = getResponse();
                // Cleared so that an error, an empty body or a parse failure all return null.
                ssubmission = null;
                if (!TextUtils.isEmpty(result)) {
                    // Jackson's parse errors are IOExceptions and are caught below, leaving the
                    // result null.
                    ssubmission = Utils.MAPPER.readValue(result, new TypeReference<CCRSubmission>() {
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ssubmission;
    }

}
