// Stand-in for org.modi.telvivex.awslogin.AWSUtility of the maker's sign-in library (not served):
// keeps the device's push token, in a static for the process and in the library's preferences across starts.
package org.modi.telvivex.awslogin;

import android.content.Context;
import android.content.SharedPreferences;

public class AWSUtility {

    private static final String PREFS = "awslogin";
    private static final String KEY_DEV_TOKEN = "devToken";

    private static final AWSUtility INSTANCE = new AWSUtility();

    private static volatile String devToken;

    public static AWSUtility getInstance() {
        return INSTANCE;
    }

    public String getDevToken() {
        return devToken;
    }

    /** Takes up the push token registered on an earlier start. */
    public static void doStart(Context context) {
        if (devToken == null) {
            devToken = prefs(context).getString(KEY_DEV_TOKEN, null);
        }
    }

    public static void doRegisterToken(Context context, String token) {
        devToken = token;
        prefs(context).edit().putString(KEY_DEV_TOKEN, token).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
