/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

/** A listener registered with SmartFox.addEventListener. */
public interface IEventListener {
	void dispatch(BaseEvent evt) throws SFSException;
}
