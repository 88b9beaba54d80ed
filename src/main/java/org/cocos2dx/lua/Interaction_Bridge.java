/*
 * Routes each Lua request to an Other_Bridge dialog on the UI thread and later hands the player's
 * answer back to Lua on the GL thread. luaCallJava is static and needs no instance, but the answer
 * goes through the singleton's methods. The Lua function id travels with the request, so
 * Other_Bridge can answer that same function once the player acts.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. Lua calls luaCallJava with a key, its JSON data and the id of a Lua function; the
 * callbacks answer that function on the GL thread and then release it.
 */
public class Interaction_Bridge {
	/**
	 * The holder class is initialised only on the first getInstance call, and JVM class
	 * initialisation makes that one instance shared by every caller.
	 */
	private Interaction_Bridge() {}

	private static class SingletonHolder {
		public static final Interaction_Bridge INSTANCE = new Interaction_Bridge();
	}

	public static Interaction_Bridge getInstance() {
		return SingletonHolder.INSTANCE;
	}

	//lua调用java的入口，key见Other_Bridge.Key
	public static void luaCallJava(final int key, final String data, final int luaFunId) {
		final Cocos2dxActivity ct = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any other key matches no case, so no dialog opens and Lua gets no answer.
				switch (key) {
					case Other_Bridge.Key.OPEN_ADV:
						Other_Bridge.getInstance().openAdv(ct, data, luaFunId);
						break;
					case Other_Bridge.Key.OPEN_INPUT_BOX:
						Other_Bridge.getInstance().openInputBox(ct, data, luaFunId);
						break;
				}
			}
		});
	}

	//把value交给lua方法，然后释放它
	public void javaCallBackEasy(final int luaFunId, final String value) {
		Cocos2dxActivity ct = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		ct.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The call must come before the release, because the release frees the id; each
				// luaFunId can therefore be answered only once.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunId, value);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunId);
			}
		});
	}

	/**
	 * Wraps msg as {"status":"success","msg":msg}; if a put fails, whatever was already built is
	 * still sent.
	 */
	public void javaCallBackEasySuccess(int luaFunId, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", "success");
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		javaCallBackEasy(luaFunId, json.toString());
	}
}
