/*
 * Checks that Main's buttons start the right screens, that the score button passes the right
 * extras and that the ad slot holds a banner. It also checks that Utils picks the widest ad size
 * that fits the screen width, by rebuilding Main under different screen qualifiers.
 */
package com.calvarex.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import bla.score.board.ScoreResultActivity;

import com.calvarex.utils.AppState;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.Utils;
import com.dorvotia.rubicon.R;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	private static Intent click(Main main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreensAndTheAdSlotHoldsTheBanner() {
		SettingsService settings = SettingsService.getInstance(RuntimeEnvironment.getApplication());
		// Scores 20 and 30 for levels 0 and 1 give the total of 50 expected in the submit extra.
		settings.saveUnlockedLevel(2);
		settings.saveLevelScore(0, 20);
		settings.saveLevelScore(1, 30);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The banner must be the first child of the adLayout group.
		assertTrue(((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);

		assertEquals(GameListActivity.class.getName(), click(main, R.id.btnNewGame).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), click(main, R.id.btnSettings).getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(), click(main, R.id.btnHelp).getComponent().getClassName());
		Intent submit = click(main, R.id.btnSubmitScore);
		assertEquals(ScoreResultActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals(50, submit.getIntExtra(ScoreResultActivity.SCORE_KEY, 0));
		assertEquals("com.dorvotia.rubicon", submit.getStringExtra(ScoreResultActivity.GAME_ID));
		assertEquals(Main.class.getName(), submit.getStringExtra(ScoreResultActivity.ACTIVITY_PATH));
	}

	private static AdSize adSizeAt(String qualifiers) throws Exception {
		// Clears Utils' private static metricInit flag by reflection before changing qualifiers,
		// so the size is picked for the new screen width.
		Field measured = Utils.class.getDeclaredField("metricInit");
		measured.setAccessible(true);
		measured.set(null, false);
		// Sets the screen width, height and density used when the next activity is built.
		RuntimeEnvironment.setQualifiers(qualifiers);
		return Utils.getPrefferedAdSize(Robolectric.buildActivity(Main.class).setup().get());
	}

	@Test
	public void preferredAdSizeIsTheWidestThatFits() throws Exception {
		// 467 dp is one below the 468 dp IAB banner width and gets the standard banner, 468 dp is
		// enough for the IAB banner, and 728 dp is enough for the leaderboard.
		assertEquals(AdSize.BANNER, adSizeAt("w467dp-h800dp-mdpi"));
		assertEquals(AdSize.IAB_BANNER, adSizeAt("w468dp-h800dp-mdpi"));
		assertEquals(AdSize.IAB_LEADERBOARD, adSizeAt("w728dp-h800dp-mdpi"));
	}
}
