/*
 * Gathers the string codes for requests and events, and the short keys read from or written to
 * their data, plus two extension names. All values within this interface are distinct. Several
 * match constants elsewhere in this package, such as "pp", which is both PUBLIC_PROFILE here and
 * InvitationData.KEY_PROFILE_PICTURE, or "id", shared with InvitationData.KEY_ID and
 * ResultData.KEY_WINNER_INDEX, so searching by value finds unrelated constants.
 */
package com.lanlevel.banting.data;

public interface RequestList {
    public static final String PING = "pg";

    /**
     * Account, lobby, leaderboard and daily-reward request codes.
     */
    public static final String EMAIL_AVAILABILITY = "ea";
    public static final String NICK_AVAILABILITY = "na";
    public static final String REQUEST_PAYLOAD = "rp";
    public static final String PUBLIC_PROFILE = "pp";
    public static final String ROOM_LIST = "rl";
    public static final String REQUEST_LEADERBOARD = "ldb";
    public static final String DAILY_REWARD = "dr";
    
    /**
     * Chat and bot-kick codes.
     */
    public static final String PRESET_CHAT = "pc";
    public static final String CHAT = "ch";
    public static final String KICK_BOT = "kb";

    /**
     * VIP table codes; VIP_INVITATION equals InvitationData.VIP_INVITATION.
     */
    public static final String VIP_PLAY_AGAIN = "vpa";
    public static final String VIP_NEW_HOST = "vnh";
    public static final String VIP_QUIT_GAME = "vqg"; 
    public static final String VIP_INVITATION = "vi";
    
    /**
     * Buddy codes; BUDDIES_INVITATION equals InvitationData.BUDDIES_INVITATION.
     */
    public static final String BUDDIES_EXIST = "be";
    public static final String BUDDIES_PENDING = "bp";
    public static final String BUDDIES_INVITATION = "bi";
    public static final String BUDDIES_RESPONSE = "br";
    public static final String BUDDIES_REMOVED = "bd";
    
    public static final String VARIABLE_UPDATE = "vu";
    public static final String SHOP_LIST = "sl";
    
    public static final String UPDATE_PROFPIC = "uf";
    public static final String INVITE_BOT = "ib";
    public static final String BUY_GOLD = "bg";
    public static final String PLAY = "pl";
    public static final String GO_PUBLIC = "gp";

    public static final String SHARE_SOCIAL = "ss";
    public static final String TIMEOUT = "to";
    
    /**
     * In-game action codes; EMOTE has the same value "em" as Inventory.KEY_EMOJECTILE.
     */
    public static final String GAME_STARTED = "gs";
    public static final String READY = "rd";
    public static final String PASS = "ps";
    public static final String EMOTE = "em";
    public static final String KEY_TURN_TIMER = "tt";
    public static final String AUTO = "at";
    public static final String BANKRUPT = "bk";
    
    /**
     * EMOJECTILE shares its value "ej" with StoreItem.StoreItemType.EMOJECTILE's id.
     */
    public static final String EMOJECTILE = "ej";
    public static final String PROMO_OFFER = "pof";
    public static final String BUY_ITEM = "by";
    public static final String END_GAME = "eg";
    public static final String KEY_TRICK = "tr";
    
    /**
     * Turn, timeout, daily-reward and bankrupt keys.
     */
    public static final String KEY_NEW_TURN = "nt";
    public static final String KEY_TIMEOUT = "kt";
    public static final String KEY_DAILY_REWARDS = "kdrs";
    public static final String KEY_DAILY_REWARD = "kdr";
    public static final String KEY_BANKRUPT_WAITS = "bw";
    public static final String KEY_BANKRUPT_COINS = "bc";
    public static final String KEY_BANKRUPT = "bu";
    public static final String KEY_PASSED_PLAYERS = "pps";
    public static final String KEY_BANKRUPT_WAITS_LEFT = "bwl";
    
    /**
     * Keys for platform, signature, raw JSON and product details, followed by leaderboard, user,
     * session and game keys.
     */
    public static final String KEY_PLATFORM = "kpg";
    public static final String KEY_SIGNATURE = "ksg";
    public static final String KEY_ORIGINAL_JSON = "koj";
    public static final String KEY_PRODUCT_NAME = "pn";
    public static final String KEY_PRODUCT_ID = "pi";
    public static final String KEY_PRODUCT_COUNT = "px";
    public static final String KEY_MY_GOLD = "lmg";
    public static final String KEY_MY_EXP = "lme";
    public static final String KEY_TOP_GOLD = "ltg";
    public static final String KEY_TOP_EXP = "lte";
    public static final String KEY_YOUR_GOLD = "lyg";
    public static final String KEY_YOUR_EXP = "lye";
    public static final String KEY_IS_NPC = "npc";
    public static final String KEY_USER_UNIQUE_ID = "uui";
    public static final String KEY_USER_ID = "ui";
    public static final String KEY_TOKEN = "tk";
    public static final String KEY_TIMESTAMP = "ts";
    public static final String KEY_PAYLOAD = "pd";
    public static final String KEY_ROOMS = "rs";
    /**
     * Spelled out in full, unlike the "sc" used by InvitationData and MessageData, so those
     * constants cannot be swapped for this one.
     */
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_AVAILABILITY = "av";
    public static final String KEY_MESSAGE = "ms";
    public static final String KEY_IS_ONLINE = "iol";
    public static final String KEY_NAME_BUDDIES_REMOVE = "me";
    public static final String KEY_GAME_MODE = "gm";
    public static final String KEY_PLAYER_ACTION = "pa";
    public static final String KEY_PLAYER_INDEX = "id";
    public static final String KEY_TARGET_INDEX = "tg";
    
    // Request Extension
    public static final String GAME_EXTENSION = "asianpoker";
    /**
     * Differs from GAME_EXTENSION only by the trailing "v".
     */
    public static final String VIP_EXTENSION = "asianpokerv";
}
