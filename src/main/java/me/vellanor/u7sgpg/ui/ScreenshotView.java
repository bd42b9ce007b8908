/*
 * Keeps two rectangles in view coordinates: where the scaled shot is drawn and the clip selected
 * on it. setBitmap and onSizeChanged both recompute them, since the fit needs both the bitmap and
 * the view size. Touches drag the clip, and getClipRect turns it into fractions of the shot, free
 * of the display scale.
 */
package me.vellanor.u7sgpg.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a shot scaled to fit and centred, with a frame around the clip area that a drag selects.
 */
public class ScreenshotView extends View {
	Bitmap mBitmap, mFrame;
	// Where the shot is drawn, and the clip inside it, both in view coordinates.
	RectF mShotRect = new RectF();
	RectF mClipRect = new RectF();
	float mStartX, mStartY;

	public ScreenshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		initRects();
	}

	public void setFrame(Bitmap frame) {
		mFrame = frame;
		invalidate();
	}

	public void release() {
		mBitmap = null;
		mFrame = null;
	}

	// Fits the shot into the view and resets the clip to the whole shot.
	public void initRects() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// Example: a 320x480 shot in a 640x800 view gives min(2, 1.667) = 1.667, so it is drawn
		// 533x800 with left (640 - 533) / 2 ≈ 53 and top 0.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(),
				(float) getHeight() / mBitmap.getHeight());
		float width = mBitmap.getWidth() * scale;
		float height = mBitmap.getHeight() * scale;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		mShotRect.set(left, top, left + width, top + height);
		mClipRect.set(mShotRect);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initRects();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = clamp(event.getX(), mShotRect.left, mShotRect.right);
		float y = clamp(event.getY(), mShotRect.top, mShotRect.bottom);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartX = x;
			mStartY = y;
		} else {
			// Every action other than down, moves and up alike, spans the clip from the anchor to
			// the clamped point; min and max order the corners whatever way the drag goes.
			mClipRect.set(Math.min(mStartX, x), Math.min(mStartY, y),
					Math.max(mStartX, x), Math.max(mStartY, y));
			invalidate();
		}
		return true;
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	public boolean clipped() {
		// initRects copies the shot rectangle into the clip, so this stays false until a touch
		// moves the clip.
		return !mClipRect.equals(mShotRect);
	}

	// The clip as fractions of the shot's width and height.
	public RectF getClipRect() {
		float width = mShotRect.width();
		float height = mShotRect.height();
		// Example: the shot's bottom right quarter gives 0.5, 0.5, 1, 1 whatever size the shot is
		// drawn at.
		return new RectF((mClipRect.left - mShotRect.left) / width,
				(mClipRect.top - mShotRect.top) / height,
				(mClipRect.right - mShotRect.left) / width,
				(mClipRect.bottom - mShotRect.top) / height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, null, mShotRect, null);
		if (mFrame != null)
			canvas.drawBitmap(mFrame, null, mClipRect, null);
	}
}
