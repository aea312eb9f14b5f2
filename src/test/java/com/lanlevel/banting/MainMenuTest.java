/*
 * Drives the real game through HeadlessGame from start-up to the main menu and its windows,
 * usually against a GameServer started with two accounts, and checks screens, dialog types, label
 * texts, preferences and the user's gold. Each test starts its own harness, finds actors by name
 * or by a predicate over the stage tree, clicks them as a user would and waits for the next
 * dialog, calling connector or menu methods directly where no button leads there. tearDown fails
 * the test if any layout could not be built, then always closes the game and stops the server.
 */
package com.lanlevel.banting;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.data.Inventory;
import com.lanlevel.banting.screens.AsianPokerLoadingScreen;
import com.lanlevel.banting.screens.BlankLoadingScreen;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.RuleDialog;
import com.lanlevel.banting.ui.SettingWindow;
import com.lanlevel.banting.ui.bankrupt.BankruptWindow;
import com.lanlevel.banting.ui.buddies.BuddiesWindow;
import com.lanlevel.banting.ui.daily.DailyRewardWindow;
import com.lanlevel.banting.ui.leaderboard.LeaderboardWindow;
import com.lanlevel.banting.ui.pick.PickCasualContent;
import com.lanlevel.banting.ui.pick.PickExpertContent;
import com.lanlevel.banting.ui.pick.PickTableCasualWindow;
import com.lanlevel.banting.ui.pick.PickTableExpertWindow;
import com.lanlevel.banting.ui.popup.MainMenuInvitation;
import com.lanlevel.banting.ui.popup.VIPBuddiesList;
import com.lanlevel.banting.ui.profile.StatsProfileWindow;
import com.lanlevel.banting.ui.shop.ShopWindow;
import com.lanlevel.banting.ui.signin.ForgotPasswordDialog;
import com.lanlevel.banting.ui.signin.RegistrationDialog;
import com.lanlevel.banting.ui.signin.SignInDialog;
import com.lanlevel.banting.ui.signin.SignInErrorDialog;
import com.lanlevel.banting.ui.tooltip.Pointer;
import com.lanlevel.ui.AlertDialog;
import com.lanlevel.ui.ConfirmationDialog;

import org.junit.After;
import org.junit.Test;

import standin.server.GameServer;

import static com.lanlevel.banting.HeadlessGame.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Start-up and the main menu: every window and dialog reachable from it opens from the program's
 * own screens and buttons, against the game-server stand-in where a sign-in is needed.
 */
public class MainMenuTest {
	/**
	 * Each test assigns its own harness; tearDown closes whatever it holds, including the one
	 * restart() returns.
	 */
	private HeadlessGame g;
	/**
	 * Null in tests that run without a server, which tearDown allows.
	 */
	private GameServer server;

	@After
	public void tearDown() {
		// The layout check may throw, so cleanup sits in finally: the game and server end even
		// when that assertion fails.
		try {
			if (g != null) {
				g.assertLayoutsBuilt();
			}
		} finally {
			if (g != null) {
				g.close();
			}
			if (server != null) {
				server.stop();
			}
		}
	}

	private void startServer() throws Exception {
		server = GameServer.start();
		// The last argument is the account's starting gold, which the tests later compare with
		// getCurrentUser().getGold(); both accounts use the password signIn types.
		server.addAccount("ann@game-server.example", "secret1", "Ann", 5000);
		server.addAccount("bo@game-server.example", "secret1", "Bo", 5000);
	}

	private MainMenuLobbyScreen menu() {
		return g.waitForScreen(MainMenuLobbyScreen.class);
	}

	/** Waits for a shown button in root with the given text. */
	private Button button(Group root, String text) {
		// getText() returns a CharSequence, not a String, so contentEquals is used; && binds
		// tighter than ||, so each half pairs its type test with its own text test.
		return (Button) g.waitFor("button " + text, () -> first(root, a ->
				a instanceof TextButton && text.contentEquals(((TextButton) a).getText())
						|| a instanceof ImageTextButton && text.contentEquals(((ImageTextButton) a).getText())));
	}

	/** The shown plain Button (a close button built in code) among root's children. */
	private Button closeOf(Group root) {
		// The class test is exact, so TextButton, ImageButton and other Button subclasses are
		// skipped; only root's direct children are searched.
		return (Button) g.waitFor("close button", () -> {
			for (Actor a : root.getChildren()) {
				if (a.getClass() == Button.class && HeadlessGame.shown(a)) {
					return a;
				}
			}
			return null;
		});
	}

	private String text(String labelName) {
		Label label = g.find(labelName);
		// find() waits on the test thread; the text is read and turned into a String on the render
		// thread, since the label's text may change afterwards.
		return g.call(() -> label.getText().toString());
	}

	/** Every label on the stage has its text from a bundle (no "???key???"). */
	private void assertTextsFound() {
		String missing = g.call(() -> {
			// Only shown labels are checked, and only the first offending label's text is
			// reported.
			Actor a = first(g.stage().getRoot(), x -> x instanceof Label && ((Label) x).getText().indexOf("???") >= 0);
			return a == null ? null : ((Label) a).getText().toString();
		});
		assertEquals("label without bundle text", null, missing);
	}

	/** Signs in through the sign-in and e-mail dialogs and waits for both table lists. */
	private void signIn(String user) {
		g.emailSignIn(user, "secret1");
		// Login alone is not enough: later steps read the casual and expert table lists, such as
		// getExpertObjects().first() for the VIP invitation.
		g.waitFor("sign-in", () -> g.game().isLoggedIn() && g.game().getCasualObjects() != null && g.game().getExpertObjects() != null);
	}

	@Test
	public void startUpGoesFromSplashThroughLoadingToTheMainMenu() throws Exception {
		startServer();
		g = HeadlessGame.start();
		BlankLoadingScreen splash = g.waitForScreen(BlankLoadingScreen.class);
		// Checks both the splash screen's image name and that the asset manager has that texture
		// loaded.
		assertTrue(g.call(() -> splash.getBackgroundImageFileName().equals("images/splash.jpg")
				&& g.game().getAssetManager().isLoaded("images/splash.jpg", Texture.class)));
		g.waitForScreen(AsianPokerLoadingScreen.class);
		// The loading screen's own bundle supplies the expected title and the tips.
		I18NBundle tips = g.call(() -> g.game().getAssetManager().get("string/loading", I18NBundle.class));
		assertEquals(tips.get("title"), text("Labeltitle"));
		String tip = text("Labeltips");
		boolean known = false;
		// The shown tip is picked at run time, so it only has to equal one of tips0 to tips27; |=
		// keeps checking after a match, which does not change the result.
		for (int i = 0; i < 28; i++) {
			known |= tip.equals(tips.get("tips" + i));
		}
		assertTrue(tip, known);
		assertTextsFound();

		MainMenuLobbyScreen menu = menu();
		assertTrue(g.call(menu::isAssetsLoaded));
		// the probe reached the stand-in, so the menu asks how to sign in
		SignInDialog signIn = g.dialog(SignInDialog.class);
		assertNotNull(g.find("Buttoncasual"));
		// The English text; the settings test expects the Indonesian one after a language change.
		assertEquals("Version " + AsianPoker.GAME_VERSION, text("Labelversion"));
		assertTextsFound();
		// The dialog found earlier must still be on the stage after the other checks.
		assertTrue(g.call(() -> signIn.getStage() != null));
	}

	@Test
	public void withoutTheServerExitGoesThroughItsConfirmation() {
		// No server is started, so the connection fails and the menu shows a CONNECTION LOST
		// alert.
		g = HeadlessGame.start();
		menu();
		AlertDialog lost = g.dialog(AlertDialog.class);
		assertEquals("CONNECTION LOST", g.call(() -> lost.getTitle().getText().toString()));
		// The first BACK only closes the alert; the second, with no dialog left, asks to exit.
		g.key(Input.Keys.BACK);
		g.removed(lost);
		g.key(Input.Keys.BACK);
		ConfirmationDialog exit = g.dialog(ConfirmationDialog.class);
		// Cancel must close the confirmation without exiting.
		g.click(exit.getCancel());
		g.removed(exit);
		assertFalse(g.exited());
		g.key(Input.Keys.BACK);
		g.dialog(ConfirmationDialog.class);
		// Clicks ok on the dialog object from the first confirmation, so this passes only if the
		// menu shows that same instance again, as tap fails on an actor not on a stage; exit is
		// flagged during the click's frame, so exited() is already true.
		g.click(exit.getOk());
		assertTrue(g.exited());
	}

	@Test
	public void signInDialogsOpen() throws Exception {
		startServer();
		g = HeadlessGame.start();
		g.openEmailSignIn();
		assertTextsFound();

		// The link opens the forgot-password dialog over the e-mail dialog.
		g.click("Labelforgot");
		ForgotPasswordDialog forgot = g.dialog(ForgotPasswordDialog.class);
		g.type("TextFieldentry", "ann@game-server.example");
		// After an address is typed, the field shows its reset button.
		assertTrue(HeadlessGame.shown((Actor) g.find("Buttonresetfield")));
		g.click("Buttonclose");
		g.removed(forgot);

		// A wrong password makes the server refuse, which must open the error dialog.
		g.type("TextFieldemail", "ann");
		g.type("TextFieldpassword", "wrong1");
		g.click("TextButtonsignin");
		SignInErrorDialog error = g.dialog(SignInErrorDialog.class);
		assertTextsFound();
		g.click("TextButtonok");
		g.removed(error);

		g.click("TextButtoncreate");
		RegistrationDialog registration = g.dialog(RegistrationDialog.class);
		g.type("TextFieldname", "Cy");
		g.type("TextFieldpass", "secret2");
		// The confirmation differs from the password and the name is one the dialog rejects, so
		// three hints show and the create button stays disabled.
		g.type("TextFieldconfirm", "secret3");
		assertTrue(HeadlessGame.shown((Actor) g.find("Labelnamenotok")));
		assertTrue(HeadlessGame.shown((Actor) g.find("Labelpassok")));
		assertTrue(HeadlessGame.shown((Actor) g.find("Labelpassnomatch")));
		assertTrue(g.call(() -> ((TextButton) registration.findActor("TextButtoncreateacc")).isDisabled()));
		assertTextsFound();
		g.click("Buttonclose");
		g.removed(registration);
		// Closing registration returns to the sign-in dialog.
		g.dialog(SignInDialog.class);
	}

	@Test
	public void menuWindowsOpenAfterSignIn() throws Exception {
		startServer();
		g = HeadlessGame.start();
		signIn("ann");
		MainMenuLobbyScreen menu = menu();

		// daily reward, then the first-time tooltip and the pointers
		DailyRewardWindow daily = g.dialog(DailyRewardWindow.class);
		Label hostChat = g.find("Labelhost-chat");
		assertTrue(g.call(() -> hostChat.getText().toString().startsWith("Welcome!")));
		// the first click anywhere, here the claim, also closes the first-time tooltip
		g.click("TextButtonclaim");
		g.removed(hostChat.getParent());
		// Gold rises above the starting 5000 once the server has paid the reward.
		g.waitFor("reward", () -> g.game().getCurrentUser().getGold() > 5000);
		// The second click on the same button closes the window, which is awaited next.
		g.click("TextButtonclaim");
		g.removed(daily);
		// The pointer is fetched once and then watched until its play image shows.
		Pointer pointer = g.waitFor("pointer", () -> (Pointer) first(g.stage().getRoot(), a -> a instanceof Pointer));
		g.waitFor("play pointer", () -> HeadlessGame.shown(pointer.findActor("Imageplay")));

		// own profile and stats
		Button profile = g.find("Buttonprofile");
		// The stats window opens from the last child of the profile button's parent, not from the
		// button itself; peek() returns that last child.
		g.click(g.call(() -> profile.getParent().getChildren().peek()));
		StatsProfileWindow stats = g.dialog(StatsProfileWindow.class);
		assertTrue(text("Labelplayerid").startsWith("ID: "));
		assertEquals("Ann", text("Labelname"));
		assertTextsFound();
		g.click("Buttonclose");
		g.removed(stats);

		// another player's profile, as a buddy row asks for it
		g.run(() -> g.game().getConnector().requestPublicProfileByName(0, "Bo", false, false));
		ProfileWindow other = g.dialog(ProfileWindow.class);
		// Checks the window holds the profile the server sent for that name.
		assertTrue(g.call(() -> other.getPublicProfile().getName().equals("Bo")));
		assertTextsFound();
		g.click(closeOf(other));
		g.removed(other);

		// shop: gold packs and items
		g.click("Buttonshop");
		ShopWindow shop = g.dialog(ShopWindow.class);
		// The coin-pack tab shows first; its labels appear once the packs have arrived.
		g.waitFor("coin packs", () -> first(shop, a -> a instanceof Label && "30,000 Gold".contentEquals(((Label) a).getText())));
		g.click(button(shop, "ITEMS"));
		// The entry named "0" is the item bought below; a plain visibility test is enough here.
		Actor joker = g.waitFor("items", () -> first(shop, a -> a.getName() != null && a.getName().equals("0") && a.isVisible()));
		assertTextsFound();
		// an item bought with gold: the server takes the gold and counts the item
		long gold = g.call(() -> g.game().getCurrentUser().getGold());
		g.click(joker);
		g.waitFor("bought", () -> g.log().contains("alert: Item bought: You bought 5 x Joker."));
		// The casts pick the primitive assertEquals overloads; buying 5 jokers must take exactly
		// 2000 from the balance read before it.
		assertEquals(gold - 2000, (long) g.call(() -> g.game().getCurrentUser().getGold()));
		assertEquals(5, (int) g.call(() -> g.game().getCurrentUser().getEmojectileCount(Inventory.Emojectile.JOKER)));
		// find() already waits, so passing its result to click is the same as click by name.
		g.click(g.find("Buttonclose"));
		g.removed(shop);
		// The store button opens a ShopWindow too; waiting on the old reference means it must be
		// the same instance.
		g.click("Buttonstore");
		g.dialog(ShopWindow.class);
		g.click(g.find("Buttonclose"));
		g.removed(shop);

		// leaderboard with both tabs
		g.click("Buttonleaderboard");
		LeaderboardWindow leaderboard = g.dialog(LeaderboardWindow.class);
		g.click(button(leaderboard, "COINS"));
		// the rows name the server's accounts
		g.waitFor("rows", () -> first(leaderboard, a -> a instanceof Label && "Bo".contentEquals(((Label) a).getText())) != null
				&& first(leaderboard, a -> a instanceof Label && "Ann".contentEquals(((Label) a).getText())) != null);
		// Switches to the YOU tab after the coin rows were seen.
		g.click(button(leaderboard, "YOU"));
		assertTextsFound();
		g.click(closeOf(leaderboard));
		g.removed(leaderboard);

		// buddies with both tabs (AccountAndLobbyTest adds, accepts and removes buddies)
		g.click("Buttonbuddies");
		BuddiesWindow buddies = g.dialog(BuddiesWindow.class);
		// Both tabs are opened in turn only to check they show; no buddy exists yet.
		g.click(button(buddies, "INVITES"));
		g.click(button(buddies, "BUDDIES"));
		assertTextsFound();
		g.click(closeOf(buddies));
		g.removed(buddies);

		// a main-menu VIP invitation, as the invitation handler shows it (AccountAndLobbyTest
		// has buddy requests)
		g.run(() -> menu.showInvitation(new InvitationData(InvitationData.InvitationType.VIP_INVITATION, "Bo", "AP1", "", 2,
				g.game().getExpertObjects().first())));
		MainMenuInvitation invitation = g.dialog(MainMenuInvitation.class);
		// Checks the title for an expert VIP invitation.
		assertEquals("EXPERT VIP", text("Labelinvitation-title"));
		assertTextsFound();
		g.click("Buttoninvitation-close");
		g.removed(invitation);
	}

	@Test
	public void lobbyWindowsOpenAfterSignIn() throws Exception {
		startServer();
		g = HeadlessGame.start();
		signIn("ann");
		// menuAfterSignIn clears the daily reward and first-run hint, which would cover the lobby
		// buttons and make tap fail.
		MainMenuLobbyScreen menu = g.menuAfterSignIn();

		g.click("Buttoncasual");
		// The casual lobby shows its title before the pick button is used.
		assertEquals("Casual", text("Labeltitle"));
		g.click("ImageButtonpick");
		PickTableCasualWindow casual = g.dialog(PickTableCasualWindow.class);
		g.click("Buttoninfo");
		RuleDialog rules = g.dialog(RuleDialog.class);
		assertTextsFound();
		g.click(closeOf(rules));
		g.removed(rules);
		// Play is enabled once a table row is selected.
		g.click(g.waitFor("row", () -> first(casual, a -> a instanceof PickCasualContent)));
		assertFalse(g.call(() -> ((TextButton) casual.findActor("TextButtonplay")).isDisabled()));
		g.click("Buttonclose");
		g.removed(casual);

		// a VIP table: pick, then the buddies to invite
		g.click("ImageButtoncreate");
		// The create button reopens the casual pick window; the old reference still points to it,
		// as the next lookup relies on.
		g.dialog(PickTableCasualWindow.class);
		g.click(g.waitFor("row", () -> first(casual, a -> a instanceof PickCasualContent)));
		g.click("TextButtonplay");
		VIPBuddiesList vip = g.dialog(VIPBuddiesList.class);
		// No buddies are selected yet, so the count reads 0.
		assertEquals("0 selected", text("Labelvip-count"));
		assertTextsFound();
		g.click("Buttonvip-close");
		g.removed(vip);
		// The pick window is still open under the VIP list, so hideDialog closes it before going
		// back.
		g.run(menu::hideDialog);
		g.removed(casual);
		g.click("TextButtonback");

		g.click("Buttonexpert");
		g.click("ImageButtonpick");
		PickTableExpertWindow expert = g.dialog(PickTableExpertWindow.class);
		// Each expert row carries its own info button, so it is looked up inside the first row
		// rather than by name on the stage.
		Actor info = g.waitFor("info", () -> ((Group) first(expert, a -> a instanceof PickExpertContent)).findActor("Buttoninfo"));
		g.click(info);
		RuleDialog expertRules = g.dialog(RuleDialog.class);
		// The expert rules must contain a ScrollPane.
		assertTrue(g.call(() -> first(expertRules, a -> a instanceof ScrollPane) != null));
		assertTextsFound();
	}

	@Test
	public void bankruptCoinsAreClaimedAfterTheWait() throws Exception {
		startServer();
		// The third account starts with only 5 gold, and setBankruptWait(3) keeps the wait short
		// enough for the default timeout.
		server.addAccount("cy@game-server.example", "secret1", "Cy", 5);
		server.setBankruptWait(3);
		g = HeadlessGame.start();
		signIn("cy");
		MainMenuLobbyScreen menu = menu();
		// leave the daily reward unclaimed, so the coins stay below 10; the menu then asks for
		// bankrupt data as it does whenever the user's coins drop below 10
		g.dialog(DailyRewardWindow.class);
		g.run(menu::hideDialog);
		g.run(() -> g.game().getConnector().retrieveBankruptData());
		BankruptWindow bankrupt = g.dialog(BankruptWindow.class);
		// With a wait of 3 the countdown text begins "Wait 00:0".
		assertTrue(text("Labeltime").startsWith("Wait 00:0"));
		TextButton claim = g.find("TextButtonclaimbutton");
		// The text claim button starts disabled while a separate Buttonclaim is shown.
		assertTrue(g.call(claim::isDisabled));
		assertTrue(HeadlessGame.shown((Actor) g.find("Buttonclaim")));
		assertTextsFound();
		// the claim opens when the wait is over, and the server pays the bankrupt coins
		g.waitFor("claim enabled", () -> !claim.isDisabled());
		g.click(claim);
		g.removed(bankrupt);
		// 505 is the starting 5 plus the 500 the server pays for the claim.
		g.waitFor("coins", () -> g.game().getCurrentUser().getGold() == 505);
	}

	@Test
	public void settingsAreKeptAndTheLanguageChangesTheNextScreen() throws Exception {
		startServer();
		g = HeadlessGame.start();
		menu();
		// Settings are reached from the menu without signing in, once the sign-in dialog is up.
		g.dialog(SignInDialog.class);
		g.click("Buttonsetting");
		// The window is found by its actor name and cast to SettingWindow.
		SettingWindow settings = g.find("Settingssetting");
		for (String name : new String[] {"Sound", "Music", "Vibration"}) {
			// Each switch's label is found by its English text; the click flips that setting,
			// which the restart below reads back.
			Label label = g.waitFor(name, () -> (Label) first(settings, a -> a instanceof Label && name.contentEquals(((Label) a).getText())));
			// each switch sits in the cell right of its label
			g.click(g.call(() -> settings.getChildren().get(settings.getChildren().indexOf(label, true) + 1)));
		}
		// Each click changes that option's value; the wait for a button reading Indonesia shows
		// the language button has switched before the setting is read.
		g.click(button(settings, "Vegas"));
		g.click(button(settings, "English"));
		button(settings, "Indonesia");
		// The online setting must already hold the new language code before any restart.
		assertEquals("id", g.call(() -> g.game().getOnlineSetting().getLanguage()));

		// help with its two pages
		g.click(button(settings, "Help"));
		// Next and back move between the two help pages, told apart by the title label.
		assertEquals("GAME RULES", text("Labeltitle"));
		g.click("TextButtonnext");
		assertEquals("GAME MODES", text("Labeltitle"));
		assertTrue(HeadlessGame.shown((Actor) g.find("Labelexpert-text")));
		g.click("TextButtonback");
		assertEquals("GAME RULES", text("Labeltitle"));
		g.click("Buttonclose");

		// restart() stops this game and returns a new harness on the same preferences; the old one
		// is no longer used, and tearDown closes the new one.
		g = g.restart();
		Preferences prefs = g.call(() -> g.game().getDefaultPreferences());
		// With a default of true a missing key would read true, so false can only come from a
		// value the switches stored.
		assertFalse(g.call(() -> prefs.getBoolean("$ius", true)));
		assertFalse(g.call(() -> prefs.getBoolean("$ium", true)));
		assertFalse(g.call(() -> prefs.getBoolean("$iuv", true)));
		// The remaining values are checked exactly as the settings window stored them.
		assertEquals("macau", g.call(() -> prefs.getString("$cs")));
		assertEquals("id", g.call(() -> prefs.getString("$lan")));
		g.waitForScreen(AsianPokerLoadingScreen.class);
		// The loading screen and menu now take their texts from the id bundle, so the titles and
		// version label differ from the English ones seen at start-up.
		assertEquals("MEMUAT", text("Labeltitle"));
		menu();
		g.dialog(SignInDialog.class);
		assertEquals("MASUK", text("Labeltitle"));
		assertEquals("Versi " + AsianPoker.GAME_VERSION, text("Labelversion"));
	}
}
