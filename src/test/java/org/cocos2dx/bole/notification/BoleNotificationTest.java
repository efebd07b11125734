/*
 * Checks that BoleNotification keeps one alarm per key, that firing the alarm shows the
 * notification, and that cancelling by key removes alarms.
 */
package org.cocos2dx.bole.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BoleNotificationTest {

    @Test
    public void alarmShowsTheNotificationAndCancelRemovesIt() throws Exception {
        AppActivity activity = TestApp.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        assertTrue(BoleNotification.addNotification("Old", "Replaced", 60, 7).startsWith("success"));
        assertTrue(BoleNotification.addNotification("Bonus", "Come back", 60, 7).startsWith("success"));
        // Adding twice with key 7 leaves one alarm, because the second call replaced the first.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Sending the alarm's PendingIntent and idling the main looper runs AlarmReceiver, which
        // posts the notification.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class))
                .getNotification(BoleNotification.NOTIFICATION_ID);
        // The text is the replacing call's, the channel is notification, and tapping opens
        // AppActivity.
        assertEquals("Bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("notification", shown.getChannelId());
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        BoleNotification.addNotification("Later", "Other key", 60, 8);
        BoleNotification.cancelNotification(7);
        BoleNotification.clearNotifications();
        // clearNotifications leaves scheduled alarms in place: key 8's alarm is still there after
        // it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        BoleNotification.cancelNotification(8);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
