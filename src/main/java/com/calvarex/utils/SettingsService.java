/*
 * Process-wide singleton over the "memory.games" SharedPreferences file, holding settings,
 * progress, resume state and scores. Every save writes through commit(), and every getter returns
 * a fixed default for a missing key. The class also keeps static drawing sizes: initDIPs sets
 * their base values, and reinit overwrites them with values scaled by 0.6. Whichever of the two
 * ran last decides what all readers see.
 */
package com.calvarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class SettingsService {

	private static final String MUSIC_URI = "MUSIC_URI";

	/**
	 * Saved values live under the key text as written; changing any key string here leaves values
	 * already stored on devices unreadable.
	 */
	private static final String MUSIC_ON = "MISIC_ON";

	private static final String VIBRATION_ON = "VIBRATION_ON";

	private static final String SHAKE_ON = "SHAKE_ON";

	private static final String SOUND_ON = "SOUND_ON";

	public static final String SECONDS = "seconds";

	private static final String FIRST = "first";

	private static final String SECOND = "second";

	private static final String THIRD = "third";

	public static final String MOVES = "moves";

	/**
	 * This is created by the first getInstance call using that call's Context; Contexts passed to
	 * later calls are ignored.
	 */
	private static SettingsService sInstance;

	private SharedPreferences mSettings;
	public static final String RESUME_LEVEL = "resume_level";
	public static final String RESUME_DIFF = "resume_diff";

	public static final String CURRENT_LEVEL = "current_level";
	public static final String UNLOCKED_LEVEL = "unlocked_level";

	public static final int GAME_DIFF_EASY = 0;
	public static final int GAME_DIFF_MEDIUM = 1;
	public static final int GAME_DIFF_HARD = 2;
	private static final String LEVEL_PREFIX = "LEVEL_PREFIX";
	public static final String LEVEL = "level";
	public static final String GAME_DIFF = "game_diff";
	private static final String PREFS_NAME = "memory.games";
	public final static int MODE_NEW_GAME = 0;
	public final static int MODE_RESUME_GAME = 1;
	public static final String GAME_MODE = "game_mode";
	private static final String SUCCESS_COUNT = "success_count";
	private static final String GIVEN_ANSWERS = "given_answers";
	private static final String INDEX_MESSAGE = "index_message";
	private static final String FACE_SET = "FACE_SET";
	public static float BIG_ELIPSE_SIZE;
	public static int BIG_ELIPSE_WIDTH;
	public static float REG_TEXT_SIZE;
	public static float BIG_TEXT_SIZE;
	public static int X_TEXT_OFFSET;
	public static int Y_TEXT_OFFSET;
	public static int REG_RADIUS;
	public static int E;
 
	public static void initDIPs(Activity activity) {
		 
		 DisplayMetrics metrics = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		   
		     BIG_ELIPSE_SIZE = 45;
			 BIG_TEXT_SIZE = 40;
			 REG_TEXT_SIZE = 35;
			 BIG_ELIPSE_WIDTH = 35;
			 REG_RADIUS = 35 ;
			 E = 6;
			 // The offsets are derived from REG_TEXT_SIZE and truncated toward zero: (int)(-35/3)
			 // = (int)(-11.67) = -11, and (int)(35/2.7) = (int)(12.96) = 12.
			 X_TEXT_OFFSET =( int)  (-REG_TEXT_SIZE /3 );
			 Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE /2.7) ;

	}
	
	public static void reinit() {

		// Each base size is multiplied by 0.6: REG_TEXT_SIZE becomes 21, so X_TEXT_OFFSET is -7
		// and Y_TEXT_OFFSET is (int)(7.78) = 7, while E becomes (int)(3.6) = 3.
		BIG_ELIPSE_SIZE = 45 * 0.6f;
		BIG_TEXT_SIZE = 40 * 0.6f;
		REG_TEXT_SIZE = 35 * 0.6f;
		BIG_ELIPSE_WIDTH = (int) (35 * 0.6f);
		REG_RADIUS = (int) (35 * 0.6f);
		E = (int) (6 * 0.6f);
		X_TEXT_OFFSET = (int) (-REG_TEXT_SIZE / 3);
		Y_TEXT_OFFSET = (int) (REG_TEXT_SIZE / 2.7);
		
	}

	private SettingsService(Context c) {
		// Mode 0 is Context.MODE_PRIVATE.
		mSettings = c.getSharedPreferences(PREFS_NAME, 0);
	}

	public static SettingsService getInstance(Context c) {

		if (sInstance == null)
			sInstance = new SettingsService(c);
		return sInstance;
	}

	public int getMessageIndex() {
		// This returns 3 when no index has been saved yet.
		return mSettings.getInt(INDEX_MESSAGE, 3);
	}

	public void saveMessageIndex(int aIndex) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(INDEX_MESSAGE, aIndex);
		editor.commit();

	}

	public int getFaceSet() {

		return mSettings.getInt(FACE_SET, FaceSets.SMILES);
	}

	public void saveFaceSet(int aFaceSet) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(FACE_SET, aFaceSet);
		editor.commit();
	}

	public void setFavoriteMessage(int aIndex, boolean aFavorite) {
		SharedPreferences.Editor editor = mSettings.edit();
		int isFav = aFavorite ? 1 : 0;
		// The flag is stored as 1 or 0 under the bare decimal index, so index 7 uses the key "7".
		editor.putInt(aIndex + "", isFav);
		editor.commit();
	}

	public boolean isMessageFavorite(int aIndex) {
		return mSettings.getInt(aIndex + "", 0) == 1;

	}

	public void saveAnswers(String aAnswers) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(GIVEN_ANSWERS, aAnswers);
		editor.commit();
	}

	public String loadAnswers() {
		return mSettings.getString(GIVEN_ANSWERS, "");
	}

	public void saveSuccessCount(int aFirst, int aSecond, int aThird) {

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(FIRST, aFirst);
		editor.putInt(SECOND, aSecond);
		editor.putInt(THIRD, aThird);
		editor.commit();
	}

	/**
	 * The values come back in the same first, second, third order that saveSuccessCount takes,
	 * with 0 for any that are missing.
	 */
	public int[] getSucesses() {
		return new int[] { mSettings.getInt(FIRST, 0),
				mSettings.getInt(SECOND, 0), mSettings.getInt(THIRD, 0) };
	}

	public int loadSuccessCount() {
		return mSettings.getInt(SUCCESS_COUNT, 0);
	}

	public int getCurrentLevel() {
		// The default is 1, and saveTries writes to this same LEVEL key.
		return mSettings.getInt(LEVEL, 1);
	}

	public void saveTries(int aLevel) {

		mSettings.edit().putInt(LEVEL, aLevel).commit();

	}

	/**
	 * These are the values passed to saveFaceSet; getFaceSet falls back to SMILES.
	 */
	public static final class FaceSets {

		public static final int SMILES = 0;
		public static final int Letters = 1;
		public static final int CARD = 2;

	}

	public void saveSoundOn(boolean aIsSoundOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(SOUND_ON, aIsSoundOn);
		editor.commit();
	}

	public void saveMusicOn(boolean aIsMusicOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(MUSIC_ON, aIsMusicOn);
		editor.commit();
	}

	public void saveVibrationOn(boolean aIsVibrationOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(VIBRATION_ON, aIsVibrationOn);
		editor.commit();
	}

	public void saveShakeOn(boolean aIsShakeOn) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(SHAKE_ON, aIsShakeOn);
		editor.commit();
	}

	public boolean isSoundOn() {
		// By default sound, vibration and shake are on and music is off.
		return mSettings.getBoolean(SOUND_ON, true);
	}

	public boolean isMusicOn() {
		return mSettings.getBoolean(MUSIC_ON, false);
	}

	public boolean isVibrationOn() {
		return mSettings.getBoolean(VIBRATION_ON, true);
	}

	public boolean isShakeOn() {
		return mSettings.getBoolean(SHAKE_ON, true);
	}

	public String getMusicUri() {
		return mSettings.getString(MUSIC_URI, "");

	}

	public void saveMusicUri(String aMusicUri) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(MUSIC_URI, aMusicUri);
		editor.commit();

	}

	public int getResumeLevel() {
		return mSettings.getInt(RESUME_LEVEL, 0);
	}

	public int getResumeDiff() {
		return mSettings.getInt(RESUME_DIFF, 0);
	}

	public void saveResumeLevel(int aResumeLevel) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(RESUME_LEVEL, aResumeLevel);
		editor.commit();

	}

	public void saveResumeDiff(int aResumeDiff) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(RESUME_DIFF, aResumeDiff);
		editor.commit();

	}

	public int getUnlockedLevel() {
		// The default of 0 means only level index 0 counts as unlocked in LevelGridAdapter.
		return mSettings.getInt(UNLOCKED_LEVEL, 0);
	}

	public void saveUnlockedLevel(int unlockedLevel) {

		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(UNLOCKED_LEVEL, unlockedLevel);
		editor.commit();

	}

	public int getLevelScore(int aLevel) {
		// The key is the prefix text joined to the level number, so level 2 is stored under
		// "LEVEL_PREFIX2".
		return mSettings.getInt(LEVEL_PREFIX + aLevel, 0);
	}

	public void saveLevelScore(int aLevel, int aScore) {

		// Only a strictly higher score is saved: with 50 stored, 40 is ignored and 60 replaces it.
		// With nothing stored, a score of 0 or below is never written because the default is 0.
		if (getLevelScore(aLevel) < aScore) {
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putInt(LEVEL_PREFIX + aLevel, aScore);
			editor.commit();
		}

	}

	public int getTotalScore() {

		int unlockedLevel = getUnlockedLevel();
		int res = 0;
		// The sum covers levels 0 to unlockedLevel - 1, so the unlocked level's own score is left
		// out: an unlocked level of 3 sums levels 0, 1 and 2.
		for (int i = 0; i < unlockedLevel; i++) {
			res = res + getLevelScore(i);
		}
		return res;
	}
}
