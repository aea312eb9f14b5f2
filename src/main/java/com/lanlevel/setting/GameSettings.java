/*
 * Registry that stores GameSetting objects under names and acts as a single setting itself. load
 * and save visit every registered member in the map's iteration order, and their no-argument forms
 * use the preferences supplied by the game passed to the constructor. A typed lookup asks each
 * member whether it contains the key and returns the answer of the first member that does. The put
 * overloads here do nothing, so a value is changed through the member returned by getSetting.
 */
package com.lanlevel.setting;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.BaseGame;

public class GameSettings implements GameSetting {
    private BaseGame game;
    /**
     * Keyed by registration name, not by preference key; one member, such as AudioSetting, answers
     * several preference keys.
     */
    private final ObjectMap<String, GameSetting> settings;

    public GameSettings(BaseGame game) {
        this.game = game;
        this.settings = new ObjectMap<>();
    }

    public GameSetting addSetting(String name, GameSetting setting) {
        // Returns the member previously stored under the same name, or null; a duplicate name
        // replaces the old member.
        return settings.put(name, setting);
    }

    public GameSetting removeSetting(String name) {
        return settings.remove(name);
    }

    public GameSetting getSetting(String name) {
        return settings.get(name);
    }

    @Override
    public void load(Preferences preferences) {
        // With no members registered this does nothing, and no defaults are applied.
        for (GameSetting setting : settings.values()) {
            setting.load(preferences);
        }
    }

    public void load() {
        // game must be non-null here, or the call to it throws a NullPointerException.
        load(game.getDefaultPreferences());
    }

    @Override
    public void save(Preferences preferences) {
        for (GameSetting setting : settings.values()) {
            // No flush happens at this level; each member decides for itself, and AudioSetting
            // flushes inside its own save.
            setting.save(preferences);
        }
    }

    public void save() {
        save(game.getDefaultPreferences());
    }

    @Override
    public boolean contain(String name) {
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Boolean getBoolean(String name) {
        // The first member whose contain matches wins, so if two members claim the same key, the
        // result depends on the map's iteration order. With an AudioSetting registered,
        // getBoolean("$ius") reaches it and returns its sound switch.
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                return setting.getBoolean(name);
            }
        }
        return null;
    }

    @Override
    public Float getFloat(String name) {
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                // The search stops at the first member that contains the key, even when that
                // member returns null for this type; getFloat("$ium") gives null from
                // AudioSetting.
                return setting.getFloat(name);
            }
        }
        return null;
    }

    @Override
    public Integer getInteger(String name) {
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                return setting.getInteger(name);
            }
        }
        return null;
    }

    @Override
    public Long getLong(String name) {
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                return setting.getLong(name);
            }
        }
        return null;
    }

    @Override
    public String getString(String name) {
        for (GameSetting setting : settings.values()) {
            if (setting.contain(name)) {
                return setting.getString(name);
            }
        }
        return null;
    }

    @Override
    public void put(String name, boolean value) {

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
