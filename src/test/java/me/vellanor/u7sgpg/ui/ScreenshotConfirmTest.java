/*
 * Robolectric tests of the confirm screen opened on a copied shot file: saving a clipped shot into
 * the save folder, the warnings when storage is missing or the copy fails, discarding, the back
 * key, the review prompt timed by the saved-shot count, and the promote hint. Each test opens the
 * screen the way the floating icon does, by an intent carrying the file path, so the screen reads
 * the shot from that path.
 */
package me.vellanor.u7sgpg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cyvelor.commonpro.appwall.AppWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotConfirmTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The same cache path that ScreenshotService.takeScreenshot writes to.
	 */
	private final File mShot = new File(mApp.getExternalCacheDir(), "shot.png");

	// Opens the screen as the floating icon does, on a copy of the stand-in screen (320x480).
	private ScreenshotConfirm open() throws Exception {
		// Files.copy fails when the target exists, which is why the review test deletes the shot
		// before each further open.
		Files.copy(new File("stubs/screen.png").toPath(), mShot.toPath());
		Intent intent = new Intent(mApp, ScreenshotConfirm.class).putExtra(ScreenshotConfirm.FILE_PATH, mShot.getPath());
		return Robolectric.buildActivity(ScreenshotConfirm.class, intent).setup().get();
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void saveCopiesTheClippedShotIntoTheSaveFolder() throws Exception {
		// Storage counts as mounted only where a test sets it; saveWithoutStorageOnlyWarns keeps
		// the default, which the screen treats as no storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(mApp.getFilesDir(), "shots");
		ScreenshotSettings.setSaveDir(mApp, dir.getPath());
		ScreenshotConfirm confirm = open();
		ScreenshotView view = confirm.findViewById(R.id.shot_img);
		assertFalse(view.clipped());
		// From the middle of the shot to far beyond its bottom right corner: the clip stops at the
		// shot's edge, so it is the shot's bottom right quarter.
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() * 2, view.getHeight() * 2);
		assertTrue(view.clipped());

		confirm.findViewById(R.id.save_btn).performClick();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		// The name is shot_ followed by the date and time, with dashes between the time's fields.
		assertTrue(saved[0].getName().matches("shot_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		// The shot is 320x480, so its bottom right quarter saved at full resolution is 160x240.
		assertEquals(160, image.getWidth());
		assertEquals(240, image.getHeight());
		assertEquals(confirm.getString(R.string.files_saved_fmt, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		// One save raises the count from its default 0 to 1.
		assertEquals(1, ScreenshotSettings.saveShotCount(mApp));
	}

	@Test
	public void saveWithoutStorageOnlyWarns() throws Exception {
		ScreenshotSettings.setSaveDir(mApp, new File(mApp.getFilesDir(), "shots").getPath());
		ScreenshotConfirm confirm = open();
		confirm.findViewById(R.id.save_btn).performClick();
		assertEquals(confirm.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		// No folder is created when the save is refused.
		assertFalse(new File(mApp.getFilesDir(), "shots").exists());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void aFailedCopyIsReportedAndTheScreenStays() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The save folder would lie under a plain file, so it cannot be made.
		File file = new File(mApp.getFilesDir(), "file");
		file.createNewFile();
		ScreenshotSettings.setSaveDir(mApp, new File(file, "shots").getPath());
		ScreenshotConfirm confirm = open();
		confirm.findViewById(R.id.save_btn).performClick();
		assertEquals(confirm.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void discardDeletesTheShotAndBackDoesNothing() throws Exception {
		ScreenshotConfirm confirm = open();
		// Back is consumed without closing, so the screen is left only by discard or save.
		confirm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(confirm.isFinishing());
		confirm.findViewById(R.id.discard_btn).performClick();
		assertFalse(mShot.exists());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void reviewPromptShowsAfterFiveSavesUntilNever() throws Exception {
		// A count of 4 gives no prompt while 5 does, and so does 15; the neutral button then stops
		// the prompt even at 25.
		ScreenshotSettings.setSaveShotCount(mApp, 4);
		open().finish();
		assertNull(ShadowDialog.getLatestDialog());

		ScreenshotSettings.setSaveShotCount(mApp, 5);
		mShot.delete();
		ScreenshotConfirm confirm = open();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The negative button opens this app's store page yet keeps the prompt setting on.
		prompt.findViewById(R.id.negativeButton).performClick();
		assertEquals("market://details?id=me.vellanor.u7sgpg", shadowOf(confirm).getNextStartedActivity().getDataString());
		assertTrue(ScreenshotSettings.promptReview(mApp));

		ScreenshotSettings.setSaveShotCount(mApp, 15);
		mShot.delete();
		open();
		ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
		assertFalse(ScreenshotSettings.promptReview(mApp));
		// Clears the dialogs recorded so far, so the null check at 25 sees only dialogs shown
		// after it.
		ShadowDialog.reset();
		ScreenshotSettings.setSaveShotCount(mApp, 25);
		mShot.delete();
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void promoteHintOpensTheAppWall() throws Exception {
		ScreenshotConfirm confirm = open();
		confirm.findViewById(R.id.promote_hint).performClick();
		// The hint starts AppWallActivity, checked here by its class name.
		assertEquals(AppWallActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}
}
