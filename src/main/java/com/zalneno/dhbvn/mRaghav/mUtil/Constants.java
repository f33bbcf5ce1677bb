package com.zalneno.dhbvn.mRaghav.mUtil;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Class to hold constants of the app.
 */
public class Constants {

  /** The server's address; the system property api.url points the app at another one. */
  public static final String API_URL1 = System.getProperty("api.url", "https://epayment.uhbvn.org.in/");
  public static final String API_URL = API_URL1 + "MobileListener.aspx?";
  public static final String DOWNLOAD_ACOUNT = "DownloadAccount=";

  public static AsyncHttpClient getClient() {
    AsyncHttpClient client = new AsyncHttpClient();
    client.setConnectTimeout(20000); // 20 seconds
    client.setTimeout(50000); // 50 seconds
    client.setMaxRetriesAndTimeout(1, 5000); // 1 retry, 5 seconds
    return client;
  }

  interface Preferences {
    String PREF_LOGGED_IN = "PREF_LOGGED_IN";
    String PREF_USER_TYPE = "PREF_USER_TYPE";
    String PREF_LOGIN_ID = "PREF_LOGIN_ID";
    String PREF_LOGIN_CONTACT_ID = "PREF_LOGIN_CONTACT_ID";
  }

}
