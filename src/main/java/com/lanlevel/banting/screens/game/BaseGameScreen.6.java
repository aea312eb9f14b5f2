package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.model.GroupedHand;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.GroupedHandGroup;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.screens.BaseScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import sfs2x.client.entities.Room;

/**
 * Base table screen: update runs a per-frame state machine over ScreenState, and the screen lays
 * out the player's own hand plus three opponents' card fans.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

    private static final float CARD_WIDTH = 204;
    private static final float CARD_HEIGHT = 276;

    protected enum ScreenState {
        WAIT_PLAYER, INIT, SHUFFLE, WAIT_PLAY, PLAY, END, END_DRAGON
    }

    protected ScreenState screenState = ScreenState.WAIT_PLAYER;
    protected Label globalNotificationLabel;

    protected MyOnlinePlayer self;

    private Music bgm;

    private WidgetGroup tutorialOverlay;
    private PromoOffer promoOffer;

    // indexes for other players
    private int leftIndex = -1;
    private int topIndex = -1;
    private int rightIndex = -1;

    private Button help;

    protected float timer = 0;

    private Image signalLow;
    private Image signalMed;
    private Image signalHigh;

    private Image signalTowerredImage;
    private Image signalTowerwhiteImage;

    private Button rightPictureButton;
    private Button leftPictureButton;

    private ProfileWindow profileWindow;

    private boolean badConnection;

    /**
     * Set once the ready signal is sent, so onInit sends it at most once while it stays true.
     */
    private boolean readySent = false;

    private int selfIndex = 0;

    // children groups
    private WidgetGroup cards;
    private WidgetGroup top;
    private WidgetGroup right;
    private WidgetGroup left;
    private WidgetGroup groupedCards;
    private WidgetGroup lastPlayedTrick;

    private WidgetGroup addBotButtons;

    /**
     * Keyed by seat index; leftIndex, topIndex and rightIndex pick the opponents from it.
     */
    private final IntMap<GamePlayer> players;


    protected void updateRoomVariables(Room room, List<String> changedVars) {

    }

    private void setNewTimestamp(long timestampGAME) {
    }


    private void createProfileWindow(Skin skin, I18NBundle bundle) {
        profileWindow = new ProfileWindow(skin, getGame().getAssetManager().get("sfx/Button.mp3", Sound.class), getGame().getAudioSetting(), bundle, getGame().getConnector(), true);
        profileWindow.setName("profileWindow");
        profileWindow.setPosition(getStage().getWidth() / 2f, getStage().getWidth(), Align.center);
        profileWindow.addAddListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // An invite goes out only once a public profile is loaded, and each invite also
                // tags an analytics event.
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

    private void showTutorialOverlay() {
        // The help button is hidden while the tutorial overlay is on the stage and shown again
        // when it is removed.
        help.setVisible(false);
        getStage().addActor(tutorialOverlay);
    }

    private void hideTutorialOverlay() {
        tutorialOverlay.remove();
        help.setVisible(true);
    }

    /**
     * Thresholds are in ms. 4000 or more shows the red tower and sets badConnection; 3000 to 3999
     * shows the white tower with no bars; 2000 to 2999 one bar; 1000 to 1999 two; under 1000,
     * including negative values, all three. badConnection is cleared on every call.
     */
    private void updateSignalBar(long tsdiff) {
        badConnection = false;
        if (tsdiff >= 4000) {
            signalTowerredImage.setVisible(true);
            signalTowerwhiteImage.setVisible(false);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(false);
            badConnection = true;

        } else if (tsdiff < 4000 && tsdiff >= 3000) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(false);
        } else if (tsdiff < 3000 && tsdiff >= 2000) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(false);
            signalLow.setVisible(true);
        } else if (tsdiff < 2000 && tsdiff >= 1000) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(false);
            signalMed.setVisible(true);
            signalLow.setVisible(true);
        } else if (tsdiff < 1000) {
            signalTowerredImage.setVisible(false);
            signalTowerwhiteImage.setVisible(true);
            signalHigh.setVisible(true);
            signalMed.setVisible(true);
            signalLow.setVisible(true);
        }
    }

    @Override
    public void hide() {
        if (bgm != null) {
            bgm.stop();
        }
        // Listeners are detached so room and buddy events stop reaching this screen once it is
        // hidden.
        getGame().getConnector().removeBuddyListener(buddyListener);
        getGame().getConnector().removeRoomEventListener(roomEventListener);
        promoOffer = null;
        super.hide();
    }

    private void groupSelectedCards() {
        Array<Card> selectedCards = self.getHand().getSelectedCards();
        for (Card x : selectedCards) {

            // Card actors are named by getValueName, so lookups in bottom and groupedCards rely on
            // those names being unique.
            Actor imgcard = bottom.findActor(x.getValueName());
            if (imgcard != null) {
                // Grouped cards lose their drag listener so they stay in place; ungroupCards adds
                // it back.
                if (imgcard instanceof CardImage) {
                    ((CardImage) imgcard).removeDragListener();
                }
                groupedCards.addActor(imgcard);
            }
        }

        // Actors are moved first, then the hand model is regrouped and the layout recomputed from
        // it.
        self.getHand().groupSelectedCards();
        rearrangeBottomCards();
        needCardRealignment = true;
    }

    private void ungroupCards() {

        SnapshotArray<Actor> array = groupedCards.getChildren();
        // begin() gives a snapshot because each addActor below moves the card out of groupedCards,
        // which shrinks the live child list mid-loop. The snapshot can carry trailing null slots,
        // hence the null check, and end() must follow.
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

    private CardImage initCardImage(Skin skin) {
        CardImage cimg = new CardImage(skin);
        // New cards start centred on the stage, so dealing animates out from the middle.
        cimg.setPosition((getStage().getWidth() - cimg.getWidth()) / 2, (getStage().getHeight() - cimg.getHeight()) / 2);
        return cimg;
    }

    private CardImage initCardImage(Skin skin, Card card, GroupedHand hand) {

        CardImage cimg = new CardImage(skin, card);
        cimg.setPosition((getStage().getWidth() - cimg.getWidth()) / 2, (getStage().getHeight() - cimg.getHeight()) / 2);
        // Only the player's own cards get the click listener; the overload without a card leaves
        // opponents' cards inert.
        cimg.addListener(cardClickListener);

        return cimg;
    }

    private boolean needCardRealignment = false;

    private void alignMyCards() {

        if (screenState == ScreenState.PLAY) {

            // Span of the fan, capped at 1507. 13 cards give 13*277-5 = 3596, capped to 1507, so
            // dif = (1507-272)/12 ≈ 102.9. 3 cards give 826 and dif = 277, the cap.
            float cardMarginSpecial = Math.min(1507, self.getHandSize() * 277f - 5);
            float cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;

            float dif = 100;
            if (self.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), 277);
            }

            float speed = 0.47f;

            // rearrange returns the x after the last ungrouped card, so grouped cards continue the
            // same row to its right.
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

    private void rearrangeBottomCards() {
        if (screenState == ScreenState.PLAY) {

            float cardMarginSpecial = Math.min(1507, self.getHandSize() * 277f - 5);
            float cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;
            float dif = 0;
            GroupedHandGroup bottom = this.bottom;
            if (bottom.isDragging()) {
                if (self.getHandSize() <= 3) {
                    dif = 544;
                } else {
                    // While dragging, three card slots are reserved: 13 cards give (1507-816)/10 ≈
                    // 69.1 per card. With three or fewer cards the step is a flat 544.
                    dif = Math.min((cardMarginSpecial - 272 - 272 - 272) / (self.getHandSize() - 3), 277);
                }
            } else {
                if (self.getHandSize() > 1) {
                    dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), 277);
                } else {
                    // Hands of one card or none skip the division, which would be by zero or a
                    // negative count; 100 then only serves as the step for any grouped cards after
                    // it.
                    dif = 100;
                }
            }

            float speed = 0.47f;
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

    private void rearrangeTopCards() {
        if (screenState == ScreenState.PLAY) {
            // IntMap.get returns null for a missing key, so topIndex must name a seated player
            // before dealing or PLAY layout runs.
            GamePlayer gamePlayer = players.get(topIndex);
            // Opponent fans are capped at 456: 13 cards give dif = (456-204)/12 = 21, and one card
            // gives no step. The fan starts at the right edge and steps left, so card "0" is
            // rightmost.
            float cardMarginSpecial = Math.min(456, gamePlayer.getHandSize() * 277f - 5);
            float cardMinX = ((getStage().getWidth() + cardMarginSpecial) / 2);

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                // Opponent cards are looked up by their deal index name, "0" to n-1; cards named
                // past the current hand size are not moved.
                CardImage currentCard = (CardImage) top.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float y = currentCard.getY();
                    float speed = 0.47f;
                    currentCard.addAction(Actions.moveTo(cardMinX, y, speed, Interpolation.pow3Out));
                    cardMinX -= dif;
                }
            }
        }
    }

    private void rearrangeRightCards() {
        if (screenState == ScreenState.PLAY) {
            GamePlayer gamePlayer = players.get(rightIndex);

            float cardMarginSpecial = Math.min(456, gamePlayer.getHandSize() * 277f - 5);
            float topY = rightPictureButton.getY(Align.center) - cardMarginSpecial / 2;

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                CardImage currentCard = (CardImage) right.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float x = currentCard.getX();
                    float speed = 0.47f;
                    currentCard.addAction(Actions.moveTo(x, topY, speed, Interpolation.pow3Out));
                    topY += dif;
                }
            }
        }
    }

    private void rearrangeLeftCards() {
        if (screenState == ScreenState.PLAY) {
            GamePlayer gamePlayer = players.get(leftIndex);

            float cardMarginSpecial = Math.min(456, gamePlayer.getHandSize() * 277f - 5);
            float topY = leftPictureButton.getY(Align.center) + cardMarginSpecial / 2;

            float dif = 0;
            if (gamePlayer.getHandSize() > 1) {
                dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
            }

            for (int i = 0; i < gamePlayer.getHandSize(); i++) {
                CardImage currentCard = (CardImage) left.findActor("" + i);
                if (currentCard != null) {
                    currentCard.toFront();
                    float x = currentCard.getX();
                    float speed = 0.47f;
                    currentCard.addAction(Actions.moveTo(x, topY, speed, Interpolation.pow3Out));
                    topY -= dif;
                }
            }
        }
    }

    private GroupedHandGroup bottom;

    private void initBottomCards(Skin skin) {
        float cardMinX;

        float cardMarginSpecial = Math.min(1507, self.getHandSize() * 277f - 5);
        cardMinX = (getStage().getWidth() - cardMarginSpecial) / 2;
        float dif = 0;
        if (self.getHandSize() > 1) {
            dif = Math.min((cardMarginSpecial - 272) / (self.getHandSize() - 1), 277);
        }

        float InstanceDelay = 0;

        bottom = new GroupedHandGroup(getStage(), self.getHand(), new DragListener() {

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // rearrangeBottomCards only acts in PLAY, while the realignment flag is set in
                // every state.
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

        // Only ungrouped cards go into bottom; groupedCards starts empty.
        com.badlogic.gdx.utils.Array<Card> cards1 = self.getHand().getUngroupedCards();

        for (Card x : cards1) {

            x.setVisible(true);
            CardImage cimg = initCardImage(skin, x, self.getHand());
            cimg.setDisabled(false);
            // Only SHUFFLE animates the deal, 0.12 s apart from a zero start; other states place
            // cards directly at y = 81.
            if (screenState == ScreenState.SHUFFLE) {
                cimg.addAction(Actions.delay(InstanceDelay,
                        Actions.moveTo(cardMinX, 81, 0.47f, Interpolation.pow3Out)));
                InstanceDelay = InstanceDelay + 0.12f;
            } else {
                cimg.setPosition(cardMinX, 81);
            }
            cardMinX += dif;
            bottom.addActor(cimg);
        }
        cards.addActor(bottom);

        // group bottom

        groupedCards = new WidgetGroup() {

            @Override
            public void addActor(Actor actor) {
                // Every card moved in is shrunk to 85%; null is ignored rather than passed to the
                // parent.
                if (actor != null) {
                    actor.setScale(0.85f);
                    super.addActor(actor);
                }
            }

        };

        groupedCards.setName("groupedCards");
        groupedCards.setSize(getStage().getWidth(), getStage().getHeight());
        // The group covers the whole stage, so only its children take touches and the empty area
        // lets input reach actors beneath.
        groupedCards.setTouchable(Touchable.childrenOnly);
        // Added after bottom, so grouped cards draw above the ungrouped row.
        cards.addActor(groupedCards);
    }

    private void initTopCards(Skin skin) {
        float topY;
        float topX;

        GamePlayer gamePlayer = players.get(topIndex);

        topY = getStage().getHeight() - 164 + CARD_HEIGHT;

        float cardMarginSpecial = Math.min(456, gamePlayer.getHandSize() * 277f - 5);
        topX = (getStage().getWidth() + cardMarginSpecial) / 2;
        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((cardMarginSpecial - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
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
                delayedMoveSizeRotateTo(cimg, topX, topY, CARD_WIDTH, CARD_HEIGHT, 180, 0.47f, InstanceDelay);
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

    private void initRightCards(Skin skin) {
        float topX;
        float topY;
        GamePlayer gamePlayer = players.get(rightIndex);

        topX = getStage().getWidth() - 164 + CARD_HEIGHT;
        topY = Math.min(456, gamePlayer.getHandSize() * 277f - 5);

        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((topY - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
        }
        // topY holds the fan span until here, so dif must be computed before topY becomes the
        // start position below the picture's centre.
        topY = (rightPictureButton.getY(Align.center) - topY / 2);

        // Start delays are staggered bottom 0, right 0.03, top 0.06, left 0.09, with 0.12 s added
        // per card, so the deal goes round the table one card per seat. The second bottom card
        // starts at 0.12 and the second right card at 0.15.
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
                delayedMoveSizeRotateTo(cimg, topX, topY, CARD_WIDTH, CARD_HEIGHT, 90, 0.47f, InstanceDelay);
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

    private void initLeftCards(Skin skin) {
        float topY;

        GamePlayer gamePlayer = players.get(leftIndex);

        topY = Math.min(456, gamePlayer.getHandSize() * 277f - 5);
        float dif = 0;
        if (gamePlayer.getHandSize() > 1) {
            dif = Math.min((topY - CARD_WIDTH) / (gamePlayer.getHandSize() - 1), 277);
        }
        // Same reuse as the right hand: the span in topY feeds dif first, then becomes the start
        // position above the picture's centre, stepping down per card.
        topY = leftPictureButton.getY(Align.center) + topY / 2;

        // Nearest float to 0.09, keeping left last in each dealing round.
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
                delayedMoveSizeRotateTo(cimg, -114, topY, CARD_WIDTH, CARD_HEIGHT, -90, 0.47f, InstanceDelay);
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

    private void addCards() {

        String cs = getGame().getDisplaySetting().getCardSuit();
        // The card skin file follows the card suit display setting.
        Skin skin = getSkin("skins/cards-" + cs + ".json", null);

        initBottomCards(skin);
        initRightCards(skin);
        initTopCards(skin);
        initLeftCards(skin);
    }

    private void delayedMoveSizeRotateTo(Actor actor, float x, float y, float width, float height, float rotation,
                                         float duration, float delay) {
        actor.addAction(Actions.delay(delay, Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow3Out),
                Actions.sizeTo(width, height, duration, Interpolation.pow3Out),
                Actions.rotateTo(rotation, duration, Interpolation.pow3Out))));
    }

    private void delayedMoveRotateTo(Actor actor, float x, float y, float rotation, float duration, float delay) {
        actor.addAction(Actions.delay(delay,
                Actions.parallel(Actions.moveTo(x, y, duration, Interpolation.pow3Out), Actions.rotateTo(rotation,
                        duration, Interpolation.pow3Out))));
    }

    private WidgetGroup playedCards;

    private void flushPlayedCards() {

        SnapshotArray<Actor> array = playedCards.getChildren();
        Object[] objects = array.begin();
        // Each played card waits 1.5 s, fades over 2 s and removes itself, so it is gone 3.5 s
        // after the flush.
        for (Object obj : objects) {
            if (obj != null) {
                ((Actor) obj).addAction(Actions.delay(1.5f,
                        Actions.sequence(Actions.fadeOut(2f, Interpolation.fade), Actions.removeActor())));
            }
        }
        array.end();
    }

    private void moveLastPlayedTrick() {
        SnapshotArray<Actor> array = lastPlayedTrick.getChildren();
        // Same snapshot pattern: addActor to playedCards detaches each card from lastPlayedTrick
        // while the loop is still walking its children.
        Object[] objects = array.begin();
        for (Object obj : objects) {
            if (obj != null) {
                playedCards.addActor((Actor) obj);
            }
        }
        array.end();
    }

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

    protected void onWaitPlayer(float delta) {
        // The waiting label is shown only while the add-bot buttons are hidden.
        if (!addBotButtons.isVisible()) {
            globalNotificationLabel.setVisible(true);
            globalNotificationLabel.toFront();
        }
        // Losing the room leaves the screen via setBack.
        if (getRoom() == null) {
            setBack(true);
        }
    }

    protected void onInit(float delta) {
        if (getRoom() == null) {
            setBack(true);
            return;
        }

        // timer counts down by frame time only while in INIT.
        timer = timer - delta;

        addBotButtons.setVisible(false);
        globalNotificationLabel.setVisible(true);
        globalNotificationLabel.setText(getLocalizedString("waiting-game-start"));
        globalNotificationLabel.toFront();
        // Fewer than four players sends the screen back to WAIT_PLAYER with the timer reset to 5.
        // Otherwise ready is signalled once the timer reaches 3, about 2 s after such a reset.
        if (getRoom() != null && getRoom().getPlayerList().size() < 4) {
            screenState = ScreenState.WAIT_PLAYER;
            timer = 5;
            globalNotificationLabel.setVisible(false);
        } else if (!readySent && timer <= 3) {
            getGame().getConnector().signalReady(selfIndex);
            readySent = true;
        }
    }

    protected void onShuffle(float delta) {
        globalNotificationLabel.setVisible(false);
        playSound(getGame().getAssetManager().get("sfx/Card_shuffle_long_2.mp3", Sound.class));
        // screenState is still SHUFFLE while the cards are built, so they take the staggered deal
        // animation; switching to WAIT_PLAY first would place them instantly. This state lasts one
        // frame, so cards are built once per entry into SHUFFLE.
        addCards();
        screenState = ScreenState.WAIT_PLAY;
        timer = 0;
    }


}
