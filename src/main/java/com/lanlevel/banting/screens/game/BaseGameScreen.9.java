package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.gamemodel.AsianPokerListener;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.model.MyOnlinePlayer;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.CombinationAnimatedImage;
import com.lanlevel.banting.ui.GroupedHandGroup;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.screens.BaseScreen;

/**
 * Game table screen that reacts to model events (plays, passes, timeouts) by moving card actors
 * between seat groups, updating labels and driving one turn timer per seat.
 */
public abstract class BaseGameScreen extends BaseScreen implements AsianPokerListener {

	/** Currently active player index */
	private int activePlayerIndex;
	// Animated last played trick
	private WidgetGroup lastPlayedTrick;
	/** Last played trick */
	private Trick lastTrick;
	/** Global notification message */
	protected Label globalNotificationLabel;
	/** Player for self */
	protected MyOnlinePlayer self;
	/** Self cards are aligned bottom */
	private GroupedHandGroup bottom;
	private Label bottomMinusLabel;
	private TurnTimer bottomTimer;
	private Image bottomPass;
	/** Right player area */
	private WidgetGroup right;
	private Label rightCountLabel;
	private TurnTimer rightTimer;
	private Image rightLastImage;
	private Label rightMinusLabel;
	private Image rightPointer;
	private Image rightPass;
	/** Left player area */
	private WidgetGroup left;
	private Label leftCountLabel;
	private TurnTimer leftTimer;
	private Image leftLastImage;
	private Label leftMinusLabel;
	private Image leftPointer;
	private Image leftPass;
	private WidgetGroup top;
	private Label topCountLabel;
	private TurnTimer topTimer;
	private Image topLastImage;
	private Label topMinusLabel;
	private Image topPointer;
	private Image topPass;
	// Timeout warnings per seat
	private Label warningRightLabel;
	private Label warningLeftLabel;
	private Label warningTopLabel;
	private Label warningBottomLabel;
	// Combination buttons
	private TextButton royalFlush;
	private TextButton straightFlush;
	private TextButton fourOfAKind;
	private TextButton fullHouse;
	private TextButton flush;
	private TextButton straight;
	private Button pass;
	private Button group;
	// Grouping
	private WidgetGroup groupedCards;
	// Special combinations
	private CombinationAnimatedImage royalFlushCombinationAnimatedImage, straightFlushCombinationAnimatedImage,
		fourOfAKindCombinationAnimatedImage, fullHouseCombinationAnimatedImage;
	/**
	 * Seat indices start at -1 until assigned, so any seat never assigned cannot match a real
	 * player index.
	 */
	private int leftIndex = -1, topIndex = -1, rightIndex = -1;
	private boolean highCard = false;
	private boolean alreadyPass = false;
	/** Self index in players */
	private int selfIndex = 0;
	private boolean needCardRealignment = false;
	private final IntMap<GamePlayer> players;
	/**
	 * Consecutive timeouts per player index, reset to 0 whenever that player plays or passes.
	 */
	private IntIntMap timeout;

	/**
	 * Shows the active seat's pointer and restarts only that seat's timer. All four timers are
	 * disabled first, so an index matching no seat leaves every timer stopped.
	 */
	protected final void playerTurn(final int aplayerIndex, boolean newTurn, float turnTimer) {
		if (newTurn) {
			newTurn();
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
			// Vibrates for 500 ms when it is the local player's turn, if enabled in the audio
			// settings.
			if (getGame().getAudioSetting().isUseVibration()) Gdx.input.vibrate(500);
			playSound(getGame().getAssetManager().get("sfx/YourTurn.mp3", Sound.class));
			bottomPass.setVisible(false);
			boolean noPlayable = false;
			// With no trick to beat (lastTrick null), the local player may always play, so
			// noPlayable stays false.
			if (lastTrick != null && self.getPlayPossibilities() != null) {
				// Possibilities are looked up by the size of the last trick; a missing or empty
				// list for that size means nothing can follow it.
				Array<Trick> array = self.getPlayPossibilities().get(lastTrick.getCards().size);
				if (array != null && array.size > 0) {
					// After sorting, the last element is the strongest; if even it cannot beat
					// lastTrick, no option of that size can.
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
				// When nothing is playable, the local timer is cut to 5 seconds instead of the
				// server-given turn time.
				bottomTimer.setDuration(5f);
			} else {
				bottomTimer.setDuration(turnTimer);
			}
			bottomTimer.reset();
		}
	}
	/**
	 * Maps a player index to that seat's warning label, or null when the index matches no seat;
	 * callers check for null.
	 */
	private Label getWarning(int playerIndex) {
		if (playerIndex == selfIndex) return warningBottomLabel;
		else if (leftIndex == playerIndex) return warningLeftLabel;
		else if (topIndex == playerIndex) return warningTopLabel;
		else if (rightIndex == playerIndex) return warningRightLabel;
		return null;
	}

	@Override
	public void onTrickPlayed(int actionPlayerIndex, boolean newTurn, int newPlayerIndex, float turnTimer, Trick trick) {
		timeout.put(actionPlayerIndex, 0);
		Label warning = getWarning(actionPlayerIndex);
		if (warning != null) warning.setVisible(false);
		if (trick != null) {
			GamePlayer player = players.get(actionPlayerIndex);
			Array<Card> cardArray = trick.getCards();
			// Cards are sorted before fanning so the trick is laid out in a stable order.
			Sort.instance().sort(cardArray);
			int trickSize = cardArray.size;
			// Fan rotation starts at +(n-1)*5 degrees and drops 10 per card, e.g. 3 cards get +10,
			// 0, -10.
			float angle = (trickSize - 1) * 5f; // Default normal left to right
			// Called before any new card is added to lastPlayedTrick.
			moveLastPlayedTrick();
			if (actionPlayerIndex == selfIndex) {
				self.selectCards(trick);
				self.playSelected();
				bottomMinusLabel.setText(getLocalizedString("bottom-minus"));
				if (self.getComboPossibilities() != null) {
					ObjectMap<TrickType, Array<Trick>> possibilities = self.getComboPossibilities();
					for (ObjectMap.Entry<TrickType, Array<Trick>> entry : possibilities) {
						// Combo buttons are re-enabled or disabled from the hand remaining after
						// this play.
						if (entry.key == TrickType.ROYAL_FLUSH) royalFlush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.STRAIGHT_FLUSH) straightFlush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FOUR_OF_A_KIND) fourOfAKind.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FULL_HOUSE) fullHouse.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.FLUSH) flush.setDisabled(entry.value.size <= 0);
						else if (entry.key == TrickType.STRAIGHT) straight.setDisabled(entry.value.size <= 0);
					}
				}
				for (Card card : cardArray) {
					// A played card may sit either in the hand or in the grouped-cards area, so
					// both are searched by value name.
					CardImage cardImage = bottom.findActor(card.getValueName());
					if (cardImage != null) {
						cardImage.removeListener(cardClickListener);
						cardImage.removeUpdateAction();
						cardImage.setDisabled(false);
						cardImage.setChecked(false);
						// Origin a quarter card height below the bottom edge, so rotations spread
						// the cards as a fan around that point.
						cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
						lastPlayedTrick.addActor(cardImage);
						delayedMoveRotateTo(cardImage, (getStage().getWidth() - cardImage.getWidth()) / 2, 276,
								cardImage.getRotation() + angle, 0.47f, 0);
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
									cardImage.getRotation() + angle, 0.47f, 0);
						}
					}
					angle -= 10;
				}
				// Grouping is switched off once every grouped card has been played.
				if (groupedCards.getChildren().size == 0) group.setChecked(false);
				playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
			} else {
				// Opponent card actors are named by position. After the hand shrinks, the played
				// ones are those numbered handSize to handSize+trickSize-1, e.g. a hand of 10
				// playing 3 gives "7", "8", "9".
				player.setHandSize(player.getHandSize() - trickSize);
				int handSize = player.getHandSize();
				if (actionPlayerIndex == topIndex) {
					topPointer.setVisible(false);
					for (int i = 0; i < trickSize; i++) {
						Card card = cardArray.get(i);
						CardImage cardImage = top.findActor("" + (handSize + i));
						if (cardImage != null) {
							// Opponent card actors receive the actual played card only now, as the
							// trick is revealed.
							cardImage.setUserObject(card);
							cardImage.setChecked(false);
							cardImage.setDisabled(false);
							cardImage.setOrigin(cardImage.getWidth() / 2, -cardImage.getHeight() / 4);
							lastPlayedTrick.addActor(cardImage);
							delayedMoveRotateTo(cardImage, (getStage().getWidth() - cardImage.getWidth()) / 2, cardImage.getY() - 138,
									cardImage.getRotation() + angle, 0.47f, 0);
						}
						angle -= 10;
					}
					playSound(getGame().getAssetManager().get("sfx/Play.mp3", Sound.class));
					rearrangeTopCards();
					// On one card left, a pulsing last-card marker replaces the count label and
					// repeats until removed.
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
					// Vertical target for side-seat cards; for a stage 720 high this gives (720 +
					// 495) / 2 = 607.5.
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
									cardImage.getRotation() + angle, 0.47f, 0);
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
						// Only the right seat updates highCard: true when it is down to one card,
						// false otherwise.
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
									cardImage.getRotation() + angle, 0.47f, 0);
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
			// Bottom cards are rearranged after every trick, not only after the local player's own
			// plays.
			rearrangeBottomCards();
			needCardRealignment = true;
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
			// lastTrick changes only for non-null tricks; playerTurn uses it to decide whether the
			// local player can beat it.
			lastTrick = trick;
		}
		// The next turn starts even when trick is null.
		playerTurn(newPlayerIndex, newTurn, turnTimer);
	}

	protected final void pass(int playerIndex, boolean newTurn) {
		if (playerIndex == selfIndex) {
			playSound(getGame().getAssetManager().get("sfx/Pass.mp3", Sound.class));
			alreadyPass = true;
		}
		// On a new turn no pass marker is shown for any seat, including the local one.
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
		// getAndIncrement returns the count before adding 1, so the warning first shows on the
		// third consecutive timeout (previous count 2).
		int timeOutCount = timeout.getAndIncrement(actionPlayerIndex, 0, 1);
		Label warning = getWarning(actionPlayerIndex);
		if (warning != null) warning.setVisible(timeOutCount > 1);
		pass(actionPlayerIndex, newTurn);
		playerTurn(newPlayerIndex, newTurn, turnTimer);
	}

	@Override
	public void onGameEnded(int winnerIndex, boolean dragon) {
	}
}
