/*
 * Persists the nickname and a sound flag in a private shared-preferences file through one lazily
 * created instance. getInstance builds it on the first call from the given context and returns
 * that same object afterwards. Each setter commits its change at once.
 */
package bla.score.board;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsService {

    public boolean getSoundState(){
        // Defaults to true when the flag was never saved.
        return mSettings.getBoolean(SOUND_STATE,true);
    }

    public void saveSoundState(boolean st){
        SharedPreferences.Editor ed=mSettings.edit();
        ed.putBoolean(SOUND_STATE,st);
        ed.commit();
    }

    private static final String SOUND_STATE="tries";

    private SettingsService(Context c) {
        mSettings = c.getSharedPreferences(PREFS_NAME, 0);
    }

    public static SettingsService getInstance(Context c){
        if(sInstance==null){
            sInstance = new SettingsService(c);
        }
        return sInstance;
    }

    private SharedPreferences mSettings;
    private static final String PREFS_NAME = "ggame_settings";
    private static SettingsService sInstance;

    public String getUser(){
        return mSettings.getString(USER,"");
    }

    public void setUser(String user){
        SharedPreferences.Editor e=mSettings.edit();
        e.putString(USER,user);
        e.commit();
    }

    private static final String USER="USER";
}
