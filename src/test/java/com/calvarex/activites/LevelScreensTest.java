/*
 * Covers three screens. The level grid shows locked and open levels in different colours, checked
 * by sampling one pixel of each icon bitmap, starts the game only up to the unlocked level and
 * refreshes its icons on resume. The level-complete screen shows its message, opens the next level
 * and opens the market page. The help demo animates the board only while the screen is resumed.
 */
package com.calvarex.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;
import com.calvarex.utils.AppState;
import com.calvarex.utils.SettingsService;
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
import org.robolectric.shadows.ShadowLooper;

/** Level select, level complete and help screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelScreensTest {
	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	private static Bitmap icon(GridView grid, int position) {
		// Each grid item must be an ImageView holding a BitmapDrawable, or these casts throw.
		ImageView view = (ImageView) grid.getAdapter().getView(position, null, grid);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Checks every pixel for pure white, the colour the level numbers are drawn in.
	 */
	private static boolean hasWhite(Bitmap bitmap) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == Color.WHITE)
					return true;
		return false;
	}

	@Test
	public void levelsUpToTheUnlockedOneOpen() {
		// With 2 unlocked, positions 0 to 2 open; GameListActivity opens a position only when it
		// is at most the unlocked level.
		SettingsService.getInstance(RuntimeEnvironment.getApplication()).saveUnlockedLevel(2);
		ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class).setup();
		GameListActivity list = controller.get();
		GridView grid = (GridView) list.findViewById(R.id.levelGrid);
		// Pixel (8,8) gives the open icon's colour for comparing against the others.
		int open = icon(grid, 0).getPixel(8, 8);
		assertEquals(open, icon(grid, 2).getPixel(8, 8));
		assertNotEquals(open, icon(grid, 3).getPixel(8, 8));
		assertTrue("numbers are drawn", hasWhite(icon(grid, 3)));

		// A null view is passed; onItemClick uses only the position.
		grid.performItemClick(null, 2, 2);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("level", -1));
		grid.performItemClick(null, 3, 3);
		// Locked position 3 starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());

		SettingsService.getInstance(list).saveUnlockedLevel(3);
		// onResume sets a new adapter, so the icon read from the grid afterwards shows level 3 as
		// unlocked.
		controller.pause().resume();
		assertEquals("a level unlocked meanwhile shows open", open, icon(grid, 3).getPixel(8, 8));
	}

	private static LevelCompleteActivity complete(int nextLevel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelCompleteActivity.class)
				.putExtra(LevelCompleteActivity.MESSAGE, "Level 3 Complete").putExtra(LevelCompleteActivity.NEXT_LEVEL, nextLevel);
		return Robolectric.buildActivity(LevelCompleteActivity.class, intent).setup().get();
	}

	@Test
	public void levelCompleteShowsMessageAndOpensNextLevel() {
		LevelCompleteActivity done = complete(3);
		assertEquals("Level 3 Complete", ((TextView) done.findViewById(R.id.txtMessage)).getText().toString());
		done.findViewById(R.id.btnNextLevel).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("level", -1));
		assertTrue(done.isFinishing());
	}

	@Test
	public void nextLevelIsHiddenOnlyAfterTheLastLevel() {
		assertEquals(View.VISIBLE, complete(19).findViewById(R.id.btnNextLevel).getVisibility());
		// 19 is still a level index, while 20 is past the last level, so only 20 hides the button.
		assertEquals(View.INVISIBLE, complete(20).findViewById(R.id.btnNextLevel).getVisibility());
	}

	@Test
	public void rateOpensTheMarket() {
		LevelCompleteActivity done = complete(1);
		done.findViewById(R.id.btnRate).performClick();
		Intent rate = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The market URI carries the app's package name as its id.
		assertEquals("market://details?id=com.dorvotia.rubicon", rate.getData().toString());

		// With checkActivities on, a start that no activity can handle throws, so the screen must
		// catch it on the second click and record no start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		done.findViewById(R.id.btnRate).performClick();
		assertNull(shadowOf(done).getNextStartedActivity());
	}

	/**
	 * Writes out each cell's number and move offsets, so any step of the animation changes the
	 * string.
	 */
	private static String board(HelpActivity help) {
		StringBuilder s = new StringBuilder();
		for (Cell[] row : ((TileView) help.findViewById(R.id.board)).getCells())
			for (Cell c : row)
				s.append(c.num).append(',').append(c.moveX).append(',').append(c.moveY).append(';');
		return s.toString();
	}

	@Test
	public void helpDemoShiftsLinesUntilPaused() {
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
		controller.windowFocusChanged(true);
		String start = board(controller.get());
		// 1.5 s of looper time is enough for the demo to move something.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNotEquals(start, board(controller.get()));

		controller.pause();
		String paused = board(controller.get());
		// While paused, 30 s of looper time change nothing.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(paused, board(controller.get()));

		controller.resume();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// After resume the demo moves again.
		assertNotEquals(paused, board(controller.get()));
	}
}
