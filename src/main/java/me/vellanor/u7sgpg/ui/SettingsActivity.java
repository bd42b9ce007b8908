/*
 * Shows the save folder and the skin name, edits the folder through a dialog holding a text field,
 * and steps the skin through skins_array in turn. updateUI re-reads both settings and reapplies
 * the skin on every resume and after every change, with 2 as the default skin throughout.
 */
package me.vellanor.u7sgpg.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.commonpro.customdialog.CustomDialog;
import com.cyvelor.commonpro.skins.SkinSettings;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotSettings;

/**
 * Sets the save folder and the skin.
 */
public class SettingsActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		findViewById(R.id.change_dir).setOnClickListener(this);
		findViewById(R.id.change_skin_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}

	private void updateUI() {
		((TextView) findViewById(R.id.directory_value)).setText(ScreenshotSettings.saveDir(this));
		// skins_array order matches the skin indices that SkinSettings uses.
		String[] skins = getResources().getStringArray(R.array.skins_array);
		((TextView) findViewById(R.id.skins)).setText(skins[SkinSettings.getSkin(this, 2)]);
		// Reapplied here so a skin change shows at once, not only when the screen is next opened.
		SkinSettings.setTitleAndBg(this, R.id.main_title, R.id.parent_layout, 2);
		SkinSettings.setTitleTextColor(this, R.id.title_text, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_dir: {
			final EditText edit = new EditText(this);
			edit.setText(ScreenshotSettings.saveDir(this));
			// The OK button is the only one and is emphasized; the dialog dismisses itself after
			// the listener runs.
			new CustomDialog.Builder(this)
				.setContentView(edit)
				.setEmphasizeType(0)
				.setPositiveButton(R.string.common_dialog_ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty entry leaves the folder as it was.
						String dir = edit.getText().toString().trim();
						if (dir.length() > 0) {
							ScreenshotSettings.setSaveDir(SettingsActivity.this, dir);
							updateUI();
						}
					}})
				.create().show();
		}
		break;
		case R.id.change_skin_btn: {
			int count = getResources().getStringArray(R.array.skins_array).length;
			// Cycles with wraparound: with three skins, 2 goes to 0.
			SkinSettings.setSkin(this, (SkinSettings.getSkin(this, 2) + 1) % count);
			updateUI();
		}
		break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
