/*
 * Computes and shows, for the expert mode game screen, how much gold each of the four seats would
 * lose if the Sit&Go ended now. getLocalizedString maps the keys "bottom-minus", "right-minus",
 * "left-minus" and "top-minus" to these losses and passes every other key to the base screen. The
 * own seat's loss is computed from the actual unplayed cards, while the other seats' losses use
 * only their hand counts. Each loss is card value × weighted card count × a multiplier chosen by
 * hand-size band, with all three values read from the current ExpertMode.
 */
package com.lanlevel.banting.screens.game;

import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.player.GamePlayer;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.utils.AsianPokerFormatter;

/**
 * Game screen for {@link GameMode#EXPERT}.
 */
public class ExpertGameScreen extends BaseGameScreen {

    /**
     * Constructor
     *
     * @param game game object
     * @param vip  VIP Game
     */
    public ExpertGameScreen(AsianPoker game, boolean vip) {
        // The VIP flag is passed through unchanged; the mode is always EXPERT.
        super(game, GameMode.EXPERT, vip);
    }

    /**
     * Set {@link ExpertMode} for this screen.
     *
     * @param mode game mode
     */
    public void setMode(ExpertMode mode) {
        super.setMode(mode);
    }

    @Override
    public ExpertMode getMode() {
        // The cast succeeds only when the stored mode is an ExpertMode, which the typed setMode
        // above ensures for callers that use it.
        return (ExpertMode) super.getMode();
    }

    /**
     * Each seat key yields "-" plus the abbreviated loss, or "0" while no mode is set, so the loss
     * methods never run with a null mode.
     */
    @Override
    public String getLocalizedString(String key) {
        // show SitGo's lost values.
        return key.contentEquals("bottom-minus") ? getMode() != null ? "-" + AsianPokerFormatter.abbreviateGold(calculateSitGoLoss()) : "0" :
                key.contentEquals("right-minus") ? getMode() != null ? "-" + AsianPokerFormatter.abbreviateGold(calculateSitGoLoss(getRightPlayer())) : "0" :
                        key.contentEquals("left-minus") ? getMode() != null ? "-" + AsianPokerFormatter.abbreviateGold(calculateSitGoLoss(getLeftPlayer())) : "0" :
                                key.contentEquals("top-minus") ? getMode() != null ? "-" + AsianPokerFormatter.abbreviateGold(calculateSitGoLoss(getTopPlayer())) : "0" :
                                        super.getLocalizedString(key);
    }

    /**
     * Twos count TWO_MULTIPLIER cards each in the weight, but the multiplier band is chosen from
     * getHandSize(), not from the weighted count. The bands are: 13 gives multiplier3, 10–12 gives
     * multiplier2, and 1–9 gives multiplier1. Any other size leaves the multiplier at 0, so the
     * loss is 0. For example, 11 cards with no twos give cardValue × 11 × multiplier2.
     */
    private int calculateSitGoLoss() {
        int handSize = 0;
        int multiplier = 0;
        if (self == null || self.getHand() == null || self.getHand().getUnplayedCards() == null) {
            // no hand known: assume a full hand of 13 cards
            handSize = Hand.HAND_COUNT;
            multiplier = getMode().getMultiplier3();
        } else {
            // get Number of weight
            for (Card card : self.getHand().getUnplayedCards()) {
                // the 2 is weighted
                if (card.getRank() == Card.CardRank.TWO)
                    handSize += ExpertMode.TWO_MULTIPLIER;
                else
                    handSize++;
            }

            // get multiplier
            if (self.getHandSize() == Hand.HAND_COUNT) {
                multiplier = getMode().getMultiplier3();
            } else if (self.getHandSize() <= 12 && self.getHandSize() >= 10) {
                multiplier = getMode().getMultiplier2();
            } else if (self.getHandSize() <= 9 && self.getHandSize() >= 1) {
                multiplier = getMode().getMultiplier1();
            }
        }
        // The product is 0 when the weighted count is 0 (no unplayed cards) or when no band
        // matched.
        return getMode().getCardValue() * handSize * multiplier;
    }

    /**
     * Opponents' card ranks are not read here, so their raw hand count is used without weighting
     * twos. An empty seat (null) is charged as a full 13-card hand at multiplier3.
     */
    private int calculateSitGoLoss(GamePlayer aPlayer) {
        int handSize;
        int multiplier = 0;
        if (aPlayer == null) {
            handSize = Hand.HAND_COUNT;
            multiplier = getMode().getMultiplier3();
        } else {
            // get Number of weight
            handSize = aPlayer.getHandSize();

            // get multiplier
            if (handSize == Hand.HAND_COUNT) {
                multiplier = getMode().getMultiplier3();
            } else if (handSize <= 12 && handSize >= 10) {
                multiplier = getMode().getMultiplier2();
            } else if (handSize <= 9 && handSize >= 1) {
                multiplier = getMode().getMultiplier1();
            }
        }
        // For example, a player holding 9 cards loses cardValue × 9 × multiplier1.
        return getMode().getCardValue() * handSize * multiplier;
    }

}
