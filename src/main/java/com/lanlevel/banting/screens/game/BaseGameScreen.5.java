package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.model.OnlinePublicProfile;
import com.lanlevel.banting.ui.CombinationAnimatedImage;
import com.lanlevel.banting.ui.HelpPopupWindow;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.SettingWindow;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.notification.IngameBuddiesInvitation;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.banting.utils.AsianPokerFormatter;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.social.Social;
import com.lanlevel.ui.ConfirmationDialog;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;
import com.lanlevel.utils.PositionHelper;
import com.lanlevel.utils.ScreenshotFactory;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.Map;
import sfs2x.client.entities.User;

/**
 * Abstract game table screen for one local player and three opponents. It builds every layer of
 * the table in show() and keeps the play and pass buttons in step with the hand through per-frame
 * actions.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

    protected Skin skin;

    private WidgetGroup playedCards;

    private WidgetGroup cards;

    private WidgetGroup count;

    private Label leftCountLabel;
    private ButtonGroup<Button> emotes;
    private Button smileyButton;
    private Button leftPictureButton;
    private Button rightPictureButton;
    private Button topPictureButton;
    private Button bottomPictureButton;
    private Label rightCountLabel;
    private Label topCountLabel;
    private WidgetGroup combo;
    private TextButton royalFlush;
    private TextButton straightFlush;
    private TextButton fourOfAKind;
    private TextButton fullHouse;
    private TextButton flush;
    private TextButton straight;
    private WidgetGroup hud;
    private WidgetGroup playersInfo;
    private WidgetGroup emoteChat;
    private WidgetGroup turnIndicator;
    private WidgetGroup addBotButtons;
    private WidgetGroup leftEmojectiles;
    private WidgetGroup rightEmojectiles;
    private WidgetGroup topEmojectiles;
    private WidgetGroup tutorialOverlay;
    private Button play;
    private Button pass;
    private Button group;
    private Button help;


    private Image leftLastImage;
    private Image rightLastImage;
    private Image topLastImage;

    protected WidgetGroup overlay;
    private WidgetGroup lastPlayedTrick;
    protected Label globalNotificationLabel;

    private IngameBuddiesInvitation ingameBuddiesInvitation;

    /**
     * Seat numbers of the opponents. They stay -1 until show() maps them from the logged-in
     * player's id, and the turn timers skip signalling a timeout while a seat is -1.
     */
    private int leftIndex = -1;

    private int topIndex = -1;

    private int rightIndex = -1;

    private Label rightMinusLabel;
    private Label topMinusLabel;
    private Label leftMinusLabel;
    private Image rightNameboardImage;
    private Image topNameboardImage;
    private Image leftNameboardImage;
    private Image signalTowerwhiteImage;
    private Image signalLow;
    private Image signalMed;
    private Image signalHigh;
    private Label rightNameLabel;
    private Label topNameLabel;
    private Label leftNameLabel;
    private Label rightLvlLabel;
    private Label topLvlLabel;
    private Label leftLvlLabel;
    private Label warningRightLabel;
    private Label warningTopLabel;
    private Label warningLeftLabel;
    private Image signalTowerredImage;
    private Button cancelAuto;
    private SettingWindow settings;
    private Button setting;

    private Label bottomMinusLabel;

    private Label coinLabel;

    private Label warningBottomLabel;

    private ImageButton rightTomato;
    private Label rightTomatoCount;
    private ImageButton topTomato;
    private Label topTomatoCount;
    private ImageButton leftTomato;
    private Label leftTomatoCount;
    private ImageButton rightJoker;
    private Label rightJokerCount;
    private ImageButton topJoker;
    private Label topJokerCount;
    private ImageButton leftJoker;
    private Label leftJokerCount;
    private ImageButton rightBomb;
    private Label rightBombCount;
    private ImageButton topBomb;
    private Label topBombCount;
    private ImageButton leftBomb;
    private Label leftBombCount;
    private ImageButton rightMissile;
    private Label rightMissileCount;
    private ImageButton topMissile;
    private Label topMissileCount;
    private ImageButton leftMissile;
    private Label leftMissileCount;
    private ImageButton rightLips;
    private Label rightLipsCount;
    private ImageButton topLips;
    private Label topLipsCount;
    private ImageButton leftLips;
    private Label leftLipsCount;
    private Label leftChat;
    private Label rightChat;
    private Label topChat;
    private Label bottomChat;

    private Image leftEmote;
    private Image rightEmote;
    private Image topEmote;
    private Image bottomEmote;

    private TurnTimer leftTimer;

    private TurnTimer topTimer;

    private TurnTimer rightTimer;

    private TurnTimer bottomTimer;

    private Image bottomPass;

    private Image leftPass;
    private Image topPass;
    private Image rightPass;
    private Image leftPointer;
    private Image topPointer;
    private Image rightPointer;

    private Image topPictureBlackOverlay;
    private Image rightPictureBlackOverlay;
    private Image leftPictureBlackOverlay;

    private Trick lastTrick;

    /**
     * Passed to canPlaySelectedCards and used to limit early singles to the highest card left in
     * hand.
     */
    private boolean highCard = false;

    protected MyOnlinePlayer self;

    private Mode mode;

    private Skin resultSkin;

    private ResultScreen resultScreen;

    /**
     * Compared against selfIndex on every frame and on every play or pass press, to tell an
     * immediate move from a pre-press.
     */
    private int activePlayerIndex;

    /**
     * Picks the music file "audio/bgm" + bgmIndex + ".mp3"; at its default of 0 that is
     * "audio/bgm0.mp3".
     */
    private int bgmIndex;

    private String backgroundFileName = "images/wta-background.jpg";

    protected I18NBundle ingameBundle;

    private OnlineGameProfile topProfile, rightProfile, leftProfile;

    private ProfileWindow profileWindow;

    private CombinationAnimatedImage straightFlushCombinationAnimatedImage;
    private CombinationAnimatedImage fullHouseCombinationAnimatedImage;
    private CombinationAnimatedImage fourOfAKindCombinationAnimatedImage;
    private CombinationAnimatedImage royalFlushCombinationAnimatedImage;

    private Skin promoSkin;
    private PromoOffer promoOffer;
    I18NBundle promoBundle;
    private I18NBundle tutorialBundle;


    private Music bgm;


    /**
     * Builds the whole table once per show. Stage children are added bottom to top, so the order
     * of the addActor calls decides both what draws over what and which layer gets a touch first:
     * background, played cards, last trick, hand, player info, turn indicator, counts, combo, hud,
     * overlay, emote chat, emojectile panels.
     */
    @Override
    public void show() {
        super.show();

        // These bundles, atlases and sounds are fetched with get(), so they must already be loaded
        // in the asset manager before show() runs.
        I18NBundle titleBundle = getGame().getAssetManager().get("string/title", I18NBundle.class);
        ingameBundle = getGame().getAssetManager().get("string/ingame", I18NBundle.class);
        tutorialBundle = getGame().getAssetManager().get("string/tutorial", I18NBundle.class);

        // Colour channels are given as 0–255 values divided by 255, because libGDX colours use the
        // 0–1 range.
        setColor(new Color(5f / 255, 129f / 255, 155f / 255, 1f));

        // Seats run from 1 to 4 clockwise from the local player. A modulo result of 0 is mapped
        // back to 4. With selfIndex 3, right is 4, top is 1 and left is 2; with selfIndex 1, right
        // is 2, top is 3 and left is 4.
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

        // Linear filtering keeps the background smooth when it is stretched. Scaling.fill covers
        // the whole stage and crops any overflow instead of letterboxing.
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        Image backgroundImage = new Image(getTexture(backgroundFileName, textureParameter));
        backgroundImage.setScaling(Scaling.fill);
        backgroundImage.setFillParent(true);
        getStage().addActor(backgroundImage);

        // The root is sized to the stage so that full-screen child groups and fill-parent actors
        // get the real stage bounds.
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


        // Played cards are shown smaller and greyed out. scaleBy is relative, so a card at scale
        // 1.0 ends at 0.8, and each further add takes off another 0.2. Null actors are ignored.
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
        // Finished tricks are decoration only and must not take touches meant for the hand above
        // them.
        playedCards.setTouchable(Touchable.disabled);
        getStage().addActor(playedCards);



        // Resets scale to 1.0 on add, so a card moved here from playedCards drops the 0.8 shrink.
        // Null actors are ignored.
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

        cards = new WidgetGroup();
        cards.setSize(getStage().getWidth(), getStage().getHeight());
        // childrenOnly lets the card actors take touches while the empty area of the full-screen
        // group passes them through.
        cards.setTouchable(Touchable.childrenOnly);
        getStage().addActor(cards);

        playersInfo = new WidgetGroup();
        playersInfo.setSize(getStage().getWidth(), getStage().getHeight());
        playersInfo.setTouchable(Touchable.childrenOnly);
        // Actors from the XML layout are found by type name plus id, e.g. "Buttonleft-picture".
        // Every findActor cast below depends on those ids and types matching the layout file.
        LayoutHelper.layoutFromXml("data/ingame.xml", skin, playersInfo, this, false, 1f);


        leftPictureButton = (Button) playersInfo.findActor("Buttonleft-picture");
        leftPictureButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The profile window is normally built further down in show(); it is built again
                // here if it is still null. The null check that follows covers the case where that
                // call leaves it null.
                if (profileWindow == null)
                    createProfileWindow(profileSkin, titleBundle);
                if (leftProfile != null && profileWindow != null) {
                    profileWindow.show(getStage(), leftProfile.getName());
                    // Cached public data is shown at once. Otherwise the profile is only requested
                    // from the server by seat index, and the window is left showing just the name.
                    if (leftProfile.hasPublicData()) {
                        profileWindow.updateProfile((OnlinePublicProfile) leftProfile);
                        getGame().getProfilePictureManager().getCircularPicture(profileWindow);
                    } else {
                        getGame().getConnector().requestPublicProfile(leftIndex);
                    }

                }
            }
        });
        // The picture button stays hidden and disabled until an opponent occupies the left seat.
        leftPictureButton.setVisible(false);
        leftPictureButton.setDisabled(true);

        // The dark overlay copies the button's bounds only at this point; it does not follow the
        // button if the button moves later. Adding it right after the button in child order puts
        // it on top of the picture, and disabling touch keeps clicks going to the button.
        leftPictureBlackOverlay = new Image(skin, "profile-overlay");
        leftPictureBlackOverlay.setPosition(leftPictureButton.getX(), leftPictureButton.getY());
        leftPictureBlackOverlay.setSize(leftPictureButton.getWidth(), leftPictureButton.getHeight());
        leftPictureBlackOverlay.setVisible(false);
        leftPictureBlackOverlay.setTouchable(Touchable.disabled);
        playersInfo.addActorAfter(leftPictureButton, leftPictureBlackOverlay);

        final Image leftPortraitImage = (Image) playersInfo.findActor("Imageleft-portrait");
        leftPortraitImage.setTouchable(Touchable.disabled);
        // The timer is centred on the picture button and sized 80 × 95 (480/6 by 570/6).
        leftTimer = new TurnTimer(
                leftPictureButton.getX(Align.center),
                leftPictureButton.getY(Align.center),
                480f / 6,
                570f / 6,
                Align.center,
                40f);
        // When an opponent's timer expires, this client reports the timeout to the server with its
        // own seat and the late seat. Nothing is sent while the seat is still -1.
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
        // Inserted right after the portrait so the timer draws over it and under the rest of the
        // seat widgets.
        playersInfo.addActorAfter(leftPortraitImage, leftTimer);

        final Image leftTimerShadow = (Image) playersInfo.findActor("Imageleft-timer-shadow");
        leftTimerShadow.setTouchable(Touchable.disabled);
        leftNameboardImage = (Image) playersInfo.findActor("Imageleft-nameboard");
        leftNameboardImage.setVisible(false);
        leftNameboardImage.setTouchable(Touchable.disabled);
        leftMinusLabel = (Label) playersInfo.findActor("Labelleft-minus");
        leftMinusLabel.setTouchable(Touchable.disabled);
        // 14/15 shrinks the font to about 93% of its skin size; the same factor is used for every
        // seat's minus and level labels.
        leftMinusLabel.setFontScale(14f / 15f);
        leftMinusLabel.setVisible(false);
        leftLvlLabel = (Label) playersInfo.findActor("Labelleft-lvl");
        leftLvlLabel.setVisible(false);
        leftLvlLabel.setTouchable(Touchable.disabled);
        leftLvlLabel.setFontScale(14f / 15f);

        leftNameLabel = (Label) playersInfo.findActor("Labelleft-name");
        // Long player names are cut with an ellipsis instead of overflowing the nameboard.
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
        // Of the opponents' timers, only the right one is also hidden here.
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
        // The local player's picture button starts enabled, unlike the opponents', and has no
        // profile listener.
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
        // On the local player's own timeout, the engine passes for them directly instead of
        // signalling the server.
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
        // From here on, layouts are built with true and a 0.95 factor, while the player-info
        // layout used false and 1.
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
        // The whole turn indicator starts hidden along with every pointer and pass mark in it.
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
        // Opening or closing this seat's emojectile panel follows the toggle state. The event is
        // marked handled so it does not travel further up.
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

        // At most one of the three seat buttons and the smiley can be checked at a time.
        // uncheckLast unchecks the previous one when another is checked, and that uncheck fires
        // its listener, so only one emojectile panel or the emote chat is ever open. A min count
        // of 0 lets the player close all of them.
        emotes = new ButtonGroup<>(leftProfileButton, topProfileButton, rightProfileButton, smileyButton);
        emotes.setMaxCheckCount(1);
        emotes.setMinCheckCount(0);
        emotes.setUncheckLast(true);

        combo = new WidgetGroup();
        combo.setTouchable(Touchable.childrenOnly);
        combo.setSize(getStage().getWidth(), getStage().getHeight());
        LayoutHelper.layoutFromXml("data/ingame-combo.xml", skin, combo, this, true, 0.95f);
        royalFlush = (TextButton) combo.findActor("TextButtonroyalflush");
        // 4/5 shrinks the combo button labels to 80% so the longer combination names fit.
        royalFlush.getLabel().setFontScale(4f / 5f);
        // Combo buttons start disabled and the whole combo bar starts hidden.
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
        // A tap anywhere on the tutorial overlay unchecks help, and help's own listener then hides
        // the overlay. The null check matters because help is only assigned further down in
        // show().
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

        // Tutorial text comes from the tutorial bundle instead of this screen's localisation, so
        // its keys must exist there.
        LayoutHelper.layoutFromXml("data/tutorial.xml", tutorialSkin, tutorialOverlay, new LocalizationHelper() {
            @Override
            public String getLocalizedString(String key) {
                return tutorialBundle.get(key);
            }
        }, true, 0.95f);
        final Label deselectTitle = (Label) tutorialOverlay.findActor("Labeldeselect-title");
        // Tutorial titles are enlarged by 10/7 (about 1.43×) and body text by 15/14 (about 1.07×).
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
        // Recomputes the play button's disabled state on every frame. Returning false keeps the
        // action attached for the life of the button.
        play.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // disable once this player has passed
                if (alreadyPass) {
                    play.setDisabled(true);
                    return false;
                }

                // While self is null the state is left as it is, so the button keeps the disabled
                // state set below until a player exists.
                if (self != null) {
                    // your turn
                    if (activePlayerIndex == selfIndex) {
                        boolean canPlay = self.canPlaySelectedCards(lastTrick, highCard);
                        play.setDisabled(!canPlay);
                    } else {
                        // Off turn, a selection can be armed as a pre-press if it forms a valid
                        // trick; an empty or missing selection keeps play disabled.
                        if (self.getHand() != null && self.getHand().getSelectedCards().size > 0) {
                            Trick selectedTrick = new Trick(self.getHand().getSelectedCards());
                            // Under highCard, a single is allowed early only if no unplayed card
                            // in hand outranks it. For example, holding a higher card than the
                            // selected single disables play.
                            if (highCard && selectedTrick.getType() == TrickType.SINGLE) {
                                Card playedCard = selectedTrick.getCards().get(0);

                                boolean isPlayable = true;

                                for (Card card : self.getHand().getUnplayedCards()) {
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
        // On the player's own turn the trick is played at once and the change is cancelled. In
        // libGDX a cancelled ChangeEvent reverts the checked state, so the button acts as a
        // one-shot press. Off turn, a valid trick is armed as a pre-press and pass is unchecked,
        // so only one of the two stays armed.
        play.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button play = (Button) actor;
                if (play.isChecked()) {
                    // self is used without a null check here; the button can only be pressed after
                    // the frame action has enabled it, which requires self to be set.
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
                    // Unchecking play withdraws the armed pre-press.
                    cancelPrePressedPlay();
                    playSound(getGame().getAssetManager().get("sfx/Button.mp3", Sound.class));
                }
            }
        });
        // Starts disabled until the frame action decides otherwise.
        play.setDisabled(true);

        final Button sort = (Button) hud.findActor("Buttonsort");
        sort.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button button = (Button) actor;
                // The toggle's checked state is the sort order: checked sorts by suit, unchecked
                // sorts by rank. The hand is then rearranged and flagged for realignment on the
                // next layout pass.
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
        // Per-frame rule for pass: disabled once this player's pass mark is showing. Otherwise it
        // is disabled while the player holds the three of diamonds or there is no last trick to
        // follow. Returning false keeps the action running.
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
        // Mirrors play: on the player's own turn the pass goes straight to the engine and the
        // change is cancelled so the button springs back. Off turn it is armed as a pre-pass and
        // unchecks play.
        pass.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Button pass = (Button) actor;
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
        // The group toggle's checked state decides between grouping the selected cards and undoing
        // the grouping.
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
        // Switches the server to auto play and hides the manual controls. Making the overlay
        // touchable over its full size blocks touches to every layer beneath it, including the
        // hand and hud, until auto is cancelled.
        auto.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                getGame().getConnector().auto(selfIndex, true);
                hud.setVisible(false);
                combo.setVisible(false);
                cancelAuto.setVisible(true);
                overlay.setTouchable(Touchable.enabled);

                // The same event name is sent with state "automatic" here and "manual" on cancel.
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
                // Clearing does nothing while there is no player, but the sound still plays.
                if (self != null) {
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
        // Undoes everything the auto button changed. The combo bar comes back only if the display
        // setting allows it.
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



        setting = (Button) overlay.findActor("Buttonsetting");
        settings = new SettingWindow(skin, getGame().getGameSetting(), true, getGame().getAssetManager().get("sfx/Button.mp3", Sound.class), ingameBundle);
        settings.setName("Settingssetting");
        settings.setGame(getGame());
        settings.addComboListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The combo bar's visibility follows the settings toggle directly.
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

        // The settings window lives in the overlay only while the button is checked. pack() runs
        // first so its size is known before it is anchored top-right at the stage's right edge,
        // level with the button.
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
        // Chat bubbles use a 16/15 font scale, slightly above the skin size.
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

        // Emote buttons are named "ImageButton" + type; the substring removes those 11 characters,
        // so "ImageButtonsmile" gives "smile". Choosing an emote unchecks the smiley, which closes
        // the chat panel.
        ChangeListener emoteChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String type = actor.getName().substring(11);
                emote(type);
                smileyButton.setChecked(false);
            }
        };

        // Preset chat buttons are named "TextButton" + type; the substring removes those 10
        // characters.
        ChangeListener presetChatChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String type = actor.getName().substring(10);
                presetChat(type);
                smileyButton.setChecked(false);
            }
        };

        // begin() returns the snapshot's backing array, which can be longer than the child count
        // and padded with nulls, hence the null check. end() must follow so the snapshot can be
        // reused. Only direct children get listeners, and other actor types get none.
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

        // Names are "ImageButtonleft-" + type; the 16-character cut turns "ImageButtonleft-tomato"
        // into "tomato". An unknown type parses to null and is ignored.
        ChangeListener leftEmojectileChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String emojectileType = actor.getName().substring(16);
                Inventory.Emojectile emojectile = Inventory.Emojectile.parseType(emojectileType);
                if (emojectile != null)
                    fireEmojectile(emojectile, leftIndex);
            }
        };

        leftTomatoCount = (Label) leftEmojectiles.findActor("Labelleft-tomato-count");
        leftTomato = (ImageButton) leftEmojectiles.findActor("ImageButtonleft-tomato");
        leftTomato.addListener(leftEmojectileChangeListener);
        // Each emojectile button is enabled only for a logged-in player who owns at least one.
        // This is checked once, at show time.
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

        // Names are "ImageButtonright-" + type, a 17-character prefix.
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

        // Names are "ImageButtontop-" + type, a 15-character prefix.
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


        // The notification spans the full stage width at x 0 and is centred, so only its height
        // comes from the computed position.
        globalNotificationLabel = new Label(getLocalizedString("waiting-player"), skin, "announcement");
        globalNotificationLabel.setFontScale(4f / 3f);
        globalNotificationLabel.setTouchable(Touchable.disabled);
        globalNotificationLabel.setWidth(getStage().getWidth());
        Vector2 absolutePosition = PositionHelper.getAbsolutePosition(-244f, 163f, 5, new Vector2(getStage().getWidth(), getStage().getHeight()));
        globalNotificationLabel.setPosition(0f, absolutePosition.y);
        globalNotificationLabel.setAlignment(Align.center, Align.center);
        overlay.addActor(globalNotificationLabel);


        // The result skin follows the card suit setting, e.g. "skins/result-" + suit + ".json".
        resultSkin = getSkin("skins/result-" + getGame().getDisplaySetting().getCardSuit() + ".json", null);
        I18NBundle resultBundle = getGame().getAssetManager().get("string/result", I18NBundle.class);
        resultScreen = new ResultScreen(resultSkin, "gold", "overlay-black", resultBundle, titleBundle, getGame());
        // A successful share is reported to the server and the share button is removed, so a
        // finished game can be shared only once. Failures are ignored.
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
                // Sharing happens only when the stored login type is "fb" and that social service
                // is available; otherwise the click does nothing.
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
                // Same rule as the Facebook share, for login type "tw".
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
                // A VIP player is removed from the VIP game before leaving the screen.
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


        createProfileWindow(profileSkin, titleBundle);

        ingameBuddiesInvitation = new IngameBuddiesInvitation(skin, ingameBundle);
        ingameBuddiesInvitation.setPosition(0f, getStage().getHeight(), Align.topLeft);
        ingameBuddiesInvitation.addAcceptListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = ingameBuddiesInvitation.getInvitationData().getInvitationType();
                ISFSObject params = new SFSObject();
                // A buddies invitation is accepted straight away. A VIP invitation first asks for
                // confirmation, since accepting leaves the current table. Other invitation types
                // do nothing.
                switch (invitationType) {
                    case BUDDIES_INVITATION:
                        getGame().getConnector().acceptInvitation(ingameBuddiesInvitation.getInvitation(), params);
                        break;

                    case VIP_INVITATION:
                        // The confirmation shows the current bet in abbreviated form as the amount
                        // at stake, or "0" when no mode is set.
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

                                // Moves to the VIP screen that matches the invitation's mode and
                                // logs the event. Any other mode does nothing, and the dialog
                                // stays up.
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
                        // Fixed widths and spacing keep the confirmation readable: body at least
                        // 400 wide, title and body at most 570, buttons at least 200 wide and 400
                        // apart.
                        exitDialog.getTitleCell().padBottom(100f).maxWidth(570f);
                        exitDialog.getBodyCell().minWidth(400f).spaceBottom(50f).maxWidth(570f);
                        exitDialog.getOkCell().minWidth(200f).spaceRight(200f);
                        exitDialog.getCancelCell().minWidth(200f).spaceLeft(200f);
                        showDialog(exitDialog);


                        break;
                }
            }
        });
        ingameBuddiesInvitation.addRejectListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                InvitationData.InvitationType invitationType = ingameBuddiesInvitation.getInvitationData().getInvitationType();
                // Both invitation types are refused the same way, with empty parameters.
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


        ImageButton addBot = (ImageButton) addBotButtons.findActor("ImageButtonaddbot");
        addBot.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // After a bot is requested, the add-bot panel is hidden and the waiting message
                // shows until seats change.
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
        // Inserted just below the overlay instead of at the top, so chat, settings and
        // notifications still draw above it.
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
        promoOffer.addBuyListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The loading overlay is shown before the purchase payload request goes to the
                // server.
                getGame().showLoadingOverlay();
                getGame().getConnector().requestPayload(promoOffer.getStoreItem().getId());

            }
        });


        // Listeners are registered only after every widget they may touch exists.
        getGame().getConnector().addBuddyListener(buddyListener);
        getGame().getConnector().addRoomEventListener(roomEventListener);

        // Players already in the room are replayed through playerJoined, so their seats fill even
        // though they joined before this screen was shown.
        if (getRoom() != null) {
            for (User user : getRoom().getPlayerList()) {
                playerJoined(user);
            }

        }

        bgm = getGame().getAssetManager().get("audio/bgm" + bgmIndex + ".mp3", Music.class);
        if (bgm != null) {
            // The track loops for the whole game. The settings music toggle replays the same track
            // through playMusic.
            bgm.setLooping(true);
            playMusic(bgm);
        }


        setButtonProfilePicture(bottomPictureButton, getGame().getCurrentUser().getUniqueId(), getGame().getCurrentUser().getProfilePicture());

        // Analytics screen names are tagged only for casual and expert modes.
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

}
