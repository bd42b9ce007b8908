/*
 * Shows a list of other apps that are not yet installed, next to an animated face made of hand,
 * eyes and mouth images plus a speech text. Tapping a row stores that row's package name, plays
 * one of four face animations chosen by a running tap counter, and, 1.2 seconds after the last
 * tap, opens the store page for the stored package. The adapter is created in onCreate and
 * released in onDestroy, while onResume reapplies the skin colors each time the screen comes back
 * to the foreground.
 */
package com.cyvelor.commonpro.appwall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.commonpro.customdialog.R;
import com.cyvelor.commonpro.skins.SkinSettings;

public class AppWallActivity extends Activity implements OnItemClickListener 
{
    /**
     * Supplies both the list rows and the package name for a tapped position; it is nulled in
     * onDestroy.
     */
    AppWallAdapter mAdapter;
    
    /**
     * Each play method clears the animations on all three face images before starting its own.
     */
    ImageView mHand, mEyes, mMouth;
    TextView mTalk;
    
    /**
     * Starts at a random 0..99 and goes up by one per tap, and its remainder modulo 4 picks the
     * animation, so the first tap does not always play the same one.
     */
    int mClickCount;
    String mPkgName;
    /**
     * Constructed with no looper argument, so it binds to the thread creating the activity and
     * mRunnable runs on the main thread.
     */
    Handler mHandler = new Handler();
    /**
     * Opens the store page of the last tapped app. mPkgName stays null until a tap on an in-range
     * row, and while it is null nothing is started. Without an app for store links nothing opens.
     */
    Runnable mRunnable = new Runnable () 
    {
        @Override
        public void run() 
        {
            try {
                if ( mPkgName != null )
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPkgName)));
            } catch (Exception e) {}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_wall);
        
        // Math.random() is in [0, 1), so the cast gives 0..99; e.g. 0.378 gives 37.
        mClickCount = (int) (Math.random() * 100);
        mPkgName = null;
        
        mAdapter = new AppWallAdapter(this);
        ListView list = findViewById(R.id.promote_list);
        list.setOnItemClickListener(this);
        list.setAdapter(mAdapter);

        // Animation
        mClickTime = 0;
        mHand = findViewById(R.id.hand);
        mEyes = findViewById(R.id.eyes);
        mMouth = findViewById(R.id.mouth);
        mTalk = findViewById(R.id.talk_text);
        // Sets the greeting text, which the empty-list check below may still replace.
        playActionWaveHand();
        
        // If no more app to promote.
        if ( mAdapter.getCount() == 0 )
        {
        	mTalk.setText(R.string.app_wall_talk_all_installed);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        mHand = null;
        mEyes = null;
        mMouth = null;
        mTalk = null;
        
        // Drops the adapter's context and empties its rows before the reference is nulled.
        mAdapter.release();
        mAdapter = null;
        super.onDestroy();
    }
    
    /**
     * Without this, a new action's animation would run alongside the previous one's on another
     * face part.
     */
    private void clearAllAnim()
    {
        mHand.clearAnimation();
        mEyes.clearAnimation();
        mMouth.clearAnimation();
    }
    
    private void playActionWaveHand()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_1);
        mHand.setImageResource(R.anim.anim_wave_hand);
        // Swings between 0 and 30 degrees around a pivot at 71.5% of the hand's width and about
        // 51% of its height, and REVERSE with INFINITE repeat makes it rock back and forth, one
        // second per swing.
        RotateAnimation ra = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.715f, Animation.RELATIVE_TO_SELF, 0.510917f);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000);
        ra.setRepeatMode(Animation.REVERSE);
        mHand.startAnimation(ra);
        mTalk.setText(R.string.app_wall_talk_1);
    }
    
    private void playActionSmile1()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_2);
        // Moves the image down by at most 1% of its own height and back every 200 ms, giving a
        // slight jitter.
        TranslateAnimation ta = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(ta);
        mTalk.setText(R.string.app_wall_smile_1_text);
    }

    private void playActionSmile2()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_3);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(ta);
        
        // Grows the mouth to 120% around a fixed pivot inside its own bounds, pulsing with the eye
        // jitter.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.535f, Animation.RELATIVE_TO_SELF, 0.4349776f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(sa);
        mTalk.setText(R.string.app_wall_smile_2_text);
    }

    private void playActionSmile3()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_3);
        mMouth.setImageResource(R.drawable.mouth_3);
        // Eyes pulse to 150% and the mouth to 110%, the largest motion of the four actions.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.53f, Animation.RELATIVE_TO_SELF, 0.24663678f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(sa);
        
        ScaleAnimation sa1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.535f, Animation.RELATIVE_TO_SELF, 0.4349776f);
        sa1.setRepeatCount(Animation.INFINITE);
        sa1.setDuration(200);
        sa1.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(sa1);
        
        mTalk.setText(R.string.app_wall_smile_3_text);
    }

    /**
     * Unlike the other smiles, only the mouth moves here, and the eyes go back to the first image.
     */
    private void playActionSmile4()
    {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_4);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(ta);
        mTalk.setText(R.string.app_wall_smile_4_text);
    }
    
    int mClickTime = 0;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Null for an out-of-range position, in which case mRunnable later starts nothing.
        mPkgName = mAdapter.getPromotePkgName(position);
        
        // Play a funny action.
        mClickCount++;
        playOneAction();
        
        // Removing before posting restarts the countdown on every tap: taps at 0 ms and 800 ms
        // open only the second row's page, at 2000 ms.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1200);
    }
    
    private void playOneAction()
    {
        // E.g. a counter of 38 gives 2 and plays Smile3; a remainder of 3, or a negative one,
        // falls to the default.
        int type = mClickCount % 4;
        switch ( type )
        {
        case 0:
            playActionSmile1();
            break;
        case 1:
            playActionSmile2();
            break;
        case 2:
            playActionSmile3();
            break;
        default:
            playActionSmile4();
            break;
        }
    }
    
    /**
     * Applies skin variant 2 to the title, background, list divider and separator, the same
     * variant the adapter uses for row text.
     */
    private void updateUI()
    {
        SkinSettings.setTitleAndBg(this, R.id.main_title, R.id.parent_layout, 2);
        
        SkinSettings.setTitleTextColor(this, R.id.activity_name, 2);
        
        ((ListView) findViewById(R.id.promote_list)).setDivider(getResources().getDrawable(SkinSettings.getSeparator(this, 2)));
        findViewById(R.id.separator_1).setBackgroundResource(SkinSettings.getSeparator(this, 2));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first, so skin settings changed while away show on
        // return.
        updateUI();
    }
}
