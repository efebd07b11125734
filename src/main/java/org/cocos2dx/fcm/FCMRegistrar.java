/*
 * Keeps the device's FCM token in the app's private SharedPreferences and manages topic
 * subscriptions through one lazily created instance. setToken, called by the messaging service on
 * each refresh, stores the token under PROPERTY_REG_ID and then subscribes to the "bole" topic;
 * getToken reads the token back, and removeRegistrationId blanks it. All storage goes through one
 * preferences file named after AppActivity.
 */
package org.cocos2dx.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.lua.AppActivity;

public class FCMRegistrar {
    static String TAG = "FCMRegistrar";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String EXTRA_MESSAGE = "message";

    // Singletonm 인스턴스
    public static FCMRegistrar _instance = null;
    /**
     * Creates the shared instance on the first call; later calls return that same instance.
     */
    public static FCMRegistrar getInstance(){
        if(_instance == null){
            _instance = new FCMRegistrar();
        }
        return _instance;
    }

    public void init(Activity act){
    }

    /** Push 디바이스토큰을 얻기 위한 함수 */
    public String getToken(Context context) {
        // Returns "" when no token has been stored or when it has been cleared.
        String _regid = getRegistrationId(context);
        Log.d(TAG, "GetToken :" + _regid );
        return _regid;
    }

    public void setToken(Context context, String regId) {
        storeRegistrationId(context, regId);
        // Every stored token is followed by a subscription, so a refreshed token rejoins the
        // topic.
        setTopic("bole");
    }

    public void setTopic(String topic){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public void unsetTopic(String topic){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    private void storeRegistrationId(Context context, String regId) {
        Log.d(TAG, "storeRegistrationId :" + regId );
        final SharedPreferences prefs = getGcmPreferences(context);
        if (prefs == null) {
            Log.i(TAG, "SharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // commit writes synchronously and blocks until the file is written.
        editor.commit();
    }

    public void removeRegistrationId(Context context) {

        if (context == null) return;

        final SharedPreferences prefs = getGcmPreferences(context);
        if (prefs == null) {
            Log.i(TAG, "SharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // This writes "" instead of removing the key; getRegistrationId treats "" the same as no
        // entry.
        editor.putString(PROPERTY_REG_ID, "");
        editor.commit();
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        if (prefs == null) {
            Log.i(TAG, "SharedPreferences is null");
            return "";
        }

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        Log.i(TAG, "Registration " + registrationId);
        return registrationId;
    }


    private SharedPreferences getGcmPreferences(Context context) {
        // The file name is AppActivity's simple class name in private mode, so every method here
        // reads and writes the same file.
        return context.getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
