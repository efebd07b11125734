/*
 * Posts local notifications right away, and schedules or cancels delayed ones through
 * AlarmManager. showNotification builds a notification that reopens AppActivity and, on Android
 * 8.0 and later, registers the channel it targets before posting it under a fixed id.
 * addNotification and cancelNotification each build a broadcast PendingIntent to AlarmReceiver
 * with the caller's key as request code, so a scheduled alarm can only be cancelled with the same
 * key. addNotification cancels first, so each key holds at most one pending alarm.
 */
package org.cocos2dx.bole.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class BoleNotification {
    
    static  String tag = "bole";
    
    
    // 标示Service
    public static final String NOTIFICATION_SERVICE = "notification";
    /**
     * Every showNotification call posts under this id, so a new notification replaces one still
     * showing.
     */
    public static final int NOTIFICATION_ID = 1;


    public static String showNotification(Context context,String title, String desc) {
        
            Intent intent = new Intent(context, AppActivity.class);
            // Request code 0 with no flags; tapping the notification launches AppActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // notification对象

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification");

        // The icon is looked up by name among the app's drawables at runtime; getIdentifier yields
        // 0 when no such resource exists.
        builder.setSmallIcon(context.getResources().getIdentifier("icon","drawable",context.getPackageName()));
        builder.setContentIntent(pendingIntent);
        // The notification is removed from the shade once the user taps it.
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setStyle( new
               NotificationCompat.BigTextStyle().bigText(desc)).setContentText(desc);
        builder.setWhen(System.currentTimeMillis());
        // On Android 8.0 and later the channel's settings, not this builder value, decide the
        // sound.
        builder.setSound(Uri.parse("android.resource://"+ context.getPackageName()+"/raw/n2"));

            // 获取系统通知
            NotificationManager mNM = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);

            // android8.0需要创建通道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must equal the builder's "notification" id, or the notification
                // is not shown on Android 8.0 and later.
                NotificationChannel notificationChannel = new NotificationChannel("notification",
                        "NOTIFICATION", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel
                        .setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.setDescription("NOTIFICATION");
                notificationChannel.setVibrationPattern(new long[] { 100, 200, 300, 100, 200, 300 });
                notificationChannel.setBypassDnd(true);
                if (mNM != null) {
                    mNM.createNotificationChannel(notificationChannel);
                }
            }

            // 添加通知
            mNM.notify(NOTIFICATION_ID, builder.build());

        // Returns "success" whenever no exception is thrown; exceptions are not caught here.
        return "success";
    }
    
    public static  void clearNotifications(){
        Activity activity = Cocos2dxHelper.getActivity();
        AlarmManager alarmMgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(activity, AlarmReceiver.class);


        // Request code 0 with no extras; PendingIntent matching ignores extras, so this matches an
        // alarm scheduled with key 0.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(alarmIntent);
    }
    
    public static String addNotification(String title, String content,int delaytime,int key){

        // Rescheduling with an existing key replaces its old alarm instead of adding a second one.
        cancelNotification(key);
        String ret="error";
        try {
            Activity activity = Cocos2dxHelper.getActivity();

            Context context = activity.getApplicationContext();
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("message",content);
            intent.putExtra("title",title);



            // The key as request code keeps alarms apart; FLAG_UPDATE_CURRENT overwrites a
            // matching PendingIntent's extras with the new title and message.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Casting before multiplying avoids int overflow; delaytime 3600 gives 3,600,000 ms,
            // counted on the since-boot clock that keeps running during sleep.
            long repeatTime = (long)delaytime * 1000;
            // 在 delaytime 秒后触发 AlarmReceiver
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,  SystemClock.elapsedRealtime() + repeatTime ,  alarmIntent);

            // Parts are joined without separators: title "A", content "B", delay 5 give "success
            // AB5".
            ret= "success  " +title +content+String.valueOf(delaytime);
        }catch (Exception e){
        }
        // Stays "error" if any step above throws.
        return ret;
    }


    public static int cancelNotification(int key){
        int ret=0;
        try{
            Activity activity = Cocos2dxHelper.getActivity();

            Context context = activity.getApplicationContext();
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiver.class);



            // Component and request code must match addNotification's intent for the cancel to
            // hit; extras are not needed.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmMgr.cancel(alarmIntent);
            // 1 only means cancel ran without throwing, not that an alarm existed.
            ret=1;
        }catch (Exception e) {
        }
        return ret;
    }

}
