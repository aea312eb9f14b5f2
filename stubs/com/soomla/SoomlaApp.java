/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla;

import android.app.Application;
import android.content.Context;

/** The application class named in the manifest; keeps the application context for the store. */
public class SoomlaApp extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
