// Stand-in for org.modi.telvivex.awslogin.login.AWSAuthentification of the maker's sign-in library (not served)
// and the Cognito user pool behind it: keeps the registered users in the library's preferences, sends the
// confirmation code to the log (tag "AWSAuthentification"), as the e-mail would carry it, checks it and the
// password, and remembers who is signed in. Results reach the handler on the main thread.
package org.modi.telvivex.awslogin.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

public class AWSAuthentification {

    private static final String TAG = "AWSAuthentification";
    private static final String PREFS = "awslogin";
    private static final String KEY_USERS = "users";
    private static final String KEY_PENDING = "pendingUser";
    private static final String KEY_SIGNED_IN = "signedInUser";

    private final SharedPreferences prefs;
    private final AWSLoginHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AWSAuthentification(Context context, AWSLoginHandler handler) {
        this.prefs = prefs(context);
        this.handler = handler;
    }

    public static AWSAuthentification getInstance(Context context, AWSLoginHandler handler) {
        return new AWSAuthentification(context, handler);
    }

    public static String getSavedUserName(Context context) {
        return prefs(context).getString(KEY_SIGNED_IN, null);
    }

    public boolean isUserLogedIn() {
        return prefs.contains(KEY_SIGNED_IN);
    }

    /** Keeps the user unconfirmed and sends the code; a confirmed user of that name fails. */
    public void registerUser(String userName, String email, String password, AWSUserAttributes attributes) {
        try {
            JSONObject users = users();
            JSONObject old = users.optJSONObject(userName);
            // Registering a name that is taken but not yet confirmed replaces that user and sends
            // a new code here, unlike Cognito, which fails with UsernameExistsException.
            if (old != null && old.getBoolean("confirmed")) {
                fail(new Exception("User already exists: " + userName));
                return;
            }
            JSONObject attrs = new JSONObject();
            for (Map.Entry<String, String> a : attributes.attributes.entrySet()) {
                attrs.put(a.getKey(), a.getValue());
            }
            String code = String.format(Locale.ROOT, "%06d", new SecureRandom().nextInt(1000000));
            JSONObject user = new JSONObject()
                    .put("email", email)
                    .put("password", password)
                    .put("attributes", attrs)
                    .put("confirmed", false)
                    .put("code", code);
            users.put(userName, user);
            prefs.edit().putString(KEY_USERS, users.toString()).putString(KEY_PENDING, userName).apply();

            Log.i(TAG, "Confirmation code for " + userName + " sent to " + email + ": " + code);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onRegisterSuccess(false);
                }
            });
        } catch (JSONException e) {
            fail(e);
        }
    }

    /** Checks the code sent for the user registered last. */
    public void confirmRegistration(String code) {
        try {
            JSONObject users = users();
            // Only the user registered last can be confirmed here, unlike Cognito, where any
            // unconfirmed user is confirmed by name and code.
            String userName = prefs.getString(KEY_PENDING, null);
            JSONObject user = userName == null ? null : users.optJSONObject(userName);
            if (user == null || !code.equals(user.optString("code"))) {
                fail(new Exception("Invalid verification code provided"));
                return;
            }
            user.put("confirmed", true).remove("code");
            prefs.edit().putString(KEY_USERS, users.toString()).remove(KEY_PENDING).apply();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onRegisterConfirmed();
                }
            });
        } catch (JSONException e) {
            fail(e);
        }
    }

    public void signInUser(String userName, String password) {
        try {
            JSONObject user = users().optJSONObject(userName);
            if (user == null || !password.equals(user.getString("password"))) {
                fail(new Exception("Incorrect username or password"));
                return;
            }
            if (!user.getBoolean("confirmed")) {
                fail(new Exception("User is not confirmed"));
                return;
            }
            prefs.edit().putString(KEY_SIGNED_IN, userName).apply();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onSignInSuccess();
                }
            });
        } catch (JSONException e) {
            fail(e);
        }
    }

    private JSONObject users() throws JSONException {
        return new JSONObject(prefs.getString(KEY_USERS, "{}"));
    }

    private void fail(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(e);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
