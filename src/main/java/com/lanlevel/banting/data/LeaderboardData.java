/*
 * Represents one row of a leaderboard, where the constructor called fixes the board type. The
 * five-argument constructor makes a GOLD row carrying gold; the six-argument one makes an
 * EXPERIENCE row carrying level and category. Fields belonging to the other type stay 0. Equality
 * matches type and then position, falling back to the unique id when a position is -1.
 */
package com.lanlevel.banting.data;

public class LeaderboardData {
    public static final String KEY_CATEGORY = "lct";
    public static final String KEY_POSITION = "lpo";
    public static final String KEY_UNIQUE_ID = "lui";
    public static final String KEY_NAME = "lun";
    public static final String KEY_PROFILE_PICTURE = "lpp";
    public static final String KEY_GOLD = "lgd";
    public static final String KEY_LEVEL = "llv";
    
    public enum LeaderboardType {
        GOLD,
        EXPERIENCE
    }
    
    private final LeaderboardType type;
    private final long position;
    private final String uniqueId;
    private final String name;
    private final String profilePicture;
    private long gold;
    private int level;
    /**
     * Only set by the EXPERIENCE constructor; 0 on GOLD rows.
     */
    private int category;
    
    /**
     * Level and category stay 0 here.
     */
    public LeaderboardData(long position, String uniqueId, String name, String profilePicture, long gold){
        this.type = LeaderboardType.GOLD;
        this.position = position;
        this.uniqueId = uniqueId;
        this.name = name;
        this.profilePicture = profilePicture;
        this.gold = gold;
    }
    
    /**
     * Gold stays 0 here.
     */
    public LeaderboardData(long position, String uniqueId, String name, String profilePicture, int level, int category){
        this.type = LeaderboardType.EXPERIENCE;
        this.position = position;
        this.uniqueId = uniqueId;
        this.name = name;
        this.profilePicture = profilePicture;
        this.level = level;
        this.category = category;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if(obj != null && obj instanceof LeaderboardData) {
            LeaderboardData other = (LeaderboardData) obj;
            
            retVal = false;
            if(type != other.type) {
                retVal = false;
            } else {
                if(position != -1 && other.position != -1) {
                    if(position == other.position) {
                        retVal = true;
                    } else {
                        retVal = false;
                    }
                } else if (uniqueId != null && other.uniqueId != null){
                    retVal = uniqueId.contentEquals(other.uniqueId);
                }
            }
        }
        return retVal;
    }
    
    public LeaderboardType getType() {
        return type;
    }
    public long getPosition() {
        return position;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public String getName() {
        return name;
    }
    public String getProfilePicture() {
        return profilePicture;
    }
    public long getGold() {
        return gold;
    }
    public int getLevel() {
        return level;
    }

    public int getCategory() {
        return category;
    }
}
