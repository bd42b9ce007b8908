/*
 * A started service whose lifetime bounds the floating icon: onCreate builds and shows a DeskIcon
 * and publishes the service in a static field, and onDestroy clears that field and releases the
 * icon. The static hideIcon and showIcon let other screens toggle the icon and do nothing while no
 * service runs.
 */
package me.vellanor.u7sgpg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Shows the floating icon while it runs; the icon takes the shots through takeScreenshot.
 */
public class ScreenshotService extends Service {
	// The running service, null while none runs.
	private static ScreenshotService mService = null;

	DeskIcon mDeskIcon;

	@Override
	public void onCreate() {
		super.onCreate();
		mDeskIcon = new DeskIcon(this, this);
		mDeskIcon.show();
		// Published only after the icon exists, so the static helpers never reach a service whose
		// icon is still null.
		mService = this;
	}

	@Override
	public void onDestroy() {
		// Cleared before the icon is released so the static helpers stop reaching it.
		mService = null;
		mDeskIcon.release();
		mDeskIcon = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void hideIcon(Context context) {
		if (mService != null)
			mService.mDeskIcon.close();
	}

	public static void showIcon(Context context) {
		if (mService != null)
			mService.mDeskIcon.show();
	}

	/**
	 * Runs the device's screencap as root and returns the path of the PNG it wrote. Throws when
	 * the capture fails.
	 */
	public String takeScreenshot() throws Exception {
		File file = new File(getExternalCacheDir(), "shot.png");
		Process process = Runtime.getRuntime().exec(
				new String[] {"su", "-c", "screencap -p " + file.getPath()});
		// waitFor blocks the calling thread until the command ends; any non-zero exit counts as
		// failure.
		if (process.waitFor() != 0)
			throw new IOException("screencap failed");
		return file.getPath();
	}
}
