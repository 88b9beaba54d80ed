/*
 * Stand-in for the engine's Lua-Java bridge (cocos2d-x, org.cocos2dx.lib). No Lua runtime exists
 * here: each call is logged under this class's name, so a run shows what the Lua function got.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
	}
}
