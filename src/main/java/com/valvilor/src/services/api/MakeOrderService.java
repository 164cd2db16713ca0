/*
 * Places a ticket order for an event by POSTing form parameters and maps the reply to an Order.
 * load copies its arguments into fields, and getLink and getParams read them while the request is
 * built, so the fields must be set before the inherited getResponse runs. The body is a flat list
 * of bracketed keys built from templates whose ":index" and ":ticket_id" placeholders are filled
 * in per ticket type, per answer and per ticket. load returns null when offline, when no response
 * arrives or when the reply cannot be mapped.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AddressAnswer;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakeOrderService extends ConnectionService {
  private static final String PARAM_ORDER_ACCEPT_TERMS = "order[accept_terms]";
  private static final String PARAM_ORDER_COUPON = "order[coupon_code]";
  private static final String PARAM_ORDER_STRIPE_TOKEN = "order[stripe_token]";
  /**
   * ":index" is replaced by a 1-based position in getParams, so the id key for the second ticket
   * type becomes order[ticket_types][2][id].
   */
  private static final String PARAM_ORDER_TICKET_TYPE_ID = "order[ticket_types][:index][id]";
  private static final String PARAM_ORDER_TICKET_TYPE_QTY = "order[ticket_types][:index][quantity]";
  private static final String PARAM_ORDER_TICKET_ID_KEY = ":ticket_id";
  private static final String PARAM_ORDER_QUESTIONAIRE_ID = "order[event_questionaire_responses][:ticket_id][:index][question_id]";
  /**
   * The trailing [] lets the same key repeat, once for each selected choice of an answer.
   */
  private static final String PARAM_ORDER_QUESTIONAIRE_CHOICE_IDS = "order[event_questionaire_responses][:ticket_id][:index][choice_ids][]";
  private static final String PARAM_ORDER_QUESTIONAIRE_SHORT_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][short_answer]";
  /**
   * The six address keys share one answer index, and getParams sends each field only when it is
   * non-empty.
   */
  public static final String PARAM_ORDER_QUESTIONAIRE_ADDRESS_1_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][address_1]";
  public static final String PARAM_ORDER_QUESTIONAIRE_ADDRESS_2_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][address_2]";
  public static final String PARAM_ORDER_QUESTIONAIRE_CITY_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][city]";
  public static final String PARAM_ORDER_QUESTIONAIRE_STATE_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][state]";
  public static final String PARAM_ORDER_QUESTIONAIRE_ZIP_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][zip]";
  public static final String PARAM_ORDER_QUESTIONAIRE_COUNTRY_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][address_answer][country]";
  private static final String PARAM_ORDER_QUESTIONAIRE_MULTILINE_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][multiline_answer]";
  private static final String PARAM_ORDER_QUESTIONAIRE_PHONE_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][phone_answer]";
  private static final String PARAM_ORDER_QUESTIONAIRE_VALUE_ANSWER = "order[event_questionaire_responses][:ticket_id][:index][value_answer]";

  /**
   * Bearer keys carry no index, so each ticket id gets at most one name and one email.
   */
  private static final String PARAM_ORDER_BEARER_NAME = "order[ticket_bearer_info][:ticket_id][full_name]";
  private static final String PARAM_ORDER_BEARER_EMAIL = "order[ticket_bearer_info][:ticket_id][email]";

  private static final String PARAM_ORDER_INDEX = ":index";

  private String eventId;
  private String couponCode;
  /**
   * Maps a ticket type id to its quantity; getParams iterates it, so it must not be null.
   */
  private HashMap<String, Integer> tickets;
  private String stripeToken;
  /**
   * Maps a ticket id to that ticket's answers; the map must not be null, but a null list for a
   * ticket is skipped.
   */
  private HashMap<String, List<Answer>> answers;
  /**
   * Maps a ticket id to an array read as [0] full name and [1] email, so each value must be a
   * non-null array of at least two elements.
   */
  private HashMap<String, String[]> bearerInfos;

  @Override
  protected String getLink() {
    String link = Constants.getInstance().RESERVE_ORDER;
    return link.replace(Constants.ID_PARAMETER_KEY, eventId);
  }

  @Override
  protected String getMethod() {
    return "POST";
  }

  @Override
  protected String getURLParams() {
    return null;
  }

  @Override
  protected String getParams() {
    ArrayList<NVP> paramsValues = new ArrayList<>();
    // The session token travels in the POST body here, since getURLParams returns null.
    if (isAuthenticationRequired()) {
      paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
    }

    // The coupon key is left out when the code is null or empty.
    if (!TextUtils.isEmpty(couponCode)) {
      paramsValues.add(new NVP(PARAM_ORDER_COUPON, couponCode));
    }

    paramsValues.add(new NVP(PARAM_ORDER_STRIPE_TOKEN, stripeToken));

    // Acceptance of terms is always sent as "true".
    paramsValues.add(new NVP(PARAM_ORDER_ACCEPT_TERMS, Boolean.toString(true)));

    // Positions start at 1 and follow HashMap iteration order, which is unspecified, so a type's
    // position is not tied to when it was added; a type's id and quantity always share one
    // position.
    int ticketQtyPos = 1;
    for (String ticketTypeId : tickets.keySet()) {
      paramsValues.add(new NVP(PARAM_ORDER_TICKET_TYPE_ID.replace(PARAM_ORDER_INDEX, String.valueOf(ticketQtyPos)), ticketTypeId));
      paramsValues.add(new NVP(PARAM_ORDER_TICKET_TYPE_QTY.replace(PARAM_ORDER_INDEX, String.valueOf(ticketQtyPos)), String.valueOf(tickets.get(ticketTypeId))));
      ticketQtyPos++;
    }

    int answerId = 1;
    // Answer indices restart at 1 for each ticket; ticket "A" with two answers yields
    // order[event_questionaire_responses][A][1][question_id] and ...[A][2][question_id].
    for (String ticketId : answers.keySet()) {
      List<Answer> ans = answers.get(ticketId);
      if (ans != null) {
        int ansQuesId = 1;
        for (Answer answer : ans) {
          // The ticket id is substituted before the index, and every answer sends its question id
          // whatever else it carries.
          paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_ID.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX, String.valueOf(ansQuesId)),
              answer.getQuestionId()));

          // Choice ids are sent in addition to at most one of the text, address or value answers
          // below.
          if (answer.getChoiceIds() != null) {
            for (String questionChoiceAnwer : answer.getChoiceIds()) {

              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_CHOICE_IDS.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), questionChoiceAnwer));
            }
          }

          // Only the first filled kind is sent, checked in this order: short answer, address,
          // multiline, phone, value. An answer that has both a short answer and a phone answer
          // sends only the short answer.
          if (!TextUtils.isEmpty(answer.getShortAnswer())) {
            paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_SHORT_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                String.valueOf(ansQuesId)), answer.getShortAnswer()));
          } else if (answer.getAddressAnswer() != null) {
            // An address answer may send anywhere from none to all six fields, because empty
            // fields are skipped.
            AddressAnswer addr = answer.getAddressAnswer();
            if (!TextUtils.isEmpty(addr.getAddress1())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_ADDRESS_1_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getAddress1()));
            }
            if (!TextUtils.isEmpty(addr.getAddress2())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_ADDRESS_2_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getAddress2()));
            }
            if (!TextUtils.isEmpty(addr.getCity())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_CITY_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getCity()));
            }
            if (!TextUtils.isEmpty(addr.getState())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_STATE_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getState()));
            }
            if (!TextUtils.isEmpty(addr.getZip())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_ZIP_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getZip()));
            }
            if (!TextUtils.isEmpty(addr.getCountry())) {
              paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_COUNTRY_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                  String.valueOf(ansQuesId)), addr.getCountry()));
            }
          } else if (!TextUtils.isEmpty(answer.getMultilineAnswer())) {
            paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_MULTILINE_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                String.valueOf(ansQuesId)), answer.getMultilineAnswer()));
          } else if (!TextUtils.isEmpty(answer.getPhoneAnswer())) {
            paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_PHONE_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                String.valueOf(ansQuesId)), answer.getPhoneAnswer()));
          } else if (answer.getValueAnswer() != 0) {
            // A value answer of 0 counts as unanswered and is not sent.
            paramsValues.add(new NVP(PARAM_ORDER_QUESTIONAIRE_VALUE_ANSWER.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId).replace(PARAM_ORDER_INDEX,
                String.valueOf(ansQuesId)), String.valueOf(answer.getValueAnswer())));
          }

          // Advances once per answer even when only the question id was sent, which keeps the
          // indices of one ticket contiguous.
          ansQuesId++;
        }

        answerId++;
      }
    }

    for (String ticketId : bearerInfos.keySet()) {
      String[] bearerInfo = bearerInfos.get(ticketId);

      // Index 0 is sent as the full name and index 1 as the email.
      paramsValues.add(new NVP(PARAM_ORDER_BEARER_NAME.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId), bearerInfo[0]));
      paramsValues.add(new NVP(PARAM_ORDER_BEARER_EMAIL.replace(PARAM_ORDER_TICKET_ID_KEY, ticketId), bearerInfo[1]));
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
   * Stores every argument in the fields that getLink and getParams read, then issues the request.
   * The fields persist between calls, so a reused instance sends the latest arguments.
   */
  public Order load(String eventId, String couponCode, HashMap<String, Integer> tickets,
                    String stripeToken, HashMap<String, List<Answer>> answers,
                    HashMap<String, String[]> bearerInfos) {
    this.eventId = eventId;
    this.couponCode = couponCode;
    this.tickets = tickets;
    this.stripeToken = stripeToken;
    this.answers = answers;
    this.bearerInfos = bearerInfos;
    Order o = null;

    if (ValvilorApplication.isNetworkAvailable()) {
      try {
        String response = getResponse();
        if (response != null) {
          // The whole body is mapped straight to Order; a reply that does not fit leaves o null
          // after the IOException is printed.
          o = Utils.MAPPER.readValue(response, Order.class);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return o;
  }
}
