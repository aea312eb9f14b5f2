/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** A buddy variable (names start with "$"). */
public interface BuddyVariable {
	String getStringValue();

	ISFSObject getSFSObjectValue();
}
