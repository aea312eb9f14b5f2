/*
 * Fixes the type of every Facebook Social to "fb" and leaves invite for each platform subclass to
 * implement.
 */
package com.lanlevel.social;

/**
 * Facebook login. The platform supplies the concrete class; invite sends the app invitation
 * with the given title and message.
 */
public abstract class FacebookIntegration extends Social {

	// preferences consts
	public static final String TYPE = "fb";

	public FacebookIntegration(String parseId) {
		super(TYPE, parseId);
	}

	public abstract void invite(String title, String message);

}
