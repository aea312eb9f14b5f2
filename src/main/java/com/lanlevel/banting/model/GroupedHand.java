/*
 * A Hand that also splits its cards into an ungrouped list and one grouped list. Grouping moves
 * the current selection into the group. Playing removes the played cards from both lists, and each
 * sort is applied to both lists as well as the base hand. analyzePlay and analyzeCombo list every
 * valid Trick among the unplayed cards. The first keys them by card count, the second by
 * TrickType.
 */
package com.lanlevel.banting.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;

public class GroupedHand extends Hand {
	/**
	 * Begins with every card of the hand. Cards move back and forth between this list and
	 * groupedCards.
	 */
	private final Array<Card> ungroupedCards = new Array<Card>(true, HAND_COUNT, Card.class);
	private final Array<Card> groupedCards = new Array<Card>(true, HAND_COUNT, Card.class);
	
	public GroupedHand(Card... cards) {
		super(cards);
		ungroupedCards.addAll(cards);
		// Field initializers run only after super(cards) returns. If the base constructor calls
		// sortByRank, the two arrays are still null then, and the null checks in sortByRank cover
		// that case.
		sortByRank();
	}
	
	/**
	 * Only one group can exist at a time: while groupedCards holds cards, a call does nothing. The
	 * selection is copied, cleared, and then removed from ungroupedCards, with removeAll matching
	 * by equals.
	 */
	public void groupSelectedCards() {
		if (groupedCards.size <= 0) {
			groupedCards.addAll(getSelectedCards());
			deselectAll();
			ungroupedCards.removeAll(groupedCards, false);
		}
	}

	public Array<Card> getUngroupedCards() {
		return ungroupedCards;
	}
	
	public Array<Card> getGroupedCards() {
		return groupedCards;
	}
	
	/**
	 * Puts every grouped card back with the ungrouped ones, then calls the inherited reSort.
	 */
	public void ungroupCards() {
		if (groupedCards.size > 0) {
			ungroupedCards.addAll(groupedCards);
			groupedCards.clear();
			reSort();
		}
	}

	@Override
	public Trick playSelected() {
		// Both lists are pruned from the current selection before the base play runs.
		ungroupedCards.removeAll(getSelectedCards(), false);
		groupedCards.removeAll(getSelectedCards(), false);
		return super.playSelected();
	}
	
	@Override
	public void sortByRank() {
		super.sortByRank();
		if (ungroupedCards != null) {
			Sort.instance().sort(ungroupedCards, rankComparator);
		}
		if (groupedCards != null) {
			Sort.instance().sort(groupedCards, rankComparator);
		}
	}
	
	@Override
	public void sortBySuit() {
		super.sortBySuit();
		Sort.instance().sort(ungroupedCards, suitComparator);
		Sort.instance().sort(groupedCards, suitComparator);
	}

	/**
	 * Tries every combination of 1, 2, 3 and 5 unplayed cards. The loop indices strictly increase,
	 * so each set is built once; for example, 13 unplayed cards give 1287 five-card sets. Only
	 * valid Tricks are kept, and each list is sorted with TrickComparator.
	 */
	public ObjectMap<Integer, Array<Trick>> analyzePlay() {
		ObjectMap<Integer, Array<Trick>> retVal = new ObjectMap<Integer, Array<Trick>>();
		retVal.put(1, new Array<Trick>(true, HAND_COUNT, Trick.class));// singles
		retVal.put(2, new Array<Trick>(true, 6, Trick.class));// pairs
		retVal.put(3, new Array<Trick>(true, 4, Trick.class));// triples
		retVal.put(5, new Array<Trick>(true, 2, Trick.class));// 5 cards
		
		Card card1, card2, card3, card4, card5;
		Trick trickTmp;
		for (int i = 0; i < getUnplayedCards().size; i++) {
			card1 = getUnplayedCards().get(i);
			trickTmp = new Trick(card1);
			if (trickTmp.isValid()) {
				// Keys 1, 2, 3 and 5 were put above, so the default array passed to get is never
				// the one added to.
				retVal.get(1, new Array<Trick>()).add(trickTmp);
			}
		}
		
		for (int i = 0; i < getUnplayedCards().size - 1; i++) {
			for (int j = i + 1; j < getUnplayedCards().size; j++) {
				card1 = getUnplayedCards().get(i);
				card2 = getUnplayedCards().get(j);
				trickTmp = new Trick(card1, card2);
				if (trickTmp.isValid()) {
					retVal.get(2, new Array<Trick>()).add(trickTmp);
				}
			}
		}
		
		for (int i = 0; i < getUnplayedCards().size - 2; i++) {
			for (int j = i + 1; j < getUnplayedCards().size - 1; j++) {
				for (int k = j + 1; k < getUnplayedCards().size; k++) {
					card1 = getUnplayedCards().get(i);
					card2 = getUnplayedCards().get(j);
					card3 = getUnplayedCards().get(k);
					trickTmp = new Trick(card1, card2, card3);
					if (trickTmp.isValid()) {
						retVal.get(3, new Array<Trick>()).add(trickTmp);
					}
				}
			}
		}
		
		// The upper bounds keep i < j < k < l < m within range. With fewer than five unplayed
		// cards, the outer loop does not run.
		for (int i = 0; i < getUnplayedCards().size - 4; i++) {
			for (int j = i + 1; j < getUnplayedCards().size - 3; j++) {
				for (int k = j + 1; k < getUnplayedCards().size - 2; k++) {
					for (int l = k + 1; l < getUnplayedCards().size - 1; l++) {
						for (int m = l + 1; m < getUnplayedCards().size; m++) {
							card1 = getUnplayedCards().get(i);
							card2 = getUnplayedCards().get(j);
							card3 = getUnplayedCards().get(k);
							card4 = getUnplayedCards().get(l);
							card5 = getUnplayedCards().get(m);
							trickTmp = new Trick(card1, card2, card3, card4, card5);
							if (trickTmp.isValid()) {
								retVal.get(5, new Array<Trick>()).add(trickTmp);
							}
						}
					}
				}
			}
		}
		
		// Sorts the four lists filled above with TrickComparator.
		retVal.get(1).sort(new Trick.TrickComparator());
		retVal.get(2).sort(new Trick.TrickComparator());
		retVal.get(3).sort(new Trick.TrickComparator());
		retVal.get(5).sort(new Trick.TrickComparator());
		return retVal;
	}
	/**
	 * Checks only five-card combinations and files each valid Trick under its own type. Every
	 * TrickType, INVALID included, is given an empty list first, so no key is missing.
	 */
	public ObjectMap<TrickType, Array<Trick>> analyzeCombo() {
		ObjectMap<TrickType, Array<Trick>> retVal = new ObjectMap<TrickType, Array<Trick>>();
		for (TrickType type : TrickType.values()) {
			retVal.put(type, new Array<Trick>());
		}
		
		Card card1, card2, card3, card4, card5;
		Trick trickTmp;
		for (int i = 0; i < getUnplayedCards().size - 4; i++) {
			for (int j = i + 1; j < getUnplayedCards().size - 3; j++) {
				for (int k = j + 1; k < getUnplayedCards().size - 2; k++) {
					for (int l = k + 1; l < getUnplayedCards().size - 1; l++) {
						for (int m = l + 1; m < getUnplayedCards().size; m++) {
							card1 = getUnplayedCards().get(i);
							card2 = getUnplayedCards().get(j);
							card3 = getUnplayedCards().get(k);
							card4 = getUnplayedCards().get(l);
							card5 = getUnplayedCards().get(m);
							trickTmp = new Trick(card1, card2, card3, card4, card5);
							if (trickTmp.isValid()) {
								retVal.get(trickTmp.getType(), new Array<Trick>()).add(trickTmp);
							}
						}
					}
				}
			}
		}
		return retVal;
	}

	public int indexOfUngroupedCard(Card card) {
		// Matches with equals rather than identity and returns -1 when the card is absent.
		return ungroupedCards.indexOf(card, false);
	}

	public Card getUngroupedCard(int i) {
		return ungroupedCards.get(i);
	}
}
