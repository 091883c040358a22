/*
 * Broadcast receiver that passes client-service messages on to Splitten. Server messages
 * containing SPLIT_JOURNAL go through whole, while table messages whose first '§' field is SPLIT
 * send a fixed START_SPLIT§21 message instead.
 */
package at.solsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SplittenReceiver extends BroadcastReceiver {
    public final Splitten mSplitten;

    public SplittenReceiver(Splitten splitten) {
        this.mSplitten = splitten;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("at.solsavio.clientservice.action.ACTION_RECEIVE".equals(intent.getAction())) {
            String data = intent.getExtras().getString("SERVER");
            Log.d(Splitten.TAG, data);
            // indexOf matches SPLIT_JOURNAL anywhere in the payload, not just at its start.
            if (data.indexOf("SPLIT_JOURNAL") > -1) {
                this.mSplitten.FromServer(data);
            }
        }
        if ("at.solsavio.clientservice.action.ACTION_CHILD".equals(intent.getAction())) {
            String data = intent.getExtras().getString("TABLE");
            Log.d(Splitten.TAG, data);
            // fields of the table message are separated by '§'
            String[] split = data.split("§");
            if (split[0].equals("SPLIT")) {
                // The fixed string goes through FromServer as if the server had sent it.
                this.mSplitten.FromServer("START_SPLIT§21");
            }
        }
    }
}
