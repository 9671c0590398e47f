/*
 * Shows toggles for sound, music and vibration plus a music picker, loading their states from
 * SettingsService and saving each change on click. Every click animates the control and plays the
 * button sound before acting. Picking music stops the background track and asks the system for an
 * audio file. onActivityResult then stores its URI and restarts playback.
 */
package com.calvarex.activites;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ToggleButton;

import com.dorvotia.rubicon.R;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.SoundManager;

public class SettingsActivity extends DefaultActivity implements View.OnClickListener{
	/**
	 * One loaded animation shared by every control.
	 */
	protected Animation anim = null;	
	private static final int PICKUP_RINGTONE_ACTIVITY = 100;
	protected SettingsService settingsService;
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.settings_activity);
    	anim = AnimationUtils.loadAnimation(this, R.anim.magnify);    
    	settingsService = SettingsService.getInstance(getApplicationContext());
    	// Volume keys on this screen change the music stream.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	Button btn = (Button)findViewById(R.id.btnSelectMusic);
    	btn.setOnClickListener(this);
    	
    	ToggleButton tb = (ToggleButton)findViewById(R.id.togglePlaySound);
    	tb.setOnClickListener(this);
    	tb.setChecked(settingsService.isSoundOn());
    	
    	tb = (ToggleButton)findViewById(R.id.toggleMusic);
    	tb.setOnClickListener(this);
    	tb.setChecked(settingsService.isMusicOn());
    	
    	tb = (ToggleButton)findViewById(R.id.toggleVibration);
    	tb.setOnClickListener(this);
    	tb.setChecked(settingsService.isVibrationOn());
    }
	
	@Override
    protected void onPause(){
    	super.onPause();
    	// Fade transition when leaving or returning to this screen.
    	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
	
	@Override
	protected void onResume() {
		super.onResume();		
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	public void onClick(View v) {
		v.startAnimation(anim);	
		// Plays the click sound on any control.
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_PRESSED, 0f);
		switch(v.getId()) {
			case R.id.toggleMusic:{
				boolean isOn = ((ToggleButton)v).isChecked();
				settingsService.saveMusicOn(isOn);
				// Playback follows the new toggle state at once.
				if (isOn) {
					SoundManager.getInstance(getApplicationContext()).playBgSound();
				} else {
					SoundManager.getInstance(getApplicationContext()).stopBG();
				}
				break;
			}
			case R.id.btnSelectMusic: {
				SoundManager.getInstance(getApplicationContext()).stopBG();
		    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		    	intent.setType("audio/*");
		    	// The request code ties the chosen file back to onActivityResult.
		    	startActivityForResult(Intent.createChooser(intent, "Select music"), PICKUP_RINGTONE_ACTIVITY);
		    	break;
			}
			case R.id.togglePlaySound: {
				boolean isOn = ((ToggleButton)v).isChecked();
				settingsService.saveSoundOn(isOn);
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_PRESSED, 0f);
				break;
			}
			case R.id.toggleVibration:{
				boolean isOn = ((ToggleButton)v).isChecked();
				settingsService.saveVibrationOn(isOn);
				break;
			}
		}	
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // On cancel, failure or a result without a file the old background music is restarted,
       // whatever the request code.
       if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			SoundManager.getInstance(getApplicationContext()).playBgSound();
       } else if (requestCode == PICKUP_RINGTONE_ACTIVITY){
    	   // The picked content URI is stored as a string.
    	   String res = data.getData().toString();
    	   if (res != null) {
    		   settingsService.saveMusicUri(res);
    		   // Restarted only while music is on, so the new track takes over; with music off the
    		   // choice is just stored.
    		   if (settingsService.isMusicOn())	{   
    				SoundManager.getInstance(getApplicationContext()).stopBG();
    				SoundManager.getInstance(getApplicationContext()).playBgSound();
    		   }
    	   }	    	   
       }
       
    }
}
