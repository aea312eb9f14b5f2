package com.lanlevel.banting.screens.game;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.ui.ComboListener;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.popup.PromoOffer;
import com.lanlevel.screens.BaseScreen;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

    protected enum ScreenState {

        WAIT_PLAYER,
        INIT,
        SHUFFLE,
        WAIT_PLAY,
        PLAY,
        END,

        END_DRAGON,
    }

    /**
     * The screen starts in WAIT_PLAYER, and onGameStarted moves it to SHUFFLE.
     */
    protected ScreenState screenState = ScreenState.WAIT_PLAYER;
    protected Skin skin;
    protected MyOnlinePlayer self;

    private Trick lastTrick;
    private int activePlayerIndex;
    private boolean alreadyPass = false;
    private boolean trickPrePressed;
    private Trick prePressedTrick;
    private boolean passPrePressed;
    private final IntMap<GamePlayer> players;
    private IntIntMap timeout;
    private PromoOffer promoOffer;
    private boolean isShowingEmojectile;
    private WidgetGroup leftEmojectiles, topEmojectiles;
    private WidgetGroup emoteChat;

    private Button bottomPictureButton, leftPictureButton, topPictureButton, rightPictureButton;
    private Image bottomEmote, leftEmote, topEmote, rightEmote;
    private Label leftChat, topChat, rightChat, bottomChat;

    private ImageButton leftTomato, leftJoker, leftMissile, leftBomb, leftLips;
    private ImageButton topTomato, topJoker, topMissile, topBomb, topLips;
    private ImageButton rightTomato, rightJoker, rightMissile, rightBomb, rightLips;

    private Label leftTomatoCount, leftJokerCount, leftMissileCount, leftBombCount, leftLipsCount;
    private Label topTomatoCount, topJokerCount, topMissileCount, topBombCount, topLipsCount;
    private Label rightTomatoCount, rightJokerCount, rightMissileCount, rightBombCount, rightLipsCount;

    private TextButton flush, fourOfAKind, fullHouse, royalFlush, straight, straightFlush;
    private Image bottomPass, leftPass, topPass, rightPass;
    private int leftIndex = -1, topIndex = -1, rightIndex = -1;
    protected WidgetGroup overlay;
    private int selfIndex = 0;
    private TurnTimer bottomTimer, leftTimer, topTimer, rightTimer;

    /**
     * One isShowingEmojectile flag serves every panel, so hiding any panel clears it.
     */
    protected void hideLeftEmojectiles() {

        leftEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    protected void showTopEmojectiles() {

        topEmojectiles.setVisible(true);
        // Every icon starts at the centre of the top picture. Its laid-out position is read before
        // the actions start, because moveTo(sx, sy) relocates it at once.
        float sx = topPictureButton.getX(Align.center), sy = topPictureButton.getY(Align.center);
        float tx = topTomato.getX(), ty = topTomato.getY();
        topTomato.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        // The count label stays hidden for the same 0.15 s the icon takes to fly into place.
        topTomatoCount.addAction(sequence(hide(), delay(0.15f, show())));
        tx = topJoker.getX();
        ty = topJoker.getY();
        topJoker.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topJokerCount.addAction(sequence(hide(), delay(0.15f, show())));
        tx = topMissile.getX();
        ty = topMissile.getY();
        topMissile.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topMissileCount.addAction(sequence(hide(), delay(0.15f, show())));
        tx = topBomb.getX();
        ty = topBomb.getY();
        topBomb.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topBombCount.addAction(sequence(hide(), delay(0.15f, show())));
        tx = topLips.getX();
        ty = topLips.getY();
        topLips.addAction(parallel(sequence(scaleTo(0, 0), scaleTo(1, 1, 0.15f, Interpolation.pow3Out)), sequence(moveTo(sx, sy), moveTo(tx, ty, 0.15f, Interpolation.pow3Out))));
        topLipsCount.addAction(sequence(hide(), delay(0.15f, show())));
        isShowingEmojectile = true;
    }

    protected void hideTopEmojectiles() {

        topEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    protected void showEmoteChat() {

        emoteChat.setVisible(true);
        SnapshotArray<Actor> children = emoteChat.getChildren();
        Actor[] childList = children.begin();
        float sx = bottomPictureButton.getX(Align.center), sy = bottomPictureButton.getY(Align.center);
        // begin() may return an array longer than the child count, with null slots at the end,
        // hence the null check. The matching end() lets children be added or removed safely while
        // iterating.
        for (Actor child : childList) {
            if (child != null) {
                float tx = child.getX(), ty = child.getY();
                // Each child grows from scale 0 and flies out from the centre of the bottom
                // picture to its laid-out position over 0.15 s.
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

    protected void updateEmojectileCount(Inventory.Emojectile type, int count) {

        // The labels take their text from localization keys, and count only drives the buttons. A
        // count of 0 or below disables the left, top and right button of that type.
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

    protected void fireEmojectile(Inventory.Emojectile type, int target) {

        // With no items left nothing is sent and no event is tagged. The local decrement mirrors
        // the -1 stored on the user, so the buttons update without reading the count again.
        int count = getGame().getCurrentUser().getEmojectileCount(type);
        if (count > 0) {
            count--;
            getGame().getCurrentUser().incrementEmojectileCount(type, -1);
            updateEmojectileCount(type, count);

            // The stock is spent before the engine is told to fire.
            getEngine().fireEmojectile(type, target);

            Map<String, String> eventValues = new HashMap<String, String>();
            eventValues.put("type", type.getType());
            getGame().tagEventToLocalytics("Emojectile Fired", eventValues);
        }
    }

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

    protected void predefinedChatReceived(String key, int playerIndex) {

        // An index that matches no seat leaves chatActor null, and the message is dropped.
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

            // Clearing the actions and resetting alpha to 1 restarts the 3 s fade whenever a new
            // message arrives before the old one has faded.
            chatActor.clearActions();
            chatActor.setText(getLocalizedString(key + "-text"));
            chatActor.setAlignment(Align.center, Align.center);
            chatActor.setVisible(true);
            chatActor.toFront();
            chatActor.addAction(sequence(alpha(1), fadeOut(3, Interpolation.fade), hide()));
        }
    }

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

            // clearActions also stops the endless bob started by an earlier emote on this actor.
            emoteActor.clearActions();
            // The drawable is looked up in the skin as "emote-" followed by the key.
            emoteActor.setDrawable(skin, "emote-" + key);
            emoteActor.setVisible(true);
            emoteActor.toFront();
            // The emote stays fully visible for 2.5 s, then fades over 1 s and hides. Meanwhile it
            // bobs 10 px up and back, one cycle every 0.4 s.
            emoteActor.addAction(parallel(sequence(alpha(1), delay(2.5f, sequence(fadeOut(1, Interpolation.fade), hide()))),
                    forever(sequence(moveBy(0, 10, 0.2f, Interpolation.pow3In), moveBy(0, -10, 0.2f, Interpolation.pow3In)))));
        }
    }

    protected void emojectileReceived(String emojectileString, int origin, int target) {

        // Nothing is drawn before the local player exists, or when the key parses to no known
        // emojectile.
        if (self != null) {
            final Inventory.Emojectile emojectileType = Inventory.Emojectile.parseKey(emojectileString);
            if (emojectileType != null) {
                final Image emojectile = new Image(skin, "emojectile-" + emojectileType.getType());
                emojectile.setAlign(Align.center);
                float tx, ty;
                // Disabling touch keeps the flying image from catching taps meant for the table
                // beneath it.
                emojectile.setTouchable(Touchable.disabled);
                // If the origin matches no seat, this stage-centre value is used.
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
                // The start point is the centre of the origin's picture, so centre alignment is
                // used here.
                emojectile.setPosition(tx, ty, Align.center);
                float dx = (getStage().getWidth() - emojectile.getWidth()) / 2;
                float dy = (getStage().getHeight() - emojectile.getHeight()) / 2;
                if (target == rightIndex) {

                    // moveTo works on the lower-left corner, so this offset centres the image on
                    // the target picture. For example, a button at x 100 with width 80 and an
                    // image 40 wide gives dx = 100 + (80 - 40) / 2 = 120.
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
                // Each hit creates a new image, which flies for 1.5 s, fades for 0.5 s and is then
                // removed from the overlay.
                overlay.addActor(emojectile);
                emojectile.toFront();
                emojectile.addAction(sequence(moveTo(dx, dy, 1.5f, Interpolation.pow3Out), fadeOut(0.5f, Interpolation.fade), removeActor()));
            }
        }
    }

    @Override
    protected void playMusic(final Music music) {

        // Music starts even when music is turned off; it just plays at volume 0.
        if (getGame().getAudioSetting().isUseMusic()) {
            music.setVolume(0.5f);
        } else {
            music.setVolume(0);
        }
        music.play();
    }

    @Override
    public void dispose() {

        // The timers are null-checked because the screen may be disposed before they were created.
        super.dispose();
        // The promo offer is dropped by nulling the reference; it is not disposed here.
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

    protected void cancelPrePressedPlay() {
        // The stored trick is cleared together with the flag, so a cancelled play keeps no trick
        // behind.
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

        // Every seat's timeout count restarts at 0 when a game starts.
        for (int i = 1; i <= 4; i++) {
            timeout.put(i, 0);
        }

        // Initialize combo possibilities
        self.analyzeHand();
        if (self.getComboPossibilities() != null) {
            ObjectMap<TrickType, Array<Trick>> combos = self.getComboPossibilities();

            // A button is only enabled here when its trick type has at least one trick, and
            // nothing here disables one. Each call adds another ComboListener to the button.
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

        activePlayerIndex = firstTurn;

        // Synchronize players
        this.players.clear();
        for (IntMap.Entry<? extends GamePlayer> entry : players) {
            this.players.put(entry.key, entry.value);
        }

        // The state moves to SHUFFLE only after the seats, combos and players are in place.
        screenState = ScreenState.SHUFFLE;
    }

    /**
     * The last played trick is moved before the played cards are flushed. All pass markers and
     * alreadyPass are reset, so every seat starts the new turn unpassed.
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
}
