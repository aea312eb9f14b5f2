/*
 * Drives a second logged-in client from a test. login connects, requires a successful "connection"
 * event, sends an email-type LoginRequest with the MD5 of the password and waits for "login", so
 * the Peer it returns is ready to send. Listeners added in the constructor append every event to
 * one shared list and wake any waiter; await scans that list in arrival order and removes only the
 * event it returns.
 */
package com.lanlevel.banting;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.util.PasswordUtil;
import standin.server.GameServer;

/**
 * A second player for tests that run one game: an account logged in through the SmartFox client,
 * as the connector logs in (host and port of the live server, zone "AsianPoker", the MD5 password,
 * type "email"). It sends any request and awaits the events the server sends back; every event is
 * kept until an await takes it, so one that came before the await is found too.
 */
public class Peer implements AutoCloseable {
	/** Every event type the client fires. */
	private static final String[] EVENTS = { "connection", "connectionLost", "login", "loginError", "logout", "extensionResponse",
			"roomJoin", "roomJoinError", "userEnterRoom", "userExitRoom", "userVariablesUpdate", "roomVariablesUpdate", "publicMessage",
			"adminMessage", "invitation", "invitationReply", "invitationReplyError", "roomFindResult", "buddyListInit", "buddyAdd",
			"buddyRemove", "buddyOnlineStateChange", "buddyError" };

	private final SmartFox sfs = new SmartFox(false);
	/**
	 * Written by the client's listeners and read by the test thread; all access holds this list's
	 * monitor, the same one await waits on.
	 */
	private final List<BaseEvent> events = new ArrayList<>();

	/** Connects and logs the account in; fails if either does not succeed within the timeout. */
	public static Peer login(String email, String password) {
		Peer peer = new Peer();
		peer.sfs.connect("game-server.example", GameServer.PORT);
		// A refused connection fails here at once instead of showing up later as a login timeout.
		if (!(Boolean) peer.await("connection", HeadlessGame.TIMEOUT).getArguments().get("success")) {
			throw new AssertionError("no connection");
		}
		ISFSObject params = new SFSObject();
		params.putUtfString("type", "email");
		peer.send(new LoginRequest(email, PasswordUtil.MD5Password(password), "AsianPoker", params));
		// A "loginError" is not awaited, so a rejected login shows up only as the timeout on
		// "login", and the error event stays in the list.
		peer.await("login", HeadlessGame.TIMEOUT);
		return peer;
	}

	private Peer() {
		for (String type : EVENTS) {
			sfs.addEventListener(type, evt -> {
				synchronized (events) {
					events.add(evt);
					events.notifyAll();
				}
			});
		}
	}

	/** The client, for its model: my user, rooms, buddies. */
	public SmartFox sfs() {
		return sfs;
	}

	/** The unique ID (user variable "uq") that the game shows and adds buddies by. */
	public String uniqueId() {
		return sfs.getMySelf().getVariable("uq").getStringValue();
	}

	public void send(BaseRequest request) {
		sfs.send(request);
	}

	/** Sends a command to the zone extension, or to room's extension when room is not null. */
	public void extension(String cmd, ISFSObject params, Room room) {
		sfs.send(new ExtensionRequest(cmd, params, room));
	}

	/** Takes the first event of the type that matches test, waiting up to timeoutMs for it. */
	public BaseEvent await(String type, Predicate<BaseEvent> test, long timeoutMs) {
		return await(type, type, test, timeoutMs);
	}

	/**
	 * what only labels the timeout message; events of another type, or ones that test rejects,
	 * stay in the list for later awaits.
	 */
	private BaseEvent await(String what, String type, Predicate<BaseEvent> test, long timeoutMs) {
		// The deadline is fixed once, so wakeups for unrelated events don't extend the wait: with
		// a 5000 ms timeout and a wakeup after 3000 ms, the next wait is about 2000 ms.
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (events) {
			while (true) {
				for (BaseEvent e : events) {
					if (e.getType().equals(type) && test.test(e)) {
						// Removing during the for-each works only because the method returns at
						// once; going on with the loop would throw
						// ConcurrentModificationException.
						events.remove(e);
						return e;
					}
				}
				long left = end - System.currentTimeMillis();
				// This check must come before wait, since wait(0) would wait without limit.
				if (left <= 0) {
					throw new AssertionError("timed out waiting for " + what);
				}
				try {
					events.wait(left);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	public BaseEvent await(String type, long timeoutMs) {
		return await(type, e -> true, timeoutMs);
	}

	/** Takes the params of the first extension response with cmd. */
	public ISFSObject response(String cmd) {
		// Only extensionResponse events whose "cmd" argument equals cmd match; responses to other
		// commands stay queued.
		return (ISFSObject) await("response " + cmd, "extensionResponse", e -> cmd.equals(e.getArguments().get("cmd")), HeadlessGame.TIMEOUT)
				.getArguments().get("params");
	}

	/** Closes the connection; the server logs the user out. */
	@Override
	public void close() {
		sfs.disconnect();
	}
}
