package com.lanlevel.banting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.data.mode.GameMode;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Hand;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualGameScreen;
import com.lanlevel.banting.screens.game.CasualVIPGameScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;
import com.lanlevel.banting.ui.CardImage;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.TurnTimer;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.notification.IngameBuddiesInvitation;
import com.lanlevel.banting.ui.pick.PickCasualContent;
import com.lanlevel.banting.ui.pick.PickTableCasualWindow;
import com.lanlevel.banting.ui.popup.MainMenuInvitation;
import com.lanlevel.banting.ui.popup.VIPBuddiesList;
import com.lanlevel.ui.ConfirmationDialog;
import com.lanlevel.utils.ScreenshotFactory;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.entities.match.MatchExpression;
import sfs2x.client.entities.match.NumberMatch;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.RoomExtension;
import sfs2x.client.requests.buddylist.GoOnlineRequest;
import sfs2x.client.requests.buddylist.InitBuddyListRequest;
import sfs2x.client.requests.game.CreateSFSGameRequest;
import sfs2x.client.requests.game.InvitationReplyRequest;
import sfs2x.client.requests.game.SFSGameSettings;
import standin.server.GameServer;

import static com.lanlevel.banting.HeadlessGame.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The game table against the stand-in server, driven like a user through the program's screens
 * and buttons: tables picked in the lobby, bots added, a hand dealt by the server and played to
 * the server's game end and the result screen, and the table's other jobs. A second player, where
 * a job needs one, is a Peer; the rules the server's refusals rest on are tested through a Peer.
 */
public class GameTableTest {
	private static final String PASSWORD = "secret";
	/** The bet of the stand-in's first casual table. */
	private static final int BET = 10;

	private GameServer server;
	private HeadlessGame game;
	private final List<Peer> peers = new ArrayList<>();

	/** Starts the server with quick stand-in players. */
	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.setPace(20f, 50);
	}

	@After
	public void stop() {
		try {
			for (Peer peer : peers) {
				peer.close();
			}
			if (game != null) {
				game.assertLayoutsBuilt();
			}
		} finally {
			if (game != null) {
				game.close();
			}
			if (server != null) {
				server.stop();
			}
		}
	}

	/** Signs a new user in with the given gold. */
	private void signIn(String name, long gold) {
		server.addAccount(name + "@game-server.example", PASSWORD, name, gold);
		game = HeadlessGame.start();
		game.waitForScreen(MainMenuLobbyScreen.class);
		game.find("ImageButtonemail");
		game.run(() -> game.game().getConnector().mailLogin(name + "@game-server.example", PASSWORD));
		game.waitFor("table lists", () -> game.game().isLoggedIn() && game.game().getCasualObjects() != null
				&& game.game().getCasualObjects().size > 0 && game.game().getExpertObjects() != null && game.game().getExpertObjects().size > 0);
	}

	/** From the menu after sign-in, opens the casual lobby and taps its named button below the centre: the whole button takes a tap. */
	private void casualLobby(String button) {
		game.menuAfterSignIn();
		game.click("Buttoncasual");
		game.click(game.find(button), 0.5f, 0.35f);
	}

	/** Picks the first table in the casual pick window and presses Play. */
	private void firstCasualTable() {
		PickTableCasualWindow pick = game.dialog(PickTableCasualWindow.class);
		game.click(game.waitFor("row", () -> first(pick, a -> a instanceof PickCasualContent)));
		game.click("TextButtonplay");
	}

	/** A second player: a new account signed in through the SmartFox client. */
	private Peer peer(String name) {
		server.addAccount(name + "@game-server.example", PASSWORD, name, 1_000_000);
		Peer peer = Peer.login(name + "@game-server.example", PASSWORD);
		peers.add(peer);
		// its buddy list and online state, as the game's client sets them after sign-in
		peer.send(new InitBuddyListRequest());
		peer.await("buddyListInit", HeadlessGame.TIMEOUT);
		peer.send(new GoOnlineRequest(true));
		return peer;
	}

	/** Makes the player and peer buddies: the player's request by the peer's ID, the peer's yes. */
	private void buddies(Peer peer, String name) {
		game.run(() -> game.game().getConnector().inviteBuddy(peer.uniqueId()));
		ISFSObject yes = new SFSObject();
		yes.putInt("id", peer.response("bi").getInt("id"));
		yes.putBool("ac", true);
		peer.extension("br", yes, null);
		game.waitFor("the buddy", () -> game.game().getConnector().getBuddyManager().containsBuddy(name));
		peer.await("buddyAdd", HeadlessGame.TIMEOUT);
	}

	/** The peer opens a room of the first casual table as the game does, a VIP one when invitees are given. */
	private Room table(Peer peer, List<Object> invitees) {
		return table(peer, invitees, GameMode.CASUAL);
	}

	/** The peer opens a room of the mode's first table as the game does, a VIP one when invitees are given. */
	private Room table(Peer peer, List<Object> invitees, GameMode mode) {
		SFSGameSettings settings = new SFSGameSettings(peer.sfs().getMySelf().getName() + (invitees == null ? "-1-" : "#1#") + Long.toHexString(System.nanoTime()));
		settings.setGame(true);
		settings.setMaxUsers(4);
		settings.setGroupId(mode.getMode());
		settings.setPlayerMatchExpression(new MatchExpression("gd", NumberMatch.GREATER_THAN_OR_EQUAL_TO, BET));
		List<RoomVariable> variables = new ArrayList<>(List.of(new SFSRoomVariable("gs", false), new SFSRoomVariable("id", 1), new SFSRoomVariable("bt", BET)));
		if (invitees == null) {
			settings.setExtension(new RoomExtension("asianpoker", "com.lanlevel.banting.room.RoomExtension"));
		} else {
			settings.setExtension(new RoomExtension("asianpoker", "com.lanlevel.banting.room.VIPRoomExtension"));
			settings.setPassword("secret");
			variables.add(new SFSRoomVariable("pw", "secret"));
			ISFSObject params = new SFSObject();
			params.putUtfString("it", "vi");
			params.putUtfString("gm", mode.getMode());
			params.putInt("ti", 1);
			settings.setInvitedPlayers(invitees);
			settings.setInvitationParams(params);
			settings.setInvitationExpiryTime(60);
		}
		settings.setVariables(variables);
		peer.send(new CreateSFSGameRequest(settings));
		return (Room) peer.await("roomJoin", HeadlessGame.TIMEOUT).getArguments().get("room");
	}

	/** The peer accepts the invitation it gets, to a game room, and joins the room. */
	private Room accept(Peer peer) {
		Invitation invitation = (Invitation) peer.await("invitation", HeadlessGame.TIMEOUT).getArguments().get("invitation");
		assertEquals("vi", invitation.getParams().getUtfString("it"));
		peer.send(new InvitationReplyRequest(invitation, 0, new SFSObject()));
		return (Room) peer.await("roomJoin", HeadlessGame.TIMEOUT).getArguments().get("room");
	}

	/** The peer is ready for the deal and lets the server play its turns. */
	private static void autoPlayer(Peer peer, Room room) {
		ISFSObject auto = new SFSObject();
		auto.putBool("at", true);
		peer.extension("asianpoker.at", auto, room);
		peer.extension("asianpoker.rd", new SFSObject(), room);
	}

	/** Where the player sees the user in seat at the table: "right", "top" or "left". */
	private String side(BaseGameScreen table, int seat) {
		int self = game.call(() -> game.game().getCurrentUser().getUser().getPlayerId(table.getRoom()));
		return new String[] {"right", "top", "left"}[(seat - self + 3) % 4];
	}

	/** Fills the free seats: one bot from the server's offer, two more as that button sends them. */
	private void addBots() {
		game.click("ImageButtonaddbot");
		game.run(() -> {
			game.game().getConnector().inviteBot();
			game.game().getConnector().inviteBot();
		});
	}

	/** Waits for the 13 dealt cards in the player's fan, drawn from the suit's card skin; returns the fan. */
	private Group dealt(String suit) {
		Group fan = game.waitFor("13 cards in the fan", () -> {
			Group bottom = game.stage().getRoot().findActor("bottom");
			return bottom != null && bottom.getChildren().size == Hand.HAND_COUNT ? bottom : null;
		}, 40000);
		game.run(() -> {
			Skin cards = game.game().getAssetManager().get("skins/cards-" + suit + ".json", Skin.class);
			for (Actor a : fan.getChildren()) {
				CardImage card = (CardImage) a;
				assertSame(cards.get(card.getUserObject().getValueName(), ImageButton.ImageButtonStyle.class), card.getStyle());
			}
		});
		return fan;
	}

	private boolean resultShown() {
		return HeadlessGame.shown(game.stage().getRoot().findActor("Labelresult"));
	}

	/** The timer ring on the player's own picture, which runs while it is the player's turn. */
	private TurnTimer ownTimer() {
		return game.call(() -> {
			Actor portrait = game.stage().getRoot().findActor("Imagebottom-portrait");
			return (TurnTimer) portrait.getParent().getChildren().get(portrait.getZIndex() + 1);
		});
	}

	/**
	 * Plays the dealt hand through the HUD until the result screen shows: a leader (Pass disabled)
	 * plays its lowest card, any other turn the lowest single card that the Play button takes,
	 * else Pass; with follow false it passes whenever it may. Returns the number of tricks played.
	 */
	private int playHand(Group fan, boolean follow) {
		TurnTimer timer = ownTimer();
		Button play = game.find("Buttonplay");
		Button pass = game.find("Buttonpass");
		int played = 0;
		while (true) {
			game.waitFor("the player's turn or the result", () -> resultShown() || !timer.isDisabled() && HeadlessGame.shown(play), 60000);
			if (game.call(this::resultShown)) {
				return played;
			}
			Array<CardImage> cards = game.call(() -> {
				Array<CardImage> hand = new Array<>();
				for (Actor a : fan.getChildren()) {
					hand.add((CardImage) a);
				}
				hand.sort((x, y) -> x.getUserObject().getValue() - y.getUserObject().getValue());
				return hand;
			});
			int low = 0, high = cards.size - 1;
			if (!game.call(pass::isDisabled)) {
				// the singles that beat a single are the cards above it: halve towards the lowest
				if (!follow || !playable(cards.get(high), play)) {
					low = -1;
				}
				while (low >= 0 && low < high) {
					int mid = (low + high) / 2;
					if (playable(cards.get(mid), play)) {
						high = mid;
					} else {
						low = mid + 1;
					}
				}
			}
			int left = cards.size;
			if (low < 0) {
				game.click(pass);
			} else {
				select(cards.get(low));
				game.click(play);
				played++;
				left--;
			}
			// the server takes the move: the card leaves the fan when it is played
			int size = left;
			game.waitFor("the turn to move on", () -> timer.isDisabled() && fan.getChildren().size == size || resultShown());
		}
	}

	/** Clicks a card in the fan, where it lies under the next card but for its left edge. */
	private void select(CardImage card) {
		game.click(card, 0.1f, 0.5f);
	}

	/** Whether the Play button takes the card alone; leaves it unselected. */
	private boolean playable(CardImage card, Button play) {
		select(card);
		boolean playable = !game.call(play::isDisabled);
		select(card);
		return playable;
	}

	/** Checks the result screen's title against the winner and returns the play-again button. */
	private Button result(boolean won) {
		Label result = game.find("Labelresult");
		game.run(() -> {
			I18NBundle bundle = game.game().getAssetManager().get("string/result", I18NBundle.class);
			assertEquals(bundle.format("result", bundle.get(won ? "result-win" : "result-lose")), result.getText().toString());
		});
		return game.find("TextButtonplay");
	}

	@Test
	public void pickedCasualTableIsPlayedThroughTheHudToTheResultAndPlayedAgain() {
		signIn("Cas", 1_000_000);
		casualLobby("ImageButtonpick");
		firstCasualTable();
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		long bet = game.call(() -> table.getMode().getBet());
		long gold = game.call(() -> game.game().getCurrentUser().getGold());
		addBots();
		Group fan = dealt("vegas");
		int played = playHand(fan, true);
		boolean won = game.call(() -> fan.getChildren().size == 0);
		assertNotEquals(0, played);
		Button again = result(won);
		long expected = gold + (won ? 3 * bet : -bet);
		game.waitFor("gold after the game", () -> game.game().getCurrentUser().getGold() == expected);
		int room = game.call(() -> table.getRoom().getId());

		game.click(again);
		BaseGameScreen next = game.waitFor("the next table", () -> game.game().getScreen() instanceof CasualGameScreen && game.game().getScreen() != table
				? (BaseGameScreen) game.game().getScreen() : null);
		game.waitFor("a new room at the same bet", () -> next.getRoom() != null && next.getRoom().getId() != room && next.getMode().getBet() == bet);
	}

	@Test
	public void autoModeAtAnExpertTableWithMacauCardsPlaysToTheResult() {
		server.setPace(60f, 50);
		signIn("Exp", 1_000_000);
		game.run(() -> game.game().getDisplaySetting().toogleSuit());
		game.run(() -> game.game().goToExpertScreen(false, game.game().getExpertObjects().first()));
		game.waitForScreen(ExpertGameScreen.class);
		addBots();
		Group fan = dealt("macau");
		Button auto = game.find("Buttonauto");
		Actor hud = game.call(auto::getParent);
		game.click(auto);
		Button cancel = game.find("Buttoncancel-auto");
		assertFalse(game.call(() -> HeadlessGame.shown(hud)));
		// the server plays or passes the player's turn, well before the turn time; the overlay
		// holds every touch meanwhile
		game.waitFor("a turn taken for the player", () -> fan.getChildren().size < Hand.HAND_COUNT
				|| HeadlessGame.shown(game.stage().getRoot().findActor("Imagebottom-pass")) || resultShown(), 15000);
		assertEquals(Touchable.enabled, game.call(() -> cancel.getParent().getTouchable()));
		game.click(cancel);
		assertTrue(game.call(() -> HeadlessGame.shown(hud) && !HeadlessGame.shown(cancel)));
		assertEquals(Touchable.childrenOnly, game.call(() -> cancel.getParent().getTouchable()));
		game.click(auto);
		game.waitFor("the result", this::resultShown, 60000);
		result(game.call(() -> fan.getChildren().size == 0));
		// expert results show each loser's points multiplier
		assertTrue(game.call(() -> HeadlessGame.shown(game.stage().getRoot().findActor("Labelbottom-penalty"))
				|| HeadlessGame.shown(game.stage().getRoot().findActor("Labeltop-penalty"))));
	}

	@Test
	public void resultScreenshotForSharingLandsInTheScreenshotFolderInAnyLocale() {
		game = HeadlessGame.start();
		String base = ".prefs/screenshot-test-" + UUID.randomUUID();
		Locale locale = Locale.getDefault();
		try {
			// a Japanese date-time text holds slashes
			String path = game.call(() -> {
				Locale.setDefault(Locale.JAPAN);
				return ScreenshotFactory.takeScreenShot(base);
			});
			assertEquals(base + "/screenshot", path.substring(0, path.lastIndexOf('/')));
			assertTrue(game.call(() -> Gdx.files.external(path).exists()));
		} finally {
			Locale.setDefault(locale);
			game.run(() -> Gdx.files.external(base).deleteDirectory());
		}
	}

	@Test
	public void leavingMidGameAsksFirstGoesBackToTheLobbyAndReleasesTheTablesSkins() {
		signIn("Quitter", 1_000_000);
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		long bet = game.call(() -> table.getMode().getBet());
		long gold = game.call(() -> game.game().getCurrentUser().getGold());
		addBots();
		dealt("vegas");
		game.find("Buttonplay");
		game.key(Input.Keys.ESCAPE);
		ConfirmationDialog leave = game.dialog(ConfirmationDialog.class);
		assertEquals("If you leave now you lose " + bet + " gold. Leave anyway?", game.call(() -> leave.getBody().getText().toString()));
		game.click(game.call(leave::getOk));
		MainMenuLobbyScreen menu = game.waitForScreen(MainMenuLobbyScreen.class);
		Actor quick = game.find("ImageButtonquick");
		game.waitFor("the casual lobby", () -> quick.getParent().getX() == 0 && "Casual".equals(menu.getLocalizedString("title")));
		game.waitFor("the bet lost", () -> game.game().getCurrentUser().getGold() == gold - bet);
		// the table's skins are released with their fonts, the promo offer's too: a second table loads it anew
		game.waitFor("the table's skins released", () -> !game.game().getAssetManager().isLoaded("skins/ingame.json", Skin.class));
		assertFalse(game.call(() -> game.game().getAssetManager().isLoaded("skins/promo.json", Skin.class)));
	}

	@Test
	public void emotePresetChatAndEmojectileShowAtTheTable() {
		signIn("Joker", 1_000_000);
		game.run(() -> game.game().getConnector().buyItem("emojectile_tomato_5"));
		game.waitFor("tomatoes", () -> game.game().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO) == 5);
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		game.waitForScreen(CasualGameScreen.class);
		addBots();
		dealt("vegas");
		game.click("Buttonsmiley");
		game.click("ImageButtonsmile");
		Image emote = game.find("Imagebottom-emote");
		game.click("Buttonsmiley");
		game.click("TextButtonhello");
		Label chat = game.find("Labelbottom-chat");
		assertEquals("Hello everyone!", game.call(() -> chat.getText().toString()));
		assertTrue(game.call(() -> HeadlessGame.shown(emote)));

		Group overlay = game.call(chat::getParent);
		int actors = game.call(() -> overlay.getChildren().size);
		game.click("Buttonright-profile");
		game.click("ImageButtonright-tomato");
		assertEquals(4, (int) game.call(() -> game.game().getCurrentUser().getEmojectileCount(Inventory.Emojectile.TOMATO)));
		// the projectile flies when the server hands the throw to the room
		game.waitFor("the tomato in flight", () -> overlay.getChildren().size > actors);
	}

	@Test
	public void losingTheLastGoldLeadsToTheBankruptClaim() {
		signIn("Poor", 15);
		server.setBankruptWait(1);
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		game.waitForScreen(CasualGameScreen.class);
		addBots();
		// the player passes whenever it may, and loses
		playHand(dealt("vegas"), false);
		Button again = result(false);
		assertTrue(game.call(again::isDisabled));
		BankruptWindow bankrupt = game.dialog(BankruptWindow.class);
		assertEquals(5, (long) game.call(() -> game.game().getCurrentUser().getGold()));
		Button claim = game.waitFor("the claim", () -> bankrupt.findActor("TextButtonclaimbutton") != null
				&& !((Button) bankrupt.findActor("TextButtonclaimbutton")).isDisabled() ? (Button) bankrupt.findActor("TextButtonclaimbutton") : null);
		game.click(claim);
		game.removed(bankrupt);
		game.waitFor("the bankrupt help", () -> game.game().getCurrentUser().getGold() == 505);
	}

	@Test
	public void quickPlayJoinsAnOpenTableAtTheBetTheGoldAllows() {
		signIn("Quick", 50);
		Peer host = peer("Host");
		Room room = table(host, null);
		casualLobby("ImageButtonquick");
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		game.waitFor("the host's table", () -> table.getRoom() != null && table.getRoom().getId() == room.getId());
		assertEquals("Quick", ((User) host.await("userEnterRoom", HeadlessGame.TIMEOUT).getArguments().get("user")).getName());
		Label name = game.find("Label" + side(table, 1) + "-name");
		assertEquals("Host", game.call(() -> name.getText().toString()));
	}

	@Test
	public void vipTableHostInvitesABuddyAddsAndKicksABotAndOpensTheTable() {
		signIn("Vip", 1_000_000);
		Peer buddy = peer("Pal");
		buddies(buddy, "Pal");
		casualLobby("ImageButtoncreate");
		firstCasualTable();
		game.dialog(VIPBuddiesList.class);
		game.click("ImageTextButtonvip-broadcast");
		game.click("TextButtonvip-play");
		BaseGameScreen table = game.waitForScreen(CasualVIPGameScreen.class);
		Room room = accept(buddy);
		assertEquals(room.getId(), (int) game.call(() -> table.getRoom().getId()));
		int seat = buddy.sfs().getMySelf().getPlayerId(room);
		Label name = game.find("Label" + side(table, seat) + "-name");
		game.waitFor("the buddy at the table", () -> "Pal".contentEquals(name.getText()));

		Actor open = game.find("ImageButtonopen");
		Group hostButtons = game.call(open::getParent);
		Button addBot = game.call(() -> hostButtons.findActor("ImageButtonaddbot"));
		Button kickBot = game.call(() -> hostButtons.findActor("ImageButtonkickbot"));
		assertTrue(game.call(kickBot::isDisabled));
		game.click(addBot);
		game.waitFor("a bot", () -> table.getRoom().getPlayerList().size() == 3 && !kickBot.isDisabled());
		game.click(kickBot);
		game.waitFor("the bot gone", () -> table.getRoom().getPlayerList().size() == 2 && kickBot.isDisabled());

		// only the invited may join, until the host opens the table
		buddy.send(new LeaveRoomRequest());
		buddy.await("userExitRoom", HeadlessGame.TIMEOUT);
		buddy.send(new JoinRoomRequest(room.getId()));
		buddy.await("roomJoinError", HeadlessGame.TIMEOUT);
		game.click(open);
		game.removed(open);
		buddy.send(new JoinRoomRequest(room.getId()));
		buddy.await("roomJoin", HeadlessGame.TIMEOUT);
	}

	@Test
	public void vipInvitationReceivedWhilePlayingTakesThePlayerToThatTable() {
		signIn("Busy", 1_000_000);
		Peer host = peer("Host");
		buddies(host, "Host");
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		addBots();
		dealt("vegas");
		// an expert table's invitation, read and refused, and the next one while the notification slides away
		List<Object> buddies = new ArrayList<>(host.sfs().getBuddyManager().getBuddyList());
		table(host, buddies, GameMode.EXPERT);
		Label stake = game.find("Labelnotification-stake");
		Label minCoin = game.find("Labelnotification-min-coin");
		game.frames(90);
		game.click("ImageTextButtonnotification-reject");
		Room vip = table(host, buddies);
		IngameBuddiesInvitation notification = game.call(() -> (IngameBuddiesInvitation) stake.getParent());
		game.waitFor("the casual table's invitation", () -> HeadlessGame.shown(notification)
				&& notification.getInvitationData().getMode().getMode() == GameMode.CASUAL);
		assertFalse(game.call(() -> HeadlessGame.shown(stake) || HeadlessGame.shown(minCoin)));
		// once its slide-in is over, it rests at the top of the stage, where the screen put it
		game.frames(90);
		assertEquals(game.call(() -> game.stage().getHeight()), game.call(() -> notification.getY(Align.top)), 1f);
		game.click("ImageTextButtonnotification-accept");
		ConfirmationDialog leave = game.dialog(ConfirmationDialog.class);
		game.click(game.call(leave::getOk));
		atTheHostsTable(table, vip, host);
	}

	@Test
	public void vipInvitationInTheMainMenuTakesThePlayerToThatTable() {
		signIn("Idle", 1_000_000);
		game.menuAfterSignIn();
		Peer host = peer("Host");
		buddies(host, "Host");
		Room vip = table(host, new ArrayList<>(host.sfs().getBuddyManager().getBuddyList()));
		game.dialog(MainMenuInvitation.class);
		game.click("ImageTextButtoninvitation-accept");
		atTheHostsTable(game.game().getScreen(), vip, host);
	}

	/** Waits for the player at the host's VIP table, which an invited player sees without the host's buttons. */
	private void atTheHostsTable(Object previous, Room vip, Peer host) {
		BaseGameScreen next = game.waitFor("the next table", () -> game.game().getScreen() instanceof CasualGameScreen && game.game().getScreen() != previous
				? (BaseGameScreen) game.game().getScreen() : null);
		game.waitFor("the host's table", () -> next.isVip() && next.getRoom() != null && next.getRoom().getId() == vip.getId());
		host.await("userEnterRoom", HeadlessGame.TIMEOUT);
	}

	@Test
	public void opponentsProfileAndABuddyRequestAtTheTable() {
		signIn("Asker", 1_000_000);
		Peer other = peer("Other");
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		other.send(new JoinRoomRequest(game.call(() -> table.getRoom().getId())));
		Room room = (Room) other.await("roomJoin", HeadlessGame.TIMEOUT).getArguments().get("room");
		autoPlayer(other, room);
		game.click("ImageButtonaddbot");
		game.run(() -> game.game().getConnector().inviteBot());
		dealt("vegas");
		game.find("Buttonplay");
		game.click("Button" + side(table, other.sfs().getMySelf().getPlayerId(room)) + "-picture");
		ProfileWindow profile = game.find("profileWindow");
		// the stats come from the server ("pp"): the profile knows the user and its unique ID
		game.waitFor("the profile", () -> profile.getPublicProfile() != null && other.uniqueId().equals(profile.getPublicProfile().getUniqueId()));
		game.click(game.waitFor("add", () -> first(profile, a -> a instanceof ImageTextButton)));
		Invitation invitation = (Invitation) other.await("invitation", HeadlessGame.TIMEOUT).getArguments().get("invitation");
		assertEquals("bi", invitation.getParams().getUtfString("it"));
		assertEquals("Asker", invitation.getInviter().getName());
		other.send(new InvitationReplyRequest(invitation, 0, new SFSObject()));
		game.waitFor("the buddy", () -> game.game().getConnector().getBuddyManager().containsBuddy("Other"));
		game.waitFor("the notice", () -> first(game.stage().getRoot(), a -> a instanceof Label
				&& "Other is now your buddy".contentEquals(((Label) a).getText())) != null);
	}

	@Test
	public void vipGameEndsOnTheResultAndPlayAgainMakesTheFirstToAskTheNewHost() {
		signIn("Boss", 1_000_000);
		Peer buddy = peer("Mate");
		buddies(buddy, "Mate");
		game.run(() -> game.game().goToCasualVIPScreen(game.game().getCasualObjects().first(),
				new ArrayList<>(game.game().getConnector().getBuddyManager().getOnlineBuddies()), new ArrayList<String>()));
		BaseGameScreen table = game.waitForScreen(CasualVIPGameScreen.class);
		Room room = accept(buddy);
		autoPlayer(buddy, room);
		Actor open = game.find("ImageButtonopen");
		Button addBot = game.call(() -> open.getParent().findActor("ImageButtonaddbot"));
		game.click(addBot);
		game.click(addBot);
		Group fan = dealt("vegas");
		game.click("Buttonauto");
		game.waitFor("the result", this::resultShown, 60000);
		Button again = result(game.call(() -> fan.getChildren().size == 0));

		game.click(again);
		BaseGameScreen next = game.waitFor("the new table", () -> game.game().getScreen() instanceof CasualVIPGameScreen && game.game().getScreen() != table
				? (BaseGameScreen) game.game().getScreen() : null);
		game.waitFor("a new room hosted by the player", () -> next.getRoom() != null && next.getRoom().getId() != room.getId());
		Room newRoom = accept(buddy);
		assertEquals(newRoom.getId(), (int) game.call(() -> next.getRoom().getId()));
		game.waitFor("the buddy at the new table", () -> next.getRoom().getPlayerList().size() == 2);
	}

	@Test
	public void tableRefusesAPlayOutOfTurnAndOneThatDoesNotBeatTheLast() {
		server.setPace(20f, 300);
		Peer player = peer("Rules");
		Room room = table(player, null);
		for (int i = 0; i < 3; i++) {
			player.extension("asianpoker.ib", new SFSObject(), room);
		}
		player.extension("asianpoker.rd", new SFSObject(), room);
		Seat me = new Seat(player, room, player.response("gs"));
		boolean outOfTurn = false, notBeating = false;
		while (!outOfTurn || !notBeating) {
			if (me.active != me.seat) {
				Card single = outOfTurn ? null : me.lowest(true);
				if (single != null) {
					// a single the hand may play on the last trick, while another seat is to play
					me.play(single);
					outOfTurn = true;
					do {
						assertFalse("a play out of turn was taken", me.next().equals("pl") && me.mover == me.seat);
					} while (me.active != me.seat);
				} else {
					me.next();
				}
			} else {
				Card lower = notBeating || me.last == null || me.last.getType() != TrickType.SINGLE ? null : me.lowest(false);
				if (lower != null && lower.getValue() < me.last.getCards().first().getValue()) {
					me.play(lower);
					notBeating = true;
				}
				// a pass; a leader's pass makes the server play its lowest single
				player.extension("asianpoker.ps", new SFSObject(), room);
				String move = me.next();
				assertFalse("a play that does not beat the last was taken", notBeating && lower != null && move.equals("pl"));
			}
		}
	}

	/** A seat at a table as the server's moves show it: its hand, the last trick, whose turn it is. */
	private static final class Seat {
		final Peer player;
		final Room room;
		final int seat;
		final Hand hand;
		Trick last;
		int active, mover;

		Seat(Peer player, Room room, ISFSObject gs) {
			this.player = player;
			this.room = room;
			seat = player.sfs().getMySelf().getPlayerId(room);
			byte[] dealt = gs.getByteArray("hd");
			Card[] cards = new Card[dealt.length];
			for (int i = 0; i < cards.length; i++) {
				cards[i] = Card.parse(dealt[i]);
			}
			hand = new Hand(cards);
			active = gs.getInt("id");
		}

		/** The lowest card, or with playable only the lowest the hand may play alone on the last trick. */
		Card lowest(boolean playable) {
			Card lowest = null;
			Array<Card> cards = new Array<>(hand.getUnplayedCards());
			for (Card card : cards) {
				boolean allowed = !playable || hand.selectCards(new Trick(new Array<>(new Card[] {card}))) && hand.canPlaySelectedCards(last, false);
				hand.deselectAll();
				if (allowed && (lowest == null || card.getValue() < lowest.getValue())) {
					lowest = card;
				}
			}
			return lowest;
		}

		void play(Card card) {
			ISFSObject pl = new SFSObject();
			pl.putInt("tr", new Trick(new Array<>(new Card[] {card})).toInt());
			player.extension("asianpoker.pl", pl, room);
		}

		/** Takes the next move ("pl" or "ps") the room gets and returns its command. */
		String next() {
			BaseEvent e = player.await("extensionResponse", x -> List.of("pl", "ps", "eg").contains(x.getArguments().get("cmd")), HeadlessGame.TIMEOUT);
			String cmd = (String) e.getArguments().get("cmd");
			ISFSObject move = (ISFSObject) e.getArguments().get("params");
			assertNotEquals("the game ended first", "eg", cmd);
			mover = move.getInt("id");
			if (cmd.equals("pl")) {
				Trick trick = Trick.fromInt(move.getInt("tr"));
				if (mover == seat) {
					hand.selectCards(trick);
					hand.playSelected();
				}
				last = move.getBool("nt") ? null : trick;
			} else if (move.getBool("nt")) {
				last = null;
			}
			active = move.getInt("ap");
			return cmd;
		}
	}
}
