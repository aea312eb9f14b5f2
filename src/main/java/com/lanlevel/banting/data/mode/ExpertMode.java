/*
 * Mode variant tagged EXPERT that carries a card value and three multipliers, overriding Mode's
 * defaults of 0 and 1; modes of this kind sort by id.
 */
package com.lanlevel.banting.data.mode;

public class ExpertMode extends Mode implements Comparable<ExpertMode> {

	public static final String KEY_CARD_VALUE = "cv";
	public static final String KEY_MULTIPLIER_1 = "m1";
	public static final String KEY_MULTIPLIER_2 = "m2";
	public static final String KEY_MULTIPLIER_3 = "m3";
	public static final int TWO_MULTIPLIER = 5;
	
	private final int cardValue;
	private final int multiplier1;
	private final int multiplier2;
	private final int multiplier3;

	public ExpertMode(int modeId, String modeName, int cardValue, int multiplier1, 
			int multiplier2, int multiplier3, int minCoin, int modePlayExp, int modeWinExp) {
		// minCoin fills Mode's bet slot, and winnings is fixed at 0 for this mode.
		super(GameMode.EXPERT, modeId, modeName, modePlayExp, modeWinExp, minCoin, 0);
		this.cardValue = cardValue;
		this.multiplier1 = multiplier1;
		this.multiplier2 = multiplier2;
		this.multiplier3 = multiplier3;
	}
	
	@Override
	public int getCardValue() {
		return cardValue;
	}

	@Override
	public int getMultiplier1() {
		return multiplier1;
	}

	@Override
	public int getMultiplier2() {
		return multiplier2;
	}

	@Override
	public int getMultiplier3() {
		return multiplier3;
	}

	@Override
	public int compareTo(ExpertMode o) {
		// Orders by id alone, so two modes with equal ids compare as 0 even when their card value
		// or multipliers differ.
		return getId() < o.getId() ? -1 : getId() > o.getId() ? 1 : 0;
	}
}
