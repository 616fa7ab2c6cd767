package com.brirevia.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfoMetaData stores information about user.
 * 
 * @see BaseCodeObject
 */
public class UserInfoMetaData implements BaseCodeObject {
  public static final String GENDER_MAN = "M";
  public static final String GENDER_WOMAN = "W";
  private static final String LAST_NAME = "LastName";
  private static final String FIRST_NAME = "FirstName";
  private static final String SESSION_KEY = "SessionKey";
  private static final String GENDER = "Gender";
  private static final String WEIGHT = "Weight";
  private static final String MAX_HEART_RATE = "MaxHeartRate";
  private static final String BIRTH_DATE = "BirthDate";
  private static final String EMAIL = "Email";
  private static final String PASSWORD = "pw";
  private static final String LOGIN = "login";
  private String gender;
  private int weight;
  private String firstName;
  private String lastName;
  private int maxHeartRate;
  private String birthDate;
  private String email;
  private String sessionKey = "";
  private String password = "";
  private String login = "";

  @Override
  public JSONObject encode() throws JSONException {
    JSONObject object = new JSONObject();
    object.put(BIRTH_DATE, birthDate);
    object.put(FIRST_NAME, firstName);
    object.put(LAST_NAME, lastName);
    object.put(EMAIL, email);
    object.put(SESSION_KEY, sessionKey);
    object.put(LOGIN, login);
    object.put(PASSWORD, password);
    object.put(WEIGHT, weight);
    object.put(GENDER, gender);
    object.put(MAX_HEART_RATE, maxHeartRate);

    return object;
  }

  @Override
  public void decode(JSONObject object) throws JSONException {
    birthDate = object.optString(BIRTH_DATE);
    firstName = object.optString(FIRST_NAME);
    lastName = object.optString(LAST_NAME);
    email = object.optString(EMAIL);
    sessionKey = object.optString(SESSION_KEY);
    login = object.optString(LOGIN);
    password = object.optString(PASSWORD);

    String strWeight = object.optString(WEIGHT);
    weight = strWeight.equals("") ? 0 : (int) Double.parseDouble(strWeight);
    gender = object.optString(GENDER);
    maxHeartRate = object.optInt(MAX_HEART_RATE);
  }

  /**
   * Sets the user weight.
   * 
   * @param weight - user weight
   */
  public void setWeight(int weight) {
    this.weight = weight;
  }

  /**
   * Gets user weight.
   * 
   * @return user weight
   */
  public int getWeight() {
    return weight;
  }

  /**
   * @param gender - user gender
   */
  public void setGender(String gender) {
    this.gender = gender;
  }

  /**
   * Gets user gender.
   * 
   * @return user gender
   */
  public String getGender() {
    return gender;
  }

  /**
   * This method sets maximum theoretical heart rate.
   * 
   * @param maxHeartRate - maximum theoretical heart rate
   */
  public void setMaxHeartRate(int maxHeartRate) {
    this.maxHeartRate = maxHeartRate;
  }

  /**
   * Gets maximum theoretical heart rate.
   * 
   * @return maximum theoretical heart rate
   */
  public int getMaxHeartRate() {
    return maxHeartRate;
  }

  /**
   * This method gets user age.
   * 
   * @return user age
   */
  @SuppressWarnings("deprecation")
  public int getAge() {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    Date birthday = new Date();
    try {
      birthday = formatter.parse(birthDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    Date now = new Date();
    int age = now.getYear() - birthday.getYear();
    // one year less while this year's birthday is still to come
    birthday.setYear(now.getYear());
    return birthday.after(now) ? age - 1 : age;
  }

  /**
   * This method allows to set user birthday.
   * 
   * @param birthDay - user birthday
   */
  public void setBirthDay(String birthDay) {
    this.birthDate = birthDay;
  }

  /**
   * This method allows to get user birthday.
   * 
   * @return user birthday
   */
  public String getBirthDay() {
    return birthDate;
  }

  /**
   * This method allows to set user first name.
   * 
   * @param firstName - user first name
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * This method allows to get user first name.
   * 
   * @return user first name
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * This method allows to set user last name.
   * 
   * @param lastName - user last name
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * This method allows to get user last name.
   * 
   * @return user last name
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * This method allows to set user email.
   * 
   * @param email - user email
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * This method allows to get user email.
   * 
   * @return user email
   */
  public String getEmail() {
    return email;
  }

  /**
   * This method allows to set session key that identify user.
   * 
   * @param sessionKey - session key that identify user
   */
  public void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }

  /**
   * This method allows to get session key that identify user.
   * 
   * @return - session key that identify user
   */
  public String getSessionKey() {
    return sessionKey;
  }

  /**
   * This method allows to set login.
   * 
   * @param login - user login
   */
  public void setLogin(String login) {
    this.login = login;
  }

  /**
   * This method allows to get login.
   * 
   * @return - user login
   */
  public String getLogin() {
    return login;
  }

  /**
   * This method allows to set password.
   * 
   * @param password - user password
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * This method allows to get password.
   * 
   * @return - user password
   */
  public String getPassword() {
    return password;
  }

  /**
   * This method allows to get user info header names.
   * 
   * @return user info header names
   */
  public ArrayList<String> getUserInfoHeaderNames() {
    ArrayList<String> result = new ArrayList<String>();
    result.add("Fornavn");
    result.add("Etternavn");
    result.add("E-post");
    return result;
  }

  /**
   * This method allows to get user info values.
   * 
   * @return user info values
   */
  public ArrayList<String> getUserInfoValues() {
    ArrayList<String> result = new ArrayList<String>();
    result.add(firstName);
    result.add(lastName);
    result.add(email);
    return result;
  }
}
