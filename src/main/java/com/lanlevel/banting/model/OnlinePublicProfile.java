/*
 * Holds another player's online profile, adding experience, level progress and game statistics to
 * the identity kept by OnlineGameProfile and returning them through the PublicProfile getters.
 * Every field is final and set once by one of the two constructors. hasPublicData always reports
 * true for this type.
 */
package com.lanlevel.banting.model;

import com.lanlevel.banting.data.Level;
import com.lanlevel.banting.data.profile.PublicProfile;

import sfs2x.client.entities.User;

public class OnlinePublicProfile extends OnlineGameProfile implements PublicProfile {

	private final int experience;
	private final Level currentLevel;
	private final int nextLevelExperience;
	private final int played;
	private final int won;
	private final int highestCoin;
	private final int largestPotWon;

	/**
	 * Builds the identity from a SmartFox User. The arguments after nextLevelExperience come in
	 * the order largestPotWon, highestCoin, played, won, which differs from the field order, so
	 * check positions when calling.
	 */
	public OnlinePublicProfile(User user, int experience, Level currentLevel, int nextLevelExperience, int largestPotWon, int highestCoin, int played, int won) {
		super(user);
		this.experience = experience;
		this.currentLevel = currentLevel;
		this.nextLevelExperience = nextLevelExperience;
		this.largestPotWon = largestPotWon;
		this.highestCoin = highestCoin;
		this.played = played;
		this.won = won;
	}

	/**
	 * Same as the constructor above, but the identity is given as plain values instead of a User.
	 */
	public OnlinePublicProfile(int id, String userName, String uniqueId, String profilePic, int experience, Level currentLevel, int nextLevelExperience, int largestPotWon, int highestCoin, int played, int won) {
		super(id, userName, uniqueId, profilePic);
		this.experience = experience;
		this.currentLevel = currentLevel;
		this.nextLevelExperience = nextLevelExperience;
		this.largestPotWon = largestPotWon;
		this.highestCoin = highestCoin;
		this.played = played;
		this.won = won;
	}

	@Override
	public int getExperience() {
		return experience;
	}

	@Override
	public Level getCurrentLevel() {
		return currentLevel;
	}

	@Override
	public int getNextLevelExperience() {
		return nextLevelExperience;
	}

	@Override
	public int getLargestPotWon() {
		return largestPotWon;
	}

	@Override
	public int getHighestCoin() {
		return highestCoin;
	}

	@Override
	public int getPlayCount() {
		return played;
	}

	@Override
	public int getWinCount() {
		return won;
	}

	/**
	 * Uses the level number from currentLevel when one was supplied and falls back to the
	 * inherited value when it is null.
	 */
	@Override
	public int getLevel() {
		return currentLevel != null ? currentLevel.getLevel() : super.getLevel();
	}

	@Override
	public boolean hasPublicData() {
		return true;
	}
}
