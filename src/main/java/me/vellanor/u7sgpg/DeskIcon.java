/*
 * Shows a draggable floating icon in a system overlay window and, on a tap, hides it, asks the
 * service for a screenshot and opens the confirm screen. show() attaches the layout to the window
 * manager and close() detaches it, with mSwitchedOn recording which state holds so neither call
 * repeats. Touch events decide between tap and drag: a drag moves the window and stores its final
 * position in the settings, while a tap fades the icon, closes it and posts the shot runnable
 * after a delay. release() cancels that pending shot and drops every reference.
 */
package me.vellanor.u7sgpg;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import me.vellanor.u7sgpg.ui.ScreenshotConfirm;

/**
 * 可拖动的悬浮截屏图标，点击后截屏并弹出确认界面
 */
public class DeskIcon implements View.OnClickListener, View.OnTouchListener {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    RelativeLayout mLayout;
    View mNormalIcon;
    /**
     * True only while mLayout is attached to the window manager; it guards addView and removeView
     * and gates the live window updates during a drag.
     */
    boolean mSwitchedOn = false;
    /**
     * Latest raw screen coordinates of the pointer, refreshed at the start of every touch event.
     */
    private float mX, mY;
    /**
     * Touch point inside the icon at ACTION_DOWN, plus the status bar height for Y; subtracting it
     * from the raw pointer gives the window's top-left corner.
     */
    private float mStartX, mStartY;
    private int mStatusBarHeight = 0;
    /**
     * Decides on release whether the gesture was a tap or the end of a drag; it is reset only by
     * the next ACTION_DOWN.
     */
    boolean mMoved = false;
    /**
     * Raw pointer position at ACTION_DOWN; every move is measured against this fixed point, not
     * against the previous move.
     */
    private float mLastX, mLastY;
    /**
     * Drag threshold in dp; at density 2.0 a move must reach 10 px on either axis to count as a
     * drag.
     */
    private static final float M_MARGIN_RANGE = 5f;
    private float mDensity;

    ScreenshotService mService;

    /**
     * Bound to the looper of the thread that builds this object; it delays the shot and lets
     * release() cancel it.
     */
    Handler mHandler = new Handler();
    /**
     * Runs only after the icon has been removed, so the icon is not on screen when the shot is
     * taken. Any exception skips the confirm screen and brings the icon back.
     */
    Runnable mShotRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String imgPath = mService.takeScreenshot();

                Intent i = new Intent(mContext, ScreenshotConfirm.class);
                i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                i.putExtra(ScreenshotConfirm.FILE_PATH, imgPath);
                mContext.startActivity(i);
            } catch (Exception e) {
                show();
                Toast.makeText(mContext, R.string.shot_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the view and window parameters but does not attach them, so the icon stays hidden
     * until show() is called.
     */
    public DeskIcon(Context context, ScreenshotService service) {
        mContext = context;
        mService = service;
        initialize();
    }

    private void initialize() {

        // create float view, initializing the option
        mWindowManager = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams = new WindowManager.LayoutParams();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (RelativeLayout) inflater.inflate(R.layout.touch_icon, null);
        mNormalIcon = mLayout.findViewById(R.id.normal_icon);
        mNormalIcon.setOnClickListener(this);
        mNormalIcon.setOnTouchListener(this);

        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside the icon reach other windows.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y absolute offsets from the screen corner, matching what
        // updateViewPosition computes.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = ScreenshotSettings.iconX(mContext);
        mLayoutParams.y = ScreenshotSettings.iconY(mContext);
        // no saved position yet: default to the right edge, vertically centred
        if (mLayoutParams.x < 0 || mLayoutParams.y < 0) {
            mLayoutParams.x = mContext.getResources().getDisplayMetrics().widthPixels;
            mLayoutParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            ScreenshotSettings.setIconX(mContext, mLayoutParams.x);
            ScreenshotSettings.setIconY(mContext, mLayoutParams.y);
        }
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDensity = mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mX = event.getRawX();
        mY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mMoved = false;
                Rect tmpRect = new Rect();
                // When a status bar is shown, the visible frame's top equals its height; if the
                // top is 0, the last known height is kept but not added.
                v.getWindowVisibleDisplayFrame(tmpRect);
                // Example: a down at raw (700, 900), icon-local (20, 30), status bar 50 gives
                // start (20, 80), so the window goes to (680, 820).
                mStartX = event.getX();
                mStartY = event.getY();
                // raw coordinates include the status bar, the window position does not
                if (tmpRect.top > 0) {
                    mStatusBarHeight = tmpRect.top;
                    mStartY += mStatusBarHeight;
                }
                mLastX = mX;
                mLastY = mY;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is flagged as a drag it is not tested again, so moving back near
                // the start point still ends as a drag.
                if (!mMoved) {
                    if (!isMoveInRange(mX, mLastX) || !isMoveInRange(mY, mLastY)) {
                        mMoved = true;
                    }
                }
                // Layout params follow every move, but the window itself only moves once mMoved is
                // set.
                updateViewPosition(false);
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // Tap path: fade out over 100 ms, close the icon so it is not captured, then
                    // wait another 100 ms before the shot runs.
                    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            close();
                            mHandler.postDelayed(mShotRunnable, 100);
                        }

                        public void onAnimationRepeat(Animation animation) {

                        }

                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    mNormalIcon.startAnimation(animation);
                } else {
                    // Drag path: the final position is saved so a later DeskIcon starts where this
                    // one was left.
                    updateViewPosition(true);
                }
                break;
        }
        // Consuming every event keeps the whole gesture with this listener.
        return true;
    }

    private boolean isMoveInRange(float current, float last) {
        boolean inRange = false;
        // The move is within range when the distance on one axis is strictly below the
        // density-scaled threshold.
        float dif = Math.abs(current - last);
        float pix = M_MARGIN_RANGE * mDensity;
        if (dif < pix) {
            inRange = true;
        }
        return inRange;
    }

    private void updateViewPosition(boolean save) {
        mLayoutParams.x = (int) (mX - mStartX);
        mLayoutParams.y = (int) (mY - mStartY);
        if (save) {
            ScreenshotSettings.setIconX(mContext, mLayoutParams.x);

            ScreenshotSettings.setIconY(mContext, mLayoutParams.y);
        }
        // updateViewLayout needs the view to be attached, so it is called only while the icon is
        // shown and being dragged.
        if (mMoved && mSwitchedOn) {
            mWindowManager.updateViewLayout(mLayout, mLayoutParams);
        }
    }

    public void show() {
        if (!mSwitchedOn) {
            mWindowManager.addView(mLayout, mLayoutParams);
            mNormalIcon.setVisibility(View.VISIBLE);
            mSwitchedOn = true;
        }
    }

    public void close() {
        if (mSwitchedOn) {
            mWindowManager.removeView(mLayout);
            mSwitchedOn = false;
        }
    }

    public void release() {
        // After release this instance cannot be shown again, and a pending shot is not taken.
        mHandler.removeCallbacks(mShotRunnable);
        close();
        mContext = null;
        mWindowManager = null;
        mLayoutParams = null;
        mLayout = null;
        mNormalIcon = null;

        mService = null;
    }
}
