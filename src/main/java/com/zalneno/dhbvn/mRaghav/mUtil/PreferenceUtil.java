/*
 * Singleton wrapper over the app's default SharedPreferences that stores login, profile, OTP and
 * payment values under fixed keys. getInstance must run before any getter, because getters read
 * instance.prefs and the static ones have no other way to reach it. Most setters write with apply,
 * which is asynchronous; setISPAY uses commit so the flag is written before returning. Missing
 * string keys read back as "", except getRegId, which defaults to "0".
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceUtil {
  @SuppressLint("StaticFieldLeak")
  private static PreferenceUtil instance;

  private static final String AADHAAR = "aadhaar";
  private static final String COMPETENCEID = "competenceid";
  private static final String OFFICEID = "date";
  private static final String NAME = "name";
  private static final String MOBILENO = "mobile";
  private static final String EMAIL = "email";
  private static final String USERNAME = "userName";
  private static final String PASSWORD = "password";

  private static final String DEVICEID = "deviceid";
  private static final String DATE = "date";
  private static final String ACC = "acc";
  private static final String OFFICENAME = "office";
  private static final String VERIFYOTP = "verifyotp";
  private static final String OTP = "otp";
  /**
   * An instance field, unlike the other keys. The payment screen's back handling sets it, and
   * isPay reads it.
   */
  private String ISPAY="ispay";
  private Context appContext;
  private SharedPreferences prefs;

  /**
   * Not synchronized. Only the first caller's Context is stored, but prefs is refilled from the
   * current caller's Context whenever it is null.
   */
  public static PreferenceUtil getInstance(Context c) {
    if (instance == null) {
      instance = new PreferenceUtil();
      instance.appContext = c;
    }
    if (instance.prefs == null)
      instance.prefs = PreferenceManager.getDefaultSharedPreferences(c);
    return instance;
  }

  /**
   * Static, so it throws NullPointerException if getInstance has never been called.
   */
  public static String getVERIFYOTP() {
    return instance.prefs.getString(VERIFYOTP, "");
  }

  public void setVERIFYOTP(String data) {
    Editor editor = getEditor();
    editor.putString(VERIFYOTP, data);
    editor.apply();
  }

  public static String getOTP() {
    return instance.prefs.getString(OTP, "");
  }

  public void setOTP(String data) {
    Editor editor = getEditor();
    editor.putString(OTP, data);
    editor.apply();
  }


  public static String getNAME() {
    return instance.prefs.getString(NAME, "");
  }

  public void setNAME(String data) {
    Editor editor = getEditor();
    editor.putString(NAME, data);
    editor.apply();
  }

  public static String getMOBILENO() {
    return instance.prefs.getString(MOBILENO, "");
  }

  public void setMOBILENO(String data) {
    Editor editor = getEditor();
    editor.putString(MOBILENO, data);
    editor.apply();
  }

  public static String getEMAIL() {
    return instance.prefs.getString(EMAIL, "");
  }

  public void setEMAIL(String data) {
    Editor editor = getEditor();
    editor.putString(EMAIL, data);
    editor.apply();
  }




    public boolean isPay()
    {
        // Returns false when no payment flag has been stored.
        return instance.prefs.getBoolean(ISPAY, false);
    }
    public void setISPAY(boolean data)
    {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(ISPAY, data);
        // A synchronous write, so the flag is saved before the payment screen calls finish.
        edit.commit();
    }


  public static String getAADHAAR() {
    return instance.prefs.getString(AADHAAR, "");
  }

  public void setAADHAAR(String data) {
    Editor editor = getEditor();
    editor.putString(AADHAAR, data);
    editor.apply();
  }



  /**
   * If prefs is null, it reloads the shared instance's preferences from the first-stored
   * appContext before creating an editor.
   */
  private Editor getEditor() {
    if (prefs == null) {
      instance.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }
    return prefs.edit();
  }

  public boolean isLoggedIn() {
    // Reads through the singleton's prefs whatever the receiver is, with false as the default.
    return instance.prefs.getBoolean(Constants.Preferences.PREF_LOGGED_IN, false);
  }

  public void setLoggedIn(boolean loggedIn) {
    Editor editor = getEditor();
    editor.putBoolean(Constants.Preferences.PREF_LOGGED_IN, loggedIn);
    editor.apply();
  }

  public String getAccType() {
    return instance.prefs.getString(Constants.Preferences.PREF_USER_TYPE, "");
  }

  public void setAccType(String type) {
    Editor editor = getEditor();
    editor.putString(Constants.Preferences.PREF_USER_TYPE, type);
    editor.apply();
  }

  public String getRegId() {
    // Defaults to "0", not "", when no id is stored.
    return instance.prefs.getString(Constants.Preferences.PREF_LOGIN_CONTACT_ID, "0");
  }

  public void setRegId(String id) {
    Editor editor = getEditor();
    editor.putString(Constants.Preferences.PREF_LOGIN_CONTACT_ID, id);
    editor.apply();
  }


  public String getUsername() {
    return instance.prefs.getString(USERNAME, "");
  }

  public void setUsername(String data) {
    Editor editor = getEditor();
    editor.putString(USERNAME, data);
    editor.apply();
  }

  public String getEmail() {
    // Stored under the "office" key, not "email", so this pair and getEMAIL/setEMAIL hold separate
    // values.
    return instance.prefs.getString(OFFICENAME, "");
  }

  public void setEmail(String data) {
    Editor editor = getEditor();
    editor.putString(OFFICENAME, data);
    editor.apply();
  }

  public String getAcc() {
    return instance.prefs.getString(ACC, "");
  }

  public void setAcc(String data) {
    Editor editor = getEditor();
    editor.putString(ACC, data);
    editor.apply();
  }

  public String getCompetenceID() {
    return instance.prefs.getString(COMPETENCEID, "");
  }

  public void setCompetenceID(String data)
  {
    Editor editor = getEditor();
    editor.putString(COMPETENCEID, data);
    editor.apply();
  }


  public String getDate() {
    // Uses the "date" key and returns "" when nothing is stored.
    return instance.prefs.getString(DATE, "");
  }

  public void setDate(String data)
  {
    Editor editor = getEditor();
    editor.putString(DATE, data);
    editor.apply();
  }


  public String getPassword() {
    return instance.prefs.getString(PASSWORD, "");
  }

  public void setPassword(String data) {
    Editor editor = getEditor();
    editor.putString(PASSWORD, data);
    editor.apply();
  }

  public String getDeviceId() {
    return instance.prefs.getString(DEVICEID, "");
  }

  public void setDeviceId(String data) {
    Editor editor = getEditor();
    editor.putString(DEVICEID, data);
    editor.apply();
  }


}
