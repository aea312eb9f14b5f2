/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import java.util.HashMap;
import java.util.List;

import sfs2x.client.entities.variables.RoomVariable;

/**
 * The settings of a room to create. Spectators, the variable limit, permissions and events are not
 * kept: the stand-in server has no use for them.
 */
public class RoomSettings {
	private final String name;
	private String groupId = "default";
	private String password;
	private int maxUsers = 10;
	private boolean game;
	private List<RoomVariable> variables;
	private RoomExtension extension;

	public RoomSettings(String name) {
		this.name = name;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public void setMaxSpectators(int maxSpectators) {
	}

	public void setMaxVariables(int maxVariables) {
	}

	public void setGame(boolean game) {
		this.game = game;
	}

	public void setVariables(List<RoomVariable> variables) {
		this.variables = variables;
	}

	public void setPermissions(RoomPermissions permissions) {
	}

	public void setEvents(RoomEvents events) {
	}

	public void setExtension(RoomExtension extension) {
		this.extension = extension;
	}

	/** @return the settings as message values for the server. */
	protected HashMap<String, Object> toMap() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("n", name);
		map.put("g", groupId);
		map.put("pw", password);
		map.put("mu", maxUsers);
		map.put("game", game);
		HashMap<String, Object> vars = new HashMap<>();
		if (variables != null) {
			for (RoomVariable v : variables) {
				vars.put(v.getName(), v.getValue());
			}
		}
		map.put("v", vars);
		map.put("ext", extension == null ? null : extension.className);
		return map;
	}
}
