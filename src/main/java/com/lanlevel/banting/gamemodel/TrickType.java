/*
 * Sorts a hand of cards into a trick kind. getFromCards decides by card count: one card is always
 * a single, two or three must share a rank, and five cards go to getFromFiveCards. The five-card
 * path tests flush first, then sorts and tests four of a kind, full house and the straight rules.
 * The five-card helpers call Sort.instance().sort on the caller's array, so they reorder that
 * array in place. The TWO checks assume the natural order puts TWO last, after ACE, as the
 * existing comments show.
 */
package com.lanlevel.banting.gamemodel;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.lanlevel.banting.gamemodel.Card.CardRank;
import com.lanlevel.banting.gamemodel.Card.CardValueBySuitComparator;

public enum TrickType {
	INVALID,
	SINGLE,
	PAIRS,
	TRIPLES,
	STRAIGHT,
	FLUSH,
	FULL_HOUSE,
	FOUR_OF_A_KIND,
	STRAIGHT_FLUSH,
	ROYAL_FLUSH,
	;

	/**
	 * Null, empty, four-card and over-five-card arrays all give INVALID, so there are no four-card
	 * tricks.
	 */
	public static TrickType getFromCards(Array<Card> cards) {
		if (cards == null) {
			return TrickType.INVALID;
		}
		switch (cards.size) {
		case 1:
			return TrickType.SINGLE;
		case 2:
			return TrickType.isPairs(cards.get(0), cards.get(1)) ? TrickType.PAIRS : TrickType.INVALID;
		case 3:
			return TrickType.isTriples(cards.get(0), cards.get(1), cards.get(2)) ? TrickType.TRIPLES : TrickType.INVALID;
		case 5:
			return TrickType.getFromFiveCards(cards);
		default:
			return TrickType.INVALID;
		}
	}

	/**
	 * Flush is tested first, so five same-suit cards never reach the four-of-a-kind, full-house or
	 * plain-straight checks below.
	 */
	public static TrickType getFromFiveCards(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return TrickType.INVALID;
		}
		if (TrickType.isFlush(cards)) {
			if (TrickType.isStraight(cards)) {
				// isStraight has just sorted the array in natural order. It is sorted again with
				// CardValueBySuitComparator, and ROYAL_FLUSH depends only on whether the last card
				// in that order is an ACE.
				Sort.instance().sort(cards, new CardValueBySuitComparator());
				return (cards.get(4).getRank() == CardRank.ACE) ? TrickType.ROYAL_FLUSH : TrickType.STRAIGHT_FLUSH;
			}
			return TrickType.FLUSH;
		}
		
		// This relies on the natural order keeping equal ranks together. Then four matching cards
		// fill either positions 1 to 4 or 0 to 3, so comparing the two end cards is enough.
		Sort.instance().sort(cards);
		if (cards.get(1).getRank() == cards.get(4).getRank() || cards.get(0).getRank() == cards.get(3).getRank()) {
			return TrickType.FOUR_OF_A_KIND;
		}
		// The triple comes either first or last in sorted order, for example 5 5 5 9 9 or 5 5 9 9
		// 9.
		if (TrickType.isTriples(cards.get(0), cards.get(1), cards.get(2)) && TrickType.isPairs(cards.get(3), cards.get(4))
				|| TrickType.isTriples(cards.get(4), cards.get(3), cards.get(2)) && TrickType.isPairs(cards.get(1), cards.get(0)))  {
			return TrickType.FULL_HOUSE;
		}
		// TWO and ACE are counted apart because they sort last and break the plain consecutive
		// check. Only a few straights that hold a TWO are accepted.
		int cardTwos = 0, cardAces = 0;
		for (Card card : cards) {
			if (card.getRank() == CardRank.TWO) {
				cardTwos++;
			} else if (card.getRank() == CardRank.ACE) {
				cardAces++;
			}
		}
		if (cardTwos > 0) {
			if (cardTwos > 1) { // 2 2 3 4 5 = illegal
				return TrickType.INVALID;
			} else if (cardAces > 1) { // 2 A A K Q = illegal
				return TrickType.INVALID;
			} else if (cardAces > 0) { // A 2 3 4 5, sorted as 3 4 5 A 2
				if (cards.get(0).getRank() == CardRank.THREE && cards.get(1).getRank() == CardRank.FOUR &&
						cards.get(2).getRank() == CardRank.FIVE && cards.get(3).getRank() == CardRank.ACE &&
						cards.get(4).getRank() == CardRank.TWO) {
					return TrickType.STRAIGHT;
				} else {
					return TrickType.INVALID;
				}
			} else {
				// 2 3 4 5 6, sorted as 3 4 5 6 2
				if (cards.get(0).getRank() == CardRank.THREE && cards.get(1).getRank() == CardRank.FOUR &&
						cards.get(2).getRank() == CardRank.FIVE && cards.get(3).getRank() == CardRank.SIX &&
						cards.get(4).getRank() == CardRank.TWO ) {
					return TrickType.STRAIGHT;
				} else {
					return TrickType.INVALID;
				}
			}
		} else {
			// With no TWO, a straight needs each rank ordinal to be exactly one below the next, in
			// CardRank declaration order.
			if (cards.get(0).getRank().ordinal() == cards.get(1).getRank().ordinal() - 1
					&& cards.get(1).getRank().ordinal() == cards.get(2).getRank().ordinal() - 1
					&& cards.get(2).getRank().ordinal() == cards.get(3).getRank().ordinal() - 1
					&& cards.get(3).getRank().ordinal() == cards.get(4).getRank().ordinal() - 1) {
				return TrickType.STRAIGHT;
			}
			return TrickType.INVALID;
		}
	}

	/**
	 * This repeats the straight rules of getFromFiveCards as a yes/no test. It sorts the caller's
	 * array in natural order as a side effect.
	 */
	public static boolean isStraight(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		
		int cardTwos = 0, cardAces = 0;
		Sort.instance().sort(cards);
		for (Card card : cards) {
			if (card.getRank() == CardRank.TWO) {
				cardTwos++;
			} else if (card.getRank() == CardRank.ACE) {
				cardAces++;
			}
		}
		if (cardTwos > 0) {
			if (cardTwos > 1) { // 2 2 3 4 5 = illegal
				return false;
			} else if (cardAces > 1) { // 2 A A K Q = illegal
				return false;
			} else if (cardAces > 0) { // A 2 3 4 5, sorted as 3 4 5 A 2
				if (cards.get(0).getRank() == CardRank.THREE && cards.get(1).getRank() == CardRank.FOUR &&
						cards.get(2).getRank() == CardRank.FIVE && cards.get(3).getRank() == CardRank.ACE &&
						cards.get(4).getRank() == CardRank.TWO) {
					return true;
				} else {
					return false;
				}
			} else {
				// 2 3 4 5 6, sorted as 3 4 5 6 2
				if (cards.get(0).getRank() == CardRank.THREE && cards.get(1).getRank() == CardRank.FOUR &&
						cards.get(2).getRank() == CardRank.FIVE && cards.get(3).getRank() == CardRank.SIX &&
						cards.get(4).getRank() == CardRank.TWO ) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return cards.get(0).getRank().ordinal() == cards.get(1).getRank().ordinal() - 1
					&& cards.get(1).getRank().ordinal() == cards.get(2).getRank().ordinal() - 1
					&& cards.get(2).getRank().ordinal() == cards.get(3).getRank().ordinal() - 1
					&& cards.get(3).getRank().ordinal() == cards.get(4).getRank().ordinal() - 1;
		}
	}

	/**
	 * Compares suits in a chain of neighbours; all five must match.
	 */
	public static boolean isFlush(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		return cards.get(0).getSuit() == cards.get(1).getSuit() && cards.get(1).getSuit() == cards.get(2).getSuit()
				&& cards.get(2).getSuit() == cards.get(3).getSuit() && cards.get(3).getSuit() == cards.get(4).getSuit();
	}

	/**
	 * Sorts in place, then looks for a triple and a pair, with the triple either first or last.
	 */
	public static boolean isFullHouse(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		
		Sort.instance().sort(cards);
		return TrickType.isTriples(cards.get(0), cards.get(1), cards.get(2)) && TrickType.isPairs(cards.get(3), cards.get(4))
				|| TrickType.isTriples(cards.get(4), cards.get(3), cards.get(2)) && TrickType.isPairs(cards.get(1), cards.get(0));
	}

	/**
	 * Sorts in place so that equal ranks sit together before the end cards are compared.
	 */
	public static boolean isFourOfAKind(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		Sort.instance().sort(cards);
		return cards.get(1).getRank() == cards.get(4).getRank() || cards.get(0).getRank() == cards.get(3).getRank();
	}

	/**
	 * isStraight runs only when isFlush holds, and that call leaves the array in natural order.
	 */
	public static boolean isStraightFlush(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		return TrickType.isFlush(cards) && TrickType.isStraight(cards);
	}

	/**
	 * isStraightFlush re-sorts the array through isStraight. So the ACE test at index 4 reads the
	 * last card in natural order, not the order set just above.
	 */
	public static boolean isRoyalFlush(Array<Card> cards) {
		if (cards == null || cards.size != 5) {
			return false;
		}
		Sort.instance().sort(cards, new CardValueBySuitComparator());
		return TrickType.isStraightFlush(cards) && cards.get(4).getRank() == CardRank.ACE;
	}

	/**
	 * Null-tolerant: a missing card never matches.
	 */
	public static boolean isPairs(Card card1, Card card2) {
		return card1 != null && card2 != null && card1.getRank() == card2.getRank();
	}

	public static boolean isTriples(Card card1, Card card2, Card card3) {
		return card1 != null && card2 != null && card3 != null && card1.getRank() == card2.getRank() && card2.getRank() == card3.getRank();
	}
}
