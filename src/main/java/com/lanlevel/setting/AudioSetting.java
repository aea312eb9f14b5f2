/*
 * Holds the music, sound and vibration switches in memory and copies them to and from libGDX
 * Preferences under short keys, so they persist between runs. load reads each switch with a
 * default of true, and save writes all three and then flushes. The contain, getBoolean and put
 * methods give access by key through the GameSetting interface, which is how a GameSettings
 * registry reaches these values. Only boolean values are handled: the other typed getters return
 * null and the other put overloads ignore their value.
 */
package com.lanlevel.setting;

import com.badlogic.gdx.Preferences;

public class AudioSetting implements GameSetting {
    /**
     * Preference key for the music switch; contain, getBoolean and put compare names against these
     * three constants with contentEquals.
     */
    public static final String IS_USE_MUSIC = "$ium";
    public static final String IS_USE_SOUND = "$ius";
    public static final String IS_USE_VIBRATION = "$iuv";

    public static final String KEY = "#audio";

    /**
     * useLibrary has no preference key, so load and save leave it as it is; a new instance starts
     * with all four flags false until load runs.
     */
    private boolean useLibrary, useMusic, useSound, useVibration;

    public boolean isUseVibration() {
        return useVibration;
    }

    public void setUseVibration(boolean useVibration) {
        this.useVibration = useVibration;
    }

    public boolean isUseMusic() {
        return useMusic;
    }

    public void setUseMusic(boolean useMusic) {
        this.useMusic = useMusic;
    }

    public boolean isUseLibrary() {
        return useLibrary;
    }

    public void setUseLibrary(boolean useLibrary) {
        this.useLibrary = useLibrary;
    }

    public boolean isUseSound() {
        return useSound;
    }

    public void setUseSound(boolean useSound) {
        this.useSound = useSound;
    }

    @Override
    public void load(Preferences preferences) {
        // getBoolean returns the default true when a key is absent, so on a first run with empty
        // preferences all three switches come out on.
        useMusic = preferences.getBoolean(IS_USE_MUSIC, true);
        useSound = preferences.getBoolean(IS_USE_SOUND, true);
        useVibration = preferences.getBoolean(IS_USE_VIBRATION, true);
    }

    @Override
    public void save(Preferences preferences) {
        preferences.putBoolean(IS_USE_MUSIC, useMusic);
        preferences.putBoolean(IS_USE_SOUND, useSound);
        preferences.putBoolean(IS_USE_VIBRATION, useVibration);
        // flush writes the new values to the backing store; without it the puts stay only in the
        // Preferences object.
        preferences.flush();
    }

    @Override
    public boolean contain(String name) {
        // name must not be null, because contentEquals is called on it and would throw a
        // NullPointerException.
        return name.contentEquals(IS_USE_MUSIC)
                || name.contentEquals(IS_USE_SOUND)
                || name.contentEquals(IS_USE_VIBRATION);
    }

    @Override
    public Boolean getBoolean(String name) {
        if (name.contentEquals(IS_USE_MUSIC)) {
            return isUseMusic();
        } else if (name.contentEquals(IS_USE_SOUND)) {
            return isUseSound();
        } else if (name.contentEquals(IS_USE_VIBRATION)) {
            return isUseVibration();
        }
        // Null means the name is not one of the three audio keys; for example,
        // getBoolean("#audio") returns null.
        return null;
    }

    @Override
    public Float getFloat(String name) {
        // No float values are stored here, so the result is null for every name, including the
        // audio keys.
        return null;
    }

    @Override
    public Integer getInteger(String name) {
        return null;
    }

    @Override
    public Long getLong(String name) {
        return null;
    }

    @Override
    public String getString(String name) {
        return null;
    }

    @Override
    public void put(String name, boolean value) {
        // An unknown name changes nothing, and the tests run in a different order from getBoolean;
        // because the keys are distinct, the result is the same.
        if (name.contentEquals(IS_USE_SOUND)) {
            setUseSound(value);
        } else if (name.contentEquals(IS_USE_MUSIC)) {
            setUseMusic(value);
        } else if (name.contentEquals(IS_USE_VIBRATION)) {
            setUseVibration(value);
        }
    }

    @Override
    public void put(String name, String value) {

    }

    @Override
    public void put(String name, float value) {

    }

    @Override
    public void put(String name, long value) {

    }

    @Override
    public void put(String name, int value) {

    }
}
