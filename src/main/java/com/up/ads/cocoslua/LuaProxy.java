/*
 * Connects Lua scripts running in Cocos2d-x to the ad SDK through static methods built on
 * BaseProxy. initSDKByZone first finds the game activity (through tryToGetGameActivity), then
 * binds the SDK with polyProxyCallback and reports "success" or "fail" to a Lua function handle.
 * Later SDK events reach polyProxyCallback, which turns them into a labelled text line and
 * forwards it to the single handle stored by setInvokeDelegate. When the activity is a
 * Cocos2dxActivity, the forwarding runs on its GL thread. Query methods call their one-shot handle
 * with a string result and then release it. Show and config calls move to a worker pool, and every
 * field is static, so all callers share the same state.
 */
package com.up.ads.cocoslua;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.Helper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.a;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 封装Lua回调的代码
 */
public class LuaProxy extends BaseProxy{

    ////保存Lua中所有回调消息的回调函数
    private static int luaCallback;
    ///是否被初始化完成
    private static boolean hasInited;
    /**
     * Set to true by the first setInvokeDelegate call and never set back to false here. Until it
     * is true, polyProxyCallback drops every message instead of queueing it.
     */
    private static boolean isLuaCallbackValid;
    /**
     * Handle of the Lua function waiting for the pending isInterstitialReadyForLua answer. It is
     * read again when the answer is delivered, so it can be swapped while the check is running.
     */
    private static int mInterReadyLuaCallback = 0;
    /**
     * True from the start of an interstitial readiness check until its answer has been delivered.
     * While it is true, new calls replace the waiting handle instead of starting a second check.
     */
    private static boolean isWaitingInterReady;

    ///是否在GL的线程回调消息
    private static boolean CALLBACK_IN_GL_THREAD = false;

    /**
     * Delivers jsontext to the shared luaCallback handle and never releases it, because the same
     * handle is used for every message. The Runnable reads luaCallback when it runs, not when it
     * is queued. So a setInvokeDelegate call in between sends an already queued message to the new
     * handle.
     */
    private static void doInvokeMessageToLua(final String jsontext) {
        final Activity activity = getActivity();
        if (null == activity || !(activity instanceof Cocos2dxActivity)) {
            try {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, jsontext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, jsontext);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. The release comes after the call, so the handle is still valid
     * while Lua runs. If the call throws, the release is skipped as well, because both are in the
     * same try.
     */
    private static void callLuaFuctionWithString(final int callback, final String content, final boolean release) {
        try {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, content);
            if(release) {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    };

    //将消息拼接成String，并进行分发
    private static a polyProxyCallback = new a() {
        // Builds plain comma-separated label:value text with no escaping. For example, callname X,
        // cpadsid null and message m give "callname:X,cpadsid:,message:m".
        @Override
        public void invokeUnitySendMessage(String callname, String message, String cpadsid) {
            if(isLuaCallbackValid) {
                try {
                    // StringBuilder would append the word "null" for a null String, so the field
                    // is turned into an empty value instead.
                    if (null == cpadsid) {
                        cpadsid = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("callname:").append(callname).append(',').
                            append("cpadsid:").append(cpadsid).append(',').
                            append("message:").append(message);
                    String jsontext = sb.toString();
                    if (isReportOnlineEnable()) {
                        reportIvokePluginMethodSend("CocosJs Send Message :" + jsontext);
                    }
                    doInvokeMessageToLua(jsontext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 设置接收所有消息的Lua回调
     *
     * @param callback
     */
    public static void setInvokeDelegate(final int callback) {
        unityLogi("PolyProxy ===>", "setInvokeDelegate callback: " + callback);
        unityLogi("PolyProxy ===>", "setInvokeDelegate hasInited: " + hasInited);
        unityLogi("PolyProxy ===>", "setInvokeDelegate isLuaCallbackValid: " + isLuaCallbackValid);
        //使用一个新的callback，把上一次设置的callback给清除掉
        if (luaCallback != callback && isLuaCallbackValid) {
            // The old handle is copied before luaCallback is overwritten, because the release may
            // run later on the GL thread.
            int realease = luaCallback;
            luaCallback = callback;
            //检查Activity
            Activity activity = getActivity();
            if (null != activity) {
                if (activity instanceof Cocos2dxActivity) {
                    ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(realease);
                        }
                    });
                } else {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(realease);
                }
            } else {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(realease);
            }

        } else if (!isLuaCallbackValid) {
            luaCallback = callback;
            isLuaCallbackValid = true;
        }
    }

    /**
     * 初始化SDK
     *
     * @param zoneid 区域ID
     * @param c_callback 回调的句柄
     */
    public static void initSDKByZone(final int zoneid, final int c_callback) {
        final Activity activity = getActivity();
        // A repeat call only reports "success" and releases c_callback, without binding again. If
        // no activity is known yet, the call falls through to a full initialisation even when
        // hasInited is set.
        if (hasInited && null != activity) {
            unityLogi("PolyProxy ===>","initSDKByZone has be called, need not to be called again!" );
            //直接回调成功
            if (null == activity || !(activity instanceof Cocos2dxActivity)) {
                try {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(c_callback, "success");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(c_callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(c_callback, "success");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(c_callback);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return;
        }

        unityLogi("PolyProxy ===>","iniSDK, sGameObjectName :" + zoneid + "，callback " + c_callback);
        // The activity must be found before binding, because bindSDKWithPolyProxyCallback takes it
        // as an argument.
        tryToGetGameActivity();
        Activity activityAfterTry = getActivity();
        // With no activity, Lua gets "fail" and hasInited stays false, so a later call tries
        // everything again.
        if (activityAfterTry != null) {
            bindSDKWithPolyProxyCallback(activityAfterTry, zoneid, polyProxyCallback);
            setGameEngineType(23);
            setApplicationDefaultFoucus(true);

            // On this path the Lua calls run on the calling thread, unlike the GL-thread hop used
            // by the repeat path above.
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(c_callback, "success");
            hasInited = true;
        } else {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(c_callback, "fail");
        }
        // The handle is released after both "success" and "fail", so Lua must pass a new function
        // on each call.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(c_callback);
    }

    //根据当前Lua的类，获取到 lua主Activity
    private static void ivokeUnityActivity() {
        // First reads the static sContext field of Cocos2dxActivity by reflection. If that does
        // not hold a Cocos2dxActivity, it scans the declared fields for one typed Activity or
        // Cocos2dxActivity.
        try {
            Class cocosActivity = null;
            if (null == cocosActivity) {
                unityLogi("PolyProxy ===>","try to load Cocos2dxActivity class");
                cocosActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            }
            if (cocosActivity != null) {
                unityLogi("PolyProxy ===>","try to get cocos2dxActivity's sContext field");
                Field cocos2dxActivitySContext = cocosActivity.getDeclaredField("sContext");
                cocos2dxActivitySContext.setAccessible(true);
                Object contextObj = cocos2dxActivitySContext.get(null);

                if (contextObj != null && contextObj instanceof Cocos2dxActivity) {
                    unityLogi("PolyProxy ===>","find the currentActivity is org.cocos2dx.lib.Cocos2dxActivity");
                    setActivity((Cocos2dxActivity) contextObj);
                    return;
                } else {
                    unityLogi("PolyProxy ===>","will find the currentActivity in all fields.");
                    // The loop stops at the first field with a matching type, whether or not that
                    // field holds a Cocos2dxActivity.
                    Field[] allFields = cocosActivity.getDeclaredFields();
                    if (allFields != null) {
                        for (Field f : allFields) {
                            String fieldTypeClassName = f.getType().getName();
                            unityLogi("PolyProxy ===>",fieldTypeClassName);
                            if (fieldTypeClassName.equals("android.app.Activity")
                                    || fieldTypeClassName.equals("org.cocos2dx.lib.Cocos2dxActivity")) {
                                f.setAccessible(true);

                                // f.get(null) reads the field as a static. A non-static field
                                // throws, and the catch below handles it.
                                Object currentActivity = f.get(null);
                                if (currentActivity != null && currentActivity instanceof Cocos2dxActivity) {
                                    unityLogi("PolyProxy ===>","find the currentActivity");
                                    setActivity((Cocos2dxActivity) currentActivity);
                                }
                                unityLogi("PolyProxy ===>","has found the currentActivity");
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any reflection failure is only printed, and the activity is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * 获取到lua的Activity
     */
    private static void tryToGetGameActivity() {
        //已经拿到了Activity
        if (getActivity() != null) {
            // Returns at once when an activity is already set. The lifecycle listener below is
            // registered only by a call that started without one.
            return;
        }

        // Reflection on the Cocos2d-x class is tried first, and getCurrentActivity is used only if
        // it finds nothing.
        ivokeUnityActivity();
        Activity activity = getActivity();
        if (activity == null) {
            Activity cp = getCurrentActivity();
            if (cp != null) {
                activity = cp;
                setActivity(activity);
            }

        }

        //注册Activity生命周期，以监听应用前后台切换
        if (activity != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The activity from getActivity() is compared at event time, so only the main
                    // game activity's resume and pause become focus true and false. Other
                    // activities of the app are ignored.
                    Activity mainActivity = getActivity();
                    if (activity == mainActivity) {
                        onApplicationFocus(true);
                    }

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Activity mainActivity = getActivity();
                    if (activity == mainActivity) {
                        onApplicationFocus(false);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }


    /**
     * 获取Lua的广告个人信息授权状态
     * @return
     *  0    未定义访问状态
     *  1    已授权
     *  2    已拒绝
     */
    protected static int getAccessPrivacyInfoStatus() {
        // Maps the SDK status to an int for Lua. Accepted gives 1, Defined gives 2, and any other
        // status, or no activity, gives 0.
        tryToGetGameActivity();

        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>","Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
        } else {
            AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status = UPAdsSdk.getAccessPrivacyInfoStatus(activity);
            if(status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
                return  1;
            } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined){
                return 2;
            }
        }
        return 0;
    }

    protected static void updateAccessPrivacyInfoStatus(int status) {
        tryToGetGameActivity();

        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>","Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
        } else {
            // Reverse of the mapping above: 1 becomes Accepted, 2 becomes Defined, and any other
            // int, such as 0 or -1, becomes Unkown.
            if(status == 1) {
                UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
            } else if (status == 2) {
                UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
            } else {
                UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
            }
        }
    }

    /***
     *
     * @param callback 回调，结果 0 设置失败 1 被授权 2 被拒绝
     */
    protected static void notifyAccessPrivacyInfoStatus(final int callback) {
        tryToGetGameActivity();

        final Activity activity = getActivity();
        if (activity == null) {
            Log.i("PolyProxy ===>","Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got.");
            // Without an activity, Lua gets "0" right away and the handle is released, so the
            // callback still fires once.
            callLuaFuctionWithString(callback, "0", true);
            return;
        }

        // The answer arrives through the SDK callback. Whichever of "1" or "2" comes first
        // releases the handle. These Lua calls run on the SDK's callback thread, with no GL-thread
        // hop.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                callLuaFuctionWithString(callback, "1", true);
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                callLuaFuctionWithString(callback, "2", true);
            }
        });
    }

    /**
     * 设置customer的id
     * @param cuid
     */
    public static void setCustomerIdForLua(String cuid) {
        // The customer id is passed on only when an activity is found; otherwise it is dropped
        // with a log line.
        tryToGetGameActivity();

        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>","Fail to Call setCustomerIdForLua, because of the activity object is not got.");
        } else {
            UPAdsSdk.setCustomerId(cuid);
        }
    }

    /**
     * @param gameAccountIdentifier   游戏账户名或ID
     * @param hasCompleteTutorial 是否已经完成新手引导(教程)
     * @param hasMadePurchase     是否至少已经发生过一次付费
     * @param promotionChannel    当前游戏下载渠道名称
     * @param gameGender          表示性别
     * @param userLevel           用户等级
     */
    protected static void initAbtConfigJsonForLua(final String gameAccountIdentifier,
                                         final boolean hasCompleteTutorial,
                                         final int hasMadePurchase,
                                         final String promotionChannel,
                                         final String gameGender,
                                         final int userLevel,
                                         final String gameOther) {

        // The SDK call moves to the worker pool so the Lua caller returns at once. The parameters
        // are final so that the Runnable can capture them.
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>","call initAbtConfigJson()" );
                initAbtConfigJson(gameAccountIdentifier, hasCompleteTutorial, hasMadePurchase, promotionChannel, gameGender, userLevel, gameOther);
            }
        });
    }

    /**
     * Runs on the worker pool and returns nothing to Lua.
     */
    protected static void showInterstitialForLua(final String cpPlaceId) {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>","call showInterstitialForLua()" );
                showInterstitial(cpPlaceId);
            }
        });
    }

    /**
     * Runs on the worker pool and gives Lua no result.
     */
    protected static void showInterstitialDebugActivityForLua() {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>","call showInterstitialDebugActivity()" );
            	showInterstitialDebugActivity();
            }
        });
    }

    /**
     * Runs on the worker pool, like the interstitial debug call above.
     */
    protected static void showRewardDebugActivity() {
        Helper.runInWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>","call showVideoDebugActivity()" );
        		showVideoDebugActivity();
            }
        });
    }

    /**
     * The method is synchronized, so the pending flag and the handle change together. A call made
     * while a check is pending swaps in its handle only when the stored handle is above zero. Its
     * own cpPlaceId is ignored. For example, A(place1, 5) starts a check and B(place2, 7) arrives
     * before the answer: handle 5 is released, and 7 gets the readiness answer for place1.
     */
    protected static synchronized void isInterstitialReadyForLua(final String cpPlaceId, int callback) {
        if(isWaitingInterReady) {
            if(mInterReadyLuaCallback != callback) {
                int tmp = mInterReadyLuaCallback;
                if(tmp > 0) {
                    ////释放之前的监听
                    mInterReadyLuaCallback = callback;
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(tmp);
                }
            }
        } else {
            isWaitingInterReady = true;
            mInterReadyLuaCallback = callback;
            Helper.runInWorkThreadPool(new Runnable() {
                @Override
                public void run() {
                    // isInterstitialReady runs off the GL thread, here on the worker pool.
                    unityLogi("PolyProxy ===>", "call isInterstitialReadyForLua(" + mInterReadyLuaCallback + ")");
                    final boolean r = isInterstitialReady(cpPlaceId);
                    try {
                        Activity activity = getActivity();
                        // On the GL-thread path, the flag is cleared only after the call and
                        // release. Until then, new calls keep swapping the handle that will get
                        // this answer.
                        if (null != activity && activity instanceof Cocos2dxActivity) {
                            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mInterReadyLuaCallback, r ? "true" : "false");
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(mInterReadyLuaCallback);
                                        isWaitingInterReady = false;
                                        unityLogi("PolyProxy ===>", "call isInterstitialReadyForLua release(" + mInterReadyLuaCallback + ")");
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Holds the lock that the method takes, so no call comes in between.
                            synchronized (LuaProxy.class) {
                                isWaitingInterReady = false;
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mInterReadyLuaCallback, r ? "true" : "false");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(mInterReadyLuaCallback);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    protected static void isEuropeanUnionUser(final int callback) {
        tryToGetGameActivity();

        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>", "Fail to Call isEuropeanUnionUser, because of the activity object is not got.");
        } else {
            // The boolean is sent to Lua as the string "true" or "false", and the handle is
            // released after the call.
            UPAdsSdk.isEuropeanUnionUser(activity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
                @Override
                public void isEuropeanUnionUser(final boolean isEuropeanUnionUser) {
                    // The activity is read again when the SDK answers, because the thread choice
                    // depends on the activity current at that moment.
                    Activity activity = getActivity();
                    if (null == activity || !(activity instanceof Cocos2dxActivity)) {
                        try {
                            callLuaFuctionWithString(callback, "" + isEuropeanUnionUser, true);
                            Log.i("===>", "isEuropeanUnionUser finish:" + isEuropeanUnionUser);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callLuaFuctionWithString(callback, "" + isEuropeanUnionUser, true);
                                    Log.i("===>", "isEuropeanUnionUser finish:" + isEuropeanUnionUser);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

}
