/*
 * A form question whose questionType, one of the string constants, decides how isAnswered judges
 * the attached Answer. Choice questions need selected choice ids. Text, phone, value and address
 * questions each need their own parts of the Answer filled in. Instruction questions always count
 * as answered. Questions are read from JSON and passed between components as Parcelables, with the
 * answer carried along.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question implements Parcelable {

  /**
   * questionType is compared against these values in isAnswered. A type that matches none of them
   * falls through every check and counts as answered.
   */
  public static final String SINGLE_ANSWER = "single_answer";
  public static final String SHORT_ANSWER = "short_answer";
  public static final String PHONE_NUMBER_ANSWER = "phone_number_answer";
  public static final String MULTIPLE_ANSWERS = "multiple_answers";
  public static final String CUSTOM_SINGLE_ANSWER = "custom_single_answer";
  public static final String CUSTOM_MULTIPLE_ANSWERS = "custom_multiple_answers";
  public static final String FULL_ADDRESS_ANSWER = "full_address_answer";
  public static final String SHORT_ADDRESS_ANSWER = "short_address_answer";
  public static final String MULTILINE_ANSWER = "multiline_answer";
  public static final String MIN_MAX_ANSWER = "min_max_answer";
  public static final String INSTRUCTION_ANSWER = "instruction_answer";
  private @JsonProperty("_id") @SerializedName("_id") String id;
  private
  @JsonProperty("content")
  @SerializedName("content")
  String content;
  private
  @JsonProperty("question_type")
  @SerializedName("question_type")
  String questionType;
  /**
   * minValue and maxValue are stored and parcelled, but isAnswered does not consult them.
   */
  private @JsonProperty("min_value") @SerializedName("min_value") int minValue;
  private
  @JsonProperty("max_value")
  @SerializedName("max_value")
  int maxValue;
  private @JsonProperty("required") @SerializedName("required") boolean required;
  private @JsonProperty("choices") @SerializedName("choices") List<Choice> choices;
  private
  @JsonProperty("short_answer")
  @SerializedName("short_answer")
  String shortAnswer;

  private
  @JsonProperty("multiline_answer")
  @SerializedName("multiline_answer")
  String multilineAnswer;

  private
  @JsonProperty("phone_answer")
  @SerializedName("phone_answer")
  String phoneAnswer;

  private
  @JsonProperty("value_answer")
  @SerializedName("value_answer")
  int valueAnswer;

  private
  @JsonProperty("address_answer")
  @SerializedName("address_answer")
  AddressAnswer addressAnswer;

  /**
   * The answer isAnswered inspects. It is a separate object from the shortAnswer through
   * addressAnswer fields held directly on the question.
   */
  private Answer answer;

  /**
   * Fields not passed in keep their defaults: numbers 0, required false, and every answer null.
   */
  public Question(String id, String content, String questionType, List<Choice> choices) {
    this.id = id;
    this.content = content;
    this.questionType = questionType;
    this.choices = choices;
  }

  public Question() {

  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getQuestionType() {
    return questionType;
  }

  public void setQuestionType(String questionType) {
    this.questionType = questionType;
  }

  public int getMinValue() {
    return minValue;
  }

  public void setMinValue(int minValue) {
    this.minValue = minValue;
  }

  public int getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  public boolean isRequired() {
    return required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public List<Choice> getChoices() {
    return choices;
  }

  public void setChoices(List<Choice> choices) {
    this.choices = choices;
  }

  public String getShortAnswer() {
    return shortAnswer;
  }

  public void setShortAnswer(String shortAnswer) {
    this.shortAnswer = shortAnswer;
  }

  public String getMultilineAnswer() {
    return multilineAnswer;
  }

  public void setMultilineAnswer(String multilineAnswer) {
    this.multilineAnswer = multilineAnswer;
  }

  public String getPhoneAnswer() {
    return phoneAnswer;
  }

  public void setPhoneAnswer(String phoneAnswer) {
    this.phoneAnswer = phoneAnswer;
  }

  public int getValueAnswer() {
    return valueAnswer;
  }

  public void setValueAnswer(int valueAnswer) {
    this.valueAnswer = valueAnswer;
  }

  public AddressAnswer getAddressAnswer() {
    return addressAnswer;
  }

  public void setAddressAnswer(AddressAnswer addressAnswer) {
    this.addressAnswer = addressAnswer;
  }

  public Answer getAnswer() {
    return answer;
  }

  public void setAnswer(Answer answer) {
    this.answer = answer;
  }

  /**
   * Starts from true and lets each type branch only clear it. So a non-null answer with an unknown
   * or null questionType returns true.
   */
  public boolean isAnswered() {
    boolean answered = true;

    Answer answer = getAnswer();

    // Instructions can always be considered answered.
    if (INSTRUCTION_ANSWER.equals(questionType)) return answered;

    // For every type other than instruction, a missing Answer means not answered.
    if (answer == null) return false;

    // Choice questions need at least one selected choice id. A null list and an empty list both
    // fail.
    if (SINGLE_ANSWER.equals(questionType) || MULTIPLE_ANSWERS.equals(questionType)) {
      List<String> cids = answer.getChoiceIds();
      if (cids == null || cids.size() == 0) {
        answered = false;
      }
    }
    else if (SHORT_ANSWER.equals(questionType) || CUSTOM_SINGLE_ANSWER.equals(questionType) || CUSTOM_MULTIPLE_ANSWERS.equals(questionType)) {
      // Either a selected choice or typed text is enough. For example, with no choice ids and
      // shortAnswer "Other", the question counts as answered.
      List<String> cids = answer.getChoiceIds();
      String shortAnswer = answer.getShortAnswer();

      if ((cids == null || cids.size() == 0) && TextUtils.isEmpty(shortAnswer)) {
        answered = false;
      }
    }
    else if (MULTILINE_ANSWER.equals(questionType)) {
      // A null or empty multiline text counts as not answered. Whitespace-only text passes, since
      // TextUtils.isEmpty only checks the length.
      String mla = answer.getMultilineAnswer();

      if (TextUtils.isEmpty(mla)) {
        answered = false;
      }
    }
    else if (PHONE_NUMBER_ANSWER.equals(questionType)) {
      answer.getPhoneAnswer();

      // Both parts are required. Country code "1" with an empty number gives false.
      if (TextUtils.isEmpty(answer.getCountryCodePhoneAnswer()) || TextUtils.isEmpty(answer.getPhoneNumberAnswer())) {
        answered = false;
      }
    }
    else if (MIN_MAX_ANSWER.equals(questionType)) {
      // 0, the int default, counts as not answered, and so does any negative value. For example, 3
      // passes.
      int val = answer.getValueAnswer();

      if (val <= 0) answered = false;
    }
    else if (SHORT_ADDRESS_ANSWER.equals(questionType)) {
      // A short address needs a non-null AddressAnswer with both a city and a state.
      AddressAnswer addr = answer.getAddressAnswer();

      if (addr != null) {
        String city = addr.getCity();
        String state = addr.getState();

        if(TextUtils.isEmpty(city) || TextUtils.isEmpty(state)) answered = false;
      }
      else {
        answered = false;
      }
    }
    else if (FULL_ADDRESS_ANSWER.equals(questionType)) {
      // A full address also needs address1 and zip. Any one of the four fields being empty fails
      // the check.
      AddressAnswer addr = answer.getAddressAnswer();

      if (addr != null) {
        String address1 = addr.getAddress1();
        String city = addr.getCity();
        String state = addr.getState();
        String zip = addr.getZip();

        if (TextUtils.isEmpty(address1) || TextUtils.isEmpty(state) || TextUtils.isEmpty(city) || TextUtils.isEmpty(zip)) {
          answered = false;
        }
      }
      else {
        answered = false;
      }
    }

    return answered;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in the Parcel constructor field for field.
    dest.writeString(this.id);
    dest.writeString(this.content);
    dest.writeString(this.questionType);
    dest.writeInt(this.minValue);
    dest.writeInt(this.maxValue);
    // Parcel has no boolean write here, so required is stored as byte 1 or 0 and read back as !=
    // 0.
    dest.writeByte(this.required ? (byte) 1 : (byte) 0);
    // writeTypedList handles a null list, and createTypedArrayList then returns null. Choice must
    // supply the CREATOR used on the reading side.
    dest.writeTypedList(this.choices);
    dest.writeString(this.shortAnswer);
    dest.writeString(this.multilineAnswer);
    dest.writeString(this.phoneAnswer);
    dest.writeInt(this.valueAnswer);
    // writeParcelable records the object's class before its contents and allows null. The reads
    // use each class's own loader to resolve it.
    dest.writeParcelable(this.addressAnswer, 0);
    dest.writeParcelable(this.answer, 0);
  }

  protected Question(Parcel in) {
    this.id = in.readString();
    this.content = in.readString();
    this.questionType = in.readString();
    this.minValue = in.readInt();
    this.maxValue = in.readInt();
    this.required = in.readByte() != 0;
    this.choices = in.createTypedArrayList(Choice.CREATOR);
    this.shortAnswer = in.readString();
    this.multilineAnswer = in.readString();
    this.phoneAnswer = in.readString();
    this.valueAnswer = in.readInt();
    this.addressAnswer = in.readParcelable(AddressAnswer.class.getClassLoader());
    this.answer = in.readParcelable(Answer.class.getClassLoader());
  }

  /**
   * Needed by the Parcelable framework. It also lets Question lists be read with
   * createTypedArrayList elsewhere.
   */
  public static final Creator<Question> CREATOR = new Creator<Question>() {
    @Override
    public Question createFromParcel(Parcel source) {
      return new Question(source);
    }

    @Override
    public Question[] newArray(int size) {
      return new Question[size];
    }
  };
}
