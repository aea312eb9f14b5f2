/*
 * Playing card whose rank runs from THREE up to TWO and whose suit runs diamonds, clubs, hearts,
 * spades, with visibility and active flags. The constructor packs rank value and suit ordinal into
 * one byte that parse reverses, while ordering uses a separate 0..51 number, rank ordinal times 4
 * plus suit ordinal, from 3D at 0 to 2S at 51. The nested comparators reject nulls and delegate to
 * the matching compare method. The fuzzy helpers find the card's slot in a sorted list of
 * remaining cards and map that slot to a 0..1 score.
 */
package com.lanlevel.banting.gamemodel;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

public class Card implements Comparable<Card> {

	/**
	 * Orders by suit first and rank second, through getValueBySuit.
	 */
	public static final class CardValueBySuitComparator implements
			Comparator<Card> {

		@Override
		public int compare(Card arg0, Card arg1) {
			if (arg0 == null) throw new IllegalArgumentException("arg0");
			if (arg1 == null) throw new IllegalArgumentException("arg1");
			
			return arg0.compareValueBySuit(arg1);
		}

		
	}

	/**
	 * Orders by rank then suit, the same as the natural order.
	 */
	public static final class CardValueByRankComparator implements
			Comparator<Card> {

		@Override
		public int compare(Card arg0, Card arg1) {
			if (arg0 == null) throw new IllegalArgumentException("arg0");
			if (arg1 == null) throw new IllegalArgumentException("arg1");
			
			return arg0.compareValueByRank(arg1);
		}

		
	}

	/**
	 * Compares rank only, so cards of equal rank in different suits compare as 0.
	 */
	public static final class CardRankComparator implements Comparator<Card> {

		@Override
		public int compare(Card arg0, Card arg1) {
			if (arg0 == null) throw new IllegalArgumentException("arg0");
			if (arg1 == null) throw new IllegalArgumentException("arg1");
			
			return arg0.compareRank(arg1);
		}

		
	}

	public static final class CardSuitComparator implements Comparator<Card> {

		@Override
		public int compare(Card arg0, Card arg1) {
			if (arg0 == null) throw new IllegalArgumentException("arg0");
			if (arg1 == null) throw new IllegalArgumentException("arg1");
			
			return arg0.compareSuit(arg1);
		}

		
	}

	/**
	 * Declaration order is the rank order, THREE lowest and TWO highest; ordinals 0..12 drive
	 * ordering while the byte values 3..15 are used for packing.
	 */
	public static enum CardRank {
		THREE((byte)3),
		FOUR((byte)4),
		FIVE((byte)5),
		SIX((byte)6),
		SEVEN((byte)7),
		EIGHT((byte)8),
		NINE((byte)9),
		TEN((byte)10),
		JACK((byte)11),
		QUEEN((byte)12),
		KING((byte)13),
		ACE((byte)14),
		TWO((byte)15);
		
		private byte value;
		
		private CardRank(byte value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			// Every rank prints as one character: digits for 3..9, letters for 10..14 and '2' for
			// 15.
			return value == 10 ? "T" :
						value == 11 ? "J" :
							value == 12 ? "Q" :
								value == 13 ? "K" :
									value == 14 ? "A" :
										value == 15 ? "2" :
											"" + value;
		}

		public byte getValue() {
			return value;
		}
		
		public static CardRank parse(byte value) {
			// Any byte outside 3..15 falls through to THREE instead of failing.
			return value == 10 ? TEN :
						value == 11 ? JACK :
							value == 12 ? QUEEN :
								value == 13 ? KING :
									value == 14 ? ACE :
										value == 15 ? TWO :
											value == 3 ? THREE :
												value == 4 ? FOUR :
													value == 5 ? FIVE :
														value == 6 ? SIX :
															value == 7 ? SEVEN :
																value == 8 ? EIGHT :
																	value == 9 ? NINE : THREE;
		}
	}

	public static enum CardSuit {
		DIAMONDS("D"),
		CLUBS("C"),
		HEARTS("H"),
		SPADES("S");
		private String symbol;
		
		private CardSuit(String stringValue) {
			symbol = stringValue;
		}
		
		@Override
		public String toString() {
			return symbol;
		}
		
		public static CardSuit parse(CharSequence symbol) {
			// Needs the exact one-letter symbol; any other text, lower case included, gives null.
			return DIAMONDS.toString().contentEquals(symbol) ? DIAMONDS :
						CLUBS.toString().contentEquals(symbol) ? CLUBS :
							HEARTS.toString().contentEquals(symbol) ? HEARTS :
								SPADES.toString().contentEquals(symbol) ? SPADES :
									null;
		}
	}

	/**
	 * Lowest card (0 by rank value) and highest card (51).
	 */
	public static final Card THREE_DIAMOND = new Card(CardRank.THREE, CardSuit.DIAMONDS);
	public static final Card TWO_SPADE = new Card(CardRank.TWO, CardSuit.SPADES);
	
	/**
	 * Neither flag affects equality, ordering or hashing; visible only changes toString.
	 */
	private boolean visible;
	private boolean active;
	
	private final CardRank rank;
	private final CardSuit suit;
	private final byte value;

	public Card(CardRank rank, CardSuit suit) {
		this.visible = false;
		this.active = false;
		
		if (rank == null) throw new IllegalArgumentException("rank cannot be null");
		if (suit == null) throw new IllegalArgumentException("suit cannot be null");
		this.rank = rank;
		this.suit = suit;
		// Rank value in the upper bits, suit ordinal in the low two: 3D is (3<<2)+0 = 12 and 2S is
		// (15<<2)+3 = 63, so every card fits in six bits.
		this.value = (byte)((rank.getValue() << 2) + suit.ordinal());
	}
	
	public static Card parse(byte value) {
		// Keeps the low six bits and splits them: 63 gives rank 63>>>2 = 15 (TWO) and suit 63&3 =
		// 3 (SPADES); the suit index is always 0..3. The new card starts hidden and inactive.
		byte local = (byte)(value & 0b111111);
		byte rank = (byte) (local >>> 2);
		byte suit = (byte) (local & 0b11);
		return new Card(CardRank.parse(rank), CardSuit.values()[suit]);
	}
	
	public byte getValue() {
		return value;
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void toggleActive() {
		setActive(!isActive());
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void toogleVisible() {
		setVisible(!isVisible());
	}

	public CardRank getRank() {
		return rank;
	}

	public CardSuit getSuit() {
		return suit;
	}

	public int getValueByRank() {
		// Rank ordinal times 4 plus suit ordinal: 3D = 0, 3S = 3, 4D = 4, 2S = 12*4+3 = 51.
		return getRank().ordinal() * CardSuit.values().length + getSuit().ordinal();
	}
	
	public int getValueBySuit() {
		// Suit ordinal times 13 plus rank ordinal: diamonds take 0..12, clubs 13..25, and 2S =
		// 3*13+12 = 51.
		return getSuit().ordinal() * CardRank.values().length + getRank().ordinal();
	}

	@Override
	public String toString() {
		// Hidden cards print as ??; getValueName gives the name whatever the flag.
		return isVisible() ? getValueName() : "??";
	}

	public int compareValueByRank(Card otherCard) {
		if (otherCard == null) throw new IllegalArgumentException("other card cannot be null");

		int card = getValueByRank(), other = otherCard.getValueByRank();
		// The 0..51 value is unique per card, so two different cards never compare as 0.
		return card < other ? -1 : card > other ? 1 : 0;
	}
	
	public int compareValueBySuit(Card otherCard) {
		if (otherCard == null) throw new IllegalArgumentException("other card cannot be null");

		int card = getValueBySuit(), other = otherCard.getValueBySuit();
		return card < other ? -1 : card > other ? 1 : 0;
	}
	
	public int compareRank(Card otherCard) {
		if (otherCard == null) throw new IllegalArgumentException("other card cannot be null");

		CardRank card = getRank(), other = otherCard.getRank();
		return card.compareTo(other);
	}
	
	public int compareSuit(Card otherCard) {
		if (otherCard == null) throw new IllegalArgumentException("other card cannot be null");

		CardSuit card = getSuit(), other = otherCard.getSuit();
		return card.compareTo(other);
	}

	@Override
	public int compareTo(Card otherCard) {
		if (otherCard == null) throw new IllegalArgumentException("arg0 cannot be null");

		return compareValueByRank(otherCard);
	}
	
	@Override
	public boolean equals(Object other) {
		// Equal exactly when rank and suit match, consistent with hashCode below.
		boolean found = false;
		if (other != null && other instanceof Card) {
			Card otherCard = (Card)other;
			if (compareTo(otherCard) == 0) {
				found = true;
			}
		}
		return found;
	}
	
	@Override
	public int hashCode() {
		// The same 0..51 number compareTo uses, so equal cards share a hash and distinct cards
		// never collide.
		return getValueByRank();
	}
	
	public float calculateCardPower() {
		// Maps 0..51 onto (v+1)/52, so 3D gives 1/52 and 2S gives exactly 1.
		return (getValueByRank() + 1f) / 52f;
	}
	
	// binary search for this card's position within the sorted remaining cards
	private int calculateCardPosition(Array<Card> conceptualCardsLeft) {
		// Searches slots 0..size rather than indices, returning the slot whose left card ranks no
		// higher and right card no lower; the list must be sorted ascending by compareValueByRank.
		// Example with 4D,5D,6D: 5C starts at slot 2, finds 5D below and 6D above, returns 2; 2S
		// moves min to 3 and returns 3; an empty list returns 0.
		int min = 0, max = conceptualCardsLeft.size + 1;
		int position = (min + max) / 2;
		// The bounds test keeps both get(position - 1) and get(position) inside the list.
		while (position >= 0 && position <= conceptualCardsLeft.size && min < max) {
			if (position > 0 && compareValueByRank(conceptualCardsLeft.get(position - 1)) < 0) {
				max = position - 1;
				position = (min + max) / 2;
			}
			else if (position < conceptualCardsLeft.size && compareValueByRank(conceptualCardsLeft.get(position)) > 0) {
				min = position + 1;
				position = (min + max) / 2;
			}
			else return position;
		}
		return position;
	}
	
	public float calculateCardOutProbability(Array<Card> conceptualCardsLeft) {
		// Slot plus one over size plus one, so the result lies in (0,1]: with three cards left 3D
		// scores 1/4, 5C 3/4 and 2S 4/4 = 1, the last meaning it outranks every listed card.
		return (calculateCardPosition(conceptualCardsLeft) + 1f) / (conceptualCardsLeft.size + 1);
	}
	
	public float fuzzyfyLowCard(Array<Card> conceptualCardsLeft) {
		float probOut = calculateCardOutProbability(conceptualCardsLeft);
		// Zero from the midpoint up, otherwise 1 - p, so p = 0.25 gives 0.75.
		return probOut >= 0.5 ? 
				0f : 
				1f - probOut;
	}

	public float fuzzyfyHighCard(Array<Card> conceptualCardsLeft) {
		float probOut = calculateCardOutProbability(conceptualCardsLeft);
		// Zero up to 0.7, slope 2 up to just under 0.4 at 0.9, then 0.7 at 0.9 rising with slope 3
		// to 1.0 at p = 1; p = 0.8 gives 0.2.
		return probOut <= 0.7 ? 0 :
				probOut < 0.9 ? (probOut - 0.7f) * 4f / 2 :
					(probOut - 0.9f) * 3f + 0.7f;
	}


	public boolean isTwo() {
		return getRank() == CardRank.TWO;
	}
	
	public boolean isThreeDiamond() {
		// Checks rank and suit, so it agrees with equals(THREE_DIAMOND) whatever the flags.
		return getRank() == CardRank.THREE && getSuit() == CardSuit.DIAMONDS;
	}

	public float fuzzyfyCardValue(Array<Card> conceptualCardsLeft) {
		float probOut = calculateCardOutProbability(conceptualCardsLeft);
		// Piecewise linear and continuous at 0.9: below it p maps onto 0..0.75 (p = 0.45 gives
		// 0.375), and the last tenth stretches over 0.75..1 (p = 1 gives 1.0).
		return probOut < 0.9 ?
				(0.75f * probOut) / .9f : (0.25f * (probOut - .9f))/0.1f + 0.75f;
	}

	public String getValueName() {
		// Rank character then suit symbol, such as TH for the ten of hearts.
		return getRank().toString() + getSuit().toString();
	}

}
