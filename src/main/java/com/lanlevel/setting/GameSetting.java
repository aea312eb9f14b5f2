/*
 * Contract for a group of named settings that can be loaded from and saved to libGDX Preferences
 * and read or written by key through typed getters and put overloads.
 */
package com.lanlevel.setting;

import com.badlogic.gdx.Preferences;

public interface GameSetting {

    void load(Preferences preferences);

    void save(Preferences preferences);

    boolean contain(String name);

    Boolean getBoolean(String name);

    Float getFloat(String name);

    Integer getInteger(String name);

    Long getLong(String name);

    String getString(String name);

    void put(String name, boolean value);

    void put(String name, String value);

    void put(String name, float value);

    void put(String name, long value);

    void put(String name, int value);
}
