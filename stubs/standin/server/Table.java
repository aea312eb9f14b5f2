/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import com.badlogic.gdx.utils.Array;
import com.lanlevel.banting.data.mode.ExpertMode;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game-server stand-in: the room extension of a game room ("asianpoker.*" and, at VIP
 * tables, "asianpokerv.*"). It seats stand-in players (bots), deals when every human is ready,
 * checks each play with the game's own rules (gamemodel Hand and Trick), runs the turn timer,
 * plays for bots, auto-mode players and leavers, and ends the game with the payouts.
 */
final class Table {
	private static final long DEAL_MILLIS = 3000;
	private static final long GRACE_MILLIS = 2000;
	private static final String[] BOT_NAMES = { "Ayu", "Budi", "Citra", "Dewi", "Eko", "Fajar", "Gita", "Hadi" };

	private final GameServer server;
	private final ServerRoom room;
	private final Set<Account> ready = new HashSet<>();
	private final Set<Account> auto = new HashSet<>();
	private final Map<Integer, Account> players = new HashMap<>();
	private final Map<Integer, Hand> hands = new HashMap<>();
	private final Set<Integer> passed = new HashSet<>();
	private boolean playing;
	private boolean offering;
	private Trick last;
	private int lastSeat;
	private int active;
	private int turn;
	private long turnStart;
	private Account nextHost;

	Table(GameServer server, ServerRoom room) {
		this.server = server;
		this.room = room;
	}

	private boolean alive() {
		return server.rooms.get(room.id) == room;
	}

	private List<Account> humans() {
		List<Account> list = new ArrayList<>();
		for (Account a : room.users()) {
			if (!a.bot) {
				list.add(a);
			}
		}
		return list;
	}

	private void broadcast(String cmd, ISFSObject p) {
		for (Account a : humans()) {
			server.response(a, cmd, p, room);
		}
	}

	private void setVariable(String name, Object value) {
		room.variables.put(name, value);
		HashMap<String, Object> m = GameServer.msg("roomVariablesUpdate", "r", room.id, "v", new HashMap<>(room.variables),
				"cv", new ArrayList<>(List.of(name)));
		for (Account a : humans()) {
			server.send(a, m);
		}
	}

	private int botCount() {
		return (int) room.users().stream().filter(a -> a.bot).count();
	}

	void joined(Account a) {
		if (!a.bot && !offering) {
			offering = true;
			server.schedule(this::offerBots, 3000);
		}
	}

	/** While seats are free before a game, offers the humans of a public table a bot ("ib"). */
	private void offerBots() {
		offering = alive() && !playing && room.freeSeat() > 0;
		if (offering) {
			if (!room.vip()) {
				broadcast("ib", new SFSObject());
			}
			server.schedule(this::offerBots, 8000);
		}
	}

	void left(Account a) {
		ready.remove(a);
		auto.remove(a);
		if (playing && players.containsValue(a) && !a.bot) {
			if (humans().isEmpty()) {
				playing = false;
				server.addGold(a, -Math.min(a.gold, mode().bet()));
			} else if (players.get(active) == a) {
				schedule(server.moveMillis);
			}
		} else if (!playing && !offering && !humans().isEmpty()) {
			offering = true;
			server.schedule(this::offerBots, 1000);
		}
	}

	private ZoneExtension.Mode mode() {
		return ZoneExtension.mode(room.group, room.variables.get("id"));
	}

	void command(Account a, String cmd, ISFSObject p) {
		int seat = room.seats.get(a);
		switch (cmd) {
			case "asianpoker.ib":
				if (!playing && room.freeSeat() > 0) {
					server.join(bot(), room, null, null, true);
					if (room.vip()) {
						setVariable("bc", botCount());
					}
				}
				break;
			case "asianpokerv.kb":
				for (Account b : room.users()) {
					if (b.bot && !playing) {
						server.leave(b, room);
						setVariable("bc", botCount());
						break;
					}
				}
				break;
			case "asianpoker.rd":
				ready.add(a);
				if (!playing && room.freeSeat() < 0 && ready.containsAll(humans())) {
					deal();
				}
				break;
			case "asianpoker.pl":
				if (playing && seat == active && p.getInt("tr") != null) {
					play(seat, Trick.fromInt(p.getInt("tr")), p.getInt("tr"));
				}
				break;
			case "asianpoker.ps":
				if (playing && seat == active) {
					pass(seat, false);
				}
				break;
			case "asianpoker.to":
				if (playing && p.getInt("tg") != null && p.getInt("tg") == active
						&& System.currentTimeMillis() >= turnStart + (long) (server.turnSeconds * 1000) - 500) {
					timeout(turn);
				}
				break;
			case "asianpoker.at":
				if (Boolean.TRUE.equals(p.getBool("at"))) {
					auto.add(a);
					if (playing && seat == active) {
						schedule(server.moveMillis);
					}
				} else {
					auto.remove(a);
				}
				break;
			case "asianpoker.pg":
				ISFSObject pong = new SFSObject();
				pong.putLong("ts", System.currentTimeMillis());
				server.response(a, "pg", pong, room);
				break;
			case "asianpoker.pp":
				Account target = p.getInt("tg") == null ? null : room.at(p.getInt("tg"));
				if (target != null) {
					server.response(a, "pp", target.publicProfile(), room);
				}
				break;
			case "asianpoker.ej":
				emojectile(a, p.getInt("tg"), p.getUtfString("ms"));
				break;
			case "asianpoker.bi":
				Account invitee = p.getInt("ei") == null ? null : server.byId(p.getInt("ei"));
				if (invitee != null && !invitee.bot && !a.buddies.contains(invitee)) {
					ISFSObject params = new SFSObject();
					params.putUtfString("it", "bi");
					server.invite(a, invitee, null, params, 30);
				}
				server.response(a, "bi", new SFSObject(), room);
				break;
			case "asianpokerv.gp":
				room.password = "";
				break;
			case "asianpokerv.vpa":
				if (nextHost == null) {
					nextHost = a;
					server.response(a, "vnh", new SFSObject(), room);
				}
				break;
			case "asianpokerv.vnh":
				if (a == nextHost) {
					newHost(a);
				}
				break;
			default:
				// asianpokerv.vi (offline invitations need a push service), vqg, ss and rm
		}
	}

	/** A stand-in player that is in no room, made when none is free. */
	private Account bot() {
		for (Account a : server.accounts.values()) {
			if (a.bot && a.rooms.isEmpty()) {
				return a;
			}
		}
		int id = server.nextId();
		String name = "Bot " + BOT_NAMES[id % BOT_NAMES.length] + " " + id;
		Account bot = new Account(id, null, name, "npc-" + name.toLowerCase().replace(' ', '-') + "-x", false, true, 10_000_000);
		server.accounts.put("#bot" + id, bot);
		return bot;
	}

	private void emojectile(Account a, Integer target, String key) {
		for (int i = 0; i < Account.EMOJECTILES.length; i++) {
			if (Account.EMOJECTILES[i].equals(key) && a.emojectiles[i] > 0 && target != null) {
				a.emojectiles[i]--;
				ISFSObject em = new SFSObject();
				em.putInt(key, a.emojectiles[i]);
				ISFSObject r = new SFSObject();
				r.putSFSObject("em", em);
				server.response(a, "ej", r, room);
				ISFSObject data = new SFSObject();
				data.putUtfString("pa", "ej");
				data.putInt("tg", target);
				for (Account b : humans()) {
					server.send(b, GameServer.msg("publicMessage", "r", room.id, "u", a.id, "m", key, "d", data));
				}
			}
		}
	}

	private void deal() {
		List<Card> deck = new ArrayList<>();
		for (int value = 12; value < 64; value++) {
			deck.add(Card.parse((byte) value));
		}
		Collections.shuffle(deck);
		ready.clear();
		passed.clear();
		players.clear();
		last = null;
		nextHost = null;
		playing = true;
		for (int seat = 1; seat <= 4; seat++) {
			players.put(seat, room.at(seat));
			hands.put(seat, new Hand(deck.subList(Hand.HAND_COUNT * (seat - 1), Hand.HAND_COUNT * seat).toArray(new Card[0])));
			if (hands.get(seat).haveThreeDiamonds()) {
				active = seat;
			}
		}
		setVariable("gs", true);
		long now = System.currentTimeMillis();
		for (int seat = 1; seat <= 4; seat++) {
			if (!players.get(seat).bot) {
				Array<Card> cards = hands.get(seat).getUnplayedCards();
				byte[] hand = new byte[cards.size];
				for (int i = 0; i < hand.length; i++) {
					hand[i] = cards.get(i).getValue();
				}
				ISFSObject gs = new SFSObject();
				gs.putInt("id", active);
				gs.putByteArray("hd", hand);
				gs.putFloat("tt", server.turnSeconds);
				gs.putLong("ts", now);
				server.response(players.get(seat), "gs", gs, room);
			}
		}
		for (int seat = 1; seat <= 4; seat++) {
			if (hands.get(seat).isDragon()) {
				int winner = seat;
				server.schedule(() -> end(winner, true), DEAL_MILLIS);
				return;
			}
		}
		nextTurn(active, DEAL_MILLIS);
	}

	/** Starts a seat's turn: a bot, auto player or leaver moves by itself, others have a timer. */
	private void nextTurn(int seat, long delay) {
		active = seat;
		turn++;
		turnStart = System.currentTimeMillis() + delay;
		Account a = players.get(seat);
		if (a.bot || auto.contains(a) || !room.seats.containsKey(a)) {
			schedule(delay + server.moveMillis);
		}
		int current = turn;
		server.schedule(() -> timeout(current), delay + (long) (server.turnSeconds * 1000) + GRACE_MILLIS);
	}

	/** Makes the active seat's move for it after the delay, unless the turn has moved on. */
	private void schedule(long delay) {
		int current = turn;
		server.schedule(() -> {
			if (alive() && playing && turn == current) {
				Trick trick = choose(hands.get(active), last);
				if (trick == null) {
					pass(active, false);
				} else {
					play(active, trick, trick.toInt());
				}
			}
		}, delay);
	}

	private void timeout(int forTurn) {
		if (alive() && playing && turn == forTurn) {
			pass(active, true);
		}
	}

	/**
	 * The weakest trick the hand may play on last by the game's rules (with the three of diamonds
	 * while it is held), null when it has none; a leader plays its lowest single.
	 */
	static Trick choose(Hand hand, Trick last) {
		Array<Card> cards = hand.getUnplayedCards();
		int size = last == null ? 1 : last.getCards().size;
		List<Trick> options = new ArrayList<>();
		int n = cards.size;
		for (int mask = 1; mask < 1 << n; mask++) {
			if (Integer.bitCount(mask) == size) {
				Array<Card> chosen = new Array<>(Card.class);
				for (int i = 0; i < n; i++) {
					if ((mask & 1 << i) != 0) {
						chosen.add(cards.get(i));
					}
				}
				Trick trick = new Trick(chosen);
				if (allowed(hand, trick, last)) {
					options.add(trick);
				}
			}
		}
		options.sort(new Trick.TrickComparator());
		return options.isEmpty() ? null : options.get(0);
	}

	/** Whether the hand holds the trick's cards and may play it on last (Hand's own check). */
	private static boolean allowed(Hand hand, Trick trick, Trick last) {
		boolean ok = hand.selectCards(trick) && hand.canPlaySelectedCards(last, false);
		hand.deselectAll();
		return ok;
	}

	private void play(int seat, Trick trick, int code) {
		Hand hand = hands.get(seat);
		if (trick == null || !allowed(hand, trick, last)) {
			return;
		}
		hand.selectCards(trick);
		hand.playSelected();
		last = trick;
		lastSeat = seat;
		int next = next(seat);
		boolean newTurn = next < 0;
		if (newTurn) {
			newRound();
			next = seat;
		}
		ISFSObject pl = turnObject(seat, next, newTurn);
		pl.putInt("tr", code);
		broadcast("pl", pl);
		if (hand.getHandSize() == 0) {
			end(seat, false);
		} else {
			nextTurn(next, 0);
		}
	}

	/** A pass; a leader cannot pass, so it plays its lowest single instead. */
	private void pass(int seat, boolean timedOut) {
		if (last == null) {
			Trick single = choose(hands.get(seat), null);
			play(seat, single, single.toInt());
			return;
		}
		passed.add(seat);
		int next = next(seat);
		boolean newTurn = next == lastSeat && passed.size() == 3 || next < 0;
		if (newTurn) {
			newRound();
			next = lastSeat;
		}
		ISFSObject ps = turnObject(seat, next, newTurn);
		ps.putBool("kt", timedOut);
		broadcast("ps", ps);
		nextTurn(next, 0);
	}

	private void newRound() {
		passed.clear();
		last = null;
	}

	/** The next seat after seat that has not passed in this round, -1 if there is none. */
	private int next(int seat) {
		for (int i = 1; i <= 3; i++) {
			int s = (seat + i - 1) % 4 + 1;
			if (!passed.contains(s)) {
				return s;
			}
		}
		return -1;
	}

	private ISFSObject turnObject(int seat, int next, boolean newTurn) {
		ISFSObject p = new SFSObject();
		p.putInt("id", seat);
		p.putInt("ap", next);
		p.putBool("nt", newTurn);
		p.putFloat("tt", server.turnSeconds);
		p.putLong("ts", System.currentTimeMillis());
		return p;
	}

	/**
	 * Ends the game: each loser pays (casual: the bet; expert: card value x points left, a two
	 * counting five, x the multiplier for the cards left) and the winner gets the sum. Every human
	 * gets "eg", then its gold and profile; one who cannot afford the table gets the promo offer.
	 */
	private void end(int winner, boolean dragon) {
		if (!alive() || !playing) {
			return;
		}
		playing = false;
		turn++;
		ZoneExtension.Mode mode = mode();
		ISFSObject gold = new SFSObject();
		ISFSObject left = new SFSObject();
		ISFSObject penalty = new SFSObject();
		Map<Integer, Long> change = new HashMap<>();
		long pot = 0;
		for (int seat = 1; seat <= 4; seat++) {
			Array<Card> cards = hands.get(seat).getUnplayedCards();
			ISFSArray rest = new SFSArray();
			int points = 0;
			for (Card card : cards) {
				rest.addByte(card.getValue());
				points += card.isTwo() ? ExpertMode.TWO_MULTIPLIER : 1;
			}
			left.putSFSArray("" + seat, rest);
			if (seat != winner) {
				int m = cards.size == Hand.HAND_COUNT ? mode.m3() : cards.size >= 10 ? mode.m2() : mode.m1();
				long loss = Math.min(players.get(seat).gold, mode.cv() == 0 ? mode.bet() : (long) mode.cv() * points * m);
				if (mode.cv() != 0) {
					penalty.putInt("" + seat, m);
				}
				change.put(seat, -loss);
				pot += loss;
			}
		}
		change.put(winner, pot);
		for (int seat = 1; seat <= 4; seat++) {
			gold.putLong("" + seat, change.get(seat));
		}
		for (int seat = 1; seat <= 4; seat++) {
			Account a = players.get(seat);
			int exp = seat == winner ? mode.wx() : mode.px();
			a.xp += exp;
			a.played++;
			if (seat == winner) {
				a.won++;
				a.largestPot = (int) Math.max(a.largestPot, Math.min(Integer.MAX_VALUE, pot));
			}
			ISFSObject eg = new SFSObject();
			eg.putInt("id", winner);
			eg.putBool("dr", dragon);
			eg.putSFSObject("gd", gold);
			eg.putInt("eg", exp);
			eg.putSFSObject("hl", left);
			if (mode.cv() != 0) {
				eg.putSFSObject("pn", penalty);
			}
			if (!a.bot && room.seats.containsKey(a)) {
				if (a.gold + change.get(seat) < mode.bet()) {
					server.response(a, "pof", ZoneExtension.promoOffer(), room);
				}
				server.response(a, "eg", eg, room);
			}
			server.addGold(a, change.get(seat));
			server.variablesChanged(a, "lv");
		}
		setVariable("gs", false);
	}

	/** VIP play again: a new VIP table like this one, hosted by a; the others are invited. */
	private void newHost(Account a) {
		ZoneExtension.Mode mode = mode();
		String hex = Long.toHexString(System.currentTimeMillis());
		String name = a.nick.substring(0, Math.min(16, a.nick.length())).trim() + "#" + mode.id() + "#" + hex;
		ISFSObject params = new SFSObject();
		params.putUtfString("it", "vi");
		params.putUtfString("gm", room.group);
		params.putInt("ti", mode.id());
		ServerRoom next = new ServerRoom(server.nextId(), name, room.group, true, true, 4, room.extension, room.playerMatch);
		next.password = hex;
		next.variables.put("gs", false);
		next.variables.put("id", mode.id());
		next.variables.put("bt", mode.bet());
		next.variables.put("pw", hex);
		next.variables.put("bc", 0);
		next.owner = a;
		next.table = new Table(server, next);
		server.rooms.put(next.id, next);
		List<Account> others = humans();
		if (server.join(a, next, hex, room, true)) {
			for (Account b : others) {
				if (b != a) {
					server.invite(a, b, next, params, 60);
				}
			}
		} else {
			server.rooms.remove(next.id);
		}
	}
}
