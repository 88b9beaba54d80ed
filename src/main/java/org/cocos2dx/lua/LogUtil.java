/*
 * Runs String.format(format, args) and writes the result at info level under the tag LogUtil.
 */
package org.cocos2dx.lua;

import android.util.Log;

/**
 * Formats and logs through android.util.Log.
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void i(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}
}
