/*
 * Keeps one player's cards in three ordered lists (unplayed, played and the current selection) and
 * moves cards between them as the player selects and plays. Selection calls mark cards active and
 * only accept cards from the unplayed list. canPlaySelectedCards wraps the selection in a Trick
 * and checks the three-of-diamonds rule, an optional highest-single rule and whether it beats the
 * trick on the table. playSelected then moves the selection into the played list and reports the
 * new size to the owner. The unplayed list is reordered in place by rank or suit, and the chosen
 * sort type is remembered so reSort can repeat it.
 */
package com.lanlevel.banting.gamemodel;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.lanlevel.banting.data.player.MyPlayer;

/**
 * 代表一个玩家的手牌
 */
public class Hand {

    /**
     * 手牌数量
     */
    public static final int HAND_COUNT = 13;

    /**
     * Shared by all hands and used only to reorder the unplayed list in place.
     */
    protected static final Card.CardValueByRankComparator rankComparator = new Card.CardValueByRankComparator();
    protected static final Card.CardValueBySuitComparator suitComparator = new Card.CardValueBySuitComparator();

    /**
     * Cards still held; selectCard refuses anything not found here, so the selection always comes
     * from this list.
     */
    private final Array<Card> unplayedCards;
    /**
     * Filled only by playSelected and emptied only by reset.
     */
    private final Array<Card> playedCards;
    private final Array<Card> selectedCards;
    /**
     * Set to Rank by the constructor through reset, so reSort always has a value to switch on.
     */
    private SortType sortType;
    /**
     * May stay null; playing cards then skips reporting the hand size.
     */
    private MyPlayer owner;

    /**
     * 使用相应的手牌创建一个新的手牌
     * @param cards 手牌
     */
    public Hand(Card... cards) {
        // The arrays keep their order.
        unplayedCards = new Array<Card>(true, HAND_COUNT, Card.class);
        playedCards = new Array<Card>(true, HAND_COUNT, Card.class);
        selectedCards = new Array<Card>(true, HAND_COUNT, Card.class);
        // Delegating to reset means a new hand starts sorted by rank with sortType Rank.
        reset(cards);
    }

    /**
     * 清空手牌后只放入给定的牌，并按点数排序
     * @param cards 重置后的手牌的牌
     */
    public void reset(Card... cards) {
        // Clears played and selected cards too, so nothing from an earlier deal lingers after the
        // new cards are added.
        reset();
        unplayedCards.addAll(cards);
        sortByRank();
    }

    /**
     * 清空未出、已出和已选的牌
     */
    public void reset() {
        unplayedCards.clear();
        playedCards.clear();
        selectedCards.clear();
    }

    public Array<Card> getUnplayedCards() {
        return unplayedCards;
    }

    public Array<Card> getSelectedCards() {
        return selectedCards;
    }

    public void sortByRank() {
        Sort.instance().sort(unplayedCards, rankComparator);
        sortType = SortType.Rank;
    }

    public void sortBySuit() {
        Sort.instance().sort(unplayedCards, suitComparator);
        sortType = SortType.Suit;
    }

    /**
     * Leaves the current order untouched and only records the choice, so later calls to reSort
     * keep the player's arrangement.
     */
    public void sortManually() {
        sortType = SortType.Manual;
    }

    /**
     * Reapplies the remembered ordering, for example after cards leave the unplayed list; Manual
     * keeps the existing order.
     */
    public void reSort() {
        switch (sortType) {
            case Manual: sortManually(); break;
            case Rank: sortByRank(); break;
            case Suit: sortBySuit(); break;
        }
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * True only for 13 cards whose ranks climb one step at a time from THREE to TWO, one card of
     * each rank. Sorting is a side effect: with 13 cards the list is reordered and sortType
     * becomes Rank even when the answer is false.
     */
    public boolean isDragon() {
        if (unplayedCards.size == HAND_COUNT) {
            sortByRank();
            Card.CardRank prevRank;
            Card.CardRank curRank;
            prevRank = unplayedCards.first().getRank();
            // Cheap rejection before the loop: after rank sorting a full run must start at THREE
            // and end at TWO.
            if (prevRank != Card.CardRank.THREE || unplayedCards.get(unplayedCards.size - 1).getRank() != Card.CardRank.TWO) {
                return false;
            }
            for (int i = 1; i < unplayedCards.size; i++) {
                curRank = unplayedCards.get(i).getRank();
                // Each neighbour must be exactly one ordinal higher, so any repeated rank breaks
                // the run; 3, 4, 4 fails at index 2.
                if (prevRank.ordinal() + 1 != curRank.ordinal()) {
                    return false;
                }
                prevRank = curRank;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean haveTwo() {
        for (Card card : unplayedCards) {
            if (card.isTwo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The false flag makes contains match with equals rather than identity.
     */
    public boolean haveCard(Card card) {
        return unplayedCards.contains(card, false);
    }

    public int getHandSize() {
        return unplayedCards.size;
    }

    @Override
    public String toString() {
        return unplayedCards.toString();
    }

    /**
     * 未出的牌中是否有方片3
     */
    public boolean haveThreeDiamonds() {
        return unplayedCards.contains(Card.THREE_DIAMOND, false);
    }

    public boolean isSelectedContainThreeDiamonds() {
        return selectedCards.contains(Card.THREE_DIAMOND, false);
    }

    /**
     * An empty selection or one over five cards is rejected before any Trick is built. A null
     * trickToBeat means the player is leading, so any valid trick is accepted.
     */
    public boolean canPlaySelectedCards(Trick trickToBeat, boolean prioritizeHighCards) {
        if (selectedCards.size > 5 || selectedCards.size <= 0) {
            return false;
        }
        // While the three of diamonds is still held, every play must include it.
        if (haveThreeDiamonds() && !isSelectedContainThreeDiamonds()) {
            return false;
        }

        boolean canPlay = false;
        Trick ownTrick = new Trick(selectedCards);
        if (ownTrick.getType() == TrickType.SINGLE) {
            // With prioritizeHighCards a single must be the highest-ranked card held: any held
            // card ranking strictly above it rejects the play.
            if (prioritizeHighCards) {
                Card playedCard = ownTrick.getCards().get(0);
                for (Card card : getUnplayedCards()) {
                    if (card.compareValueByRank(playedCard) > 0) {
                        return false;
                    }
                }
                // canBeat sorts trickToBeat's cards in place, so the caller's trick may come back
                // reordered; ownTrick holds a copy, so the selection itself keeps its order.
                canPlay = trickToBeat != null ? ownTrick.canBeat(trickToBeat) : ownTrick.isValid();
            } else {
                canPlay = trickToBeat != null ? ownTrick.canBeat(trickToBeat) : ownTrick.isValid();
            }
        } else {
            canPlay = trickToBeat != null ? ownTrick.canBeat(trickToBeat) : ownTrick.isValid();
        }
        return canPlay;
    }

    /**
     * Plays the selection without any rule check; playSelectedCards is the checked path. The Trick
     * must be built before selectedCards is cleared, since it copies the selection's contents when
     * constructed.
     */
    public Trick playSelected() {
        unplayedCards.removeAll(selectedCards, false);
        playedCards.addAll(selectedCards);
        Trick trick = new Trick(selectedCards);
        for (Card card: selectedCards) {
            card.setVisible(true);
        }
        selectedCards.clear();
        updateSize();
        return trick;
    }

    private void updateSize() {
        if (getOwner() != null) {
            getOwner().setHandSize(unplayedCards.size);
        }
    }

    /**
     * Returns null when the rules reject the play, leaving every list and the selection as they
     * were.
     */
    public Trick playSelectedCards(Trick trickToBeat, boolean prioritizeHighCards) {
        if (canPlaySelectedCards(trickToBeat, prioritizeHighCards)) {
            return playSelected();
        } else {
            return null;
        }
    }

    /**
     * Replaces the selection with the cards of selectedTrick, all or nothing. After the first
     * failure the short-circuit stops selectCard from being called for the remaining cards. On
     * failure a recursive call rebuilds the previous selection, first deselecting the partly
     * selected cards.
     */
    public boolean selectCards(Trick selectedTrick) {
        boolean failed;
        // Snapshot taken before deselectAll empties the selection, so a failed attempt can restore
        // it.
        Trick oldTrick = new Trick(selectedCards);
        deselectAll();
        failed = false;
        for (Card card: selectedTrick.getCards()) {
            if (!failed && selectCard(card)) {
                failed = false;
            } else {
                failed = true;
            }
        }
        if (failed) {
            selectCards(oldTrick);
        }
        return !failed;
    }

    /**
     * Returns true for any held card, even one already selected; the inner check keeps each card
     * in selectedCards only once. Null or a card not held returns false.
     */
    public boolean selectCard(Card card) {
        if (card != null) {
            if (unplayedCards.contains(card, false)) {
                if (!selectedCards.contains(card, false)) {
                    selectedCards.add(card);
                    card.setActive(true);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the active flag on every held card, not only on those in the selection.
     */
    public void deselectAll() {
        for (Card card: unplayedCards) {
            card.setActive(false);
        }
        selectedCards.clear();
    }

    /**
     * Succeeds for any held card whether or not it was selected; only null or a card not held
     * returns false.
     */
    public boolean deselectCard(Card card) {
        boolean failed = false;
        if (card != null) {
            if (haveCard(card)) {
                if (selectedCards.removeValue(card, false)) {
                    card.setActive(false);
                }
            } else {
                failed = true;
            }
        } else {
            failed = true;
        }
        return !failed;
    }

    public MyPlayer getOwner() {
        return owner;
    }

    public void setOwner(MyPlayer owner) {
        this.owner = owner;
    }

    public enum SortType {
        Rank, Suit, Manual
    }
}
