/*
 * A player that holds only GroupedHand hands. It caches the results of analyzing the hand and
 * trims them as cards are played. Both caches stay null until analyzeHand runs with a hand set.
 * After that, each played card removes from both caches every trick that contains it.
 */
package com.lanlevel.banting.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.banting.data.player.MyGamePlayer;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;

public class MyOnlinePlayer extends MyGamePlayer {
	private ObjectMap<TrickType, Array<Trick>> comboPossibilities;
	private ObjectMap<Integer, Array<Trick>> playPossibilities;

	public MyOnlinePlayer(int playerIndex) {
		super(playerIndex);
	}
	
	@Override
	public void setHand(Hand hand) {
		if (hand instanceof GroupedHand) {
			setHand((GroupedHand) hand);
		}
	}
	
	public void setHand(GroupedHand hand) {
		super.setHand(hand);
	}
	
	@Override
	public GroupedHand getHand() {
		return (GroupedHand) super.getHand();
	}

	/**
	 * With no hand, the earlier caches are left as they were.
	 */
	public void analyzeHand() {
		if (getHand() != null) {
			comboPossibilities = getHand().analyzeCombo();
			playPossibilities = getHand().analyzePlay();
		}
	}
	
	public ObjectMap<TrickType, Array<Trick>> getComboPossibilities() {
		return comboPossibilities;
	}

	public ObjectMap<Integer, Array<Trick>> getPlayPossibilities() {
		return playPossibilities;
	}

	/**
	 * Removes every cached trick that contains the card, from both maps. After removeIndex, i--
	 * makes the loop look again at the element that moved into slot i.
	 */
	private void removeCardFromPossibilities(Card userChoice) {
		Trick trick;
		if (comboPossibilities != null) {
			for (ObjectMap.Entry<TrickType, Array<Trick>> trickEntry : comboPossibilities) {
				Array<Trick> tricks = trickEntry.value;
				for (int i = 0; i < tricks.size; i++) {
					trick = tricks.get(i);
					if (trick.containCard(userChoice)) {
						tricks.removeIndex(i);
						i--;
					}
				}
			}
		}
		if (playPossibilities != null) {
			for (ObjectMap.Entry<Integer, Array<Trick>> trickEntry : playPossibilities) {
				Array<Trick> tricks = trickEntry.value;
				for (int i = 0; i < tricks.size; i++) {
					trick = tricks.get(i);
					if (trick.containCard(userChoice)) {
						tricks.removeIndex(i);
						i--;
					}
				}
			}
		}
	}
	
	@Override
	public Trick playSelected() {
		// The possibilities are trimmed while the selection still holds the cards about to be
		// played.
		for (Card card : getHand().getSelectedCards()) {
			removeCardFromPossibilities(card);
		}
		return super.playSelected();
	}

	@Override
	public Trick playSelectedCards(Trick trickToBeat, boolean highCard) {
		for (Card card : getHand().getSelectedCards()) {
			removeCardFromPossibilities(card);
		}
		return super.playSelectedCards(trickToBeat, highCard);
	}
}
