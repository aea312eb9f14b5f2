/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.variables;

/** A room variable the client creates a room with. */
public class SFSRoomVariable extends BaseVariable {
	public SFSRoomVariable(String name, Object value) {
		super(name, value);
	}
}
