/*
 * A GameProfile backed either by a live SmartFox User or by fixed values given at construction.
 * Each getter uses the User when there is one, then the stored value, then a default: "" for text,
 * 1 for level, 0 for gold.
 */
package com.lanlevel.banting.model;

import com.lanlevel.banting.data.profile.GameProfile;

import sfs2x.client.entities.User;

public class OnlineGameProfile implements GameProfile {
	private final User user;
	private final int id;
	private final String userName;
	private final String uniqueId;
	private final String profilePic;

	/**
	 * In this form, id stays 0 and the stored text fields stay null.
	 */
	public OnlineGameProfile(User user) {
		this.user = user;
		this.id = 0;
		this.userName = null;
		this.uniqueId = null;
		this.profilePic = null;
	}

	/**
	 * With no User, getLevel always returns 1 and getGold always returns 0.
	 */
	public OnlineGameProfile(int id, String userName, String uniqueId, String profilePic) {
		this.user = null;
		this.id = id;
		this.userName = userName;
		this.uniqueId = uniqueId;
		this.profilePic = profilePic;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		// Uses the User's name when a User is present, otherwise the stored name, or "" if that is
		// null.
		return user == null ? userName != null ? userName : "" : user.getName();
	}

	@Override
	public String getProfilePicture() {
		return user == null ? profilePic != null ? profilePic : "" : user.containsVariable("pp") ? user.getVariable("pp").getStringValue() : "";
	}
	@Override
	public int getLevel() {
		return user != null && user.containsVariable("lv") ? user.getVariable("lv").getIntValue() : 1;
	}
	
	@Override
	public long getGold() {
		return user != null && user.containsVariable("gd") ? user.getVariable("gd").getDoubleValue().longValue() : 0;
	}
	
	public User getUser() {
		return user;
	}

	@Override
	public boolean hasPublicData() {
		return false;
	}

	@Override
	public String getUniqueId() {
		return user == null ? uniqueId != null ? uniqueId : "" : user.containsVariable("uq") ? user.getVariable("uq").getStringValue() : "";
	}
}
