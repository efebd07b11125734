/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into one system
 * notification. A new token goes to the FCMRegistrar singleton, which stores it and subscribes to
 * a topic. An incoming message's data map is copied into a Bundle, then shown by showNotification
 * (standard or big-picture style) or by showNotificationCustom (a RemoteViews layout whose view
 * and resource ids come from manifest meta-data). Both methods post under the same id and channel,
 * so each new message replaces the previous notification, and tapping it opens AppActivity with
 * the Bundle as the "push" extra.
 */
package org.cocos2dx.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class BoleFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FCMService";
    public static final String IMGTAG = "#IMG";

    /**
     * Both display methods use this id, so posting again with id 1 replaces the notification
     * already shown instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // push토큰 등록
        FCMRegistrar r = FCMRegistrar.getInstance();
        // Runs on every token refresh; the stored value is what FCMRegistrar.getToken later
        // returns.
        r.setToken(getApplicationContext(), token);
    }

    /**
     * Shows the message's "title", "message" and "link" data; "style" = "custom" picks the custom
     * layout. The data goes with the notification as its Bundle.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Every data pair is copied as a string, so AppActivity can read the whole payload and not
        // just the three fields shown.
        Bundle bun = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bun.putString(entry.getKey(), entry.getValue());
        }
        // With the constant first, a missing style key (null) cannot throw and falls through to
        // the standard path.
        if ("custom".equals(data.get("style"))) {
            showNotificationCustom(this, data.get("title"), data.get("message"), data.get("link"), bun);
        } else {
            showNotification(this, data.get("title"), data.get("message"), data.get("link"), bun);
        }
    }

    static String showNotification(final Context context, final String title, final String desc, final String bigPicturelink, Bundle bun) {
        // Nothing below changes this, so callers always get "success"; failures inside the try are
        // only printed.
        String ret = "success";

        // Nulls become empty strings so the later toUpperCase and equals calls cannot throw.
        String title_str = (title == null) ? "" : title;
        String desc_str = (desc == null) ? "" : desc;
        String bigPicturelink_str = (bigPicturelink == null) ? "" : bigPicturelink;

        final Intent intent = new Intent(context, AppActivity.class).setAction(Intent.ACTION_VIEW).putExtra("push", bun);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and overwrites its extras, so a tap always delivers the newest message's Bundle.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            NotificationCompat.Builder notificationBuilder;
            NotificationManager notificationManager;

            //Icon
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            // GET_META_DATA is required for ai.metaData to be filled; with no manifest meta-data
            // it is null, the next line throws, the catch below swallows it, and nothing is
            // posted.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getInt yields 0 when the key is missing.
            int ic_stat_ic_notification = ai.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
            int color = 0xFFA000;

            // Notification channels exist only from API 26; older versions build without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String NOTIFICATION_CHANNEL_ID = "channelId";
                CharSequence name = "NOTIFICATION";
                String description = "NOTIFICATION";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setDescription(description);
                // The first value is a 100 ms wait, then the values alternate between vibrate and
                // pause durations in milliseconds.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 100, 200, 300});
                mChannel.setBypassDnd(true);

                notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // This runs on every message; for an id that already exists, the system keeps the
                // settings the user has changed.
                notificationManager.createNotificationChannel(mChannel);

                notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            }
            else
            {
                notificationBuilder = new NotificationCompat.Builder(context);
            }

            notificationBuilder
                    .setContentTitle(title_str)
                    .setContentText(desc_str)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/n2"))
                    .setColor(color)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(ic_stat_ic_notification);

            int imgVersion = 1;
            // Picture style is chosen when the upper-cased title contains #IMG or a link is given;
            // for example, the title "Sale#img" upper-cases to "SALE#IMG" and matches.
            if (title_str.toUpperCase(Locale.ROOT).contains(IMGTAG) || !bigPicturelink_str.equals("")) imgVersion = 2;

            if (imgVersion == 2) {
                boolean bNoImgFlag = false;

                // A link only selects picture style and logs a warning; the image still comes from
                // the manifest resource below.
                if (!bigPicturelink_str.equals("")) {
                    Log.w(TAG, "url image do not supported!!!!!");
                }

                Bitmap largeIcon = null;
                if (bNoImgFlag == false) {
                    // The picture's resource id comes from manifest meta-data, and is 0 if the key
                    // is absent.
                    int bigpicureid = ai.metaData.getInt("com.google.firebase.messaging.defaultbigpicureid");
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), bigpicureid);
                }

                if (largeIcon == null)
                    Log.i(TAG, "bitmap is null");
                else
                    Log.i(TAG, "bitmap is OK");

                // This strips the tag, so "Sale#img" becomes "Sale"; a link-only title with no '#'
                // is kept whole.
                String strLeft = getRealContent(title_str, true);

                notificationBuilder.setContentTitle(strLeft);
                notificationBuilder.setContentText(desc_str);
                // The same decoded bitmap serves as both the collapsed large icon and the expanded
                // picture.
                notificationBuilder.setLargeIcon(largeIcon).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon));
            } else {
                // Plain messages get BigTextStyle so that long descriptions can expand past one
                // line.
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc_str));
            }

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Returns the part of the content before (bLeft) or after the first '#'
    static String getRealContent(String strCntn, Boolean bLeft) {

        String strRet = "";
        // Null or empty input returns "" before indexOf is reached.
        if (strCntn == null || strCntn.equals("")) return strRet;


        // Only the first '#' counts: "A#B#IMG" gives "A" for the left side and "B#IMG" for the
        // right; with no '#', the input comes back unchanged for either side.
        int pos = strCntn.indexOf("#");
        if (pos < 0) return strCntn;

        if (bLeft == true) {
            strRet = strCntn.substring(0, pos);
        } else {
            // When '#' is the last character, the right part is "".
            strRet = strCntn.substring(pos + 1, strCntn.length());
        }
        return strRet;
    }

    /**
     * Like showNotification, it always returns "success", attaches the same PendingIntent, posts
     * under NOTIFICATION_ID, and reads every resource id from manifest meta-data integers.
     */
    static String showNotificationCustom(final Context context, final String title, final String desc, final String bigPicturelink, Bundle bun) {
        String ret = "success";

        String title_str = (title == null) ? "" : title;
        String desc_str = (desc == null) ? "" : desc;

        final Intent intent = new Intent(context, AppActivity.class).setAction(Intent.ACTION_VIEW).putExtra("push", bun);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            //Icon
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // This reads the notification_icon key, not the default_notification_icon key that
            // showNotification uses, so the two styles can show different small icons.
            int ic_stat_ic_notification = ai.metaData.getInt("com.google.firebase.messaging.notification_icon");
            int defaultImgId = ai.metaData.getInt("com.google.firebase.messaging.notification_background");
            // Posts in showNotification's channel, created here too in case it does not exist yet.
            String NOTIFICATION_CHANNEL_ID = "channelId";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setDescription("NOTIFICATION");
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 100, 200, 300});
                mChannel.setBypassDnd(true);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(ic_stat_ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            // custom notification sound
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/n2"));

            // RemoteViews content is used on API 16 and up; older devices fall back to plain title
            // and text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Log.i(TAG, "Show custom notification");

                // All six ids are manifest meta-data integers; the four view ids must exist in the
                // layout named by layoutId.
                int layoutId = ai.metaData.getInt("com.google.firebase.messaging.custom_notification");
                int imageViewid = ai.metaData.getInt("com.google.firebase.messaging.backgroundBg");
                int iconViewid = ai.metaData.getInt("com.google.firebase.messaging.notificaionicon");
                int Textid = ai.metaData.getInt("com.google.firebase.messaging.text1");
                int Text2id = ai.metaData.getInt("com.google.firebase.messaging.text2");
                int inconId = ai.metaData.getInt("com.google.firebase.messaging.notification_icon");


                // The layout is inflated from this app's package, so layoutId must be one of the
                // app's own resources.
                RemoteViews notificationView = new RemoteViews(context.getPackageName(), layoutId);

                // The background and icon views get their drawables by resource id; inconId reads
                // the same key as ic_stat_ic_notification.
                notificationView.setImageViewResource(imageViewid, defaultImgId);
                notificationView.setImageViewResource(iconViewid, inconId);
                notificationView.setTextViewText(Textid, title_str);
                notificationView.setTextViewText(Text2id, desc_str);


                // setContent replaces the standard collapsed view, so the title and text appear
                // only through the two text views.
                builder = builder.setContent(notificationView);
            } else {
                builder = builder.setContentTitle(title_str)
                        .setContentText(desc_str)
                        .setSmallIcon(ic_stat_ic_notification);
                builder.setContentTitle(title_str);
                builder.setContentText(desc_str);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
