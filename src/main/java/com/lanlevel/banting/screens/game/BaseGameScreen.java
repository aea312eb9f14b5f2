/*
 * Runs one game of a four-player card game, from table setup to the result window, in a fixed
 * order. loadAssets queues fonts, skins, sounds and bundles, isAssetsLoaded gates the screen,
 * show() builds the widgets and registers the server listeners, and hide() and unloadAssets
 * release them. A 'gs' response calls onGameStarted, which sets SHUFFLE; the next frames deal the
 * card actors, wait about 2 seconds and enter PLAY. During play, 'pl' and 'ps' responses reach
 * onTrickPlayed, onPlayerPassed or onPlayerTimeout, and each ends in playerTurn, which picks the
 * active seat and restarts only its timer. Fields such as activePlayerIndex, lastTrick, highCard
 * and the pre-press flags are written by these callbacks and read every frame by the play and pass
 * button actions and by onPlay; an 'eg' response leads to endGame, which animates a win or lose
 * banner before the result window.
 */
package com.lanlevel.banting.screens.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.AsianPoker;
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
import com.lanlevel.banting.data.player.MyPlayer;
import com.lanlevel.banting.data.player.OnlinePlayer;
import com.lanlevel.banting.data.profile.GameProfile;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.model.AsianPokerGame;
import com.lanlevel.banting.model.GroupedHand;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.model.OnlinePublicProfile;
import com.lanlevel.banting.setting.BankruptTimeSetting;
import com.lanlevel.banting.setting.ProfilePictureManager;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.CombinationAnimatedImage;
import com.lanlevel.banting.ui.ComboListener;
import com.lanlevel.banting.ui.GroupedHandGroup;
import com.lanlevel.banting.ui.HelpPopupWindow;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.SettingWindow;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.notification.IngameBuddiesInvitation;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.BuddyAdapter;
import com.lanlevel.smartfox.BuddyListener;
import com.lanlevel.smartfox.GameAdapter;
import com.lanlevel.smartfox.GameEventListener;
import com.lanlevel.social.Social;
import com.lanlevel.ui.AlertDialog;
import com.lanlevel.ui.ConfirmationDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.MarketItemDescription;
import com.lanlevel.utils.PositionHelper;
import com.lanlevel.utils.ScreenshotFactory;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;

/**
 * Abstract base for a game table screen that receives game-model events as an AsianPokerListener;
 * it seats the local player at the bottom and opponents at the top, left and right.
 * <p>
 * Base for the in-game screens. Server and room events come in through roomEventListener, and
 * almost every handler passes its work to Gdx.app.postRunnable so that widgets and screen fields
 * are only touched on the render thread.
 * <p>
 * Base screen for a game table: game state, player and profile access, and
 * loading of the textures, fonts, skins, sounds and string bundles it needs.
 * <p>
 * Base screen for game play. It owns the shared asset readiness check and unload list, and it
 * turns label keys into display text. The text comes from the ingame bundle when one is set, and
 * otherwise from plain fallback strings.
 * <p>
 * Abstract game table screen for one local player and three opponents. It builds every layer of
 * the table in show() and keeps the play and pass buttons in step with the hand through per-frame
 * actions.
 * <p>
 * Base table screen: update runs a per-frame state machine over ScreenState, and the screen lays
 * out the player's own hand plus three opponents' card fans.
 * <p>
 * Shared game-screen logic for four seats: the local player at the bottom and opponents on the
 * left, top and right. Per-frame work is split into one handler for each ScreenState.
 * <p>
 * Game table screen that reacts to model events (plays, passes, timeouts) by moving card actors
 * between seat groups, updating labels and driving one turn timer per seat.
 */
public abstract class BaseGameScreen extends BaseScreen
		implements AsianPokerListener {
  /**
   * Table phases. WAIT_PLAYER is the starting value. END and END_DRAGON both mean a finished
   * game, and several handlers check for either of them.
   * WAIT_PLAYER is the starting state. transitionToInit moves to INIT, and onWaitPlay moves to
   * PLAY once its 2 second delay has passed.
   */
  // @formatter:off
  protected enum ScreenState {
    WAIT_PLAYER,  // for all another entering player
    INIT,         // for all initial message/event
    SHUFFLE,      // card shuffling animation
    WAIT_PLAY,    // wait for start
    PLAY,         // user play card
    /**
     * endGame sets END_DRAGON when ResultData.isDragon() is true and END otherwise; update then
     * calls onEnd or onEndDragon every frame, both of which are empty in this class, so subclasses
     * supply any per-frame work after the game.
     */
    END,          // game end
    END_DRAGON    // dragon end
  }
  // @formatter:on

	protected I18NBundle ingameBundle;
	/**
	 * Bundle for the promo offer window, fetched from the asset manager in show() and passed to
	 * the PromoOffer built there; it is only valid after show() has run.
	 */
	I18NBundle promoBundle;
	/** Player for self */
	protected MyOnlinePlayer self;
	/**
	 * Opponent profiles. A seat gets an OnlineGameProfile when a user takes it, is replaced by an
	 * OnlinePublicProfile when a 'pp' response names a user on that seat, and goes back to null
	 * when the user leaves. getLocalizedString shows 'Guest' and level 1 while a profile is null,
	 * and playerJoined starts the countdown only when all three are non-null.
	 */
	private OnlineGameProfile topProfile, rightProfile, leftProfile;
	/**
	 * Topmost table layer with the chat labels, emotes, settings button, cancel-auto button and
	 * the global notification label. Its touchable mode is switched to enabled during auto play,
	 * so the full-stage group itself takes taps and the hidden controls below it cannot be
	 * reached.
	 */
	protected WidgetGroup overlay;
	/** Global notification message */
	protected Label globalNotificationLabel;
	/**
	 * The ingame skin, set in show(); emoteReceived and emojectileReceived also use it at run time
	 * to look up drawables by name, so those must not be called before show().
	 */
	protected Skin skin;

	/**
	 * Tutorial strings, read in show() and used by the LocalizationHelper that fills the tutorial
	 * overlay layout.
	 */
	private I18NBundle tutorialBundle;
	/**
	 * Promo skin, kept alongside promoBundle for the PromoOffer window built in show().
	 */
	private Skin promoSkin;
	/**
	 * Result skin, chosen by the card suit display setting; besides the result screen it also
	 * styles the connection alert and the leave confirmation dialogs.
	 */
	private Skin resultSkin;
	/**
	 * Table settings set through setMode. getGameMode and getRoomTypeName read it directly, so
	 * setMode must be called before they are used; getLocalizedString, back() and the
	 * table-invitation dialog show '0' for the bet when it is null.
	 */
	private Mode mode;
	/** Right player area */
	/** Left player area */
	private WidgetGroup top, left, right;
	// Bottom player control
	/** Self cards are aligned bottom */
	private GroupedHandGroup bottom;
	// children groups
	// Grouping
	private WidgetGroup hud, cards, groupedCards, playersInfo, combo, tutorialOverlay;
	/**
	 * One popup per opponent with five emojectile buttons and their count labels. Each popup is
	 * opened by its seat's profile button, and since those buttons share the emotes ButtonGroup,
	 * opening one popup unchecks the button of the previous one.
	 */
	private WidgetGroup topEmojectiles, rightEmojectiles, leftEmojectiles;

	/**
	 * Holds the turn pointers and pass markers of all seats; it stays hidden until onWaitPlay
	 * reveals it at the start of PLAY.
	 */
	private WidgetGroup turnIndicator;

	/**
	 * Layer for the tricks played before the latest one; cards move here from lastPlayedTrick and
	 * are then faded out and removed by flushPlayedCards.
	 */
	private WidgetGroup playedCards;
	// Animated last played trick
	private WidgetGroup lastPlayedTrick;
	/** Last played trick */
	private Trick lastTrick;
	/**
	 * Result window built in show(); endGame fills it with the ResultData and shows it after the
	 * win or lose banner has faded.
	 */
	private ResultScreen resultScreen;
	private SettingWindow settings;
	/**
	 * Table invitation stored when one arrives after the game has ended; onPlayAgainClicked uses
	 * it to move straight to the VIP screen of the invited table.
	 */
	private Invitation rejoinInvitation;
	private Room room;
	/**
	 * Groups the three seat profile buttons and the smiley button. At most one may be checked,
	 * none is required, and checking a new one unchecks the last.
	 */
	private ButtonGroup<Button> emotes;

	/** Selects or deselects the clicked card in the player's hand, unless it is being dragged. */
	protected final ChangeListener cardClickListener = new ChangeListener() {

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			if(actor instanceof CardImage) {
				CardImage cardImage = (CardImage)actor;
				// Change events that arrive while the card is being dragged are ignored, so
				// dragging a card never alters which cards are selected.
				if(cardImage.isDragging()) return;
				
				Card card = cardImage.getUserObject();
				if(cardImage.isChecked()) {
					playSound(getGame().getAssetManager().get("sfx/Pick_Card.mp3", Sound.class));
					self.selectCard(card);
				}
				else {
					playSound(getGame().getAssetManager().get("sfx/Return_Card.mp3", Sound.class));
					self.deselectCard(card);
				}
				// Any change to the selection unchecks play; if it was checked, its listener then
				// calls cancelPrePressedPlay, so a pre-pressed trick built from the old selection
				// is dropped.
				play.setChecked(false);
			}
		}
	};

	/**
	 * Play and pass are checkable buttons. Checking one on this player's turn acts at once and the
	 * event is cancelled; checking it out of turn stores a pre-press that onPlay sends when the
	 * turn arrives.
	 */
	private Button play;
	private Button pass;
	private Button setting;
	private Button help;
	private Button cancelAuto;
	private Button group;
	private Button smileyButton;
	private Label coinLabel;
	private Music bgm;

	private WidgetGroup count;

	//field for pre pressed
	private boolean passPrePressed;
	/**
	 * Pre-press state written by prePressedPlay, prePressedPass and the cancel methods. onPlay
	 * reads it once activePlayerIndex equals selfIndex, sends the stored action if still allowed,
	 * and unchecks the button, whose listener clears it again.
	 */
	private boolean trickPrePressed;
	private Trick prePressedTrick;
	/**
	 * Emojectile buttons per opponent seat; the seat's change listener derives the type from the
	 * button name and fires at that seat's index.
	 */
	private ImageButton topTomato, topBomb, topMissile, topJoker, topLips;
	private ImageButton rightTomato, rightBomb, rightMissile, rightJoker, rightLips;
	private ImageButton leftTomato, leftBomb, leftMissile, leftJoker, leftLips;
	/**
	 * Ping round-trip thresholds in milliseconds used by updateSignalBar; 4000 ms or more marks
	 * the connection as bad.
	 */
	private static final long SIGNAL_LIMIT_1 = 1000;
	private static final long SIGNAL_LIMIT_2 = 2000;
	private static final long SIGNAL_LIMIT_3 = 3000;
	private static final long SIGNAL_LIMIT_4 = 4000;

	// Timeout warnings per seat
	private Label warningTopLabel, warningRightLabel, warningLeftLabel, warningBottomLabel;
	/**
	 * Per-seat widgets found by name in the XML layouts during show(); the chat labels fade out
	 * after a preset message, and the count, name, level and bet labels are refreshed through
	 * getLocalizedString.
	 */
	private Label topChat, topCountLabel, topNameLabel, topLvlLabel, topMinusLabel;
	private Label topTomatoCount, topBombCount, topMissileCount, topJokerCount, topLipsCount;
	private Label rightChat, rightCountLabel, rightNameLabel, rightLvlLabel, rightMinusLabel;
	private Label rightTomatoCount, rightBombCount, rightMissileCount, rightJokerCount, rightLipsCount;
	private Label leftChat, leftCountLabel, leftNameLabel, leftLvlLabel, leftMinusLabel;
	private Label leftTomatoCount, leftBombCount, leftMissileCount, leftJokerCount, leftLipsCount;
	/**
	 * Shown with a forever pulsing scale when that opponent has one card left, replacing the count
	 * label.
	 */
	private Image topLastImage, rightLastImage, leftLastImage;
	private Image topNameboardImage, rightNameboardImage, leftNameboardImage;
	/**
	 * Dark overlay drawn over a seat's picture when its player leaves while the game is in PLAY.
	 */
	private Image topPictureBlackOverlay, rightPictureBlackOverlay, leftPictureBlackOverlay;
	/**
	 * Opponent picture buttons; clicking opens the profile window for that seat. They also anchor
	 * the turn timers, card fans and emojectile paths of their seat.
	 */
	private Button topPictureButton, rightPictureButton, leftPictureButton;

	/**
	 * Emote images per seat, shown and bobbed by emoteReceived.
	 */
	private Image topEmote, rightEmote, leftEmote;
	/**
	 * Pass markers per seat; the bottom one also disables the pass button while visible, and
	 * newTurn hides all four.
	 */
	private Image leftPass, rightPass, topPass, bottomPass;

	//Left player control
	//Top Player control
	//Right Player control
	private Image leftPointer, rightPointer, topPointer;
	/**
	 * Bottom seat chat label used by predefinedChatReceived when the sender is the local player.
	 */
	private Label bottomChat;
	/** Currently active player index */
	private int activePlayerIndex;
	/**
	 * Shows the table bet under the local player's picture; refreshed after each own play.
	 */
	private Label bottomMinusLabel;

	/**
	 * Emote image for the local player's seat.
	 */
	private Image bottomEmote;
	/**
	 * Set by onPlayAgainClicked on VIP tables. While set, a table invitation that arrives after
	 * the game moves straight to the matching VIP screen.
	 */
	private boolean rejoin;
	/**
	 * True while an emojectile popup or the emote chat is open; a single stage tap that no widget
	 * handled then unchecks all emotes buttons and closes it.
	 */
	private boolean isShowingEmojectile;
	/**
	 * Local player's picture button; it anchors the bottom timer, the emote chat animation and
	 * emojectiles aimed at this seat.
	 */
	private Button bottomPictureButton;
	/**
	 * One TurnTimer per seat. playerTurn disables all four before resetting the active one, so at
	 * most one runs. Opponent timers report a timeout to the server; the bottom timer passes on
	 * the local player's behalf.
	 */
	private TurnTimer topTimer, rightTimer, leftTimer, bottomTimer;

	/**
	 * Emote and preset chat panel opened by the smiley button; its ImageButtons send emotes and
	 * its TextButtons send preset chat keys.
	 */
	private WidgetGroup emoteChat;

	// Combination buttons
	private TextButton straightFlush, fourOfAKind, fullHouse, flush, straight, royalFlush;

	// Special combinations
	private CombinationAnimatedImage straightFlushCombinationAnimatedImage;

	/**
	 * Full-screen combination animations built in show() from their atlases; onTrickPlayed shows
	 * the one matching a played four of a kind, full house, royal flush or straight flush.
	 */
	private CombinationAnimatedImage fourOfAKindCombinationAnimatedImage;

	private CombinationAnimatedImage fullHouseCombinationAnimatedImage;

	private CombinationAnimatedImage royalFlushCombinationAnimatedImage;

	// Buttons for adding bots
	private WidgetGroup addBotButtons;

	/**
	 * Popup for buddy invitations, table invitations and buddy request answers; its accept and
	 * reject listeners are set up in show().
	 */
	private IngameBuddiesInvitation ingameBuddiesInvitation;

	/**
	 * Ping cycle flags: pingSent is set when onPlay sends a ping and pongReceived by the 'pg'
	 * response. onPlay clears both once it has measured the delay or given up after 4 seconds.
	 */
	private boolean pingSent;

	/**
	 * Signal strength bars; updateSignalBar shows one, two or three of them depending on the last
	 * round-trip time.
	 */
	private Image signalLow;

	private Image signalMed;

	private Image signalHigh;

	/**
	 * Red tower image, shown instead of the bars when the delay is 4000 ms or more.
	 */
	private Image signalTowerredImage;

	/**
	 * White tower image, shown under the bars whenever the delay is below 4000 ms.
	 */
	private Image signalTowerwhiteImage;

	/**
	 * Seconds that badConnection must stay true, summed over frames in onPlay, before the
	 * connection alert is shown; e.g. 9 seconds at 60 frames per second is about 540 frames.
	 */
	private static final float BAD_CONN_INTERVAL = 9.0f;

	/**
	 * Raised by the 'pg' handler on the render thread; read and cleared by onPlay.
	 */
	private boolean pongReceived;

	/**
	 * Nanosecond timestamp from TimeUtils.nanoTime when the last ping was sent; onPlay converts
	 * the elapsed nanoseconds to milliseconds for updateSignalBar.
	 */
	private long lastPingSent;

	/**
	 * Created on first use by showLoadingOverlay and reused afterwards; onBackKeyPressed ignores
	 * the back key after the game while it is on stage.
	 */
	private LoadingOverlay loadingOverlay;

	/**
	 * Profile window shared by all three seat picture buttons and filled by 'pp' responses.
	 */
	private ProfileWindow profileWindow;

	/**
	 * Layout constants in stage units. A hand of n cards spans min(limit, n * 277 - 5); e.g. 13
	 * cards give min(1507, 3596) = 1507 at the bottom and min(456, 3596) = 456 for an opponent.
	 */
	private static final float MAX_CARD_SPACING = 277.0f;
	private static final float BOTTOM_CARD_WIDTH = 1507.0f;
	private static final float OPPONENT_CARD_WIDTH = 456.0f;
	private static final float MIN_SELF_CARD_SPACING = 100.0f;
	private static final float MIN_OPP_CARD_SPACING = 21.0f;
	private static final float CARD_SPACING = 5.0f;
	/**
	 * Seconds between pings sent by onPlay.
	 */
	private static final float PING_PONG_INTERVAL = 5.0f;

	/**
	 * Duration in seconds of every card move and rotate tween in this class.
	 */
	private static final float TWEEN_DURATION = 0.47f;
	private static final float TWEEN_DELAY = 0.03f;
	private static final float TOTAL_TWEEN = 2.0f;

	private static final float EMOTE_TWEEN_DURATION = 0.15f;

	/**
	 * Promo offer filled by a 'pof' response and shown after the result window when it holds a
	 * store item; hide() and dispose() set it to null.
	 */
	private PromoOffer promoOffer;

	/**
	 * Set only by updateSignalBar when the delay reaches 4000 ms and cleared on the next update
	 * below that.
	 */
	private boolean badConnection;

	/**
	 * Bankrupt window created by each 'bu' response; 'bg' and dismissLoadingOverlay update it
	 * while it exists.
	 */
	private BankruptWindow bankruptWindow;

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

        // Handles two invitation kinds chosen by the 'it' parameter, 'bi' and 'vi', and only when
        // the invitee id equals the logged-in user's id. The inviter's 'pp', 'lv' and 'uq' user
        // variables are read first, so they must be set on the inviter.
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

                    // 'bi' invitations are shown in the popup for 9 seconds with the invitation
                    // id, and the inviter's circular picture is requested for it.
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
                            // 'gm' chooses between the casual and expert table lists and 'ti' is
                            // the table id; any other mode string leaves modeObject null.
                            String mode = params.getUtfString("gm");
                            int id = params.getInt("ti");

                            Mode modeObject = null;

                            if (mode.contentEquals(GameMode.CASUAL.getMode())) {
                                modeObject = getGame().getCasual(id);
                            } else if (mode.contentEquals(GameMode.EXPERT.getMode())) {
                                modeObject = getGame().getExpert(id);
                            }

                            // While the game is not over the invitation is offered for 50 seconds,
                            // with accept disabled when the user's gold is below the invited
                            // table's bet. After the game it is stored for play again instead.
                            if (screenState != ScreenState.END && screenState != ScreenState.END_DRAGON) {
                                InvitationData invitationData = new InvitationData(InvitationData.InvitationType.VIP_INVITATION, inviter.getName(), uniqueId, profilePicture, level, modeObject);
                                ingameBuddiesInvitation.setInvitation(invitation);
                                ingameBuddiesInvitation.setInvitationData(invitationData);

                                getGame().getProfilePictureManager().getCircularPicture(ingameBuddiesInvitation);
                                ingameBuddiesInvitation.show(getStage(), 50f);
                                ingameBuddiesInvitation.disableAccept(getGame().getCurrentUser().getGold() < invitationData.getMode().getBet());
                            } else {
                                setRejoinInvitation(invitation);

                                // When rejoin is already set, play again was pressed on a VIP
                                // table, so the stored invitation is used at once to open the
                                // matching casual or expert VIP screen.
                                if (isRejoin()) {
                                    if (modeObject != null) {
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
                    // Administrator messages are shown as an alert with a localized title and the
                    // raw message text.
                    getGame().alert(getLocalizedString("administrator-message-title"), message);
                }
            });
        }

        @Override
        public void onUserVariablesUpdated(final User user, final List<String> changedVars) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // Only the current user's own change of the 'gd' variable matters here: the
                    // coin label is rebuilt through getLocalizedString("coin"), and after the game
                    // an open result window gets the new gold as well.
                    if (user.isItMe() && getGame().isLoggedIn()) {
                        if (getGame().getCurrentUser().getUser() == user) {
                            for (String s : changedVars) {
                                if (s.equals("gd")) {
                                    // update coins
                                    coinLabel.setText(getLocalizedString("coin"));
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
                    // The raw user data is applied to the current user only while logged in.
                    if (getGame().isLoggedIn()) {
                        getGame().getCurrentUser().updateData(data);
                    }
                }
            });
        }

        @Override
        public void onRoomVariablesUpdated(final Room room, final List<String> changedVars) {
            // Forwarded without posting to the render thread, so a subclass that overrides
            // updateRoomVariables and touches widgets must post that work itself.
            updateRoomVariables(room, changedVars);
        }

        @Override
        public void onPublicMessageReceived(final Room room, final User sender, final String message, final ISFSObject data) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Only messages for this screen's room that carry a 'pa' action are handled:
                    // 'ch' text chat, 'em' an emote key, 'pc' a preset chat key and 'ej' an
                    // emojectile with its target seat in 'tg'. The sender's player id is used as
                    // the origin seat.
                    if (room != null && room.getId() == getRoom().getId()) {
                        if (data.containsKey("pa")) {
                            String action = data.getUtfString("pa");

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
                    // A user entering this room is seated through playerJoined, which may also
                    // start the countdown.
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
                            // If the user leaving is the local user the screen goes back; any
                            // other user's seat is cleared through playerLeave.
                            if (room.getId() == getRoom().getId()) {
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

        @Override
        public void onConnectionRetrying() {
            // Retry and resume toggle the screen through setEnable directly on the calling thread;
            // these two handlers are not posted.
            setEnable(false);
        }

        @Override
        public void onConnectionResumed() {
            setEnable(true);
        }

        @Override
        public void onConnectionLost(final String reason) {
            // Shows a one-button alert whose OK returns to the main menu, leaving the current room
            // when there is one. Any reason other than 'manual' is also reported as a network
            // analytics event.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog(resultSkin, "bg", "pixel-transparent", getLocalizedString("alert-title-connection"), "default", getLocalizedString("alert-message-connection"), "default", getLocalizedString("alert-button-connection"), "default");
                    alertDialog.addOkListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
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

        // Dispatches extension responses by command name. Most names are compared ignoring case,
        // while 'bu', 'rp' and 'bg' must match exactly. The returned flag tells the caller whether
        // this listener recognised the command.
        @Override
        public boolean onResponseReceived(final String cmd, final ISFSObject params, final Number sourceRoom, final Number packetId) {
            boolean handled = false;

            // 'eg' ends the game: it collects the winner seat, dragon flag, per-seat coin changes,
            // cards left and experience gained into a ResultData and passes it to endGame.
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

                        // Seats 1 to 4 missing from the coin object get a change of 0, so the
                        // result always has an entry for every seat.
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

                        // Seats missing from 'hl' get an empty hand. Each card byte is parsed and
                        // turned visible so the result window can show the cards that were left.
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

                        // Penalties are optional; when 'pn' is present, any seat missing from it
                        // gets a penalty of 1.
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
                // 'pof' builds a coins StoreItem for the promo offer from the server's id, price,
                // quantity, deal flag and texts. When the store has a price description for the
                // id, its title, description, currency and real price replace the server's values.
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
                // 'gs' starts the game, but only while logged in with a game room set. The local
                // seat gets a MyOnlinePlayer holding the hand from 'hd' when present, the other
                // three get OnlinePlayer objects, and onGameStarted receives all four with the
                // first turn and turn time.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (getGame().isLoggedIn() && getRoom() != null) {
                            if (getRoom().isGame()) {
                                int firstTurn = params.getInt("id");
                                Card[] cards = null;

                                if (params.containsKey("hd")) {
                                    byte[] hand = params.getByteArray("hd");
                                    cards = new Card[hand.length];

                                    for (int i = 0; i < hand.length; i++) {
                                        cards[i] = Card.parse(hand[i]);
                                    }
                                }

                                IntMap<GamePlayer> playerArray = new IntMap<GamePlayer>(4);

                                int selfPlayerId = getGame().getCurrentUser().getUser().getPlayerId(getRoom());

                                for (int playerIndex = 1; playerIndex <= 4; playerIndex++) {
                                    if (selfPlayerId == playerIndex) {
                                        self = new MyOnlinePlayer(playerIndex);
                                        // selfIndex is refreshed here from the player id in this
                                        // room, before onGameStarted derives the three opponent
                                        // seats from it.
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
                                setNewTimestamp(params.getLong("ts"));

                                onGameStarted(playerArray, firstTurn, turnTimer);
                            }
                        }
                    }
                });
            } else if (cmd.equalsIgnoreCase("ps")) {
                // 'ps' reports a pass. When 'kt' is true the pass goes to onPlayerTimeout, which
                // counts it toward the timeout warning; otherwise it goes to onPlayerPassed. 'ap'
                // is the next active seat and 'nt' starts a new turn.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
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
                // 'pl' reports a played trick decoded with Trick.fromInt. 'tr' may be absent; then
                // trick stays null and onTrickPlayed only resets the player's warning and advances
                // the turn.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        int playerIndex = params.getInt("id");
                        int activePlayerIndex = params.getInt("ap");
                        Boolean newTurn = params.getBool("nt");
                        Trick trick = null;
                        if (params.containsKey("tr")) {
                            trick = Trick.fromInt(params.getInt("tr"));
                        }
                        float turnTimer = params.getFloat("tt");
                        setNewTimestamp(params.getLong("ts"));

                        onTrickPlayed(playerIndex, newTurn, activePlayerIndex, turnTimer, trick);
                    }
                });
            } else if (cmd.equalsIgnoreCase("pg")) {
                // 'pg' only raises pongReceived; onPlay picks it up on its next frame and measures
                // the round trip from lastPingSent.
                handled = true;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pongReceived = true;
                        setNewTimestamp(params.getLong("ts"));
                    }
                });

            } else if (cmd.equalsIgnoreCase("ib")) {
                // 'ib' offers bots on non-VIP tables with fewer than 4 players. A running INIT
                // countdown drops back to WAIT_PLAYER with the timer reset to 5, and in
                // WAIT_PLAYER the add-bot buttons replace the notification label.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {

                        if (getRoom() != null) {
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
                // 'vnh' opens the host VIP screen for the current mode, casual or expert; other
                // modes are ignored.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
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
                // 'pp' carries a public profile. The level defaults to category 0, level 1,
                // experience 0 when 'cl' is absent, and next-level experience to 0 without 'nl'.
                // The profile window is updated at once.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        String userName = params.getUtfString("ua");
                        String uniqueID = params.getUtfString("uq");
                        String profilePicture = params.getUtfString("pp");

                        int dbUserId = params.getInt("id");

                        int experience = params.getInt("xp");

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
                        
                        // The user is looked up by name in this screen's room field. With a match
                        // the profile is built from the user and stored on that user's seat, so
                        // later picture clicks use the cached public data instead of sending
                        // another request.
                        User user = room.getUserByName(userName);
                        
                        if(user == null) {
                            publicProfile = new OnlinePublicProfile(dbUserId, userName, uniqueID, profilePicture, experience, currentLevel, nextLevelExperience, largestPotWon, highestCoin, played, won);
                        } else {
                            publicProfile = new OnlinePublicProfile(user, experience, currentLevel, nextLevelExperience, largestPotWon, highestCoin, played, won);
                        }
                        
                        
                        profileWindow.updateProfile(publicProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);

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

                // 'br' answers a buddy request and is shown for 3 seconds. Only an 'it' of 'bi' is
                // handled; 'sc' chooses accept or reject, and the id is passed only when 'id' is
                // present.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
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
                // 'ej' sets the local stock of each emojectile type whose key appears in 'em';
                // types absent from the object keep their count, and nothing is stored while
                // logged out.
                handled = true;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ISFSObject newEmojectiles = params.getSFSObject("em");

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

                // 'bu' opens a new bankrupt window unless a 'success' flag is present and false.
                // Closing or claiming disposes and removes the window; claiming also asks the
                // server for the claim and logs an analytics event.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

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
                                bankruptWindow.dispose();
                                bankruptWindow.remove();
                            }
                        });

                        bankruptWindow.addClaimListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                getGame().getConnector().retrieveBankruptClaim();

                                bankruptWindow.dispose();
                                bankruptWindow.remove();

                                Map<String, String> eventValues = new HashMap<String, String>();
                                eventValues.put("action", "claim");
                                eventValues.put("type", "ingame");

                                getGame().tagEventToLocalytics("Bankrupt System", eventValues);

                            }
                        });

                        // 'bw' is the wait duration in seconds and 'bwl' the time left, defaulting
                        // to the full duration; the window is advanced by the elapsed part. For
                        // example bw 600 and bwl 450 make it act by 150.
                        int turnDuration = params.getInt("bw");
                        int turnLeft = turnDuration;

                        if (params.containsKey("bwl")) {
                            turnLeft = params.getInt("bwl");
                        }

                        int coinClaimed = params.getInt("bc");

                        bankruptWindow.setData(turnDuration, coinClaimed);
                        bankruptWindow.act(turnDuration - turnLeft);

                        // The bankrupt state is saved to the default preferences with the start at
                        // now and the end at now plus the full 'bw' in milliseconds; e.g. 600
                        // seconds gives now + 600000.
                        long currentTimestamp = TimeUtils.millis();
                        long nextClaimTime = TimeUnit.SECONDS.toMillis(turnDuration) + currentTimestamp;

                        BankruptTimeSetting bankruptTimeSetting = getGame().getBankruptTimeSetting();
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
                // 'rp' answers a purchase payload request. On success the consumable purchase
                // starts with item id 'pi' and payload 'pd'; on failure the loading overlay is
                // removed and a failure alert is shown.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");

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
                // 'bg' reports the purchase check. The loading overlay is dismissed first in both
                // cases; success refreshes the bankrupt window, closes a shown promo offer and
                // reports analytics, failure shows an alert and resets the analytics data.
                handled = true;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        Boolean success = params.getBool("success");

                        dismissLoadingOverlay();

                        if (success) {
                            if (bankruptWindow != null) {
                                bankruptWindow.updateUI();
                            }

                            if (promoOffer != null && promoOffer.isShown()) {
                                hideDialog();
                            }

                            getGame().reportToAnalytics();


                        } else {
                            getGame().alert(getLocalizedString("purchase-invalid-title"), getLocalizedString("purchase-invalid-text"));
                            getGame().resetAnalyticsData();
                        }
                    }
                });
            }

            return handled;
        }
    };

  /**
   * A new buddy is announced on the global notification label with a localized line, or an English
   * fallback before the bundle is loaded; it stays fully opaque for 3 seconds, fades out over 0.4
   * seconds and is hidden.
   */
  private BuddyListener buddyListener = new BuddyAdapter() {
    @Override
    public void onBuddyAdded(final Buddy buddy) {
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
          if (ingameBundle != null) {
            globalNotificationLabel.setText(ingameBundle.format("buddy-notification-friend", buddy.getName()));
          } else {
            globalNotificationLabel.setText(buddy.getName() + " now is your friend");
          }
          globalNotificationLabel.addAction(Actions.sequence(Actions.show(), Actions.alpha(1), Actions
              .delay(3, Actions.fadeOut(0.4f, Interpolation.pow3Out)), Actions.hide()));
        }
      });
    }

    @Override
    public void onBuddyMessageReceived(final Buddy buddy, String msg, ISFSObject data) {
      Gdx.app.postRunnable(new Runnable() {
        @Override
        public void run() {
        }
      });
    }
  };

  /**
   * Every table starts out waiting for the other players.
   * The screen starts in WAIT_PLAYER, and onGameStarted moves it to SHUFFLE.
   */
  protected ScreenState screenState = ScreenState.WAIT_PLAYER;

  /**
   * Replaced in the constructor by 'images/' + mode name + '-background.jpg'; loadAssets,
   * isAssetsLoaded, show and unloadAssets all use this same path.
   */
  private String backgroundFileName = "images/wta-background.jpg";
  // indexes for other players
  /**
   * -1 means the seat is not assigned yet; the seat getters then return null.
   * Seat numbers of the opponents. They stay -1 until show() maps them from the logged-in
   * player's id, and the turn timers skip signalling a timeout while a seat is -1.
   * Opponent seat indices start at -1, so a player id only matches a seat once that seat's index
   * has been set.
   * Seat indices start at -1 until assigned, so any seat never assigned cannot match a real
   * player index.
   */
  private int leftIndex = -1, topIndex = -1, rightIndex = -1;

  //For starting game timer
  protected float timer = 0f;
  /**
   * Set once onInit has signalled ready to the server; it is not cleared again in this class, so
   * ready is sent only once per screen.
   */
  private boolean readySent = false;
  /**
   * Set when the right-hand opponent plays down to one card and cleared when that seat plays again
   * with more cards left. While set, an out-of-turn single is only allowed if no unplayed card
   * ranks above it.
   */
  private boolean highCard = false;
  /**
   * True from this player's pass until newTurn clears it; the play button's per-frame action keeps
   * play disabled meanwhile.
   */
  private boolean alreadyPass = false;

  /** Self index in players */
  private int selfIndex = 0;
  /**
   * Seconds for which badConnection has stayed true; reset to 0 on any frame where it is false.
   */
  private float badConnectionTimer = 0.0f;
  /** Set once the connection alert has been shown, so it is built only once. */
  private boolean badConnectionAlertShown = false;
  /**
   * Requests alignMyCards on the next frame without a drag in progress; set after every change to
   * the bottom hand's order, grouping or selection.
   */
  private boolean needCardRealignment = false;
  /**
   * Set by the constructor and used there to pick the background file; getGameMode() reads mode
   * instead of this field.
   */
  protected GameMode gameMode;

  /**
   * VIP table flag; it hides the add-bot offer and changes what the quit and play-again buttons
   * do.
   */
  private boolean vip;

  /**
   * Seat number 1 to 4 to player object; emptied and refilled by onGameStarted, so the seat
   * getters return null before the game starts.
   */
  private final IntMap<GamePlayer> players;
  /**
   * Consecutive timeouts per seat; reset to 0 for every seat in onGameStarted and for one seat
   * whenever it plays or passes.
   */
  private IntIntMap timeout;

  /**
   * MathUtils.random(1, 2) includes both ends, so this picks audio/bgm1.mp3 or audio/bgm2.mp3; the
   * same index is used to load, check and unload the music.
   */
  private int bgmIndex;

  /**
   * Stores the mode and VIP flag and derives the background path from the mode name, e.g. a mode
   * string 'abc' gives 'images/abc-background.jpg'.
   */
  public BaseGameScreen(AsianPoker game, GameMode gameMode, boolean isVip) {
    super(game);
    this.gameMode = gameMode;
    this.vip = isVip;
    backgroundFileName = "images/" + gameMode.getMode() + "-background.jpg";
    players = new IntMap<GamePlayer>(4);
    timeout = new IntIntMap();
    bgmIndex = MathUtils.random(1, 2);
  }

  public boolean isVip() {
    return vip;
  }

  protected void setVip(boolean vip) {
    this.vip = vip;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  public Mode getMode() {
    return mode;
  }

  /**
   * The connector, typed as the game engine, is the object through which plays, passes, chats and
   * emojectiles are sent.
   */
  public AsianPokerGame getEngine() {
    return getGame().getConnector();
  }

  @Override
  public AsianPoker getGame() {
    return (AsianPoker) super.getGame();
  }

  /**
   * Each seat getter returns null until that seat's index has been assigned and the seat has an
   * entry in players.
   */
  public GamePlayer getLeftPlayer() {
    return players != null && leftIndex != -1 ? players.get(leftIndex, null) : null;
  }

  public GamePlayer getTopPlayer() {
    return players != null && topIndex != -1 ? players.get(topIndex, null) : null;
  }

  public GamePlayer getRightPlayer() {
    return players != null && rightIndex != -1 ? players.get(rightIndex, null) : null;
  }

  public GameProfile getTopProfile() {
    return topProfile;
  }

  public GameProfile getLeftProfile() {
    return leftProfile;
  }

  public GameProfile getRightProfile() {
    return rightProfile;
  }

  public MyPlayer getSelf() {
    return self;
  }

  /**
   * Rooms that are not game rooms are ignored, so the stored room is always a game room or null.
   */
  public void setRoom(Room room) {
    if (room.isGame()) {
      this.room = room;
    }
  }

  public Room getRoom() {
    return room;
  }

  /**
   * Reads the mode set by setMode, so calling this before setMode fails.
   */
  public GameMode getGameMode() {
    return mode.getMode();
  }

  public String getRoomTypeName() {
    return mode.getName();
  }

  /**
   * Queues every asset the table needs on the shared AssetManager with linear texture filtering.
   * The four fonts are generated one after another through loaded callbacks, and the eight
   * font-using skins are queued only inside the last font's callback, because each skin parameter
   * carries a resource map whose fonts must exist when the skin is parsed.
   */
  @Override
  public void loadAssets() {
    AssetManager assetManager = getGame().getAssetManager();
    TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
    textureParam.minFilter = Texture.TextureFilter.Linear;
    textureParam.magFilter = Texture.TextureFilter.Linear;

    assetManager.load(backgroundFileName, Texture.class, textureParam);
    assetManager.load("skins/celebration.atlas", TextureAtlas.class);
    assetManager.load("skins/fullhouse.atlas", TextureAtlas.class);
    assetManager.load("skins/fourofakind.atlas", TextureAtlas.class);
    assetManager.load("skins/royalflush.atlas", TextureAtlas.class);
    assetManager.load("skins/straightflush.atlas", TextureAtlas.class);

    // One resource map per skin or skin group; each font callback puts its font into the maps
    // listed there, e.g. 'condensedbold-28' goes into the game, bankrupt, tutorial and promo maps,
    // and the game map serves both the profile and ingame skins.
    final ObjectMap<String, Object> skinResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> gameSkinResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> bankruptResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> helpResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> tutorialResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> loadingResources = new ObjectMap<String, Object>();
    final ObjectMap<String, Object> promoResources = new ObjectMap<String, Object>();

    // Fonts are loaded one after another; the skins are queued once the last font is ready.
    FreetypeFontLoader.FreeTypeFontLoaderParameter extraBold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
    // Asset names such as 'extrabold-30.ttf' are only keys, while the real file is fontFileName;
    // unloadAssets and isAssetsLoaded must use the same keys.
    extraBold.fontFileName = "fonts/OpenSans-ExtraBold.ttf";
    extraBold.fontParameters.size = 30;
    extraBold.fontParameters.minFilter = Texture.TextureFilter.Linear;
    extraBold.fontParameters.magFilter = Texture.TextureFilter.Linear;
    extraBold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
      @Override
      public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
        BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
        skinResources.put("extrabold-30", font);
        gameSkinResources.put("extrabold-30", font);
        bankruptResources.put("extrabold-30", font);
        helpResources.put("extrabold-30", font);
        loadingResources.put("extrabold-30", font);
        promoResources.put("extrabold-30", font);
        FreetypeFontLoader.FreeTypeFontLoaderParameter semibold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        semibold.fontFileName = "fonts/OpenSans-Semibold.ttf";
        semibold.fontParameters.size = 38;
        semibold.fontParameters.minFilter = Texture.TextureFilter.Linear;
        semibold.fontParameters.magFilter = Texture.TextureFilter.Linear;
        semibold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
          @Override
          public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
            BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
            gameSkinResources.put("semibold-38", font);
            skinResources.put("semibold-38", font);
            FreetypeFontLoader.FreeTypeFontLoaderParameter bold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
            bold.fontFileName = "fonts/OpenSans-Bold.ttf";
            bold.fontParameters.size = 30;
            bold.fontParameters.minFilter = Texture.TextureFilter.Linear;
            bold.fontParameters.magFilter = Texture.TextureFilter.Linear;
            bold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
              @Override
              public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
                skinResources.put("bold-30", font);
                gameSkinResources.put("bold-30", font);
                bankruptResources.put("bold-30", font);
                helpResources.put("bold-30", font);
                FreetypeFontLoader.FreeTypeFontLoaderParameter condensedBold = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                condensedBold.fontFileName = "fonts/OpenSans-CondBold_0.ttf";
                condensedBold.fontParameters.size = 28;
                condensedBold.fontParameters.minFilter = Texture.TextureFilter.Linear;
                condensedBold.fontParameters.magFilter = Texture.TextureFilter.Linear;
                condensedBold.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                  @Override
                  public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                    BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
                    gameSkinResources.put("condensedbold-28", font);
                    bankruptResources.put("condensedbold-28", font);
                    tutorialResources.put("condensedbold-28", font);
                    promoResources.put("condensedbold-28", font);

                    // Runs only after the last font is ready, so every resource map is complete
                    // before any skin that reads it is queued.
                    SkinLoader.SkinParameter promo = new SkinLoader.SkinParameter("skins/promo.atlas", promoResources);
                    getGame().getAssetManager().load("skins/promo.json", Skin.class, promo);

                    SkinLoader.SkinParameter help = new SkinLoader.SkinParameter("skins/help.atlas", helpResources);
                    getGame().getAssetManager().load("skins/help.json", Skin.class, help);

                    SkinLoader.SkinParameter profileSkin = new SkinLoader.SkinParameter("skins/profile.atlas", gameSkinResources);
                    getGame().getAssetManager().load("skins/profile.json", Skin.class, profileSkin);

                    SkinLoader.SkinParameter gameSkin = new SkinLoader.SkinParameter("skins/ingame.atlas", gameSkinResources);
                    getGame().getAssetManager().load("skins/ingame.json", Skin.class, gameSkin);

                    SkinLoader.SkinParameter resultSkin = new SkinLoader.SkinParameter("skins/result.atlas", skinResources);
                    // The result and cards skins are named after the card suit display setting, so
                    // that setting must stay the same between loading, checking and unloading or a
                    // different file name would be used.
                    getGame().getAssetManager().load("skins/result-" + getGame().getDisplaySetting().getCardSuit() + ".json", Skin.class, resultSkin);

                    SkinLoader.SkinParameter bankrupt = new SkinLoader.SkinParameter("skins/bankrupt.atlas", bankruptResources);
                    getGame().getAssetManager().load("skins/bankrupt.json", Skin.class, bankrupt);

                    SkinLoader.SkinParameter tutorial = new SkinLoader.SkinParameter("skins/tutorial.atlas", tutorialResources);
                    getGame().getAssetManager().load("skins/tutorial.json", Skin.class, tutorial);

                    SkinLoader.SkinParameter ingameLoading = new SkinLoader.SkinParameter("skins/loading-overlay.atlas", loadingResources);
                    getGame().getAssetManager().load("skins/loading-overlay.json", Skin.class, ingameLoading);
                  }
                };
                getGame().getAssetManager().load("condensedbold-28.ttf", BitmapFont.class, condensedBold);
              }
            };
            getGame().getAssetManager().load("bold-30.ttf", BitmapFont.class, bold);
          }
        };
        getGame().getAssetManager().load("semibold-38.ttf", BitmapFont.class, semibold);
      }
    };
    assetManager.load("extrabold-30.ttf", BitmapFont.class, extraBold);

    // The cards skin takes only its atlas and no fonts, so it is queued at once rather than inside
    // the font chain.
    SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter("skins/cards.atlas");
    assetManager.load("skins/cards-" + getGame().getDisplaySetting().getCardSuit() + ".json", Skin.class, skinParameter);

    assetManager.load("audio/bgm" + bgmIndex + ".mp3", Music.class);
    assetManager.load("sfx/fullhouse.mp3", Sound.class);
    assetManager.load("sfx/fourofakind.mp3", Sound.class);
    assetManager.load("sfx/royalflush.mp3", Sound.class);
    assetManager.load("sfx/straightflush.mp3", Sound.class);
    assetManager.load("sfx/2_of_Spades.mp3", Sound.class);
    assetManager.load("sfx/Button.mp3", Sound.class);
    assetManager.load("sfx/Card_shuffle_long_2.mp3", Sound.class);
    assetManager.load("sfx/Card_shuffle_short.mp3", Sound.class);
    assetManager.load("sfx/Game_lost_stereo.mp3", Sound.class);
    assetManager.load("sfx/Game_won_stereo.mp3", Sound.class);
    assetManager.load("sfx/Pass.mp3", Sound.class);
    assetManager.load("sfx/Play.mp3", Sound.class);
    assetManager.load("sfx/YourTurn.mp3", Sound.class);
    assetManager.load("sfx/Pick_Card.mp3", Sound.class);
    assetManager.load("sfx/Return_Card.mp3", Sound.class);
    assetManager.load("sfx/Game_start_stereo.mp3", Sound.class);

    // All string bundles use the locale of the language chosen in the online settings.
    assetManager.load("string/promo", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/title", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/result", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/ingame", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/help", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/bankrupt", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    assetManager.load("string/tutorial", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));

  }

    /**
     * Releases what loadAssets queued. String bundles are unloaded only while logged in. Fonts are
     * removed from each loaded skin before the skins are unloaded, and the font assets themselves
     * are unloaded after the skins.
     */
    @Override
    public void unloadAssets() {
        if(getGame().isLoggedIn()) {
            unloadAsset("string/title", I18NBundle.class);
            unloadAsset("string/result", I18NBundle.class);
            unloadAsset("string/ingame", I18NBundle.class);
            unloadAsset("string/bankrupt", I18NBundle.class);
            unloadAsset("string/help", I18NBundle.class);
            unloadAsset("string/tutorial",I18NBundle.class);
            unloadAsset("string/promo",I18NBundle.class);
        }
        unloadAsset("sfx/Game_start_stereo.mp3",Sound.class);
        unloadAsset("sfx/Return_Card.mp3",Sound.class);
        unloadAsset("sfx/Pick_Card.mp3",Sound.class);
        unloadAsset("sfx/YourTurn.mp3",Sound.class);
        unloadAsset("sfx/Play.mp3",Sound.class);
        unloadAsset("sfx/Pass.mp3",Sound.class);
        unloadAsset("sfx/Game_won_stereo.mp3",Sound.class);
        unloadAsset("sfx/Game_lost_stereo.mp3",Sound.class);
        unloadAsset("sfx/Card_shuffle_short.mp3",Sound.class);
        unloadAsset("sfx/Card_shuffle_long_2.mp3",Sound.class);
        unloadAsset("sfx/Button.mp3",Sound.class);
        unloadAsset("sfx/2_of_Spades.mp3",Sound.class);
        unloadAsset("sfx/fourofakind.mp3",Sound.class);
        unloadAsset("sfx/fullhouse.mp3",Sound.class);
        unloadAsset("sfx/royalflush.mp3",Sound.class);
        unloadAsset("sfx/straightflush.mp3",Sound.class);

        unloadAsset("audio/bgm" + bgmIndex + ".mp3", Music.class);

        // Skin.dispose disposes the Disposable resources it holds, so the shared BitmapFonts are
        // taken out of each skin first; the AssetManager still tracks them as separate assets and
        // unloads them below.
        if (getGame().getAssetManager().isLoaded("skins/profile.json", Skin.class)) {
            Skin profileSkin = getSkin("skins/profile.json",null);
            profileSkin.remove("extrabold-30", BitmapFont.class);
            profileSkin.remove("semibold-38",BitmapFont.class);
            profileSkin.remove("bold-30",BitmapFont.class);
            profileSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if (getGame().getAssetManager().isLoaded("skins/ingame.json", Skin.class)) {
            Skin ingameSkin = getSkin("skins/ingame.json",null);
            ingameSkin.remove("condensedbold-28", BitmapFont.class);
            ingameSkin.remove("extrabold-30", BitmapFont.class);
            ingameSkin.remove("semibold-38", BitmapFont.class);
            ingameSkin.remove("bold-30", BitmapFont.class);
        }

        if (getGame().getAssetManager().isLoaded("skins/result-"+
                getGame().getDisplaySetting().getCardSuit()+ ".json", Skin.class)) {
            Skin resultSkin = getSkin("skins/result-"+
                    getGame().getDisplaySetting().getCardSuit()+ ".json",null);
            resultSkin.remove("extrabold-30", BitmapFont.class);
            resultSkin.remove("semibold-38",BitmapFont.class);
            resultSkin.remove("bold-30",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/bankrupt.json",Skin.class)) {
            Skin bankruptSkin = getSkin("skins/bankrupt.json",null);
            bankruptSkin.remove("extrabold-30",BitmapFont.class);
            bankruptSkin.remove("bold-30",BitmapFont.class);
            bankruptSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/promo.json",Skin.class)) {
            Skin promoSkin = getSkin("skins/promo.json",null);
            promoSkin.remove("extrabold-30",BitmapFont.class);
            promoSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/tutorial.json",Skin.class)) {
            Skin tutorialSkin = getSkin("skins/tutorial.json",null);
            tutorialSkin.remove("condensedbold-28",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/loading-overlay.json",Skin.class)) {
            Skin loadingSkin = getSkin("skins/loading-overlay.json",null);
            loadingSkin.remove("extrabold-30",BitmapFont.class);
        }

        if(getGame().getAssetManager().isLoaded("skins/help.json",Skin.class)) {
            Skin helpSkin = getSkin("skins/help.json",null);
            helpSkin.remove("bold-30",BitmapFont.class);
            helpSkin.remove("extrabold-30",BitmapFont.class);
        }

        //Mark skins as unused to allow asset manager to
        //dispose the actual graphic resources
        unloadAsset("skins/cards-" +
                getGame().getDisplaySetting().getCardSuit() +".json",Skin.class);

        unloadAsset("skins/profile.json", Skin.class);
        unloadAsset("skins/ingame.json",Skin.class);
        unloadAsset("skins/result-"+
                getGame().getDisplaySetting().getCardSuit()+".json", Skin.class);
        unloadAsset("skins/bankrupt.json",Skin.class);
        unloadAsset("skins/promo.json",Skin.class);
        unloadAsset("skins/tutorial.json",Skin.class);
        unloadAsset("skins/loading-overlay.json",Skin.class);
        unloadAsset("skins/help.json",Skin.class);

        // Fonts are unloaded after every skin that held them has been unloaded.
        unloadAsset("bold-30.ttf",BitmapFont.class);
        unloadAsset("condensedbold-28.ttf",BitmapFont.class);
        unloadAsset("semibold-38.ttf",BitmapFont.class);
        unloadAsset("extrabold-30.ttf",BitmapFont.class);

        unloadAsset("skins/celebration.atlas",TextureAtlas.class);
        unloadAsset("skins/fullhouse.atlas",TextureAtlas.class);
        unloadAsset("skins/fourofakind.atlas",TextureAtlas.class);
        unloadAsset("skins/royalflush.atlas",TextureAtlas.class);
        unloadAsset("skins/straightflush.atlas",TextureAtlas.class);

        //game playscreen specific
        unloadAsset(backgroundFileName, Texture.class);
    }

    /**
     * retVal stays true only while it was already true and the next asset is loaded, so the first
     * missing asset forces false for every later check. Since the skins are queued by the last
     * font callback, this stays false until the whole font chain has finished.
     */
    @Override
    public boolean isAssetsLoaded() {
        boolean retVal = getGame().getAssetManager().isLoaded(backgroundFileName, Texture.class);
        //check atlas asset loading
        if(retVal && getGame().getAssetManager().isLoaded("skins/celebration.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/royalflush.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/straightflush.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/fullhouse.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/fourofakind.atlas",TextureAtlas.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        //Check font
        if(retVal && getGame().getAssetManager().isLoaded("bold-30.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("condensedbold-28.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("semibold-38.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("extrabold-30.ttf",BitmapFont.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/result-" +
                getGame().getDisplaySetting().getCardSuit()+".json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/ingame.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/profile.json", Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/help.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/cards-" +
                getGame().getDisplaySetting().getCardSuit() + ".json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/bankrupt.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/promo.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/tutorial.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("skins/loading-overlay.json",Skin.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("audio/bgm" + bgmIndex + ".mp3", Music.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        //check sound assets loading
        if(retVal && getGame().getAssetManager().isLoaded("sfx/2_of_Spades.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Button.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Card_shuffle_long_2.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Card_shuffle_short.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_lost_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_won_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Pass.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Play.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/YourTurn.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Pick_Card.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Return_Card.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/royalflush.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/fullhouse.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/fourofakind.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/straightflush.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("sfx/Game_start_stereo.mp3",Sound.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }


        if(retVal && getGame().getAssetManager().isLoaded("string/title",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/result",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/ingame",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/promo",I18NBundle.class)){
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/bankrupt",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/help",I18NBundle.class)) {
            retVal=true;
        }
        else {
            retVal=false;
        }

        if(retVal && getGame().getAssetManager().isLoaded("string/tutorial",I18NBundle.class)) {
            retVal = true;
        }
        else {
            retVal=false;
        }

        return retVal;
    }

    /**
     * Turns label keys used by the XML layouts and by this class into text. Keys with live values
     * are formatted from current state; without ingameBundle (before show()) English fallbacks are
     * used, and any other key is returned unchanged.
     */
    @Override
    public String getLocalizedString(String name) {
        String text;
        // Maps the countdown timer to whole seconds: 3.4 gives 3, 0.7 gives 0, and anything from 4
        // up gives 4, so the starting value of 5 displays as 4.
        if (name.contentEquals("waiting-game-start")) {
            int count = 5;
            if (timer >= 4.0f) {
                count = 4;
            } else if (timer < 4.0f && timer >= 3.0f) {
                count = 3;
            } else if (timer < 3.0f && timer >= 2.0f) {
                count = 2;
            } else if (timer < 2.0f && timer >= 1.0f) {
                count = 1;
            } else if (timer < 1.0f) {
                count = 0;
            }
            if (ingameBundle != null) {
                text = ingameBundle.format(name, count);
            } else {
                text = "Starting game in " + count + "s";
            }
        } else if (name.contentEquals("bottom-name")) {
            // The local name falls back to 'Guest' while logged out; each opponent name falls back
            // to 'Guest' while its profile is null.
            if (getGame().isLoggedIn()) {
                text = getGame().getCurrentUser().getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("top-name")) {
            if (topProfile != null) {
                text = topProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("left-name")) {
            if (leftProfile != null) {
                text = leftProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("right-name")) {
            if (rightProfile != null) {
                text = rightProfile.getName();
            } else {
                text = "Guest";
            }
            text = (ingameBundle != null) ? ingameBundle.format(name, text) : text;
        } else if (name.contentEquals("coin")) {
            long count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getGold();
            }

            text = ingameBundle != null ? ingameBundle.format(name, AsianPokerFormatter.abbreviateGold(count)) : AsianPokerFormatter.abbreviateGold(count);
        } else if (name.contentEquals("top-count")) {
            // Opponent counts show 13 until the seat's player object exists, then the player's
            // current hand size.
            int count = 13;
            if (getTopPlayer() != null) {
                count = getTopPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : "" + count;
        } else if (name.contentEquals("left-count")) {
            int count = 13;
            if (getLeftPlayer() != null) {
                count = getLeftPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("right-count")) {
            int count = 13;
            if (getRightPlayer() != null) {
                count = getRightPlayer().getHandSize();
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-tomato-count") ||
                name.contentEquals("right-tomato-count") ||
                name.contentEquals("left-tomato-count")) {
            // The three seat keys of one type share a value: the local user's stock of that
            // emojectile, or 0 while logged out.
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-joker-count") ||
                name.contentEquals("right-joker-count") ||
                name.contentEquals("left-joker-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-bomb-count") ||
                name.contentEquals("right-bomb-count") ||
                name.contentEquals("left-bomb-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.BOMB);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-missile-count") ||
                name.contentEquals("right-missile-count") ||
                name.contentEquals("left-missile-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.MISSILE);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("top-lips-count") ||
                name.contentEquals("right-lips-count") ||
                name.contentEquals("left-lips-count")) {
            int count = 0;
            if (getGame().isLoggedIn()) {
                count = getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.LIPS);
            }

            text = (ingameBundle != null) ? ingameBundle.format(name, count) : count + "";
        } else if (name.contentEquals("bottom-lvl")) {
            int level = 1;
            if (getGame().isLoggedIn()) {
                level = getGame().getCurrentUser().getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("top-lvl")) {
            int level = 1;
            if (topProfile != null) {
                level = topProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("left-lvl")) {
            int level = 1;
            if (leftProfile != null) {
                level = leftProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("right-lvl")) {
            int level = 1;
            if (rightProfile != null) {
                level = rightProfile.getLevel();
            }

            text = ingameBundle != null ? ingameBundle.format(name, level) : "Lv. " + level;
        } else if (name.contentEquals("top-minus") ||
                name.contentEquals("left-minus") || name.contentEquals("right-minus") ||
                name.contentEquals("bottom-minus")) {
            // All four bet labels show the table bet abbreviated, with a '-' prefix in the
            // fallback text, or '0' when no mode is set.
            if (mode != null) {
                text = ingameBundle != null ? ingameBundle.format(name, AsianPokerFormatter.abbreviateGold(mode.getBet())) : "-" + AsianPokerFormatter.abbreviateGold(mode.getBet());
            } else {
                text = "0";
            }
        } else if (name.contentEquals("facebook-share-caption")) {
            // The share keys read the current user's name without a logged-in check, and the two
            // message keys also read from resultScreen, so they are only usable after show().
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName()) : "Let's Play Asian Poker";
        } else if (name.contentEquals("facebook-share-message")) {
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName(), resultScreen.getLocalizedString("coins")) : "Let's Play Asian Poker";
        } else if (name.contentEquals("twitter-share-message")) {
            text = ingameBundle != null ? ingameBundle.format(name, getGame().getCurrentUser().getName(), resultScreen.getLocalizedString("coins")) : "Let's Play Asian Poker";
        } else {
            text = (ingameBundle != null) ? ingameBundle.get(name) : name;
        }
        return text;
    }

    /**
     * Builds the table once the assets are loaded: background first, then the layer groups in
     * stage order, so later groups draw above earlier ones and receive taps first. The result,
     * profile, invitation, add-bot and promo windows follow, then the server listeners are added
     * and the room's current players are seated.
     */
    @Override
    public void show() {
        super.show();

        I18NBundle titleBundle = getGame().getAssetManager().get("string/title", I18NBundle.class);
        // ingameBundle must be set before the layouts below call getLocalizedString, otherwise
        // their labels would get the English fallbacks.
        ingameBundle = getGame().getAssetManager().get("string/ingame", I18NBundle.class);
        tutorialBundle = getGame().getAssetManager().get("string/tutorial", I18NBundle.class);

        setColor(new Color(5f / 255, 129f / 255, 155f / 255, 1f));

        // Seats are numbered 1 to 4: right is self + 1, top self + 2 and left self + 3, each taken
        // mod 4 with 0 turned into 4. For example selfIndex 3 gives right 4, top 1 and left 2.
        if (getGame().isLoggedIn()) {
            selfIndex = getGame().getCurrentUser().getUser().getPlayerId();
            rightIndex = (selfIndex + 1) % 4;
            if (rightIndex == 0)
                rightIndex = 4;
            topIndex = (selfIndex + 2) % 4;
            if (topIndex == 0)
                topIndex = 4;
            leftIndex = (selfIndex + 3) % 4;
            if (leftIndex == 0)
                leftIndex = 4;
        }

        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        Image backgroundImage = new Image(getTexture(backgroundFileName, textureParameter));
        backgroundImage.setScaling(Scaling.fill);
        backgroundImage.setFillParent(true);
        getStage().addActor(backgroundImage);

        // Sizes the stage root to the stage so the full-stage groups and Align-based positions
        // below share one coordinate space.
        getStage().getRoot().setSize(getStage().getWidth(), getStage().getHeight());


        skin = getSkin("skins/ingame.json", null);

        final Skin profileSkin = getSkin("skins/profile.json", null);

        TextureAtlas fullHouseAnimationAtlas = getGame().getAssetManager().get("skins/fullhouse.atlas", TextureAtlas.class);
        Array<TextureAtlas.AtlasRegion> fullHouseKeyFrames = fullHouseAnimationAtlas.findRegions("FullHouse");
        fullHouseCombinationAnimatedImage = new CombinationAnimatedImage(20, fullHouseKeyFrames);

        TextureAtlas fourofakindAnimationAtlas = getGame().getAssetManager().get("skins/fourofakind.atlas", TextureAtlas.class);
        Array<TextureAtlas.AtlasRegion> fourOfAKindKeyFrames = fourofakindAnimationAtlas.findRegions("FourOfAKind");
        fourOfAKindCombinationAnimatedImage = new CombinationAnimatedImage(20, fourOfAKindKeyFrames);

        TextureAtlas royalflushAnimationAtlas = getGame().getAssetManager().get("skins/royalflush.atlas", TextureAtlas.class);
        Array<TextureAtlas.AtlasRegion> royalFlushKeyFrames = royalflushAnimationAtlas.findRegions("RoyalFlush");
        royalFlushCombinationAnimatedImage = new CombinationAnimatedImage(20, royalFlushKeyFrames);

        TextureAtlas straightflushAnimationAtlas = getGame().getAssetManager().get("skins/straightflush.atlas", TextureAtlas.class);
        Array<TextureAtlas.AtlasRegion> straightFlushKeyFrames = straightflushAnimationAtlas.findRegions("StraightFlush");
        straightFlushCombinationAnimatedImage = new CombinationAnimatedImage(20, straightFlushKeyFrames);


        // addActor shrinks each incoming card by 0.2 of scale and tints it gray so older tricks
        // look faded; null actors are ignored.
        playedCards = new WidgetGroup() {
            @Override
            public void addActor(Actor actor) {
                if (actor != null) {
                    actor.scaleBy(-0.2f);
                    actor.setColor(Color.GRAY);
                    super.addActor(actor);
                }
            }
        };
        playedCards.setSize(getStage().getWidth(), getStage().getHeight());
        playedCards.setTouchable(Touchable.disabled);
        getStage().addActor(playedCards);



        // addActor resets scale to 1, undoing the 0.85 that groupedCards applies, so a played card
        // that was grouped shows at normal size.
        lastPlayedTrick = new WidgetGroup() {

            @Override
            public void addActor(Actor actor) {
                if (actor != null) {
                    actor.setScale(1.0f);
                    super.addActor(actor);
                }
            }
        };
        lastPlayedTrick.setSize(getStage().getWidth(), getStage().getHeight());
        lastPlayedTrick.setTouchable(Touchable.disabled);
        getStage().addActor(lastPlayedTrick);

        // childrenOnly lets taps reach the card actors while the full-stage group itself does not
        // block the layers below.
        cards = new WidgetGroup();
        cards.setSize(getStage().getWidth(), getStage().getHeight());
        cards.setTouchable(Touchable.childrenOnly);
        getStage().addActor(cards);

        playersInfo = new WidgetGroup();
        playersInfo.setSize(getStage().getWidth(), getStage().getHeight());
        playersInfo.setTouchable(Touchable.childrenOnly);
        // The widgets built from data/ingame.xml are looked up by names such as
        // 'Buttonleft-picture'; each lookup is cast without a null check, so every name used below
        // must exist in the layout.
        LayoutHelper.layoutFromXml("data/ingame.xml", skin, playersInfo, this, false, 1f);


        leftPictureButton = (Button) playersInfo.findActor("Buttonleft-picture");
        // A click creates the profile window if needed and shows it with the seat name. Cached
        // public data fills it at once; otherwise the seat's public profile is requested, and the
        // 'pp' response fills it later.
        leftPictureButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (profileWindow == null)
                    createProfileWindow(profileSkin, titleBundle);
                if (leftProfile != null && profileWindow != null) {
                    profileWindow.show(getStage(), leftProfile.getName());
                    if (leftProfile.hasPublicData()) {
                        profileWindow.updateProfile((OnlinePublicProfile) leftProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);
                    } else {
                        getGame().getConnector().requestPublicProfile(leftIndex);
                    }

                }
            }
        });
        // Hidden and disabled until a user takes the seat; onWaitPlay enables it when play begins.
        leftPictureButton.setVisible(false);
        leftPictureButton.setDisabled(true);

        // The dark overlay copies the picture button's bounds and is inserted right after it, so
        // it draws above the picture but below later widgets.
        leftPictureBlackOverlay = new Image(skin, "profile-overlay");
        leftPictureBlackOverlay.setPosition(leftPictureButton.getX(), leftPictureButton.getY());
        leftPictureBlackOverlay.setSize(leftPictureButton.getWidth(), leftPictureButton.getHeight());
        leftPictureBlackOverlay.setVisible(false);
        leftPictureBlackOverlay.setTouchable(Touchable.disabled);
        playersInfo.addActorAfter(leftPictureButton, leftPictureBlackOverlay);

        final Image leftPortraitImage = (Image) playersInfo.findActor("Imageleft-portrait");
        leftPortraitImage.setTouchable(Touchable.disabled);
        // The timer is centered on the picture button and inserted just after the portrait image,
        // so it draws over the portrait.
        leftTimer = new TurnTimer(
                leftPictureButton.getX(Align.center),
                leftPictureButton.getY(Align.center),
                480f / 6,
                570f / 6,
                Align.center,
                40f);
        // Each client reports the opponent's timeout with its own seat and the late seat; the
        // server's 'ps' response with 'kt' set then routes the pass to onPlayerTimeout.
        leftTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
            @Override
            public void onTimeOut() {
                if (leftIndex != -1) {
                    getGame().getConnector().signalTimeout(selfIndex, leftIndex);
                }
            }
        });
        leftTimer.setTouchable(Touchable.disabled);
        leftTimer.disable();
        playersInfo.addActorAfter(leftPortraitImage, leftTimer);

        final Image leftTimerShadow = (Image) playersInfo.findActor("Imageleft-timer-shadow");
        leftTimerShadow.setTouchable(Touchable.disabled);
        leftNameboardImage = (Image) playersInfo.findActor("Imageleft-nameboard");
        leftNameboardImage.setVisible(false);
        leftNameboardImage.setTouchable(Touchable.disabled);
        leftMinusLabel = (Label) playersInfo.findActor("Labelleft-minus");
        leftMinusLabel.setTouchable(Touchable.disabled);
        // Bet and level labels are drawn at 14/15 of the font size to fit the nameboard.
        leftMinusLabel.setFontScale(14f / 15f);
        leftMinusLabel.setVisible(false);
        leftLvlLabel = (Label) playersInfo.findActor("Labelleft-lvl");
        leftLvlLabel.setVisible(false);
        leftLvlLabel.setTouchable(Touchable.disabled);
        leftLvlLabel.setFontScale(14f / 15f);

        leftNameLabel = (Label) playersInfo.findActor("Labelleft-name");
        leftNameLabel.setEllipsis(true);
        leftNameLabel.setVisible(false);
        leftNameLabel.setTouchable(Touchable.disabled);
        final Image leftReadyImage = (Image) playersInfo.findActor("Imageleft-ready");
        leftReadyImage.setTouchable(Touchable.disabled);
        leftReadyImage.setVisible(false);
        warningLeftLabel = (Label) playersInfo.findActor("Labelwarning-left");
        warningLeftLabel.setVisible(false);
        warningLeftLabel.setTouchable(Touchable.disabled);

        warningLeftLabel.setFontScale(1.2f);


        topPictureButton = (Button) playersInfo.findActor("Buttontop-picture");
        topPictureButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (profileWindow == null)
                    createProfileWindow(profileSkin, titleBundle);
                if (topProfile != null && profileWindow != null) {
                    profileWindow.show(getStage(), topProfile.getName());
                    if (topProfile.hasPublicData()) {
                        profileWindow.updateProfile((OnlinePublicProfile) topProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);
                    } else {
                        getGame().getConnector().requestPublicProfile(topIndex);
                    }

                }
            }
        });
        topPictureButton.setVisible(false);
        topPictureButton.setDisabled(true);

        topPictureBlackOverlay = new Image(skin, "profile-overlay");
        topPictureBlackOverlay.setPosition(topPictureButton.getX(), topPictureButton.getY());
        topPictureBlackOverlay.setSize(topPictureButton.getWidth(), topPictureButton.getHeight());
        topPictureBlackOverlay.setVisible(false);
        topPictureBlackOverlay.setTouchable(Touchable.disabled);
        playersInfo.addActorAfter(topPictureButton, topPictureBlackOverlay);


        final Image topPortraitImage = (Image) playersInfo.findActor("Imagetop-portrait");
        topPortraitImage.setTouchable(Touchable.disabled);
        topTimer = new TurnTimer(
                topPictureButton.getX(Align.center),
                topPictureButton.getY(Align.center),
                480f / 6,
                570f / 6,
                Align.center,
                40f);
        topTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
            @Override
            public void onTimeOut() {
                if (topIndex != -1) {
                    getGame().getConnector().signalTimeout(selfIndex, topIndex);
                }
            }
        });
        topTimer.setTouchable(Touchable.disabled);
        topTimer.disable();
        playersInfo.addActorAfter(topPortraitImage, topTimer);

        final Image topTimerShadow = (Image) playersInfo.findActor("Imagetop-timer-shadow");
        topTimerShadow.setTouchable(Touchable.disabled);
        topNameboardImage = (Image) playersInfo.findActor("Imagetop-nameboard");
        topNameboardImage.setTouchable(Touchable.disabled);
        topNameboardImage.setVisible(false);
        topMinusLabel = (Label) playersInfo.findActor("Labeltop-minus");
        topMinusLabel.setTouchable(Touchable.disabled);
        topMinusLabel.setFontScale(14f / 15f);
        topMinusLabel.setVisible(false);
        topLvlLabel = (Label) playersInfo.findActor("Labeltop-lvl");
        topLvlLabel.setVisible(false);
        topLvlLabel.setTouchable(Touchable.disabled);
        topLvlLabel.setFontScale(14f / 15f);

        topNameLabel = (Label) playersInfo.findActor("Labeltop-name");
        topNameLabel.setEllipsis(true);
        topNameLabel.setVisible(false);
        topNameLabel.setTouchable(Touchable.disabled);
        final Image topReadyImage = (Image) playersInfo.findActor("Imagetop-ready");
        topReadyImage.setTouchable(Touchable.disabled);
        topReadyImage.setVisible(false);
        warningTopLabel = (Label) playersInfo.findActor("Labelwarning-top");
        warningTopLabel.setVisible(false);
        warningTopLabel.setTouchable(Touchable.disabled);

        warningTopLabel.setFontScale(1.2f);


        rightPictureButton = (Button) playersInfo.findActor("Buttonright-picture");
        rightPictureButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (profileWindow == null)
                    createProfileWindow(profileSkin, titleBundle);
                if (rightProfile != null && profileWindow != null) {
                    profileWindow.show(getStage(), rightProfile.getName());
                    if (rightProfile.hasPublicData()) {
                        profileWindow.updateProfile((OnlinePublicProfile) rightProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);
                    } else {
                        getGame().getConnector().requestPublicProfile(rightIndex);
                    }

                }
            }
        });
        rightPictureButton.setVisible(false);
        rightPictureButton.setDisabled(true);

        rightPictureBlackOverlay = new Image(skin, "profile-overlay");
        rightPictureBlackOverlay.setPosition(rightPictureButton.getX(), rightPictureButton.getY());
        rightPictureBlackOverlay.setSize(rightPictureButton.getWidth(), rightPictureButton.getHeight());
        rightPictureBlackOverlay.setVisible(false);
        rightPictureBlackOverlay.setTouchable(Touchable.disabled);
        playersInfo.addActorAfter(rightPictureButton, rightPictureBlackOverlay);


        final Image rightPortraitImage = (Image) playersInfo.findActor("Imageright-portrait");
        rightPortraitImage.setTouchable(Touchable.disabled);
        rightTimer = new TurnTimer(
                rightPictureButton.getX(Align.center),
                rightPictureButton.getY(Align.center),
                480f / 6,
                570f / 6,
                Align.center,
                40f);
        rightTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
            @Override
            public void onTimeOut() {
                if (rightIndex != -1) {
                    getGame().getConnector().signalTimeout(selfIndex, rightIndex);
                }
            }
        });
        rightTimer.setTouchable(Touchable.disabled);
        rightTimer.setVisible(false);
        rightTimer.disable();
        playersInfo.addActorAfter(rightPortraitImage, rightTimer);

        final Image rightTimerShadow = (Image) playersInfo.findActor("Imageright-timer-shadow");
        rightTimerShadow.setTouchable(Touchable.disabled);
        rightNameboardImage = (Image) playersInfo.findActor("Imageright-nameboard");
        rightNameboardImage.setVisible(false);
        rightNameboardImage.setTouchable(Touchable.disabled);
        rightMinusLabel = (Label) playersInfo.findActor("Labelright-minus");
        rightMinusLabel.setTouchable(Touchable.disabled);
        rightMinusLabel.setVisible(false);
        rightMinusLabel.setFontScale(14f / 15f);
        rightLvlLabel = (Label) playersInfo.findActor("Labelright-lvl");
        rightLvlLabel.setVisible(false);
        rightLvlLabel.setTouchable(Touchable.disabled);
        rightLvlLabel.setFontScale(14f / 15f);
        rightNameLabel = (Label) playersInfo.findActor("Labelright-name");
        rightNameLabel.setEllipsis(true);
        rightNameLabel.setVisible(false);
        rightNameLabel.setTouchable(Touchable.disabled);
        final Image rightReadyImage = (Image) playersInfo.findActor("Imageright-ready");
        rightReadyImage.setTouchable(Touchable.disabled);
        rightReadyImage.setVisible(false);
        warningRightLabel = (Label) playersInfo.findActor("Labelwarning-right");
        warningRightLabel.setVisible(false);
        warningRightLabel.setTouchable(Touchable.disabled);

        warningRightLabel.setFontScale(1.2f);


        // Signal images start hidden; onWaitPlay calls updateSignalBar(0) to show full strength
        // when play begins.
        final Image signalBackgroundImage = (Image) playersInfo.findActor("Imagesignal-background");
        signalBackgroundImage.setTouchable(Touchable.disabled);

        signalTowerredImage = (Image) playersInfo.findActor("Imagesignal-towerred");
        signalTowerredImage.setTouchable(Touchable.disabled);
        signalTowerredImage.setVisible(false);
        signalTowerwhiteImage = (Image) playersInfo.findActor("Imagesignal-towerwhite");
        signalTowerwhiteImage.setTouchable(Touchable.disabled);
        signalTowerwhiteImage.setVisible(false);
        signalLow = (Image) playersInfo.findActor("Imagesignal-low");
        signalLow.setTouchable(Touchable.disabled);
        signalLow.setVisible(false);
        signalMed = (Image) playersInfo.findActor("Imagesignal-med");
        signalMed.setTouchable(Touchable.disabled);
        signalMed.setVisible(false);
        signalHigh = (Image) playersInfo.findActor("Imagesignal-high");
        signalHigh.setTouchable(Touchable.disabled);
        signalHigh.setVisible(false);
        bottomPictureButton = (Button) playersInfo.findActor("Buttonbottom-picture");
        bottomPictureButton.setDisabled(false);
        final Image bottomPortraitImage = (Image) playersInfo.findActor("Imagebottom-portrait");
        bottomPortraitImage.setTouchable(Touchable.disabled);
        bottomTimer = new TurnTimer(
                bottomPictureButton.getX(Align.center),
                bottomPictureButton.getY(Align.center),
                480f / 6,
                570f / 6,
                Align.center,
                40f);
        // When the local turn timer runs out, the client passes on the local player's behalf.
        bottomTimer.setCompletionListener(new TurnTimer.TurnTimerCompletionListener() {
            @Override
            public void onTimeOut() {
                getEngine().pass(selfIndex);
            }
        });
        bottomTimer.setTouchable(Touchable.disabled);
        bottomTimer.disable();
        playersInfo.addActorAfter(bottomPortraitImage, bottomTimer);

        final Image bottomTimerShadow = (Image) playersInfo.findActor("Imagebottom-timer-shadow");
        bottomTimerShadow.setTouchable(Touchable.disabled);
        final Image bottomNameboardImage = (Image) playersInfo.findActor("Imagebottom-nameboard-bottom");
        bottomNameboardImage.setTouchable(Touchable.disabled);
        bottomMinusLabel = (Label) playersInfo.findActor("Labelbottom-minus");
        bottomMinusLabel.setTouchable(Touchable.disabled);
        bottomMinusLabel.setFontScale(14f / 15f);
        final Label bottomLvlLabel = (Label) playersInfo.findActor("Labelbottom-lvl");
        bottomLvlLabel.setTouchable(Touchable.disabled);
        bottomLvlLabel.setFontScale(14/15f);
        final Label bottomNameLabel = (Label) playersInfo.findActor("Labelbottom-name");
        bottomNameLabel.setEllipsis(true);
        bottomNameLabel.setTouchable(Touchable.disabled);
        final Image bottomReadyImage = (Image) playersInfo.findActor("Imagebottom-ready");
        bottomReadyImage.setTouchable(Touchable.disabled);
        bottomReadyImage.setVisible(false);
        warningBottomLabel = (Label) playersInfo.findActor("Labelwarning-bottom");
        warningBottomLabel.setVisible(false);
        warningBottomLabel.setTouchable(Touchable.disabled);

        warningBottomLabel.setFontScale(1.2f);


        coinLabel = (Label) playersInfo.findActor("Labelcoin");
        coinLabel.setTouchable(Touchable.disabled);

        getStage().addActor(playersInfo);

        turnIndicator = new WidgetGroup();
        turnIndicator.setSize(getStage().getWidth(), getStage().getHeight());
        turnIndicator.setTouchable(Touchable.disabled);
        // The turn indicator layout is scaled by 0.95, like the other secondary layouts below.
        LayoutHelper.layoutFromXml("data/ingame-turn.xml", skin, turnIndicator, this, true, 0.95f);
        leftPointer = (Image) turnIndicator.findActor("Imageleft-pointer");
        leftPointer.setVisible(false);
        leftPointer.setTouchable(Touchable.disabled);
        leftPass = (Image) turnIndicator.findActor("Imageleft-pass");
        leftPass.setVisible(false);
        leftPass.setTouchable(Touchable.disabled);
        topPointer = (Image) turnIndicator.findActor("Imagetop-pointer");
        topPointer.setVisible(false);
        topPointer.setTouchable(Touchable.disabled);
        topPass = (Image) turnIndicator.findActor("Imagetop-pass");
        topPass.setVisible(false);
        topPass.setTouchable(Touchable.disabled);
        rightPointer = (Image) turnIndicator.findActor("Imageright-pointer");
        rightPointer.setVisible(false);
        rightPointer.setTouchable(Touchable.disabled);
        rightPass = (Image) turnIndicator.findActor("Imageright-pass");
        rightPass.setVisible(false);
        rightPass.setTouchable(Touchable.disabled);
        bottomPass = (Image) turnIndicator.findActor("Imagebottom-pass");
        bottomPass.setVisible(false);
        bottomPass.setTouchable(Touchable.disabled);
        turnIndicator.setVisible(false);
        getStage().addActor(turnIndicator);

        count = new WidgetGroup();
        count.setTouchable(Touchable.childrenOnly);
        count.setSize(getStage().getWidth(), getStage().getHeight());
        LayoutHelper.layoutFromXml("data/ingame-count.xml", skin, count, this, true, 0.95f);
        final Image leftCountImage = (Image) count.findActor("Imageleft-count");
        leftCountImage.setTouchable(Touchable.disabled);
        leftLastImage = (Image) count.findActor("Imageleft-last");
        leftLastImage.setOrigin(Align.center);
        leftLastImage.setVisible(false);
        leftLastImage.setTouchable(Touchable.disabled);
        leftCountLabel = (Label) count.findActor("Labelleft-count");
        leftCountLabel.setTouchable(Touchable.disabled);
        final Button leftProfileButton = (Button) count.findActor("Buttonleft-profile");
        // Checking shows this seat's emojectile popup and unchecking hides it. Because the emotes
        // group allows one checked button, opening another popup unchecks this button and hides
        // this popup through the same listener.
        leftProfileButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final Button button = (Button) actor;
                if (button.isChecked()) {
                    showLeftEmojectiles();
                } else {
                    hideLeftEmojectiles();
                }
                event.handle();
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });

        final Image rightCountImage = (Image) count.findActor("Imageright-count");
        rightCountImage.setTouchable(Touchable.disabled);
        rightLastImage = (Image) count.findActor("Imageright-last");
        rightLastImage.setOrigin(Align.center);
        rightLastImage.setVisible(false);
        rightLastImage.setTouchable(Touchable.disabled);
        rightCountLabel = (Label) count.findActor("Labelright-count");
        rightCountLabel.setTouchable(Touchable.disabled);
        final Button rightProfileButton = (Button) count.findActor("Buttonright-profile");
        rightProfileButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final Button button = (Button) actor;
                if (button.isChecked()) {
                    showRightEmojectiles();
                } else {
                    hideRightEmojectiles();
                }
                event.handle();
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        final Image topCountImage = (Image) count.findActor("Imagetop-count");
        topCountImage.setTouchable(Touchable.disabled);
        topLastImage = (Image) count.findActor("Imagetop-last");
        topLastImage.setOrigin(Align.center);
        topLastImage.setVisible(false);
        topLastImage.setTouchable(Touchable.disabled);
        topCountLabel = (Label) count.findActor("Labeltop-count");
        topCountLabel.setTouchable(Touchable.disabled);
        final Button topProfileButton = (Button) count.findActor("Buttontop-profile");
        topProfileButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final Button button = (Button) actor;
                if (button.isChecked()) {
                    showTopEmojectiles();
                } else {
                    hideTopEmojectiles();
                }
                event.handle();
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });

        smileyButton = (Button) count.findActor("Buttonsmiley");
        smileyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final Button button = (Button) actor;
                if (button.isChecked()) {
                    showEmoteChat();
                } else {
                    hideEmoteChat();
                }
                event.handle();
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });

        count.setVisible(false);
        getStage().addActor(count);

        // With a maximum of one checked button and uncheckLast enabled, checking a second button
        // unchecks the first, which fires its change listener and closes the first popup.
        emotes = new ButtonGroup<>(leftProfileButton, topProfileButton, rightProfileButton, smileyButton);
        emotes.setMaxCheckCount(1);
        emotes.setMinCheckCount(0);
        emotes.setUncheckLast(true);

        combo = new WidgetGroup();
        combo.setTouchable(Touchable.childrenOnly);
        combo.setSize(getStage().getWidth(), getStage().getHeight());
        LayoutHelper.layoutFromXml("data/ingame-combo.xml", skin, combo, this, true, 0.95f);
        // Combination buttons start disabled; onGameStarted enables those the dealt hand can form
        // and attaches a ComboListener to each.
        royalFlush = (TextButton) combo.findActor("TextButtonroyalflush");
        royalFlush.getLabel().setFontScale(4f / 5f);
        royalFlush.setDisabled(true);
        straightFlush = (TextButton) combo.findActor("TextButtonstrflush");
        straightFlush.getLabel().setFontScale(4f / 5f);
        straightFlush.setDisabled(true);
        fourOfAKind = (TextButton) combo.findActor("TextButtonfourofakind");
        fourOfAKind.getLabel().setFontScale(4f / 5f);
        fourOfAKind.setDisabled(true);
        fullHouse = (TextButton) combo.findActor("TextButtonfullhouse");
        fullHouse.getLabel().setFontScale(4f / 5f);
        fullHouse.setDisabled(true);
        flush = (TextButton) combo.findActor("TextButtonflush");
        flush.getLabel().setFontScale(4f / 5f);
        flush.setDisabled(true);
        straight = (TextButton) combo.findActor("TextButtonstraight");
        straight.getLabel().setFontScale(4f / 5f);
        straight.setDisabled(true);
        combo.setVisible(false);
        getStage().addActor(combo);

        final Skin tutorialSkin = getSkin("skins/tutorial.json", null);

        tutorialOverlay = new WidgetGroup();
        tutorialOverlay.setTouchable(Touchable.enabled);
        // A click anywhere on the overlay unchecks help, and the help listener then removes the
        // overlay and shows help again.
        tutorialOverlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (help != null) {
                    help.setChecked(false);
                }
            }
        });
        tutorialOverlay.setSize(getStage().getWidth(), getStage().getHeight());

        Image blackBackground = new Image(tutorialSkin, "overlay-tutorial");
        blackBackground.setFillParent(true);
        tutorialOverlay.addActor(blackBackground);

        // The tutorial layout is localized by its own bundle instead of this screen's
        // getLocalizedString.
        LayoutHelper.layoutFromXml("data/tutorial.xml", tutorialSkin, tutorialOverlay, new LocalizationHelper() {
            @Override
            public String getLocalizedString(String key) {
                return tutorialBundle.get(key);
            }
        }, true, 0.95f);
        final Label deselectTitle = (Label) tutorialOverlay.findActor("Labeldeselect-title");
        deselectTitle.setFontScale(10f / 7f);
        final Label deselectText = (Label) tutorialOverlay.findActor("Labeldeselect-text");
        deselectText.setFontScale(15f / 14f);
        final Label tauntTitle = (Label) tutorialOverlay.findActor("Labeltaunt-title");
        tauntTitle.setFontScale(10f / 7f);
        final Label tauntText = (Label) tutorialOverlay.findActor("Labeltaunt-text");
        tauntText.setFontScale(15f / 14f);
        final Label autoTitle = (Label) tutorialOverlay.findActor("Labelauto-title");
        autoTitle.setFontScale(10f / 7f);
        final Label autoText = (Label) tutorialOverlay.findActor("Labelauto-text");
        autoText.setFontScale(15f / 14f);
        final Label groupTitle = (Label) tutorialOverlay.findActor("Labelgroup-title");
        groupTitle.setFontScale(10f / 7f);
        final Label groupText = (Label) tutorialOverlay.findActor("Labelgroup-text");
        groupText.setFontScale(15f / 14f);
        final Label comboTitle = (Label) tutorialOverlay.findActor("Labelcombo-title");
        comboTitle.setFontScale(10f / 7f);
        final Label comboText = (Label) tutorialOverlay.findActor("Labelcombo-text");
        comboText.setFontScale(15f / 14f);
        final Label sortTitle = (Label) tutorialOverlay.findActor("Labelsort-title");
        sortTitle.setFontScale(10f / 7f);
        final Label sortText = (Label) tutorialOverlay.findActor("Labelsort-text");
        sortText.setFontScale(15f / 14f);

        hud = new WidgetGroup();
        hud.setTouchable(Touchable.childrenOnly);
        hud.setSize(getStage().getWidth(), getStage().getHeight());
        LayoutHelper.layoutFromXml("data/ingame-hud.xml", skin, hud, this, true, 0.95f);

        play = (Button) hud.findActor("Buttonplay");
        // Runs every frame and never finishes because it returns false. After a pass play stays
        // disabled. On this player's turn the model decides with lastTrick and highCard; out of
        // turn a selection is allowed as a pre-press only if it forms a valid trick, with the
        // extra single-card rule while highCard is set.
        play.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // disable once this player has passed
                if (alreadyPass) {
                    play.setDisabled(true);
                    return false;
                }

                if (self != null) {
                    // your turn
                    if (activePlayerIndex == selfIndex) {
                        boolean canPlay = self.canPlaySelectedCards(lastTrick, highCard);
                        play.setDisabled(!canPlay);
                    } else {
                        if (self.getHand() != null && self.getHand().getSelectedCards().size > 0) {
                            Trick selectedTrick = new Trick(self.getHand().getSelectedCards());
                            if (highCard && selectedTrick.getType() == TrickType.SINGLE) {
                                Card playedCard = selectedTrick.getCards().get(0);

                                boolean isPlayable = true;

                                for (Card card : self.getHand().getUnplayedCards()) {
                                    // Any unplayed card that compares higher by rank than the
                                    // chosen single makes it unplayable, so only the top-ranked
                                    // card may be pre-pressed as a single; the chosen card
                                    // compares equal to itself and does not block.
                                    if (card.compareValueByRank(playedCard) > 0) {
                                        isPlayable = false;
                                    }
                                }
                                play.setDisabled(!isPlayable);
                            } else {
                                play.setDisabled(!selectedTrick.isValid());
                            }
                        } else {
                            play.setDisabled(true);
                        }
                    }
                }
                return false;
            }
        });
        play.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button play = (Button) actor;
                // On this player's turn the trick is sent at once and the event is cancelled,
                // which makes libGDX revert the checked state. Out of turn a valid trick becomes a
                // pre-press and any pre-pressed pass is unchecked; unchecking play cancels the
                // pre-press.
                if (play.isChecked()) {
                    Array<Card> selectedCards = self.getHand().getSelectedCards();

                    Trick trick = new Trick(selectedCards);
                    if (activePlayerIndex == selfIndex) {
                        getEngine().playTrick(selfIndex, trick);
                        event.cancel();
                    } else if (trick.isValid()) {
                        prePressedPlay(trick);
                        pass.setChecked(false);
                    }
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                } else {
                    cancelPrePressedPlay();
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
            }
        });
        play.setDisabled(true);

        final Button sort = (Button) hud.findActor("Buttonsort");
        // Checked sorts the hand by suit, unchecked by rank; the bottom cards are then moved at
        // once and a realignment is requested for the next frame.
        sort.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button button = (Button) actor;
                if (button.isChecked()) {
                    self.sortBySuit();
                } else {
                    self.sortByRank();
                }
                rearrangeBottomCards();
                needCardRealignment = true;
                playSound(getGame().getAssetManager().get("sfx/Card_shuffle_short.mp3", Sound.class));
            }
        });
        pass = (Button) hud.findActor("Buttonpass");
        // Pass is disabled while this player's pass marker is shown; otherwise it is disabled
        // while the player holds the three of diamonds or while the table is open because
        // lastTrick is null.
        pass.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (bottomPass.isVisible()) {
                    pass.setDisabled(true);
                } else {
                    if (self != null) {
                        Button pass = (Button) getActor();
                        pass.setDisabled(self.haveThreeDiamonds() || lastTrick == null);
                    }
                }
                return false;
            }
        });
        pass.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button pass = (Button) actor;
                // Same pattern as play: on this player's turn the pass is sent and the check
                // reverted; out of turn it becomes a pre-press and unchecks any pre-pressed play.
                if (pass.isChecked()) {
                    if (activePlayerIndex == selfIndex) {
                        getEngine().pass(selfIndex);
                        event.cancel();
                    } else {
                        prePressedPass();
                        play.setChecked(false);
                    }
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
                else {
                    cancelPrePressedPass();
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
            }
        });
        pass.setDisabled(true);

        group = (Button) hud.findActor("Buttongroup");
        // Checking moves the selected cards into groupedCards and unchecking returns all grouped
        // cards to the hand; the per-frame action added in onWaitPlay keeps group disabled while
        // it is unchecked with no cards selected.
        group.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button button = (Button) actor;
                if (button.isChecked()) {
                    groupSelectedCards();
                } else {
                    ungroupCards();
                }
            }
        });

        final Button auto = (Button) hud.findActor("Buttonauto");
        // Turns on server-side auto play, hides the hud and combos, shows cancel-auto and makes
        // overlay itself touchable so it blocks taps on the hidden controls; the change is logged
        // as an analytics event.
        auto.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().auto(selfIndex, true);
                hud.setVisible(false);
                combo.setVisible(false);
                cancelAuto.setVisible(true);
                overlay.setTouchable(Touchable.enabled);

                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("state", "automatic");
                getGame().tagEventToLocalytics("Auto Mode", eventValues);

            }
        });

        help = (Button) hud.findActor("Buttonhelp");
        help.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (help.isChecked()) {
                    showTutorialOverlay();
                }
                else {
                    hideTutorialOverlay();
                }
            }
        });

        TextButton clear = (TextButton) hud.findActor("TextButtonclear");
        clear.getLabel().setFontScale(14f / 15f);
        clear.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (self != null) {
                    // Clears the whole selection and asks for the hand to be realigned on the next
                    // frame.
                    self.deselectAll();
                    needCardRealignment = true;

                }
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });
        hud.setVisible(false);
        getStage().addActor(hud);

        overlay = new WidgetGroup();
        overlay.setSize(getStage().getWidth(), getStage().getHeight());
        overlay.setTouchable(Touchable.childrenOnly);
        LayoutHelper.layoutFromXml("data/ingame-overlay.xml", skin, overlay, this, true, 0.95f);

        cancelAuto = (Button) overlay.findActor("Buttoncancel-auto");
        // Reverses auto mode: controls come back, combos only if the display setting enables them,
        // and overlay returns to passing taps to its children.
        cancelAuto.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().auto(selfIndex, false);
                hud.setVisible(true);
                combo.setVisible(getGame().getDisplaySetting().isUseCombo());
                cancelAuto.setVisible(false);
                overlay.setTouchable(Touchable.childrenOnly);

                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("state", "manual");
                getGame().tagEventToLocalytics("Auto Mode", eventValues);
            }
        });
        cancelAuto.setVisible(false);



        // The settings window is named 'Settingssetting' so the stage tap listener can tell taps
        // inside it from taps outside.
        setting = (Button) overlay.findActor("Buttonsetting");
        settings = new SettingWindow(skin, getGame().getGameSetting(), true, getGame().getAssetManager().get("sfx/Button.mp3", Sound.class), ingameBundle);
        settings.setName("Settingssetting");
        settings.setGame(getGame());
        settings.addComboListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                combo.setVisible(((Button) actor).isChecked());
            }
        });
        settings.addMusicListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playMusic(bgm);
            }
        });

        settings.addHelpListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Skin helpSkin = getSkin("skins/help.json", null);
                I18NBundle helpBundle = getGame().getAssetManager().get("string/help", I18NBundle.class);
                HelpPopupWindow helpPopupWindow = new HelpPopupWindow(helpSkin, "window", "overlay-black", helpBundle);
                helpPopupWindow.addCloseListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        hideDialog();
                    }
                });
                showDialog(helpPopupWindow);

            }
        });

        settings.addSignOutListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setBack(true);
            }
        });

        // Checking packs the window and pins its top-right corner to the stage's right edge at the
        // button's y; unchecking removes it. A single stage tap outside the button and window also
        // unchecks it.
        setting.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button settingButton = (Button) actor;
                if (settingButton.isChecked()) {
                    settings.pack();
                    settings.setPosition(getStage().getWidth(), setting.getY(), Align.topRight);
                    overlay.addActor(settings);
                } else {
                    settings.remove();
                }
                playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
            }
        });



        leftChat = (Label) overlay.findActor("Labelleft-chat");
        leftChat.setTouchable(Touchable.disabled);
        leftChat.setVisible(false);
        leftChat.setFontScale(16f / 15f);
        leftEmote = (Image) overlay.findActor("Imageleft-emote");
        leftEmote.setTouchable(Touchable.disabled);
        leftEmote.setVisible(false);
        topChat = (Label) overlay.findActor("Labeltop-chat");
        topChat.setTouchable(Touchable.disabled);
        topChat.setVisible(false);
        topChat.setFontScale(16f / 15f);
        topEmote = (Image) overlay.findActor("Imagetop-emote");
        topEmote.setTouchable(Touchable.disabled);
        topEmote.setVisible(false);
        rightChat = (Label) overlay.findActor("Labelright-chat");
        rightChat.setTouchable(Touchable.disabled);
        rightChat.setVisible(false);
        rightChat.setFontScale(16f / 15f);
        rightEmote = (Image) overlay.findActor("Imageright-emote");
        rightEmote.setTouchable(Touchable.disabled);
        rightEmote.setVisible(false);
        bottomChat = (Label) overlay.findActor("Labelbottom-chat");
        bottomChat.setTouchable(Touchable.disabled);
        bottomChat.setVisible(false);
        bottomChat.setFontScale(16f / 15f);
        bottomEmote = (Image) overlay.findActor("Imagebottom-emote");
        bottomEmote.setTouchable(Touchable.disabled);
        bottomEmote.setVisible(false);
        getStage().addActor(overlay);


        emoteChat = new WidgetGroup();
        emoteChat.setSize(getStage().getWidth(), getStage().getHeight());
        emoteChat.setTouchable(Touchable.childrenOnly);
        LayoutHelper.layoutFromXml("data/ingame-emotechat.xml", skin, emoteChat, this, true, 0.95f);

        // The emote key is the actor name without its first 11 characters, the length of
        // 'ImageButton'; e.g. a name 'ImageButtonxyz' gives 'xyz'. Sending an emote also closes
        // the panel by unchecking the smiley button.
        ChangeListener emoteChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String type = actor.getName().substring(11);
                emote(type);
                smileyButton.setChecked(false);
            }
        };

        // The preset chat key is the name without its first 10 characters, the length of
        // 'TextButton'; e.g. 'TextButtonxyz' gives 'xyz'.
        ChangeListener presetChatChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String type = actor.getName().substring(10);
                presetChat(type);
                smileyButton.setChecked(false);
            }
        };

        // begin() returns the backing array, which can be longer than the child count with null
        // entries past the end, hence the null check; end() releases the snapshot.
        SnapshotArray<Actor> emoteChatChildren = emoteChat.getChildren();
        Actor[] emoteChatChildrens = emoteChatChildren.begin();
        for (Actor actor: emoteChatChildrens) {
            if (actor != null) {
                if (actor instanceof ImageButton) {
                    ((ImageButton) actor).addListener(emoteChangeListener);
                }
                else if (actor instanceof TextButton) {
                    ((TextButton) actor).addListener(presetChatChangeListener);
                }
            }
        }
        emoteChatChildren.end();
        emoteChat.setVisible(false);
        getStage().addActor(emoteChat);


        leftEmojectiles = new WidgetGroup();
        leftEmojectiles.setSize(getStage().getWidth(), getStage().getHeight());
        leftEmojectiles.setTouchable(Touchable.childrenOnly);
        LayoutHelper.layoutFromXml("data/ingame-left-emojectile.xml", skin, leftEmojectiles, this, true, 0.95f);

        ChangeListener leftEmojectileChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // 'ImageButtonleft-' is 16 characters, so 'ImageButtonleft-tomato' gives 'tomato';
                // the right and top listeners cut 17 and 15 characters for 'right-' and 'top-'.
                // Unknown types parse to null and are ignored.
                String emojectileType = actor.getName().substring(16);
                Inventory.Emojectile emojectile = Inventory.Emojectile.parseType(emojectileType);
                if (emojectile != null)
                    fireEmojectile(emojectile, leftIndex);
            }
        };

        leftTomatoCount = (Label) leftEmojectiles.findActor("Labelleft-tomato-count");
        leftTomato = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-tomato");
        leftTomato.addListener(leftEmojectileChangeListener);
        // Each button starts disabled while logged out or when the stock of its type is 0;
        // updateEmojectileCount keeps this in step after each firing.
        leftTomato.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO) > 0));
        leftJokerCount = (Label) leftEmojectiles.findActor("Labelleft-joker-count");
        leftJoker = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-joker");
        leftJoker.addListener(leftEmojectileChangeListener);

        leftJoker.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER) > 0));
        leftBombCount = (Label) leftEmojectiles.findActor("Labelleft-bomb-count");
        leftBomb = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-bomb");
        leftBomb.addListener(leftEmojectileChangeListener);

        leftBomb.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.BOMB) > 0));
        leftMissileCount = (Label) leftEmojectiles.findActor("Labelleft-missile-count");
        leftMissile = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-missile");
        leftMissile.addListener(leftEmojectileChangeListener);

        leftMissile.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.MISSILE) > 0));
        leftLipsCount = (Label) leftEmojectiles.findActor("Labelleft-lips-count");
        leftLips = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-lips");
        leftLips.addListener(leftEmojectileChangeListener);

        leftLips.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.LIPS) > 0));

        leftEmojectiles.setVisible(false);
        getStage().addActor(leftEmojectiles);


        rightEmojectiles = new WidgetGroup();
        rightEmojectiles.setSize(getStage().getWidth(), getStage().getHeight());
        rightEmojectiles.setTouchable(Touchable.childrenOnly);
        LayoutHelper.layoutFromXml("data/ingame-right-emojectile.xml", skin, rightEmojectiles, this, true, 0.95f);

        ChangeListener rightEmojectileChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String emojectileType = actor.getName().substring(17);
                Inventory.Emojectile emojectile = Inventory.Emojectile.parseType(emojectileType);
                if (emojectile != null)
                    fireEmojectile(emojectile, rightIndex);
            }
        };

        rightTomatoCount = (Label) rightEmojectiles.findActor("Labelright-tomato-count");
        rightTomato = (ImageButton) rightEmojectiles.findActor("ImageButtonright-tomato");
        rightTomato.addListener(rightEmojectileChangeListener);
        rightTomato.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO) > 0));
        rightJokerCount = (Label) rightEmojectiles.findActor("Labelright-joker-count");
        rightJoker = (ImageButton) rightEmojectiles.findActor("ImageButtonright-joker");
        rightJoker.addListener(rightEmojectileChangeListener);

        rightJoker.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER) > 0));
        rightBombCount = (Label) rightEmojectiles.findActor("Labelright-bomb-count");
        rightBomb = (ImageButton) rightEmojectiles.findActor("ImageButtonright-bomb");
        rightBomb.addListener(rightEmojectileChangeListener);

        rightBomb.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.BOMB) > 0));
        rightMissileCount = (Label) rightEmojectiles.findActor("Labelright-missile-count");
        rightMissile = (ImageButton) rightEmojectiles.findActor("ImageButtonright-missile");
        rightMissile.addListener(rightEmojectileChangeListener);

        rightMissile.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.MISSILE) > 0));
        rightLipsCount = (Label) rightEmojectiles.findActor("Labelright-lips-count");
        rightLips = (ImageButton) rightEmojectiles.findActor("ImageButtonright-lips");
        rightLips.addListener(rightEmojectileChangeListener);

        rightLips.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.LIPS) > 0));

        rightEmojectiles.setVisible(false);
        getStage().addActor(rightEmojectiles);

        topEmojectiles = new WidgetGroup();
        topEmojectiles.setSize(getStage().getWidth(), getStage().getHeight());
        topEmojectiles.setTouchable(Touchable.childrenOnly);
        LayoutHelper.layoutFromXml("data/ingame-top-emojectile.xml", skin, topEmojectiles, this, true, 0.95f);

        ChangeListener topEmojectileChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String emojectileType = actor.getName().substring(15);
                Inventory.Emojectile emojectile = Inventory.Emojectile.parseType(emojectileType);
                if (emojectile != null)
                    fireEmojectile(emojectile, topIndex);
            }
        };

        topTomatoCount = (Label) topEmojectiles.findActor("Labeltop-tomato-count");
        topTomato = (ImageButton) topEmojectiles.findActor("ImageButtontop-tomato");
        topTomato.addListener(topEmojectileChangeListener);
        topTomato.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO) > 0));
        topJokerCount = (Label) topEmojectiles.findActor("Labeltop-joker-count");
        topJoker = (ImageButton) topEmojectiles.findActor("ImageButtontop-joker");
        topJoker.addListener(topEmojectileChangeListener);

        topJoker.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER) > 0));
        topBombCount = (Label) topEmojectiles.findActor("Labeltop-bomb-count");
        topBomb = (ImageButton) topEmojectiles.findActor("ImageButtontop-bomb");
        topBomb.addListener(topEmojectileChangeListener);

        topBomb.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.BOMB) > 0));
        topMissileCount = (Label) topEmojectiles.findActor("Labeltop-missile-count");
        topMissile = (ImageButton) topEmojectiles.findActor("ImageButtontop-missile");
        topMissile.addListener(topEmojectileChangeListener);

        topMissile.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.MISSILE) > 0));
        topLipsCount = (Label) topEmojectiles.findActor("Labeltop-lips-count");
        topLips = (ImageButton) topEmojectiles.findActor("ImageButtontop-lips");
        topLips.addListener(topEmojectileChangeListener);

        topLips.setDisabled(!(getGame().isLoggedIn() && getGame().getCurrentUser().getEmojectileCount(Inventory.Emojectile.LIPS) > 0));
        topEmojectiles.setVisible(false);
        getStage().addActor(topEmojectiles);


        // The notification spans the stage width, centered, at the y that PositionHelper derives
        // from (-244, 163); it sits in overlay so it draws above the table layers.
        globalNotificationLabel = new Label(getLocalizedString("waiting-player"), skin, "announcement");
        globalNotificationLabel.setFontScale(4f / 3f);
        globalNotificationLabel.setTouchable(Touchable.disabled);
        globalNotificationLabel.setWidth(getStage().getWidth());
        Vector2 absolutePosition = PositionHelper.getAbsolutePosition(-244f, 163f, 5, new Vector2(getStage().getWidth(), getStage().getHeight()));
        globalNotificationLabel.setPosition(0f, absolutePosition.y);
        globalNotificationLabel.setAlignment(Align.center, Align.center);
        overlay.addActor(globalNotificationLabel);


        resultSkin = getSkin("skins/result-" + getGame().getDisplaySetting().getCardSuit() + ".json", null);
        I18NBundle resultBundle = getGame().getAssetManager().get("string/result", I18NBundle.class);
        resultScreen = new ResultScreen(resultSkin, "gold", "overlay-black", resultBundle, titleBundle, getGame());
        // A successful share is reported to the server and the share button is removed, so the
        // player cannot share the same result twice from this window.
        final Social.OnShareListener shareListener = new Social.OnShareListener() {
            @Override
            public void onSuccess() {
                getGame().getConnector().shareSocial();
                resultScreen.removeShareButton();
            }

            @Override
            public void onFailed() {

            }
        };
        resultScreen.addShareFbListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sharing happens only when the stored 'type' preference matches the provider key
                // and that provider is available; the picture is a fresh screenshot of the result.
                String curType = getGame().getDefaultPreferences().getString("type");
                Social facebook = getGame().getSocial("fb");
                if (curType.contentEquals("fb") && facebook != null) {
                    String caption = getLocalizedString("facebook-share-caption");
                    String picture = ScreenshotFactory.takeScreenShot(getGame().getGameName());
                    facebook.sharePhoto(picture, caption, true, shareListener);
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "share");
                    eventValues.put("content", "game");
                    eventValues.put("platform", "fb");
                    getGame().tagEventToLocalytics("Social Action", eventValues);
                }
            }
        });
        resultScreen.addShareTwitterListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String curType = getGame().getDefaultPreferences().getString("type");
                Social twitter = getGame().getSocial("tw");
                if (curType.contentEquals("tw") && twitter != null) {
                    String caption = getLocalizedString("twitter-share-caption");
                    String description = getLocalizedString("twitter-share-message");
                    String link = getLocalizedString("twitter-share-link");
                    String picture = ScreenshotFactory.takeScreenShot(getGame().getGameName());
                    twitter.shareLink(link, description, caption, picture, shareListener);
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "share");
                    eventValues.put("content", "game");
                    eventValues.put("platform", "tw");
                    getGame().tagEventToLocalytics("Social Action", eventValues);
                }
            }
        });
        resultScreen.addQuitListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // On a VIP table the server is told first that the player quits, then the screen
                // goes back.
                if (isVip()) {
                    getGame().getConnector().VIPQuitGame();
                }
                setBack(true);
            }
        });
        resultScreen.addPlayListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onPlayAgainClicked(resultScreen);
            }
        });


        // Created here as well as lazily in the picture listeners, so those listeners normally
        // find it already built.
        createProfileWindow(profileSkin, titleBundle);

        ingameBuddiesInvitation = new IngameBuddiesInvitation(skin, ingameBundle);
        ingameBuddiesInvitation.setPosition(0f, getStage().getHeight(), Align.topLeft);
        // Buddy invitations are accepted at once. A table invitation first asks the player to
        // confirm leaving, naming the bet that would be lost; OK moves to the casual or expert VIP
        // screen of the invitation's mode and logs it.
        ingameBuddiesInvitation.addAcceptListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = ingameBuddiesInvitation.getInvitationData().getInvitationType();
                ISFSObject params = new SFSObject();
                switch (invitationType) {
                    case BUDDIES_INVITATION:
                        getGame().getConnector().acceptInvitation(ingameBuddiesInvitation.getInvitation(), params);
                        break;

                    case VIP_INVITATION:
                        String lose;
                        if (mode != null) {
                            lose = AsianPokerFormatter.abbreviateGold(mode.getBet());
                        } else {
                            lose = "0";
                        }
                        ConfirmationDialog exitDialog = new ConfirmationDialog(resultSkin, "bg", "pixel-transparent", getLocalizedString("confirmation-title-leave"), "default", ingameBundle.format("confirmation-message-leave", lose), "default", "default", getLocalizedString("confirmation-ok-leave"), getLocalizedString("confirmation-cancel-leave"));
                        exitDialog.addOkListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                Map<String, String> eventValues = new HashMap<String, String>();
                                eventValues.put("type", "ingame");
                                eventValues.put("action", "invite");
                                eventValues.put("state", "accepted");

                                switch (ingameBuddiesInvitation.getInvitationData().getMode().getMode()) {
                                    case EXPERT:
                                        getGame().goToExpertVIPScreen((ExpertMode) ingameBuddiesInvitation.getInvitationData().getMode(), ingameBuddiesInvitation.getInvitation());
                                        getGame().tagEventToLocalytics("VIP System", eventValues);
                                        break;

                                    case CASUAL:
                                        getGame().goToCasualVIPScreen((CasualMode) ingameBuddiesInvitation.getInvitationData().getMode(), ingameBuddiesInvitation.getInvitation());
                                        getGame().tagEventToLocalytics("VIP System", eventValues);
                                        break;


                                    default:
                                        break;
                                }
                            }
                        });
                        exitDialog.addCancelListener(new ChangeListener() {
                            @Override
                            public void changed(ChangeEvent event, Actor actor) {
                                hideDialog();
                            }
                        });
                        exitDialog.getTitleCell().padBottom(100f).maxWidth(570f);
                        exitDialog.getBodyCell().minWidth(400f).spaceBottom(50f).maxWidth(570f);
                        exitDialog.getOkCell().minWidth(200f).spaceRight(200f);
                        exitDialog.getCancelCell().minWidth(200f).spaceLeft(200f);
                        showDialog(exitDialog);


                        break;
                }
            }
        });
        // Both invitation kinds are refused the same way, with empty parameters.
        ingameBuddiesInvitation.addRejectListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = ingameBuddiesInvitation.getInvitationData().getInvitationType();
                ISFSObject params = new SFSObject();
                switch (invitationType) {
                    case BUDDIES_INVITATION:
                        getGame().getConnector().refuseInvitation(ingameBuddiesInvitation.getInvitation(), params);
                        break;

                    case VIP_INVITATION:
                        getGame().getConnector().refuseInvitation(ingameBuddiesInvitation.getInvitation(), params);
                        break;
                }
            }
        });


        addBotButtons = new WidgetGroup();
        addBotButtons.setSize(getStage().getWidth(), getStage().getHeight());
        LayoutHelper.layoutFromXml("data/addbot.xml", skin, addBotButtons, this, true, 0.95f);


        // Asks the server for a bot, then swaps the add-bot buttons back for the waiting notice.
        ImageButton addBot = (ImageButton) addBotButtons.findActor("ImageButtonaddbot");
        addBot.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().inviteBot();
                addBotButtons.setVisible(false);
                globalNotificationLabel.setVisible(true);
            }
        });


        final Label addBotLabel = (Label) addBotButtons.findActor("Labeladdbot-extra");
        addBotLabel.setWrap(true);
        addBotLabel.setFontScale(14f / 15f);

        final Label waitingplayers = (Label) addBotButtons.findActor("Labelwaitingplayers");
        waitingplayers.setWrap(true);
        waitingplayers.setFontScale(4f / 3f);
        addBotButtons.setTouchable(Touchable.childrenOnly);
        addBotButtons.setVisible(false);
        // Inserted directly below overlay so the add-bot buttons draw under the chat, settings and
        // notification layer.
        getStage().getRoot().addActorBefore(overlay, addBotButtons);
        promoSkin = this.getSkin("skins/promo.json", null);
        promoBundle = this.getGame().getAssetManager().get("string/promo", I18NBundle.class);
        promoOffer = new PromoOffer(promoSkin, "window", "overlay-black", promoBundle);
        promoOffer.addCloseListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialog();

            }
        });
        // Shows the game's loading overlay and requests a purchase payload for the promo item; the
        // 'rp' response continues the purchase.
        promoOffer.addBuyListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().showLoadingOverlay();
                getGame().getConnector().requestPayload(promoOffer.getStoreItem().getId());

            }
        });


        // Listeners are added only after every widget they touch exists; hide() removes both
        // again.
        getGame().getConnector().addBuddyListener(buddyListener);
        getGame().getConnector().addRoomEventListener(roomEventListener);

        // Players already in the room are seated now, since their enter events arrived before this
        // screen was listening.
        if (getRoom() != null) {
            for (User user : getRoom().getPlayerList()) {
                playerJoined(user);
            }

        }

        // The music loops and is started through playMusic, which applies the music setting as a
        // volume.
        bgm = getGame().getAssetManager().get("audio/bgm" + bgmIndex + ".mp3", Music.class);
        if (bgm != null) {
            bgm.setLooping(true);
            playMusic(bgm);
        }


        // The local picture is requested with the current user's id and picture, so show() expects
        // a current user to exist.
        setButtonProfilePicture(bottomPictureButton, getGame().getCurrentUser().getUniqueId(), getGame().getCurrentUser().getProfilePicture());

        switch (getGameMode()) {
            case CASUAL:
                this.getGame().tagScreenToLocalytics("casual-game");
                break;
            case EXPERT:
                this.getGame().tagScreenToLocalytics("expert-game");
                break;
            default:
                break;

        }

    }

    /**
     * Opponent card size used by the init and rearrange methods; CARD_WIDTH is also subtracted
     * once when computing the opponent card step.
     */
    private static final float CARD_WIDTH = 204;
    private static final float CARD_HEIGHT = 276;

    protected void updateRoomVariables(Room room, List<String> changedVars) {

    }

    private void setNewTimestamp(long timestampGAME) {
    }

    /**
     * Builds the profile window centered horizontally; its add button sends a buddy invitation for
     * the shown public profile and logs it, and does nothing while no public profile is loaded.
     */
    private void createProfileWindow(Skin skin, I18NBundle bundle) {
        profileWindow = new ProfileWindow(skin, getGame().getAssetManager().get("sfx/Button.mp3", Sound.class), getGame().getAudioSetting(), bundle, getGame().getConnector(), true);
        profileWindow.setName("profileWindow");
        profileWindow.setPosition(getStage().getWidth() / 2f, getStage().getWidth(), Align.center);
        profileWindow.addAddListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (profileWindow.getPublicProfile() != null) {
                    getGame().getConnector().inviteBuddy(profileWindow.getPublicProfile().getUser());
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("action", "invite");
                    eventValues.put("type", "ingame");
                    getGame().tagEventToLocalytics("Buddy System", eventValues);
                }
            }
        });
    }

    /**
     * The overlay is added last to the stage so it covers every layer, and help is hidden while it
     * is up.
     */
    private void showTutorialOverlay() {
        help.setVisible(false);
        getStage().addActor(tutorialOverlay);
    }

    private void hideTutorialOverlay() {
        tutorialOverlay.remove();
        help.setVisible(true);
    }

    /**
     * Maps a round-trip delay in milliseconds to the signal images. Examples: 500 shows the white
     * tower and three bars, 1500 two bars, 2500 one bar, 3500 the white tower alone, and 4200 the
     * red tower with badConnection set.
     */
    private void updateSignalBar(long tsdiff) {
        badConnection = false;
        if (tsdiff >= SIGNAL_LIMIT_4) {
            signalTowerredImage.setVisible(true);
            signalTowerwhiteImage.setVisible(false);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(false);
            badConnection = true;

        } else if (tsdiff < SIGNAL_LIMIT_4 && tsdiff >= SIGNAL_LIMIT_3) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(false);
        } else if (tsdiff < SIGNAL_LIMIT_3 && tsdiff >= SIGNAL_LIMIT_2) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(true);
        } else if (tsdiff < SIGNAL_LIMIT_2 && tsdiff >= SIGNAL_LIMIT_1) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(true);
            signalLow.setVisible(true);
        } else if (tsdiff < SIGNAL_LIMIT_1) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(true);
            signalMed.setVisible(true);
            signalLow.setVisible(true);
        }
    }

    /**
     * Stops the music and removes both listeners, so no posted network work reaches this screen's
     * widgets once it is hidden; promoOffer is also dropped.
     */
    @Override
    public void hide() {
        if (bgm != null) {
            bgm.stop();
        }
        getGame().getConnector().removeBuddyListener(buddyListener);
        getGame().getConnector().removeRoomEventListener(roomEventListener);
        promoOffer = null;
        super.hide();
    }

    /**
     * Each selected card's image is found in the bottom group by its value name, loses its drag
     * listener so grouped cards cannot be dragged, and moves to groupedCards; then the model
     * groups the same cards and the layout is refreshed.
     */
    private void groupSelectedCards() {
        Array<Card> selectedCards = self.getHand().getSelectedCards();
        for (Card x : selectedCards) {

            Actor imgcard = bottom.findActor(x.getValueName());
            if (imgcard != null) {
                if (imgcard instanceof CardImage) {
                    ((CardImage) imgcard).removeDragListener();
                }
                groupedCards.addActor(imgcard);
            }
        }

        self.getHand().groupSelectedCards();
        rearrangeBottomCards();
        needCardRealignment = true;
    }

    /**
     * Returns every grouped image to the bottom group with its drag listener restored, then
     * ungroups in the model. Adding an actor to bottom removes it from groupedCards, which is why
     * the iteration runs over a snapshot.
     */
    private void ungroupCards() {

        SnapshotArray<Actor> array = groupedCards.getChildren();
        Object[] objects = array.begin();

        for (Object obj : objects) {
            if (obj != null) {
                if (obj instanceof CardImage) {
                    ((CardImage) obj).addDragListener();
                }
                bottom.addActor((Actor) obj);
            }
        }

        array.end();

        self.getHand().ungroupCards();
        rearrangeBottomCards();
        needCardRealignment = true;
    }

    /**
     * Face-down card centered on the stage, the starting point of the deal animation for opponent
     * cards.
     */
    private CardImage initCardImage(Skin skin) {
        CardImage cimg = new CardImage(skin);
        cimg.setPosition((getStage().getWidth() - cimg.getWidth()) / 2, (getStage().getHeight() - cimg.getHeight()) / 2);
        return cimg;
    }

    /**
     * Face-up card for the local hand, also starting at the stage center, with the shared click
     * listener that toggles selection.
     */
    private CardImage initCardImage(Skin skin, Card card, GroupedHand hand) {

        CardImage cimg = new CardImage(skin, card);
        cimg.setPosition((getStage().getWidth() - cimg.getWidth()) / 2, (getStage().getHeight() - cimg.getHeight()) / 2);
        cimg.addListener(cardClickListener);

        return cimg;
    }

    /**
     * Only in PLAY. For n cards the span is w = min(1507, n * 277 - 5) and the step min((w - 272)
     * / (n - 1), 277), or 100 for one card. Examples: 13 cards give w 1507 and step 1235 / 12 ≈
     * 102.9; 3 cards give w 826 and step 277.
     */
    private void alignMyCards() {

        if (screenState == ScreenState.PLAY) {

            float cardMarginSpecial = Math.min(BOTTOM_CARD_WIDTH, self.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
            float cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;

            float dif = 100;
            if (self.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), MAX_CARD_SPACING);
            }

            float speed = TWEEN_DURATION;

            // rearrange places the ungrouped cards from cardMinX and returns the x after them, so
            // grouped cards continue the same row with the same step and are brought to the front.
            cardMinX = bottom.rearrange(cardMinX, speed, dif, 544);
            com.badlogic.gdx.utils.Array<Card> cards1 = self.getHand().getGroupedCards();
            for (Card x : cards1) {
                CardImage currentCard = groupedCards.findActor(x.getValueName());
                if (currentCard != null) {
                    currentCard.toFront();
                    float y = currentCard.getY();
                    currentCard.addAction(Actions.moveTo(cardMinX, y, speed, Interpolation.pow3Out));
                    cardMinX += dif;
                }
            }
        }
    }

    /**
     * Same layout as alignMyCards, but during a drag the step leaves room for the dragged card:
     * 544 with 3 or fewer cards, otherwise min((w - 816) / (n - 3), 277); e.g. 13 cards give (1507
     * - 816) / 10 = 69.1.
     */
    private void rearrangeBottomCards() {
        if (screenState == ScreenState.PLAY) {

            float cardMarginSpecial = Math.min(BOTTOM_CARD_WIDTH, self.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
            float cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;
            float dif = 0;
            GroupedHandGroup bottom = this.bottom;
            if (bottom.isDragging()) {
                if (self.getHandSize() <= 3) {
                    dif = 544;
                } else {
                    dif = Math.min((cardMarginSpecial - 272 - 272 - 272) / (self.getHandSize() - 3), MAX_CARD_SPACING);
                }
            } else {
                if (self.getHandSize() > 1) {
                    dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), MAX_CARD_SPACING);
                } else {
                    dif = 100;
                }
            }

            float speed = TWEEN_DURATION;
            cardMinX = bottom.rearrange(cardMinX, speed, dif, 544);
            com.badlogic.gdx.utils.Array<Card> cards1 = self.getHand().getGroupedCards();
            for (Card x : cards1) {

                CardImage currentCard = groupedCards.findActor(x.getValueName());
                if (currentCard != null) {
                    currentCard.toFront();
                    float y = currentCard.getY();

                    currentCard.addAction(Actions.moveTo(cardMinX, y, speed, Interpolation.pow3Out));
                    cardMinX += dif;

                }
            }
        }
    }

    /**
     * Only in PLAY. The top fan runs right to left from x = (stage width + w) / 2 with w =
     * min(456, n * 277 - 5) and step min((w - 204) / (n - 1), 277); e.g. 13 cards give a step of
     * (456 - 204) / 12 = 21. Cards are found by the names '0' to n - 1.
     */
    private void rearrangeTopCards() {
        if (screenState == ScreenState.PLAY) {
            GamePlayer gamePlayer = players.get(topIndex);
            float cardMarginSpecial = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
            float cardMinX = ((getStage().getWidth() + cardMarginSpecial) / 2);

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                CardImage currentCard = (CardImage) top.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float y = currentCard.getY();
                    float speed = TWEEN_DURATION;
                    currentCard.addAction(Actions.moveTo(cardMinX, y, speed, Interpolation.pow3Out));
                    cardMinX -= dif;
                }
            }
        }
    }

    /**
     * The right fan is vertical: it starts half the span below the right picture's center and
     * moves upward by the same step formula as the top fan, keeping each card's x.
     */
    private void rearrangeRightCards() {
        if (screenState == ScreenState.PLAY) {
            GamePlayer gamePlayer = players.get(rightIndex);

            float cardMarginSpecial = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
            float topY = rightPictureButton.getY(Align.center) - cardMarginSpecial / 2;

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                CardImage currentCard = (CardImage) right.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float x = currentCard.getX();
                    float speed = TWEEN_DURATION;
                    currentCard.addAction(Actions.moveTo(x, topY, speed, Interpolation.pow3Out));
                    topY += dif;
                }
            }
        }
    }

    /**
     * The left fan starts half the span above the left picture's center and moves downward by the
     * same step, keeping each card's x.
     */
    private void rearrangeLeftCards() {
        if (screenState == ScreenState.PLAY) {
            GamePlayer gamePlayer = players.get(leftIndex);

            float cardMarginSpecial = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
            float topY = leftPictureButton.getY(Align.center) + cardMarginSpecial / 2;

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                CardImage currentCard = (CardImage) left.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float x = currentCard.getX();
                    float speed = TWEEN_DURATION;
                    currentCard.addAction(Actions.moveTo(x, topY, speed, Interpolation.pow3Out));
                    topY -= dif;
                }
            }
        }
    }

    /**
     * Creates the bottom group with one face-up CardImage per ungrouped card. In SHUFFLE each card
     * flies from the stage center to its slot with 0.12 s more delay than the card before;
     * otherwise it is placed directly. groupedCards is created afterwards with an addActor that
     * scales cards to 0.85.
     */
    private void initBottomCards(Skin skin) {
        float cardMinX;

        float cardMarginSpecial = Math.min(BOTTOM_CARD_WIDTH, self.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
        cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;
        float dif = 0;
        if (self.getHandSize() > 1) {
            dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), MAX_CARD_SPACING);
        }

        float InstanceDelay = 0;

        // The group receives the stage, the hand and this drag listener; drag start and stop
        // relayout the hand at once, while every drag step only requests a realignment, which
        // onPlay defers until the drag ends.
        bottom = new GroupedHandGroup(getStage(), self.getHand(), new DragListener() {

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                rearrangeBottomCards();
                needCardRealignment = true;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                needCardRealignment = true;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                rearrangeBottomCards();
                needCardRealignment = true;
            }
        });

        com.badlogic.gdx.utils.Array<Card> cards1 = self.getHand().getUngroupedCards();

        for (Card x : cards1) {

            x.setVisible(true);
            CardImage cimg = initCardImage(skin, x, self.getHand());
            cimg.setDisabled(false);
            if (screenState == ScreenState.SHUFFLE) {
                cimg.addAction(Actions.delay(InstanceDelay,
                        Actions.moveTo(cardMinX, CardImage.CARD_Y, TWEEN_DURATION, Interpolation.pow3Out)));
                InstanceDelay = InstanceDelay + 0.12f;
            } else {
                cimg.setPosition(cardMinX, CardImage.CARD_Y);
            }
            cardMinX += dif;
            bottom.addActor(cimg);
        }
        cards.addActor(bottom);

        // group bottom

        groupedCards = new WidgetGroup() {

            @Override
            public void addActor(Actor actor) {
                if (actor != null) {
                    actor.setScale(0.85f);
                    super.addActor(actor);
                }
            }

        };

        groupedCards.setName("groupedCards");
        groupedCards.setSize(getStage().getWidth(), getStage().getHeight());
        groupedCards.setTouchable(Touchable.childrenOnly);
        cards.addActor(groupedCards);
    }

    /**
     * Top cards are rotated 180 degrees at y = stage height - 164 + 276, e.g. 1192 for a stage
     * 1080 high. Delays start at 0.06 s, after bottom 0 and right 0.03, and grow by 0.12 s per
     * card, so cards appear dealt around the table in turn.
     */
    private void initTopCards(Skin skin) {
        float topY;
        float topX;

        GamePlayer gamePlayer = players.get(topIndex);

        topY = getStage().getHeight() - 164 + CARD_HEIGHT;

        float cardMarginSpecial = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
        topX = (getStage().getWidth() + cardMarginSpecial) / 2;
        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
        }

        float InstanceDelay = 0.06f;

        top = new WidgetGroup();
        top.setTouchable(Touchable.disabled);
        top.setSize(getStage().getWidth(), getStage().getHeight());
        top.setName("top");
        for (int i = 0; i < gamePlayer.getHandSize(); i++) {
            CardImage cimg = initCardImage(skin);
            cimg.setTouchable(Touchable.disabled);
            cimg.setName("" + i);

            if (screenState == ScreenState.SHUFFLE) {
                delayedMoveSizeRotateTo(cimg, topX, topY, CARD_WIDTH, CARD_HEIGHT, 180, TWEEN_DURATION, InstanceDelay);
                InstanceDelay = InstanceDelay + 0.12f;
            } else {
                cimg.setRotation(180);
                cimg.setPosition(topX, topY);
                cimg.setSize(CARD_WIDTH, CARD_HEIGHT);
            }
            topX -= dif;
            top.addActor(cimg);
        }

        cards.addActor(top);
    }

    /**
     * Right cards are rotated 90 degrees at x = stage width - 164 + 276, with delays starting at
     * 0.03 s. The span is computed in topY first, then topY is replaced by the start position.
     */
    private void initRightCards(Skin skin) {
        float topX;
        float topY;
        GamePlayer gamePlayer = players.get(rightIndex);

        topX = getStage().getWidth() - 164 + CARD_HEIGHT;
        topY = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);

        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((topY - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
        }
        topY = (rightPictureButton.getY(Align.center) - topY / 2);

        float InstanceDelay = 0.03f;

        right = new WidgetGroup();
        right.setSize(getStage().getWidth(), getStage().getHeight());
        right.setTouchable(Touchable.disabled);
        right.setName("right");
        for (int i = 0; i < gamePlayer.getHandSize(); i++) {
            CardImage cimg = initCardImage(skin);
            cimg.setTouchable(Touchable.disabled);
            cimg.setName("" + i);

            if (screenState == ScreenState.SHUFFLE) {
                delayedMoveSizeRotateTo(cimg, topX, topY, CARD_WIDTH, CARD_HEIGHT, 90, TWEEN_DURATION, InstanceDelay);
                InstanceDelay = InstanceDelay + 0.12f;
            } else {
                cimg.setRotation(90);
                cimg.setPosition(topX, topY);
                cimg.setSize(CARD_WIDTH, CARD_HEIGHT);
            }
            topY += dif;
            right.addActor(cimg);
        }

        cards.addActor(right);
    }

    /**
     * Left cards are rotated -90 degrees at x = -114, starting at the left picture's center plus
     * half the span and going down; delays start at about 0.09 s.
     */
    private void initLeftCards(Skin skin) {
        float topY;

        GamePlayer gamePlayer = players.get(leftIndex);

        topY = Math.min(OPPONENT_CARD_WIDTH, gamePlayer.getHandSize() * MAX_CARD_SPACING - CARD_SPACING);
        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((topY - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), MAX_CARD_SPACING);
        }
        topY = leftPictureButton.getY(Align.center) + topY / 2;

        float InstanceDelay = 0.089999996f;

        left = new WidgetGroup();
        left.setSize(getStage().getWidth(), getStage().getHeight());
        left.setTouchable(Touchable.disabled);
        left.setName("left");
        for (int i = 0; i < gamePlayer.getHandSize(); i++) {
            CardImage cimg = initCardImage(skin);
            cimg.setTouchable(Touchable.disabled);
            cimg.setName("" + i);
            if (screenState == ScreenState.SHUFFLE) {
                delayedMoveSizeRotateTo(cimg, -114, topY, CARD_WIDTH, CARD_HEIGHT, -90, TWEEN_DURATION, InstanceDelay);
                InstanceDelay = InstanceDelay + 0.12f;
            } else {
                cimg.setRotation(-90);
                cimg.setPosition(-114, topY);
                cimg.setSize(CARD_WIDTH, CARD_HEIGHT);
            }
            topY -= dif;
            left.addActor(cimg);
        }

        cards.addActor(left);
    }

    /**
     * All four seats use the cards skin of the chosen card suit, and are built in the order
     * bottom, right, top, left.
     */
    private void addCards() {

        String cs = getGame().getDisplaySetting().getCardSuit();
        Skin skin = getSkin("skins/cards-" + cs + ".json", null);

        initBottomCards(skin);
        initRightCards(skin);
        initTopCards(skin);
        initLeftCards(skin);
    }

    /**
     * All three tweens run in parallel after the delay with the same duration and pow3Out easing.
     */
    private void delayedMoveSizeRotateTo(Actor actor, float x, float y, float width, float height, float rotation,
                                         float duration, float delay) {
        actor.addAction(Actions.delay(delay, Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow3Out),
                Actions.sizeTo(width, height, duration, Interpolation.pow3Out),
                Actions.rotateTo(rotation, duration, Interpolation.pow3Out))));
    }

    /**
     * Same as delayedMoveSizeRotateTo without the size change; used to fan played cards toward the
     * middle.
     */
    private void delayedMoveRotateTo(Actor actor, float x, float y, float rotation, float duration, float delay) {
        actor.addAction(Actions.delay(delay,
                Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow3Out), Actions.rotateTo(rotation,
                        duration, Interpolation.pow3Out))));
    }

    /**
     * Each older card waits 1.5 s, fades over 2 s and removes itself; begin() and end() keep the
     * iteration stable while actions are added.
     */
    private void flushPlayedCards() {

        SnapshotArray<Actor> array = playedCards.getChildren();
        Object[] objects = array.begin();
        for (Object obj : objects) {
            if (obj != null) {
                ((Actor) obj).addAction(Actions.delay(1.5f,
                        Actions.sequence(Actions.fadeOut(2f, Interpolation.fade), Actions.removeActor())));
            }
        }
        array.end();
    }

    /**
     * Moving a card into playedCards removes it from lastPlayedTrick, so the loop walks a
     * snapshot; playedCards' addActor then shrinks and grays each card.
     */
    private void moveLastPlayedTrick() {
        SnapshotArray<Actor> array = lastPlayedTrick.getChildren();
        Object[] objects = array.begin();
        for (Object obj : objects) {
            if (obj != null) {
                playedCards.addActor((Actor) obj);
            }
        }
        array.end();
    }

    /**
     * After the base update, exactly one state handler runs per frame; a handler that changes
     * screenState takes effect on the next frame.
     */
    @Override
    public void update(float delta) {
        super.update(delta);
        switch (screenState) {
            case WAIT_PLAYER:
                onWaitPlayer(delta);
                break;
            case INIT:
                onInit(delta);
                break;
            case SHUFFLE:
                onShuffle(delta);
                break;
            case WAIT_PLAY:
                onWaitPlay(delta);
                break;
            case PLAY:
                onPlay(delta);
                break;
            case END:
                onEnd(delta);
                break;
            case END_DRAGON:
                onEndDragon(delta);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the waiting notice unless the add-bot buttons are up, and leaves the screen once the
     * room is gone.
     */
    protected void onWaitPlayer(float delta) {
        if (!addBotButtons.isVisible()) {
            globalNotificationLabel.setVisible(true);
            globalNotificationLabel.toFront();
        }
        if (getRoom() == null) {
            setBack(true);
        }
    }

    /**
     * Counts down from the 5 set by transitionToInit. If the room drops below 4 players it goes
     * back to WAIT_PLAYER with the timer reset. Otherwise ready is signalled once when the timer
     * reaches 3 or less, about 2 seconds in.
     */
    protected void onInit(float delta) {
        if (getRoom() == null) {
            setBack(true);
            return;
        }

        timer = timer - delta;

        addBotButtons.setVisible(false);
        globalNotificationLabel.setVisible(true);
        globalNotificationLabel.setText(getLocalizedString("waiting-game-start"));
        globalNotificationLabel.toFront();
        if (getRoom() != null && getRoom().getPlayerList().size() < 4) {
            screenState = ScreenState.WAIT_PLAYER;
            timer = 5;
            globalNotificationLabel.setVisible(false);
        } else if (!readySent && timer <= 3) {
            getGame().getConnector().signalReady(selfIndex);
            readySent = true;
        }
    }

    /**
     * Runs for a single frame: it plays the long shuffle sound, creates every card actor while the
     * state is still SHUFFLE so the deal animates, then moves to WAIT_PLAY with the timer at 0.
     */
    protected void onShuffle(float delta) {
        globalNotificationLabel.setVisible(false);
        playSound(getGame().getAssetManager().get("sfx/Card_shuffle_long_2.mp3", Sound.class));
        addCards();
        screenState = ScreenState.WAIT_PLAY;
        timer = 0;
    }

    /**
     * Waits just over 2 seconds after the deal, then reveals counts, pointers, combos and hud,
     * enables the picture buttons, registers the stage tap listener and the group button action,
     * starts the first timer, and enters PLAY with full signal shown.
     */
    protected void onWaitPlay(float delta) {
        timer += delta;
        if(timer > 2f) {
            timer = 0f;
            leftCountLabel.setText(getLocalizedString("left-count"));
            rightCountLabel.setText(getLocalizedString("right-count"));
            topCountLabel.setText(getLocalizedString("top-count"));
            turnIndicator.setVisible(true);
            combo.setVisible(getGame().getDisplaySetting().isUseCombo());
            count.setVisible(true);
            hud.setVisible(true);
            bottomPictureButton.setDisabled(false);
            rightPictureButton.setDisabled(false);
            topPictureButton.setDisabled(false);
            leftPictureButton.setDisabled(false);
            bottomMinusLabel.setText(getLocalizedString("bottom-minus"));
            rightMinusLabel.setText(getLocalizedString("right-minus"));
            leftMinusLabel.setText(getLocalizedString("left-minus"));
            topMinusLabel.setText(getLocalizedString("top-minus"));

            playSound(getGame().getAssetManager().get("sfx/Game_start_stereo.mp3", Sound.class));
            // A double tap outside the bottom hand deselects every card. A single tap that nothing
            // handled closes an open popup, and a single tap outside the settings button and
            // window unchecks settings, which removes the window.
            getStage().addListener(new ClickListener(){
                public void clicked(InputEvent event, float x, float y) {
                    if(getTapCount() > 1) {
                        if(!event.isHandled() && self != null) {
                            Actor n = event.getTarget();
                            boolean tapped = false;
                            // Walks from the tapped actor up through its parents; finding the
                            // actor named 'bottom' means the tap was on the hand.
                            while(null != n) {
                                if(null != n.getName() && n.getName().contentEquals("bottom")) {
                                    tapped = true;
                                    break;
                                }
                                n = n.getParent();
                            }

                            if(!tapped) {
                                if(self != null) {
                                    self.deselectAll();
                                    needCardRealignment = true;
                                }
                            }
                        }
                    } else {
                        if(!event.isHandled() && isShowingEmojectile) {
                            emotes.uncheckAll();
                            isShowingEmojectile = false;
                        }

                        // Close settings
                        if(event.getTarget() != null) {
                            Actor n = event.getTarget();
                            boolean tapped = false;
                            while(null != n) {
                                // only allow tap outside setting and the setting button.
                                if(null != n.getName() &&
                                        (n.getName().contentEquals("Buttonsetting") ||
                                                n.getName().contentEquals("Settingssetting"))) {
                                    tapped = true;
                                    break;
                                }
                                n = n.getParent();
                            }

                            if(!tapped) {
                                setting.setChecked(false);
                            }
                        } else {
                            setting.setChecked(false);
                        }
                    }
                }
            });

            // Keeps group enabled while it is checked, so it can always be unchecked, and
            // otherwise only while at least one card is selected.
            group.addAction(new Action() {

                @Override
                public boolean act(float arg0) {
                    Button actor = (Button)getActor();

                    actor.setDisabled(!actor.isChecked() && self.getHand().getSelectedCards().size <= 0);

                    return false;
                }

            });

            // Starts the timer of the seat set as first turn by onGameStarted, using the timer's
            // current duration; later turns set durations in playerTurn.
            if(activePlayerIndex == rightIndex) {
                rightPointer.setVisible(true);
                rightTimer.reset();
            } else if(activePlayerIndex == topIndex) {
                topPointer.setVisible(true);
                topTimer.reset();
            } else if(activePlayerIndex == leftIndex) {
                leftPointer.setVisible(true);
                leftTimer.reset();
            } else if(activePlayerIndex == selfIndex) {
                bottomTimer.reset();
            }

            screenState = ScreenState.PLAY;
            updateSignalBar(0);
        }
    }
    
    /**
     * Per frame in PLAY: watches the connection, runs the ping cycle, sends any pre-pressed action
     * once it is this player's turn, and applies a pending card realignment when no drag is
     * active.
     */
    protected void onPlay(float delta) {
        if(badConnection) {
            badConnectionTimer += delta;
            // The alert is shown once after 9 seconds of bad signal; its OK returns to the main
            // menu, leaving the room when one is set.
            if(badConnectionTimer >= BAD_CONN_INTERVAL && !badConnectionAlertShown) {
                badConnectionAlertShown = true;
                //show connection error and back to main menu
                AlertDialog alert = new AlertDialog(resultSkin, "bg", "pixel-transparent",
                        getLocalizedString("alert-title-connection"), "default",
                        getLocalizedString("alert-message-connection"), "default",
                        getLocalizedString("alert-button-connection"), "default");

                alert.addOkListener(new ChangeListener(){
                    @Override
                    public void changed (ChangeEvent event, Actor actor) {
                        // return to the main menu, leaving the room if there is one
                        if(getRoom() != null) {
                            getGame().goToMainMenu(getGameMode(), getRoom());
                        } else {
                            getGame().goToMainMenu(getGameMode(), true);
                        }
                    }
                });

                alert.getTitleCell().padBottom(100f);
                alert.getBodyCell().minWidth(400f).spaceBottom(200f);
                alert.getOkCell().minWidth(300f).spaceRight(200f);
                showDialog(alert);
            }
        } else {
            badConnectionTimer = 0f;
        }

        // When no ping is out, one is sent each time the summed timer reaches 5 seconds;
        // subtracting the interval instead of zeroing keeps the cadence. A pong updates the bar
        // with the measured delay, and after 4 seconds without one the bar shows that delay, which
        // marks the connection bad.
        timer += delta;
        if(pingSent) {
            if(pongReceived) {
                updateSignalBar(TimeUtils.nanosToMillis(TimeUtils.timeSinceNanos(lastPingSent)));
                pingSent = false;
                pongReceived = false;
            } else {
                long timestampDifference = TimeUtils.nanosToMillis(TimeUtils.timeSinceNanos(lastPingSent));
                if(timestampDifference >= 4000) { //just wait 4 seconds.
                    updateSignalBar(timestampDifference);
                    pingSent = false;
                    pongReceived = false;
                }
            }
        } else {
            // A pong that arrives when no ping is out is dropped, so it cannot complete the next
            // ping's cycle early.
            if(pongReceived) {
                pongReceived = false;
            }

            if(timer >= PING_PONG_INTERVAL) { //ping every 5 seconds
                getGame().getConnector().ping();

                pingSent = true;
                timer -= PING_PONG_INTERVAL;
                lastPingSent = TimeUtils.nanoTime();
            }
        }

        // On this player's turn a pre-pressed trick is sent only if the table is open or it beats
        // lastTrick, and a pre-pressed pass only if passing is allowed. Either way the button is
        // unchecked, and its listener clears the pre-press.
        if(activePlayerIndex == selfIndex) { //is my turn
            if(trickPrePressed) {
                if(prePressedTrick != null) {
                    if(lastTrick == null || prePressedTrick.canBeat(lastTrick)) {
                        getEngine().playTrick(selfIndex, prePressedTrick);
                    }
                }

                play.setChecked(false);
            }

            if(passPrePressed) {
                if(!self.haveThreeDiamonds() && lastTrick != null) {
                    getEngine().pass(selfIndex);
                }

                pass.setChecked(false);
            }
        }

        // Realignment waits while a card is dragged, so it does not fight the drag.
        if(needCardRealignment && !bottom.isDragging()) {
            alignMyCards();
            needCardRealignment = false;
        }
    }
    
    protected void onEnd(float delta) {
        
    }
    
    protected void onEndDragon(float delta) {
        
    }

    /**
     * Only users joined in this room are handled; any other logged-in user fills the seat matching
     * their player id. The countdown starts once the room has 4 players and all three opponent
     * profiles are set.
     */
    protected void playerJoined(User user) {

        Room myRoom = getRoom();

        if( user.isJoinedInRoom(myRoom) && myRoom.containsUser(user)) {
            int playerIdx = user.getPlayerId(myRoom);

            if(getGame().isLoggedIn() && !user.isItMe()) {
                if(playerIdx == rightIndex) {
                    setRightUser(user);

                } else if(playerIdx == topIndex) {
                    setTopUser(user);

                } else if(playerIdx == leftIndex) {
                    setLeftUser(user);

                }
            }

            if(myRoom.getPlayerList().size() >= 4 &&
                    (getRightProfile() != null && getTopProfile() != null &&
                    getLeftProfile() != null)) {
                transitionToInit();
            }
        }
    }

    /**
     * Starts the 5 second countdown run by onInit and hides the add-bot buttons.
     */
    protected void transitionToInit() {

        screenState = ScreenState.INIT;
        timer = 5f;
        addBotButtons.setVisible(false);
    }

    /**
     * Clears the seat of a leaving opponent and shows its warning label; the local user is not
     * handled here.
     */
    protected void playerLeave(User user, Room room) {

        int playerIdx = user.getPlayerId(room);
        if(getGame().isLoggedIn() && !user.isItMe()) {
            if(playerIdx == rightIndex) {
                setRightUser(null);
                warningRightLabel.setVisible(true);

            } else if(playerIdx == topIndex) {
                setTopUser(null);
                warningTopLabel.setVisible(true);

            } else if(playerIdx == leftIndex) {
                setLeftUser(null);
                warningLeftLabel.setVisible(true);

            }
        }
    }

    /**
     * A null user during PLAY keeps the seat's name and darkens its picture with the warning
     * shown; before PLAY the labels are cleared and hidden. A real user gets a new profile, filled
     * labels and a picture request.
     */
    protected void setRightUser(User user) {

        if(screenState == ScreenState.PLAY) {
            warningRightLabel.setVisible(user == null);
        }

        if(user == null) {
            rightProfile = null;
            if(screenState == ScreenState.PLAY) {
                rightPictureBlackOverlay.setVisible(true);
                warningRightLabel.setVisible(true);

            } else {
                rightNameboardImage.setVisible(false);
                rightNameLabel.setText("");
                rightNameLabel.setVisible(false);
                rightLvlLabel.setText("");
                rightLvlLabel.setVisible(false);
                rightMinusLabel.setText("");
                rightMinusLabel.setVisible(false);
                rightPictureButton.setVisible(false);
            }

        } else {
            rightProfile = new OnlineGameProfile(user);
            rightNameboardImage.setVisible(true);
            rightNameLabel.setText(getLocalizedString("right-name"));
            rightNameLabel.setVisible(true);
            rightLvlLabel.setText(getLocalizedString("right-lvl"));
            rightLvlLabel.setVisible(true);
            rightMinusLabel.setText(getLocalizedString("right-minus"));
            rightMinusLabel.setVisible(true);
            rightPictureButton.setVisible(true);

            setButtonProfilePicture(rightPictureButton, getRightProfile().getUniqueId(),
                    getRightProfile().getProfilePicture());
        }
    }

    /**
     * Same as setRightUser for the top seat.
     */
    protected void setTopUser(User user) {

        if(screenState == ScreenState.PLAY) {
            warningTopLabel.setVisible(user == null);
        }

        if(user == null) {
            topProfile = null;
            if(screenState == ScreenState.PLAY) {
                topPictureBlackOverlay.setVisible(true);
                warningTopLabel.setVisible(true);

            } else {
                topNameboardImage.setVisible(false);
                topNameLabel.setText("");
                topNameLabel.setVisible(false);
                topLvlLabel.setText("");
                topLvlLabel.setVisible(false);
                topMinusLabel.setText("");
                topMinusLabel.setVisible(false);
                topPictureButton.setVisible(false);
            }
        } else {
            topProfile = new OnlineGameProfile(user);
            topNameboardImage.setVisible(true);
            topNameLabel.setText(getLocalizedString("top-name"));
            topNameLabel.setVisible(true);
            topLvlLabel.setText(getLocalizedString("top-lvl"));
            topLvlLabel.setVisible(true);
            topMinusLabel.setText(getLocalizedString("top-minus"));
            topMinusLabel.setVisible(true);
            topPictureButton.setVisible(true);

            setButtonProfilePicture(topPictureButton, getTopProfile().getUniqueId(),
                    getTopProfile().getProfilePicture());
        }
    }

    /**
     * Same as setRightUser for the left seat.
     */
    protected void setLeftUser(User user) {

        if(screenState == ScreenState.PLAY) {
            warningLeftLabel.setVisible(user == null);
        }

        if(user == null) {
            leftProfile = null;
            if(screenState == ScreenState.PLAY) {
                leftPictureBlackOverlay.setVisible(true);
                warningLeftLabel.setVisible(true);

            } else {
                leftNameboardImage.setVisible(false);
                leftNameLabel.setText("");
                leftNameLabel.setVisible(false);
                leftLvlLabel.setText("");
                leftLvlLabel.setVisible(false);
                leftMinusLabel.setText("");
                leftMinusLabel.setVisible(false);
                leftPictureButton.setVisible(false);
            }
        } else {
            leftProfile = new OnlineGameProfile(user);
            leftNameboardImage.setVisible(true);
            leftNameLabel.setText(getLocalizedString("left-name"));
            leftNameLabel.setVisible(true);
            leftLvlLabel.setText(getLocalizedString("left-lvl"));
            leftLvlLabel.setVisible(true);
            leftMinusLabel.setText(getLocalizedString("left-minus"));
            leftMinusLabel.setVisible(true);
            leftPictureButton.setVisible(true);

            setButtonProfilePicture(leftPictureButton, getLeftProfile().getUniqueId(),
                    getLeftProfile().getProfilePicture());
        }
    }
    
    /**
     * Each of the five buttons scales up from 0 and slides from the picture center to its laid-out
     * place in 0.15 s; the target is read before the first move, and count labels stay hidden for
     * those 0.15 s.
     */
    protected void showRightEmojectiles() {
        rightEmojectiles.setVisible(true);

        float fromX = rightPictureButton.getX(Align.center);
        float fromY = rightPictureButton.getY(Align.center);
        float toX = rightTomato.getX();
        float toY = rightTomato.getY();

        rightTomato.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        rightTomatoCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = rightJoker.getX();
        toY = rightJoker.getY();

        rightJoker.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        rightJokerCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = rightMissile.getX();
        toY = rightMissile.getY();

        rightMissile.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        rightMissileCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = rightBomb.getX();
        toY = rightBomb.getY();

        rightBomb.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        rightBombCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = rightLips.getX();
        toY = rightLips.getY();

        rightLips.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        rightLipsCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));
        isShowingEmojectile = true;
    }
    /**
     * Hiding any popup clears isShowingEmojectile, even if another popup is about to open.
     */
    protected void hideRightEmojectiles() {
        rightEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    /**
     * Same animation as showRightEmojectiles, starting from the left picture's center.
     */
    protected void showLeftEmojectiles() {

        leftEmojectiles.setVisible(true);

        float fromX = leftPictureButton.getX(Align.center);
        float fromY = leftPictureButton.getY(Align.center);
        float toX = leftTomato.getX();
        float toY = leftTomato.getY();

        leftTomato.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        leftTomatoCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = leftJoker.getX();
        toY = leftJoker.getY();

        leftJoker.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        leftJokerCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = leftMissile.getX();
        toY = leftMissile.getY();

        leftMissile.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        leftMissileCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = leftBomb.getX();
        toY = leftBomb.getY();

        leftBomb.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        leftBombCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));

        toX = leftLips.getX();
        toY = leftLips.getY();

        leftLips.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        leftLipsCount.addAction(Actions.sequence(Actions.hide(), Actions.delay(0.15f, Actions.show())));
        isShowingEmojectile = true;
    }

    protected void hideLeftEmojectiles() {

        leftEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    /**
     * Same animation as the right and left popups, written with the statically imported action
     * factories.
     */
    protected void showTopEmojectiles() {

        topEmojectiles.setVisible(true);
        float sx = topPictureButton.getX(Align.center), sy = topPictureButton.getY(Align.center);
        float tx = topTomato.getX(), ty = topTomato.getY();
        topTomato.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topTomatoCount.addAction(sequence(Actions.hide(), delay(0.15f, Actions.show())));
        tx = topJoker.getX();
        ty = topJoker.getY();
        topJoker.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topJokerCount.addAction(sequence(Actions.hide(), delay(0.15f, Actions.show())));
        tx = topMissile.getX();
        ty = topMissile.getY();
        topMissile.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topMissileCount.addAction(sequence(Actions.hide(), delay(0.15f, Actions.show())));
        tx = topBomb.getX();
        ty = topBomb.getY();
        topBomb.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topBombCount.addAction(sequence(Actions.hide(), delay(0.15f, Actions.show())));
        tx = topLips.getX();
        ty = topLips.getY();
        topLips.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topLipsCount.addAction(sequence(Actions.hide(), delay(0.15f, Actions.show())));
        isShowingEmojectile = true;
    }

    protected void hideTopEmojectiles() {

        topEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    /**
     * Every emote chat button scales up and slides from the local picture's center to its laid-out
     * place in 0.15 s.
     */
    protected void showEmoteChat() {

        emoteChat.setVisible(true);
        SnapshotArray<Actor> children = emoteChat.getChildren();
        Actor[] childList = children.begin();
        float sx = bottomPictureButton.getX(Align.center), sy = bottomPictureButton.getY(Align.center);
        for (Actor child : childList) {
            if (child != null) {
                float tx = child.getX(), ty = child.getY();
                child.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
            }
        }
        children.end();
        isShowingEmojectile = true;
    }

    protected void hideEmoteChat() {

        emoteChat.setVisible(false);
        isShowingEmojectile = false;
    }

    /**
     * Refreshes the three count labels of one type and enables its buttons when count is above 0.
     * The labels read the stock through getLocalizedString, so the user's stock must already hold
     * the new count.
     */
    protected void updateEmojectileCount(Inventory.Emojectile type, int count) {

        switch (type) {
            case TOMATO: {
                leftTomatoCount.setText(getLocalizedString("left-tomato-count"));
                topTomatoCount.setText(getLocalizedString("top-tomato-count"));
                rightTomatoCount.setText(getLocalizedString("right-tomato-count"));
                leftTomato.setDisabled(count > 0 ? false : true);
                rightTomato.setDisabled(count > 0 ? false : true);
                topTomato.setDisabled(count > 0 ? false : true);
                break;
            }
            case JOKER: {
                leftJokerCount.setText(getLocalizedString("left-joker-count"));
                topJokerCount.setText(getLocalizedString("top-joker-count"));
                rightJokerCount.setText(getLocalizedString("right-joker-count"));
                leftJoker.setDisabled(count > 0 ? false : true);
                rightJoker.setDisabled(count > 0 ? false : true);
                topJoker.setDisabled(count > 0 ? false : true);
                break;
            }
            case MISSILE: {
                leftMissileCount.setText(getLocalizedString("left-missile-count"));
                topMissileCount.setText(getLocalizedString("top-missile-count"));
                rightMissileCount.setText(getLocalizedString("right-missile-count"));
                leftMissile.setDisabled(count > 0 ? false : true);
                rightMissile.setDisabled(count > 0 ? false : true);
                topMissile.setDisabled(count > 0 ? false : true);
                break;
            }
            case BOMB: {
                leftBombCount.setText(getLocalizedString("left-bomb-count"));
                topBombCount.setText(getLocalizedString("top-bomb-count"));
                rightBombCount.setText(getLocalizedString("right-bomb-count"));
                leftBomb.setDisabled(count > 0 ? false : true);
                rightBomb.setDisabled(count > 0 ? false : true);
                topBomb.setDisabled(count > 0 ? false : true);
                break;
            }
            case LIPS: {
                leftLipsCount.setText(getLocalizedString("left-lips-count"));
                topLipsCount.setText(getLocalizedString("top-lips-count"));
                rightLipsCount.setText(getLocalizedString("right-lips-count"));
                leftLips.setDisabled(count > 0 ? false : true);
                rightLips.setDisabled(count > 0 ? false : true);
                topLips.setDisabled(count > 0 ? false : true);
                break;
            }
        }
    }

    /**
     * Only with stock above 0: the local stock drops by one first, the buttons and labels are
     * refreshed, then the emojectile is sent to the target seat and logged.
     */
    protected void fireEmojectile(Inventory.Emojectile type, int target) {

        int count = getGame().getCurrentUser().getEmojectileCount(type);
        if (count > 0) {
            count--;
            getGame().getCurrentUser().incrementEmojectileCount(type, -1);
            updateEmojectileCount(type, count);

            getEngine().fireEmojectile(type, target);

            Map<String, String> eventValues = new HashMap<String, String>();
            eventValues.put("type", type.getType());
            getGame().tagEventToLocalytics("Emojectile Fired", eventValues);
        }
    }

    /**
     * Emote, preset chat and text chat only send to the server; the display happens when the
     * room's public message comes back, including for the sender.
     */
    protected void emote(String key) {

        getEngine().emote(key);
    }

    protected void presetChat(String key) {

        getEngine().predefinedChat(key);
    }

    protected void chat(String message) {

        getEngine().chat(message);
    }

    protected void chatReceived(String message, int playerIndex) {

    }

    /**
     * Picks the chat label of the sender's seat and ignores unknown seats. The text is the key
     * plus '-text', e.g. 'xyz' reads 'xyz-text'. Clearing actions first restarts the 3 second fade
     * when a new message arrives.
     */
    protected void predefinedChatReceived(String key, int playerIndex) {

        Label chatActor = null;
        if (selfIndex == playerIndex) {

            chatActor = bottomChat;
        } else if (playerIndex == rightIndex) {

            chatActor = rightChat;
        } else if (playerIndex == topIndex) {

            chatActor = topChat;
        } else if (playerIndex == leftIndex) {

            chatActor = leftChat;
        }

        if (chatActor != null) {

            chatActor.clearActions();
            chatActor.setText(getLocalizedString(key + "-text"));
            chatActor.setAlignment(Align.center, Align.center);
            chatActor.setVisible(true);
            chatActor.toFront();
            chatActor.addAction(sequence(alpha(1), fadeOut(3, Interpolation.fade), Actions.hide()));
        }
    }

    /**
     * Uses the drawable 'emote-' + key. The image stays opaque 2.5 s, fades over 1 s and hides,
     * while a forever action bobs it 10 units up and down every 0.4 s until the next emote clears
     * it.
     */
    protected void emoteReceived(String key, int playerIndex) {

        Image emoteActor = null;
        if (selfIndex == playerIndex) {

            emoteActor = bottomEmote;
        } else if (playerIndex == leftIndex) {

            emoteActor = leftEmote;
        } else if (playerIndex == topIndex) {

            emoteActor = topEmote;
        } else if (playerIndex == rightIndex) {

            emoteActor = rightEmote;
        }

        if (emoteActor != null) {

            emoteActor.clearActions();
            emoteActor.setDrawable(skin, "emote-" + key);
            emoteActor.setVisible(true);
            emoteActor.toFront();
            emoteActor.addAction(parallel(sequence(alpha(1), delay(2.5f, sequence(fadeOut(1, Interpolation.fade), Actions.hide()))),
                    forever(sequence(moveBy(0, 10, 0.2f, Interpolation.pow3In), moveBy(0, -10, 0.2f, Interpolation.pow3In)))));
        }
    }

    /**
     * Only once the game has started. The image starts at the origin seat's picture and flies in
     * 1.5 s to the target seat's picture, then fades over 0.5 s and removes itself; unknown seats
     * fall back to the stage center.
     */
    protected void emojectileReceived(String emojectileString, int origin, int target) {

        if (self != null) {
            final Inventory.Emojectile emojectileType = Inventory.Emojectile.parseKey(emojectileString);
            if (emojectileType != null) {
                final Image emojectile = new Image(skin, "emojectile-" + emojectileType.getType());
                emojectile.setAlign(Align.center);
                float tx, ty;
                emojectile.setTouchable(Touchable.disabled);
                tx = (getStage().getWidth() - emojectile.getWidth()) / 2;
                ty = (getStage().getHeight() - emojectile.getHeight()) / 2;
                if (origin == rightIndex) {

                    tx = rightPictureButton.getX(Align.center);
                    ty = rightPictureButton.getY(Align.center);
                } else if (origin == topIndex) {

                    tx = topPictureButton.getX(Align.center);
                    ty = topPictureButton.getY(Align.center);
                } else if (origin == leftIndex) {

                    tx = leftPictureButton.getX(Align.center);
                    ty = leftPictureButton.getY(Align.center);
                } else if (origin == selfIndex) {

                    tx = bottomPictureButton.getX(Align.center);
                    ty = bottomPictureButton.getY(Align.center);
                }
                emojectile.setPosition(tx, ty, Align.center);
                float dx = (getStage().getWidth() - emojectile.getWidth()) / 2;
                float dy = (getStage().getHeight() - emojectile.getHeight()) / 2;
                if (target == rightIndex) {

                    dx = rightPictureButton.getX() + (rightPictureButton.getWidth() - emojectile.getWidth()) / 2;
                    dy = rightPictureButton.getY() + (rightPictureButton.getHeight() - emojectile.getHeight()) / 2;
                } else if (target == topIndex) {

                    dx = topPictureButton.getX() + (topPictureButton.getWidth() - emojectile.getWidth()) / 2;
                    dy = topPictureButton.getY() + (topPictureButton.getHeight() - emojectile.getHeight()) / 2;
                } else if (target == leftIndex) {

                    dx = leftPictureButton.getX() + (leftPictureButton.getWidth() - emojectile.getWidth()) / 2;
                    dy = leftPictureButton.getY() + (leftPictureButton.getHeight() - emojectile.getHeight()) / 2;
                } else if (target == selfIndex) {

                    dx = bottomPictureButton.getX() + (bottomPictureButton.getWidth() - emojectile.getWidth()) / 2;
                    dy = bottomPictureButton.getY() + (bottomPictureButton.getHeight() - emojectile.getHeight()) / 2;
                }
                overlay.addActor(emojectile);
                emojectile.toFront();
                emojectile.addAction(sequence(moveTo(dx, dy, 1.5f, Interpolation.pow3Out), fadeOut(0.5f, Interpolation.fade), removeActor()));
            }
        }
    }

    /**
     * Music always plays, at volume 0.5 or 0 depending on the setting, so the settings music
     * toggle only needs to call this again.
     */
    @Override
    protected void playMusic(final Music music) {

        if (getGame().getAudioSetting().isUseMusic()) {
            music.setVolume(0.5f);
        } else {
            music.setVolume(0);
        }
        music.play();
    }

    /**
     * Disposes the four turn timers after the base screen; any that were never created are
     * skipped.
     */
    @Override
    public void dispose() {

        super.dispose();
        promoOffer = null;
        if (bottomTimer != null) {
            bottomTimer.dispose();
        }
        if (rightTimer != null) {
            rightTimer.dispose();
        }
        if (topTimer != null) {
            topTimer.dispose();
        }
        if (leftTimer != null) {
            leftTimer.dispose();
        }
    }

    /**
     * These helpers only set or clear the pre-press fields; onPlay and the button actions act on
     * them.
     */
    protected void cancelPrePressedPlay() {
        trickPrePressed = false;
        prePressedTrick = null;
    }

    protected void cancelPrePressedPass() {
        passPrePressed = false;
    }

    protected void prePressedPlay(Trick trick) {
        trickPrePressed = true;
        prePressedTrick = trick;
    }

    protected void prePressedPass() {
        passPrePressed = true;
    }

    /**
     * Recomputes the opponent seats, resets timeouts, enables a combo button for each trick type
     * the hand can form, stores the first turn and the players, and sets SHUFFLE. Card actors are
     * created on the next frame by onShuffle.
     */
    @Override
    public void onGameStarted(IntMap<? extends GamePlayer> players, int firstTurn, float turnTimer) {

        // Assign relative indices
        rightIndex = (selfIndex + 1) % 4;
        if (rightIndex == 0)
            rightIndex = 4;
        topIndex = (selfIndex + 2) % 4;
        if (topIndex == 0)
            topIndex = 4;
        leftIndex = (selfIndex + 3) % 4;
        if (leftIndex == 0)
            leftIndex = 4;

        // Every seat starts with zero consecutive timeouts.
        for (int i = 1; i <= 4; i++) {
            timeout.put(i, 0);
        }

        // Initialize combo possibilities
        self.analyzeHand();
        // analyzeHand must run first so the combo possibilities reflect the dealt hand; only types
        // with at least one trick get a ComboListener and are enabled.
        if (self.getComboPossibilities() != null) {
            ObjectMap<TrickType, Array<Trick>> combos = self.getComboPossibilities();

            for (ObjectMap.Entry<TrickType, Array<Trick>> entry : combos) {
                switch (entry.key) {
                    case FLUSH:
                        if (entry.value.size > 0) {
                            flush.addListener(new ComboListener(self, TrickType.FLUSH));
                            flush.setDisabled(false);
                        }
                        break;
                    case FOUR_OF_A_KIND:
                        if (entry.value.size > 0) {
                            fourOfAKind.addListener(new ComboListener(self, TrickType.FOUR_OF_A_KIND));
                            fourOfAKind.setDisabled(false);
                        }
                        break;
                    case FULL_HOUSE:
                        if (entry.value.size > 0) {
                            fullHouse.addListener(new ComboListener(self, TrickType.FULL_HOUSE));
                            fullHouse.setDisabled(false);
                        }
                        break;
                    case ROYAL_FLUSH:
                        if (entry.value.size > 0) {
                            royalFlush.addListener(new ComboListener(self, TrickType.ROYAL_FLUSH));
                            royalFlush.setDisabled(false);
                        }
                        break;
                    case STRAIGHT:
                        if (entry.value.size > 0) {
                            straight.addListener(new ComboListener(self, TrickType.STRAIGHT));
                            straight.setDisabled(false);
                        }
                        break;
                    case STRAIGHT_FLUSH:
                        if (entry.value.size > 0) {
                            straightFlush.addListener(new ComboListener(self, TrickType.STRAIGHT_FLUSH));
                            straightFlush.setDisabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // onWaitPlay reads this to start the first timer when PLAY begins.
        activePlayerIndex = firstTurn;

        // Synchronize players
        this.players.clear();
        // The caller's map is copied into the screen's own map, which the seat getters and the
        // init methods read.
        for (IntMap.Entry<? extends GamePlayer> entry : players) {
            this.players.put(entry.key, entry.value);
        }

        screenState = ScreenState.SHUFFLE;
    }

    /**
     * A new turn moves the latest trick to the older layer and fades it out, opens the table by
     * clearing lastTrick, hides all pass markers and lets this player play again.
     */
    private void newTurn() {

        moveLastPlayedTrick();
        flushPlayedCards();
        lastTrick = null;
        bottomPass.setVisible(false);
        rightPass.setVisible(false);
        topPass.setVisible(false);
        leftPass.setVisible(false);
        alreadyPass = false;
    }

	/**
	 * Starts a new turn when asked, then disables all timers and runs only the active seat's. For
	 * the local player it vibrates if enabled, plays a sound, and cuts the timer to 5 s with a
	 * notice when nothing in hand can beat lastTrick.
	 */
	protected final void playerTurn(final int aplayerIndex, boolean newTurn, float turnTimer) {
		if (newTurn) {
			newTurn();
			// A new turn opens the table, where pass is disabled, so any pre-pressed pass is
			// unchecked and thereby cancelled.
			pass.setChecked(false);
		}
		activePlayerIndex = aplayerIndex;
		bottomTimer.disable();
		rightTimer.disable();
		leftTimer.disable();
		topTimer.disable();
		if (activePlayerIndex == rightIndex) {
			rightPass.setVisible(false);
			rightPointer.setVisible(true);
			rightTimer.setDuration(turnTimer);
			rightTimer.reset();
		} else if (activePlayerIndex == topIndex) {
			topPass.setVisible(false);
			topPointer.setVisible(true);
			topTimer.setDuration(turnTimer);
			topTimer.reset();
		} else if (activePlayerIndex == leftIndex) {
			leftPass.setVisible(false);
			leftPointer.setVisible(true);
			leftTimer.setDuration(turnTimer);
			leftTimer.reset();
		} else if (activePlayerIndex == selfIndex) {
			if (getGame().getAudioSetting().isUseVibration()) Gdx.input.vibrate(500);
			playSound(getGame().getAssetManager().get("sfx/YourTurn.mp3", Sound.class));
			bottomPass.setVisible(false);
			boolean noPlayable = false;
			if (lastTrick != null && self.getPlayPossibilities() != null) {
				// Possibilities are looked up by trick size; after sorting with TrickComparator
				// the last entry is taken as the strongest and only it is tested with canBeat. No
				// entry for that size also means nothing can be played.
				Array<Trick> array = self.getPlayPossibilities().get(lastTrick.getCards().size);
				if (array != null && array.size > 0) {
					array.sort(new Trick.TrickComparator());
					Trick strongest = array.get(array.size - 1);
					if (!strongest.canBeat(lastTrick)) noPlayable = true;
				} else {
					noPlayable = true;
				}
			}
			if (noPlayable) {
				globalNotificationLabel.setText(getLocalizedString("no-playable"));
				globalNotificationLabel.addAction(Actions.sequence(Actions.show(),
						Actions.alpha(1f),
						Actions.delay(3f, Actions.fadeOut(0.4f, Interpolation.pow3Out)),
						Actions.hide()));
				bottomTimer.setDuration(5f);
			} else {
				bottomTimer.setDuration(turnTimer);
			}
			bottomTimer.reset();
		}
	}
	/**
	 * Maps a seat number to its warning label, or null for an unassigned seat.
	 */
	private Label getWarning(int playerIndex) {
		if (playerIndex == selfIndex) return warningBottomLabel;
		else if (leftIndex == playerIndex) return warningLeftLabel;
		else if (topIndex == playerIndex) return warningTopLabel;
		else if (rightIndex == playerIndex) return warningRightLabel;
		return null;
	}

	/**
	 * Resets the acting seat's timeout count and warning. With a trick, the cards are sorted, the
	 * previous trick moves to the older layer and the new cards fan toward the middle; combination
	 * effects play, lastTrick is updated and the turn advances. Without a trick only the turn
	 * advances.
	 */
	@Override
	public void onTrickPlayed(int actionPlayerIndex, boolean newTurn, int newPlayerIndex, float turnTimer, Trick trick) {
		timeout.put(actionPlayerIndex, 0);
		Label warning = getWarning(actionPlayerIndex);
		if (warning != null) warning.setVisible(false);
		if (trick != null) {
			GamePlayer player = players.get(actionPlayerIndex);
			Array<Card> cardArray = trick.getCards();
			Sort.instance().sort(cardArray);
			int trickSize = cardArray.size;
			// The fan starts at (size - 1) * 5 degrees and drops 10 per card, so a 3-card trick is
			// rotated +10, 0 and -10 and a single card is not rotated.
			float angle = (trickSize - 1) * 5f; // Default normal left to right
			moveLastPlayedTrick();
			// For the local player the model plays the cards first, then each image is found in
			// bottom or groupedCards, loses its click listener so it no longer toggles selection,
			// and moves to lastPlayedTrick; combo buttons follow the remaining possibilities.
			if (actionPlayerIndex == selfIndex) {
				self.selectCards(trick);
				self.playSelected();
				bottomMinusLabel.setText(getLocalizedString("bottom-minus"));
				if (self.getComboPossibilities() != null) {
					ObjectMap<TrickType, Array<Trick>> possibilities = self.getComboPossibilities();
					for (ObjectMap.Entry<TrickType, Array<Trick>> entry : possibilities) {
						if (entry.key == TrickType.ROYAL_FLUSH) royalFlush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.STRAIGHT_FLUSH) straightFlush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FOUR_OF_A_KIND) fourOfAKind.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FULL_HOUSE) fullHouse.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FLUSH) flush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.STRAIGHT) straight.setDisabled(entry.value.size <= 0);
					}
				}
				for (Card card : cardArray) {
					CardImage cardImage = bottom.findActor(card.getValueName());
					if (cardImage != null) {
						cardImage.removeListener(cardClickListener);
						cardImage.removeUpdateAction();
						cardImage.setDisabled(false);
						cardImage.setChecked(false);
						// The pivot sits a quarter card height below the card, so the per-card
						// rotations spread the trick as a fan.
						cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
						lastPlayedTrick.addActor(cardImage);
						delayedMoveRotateTo(cardImage, (getStage().getWidth() - cardImage.getWidth()) / 2, 276,
								cardImage.getRotation() + angle, TWEEN_DURATION, 0);
					} else {
						cardImage = groupedCards.findActor(card.getValueName());
						if (cardImage != null) {
							cardImage.removeListener(cardClickListener);
							cardImage.removeUpdateAction();
							cardImage.setDisabled(false);
							cardImage.setChecked(false);
							cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
							lastPlayedTrick.addActor(cardImage);
							delayedMoveRotateTo(cardImage, (getStage().getWidth() - cardImage.getWidth()) / 2, 276,
									cardImage.getRotation() + angle, TWEEN_DURATION, 0);
						}
					}
					angle -= 10;
				}
				// When no grouped cards remain, group is unchecked, which also runs ungroupCards
				// on the now empty group.
				if (groupedCards.getChildren().size == 0) group.setChecked(false);
				playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
			} else {
				// For an opponent the hand size shrinks first and the images named handSize to
				// handSize + trickSize - 1 are taken; e.g. 13 cards playing 2 uses '11' and '12',
				// so the remaining cards keep the names '0' to '10'.
				player.setHandSize(player.getHandSize() - trickSize);
				int handSize = player.getHandSize();
				if (actionPlayerIndex == topIndex) {
					topPointer.setVisible(false);
					for (int i = 0; i < trickSize; i++) {
						Card card = cardArray.get(i);
						CardImage cardImage = top.findActor("" + (handSize + i));
						if (cardImage != null) {
							cardImage.setUserObject(card);
							cardImage.setChecked(false);
							cardImage.setDisabled(false);
							cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
							lastPlayedTrick.addActor(cardImage);
							delayedMoveRotateTo(cardImage, (getStage().getWidth() - cardImage.getWidth()) / 2, cardImage.getY() - 138,
									cardImage.getRotation() + angle, TWEEN_DURATION, 0);
						}
						angle -= 10;
					}
					playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
					rearrangeTopCards();
					// One card left switches the count label for a forever pulsing last-card
					// image.
					if (handSize == 1) {
						topLastImage.setVisible(true);
						topLastImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
								Actions.scaleBy(2, 2, 1), Actions.scaleTo(1, 1, 1))));
						topCountLabel.setVisible(false);
					} else {
						topCountLabel.setText(getLocalizedString("top-count"));
					}
					topMinusLabel.setText(getLocalizedString("top-minus"));
				} else if (actionPlayerIndex == rightIndex) {
					rightPointer.setVisible(false);
					// Cards from the side seats land at y = (stage height + 495) / 2, e.g. 787.5
					// for a stage 1080 high, while moving sideways toward the middle from their
					// current x.
					float cardY = (getStage().getHeight() + 495) / 2;
					for (int i = 0; i < trickSize; i++) {
						Card card = cardArray.get(i);
						CardImage cardImage = right.findActor("" + (handSize + i));
						if (cardImage != null) {
							cardImage.setUserObject(card);
							cardImage.setChecked(false);
							cardImage.setDisabled(false);
							cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
							lastPlayedTrick.addActor(cardImage);
							delayedMoveRotateTo(cardImage, cardImage.getX() - 345, cardY,
									cardImage.getRotation() + angle, TWEEN_DURATION, 0);
						}
						angle -= 10;
					}
					playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
					rearrangeRightCards();
					if (handSize == 1) {
						rightLastImage.setVisible(true);
						rightLastImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
								Actions.scaleBy(2, 2, 1), Actions.scaleTo(1, 1, 1))));
						rightCountLabel.setVisible(false);
						highCard = true;
					} else {
						rightCountLabel.setText(getLocalizedString("right-count"));
						highCard = false;
					}
					rightMinusLabel.setText(getLocalizedString("right-minus"));
				} else if (actionPlayerIndex == leftIndex) {
					leftPointer.setVisible(false);
					float cardY = (getStage().getHeight() + 495) / 2;
					for (int i = 0; i < trickSize; i++) {
						Card card = cardArray.get(i);
						CardImage cardImage = left.findActor("" + (handSize + i));
						if (cardImage != null) {
							cardImage.setUserObject(card);
							cardImage.setChecked(false);
							cardImage.setDisabled(false);
							cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
							lastPlayedTrick.addActor(cardImage);
							delayedMoveRotateTo(cardImage, 69 + cardImage.getX(), cardY,
									cardImage.getRotation() + angle, TWEEN_DURATION, 0);
						}
						angle -= 10;
					}
					playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
					rearrangeLeftCards();
					if (handSize == 1) {
						leftLastImage.setVisible(true);
						leftLastImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
								Actions.scaleBy(2, 2, 1), Actions.scaleTo(1, 1, 1))));
						leftCountLabel.setVisible(false);
					} else {
						leftCountLabel.setText(getLocalizedString("left-count"));
					}
					leftMinusLabel.setText(getLocalizedString("left-minus"));
				}
			}
			// The bottom hand is relaid after any play, including an opponent's.
			rearrangeBottomCards();
			needCardRealignment = true;
			// A single two of spades plays its own sound, independent of the combination effects
			// below.
			if (trick.getType() == TrickType.SINGLE && trick.containCard(Card.TWO_SPADE)) {
				playSound(getGame().getAssetManager().get("sfx/2_of_Spades.mp3", Sound.class));
			}
			if (trick.getType() == TrickType.FULL_HOUSE) {
				fullHouseCombinationAnimatedImage.show(getStage());
				playSound(getGame().getAssetManager().get("sfx/fullhouse.mp3", Sound.class));
			} else if (trick.getType() == TrickType.ROYAL_FLUSH) {
				royalFlushCombinationAnimatedImage.show(getStage());
				playSound(getGame().getAssetManager().get("sfx/royalflush.mp3", Sound.class));
			} else if (trick.getType() == TrickType.STRAIGHT_FLUSH) {
				straightFlushCombinationAnimatedImage.show(getStage());
				playSound(getGame().getAssetManager().get("sfx/straightflush.mp3", Sound.class));
			} else if (trick.getType() == TrickType.FOUR_OF_A_KIND) {
				fourOfAKindCombinationAnimatedImage.show(getStage());
				playSound(getGame().getAssetManager().get("sfx/fourofakind.mp3", Sound.class));
			}
			// Stored after the effects so the next plays, the pass button action and endGame's
			// banner delay compare against this trick.
			lastTrick = trick;
		}
		playerTurn(newPlayerIndex, newTurn, turnTimer);
	}

	/**
	 * A new turn only hides the seat's pointer, since newTurn hides all pass markers; otherwise
	 * the seat's pass marker is shown. A local pass also plays a sound and sets alreadyPass.
	 */
	protected final void pass(int playerIndex, boolean newTurn) {
		if (playerIndex == selfIndex) {
			playSound(getGame().getAssetManager().get("sfx/Pass.mp3", Sound.class));
			alreadyPass = true;
		}
		if (newTurn) { // New turn: only hide the pointer
			if (playerIndex == rightIndex) {
				rightPointer.setVisible(false);
			} else if (playerIndex == topIndex) {
				topPointer.setVisible(false);
			} else if (playerIndex == leftIndex) {
				leftPointer.setVisible(false);
			}
		} else {
			if (playerIndex == rightIndex) {
				rightPass.setVisible(true);
				rightPointer.setVisible(false);
			} else if (playerIndex == topIndex) {
				topPass.setVisible(true);
				topPointer.setVisible(false);
			} else if (playerIndex == leftIndex) {
				leftPass.setVisible(true);
				leftPointer.setVisible(false);
			} else if (playerIndex == selfIndex) {
				bottomPass.setVisible(true);
			}
		}
	}

	/**
	 * A voluntary pass resets the seat's timeout count and warning before showing the pass and
	 * advancing the turn.
	 */
	@Override
	public void onPlayerPassed(int actionPlayerIndex, boolean newTurn, int newPlayerIndex, float turnTimer) {
		timeout.put(actionPlayerIndex, 0);
		Label warning = getWarning(actionPlayerIndex);
		if (warning != null) warning.setVisible(false);
		pass(actionPlayerIndex, newTurn);
		playerTurn(newPlayerIndex, newTurn, turnTimer);
	}

	@Override
	public void onPlayerTimeout(int actionPlayerIndex, boolean newTurn, int newPlayerIndex, float turnTimer) {
		// getAndIncrement returns the count before adding one, so successive timeouts return 0, 1,
		// 2 and the warning first appears on the third consecutive timeout.
		int timeOutCount = timeout.getAndIncrement(actionPlayerIndex, 0, 1);
		Label warning = getWarning(actionPlayerIndex);
		if (warning != null) warning.setVisible(timeOutCount > 1);
		pass(actionPlayerIndex, newTurn);
		playerTurn(newPlayerIndex, newTurn, turnTimer);
	}

	@Override
	public void onGameEnded(int winnerIndex, boolean dragon) {
	}

	/**
	 * Stops the music and all timers. Null data just leaves the screen; otherwise the result is
	 * filled from the current user and seat profiles, the end state is set, play again is disabled
	 * when gold is below the bet, and the banner animation is queued.
	 */
	protected final void endGame(final ResultData resultData) {
		if (bgm != null) {
			bgm.stop();
		}
		bottomTimer.disable();
		leftTimer.disable();
		rightTimer.disable();
		topTimer.disable();
		if (resultData == null) {
			setBack(true);
		} else {
			resultData.setMode(mode);
			resultData.setBottomIndex(selfIndex);
			// Vacant opponent seats get an empty name so the result window has a name for every
			// seat.
			IntMap<String> names = new IntMap<String>(4);
			names.put(selfIndex, getGame().getCurrentUser().getName());
			if (getRightProfile() != null) {
				names.put(rightIndex, getRightProfile().getName());
			} else {
				names.put(rightIndex, "");
			}
			if (getTopProfile() != null){
				names.put(topIndex, getTopProfile().getName());
			} else {
				names.put(topIndex, "");
			}
			if (getLeftProfile() != null) {
				names.put(leftIndex, getLeftProfile().getName());
			} else {
				names.put(leftIndex, "");
			}
			resultData.setNames(names);
			Level currentLevel = getGame().getCurrentUser().getCurrentLevel();
			resultData.setCategory(currentLevel != null ? currentLevel.getCategory() : 0);
			resultData.setLevel(getGame().getCurrentUser().getLevel());
			resultData.setCoin(getGame().getCurrentUser().getGold());
			resultData.setNextExp(getGame().getCurrentUser().getNextLevelExperience());
			resultData.setCurrentExp(currentLevel != null ? currentLevel.getExperience() : 0);
			resultData.setExp(getGame().getCurrentUser().getExperience());
			final boolean won;
			int winnerIndex = resultData.getWinnerIndex();
			if (winnerIndex == selfIndex) {
				 won = true;
			} else {
				 won = false;
			}
			if (resultData.isDragon()) {
				screenState = ScreenState.END_DRAGON;
			} else {
				screenState = ScreenState.END;
			}
			boolean canPlay;
			// Play again is allowed only if the user's gold covers the table bet; e.g. a bet of
			// 500 with 499 gold disables it.
			if (mode.getBet() <= getGame().getCurrentUser().getGold()) {
				canPlay = true;
			} else {
				canPlay = false;
			}

			resultScreen.setResultData(resultData);
			setResultWindowBottomProfilePicture(resultScreen, getGame().getCurrentUser().getUniqueId(), getGame().getCurrentUser().getProfilePicture());
			if (getTopProfile() != null) {
				setResultWindowTopProfilePicture(resultScreen, getTopProfile().getUniqueId(), getTopProfile().getProfilePicture());
			}
			if (getRightProfile() != null) {
				setResultWindowRightProfilePicture(resultScreen, getRightProfile().getUniqueId(), getRightProfile().getProfilePicture());
			}
			if (getLeftProfile() != null) {
				setResultWindowLeftProfilePicture(resultScreen, getLeftProfile().getUniqueId(), getLeftProfile().getProfilePicture());
			}
			resultScreen.setPlayDisabled(!canPlay);
			// After a four of a kind, straight flush, full house or royal flush the banner waits
			// 1.75 s so the combination animation can run first; otherwise 0.25 s.
			float delay;
			if (lastTrick != null && (lastTrick.getType() == TrickType.FOUR_OF_A_KIND || lastTrick.getType() == TrickType.STRAIGHT_FLUSH || lastTrick.getType() == TrickType.FULL_HOUSE || lastTrick.getType() == TrickType.ROYAL_FLUSH)) {
				delay = 1.75f;
			} else {
				delay = 0.25f;
			}
			TextureAtlas winLoseAtlas = getGame().getAssetManager().get("skins/celebration.atlas", TextureAtlas.class);
			Image winLoseImage;
			if (won) {
				winLoseImage = new Image(new TextureRegionDrawable(winLoseAtlas.findRegion("win")), Scaling.fit, Align.center);
			} else {
				winLoseImage = new Image(new TextureRegionDrawable(winLoseAtlas.findRegion("lose")), Scaling.fit, Align.center);
			}
			winLoseImage.setFillParent(true);
			winLoseImage.setScaling(Scaling.none);
			winLoseImage.setAlign(Align.center);
			// The banner starts transparent, waits the delay, plays the win or lose sound while
			// fading in over 0.4 s, holds 2 s and fades out over 0.4 s. Then the result window is
			// shown, the table layers are removed and hidden, and the banner removes itself 2 s
			// later.
			winLoseImage.addAction(Actions.sequence(
					Actions.alpha(0), 
					Actions.delay(delay, 
							Actions.parallel(
									new Action() {
								// act returns true so the action finishes on its first frame; the
								// flag keeps the sound from playing twice.
								boolean played = false;

								@Override
								public boolean act(float delta) {
									if (!played) {
										if (won) {
											playSound(getGame().getAssetManager().get("sfx/Game_won_stereo.mp3", Sound.class));
										} else {
											playSound(getGame().getAssetManager().get("sfx/Game_lost_stereo.mp3", Sound.class));
										}
										played = true;
									}
									return true;
								}
							},
							Actions.sequence(
									Actions.fadeIn(0.4f, Interpolation.fade), 
									Actions.delay(2, 
											Actions.sequence(
													Actions.fadeOut(0.4f, Interpolation.fade),
													Actions.parallel(
															new Action() {
														// Completes on its first act. The result window is
														// shown only if not already shown, followed by a
														// promo offer that has a store item.
														boolean shown = false;

														@Override
														public boolean act(float delta) {
															if (!shown) {
																if (resultScreen != null && !resultScreen.isShown()) {
																	resultScreen.setVisible(false);
																	resultScreen.show(getStage(), Actions.sequence(Actions.alpha(0), Actions.show(), Actions.fadeIn(0.4f, Interpolation.fade)));
																	resultScreen.centerInStage(getStage());
																	resultScreen.setShow(true);
																	shown = true;
																	if (promoOffer != null) {
																		if (promoOffer.getStoreItem() != null) {
																			if (!promoOffer.isShown()) {
																				showDialog(promoOffer);
																			}
																		}
																	}
																}

																// Gold below 10 requests bankrupt data; the 'bu'
																// response then opens the bankrupt window.
																if (getGame().getCurrentUser().getGold() < 10) {
																	getGame().getConnector().retrieveBankruptData();
																}

																return true;
															} else {
																return false;
															}
														}
													}, 
													Actions.removeActor(playedCards),
													Actions.removeActor(lastPlayedTrick),
													Actions.removeActor(cards),
													Actions.removeActor(playersInfo),
													Actions.removeActor(turnIndicator),
													Actions.removeActor(count),
													Actions.removeActor(combo),
													Actions.removeActor(hud), 
													Actions.removeActor(emoteChat), 
													Actions.removeActor(rightEmojectiles),
													Actions.removeActor(topEmojectiles),
													Actions.removeActor(leftEmojectiles),
													Actions.removeActor(overlay),
													Actions.hide()
													), 
													Actions.delay(2, Actions.removeActor())
													)
											)
									)
							)
							)
					)
					);
			getStage().addActor(winLoseImage);

            // Marks the first game as played and logs the coin change of the local seat with the
            // mode name.
            getGame().getEmailSetting().setFirstGame(false);
            final Map<String, String> eventValues = new HashMap<String, String>();
            eventValues.put("gold", resultData.getCoins(resultData.getBottomIndex()) + "");
            eventValues.put("type", getGameMode().getMode());
            getGame().tagEventToLocalytics("Game Play Summary", eventValues);
		}
	}

    /**
     * Requests the circular picture and, when the download's id matches, replaces the button
     * style's up drawable with a texture made from the file; plain picture downloads are ignored.
     */
    private void setButtonProfilePicture(final Button button, final String id_name, final String pictureUrl) {
        getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
            @Override
            public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

            }

            @Override
            public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
                if (id.contentEquals(id_name)) {
                    button.getStyle().up = new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle)));
                }
            }

            @Override
            public String getUniqueId() {
                return id_name;
            }

            @Override
            public String getProfilePicture() {
                return pictureUrl;
            }
        });
    }

	/**
	 * Same download flow, setting the result window's bottom picture.
	 */
	private void setResultWindowBottomProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setBottomPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	/**
	 * Same download flow for the result window's top picture.
	 */
	private void setResultWindowTopProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setTopPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	/**
	 * Same download flow for the result window's right picture.
	 */
	private void setResultWindowRightProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setRightPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

	/**
	 * Same download flow for the result window's left picture.
	 */
	private void setResultWindowLeftProfilePicture(final ResultScreen resultScreen, final String id_name, final String pictureUrl) {
		getGame().getProfilePictureManager().getCircularPicture(id_name, pictureUrl, new ProfilePictureManager.ProfilePictureListener() {
			@Override
			public void onProfilePictureDownloaded(String id, FileHandle fileHandle) {

			}

			@Override
			public void onCircularProfilePictureDownloaded(String id, FileHandle fileHandle) {
				if (id.contentEquals(id_name)) {
					resultScreen.setLeftPictureImage(new TextureRegionDrawable(new TextureRegion(new Texture(fileHandle))));
				}
			}

			@Override
			public String getUniqueId() {
				return id_name;
			}

			@Override
			public String getProfilePicture() {
				return pictureUrl;
			}
		});
	}

    public Invitation getRejoinInvitation() {
        return rejoinInvitation;
    }

    public void setRejoinInvitation(Invitation rejoinInvitation) {
        this.rejoinInvitation = rejoinInvitation;
    }

    /**
     * Read by the 'vi' invitation handler after the game to decide whether to move to the VIP
     * screen at once.
     */
    public boolean isRejoin() {
        return rejoin;
    }

    public void setRejoin(boolean rejoin) {
        this.rejoin = rejoin;
    }

    /**
     * During PLAY the player must confirm leaving, with the bet that would be lost shown; OK goes
     * to the main menu, leaving the room when one is set, and logs a manual leave. Outside PLAY
     * the screen leaves at once.
     */
    @Override
	protected void back() {
		if (screenState == ScreenState.PLAY) {
			String lose;
			if (mode != null) {
				lose = AsianPokerFormatter.abbreviateGold(mode.getBet());
			} else {
				lose = "0";
			}
			ConfirmationDialog exitDialog = new ConfirmationDialog(resultSkin, "bg", "pixel-transparent", getLocalizedString("confirmation-title-leave"), "default", ingameBundle.format("confirmation-message-leave", lose), "default", "default", getLocalizedString("confirmation-ok-leave"), getLocalizedString("confirmation-cancel-leave"));
			exitDialog.addOkListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (getRoom() != null) {
						getGame().goToMainMenu(getGameMode(), getRoom());
					} else {
						getGame().goToMainMenu(getGameMode(), true);
					}
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("type", "manual");
                    getGame().tagEventToLocalytics("Leave Game", eventValues);
				}
			});
			exitDialog.addCancelListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					hideDialog();
				}
			});
			exitDialog.getTitleCell().padBottom(100).maxWidth(570f);
			exitDialog.getBodyCell().minWidth(400f).spaceBottom(50f).maxWidth(570f);
			exitDialog.getOkCell().minWidth(200f).spaceRight(200f);
			exitDialog.getCancelCell().minWidth(200f).spaceLeft(200f);
			
			if (!exitDialog.isShown()) {
				exitDialog.setVisible(false);

				// The dialog is added to the shown dialogs list so the back key and hideDialog can
				// close it.
				getDialogsShown().add(exitDialog.show(getStage(), Actions.sequence(Actions.alpha(0f), Actions.show(), Actions.fadeIn(0.4f, Interpolation.fade))));
				exitDialog.centerInStage(getStage());
				exitDialog.setShow(true);
					
			}
			// Going back is cancelled until the player confirms in the dialog.
			setHasGoingBack(false);
		} else {
			if (getRoom() != null) {
				getGame().goToMainMenu(getGameMode(), getRoom());
			} else {
				getGame().goToMainMenu(getGameMode(), true);
			}
		}
	}

	/**
	 * Always consumes the back key: an open dialog is closed, otherwise going back is requested.
	 */
	@Override
	protected boolean onBackKeyPressed() {
		// While the result is shown, ignore back as long as the loading overlay is on stage
		if (screenState == ScreenState.END_DRAGON || screenState == ScreenState.END) {
			if (loadingOverlay != null && loadingOverlay.getParent() != null) {
				return true;
			}
		}

		// With a dialog shown, back closes it instead of leaving the table.
		if (!isDialogShown()) {
			setBack(true);
		} else {
			setBack(false);
			hideDialog();
		}

		return true;
	}
	
	/**
	 * Built once with a red transparent backdrop behind its content, and touchable so it blocks
	 * taps on the table. Its title is hidden each time it is shown and restored on dismiss.
	 */
	@Override
	public void showLoadingOverlay(){
		if (loadingOverlay == null) {
			Skin loadingOverlaySkin = getSkin("skins/loading-overlay.json", null);
			loadingOverlay = new LoadingOverlay(loadingOverlaySkin, getLocalizedString("loading-title"), getLocalizedString("loading-subTitle"), 0.25f);
			loadingOverlay.setFillParent(true);
			Image overlay = new Image(loadingOverlaySkin, "pixel-red-transparent");
			overlay.setFillParent(true);
			loadingOverlay.addActor(overlay);
			overlay.toBack();
			loadingOverlay.setTouchable(Touchable.enabled);
		}
		if (loadingOverlay != null) {
			loadingOverlay.hideTitle();
			getStage().addActor(loadingOverlay);
		}
	}
	
	/**
	 * Also re-enables the bankrupt window, so its buttons work again once a purchase step has
	 * finished.
	 */
	@Override
	public void dismissLoadingOverlay() {
		if (loadingOverlay != null) {
			loadingOverlay.remove();
			loadingOverlay.showTitle();
		}
		
		if (bankruptWindow != null) {
			bankruptWindow.setDisabled(false);
		}
	}

    /**
     * On a VIP table a stored invitation opens that table's VIP screen; without one, the server is
     * asked to play again unless a rejoin is already pending. Either way rejoin is set. Other
     * tables reopen the same mode's screen.
     */
    protected void onPlayAgainClicked(final ResultScreen resultScreen) {
        if (isVip()) {
			if (getRejoinInvitation() != null) {
				Invitation invitation = getRejoinInvitation();
				ISFSObject params = invitation.getParams();
				Mode mode = null;
				String modeStr = params.getUtfString("gm");
				int tableId = params.getInt("ti");
				if (modeStr.contentEquals(GameMode.CASUAL.getMode())) {
					mode = getGame().getCasual(tableId);
				} else if (modeStr.contentEquals(GameMode.EXPERT.getMode())) {
					mode = getGame().getExpert(tableId);
				}
				if (mode != null && mode.getMode() != null) {
					switch (mode.getMode()) {
						case CASUAL:
							getGame().goToCasualVIPScreen((CasualMode) mode, invitation);
                            getGame().tagEventToLocalytics("Play Again");
							break;
						case EXPERT:
							getGame().goToExpertVIPScreen((ExpertMode) mode, invitation);
                            getGame().tagEventToLocalytics("Play Again");
							break;
					}
				}
			} else if (!isRejoin()) {
				getGame().getConnector().VIPPlayAgain();
			}
            // Setting rejoin means a table invitation that arrives later is acted on at once by
            // the 'vi' handler.
            setRejoin(true);
			resultScreen.playAgain();
			
		} else if (mode != null && mode.getMode() != null) {
			switch (mode.getMode()) {
			case CASUAL:
				getGame().goToCasualScreen(false, (CasualMode)getMode());
                getGame().tagEventToLocalytics("Play Again");
				break;
			case EXPERT:
				getGame().goToExpertScreen(false, (ExpertMode)getMode());
                getGame().tagEventToLocalytics("Play Again");
				break;
			}
		}
    }
}
