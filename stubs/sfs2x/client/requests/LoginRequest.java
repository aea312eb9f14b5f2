/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Logs in to a zone; "" and "" log in a guest. */
public class LoginRequest extends BaseRequest {
	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		super("login");
		put("un", userName);
		put("pw", password);
		put("zn", zoneName);
		put("p", params);
	}
}
