/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** What users may change in a room they create. */
public class RoomPermissions {
	boolean allowPublicMessages, allowNameChange, allowPasswordStateChange, allowResizing;

	public void setAllowPublicMessages(boolean value) {
		allowPublicMessages = value;
	}

	public void setAllowNameChange(boolean value) {
		allowNameChange = value;
	}

	public void setAllowPasswordStateChange(boolean value) {
		allowPasswordStateChange = value;
	}

	public void setAllowResizing(boolean value) {
		allowResizing = value;
	}
}
