/*
 * Profile of the local player, built from a SmartFox User and a server data object. updateData
 * copies short-keyed values into fields and can run again for partial updates. Name, picture, gold
 * and unique id are read live from user variables instead. The emojectile inventory starts with
 * every kind at 0, and the payload then overrides the counts it contains.
 */
package com.lanlevel.banting.model;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.Level;
import com.lanlevel.banting.data.profile.PrivateProfile;
import com.lanlevel.banting.setting.OnlineSetting;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

public class MyPrivateProfile implements PrivateProfile {
	private final User user;
	private int experience;
	private int nextLevelExperience;
	private int largestPotWon;
	private int highestCoin;
	private int playCount;
	private int winCount;
	private long joinDate;
	private final Inventory inventory;
	private OnlineSetting onlineSetting;
	private Level currentLevel;

	/**
	 * onlineSetting is stored before the null-user check, and it receives the user's name.
	 */
	public MyPrivateProfile(User user, ISFSObject sfsObject, OnlineSetting onlineSetting) {
		this.onlineSetting = onlineSetting;
		if (user == null) {
			throw new IllegalArgumentException("user cannot be null");
		}
		onlineSetting.setUsername(user.getName());
		
		// Each emojectile starts at 0, so kinds missing from the payload keep a count of 0.
		ObjectIntMap<Inventory.Emojectile> emojectiles = new ObjectIntMap<Inventory.Emojectile>();
		for (Inventory.Emojectile emojectileData : Inventory.Emojectile.values()) {
			emojectiles.put(emojectileData, 0);
		}
		inventory = new Inventory(emojectiles);
		
		this.user = user;
		updateData(sfsObject);
	}

	/**
	 * A null object is ignored. Only keys present overwrite fields, so a partial update keeps
	 * earlier values.
	 */
	public void updateData(ISFSObject sfsObject) {
		if (sfsObject != null) {
			if (sfsObject.containsKey("xp")) {
				this.experience = sfsObject.getInt("xp");
			}
			if (sfsObject.containsKey("cl")) {
				// The nested "cl" object must hold "ct", "lv" and "xp". The local experience here
				// is the level's own and does not change the field.
				ISFSObject object = sfsObject.getSFSObject("cl");
				int category = object.getInt("ct");
				int level = object.getInt("lv");
				int experience = object.getInt("xp");
				currentLevel = new Level(category, level, experience);
			}
			if (sfsObject.containsKey("nl")) {
				this.nextLevelExperience = sfsObject.getInt("nl");
			}
			if (sfsObject.containsKey("pt")) {
				this.largestPotWon = sfsObject.getInt("pt");
			}
			if (sfsObject.containsKey("cn")) {
				this.highestCoin = sfsObject.getInt("cn");
			}
			if (sfsObject.containsKey("pl")) {
				this.playCount = sfsObject.getInt("pl");
			}
			if (sfsObject.containsKey("wn")) {
				this.winCount = sfsObject.getInt("wn");
			}
			if (sfsObject.containsKey("jd")) {
				this.joinDate = sfsObject.getLong("jd");
			}
			if (sfsObject.containsKey("in")) {
				// sfsObject is replaced by its "in" child. Counts are read either from a nested
				// "em" object or directly from "in", using each emojectile's key.
				sfsObject = sfsObject.getSFSObject("in");
				if (sfsObject.containsKey("em")) {
					ISFSObject emojiciesInvetory = sfsObject.getSFSObject("em");
					for (Inventory.Emojectile emojectile : Inventory.Emojectile.values()) {
						if (emojiciesInvetory.containsKey(emojectile.getKey())) {
							inventory.setEmojectileCount(emojectile, emojiciesInvetory.getInt(emojectile.getKey()));
						}
					}
				} else {
					for (Inventory.Emojectile emojectile : Inventory.Emojectile.values()) {
						if (sfsObject.containsKey(emojectile.getKey())) {
							inventory.setEmojectileCount(emojectile, sfsObject.getInt(emojectile.getKey()));
						}
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return user.getName();
	}

	@Override
	public String getProfilePicture() {
		return user.containsVariable("pp") ? user.getVariable("pp").getStringValue() : "";
	}

	@Override
	public int getLevel() {
		// Order of precedence: the parsed currentLevel, then the "lv" user variable, then 1.
		return currentLevel != null ? currentLevel.getLevel() : user.containsVariable("lv") ? user.getVariable("lv").getIntValue() : 1;
	}
	
	@Override
	public long getGold() {
		// The gold variable is read as a double and cut to a long, so 1234.9 becomes 1234; it is 0
		// when missing.
		return user.containsVariable("gd") ? user.getVariable("gd").getDoubleValue().longValue() : 0;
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
		return playCount;
	}

	@Override
	public int getWinCount() {
		return winCount;
	}

	@Override
	public String getUniqueId() {
		return user.containsVariable("uq") ? user.getVariable("uq").getStringValue() : "";
	}
	
	public User getUser() {
		return user;
	}

	public int getEmojectileCount(Inventory.Emojectile emojectile) {
		return inventory.getEmojectileCount(emojectile);
	}
	public void setEmojectileCount(Inventory.Emojectile emojectile, int amount) {
		inventory.setEmojectileCount(emojectile, amount);
	}

	public void incrementEmojectileCount(Inventory.Emojectile emojectile, int amount) {
		inventory.incrementEmojectileCount(emojectile, amount);
	}
	
	@Override
	public String getLanguage() {
		return onlineSetting.getLanguage();
	}

	@Override
	public boolean hasPublicData() {
		return true;
	}

	@Override
	public long getJoinDate() {
		return joinDate;
	}
}
