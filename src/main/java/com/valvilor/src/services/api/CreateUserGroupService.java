/*
 * Builds a multipart form describing a new user group and enqueues it on the Retrofit groups
 * service, handing back the created list or a readable error. The form holds the group name and
 * department, paired collaborator ids and titles, and advisor ids. It also holds the
 * join-permission flag, the description, one block of answer fields per answered question and an
 * optional picture. Answer keys are templates whose ":index" placeholder is replaced with the
 * question's one-based position. Failures pass through getErrorMessage, which turns exception
 * types into localized strings from the stored Context.
 */
package com.valvilor.src.services.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.models.core.AddressAnswer;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Service for creating user groups.
 */
public final class CreateUserGroupService {

    //REQUEST KEYS
    public static final String GROUP_NAME_PARAMETER = "name";
    public static final String DEPARTMENT_ID_PARAMETER = "department_id";
    public static final String GROUP_DESCRIPTION_PARAMETER = "description";
    public static final String PERMISSION_REQUIRED_PARAMETER = "join_permission_required";
    /**
     * The empty [] makes each collaborator entry a new array element; the id and title parts are
     * added in pairs for each officer.
     */
    public static final String GROUP_COLLABORATOR_IDS = "collaborators_data[][collaborator_id]";

    /**
     * Repeated once per advisor so the ids form a list.
     */
    public static final String GROUP_ADVISOR_IDS = "advisor_ids[]";

    public static final String GROUP_COLLABORATOR_TITLE = "collaborators_data[][collaborator_title]";
    public static final String PICTURE_PARAMETER = "picture";

    /**
     * Placeholder replaced in each answers[...] template with the one-based question position.
     */
    public static final String ANSWER_QUESTION_INDEX_PARAMETER_KEY = ":index";

    /**
     * For example, replacing ":index" with "2" gives answers[2][question_id].
     */
    public static final String ANSWER_QUESTION_ID_PARAMETER_KEY = "answers[:index][question_id]";
    public static final String ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY = "answers[:index][choice_ids][]";

     public static final String ANSWER_QUESTION_MULTILINE_ANSWER_PARAMETER_KEY = "answers[:index][multiline_answer]";
     public static final String ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY = "answers[:index][short_answer]";
     public static final String ANSWER_QUESTION_INSTRUCTION_ANSWER_PARAMETER_KEY = "answers[:index][instruction_answer]";
     public static final String ANSWER_QUESTION_PHONE_ANSWER_PARAMETER_KEY = "answers[:index][phone_answer]";
     public static final String ANSWER_QUESTION_VALUE_ANSWER_PARAMETER_KEY = "answers[:index][value_answer]";

    /**
     * City and state keys are shared by the short and full address forms; the other four apply
     * only to full addresses.
     */
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY = "answers[:index][address_answer][city]";
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_1_PARAMETER_KEY = "answers[:index][address_answer][address_1]";
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_2_PARAMETER_KEY = "answers[:index][address_answer][address_2]";
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY = "answers[:index][address_answer][state]";
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ZIP_PARAMETER_KEY = "answers[:index][address_answer][zip]";
    public static final String ANSWER_QUESTION_ADDRESS_ANSWER_COUNTRY_PARAMETER_KEY = "answers[:index][address_answer][country]";

    //LOCAL KEYS
    private String groupName;
    private String groupDescription;
    private String departmentId;
    private boolean isPermissionRequired;
    /**
     * Start as empty lists in the constructor and are replaced by the caller's lists in
     * createUserGroup.
     */
    private List<GroupOfficer> selectedAdvisors;
    private List<GroupOfficer> selectedOfficers;

    private GroupsService groupsService;


    private Context context;


    /**
     * Keeps the Context for resolving error strings and obtains the groups service from the
     * ApiBuilder singleton.
     */
    public CreateUserGroupService(Context context) {
        this.context = context;
        selectedOfficers = new ArrayList<>();
        selectedAdvisors = new ArrayList<>();
        groupsService = ApiBuilder.getInstance().obtainGroupsService();
    }

    /**
     * Assembles the whole form synchronously, then enqueues one request whose result reaches
     * callbacks. selectedOfficers and advisors are iterated without a null check, so they must be
     * non-null. questions and uri may be null.
     */
    public void createUserGroup(List<GroupOfficer> selectedOfficers,
                                List<GroupOfficer> advisors,
                                String groupName, String groupDescription,
                                String departmentId, boolean isPermissionRequired,
                                List<Question> questions,
                                Uri uri,
                                final CreateUserGroupCallbacks callbacks) {
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.departmentId = departmentId;
        this.isPermissionRequired = isPermissionRequired;
        this.selectedAdvisors = advisors;
        this.selectedOfficers = selectedOfficers;

        // generate post body
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart(GROUP_NAME_PARAMETER, TextUtils.isEmpty(groupName) ? "": groupName).
                addFormDataPart(DEPARTMENT_ID_PARAMETER, TextUtils.isEmpty(departmentId) ? "" : departmentId);

        // Each officer adds its id and then its title, so the parts alternate id, title, id, title
        // in list order.
        for (int i = 0; i < selectedOfficers.size(); i++) {
            builder.addFormDataPart(GROUP_COLLABORATOR_IDS, selectedOfficers.get(i).getId()) ;
            builder.addFormDataPart(GROUP_COLLABORATOR_TITLE, selectedOfficers.get(i).getTitle()) ;
        }

        // An empty advisor list adds no advisor_ids[] part at all.
        for (int i = 0; i < advisors.size(); i++) {
            builder.addFormDataPart(GROUP_ADVISOR_IDS, advisors.get(i).getId()) ;
        }
        // Sent as the text "true" or "false".
        builder.addFormDataPart(PERMISSION_REQUIRED_PARAMETER, String.valueOf(isPermissionRequired));
        builder.addFormDataPart(GROUP_DESCRIPTION_PARAMETER, TextUtils.isEmpty(groupDescription) ? "" : groupDescription) ;

        // Questions without an answer are skipped, but numbering still follows list position. For
        // example, answers only at positions 0 and 2 produce answers[1] and answers[3], with no
        // answers[2].
        for (int i = 0; questions != null && i < questions.size(); i++) {
            Question question = questions.get(i);
            Answer answer = question.getAnswer();
            if (answer != null) {
                // generate answers part
                String idPath = ANSWER_QUESTION_ID_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                String questionType = question.getQuestionType();
                String questionId = answer.getQuestionId();
                // The question id is taken from the answer, not from the Question object.
                builder.addFormDataPart(idPath, questionId) ;
                // The four choice-based types send selected choice ids under a repeated
                // choice_ids[] key.
                if ("single_answer".equals(questionType) || "multiple_answers".equals(questionType)
                        || "custom_single_answer".equals(questionType)||"custom_multiple_answers".equals(questionType)) {

                    List<String> choiceIds = answer.getChoiceIds();
                    // With no choices selected, a single empty-valued part is still sent, so the
                    // choice key is present in the form.
                    if (choiceIds == null || choiceIds.size() == 0) {
                        String answerChoicesPath = ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerChoicesPath, "") ;
                    } else {
                        for (int j = 0; choiceIds != null && j < choiceIds.size(); j++) {
                            String answerChoicesPath = ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            String choiceId = choiceIds.get(j);
                            builder.addFormDataPart(answerChoicesPath, choiceId) ;
                        }
                    }
                }

                // Instruction answers send the short-answer text under the instruction_answer key.
                if ("instruction_answer".equals(questionType)) {

                        String answerPath = ANSWER_QUESTION_INSTRUCTION_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getShortAnswer()) ? "" : answer.getShortAnswer()) ;

                } else if ("short_answer".equals(questionType)) {

                        String answerPath = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getShortAnswer()) ? "" : answer.getShortAnswer()) ;

                } else if ("multiline_answer".equals(questionType)) {

                        String answerPath = ANSWER_QUESTION_MULTILINE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getMultilineAnswer()) ? "" : answer.getMultilineAnswer()) ;

                } else if ("custom_single_answer".equals(questionType)) {

                        // Custom choice types match both the choice block above and this branch,
                        // so they send their choice ids and also a short_answer part.
                        String answerPath = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getShortAnswer()) ? "" : answer.getShortAnswer()) ;

                } else if ("custom_multiple_answers".equals(questionType)) {

                        String answerPath = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getShortAnswer()) ? "" : answer.getShortAnswer()) ;

                } else if ("phone_number_answer".equals(questionType)) {

                        String answerPath = ANSWER_QUESTION_PHONE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, TextUtils.isEmpty(answer.getPhoneAnswer()) ? "" : answer.getPhoneAnswer()) ;

                } else if ("min_max_answer".equals(questionType)) {

                        // The value answer is converted to text by string concatenation.
                        String answerPath = ANSWER_QUESTION_VALUE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                        builder.addFormDataPart(answerPath, answer.getValueAnswer() + "");

                } else if ("short_address_answer".equals(questionType)) {

                        // Short addresses send only city and state; a null AddressAnswer sends
                        // nothing beyond the question id.
                        AddressAnswer addressAnswer = answer.getAddressAnswer();
                        if (addressAnswer != null) {
                            String cityPath = ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            // A null field is sent as an empty string.
                            builder.addFormDataPart(cityPath, TextUtils.isEmpty(addressAnswer.getCity()) ? "" : addressAnswer.getCity()) ;

                            String statePath = ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(statePath, TextUtils.isEmpty(addressAnswer.getState()) ? "" : addressAnswer.getState()) ;
                        }

                } else if ("full_address_answer".equals(questionType)) {

                        AddressAnswer addressAnswer = answer.getAddressAnswer();
                        if (addressAnswer != null) {
                            // A full address sends all six fields, and null ones go out as empty strings.
                            String address1Path = ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_1_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(address1Path, TextUtils.isEmpty(addressAnswer.getAddress1()) ? "" : addressAnswer.getAddress1()) ;

                            String address2Path = ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_2_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(address2Path, TextUtils.isEmpty(addressAnswer.getAddress2()) ? "" : addressAnswer.getAddress2()) ;

                            String cityPath = ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(cityPath, TextUtils.isEmpty(addressAnswer.getCity()) ? "" : addressAnswer.getCity()) ;

                            String statePath = ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(statePath, TextUtils.isEmpty(addressAnswer.getState()) ? "" : addressAnswer.getState()) ;

                            String zipPath = ANSWER_QUESTION_ADDRESS_ANSWER_ZIP_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(zipPath, TextUtils.isEmpty(addressAnswer.getZip()) ? "" : addressAnswer.getZip()) ;

                            String countryPath = ANSWER_QUESTION_ADDRESS_ANSWER_COUNTRY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i + 1) + "");
                            builder.addFormDataPart(countryPath, TextUtils.isEmpty(addressAnswer.getCountry()) ? "" : addressAnswer.getCountry()) ;
                        }

                }
            }
        }

        if (uri != null) {
            // The MIME type comes from the URI, and the file is opened from the URI's path, so the
            // URI must refer to a local file.
            String mimeType = BitmapUtils.getMimeType(uri);
            MediaType image = MediaType.parse(mimeType);
            File file = new File(uri.getPath());
            RequestBody imageBody = RequestBody.create(image, file);
            // The part's filename is the file's own name.
            builder.addFormDataPart(PICTURE_PARAMETER, file.getName(), imageBody);

        }

        RequestBody requestBody = builder.build();

        // The request is asynchronous, and both results come back through the CancelableCallback
        // overrides.
        groupsService.createGroup(requestBody).enqueue(new ApiBuilder.CancelableCallback<ValvilorList>() {
            @Override
            protected void success(Response<ValvilorList> response) {
                // Passes the body Retrofit parsed as a ValvilorList.
                callbacks.onSuccess(response.body());
            }

            @Override
            protected void failure(Throwable error) {
                callbacks.onFailure(getErrorMessage(error));
            }
        });

    }

    /**
     * Maps a failure to a user-facing message. Server error codes use the exception's own message,
     * and network problems use localized strings from the Context.
     */
    private String getErrorMessage(Throwable error) {
        String errorMessage;
        // Checked first, so a server error code keeps its own message instead of a generic one.
        if (error instanceof HttpCodeFailureException) {
            HttpCodeFailureException exception = (HttpCodeFailureException) error;
            errorMessage = exception.getErrorMessage();
        } else if (error instanceof IOException) {
            // network failures (i.e. no connectivity, DNS failure, etc.)
            if (error instanceof UnknownHostException) {
                // no network communication
                errorMessage = context.getString(R.string.no_internet_connection);
            } else if (error instanceof SSLException) {
                // weak network communication
                errorMessage = context.getString(R.string.network_limited_connectivity_error);
            } else {
                // unexpected error
                errorMessage = context.getString(R.string.error_http_code_failure);
            }
        } else {
            // unexpected error
            errorMessage = context.getString(R.string.error_http_code_failure);
        }
        return errorMessage;
    }

    /**
     * Exactly one of these is called per createUserGroup request.
     */
    public interface CreateUserGroupCallbacks {
        void onSuccess(ValvilorList createdGroup);
        void onFailure(String errorMessage);
    }
}
