/*
 * Immutable record of a player's category, level and experience, with short string keys for those
 * three values.
 */
package com.lanlevel.banting.data;

public class Level {
    public final static String KEY_CATEGORY = "ct";
    public final static String KEY_LEVEL = "lv";
    public final static String KEY_EXPERIENCE = "xp"; 
    
    private final int category, level, experience;
    
    public Level(int category, int level, int experience) {
       this.category = category;
       this.level = level;
       this.experience = experience;
    }
    
    public int getLevel() {
        return level;
    }
    
    public int getCategory() {
        return category;
    }
    
    public int getExperience() {
        return experience;
    }
}
