/*
 * Shows a short toast for two specific intent actions and ignores every other action.
 */
package watch.mostpopular.offline.anime.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Calling equals on the literal keeps a null action from throwing; such an intent matches
        // neither branch.
        if ("sample.demo.com.bhagwatgeetaaudiobook.PLAY".equals(action)){
            Toast.makeText(context, "START CALLED",
                    Toast.LENGTH_SHORT).show();
        } else if ("sample.demo.com.bhagwatgeetaaudiobook.PAUSE".equals(action)){
            Toast.makeText(context, "STOP CALLED",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
