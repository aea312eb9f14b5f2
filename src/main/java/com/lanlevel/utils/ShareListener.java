/*
 * Declares platform hooks for sharing a subject and message, or keyed parameters.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Share events
 */
public interface ShareListener {

	void share(String subject, String message);

	void share(ObjectMap<String, String> params);

}
