/*
 * Drives the client side of a SmartFox connection for the card game: it walks a ConnectionState
 * machine through server probing, guest-based account registration, social sign-in and email
 * sign-in, then sends gameplay, chat, buddy, mail, shop and room requests whenever the game
 * reports a logged-in user. Entry points such as mailLogin, thirdPartyLogin and
 * registerNewEmailAccount store their inputs and set a starting state; setStatus runs the side
 * effect tied to each new state (connect, login, guest login, logout, disconnect), and the
 * overridden library callbacks read the current state to pick the next one. update must be called
 * every frame, because it advances the timed *_WAIT states that retry connects and logins when
 * autoReconnect is on. Credentials, the social type and the timers are shared by these callbacks
 * and are cleared once the state reaches DISCONNECTED or a disconnect runs.
 */
package com.lanlevel.banting.smartfox;

import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.model.AsianPokerGame;
import com.lanlevel.banting.smartfox.requests.AsianPokerGameRequest;
import com.lanlevel.banting.smartfox.requests.AsianPokerVIPGameRequest;
import com.lanlevel.banting.smartfox.requests.BankruptRequest;
import com.lanlevel.banting.smartfox.requests.BuddiesInvitationRequest;
import com.lanlevel.banting.smartfox.requests.BuddiesResponseRequest;
import com.lanlevel.banting.smartfox.requests.BuyGoldRequest;
import com.lanlevel.banting.smartfox.requests.BuyItemRequest;
import com.lanlevel.banting.smartfox.requests.ChangeProfilePictureRequest;
import com.lanlevel.banting.smartfox.requests.DailyRewardRequest;
import com.lanlevel.banting.smartfox.requests.DeleteMessageRequest;
import com.lanlevel.banting.smartfox.requests.EmailAvailabilityRequest;
import com.lanlevel.banting.smartfox.requests.GetInboxRequest;
import com.lanlevel.banting.smartfox.requests.LeaderboardRequest;
import com.lanlevel.banting.smartfox.requests.NickAvailabilityRequest;
import com.lanlevel.banting.smartfox.requests.PendingInvitationRequest;
import com.lanlevel.banting.smartfox.requests.PublicProfileRequest;
import com.lanlevel.banting.smartfox.requests.ReadMessageRequest;
import com.lanlevel.banting.smartfox.requests.RequestPayloadRequest;
import com.lanlevel.banting.smartfox.requests.RoomListRequest;
import com.lanlevel.banting.smartfox.requests.SendMessageRequest;
import com.lanlevel.banting.smartfox.requests.ShopListRequest;
import com.lanlevel.smartfox.SmartFoxConnector;
import com.lanlevel.social.Social;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sfs2x.client.entities.User;
import sfs2x.client.entities.match.BoolMatch;
import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.entities.match.NumberMatch;
import sfs2x.client.entities.match.RoomProperties;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;
import sfs2x.client.requests.RoomEvents;
import sfs2x.client.requests.RoomExtension;
import sfs2x.client.requests.RoomPermissions;
import sfs2x.client.requests.game.SFSGameSettings;
import sfs2x.client.util.PasswordUtil;

public class AsianPokerConnector extends SmartFoxConnector implements AsianPokerGame {

    /**
     * Prefixes group the flows: REG_ states register a new email account on top of a guest login,
     * SOC_ states sign in (and if needed sign up) with a social login, MAIL_ states sign in with
     * email and password. Each *_WAIT state is a timed pause that update turns back into its
     * CONNECTING or LOGGING state, and USER_LOGGED_IN_HRC marks a logged-in session while the
     * library is retrying the connection.
     */
    public static enum ConnectionState {
        SERVER_UNKNOWN, SERVER_UNREACHABLE, DISCONNECTED,
        REG_CONNECTING, REG_CON_WAIT, REG_LOGGING, REG_LOG_WAIT, REGISTERING, REGISTERED, LOGGING_OUT,
        THIRD_LOGGING, SOC_CONNECTING, SOC_CON_WAIT, SOC_LOGGING, SOC_LOG_WAIT, SOC_REG_LOGGING, SOC_REG_LOG_WAIT,
        SOC_REGISTERING, SOC_REGISTERED, MAIL_CONNECTING, MAIL_CON_WAIT, MAIL_LOGGING, MAIL_LOG_WAIT,
        USER_LOGGED_IN, USER_LOGGED_IN_HRC, DISCONNECTING
    }


    private static final String STAGING_HOST = "staging.game-server.example";
    private static final String LIVE_HOST = "game-server.example";
    private static final int PORT = 9933;
    private static final String LOBBY_NAME = "Lobby";
    private static final String EMAIL_DOMAIN = "@game-server.example";
    /**
     * Seconds, if update is fed frame time in seconds; compared against timer, which setStatus
     * resets on entering a *_CON_WAIT state.
     */
    protected static final float CONNECT_RETRY_TIME = 3;
    /**
     * Caps reconnects, not attempts: with retryCount starting at 0, a failing server is tried once
     * plus three retries, four connects in all, before giving up.
     */
    protected static final int MAX_CONNECT_RETRY_COUNT = 3;
    /**
     * Gap between login retries in the *_LOG_WAIT states, counted on the same timer as the connect
     * retries.
     */
    protected static final float LOGIN_TIME_INTERVAL = 3;
    /**
     * Upper bound on the whole login retry period, measured by sessionLoggedInTimer from the
     * moment the connection succeeded.
     */
    protected static final float LOGIN_TIME_FRAME = 30;
    /**
     * Longest prefix of the player's name kept in generated room names.
     */
    private static final int CHAR_LIMIT = 16;
    /**
     * Social login type; set to "email" for email logins and written to the "type" preference
     * after a successful login. While non-null, thirdPartyLogin, mailLogin and
     * registerNewEmailAccount refuse to start a new flow.
     */
    private String social = null;
    /**
     * Social login result handed to onThirdLoginSuccess; getSocial prefers it over a lookup by
     * type name.
     */
    private Social loginData;
    /**
     * Shared by every *_WAIT state; setStatus zeroes it on entry so each wait starts its own
     * countdown.
     */
    private float timer = 0;
    /**
     * Grows on every update call and is zeroed on connection success and login success, so it
     * measures time spent trying to log in.
     */
    private float sessionLoggedInTimer = 0;
    /**
     * Zeroed when a flow starts or a connection or login succeeds; only the connect waits compare
     * it with MAX_CONNECT_RETRY_COUNT, although login retries also increment it.
     */
    private int retryCount = 0;
    /**
     * When false, every connect or login failure ends the flow at once instead of passing through
     * a *_WAIT state.
     */
    private boolean autoReconnect = false;
    private String email;
    /**
     * Kept unhashed because the MAIL_LOGGING state passes it to loginEmail, both for retries and
     * for the login that follows a fresh registration; emailSignUp sends only its MD5 form.
     */
    private String password;
    /**
     * Change it only through setStatus, which runs the transition's side effect; assigning it
     * directly would skip connect, login or disconnect calls.
     */
    private ConnectionState state = ConnectionState.SERVER_UNKNOWN;

    public AsianPokerConnector(AsianPoker game, boolean autoReconnect, boolean debug) {
        super(game, debug);
        this.autoReconnect = autoReconnect;
        // The field already starts at SERVER_UNKNOWN, so setStatus sees no change and does nothing
        // here.
        setStatus(ConnectionState.SERVER_UNKNOWN);
    }

    @Override
    public AsianPoker getGame() {
        // Safe to cast only because the constructor hands an AsianPoker to the superclass.
        return (AsianPoker) super.getGame();
    }

    /**
     * Looks for one specific table: the "id" room variable must equal serial, alongside the same
     * open, public, not-started, fewer-than-four-users filters that quickJoinGame uses.
     */
    public void findGameRoom(GameMode gameType, int serial) {
        if (getGame().isLoggedIn()) {
            MatchExpression matchExpression =
                    new MatchExpression(RoomProperties.HAS_FREE_PLAYER_SLOTS, BoolMatch.EQUALS, true)
                            .and(RoomProperties.IS_GAME, BoolMatch.EQUALS, true)
                            .and(RoomProperties.IS_TYPE_SFSGAME, BoolMatch.EQUALS, true)
                            .and(RoomProperties.IS_PRIVATE, BoolMatch.EQUALS, false)
                            .and("gs", BoolMatch.EQUALS, false)
                            .and(RoomProperties.USER_COUNT, NumberMatch.LESS_THAN, 4)
                            .and("id", NumberMatch.EQUALS, serial);
            // The game mode string doubles as the room group, matching the group id the create
            // methods set.
            findRoom(gameType.getMode(), matchExpression);
        }
    }

    /**
     * Finds a room to join whose bet fits the user's available money.
     */
    public void quickJoinGame(GameMode gameType) {
        // Picks a bet range from the user's gold and the fetched table tiers, then adds it as a
        // "bt" condition; if the tiers are not fetched yet, or the gold fits no branch, no request
        // is sent.
        if (getGame().isLoggedIn()) {
            long money = getGame().getCurrentUser().getGold();
            MatchExpression expression = new MatchExpression(RoomProperties.HAS_FREE_PLAYER_SLOTS, BoolMatch.EQUALS, true)
                    .and(RoomProperties.IS_GAME, BoolMatch.EQUALS, true)
                    .and(RoomProperties.IS_TYPE_SFSGAME, BoolMatch.EQUALS, true)
                    .and(RoomProperties.IS_PRIVATE, BoolMatch.EQUALS, false)
                    .and("gs", BoolMatch.EQUALS, false)
                    .and(RoomProperties.USER_COUNT, NumberMatch.LESS_THAN, 4);

            switch (gameType) {
                case CASUAL:
                    if(getGame().isCasualDataFetched()) {
                        // With fewer than two casual tiers the only cap is the bet of
                        // getCasual(1), whatever the user's gold.
                        if (getGame().getCasualObjects().size < 2) {
                            expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, getGame().getCasual(1).getBet());
                            quickJoinGame(expression, "default", gameType.getMode());
                        } else {
                            // Example with casual bets 100 and 1000: gold 500 matches this branch
                            // and searches for bt at most 100; gold 50 matches neither branch and
                            // sends nothing.
                            if(money >= getGame().getCasual(1).getBet() && money < getGame().getCasual(2).getBet()) {
                                expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, getGame().getCasual(1).getBet());
                                quickJoinGame(expression, "default", gameType.getMode());
                            } else if(money >= getGame().getCasual(2).getBet()) {
                                // Rich players get a range scaled to their gold: with gold 5000,
                                // rooms with bt from 500 to 2500 qualify.
                                expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, money / 2.0)
                                        .and("bt", NumberMatch.GREATER_THAN_OR_EQUAL_TO, money / 10.0);
                                quickJoinGame(expression, "default", gameType.getMode());
                            }
                        }
                    }
                    break;
                case EXPERT:
                    if(getGame().isExpertDataFetched()) {
                        // A single expert tier caps bt at its bet; an empty list sends nothing.
                        if (getGame().getExpertObjects().size < 2) {
                            if (getGame().getExpertObjects().size == 1) {
                                ExpertMode gameMode = getGame().getExpertObjects().first();
                                expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, gameMode.getBet());
                                quickJoinGame(expression, "default", gameType.getMode());
                            }
                        } else {
                            // Sorted in place on the shared list so that indices 0 and 1 are the
                            // two tiers the comparison below relies on, in ExpertMode's own
                            // ordering.
                            getGame().getExpertObjects().sort();
                            ExpertMode lowerGameTable = getGame().getExpertObjects().get(0);
                            ExpertMode higherGameTable = getGame().getExpertObjects().get(1);
                            if (money >= lowerGameTable.getBet() && money < higherGameTable.getBet()) {
                                expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, lowerGameTable.getBet());
                                quickJoinGame(expression, "default", gameType.getMode());
                            } else if (money >= higherGameTable.getBet()) {
                                // Expert uses a narrower band than casual, a quarter to a half of
                                // the gold: with gold 8000, bt from 2000 to 4000 qualifies.
                                expression.and("bt", NumberMatch.LESS_THAN_OR_EQUAL_TO, money / 2.0)
                                        .and("bt", NumberMatch.GREATER_THAN_OR_EQUAL_TO, money / 4.0);
                                quickJoinGame(expression, "default", gameType.getMode());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used to create new public room.
     */
    public void createPublicGameRoom(GameMode gameType, int id, int bet) {
        if (getGame().isLoggedIn()) {
            RoomExtension extension = new RoomExtension("asianpoker", "com.lanlevel.banting.room.RoomExtension");

            // Name truncation example: a 20-character name such as "AVeryLongPlayerName1" keeps
            // its first 16 characters, "AVeryLongPlayerN".
            StringBuilder sb = new StringBuilder(sfs.getMySelf().getName());
            if (sb.length() > CHAR_LIMIT) {
                sb.delete(CHAR_LIMIT, sb.length());
            }

            // Room name is the truncated, trimmed name, the table id and the current time in
            // milliseconds as hex, joined by "-"; with id 3 and 1000 ms that gives
            // "AVeryLongPlayerN-3-3e8". The time part keeps names from the same player distinct.
            SFSGameSettings settings = new SFSGameSettings(sb.toString().trim() + "-" + id + "-" + Long.toHexString(TimeUtils.millis()));
            settings.setLeaveLastJoinedRoom(true);
            settings.setExtension(extension);
            settings.setMaxVariables(15);
            settings.setGame(true);
            settings.setMaxUsers(4);
            // Equal to the user limit, so the game starts only with a full table of four.
            settings.setMinPlayersToStartGame(4);
            settings.setNotifyGameStarted(true);
            // Players can enter only if their "gd" value is at least the table bet.
            settings.setPlayerMatchExpression(new MatchExpression("gd", NumberMatch.GREATER_THAN_OR_EQUAL_TO, bet));

            // These three variables are what findGameRoom and quickJoinGame match on: "gs", "id"
            // and "bt".
            RoomVariable gameStartedRoomVar = new SFSRoomVariable("gs", false);
            RoomVariable idVar = new SFSRoomVariable("id", id);
            RoomVariable betVar = new SFSRoomVariable("bt", bet);

            settings.setVariables(Arrays.asList(gameStartedRoomVar, idVar, betVar));

            RoomPermissions perm = new RoomPermissions();
            perm.setAllowPublicMessages(true);
            settings.setPermissions(perm);

            RoomEvents events = new RoomEvents();
            events.setAllowUserEnter(true);
            events.setAllowUserExit(true);
            events.setAllowUserVariablesUpdate(true);
            events.setAllowUserCountChange(true);
            settings.setEvents(events);

            // Groups the room by game mode, the same group findRoom and quickJoinGame search.
            settings.setGroupId(gameType.getMode());

            createGameRoom(settings);
        }
    }

    /**
     * Create VIP room to invite offline buddies. Set room name as <player_name>#<bet_id>#<time>
     */
    public boolean createVIPGameRoom(GameMode gameType, int betId, int bet, List<Object> invitedPlayers) {
        // Unlike the public variant, this one checks that the client and its own user name exist,
        // and it reports through the return value whether a room request was sent.
        if (getGame().isLoggedIn() && sfs != null && sfs.getMySelf() != null && sfs.getMySelf().getName() != null && !sfs.getMySelf().getName().isEmpty()) {
            StringBuilder sb = new StringBuilder(sfs.getMySelf().getName());
            if(sb.length() > CHAR_LIMIT) {
                sb.delete(CHAR_LIMIT, sb.length());
            }
            // One timestamp serves both as the name suffix and as the room password, so the "pw"
            // variable below always equals the password actually set.
            String unique = Long.toHexString(TimeUtils.millis());
            // Uses "#" as separator, e.g. "AVeryLongPlayerN#3#3e8", unlike the "-" in public room
            // names.
            String str = sb.toString().trim() + "#" + betId + "#" + unique;

            SFSGameSettings vipRoomSettings = new SFSGameSettings(str);
            RoomEvents events = new RoomEvents();
            events.setAllowUserEnter(true);
            events.setAllowUserExit(true);
            events.setAllowUserVariablesUpdate(true);
            events.setAllowUserCountChange(true);
            vipRoomSettings.setEvents(events);
            RoomExtension extension = new RoomExtension("asianpoker", "com.lanlevel.banting.room.VIPRoomExtension");
            vipRoomSettings.setExtension(extension);
            vipRoomSettings.setGame(true);
            vipRoomSettings.setGroupId(gameType.getMode());
            // Passed to the library as the invitation expiry time.
            vipRoomSettings.setInvitationExpiryTime(60);
            vipRoomSettings.setInvitedPlayers(invitedPlayers);
            vipRoomSettings.setLeaveLastJoinedRoom(true);
            vipRoomSettings.setMaxSpectators(0);
            vipRoomSettings.setMaxUsers(4);
            vipRoomSettings.setMaxVariables(15);
            // A VIP room can start with just its host, unlike the public rooms, which need four.
            vipRoomSettings.setMinPlayersToStartGame(1);
            vipRoomSettings.setNotifyGameStarted(true);
            RoomPermissions permissions = new RoomPermissions();
            permissions.setAllowNameChange(false);
            permissions.setAllowPasswordStateChange(true);
            permissions.setAllowPublicMessages(true);
            permissions.setAllowResizing(false);
            vipRoomSettings.setPermissions(permissions);
            MatchExpression expression =
                    new MatchExpression("gd", NumberMatch.GREATER_THAN_OR_EQUAL_TO, bet);
            vipRoomSettings.setPlayerMatchExpression(expression);

            // Invitation payload: "it" set to "vi", "gm" the game mode and "ti" the bet id.
            ISFSObject invitationParams = new SFSObject();
            invitationParams.putUtfString("it", "vi");
            invitationParams.putUtfString("gm", gameType.getMode());
            invitationParams.putInt("ti", betId);
            vipRoomSettings.setInvitationParams(invitationParams);

            // Private and password-protected; joiners get the password from the "pw" room
            // variable.
            vipRoomSettings.setPublic(false);
            vipRoomSettings.setPassword(unique);

            RoomVariable gameStartedRoomVar = new SFSRoomVariable("gs", false);
            RoomVariable idVar = new SFSRoomVariable("id", betId);
            RoomVariable betVar = new SFSRoomVariable("bt", bet);
            RoomVariable passwordVar = new SFSRoomVariable("pw", unique);

            List<RoomVariable> roomVars = new ArrayList<RoomVariable>();
            roomVars.add(gameStartedRoomVar); roomVars.add(idVar); roomVars.add(betVar); roomVars.add(passwordVar);
            vipRoomSettings.setVariables(roomVars);

            createGameRoom(vipRoomSettings);
            return true;
        }
        return false;
    }

    public void getRoomType(GameMode gameType) {
        if(getGame().isLoggedIn()) {
            // Sent only while the game reports a logged-in user, like nearly every request below.
            sfs.send(RoomListRequest.createRequest(gameType));
        }
    }

    public void retrieveBankruptClaim() {
        if (getGame().isLoggedIn()) {
            sfs.send(BankruptRequest.claimCoins());
        }
    }

    public void retrieveBankruptData() {
        if (getGame().isLoggedIn()) {
            sfs.send(BankruptRequest.getBankruptData());
        }
    }

    public void retrieveReward() {
        if (getGame().isLoggedIn()) {
            sfs.send(DailyRewardRequest.claimGold());
        }
    }

    public void resetProfilePicture() {
        if (getGame().isLoggedIn()) {
            sfs.send(ChangeProfilePictureRequest.resetProfilePicture());
        }
    }
    @Override
    protected String getZoneName() {
        return "AsianPoker";
    }

    @Override
    public String getLobbyName() {
        return LOBBY_NAME;
    }

    @Override
    protected String getHostName() {
        return LIVE_HOST;
    }

    @Override
    protected int getPort() {
        return PORT;
    }

    /**
     * Game-room requests built by AsianPokerGameRequest and AsianPokerVIPGameRequest target
     * sfs.getLastJoinedRoom(), so they go to whatever room was joined last.
     */
    public void requestPublicProfile(int id) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createPublicProfileRequest(id, sfs.getLastJoinedRoom()));
        }
    }

    public void requestPublicProfileByUniqueId(String uniqueId) {
        if (getGame().isLoggedIn()) {
            sfs.send(PublicProfileRequest.createRequestByUniqueId(uniqueId));
        }
    }

    public void requestPublicProfileByUniqueId(int presentation, String uniqueId, boolean isNPC, boolean isOnline) {
        if (getGame().isLoggedIn()) {
            sfs.send(PublicProfileRequest.createRequestByUniqueId(presentation, uniqueId, isNPC, isOnline));
        }
    }

    public void requestPublicProfileByUniqueId(int presentation, String uniqueId, boolean isOnline) {
        if (getGame().isLoggedIn()) {
            sfs.send(PublicProfileRequest.createRequestByUniqueId(presentation, uniqueId, isOnline));
        }
    }

    public void requestPublicProfileByName(int presentation, String nick, boolean isNPC, boolean isOnline) {
        if (getGame().isLoggedIn()) {
            sfs.send(PublicProfileRequest.createRequestByName(presentation, nick, isNPC, isOnline));
        }
    }

    public void requestPublicProfileByName(int presentation, String nick, boolean isOnline) {
        if (getGame().isLoggedIn()) {
            sfs.send(PublicProfileRequest.createRequestByName(presentation, nick, isOnline));
        }
    }

    public void ping() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createPing(sfs.getLastJoinedRoom()));
        }
    }

    public void checkNickAvailability(String nick) {
        // Both availability checks are sent only during email registration, after the guest login
        // has moved the state to REGISTERING.
        if (isConnected() && getState() == ConnectionState.REGISTERING) {
            sfs.send(NickAvailabilityRequest.createRequest(nick));
        }
    }

    public void checkEmailAvailability(String email) {
        if (isConnected() && getState() == ConnectionState.REGISTERING) {
            sfs.send(EmailAvailabilityRequest.createRequest(email));
        }
    }

    @Override
    public boolean pass(int playerIndex) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createPass(sfs.getLastJoinedRoom()));
        }
        // Returns false whether or not the request was sent.
        return false;
    }

    @Override
    public boolean playTrick(int playerIndex, Trick trick) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createPlay(trick, sfs.getLastJoinedRoom()));
        }
        return false;
    }

    @Override
    public void auto(int playerIndex, boolean auto) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createAuto(auto, sfs.getLastJoinedRoom()));
        }
    }

    @Override
    public void signalTimeout(int playerIndex, int to) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createTimeoutReport(to, sfs.getLastJoinedRoom()));
        }
    }

    @Override
    public void signalReady(int playerIndex) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createReadyReport(sfs.getLastJoinedRoom()));
        }
    }

    @Override
    public void fireEmojectile(Inventory.Emojectile emo, int to) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createEmojectile(emo, to, sfs.getLastJoinedRoom()));
        }
    }

    public void shareSocial() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createShareSocial(sfs.getLastJoinedRoom()));
        }
    }

    @Override
    public void fireEmojectileMessage(Inventory.Emojectile emo, int to) {
        if (getGame().isLoggedIn()) {
            ISFSObject params = new SFSObject();
            params.putInt("tg", to);
            params.putUtfString("pa", "ej");
            sendPublicMessage(emo.getKey(), params);
        }
    }

    @Override
    public void predefinedChat(String predef) {
        if (getGame().isLoggedIn()) {
            ISFSObject params = new SFSObject();
            params.putUtfString("pa", "pc");
            sendPublicMessage(predef, params);
        }
    }

    @Override
    public void emote(String emote) {
        if (getGame().isLoggedIn()) {
            ISFSObject params = new SFSObject();
            params.putUtfString("pa", "em");
            sendPublicMessage(emote, params);
        }
    }

    @Override
    public void chat(String message) {
        if (getGame().isLoggedIn()) {
            ISFSObject params = new SFSObject();
            params.putUtfString("pa", "ch");
            sendPublicMessage(message, params);
        }
    }

    public void inviteBuddy(User invitee) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createBuddyInvitation(invitee, sfs.getLastJoinedRoom()));
        }
    }

    public void requestPendingBuddiesInvitationToMe() {
        if (getGame().isLoggedIn()) {
            sfs.send(PendingInvitationRequest.requestPendingBuddiesInvitationToMe());
        }
    }

    public void requestPendingBuddiesInvitationFromMe() {
        if (getGame().isLoggedIn()) {
            sfs.send(PendingInvitationRequest.requestPendingBuddiesInvitationFromMe());
        }
    }

    public void acceptBuddiesInvitation(int invitationId) {
        if (getGame().isLoggedIn()) {
            sfs.send(BuddiesResponseRequest.createRequest(invitationId, true));
        }
    }

    public void rejectBuddiesInvitation(int invitationId) {
        if (getGame().isLoggedIn()) {
            sfs.send(BuddiesResponseRequest.createRequest(invitationId, false));
        }
    }

    /**
     * Sends a buddy invitation; when the game is available, an invitation to the current user's own account is skipped.
     * @param uniqueId the recipient
     */
    public void inviteBuddy(String uniqueId) {
        // When the game object exists, an invitation to the user's own unique id is dropped; with
        // no game object the request is sent unchecked.
        if(getGame() != null) {
            if (getGame().isLoggedIn() && !getGame().getCurrentUser().getUniqueId().contentEquals(uniqueId)) {
                sfs.send(BuddiesInvitationRequest.createRequest(uniqueId));
            }
        } else {
            sfs.send(BuddiesInvitationRequest.createRequest(uniqueId));
        }
    }

    public void inviteBot() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerGameRequest.createInviteBot(sfs.getLastJoinedRoom()));
        }
    }

    public void kickBot() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createKickBot(sfs.getLastJoinedRoom()));
        }
    }

    @Override
    public void joinLobby() {
        // Guards the superclass join so the lobby is entered only once the game reports a
        // logged-in user.
        if (getGame().isLoggedIn()) {
            super.joinLobby();
        }
    }

    public void goPublic() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createGoPublic(sfs.getLastJoinedRoom()));
        }
    }

    public void inviteOfflinePlayers(List<String> list, ISFSObject invitationParams) {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createInviteOfflinePlayers(list, invitationParams, sfs.getLastJoinedRoom()));
        }
    }

    public void VIPPlayAgain() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createPlayAgain(sfs.getLastJoinedRoom()));
        }
    }

    public void VIPQuitGame() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createQuitGame(sfs.getLastJoinedRoom()));
        }
    }

    public void VIPNewHost() {
        if (getGame().isLoggedIn()) {
            sfs.send(AsianPokerVIPGameRequest.createNewHost(sfs.getLastJoinedRoom()));
        }
    }

    public void readMessage(int id) {
        if (getGame().isLoggedIn()) {
            sfs.send(ReadMessageRequest.createReadMessage(id));
        }
    }

    public void sendMessage(String nick, String message) {
        if (getGame().isLoggedIn()) {
            sfs.send(SendMessageRequest.createSendMessage(nick, message));
        }
    }

    public void deleteMessage(int id) {
        if (getGame().isLoggedIn()) {
            sfs.send(DeleteMessageRequest.createDeleteMessage(id));
        }
    }

    public void getInbox() {
        if (getGame().isLoggedIn()) {
            sfs.send(GetInboxRequest.createGetInbox());
        }
    }

    public void getLeaderboardData() {
        if (getGame().isLoggedIn()) {
            sfs.send(LeaderboardRequest.createGetLeaderboard());
        }
    }

    public void getShopItems() {
        if (getGame().isLoggedIn()) {
            sfs.send(ShopListRequest.createRequest());
        }
    }

    public void buyItem(String item) {
        if (getGame().isLoggedIn()) {
            sfs.send(BuyItemRequest.createBuy(item));
        }
    }

    public void buyGold(String item, String orderId, String token) {
        if (getGame().isLoggedIn()) {
            sfs.send(BuyGoldRequest.createBuy(item, orderId, token));
        }
    }

    public void buyGold(String item, String orderId, String token, String signature, String json) {
        if (getGame().isLoggedIn()) {
            // Falls back to the three-argument purchase request when either the signature or the
            // JSON is null or empty, so both must be present for the longer form.
            if(signature == null || signature.isEmpty() || json == null || json.isEmpty()) {
                sfs.send(BuyGoldRequest.createBuy(item, orderId, token));
            }
            else {
                sfs.send(BuyGoldRequest.createBuy(item, orderId, token, signature, json));
            }
        }
    }

    public void requestPayload(String item) {
        if (getGame().isLoggedIn()) {
            sfs.send(RequestPayloadRequest.createBuy(item));
        }
    }
    /**
     * Central transition point: nothing happens unless the state actually changes, then the side
     * effect of the new state runs. Callers rely on these effects, e.g. entering MAIL_LOGGING logs
     * in with the stored email and password, so code that sets that state must have filled them
     * first.
     */
    protected void setStatus(ConnectionState status) {
        if (state != status) {
            state = status;
            switch (state) {
                // State is assigned before disconnect() runs, which matters because disconnect()
                // only proceeds when the state is already DISCONNECTING.
                case DISCONNECTING:
                    disconnect();
                    break;
                // Forgetting the flow's credentials here lets mailLogin, thirdPartyLogin and
                // registerNewEmailAccount accept a new flow, since they require social to be null.
                case DISCONNECTED:
                    social = null;
                    loginData = null;
                    email = null;
                    password = null;
                    break;
                // Each connecting state opens a connection; onConnectionSuccess and
                // onConnectionFailed then branch on which of the three is current.
                case MAIL_CONNECTING:
                case SOC_CONNECTING:
                case REG_CONNECTING:
                    connect();
                    break;
                // Zeroing the shared timer gives each wait its full interval in update.
                case SOC_CON_WAIT:
                case MAIL_CON_WAIT:
                case REG_CON_WAIT:
                case SOC_LOG_WAIT:
                case MAIL_LOG_WAIT:
                case REG_LOG_WAIT:
                case SOC_REG_LOG_WAIT:
                    timer = 0;
                    break;
                case MAIL_LOGGING:
                    loginEmail(email, password);
                    break;
                // Registration starts from a guest login with no parameters; onLoginSuccess then
                // moves REG_LOGGING to REGISTERING.
                case REG_LOGGING:
                    loginGuest(new SFSObject());
                    break;
                // Guest login tagged with the social type, used when a social login must first
                // create an account.
                case SOC_REG_LOGGING:
                    ISFSObject params = new SFSObject();
                    params.putUtfString("type", social);
                    loginGuest(params);
                    break;
                // After a social sign-up the guest session is logged out; onLogoutSuccess in
                // SOC_REGISTERED then logs in with the social data.
                case SOC_REGISTERED:
                    logout();
                    break;
                // Entering a registering state reports guest login success to the superclass,
                // which is how the registration screen learns it can submit.
                case REGISTERING:
                case SOC_REGISTERING:
                    super.onGuestLoginSuccess();
                    break;
                case REGISTERED:
                    break;
                // Calls the superclass logout directly, not this class's override, whose checks
                // would otherwise route back here.
                case LOGGING_OUT:
                    super.logout();
                    break;
                case SERVER_UNKNOWN:
                case SERVER_UNREACHABLE:
                case SOC_LOGGING:
                case THIRD_LOGGING:
                case USER_LOGGED_IN:
                default:
                    break;
            }
        }
    }

    /**
     * Goes through setStatus so that disconnect() sees DISCONNECTING and runs.
     */
    public void forceDisconnect() {
        setStatus(ConnectionState.DISCONNECTING);
    }
    @Override
    public void disconnect() {
        // Any other caller is ignored, so a disconnect happens only through the DISCONNECTING
        // state.
        if (getState() == ConnectionState.DISCONNECTING) {
            social = null;
            loginData = null;
            email = null;
            password = null;
            super.disconnect();
        }
    }

    public ConnectionState getState() {
        return state;
    }

    @Override
    public boolean isLoggedIn() {
        // Requires a logged-in state and a non-guest user; a guest session during registration is
        // connected but not logged in.
        return isConnected() && (state == ConnectionState.USER_LOGGED_IN
                || state == ConnectionState.USER_LOGGED_IN_HRC )
                && sfs.getMySelf() != null
                && !sfs.getMySelf().isGuest();
    }

    @Override
    public boolean isConnected() {
        // Adds a state check to the socket check: 16 of the 26 states count, and none of the
        // connecting or connection-wait states, nor THIRD_LOGGING, DISCONNECTED or the SERVER_
        // states, do.
        return super.isConnected() && (state == ConnectionState.LOGGING_OUT || state == ConnectionState.REG_LOGGING
                || state == ConnectionState.REG_LOG_WAIT || state == ConnectionState.REGISTERING || state == ConnectionState.REGISTERED
                || state == ConnectionState.SOC_LOGGING || state == ConnectionState.DISCONNECTING || state == ConnectionState.SOC_LOG_WAIT
                || state == ConnectionState.SOC_REG_LOGGING || state == ConnectionState.SOC_REG_LOG_WAIT || state == ConnectionState.SOC_REGISTERING
                || state == ConnectionState.SOC_REGISTERED || state == ConnectionState.MAIL_LOGGING || state == ConnectionState.MAIL_LOG_WAIT
                || state == ConnectionState.USER_LOGGED_IN || state == ConnectionState.USER_LOGGED_IN_HRC);
    }

    /**
     * Prefers the stored login result; otherwise asks the game for a Social by type name, and
     * returns null when neither exists.
     */
    private Social getSocial() {
        return loginData != null ? loginData :
                social != null && !social.isEmpty() && getGame() != null ? getGame().getSocial(social) : null;
    }

    /**
     * Probes the server: from an unknown or unreachable state it connects, and onConnectionSuccess
     * calls onServerReached and then disconnects; a failure from SERVER_UNKNOWN marks the server
     * unreachable.
     */
    public boolean checkServerAvailability() {
        if (getState() == ConnectionState.SERVER_UNKNOWN || getState() == ConnectionState.SERVER_UNREACHABLE) {
            connect();
            return true;
        }
        return false;
    }

    public boolean isServerReachable() {
        // Becomes true after the first successful probe, since every later state differs from the
        // two server states.
        return getState() != ConnectionState.SERVER_UNKNOWN && getState() != ConnectionState.SERVER_UNREACHABLE;
    }

    public boolean thirdPartyLogin(String social) {
        // THIRD_LOGGING has no side effect in setStatus; it only holds the type while the platform
        // login runs elsewhere and reports back through onThirdLoginSuccess or onThirdLoginFailed.
        if (getState() == ConnectionState.DISCONNECTED && this.social == null && social != null && !social.isEmpty()) {
            setStatus(ConnectionState.THIRD_LOGGING);
            this.social = social;
            return true;
        }
        return false;
    }

    public boolean onThirdLoginFailed(String social) {
        // Ignores failures reported for a different social type than the one being logged in.
        if (getState() == ConnectionState.THIRD_LOGGING && this.social != null && social != null && !social.isEmpty() && this.social.contentEquals(social)) {
            setStatus(ConnectionState.DISCONNECTED);
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending third-party login regardless of type; DISCONNECTED then clears the
     * stored type.
     */
    public boolean onThirdLoginFailed() {
        if (getState() == ConnectionState.THIRD_LOGGING) {
            setStatus(ConnectionState.DISCONNECTED);
            return true;
        }
        return false;
    }

    public boolean onThirdLoginSuccess(Social login) {
        // Accepts the result only for the type requested in thirdPartyLogin; entering
        // SOC_CONNECTING opens the connection.
        if (getState() == ConnectionState.THIRD_LOGGING && social != null && login != null && login.getType() != null
                && !login.getType().isEmpty() && social.contentEquals(login.getType())) {
            social = login.getType();
            loginData = login;
            setStatus(ConnectionState.SOC_CONNECTING);
            retryCount = 0;
            return true;
        }
        return false;
    }

    public boolean mailLogin(String username, String unHashedPassword) {
        // Only one flow at a time: requires DISCONNECTED and no social type, plus a non-empty
        // username and password, before MAIL_CONNECTING opens the connection.
        if (getState() == ConnectionState.DISCONNECTED && social == null && username != null && !username.isEmpty() && unHashedPassword != null && !unHashedPassword.isEmpty()) {
            social = "email";
            email = username;
            password = unHashedPassword;
            setStatus(ConnectionState.MAIL_CONNECTING);
            retryCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Starts the registration flow: connect, guest login, then REGISTERING, where emailSignUp may
     * be called.
     */
    public boolean registerNewEmailAccount() {
        if (getState() == ConnectionState.DISCONNECTED && social == null) {
            setStatus(ConnectionState.REG_CONNECTING);
            retryCount = 0;
            return true;
        }
        return false;
    }

    public void emailSignUp(String email, String nickname, String password) {
        // Ignored outside REGISTERING, so it must wait for the guest login that
        // registerNewEmailAccount starts.
        if (isConnected() && getState() == ConnectionState.REGISTERING) {
            if(email != null && !email.isEmpty()) {
                this.email = email;
            } else {
                // With no email given, the account name is built from the nickname followed by
                // EMAIL_DOMAIN.
                this.email = nickname + EMAIL_DOMAIN;
            }
            // Email and raw password are kept so that after REGISTERED a logout can lead into
            // MAIL_LOGGING with them.
            this.password = password;
            ISFSObject data = new SFSObject();
            data.putUtfString("username", this.email);
            data.putUtfString("password", PasswordUtil.MD5Password(password));
            data.putUtfString("nickname", nickname);
            signUp(data);
        }
    }

    @Override
    protected void onConnectionFailed() {
        // A failed probe marks the server unreachable; a failure from SERVER_UNREACHABLE falls to
        // the last branch, which only informs the superclass and leaves the state as it is.
        if (getState() == ConnectionState.SERVER_UNKNOWN) {
            setStatus(ConnectionState.SERVER_UNREACHABLE);
            super.onConnectionFailed();
        } else if (getState() == ConnectionState.SOC_CONNECTING) {
            // With autoReconnect the failure becomes a timed wait that update retries; without it
            // the flow ends in DISCONNECTED, which clears the credentials.
            if (autoReconnect) {
                setStatus(ConnectionState.SOC_CON_WAIT);
            } else {
                setStatus(ConnectionState.DISCONNECTED);
                super.onConnectionFailed();
            }
        } else if (getState() == ConnectionState.REG_CONNECTING) {
            if (autoReconnect) {
                setStatus(ConnectionState.REG_CON_WAIT);
            } else {
                setStatus(ConnectionState.DISCONNECTED);
                super.onConnectionFailed();
            }
        } else if (getState() == ConnectionState.MAIL_CONNECTING) {
            if (autoReconnect) {
                setStatus(ConnectionState.MAIL_CON_WAIT);
            } else {
                setStatus(ConnectionState.DISCONNECTED);
                super.onConnectionFailed();
            }
        } else {
            super.onConnectionFailed();
        }
    }

    @Override
    protected void onConnectionSuccess() {
        if (getState() == ConnectionState.MAIL_CONNECTING) {
            // Missing credentials end the flow with a connection failure, since the MAIL_LOGGING
            // step would have nothing to send.
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                setStatus(ConnectionState.DISCONNECTING);
                super.onConnectionFailed();
            } else {
                // Entering MAIL_LOGGING triggers loginEmail; the login retry window starts
                // counting from here.
                setStatus(ConnectionState.MAIL_LOGGING);
                sessionLoggedInTimer = 0;
                retryCount = 0;
                super.onConnectionSuccess();
            }
        } else if (getState() == ConnectionState.SOC_CONNECTING) {
            // The social login needs an explicit login call here, because entering SOC_LOGGING
            // does nothing in setStatus.
            Social login = getSocial();
            if (login == null) {
                setStatus(ConnectionState.DISCONNECTING);
                super.onConnectionFailed();
            } else {
                setStatus(ConnectionState.SOC_LOGGING);
                login(login);
                sessionLoggedInTimer = 0;
                retryCount = 0;
                super.onConnectionSuccess();
            }
        } else if (getState() == ConnectionState.REG_CONNECTING) {
            setStatus(ConnectionState.REG_LOGGING);
            sessionLoggedInTimer = 0;
            retryCount = 0;
            super.onConnectionSuccess();
        } else if (getState() == ConnectionState.SERVER_UNKNOWN || getState() == ConnectionState.SERVER_UNREACHABLE) {
            // A probe connection is closed right after reporting the server as reachable.
            onServerReached();
            setStatus(ConnectionState.DISCONNECTING);
        }
    }

    /**
     * Must be called every frame with the elapsed time; it drives every *_WAIT state and does
     * nothing else when autoReconnect is off, apart from advancing sessionLoggedInTimer.
     */
    public void update(float delta) {
        sessionLoggedInTimer += delta;
        if (autoReconnect) {
            if (  state == ConnectionState.SOC_CON_WAIT) {
                // Retry trace with delta 0.5: timer reaches 3.5 on the seventh call, exceeding 3,
                // so the connect is retried and retryCount grows; after three retries the next
                // wait gives up with DISCONNECTED and a connection failure.
                if (retryCount < MAX_CONNECT_RETRY_COUNT) {
                    timer += delta;
                    if (timer > CONNECT_RETRY_TIME) {
                        setStatus(ConnectionState.SOC_CONNECTING);
                        retryCount++;
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTED);
                    super.onConnectionFailed();
                }
            } else if (  state == ConnectionState.MAIL_CON_WAIT) {
                if (retryCount < MAX_CONNECT_RETRY_COUNT) {
                    timer += delta;
                    if (timer > CONNECT_RETRY_TIME) {
                        setStatus(ConnectionState.MAIL_CONNECTING);
                        retryCount++;
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTED);
                    super.onConnectionFailed();
                }
            } else if (  state == ConnectionState.REG_CON_WAIT) {
                if (retryCount < MAX_CONNECT_RETRY_COUNT) {
                    timer += delta;
                    if (timer > CONNECT_RETRY_TIME) {
                        setStatus(ConnectionState.REG_CONNECTING);
                        retryCount++;
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTED);
                    super.onConnectionFailed();
                }
            } else if (  state == ConnectionState.SOC_LOG_WAIT) {
                // Login waits are bounded by time, not count: retries come just over every 3 units
                // while under 30 units since connection success, so at most about nine retries
                // fit; after that the flow reports a login failure.
                if (sessionLoggedInTimer < LOGIN_TIME_FRAME) {
                    timer += delta;
                    if (timer > LOGIN_TIME_INTERVAL) {
                        // Needs an explicit login call, because entering SOC_LOGGING has no side
                        // effect, unlike MAIL_LOGGING below, which logs in on its own.
                        Social login = getSocial();
                        if (login != null) {
                            setStatus(ConnectionState.SOC_LOGGING);
                            login(login);
                            retryCount++;
                        } else {
                            setStatus(ConnectionState.DISCONNECTING);
                            super.onLoginFailed("The server is full", (short) 7);
                        }
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onLoginFailed("The server is full", (short) 7);
                }
            } else if (  state == ConnectionState.MAIL_LOG_WAIT) {
                if (sessionLoggedInTimer < LOGIN_TIME_FRAME) {
                    timer += delta;
                    if (timer > LOGIN_TIME_INTERVAL) {
                        // The email retry depends on the stored credentials, since setStatus
                        // passes them to loginEmail.
                        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                            setStatus(ConnectionState.DISCONNECTING);
                            super.onLoginFailed("The server is full", (short) 7);
                        } else {
                            setStatus(ConnectionState.MAIL_LOGGING);
                            retryCount++;
                        }
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onLoginFailed("The server is full", (short) 7);
                }
            } else if (  state == ConnectionState.REG_LOG_WAIT) {
                if (sessionLoggedInTimer < LOGIN_TIME_FRAME) {
                    timer += delta;
                    if (timer > LOGIN_TIME_INTERVAL) {
                        setStatus(ConnectionState.REG_LOGGING);
                        retryCount++;
                    }
                } else {
                    // A registration that runs out of login time is reported as a sign-up failure,
                    // not a login failure.
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onSignUpFailed("Cannot create new account", new SFSObject());
                }
            } else if (  state == ConnectionState.SOC_REG_LOG_WAIT) {
                if (sessionLoggedInTimer < LOGIN_TIME_FRAME) {
                    timer += delta;
                    if (timer > LOGIN_TIME_INTERVAL) {
                        setStatus(ConnectionState.SOC_REG_LOGGING);
                        retryCount++;
                    }
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onSignUpFailed("Cannot create new account", new SFSObject());
                }
            }
        }
    }

    @Override
    protected void onLoginSuccess(User user, ISFSObject params) {
        // Resetting here gives a later login retry window its full length.
        sessionLoggedInTimer = 0;
        if (getState() == ConnectionState.SOC_LOGGING || getState() == ConnectionState.MAIL_LOGGING) {
            setStatus(ConnectionState.USER_LOGGED_IN);

            // Remembers the login type ("email" or the social type) in preferences; a successful
            // logout from LOGGING_OUT removes it.
            if(getGame() != null && getGame().getDefaultPreferences() != null) {
                getGame().getDefaultPreferences().putString("type", social);
                getGame().getDefaultPreferences().flush();
            }
            super.onLoginSuccess(user, params);
        } else if (getState() == ConnectionState.REG_LOGGING) {
            setStatus(ConnectionState.REGISTERING);
        } else if (getState() == ConnectionState.SOC_REG_LOGGING) {
            Social login = getSocial();
            if (login != null) {
                setStatus(ConnectionState.SOC_REGISTERING);
                signUp(login);
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onSignUpFailed("Cannot create new account", new SFSObject());
            }
        }
    }

    @Override
    public void onLoginFailed(String reason, short code) {
        if (getState() == ConnectionState.SOC_LOGGING) {
            // In the social flow code 2 switches to sign-up through a tagged guest login, with
            // retries counted afresh.
            if (code == 2) {
                setStatus(ConnectionState.SOC_REG_LOGGING);
                retryCount = 0;
            } else if (code == 6) {
                // Code 6 is treated as logged in without calling the superclass success handler.
                setStatus(ConnectionState.USER_LOGGED_IN);
            } else if (code == 5 || code == 7) {
                if (autoReconnect) {
                    setStatus(ConnectionState.SOC_LOG_WAIT);
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onLoginFailed(reason, code);
                }
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onLoginFailed(reason, code);
            }
        } else if (getState() == ConnectionState.MAIL_LOGGING) {
            // Email failures are reported through onEmailLoginFailed, not onLoginFailed.
            if (code == 6) {
                setStatus(ConnectionState.USER_LOGGED_IN);
            } else if (code == 5 || code == 7) {
                if (autoReconnect) {
                    setStatus(ConnectionState.MAIL_LOG_WAIT);
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onEmailLoginFailed(reason, code);
                }
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onEmailLoginFailed(reason, code);
            }
        } else if (getState() == ConnectionState.SOC_REG_LOGGING) {
            // During social registration, code 6 goes on with the sign-up just as a successful
            // guest login would.
            if (code == 6) {
                Social login = getSocial();
                if (login != null) {
                    setStatus(ConnectionState.SOC_REGISTERING);
                    signUp(login);
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onSignUpFailed("Cannot create new account", new SFSObject());
                }
            } else if (code == 5 || code == 7) {
                if (autoReconnect) {
                    setStatus(ConnectionState.SOC_REG_LOG_WAIT);
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onSignUpFailed("Cannot create new account", new SFSObject());
                }
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onSignUpFailed("Cannot create new account", new SFSObject());
            }
        } else if (getState() == ConnectionState.REG_LOGGING) {
            // During email registration, code 6 enters REGISTERING just as a successful guest
            // login would.
            if (code == 6) {
                setStatus(ConnectionState.REGISTERING);
            } else if (code == 5 || code == 7) {
                if (autoReconnect) {
                    setStatus(ConnectionState.REG_LOG_WAIT);
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                    super.onSignUpFailed("Cannot create new account", new SFSObject());
                }
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onSignUpFailed("Cannot create new account", new SFSObject());
            }
        }
    }

    @Override
    protected void onConnectionLost(String reason) {
        // DISCONNECTED clears the credentials and social type, so a lost connection always needs a
        // new login flow.
        setStatus(ConnectionState.DISCONNECTED);
        super.onConnectionLost(reason);

    }

    @Override
    protected void onSignUpSuccess(ISFSObject params) {
        // Sign-up success is acted on only in a registering state; SOC_REGISTERED then logs out so
        // that onLogoutSuccess can log in with the social data.
        if (getState() == ConnectionState.SOC_REGISTERING) {
            setStatus(ConnectionState.SOC_REGISTERED);
            super.onSignUpSuccess(params);
        } else if (getState() == ConnectionState.REGISTERING) {
            setStatus(ConnectionState.REGISTERED);
            super.onSignUpSuccess(params);
        }
    }

    @Override
    protected void onSignUpFailed(String reason, ISFSObject params) {
        // A failed social sign-up logs the guest session out; onLogoutSuccess in SOC_REGISTERING
        // then disconnects.
        if (getState() == ConnectionState.SOC_REGISTERING) {
            logout();
            super.onSignUpFailed(reason, params);
        } else if (getState() == ConnectionState.REGISTERING) {
            email = null;
            password = null;
            super.onSignUpFailed(reason, params);
        }

    }

    @Override
    protected void onLogoutSuccess() {
        // Completes the social sign-up chain: log in with the new account, or disconnect with a
        // re-login failure if the social data is gone.
        if (getState() == ConnectionState.SOC_REGISTERED) {
            Social login = getSocial();
            if (login != null) {
                setStatus(ConnectionState.SOC_LOGGING);
                login(login);
                retryCount = 0;
            } else {
                setStatus(ConnectionState.DISCONNECTING);
                super.onLoginFailed("Please re-login", (short) 3);
            }
        } else if (getState() == ConnectionState.SOC_REGISTERING) {
            setStatus(ConnectionState.DISCONNECTING);
        } else if (getState() == ConnectionState.REGISTERING) {
            super.onLogoutSuccess();
            setStatus(ConnectionState.DISCONNECTING);
        } else if (getState() == ConnectionState.REGISTERED) {
            super.onLogoutSuccess();
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                setStatus(ConnectionState.DISCONNECTING);
                super.onLoginFailed("Please re-login", (short) 3);
            } else {
                setStatus(ConnectionState.MAIL_LOGGING);
                retryCount = 0;
            }
        } else if (getState() == ConnectionState.LOGGING_OUT) {
            if(getGame() != null && getGame().getDefaultPreferences() != null && getGame().getDefaultPreferences().contains("type")) {
                getGame().getDefaultPreferences().remove("type");
                getGame().getDefaultPreferences().flush();
            }
            super.onLogoutSuccess();
            setStatus(ConnectionState.DISCONNECTING);
        }

    }

    @Override
    protected void onConnectionResume() {
        // Returns from the retrying marker to the normal logged-in state once the connection is
        // back.
        if(state == ConnectionState.USER_LOGGED_IN_HRC) {
            setStatus(ConnectionState.USER_LOGGED_IN);
        }
        super.onConnectionResume();

    }

    @Override
    protected void onConnectionRetrying() {
        // Only a logged-in session is marked; retries in other states leave the state unchanged.
        if(state == ConnectionState.USER_LOGGED_IN) {
            setStatus(ConnectionState.USER_LOGGED_IN_HRC);
        }
        super.onConnectionRetrying();
    }

    @Override
    public void logout() {
        if (isConnected()) {
            if (isLoggedIn()) {
                // In USER_LOGGED_IN_HRC isLoggedIn is true but this check fails, so a logout
                // requested while the connection is retrying does nothing.
                if (getState() == ConnectionState.USER_LOGGED_IN) {
                    // it was registered
                    setStatus(ConnectionState.LOGGING_OUT);
                }
            } else {
                // A connected but not logged-in session (guest or registration) logs out through
                // the superclass; with no user at all it disconnects instead.
                if (sfs.getMySelf() != null) {
                    super.logout();
                } else {
                    setStatus(ConnectionState.DISCONNECTING);
                }
            }
        } else {
            // Without a connection the state only moves to DISCONNECTED, clearing the stored login
            // data.
            setStatus(ConnectionState.DISCONNECTED);
        }
    }

    @Override
    protected void loginEmail(String username, String password) {
        // Marks the session as an email login so that onLoginSuccess saves "email" as the
        // preferred login type.
        social = "email";
        super.loginEmail(username, password);
    }

    public String getSocialType() {
        return social;
    }
}
