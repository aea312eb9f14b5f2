package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.CombinationAnimatedImage;
import com.lanlevel.banting.ui.GroupedHandGroup;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.SettingWindow;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.notification.IngameBuddiesInvitation;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.screens.BaseScreen;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;

/**
 * Abstract base for a game table screen that receives game-model events as an AsianPokerListener;
 * it seats the local player at the bottom and opponents at the top, left and right.
 */
public abstract class BaseGameScreen extends BaseScreen
		implements AsianPokerListener {
	protected I18NBundle ingameBundle;
	I18NBundle promoBundle;
	protected MyOnlinePlayer self;
	private OnlineGameProfile topProfile, rightProfile, leftProfile;
	protected WidgetGroup overlay;
	protected Label globalNotificationLabel;
	protected Skin skin;

	private I18NBundle tutorialBundle;
	private Skin promoSkin;
	private Skin resultSkin;
	private Mode mode;
	private WidgetGroup top, left, right;
	private GroupedHandGroup bottom;
	private WidgetGroup hud, cards, groupedCards, playersInfo, combo, tutorialOverlay;
	private WidgetGroup topEmojectiles, rightEmojectiles, leftEmojectiles;

	private WidgetGroup turnIndicator;

	private WidgetGroup playedCards;
	private WidgetGroup lastPlayedTrick;
	private Trick lastTrick;
	private ResultScreen resultScreen;
	private SettingWindow settings;
	private Invitation rejoinInvitation;
	private Room room;
	private ButtonGroup<Button> emotes;

	/** Selects or deselects the clicked card in the player's hand, unless it is being dragged. */
	protected final ChangeListener cardClickListener = new ChangeListener() {

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			// Only card images are handled; change events from any other actor are ignored.
			if(actor instanceof CardImage) {
				CardImage cardImage = (CardImage)actor;
				// A drag also toggles the card's checked state, so it must not count as a
				// selection or deselection.
				if(cardImage.isDragging()) return;
				
				Card card = cardImage.getUserObject();
				// By the time this runs, scene2d has already toggled the checked state, so true
				// means the card was just picked.
				if(cardImage.isChecked()) {
					playSound(getGame().getAssetManager().get("sfx/Pick_Card.mp3", Sound.class));
					self.selectCard(card);
				}
				else {
					playSound(getGame().getAssetManager().get("sfx/Return_Card.mp3", Sound.class));
					self.deselectCard(card);
				}
				// Any change to the selection unchecks the play button, so a play toggled for the
				// old selection does not stay active.
				play.setChecked(false);
			}
		}
	};

	/**
	 * The card listener reads this field when an event fires, not when the listener is created, so
	 * it must be assigned before any card can send a change event.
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

	private boolean passPrePressed;
	private boolean trickPrePressed;
	private Trick prePressedTrick;
	private ImageButton topTomato, topBomb, topMissile, topJoker, topLips;
	private ImageButton rightTomato, rightBomb, rightMissile, rightJoker, rightLips;
	private ImageButton leftTomato, leftBomb, leftMissile, leftJoker, leftLips;
	/**
	 * Four ascending thresholds of type long, with steps of 1000 between them.
	 */
	private static final long SIGNAL_LIMIT_1 = 1000;
	private static final long SIGNAL_LIMIT_2 = 2000;
	private static final long SIGNAL_LIMIT_3 = 3000;
	private static final long SIGNAL_LIMIT_4 = 4000;

	private Label warningTopLabel, warningRightLabel, warningLeftLabel, warningBottomLabel;
	private Label topChat, topCountLabel, topNameLabel, topLvlLabel, topMinusLabel;
	private Label topTomatoCount, topBombCount, topMissileCount, topJokerCount, topLipsCount;
	private Label rightChat, rightCountLabel, rightNameLabel, rightLvlLabel, rightMinusLabel;
	private Label rightTomatoCount, rightBombCount, rightMissileCount, rightJokerCount, rightLipsCount;
	private Label leftChat, leftCountLabel, leftNameLabel, leftLvlLabel, leftMinusLabel;
	private Label leftTomatoCount, leftBombCount, leftMissileCount, leftJokerCount, leftLipsCount;
	private Image topLastImage, rightLastImage, leftLastImage;
	private Image topNameboardImage, rightNameboardImage, leftNameboardImage;
	private Image topPictureBlackOverlay, rightPictureBlackOverlay, leftPictureBlackOverlay;
	private Button topPictureButton, rightPictureButton, leftPictureButton;

	private Image topEmote, rightEmote, leftEmote;
	private Image leftPass, rightPass, topPass, bottomPass;

	private Image leftPointer, rightPointer, topPointer;
	private Label bottomChat;
	private int activePlayerIndex;
	private Label bottomMinusLabel;

	private Image bottomEmote;
	private boolean rejoin;
	private boolean isShowingEmojectile;
	private Button bottomPictureButton;
	private TurnTimer topTimer, rightTimer, leftTimer, bottomTimer;

	private WidgetGroup emoteChat;

	private TextButton straightFlush, fourOfAKind, fullHouse, flush, straight, royalFlush;

	private CombinationAnimatedImage straightFlushCombinationAnimatedImage;

	private CombinationAnimatedImage fourOfAKindCombinationAnimatedImage;

	private CombinationAnimatedImage fullHouseCombinationAnimatedImage;

	private CombinationAnimatedImage royalFlushCombinationAnimatedImage;

	private WidgetGroup addBotButtons;

	private IngameBuddiesInvitation ingameBuddiesInvitation;

	private boolean pingSent;

	private Image signalLow;

	private Image signalMed;

	private Image signalHigh;

	private Image signalTowerredImage;

	private Image signalTowerwhiteImage;

	private static final float BAD_CONN_INTERVAL = 9.0f;

	private boolean pongReceived;

	private long lastPingSent;

	private LoadingOverlay loadingOverlay;

	private ProfileWindow profileWindow;

	/**
	 * Layout sizes; the local hand keeps a minimum card spacing of 100, while an opponent's hand
	 * can shrink to 21.
	 */
	private static final float MAX_CARD_SPACING = 277.0f;
	private static final float BOTTOM_CARD_WIDTH = 1507.0f;
	private static final float OPPONENT_CARD_WIDTH = 456.0f;
	private static final float MIN_SELF_CARD_SPACING = 100.0f;
	private static final float MIN_OPP_CARD_SPACING = 21.0f;
	private static final float CARD_SPACING = 5.0f;
	private static final float PING_PONG_INTERVAL = 5.0f;

	/**
	 * One duration plus one delay is 0.47 + 0.03 = 0.5, which is a quarter of TOTAL_TWEEN's 2.0.
	 */
	private static final float TWEEN_DURATION = 0.47f;
	private static final float TWEEN_DELAY = 0.03f;
	private static final float TOTAL_TWEEN = 2.0f;

	private static final float EMOTE_TWEEN_DURATION = 0.15f;

	private PromoOffer promoOffer;

	private boolean badConnection;

	private BankruptWindow bankruptWindow;
}
