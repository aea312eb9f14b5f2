/*
 * Base screen for private VIP tables. On show it builds a buddy invitation dialog and host buttons
 * (open table, add or kick a bot, invite) from an XML layout, and reapplies the room's stored
 * password. Invitations carry the table's mode and id so invitees can join the same table, and
 * play again either follows a received rejoin invitation or asks the server to replay. The
 * kick-bot button tracks the room's bc variable while waiting for players, and transitionToInit
 * removes the VIP widgets before the parent resets.
 */
package com.lanlevel.banting.screens.game;

import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.CasualMode;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.ui.ResultScreen;
import com.lanlevel.banting.ui.buddies.AcceptedBuddiesListItem;
import com.lanlevel.banting.ui.popup.VIPBuddiesList;
import com.lanlevel.utils.LayoutHelper;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.invitation.Invitation;

public abstract class BaseVIPGameScreen extends BaseGameScreen {

	/**
	 * Created in show and disposed and nulled in transitionToInit; because of the null checks
	 * there, a second teardown does nothing to it.
	 */
	private VIPBuddiesList vipBuddiesList;
	private WidgetGroup vipButtons;
	private ImageButton kickBot;


	public BaseVIPGameScreen(AsianPoker game, GameMode gameMode) {
		super(game, gameMode, true);
	}

	@Override
	public void show() {
		super.show();
		Skin buddiesSkin = getSkin("skins/profile.json", null);
		I18NBundle buddiesBundle = getGame().getAssetManager().get("string/buddies", I18NBundle.class);
		I18NBundle rankBundle = getGame().getAssetManager().get("string/title", I18NBundle.class);
		// The profile skin and the title bundle are read here as already loaded; only the buddies
		// bundle is queued by this class.
		vipBuddiesList = new VIPBuddiesList(buddiesSkin, "window-vip-buddies-background", "vip-overlay", buddiesBundle, rankBundle, getGame().getConnector().getBuddyManager(), getGame().getCustomTextInputListener(), getGame().getProfilePictureManager());
		vipBuddiesList.addCloseListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				vipBuddiesList.hide();
			}
		});
		vipBuddiesList.addPlayListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ArraySelection<AcceptedBuddiesListItem> buddies = vipBuddiesList.getSelection();
				List<Object> invitedOnlineBuddies = new ArrayList<Object>();
				List<String> offlineBuddyUniqueIds = new ArrayList<String>();
				// Each selected buddy is checked. One that is online and not already in the room
				// gets a live invitation, and every one with a $uq variable, online or not, has
				// its unique id added to the offline list. Example: A online outside the room with
				// $uq, B offline with $uq, and C online inside the room without it give [A] and
				// [A's id, B's id].
				for (AcceptedBuddiesListItem buddiesListItem : buddies) {
					if (buddiesListItem != null && buddiesListItem.getBuddy() != null) {
						Buddy buddy = buddiesListItem.getBuddy();
						if (buddy.isOnline() && getRoom().getUserById(buddy.getId()) == null) {
							invitedOnlineBuddies.add(buddy);
						}
						if (buddy.containsVariable("$uq")) {
							offlineBuddyUniqueIds.add(buddy.getVariable("$uq").getStringValue());
						}
					}
				}
				ISFSObject invitationParams = new SFSObject();
				invitationParams.putUtfString("it", "vi");
				invitationParams.putUtfString("gm", getMode().getMode().getMode());
				// need this so we can join the right game
				invitationParams.putInt("ti", getMode().getId());
				// Each invite call is made only when its list is non-empty, and the dialog closes
				// either way.
				if (invitedOnlineBuddies.size() > 0) {
					getGame().getConnector().inviteUsers(invitedOnlineBuddies, invitationParams);
				}
				if (offlineBuddyUniqueIds.size() > 0) {
					getGame().getConnector().inviteOfflinePlayers(offlineBuddyUniqueIds, invitationParams);
				}
				vipBuddiesList.hide();
			}
		});
		vipBuddiesList.addBroadcastListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				vipBuddiesList.selectAllBuddies();
			}
		});
		vipButtons = new WidgetGroup();
		vipButtons.setSize(getStage().getWidth(), getStage().getHeight());
		LayoutHelper.layoutFromXml("data/vip-buttons.xml", skin, vipButtons, this, true, 0.95f);
		ImageButton open = vipButtons.findActor("ImageButtonopen");
		open.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Going public clears the room password and removes the VIP buttons and the VIP
				// flag. It then shows the global notification label again, which onWaitPlayer
				// hides while the table is VIP.
				getGame().getConnector().changeRoomPasswordState(getRoom(), "");
				getGame().getConnector().goPublic();
				vipButtons.remove();
				BaseVIPGameScreen.this.setVip(false);
				globalNotificationLabel.setVisible(true);
				globalNotificationLabel.toFront();
			}
		});
		Label openLabel = vipButtons.findActor("Labelopen");
		openLabel.setWrap(true);
		openLabel.setFontScale(0.93333334f);
		ImageButton addBot = vipButtons.findActor("ImageButtonaddbot");
		addBot.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				getGame().getConnector().inviteBot();
			}
		});
		Label addBotLabel = vipButtons.findActor("Labeladdbot");
		addBotLabel.setWrap(true);
		addBotLabel.setFontScale(0.93333334f);
		kickBot = vipButtons.findActor("ImageButtonkickbot");
		kickBot.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				getGame().getConnector().kickBot();
			}
		});
		// Stays disabled until updateRoomVariables sees a bot count of at least one.
		kickBot.setDisabled(true);
		Label kickBotLabel = vipButtons.findActor("Labelkickbot");
		kickBotLabel.setWrap(true);
		kickBotLabel.setFontScale(0.93333334f);
		ImageButton invite = vipButtons.findActor("ImageButtoninvite");
		invite.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showDialog(vipBuddiesList);
			}
		});
		Label inviteLabel = vipButtons.findActor("Labelinvite");
		inviteLabel.setWrap(true);
		inviteLabel.setFontScale(0.93333334f);
		vipButtons.setTouchable(Touchable.childrenOnly);
		// Inserted just below the overlay actor so the overlay draws above the VIP buttons.
		getStage().getRoot().addActorBefore(overlay, vipButtons);
		// Reapplies the password stored in the room's pw variable.
		String newPass = getRoom().getVariable("pw").getStringValue();
		getGame().getConnector().changeRoomPasswordState(getRoom(), newPass);
	}

	@Override
	protected void updateRoomVariables(Room room, List<String> changedVars) {
		super.updateRoomVariables(room, changedVars);
		// Acts only while waiting for players and only when bc is among the changed variables: a
		// bc of 0 disables kick bot, and 1 or more enables it.
		if (screenState == ScreenState.WAIT_PLAYER && changedVars != null && !changedVars.isEmpty()) {
			if (changedVars.contains("bc")) {
				kickBot.setDisabled(!(getRoom().getVariable("bc").getIntValue() >= 1));
			}
		}
	}

	@Override
	protected void onWaitPlayer(float delta) {
		// A VIP table hides the notification label and skips the parent's waiting behaviour
		// entirely.
		if (isVip() == true) {
			globalNotificationLabel.setVisible(false);
		} else {
			super.onWaitPlayer(delta);
		}
	}

	@Override
	protected void transitionToInit() {
		if (vipButtons != null) {
			vipButtons.remove();
			vipButtons.clear();
			vipButtons = null;
		}
		if (vipBuddiesList != null) {
			vipBuddiesList.remove();
			vipBuddiesList.dispose();
			vipBuddiesList = null;
		}
		super.transitionToInit();
	}

	@Override
	public boolean isAssetsLoaded() {
		boolean retVal = super.isAssetsLoaded();
		if ((retVal && getGame().getAssetManager().isLoaded("string/buddies", I18NBundle.class))) {
			retVal = true;
		} else {
			retVal = false;
		}
		return retVal;
	}

	@Override
	public void loadAssets() {
		super.loadAssets();
		getGame().getAssetManager().load("string/buddies", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
	}

	@Override
	public void unloadAssets() {
		// The buddies bundle is only unloaded while the user is logged in.
		if(getGame().isLoggedIn()) {
			unloadAsset("string/buddies", I18NBundle.class);
		}
		super.unloadAssets();
	}

	@Override
	protected void onPlayAgainClicked(ResultScreen resultScreen) {
		if (getRejoinInvitation() != null) {
			Invitation invitation = getRejoinInvitation();
			ISFSObject params = invitation.getParams();
			// Reads the mode string and table id that the play listener above puts into
			// invitations, then looks up the matching casual or expert mode. An unrecognised mode
			// string, or a lookup that finds nothing, leaves m null, and no screen is opened.
			String mode = params.getUtfString("gm");
			int id = params.getInt("ti");
			Mode m = null;
			if (mode.contentEquals(GameMode.CASUAL.getMode())) {
				m = getGame().getCasual(id);
			} else if (mode.contentEquals(GameMode.EXPERT.getMode())) {
				m = getGame().getExpert(id);
			}
			if (m != null && m.getMode() != null) {
				switch (m.getMode()) {
					case CASUAL:
						getGame().goToCasualVIPScreen((CasualMode) m, invitation);
						getGame().tagEventToLocalytics("Play Again");
						break;
					case EXPERT:
						getGame().goToExpertVIPScreen((ExpertMode) m, invitation);
						getGame().tagEventToLocalytics("Play Again");
						break;
				}					
			}
		} else if (isRejoin() == false) {
			getGame().getConnector().VIPPlayAgain();
		}
		setRejoin(true);
		resultScreen.playAgain();
	}
}
