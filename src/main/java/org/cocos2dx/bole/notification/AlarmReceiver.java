/*
 * Receives the alarm broadcast and shows a notification from its title and message extras; absent
 * extras are passed on as null.
 */
package org.cocos2dx.bole.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires for an alarm set by BoleNotification.addNotification and shows its notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BoleNotification.showNotification(context, intent.getStringExtra("title"), intent.getStringExtra("message"));
    }
}
