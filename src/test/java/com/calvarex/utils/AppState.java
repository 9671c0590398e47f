package com.calvarex.utils;

import java.lang.reflect.Field;

/**
 * The app keeps its services in static singletons, which outlive a Robolectric test: each test
 * starts from new ones, bound to its own application.
 */
public class AppState {
	public static void reset() throws Exception {
		clear(SettingsService.class, "sInstance");
		clear(SoundManager.class, "_instance");
		clear(VibratorManager.class, "instance");
		clear(bla.score.board.SettingsService.class, "sInstance");
	}

	/** The value of a private field of the app, for the tests that check what it holds. */
	public static Object field(Object owner, String name) throws Exception {
		// Only fields declared on the runtime class are found, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Only static fields can be cleared here: the owner passed to set is null.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
