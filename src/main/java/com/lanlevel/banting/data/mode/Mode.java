/*
 * Immutable base for a game mode: the constructor fixes kind, id, name, play and win experience,
 * bet and winnings, and getters expose them unchanged. The card value and multiplier getters
 * return neutral defaults that a subclass such as ExpertMode overrides.
 */
package com.lanlevel.banting.data.mode;

public abstract class Mode {

	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "nm";
	public static final String KEY_PLAY_EXP = "px";
	public static final String KEY_WIN_EXP = "wx";
	public static final String KEY_BET = "bt";
	
	public static final String KEY_PASSWORD = "pw";
	public static final String KEY_BOT_COUNT = "bc";
	public static final String KEY_OWNER = "own";
	public static final String KEY_GAME_ENDED = "ge";
	public static final String KEY_GAME_STARTED = "gs";
	public static final String KEY_OWNER_LEAVE = "owl";
	public static final String KEY_ACTIVE_PLAYER_INDEX = "ap";
	public static final String KEY_WINNINGS_PLAYER = "wnx";
	
	private final GameMode mode;
	private final int id;
	private final String name;
	private final int playExp;
	private final int winExp;
	private final int bet;
	private final int winnings;
	
	/**
	 * Parameter order here (play exp, win exp, bet, winnings) differs from CasualMode's public
	 * constructor, so a subclass must map its arguments by position with care.
	 */
	protected Mode(GameMode mode, int modeId, String modeName, 
			int modePlayExp, int modeWinExp, int modeBet, int modeWinnings) {
		super();
		this.mode = mode;
		this.id = modeId;
		this.name = modeName;
		this.playExp = modePlayExp;
		this.winExp = modeWinExp;
		this.bet = modeBet;
		this.winnings = modeWinnings;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getPlayExp() {
		return playExp;
	}
	
	public int getWinExp() {
		return winExp;
	}
	
	public GameMode getMode() {
		return mode;
	}

	public int getBet() {
		return bet;
	}

	public int getWinnings() {
		return winnings;
	}

	/**
	 * Default card value of 0 for modes that do not define one.
	 */
	public int getCardValue() {
		return 0;
	}
	
	/**
	 * All three multipliers default to 1; among the shown subclasses only ExpertMode replaces
	 * them.
	 */
	public int getMultiplier1() {
		return 1;
	}
	
	public int getMultiplier2() {
		return 1;
	}
	
	public int getMultiplier3() {
		return 1;
	}
}
