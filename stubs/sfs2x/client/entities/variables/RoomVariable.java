/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.variables;

/** A room variable. */
public interface RoomVariable {
	String getName();

	Object getValue();

	Integer getIntValue();

	String getStringValue();
}
