/*
 * Stand-in for the Cocos2d-x engine's game activity (org.cocos2dx.lib, libcocos2dx): the engine
 * and its GL renderer are not rebuilt here. It keeps itself where the engine does, so LuaProxy's
 * reflection finds it, and runs GL-thread work on a single thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private static Cocos2dxActivity sContext = null;

    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GL");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        Log.i(TAG, "game activity created: " + getClass().getName());
    }

    /**
     * Runs tasks on one daemon thread; Cocos2d-x queues them on its GL view's render thread.
     */
    public void runOnGLThread(final Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
