/*
 * Robolectric tests of OtherUtil's helpers, each run against a freshly built AppActivity. @Config
 * qualifiers set the screen density and size for the unit and screen tests. The timer test runs
 * real Handler messages on its own HandlerThread and waits on blocking queues with timeouts
 * instead of idling the main looper.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OtherUtilTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void adaptationDatasRenamesFallsBackAndNeedsTwoGroups() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("webUrl", "x");
		data.put("other", 1);
		// Only webUrl is renamed to htmlString; the unlisted key "other" is dropped, which leaves
		// one entry.
		Map<String, Object> result = OtherUtil.adaptationDatas(data, new String[]{"webUrl"}, new String[]{"htmlString"});
		assertEquals(1, result.size());
		assertEquals("x", result.get("htmlString"));

		data.clear();
		data.put("htmlString", "y");
		// When the source key is absent but the target key is already there, its value is kept.
		assertEquals("y", OtherUtil.adaptationDatas(data, new String[]{"webUrl"}, new String[]{"htmlString"}).get("htmlString"));

		// A single key group gives null, not a map.
		assertNull(OtherUtil.adaptationDatas(data, new String[]{"htmlString"}));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void unitConversionRoundsWithDensityAndFontScale() {
		RuntimeEnvironment.setFontScale(1.5f);
		// The activity is rebuilt after setFontScale, because the one from setUp was built before
		// the scale changed.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// hdpi gives density 1.5, so 7 × 1.5 = 10.5 rounds up to 11, and 11 / 1.5 ≈ 7.33 rounds
		// down to 7.
		assertEquals(11, OtherUtil.dip2px(activity, 7));
		assertEquals(7, OtherUtil.px2dip(activity, 11));
		// scaledDensity 1.5 * 1.5 = 2.25
		assertEquals(5, OtherUtil.sp2px(activity, 2));
		assertEquals(2, OtherUtil.px2sp(activity, 5));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void screenSizeInPixels() {
		// xhdpi means density 2, so 360dp becomes 720 and 640dp becomes 1280 pixels.
		assertEquals(720, OtherUtil.getScreenWidth(activity));
		assertEquals(1280, OtherUtil.getScreenHeight(activity));
		assertEquals(720, OtherUtil.getViewContentWidth(activity));
		// Only an upper bound is asserted, since window decorations can take some of the height.
		assertTrue(OtherUtil.getViewContentHeight(activity) <= 1280);
	}

	@Test
	public void resourceIdByName() {
		assertEquals(R.layout.layout_dialog, OtherUtil.getResources(activity, "layout_dialog", "layout"));
		assertEquals(R.style.AdvDialog, OtherUtil.getResources(activity, "AdvDialog", "style"));
		// An unknown name gives 0 rather than an exception.
		assertEquals(0, OtherUtil.getResources(activity, "no_such_layout", "layout"));
	}

	@Test
	public void networkStateWifiMobileAndNone() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		connect(cm, ConnectivityManager.TYPE_WIFI);
		assertTrue(OtherUtil.checkNetWork(activity));
		assertEquals("wifi", OtherUtil.checkNetWorkType(activity));

		connect(cm, ConnectivityManager.TYPE_MOBILE);
		assertEquals("mobile", OtherUtil.checkNetWorkType(activity));

		// a connected network of another type is told as none
		connect(cm, ConnectivityManager.TYPE_ETHERNET);
		assertEquals("none", OtherUtil.checkNetWorkType(activity));

		shadowOf(cm).clearAllNetworks();
		// Clearing the networks alone still leaves an active NetworkInfo, so it is also set to
		// null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(OtherUtil.checkNetWork(activity));
		assertEquals("none", OtherUtil.checkNetWorkType(activity));
	}

	private static void connect(ConnectivityManager cm, int type) {
		// Builds a connected, available NetworkInfo of the given type, with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void clearOldSrcAndResOnFirstLaunchOfAVersion() throws Exception {
		File files = activity.getFilesDir();
		new File(files, "src/scripts").mkdirs();
		new File(files, "src/scripts/main.lua").createNewFile();
		new File(files, "res").mkdirs();
		// A marker directory for another version; the first call deletes it together with src and
		// res.
		new File(files, "org.cocos2dx.luafastGame0.9").mkdirs();
		// Files not named src or res survive the cleanup.
		new File(files, "keep.txt").createNewFile();

		OtherUtil.clearOldSrcAndRes(activity);
		assertFalse(new File(files, "src").exists());
		assertFalse(new File(files, "res").exists());
		assertFalse(new File(files, "org.cocos2dx.luafastGame0.9").exists());
		// The first call leaves a marker directory for the current version.
		assertTrue(new File(files, "org.cocos2dx.luafastGame1.0").isDirectory());
		assertTrue(new File(files, "keep.txt").exists());

		// a second launch of the same version keeps what the first made
		new File(files, "src").mkdirs();
		// With the current version's marker present, the call deletes nothing.
		OtherUtil.clearOldSrcAndRes(activity);
		assertTrue(new File(files, "src").exists());
		assertTrue(new File(files, "org.cocos2dx.luafastGame1.0").isDirectory());
	}

	@Test
	public void taggedTimersSendReplaceAndStop() throws Exception {
		HandlerThread thread = new HandlerThread("timers");
		thread.start();
		LinkedBlockingQueue<Integer> first = new LinkedBlockingQueue<Integer>();
		LinkedBlockingQueue<Integer> second = new LinkedBlockingQueue<Integer>();
		try {
			// Tag "t", a first message after 0 ms, then every 20 ms; each message has what == 1.
			OtherUtil.executeTaskByTime("t", recorder(thread, first), 0, 20);
			assertEquals(Integer.valueOf(1), first.poll(2, TimeUnit.SECONDS));
			// A second message shows that the timer repeats rather than firing once.
			assertEquals(Integer.valueOf(1), first.poll(2, TimeUnit.SECONDS));

			// the same tag replaces the first timer
			OtherUtil.executeTaskByTime("t", recorder(thread, second), 0, 20);
			assertEquals(Integer.valueOf(1), second.poll(2, TimeUnit.SECONDS));
			// The sleep lets any message the old timer had already sent arrive, so the queue can
			// be cleared and then proved silent.
			Thread.sleep(100);
			first.clear();
			assertNull(first.poll(200, TimeUnit.MILLISECONDS));

			OtherUtil.destoryTaskByTag("t");
			Thread.sleep(100);
			second.clear();
			assertNull(second.poll(200, TimeUnit.MILLISECONDS));
		} finally {
			// Stopping again in finally keeps the timer from outliving a failed assertion.
			OtherUtil.destoryTaskByTag("t");
			thread.quit();
		}
	}

	/**
	 * The handler runs on the HandlerThread's looper, so messages arrive in real time, and it
	 * records each msg.what.
	 */
	private static Handler recorder(HandlerThread thread, final LinkedBlockingQueue<Integer> whats) {
		return new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
	}

	@Test
	public void emptyStringIncludesNullText() {
		assertTrue(OtherUtil.isEmptyOfString(null));
		assertTrue(OtherUtil.isEmptyOfString(""));
		assertTrue(OtherUtil.isEmptyOfString("null"));
		assertFalse(OtherUtil.isEmptyOfString("a"));
	}
}
