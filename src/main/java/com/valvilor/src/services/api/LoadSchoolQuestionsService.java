/*
 * Fetches the school questions for the logged-in user and wraps them in a Survey. The
 * ConnectionService overrides describe a GET request against the configured link rewritten to its
 * v6 form, with the session token as the only query parameter. load reads the inherited response
 * and maps it with the shared Jackson mapper. Failures are reported through the inherited
 * errorMessage field, not by exception.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.Survey;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LoadSchoolQuestionsService extends ConnectionService {
  @Override
  protected String getLink() {
    // String.replace swaps every occurrence of "v4" in the configured link, so a segment "/v4/"
    // becomes "/v6/"; any other "v4" in the link would change as well.
    String link = Constants.getInstance().LOAD_SCHOOL_QUESTIONS.replace("v4", "v6");
    return link;
  }

  @Override
  protected String getMethod() {
    return "GET";
  }

  @Override
  protected String getURLParams() {
    ArrayList<NVP> paramsValues = new ArrayList<>();

    if (isAuthenticationRequired()) {
      paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
    }

    return encodeParams(paramsValues);
  }

  @Override
  protected String getParams() {
    return null;
  }

  @Override
  protected boolean isAuthenticationRequired() {
    return true;
  }

  @Override
  protected boolean isJson() {
    return false;
  }

  public Survey load() {
    Survey schoolQuestions = new Survey();

    // The response is fetched before the network check, so that check only decides whether the
    // body is parsed.
    String response = getResponse();
    if (ValvilorApplication.isNetworkAvailable()) {
      if (response != null) {
        Logger.d("response school question ", response + "");
        try {
          // Unlike the other loaders, the body is parsed as a top-level JSON array of questions
          // rather than an object with a named key; if mapping fails, the survey keeps no
          // questions and errorMessage is filled in.
          List<Question> schoolQuestions2 = Utils.MAPPER.readValue(response, new TypeReference<List<Question>>() {
          });
          schoolQuestions.setQuestions(schoolQuestions2);
        } catch (IOException e) {
          errorMessage = getErrorMessage();
          e.printStackTrace();
        }
      } else {
        errorMessage = getErrorMessage();
      }
    }

    // When offline, errorMessage is left as it was and an empty Survey is returned, so the return
    // value alone does not tell that case apart from an empty result.
    return schoolQuestions;
  }
}
