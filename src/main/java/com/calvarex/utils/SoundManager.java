/*
 * Plays the game's short sound effects and its background music, as a single shared instance.
 * Construction preloads six effects into a SoundPool and keys their sample ids by the int
 * constants in mSoundPoolMap. Each play records the returned stream id in mStreamMap so stopSound
 * and stopAll can stop it later. Background music comes from a separate MediaPlayer, which
 * playBgSound creates; cleanup releases both players and clears the shared instance.
 */
package com.calvarex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvotia.rubicon.R;

import java.util.HashMap;
import java.util.Set;

public class SoundManager {

    public static final int BUTTON_PRESSED = 5;
    public static final int START_LEVEL = 6;

    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private Context mContext;

    public static final int SHOW_ERROR = 2;
    public static final int RIGHT_TOUCH = 3;
    public static final int LEVEL_FAILED = 4;

    private SettingsService mSettingService;

    private static SoundManager _instance;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
    private MediaPlayer mediaPlayer;

    /**
     * Only the first caller's Context is kept, because later calls return the existing instance
     * unchanged.
     */
    public static synchronized SoundManager getInstance(Context theContext) {

        if (_instance == null) {
            _instance = new SoundManager(theContext);
        }

        return _instance;

    }

    private SoundManager(Context theContext) {
        init(theContext);
        mSettingService = SettingsService.getInstance(theContext);
    }

    private void init(Context theContext) {
        mContext = theContext;
        // At most four effects sound at once, all on the music stream, so the device's media
        // volume governs them.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // SoundPool loads samples in the background, so a play issued before a sample is ready may
        // be silent.
        loadSounds();
    }

    public void stopAll() {
        Set<Integer> ids = mSoundPoolMap.keySet();
        for (Integer id : ids) {
            stopSound(id);
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void startBG() {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public void stopBG() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    private void loadSounds() {
        // Keys run from 1 to 6 and match the constants; key 1 has no named constant.
        mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.bang_1, 1));

        mSoundPoolMap.put(SHOW_ERROR, mSoundPool.load(mContext, R.raw.button_error, 1));
        mSoundPoolMap.put(RIGHT_TOUCH, mSoundPool.load(mContext, R.raw.button_lucky, 1));
        mSoundPoolMap.put(LEVEL_FAILED, mSoundPool.load(mContext, R.raw.disluck, 1));

        mSoundPoolMap.put(BUTTON_PRESSED, mSoundPool.load(mContext, R.raw.button_click, 1));
        mSoundPoolMap.put(START_LEVEL, mSoundPool.load(mContext, R.raw.start_level, 1));
    }

    public void playSound(int soundID, float speed) {
        if (mSettingService.isSoundOn()) {
            // Scales effects to the media volume as a 0–1 ratio; for example, a stream level of 9
            // out of a maximum of 15 gives 0.6 on both channels.
            float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Loop count 0 plays the sound once, and speed is the playback rate. Replacing the map
            // entry means only the newest stream of each sound can be stopped.
            mStreamMap.put(soundID, mSoundPool.play(mSoundPoolMap.get(soundID), volume, volume, 1, 0, speed));
        }
    }

    public void playLoopedSound(int soundID) {
        float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Unlike playSound, this ignores the sound setting and always plays at rate 1.
        mStreamMap.put(soundID, mSoundPool.play(mSoundPoolMap.get(soundID), volume, volume, 1, 0, 1f));
    }

    /**
     * SoundPool stops by stream id, so the stream that the last play of this sound started is
     * stopped; a sound never played has none.
     */
    public void stopSound(int soundID) {
        Integer streamID = mStreamMap.get(soundID);
        if (streamID != null) {
            mSoundPool.stop(streamID);
        }
    }

    public void cleanup() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mSoundPool.release();
        // After this, the instance can't play effects, but getInstance builds a new one because
        // _instance is reset.
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance = null;

    }

    public void playBgSound() {
        // Music starts only when the music setting is on and a non-empty URI is stored.
        if (mSettingService.isMusicOn() && !TextUtils.isEmpty(mSettingService.getMusicUri())) {
            Uri uri = Uri.parse(mSettingService.getMusicUri());
            // MediaPlayer.create returns null when the file can't be opened; the music then stays off.
            mediaPlayer = MediaPlayer.create(mContext, uri);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
    }

}
