/*
 * Plays GameActivity levels by sending touch drags to its TileView and checks the cell numbers,
 * the move and time labels, the completion intent and the saved progress. play() starts a level
 * with window focus, drag() sends a down, move and up sequence, and nums() reads the board back.
 * The view with id time shows "Moves:" and the view with id moves shows "Time:", and the
 * assertions depend on that.
 */
package com.calvarex.activites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;
import com.calvarex.utils.AppState;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.Utils;
import com.dorvotia.rubicon.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private SettingsService settings;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		// The same SettingsService instance the activity uses, read after a level ends to check
		// the saved unlock and score.
		settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
	}

	static ActivityController<GameActivity> play(int level) {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("level", level)).setup();
		// Focus is given after setup, as on a device; the tests then move the clock by idling the
		// looper.
		controller.windowFocusChanged(true);
		return controller;
	}

	/** Drags the line through a cell by one tile: rows along dCol, columns along dRow. */
	static void drag(GameActivity game, int row, int col, int dRow, int dCol, float tiles) {
		TileView board = (TileView) game.findViewById(R.id.tileBoard);
		Cell c = board.getCells()[row][col];
		// For example, dRow 0, dCol -1 and tiles 1 put the end point one tile width left of the
		// cell, at the same height.
		float x = c.x + dCol * tiles * board.getTileWidth(), y = c.y + dRow * tiles * board.getTileHeight();
		touch(board, MotionEvent.ACTION_DOWN, c.x, c.y);
		touch(board, MotionEvent.ACTION_MOVE, x, y);
		touch(board, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(TileView board, int action, float x, float y) {
		// One move event jumps straight to the end point; no steps in between are sent.
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static int[][] nums(GameActivity game, int boardId) {
		Cell[][] cells = ((TileView) game.findViewById(boardId)).getCells();
		// The grid is assumed rectangular; every row gets the width of row 0.
		int[][] nums = new int[cells.length][cells[0].length];
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				nums[i][j] = cells[i][j].num;
		return nums;
	}

	static String text(GameActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** Level 0 is solved by shifting its last row left twice. */
	static void solveLevel0(GameActivity game) {
		// Each drag shifts row 4 one tile to the left.
		drag(game, 4, 2, 0, -1, 1);
		drag(game, 4, 2, 0, -1, 1);
	}

	@Test
	public void playingLevel0ToItsEnd() throws Exception {
		GameActivity game = play(0).get();
		AlertDialog howTo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("HOW TO PLAY", shadowOf(howTo).getTitle().toString());
		assertArrayEquals(Utils.getLevelInitData(0), nums(game, R.id.tileBoard));
		assertArrayEquals(Utils.getLevelTargetData(0), nums(game, R.id.targetBoard));

		drag(game, 4, 2, 0, -1, 1);
		// One left shift gives 0 0 0 1 0 in row 4; this matches the target only after the second
		// shift.
		assertArrayEquals(new int[] {0, 0, 0, 1, 0}, nums(game, R.id.tileBoard)[4]);
		assertEquals("Moves: 1", text(game, R.id.time));
		assertNull("a partial match completes nothing", shadowOf(game).getNextStartedActivity());
		// One second of looper time advances the clock once.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("Time: 00:01", text(game, R.id.moves));
		AppStartTest.save(game.getWindow().getDecorView(), "target/game.png");

		drag(game, 4, 2, 0, -1, 1);
		Intent done = shadowOf(game).getNextStartedActivity();
		assertEquals(LevelCompleteActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(1, done.getIntExtra("next_level", -1));
		// Level index 0 shows as "Level 1". Two moves in one second score 23, and the total is 23
		// because no other level has a score yet.
		assertEquals("Level 1 Complete\nMoves: 2\nTime: 00:01\nLevel Score: 23\nTotal Score: 23",
				done.getStringExtra("message"));
		assertTrue(game.isFinishing());
		assertEquals(1, settings.getUnlockedLevel());
		assertEquals(23, settings.getLevelScore(0));
		// Five more seconds leave the clock at 00:01.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("the clock stops on a solved board", "Time: 00:01", text(game, R.id.moves));
	}

	@Test
	public void otherLevelsOpenNoHowToDialog() {
		play(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void columnDragWrapsAroundAndShortDragSnapsBack() {
		GameActivity game = play(1).get();
		drag(game, 0, 0, 1, 0, 1);
		int[][] nums = nums(game, R.id.tileBoard);
		// Column 0 reads 1 0 0 0 1 from top to bottom; shifting it down one wraps the bottom 1 to
		// the top, giving 1 1 0 0 0.
		assertEquals("1 0 0 0 1 became 1 1 0 0 0", "11000", "" + nums[0][0] + nums[1][0] + nums[2][0] + nums[3][0] + nums[4][0]);

		// A half-tile drag snaps back: the numbers stay the same, each cell's moveX returns to 0
		// and the move count stays at 1.
		drag(game, 2, 2, 0, 1, 0.5f);
		assertArrayEquals(nums, nums(game, R.id.tileBoard));
		for (Cell c : ((TileView) game.findViewById(R.id.tileBoard)).getCells()[2])
			assertEquals(0f, c.moveX, 0f);
		assertEquals("Moves: 1", text(game, R.id.time));
	}

	@Test
	public void scoreHasAFloorAndOnlyBetterScoresAndHigherLevelsAreKept() {
		settings.saveUnlockedLevel(5);
		settings.saveLevelScore(0, 24);
		GameActivity game = play(0).get();
		// 30 moves before the two solving drags push the level score down to its floor of 1.
		game.moves = 30;
		solveLevel0(game);
		assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("message").contains("Level Score: 1\n"));
		// The earlier best of 24 beats 1 and is kept, and unlock level 5 is not lowered to 1.
		assertEquals(24, settings.getLevelScore(0));
		assertEquals(5, settings.getUnlockedLevel());
	}

	@Test
	public void lastLevelEndsTheGameWithoutScore() {
		// Index 19 is the last level, so the message starts with "Game over" and no score is saved
		// for it.
		GameActivity game = play(19).get();
		game.moves = 3;
		assertTrue(game.getLevelCompleteMessage().startsWith("Game over\n"));
		assertEquals(0, settings.getLevelScore(19));
	}

	@Test
	public void resetRestoresStartAndZeroesCounters() {
		GameActivity game = play(2).get();
		drag(game, 0, 0, 0, 1, 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		game.findViewById(R.id.btnReset).performClick();
		assertArrayEquals(Utils.getLevelInitData(2), nums(game, R.id.tileBoard));
		assertEquals("Moves: 0", text(game, R.id.time));
		// After reset the clock shows 00:00 and still shows it after 3 more seconds of looper
		// time.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("Time: 00:00", text(game, R.id.moves));
	}

	@Test
	public void restoredStateKeepsLevelMovesAndSeconds() {
		ActivityController<GameActivity> controller = play(3);
		drag(controller.get(), 0, 0, 0, 1, 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// recreate() goes through saved instance state, so the level, the move count and the two
		// seconds survive it.
		GameActivity restored = controller.recreate().get();
		assertEquals(3, restored.currentLevel);
		assertEquals(1, restored.moves);
		assertEquals(2, restored.seconds);
	}

	@Test
	public void backFinishesTheGame() {
		GameActivity game = play(1).get();
		game.findViewById(R.id.btnBackToMain).performClick();
		assertTrue(game.isFinishing());
	}
}
