/*
 * Starts ScreenshotService on any broadcast it receives, but only while the screenshot setting
 * reports it is on; otherwise the broadcast is ignored.
 */
package me.vellanor.u7sgpg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播，截屏开启时启动服务
 */
public class CommonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ScreenshotSettings.screenshotOn(context)) {
			Intent sintent = new Intent(context, ScreenshotService.class);
			context.startService(sintent);
		}
	}
}
