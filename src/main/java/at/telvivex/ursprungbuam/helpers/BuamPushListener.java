/*
 * Receives push messages and passes them to the notification client held in MainActivity's static
 * state. A title containing the birthday phrase sets MainActivity's birthday flag; any other
 * message is stored as MainActivity.message. If the notification client reports the app in the
 * foreground, the title and body are sent as a local broadcast under ACTION_PUSH_NOTIFICATION.
 * Each message raises a static unread counter shown as a launcher badge until clearBadges resets
 * it. setupFirebase fetches a push token on a background thread and registers it through
 * AWSUtility.
 */
package at.telvivex.ursprungbuam.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.telvivex.ursprungbuam.MainActivity;

import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;

import me.leolin.shortcutbadger.ShortcutBadger;

import model.PushMessage;

import org.modi.telvivex.awslogin.AWSUtility;

public class BuamPushListener extends GcmListenerService {

    /**
     * Extra keys and action of the local broadcast; receivers must read the same keys.
     */
    public static final String INTENT_SNS_NOTIFICATION_FROM = "from";
    public static final String INTENT_SNS_NOTIFICATION_TITLE = "title";
    public static final String INTENT_SNS_NOTIFICATION_DATA = "data";
    public static final String ACTION_PUSH_NOTIFICATION = "push-notification";
    private static final String LOGTAG = BuamPushListener.class.getSimpleName();
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Holds the first non-empty token fetched; later tokens do not replace it.
     */
    public static String devToken;
    /**
     * Static, so the count is shared by all calls and lasts only as long as the process.
     */
    private static int unreadMessages = 0;

    public static final String ALLES_GUTE = "Alles Gute";
    public static final String NO_TITLE = "Upps, kein Titel";



    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);


        Log.i(LOGTAG, "From: "+from);
        Log.i(LOGTAG, data.toString());

        // The title is looked up with NO_TITLE as fallback, which lacks the phrase, so a message
        // without a title takes the else branch; a title such as "Alles Gute zum Geburtstag"
        // matches, since contains is case-sensitive and checks substrings.
        if(data != null && data.getString("pinpoint.notification.title", NO_TITLE).contains(ALLES_GUTE)) {
            Log.i(LOGTAG, "User has birthday");
            MainActivity.setIsBirthday(true);
        } else {
            if (data != null) {
                try {
                    // A missing title becomes an empty string here, while the broadcast below
                    // falls back to NO_TITLE; any exception is logged and the previous message is
                    // kept.
                    MainActivity.message = new PushMessage(data.getString("pinpoint.notification.title", ""),
                            data.getString("pinpoint.notification.body", "Oje, da haben wir den Text vergessen"));
                } catch (Exception e) {
                    Log.e("PushError", "Could not localize");
                    e.printStackTrace();
                }
            } else if (data != null) {
                try {
                    MainActivity.message = new PushMessage(data.getString("pinpoint.notification.title", ""),
                            data.getString("pinpoint.notification.body", "Oje, da haben wir den Text vergessen"));
                } catch (Exception e) {
                    Log.e("PushError", "Could not localize");
                    e.printStackTrace();
                }
            }
        }

        if(MainActivity.pinpointManager != null) {
            final NotificationClient.CampaignPushResult result = MainActivity.pinpointManager.getNotificationClient()
                    .handleGCMCampaignPush(from, data, getClass());

            // NOT_HANDLED and every result other than APP_IN_FOREGROUND send nothing further; only
            // a foreground app gets the broadcast.
            if (!NotificationClient.CampaignPushResult.NOT_HANDLED.equals(result)) {
                if (NotificationClient.CampaignPushResult.APP_IN_FOREGROUND.equals(result)) {
                    sendBroadcast(from, data.getString("pinpoint.notification.title", NO_TITLE),
                            data.getString("pinpoint.notification.body", "Oje, da haben wir den Text vergessen"));
                }
            }
        } else {
            Log.e(LOGTAG, "Not able to get manager");
            try {
                // Any exception from setting up push or handling the message is caught and logged,
                // so the unread count below still rises.
                MainActivity.setupPush(this);
                MainActivity.pinpointManager.getNotificationClient()
                        .handleGCMCampaignPush(from, data, getClass());
            } catch (Exception e) {
                Log.e(LOGTAG, "App in back ground with no manager");
                e.printStackTrace();
            }
        }
        // Counts every message, birthday ones included, whatever the notification client returned.
        unreadMessages += 1;
        updateBadge(getApplicationContext());

    }

    /**
     * Resets the shared counter and pushes the zero to the launcher badge.
     */
    public static void clearBadges(Context context) {
        unreadMessages = 0;
        updateBadge(context);
    }

    private static void updateBadge(Context context) {
        ShortcutBadger.applyCount(context, unreadMessages);
    }


    /**
     * Uses LocalBroadcastManager, so only receivers registered inside this app's process see the
     * intent.
     */
    private void sendBroadcast(String from, String title, String data) {
        Intent intent = new Intent(ACTION_PUSH_NOTIFICATION);
        intent.putExtra(INTENT_SNS_NOTIFICATION_FROM, from);
        intent.putExtra(INTENT_SNS_NOTIFICATION_TITLE, title);
        intent.putExtra(INTENT_SNS_NOTIFICATION_DATA, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * getToken blocks on network work, so it runs on a new thread; exceptions are printed and the
     * thread ends.
     */
    public static void setupFirebase(final Context context) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(LOGTAG, "Firebase setup");
                            String token = FirebaseInstanceId.getInstance().getToken(SENDER_ID,
                                    "FCM");

                            Log.e("NotError", token);
                            // Registration below happens for every fetched token, whether or not
                            // it was stored in devToken.
                            if((token != null && !token.isEmpty()) &&
                                    (devToken == null || devToken.isEmpty())) {
                                devToken = token;
                            }

                            AWSUtility.doRegisterToken(context, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }


}
