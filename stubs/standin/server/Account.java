/* Stands in for the game's server (a SmartFox 2X server with the game's zone and extensions), which can't be had. */
package standin.server;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game-server stand-in: an account and, while it is logged in, its user (the user id
 * is the account id). Guests and stand-in players (bots) are accounts too, never listed by e-mail.
 */
final class Account {
	/** Emojectile keys, in the order of the counts in emojectiles. */
	static final String[] EMOJECTILES = { "jk", "ms", "lp", "bm", "tm" };

	final int id;
	final String password;
	final String nick;
	final String uniqueId;
	final boolean guest;
	final boolean bot;
	final long joined = System.currentTimeMillis();
	long gold;
	long highestGold;
	int xp;
	int played;
	int won;
	int largestPot;
	final int[] emojectiles = new int[EMOJECTILES.length];
	final Set<Account> buddies = new LinkedHashSet<>();
	String picture = "";
	byte[] pictureData;
	int pictureVersion;
	/** Payloads handed out by "rp" and not yet used, with the item each is for. */
	final Map<String, String> payloads = new HashMap<>();
	LocalDate lastReward;
	int rewardDay;
	int offeredRewardDay;
	long bankruptUntil;

	Session session;
	boolean buddyOnline;
	final List<ServerRoom> rooms = new ArrayList<>();

	Account(int id, String password, String nick, String uniqueId, boolean guest, boolean bot, long gold) {
		this.id = id;
		this.password = password;
		this.nick = nick;
		this.uniqueId = uniqueId;
		this.guest = guest;
		this.bot = bot;
		this.gold = gold;
		this.highestGold = gold;
	}

	boolean online() {
		return session != null || bot && !rooms.isEmpty();
	}

	/** Experience needed for a level: 0, 100, 300, 600, ... */
	static int need(int level) {
		return 50 * level * (level - 1);
	}

	int level() {
		int level = 1;
		while (xp >= need(level + 1)) {
			level++;
		}
		return level;
	}

	/** The level object "cl": rank category (one per ten levels), level, and its first exp. */
	ISFSObject levelObject() {
		ISFSObject cl = new SFSObject();
		cl.putInt("ct", (level() - 1) / 10);
		cl.putInt("lv", level());
		cl.putInt("xp", need(level()));
		return cl;
	}

	/** The user variables every user has from login on. */
	HashMap<String, Object> variables() {
		HashMap<String, Object> vars = new HashMap<>();
		if (!guest) {
			vars.put("gd", (double) gold);
			vars.put("lv", level());
			vars.put("uq", uniqueId);
			vars.put("pp", picture);
		}
		return vars;
	}

	/** The profile data of the login and of "vu". */
	ISFSObject profile() {
		ISFSObject data = new SFSObject();
		data.putInt("xp", xp);
		data.putSFSObject("cl", levelObject());
		data.putInt("nl", need(level() + 1));
		data.putInt("pt", largestPot);
		data.putInt("cn", (int) Math.min(Integer.MAX_VALUE, highestGold));
		data.putInt("pl", played);
		data.putInt("wn", won);
		data.putLong("jd", joined);
		ISFSObject em = new SFSObject();
		for (int i = 0; i < EMOJECTILES.length; i++) {
			em.putInt(EMOJECTILES[i], emojectiles[i]);
		}
		ISFSObject in = new SFSObject();
		in.putSFSObject("em", em);
		data.putSFSObject("in", in);
		return data;
	}

	/** The public profile ("pp"): name, ids, picture and the stats. */
	ISFSObject publicProfile() {
		ISFSObject data = profile();
		data.putUtfString("ua", nick);
		data.putInt("id", id);
		data.putUtfString("uq", uniqueId);
		data.putUtfString("pp", picture);
		return data;
	}
}
