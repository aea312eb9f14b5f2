/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sfs2x.client.entities.match.MatchExpression;

/**
 * Stand-in for the game's server: a SmartFox 2X server with the zone "AsianPoker", its lobby
 * room, and the zone and room extensions the client talks to. It is a plain program that holds
 * accounts, users, buddy lists, invitations and rooms in memory and answers the client's requests
 * (see sfs2x.client.SmartFox for the connection) with values computed from them. It listens on
 * the loopback address, port 9933; a small HTTP server, also on loopback, takes profile picture
 * uploads and serves the pictures. Start it with main, or from a test with start() and stop().
 */
public final class GameServer {
	public static final int PORT = 9933;
	static final String ZONE = "AsianPoker";

	private final ServerSocket serverSocket;
	private final Thread acceptor = new Thread(this::accept, "GameServer-accept");
	private final HttpServer http;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "GameServer-timer");
		t.setDaemon(true);
		return t;
	});
	private final SecureRandom random = new SecureRandom();
	private final List<Session> sessions = new ArrayList<>();
	/** Accounts by lower-case e-mail. */
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<Integer, ServerRoom> rooms = new LinkedHashMap<>();
	private final Map<Integer, Invite> invites = new HashMap<>();
	final ZoneExtension zone = new ZoneExtension(this);
	private int lastId;
	int bankruptWait = 300;
	float turnSeconds = 20f;
	long moveMillis = 1200;

	/** An invitation to a game room (VIP) or, without a room, to become buddies. */
	private record Invite(int id, Account inviter, Account invitee, ServerRoom room, ISFSObject params, long expires) {
	}

	private GameServer(int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(loopback, PORT));
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/BlueBox/SFS2XFileUpload", this::upload);
		http.createContext("/pp/", this::picture);
		http.start();
		ServerRoom lobby = new ServerRoom(nextId(), "Lobby", "default", false, false, 1000, null, null);
		rooms.put(lobby.id, lobby);
		acceptor.start();
	}

	/** Starts the server: port 9933, pictures on the given HTTP port (0 picks a free one). */
	public static GameServer start(int httpPort) throws IOException {
		return new GameServer(httpPort);
	}

	/** Starts the server on port 9933, pictures on a free HTTP port. */
	public static GameServer start() throws IOException {
		return start(0);
	}

	/**
	 * Runs the server until the process ends; the optional argument is the HTTP port. Each line
	 * typed on the console goes out to every signed-in user as a server notice.
	 */
	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Game-server stand-in on port " + PORT + ", pictures on HTTP port " + server.getHttpPort()
				+ "; a line typed here is sent to every signed-in user as a server notice");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			server.adminMessage(line);
		}
	}

	/** Closes every connection and the ports; a new server may then start on the same port. */
	public void stop() {
		try {
			serverSocket.close();
			// the port is free once the accepting thread has left accept()
			acceptor.join(5000);
		} catch (IOException | InterruptedException e) {
			// already closed, or interrupted while waiting
		}
		http.stop(0);
		timer.shutdownNow();
		synchronized (this) {
			for (Session s : new ArrayList<>(sessions)) {
				s.close();
			}
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	/** Sends a server notice (an admin message) to every logged-in user. */
	public synchronized void adminMessage(String message) {
		for (Session s : sessions) {
			if (s.account != null) {
				s.send(msg("adminMessage", "m", message, "d", new SFSObject()));
			}
		}
	}

	/** Adds an e-mail account, as registration does; password is the plain text. */
	public synchronized void addAccount(String email, String password, String nickname, long gold) {
		zone.register(email, sfs2x.client.util.PasswordUtil.MD5Password(password), nickname, gold);
	}

	/** Sets the wait, in seconds, between a bankrupt report ("bu") and its claim ("bk"). */
	public synchronized void setBankruptWait(int seconds) {
		bankruptWait = seconds;
	}

	/** Sets the turn time, in seconds, and the wait before a stand-in, auto or absent player's move. */
	public synchronized void setPace(float turnSeconds, long moveMillis) {
		this.turnSeconds = turnSeconds;
		this.moveMillis = moveMillis;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Session session = new Session(this, socket, token());
				synchronized (this) {
					sessions.add(session);
				}
				session.send(msg("hello", "tk", session.token, "hp", getHttpPort()));
				new Thread(session, "GameServer-session").start();
			} catch (IOException e) {
				// closed by stop(), or one failed connection
			}
		}
	}

	int nextId() {
		return ++lastId;
	}

	String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** Runs a task later, holding the server's lock like every request. */
	void schedule(Runnable task, long millis) {
		if (!timer.isShutdown()) {
			timer.schedule(() -> {
				synchronized (this) {
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}, millis, TimeUnit.MILLISECONDS);
		}
	}

	synchronized void closed(Session session) {
		sessions.remove(session);
		Account a = session.account;
		if (a != null) {
			signOut(a);
			a.session = null;
			session.account = null;
		}
	}

	static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> m = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** A message: its type under "c", then keys and values. */
	static HashMap<String, Object> msg(String type, Object... keysAndValues) {
		HashMap<String, Object> m = map(keysAndValues);
		m.put("c", type);
		return m;
	}

	/** A user as the client builds it, with its seat in room if a room is given. */
	static HashMap<String, Object> userMap(Account a, ServerRoom room) {
		HashMap<String, Object> map = map("i", a.id, "n", a.nick, "v", a.variables());
		if (a.guest) {
			map.put("g", true);
		}
		if (room != null && room.seats.containsKey(a)) {
			map.put("s", room.seats.get(a));
		}
		return map;
	}

	/** A buddy as the client builds it: its user id, name, online state and buddy variables. */
	static HashMap<String, Object> buddyMap(Account b) {
		HashMap<String, Object> vars = new HashMap<>();
		vars.put("$uq", b.uniqueId);
		vars.put("$pp", b.picture);
		vars.put("$cl", b.levelObject());
		return map("i", b.id, "n", b.nick, "o", b.session != null && b.buddyOnline, "v", vars);
	}

	void send(Account a, Map<String, Object> message) {
		if (a.session != null) {
			a.session.send(message);
		}
	}

	void response(Account a, String cmd, ISFSObject params) {
		send(a, msg("extensionResponse", "cmd", cmd, "p", params));
	}

	void response(Account a, String cmd, ISFSObject params, ServerRoom room) {
		send(a, msg("extensionResponse", "cmd", cmd, "p", params, "r", room.id));
	}

	static ISFSObject result(boolean success) {
		ISFSObject p = new SFSObject();
		p.putBool("success", success);
		return p;
	}

	/** Tells a user, and everyone in a room with it, that its variables changed. */
	void variablesChanged(Account a, String... names) {
		Set<Account> to = new LinkedHashSet<>();
		to.add(a);
		for (ServerRoom room : a.rooms) {
			to.addAll(room.seats.keySet());
		}
		HashMap<String, Object> m = msg("userVariablesUpdate", "u", userMap(a, null), "cv", new ArrayList<>(Arrays.asList(names)));
		for (Account b : to) {
			send(b, m);
		}
	}

	/** Changes a user's gold; the "gd" variable and the profile ("vu") follow. */
	void addGold(Account a, long amount) {
		a.gold = Math.max(0, a.gold + amount);
		a.highestGold = Math.max(a.highestGold, a.gold);
		variablesChanged(a, "gd");
		response(a, "vu", a.profile());
	}

	synchronized void handle(Session s, Map<String, Object> m) {
		String type = (String) m.get("c");
		Account a = s.account;
		if (type.equals("login")) {
			login(s, (String) m.get("un"), (String) m.get("pw"), (String) m.get("zn"));
		} else if (type.equals("ext") && a == null) {
			zone.beforeLogin(s, (String) m.get("cmd"), params(m));
		} else if (a != null) {
			request(a, type, m);
		}
	}

	private static ISFSObject params(Map<String, Object> m) {
		return m.get("p") == null ? new SFSObject() : (ISFSObject) m.get("p");
	}

	@SuppressWarnings("unchecked")
	private void request(Account a, String type, Map<String, Object> m) {
		ServerRoom room = m.get("r") == null ? last(a) : rooms.get(m.get("r"));
		switch (type) {
			case "logout":
				signOut(a);
				a.session.account = null;
				a.session.send(msg("logout"));
				a.session = null;
				break;
			case "ext":
				if (m.get("r") == null) {
					zone.command(a, (String) m.get("cmd"), params(m));
				} else if (room != null && room.table != null && room.seats.containsKey(a)) {
					room.table.command(a, (String) m.get("cmd"), params(m));
				}
				break;
			case "join":
				Object target = m.get("id");
				ServerRoom joined = target instanceof Integer ? rooms.get(target) : byName((String) target);
				Integer leave = (Integer) m.get("lv");
				join(a, joined, (String) m.get("pw"), leave == null ? last(a) : rooms.get(leave), false);
				break;
			case "leave":
				if (room != null) {
					leave(a, room);
				}
				break;
			case "create":
				create(a, (Map<String, Object>) m.get("s"), (Boolean) m.get("aj"));
				break;
			case "find":
				ArrayList<Object> found = new ArrayList<>();
				for (ServerRoom r : rooms.values()) {
					if (r.group.equals(m.get("g")) && r.matches((List<Object[]>) m.get("ex"))) {
						found.add(r.toMap(false));
					}
				}
				send(a, msg("roomFindResult", "rooms", found));
				break;
			case "quickJoin":
				quickJoin(a, (List<Object[]>) m.get("ex"), (List<String>) m.get("gs"));
				break;
			case "pubMsg":
				if (room != null) {
					for (Account b : room.users()) {
						send(b, msg("publicMessage", "r", room.id, "u", a.id, "m", m.get("m"), "d", m.get("d")));
					}
				}
				break;
			case "password":
				if (room != null && room.owner == a) {
					room.password = (String) m.get("pw");
				}
				break;
			case "invite":
				for (Integer id : (List<Integer>) m.get("us")) {
					Account invitee = byId(id);
					if (invitee != null && last(a) != null) {
						invite(a, invitee, last(a), params(m), (Integer) m.get("t"));
					}
				}
				break;
			case "invitationReply":
				reply(a, (Integer) m.get("i"), (Integer) m.get("rp"), params(m));
				break;
			case "buddyInit":
				ArrayList<Object> list = new ArrayList<>();
				for (Account b : a.buddies) {
					list.add(buddyMap(b));
				}
				send(a, msg("buddyListInit", "bl", list));
				break;
			case "goOnline":
				goOnline(a, (Boolean) m.get("o"));
				break;
			case "removeBuddy":
				zone.removeBuddy(a, (String) m.get("n"));
				break;
			default:
				// requests that no reachable client code sends are ignored
		}
	}

	private void login(Session s, String user, String password, String zoneName) {
		Account a;
		if (s.account != null) {
			s.send(msg("loginError", "em", "Already logged in", "ec", (short) 6));
			return;
		} else if (!ZONE.equals(zoneName)) {
			s.send(msg("loginError", "em", "Zone " + zoneName + " does not exist", "ec", (short) 1));
			return;
		} else if (user.isEmpty() && password.isEmpty()) {
			int id = nextId();
			a = new Account(id, null, "Guest#" + id, "guest" + id, true, false, 0);
		} else {
			a = accounts.get(user.toLowerCase());
			if (a == null) {
				s.send(msg("loginError", "em", "No account " + user, "ec", (short) 2));
				return;
			} else if (!a.password.equals(password)) {
				s.send(msg("loginError", "em", "Wrong password", "ec", (short) 3));
				return;
			}
			if (a.session != null) {
				Session old = a.session;
				signOut(a);
				old.account = null;
				old.send(msg("kick", "reason", "kick"));
				old.close();
			}
		}
		s.account = a;
		a.session = s;
		ISFSObject data = a.guest ? new SFSObject() : zone.loginData(a);
		ArrayList<Object> roomList = new ArrayList<>();
		for (ServerRoom r : rooms.values()) {
			if (!r.game) {
				roomList.add(r.toMap(false));
			}
		}
		s.send(msg("login", "u", userMap(a, null), "d", data, "rl", roomList));
	}

	/** Ends a user's session: it leaves its rooms and goes offline for its buddies. */
	private void signOut(Account a) {
		for (ServerRoom room : new ArrayList<>(a.rooms)) {
			leave(a, room);
		}
		invites.values().removeIf(i -> i.invitee == a || i.inviter == a);
		if (a.buddyOnline) {
			goOnline(a, false);
		}
	}

	private void goOnline(Account a, boolean online) {
		a.buddyOnline = online;
		send(a, msg("buddyOnlineStateChange", "o", online));
		for (Account b : a.buddies) {
			send(b, msg("buddyOnlineStateChange", "b", buddyMap(a)));
		}
	}

	Account byId(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		for (Session s : sessions) {
			if (s.account != null && s.account.id == id) {
				return s.account;
			}
		}
		return null;
	}

	private ServerRoom byName(String name) {
		for (ServerRoom r : rooms.values()) {
			if (r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	static ServerRoom last(Account a) {
		return a.rooms.isEmpty() ? null : a.rooms.get(a.rooms.size() - 1);
	}

	/**
	 * Joins a user to a room, after leaving toLeave; an invited user skips the password. The
	 * joiner gets roomJoin with the room's users, the others userEnterRoom.
	 */
	boolean join(Account a, ServerRoom room, String password, ServerRoom toLeave, boolean invited) {
		String error = room == null ? "The room does not exist"
				: room.seats.containsKey(a) ? "Already joined"
				: room.freeSeat() < 0 ? "The room is full"
				: !invited && room.isPrivate() && !room.password.equals(password) ? "Wrong password"
				: room.playerMatch != null && !MatchExpression.matches(room.playerMatch, a.variables()::get) ? "Not enough gold for this room"
				: null;
		if (error != null) {
			send(a, msg("roomJoinError", "em", error, "ec", (short) 20));
			return false;
		}
		if (toLeave != null) {
			leave(a, toLeave);
		}
		room.seats.put(a, room.freeSeat());
		a.rooms.add(room);
		send(a, msg("roomJoin", "room", room.toMap(true)));
		for (Account b : room.users()) {
			if (b != a) {
				send(b, msg("userEnterRoom", "r", room.id, "u", userMap(a, room)));
			}
		}
		if (room.table != null) {
			room.table.joined(a);
		}
		return true;
	}

	/** Takes a user out of a room; everyone in it, the leaver too, gets userExitRoom. */
	void leave(Account a, ServerRoom room) {
		if (!room.seats.containsKey(a)) {
			return;
		}
		HashMap<String, Object> m = msg("userExitRoom", "r", room.id, "u", a.id);
		for (Account b : room.users()) {
			send(b, m);
		}
		room.seats.remove(a);
		a.rooms.remove(room);
		if (room.table != null) {
			room.table.left(a);
		}
		if (room.game && room.users().stream().allMatch(b -> b.bot)) {
			for (Account bot : room.users()) {
				leave(bot, room);
			}
			rooms.remove(room.id);
		}
	}

	@SuppressWarnings("unchecked")
	private void create(Account a, Map<String, Object> s, boolean autoJoin) {
		if (byName((String) s.get("n")) != null) {
			send(a, msg("roomCreationError", "em", "A room named " + s.get("n") + " exists", "ec", (short) 12));
			return;
		}
		boolean sfsGame = Boolean.TRUE.equals(s.get("sfsGame"));
		ServerRoom room = new ServerRoom(nextId(), (String) s.get("n"), (String) s.get("g"), (Boolean) s.get("game"), sfsGame,
				(Integer) s.get("mu"), (String) s.get("ext"), (List<Object[]>) s.get("pm"));
		room.password = (String) s.get("pw");
		room.variables.putAll((Map<String, Object>) s.get("v"));
		room.owner = a;
		if (room.game) {
			room.table = new Table(this, room);
		}
		rooms.put(room.id, room);
		if (autoJoin) {
			ServerRoom toLeave = Boolean.FALSE.equals(s.get("lv")) ? null : last(a);
			if (!join(a, room, room.password, toLeave, true)) {
				rooms.remove(room.id);
				return;
			}
		}
		if (s.get("inv") != null) {
			for (Integer id : (List<Integer>) s.get("inv")) {
				Account invitee = byId(id);
				if (invitee != null) {
					invite(a, invitee, room, (ISFSObject) s.get("ip"), (Integer) s.get("it"));
				}
			}
		}
	}

	private void quickJoin(Account a, List<Object[]> expression, List<String> groups) {
		ServerRoom best = null;
		for (ServerRoom r : rooms.values()) {
			if (r.game && groups.contains(r.group) && !r.seats.containsKey(a) && r.matches(expression)
					&& (r.playerMatch == null || MatchExpression.matches(r.playerMatch, a.variables()::get))
					&& (best == null || r.seats.size() > best.seats.size())) {
				best = r;
			}
		}
		if (best == null) {
			send(a, msg("roomJoinError", "em", "No room matches", "ec", (short) 20));
		} else {
			join(a, best, null, last(a), true);
		}
	}

	/**
	 * Invites a user: to a room, or (room null) to become buddies. The params get the inviter's
	 * picture, level and unique id, as the client reads them.
	 */
	void invite(Account inviter, Account invitee, ServerRoom room, ISFSObject params, int seconds) {
		if (invitee.session == null || invitee == inviter) {
			return;
		}
		ISFSObject p = params == null ? new SFSObject() : params;
		p.putUtfString("pp", inviter.picture);
		p.putInt("lv", inviter.level());
		p.putUtfString("qi", inviter.uniqueId);
		Invite invite = new Invite(nextId(), inviter, invitee, room, p, System.currentTimeMillis() + seconds * 1000L);
		invites.put(invite.id, invite);
		send(invitee, msg("invitation", "i", invite.id, "u", userMap(inviter, null), "p", p));
	}

	private void reply(Account a, int id, int answer, ISFSObject params) {
		Invite invite = invites.remove(id);
		if (invite == null || invite.invitee != a || invite.expires < System.currentTimeMillis()
				|| invite.room != null && !rooms.containsKey(invite.room.id)) {
			send(a, msg("invitationReplyError", "em", "The invitation is no longer valid", "ec", (short) 16));
			return;
		}
		send(invite.inviter, msg("invitationReply", "u", userMap(a, null), "rp", answer, "p", params));
		if (invite.room != null) {
			if (answer == 0) {
				join(a, invite.room, null, last(a), true);
			}
		} else {
			zone.buddyAnswer(invite.inviter, a, answer == 0, null);
		}
	}

	/** Stores an uploaded picture (multipart field "uploaded_file") as the user's "pp". */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String query = ex.getRequestURI().getQuery();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int code = 400;
		synchronized (this) {
			Account a = null;
			for (Session s : sessions) {
				if (s.account != null && query != null && query.equals("sessHashId=" + s.token)) {
					a = s.account;
				}
			}
			int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
			int end = type == null || !type.contains("boundary=") ? -1
					: indexOf(body, ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1), start);
			if (a == null || a.guest) {
				code = 401;
			} else if (start >= 4 && end > start) {
				a.pictureData = Arrays.copyOfRange(body, start, end);
				a.pictureVersion++;
				a.picture = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pp/" + a.uniqueId + "?v=" + a.pictureVersion;
				variablesChanged(a, "pp");
				code = 200;
			}
		}
		reply(ex, code, new byte[0]);
	}

	private void picture(HttpExchange ex) throws IOException {
		String uniqueId = ex.getRequestURI().getPath().substring("/pp/".length());
		byte[] data = null;
		synchronized (this) {
			for (Account a : accounts.values()) {
				if (a.uniqueId.equals(uniqueId)) {
					data = a.pictureData;
				}
			}
		}
		reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
	}

	private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i;
			}
		}
		return -1;
	}
}
