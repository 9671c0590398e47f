/*
 * Vibrates the device for a given time, shared through a lazily created single instance, and only
 * while the vibration setting is on. LONG and SHORT are ready-made durations in milliseconds.
 */
package com.calvarex.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {
    public static final long LONG = 300;
    public static final long SHORT = 150;

    private static VibratorManager instance;
    protected SettingsService settingsService;
    protected Vibrator vibrator;

    public static VibratorManager getInstance(Context c) {
        if (instance == null) {
            instance = new VibratorManager(c);
        }
        return instance;
    }

    private VibratorManager(Context c) {
        vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        settingsService = SettingsService.getInstance(c);
    }

    /**
     * interval is in milliseconds; nothing happens when vibration is switched off in settings.
     */
    public void vibrate(long interval) {
        if (settingsService.isVibrationOn()) {
            vibrator.vibrate(interval);
        }
    }

}
