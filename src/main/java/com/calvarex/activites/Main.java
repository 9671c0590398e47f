/*
 * Builds the main menu: it fills the ad slot, applies the app typeface to both title labels, and
 * sends each of four buttons to its screen through one click handler. The submit-score button
 * opens ScoreResultActivity with three extras: the total score from SettingsService, this app's
 * package name as the game id, and this class's name as the screen to come back to.
 */
package com.calvarex.activites;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bla.score.board.ScoreResultActivity;

import com.dorvotia.rubicon.R;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.Utils;

/**
 * Main menu: new game, settings, help and submitting the total score.
 */
public class Main extends DefaultActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// This runs after setContentView because the banner goes into the layout's adLayout group,
		// and MainMenuTest expects an AdView as that group's first child.
		Utils.initAdView(this);
		Typeface face = Utils.getTypeface(this);
		((TextView) findViewById(R.id.txtAppName)).setTypeface(face);
		((TextView) findViewById(R.id.appNameBottom)).setTypeface(face);
		// All four buttons share this listener, and onClick tells them apart by view id.
		findViewById(R.id.btnNewGame).setOnClickListener(this);
		findViewById(R.id.btnSettings).setOnClickListener(this);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		findViewById(R.id.btnSubmitScore).setOnClickListener(this);
	}

	public void onClick(View v) {
		// An id matching no case falls through and does nothing.
		switch (v.getId()) {
			case R.id.btnNewGame:
				startActivity(new Intent(this, GameListActivity.class));
				break;
			case R.id.btnSettings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.btnHelp:
				startActivity(new Intent(this, HelpActivity.class));
				break;
			case R.id.btnSubmitScore: {
				Intent intent = new Intent(this, ScoreResultActivity.class);
				// The total covers all levels; MainMenuTest saves 20 and 30 for two levels and
				// expects 50 here.
				intent.putExtra(ScoreResultActivity.SCORE_KEY, SettingsService.getInstance(this).getTotalScore());
				// The package name acts as the game id, so the board lists and submits scores for
				// this app only.
				intent.putExtra(ScoreResultActivity.GAME_ID, getPackageName());
				// The board uses this class name to come back; ScoreBoardTest shows btn_all
				// starting it and finishing the board.
				intent.putExtra(ScoreResultActivity.ACTIVITY_PATH, Main.class.getName());
				startActivity(intent);
				break;
			}
		}
	}
}
