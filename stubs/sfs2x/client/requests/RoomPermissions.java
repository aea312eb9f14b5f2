/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** What users may change in a room they create. The stand-in server keeps no such setting. */
public class RoomPermissions {
	public void setAllowPublicMessages(boolean value) {
	}

	public void setAllowNameChange(boolean value) {
	}

	public void setAllowPasswordStateChange(boolean value) {
	}

	public void setAllowResizing(boolean value) {
	}
}
