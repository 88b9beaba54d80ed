/*
 * Drives Interaction_Bridge.luaCallJava with Lua function id 7, runs the posted UI work, and takes
 * the newest dialog. Each test then presses a button and reads, from the log under tag
 * Cocos2dxLuaJavaBridge, the string Lua received. The notice test checks HTML text, the dialog
 * width and the JSON answers. The input test checks the character limit and its counter and the
 * raw text sent back.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Other_BridgeTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private Dialog open(int key, String data) {
		Interaction_Bridge.luaCallJava(key, data, 7);
		// luaCallJava only posts to the UI thread; without idling the main looper no dialog would
		// exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Every button must dismiss the dialog.
		assertFalse(dialog.isShowing());
	}

	/** What the Lua function 7 received last, from the engine stand-in's log. */
	private String luaGot() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
		// Each answer logs a call and then a release, so the release is last and the call comes
		// just before it.
		assertEquals("releaseLuaFunction(7)", logs.get(logs.size() - 1).msg);
		String call = logs.get(logs.size() - 2).msg;
		// Strips the call prefix and the closing parenthesis: "callLuaFunctionWithString(7, ok)"
		// gives "ok".
		return call.substring("callLuaFunctionWithString(7, ".length(), call.length() - 1);
	}

	@Test
	public void noticeShowsHtmlTextAndButtonsAnswerLua() {
		Dialog dialog = open(Other_Bridge.Key.OPEN_ADV, "{\"webUrl\":\"<b>Hello</b> notice\"}");
		TextView tips = (TextView) dialog.findViewById(R.id.id_tv_Tips);
		// The HTML tags are dropped from the shown text: "<b>Hello</b> notice" reads "Hello
		// notice".
		assertEquals("Hello notice", tips.getText().toString());
		// The width is 80% of the screen width, truncated to an int.
		assertEquals((int) (0.8 * activity.getResources().getDisplayMetrics().widthPixels),
				dialog.getWindow().getAttributes().width);
		click(dialog, R.id.dialog_ok);
		assertEquals("{\"status\":\"success\",\"msg\":\"玩家点击确定按钮\"}", luaGot());

		// htmlString is accepted in place of webUrl.
		dialog = open(Other_Bridge.Key.OPEN_ADV, "{\"htmlString\":\"<i>Second</i>\"}");
		assertEquals("Second", ((TextView) dialog.findViewById(R.id.id_tv_Tips)).getText().toString());
		click(dialog, R.id.dialog_close);
		assertEquals("{\"status\":\"success\",\"msg\":\"玩家点击关闭按钮\"}", luaGot());

		// malformed data reads as no keys: the notice shows "null"
		dialog = open(Other_Bridge.Key.OPEN_ADV, "<b>not json");
		assertEquals("null", ((TextView) dialog.findViewById(R.id.id_tv_Tips)).getText().toString());
	}

	@Test
	public void inputBoxCountsTrimsAndSendsText() {
		Dialog dialog = open(Other_Bridge.Key.OPEN_INPUT_BOX, "{\"length\":5,\"message\":\"hi\"}");
		// The editor has id 333, and the buttons have ids 222 and 111, all set in code, not taken
		// from R.
		EditText editor = (EditText) dialog.findViewById(333);
		// The counter is the fourth child of the editor's parent.
		TextView counter = (TextView) ((ViewGroup) editor.getParent()).getChildAt(3);
		assertEquals("hi", editor.getText().toString());
		// A limit of 5 minus the 2 characters of "hi" leaves 3.
		assertEquals("还能输入3字符", counter.getText().toString());

		// the player types at the end, one key at a time, past the limit
		editor.setSelection(editor.length());
		for (String key : new String[]{"a", "b", "c", "d"}) {
			editor.getText().replace(editor.getSelectionStart(), editor.getSelectionEnd(), key);
		}
		// Only three more characters fit; "d" is refused, and the counter reaches 0.
		assertEquals("hiabc", editor.getText().toString());
		assertEquals("还能输入0字符", counter.getText().toString());
		click(dialog, 222);
		// The input box sends the plain text, not the JSON status wrapper the notice uses.
		assertEquals("hiabc", luaGot());

		dialog = open(Other_Bridge.Key.OPEN_INPUT_BOX, "{\"length\":5}");
		editor = (EditText) dialog.findViewById(333);
		// Without a message the editor starts empty and shows the hint.
		assertEquals("", editor.getText().toString());
		assertEquals("请输入信息...", editor.getHint().toString());
		editor.getText().replace(editor.getSelectionStart(), editor.getSelectionEnd(), "ok");
		// Button 111 also sends the typed text.
		click(dialog, 111);
		assertEquals("ok", luaGot());
	}
}
