/*
 * Sends a user's survey answers to the server as a form-encoded POST. The caller calls post, which
 * stores the survey id, question list, type and custom flag in fields and then calls the inherited
 * getResponse. The overridden getLink and getParams read those fields, so they must be set before
 * getResponse runs, and each instance holds one request's data at a time. getParams walks the
 * questions in list order and turns each answered question into one or more name/value pairs. It
 * builds each key from a template by replacing ":index" with the question's 1-based position, and
 * it appends the session token last.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.AddressAnswer;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.util.ArrayList;
import java.util.List;

public final class PostQuestionsService extends ConnectionService {
	
	// MARK: Parameter KEYS.
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_1_PARAMETER_KEY = "answers[:index][address_answer][address_1]";
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_2_PARAMETER_KEY = "answers[:index][address_answer][address_2]";
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY = "answers[:index][address_answer][city]";
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY = "answers[:index][address_answer][state]";
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_ZIP_PARAMETER_KEY = "answers[:index][address_answer][zip]";
	public static final String ANSWER_QUESTION_ADDRESS_ANSWER_COUNTRY_PARAMETER_KEY = "answers[:index][address_answer][country]";
	
	public static final String ANSWER_QUESTION_ID_PARAMETER_KEY = "answers[:index][question_id]";
	/**
	 * This is the placeholder in every key template. It is replaced with the question's 1-based
	 * list position, so the question at position 0 gets keys such as answers[1][question_id].
	 */
	public static final String ANSWER_QUESTION_INDEX_PARAMETER_KEY = ":index";
	
	/**
	 * The trailing [] makes this a repeated key: one pair with this same name is added for each
	 * chosen id.
	 */
	public static final String ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY = "answers[:index][choice_ids][]";
	
	public static final String ANSWER_QUESTION_INSTRUCTION_ANSWER_PARAMETER_KEY = "answers[:index][instruction_answer]";
	public static final String ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY = "answers[:index][short_answer]";
	public static final String ANSWER_QUESTION_MULTILINE_ANSWER_PARAMETER_KEY = "answers[:index][multiline_answer]";
	public static final String ANSWER_QUESTION_PHONE_ANSWER_PARAMETER_KEY = "answers[:index][phone_answer]";
	public static final String ANSWER_QUESTION_VALUE_ANSWER_PARAMETER_KEY = "answers[:index][value_answer]";
	
	/**
	 * The custom and event survey URLs take this value in place of the id placeholder; school
	 * posts do not use it.
	 */
	private String surveyId;
	private List<Question> questions;
	/**
	 * This flag is only consulted when type is not "school".
	 */
	private boolean isCustomSurvey;
	
	private String type;
	
	@Override
	protected String getLink() { 
		String url;
		// The "school" type takes priority over the custom flag. For example, type "school" with
		// customSurvey true still posts to POST_SCHOOL_QUESTIONS, and that URL gets no id
		// substitution.
		if("school".equals(type)){
			url = Constants.getInstance().POST_SCHOOL_QUESTIONS;
		}
		else if(isCustomSurvey){
			url = Constants.getInstance().POST_CUSTOM_SURVEY;
			url = url.replace(Constants.ID_PARAMETER_KEY, surveyId);
		}
		else{
			url = Constants.getInstance().POST_EVENT_SURVEY;
			url = url.replace(Constants.ID_PARAMETER_KEY, surveyId);
		}
		return url;
	}
	
	
	@Override
	protected String getMethod() {
		return "POST";
	}
	
	@Override
	protected String getURLParams() {
		// No query string is sent; every value goes in the request body built by getParams.
		return null;
	}
	
	@Override
	protected String getParams() {
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
		String key = null; 
		String value = null;
		// The key index comes from the list position i, not from a count of answered questions, so
		// skipped questions leave gaps. For example, answers at positions 0 and 2 become indices 1
		// and 3. A null list adds no answers, only the token.
		for (int i = 0; questions != null && i < questions.size(); i++) {
			Question q = questions.get(i);
			Answer a = q.getAnswer();
			
			// An unanswered question is skipped entirely and does not even send its question_id.
			if (null == a)
				continue;
			
			key = ANSWER_QUESTION_ID_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
			String questionType = q.getQuestionType();
			// The question id sent is the one stored on the answer, not read from the question.
			value = a.getQuestionId();
		
			paramsValues.add(new NVP(key, value));
			
			// These four choice types send choice_ids. The two custom types also match a branch of
			// the chain below, so they send a short_answer as well.
			if ("single_answer".equals(questionType) ||
					"multiple_answers".equals(questionType) ||
					"custom_single_answer".equals(questionType) ||
					"custom_multiple_answers".equals(questionType)) {
				List<String> ids = a.getChoiceIds();
				//If there are no choices, add empty
				if(ids == null || ids.size() == 0){
					// With no ids, one pair with an empty value keeps the key in the body. For
					// example, empty ids at i=1 give answers[2][choice_ids][] with an empty value.
					key = ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = "";
					paramsValues.add(new NVP(key, value));
				}else{
					// Each id adds its own pair in list order. For example, ids ["7","9"] at i=0
					// give answers[1][choice_ids][]=7 and then answers[1][choice_ids][]=9.
					for(int j = 0; ids != null && j < ids.size(); j++) {
						key = ANSWER_QUESTION_MULTIPLE_CHOICES_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
						value = ids.get(j);
	
						paramsValues.add(new NVP(key, value));
					}
				} 
			}
			
			// In this else-if chain at most one branch runs. Types not listed here, such as
			// single_answer or multiple_answers, add nothing beyond the pairs above.
			if ("instruction_answer".equals(questionType)) {
				key = ANSWER_QUESTION_INSTRUCTION_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				// Instruction answers read the short answer text but send it under the
				// instruction_answer key.
				value = a.getShortAnswer();
				paramsValues.add(new NVP(key, value));
			}
			else if ("short_answer".equals(questionType)) {
				key = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				value = a.getShortAnswer();
				paramsValues.add(new NVP(key, value));
			} 
			else if ("multiline_answer".equals(questionType)) {
				key = ANSWER_QUESTION_MULTILINE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				value = a.getMultilineAnswer();
				paramsValues.add(new NVP(key, value));
			}
			else if ("custom_single_answer".equals(questionType)) {
				// For custom choice types, the short answer text is added after the choice_ids
				// pairs from the block above.
				key = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				value = a.getShortAnswer();
				paramsValues.add(new NVP(key, value));
			}
			else if ("custom_multiple_answers".equals(questionType)) {
				key = ANSWER_QUESTION_SHORT_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				value = a.getShortAnswer();
				paramsValues.add(new NVP(key, value));
			}
			else if ("phone_number_answer".equals(questionType)) {
				key = ANSWER_QUESTION_PHONE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				value = a.getPhoneAnswer();
				paramsValues.add(new NVP(key, value));
			}
			else if ("min_max_answer".equals(questionType)) {
				key = ANSWER_QUESTION_VALUE_ANSWER_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
				
				// Concatenating with "" converts the value answer to its string form.
				value = a.getValueAnswer() + "";
				paramsValues.add(new NVP(key, value));
			}
			else if ("short_address_answer".equals(questionType)) {
				AddressAnswer addressAnswer = a.getAddressAnswer();
				// Short addresses send only city and state. A null address sends nothing beyond
				// the question id. A null field is sent as an empty string.
				if (null != addressAnswer) {
					// ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getCity()) ? "" : addressAnswer.getCity();
					paramsValues.add(new NVP(key, value));
					// add state
					key = ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getState()) ? "" : addressAnswer.getState();
					paramsValues.add(new NVP(key, value));
				}
			}
			else if ("full_address_answer".equals(questionType)) {
				// A full address sends six fields in a fixed order. It follows the same null rules
				// as the short address: a null address sends no fields, and a null or empty field
				// sends "".
				AddressAnswer addressAnswer = a.getAddressAnswer();
				
				if (null != addressAnswer) {
					// ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_1_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_1_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					// TextUtils.isEmpty is true for both null and "", so either one is sent as an
					// empty string.
					value = TextUtils.isEmpty(addressAnswer.getAddress1()) ? "" : addressAnswer.getAddress1();
					paramsValues.add(new NVP(key, value));
					// ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_2_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_ADDRESS_2_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getAddress2()) ? "" : addressAnswer.getAddress2();
					paramsValues.add(new NVP(key, value));
					// ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_CITY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getCity()) ? "" : addressAnswer.getCity();
					paramsValues.add(new NVP(key, value));
					// ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_STATE_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getState()) ? "" : addressAnswer.getState();
					paramsValues.add(new NVP(key, value));
					// ANSWER_QUESTION_ADDRESS_ANSWER_ZIP_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_ZIP_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getZip()) ? "" : addressAnswer.getZip();
					paramsValues.add(new NVP(key, value));
					// ANSWER_QUESTION_ADDRESS_ANSWER_COUNTRY_PARAMETER_KEY
					key = ANSWER_QUESTION_ADDRESS_ANSWER_COUNTRY_PARAMETER_KEY.replace(ANSWER_QUESTION_INDEX_PARAMETER_KEY, (i+1) + "");
					value = TextUtils.isEmpty(addressAnswer.getCountry()) ? "" : addressAnswer.getCountry();
					paramsValues.add(new NVP(key, value));
				}
			}
		}
		
		if (this.isAuthenticationRequired()) {
			// This always runs, because isAuthenticationRequired returns true. It reads the
			// logged-in user's token, so a user must be logged in. The token pair comes after all
			// answer pairs.
			paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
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
	 * Any earlier call's fields are overwritten, and getResponse's result string is returned
	 * unchanged.
	 */
	public String post(String surveyId, List<Question> questions, String type, boolean customSurvey) {
		this.surveyId = surveyId;
		this.questions = questions;
		this.type = type;
		this.isCustomSurvey = customSurvey;
		
		String result = getResponse();
		
		return result;
	}
}
