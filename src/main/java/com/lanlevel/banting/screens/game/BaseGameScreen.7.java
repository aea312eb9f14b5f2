package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.model.OnlineGameProfile;
import com.lanlevel.banting.ui.GroupedHandGroup;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.ui.AlertDialog;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

/**
 * Shared game-screen logic for four seats: the local player at the bottom and opponents on the
 * left, top and right. Per-frame work is split into one handler for each ScreenState.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {
    /**
     * WAIT_PLAYER is the starting state. transitionToInit moves to INIT, and onWaitPlay moves to
     * PLAY once its 2 second delay has passed.
     */
    protected enum ScreenState {
        WAIT_PLAYER,
        INIT,
        SHUFFLE,
        WAIT_PLAY,
        PLAY,
        END,
        END_DRAGON
    }
    
    private WidgetGroup hud;
    private WidgetGroup count;
    private WidgetGroup combo;
    
    // Bottom player control
    private GroupedHandGroup  bottom;
    private TurnTimer bottomTimer;
    
    private Button setting;
    private ButtonGroup<Button> emotes;
    private WidgetGroup turnIndicator;
    private Button group;
    private Button pass;
    private Button play;
    
    private boolean isShowingEmojectile;
    private Button bottomPictureButton;
    private Label bottomMinusLabel;
    
    //field for pre pressed
    private boolean trickPrePressed;
    private boolean passPrePressed;
    
    private Trick prePressedTrick;
    
    //Left player control
    private Image leftPointer;
    private TurnTimer leftTimer;
    private Image leftPictureBlackOverlay;
    private Button leftPictureButton;
	private Image leftNameboardImage;
	private Label leftLvlLabel;
	private Label leftMinusLabel;
	private Label leftNameLabel;
	private Label leftCountLabel;
	private Label warningLeftLabel;
	private WidgetGroup leftEmojectiles;
	private ImageButton leftTomato;
	private ImageButton leftJoker;
	private ImageButton leftMissile;
	private ImageButton leftBomb;
	private ImageButton leftLips;
	
	private Label leftTomatoCount;
	private Label leftJokerCount;
	private Label leftMissileCount;
	private Label leftBombCount;
	private Label leftLipsCount;
    
    //Top Player control
    private Image topPointer;
    private TurnTimer topTimer;
    private Image topPictureBlackOverlay;
    private Button topPictureButton;
	private Image topNameboardImage;
	private Label topNameLabel;
	private Label topLvlLabel;
	private Label topMinusLabel;
	private Label topCountLabel;
	private Label warningTopLabel;
	
    //Right Player control
    private Image rightPointer;
    private TurnTimer rightTimer;
    private Image rightPictureBlackOverlay;
    private Button rightPictureButton;
	private Image rightNameboardImage;
	private Label rightNameLabel;
	private Label rightLvlLabel;
	private Label rightMinusLabel;
	private Label rightCountLabel;
	private Label warningRightLabel;
	private WidgetGroup rightEmojectiles;
	private ImageButton rightTomato;
	private ImageButton rightJoker;
	private ImageButton rightMissile;
	private ImageButton rightBomb;
	private ImageButton rightLips;
	
	private Label rightTomatoCount;
	private Label rightJokerCount;
	private Label rightMissileCount;
	private Label rightBombCount;
	private Label rightLipsCount;
	
	// Buttons for adding bots
	private WidgetGroup addBotButtons;
	
	protected MyOnlinePlayer self;
	private int selfIndex = 0;
	/**
	 * Opponent seat indices start at -1, so a player id only matches a seat once that seat's index
	 * has been set.
	 */
	private int leftIndex = -1;
	private int topIndex = -1;
	private int rightIndex = -1;
	
	private OnlineGameProfile leftProfile;
	private OnlineGameProfile topProfile;
	private OnlineGameProfile rightProfile;
	
	private Skin resultSkin;
	
	protected ScreenState screenState = ScreenState.WAIT_PLAYER;

	/**
	 * Shared by several states. onWaitPlay uses it as a start delay, and onPlay uses it as the
	 * ping interval. transitionToInit sets it to 5.
	 */
	protected float timer = 0f;
	private boolean pingSent;
	private long lastPingSent;
	private boolean pongReceived;
	/**
	 * Counts how long badConnection has stayed true without a break. It resets to 0 on any frame
	 * where the connection is fine.
	 */
	private float badConnectionTimer = 0f;
	private boolean badConnection;

	private int activePlayerIndex;
	private Trick lastTrick;
    
    /**
     * Set when a deselect needs the hand re-laid out. The re-layout waits in onPlay until the
     * bottom hand is not being dragged.
     */
    private boolean needCardRealignment = false;
    
    /**
     * Runs every frame in WAIT_PLAY. The setup below runs once, after more than 2 seconds, because
     * it ends by switching to PLAY.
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

            Sound sound = getGame().getAssetManager().get("sfx/Game_start_stereo.mp3", Sound.class);
            playSound(sound);
            // A single stage-wide listener. It is added only here, and this block runs once per
            // entry into WAIT_PLAY.
            getStage().addListener(new ClickListener(){
                public void clicked(InputEvent event, float x, float y) {
                    // Double tap outside the bottom hand deselects every card. The walk up the
                    // parents treats any actor named "bottom", or anything inside it, as part of
                    // the hand.
                    if(getTapCount() > 1) {
                        if(!event.isHandled() && self != null) {
                            Actor n = event.getTarget();
                            boolean tapped = false;
                            while(null != n) {
                                if(null != n.getName() && n.getName().contentEquals("bottom")) {
                                    tapped = true;
                                    break;
                                }
                                n = n.getParent();
                            }

                            // Realignment is only flagged here. onPlay does it once no drag is in
                            // progress.
                            if(!tapped) {
                                if(self != null) {
                                    self.deselectAll();
                                    needCardRealignment = true;
                                }
                            }
                        }
                    } else {
                        // An unhandled single tap closes the open emote choice.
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

            group.addAction(new Action() {

                @Override
                public boolean act(float arg0) {
                    Button actor = (Button)getActor();

                    // Group stays enabled while it is checked, so it can be toggled off again.
                    // When unchecked, it needs at least one selected card.
                    actor.setDisabled(!actor.isChecked() && self.getHand().getSelectedCards().size <= 0);

                    // Returning false keeps this action attached, so the check above repeats every
                    // frame. It reads self without a null check.
                    return false;
                }

            });

            // Only the seat whose turn it is gets its pointer and a fresh timer. The bottom seat
            // has no pointer.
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
            // The signal bar starts at 0 until the first ping round trip is measured.
            updateSignalBar(0);
        }
    }
    
    /**
     * Runs every frame in PLAY. It handles the connection watchdog, the ping cycle, pre-pressed
     * actions on the local turn, and deferred card alignment.
     */
    protected void onPlay(float delta) {
        if(badConnection) {
            badConnectionTimer += delta;
            // After 9 continuous seconds of bad connection, an alert is shown whose OK button
            // returns to the main menu.
            if(badConnectionTimer >= 9f) {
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

        timer += delta;
        // Only one ping is outstanding at a time. A new ping is sent only after the current one is
        // answered or given up on.
        if(pingSent) {
            if(pongReceived) {
                // Round trip time in milliseconds, measured from the nanoTime stamp taken when the
                // ping was sent.
                updateSignalBar(TimeUtils.nanosToMillis(TimeUtils.timeSinceNanos(lastPingSent)));
                pingSent = false;
                pongReceived = false;
            } else {
                long timestampDifference = TimeUtils.nanosToMillis(TimeUtils.timeSinceNanos(lastPingSent));
                // After 4 seconds with no pong, the signal bar gets the elapsed time, at least
                // 4000 ms, and a new ping may go out.
                if(timestampDifference >= 4000) { //just wait 4 seconds.
                    updateSignalBar(timestampDifference);
                    pingSent = false;
                    pongReceived = false;
                }
            }
        } else {
            // A pong that arrives when no ping is pending is dropped, so it cannot count for the
            // next ping.
            if(pongReceived) {
                pongReceived = false;
            }

            // Subtracting 5 instead of zeroing keeps any overshoot. For example, if timer reaches
            // 5.3 the next ping comes 4.7 seconds later. The timer does not advance toward the
            // next ping while one is pending.
            if(timer >= 5f) { //ping every 5 seconds
                getGame().getConnector().ping();

                pingSent = true;
                timer -= 5f;
                lastPingSent = TimeUtils.nanoTime();
            }
        }

        // Pre-pressed play or pass is applied on the first frame of the local turn.
        if(activePlayerIndex == selfIndex) { //is my turn
            if(trickPrePressed) {
                if(prePressedTrick != null) {
                    // A pre-pressed trick is played when there is no last trick to beat, or when
                    // it beats the last trick. Otherwise nothing is sent.
                    if(lastTrick == null || prePressedTrick.canBeat(lastTrick)) {
                        getEngine().playTrick(selfIndex, prePressedTrick);
                    }
                }

                // Play is unchecked whether or not the trick was sent.
                play.setChecked(false);
            }

            if(passPrePressed) {
                // A pre-pressed pass is sent only when there is a last trick and
                // self.haveThreeDiamonds() is false. Pass is unchecked either way.
                if(!self.haveThreeDiamonds() && lastTrick != null) {
                    getEngine().pass(selfIndex);
                }

                pass.setChecked(false);
            }
        }

        // Waiting for the drag to end keeps a card being dragged from being moved underneath the
        // finger.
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
     * Fills the matching opponent seat from the user's player id in this room. The local user and
     * ids that match no seat index are skipped.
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

            // The game starts only when the room has at least 4 players and all three opponent
            // profiles are set. Seats filled before this call count too.
            if(myRoom.getPlayerList().size() >= 4 &&
                    (getRightProfile() != null && getTopProfile() != null &&
                    getLeftProfile() != null)) {
                transitionToInit();
            }
        }
    }

    /**
     * Hides the add-bot buttons, because all seats are now taken.
     */
    protected void transitionToInit() {

        screenState = ScreenState.INIT;
        // Starts the INIT timer at 5 seconds.
        timer = 5f;
        addBotButtons.setVisible(false);
    }

    /**
     * Clears the matching opponent seat and always shows its warning label, whatever the screen
     * state.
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
     * Sets or clears the right seat. In PLAY, a user who leaves stays on screen with a black
     * overlay and a warning, so the seat layout stays the same. Outside PLAY, the seat is emptied
     * and hidden.
     */
    protected void setRightUser(User user) {

        // The warning label is changed here only during PLAY. Outside PLAY, joining does not hide
        // a warning that is already shown.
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
            // A new profile is built for each join. The picture lookup below uses that profile's
            // unique id.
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
     * Same rules as setRightUser, applied to the top seat.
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
     * Same rules as setRightUser, applied to the left seat.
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
     * Shows the right player's emote icons. Each one flies out of the picture while growing from
     * scale 0 to 1 over 0.15 seconds.
     */
    protected void showRightEmojectiles() {
        rightEmojectiles.setVisible(true);

        // Start point is the picture's centre. moveTo places an actor's bottom-left corner, so
        // each icon's corner starts at that centre.
        float fromX = rightPictureButton.getX(Align.center);
        float fromY = rightPictureButton.getY(Align.center);
        // Targets are read before any action is added, so they are the icons' laid-out positions.
        // Actions only move actors when the stage acts.
        float toX = rightTomato.getX();
        float toY = rightTomato.getY();

        rightTomato.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0f, 0f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow3Out)),
                Actions.sequence(
                        Actions.moveTo(fromX, fromY),
                        Actions.moveTo(toX, toY, 0.15f, Interpolation.pow3Out))));
        // Each count stays hidden for the same 0.15 seconds, so it appears only once its icon has
        // arrived.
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
        // Lets the next unhandled single tap close the emote choice.
        isShowingEmojectile = true;
    }
    /**
     * Hides the icons straight away, with no reverse animation.
     */
    protected void hideRightEmojectiles() {
        rightEmojectiles.setVisible(false);
        isShowingEmojectile = false;
    }

    /**
     * Mirror of showRightEmojectiles for the left player's icons.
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
}
