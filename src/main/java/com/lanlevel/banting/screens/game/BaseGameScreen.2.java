package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.Level;
import com.lanlevel.banting.data.ResultData;
import com.lanlevel.banting.data.StoreItem;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.data.player.OnlinePlayer;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.model.GroupedHand;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.model.OnlinePublicProfile;
import com.lanlevel.banting.setting.BankruptTimeSetting;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.notification.IngameBuddiesInvitation;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.GameAdapter;
import com.lanlevel.smartfox.GameEventListener;
import com.lanlevel.ui.AlertDialog;
import com.lanlevel.utils.MarketItemDescription;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

/**
 * Base for the in-game screens. Server and room events come in through roomEventListener, and
 * almost every handler passes its work to Gdx.app.postRunnable so that widgets and screen fields
 * are only touched on the render thread.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

    /**
     * Table phases. WAIT_PLAYER is the starting value. END and END_DRAGON both mean a finished
     * game, and several handlers check for either of them.
     */
    protected enum ScreenState {

        WAIT_PLAYER,
        INIT,
        SHUFFLE,
        WAIT_PLAY,
        PLAY,
        END,
        END_DRAGON;

    }

    private int activePlayerIndex;
    private WidgetGroup addBotButtons;
    private BankruptWindow bankruptWindow;
    private WidgetGroup cards;
    private Label coinLabel;
    private WidgetGroup count;
    protected Label globalNotificationLabel;
    private IngameBuddiesInvitation ingameBuddiesInvitation;
    private OnlineGameProfile leftProfile;
    private Mode mode;
    private boolean pongReceived;
    private ProfileWindow profileWindow;
    private PromoOffer promoOffer;
    private ResultScreen resultScreen;
    private Skin resultSkin;
    private OnlineGameProfile rightProfile;
    private Room room;
    protected MyOnlinePlayer self;
    private OnlineGameProfile topProfile;
    protected ScreenState screenState = ScreenState.WAIT_PLAYER;
    private int leftIndex = -1;
    private int topIndex = -1;
    private int rightIndex = -1;
    protected float timer = 0.0F;
    private int selfIndex = 0;
    private IntIntMap timeout;

    /**
     * Generic room event listener
     */
    private GameEventListener roomEventListener = new GameAdapter() {

        @Override
        public void onPrivateMessageReceived(User sender, final String message, final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {


                }
            });

        }

        @Override
        public void onInvited(final Invitation invitation) {

            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {

                    User inviter = invitation.getInviter();

                    String profilePicture = inviter.getVariable("pp").getStringValue();
                    int level = inviter.getVariable("lv").getIntValue();
                    String uniqueId = inviter.getVariable("uq").getStringValue();

                    User invitee = invitation.getInvitee();

                    ISFSObject params = invitation.getParams();
                    String invitationType = params.getUtfString("it");

                    // Buddy ("bi") and VIP ("vi") invitations are only acted on when the current
                    // user is the invitee. The second argument to show() differs by kind: 9 for
                    // buddy invitations, 50 for VIP invitations and 3 for buddy responses.
                    if (invitationType.contentEquals("bi")) {
                        if (invitee.getId() == getGame().getCurrentUser().getUser().getId()) {

                            InvitationData invitationData = new InvitationData(InvitationData.InvitationType.BUDDIES_INVITATION, inviter.getName(), uniqueId, profilePicture, level, invitation.getId());

                            ingameBuddiesInvitation.setInvitation(invitation);
                            ingameBuddiesInvitation.setInvitationData(invitationData);
                            getGame().getProfilePictureManager().getCircularPicture(ingameBuddiesInvitation);
                            ingameBuddiesInvitation.show(getStage(), 9f);
                        }
                    } else if (invitationType.contentEquals("vi")) {
                        if (invitee.getId() == getGame().getCurrentUser().getUser().getId()) {
                            String mode = params.getUtfString("gm");
                            int id = params.getInt("ti");

                            Mode modeObject = null;

                            if (mode.contentEquals(GameMode.CASUAL.getMode())) {
                                modeObject = getGame().getCasual(id);
                            } else if (mode.contentEquals(GameMode.EXPERT.getMode())) {
                                modeObject = getGame().getExpert(id);
                            }

                            // A VIP invitation is only shown as a popup while a game is still
                            // running. Once the game has ended (END or END_DRAGON), the invitation
                            // is stored as the rejoin invitation instead. If isRejoin() then
                            // holds, the screen moves straight to the matching VIP screen without
                            // asking.
                            if (screenState != ScreenState.END && screenState != ScreenState.END_DRAGON) {
                                InvitationData invitationData = new InvitationData(InvitationData.InvitationType.VIP_INVITATION, inviter.getName(), uniqueId, profilePicture, level, modeObject);
                                ingameBuddiesInvitation.setInvitation(invitation);
                                ingameBuddiesInvitation.setInvitationData(invitationData);

                                getGame().getProfilePictureManager().getCircularPicture(ingameBuddiesInvitation);
                                ingameBuddiesInvitation.show(getStage(), 50f);
                                // Accept is disabled when the current gold is below the bet of the
                                // invited mode.
                                ingameBuddiesInvitation.disableAccept(getGame().getCurrentUser().getGold() < invitationData.getMode().getBet());
                            } else {
                                setRejoinInvitation(invitation);

                                if (isRejoin()) {
                                    if (modeObject != null) {
                                        // Each cast relies on getMode() matching the Mode
                                        // subclass: CASUAL goes with CasualMode and EXPERT with
                                        // ExpertMode.
                                        switch (modeObject.getMode()) {
                                            case CASUAL:
                                                getGame().goToCasualVIPScreen((CasualMode) modeObject, getRejoinInvitation());
                                                break;
                                            case EXPERT:
                                                getGame().goToExpertVIPScreen((ExpertMode) modeObject, getRejoinInvitation());
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            });
        }

        @Override
        public void onAdminMessageReceived(User sender, final String message, final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    getGame().alert(getLocalizedString("administrator-message-title"), message);
                }
            });
        }

        @Override
        public void onUserVariablesUpdated(final User user, final List<String> changedVars) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // Both checks must pass: the user has to be the local one, and it has to be
                    // the same object as the current user held by the game.
                    if (user.isItMe() && getGame().isLoggedIn()) {
                        if (getGame().getCurrentUser().getUser() == user) {
                            for (String s : changedVars) {
                                if (s.equals("gd")) {
                                    // update coins
                                    coinLabel.setText(getLocalizedString("coin"));
                                    // The coin figure on the result screen is only refreshed while
                                    // it is shown after a finished game.
                                    if (screenState == ScreenState.END || screenState == ScreenState.END_DRAGON) {
                                        if (resultScreen != null && resultScreen.isShown()) {
                                            resultScreen.setMyCoin(getGame().getCurrentUser().getGold());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onUserVariablesUpdated(final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (getGame().isLoggedIn()) {
                        getGame().getCurrentUser().updateData(data);
                    }
                }
            });
        }

        @Override
        public void onRoomVariablesUpdated(final Room room, final List<String> changedVars) {
            // This handler is not posted with postRunnable, so updateRoomVariables runs on the
            // thread that delivered the event.
            updateRoomVariables(room, changedVars);
        }

        @Override
        public void onPublicMessageReceived(final Room room, final User sender, final String message, final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Events for other rooms are ignored. "pa" selects the kind of message, and
                    // only "ej" carries a target seat in "tg".
                    if (room != null && room.getId() == getRoom().getId()) {
                        if (data.containsKey("pa")) {
                            String action = data.getUtfString("pa");

                            // The sender's player id in the room is used as the seat index.
                            int playerIndex = sender.getPlayerId();

                            if (action.contentEquals("ch")) {
                                chatReceived(message, playerIndex);
                            } else if (action.contentEquals("em")) {
                                emoteReceived(message, playerIndex);
                            } else if (action.contentEquals("pc")) {
                                predefinedChatReceived(message, playerIndex);
                            } else if (action.contentEquals("ej")) {
                                int targetIndex = data.getInt("tg");
                                emojectileReceived(message, playerIndex, targetIndex);
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onUserEnterRoom(final User user, final Room room) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (room != null && room.getId() == getRoom().getId()) {
                        playerJoined(user);
                    }
                }
            });
        }

        @Override
        public void onUserExitRoom(final User user, final Room room) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (room != null) {
                        if (getGame().isLoggedIn()) {
                            if (room.getId() == getRoom().getId()) {
                                // If the user leaving is the current user, the screen is marked to
                                // go back. Any other user is handled as a player leaving the
                                // table.
                                if (user.getId() == getGame().getCurrentUser().getUser().getId()) {
                                    setBack(true);
                                } else {
                                    playerLeave(user, room);

                                }
                            }
                        }
                    }
                }
            });
        }

        // Input is disabled while the connection is retrying and enabled again on resume. Neither
        // call goes through postRunnable.
        @Override
        public void onConnectionRetrying() {
            setEnable(false);
        }

        @Override
        public void onConnectionResumed() {
            setEnable(true);
        }

        @Override
        public void onConnectionLost(final String reason) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog(resultSkin, "bg", "pixel-transparent", getLocalizedString("alert-title-connection"), "default", getLocalizedString("alert-message-connection"), "default", getLocalizedString("alert-button-connection"), "default");
                    alertDialog.addOkListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // While a room is known, the main menu is opened with that room.
                            // Otherwise the boolean overload is used.
                            if (getRoom() != null) {
                                getGame().goToMainMenu(getGameMode(), getRoom());
                            } else {
                                getGame().goToMainMenu(getGameMode(), true);
                            }

                        }
                    });

                    alertDialog.getTitleCell().padBottom(100f);
                    alertDialog.getBodyCell().minWidth(400f).spaceBottom(200f);
                    alertDialog.getOkCell().minWidth(300f).spaceRight(200f);
                    showDialog(alertDialog);

                    // A disconnect with reason "manual" is not reported to analytics.
                    if (!reason.contentEquals("manual")) {
                        Map<String, String> eventValues = new HashMap<String, String>();
                        eventValues.put("type", "ingame");
                        eventValues.put("state", "disconnected");
                        eventValues.put("reason", reason);
                        getGame().tagEventToLocalytics("Network", eventValues);
                    }
                }
            });
        }

        @Override
        public boolean onResponseReceived(final String cmd, final ISFSObject params, final Number sourceRoom, final Number packetId) {
            // The return value is true for every command handled here, and false for any other
            // command.
            boolean handled = false;

            if (cmd.equalsIgnoreCase("eg")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        int i;
                        Integer winnerIndex = params.getInt("id");
                        boolean dragon = params.getBool("dr");

                        ISFSObject coins = params.getSFSObject("gd");

                        IntMap<Long> coinGain = new IntMap<Long>();

                        // Seats 1 to 4 always get an entry, and a missing seat gains 0. For
                        // example, gd = {"1": 500, "3": -200} gives seats 2 and 4 a gain of 0.
                        for (i = 1; i <= 4; i++) {
                            if (coins.containsKey("" + i)) {
                                coinGain.put(i, coins.getLong("" + i));
                            } else {
                                coinGain.put(i, 0L);
                            }
                        }

                        int bottomExp = params.getInt("eg");

                        ISFSObject handLeft = params.getSFSObject("hl");

                        IntMap<Hand> cardsLeft = new IntMap<Hand>();

                        // A seat with no "hl" entry gets an empty Hand. Leftover cards are made
                        // visible so they can be shown on the result screen.
                        for (int j = 1; j <= 4; j++) {

                            ISFSArray hand;

                            if (handLeft.containsKey("" + j)) {
                                hand = handLeft.getSFSArray("" + j);
                            } else {
                                hand = new SFSArray();
                            }

                            Card[] cards = new Card[hand.size()];

                            for (i = 0; i < cards.length; i++) {
                                cards[i] = Card.parse(hand.getByte(i));
                                cards[i].setVisible(true);
                            }

                            cardsLeft.put(j, new Hand(cards));
                        }

                        ResultData resultData = new ResultData(dragon, winnerIndex, coinGain, cardsLeft, bottomExp);

                        // "pn" is optional. When it is present, any seat missing from it gets a
                        // penalty of 1.
                        if (params.containsKey("pn")) {
                            IntIntMap penalty = new IntIntMap(4);

                            ISFSObject penalties = params.getSFSObject("pn");

                            for (i = 1; i <= 4; i++) {
                                if (penalties.containsKey("" + i)) {
                                    penalty.put(i, penalties.getInt("" + i));
                                } else {
                                    penalty.put(i, 1);
                                }
                            }
                            resultData.setPenalty(penalty);
                        }

                        endGame(resultData);

                    }
                });
            } else if (cmd.equalsIgnoreCase("pof")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String id = params.getUtfString("id");
                        int price = params.getInt("pr");
                        int quantity = params.getInt("qx");
                        boolean deal = params.getBool("dl");
                        Integer old = params.getInt("ol");
                        String name = params.getUtfString("nm");
                        String description = params.getUtfString("dc");

                        StoreItem storeItem = new StoreItem(StoreItem.StoreItemType.COINS, id, name, description, price, quantity, deal, old);

                        // When the store has a market description for this id, its currency, name,
                        // description and real price replace the values sent by the server.
                        MarketItemDescription marketItemDescription = getGame().getPrices(id);
                        if (marketItemDescription != null) {
                            storeItem.setCurrencyCode(marketItemDescription.getCurrencyCode());
                            storeItem.setCurrencySymbol(marketItemDescription.getCurrencySymbol());
                            storeItem.setDescription(marketItemDescription.getDescription());
                            storeItem.setName(marketItemDescription.getTitle());
                            storeItem.setPriceReal(marketItemDescription.getPrice());

                        }

                        promoOffer.setStoreItem(storeItem);
                    }
                });
            } else if (cmd.equalsIgnoreCase("gs")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The game start is ignored unless the user is logged in and the current
                        // room is a game room.
                        if (getGame().isLoggedIn() && getRoom() != null) {
                            if (getRoom().isGame()) {
                                int firstTurn = params.getInt("id");
                                Card[] cards = null;

                                // "hd" is optional. Without it, self gets no hand.
                                if (params.containsKey("hd")) {
                                    byte[] hand = params.getByteArray("hd");
                                    cards = new Card[hand.length];

                                    for (int i = 0; i < hand.length; i++) {
                                        cards[i] = Card.parse(hand[i]);
                                    }
                                }

                                IntMap<GamePlayer> playerArray = new IntMap<GamePlayer>(4);

                                // Seats run from 1 to 4. The seat that equals the current user's
                                // player id becomes a MyOnlinePlayer, and every other seat becomes
                                // an OnlinePlayer. If no seat matches, self and selfIndex keep
                                // their previous values.
                                int selfPlayerId = getGame().getCurrentUser().getUser().getPlayerId(getRoom());

                                for (int playerIndex = 1; playerIndex <= 4; playerIndex++) {
                                    if (selfPlayerId == playerIndex) {
                                        self = new MyOnlinePlayer(playerIndex);
                                        selfIndex = self.getPlayerIndex();

                                        if (cards != null) {
                                            self.setHand(new GroupedHand(cards));
                                        }

                                        playerArray.put(playerIndex, self);
                                    } else {
                                        GamePlayer gamePlayer = new OnlinePlayer(playerIndex);
                                        playerArray.put(playerIndex, gamePlayer);
                                    }
                                }

                                float turnTimer = params.getFloat("tt");
                                // The server timestamp is stored before onGameStarted runs, so the
                                // turn timer set up there already sees the new value. The "ps" and
                                // "pl" handlers keep the same order.
                                setNewTimestamp(params.getLong("ts"));

                                onGameStarted(playerArray, firstTurn, turnTimer);
                            }
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("ps")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // "kt" tells a turn that timed out apart from a voluntary pass. Both paths
                        // take the same arguments.
                        Boolean timeout = params.getBool("kt");
                        int playerIndex = params.getInt("id");

                        int activePlayerIndex = params.getInt("ap");
                        boolean newTurn = params.getBool("nt");
                        float turnTimer = params.getFloat("tt");

                        setNewTimestamp(params.getLong("ts"));

                        if (timeout) {
                            onPlayerTimeout(playerIndex, newTurn, activePlayerIndex, turnTimer);
                        } else {
                            onPlayerPassed(playerIndex, newTurn, activePlayerIndex, turnTimer);
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("pl")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        int playerIndex = params.getInt("id");
                        int activePlayerIndex = params.getInt("ap");
                        Boolean newTurn = params.getBool("nt");
                        Trick trick = null;
                        // "tr" is optional, and the trick stays null when it is absent.
                        if (params.containsKey("tr")) {
                            trick = Trick.fromInt(params.getInt("tr"));
                        }
                        float turnTimer = params.getFloat("tt");
                        setNewTimestamp(params.getLong("ts"));

                        onTrickPlayed(playerIndex, newTurn, activePlayerIndex, turnTimer, trick);
                    }
                });
            } else if (cmd.equalsIgnoreCase("pg")) {
                handled = true;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pongReceived = true;
                        setNewTimestamp(params.getLong("ts"));
                    }
                });

            } else if (cmd.equalsIgnoreCase("ib")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {

                        if (getRoom() != null) {
                            // Bot buttons are offered only in a non-VIP room that has fewer than 4
                            // players. The INIT branch runs first on purpose. It resets the state
                            // to WAIT_PLAYER with timer 5, and the second check then passes in the
                            // same call, so the buttons appear right away.
                            if (getRoom().getPlayerList().size() < 4) {
                                if (!isVip()) {
                                    if (screenState == ScreenState.INIT) {
                                        screenState = ScreenState.WAIT_PLAYER;
                                        timer = 5f;
                                        globalNotificationLabel.setVisible(false);
                                    }
                                    if (screenState == ScreenState.WAIT_PLAYER) {
                                        addBotButtons.setVisible(true);
                                        globalNotificationLabel.setVisible(false);
                                    }
                                }
                            }
                        }
                    }
                });

            } else if (cmd.equalsIgnoreCase("vnh")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // The new VIP host screen uses the same kind of mode as the current one.
                        switch (getMode().getMode()) {
                            case CASUAL:
                                getGame().hostCasualVIPScreen((CasualMode) getMode());
                                break;
                            case EXPERT:
                                getGame().hostExpertVIPScreen((ExpertMode) getMode());
                                break;
                            default:
                                break;
                        }

                    }
                });
            } else if (cmd.equalsIgnoreCase("pp")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        String userName = params.getUtfString("ua");
                        String uniqueID = params.getUtfString("uq");
                        String profilePicture = params.getUtfString("pp");

                        int dbUserId = params.getInt("id");

                        int experience = params.getInt("xp");

                        // Defaults used when "cl" or "nl" is absent: Level(0, 1, 0), and a
                        // next-level experience of 0.
                        Level currentLevel = new Level(0, 1, 0);

                        if (params.containsKey("cl")) {
                            ISFSObject currentLevelObject = params.getSFSObject("cl");

                            int category = currentLevelObject.getInt("ct");
                            int level = currentLevelObject.getInt("lv");
                            int currentExperience = currentLevelObject.getInt("xp");

                            currentLevel = new Level(category, level, currentExperience);
                        }

                        int nextLevelExperience = 0;
                        if (params.containsKey("nl")) {
                            nextLevelExperience = params.getInt("nl");
                        }

                        int largestPotWon = params.getInt("pt");
                        int highestCoin = params.getInt("cn");
                        int played = params.getInt("pl");
                        int won = params.getInt("wn");

                        OnlinePublicProfile publicProfile;
                        
                        // Here room is the screen's own field. When the user is still in that
                        // room, the profile is built from the User. Otherwise it is built from the
                        // raw fields in the message.
                        User user = room.getUserByName(userName);
                        
                        if(user == null) {
                            publicProfile = new OnlinePublicProfile(dbUserId, userName, uniqueID, profilePicture, experience, currentLevel, nextLevelExperience, largestPotWon, highestCoin, played, won);
                        } else {
                            publicProfile = new OnlinePublicProfile(user, experience, currentLevel, nextLevelExperience, largestPotWon, highestCoin, played, won);
                        }
                        
                        
                        profileWindow.updateProfile(publicProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);

                        // Only the left, top and right seats cache the profile. The current user's
                        // seat matches none of them.
                        if (user != null) {
                            int playerId = user.getPlayerId();

                            if (playerId == leftIndex) {
                                leftProfile = publicProfile;
                            } else if (playerId == topIndex) {
                                topProfile = publicProfile;
                            } else if (playerId == rightIndex) {
                                rightProfile = publicProfile;
                            }
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("bi")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        //do nothing;
                    }
                });
            } else if (cmd.equalsIgnoreCase("br")) {

                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // Only buddy responses ("it" == "bi") are shown here. "id" is optional and
                        // selects which InvitationData constructor is used.
                        if (params.getUtfString("it").contentEquals("bi")) {
                            String name = params.getUtfString("sn");
                            String profilePicture = params.getUtfString("pp");
                            int level = params.getInt("lv");
                            Boolean success = params.getBool("sc");

                            InvitationData invitationData;
                            if (params.containsKey("id")) {
                                Integer id = params.getInt("id");
                                String uniqueId = params.getUtfString("qi");
                                invitationData = new InvitationData((success) ? InvitationData.InvitationType.BUDDIES_RESPONSE_ACCEPT : InvitationData.InvitationType.BUDDIES_RESPONSE_REJECT, name, uniqueId, profilePicture, level, id.intValue());
                            } else {
                                String uniqueId = params.getUtfString("qi");
                                invitationData = new InvitationData((success) ? InvitationData.InvitationType.BUDDIES_RESPONSE_ACCEPT : InvitationData.InvitationType.BUDDIES_RESPONSE_REJECT, name, uniqueId, profilePicture, level);
                            }

                            ingameBuddiesInvitation.setInvitationData(invitationData);
                            getGame().getProfilePictureManager().getCircularPicture(ingameBuddiesInvitation);
                            ingameBuddiesInvitation.show(getStage(), 3f);
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("ej")) {
                handled = true;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ISFSObject newEmojectiles = params.getSFSObject("em");

                        // Only the emojectile kinds present in "em" are updated, and counts for
                        // the other kinds stay as they are. Nothing is stored unless the user is
                        // logged in.
                        for (Inventory.Emojectile emojectile : Inventory.Emojectile.values()) {
                            if (newEmojectiles.containsKey(emojectile.getKey())) {
                                int count = newEmojectiles.getInt(emojectile.getKey());
                                if (getGame().isLoggedIn()) {
                                    getGame().getCurrentUser().setEmojectileCount(emojectile, count);
                                }
                            }
                        }
                    }
                });
            } else if (cmd.contentEquals("bu")) {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // "success" is optional. When it is absent, the message counts as a
                        // success. Only an explicit false stops the bankrupt window from being
                        // built.
                        boolean containSuccess = params.containsKey("success");

                        if (containSuccess) {
                            Boolean success = params.getBool("success");
                            if (!success) {
                                return;
                            }
                        }

                        Skin bankruptSkin = getSkin("skins/bankrupt.json", null);

                        I18NBundle bankruptBundle = getGame().getAssetManager().get("string/bankrupt", I18NBundle.class);

                        bankruptWindow = new BankruptWindow(bankruptSkin, "leftbox", "overlay-black", bankruptBundle, getGame());

                        bankruptWindow.addCloseListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // Both close paths dispose the window before removing it from the
                                // stage.
                                bankruptWindow.dispose();
                                bankruptWindow.remove();
                            }
                        });

                        bankruptWindow.addClaimListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                // The claim request is sent first, and the window is closed right
                                // after without waiting for a reply.
                                getGame().getConnector().retrieveBankruptClaim();

                                bankruptWindow.dispose();
                                bankruptWindow.remove();

                                Map<String, String> eventValues = new HashMap<String, String>();
                                eventValues.put("action", "claim");
                                eventValues.put("type", "ingame");

                                getGame().tagEventToLocalytics("Bankrupt System", eventValues);

                            }
                        });

                        // "bw" is the full bankrupt wait and "bwl" is the time still left, which
                        // defaults to the full wait. act() is fed the time already elapsed. For
                        // example, bw = 300 and bwl = 120 give act(180).
                        int turnDuration = params.getInt("bw");
                        int turnLeft = turnDuration;

                        if (params.containsKey("bwl")) {
                            turnLeft = params.getInt("bwl");
                        }

                        int coinClaimed = params.getInt("bc");

                        bankruptWindow.setData(turnDuration, coinClaimed);
                        bankruptWindow.act(turnDuration - turnLeft);

                        long currentTimestamp = TimeUtils.millis();
                        // "bw" is read here as seconds. bw = 300 gives an end timestamp of now +
                        // 300000 ms.
                        long nextClaimTime = TimeUnit.SECONDS.toMillis(turnDuration) + currentTimestamp;

                        BankruptTimeSetting bankruptTimeSetting = getGame().getBankruptTimeSetting();
                        // The bankrupt record is tied to the current user's unique id and written
                        // to the default preferences. This lets it outlast the screen.
                        bankruptTimeSetting.setUniqueId(getGame().getCurrentUser().getUniqueId());
                        bankruptTimeSetting.setIsBankrupt(true);
                        bankruptTimeSetting.setStartTimestamp(currentTimestamp);
                        bankruptTimeSetting.setEndTimestamp(nextClaimTime);
                        bankruptTimeSetting.setTimerDuration(turnDuration);
                        bankruptTimeSetting.setClaimedCoin(coinClaimed);

                        bankruptTimeSetting.save(getGame().getDefaultPreferences());

                        showDialog(bankruptWindow);
                    }
                });
            } else if (cmd.contentEquals("rp")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");

                        // A verified purchase is handed to buyConsumable together with its item id
                        // and payload. A failure closes the loading overlay and shows an alert.
                        if (success) {
                            String itemId = params.getUtfString("pi");
                            String payload = params.getUtfString("pd");

                            getGame().buyConsumable(itemId, payload);

                        } else {
                            dismissLoadingOverlay();
                            getGame().alert(getLocalizedString("purchase-failure-title"), getLocalizedString("purchase-failure-text"));
                        }
                    }
                });
            } else if (cmd.contentEquals("bg")) {
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");

                        // The loading overlay is closed whatever the result.
                        dismissLoadingOverlay();

                        if (success) {
                            if (bankruptWindow != null) {
                                bankruptWindow.updateUI();
                            }

                            // The promo dialog is hidden only when it is the one being shown.
                            if (promoOffer != null && promoOffer.isShown()) {
                                hideDialog();
                            }

                            getGame().reportToAnalytics();


                        } else {
                            // A failed purchase clears the stored analytics data, while a success
                            // reports it.
                            getGame().alert(getLocalizedString("purchase-invalid-title"), getLocalizedString("purchase-invalid-text"));
                            getGame().resetAnalyticsData();
                        }
                    }
                });
            }

            return handled;
        }
    };

}
