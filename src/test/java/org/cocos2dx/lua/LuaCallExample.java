package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: Lua is not served here, so this does its part. It starts AppActivity, calls
 * Interaction_Bridge.luaCallJava with the system properties key and data, prints the texts of the
 * dialog that opens, presses its confirm button as the player would, and the engine stand-in logs
 * what the Lua function received.
 * mvn -B test -Dtest=LuaCallExample -Dkey=1 -Ddata='{"length":10,"message":"hi"}'
 */
@RunWith(RobolectricTestRunner.class)
public class LuaCallExample {
	private View confirm = null;

	@Test
	public void callFromLua() {
		ShadowLog.stream = System.out;
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		int key = Integer.parseInt(System.getProperty("key", "0"));
		String data = System.getProperty("data", "{\"webUrl\":\"<b>hello</b>\"}");
		System.out.println("Lua calls luaCallJava(" + key + ", " + data + ", 1)");
		Interaction_Bridge.luaCallJava(key, data, 1);
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		confirm = dialog.findViewById(OtherUtil.getResources(activity, "dialog_ok", "id"));
		print(dialog.getWindow().getDecorView());
		System.out.println("The player presses " + (confirm instanceof TextView ? ((TextView) confirm).getText() : "OK"));
		confirm.performClick();
	}

	private void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("dialog shows: " + text.getText() + (text.length() == 0 ? " (hint: " + text.getHint() + ")" : ""));
			if ("确认".contentEquals(text.getText())) {
				confirm = text;
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
