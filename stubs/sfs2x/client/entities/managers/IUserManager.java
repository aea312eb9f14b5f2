/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities.managers;

import sfs2x.client.entities.User;

/** The users the client knows. */
public interface IUserManager {
	User getUserById(int id);

	User getUserByName(String name);
}
