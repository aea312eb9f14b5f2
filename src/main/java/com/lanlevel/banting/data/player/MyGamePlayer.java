/*
 * Local player that holds a real Hand and forwards selection, sorting and play calls to it, each
 * returning false or null or doing nothing while no hand is set. Hand size comes from the hand
 * when one is held and otherwise from the inherited OnlinePlayer counter. setHand keeps the hand's
 * owner link in step with whichever player holds it, and resetHand clears both the counter state
 * and the hand.
 */
package com.lanlevel.banting.data.player;

import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;

public abstract class MyGamePlayer extends OnlinePlayer implements MyPlayer {

	/**
	 * Set only through setHand, which also maintains the hand's back reference to its owner.
	 */
	private Hand hand; // owned

	protected MyGamePlayer(int playerIndex) {
		super(playerIndex);
	}

	@Override
	public Hand getHand() {
		return hand;
	}
	
	@Override
	public void setHand(Hand newHand) {
		// Detach the old hand first so it no longer names this player as owner.
		if (getHand() != null) {
			getHand().setOwner(null);
		}
		
		hand = newHand;
		
		if (getHand() != null) {
			// Only a non-null new hand is linked back to this player.
			getHand().setOwner(this);
		}
	}

	@Override
	public int getHandSize() {
		return getHand() != null ? getHand().getHandSize() : super.getHandSize();
	}
	
	@Override
	public void setHandSize(int handSize) {
		// While a hand is held its own size is authoritative, so an incoming count is dropped; the
		// counter only changes when no hand is set.
		if (getHand() == null) {
			super.setHandSize(handSize);
		}
	}
	
	@Override
	public void resetHand() {
		// Parent reset runs first, while the counter is still in use, then the hand is released
		// and unlinked.
		super.resetHand();
		setHand(null);
	}
	
	public boolean isDragon() {
		return getHand() != null ? getHand().isDragon() : false;
	}
	
	public boolean haveThreeDiamonds() {
		return getHand() != null ? getHand().haveThreeDiamonds() : false;
	}
	
	public boolean selectCards(Trick trick) {
		return getHand() != null ? getHand().selectCards(trick) : false;
	}
	
	public boolean haveCard(Card card) {
		return getHand() != null ? getHand().haveCard(card) : false;
	}

	public void deselectAll() {
		if (getHand() != null) {
			getHand().deselectAll();
		}
	}

	public boolean selectCard(Card card) {
		return getHand() != null ? getHand().selectCard(card) : false;
	}
	
	public boolean deselectCard(Card card) {
		return getHand() != null ? getHand().deselectCard(card) : false;
	}
	
	public void sortByRank() {
		if (getHand() != null) {
			getHand().sortByRank();
		}
	}
	
	public void reSort() {
		if (getHand() != null) {
			getHand().reSort();
		}
	}
	
	public void sortBySuit() {
		if (getHand() != null) {
			getHand().sortBySuit();
		}
	}
	
	public boolean canPlaySelectedCards(Trick trickToBeat, boolean highCard) {
		return getHand() != null ? getHand().canPlaySelectedCards(trickToBeat, highCard) : false;
	}
	
	public Trick playSelected() {
		return getHand() != null ? getHand().playSelected() : null;
	}

	public Trick playSelectedCards(Trick trickToBeat, boolean highCard) {
		return getHand() != null ? getHand().playSelectedCards(trickToBeat, highCard) : null;
	}
	
}
