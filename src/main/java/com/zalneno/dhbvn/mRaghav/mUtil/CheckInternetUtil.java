/*
 * Reports whether an active network exists and is connected. It returns false when the
 * connectivity service or the active network info is unavailable.
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternetUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
