/*
 * Launcher screen that turns the screenshot service on or off and stores that choice in
 * ScreenshotSettings. onCreate starts the service whenever the stored flag is on, and updateUI,
 * run on each resume and after every start or stop, picks the start or stop button from the root
 * flag, SDK level and that setting. Starting on ICS or later goes through a notice dialog whose OK
 * starts capture; before ICS it needs root, may first show a hint dialog, and closes the screen
 * once capture is on. The remaining buttons open the settings screen or the more-apps page.
 */
package me.vellanor.u7sgpg.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyvelor.commonpro.commonutils.CommonUtilities;
import com.cyvelor.commonpro.customdialog.CustomDialog;
import com.cyvelor.commonpro.skins.SkinSettings;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotService;
import me.vellanor.u7sgpg.ScreenshotSettings;
import me.vellanor.u7sgpg.utils.CommonUtils;

public class ScreenshotMain extends Activity implements View.OnClickListener
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DLG_SHOT_HINT = 0;
	private static final int DLG_NOT_ROOTED = 1;
	private static final int DLG_NOT_ROOTED_ICS = 2;
	
	/**
	 * Passed to openNewAppsPage by this screen and by ScreenshotConfirm.
	 */
	public static final String AD_ID = "YOUR_AD_ID";
    
    boolean mRooted;
	Button mStartButton, mStopButton;
    View mPromoteHint;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenshotSettings.initSaveDirIfNeeded(this);
		setContentView(R.layout.activity_main);
		
        mStartButton = findViewById(R.id.start_capture);
        mStopButton = findViewById(R.id.stop_capture);
        findViewById(R.id.settings_btn).setOnClickListener(this);
        findViewById(R.id.more_apps_btn).setOnClickListener(this);
        mPromoteHint = findViewById(R.id.promote_hint);
        mPromoteHint.setOnClickListener(this);
        
        mStartButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
        
        // Checked once per create, so a change in root status is seen only when the activity is
        // created again.
        mRooted = CommonUtils.isRootPower();
        
        // Brings the service in line with the stored flag each time this screen is created.
        if (ScreenshotSettings.screenshotOn(this)) {
			Intent intent = new Intent();
			intent.setClass(this, ScreenshotService.class);
			this.startService(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}
	
	private void updateUI() {
		mPromoteHint.setVisibility(View.INVISIBLE);
		// Rooted pre-ICS devices and every ICS or later device follow the setting; an unrooted
		// pre-ICS device always sees start, whose click explains that root is needed.
		if (mRooted && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (ScreenshotSettings.screenshotOn(ScreenshotMain.this)) {
				mStartButton.setVisibility(View.GONE);
				mStopButton.setVisibility(View.VISIBLE);
			} else {
				mStartButton.setVisibility(View.VISIBLE);
				mStopButton.setVisibility(View.GONE);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (ScreenshotSettings.screenshotOn(ScreenshotMain.this)) {
				mStartButton.setVisibility(View.GONE);
				mStopButton.setVisibility(View.VISIBLE);
			} else {
				mStartButton.setVisibility(View.VISIBLE);
				mStopButton.setVisibility(View.GONE);
			}
		} else {
			mStartButton.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
		}
		
		SkinSettings.setTitleAndBg(this, R.id.main_title, R.id.parent_layout, 2);
		SkinSettings.setTitleTextColor(this, R.id.title_text, 2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_btn: {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		}
		break;
		case R.id.start_capture:
			if (mRooted && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// When firstStart is true, capture waits for the hint dialog's OK, which starts it
				// and closes this screen.
				if (ScreenshotSettings.firstStart(this)) {
					showDialog(DLG_SHOT_HINT);
					return;
				}
				
				startCapture();
				// Closes the screen once capture is on; the ICS path below keeps it open.
				finish();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				showDialog(DLG_NOT_ROOTED);
			} else {
				showDialog(DLG_NOT_ROOTED_ICS);
			}
			break;
		case R.id.stop_capture:
			stopCapture();
			break;
		case R.id.more_apps_btn:
			CommonUtilities.openNewAppsPage(this, AD_ID);
			break;
		case R.id.promote_hint:
			CommonUtilities.openNewAppsPage(this, AD_ID);
			break;
		}
	}
	
	void startCapture() {
		// The flag is written before the service starts, so the following updateUI shows the stop
		// button.
		ScreenshotSettings.setScreenshotOn(ScreenshotMain.this, true);
		Intent intent = new Intent();
		intent.setClass(ScreenshotMain.this, ScreenshotService.class);
		ScreenshotMain.this.startService(intent);
		updateUI();
	}
	
	void stopCapture() {
		// Clearing the flag first makes updateUI show start and stops onCreate from restarting the
		// service.
		ScreenshotSettings.setScreenshotOn(ScreenshotMain.this, false);
		Intent intent = new Intent();
		intent.setClass(ScreenshotMain.this, ScreenshotService.class);
		ScreenshotMain.this.stopService(intent);
		updateUI();
	}

	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder builder;
        switch (id) {
        case DLG_SHOT_HINT: {
        	View view = LayoutInflater.from(this).inflate(R.layout.touch_hint, null);
        	builder = new CustomDialog.Builder(this)
            .setContentView(view)
            .setEmphasizeType(0)
            .setPositiveButton(R.string.common_dialog_ok,
            		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					startCapture();
					ScreenshotMain.this.finish();
				}
			});
            dialog = builder.create();
        }
        break;
        case DLG_NOT_ROOTED: {
        	builder = new CustomDialog.Builder(this)
        		.setMessage(R.string.not_rooted)
        		.setEmphasizeType(2)
	            .setPositiveButton(R.string.common_dialog_ok, null)
	            .setNegativeButton(R.string.how_to_root,
	        		new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String fmt = "http://www.google.com/search?q=root+%1$s";
					// For a model string such as AB 12 this yields the query root+AB 12, with the
					// space passed to Uri.parse as it is.
					String uriStr = String.format(fmt, Build.MODEL);
					Uri uri = Uri.parse(uriStr);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					ScreenshotMain.this.startActivity(intent);
				}});
	        dialog = builder.create();
        }
        break;
        case DLG_NOT_ROOTED_ICS: {
        	builder = new CustomDialog.Builder(this)
        		.setMessage(R.string.not_rooted_ics)
        		.setEmphasizeType(0)
	            .setPositiveButton(R.string.common_dialog_ok,
	            		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Unlike the pre-ICS path this does not finish, so the switch to the stop
						// button stays visible.
						startCapture();
					}});
	        dialog = builder.create();
        }
        break;
        default:
        	// Unknown ids fall through to Activity's default handling.
        	dialog = super.onCreateDialog(id);
        	break;
        }
        return dialog;
    }
}
