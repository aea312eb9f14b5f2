/*
 * Describes one message and its sender. The full constructor sets every field; the two-argument
 * one sets only type and text, leaving the sender strings null, the numeric ids and level 0 and
 * isRead false. Only the read flag can change after construction. The first four constants are
 * operation codes, the rest short keys.
 */
package com.lanlevel.banting.data;

public class MessageData {
    /**
     * Operation codes for sending, deleting, listing and reading messages.
     */
    public final static String SEND_MESSAGE = "sm"; 
    public final static String DELETE_MESSAGE = "dm"; 
    public final static String GET_INBOX = "gi";
    public final static String READ_MESSAGE = "rm";
    
    public final static String KEY_ID = "id";
    public final static String KEY_MESSAGE = "ms";
    public final static String KEY_SENDER_NAME = "sn";
    public final static String KEY_IS_BUDDY = "ib";
    public final static String KEY_RECEIVER_UNIQUE_ID = "ru";
    public final static String KEY_SENDER_UNIQUE_ID = "su";
    public final static String KEY_INBOX = "in"; 
    public final static String KEY_SENDER_PROFILE_PICTURE = "sp";
    public final static String KEY_SENDER_LEVEL = "sl";
    public final static String KEY_IS_READ = "ir";
    /**
     * Same value as InvitationData.KEY_SUCCESS but not RequestList.KEY_SUCCESS, which is
     * "success".
     */
    public final static String KEY_SUCCESS = "sc";
    
    public enum MessageType {
        Private,
        Buddy,
        Moderator,
        Admin
    }
    
    private final MessageType messageType;
    private final String message;
    private String senderName;
    private String senderUniqueId;
    private int senderId;
    private String senderProfilePicture;
    private int senderLevel;
    private boolean isRead;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int messageId;
    
    public MessageData(MessageType messageType, int messageId, String message, int senderId, String senderName, String senderUniqueId, String senderProfilePicture, int senderLevel, boolean isRead) {
        this.messageType = messageType;
        this.messageId = messageId;
        this.message = message;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderUniqueId = senderUniqueId;
        this.senderProfilePicture = senderProfilePicture;
        this.senderLevel = senderLevel;
        this.isRead = isRead;
    }
    
    /**
     * Every sender getter returns null or 0 for objects built this way.
     */
    public MessageData(MessageType messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getSenderLevel() {
        return senderLevel;
    }
    
    public boolean isRead() {
        return isRead;
    }
    
    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * The only mutator; every other field is fixed once the object is built.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderUniqueId() {
        return senderUniqueId;
    }

    public String getSenderProfilePicture() {
        return senderProfilePicture;
    }
}
