/*
 * Shows a logo screen for a short countdown, then opens Main and closes itself.
 */
package com.calvarex.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.dorvotia.rubicon.R;

public class Logo extends Activity {
	private Handler mHandler = new Handler();
    /** Counter for sleeping. */
    private int mCounter;

    /**
     * Starting from 3, it runs at 100 ms and then a second apart, so Main opens on the fourth run,
     * about 3.1 s after resume.
     */
    private Runnable mTimerTask = new Runnable() {
        public void run() {
            long start = SystemClock.uptimeMillis();
            --mCounter;
            if (mCounter < 0) {
                Intent i = new Intent(Logo.this, Main.class);
                startActivity(i);
                finish();
            } else {
                long delay = 1000;
                // Timed from the start of this run, not its end.
                mHandler.postAtTime(this, start + delay);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        mCounter = 3;        
    }
    /**
     * mCounter is not reset, so a pause resumes the countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Start timer
        mHandler.removeCallbacks(mTimerTask);
        mHandler.postDelayed(mTimerTask, 100);
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Stop timer
        mHandler.removeCallbacks(mTimerTask);
    }

}
