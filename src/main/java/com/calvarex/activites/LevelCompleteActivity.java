package com.calvarex.activites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvotia.rubicon.R;
import com.calvarex.utils.Utils;

public class LevelCompleteActivity extends DefaultActivity implements View.OnClickListener {
	public static final String MESSAGE = "message";
	public static final String NEXT_LEVEL = "next_level";
	private int nextLevel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_complete_activity);
        
        // A missing extra gives level 0.
        nextLevel = getIntent().getIntExtra(NEXT_LEVEL, 0);
        TextView txtView = (TextView)findViewById(R.id.txtMessage);
        txtView.setText(getIntent().getStringExtra(MESSAGE));
        
        findViewById(R.id.btnRate).setOnClickListener(this);
        // Utils.LEVELS is the level after the last one; from there the next-level button is hidden
        // instead of wired.
        if (nextLevel < Utils.LEVELS) {
        	findViewById(R.id.btnNextLevel).setOnClickListener(this);
        } else {
        	findViewById(R.id.btnNextLevel).setVisibility(View.INVISIBLE);
        }
    }
   
    public void onClick(View v) {
    	switch (v.getId()) {
    		case R.id.btnNextLevel: {
    			Intent startIntent = new Intent(this, GameActivity.class);
    			startIntent.putExtra("level", nextLevel);
    			// Finishing first keeps this screen off the back stack once the next level opens.
    			finish();
    			startActivity(startIntent);
    			break;
		      }
			case R.id.btnRate: {
			   Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName()));
				// A device without a market app has nothing to open, and the screen stays as it is.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
			    break;
			}
		}
    }
}
