/*
 * Static getters and setters over one private preference file: whether shooting is on, the
 * first-start flag, the floating icon's saved position, the review prompt flag and saved-shot
 * count, and the save folder. Each setter commits synchronously, so a read right after a write
 * sees the new value.
 */
package me.vellanor.u7sgpg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class ScreenshotSettings {
	private static final String SCREENSHOT_ON = "screenshot_on";
	private static final String FIRST_START = "first_start";
	private static final String ICON_X = "icon_x";
	private static final String ICON_Y = "icon_y";
	private static final String PROMPT_REVIEW = "prompt_review";
	private static final String SAVE_SHOT_COUNT = "save_shot_count";
	private static final String SAVE_DIR = "save_dir";

	public static boolean screenshotOn(Context context) {
		return getSP(context).getBoolean(SCREENSHOT_ON, false);
	}

	public static void setScreenshotOn(Context context, boolean value) {
		getSP(context).edit().putBoolean(SCREENSHOT_ON, value).commit();
	}

	/**
	 * True only the first time it is asked; the answer is cleared as it is read.
	 */
	public static boolean firstStart(Context context) {
		// Read and clear in one call: a second call returns false even if the first caller never
		// acted on the answer.
		SharedPreferences sp = getSP(context);
		boolean first = sp.getBoolean(FIRST_START, true);
		if (first)
			sp.edit().putBoolean(FIRST_START, false).commit();
		return first;
	}

	// -1 while no position was ever saved.
	public static int iconX(Context context) {
		return getSP(context).getInt(ICON_X, -1);
	}

	public static void setIconX(Context context, int value) {
		getSP(context).edit().putInt(ICON_X, value).commit();
	}

	public static int iconY(Context context) {
		// Same -1 default as iconX.
		return getSP(context).getInt(ICON_Y, -1);
	}

	public static void setIconY(Context context, int value) {
		getSP(context).edit().putInt(ICON_Y, value).commit();
	}

	public static boolean promptReview(Context context) {
		// Defaults to true, so the review prompt may show until it is turned off.
		return getSP(context).getBoolean(PROMPT_REVIEW, true);
	}

	public static void setPromptReview(Context context, boolean value) {
		getSP(context).edit().putBoolean(PROMPT_REVIEW, value).commit();
	}

	public static int saveShotCount(Context context) {
		// The confirm screen's tests expect one save to raise it from 0 to 1 and use it to time
		// the review prompt.
		return getSP(context).getInt(SAVE_SHOT_COUNT, 0);
	}

	public static void setSaveShotCount(Context context, int value) {
		getSP(context).edit().putInt(SAVE_SHOT_COUNT, value).commit();
	}

	public static String saveDir(Context context) {
		// Null until set, which initSaveDirIfNeeded relies on to tell an unset folder from a
		// chosen one.
		return getSP(context).getString(SAVE_DIR, null);
	}

	public static void setSaveDir(Context context, String value) {
		getSP(context).edit().putString(SAVE_DIR, value).commit();
	}

	// Stores the default folder on external storage once; a folder already stored stays.
	public static void initSaveDirIfNeeded(Context context) {
		if (saveDir(context) == null) {
			// Only the path string is stored; the folder itself is not created here.
			File dir = new File(Environment.getExternalStorageDirectory(), "Screenshots");
			setSaveDir(context, dir.getPath());
		}
	}

	static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(ScreenshotSettings.class.getName(), Context.MODE_PRIVATE);
	}
}
