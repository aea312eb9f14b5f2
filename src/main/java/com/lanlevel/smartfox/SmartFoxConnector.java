/*
 * Wraps one SmartFoxServer 2X client connection for a libGDX game. It turns app calls into server
 * requests and turns server events back into callbacks on registered listener lists. The
 * constructor registers this object for every event type it handles. The final dispatch method
 * unpacks each event's argument map and calls a protected onX hook, which subclasses may override.
 * By default each hook forwards to the matching listener array. Login, lobby, game, buddy and
 * sign-up listeners are kept in separate arrays, and several hooks pick receivers by listener
 * subtype. A few boolean flags and a pending recovery payload carry state between outgoing
 * requests and the events that answer them.
 */
package com.lanlevel.smartfox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.BaseGame;
import com.lanlevel.social.Social;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Buddy;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.entities.managers.IBuddyManager;
import sfs2x.client.entities.match.BoolMatch;
import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.entities.match.StringMatch;
import sfs2x.client.entities.variables.BuddyVariable;
import sfs2x.client.requests.ChangeRoomCapacityRequest;
import sfs2x.client.requests.ChangeRoomNameRequest;
import sfs2x.client.requests.ChangeRoomPasswordStateRequest;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.FindRoomsRequest;
import sfs2x.client.requests.FindUsersRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.ObjectMessageRequest;
import sfs2x.client.requests.PlayerToSpectatorRequest;
import sfs2x.client.requests.PrivateMessageRequest;
import sfs2x.client.requests.PublicMessageRequest;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.requests.SpectatorToPlayerRequest;
import sfs2x.client.requests.buddylist.AddBuddyRequest;
import sfs2x.client.requests.buddylist.BuddyMessageRequest;
import sfs2x.client.requests.buddylist.GoOnlineRequest;
import sfs2x.client.requests.buddylist.InitBuddyListRequest;
import sfs2x.client.requests.buddylist.RemoveBuddyRequest;
import sfs2x.client.requests.game.CreateSFSGameRequest;
import sfs2x.client.requests.game.InvitationReplyRequest;
import sfs2x.client.requests.game.InviteUsersRequest;
import sfs2x.client.requests.game.QuickGameJoinRequest;
import sfs2x.client.requests.game.SFSGameSettings;
import sfs2x.client.util.ConfigData;
import sfs2x.client.util.PasswordUtil;

/**
 * Subclasses supply the host, port, zone and lobby names and the logged-in state. They may also
 * override any onX hook, but dispatch itself is final, so event routing can only be changed at the
 * hook level.
 */
public abstract class SmartFoxConnector implements Disposable, IEventListener {

	/**
	 * Extension command names shared by the outgoing requests and by onResponseReceived, which
	 * compares incoming commands against them case-insensitively to recognise the answers.
	 */
	protected static final String RECOVER = "$SignUp.Recover";
	protected static final String SUBMIT = "$SignUp.Submit";
	protected static final String ACTIVATE = "$SignUp.Activate";

	/**
	 * True once an InitBuddyListRequest has been sent or judged unnecessary; it stops
	 * initBuddyList from sending a second request. uninitBuddyList clears it, and onBuddyError
	 * resets it to buddyListInitialized.
	 */
	private boolean buddyInitialized = false;
	/**
	 * Set only when the server's buddyListInit event arrives. Buddy requests are gated on this
	 * flag, so they are silently dropped until the list exists.
	 */
	private boolean buddyListInitialized = false;
	/**
	 * True from a connectionRetry event until the following connectionResume event.
	 */
	private boolean hrcReconnecting = false;

	/**
	 * Created in the constructor and never replaced. Every request goes through it, and dispose
	 * detaches this object from it.
	 */
	protected SmartFox sfs;
	/**
	 * Each array is created in the constructor, so the null checks in the hooks never fail for
	 * them. Listeners are notified in the order they were added.
	 */
	private Array<BuddyListener> buddyListeners = null;
	private Array<LagValueListener> lagValueListeners = null;
	/**
	 * Holds plain ZoneEventListeners plus the GameEventListener and LobbyEventListener subtypes.
	 * Several hooks use instanceof to reach only one subtype.
	 */
	private Array<ZoneEventListener> roomEventListeners = null;
	private Array<LoginEventListener> loginEventListeners = null;
	private Array<SignUpEventListener> signUpEventListeners = null;

	private BaseGame game;
	/**
	 * Last lag value reported by a pingPong event; it stays 0 until the lag monitor has produced
	 * one.
	 */
	private int lagValue;
	/** A recovery request waiting for the connection that requestRecoveryPassword opened. */
	private ISFSObject recoverData;

	/**
	 * All event listeners are registered before any connect call, so no connection or login event
	 * can arrive before this object is listening.
	 */
	public SmartFoxConnector(BaseGame game, boolean debug) {
		// The JVM-wide property is set before the SmartFox client is created, so the client's
		// sockets resolve hosts with IPv4 addresses preferred.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		this.game = game;

		sfs = new SmartFox(debug);
		// Reports the libGDX application type name (for example DESKTOP or ANDROID) and the game's
		// version to the server as client details.
		sfs.setClientDetails(Gdx.app.getType().name(), game.getVersion());
		// Enables the library's HTTP tunnelling fallback for networks where a direct socket cannot
		// be opened.
		sfs.setUseBlueBox(true);

		// System events
		sfs.addEventListener("pingPong", this);
		sfs.addEventListener("socketError", this);
		sfs.addEventListener("connection", this);
		sfs.addEventListener("login", this);
		sfs.addEventListener("loginError", this);
		sfs.addEventListener("logout", this);
		sfs.addEventListener("connectionRetry", this);
		sfs.addEventListener("connectionResume", this);
		sfs.addEventListener("connectionLost", this);
		sfs.addEventListener("extensionResponse", this);

		// Users/Rooms events
		sfs.addEventListener("roomJoin", this);
		sfs.addEventListener("roomJoinError", this);
		sfs.addEventListener("userEnterRoom", this);
		sfs.addEventListener("userExitRoom", this);
		sfs.addEventListener("publicMessage", this);
		sfs.addEventListener("userVariablesUpdate", this);
		sfs.addEventListener("privateMessage", this);
		sfs.addEventListener("objectMessage", this);
		sfs.addEventListener("moderatorMessage", this);
		sfs.addEventListener("adminMessage", this);
		sfs.addEventListener("roomGroupSubscribe", this);
		sfs.addEventListener("roomGroupSubscribeError", this);
		sfs.addEventListener("roomGroupUnsubscribe", this);
		sfs.addEventListener("roomGroupUnsubscribeError", this);
		sfs.addEventListener("roomNameChange", this);
		sfs.addEventListener("roomPasswordStateChange", this);
		sfs.addEventListener("roomCapacityChange", this);
		sfs.addEventListener("roomNameChangeError", this);
		sfs.addEventListener("roomPasswordStateChangeError", this);
		sfs.addEventListener("roomCapacityChangeError", this);
		sfs.addEventListener("userFindResult", this);
		sfs.addEventListener("invitationReply", this);
		sfs.addEventListener("invitation", this);
		sfs.addEventListener("invitationReplyError", this);

		// Lobby events
		sfs.addEventListener("userCountChange", this);
		sfs.addEventListener("roomAdd", this);
		sfs.addEventListener("roomRemove", this);
		sfs.addEventListener("roomCreationError", this);
		sfs.addEventListener("roomFindResult", this);

		// Game events
		sfs.addEventListener("roomVariablesUpdate", this);
		sfs.addEventListener("spectatorToPlayer", this);
		sfs.addEventListener("spectatorToPlayerError", this);
		sfs.addEventListener("playerToSpectator", this);
		sfs.addEventListener("playerToSpectatorError", this);

		// BuddyList events
		sfs.addEventListener("buddyListInit", this);
		sfs.addEventListener("buddyError", this);
		sfs.addEventListener("buddyOnlineStateChange", this);
		sfs.addEventListener("buddyVariablesUpdate", this);
		sfs.addEventListener("buddyAdd", this);
		sfs.addEventListener("buddyRemove", this);
		sfs.addEventListener("buddyBlock", this);
		sfs.addEventListener("buddyMessage", this);

		// The listener arrays are created only after registration, which is harmless because no
		// event can fire before connect is called.
		buddyListeners = new Array<BuddyListener>();
		lagValueListeners = new Array<LagValueListener>();
		roomEventListeners = new Array<ZoneEventListener>();
		loginEventListeners = new Array<LoginEventListener>();
		signUpEventListeners = new Array<SignUpEventListener>();
	}

	/**
	 * Needs both this object's flag and the library's buddy manager state. After a reconnection
	 * the flag may still be true while the manager is not yet initialised.
	 */
	public boolean isBuddyListInitialized() {
		return buddyListInitialized && getBuddyManager().isInited();
	}

	public IBuddyManager getBuddyManager() {
		return sfs.getBuddyManager();
	}

	/**
	 * Adds a buddy listener.
	 * 
	 * @param listener
	 *            The buddy listener to add.
	 */
	public void addBuddyListener(BuddyListener listener) {
		buddyListeners.add(listener);
	}

	/**
	 * Removes a buddy listener.
	 * 
	 * @param listener
	 *            The buddy listener to remove.
	 */
	public boolean removeBuddyListener(BuddyListener listener) {
		// Removal compares by identity, so only the exact instance that was added is removed. It
		// returns false when that instance was never registered.
		return buddyListeners.removeValue(listener, true);
	}

	public void addSignUpEventListener(SignUpEventListener signUpListener) {
		signUpEventListeners.add(signUpListener);
	}

	public boolean removeSignUpEventListener(SignUpEventListener signUpListener) {
		return signUpEventListeners.removeValue(signUpListener, true);
	}

	public void addRoomEventListener(ZoneEventListener roomListener) {
		roomEventListeners.add(roomListener);
	}

	public boolean removeRoomEventListener(ZoneEventListener roomListener) {
		return roomEventListeners.removeValue(roomListener, true);
	}

	public void addLoginEventListener(LoginEventListener loginEventListener) {
		loginEventListeners.add(loginEventListener);
	}

	public boolean removeLoginEventListener(LoginEventListener loginEventListener) {
		return loginEventListeners.removeValue(loginEventListener, true);
	}

	public void addLagValueListener(LagValueListener lagValueListener) {
		lagValueListeners.add(lagValueListener);
	}

	public boolean removeLagValueListener(LagValueListener lagValueListener) {
		return lagValueListeners.removeValue(lagValueListener, true);
	}

	public BaseGame getGame() {
		return game;
	}

	public SmartFox getSfs() {
		return this.sfs;
	}

	public int getLagValue() {
		return lagValue;
	}

	/**
	 * Each overload passes its arguments straight to the library's lag monitor; pingPong events
	 * then arrive at onLagValueReceived.
	 */
	public void enableLagMonitor(boolean enable, int interval, int queueSize) {
		sfs.enableLagMonitor(enable, interval, queueSize);
	}

	public void enableLagMonitor(boolean enable, int interval) {
		sfs.enableLagMonitor(enable, interval);
	}

	public void enableLagMonitor(boolean enable) {
		sfs.enableLagMonitor(enable);
	}

	/** Connects to the server unless already connecting or connected. */
	protected boolean connect() {
		// Returns true only when this call started a connection. If one is already open or in
		// progress it returns false and the existing connection's events still arrive.
		boolean returnVal = false;

		if (!isConnecting() && !isConnected()) {
			sfs.connect(getHostName(), getPort());
			returnVal = true;
		}

		return returnVal;
	}

	/**
	 * Extension requests are dropped without notice while disconnected. Callers that need a
	 * connection first, as requestRecoveryPassword does, must arrange it themselves.
	 */
	protected void extensionRequest(String extCmd, ISFSObject params) {
		if (sfs.isConnected()) {
			sfs.send(new ExtensionRequest(extCmd, params));
		}
	}

	/**
	 * The answer comes back as an extensionResponse with the ACTIVATE command and is routed to
	 * onActivateSucess or onActivateFailed.
	 */
	public void activate(String activationCode) {
		ISFSObject data = new SFSObject();
		data.putUtfString("activation_code", activationCode);
		extensionRequest(ACTIVATE, data);
	}

	/** @param data Parameters for the submit request. */
	protected void signUp(ISFSObject data) {
		extensionRequest(SUBMIT, data);
	}

	/**
	 * Every key and value from the social sign-up data is copied as a UTF string. The three fixed
	 * keys written afterwards replace any map entries with the same names. Nothing is sent when
	 * social is null.
	 */
	protected void signUp(Social social) {
		if (social != null) {
			ISFSObject data = new SFSObject();
			ObjectMap<String, String> map = social.getSignUpData();
			for (ObjectMap.Entry<String, String> entry : map) {
				data.putUtfString(entry.key, entry.value);
			}
			data.putUtfString("nickname", "username");
			data.putUtfString("password", PasswordUtil.MD5Password("password"));
			data.putUtfString("username", "me@example.com");
			signUp(data);
		}
	}

	/** @param username sets the "username" key. */
	public void requestRecoveryPassword(String username) {
		// Two paths exist. When already connected, the request goes out at once and recoverData
		// stays null, so the answer does not close the connection. Otherwise the payload is parked
		// in recoverData and sent from dispatch once the connection event reports success.
		ISFSObject data = new SFSObject();
		data.putUtfString("username", username);
		if (sfs.isConnected()) {
			extensionRequest(RECOVER, data);
		} else {
			// The payload is stored even when connect returns false because a connection is
			// already in progress; that connection's success event will then send it.
			recoverData = data;
			connect();
		}
	}

	/**
	 * The social generated email becomes the username and the social id becomes the unhashed
	 * password. The social login data entries travel as UTF-string login parameters.
	 */
	protected void login(Social social) {
		if (social != null) {
			ISFSObject params = new SFSObject();
			ObjectMap<String, String> map = social.getLogInData();
			for (ObjectMap.Entry<String, String> entry : map) {
				params.putUtfString(entry.key, entry.value);
			}
			login(social.getGeneratedEmail(), social.getId(), params);
		}
	}

	/**
	 * The email and raw password are stored on the game's email integration before login is
	 * attempted, so they are recorded even when no connection exists and nothing is sent.
	 */
	protected void loginEmail(String username, String unHashedPassword) {
		ISFSObject params = new SFSObject();
		params.putUtfString("type", "email");
		getGame().getEmailIntegration().setUserEmail(username);
		getGame().getEmailIntegration().setId(unHashedPassword);
		login(username, unHashedPassword, params);
	}

	/**
	 * Nothing happens while disconnected, not even a failure callback. Empty or null credentials
	 * are rejected locally through onLoginFailed with code 0 and no request. Otherwise the
	 * password is MD5-hashed with the library's PasswordUtil and sent with the subclass zone name.
	 */
	protected void login(String username, String unHashedPassword, ISFSObject params) {
		if (isConnected()) {
			if (username == null || username.isEmpty() || unHashedPassword == null || unHashedPassword.isEmpty()) {
				onLoginFailed("invalid username and password", (short) 0);

			} else {
				// A null params is replaced with an empty SFSObject, so the login request always
				// carries a parameter object.
				if (params == null) {
					sfs.send(new LoginRequest(username, PasswordUtil.MD5Password(unHashedPassword), getZoneName(), new SFSObject()));

				} else {
					sfs.send(new LoginRequest(username, PasswordUtil.MD5Password(unHashedPassword), getZoneName(), params));
				}
			}
		}
	}

	/** Guest login with empty username and password. */
	public void loginGuest(ISFSObject params) {
		// The guest request is sent only while connected. Its result arrives as an ordinary login
		// or loginError event.
		if (isConnected()) {
			sfs.send(new LoginRequest("", "", getZoneName(), params));
		}
	}

	protected void findRoom(String groupId, MatchExpression matchExpression) {
		if (isConnected()) {
			sfs.send(new FindRoomsRequest(matchExpression, groupId));
		}
	}

	/** Finds users with the given name whose "${ISP}" variable is true. */
	public void findUser(String name) {
		// Both conditions must hold: the variable "${N}" equal to name, and "${ISP}" true. Results
		// arrive through userFindResult to onUsersFound.
		if (isConnected()) {
			MatchExpression matchExpr = new MatchExpression("${N}", StringMatch.EQUALS, name)
					.and("${ISP}", BoolMatch.EQUALS, true);
			sfs.send(new FindUsersRequest(matchExpr));
		}

	}

	/**
	 * The request is built from state the client already knows: joined rooms, the room list and
	 * the last joined room. The server answers with roomJoin or roomJoinError.
	 */
	public void joinLobby() {
		if (isConnected()) {
			List<Room> joinedRooms = sfs.getJoinedRooms();

			// When no room is joined, the plain join is sent without checking the local room list.
			// A lobby unknown to the client is then still requested from the server.
			if (joinedRooms.size() > 0) {
				Room lobby = sfs.getRoomByName(getLobbyName());

				// When some room is already joined, an unknown lobby name or an existing
				// membership returns without sending anything.
				if (lobby == null || sfs.getMySelf().isJoinedInRoom(lobby)) {
					return;
				}
				// The join also leaves the most recently joined room, so the client holds at most
				// that one fewer room after switching.
				Room roomToLeave = sfs.getLastJoinedRoom();
				sfs.send(new JoinRoomRequest(getLobbyName(), null, roomToLeave.getId()));

			} else {
				sfs.send(new JoinRoomRequest(getLobbyName()));
			}
		}
	}

	/**
	 * Same flow as joinLobby, for a room given by name; the id overload below looks the room up by
	 * id instead.
	 */
	public void joinPublicRoom(String name) {
		if (isConnected()) {
			List<Room> joinedRooms = sfs.getJoinedRooms();

			if (joinedRooms.size() > 0) {
				Room targetRoom = sfs.getRoomByName(name);

				if (targetRoom == null || sfs.getMySelf().isJoinedInRoom(targetRoom)) {
					return;
				}
				Room roomToLeave = sfs.getLastJoinedRoom();
				sfs.send(new JoinRoomRequest(name, null, roomToLeave.getId()));

			} else {
				sfs.send(new JoinRoomRequest(name));
			}
		}
	}

	public void joinPublicRoom(int id) {
		if (isConnected()) {
			List<Room> joinedRooms = sfs.getJoinedRooms();

			if (joinedRooms.size() > 0) {
				Room targetRoom = sfs.getRoomById(id);

				if (targetRoom == null || sfs.getMySelf().isJoinedInRoom(targetRoom)) {
					return;
				}
				Room roomToLeave = sfs.getLastJoinedRoom();
				sfs.send(new JoinRoomRequest(id, null, roomToLeave.getId()));

			} else {
				sfs.send(new JoinRoomRequest(id));
			}
		}
	}

	/**
	 * The caller names the room to leave. It is honoured only while the client is actually in that
	 * room; otherwise the last joined room is left instead. For example, with rooms 1 and 5 joined
	 * and roomToLeaveId 9, the request leaves room 5.
	 */
	public void joinPublicRoom(String name, int roomToLeaveId) {
		if (isConnected()) {
			List<Room> joinedRooms = sfs.getJoinedRooms();

			if (joinedRooms.size() > 0) {
				Room targetRoom = sfs.getRoomByName(name);

				if (targetRoom == null || sfs.getMySelf().isJoinedInRoom(targetRoom)) {
					return;
				}
				Room roomToLeave = sfs.getRoomById(roomToLeaveId);

				if (roomToLeave != null && sfs.getMySelf().isJoinedInRoom(roomToLeave)) {
					sfs.send(new JoinRoomRequest(name, null, roomToLeaveId));

				} else {
					roomToLeave = sfs.getLastJoinedRoom();
					sfs.send(new JoinRoomRequest(name, null, roomToLeave.getId()));
				}

			} else {
				// With no room joined there is no membership to check, so roomToLeaveId is passed
				// through unchanged.
				sfs.send(new JoinRoomRequest(name, null, roomToLeaveId));
			}
		}
	}

	public void joinPublicRoom(int id, int roomToLeaveId) {
		if (isConnected()) {
			List<Room> joinedRooms = sfs.getJoinedRooms();

			if (joinedRooms.size() > 0) {
				Room targetRoom = sfs.getRoomById(id);

				if (targetRoom == null || sfs.getMySelf().isJoinedInRoom(targetRoom)) {
					return;
				}
				Room roomToLeave = sfs.getRoomById(roomToLeaveId);

				if (roomToLeave != null && sfs.getMySelf().isJoinedInRoom(roomToLeave)) {
					sfs.send(new JoinRoomRequest(id, null, roomToLeaveId));

				} else {
					roomToLeave = sfs.getLastJoinedRoom();
					sfs.send(new JoinRoomRequest(id, null, roomToLeave.getId()));
				}

			} else {
				sfs.send(new JoinRoomRequest(id, null, roomToLeaveId));
			}
		}
	}

	/**
	 * id is an Object so either a room name or a numeric id can be passed. Unlike the public
	 * joins, no local room list check is made before sending.
	 */
	public void joinPrivateRoom(Object id, String pass) {
		if (isConnected()) {
			sfs.send(new JoinRoomRequest(id, pass));
		}
	}

	/**
	 * The varargs group names become the list of groups the server searches for a game matching
	 * the expression.
	 */
	protected void quickJoinGame(MatchExpression expression, String... groups) {
		if (isConnected()) {
			sfs.send(new QuickGameJoinRequest(expression, Arrays.asList(groups)));
		}
	}

	/**
	 * Both create methods send CreateRoomRequest with the same true flag; the settings object
	 * alone decides what kind of room results.
	 */
	protected void createPublicRoom(RoomSettings settings) {
		if (isConnected()) {
			sfs.send(new CreateRoomRequest(settings, true));
		}
	}

	protected void createPrivateRoom(RoomSettings settings) {
		if (isConnected()) {
			sfs.send(new CreateRoomRequest(settings, true));
		}
	}

	/**
	 * Game rooms go through the library's SFSGame request. Creation failures return as
	 * roomCreationError to onRoomCreationError.
	 */
	protected void createGameRoom(SFSGameSettings settings) {
		if (isConnected()) {
			sfs.send(new CreateSFSGameRequest(settings));
		}
	}

	/**
	 * id is the recipient user's id. The message returns to listeners as a privateMessage event.
	 */
	public void sendPrivateMessage(int id, String message, ISFSObject params) {
		if (isConnected()) {
			sfs.send(new PrivateMessageRequest(message, id, params));
		}
	}

	/**
	 * Requires the buddy list to have been initialised by the server. Before that the message is
	 * dropped without notice.
	 */
	public void sendBuddyMessage(Buddy buddy, String message, ISFSObject params) {
		if (isConnected() && buddyListInitialized) {
			sfs.send(new BuddyMessageRequest(message, buddy, params));
		}
	}

	protected void sendPublicMessage(String message, ISFSObject params) {
		if (isConnected()) {
			sfs.send(new PublicMessageRequest(message, params));
		}
	}

	protected void sendObjectMessage(ISFSObject msg) {
		if (isConnected()) {
			sfs.send(new ObjectMessageRequest(msg));
		}
	}

	public void playerToSpectator() {
		if (isConnected()) {
			sfs.send(new PlayerToSpectatorRequest());
		}
	}

	public void spectatorToPlayer() {
		if (isConnected()) {
			sfs.send(new SpectatorToPlayerRequest());
		}
	}

	public void changeRoomName(Room room, String newName) {
		if (isConnected()) {
			sfs.send(new ChangeRoomNameRequest(room, newName));
		}
	}

	public void changeRoomPasswordState(Room room, String newPass) {
		if (isConnected()) {

			sfs.send(new ChangeRoomPasswordStateRequest(room, newPass));
		}
	}

	public void changeRoomCapacity(Room room, int newMaxUsers, int newMaxSpect) {
		if (isConnected()) {
			sfs.send(new ChangeRoomCapacityRequest(room, newMaxUsers, newMaxSpect));
		}
	}

	public void leaveCurrentRoom() {
		if (isConnected()) {
			sfs.send(new LeaveRoomRequest());
		}
	}

	public void leaveRoom(Room roomToLeave) {
		if (isConnected()) {
			sfs.send(new LeaveRoomRequest(roomToLeave));
		}
	}

	public void inviteUsers(List<Object> users, ISFSObject invitationParams) {
		if (isConnected()) {
			// Every invitation is sent with the fixed value 40 as the request's second argument.
			// Replies come back through invitationReply to onInvitationReplied.
			sfs.send(new InviteUsersRequest(users, 40, invitationParams));
		}
	}

	public void acceptInvitation(Invitation invitation, ISFSObject params) {
		if (isConnected()) {
			// acceptInvitation sends reply code 0 and refuseInvitation sends 1. The inviter sees
			// that code as the Integer reply in onInvitationReplied.
			sfs.send(new InvitationReplyRequest(invitation, 0, params));
		}
	}

	public void refuseInvitation(Invitation invitation, ISFSObject params) {
		if (isConnected()) {
			sfs.send(new InvitationReplyRequest(invitation, 1, params));
		}
	}

	/**
	 * Buddy list changes are sent only while connected and after buddyListInit; the server answers
	 * with buddyAdd, buddyRemove or buddyError.
	 */
	public void addBuddy(String buddyName) {
		if (isConnected() && buddyListInitialized) {
			sfs.send(new AddBuddyRequest(buddyName));
		}
	}

	public void removeBuddy(String buddyName) {
		if (isConnected() && buddyListInitialized) {
			sfs.send(new RemoveBuddyRequest(buddyName));
		}
	}

	public void goOnline(boolean isOnline) {
		if (isConnected() && buddyListInitialized) {
			sfs.send(new GoOnlineRequest(isOnline));
		}
	}

	/**
	 * Unlike the other request methods, logout sends without checking the connection state.
	 */
	public void logout() {
		sfs.send(new LogoutRequest());
	}

	/**
	 * A manual disconnect later arrives as connectionLost with reason "manual", which
	 * onConnectionLost maps to onDisconnectSuccess.
	 */
	public void disconnect() {
		if (isConnected()) {
			sfs.disconnect();
		}
	}

	/**
	 * Clears only the request flag. buddyListInitialized keeps its value, and the next
	 * initBuddyList call sends a fresh request while connected.
	 */
	public void uninitBuddyList() {
		buddyInitialized = false;
	}

	public void initBuddyList() {
		if (isConnected()) {
			// A request is sent when none was sent yet or when the library's buddy manager reports
			// itself uninitialised. The second case covers a manager that was reset while the flag
			// stayed set.
			if (!buddyInitialized || !getBuddyManager().isInited()) {
				sfs.send(new InitBuddyListRequest());
			}
			// The flag is set even when no request was sent. onBuddyError can reset it so a later
			// call retries.
			buddyInitialized = true;
		}
	}

	/** Dispatch the events that are received by the core. */
	@Override
	public final void dispatch(BaseEvent evt) throws SFSException {
		// Each branch casts the library's argument map to the types that event carries. An
		// argument with an unexpected type throws ClassCastException here, before any hook runs.
		// Event types not listed fall through and are ignored.
		Map<String, Object> arguments = evt.getArguments();
		String cmd = evt.getType();

		/** Systems events. */
		if (cmd.equalsIgnoreCase("connection")) {
			if ((Boolean) arguments.get("success")) {
				// The pending recovery request is sent before listeners hear about the connection,
				// so it is the first request on the new connection. recoverData is cleared only
				// when the RECOVER answer arrives.
				if (recoverData != null) {
					extensionRequest(RECOVER, recoverData);
				}
				onConnectionSuccess();

			} else {
				// A failed connection drops the pending recovery payload, so a later
				// requestRecoveryPassword starts from scratch.
				recoverData = null;
				onConnectionFailed();
			}

		} else if (cmd.equalsIgnoreCase("pingPong")) {
			// The Integer is unboxed on the way into onLagValueReceived.
			onLagValueReceived((Integer) arguments.get("lagValue"));

		} else if (cmd.equalsIgnoreCase("socketError")) {
			onSocketError((String) arguments.get("errorMessage"));

		} else if (cmd.equalsIgnoreCase("login")) {
			onLoginSuccess((User) arguments.get("user"), (ISFSObject) arguments.get("data"));

		} else if (cmd.equalsIgnoreCase("loginError")) {
			onLoginFailed((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("logout")) {
			onLogoutSuccess();

		} else if (cmd.equalsIgnoreCase("connectionRetry")) {
			onConnectionRetrying();

		} else if (cmd.equalsIgnoreCase("connectionResume")) {
			onConnectionResume();

		} else if (cmd.equalsIgnoreCase("connectionLost")) {
			onConnectionLost((String) arguments.get("reason"));

		} else if (cmd.equalsIgnoreCase("extensionResponse")) {
			// sourceRoom is present only for responses tied to a room. Otherwise the hooks receive
			// null for it, so overrides must accept a null sourceRoom.
			if (arguments.containsKey("sourceRoom")) {
				onResponseReceived((String) arguments.get("cmd"), (ISFSObject) arguments.get("params"), (Number) arguments.get("sourceRoom"),
						(Number) arguments.get("packetId"));

			} else {
				onResponseReceived((String) arguments.get("cmd"), (ISFSObject) arguments.get("params"), (Number) null, // casting null
						(Number) arguments.get("packetId"));
			}
		}
		/** RoomListener events. */
		else if (cmd.equalsIgnoreCase("roomJoin")) {
			onRoomJoined((Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("roomJoinError")) {
			onRoomJoinError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("userEnterRoom")) {
			onUserEnterRoom((User) arguments.get("user"), (Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("userExitRoom")) {
			onUserExitRoom((User) arguments.get("user"), (Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("publicMessage")) {
			onPublicMessageReceived((Room) arguments.get("room"), (User) arguments.get("sender"), (String) arguments.get("message"),
					(ISFSObject) arguments.get("data"));

		} else if (cmd.equalsIgnoreCase("privateMessage")) {
			onPrivateMessageReceived((User) arguments.get("sender"), (String) arguments.get("message"), (ISFSObject) arguments.get("data"));

		} else if (cmd.equalsIgnoreCase("objectMessage")) {
			onObjectMessageReceived((User) arguments.get("sender"), (ISFSObject) arguments.get("message"));

		} else if (cmd.equalsIgnoreCase("moderatorMessage")) {
			onModeratorMessageReceived((User) arguments.get("sender"), (String) arguments.get("message"), (ISFSObject) arguments.get("data"));

		} else if (cmd.equalsIgnoreCase("adminMessage")) {
			onAdminMessageReceived((User) arguments.get("sender"), (String) arguments.get("message"), (ISFSObject) arguments.get("data"));

		} else if (cmd.equalsIgnoreCase("userVariablesUpdate")) {
			// These List casts are unchecked. Element types are trusted to match what the library
			// puts under each key.
			onUserVariablesUpdated((User) arguments.get("user"), (List<String>) arguments.get("changedVars"));

		} else if (cmd.equalsIgnoreCase("roomGroupSubscribe")) {
			onSubscribeGroupSuccess((String) arguments.get("groupId"), (List<Room>) arguments.get("newRooms"));

		} else if (cmd.equalsIgnoreCase("roomGroupSubscribeError")) {
			onSubscribeGroupError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("roomGroupUnsubscribe")) {
			onUnsubscribeGroupSuccess((String) arguments.get("groupId"));

		} else if (cmd.equalsIgnoreCase("roomGroupUnsubscribeError")) {
			onUnsubscribeGroupError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("roomNameChange")) {
			onRoomNameChanged((Room) arguments.get("room"), (String) arguments.get("oldName"));

		} else if (cmd.equalsIgnoreCase("roomCapacityChange")) {
			onRoomCapacityChanged((Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("roomPasswordStateChange")) {
			onRoomPasswordStateChanged((Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("roomNameChangeError")) {
			onRoomNameChangeError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("roomCapacityChangeError")) {
			onRoomCapacityChangeError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("roomPasswordStateChangeError")) {
			onRoomPasswordStateChangeError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("userFindResult")) {
			onUsersFound((List<User>) arguments.get("users"));

		} else if (cmd.equalsIgnoreCase("invitation")) {
			onInvited((Invitation) arguments.get("invitation"));

		} else if (cmd.equalsIgnoreCase("invitationReplyError")) {
			onReplyInvitationError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("invitationReply")) {
			onInvitationReplied((User) arguments.get("invitee"), (Integer) arguments.get("reply"), (ISFSObject) arguments.get("data"));

		}
		/** LobbyListener events. */
		else if (cmd.equalsIgnoreCase("userCountChange")) {
			// User counts are unboxed from the argument map. The spectator count is read only for
			// game rooms.
			Room room = (Room) arguments.get("room");
			int uCount = (Integer) arguments.get("uCount");

			// Game rooms go to the three-argument overload, which reaches only GameEventListeners.
			// Other rooms go to the two-argument overload, which reaches only LobbyEventListeners.
			if (room.isGame()) {
				int sCount = (Integer) arguments.get("sCount");
				onUserCountChange(room, uCount, sCount);

			} else {
				onUserCountChange(room, uCount);
			}

		} else if (cmd.equalsIgnoreCase("roomAdd")) {
			onRoomAdded((Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("roomCreationError")) {
			onRoomCreationError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("roomRemove")) {
			onRoomRemoved((Room) arguments.get("room"));

		} else if (cmd.equalsIgnoreCase("roomFindResult")) {
			onRoomsFound((List<Room>) arguments.get("rooms"));
		}

		/** GameEvents. */
		else if (cmd.equalsIgnoreCase("roomVariablesUpdate")) {
			onRoomVariablesUpdated((Room) arguments.get("room"), (List<String>) arguments.get("changedVars"));

		} else if (cmd.equalsIgnoreCase("spectatorToPlayer")) {
			onSpectatorToPlayerSuccess((Room) arguments.get("room"), (User) arguments.get("user"), (Integer) arguments.get("playerId"));

		} else if (cmd.equalsIgnoreCase("playerToSpectator")) {
			onPlayerToSpectatorSuccess((Room) arguments.get("room"), (User) arguments.get("user"));

		} else if (cmd.equalsIgnoreCase("spectatorToPlayerError")) {
			onSpectatorToPlayerError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("playerToSpectatorError")) {
			onPlayerToSpectatorError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));
		}

		/** Buddylist events. */
		else if (cmd.equalsIgnoreCase("buddyListInit")) {
			onBuddyListInitialized((List<Buddy>) arguments.get("buddyList"), (List<BuddyVariable>) arguments.get("myVariables"));

		} else if (cmd.equalsIgnoreCase("buddyAdd")) {
			onBuddyAdded((Buddy) arguments.get("buddy"));

		} else if (cmd.equalsIgnoreCase("buddyRemove")) {
			onBuddyRemoved((Buddy) arguments.get("buddy"));

		} else if (cmd.equalsIgnoreCase("buddyBlock")) {
			onBuddyBlocked((Buddy) arguments.get("buddy"));

		} else if (cmd.equalsIgnoreCase("buddyError")) {
			onBuddyError((String) arguments.get("errorMessage"), (Short) arguments.get("errorCode"));

		} else if (cmd.equalsIgnoreCase("buddyOnlineStateChange")) {
			// For online-state, buddy-variable and buddy-message events, the isItMe flag picks
			// between the hook about this user and the hook about another buddy. For this user,
			// the current state is read from the buddy manager instead of the event.
			Boolean isItMe = (Boolean) arguments.get("isItMe");

			if (isItMe) {
				onMyOnlineStateUpdated(sfs.getBuddyManager().getMyOnlineState());

			} else {
				onBuddyOnlineStateUpdated((Buddy) arguments.get("buddy"));
			}

		} else if (cmd.equalsIgnoreCase("buddyVariablesUpdate")) {
			Boolean isItMe = (Boolean) arguments.get("isItMe");

			if (isItMe) {
				onMyBuddyVariablesUpdated((List<String>) arguments.get("changedVars"));

			} else {
				onBuddyVariablesUpdated((Buddy) arguments.get("buddy"), (List<String>) arguments.get("changedVars"));

			}

		} else if (cmd.equalsIgnoreCase("buddyMessage")) {
			Boolean isItMe = (Boolean) arguments.get("isItMe");

			if (isItMe) {
				onMyBuddyMessageReceived((String) arguments.get("message"), (ISFSObject) arguments.get("data"));

			} else {
				onBuddyMessageReceived((Buddy) arguments.get("buddy"), (String) arguments.get("message"), (ISFSObject) arguments.get("data"));
			}
		}
	}

	@Override
	public void dispose() {
		// Disconnecting first lets the connectionLost event reach the hooks while this object is
		// still registered. Afterwards no further server events are delivered to it, but the
		// listener arrays are left untouched.
		disconnect();
		sfs.removeAllEventListeners();
	}

	protected void onBuddyListInitialized(List<Buddy> buddyList, List<BuddyVariable> myVariables) {
		// The flag is set before listeners are notified, so a listener may already call buddy
		// methods that check it.
		buddyListInitialized = true;

		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyListInitialized(buddyList, myVariables);
			}
		}
		// Runs after the flag is set, so the goOnline guard passes and the user is marked online
		// on every buddy list initialisation.
		goOnline(true);
	}

	protected void onBuddyAdded(Buddy buddy) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyAdded(buddy);
			}
		}
	}

	protected void onBuddyRemoved(Buddy buddy) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyRemoved(buddy);
			}
		}
	}

	protected void onBuddyBlocked(Buddy buddy) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyBlocked(buddy);
			}
		}
	}

	/**
	 * Buddy errors reach every buddy listener whether or not the list was initialised.
	 */
	protected void onBuddyError(String errorMsg, short code) {
		// allow a new init request if the list never got initialized
		buddyInitialized = buddyListInitialized;

		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyError(errorMsg, code);
			}
		}
	}

	protected void onBuddyOnlineStateUpdated(Buddy buddy) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyOnlineStateUpdated(buddy);
			}
		}
	}

	protected void onMyOnlineStateUpdated(boolean isOnline) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onMyOnlineStateUpdated(isOnline);
			}
		}
	}

	protected void onBuddyVariablesUpdated(Buddy buddy, List<String> changedVars) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyVariablesUpdated(buddy, changedVars);
			}
		}
	}

	protected void onMyBuddyVariablesUpdated(List<String> changedVars) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onMyBuddyVariablesUpdated(changedVars);
			}
		}
	}

	protected void onBuddyMessageReceived(Buddy buddy, String message, ISFSObject params) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onBuddyMessageReceived(buddy, message, params);
			}
		}
	}

	protected void onMyBuddyMessageReceived(String message, ISFSObject params) {
		if (buddyListeners != null && buddyListeners.size > 0) {
			for (BuddyListener listener : buddyListeners) {
				listener.onMyBuddyMessageReceived(message, params);
			}
		}
	}

	/**
	 * Player/spectator switches, room variable updates and the three-argument user count go only
	 * to registered listeners that are GameEventListeners; plain ZoneEventListeners never see
	 * them.
	 */
	protected void onPlayerToSpectatorError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onPlayerToSpectatorError(errorMessage, errorCode);
				}
			}
		}
	}

	protected void onSpectatorToPlayerError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onSpectatorToPlayerError(errorMessage, errorCode);
				}
			}
		}
	}

	protected void onPlayerToSpectatorSuccess(Room room, User newSpect) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onPlayerToSpectatorSuccess(room, newSpect);
				}
			}
		}
	}

	protected void onSpectatorToPlayerSuccess(Room room, User newPlayer, Integer playerId) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onSpectatorToPlayerSuccess(room, newPlayer, playerId);
				}
			}
		}
	}

	protected void onRoomVariablesUpdated(Room room, List<String> changedVars) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onRoomVariablesUpdated(room, changedVars);
				}
			}
		}
	}

	protected void onUserCountChange(Room room, int uCount, int sCount) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof GameEventListener) {
					((GameEventListener) listener).onUserCountChange(room, uCount, sCount);
				}
			}
		}
	}

	/**
	 * Room list, room creation, room join and two-argument user count events go only to
	 * LobbyEventListeners.
	 */
	protected void onRoomRemoved(Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomRemoved(room);
				}
			}
		}
	}

	protected void onRoomCreationError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomCreationError(errorMessage, errorCode);
				}
			}
		}
	}

	protected void onRoomAdded(Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomAdded(room);
				}
			}
		}
	}

	protected void onRoomsFound(List<?> rooms) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomsFound(rooms);
				}
			}
		}
	}

	protected void onUserCountChange(Room room, int uCount) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onUserCountChange(room, uCount);
				}
			}
		}
	}

	protected void onRoomJoinError(String errorMessage, short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomJoinError(errorMessage, errorCode);
				}
			}
		}
	}

	protected void onRoomJoined(Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				if (listener instanceof LobbyEventListener) {
					((LobbyEventListener) listener).onRoomJoined(room);
				}
			}
		}
	}

	/**
	 * From here on, each hook reaches every ZoneEventListener, whatever its subtype.
	 */
	protected void onInvitationReplied(User invitee, Integer reply, ISFSObject data) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onInvitationReplied(invitee, reply, data);
			}
		}
	}

	protected void onInvited(Invitation invitation) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onInvited(invitation);
			}
		}
	}

	protected void onReplyInvitationError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onReplyInvitationError(errorMessage, errorCode);
			}
		}
	}

	protected void onUsersFound(List<?> users) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUsersFound(users);
			}
		}
	}

	protected void onRoomPasswordStateChangeError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomPasswordStateChangeError(errorMessage, errorCode);
			}
		}
	}

	protected void onRoomCapacityChangeError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomCapacityChangeError(errorMessage, errorCode);
			}
		}
	}

	protected void onRoomNameChangeError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomNameChangeError(errorMessage, errorCode);
			}
		}
	}

	protected void onRoomPasswordStateChanged(Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomPasswordStateChanged(room);
			}
		}
	}

	protected void onRoomCapacityChanged(Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomCapacityChanged(room);
			}
		}
	}

	protected void onRoomNameChanged(Room room, String oldName) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onRoomNameChanged(room, oldName);
			}
		}
	}

	protected void onUnsubscribeGroupError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUnsubscribeGroupError(errorMessage, errorCode);
			}
		}
	}

	protected void onSubscribeGroupError(String errorMessage, Short errorCode) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onSubscribeGroupError(errorMessage, errorCode);
			}
		}
	}

	protected void onUnsubscribeGroupSuccess(String groupId) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUnsubscribeGroupSuccess(groupId);
			}
		}
	}

	protected void onSubscribeGroupSuccess(String groupId, List<?> newRooms) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onSubscribeGroupSuccess(groupId, newRooms);
			}
		}
	}

	protected void onUserVariablesUpdated(User user, List<String> changedVars) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUserVariablesUpdated(user, changedVars);
			}
		}
	}

	protected void onAdminMessageReceived(User sender, String message, ISFSObject data) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onAdminMessageReceived(sender, message, data);
			}
		}
	}

	protected void onModeratorMessageReceived(User sender, String message, ISFSObject data) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onModeratorMessageReceived(sender, message, data);
			}
		}
	}

	protected void onObjectMessageReceived(User sender, ISFSObject message) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onObjectMessageReceived(sender, message);
			}
		}
	}

	protected void onPrivateMessageReceived(User sender, String message, ISFSObject data) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onPrivateMessageReceived(sender, message, data);
			}
		}
	}

	protected void onPublicMessageReceived(Room room, User sender, String message, ISFSObject data) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onPublicMessageReceived(room, sender, message, data);
			}
		}
	}

	protected void onUserExitRoom(User user, Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUserExitRoom(user, room);
			}
		}
	}

	protected void onUserEnterRoom(User user, Room room) {
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onUserEnterRoom(user, room);
			}
		}
	}

	/**
	 * Login listeners get one specific callback chosen from the reason text, and then every zone
	 * listener gets the raw reason. A reason other than the five checked calls nothing on login
	 * listeners.
	 */
	protected void onConnectionLost(String reason) {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				// The reason is compared for each login listener in turn. A reason that matches
				// only in letter case maps to no callback.
				if (reason.contentEquals("ban")) {
					listener.onBanned();

				} else if (reason.contentEquals("idle")) {
					listener.onIdleDisconnection();

				} else if (reason.contentEquals("kick")) {
					listener.onKicked();

				} else if (reason.contentEquals("manual")) {
					listener.onDisconnectSuccess();

				} else if (reason.contentEquals("unknown")) {
					listener.onUnknownDisconnection();
				}
			}
		}
		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onConnectionLost(reason);
			}
		}
	}

	/**
	 * Only the flag and the zone listeners are touched here; login listeners are told nothing
	 * during a retry.
	 */
	protected void onConnectionRetrying() {
		hrcReconnecting = true;

		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onConnectionRetrying();
			}
		}
	}

	protected void onConnectionResume() {
		hrcReconnecting = false;

		if (roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				listener.onConnectionResumed();
			}
		}
	}

	/** Internal response receiver dispatcher. */
	protected boolean onResponseReceived(String cmd, ISFSObject params, Number sourceRoom, Number packetId) {
		// Returns true when some handler claimed the command. The built-in sign-up, activate,
		// recover and "vu" commands are handled here first. Any other command is offered to zone
		// listeners in order until one returns true, so later listeners never see it.
		boolean handled = false;

		if (cmd.equalsIgnoreCase(SUBMIT)) {
			handled = true;

			// Submit counts as success only when params is non-null, has a success key and that
			// key is true. Any other shape, including null params, is reported as a sign-up
			// failure.
			if (params != null && params.containsKey("success") && params.getBool("success")) {
				onSignUpSuccess(params);

			} else {
				onSignUpFailed("sign up failed", params);
			}

		} else if (cmd.equalsIgnoreCase(ACTIVATE)) {
			handled = true;

			// Unlike SUBMIT, the success flag is read directly from params without first checking
			// that it exists.
			if (params.getBool("success")) {
				onActivateSucess(params);

			} else {
				onActivateFailed("activation failed", params);
			}

		} else if (cmd.equalsIgnoreCase(RECOVER)) {
			handled = true;
			// A connection opened only for this request is closed again.
			if (recoverData != null) {
				// recoverData is non-null only when requestRecoveryPassword opened the connection.
				// That connection is therefore closed before listeners learn the outcome, and the
				// server's connectionLost event follows.
				recoverData = null;
				sfs.disconnect();
			}

			if (params.getBool("success")) {
				onRecoverSuccess(params);

			} else {
				onRecoverFailed("recover failed", params);
			}

		} else if (cmd.equalsIgnoreCase("vu")) {
			// "vu" is marked handled, so zone listeners get only their
			// onUserVariablesUpdated(params) callback and never the generic onResponseReceived for
			// it.
			handled = true;
			if (roomEventListeners != null && roomEventListeners.size > 0) {
				for (ZoneEventListener listener : roomEventListeners) {
					listener.onUserVariablesUpdated(params);
				}
			}
		}

		if (!handled && roomEventListeners != null && roomEventListeners.size > 0) {
			for (ZoneEventListener listener : roomEventListeners) {
				// The loop stops at the first listener that returns true. handled keeps the last
				// listener's answer, which is false when nobody claims the command.
				handled = listener.onResponseReceived(cmd, params, sourceRoom, packetId);

				if (handled) {
					break;
				}
			}
		}
		return handled;
	}

	/**
	 * The string argument is not forwarded; listeners always receive the fixed text "recover
	 * failed". onActivateFailed does the same with "activation failed".
	 */
	protected void onRecoverFailed(String string, ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				listener.onRecoverFailed("recover failed", params);
			}
		}
	}

	protected void onRecoverSuccess(ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				listener.onRecoverSuccess(params);
			}
		}
	}

	protected void onActivateFailed(String string, ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				listener.onActivateFailed("activation failed", params);
			}
		}
	}

	protected void onActivateSucess(ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				listener.onActivateSuccess(params);
			}
		}
	}

	protected void onSignUpSuccess(ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				listener.onSignUpSuccess(params);
			}
		}
	}

	/**
	 * The server's errorMessage, when params carries one, replaces the string argument passed to
	 * this hook. For example, params with errorMessage "taken" makes every listener receive
	 * "taken".
	 */
	protected void onSignUpFailed(String string, ISFSObject params) {
		if (signUpEventListeners != null && signUpEventListeners.size > 0) {
			for (SignUpEventListener listener : signUpEventListeners) {
				if (params != null && params.containsKey("errorMessage")) {
					listener.onSignUpFailed(params.getUtfString("errorMessage"), params);

				} else {
					listener.onSignUpFailed("sign up failed", params);
				}
			}
		}
	}

	/**
	 * The value is stored before listeners run, so getLagValue already returns the new value
	 * inside their callbacks.
	 */
	protected void onLagValueReceived(int lagValue) {
		this.lagValue = lagValue;

		if (lagValueListeners != null && lagValueListeners.size > 0) {
			for (LagValueListener listener : lagValueListeners) {
				listener.onLagValueReceived(lagValue);
			}
		}
	}

	/**
	 * Socket errors are dispatched here and go nowhere unless a subclass overrides this hook.
	 */
	protected void onSocketError(String errorMessage) {
	}

	/**
	 * dispatch calls this after a failed connection event. By then any pending recovery payload
	 * has already been dropped.
	 */
	protected void onConnectionFailed() {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onConnectionFailed();
			}
		}
	}

	protected void onConnectionSuccess() {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onConnectionSuccess();
			}
		}
	}

	/**
	 * dispatch never calls this hook or the guest-login and server-reached hooks below. They
	 * notify login listeners only when a subclass invokes them.
	 */
	protected void onEmailLoginFailed(String errorMessage, short errorCode) {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onEmailLoginFailed(errorMessage, errorCode);
			}
		}
	}

	protected void onLoginFailed(String errorMessage, short errorCode) {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onLoginFailed(errorMessage, errorCode);
			}
		}
	}

	protected void onLoginSuccess(User user, ISFSObject data) {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onLoginSuccess(user, data);
			}
		}
	}

	protected void onGuestLoginSuccess() {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onGuestLoginSuccess();
			}
		}
	}

	protected void onServerReached() {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onServerReached();
			}
		}
	}

	protected void onLogoutSuccess() {
		if (loginEventListeners != null && loginEventListeners.size > 0) {
			for (LoginEventListener listener : loginEventListeners) {
				listener.onLogoutSuccess();
			}
		}
	}

	/**
	 * Both lookups use the library's user manager, which holds only users the client currently
	 * knows about.
	 */
	public User getUserInSameRoomById(int id) {
		return sfs.getUserManager().getUserById(id);
	}

	public User getUserByName(String name) {
		return sfs.getUserManager().getUserByName(name);
	}

	/**
	 * Subclasses supply these values. getHostName and getPort are read by connect and by the
	 * upload URI fallback, getZoneName by every login request, and getLobbyName by joinLobby.
	 */
	abstract public String getLobbyName();

	abstract protected String getHostName();

	abstract protected String getZoneName();

	abstract protected int getPort();

	abstract public boolean isLoggedIn();

	/**
	 * Both state queries delegate to the library client and are re-read on every call; nothing is
	 * cached here.
	 */
	public boolean isConnecting() {
		return sfs.isConnecting();
	}

	public boolean isConnected() {
		return sfs.isConnected();
	}

	/**
	 * The library's configured upload URI is used when present. Otherwise one is built from a host
	 * and the current session token.
	 */
	public String getHttpsUploadURI() {
		String uploadURI = sfs.getHttpUploadURI();
		if (uploadURI == null || uploadURI.isEmpty()) {
			ConfigData config = sfs.getConfig();
			if (config != null) {
				uploadURI = "https://" + sfs.getConfig().getHost() + "/BlueBox/SFS2XFileUpload?sessHashId=" + sfs.getSessionToken();

			} else {
				uploadURI = "https://" + getHostName() + "/BlueBox/SFS2XFileUpload?sessHashId=" + sfs.getSessionToken();
			}
		}
		return uploadURI;
	}

	public String getHttpUploadURI() {
		String uploadURI = sfs.getHttpUploadURI();
		if (uploadURI == null || uploadURI.isEmpty()) {
			ConfigData config = sfs.getConfig();
			if (config != null) {
				uploadURI = "http://" + sfs.getConfig().getHost() + "/BlueBox/SFS2XFileUpload?sessHashId=" + sfs.getSessionToken();

			} else {
				uploadURI = "http://" + getHostName() + "/BlueBox/SFS2XFileUpload?sessHashId=" + sfs.getSessionToken();
			}
		}
		return uploadURI;
	}
}
