/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.mode.GameMode;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToLongFunction;

/**
 * Part of the game-server stand-in: the zone extension's commands (sign-up, table and shop lists,
 * the shop, daily reward, bankrupt help, leaderboard, profiles, buddy requests) and the tables
 * and shop items it serves.
 */
final class ZoneExtension {
	/** A table kind of a mode, as "rl" lists it; cv and m1..m3 apply to the expert mode. */
	record Mode(String gm, int id, String name, int bet, int cv, int m1, int m2, int m3, int px, int wx) {
	}

	/** A shop item: gold packs sell for money ("cn"), emojectile packs for gold ("ej"). */
	private record Item(String type, String id, String name, int price, int quantity, boolean deal, String key) {
	}

	/** A buddy request by unique id, waiting for its answer. */
	private record BuddyRequest(int id, Account from, Account to) {
	}

	static final List<Mode> MODES = List.of(
			new Mode(GameMode.CASUAL.getMode(), 1, "Beginner", 10, 0, 0, 0, 0, 5, 15),
			new Mode(GameMode.CASUAL.getMode(), 2, "Rookie", 100, 0, 0, 0, 0, 10, 30),
			new Mode(GameMode.CASUAL.getMode(), 3, "Pro", 1000, 0, 0, 0, 0, 20, 60),
			new Mode(GameMode.CASUAL.getMode(), 4, "Master", 10000, 0, 0, 0, 0, 40, 120),
			new Mode(GameMode.EXPERT.getMode(), 1, "Bronze", 5000, 10, 1, 2, 3, 10, 30),
			new Mode(GameMode.EXPERT.getMode(), 2, "Silver", 25000, 50, 1, 2, 3, 20, 60),
			new Mode(GameMode.EXPERT.getMode(), 3, "Gold", 100000, 200, 1, 2, 4, 40, 120));
	private static final List<Item> ITEMS = List.of(
			new Item("cn", "com_lanlevel_banting_coin_3", "30,000 Gold", 3, 30000, false, null),
			new Item("cn", "com_lanlevel_banting_coin_5", "60,000 Gold", 5, 60000, false, null),
			new Item("cn", "com_lanlevel_banting_coin_10", "150,000 Gold", 10, 150000, false, null),
			new Item("cn", "com_lanlevel_banting_coin_30", "500,000 Gold", 30, 500000, true, null),
			new Item("cn", "com_lanlevel_banting_coin_50", "1,000,000 Gold", 50, 1000000, false, null),
			new Item("cn", "com_lanlevel_banting_coin_60", "1,500,000 Gold", 60, 1500000, false, null),
			new Item("ej", "emojectile_joker_5", "Joker", 2000, 5, false, "jk"),
			new Item("ej", "emojectile_missile_5", "Missile", 2000, 5, false, "ms"),
			new Item("ej", "emojectile_lips_5", "Lips", 2000, 5, false, "lp"),
			new Item("ej", "emojectile_bomb_5", "Bomb", 2000, 5, false, "bm"),
			new Item("ej", "emojectile_tomato_5", "Tomato", 2000, 5, false, "tm"),
			new Item("pof", "com_lanlevel_banting_offer_3", "50,000 Gold", 3, 50000, true, null));
	private static final int[] DAILY_REWARDS = { 100, 200, 300, 500, 1000 };
	static final int START_GOLD = 20000;
	private static final int BANKRUPT_COINS = 500;

	private final GameServer server;
	private final List<BuddyRequest> requests = new ArrayList<>();

	ZoneExtension(GameServer server) {
		this.server = server;
	}

	static Mode mode(String gm, Object id) {
		for (Mode m : MODES) {
			if (m.gm.equals(gm) && id instanceof Integer && m.id == (Integer) id) {
				return m;
			}
		}
		return null;
	}

	Account register(String email, String password, String nickname, long gold) {
		int id = server.nextId();
		Account a = new Account(id, password, nickname, "AP" + (100000 + id), false, false, gold);
		server.accounts.put(email.toLowerCase(), a);
		return a;
	}

	private Account byNick(String nick) {
		for (Account a : server.accounts.values()) {
			if (a.nick.equalsIgnoreCase(nick)) {
				return a;
			}
		}
		return null;
	}

	private Account byUniqueId(String uniqueId) {
		for (Account a : server.accounts.values()) {
			if (a.uniqueId.equals(uniqueId)) {
				return a;
			}
		}
		return null;
	}

	private boolean nickFree(String nick) {
		return nick != null && !nick.isEmpty() && !nick.startsWith("Guest") && byNick(nick) == null;
	}

	/** The login data: the profile and, when today's reward is not claimed yet, "kdr". */
	ISFSObject loginData(Account a) {
		ISFSObject data = a.profile();
		LocalDate today = LocalDate.now();
		if (a.lastReward == null || a.lastReward.isBefore(today)) {
			boolean streak = a.lastReward != null && a.lastReward.equals(today.minusDays(1));
			a.offeredRewardDay = streak ? Math.min(a.rewardDay + 1, DAILY_REWARDS.length) : 1;
			ISFSObject kdr = new SFSObject();
			kdr.putInt("kdr", a.offeredRewardDay);
			ISFSArray amounts = new SFSArray();
			for (int amount : DAILY_REWARDS) {
				amounts.addInt(amount);
			}
			kdr.putSFSArray("kdrs", amounts);
			data.putSFSObject("kdr", kdr);
		}
		return data;
	}

	/** The one command a connection may send before it logs in. */
	void beforeLogin(Session s, String cmd, ISFSObject p) {
		if (cmd.equals("$SignUp.Recover")) {
			s.send(GameServer.msg("extensionResponse", "cmd", cmd, "p", GameServer.result(recover(p))));
		}
	}

	/** Whether an account has the given e-mail or nickname; the stand-in sends no mail. */
	private boolean recover(ISFSObject p) {
		String user = p.getUtfString("username");
		return user != null && (server.accounts.containsKey(user.toLowerCase()) || byNick(user) != null);
	}

	void command(Account a, String cmd, ISFSObject p) {
		ISFSObject r = new SFSObject();
		switch (cmd) {
			case "$SignUp.Submit":
				String email = p.getUtfString("username");
				String password = p.getUtfString("password");
				String nick = p.getUtfString("nickname");
				String type = p.getUtfString("type");
				String error = type != null && !type.equals("email") ? "Sign-up with " + type + " is not available"
						: email == null || email.isEmpty() || password == null || password.isEmpty() ? "E-mail and password are required"
						: server.accounts.containsKey(email.toLowerCase()) ? "The e-mail " + email + " is taken"
						: !nickFree(nick) ? "The nickname " + nick + " is taken" : null;
				if (error == null) {
					// The new account is only put in the server's accounts map, unlike the
					// SmartFox 2X sign-up assistant, which writes the new user to its database
					// table.
					register(email, password, nick, START_GOLD);
				} else {
					r.putUtfString("errorMessage", error);
				}
				r.putBool("success", error == null);
				server.response(a, cmd, r);
				return;
			case "$SignUp.Recover":
				server.response(a, cmd, GameServer.result(recover(p)));
				return;
			case "na":
			case "ea":
				String text = p.getUtfString("ms");
				r.putBool("success", text != null);
				r.putBool("av", cmd.equals("na") ? nickFree(text) : text != null && !server.accounts.containsKey(text.toLowerCase()));
				server.response(a, cmd, r);
				return;
			default:
				if (!a.guest) {
					userCommand(a, cmd, p, r);
				}
		}
	}

	private void userCommand(Account a, String cmd, ISFSObject p, ISFSObject r) {
		long now = System.currentTimeMillis();
		switch (cmd) {
			case "rl":
				ISFSArray rows = new SFSArray();
				for (Mode m : MODES) {
					if (m.gm.equals(p.getUtfString("gm"))) {
						ISFSObject row = new SFSObject();
						row.putInt("id", m.id);
						row.putUtfString("nm", m.name);
						row.putInt("bt", m.bet);
						row.putInt("px", m.px);
						row.putInt("wx", m.wx);
						if (m.cv == 0) {
							row.putInt("wn", 3 * m.bet);
						} else {
							row.putInt("cv", m.cv);
							row.putInt("m1", m.m1);
							row.putInt("m2", m.m2);
							row.putInt("m3", m.m3);
						}
						rows.addSFSObject(row);
					}
				}
				r.putBool("success", rows.size() > 0);
				r.putUtfString("gm", p.getUtfString("gm"));
				r.putSFSArray("rs", rows);
				server.response(a, cmd, r);
				break;
			case "sl":
				r.putSFSArray("cn", items("cn"));
				r.putSFSArray("ej", items("ej"));
				server.response(a, cmd, r);
				break;
			case "by":
				Item pack = item("ej", p.getUtfString("pi"));
				boolean bought = pack != null && a.gold >= pack.price;
				if (bought) {
					for (int i = 0; i < Account.EMOJECTILES.length; i++) {
						if (Account.EMOJECTILES[i].equals(pack.key)) {
							a.emojectiles[i] += pack.quantity;
						}
					}
					server.addGold(a, -pack.price);
					r.putUtfString("pn", pack.name);
					r.putInt("px", pack.quantity);
				}
				r.putBool("success", bought);
				server.response(a, cmd, r);
				break;
			case "rp":
				String itemId = p.getUtfString("pi");
				boolean known = item("cn", itemId) != null || item("pof", itemId) != null;
				if (known) {
					String payload = server.token();
					a.payloads.put(payload, itemId);
					r.putUtfString("pi", itemId);
					r.putUtfString("pd", payload);
				}
				r.putBool("success", known);
				server.response(a, cmd, r);
				break;
			case "bg":
				String token = p.getUtfString("tk");
				String paidFor = a.payloads.get(p.getUtfString("pd"));
				boolean valid = token != null && !token.isEmpty() && paidFor != null && paidFor.equals(p.getUtfString("pi"));
				if (valid) {
					a.payloads.remove(p.getUtfString("pd"));
					Item gold = item("cn", paidFor) != null ? item("cn", paidFor) : item("pof", paidFor);
					server.addGold(a, gold.quantity);
				}
				server.response(a, cmd, GameServer.result(valid));
				break;
			case "dr":
				LocalDate today = LocalDate.now();
				if (a.offeredRewardDay > 0 && (a.lastReward == null || a.lastReward.isBefore(today))) {
					a.lastReward = today;
					a.rewardDay = a.offeredRewardDay;
					a.offeredRewardDay = 0;
					server.addGold(a, DAILY_REWARDS[a.rewardDay - 1]);
				}
				break;
			case "bu":
				if (a.gold < 10) {
					if (a.bankruptUntil == 0) {
						a.bankruptUntil = now + server.bankruptWait * 1000L;
					}
					r.putInt("bw", server.bankruptWait);
					r.putInt("bwl", (int) Math.max(0, (a.bankruptUntil - now + 999) / 1000));
					r.putInt("bc", BANKRUPT_COINS);
				}
				r.putBool("success", a.gold < 10);
				server.response(a, cmd, r);
				break;
			case "bk":
				if (a.bankruptUntil != 0 && now >= a.bankruptUntil && a.gold < 10) {
					a.bankruptUntil = 0;
					server.addGold(a, BANKRUPT_COINS);
				}
				break;
			case "uf":
				a.picture = "";
				a.pictureData = null;
				server.variablesChanged(a, "pp");
				break;
			case "ldb":
				leaderboard(a, r, "e", b -> b.xp);
				leaderboard(a, r, "g", b -> b.gold);
				server.response(a, cmd, r);
				break;
			case "pp":
				Account target = p.containsKey("uui") ? byUniqueId(p.getUtfString("uui")) : byNick(p.getUtfString("me"));
				if (target != null) {
					ISFSObject profile = target.publicProfile();
					profile.putBool("iol", target.online() && target.rooms.stream().anyMatch(room -> room.seats.containsKey(a)));
					server.response(a, cmd, profile);
				}
				break;
			case "bi":
				buddyRequest(a, byUniqueId(p.getUtfString("qi")), r);
				break;
			case "br":
				BuddyRequest request = null;
				for (BuddyRequest q : requests) {
					if (q.id == p.getInt("id") && q.to == a) {
						request = q;
					}
				}
				if (request != null) {
					requests.remove(request);
					buddyAnswer(request.from, a, p.getBool("ac"), request.id);
				}
				break;
			case "bp":
				ISFSArray list = new SFSArray();
				for (BuddyRequest q : requests) {
					Account other = p.getInt("rt") == 0 ? q.to : q.from;
					if ((p.getInt("rt") == 0 ? q.from : q.to) == a) {
						ISFSObject row = new SFSObject();
						row.putInt("id", q.id);
						row.putUtfString("qi", other.uniqueId);
						row.putUtfString("sn", other.nick);
						row.putUtfString("pp", other.picture);
						list.addSFSObject(row);
					}
				}
				r.putInt("rt", p.getInt("rt"));
				r.putSFSArray("ls", list);
				server.response(a, cmd, r);
				break;
			default:
				// gi, sm, rm, dm and $SignUp.Activate are accepted and ignored
		}
	}

	private Item item(String type, String id) {
		for (Item item : ITEMS) {
			if (item.type.equals(type) && item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static ISFSObject itemObject(Item item) {
		ISFSObject row = new SFSObject();
		row.putUtfString("id", item.id);
		row.putInt("pr", item.price);
		row.putInt("qx", item.quantity);
		row.putBool("dl", item.deal);
		row.putInt("ol", 0);
		// an emojectile pack's "nm" is its type ("joker"): the client parses it and shows the drawable of that name
		row.putUtfString("nm", item.key != null ? Inventory.Emojectile.parseKey(item.key).getType() : item.name);
		row.putUtfString("dc", item.name);
		return row;
	}

	private static ISFSArray items(String type) {
		ISFSArray rows = new SFSArray();
		for (Item item : ITEMS) {
			if (item.type.equals(type)) {
				rows.addSFSObject(itemObject(item));
			}
		}
		return rows;
	}

	/** The promo offer ("pof") for a player who lost the gold a table needs. */
	static ISFSObject promoOffer() {
		for (Item item : ITEMS) {
			if (item.type.equals("pof")) {
				return itemObject(item);
			}
		}
		return null;
	}

	/**
	 * Adds one leaderboard kind to r, "e" for experience or "g" for gold: the top ten (lt*), the
	 * user's row (lm*) and the rows around it (ly*).
	 */
	private void leaderboard(Account a, ISFSObject r, String kind, ToLongFunction<Account> score) {
		List<Account> ranked = new ArrayList<>();
		for (Account b : server.accounts.values()) {
			if (!b.bot) {
				ranked.add(b);
			}
		}
		ranked.sort(Comparator.comparingLong(score).reversed());
		int me = ranked.indexOf(a);
		ISFSArray top = new SFSArray();
		ISFSArray around = new SFSArray();
		for (int i = 0; i < ranked.size(); i++) {
			if (i < 10) {
				top.addSFSObject(row(ranked.get(i), i + 1, kind));
			}
			if (Math.abs(i - me) <= 2) {
				around.addSFSObject(row(ranked.get(i), i + 1, kind));
			}
		}
		r.putSFSArray("lt" + kind, top);
		r.putSFSArray("ly" + kind, around);
		r.putSFSObject("lm" + kind, row(a, me + 1, kind));
	}

	private static ISFSObject row(Account a, int position, String kind) {
		ISFSObject row = new SFSObject();
		row.putLong("lpo", position);
		row.putUtfString("lui", a.uniqueId);
		row.putUtfString("lun", a.nick);
		row.putUtfString("lpp", a.picture);
		if (kind.equals("g")) {
			row.putLong("lgd", a.gold);
		} else {
			row.putInt("llv", a.level());
			row.putInt("lct", (a.level() - 1) / 10);
		}
		return row;
	}

	/** "bi": a request to become buddies, sent by unique id. */
	private void buddyRequest(Account a, Account to, ISFSObject r) {
		boolean ok = to != null && to != a && !to.bot && !a.buddies.contains(to)
				&& requests.stream().noneMatch(q -> q.from == a && q.to == to || q.from == to && q.to == a);
		if (ok) {
			BuddyRequest request = new BuddyRequest(server.nextId(), a, to);
			requests.add(request);
			r.putUtfString("qi", to.uniqueId);
			r.putUtfString("sn", to.nick);
			r.putUtfString("pp", to.picture);
			r.putInt("id", request.id);
			ISFSObject invitation = buddyMessage(a);
			invitation.putBool("pd", true);
			invitation.putInt("id", request.id);
			server.response(to, "bi", invitation);
		}
		r.putBool("success", ok);
		server.response(a, "be", r);
	}

	/**
	 * The invitee's answer to a buddy request (by id, or an in-game invitation when requestId is
	 * null): on yes both become buddies; the inviter gets "br".
	 */
	void buddyAnswer(Account inviter, Account invitee, boolean accepted, Integer requestId) {
		if (accepted && !inviter.buddies.contains(invitee)) {
			inviter.buddies.add(invitee);
			invitee.buddies.add(inviter);
			server.send(inviter, GameServer.msg("buddyAdd", "b", GameServer.buddyMap(invitee)));
			server.send(invitee, GameServer.msg("buddyAdd", "b", GameServer.buddyMap(inviter)));
		}
		ISFSObject r = buddyMessage(invitee);
		r.putBool("sc", accepted);
		if (requestId != null) {
			r.putInt("id", requestId);
		}
		server.response(inviter, "br", r);
	}

	/** A buddy request's message ("it" "bi") about one side of it: name, picture, level, unique id. */
	private static ISFSObject buddyMessage(Account a) {
		ISFSObject m = new SFSObject();
		m.putUtfString("it", "bi");
		m.putUtfString("sn", a.nick);
		m.putUtfString("pp", a.picture);
		m.putInt("lv", a.level());
		m.putUtfString("qi", a.uniqueId);
		return m;
	}

	/** Removes a buddy on both sides: "buddyRemove" to both, "bd" to the remover. */
	void removeBuddy(Account a, String name) {
		Account b = null;
		for (Account buddy : a.buddies) {
			if (buddy.nick.equals(name)) {
				b = buddy;
			}
		}
		ISFSObject r = GameServer.result(b != null);
		if (b != null) {
			a.buddies.remove(b);
			b.buddies.remove(a);
			server.send(a, GameServer.msg("buddyRemove", "b", GameServer.buddyMap(b)));
			server.send(b, GameServer.msg("buddyRemove", "b", GameServer.buddyMap(a)));
			r.putUtfString("me", name);
		}
		server.response(a, "bd", r);
	}
}
