/*
 * Parameter-name constants for in-app event data maps; as interface fields they are implicitly
 * public static final compile-time strings.
 */
package com.lanlevel.tracking;

/**
 * In App event parameters names.
 */
public interface LocalyticsInAppEventParameterName {
	String TYPE                    = "type";
	String ACTION                  = "action";
	String GOLD                    = "gold";
	String CONTENT                  = "content";
	String ID                      = "id";
	String REASON                      = "reason";
	String PLATFORM                      = "platform";
	String STATE                      = "state";
	String PRICE = "price";

}
