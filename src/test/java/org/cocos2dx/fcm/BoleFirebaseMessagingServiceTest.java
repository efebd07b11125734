/*
 * Tests the Firebase messaging service: a new token is stored and subscribes to the bole topic,
 * and pushed data is shown as a custom layout, big text or big picture notification, depending on
 * its style and title.
 */
package org.cocos2dx.fcm;

import static org.cocos2dx.lua.TestApp.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoleFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BoleFirebaseMessagingService service = Robolectric.setupService(BoleFirebaseMessagingService.class);

    @Test
    public void newTokenIsStoredAndSubscribesBole() throws Exception {
        service.onNewToken("token-1");
        // The token is readable at once through FCMRegistrar; removeRegistrationId later leaves an
        // empty string.
        assertEquals("token-1", FCMRegistrar.getInstance().getToken(app));
        // The subscription result is awaited as a log line that lists the topics after it.
        awaitLog("FirebaseMessaging", "subscribed to bole, topics [bole]");

        FCMRegistrar.getInstance().unsetTopic("bole");
        awaitLog("FirebaseMessaging", "unsubscribed from bole, topics []");
        FCMRegistrar.getInstance().removeRegistrationId(app);
        assertEquals("", FCMRegistrar.getInstance().getToken(app));
    }

    @Test
    public void pushedMessagesShowBigTextBigPictureOrCustomLayout() {
        // Style custom selects the custom layout, whose text1 and text2 show the title and
        // message, and the channelId channel exists afterwards.
        Notification custom = receive("Custom", "Body", "custom");
        View view = custom.contentView.apply(app, null);
        assertEquals(R.layout.custom_notification, custom.contentView.getLayoutId());
        assertEquals("Custom", ((TextView) view.findViewById(R.id.text1)).getText().toString());
        assertEquals("Body", ((TextView) view.findViewById(R.id.text2)).getText().toString());
        assertEquals("channelId", custom.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channelId"));

        // With no style the message is shown as big text, and the tap intent carries the raw push
        // data under "push".
        Notification text = receive("Hello", "A long text", null);
        assertEquals("Hello", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A long text", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("channelId", text.getChannelId());
        assertEquals(AppActivity.class.getName(), shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Hello", shadowOf(text.contentIntent).getSavedIntent().getBundleExtra("push").getString("title"));

        // A title containing #img gives a big picture; the marker is removed from the shown title
        // but kept in the push bundle.
        Notification picture = receive("Sale #img", "Half price", null);
        assertEquals("Sale ", picture.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Sale #img", shadowOf(picture.contentIntent).getSavedIntent().getBundleExtra("push").getString("title"));
    }

    /**
     * Every message is posted under the same NOTIFICATION_ID, so reading that id returns the
     * latest one.
     */
    private Notification receive(String title, String message, String style) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        data.putString("style", style);
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(BoleFirebaseMessagingService.NOTIFICATION_ID);
    }
}
