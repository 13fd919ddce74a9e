/*
 * Brings MainActivity to the front whenever this broadcast arrives, logging the intent's extras
 * first.
 */
package at.telvivex.ursprungbuam.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.telvivex.ursprungbuam.MainActivity;

public class BuamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PsuhMessage", String.valueOf(intent.getExtras()));
        final Intent mStartActivity = new Intent(context, MainActivity.class);

        // NEW_TASK lets a receiver's context start an activity; CLEAR_TOP with SINGLE_TOP reuses
        // an existing MainActivity instead of stacking another.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(mStartActivity);
    }
}
