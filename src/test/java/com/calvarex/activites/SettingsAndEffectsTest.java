/*
 * Robolectric tests that drive the settings screen and the game screen, then check what they left
 * in SettingsService, in SoundManager's private music player and effects pool, and in the shadow
 * vibrator. setUp clears the app's singletons before each test, so every service is rebuilt
 * against that test's application. A music URI is registered with ShadowMediaPlayer before any
 * player is pointed at it. The game scenes come from GameTest helpers, and each sound is checked
 * right after the step that should trigger it.
 */
package com.calvarex.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.ToggleButton;

import com.calvarex.utils.AppState;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.SoundManager;
import com.dorvotia.rubicon.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** Settings screen, sound effects, background music and vibration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndEffectsTest {
	private Application app;
	private SettingsService settings;

	@Before
	public void setUp() throws Exception {
		// Must run before getInstance: the cleared static fields force a new SettingsService bound
		// to this test's application, not one held over from an earlier test.
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		settings = SettingsService.getInstance(app);
	}

	private SettingsActivity openSettings() {
		// setup() runs the activity through create, start and resume, so the toggles already show
		// the saved settings when the test reads them.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static ToggleButton toggle(Activity a, int id) {
		return (ToggleButton) a.findViewById(id);
	}

	private Uri music(String name) {
		Uri uri = Uri.parse("content://media/external/audio/media/" + name);
		// Registers a 60000 ms track with no preparation delay for this URI, so the shadow player
		// can be prepared and played at once. The same name always gives the same URI string,
		// which the cancelled-pick test compares against.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return uri;
	}

	private MediaPlayer player() throws Exception {
		// Reads the private player field by reflection; the test with a file that cannot be opened
		// expects null here.
		return (MediaPlayer) AppState.field(SoundManager.getInstance(app), "mediaPlayer");
	}

	private ShadowSoundPool effects() throws Exception {
		// Wraps the private effects pool in its shadow, which records every resource played
		// through it.
		return shadowOf((SoundPool) AppState.field(SoundManager.getInstance(app), "mSoundPool"));
	}

	@Test
	public void togglesShowAndSaveTheSettings() {
		settings.saveSoundOn(false);
		settings.saveVibrationOn(true);
		SettingsActivity screen = openSettings();
		assertFalse(toggle(screen, R.id.togglePlaySound).isChecked());
		// Music was never saved on, so its toggle is expected unchecked.
		assertFalse(toggle(screen, R.id.toggleMusic).isChecked());
		assertTrue(toggle(screen, R.id.toggleVibration).isChecked());

		// Each click is expected to save at once, with no separate confirm step.
		toggle(screen, R.id.togglePlaySound).performClick();
		toggle(screen, R.id.toggleVibration).performClick();
		assertTrue(settings.isSoundOn());
		assertFalse(settings.isVibrationOn());

		settings.saveTries(7);
		assertEquals(7, settings.getCurrentLevel());
	}

	@Test
	public void musicFollowsItsToggleAndThePickedFile() throws Exception {
		settings.saveMusicUri(music("old").toString());
		SettingsActivity screen = openSettings();
		// Turning music on is expected to start looping playback of the saved URI.
		toggle(screen, R.id.toggleMusic).performClick();
		assertTrue(settings.isMusicOn());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());

		// Opening the picker is expected to stop the music until a result arrives.
		screen.findViewById(R.id.btnSelectMusic).performClick();
		assertFalse(player().isPlaying());
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		Uri picked = music("new");
		// The result is delivered against the chooser intent, so the activity sees the request it
		// started.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked.toString(), settings.getMusicUri());
		assertTrue(player().isPlaying());
		// Checks that the player was moved to the new source, not merely left playing the old one.
		assertEquals(picked, shadowOf(player()).getSourceUri());

		toggle(screen, R.id.toggleMusic).performClick();
		assertFalse(settings.isMusicOn());
		assertFalse(player().isPlaying());
	}

	@Test
	public void cancelledOrEmptyPickRestartsTheMusic() throws Exception {
		settings.saveMusicOn(true);
		settings.saveMusicUri(music("old").toString());
		SettingsActivity screen = openSettings();
		screen.findViewById(R.id.btnSelectMusic).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Cancelling with no data must keep the old URI and resume it.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(player().isPlaying());
		assertEquals("content://media/external/audio/media/old", settings.getMusicUri());

		screen.findViewById(R.id.btnSelectMusic).performClick();
		chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// An OK result whose intent carries no data is treated like a cancel.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertTrue(player().isPlaying());
		assertEquals("content://media/external/audio/media/old", settings.getMusicUri());
	}

	@Test
	public void musicThatCannotBeOpenedStaysSilent() throws Exception {
		Uri gone = Uri.parse("content://media/external/audio/media/gone");
		// Makes setting this data source on a shadow player throw IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
		settings.saveMusicUri(gone.toString());
		SettingsActivity screen = openSettings();
		toggle(screen, R.id.toggleMusic).performClick();
		assertTrue(settings.isMusicOn());
		// The setting stays on, but no player is expected to be kept.
		assertNull(player());
	}

	@Test
	public void effectsAndVibrationPlayWhileTheyAreOn() throws Exception {
		GameActivity game = GameTest.play(0).get();
		game.findViewById(R.id.btnReset).performClick();
		assertTrue(effects().wasResourcePlayed(R.raw.button_click));
		// After the first drag only button_lucky is checked, and start_level only after the
		// second.
		GameTest.drag(game, 4, 2, 0, -1, 1);
		assertTrue(effects().wasResourcePlayed(R.raw.button_lucky));
		GameTest.drag(game, 4, 2, 0, -1, 1);
		assertTrue(effects().wasResourcePlayed(R.raw.start_level));
		// Expects a single 300 ms vibration to have been requested.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void settingsOffSilenceEffectsAndVibration() throws Exception {
		settings.saveSoundOn(false);
		settings.saveVibrationOn(false);
		GameActivity game = GameTest.play(0).get();
		game.findViewById(R.id.btnReset).performClick();
		GameTest.solveLevel0(game);
		// Confirms the level really was solved, so the missing sounds and vibration come from the
		// settings and not from a game that did nothing.
		assertEquals(1, settings.getUnlockedLevel());
		assertFalse(effects().wasResourcePlayed(R.raw.button_click));
		assertFalse(effects().wasResourcePlayed(R.raw.button_lucky));
		assertFalse(effects().wasResourcePlayed(R.raw.start_level));
		assertFalse(shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void replayingAnOlderLevelDoesNotVibrate() {
		// With level 3 already unlocked, solving level 0 unlocks nothing new, and the test expects
		// no vibration.
		settings.saveUnlockedLevel(3);
		GameTest.solveLevel0(GameTest.play(0).get());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
	}
}
