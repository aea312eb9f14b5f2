/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client.entities;

/** One buddy, updated in place from the server. */
public class SFSBuddy extends Entity implements Buddy {
	private volatile String nickName;
	private volatile boolean online;

	public SFSBuddy(int id, String name) {
		super(id);
		setName(name);
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
