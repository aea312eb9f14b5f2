/*
 * Tracks how many of each emojectile kind a player holds, in a libGDX ObjectIntMap with one entry
 * per enum constant. The nested enum converts between a short code and a long name in both
 * directions. Counts are read with a default of 0, overwritten by the setter, or adjusted by a
 * signed increment.
 */
package com.lanlevel.banting.data;

import com.badlogic.gdx.utils.ObjectIntMap;

public class Inventory {
    public static final String KEY_EMOJECTILE = "em";
    
    /**
     * After construction this holds an entry for every Emojectile constant, so lookups of any
     * constant hit a stored value.
     */
    private final ObjectIntMap<Emojectile> emojectiles = new ObjectIntMap<>();
    
    public enum Emojectile {
        JOKER("jk", "joker"),
        MISSILE("ms", "missile"),
        LIPS("lp", "lips"),
        BOMB("bm", "bomb"),
        TOMATO("tm", "tomato");
        
        private String type;
        private String key;
        
        /**
         * Matches the long name, e.g. "bomb" gives BOMB; an unmatched string gives null, and a
         * null argument throws NullPointerException because contentEquals is called on it.
         */
        public static Emojectile parseType(String type) {
            return type.contentEquals(JOKER.type)? JOKER:
                    type.contentEquals(MISSILE.type)? MISSILE:
                    type.contentEquals(LIPS.type)? LIPS:
                    type.contentEquals(BOMB.type)? BOMB:
                    type.contentEquals(TOMATO.type)? TOMATO:
                    null;
        }
        
        /**
         * Matches the short code, e.g. "tm" gives TOMATO; unmatched gives null.
         */
        public static Emojectile parseKey(String key) {
            return key.contentEquals(JOKER.key)? JOKER:
                    key.contentEquals(MISSILE.key)? MISSILE:
                    key.contentEquals(LIPS.key)? LIPS:
                    key.contentEquals(BOMB.key)? BOMB:
                    key.contentEquals(TOMATO.key)? TOMATO:
                    null;
        }
        
        /**
         * The first argument is the short code and the second the long name, so JOKER("jk",
         * "joker") has key "jk" and type "joker".
         */
        private Emojectile(String key, String type) {
            this.key = key;
            this.type = type;
        }

        public String getType() {
            return type;
        }
        
        public String getKey() {
            return key;
        }
    }
    
    /**
     * Copies only the enum constants' counts, filling absent ones with 0: a map holding just
     * BOMB=3 yields BOMB 3 and 0 for the other four. The passed map itself is not kept.
     */
    public Inventory(ObjectIntMap<Emojectile> emojectiles) {
        for(Emojectile entry : Emojectile.values()) {
            this.emojectiles.put(entry, emojectiles.get(entry, 0));
        }
    }
    
    public int getEmojectileCount(Emojectile emojectile) {
        return emojectiles.get(emojectile, 0);
    }
    
    public void setEmojectileCount(Emojectile emojectile, int count) {
        emojectiles.put(emojectile, count);
    }
    
    /**
     * Adds increment to the current count, or to 0 if absent; a negative increment subtracts, e.g.
     * 2 with increment -1 becomes 1.
     */
    public void incrementEmojectileCount(Emojectile emojectile, int increment) {
        emojectiles.getAndIncrement(emojectile, 0, increment);
    }
}
