/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Which room events a created room sends. The stand-in server sends them all and keeps no setting. */
public class RoomEvents {
	public void setAllowUserEnter(boolean value) {
	}

	public void setAllowUserExit(boolean value) {
	}

	public void setAllowUserVariablesUpdate(boolean value) {
	}

	public void setAllowUserCountChange(boolean value) {
	}
}
