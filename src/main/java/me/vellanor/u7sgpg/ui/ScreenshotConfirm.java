/*
 * Shows a captured screenshot whose path arrives in the FILE_PATH extra, and lets the user save or
 * discard it. onCreate hides the service icon and hands the decoded shot and a frame bitmap to the
 * ScreenshotView; onDestroy shows the icon again and releases the view. Saving optionally
 * overwrites the shot with the view's clip region, copies it to a timestamped PNG in the
 * configured directory and raises the stored save count, while discarding deletes the shot. The
 * save count also decides when the review dialog appears, and the back key is swallowed so one of
 * the two buttons must end the screen.
 */
package me.vellanor.u7sgpg.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cyvelor.commonpro.commonutils.CommonUtilities;
import com.cyvelor.commonpro.customdialog.CustomDialog;
import com.cyvelor.commonpro.skins.SkinSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotService;
import me.vellanor.u7sgpg.ScreenshotSettings;

public class ScreenshotConfirm extends Activity implements View.OnClickListener
{
	/**
	 * Intent extra key for the shot file's path; the load, clip, save and discard steps all work
	 * on that one file.
	 */
	public static final String FILE_PATH = "file_path";
	
	ScreenshotView mShotView;
	/**
	 * Set by loadShotImage from the launching intent and reused by onClick, saveImage and
	 * clipImage.
	 */
	String mPath;
	
	View mPromoteHint;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Paired with ScreenshotService.showIcon in onDestroy, so the two calls bracket this
		// screen's lifetime.
		ScreenshotService.hideIcon(this);
		setContentView(R.layout.screenshot_confirm);
		
		mShotView = findViewById(R.id.shot_img);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.discard_btn).setOnClickListener(this);
		mPromoteHint = findViewById(R.id.promote_hint);
		mPromoteHint.setOnClickListener(this);
		// Must follow the findViewById calls, since it hands the decoded bitmaps to mShotView.
		loadShotImage();
		
		int saveCount = ScreenshotSettings.saveShotCount(this);
        // Fires when the stored count ends in 5, for example at 5, 15 or 25, and only while
        // promptReview is true; only the save button raises the count.
        if (saveCount % 10 == 5) {
            if (ScreenshotSettings.promptReview(this)) {
                // onCreateDialog ignores the id and always builds the review prompt.
                showDialog(0);
            }
        }
	}
	
	private void updateUI() {
		mPromoteHint.setVisibility(View.INVISIBLE);
		SkinSettings.setBg(this, R.id.parent_layout, 2);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}
	
	void loadShotImage() {
		mPath = getIntent().getStringExtra(FILE_PATH);
		File file = new File(mPath);
		// When the file is missing the view gets neither bitmap nor frame, but both buttons still
		// work.
		if (file.exists()) {
			Bitmap screen = BitmapFactory.decodeFile(mPath);
			mShotView.setBitmap(screen);
			Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.frame);
			mShotView.setFrame(frame);
		}
	}
	
	@Override
	public void onDestroy() {
		ScreenshotService.showIcon(this);
		// Release runs before the field is cleared, while the view can still be reached.
		mShotView.release();
		mShotView = null;
		mPromoteHint = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discard_btn: {
			File file = new File(mPath);
			// The delete result is not checked; the screen closes either way.
			file.delete();
			super.finish();
		}
		break;
		case R.id.save_btn: {
			saveImage();
			// The count rises even when saveImage returned early because storage was not mounted
			// or the copy failed.
			int saveCount = ScreenshotSettings.saveShotCount(this);
			++ saveCount;
			ScreenshotSettings.setSaveShotCount(this, saveCount);
		}
		break;
		case R.id.promote_hint:
			CommonUtilities.openNewAppsPage(this, ScreenshotMain.AD_ID);
			break;
		}
	}
	
	void saveImage() {
		final String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and the screen stays open.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
        	Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        	return;
        }
		// Names have one-second resolution, so two saves within the same second produce the same
		// file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String strDate = sdf.format(new Date(System.currentTimeMillis()));
		String desFile = "shot_" + strDate + ".png";

		String dir = ScreenshotSettings.saveDir(this);
		// The trailing slash lets the name be joined by plain concatenation below.
		if (!dir.endsWith("/"))
			dir += "/";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			// The mkdirs result is unchecked; a directory that could not be made surfaces as a
			// failed copy.
			dirFile.mkdirs();
		}
		desFile = dir + desFile;
		
		if (mShotView.clipped()) {
			try {
				// Any clipping exception is dropped and the copy goes ahead with whatever the shot
				// file then holds.
				clipImage(mPath, mShotView.getClipRect());
			} catch (Exception e) {}
		}

		// The source stays in place. A failed copy keeps this screen open.
		if (!copyFiles(mPath, desFile, false)) {
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
			return;
		}
		String msg = getResources().getString(R.string.files_saved_fmt, desFile);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		
		// Reached only after a successful copy.
		finish();
	}
	
	// The clip rect holds fractions of the image size; the clipped image overwrites the shot file.
	private void clipImage(String path, RectF clipRect) throws IOException {
		// Works on mPath rather than the path argument; saveImage passes mPath, so both agree.
		File file_path = new File(mPath);
		if (file_path.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(mPath);
			float imgWidth = bitmap.getWidth();
			float imgHeight = bitmap.getHeight();
			
			// For a 1080x1920 image and a clip of left 0.1, top 0.25, right 0.9, bottom 0.75: x =
			// 108, y = 480, width = 972 - 108 = 864, height = 1440 - 480 = 960; the int casts
			// truncate.
			float x = imgWidth * clipRect.left;
			float y = imgHeight * clipRect.top;
			float width = imgWidth * clipRect.right - x;
			float height = imgHeight * clipRect.bottom - y;
	        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, (int) height);
	        FileOutputStream out;
	        try {
	           // Opening the stream truncates the shot file, so the clipped PNG replaces it.
	           out = new FileOutputStream(file_path);
	        } catch (FileNotFoundException e) {
	           // Rethrown unchecked; the catch in saveImage swallows it.
	           throw new InvalidParameterException();
	        }
	        clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.close();
		}
	}

	/**
	 * Copies in 512-byte chunks. Returns false when the copy failed.
	 */
	boolean copyFiles(String src, String des, boolean deleteSrc) {
		File desFile = new File(des);
		File srcFile = new File(src);
		try {
			// The result is ignored; an existing file is overwritten by the output stream, and an
			// IOException here, such as a missing directory, ends in false.
			desFile.createNewFile();
			try (FileInputStream fis = new FileInputStream(srcFile);
					FileOutputStream fos = new FileOutputStream(desFile)) {
				int read;
				byte[] buffer = new byte[512];
				read = fis.read(buffer);
				// fis.read returns -1 at end of stream, which ends the loop; the full 512-byte
				// buffer never yields 0.
				while(read > 0) {
					fos.write(buffer, 0, read);
					read = fis.read(buffer);
				}
			}
			// saveImage passes false, so the source shot is kept after copying.
			if (deleteSrc)
				srcFile.delete();
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	// The back key is swallowed so the shot has to be saved or discarded.
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    	
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder builder = new CustomDialog.Builder(this)
				.setMessage(R.string.common_give_5_start_prompt)
				.setEmphasizeType(2)
                .setPositiveButton(R.string.common_dialog_later,
                		new DialogInterface.OnClickListener() {
					// Later only closes the dialog, so the prompt can come back at the next count
					// ending in 5.
					public void onClick(DialogInterface dialog, int whichButton) {
					}})
                .setNeutralButton(R.string.common_dialog_never,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clearing the flag keeps the check in onCreate from showing the dialog
						// again.
						ScreenshotSettings.setPromptReview(ScreenshotConfirm.this, false);
					}})
				.setNegativeButton(R.string.common_dialog_rate_us,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The exception is swallowed when no installed app handles the market URI.
						try{
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + getPackageName())));
						}catch(Exception e){}
					}});
		dialog = builder.create();
		
		return dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait and landscape both rebuild the view's rects; other orientation values leave
		// them as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mShotView.initRects();	
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mShotView.initRects();
		}
	}
}
