package com.calvarex.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvotia.rubicon.R;
import com.calvarex.adapters.LevelGridAdapter;
import com.calvarex.utils.SettingsService;

/**
 * Level select: a grid of level icons; levels up to the unlocked one open the game.
 */
public class GameListActivity extends DefaultActivity implements AdapterView.OnItemClickListener {
	/**
	 * Positions in this grid are zero-based level numbers.
	 */
	protected GridView levelGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelist_activity);
		levelGrid = (GridView) findViewById(R.id.levelGrid);
		levelGrid.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter on each resume shows a level unlocked meanwhile as open.
		levelGrid.setAdapter(new LevelGridAdapter(this));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Levels above the unlocked one ignore the click and open nothing.
		if (position <= SettingsService.getInstance(this).getUnlockedLevel()) {
			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("level", position);
			startActivity(intent);
		}
	}
}
