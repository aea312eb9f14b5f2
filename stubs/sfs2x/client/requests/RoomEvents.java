/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Which room events a created room sends. */
public class RoomEvents {
	boolean allowUserEnter, allowUserExit, allowUserVariablesUpdate, allowUserCountChange;

	public void setAllowUserEnter(boolean value) {
		allowUserEnter = value;
	}

	public void setAllowUserExit(boolean value) {
		allowUserExit = value;
	}

	public void setAllowUserVariablesUpdate(boolean value) {
		allowUserVariablesUpdate = value;
	}

	public void setAllowUserCountChange(boolean value) {
		allowUserCountChange = value;
	}
}
