/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.variables;

/** A user variable set by the server. */
public interface UserVariable {
	String getStringValue();

	Integer getIntValue();

	Double getDoubleValue();
}
