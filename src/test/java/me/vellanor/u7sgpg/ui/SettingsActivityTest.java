/*
 * Drives SettingsActivity under Robolectric to check that a folder typed into its dialog becomes
 * the directory ScreenshotConfirm saves into, and that a skin change recolours both this screen
 * and the main screen when it comes back to the front. Dialogs are reached through
 * ShadowDialog.getLatestDialog, and the main activity is moved through its lifecycle by hand with
 * an ActivityController.
 */
package me.vellanor.u7sgpg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the latest dialog, so it must run right after the change_dir click, before any other
	 * dialog opens.
	 */
	private static void enterFolder(SettingsActivity settings, String dir) {
		settings.findViewById(R.id.change_dir).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(R.id.dlg_content)).getChildAt(0)).setText(dir);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void setFolderReceivesTheSavedShots() throws Exception {
		ActivityController<ScreenshotMain> main = Robolectric.buildActivity(ScreenshotMain.class).setup();
		main.get().findViewById(R.id.settings_btn).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// Reusing the intent from the settings button starts SettingsActivity the same way the
		// main screen does.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		String defaultDir = ScreenshotSettings.saveDir(settings);
		assertEquals(defaultDir, text(settings, R.id.directory_value));

		// Blank input leaves the saved directory unchanged.
		enterFolder(settings, "  ");
		assertEquals(defaultDir, ScreenshotSettings.saveDir(settings));
		// The test itself never creates this folder, so the final listFiles check needs it to
		// exist and to hold exactly the one saved shot.
		File dir = new File(settings.getFilesDir(), "my shots");
		enterFolder(settings, dir.getPath());
		assertEquals(dir.getPath(), text(settings, R.id.directory_value));

		File shot = new File(settings.getCacheDir(), "shot.png");
		shot.createNewFile();
		// Marks external storage as mounted before the save runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent confirm = new Intent(settings, ScreenshotConfirm.class).putExtra(ScreenshotConfirm.FILE_PATH, shot.getPath());
		Robolectric.buildActivity(ScreenshotConfirm.class, confirm).setup().get().findViewById(R.id.save_btn).performClick();
		assertEquals(1, dir.listFiles().length);
	}

	@Test
	public void skinSwitchShowsAtOnceAndOnTheMainScreenOnReturn() {
		ActivityController<ScreenshotMain> main = Robolectric.buildActivity(ScreenshotMain.class).setup();
		TextView mainTitle = main.get().findViewById(R.id.title_text);
		assertEquals(main.get().getResources().getColor(R.color.wood_title_text_color), mainTitle.getCurrentTextColor());
		// Main is put in the background, as it would be while settings covers it.
		main.pause().stop();

		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		assertEquals("Wood", text(settings, R.id.skins));
		settings.findViewById(R.id.change_skin_btn).performClick();
		// One click moves the skin from Wood to Black, and the settings title takes the new colour
		// at once.
		assertEquals("Black", text(settings, R.id.skins));
		int black = settings.getResources().getColor(R.color.black_title_text_color);
		assertEquals(black, ((TextView) settings.findViewById(R.id.title_text)).getCurrentTextColor());
		settings.findViewById(R.id.back_btn).performClick();
		assertTrue(settings.isFinishing());

		// The same title view picks up the black colour once main is restarted and resumed.
		main.restart().start().resume();
		assertEquals(black, mainTitle.getCurrentTextColor());
	}
}
