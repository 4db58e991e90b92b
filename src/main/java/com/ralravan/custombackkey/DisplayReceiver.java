/*
 * Shows a short toast when the system broadcasts that the user has unlocked the device, and
 * ignores every other broadcast.
 */
package com.ralravan.custombackkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class DisplayReceiver extends BroadcastReceiver {
    /**
     * Creates a new instance of {@code DisplayReceiver}.
     */
    public DisplayReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored rather than dereferenced.
        if (intent != null) {
            // Calling equals on the literal means a null action simply fails the check instead of
            // throwing.
            if ("android.intent.action.USER_PRESENT"
                    .equals(intent.getAction())) {
                Toast.makeText(context, "屏幕已解锁", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
