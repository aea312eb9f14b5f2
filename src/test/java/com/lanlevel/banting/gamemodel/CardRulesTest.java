/*
 * Unit tests of the card model with no shared state: each test builds fresh cards from two-letter
 * names, wraps them in Trick, Hand or GroupedHand and checks one rule set. The helpers c and t
 * turn names into cards and tricks, so each assertion reads as a hand of play.
 */
package com.lanlevel.banting.gamemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.banting.model.GroupedHand;

import org.junit.Test;

/**
 * The card rules the table and the stand-in server rest on: card bytes and order, trick types,
 * which trick beats which, the trick int of the protocol, and the hand's play checks.
 */
public class CardRulesTest {

	/** "3D", "TS", "2H": rank as CardRank prints it, then the suit letter. */
	static Card c(String name) {
		// Linear search over the ranks; the first character picks the rank and the rest goes to
		// CardSuit.parse, and a name with no matching rank throws IllegalArgumentException naming
		// it.
		for (Card.CardRank rank : Card.CardRank.values()) {
			if (rank.toString().equals(name.substring(0, 1))) {
				return new Card(rank, Card.CardSuit.parse(name.substring(1)));
			}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Cards keep argument order; Trick works out the type itself, and the straights below show
	 * that order does not matter.
	 */
	static Trick t(String... names) {
		Array<Card> cards = new Array<>(Card.class);
		for (String name : names) {
			cards.add(c(name));
		}
		return new Trick(cards);
	}

	@Test
	public void cardBytesAndOrder() {
		// The lowest card gives 12 and the highest 63, so every card value the loop below builds
		// lies in that range.
		assertEquals(12, c("3D").getValue());
		assertEquals(63, c("2S").getValue());
		// Card.parse ignores the top two bits: OR-ing 0b11000000 into the value of TH still parses
		// back to TH.
		assertEquals(c("TH"), Card.parse((byte) (c("TH").getValue() | 0b11000000)));
		for (Card.CardRank rank : Card.CardRank.values()) {
			for (Card.CardSuit suit : Card.CardSuit.values()) {
				Card card = new Card(rank, suit);
				assertEquals(rank, Card.parse(card.getValue()).getRank());
				assertEquals(suit, Card.parse(card.getValue()).getSuit());
				// Every rank and suit pair must round-trip through its byte and sort between 3D
				// and 2S, both included.
				assertTrue(card.equals(Card.THREE_DIAMOND) || card.compareTo(Card.THREE_DIAMOND) > 0);
				assertTrue(card.equals(Card.TWO_SPADE) || card.compareTo(Card.TWO_SPADE) < 0);
			}
		}
		// A two beats an ace, and suits break rank ties D < C < H < S.
		assertTrue(c("2D").compareTo(c("AS")) > 0);
		assertTrue(c("9C").compareTo(c("9D")) > 0);
		assertTrue(c("9S").compareTo(c("9H")) > 0);
	}

	@Test
	public void trickTypes() {
		assertEquals(TrickType.SINGLE, t("7H").getType());
		assertEquals(TrickType.PAIRS, t("7H", "7S").getType());
		// Two cards of different rank are not a pair, and four of a kind on its own is not a
		// trick.
		assertEquals(TrickType.INVALID, t("7H", "8H").getType());
		assertEquals(TrickType.TRIPLES, t("KD", "KC", "KS").getType());
		assertEquals(TrickType.INVALID, t("KD", "KC", "KS", "KH").getType());
		assertEquals(TrickType.STRAIGHT, t("7D", "3C", "5H", "4S", "6D").getType());
		// A-2-3-4-5 and 2-3-4-5-6 count as straights, but J-Q-K-A-2 does not wrap.
		assertEquals(TrickType.STRAIGHT, t("AD", "3C", "5H", "4S", "2D").getType());
		assertEquals(TrickType.STRAIGHT, t("6D", "3C", "5H", "4S", "2D").getType());
		assertEquals(TrickType.INVALID, t("JD", "QC", "KH", "AS", "2D").getType());
		assertEquals(TrickType.FLUSH, t("3H", "8H", "TH", "JH", "2H").getType());
		assertEquals(TrickType.FULL_HOUSE, t("9D", "9C", "9S", "4H", "4S").getType());
		assertEquals(TrickType.FOUR_OF_A_KIND, t("5D", "5C", "5H", "5S", "KS").getType());
		assertEquals(TrickType.STRAIGHT_FLUSH, t("4C", "5C", "6C", "7C", "8C").getType());
		assertEquals(TrickType.ROYAL_FLUSH, t("TS", "JS", "QS", "KS", "AS").getType());
		assertEquals(TrickType.INVALID, t("3D", "5C", "7H", "9S", "JD").getType());
	}

	@Test
	public void whichTrickBeatsWhich() {
		// Equal ranks fall to the suit, so 3C beats 3D but not the other way round.
		assertTrue(t("3C").canBeat(t("3D")));
		assertFalse(t("3D").canBeat(t("3C")));
		assertTrue(t("2D").canBeat(t("AS")));
		// Pairs of one rank are decided by suit; pairs of different rank by rank alone, so the 7S
		// pair loses to the 8C-8D pair.
		assertTrue(t("8D", "8S").canBeat(t("8C", "8H")));
		assertFalse(t("7D", "7S").canBeat(t("8C", "8D")));
		assertTrue(t("4D", "4C", "4H").canBeat(t("3D", "3C", "3H")));
		// Only tricks of the same size compete; anything beats no trick or an invalid one.
		assertFalse(t("2S", "2H").canBeat(t("3D")));
		assertFalse(t("2S").canBeat(t("3D", "3C")));
		assertTrue(t("3D").canBeat(null));
		// 3C-4C is invalid, so any single beats it, while an invalid trick beats nothing.
		assertTrue(t("3D").canBeat(t("3C", "4C")));
		assertFalse(t("3C", "4C").canBeat(t("3D")));
		// Five-card kinds rank by type, then within the type.
		assertTrue(t("3H", "8H", "TH", "JH", "KH").canBeat(t("9D", "TC", "JH", "QS", "KD")));
		// The 2H inside the flush does not help it: the type decides first, so the full house
		// wins.
		assertTrue(t("4D", "4C", "4S", "3H", "3S").canBeat(t("3H", "8H", "TH", "JH", "2H")));
		assertTrue(t("5D", "5C", "5H", "5S", "3S").canBeat(t("KD", "KC", "KS", "AH", "AS")));
		assertTrue(t("4C", "5C", "6C", "7C", "8C").canBeat(t("2D", "2C", "2H", "2S", "3S")));
		assertTrue(t("TS", "JS", "QS", "KS", "AS").canBeat(t("9H", "TH", "JH", "QH", "KH")));
		// Full houses compare their triples: kings over queens, though the queens carry a pair of
		// aces.
		assertTrue(t("KD", "KC", "KS", "3H", "3S").canBeat(t("QD", "QC", "QS", "AH", "AS")));
		// Straights: 3-4-5-A-2 is lowest, then 3-4-5-6-2, then the rest by their top card.
		assertTrue(t("3D", "4C", "5H", "6S", "2D").canBeat(t("3C", "4D", "5S", "AH", "2C")));
		// The highest card alone can't decide, since the 2S would then win; 3-4-5-6-7 ranks above
		// 3-4-5-6-2.
		assertTrue(t("3D", "4C", "5H", "6S", "7D").canBeat(t("3C", "4D", "5S", "6H", "2S")));
		assertFalse(t("3C", "4D", "5S", "AH", "2S").canBeat(t("3D", "4C", "5H", "6S", "7D")));
		assertTrue(t("9D", "TC", "JH", "QS", "KD").canBeat(t("8D", "9C", "TH", "JS", "QS")));
	}

	@Test
	public void trickIntRoundTrip() {
		String[][] tricks = { { "3D" }, { "QH", "QS" }, { "7D", "7C", "7S" }, { "TS", "JS", "QS", "KS", "AS" },
				{ "2D", "2C", "2H", "2S", "3D" } };
		for (String[] names : tricks) {
			Trick trick = t(names);
			// The round trip keeps type, size and which cards, but not order, which is why
			// containCard is used.
			Trick back = Trick.fromInt(trick.toInt());
			assertEquals(trick.getType(), back.getType());
			assertEquals(trick.getCards().size, back.getCards().size);
			for (Card card : trick.getCards()) {
				assertTrue(back.containCard(card));
			}
		}
		// Only the sign is pinned: the royal flush encodes to a negative int.
		assertTrue(t("TS", "JS", "QS", "KS", "AS").toInt() < 0);
		// Four of a kind alone is invalid and encodes to 0.
		assertEquals(0, t("3D", "3C", "3H", "3S").toInt());
	}

	@Test
	public void handPlayChecks() {
		Hand hand = new Hand(c("3D"), c("3C"), c("8H"), c("2S"));
		// While the three of diamonds is held, every play must include it.
		hand.selectCard(c("3C"));
		assertFalse(hand.canPlaySelectedCards(null, false));
		hand.selectCard(c("3D"));
		assertTrue(hand.canPlaySelectedCards(null, false));
		// The pair of threes cannot beat the pair of fours.
		assertFalse(hand.canPlaySelectedCards(t("4D", "4C"), false));
		// selectCard returns false for a card not in the hand.
		assertFalse(hand.selectCard(c("9H")));
		// The two threes leave the hand, so four cards become two.
		Trick played = hand.playSelectedCards(null, false);
		assertEquals(TrickType.PAIRS, played.getType());
		assertEquals(2, hand.getHandSize());
		// With the hand helper on, a single is allowed only as the highest card left.
		hand.selectCard(c("8H"));
		assertTrue(hand.canPlaySelectedCards(t("5S"), false));
		// 8H is refused with the helper on because 2S is still held.
		assertFalse(hand.canPlaySelectedCards(t("5S"), true));
		assertFalse(hand.canPlaySelectedCards(t("9S"), false));
		// A refused play returns null rather than a trick.
		assertNull(hand.playSelectedCards(t("9S"), false));

		Card[] dragon = new Card[Hand.HAND_COUNT];
		Card.CardRank[] ranks = Card.CardRank.values();
		for (int i = 0; i < Hand.HAND_COUNT; i++) {
			// Index 12 - i gives each card a different rank, with suits cycling through the
			// values, so the loop needs HAND_COUNT of at most 13; swapping in 3S below spoils the
			// dragon.
			dragon[i] = new Card(ranks[12 - i], Card.CardSuit.values()[i % 4]);
		}
		assertTrue(new Hand(dragon).isDragon());
		dragon[5] = c("3S");
		assertFalse(new Hand(dragon).isDragon());
	}

	@Test
	public void groupedHand() {
		GroupedHand hand = new GroupedHand(c("3D"), c("3S"), c("4H"), c("5C"), c("6D"), c("7S"), c("KH"));
		hand.selectCard(c("3S"));
		hand.selectCard(c("KH"));
		// Grouping moves both selected cards out of the ungrouped set, seven becoming two plus
		// five, and clears the selection.
		hand.groupSelectedCards();
		assertEquals(2, hand.getGroupedCards().size);
		assertEquals(5, hand.getUngroupedCards().size);
		assertEquals(0, hand.getSelectedCards().size);
		hand.selectCard(c("3D"));
		hand.groupSelectedCards();
		// Still two, so grouping 3D does not simply add a third card to the group.
		assertEquals(2, hand.getGroupedCards().size);
		hand.deselectAll();
		hand.selectCard(c("KH"));
		// Playing KH takes it from the group, leaving one grouped card.
		hand.playSelected();
		assertEquals(1, hand.getGroupedCards().size);
		hand.ungroupCards();
		assertEquals(0, hand.getGroupedCards().size);
		// Ungrouping returns the rest, so all six cards left after KH (3D, 3S, 4H, 5C, 6D, 7S) are
		// ungrouped.
		assertEquals(6, hand.getUngroupedCards().size);

		ObjectMap<Integer, Array<Trick>> plays = hand.analyzePlay();
		// Keyed by trick size: six singles, one pair (3D, 3S), no triple, and two straights
		// 3-4-5-6-7, one with each three.
		assertEquals(6, plays.get(1).size);
		assertEquals(1, plays.get(2).size);
		assertEquals(0, plays.get(3).size);
		assertEquals(2, plays.get(5).size);
		assertEquals(2, hand.analyzeCombo().get(TrickType.STRAIGHT).size);
	}
}
