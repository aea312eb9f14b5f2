/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests.game;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.List;

import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.requests.RoomSettings;

/**
 * The settings of a game room to create. Whether it is public, its minimum of players and the
 * game-started notice are not kept: the stand-in server has no use for them.
 */
public class SFSGameSettings extends RoomSettings {
	private boolean leaveLastJoinedRoom = true;
	private MatchExpression playerMatchExpression;
	private List<Object> invitedPlayers;
	private ISFSObject invitationParams;
	private int invitationExpiryTime = 15;

	public SFSGameSettings(String name) {
		super(name);
	}

	public void setPublic(boolean isPublic) {
	}

	public void setMinPlayersToStartGame(int minPlayersToStartGame) {
	}

	public void setLeaveLastJoinedRoom(boolean leaveLastJoinedRoom) {
		this.leaveLastJoinedRoom = leaveLastJoinedRoom;
	}

	public void setNotifyGameStarted(boolean notifyGameStarted) {
	}

	public void setPlayerMatchExpression(MatchExpression playerMatchExpression) {
		this.playerMatchExpression = playerMatchExpression;
	}

	/** @param invitedPlayers Buddy or User objects. */
	public void setInvitedPlayers(List<Object> invitedPlayers) {
		this.invitedPlayers = invitedPlayers;
	}

	public void setInvitationParams(ISFSObject invitationParams) {
		this.invitationParams = invitationParams;
	}

	public void setInvitationExpiryTime(int invitationExpiryTime) {
		this.invitationExpiryTime = invitationExpiryTime;
	}

	@Override
	protected HashMap<String, Object> toMap() {
		HashMap<String, Object> map = super.toMap();
		map.put("sfsGame", true);
		map.put("lv", leaveLastJoinedRoom);
		map.put("pm", playerMatchExpression == null ? null : playerMatchExpression.toList());
		map.put("inv", InviteUsersRequest.ids(invitedPlayers));
		map.put("ip", invitationParams);
		map.put("it", invitationExpiryTime);
		return map;
	}
}
