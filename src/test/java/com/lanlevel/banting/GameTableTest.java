package com.lanlevel.banting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.screens.game.CasualGameScreen;
import com.lanlevel.banting.screens.game.CasualVIPGameScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;
import com.lanlevel.banting.ui.CardImage;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The game table with every asset loaded: a signed-in player opens a casual, an expert and a VIP
 * table on the stand-in server, fills it with bots, gets 13 cards dealt into the fan, and sees the
 * result screen when the game ends ("eg", handed to the screen the way the client receives it).
 */
public class GameTableTest {
	private static final String EMAIL = "table@mail.example", PASSWORD = "secret";

	private GameServer server;
	private HeadlessGame game;

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		server.addAccount(EMAIL, PASSWORD, "Tester", 1_000_000);
		game = HeadlessGame.start();
		game.waitForScreen(MainMenuLobbyScreen.class);
		game.find("ImageButtonemail");
		game.run(() -> game.game().getConnector().mailLogin(EMAIL, PASSWORD));
		game.waitFor("table lists", () -> game.game().isLoggedIn() && game.game().getCasualObjects() != null
				&& game.game().getCasualObjects().size > 0 && game.game().getExpertObjects() != null && game.game().getExpertObjects().size > 0);
	}

	@After
	public void stop() {
		if (game != null) {
			game.close();
		}
		server.stop();
	}

	@Test
	public void casualTableDealsAndShowsTheResult() {
		game.run(() -> game.game().goToCasualScreen(false, game.game().getCasualObjects().first()));
		BaseGameScreen table = game.waitForScreen(CasualGameScreen.class);
		game.click("ImageButtonaddbot");
		game.run(() -> {
			game.game().getConnector().inviteBot();
			game.game().getConnector().inviteBot();
		});
		int self = dealt(table, "vegas");
		endGame(self, self, false);
		assertResult("result-win");
	}

	@Test
	public void expertTableWithMacauCardsDealsAndShowsTheResult() {
		game.run(() -> game.game().getDisplaySetting().toogleSuit());
		game.run(() -> game.game().goToExpertScreen(false, game.game().getExpertObjects().first()));
		BaseGameScreen table = game.waitForScreen(ExpertGameScreen.class);
		game.click("ImageButtonaddbot");
		game.run(() -> {
			game.game().getConnector().inviteBot();
			game.game().getConnector().inviteBot();
		});
		int self = dealt(table, "macau");
		endGame(self, self % 4 + 1, true);
		assertResult("result-lose");
	}

	@Test
	public void vipTableHostAddsBotsDealsAndShowsTheResult() {
		game.run(() -> game.game().goToCasualVIPScreen(game.game().getCasualObjects().first(), new ArrayList<Object>(), new ArrayList<String>()));
		BaseGameScreen table = game.waitForScreen(CasualVIPGameScreen.class);
		Actor open = game.find("ImageButtonopen");
		Group hostButtons = game.call(open::getParent);
		ImageButton addBot = game.call(() -> hostButtons.findActor("ImageButtonaddbot"));
		for (int i = 0; i < 3; i++) {
			game.click(addBot);
		}
		int self = dealt(table, "vegas");
		endGame(self, self, false);
		assertResult("result-win");
	}

	/** Waits for the 13 dealt cards in the player's fan, drawn from the suit's card skin; returns the seat. */
	private int dealt(BaseGameScreen table, String suit) {
		Group fan = game.waitFor("13 cards in the fan", () -> {
			Group bottom = game.stage().getRoot().findActor("bottom");
			return bottom != null && bottom.getChildren().size == 13 ? bottom : null;
		}, 40000);
		game.run(() -> {
			Skin cards = game.game().getAssetManager().get("skins/cards-" + suit + ".json", Skin.class);
			for (Actor a : fan.getChildren()) {
				CardImage card = (CardImage) a;
				assertSame(cards.get(card.getUserObject().getValueName(), ImageButton.ImageButtonStyle.class), card.getStyle());
			}
		});
		return game.call(() -> game.game().getCurrentUser().getUser().getPlayerId(table.getRoom()));
	}

	/** Hands the screen an "eg" as the server sends it: winner, coin deltas, exp, cards left, penalties. */
	private void endGame(int self, int winner, boolean penalties) {
		ISFSObject eg = new SFSObject();
		ISFSObject gold = new SFSObject(), left = new SFSObject(), pn = new SFSObject();
		for (int seat = 1; seat <= 4; seat++) {
			gold.putLong("" + seat, seat == winner ? 300 : -100);
			if (seat != winner) {
				SFSArray cards = new SFSArray();
				for (int value : new int[] {12, 29, 46, 63}) { // 3D, 7C, JH, 2S
					cards.addByte((byte) value);
				}
				left.putSFSArray("" + seat, cards);
				pn.putInt("" + seat, 2);
			}
		}
		eg.putInt("id", winner);
		eg.putBool("dr", false);
		eg.putSFSObject("gd", gold);
		eg.putInt("eg", 25);
		eg.putSFSObject("hl", left);
		if (penalties) {
			eg.putSFSObject("pn", pn);
		}
		final Map<String, Object> args = new HashMap<>();
		args.put("cmd", "eg");
		args.put("params", eg);
		args.put("sourceRoom", game.call(() -> game.game().getScreen() instanceof BaseGameScreen
				? ((BaseGameScreen) game.game().getScreen()).getRoom().getId() : -1));
		game.run(() -> game.game().getConnector().dispatch(new BaseEvent("extensionResponse", args)));
	}

	private void assertResult(String key) {
		Label result = game.find("Labelresult");
		game.run(() -> {
			I18NBundle bundle = game.game().getAssetManager().get("string/result", I18NBundle.class);
			assertEquals(bundle.format("result", bundle.get(key)), result.getText().toString());
		});
		game.find("TextButtonplay");
		for (String line : game.log()) {
			assertTrue(line, !line.startsWith("LayoutHelper"));
		}
	}
}
