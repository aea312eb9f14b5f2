/* Stands in for the SmartFox 2X client API, which is not on Maven Central: only the members the code calls. */
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSBuddy;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.SFSInvitation;
import sfs2x.client.entities.managers.IBuddyManager;
import sfs2x.client.entities.managers.IUserManager;
import sfs2x.client.entities.managers.SFSBuddyManager;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.util.ConfigData;

/**
 * The SmartFox 2X client (sfs2x.client.SmartFox). It talks to the game-server
 * stand-in (standin.server.GameServer) over a socket with Java object streams; each message is a
 * map with its type under "c". Events are delivered asynchronously and in order on one dispatcher
 * thread, which also applies the server's messages to the client model (my user, rooms, users
 * with variables and seats, buddies), one object per user id and per room id. A listener that
 * throws is reported on stderr and does not stop the others.
 */
public class SmartFox {
	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
	private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "SmartFox-dispatcher");
		t.setDaemon(true);
		return t;
	});
	private final Map<Integer, SFSUser> users = new ConcurrentHashMap<>();
	private final Map<Integer, SFSRoom> rooms = new ConcurrentHashMap<>();
	private final List<Room> joinedRooms = new CopyOnWriteArrayList<>();
	private final SFSBuddyManager buddyManager = new SFSBuddyManager();
	private final IUserManager userManager = new IUserManager() {
		@Override
		public User getUserById(int id) {
			return users.get(id);
		}

		@Override
		public User getUserByName(String name) {
			for (SFSUser user : users.values()) {
				if (user.getName().equals(name)) {
					return user;
				}
			}
			return null;
		}
	};
	private Socket socket;
	private ObjectOutputStream out;
	private volatile boolean connecting;
	private volatile String lostReason;
	private volatile SFSUser mySelf;
	private volatile String sessionToken;
	private volatile String httpUploadURI;

	/**
	 * The debug flag is ignored here, while the real client turns on its debug logging with it.
	 */
	public SmartFox(boolean debug) {
	}

	/**
	 * The platform and version are dropped here, while the real client sends them to the server.
	 */
	public void setClientDetails(String platform, String version) {
	}

	/**
	 * Does nothing here: the real client falls back to HTTP tunnelling through BlueBox when the
	 * socket connection fails, but this stub only ever tries the socket.
	 */
	public void setUseBlueBox(boolean useBlueBox) {
	}

	/**
	 * None of the lag-monitor overloads does anything here, so no pingPong event is ever fired,
	 * unlike the real client, which pings the server at the given interval and reports the
	 * measured lag.
	 */
	public void enableLagMonitor(boolean enabled, int interval, int queueSize) {
	}

	public void enableLagMonitor(boolean enabled, int interval) {
	}

	public void enableLagMonitor(boolean enabled) {
	}

	public void addEventListener(String type, IEventListener listener) {
		listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeAllEventListeners() {
		listeners.clear();
	}

	/** Opens the connection in the background; fires "connection" with success true or false. */
	public void connect(final String host, final int port) {
		if (connecting || isConnected()) {
			return;
		}
		connecting = true;
		Thread reader = new Thread(() -> read(host, port), "SmartFox-socket");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Closes the connection; fires "connectionLost" with reason "manual". */
	public void disconnect() {
		if (drop(socket)) {
			post(() -> lost("manual"));
		}
	}

	public void send(BaseRequest request) {
		synchronized (this) {
			if (socket != null) {
				try {
					out.writeObject(request.getMessage());
					out.reset();
					out.flush();
				} catch (IOException e) {
					// the reader thread sees the broken connection
				}
			}
		}
	}

	public IBuddyManager getBuddyManager() {
		return buddyManager;
	}

	public IUserManager getUserManager() {
		return userManager;
	}

	public User getMySelf() {
		return mySelf;
	}

	public List<Room> getJoinedRooms() {
		return new ArrayList<>(joinedRooms);
	}

	public Room getLastJoinedRoom() {
		int size = joinedRooms.size();
		return size == 0 ? null : joinedRooms.get(size - 1);
	}

	public Room getRoomById(int id) {
		return rooms.get(id);
	}

	public Room getRoomByName(String name) {
		for (SFSRoom room : rooms.values()) {
			if (room.getName().equals(name)) {
				return room;
			}
		}
		return null;
	}

	public String getHttpUploadURI() {
		return httpUploadURI;
	}

	public ConfigData getConfig() {
		return null;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	@SuppressWarnings("unchecked")
	private void read(String host, int port) {
		Socket s = new Socket();
		ObjectInputStream in;
		try {
			s.connect(new InetSocketAddress(host, port), 5000);
			ObjectOutputStream o = new ObjectOutputStream(s.getOutputStream());
			o.flush();
			in = new ObjectInputStream(s.getInputStream());
			Map<String, Object> hello = (Map<String, Object>) in.readObject();
			synchronized (this) {
				socket = s;
				out = o;
			}
			sessionToken = (String) hello.get("tk");
			httpUploadURI = "http://" + host + ":" + hello.get("hp") + "/BlueBox/SFS2XFileUpload?sessHashId=" + sessionToken;
			lostReason = "unknown";
			connecting = false;
			post(() -> fire("connection", "success", true));
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			close(s);
			connecting = false;
			post(() -> fire("connection", "success", false));
			return;
		}
		try {
			while (true) {
				Map<String, Object> message = (Map<String, Object>) in.readObject();
				post(() -> handle(message));
			}
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			if (drop(s)) {
				post(() -> lost(lostReason));
			}
		}
	}

	/** Closes s if it is the current connection; true if it was. */
	private synchronized boolean drop(Socket s) {
		if (s == null || s != socket) {
			return false;
		}
		socket = null;
		out = null;
		close(s);
		return true;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void post(Runnable task) {
		dispatcher.execute(task);
	}

	private void lost(String reason) {
		endSession();
		sessionToken = null;
		httpUploadURI = null;
		fire("connectionLost", "reason", reason);
	}

	private void endSession() {
		mySelf = null;
		joinedRooms.clear();
		rooms.clear();
		users.clear();
		buddyManager.setInited(false);
	}

	private void fire(String type, Object... keysAndValues) {
		Map<String, Object> arguments = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		BaseEvent event = new BaseEvent(type, arguments);
		for (IEventListener listener : listeners.getOrDefault(type, List.of())) {
			try {
				listener.dispatch(event);
			} catch (Throwable t) {
				System.err.println("SmartFox: a listener of " + type + " failed: " + t);
				t.printStackTrace();
			}
		}
	}

	/** Applies one server message to the model and fires its event. */
	@SuppressWarnings("unchecked")
	private void handle(Map<String, Object> m) {
		String type = (String) m.get("c");
		SFSRoom room = m.get("r") instanceof Integer ? rooms.get(m.get("r")) : null;
		if (room == null && m.get("r") instanceof Integer && !type.equals("extensionResponse")) {
			return; // an event of a room the client no longer knows
		}
		switch (type) {
			case "login":
				mySelf = user((Map<String, Object>) m.get("u"), null);
				for (Object r : (List<Object>) m.get("rl")) {
					room((Map<String, Object>) r);
				}
				fire("login", "user", mySelf, "data", m.get("d"));
				break;
			case "logout":
				endSession();
				fire("logout");
				break;
			case "kick":
				lostReason = (String) m.get("reason");
				break;
			case "loginError":
			case "roomJoinError":
			case "invitationReplyError":
			case "buddyError":
				fire(type, "errorMessage", m.get("em"), "errorCode", m.get("ec"));
				break;
			case "roomJoin":
				room = room((Map<String, Object>) m.get("room"));
				joinedRooms.remove(room);
				joinedRooms.add(room);
				fire("roomJoin", "room", room);
				break;
			case "userEnterRoom":
				SFSUser entering = user((Map<String, Object>) m.get("u"), room);
				room.addUser(entering);
				fire("userEnterRoom", "user", entering, "room", room);
				break;
			case "userExitRoom":
				SFSUser leaving = users.get(m.get("u"));
				room.removeUser(leaving);
				if (leaving == mySelf) {
					joinedRooms.remove(room);
					room.setUsers(List.of());
				}
				fire("userExitRoom", "user", leaving, "room", room);
				break;
			case "userVariablesUpdate":
				fire(type, "user", user((Map<String, Object>) m.get("u"), null), "changedVars", m.get("cv"));
				break;
			case "roomVariablesUpdate":
				room.setVariables((Map<String, Object>) m.get("v"));
				fire(type, "room", room, "changedVars", m.get("cv"));
				break;
			case "publicMessage":
				fire(type, "room", room, "sender", users.get(m.get("u")), "message", m.get("m"), "data", m.get("d"));
				break;
			case "adminMessage":
				fire(type, "sender", null, "message", m.get("m"), "data", m.get("d"));
				break;
			case "extensionResponse":
				if (m.containsKey("r")) {
					fire(type, "cmd", m.get("cmd"), "params", m.get("p"), "sourceRoom", m.get("r"), "packetId", null);
				} else {
					fire(type, "cmd", m.get("cmd"), "params", m.get("p"), "packetId", null);
				}
				break;
			case "invitation":
				User inviter = user((Map<String, Object>) m.get("u"), null);
				fire(type, "invitation", new SFSInvitation((Integer) m.get("i"), inviter, mySelf, (ISFSObject) m.get("p")));
				break;
			case "invitationReply":
				fire(type, "invitee", user((Map<String, Object>) m.get("u"), null), "reply", m.get("rp"), "data", m.get("p"));
				break;
			case "roomFindResult":
				List<Room> found = new ArrayList<>();
				for (Object r : (List<Object>) m.get("rooms")) {
					found.add(room((Map<String, Object>) r));
				}
				fire(type, "rooms", found);
				break;
			case "buddyListInit":
				buddyManager.setInited(false);
				for (Object b : (List<Object>) m.get("bl")) {
					buddyManager.addBuddy(buddy((Map<String, Object>) b));
				}
				buddyManager.setInited(true);
				// myVariables is always an empty list here, while the real client passes the
				// user's own buddy variables with this event.
				fire(type, "buddyList", buddyManager.getBuddyList(), "myVariables", new ArrayList<>());
				break;
			case "buddyAdd":
				SFSBuddy added = buddy((Map<String, Object>) m.get("b"));
				buddyManager.addBuddy(added);
				fire(type, "buddy", added);
				break;
			case "buddyRemove":
				SFSBuddy removed = buddy((Map<String, Object>) m.get("b"));
				buddyManager.removeBuddy(removed);
				fire(type, "buddy", removed);
				break;
			case "buddyOnlineStateChange":
				if (m.containsKey("b")) {
					fire(type, "isItMe", false, "buddy", buddy((Map<String, Object>) m.get("b")));
				} else {
					buddyManager.setMyOnlineState((Boolean) m.get("o"));
					fire(type, "isItMe", true);
				}
				break;
			default:
				System.err.println("SmartFox: unknown message " + type);
		}
	}

	/** The one user object of the id in the map, updated from it (and its seat in room). */
	@SuppressWarnings("unchecked")
	private SFSUser user(Map<String, Object> data, SFSRoom room) {
		SFSUser user = users.computeIfAbsent((Integer) data.get("i"), id -> new SFSUser(id, this));
		user.setName((String) data.get("n"));
		user.setGuest(Boolean.TRUE.equals(data.get("g")));
		user.setVariables((Map<String, Object>) data.get("v"));
		if (room != null && data.containsKey("s")) {
			user.setPlayerId(room.getId(), (Integer) data.get("s"));
		}
		return user;
	}

	/** The one room object of the id in the map, updated from it (with its users, if given). */
	@SuppressWarnings("unchecked")
	private SFSRoom room(Map<String, Object> data) {
		SFSRoom room = rooms.computeIfAbsent((Integer) data.get("i"), SFSRoom::new);
		room.setName((String) data.get("n"));
		room.setGame((Boolean) data.get("game"));
		room.setVariables((Map<String, Object>) data.get("v"));
		room.setUserCount((Integer) data.get("uc"));
		if (data.containsKey("us")) {
			List<User> list = new ArrayList<>();
			for (Object u : (List<Object>) data.get("us")) {
				list.add(user((Map<String, Object>) u, room));
			}
			room.setUsers(list);
		}
		return room;
	}

	/** The one buddy object of the name in the map, updated from it. */
	@SuppressWarnings("unchecked")
	private SFSBuddy buddy(Map<String, Object> data) {
		SFSBuddy buddy = (SFSBuddy) buddyManager.getBuddyByName((String) data.get("n"));
		if (buddy == null) {
			buddy = new SFSBuddy((Integer) data.get("i"), (String) data.get("n"));
		}
		buddy.setNickName((String) data.get("n"));
		buddy.setOnline((Boolean) data.get("o"));
		buddy.setVariables((Map<String, Object>) data.get("v"));
		return buddy;
	}
}
