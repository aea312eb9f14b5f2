/*
 * Holds one invitation-related record: its kind, the sender's name, unique id, picture and level,
 * and optionally a numeric id and a game mode. The four constructors differ only in whether id
 * (default -1) and mode (default null) are given; table name and password are filled in afterwards
 * through setters. Equality first requires the same kind, then compares numeric ids when both are
 * set, otherwise unique ids. The string constants are short keys and type codes; the two
 * invitation codes have the same values as RequestList.BUDDIES_INVITATION and
 * RequestList.VIP_INVITATION.
 */
package com.lanlevel.banting.data;

import com.lanlevel.banting.data.mode.Mode;

public class InvitationData {
    public final static int INVITER = 0;
    public final static int INVITEE = 1;
    
    public final static String KEY_TABLE_NAME = "tn";
    public final static String KEY_INVITATION_TYPE = "it";
    public final static String KEY_SENDER_NAME = "sn";
    public final static String KEY_PROFILE_PICTURE = "pp";
    public final static String KEY_LEVEL = "lv";
    public final static String KEY_UNIQUE_ID = "qi";
    public final static String KEY_ID = "id";
    public final static String KEY_GAME_MODE = "gm";
    public final static String KEY_ACCEPT = "ac";
    public final static String KEY_INVITED_PLAYERS = "ip";
    public final static String KEY_PENDING = "pd";
    public final static String KEY_LIST = "ls";
    public final static String KEY_REQUESTER_TYPE = "rt";
    public final static String KEY_SUCCESS = "sc";
    public final static String KEY_TABLE_ID = "ti";
    public final static String KEY_INVITEE_ID = "ei";
    
    public final static String BUDDIES_INVITATION = "bi";
    public final static String VIP_INVITATION = "vi";
    
    /**
     * Equality never holds across two different kinds, even when ids match.
     */
    public enum InvitationType {
        BUDDIES_INVITATION,
        VIP_INVITATION,
        BUDDIES_RESPONSE_ACCEPT,
        BUDDIES_RESPONSE_REJECT,
        BUDDIES_PENDING,
        MESSAGES
    }
    
    private final InvitationType invitationType;
    private final String senderName;
    private final String profilePicture;
    private final int level;
    private Mode mode;
    /**
     * -1 marks "no numeric id", which makes equals fall back to the unique id.
     */
    private int id = -1;
    private String tableName;
    private String tablePassword;
    private final String uniqueId;
    
    /**
     * Leaves id at -1 and mode null, so equals will compare unique ids.
     */
    public InvitationData(InvitationType invitationType, String senderName, String uniqueId, String profilePicture, 
            int level) {
        this.invitationType = invitationType;
        this.senderName = senderName;
        this.profilePicture = profilePicture;
        this.level = level;
        this.uniqueId = uniqueId;
    }
    
    /**
     * Sets a numeric id but no mode.
     */
    public InvitationData(InvitationType invitationType, String senderName, String uniqueId, String profilePicture,
            int level, int id){
        this.invitationType = invitationType;
        this.senderName = senderName;
        this.profilePicture = profilePicture;
        this.level = level;
        this.id = id;
        this.uniqueId = uniqueId;
    }
    
    /**
     * Sets both a numeric id and a mode.
     */
    public InvitationData(InvitationType invitationType, String senderName, String uniqueId, String profilePicture,
            int level, int id, Mode gameMode){
        this.invitationType = invitationType;
        this.senderName = senderName;
        this.profilePicture = profilePicture;
        this.level = level;
        this.id = id;
        this.uniqueId = uniqueId;
        this.mode = gameMode;
    }
    
    /**
     * Sets a mode but leaves id at -1.
     */
    public InvitationData(InvitationType invitationType, String senderName, String uniqueId, String profilePicture,
            int level, Mode gameMode){
        this.invitationType = invitationType;
        this.senderName = senderName;
        this.profilePicture = profilePicture;
        this.level = level;
        this.uniqueId = uniqueId;
        this.mode = gameMode;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        if(obj != null && obj instanceof InvitationData) {
            InvitationData other = (InvitationData) obj;
            
            retVal = false;
            if(invitationType != other.invitationType) {
                retVal = false;
            } else {
                if(id != -1 && other.id != -1) {
                    if(id == other.id) {
                        retVal = true;
                    } else {
                        retVal = false;
                    }
                } else if (uniqueId != null && other.uniqueId != null){
                    // contentEquals compares the characters, so two distinct String objects with
                    // the same text count as equal.
                    retVal = uniqueId.contentEquals(other.uniqueId);
                }
            }
        }
        return retVal;
    }
    
    public String getProfilePicture() {
        return profilePicture;
    }
    public String getSenderName() {
        return senderName;
    }
    public String getTableName() {
        return tableName;
    }
    /**
     * Table name and password are never set by any constructor; they stay null until these setters
     * run.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public void setTablePassword(String tablePassword) {
        this.tablePassword = tablePassword;
    }
    public String getTablePassword() {
        return tablePassword;
    }
    public int getLevel() {
        return level;
    }
    public int getId() {
        return id;
    }
    public Mode getMode() {
        return mode;
    }
    /**
     * Mode can be replaced later, so a record built without one can receive it after construction.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public InvitationType getInvitationType() {
        return invitationType;
    }
}
