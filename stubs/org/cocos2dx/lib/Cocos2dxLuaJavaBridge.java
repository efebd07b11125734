/*
 * Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib): there is no Lua VM here, so each call
 * into Lua is logged with its function handle and text, as the Lua side would receive it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "LuaBridge";

    /**
     * Only logs; Cocos2d-x's native one calls Lua, returning int.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + ": " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }
}
