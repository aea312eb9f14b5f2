/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

/** Names the server extension a room runs; the stand-in server reads only its class name. */
public class RoomExtension {
	final String className;

	/**
	 * The id is dropped here, while the SmartFox 2X class keeps it alongside the class name.
	 */
	public RoomExtension(String id, String className) {
		this.className = className;
	}
}
