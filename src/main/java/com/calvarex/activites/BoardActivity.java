/*
 * Abstract base for a tile-sliding puzzle screen. It inflates the layout with a playing board and
 * a target board and wires the reset and back buttons, leaving level data, board size and touch
 * handling to subclasses. When the window first gains focus it asks the subclass for the board
 * size, builds both TileViews, fills them through setLevel and setTargetLevel, and installs a
 * drawable for each tile. A Runnable on the shared handler counts seconds until pause or reset.
 * Moves and seconds survive recreation through the saved-instance bundle, and the class also
 * formats times and composes the level-complete text, saving the level score as it does so.
 */
package com.calvarex.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotia.rubicon.R;
import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.SoundManager;
import com.calvarex.utils.Utils;
import com.calvarex.utils.VibratorManager;

abstract public class BoardActivity extends DefaultActivity implements
		android.view.View.OnTouchListener, View.OnClickListener {
	/**
	 * Dialog id handled by onCreateDialog; it is shown automatically on level 0 once the boards
	 * are built.
	 */
	protected static final int DIALOG_HOW_TO_PLAY = 100;
	/**
	 * Values held in gameState: onCreate sets READY, postLevelStart IN_PROGRESS, onLevelFail
	 * FAILED and onLevelCompleted DONE.
	 */
	public static final int STATE_GAME_READY = 0;
	public static final int STATE_GAME_IN_PROGRESS = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_LEVEL_DONE = 3;
	public static final int STATE_GAME_PAUSE = 4;
	public static final int STATE_LEVEL_INIT = 5;

	protected int currentLevel;
	
	// touch handle data
	protected float startX, startY;
	protected TileView board, boardTarget;
	protected Animation anim = null;
	protected int gameState;
	protected int moves = 0;
	protected int seconds = 0;

	/**
	 * Timer functionality
	 */
	protected boolean timerStarted = false;
	/**
	 * The timer Runnable reposts itself on this handler every 1000 ms; onPause and the reset
	 * button remove it again.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Set once the boards are built in onWindowFocusChanged, so later focus changes do not rebuild
	 * them and wipe the player's progress.
	 */
	protected boolean isInitialized = false;
	protected TextView summary1;
	protected TextView summary2;

	/**
	 * -1 means no drag is in progress. GameActivity switches it to MOVE_STATE_START on a press
	 * inside the board and to MOVE_STATE_MOVING on the first drag event.
	 */
	protected int moveState = -1;
	protected int MOVE_STATE_START = 0;
	protected int MOVE_STATE_MOVING =1;
	protected long lastTouchEvent = 0;
	protected int levelTries;
	protected SoundManager soundMgr;
	protected VibratorManager vibManager;
	protected abstract boolean processTouch(MotionEvent ev);
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		summary1 = (TextView)findViewById(R.id.time);
		summary2 = (TextView)findViewById(R.id.moves);
		vibManager = VibratorManager.getInstance(getApplicationContext());	
		soundMgr = SoundManager.getInstance(getApplicationContext());		
		anim = AnimationUtils.loadAnimation(this, R.anim.magnify);
		
		
		Button btnBackToMain = (Button) findViewById(R.id.btnBackToMain);
		btnBackToMain.setOnClickListener(this);
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(this);
		board = (TileView) findViewById(R.id.tileBoard);
		boardTarget = (TileView) findViewById(R.id.targetBoard);
		board.setOnTouchListener(this);
		// On recreation the level, move count and elapsed seconds come back from
		// onSaveInstanceState. A fresh start reads the level from the launching intent, defaulting
		// to 0. The tile layout is not in the bundle; it is rebuilt from the level's start data
		// once the window gains focus.
		if (savedInstanceState != null) {
			currentLevel = savedInstanceState.getInt("level");
			moves = savedInstanceState.getInt("moves");
			seconds = savedInstanceState.getInt("seconds");
		} else {
			// Initialize members with default values for a new instance
			currentLevel = getIntent().getIntExtra("level", 0);
			moves = 0;
			seconds = 0;
		}
		gameState = STATE_GAME_READY;
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level",currentLevel);
        outState.putInt("moves",moves);
        outState.putInt("seconds", seconds);
    }
	public boolean onTouch(View board, MotionEvent ev) {
		return processTouch(ev);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// Stops the running timer and clears timerStarted, so the next press on the board posts it
		// again. seconds keeps its value, so time resumes from where it stopped.
		handler.removeCallbacks(timer);
		timerStarted = false;
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Built here rather than in onCreate, and guarded by isInitialized so it runs once per
		// instance. Order matters: buildView creates the cell grids that initGameTiles and
		// initTargetTiles then fill with numbers and drawables.
		if (hasFocus && !isInitialized) {
			int[] boardSize = initBoard();
			board.buildView(boardSize[0], boardSize[1]);
			boardTarget.buildView(boardSize[0], boardSize[1]);
			initGameTiles();
			initTargetTiles();
			isInitialized = true;
			board.invalidate();
			boardTarget.invalidate();
			if(currentLevel ==0)
				showDialog(DIALOG_HOW_TO_PLAY);
		
		}
	}

	protected abstract int[] initBoard();

	/**
	 * init game board tiles
	 */
	protected void initGameTiles() {
		Cell[][] cells = board.getCells();
		int rows = board.getRowsCount();
		int cols = board.getColumnsCount();
		// setLevel must run before the loop so that each cell's num is set when its drawable is
		// looked up by number through Utils.getTileResource.
		setLevel(board.getCells(), rows, cols);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++) {
				Cell c = cells[row][col];
				c.setRenderType(Cell.RENDER_TYPE_BITMAP);
				Drawable dr = getResources().getDrawable(
						Utils.getTileResource(c.num));
				board.installTile(c.num, dr);
			}
	}

	/**
	 * init target board tiles
	 */
	protected void initTargetTiles() {
		Cell[][] cells = boardTarget.getCells();
		int rows = boardTarget.getRowsCount();
		int cols = boardTarget.getColumnsCount();
		// Same order as initGameTiles: target numbers first, then a drawable for each of them.
		setTargetLevel(cells, rows, cols);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++) {
				Cell c = cells[row][col];
				c.setRenderType(Cell.RENDER_TYPE_BITMAP);
				Drawable dr = getResources().getDrawable(
						Utils.getTileResource(c.num));
				boardTarget.installTile(c.num, dr);
			}
	}

	protected abstract void setLevel(Cell[][] cells, int rows, int cols);

	protected abstract void setTargetLevel(Cell[][] cells, int rows, int cols);

	/**
	 * Start new level
	 */
	protected abstract void startLevel();

	/**
	 * After all new level elements are initialized final operations
	 */
	protected void postLevelStart() {
		gameState = STATE_GAME_IN_PROGRESS;
	}

	/**
	 * Update level failed state. Do such things as playing sound, show toasts,
	 * and anything else.
	 */
	protected void onLevelFail() {
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.LEVEL_FAILED, 0f);
		Utils.showToast(this, "Wrong!\nTry again!", 0, Toast.LENGTH_LONG);
		// Only gives feedback and marks the state; the move and time counters are left unchanged.
		gameState = STATE_LEVEL_FAILED;
		vibManager.vibrate(VibratorManager.SHORT);
	}

	/**
	 * Update states and ui after a level was successfully passed.
	 */
	protected void onLevelCompleted() {
		gameState = STATE_LEVEL_DONE;
		Utils.showToast(this, "Level complete", R.drawable.blue, Toast.LENGTH_SHORT);
		// Advances to the next level index and clears the try counter; neither board is rebuilt
		// here.
		currentLevel = currentLevel + 1;
		levelTries=0;
	}

	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * A null argument leaves the corresponding view's text unchanged.
	 */
	protected void updateSummary(String summary1Str, String summary2Str,
			String summary3Str) {
		if (summary1Str != null)
			summary1.setText(summary1Str);
		if (summary2Str != null)
			summary2.setText(summary2Str);
	}
	/**
	 * Formats seconds as mm:ss with two-digit padding. For example, 7 gives 00:07 and 75 gives
	 * 01:15. Minutes are never folded into hours, so 6000 seconds gives 100:00.
	 */
	protected String normalizeTime(int seconds){
		String htime = null;
		if (seconds < 60) {
			htime = "00:" + (seconds < 10 ? "0" + seconds : seconds);
		} else {
			int mins = seconds / 60, secs = seconds % 60;
			String finalMins = null;
			if (mins < 10)
				finalMins = "0" + mins;
			else
				finalMins = mins+"";
			String finalSeconds = null;
			if (secs < 10)
				finalSeconds = "0" + secs;
			else
				finalSeconds = secs+"";
			 htime = finalMins + ":" + finalSeconds;
		}
		return htime;
		
	}
	protected void updateTime() {
		// Called once per timer tick, so seconds counts the whole seconds the timer has run.
		seconds++;
	
		summary2.setText("Time: "+normalizeTime(seconds));
	}
protected void resetTime() {
	seconds=0;
	summary2.setText("Time: 00:00");
}
	/**
	 * Update level moves counter
	 */
	protected void incrementMoves() {
		moves++;
		summary1.setText("Moves: " + moves);
		soundMgr.playSound(SoundManager.RIGHT_TOUCH, -1f);
	}
	protected void resetMoves() {
		moves=0;
		summary1.setText("Moves: 0");
	}
/**
 * Points per level number; getLevelCompleteMessage uses it to set the score ceiling.
 */
private float FACTOR =25;

private int currentScore;
	protected String getLevelCompleteMessage() {
		String message="";
		// For level index 19 the message carries no score and nothing is saved. Other levels score
		// (currentLevel+1)*FACTOR minus moves, with a floor of 1. Example: index 2 allows 75, so
		// 30 moves score 45 and 80 moves score 1.
		if(currentLevel == 19){
			message ="Game over\n"+
			"Wow, you're a really great player!"+
			"\nLevel "+(currentLevel+1)+" Complete\n" +
			"Moves: " + moves + "\nTime: " + normalizeTime(this.seconds);
			
		}else{
			 currentScore = moves>=(currentLevel+1)*FACTOR?1:(int)((currentLevel+1)*FACTOR - moves);
			SettingsService.getInstance(this).saveLevelScore(currentLevel,currentScore);
			 message = "Level "+(currentLevel+1)+" Complete\n" +
			"Moves: " + moves + "\nTime: " + normalizeTime(this.seconds)+"\n"+
			"Level Score: "+currentScore+"\n" +
					"Total Score: "+SettingsService.getInstance(this).getTotalScore();
		}
		return message;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only the how-to-play id is built here; any other id goes to the Activity default.
		if(id ==DIALOG_HOW_TO_PLAY){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("HOW TO PLAY");
			builder.setMessage("Move lines to form the pattern shown in the top")
					.setCancelable(true)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						}
					});
			dialog = builder.create();
		}else
			dialog = super.onCreateDialog(id);
		return dialog;
		}
	protected abstract void resetLevel();
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		soundMgr.playSound(SoundManager.BUTTON_PRESSED, 0f);
		// Reset stops the timer, zeroes both counters and clears timerStarted so the next press
		// restarts timing. It then has the subclass restore the start layout and redraws the
		// playing board.
		if (v.getId() == R.id.btnBackToMain) {
			this.finish();
		} else if (v.getId() == R.id.btnReset) {
			handler.removeCallbacks(timer);
			resetMoves();
			resetTime();
			timerStarted = false;
			resetLevel();
			board.invalidate();
		}

	}
	/**
	 * Reposts itself after each tick, so a single post from the touch handler keeps it running
	 * until removeCallbacks.
	 */
	protected Runnable timer = new Runnable() {
		public void run() {
			updateTime();
			handler.postDelayed(this, 1000);
		}
	};

}
