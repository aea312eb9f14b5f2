/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package com.smartfoxserver.v2.exceptions;

/**
 * The SmartFox 2X SFSException, the checked exception an event listener may throw.
 */
public class SFSException extends Exception {
	private static final long serialVersionUID = 1L;

	public SFSException(String message) {
		super(message);
	}
}
