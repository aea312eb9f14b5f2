/*
 * Each test starts the local GameServer with two accounts and drives a HeadlessGame by clicking
 * and typing into actors found by name. It waits on conditions with a timeout instead of sleeping.
 * A Peer signs in as the second account over its own connection, sends extension requests and
 * awaits the answers and buddy events. The method run after each test closes the peer and the
 * game, then always stops the server; a test may also stop the server and start it again through
 * startServer.
 */
package com.lanlevel.banting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.screens.game.ExpertGameScreen;
import com.lanlevel.banting.ui.ProfileWindow;
import com.lanlevel.banting.ui.buddies.AcceptedBuddiesListItem;
import com.lanlevel.banting.ui.buddies.BuddiesWindow;
import com.lanlevel.banting.ui.buddies.PendingBuddiesListItem;
import com.lanlevel.banting.ui.daily.DailyRewardWindow;
import com.lanlevel.banting.ui.pick.PickExpertContent;
import com.lanlevel.banting.ui.pick.PickTableExpertWindow;
import com.lanlevel.banting.ui.popup.MainMenuInvitation;
import com.lanlevel.banting.ui.signin.ForgotPasswordDialog;
import com.lanlevel.banting.ui.signin.RegistrationDialog;
import com.lanlevel.banting.ui.signin.SignInDialog;
import com.lanlevel.banting.ui.signin.SignInErrorDialog;
import com.lanlevel.ui.AlertDialog;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sfs2x.client.entities.Buddy;
import standin.server.GameServer;

import static com.lanlevel.banting.HeadlessGame.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The account and lobby jobs, each through the program's own screens against the game-server
 * stand-in: registration, automatic sign-in at the next start, logout, forgot password, buddies
 * (with a second player, a Peer), server notices and recovery from a lost connection.
 */
public class AccountAndLobbyTest {
	private GameServer server;
	private HeadlessGame g;
	private Peer peer;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
		// The server is created again before every test, so each test starts with fresh accounts.
		server.addAccount("ann@game-server.example", "secret1", "Ann", 5000);
		server.addAccount("bo@game-server.example", "secret1", "Bo", 5000);
	}

	@After
	public void stop() {
		// The finally block stops the server even if closing the peer or the game throws, so the
		// next test can start its own.
		try {
			if (peer != null) {
				peer.close();
			}
			if (g != null) {
				g.close();
			}
		} finally {
			server.stop();
		}
	}

	private void waitForLog(String line) {
		// The awaited line also serves as the label of the wait.
		g.waitFor(line, () -> g.log().contains(line));
	}

	/** Opens the e-mail sign-in dialog from the sign-in dialog of a fresh start. */
	private void emailDialog() {
		g = HeadlessGame.start();
		g.openEmailSignIn();
	}

	/** Signs Ann in by e-mail and closes the daily reward and the first-time tooltip. */
	private MainMenuLobbyScreen signIn() {
		g = HeadlessGame.start();
		g.emailSignIn("ann", "secret1");
		return g.menuAfterSignIn();
	}

	/** Registers by nickname only from the e-mail sign-in dialog and confirms "Account created"; returns that dialog. */
	private AlertDialog register(String nickname, String password) {
		return createAccount(fillRegistration(nickname, password), nickname);
	}

	/** Opens the registration, fills it in and returns its Create button once enabled. */
	private TextButton fillRegistration(String nickname, String password) {
		// Starts from the sign-in dialog, so the game must be showing it when this is called.
		g.openEmailSignIn();
		g.click("TextButtoncreate");
		g.dialog(RegistrationDialog.class);
		// the nickname is checked with the server as it is typed
		g.type("TextFieldname", nickname);
		g.type("TextFieldpass", password);
		g.type("TextFieldconfirm", password);
		TextButton create = g.find("TextButtoncreateacc");
		// Create stays disabled until the nickname check and the fields pass, so the test waits
		// instead of clicking at once.
		g.waitFor("create enabled", () -> !create.isDisabled());
		return create;
	}

	private AlertDialog createAccount(TextButton create, String nickname) {
		RegistrationDialog registration = g.dialog(RegistrationDialog.class);
		g.click(create);
		// Waiting for the registration dialog to close first makes sure the AlertDialog found next
		// is the success alert.
		g.removed(registration);
		AlertDialog success = g.dialog(AlertDialog.class);
		g.click(success.getOk());
		// Sign-in follows closing the alert, and the signed-in name must equal the nickname typed.
		g.waitFor("sign-in", () -> g.game().isLoggedIn());
		assertEquals(nickname, g.call(() -> g.game().getCurrentUser().getName()));
		return success;
	}

	/** Opens the settings window (the menu's toolbar button, the table's Menu) and clicks its button that reads text. */
	private void settings(String text) {
		g.click("Buttonsetting");
		// The button is found by its text once the settings window has built it; contentEquals
		// compares the label's CharSequence with the text.
		g.click((Actor) g.waitFor(text, () -> first(g.stage().getRoot(), a -> a instanceof TextButton
				&& text.contentEquals(((TextButton) a).getText()))));
	}

	private void logout() {
		settings("Logout");
		// Logout must end at the sign-in dialog, which the later steps start from.
		g.dialog(SignInDialog.class);
	}

	@Test
	public void accountRegisteredByNicknameOnlySignsInByNickname() {
		g = HeadlessGame.start();
		TextButton create = fillRegistration("Dina", "secret9");
		// resetting the nickname disables Create; a wrong optional e-mail disables it until reset
		g.click("Buttonresetname");
		assertTrue(g.call(create::isDisabled));
		g.type("TextFieldname", "Dina");
		g.waitFor("create enabled", () -> !create.isDisabled());
		g.type("TextFieldmail", "dina@");
		assertTrue(g.call(create::isDisabled));
		g.click("Buttonresetmail");
		g.waitFor("create enabled", () -> !create.isDisabled());
		createAccount(create, "Dina");
		assertTrue(g.call(() -> g.game().getEmailSetting().hasSignedUp()));
		g.menuAfterSignIn();
		// Signing in again by nickname after logout shows the account needs no e-mail.
		logout();
		g.emailSignIn("Dina", "secret9");
		g.waitFor("sign-in", () -> g.game().isLoggedIn());
		assertEquals("Dina", g.call(() -> g.game().getCurrentUser().getName()));
	}

	@Test
	public void registrationAfterAnEarlierSignInClosesItsDialogOnSignIn() {
		// a failed sign-in, the right one, a table and back, then logout
		g = HeadlessGame.start();
		g.emailSignIn("ann", "wrong11");
		// A wrong password opens the error dialog; once it is closed, the right password is typed
		// into the same sign-in form.
		SignInErrorDialog error = g.dialog(SignInErrorDialog.class);
		g.click((Actor) g.call(() -> error.findActor("TextButtonok")));
		g.removed(error);
		g.type("TextFieldpassword", "secret1");
		g.click("TextButtonsignin");
		MainMenuLobbyScreen menu = g.menuAfterSignIn();
		g.click("Buttonexpert");
		g.click("ImageButtonpick");
		PickTableExpertWindow pick = g.dialog(PickTableExpertWindow.class);
		// Picks the first expert table row, waiting until the list has been filled.
		g.click(g.waitFor("row", () -> first(pick, a -> a instanceof PickExpertContent)));
		g.click("TextButtonplay");
		g.waitForScreen(ExpertGameScreen.class);
		settings("Leave");
		// The lobby is recognised by its quick-play button on a screen other than the one from
		// before, and its panel must finish sliding to x 0 before clicks land on it.
		Actor quick = g.waitFor("the lobby again", () -> g.game().getScreen() != menu ? g.stage().getRoot().findActor("ImageButtonquick") : null);
		g.waitFor("the lobby in", () -> quick.getParent().getX() == 0);
		g.click("TextButtonback");
		logout();
		// the new account is signed in with "Account created" closed, and the daily reward shows
		AlertDialog success = register("Edna", "secret9");
		g.dialog(DailyRewardWindow.class);
		// The alert must already be gone from the screen's shown dialogs; the test then waits for
		// it to leave the stage.
		assertFalse(g.call(() -> g.game().getScreen().getDialogsShown().contains(success, true)));
		g.removed(success);
	}

	@Test
	public void lostConnectionsAreRecoveredOnceTheServerIsBack() throws Exception {
		// the server is down at the start: OK on the alert probes again and reaches the sign-in
		server.stop();
		g = HeadlessGame.start();
		g.waitForScreen(MainMenuLobbyScreen.class);
		AlertDialog unreachable = g.dialog(AlertDialog.class);
		// startServer makes the server and both accounts again before OK is clicked, so the probe
		// started by OK finds the server up.
		startServer();
		g.click(unreachable.getOk());
		g.emailSignIn("ann", "secret1");
		g.menuAfterSignIn();
		// the connection is lost while signed in: OK signs in again with the stored login
		server.stop();
		AlertDialog lost = g.dialog(AlertDialog.class);
		// The game must notice the loss before the server comes back.
		g.waitFor("signed out", () -> !g.game().isLoggedIn());
		startServer();
		g.click(lost.getOk());
		g.waitFor("signed in again", () -> g.game().isLoggedIn());
		assertEquals("Ann", g.call(() -> g.game().getCurrentUser().getName()));
	}

	@Test
	public void signInIsRememberedAtTheNextStart() {
		signIn();
		// g is replaced by the game that restart returns, so the method run after the test closes
		// the new one.
		g = g.restart();
		g.waitFor("automatic sign-in", () -> g.game().isLoggedIn());
		assertEquals("Ann", g.call(() -> g.game().getCurrentUser().getName()));
	}

	@Test
	public void logoutReturnsToSignInAndForgetsTheAccount() {
		signIn();
		logout();
		assertFalse(g.call(() -> g.game().isLoggedIn()));
		// the next start asks again
		assertFalse(g.call(() -> g.game().getDefaultPreferences().contains("type")));
	}

	@Test
	public void forgotPasswordReachesTheServer() throws Exception {
		emailDialog();
		// One slot is enough for the single recover answer. The listener is added before the click
		// so that the answer cannot be missed.
		BlockingQueue<ISFSObject> answers = new ArrayBlockingQueue<>(1);
		g.game().getConnector().getSfs().addEventListener("extensionResponse", evt -> {
			// Other extension responses are ignored.
			if ("$SignUp.Recover".equals(evt.getArguments().get("cmd"))) {
				answers.add((ISFSObject) evt.getArguments().get("params"));
			}
		});
		g.click("Labelforgot");
		g.dialog(ForgotPasswordDialog.class);
		g.type("TextFieldentry", "ann@game-server.example");
		g.click("TextButtonresetpass");
		// poll returns null after the timeout, which the next assertion reports.
		ISFSObject answer = answers.poll(HeadlessGame.TIMEOUT, TimeUnit.MILLISECONDS);
		assertNotNull("no answer from the server", answer);
		// the server found the account
		assertTrue(answer.getBool("success"));
	}

	@Test
	public void buddyAddedByUniqueIdShowsItsProfileAndIsRemoved() {
		signIn();
		peer = Peer.login("bo@game-server.example", "secret1");
		g.click("Buttonbuddies");
		BuddiesWindow buddies = g.dialog(BuddiesWindow.class);
		// The buddy is searched for by the peer's unique id rather than by name.
		g.type("TextFieldsearch", peer.uniqueId());
		g.click("TextButtonadd");
		// The request reaches the peer as a "bi" response carrying the sender's name and a request
		// id, which the acceptance below sends back.
		ISFSObject request = peer.response("bi");
		assertEquals("Ann", request.getUtfString("sn"));
		g.waitFor("pending row", () -> first(buddies, a -> a instanceof PendingBuddiesListItem));

		ISFSObject accept = new SFSObject();
		accept.putInt("id", request.getInt("id"));
		accept.putBool("ac", true);
		// The peer accepts with "br", after which the pending row must give way to an accepted
		// row.
		peer.extension("br", accept, null);
		g.waitFor("buddy row", () -> first(buddies, a -> a instanceof AcceptedBuddiesListItem));
		assertTrue(g.call(() -> first(buddies, a -> a instanceof PendingBuddiesListItem) == null));

		// the buddy's profile, then remove; the row is found and tapped in one frame, as later
		// buddy events rebuild the list
		g.run(() -> HeadlessGame.tap(first(buddies, a -> a instanceof AcceptedBuddiesListItem), 0.5f, 0.5f));
		ProfileWindow profile = g.dialog(ProfileWindow.class);
		assertEquals("Bo", g.call(() -> profile.getPublicProfile().getName()));
		// The first ImageTextButton in the profile window is clicked to remove the buddy.
		g.click((Actor) g.call(() -> first(profile, a -> a instanceof ImageTextButton)));
		// The peer's server-side buddy event must name the signed-in player as the one removed.
		assertEquals("Ann", ((Buddy) peer.await("buddyRemove", HeadlessGame.TIMEOUT).getArguments().get("buddy")).getName());
		waitForLog("alert: Buddy removed: Bo is no longer your buddy.");
		g.waitFor("row removed", () -> first(buddies, a -> a instanceof AcceptedBuddiesListItem) == null);
	}

	@Test
	public void buddyRequestIsRejectedThenAccepted() {
		MainMenuLobbyScreen menu = signIn();
		peer = Peer.login("bo@game-server.example", "secret1");
		ISFSObject request = new SFSObject();
		// The peer addresses its request by the signed-in player's unique id, read from the game.
		request.putUtfString("qi", g.call(() -> g.game().getCurrentUser().getUniqueId()));
		peer.extension("bi", request, null);
		MainMenuInvitation invitation = g.dialog(MainMenuInvitation.class);
		assertEquals("BUDDY REQUEST", g.call(() -> ((Label) invitation.findActor("Labelinvitation-title")).getText().toString()));
		assertEquals("Bo", g.call(() -> ((Label) invitation.findActor("Labelinvitation-name")).getText().toString()));
		g.click("ImageTextButtoninvitation-reject");
		g.removed(invitation);
		// Rejecting answers the peer with "sc" false; the same request is then sent again to test
		// acceptance.
		assertFalse(peer.response("br").getBool("sc"));

		peer.extension("bi", request, null);
		g.dialog(MainMenuInvitation.class);
		g.click("ImageTextButtoninvitation-accept");
		assertTrue(peer.response("br").getBool("sc"));
		assertEquals("Ann", ((Buddy) peer.await("buddyAdd", HeadlessGame.TIMEOUT).getArguments().get("buddy")).getName());
		g.waitFor("buddy", () -> g.game().getConnector().getBuddyManager().containsBuddy("Bo"));
		// After acceptance, no dialog is left open on the lobby screen.
		assertTrue(g.call(() -> menu.getDialogsShown().size == 0));
	}

	@Test
	public void serverNoticeIsShown() {
		signIn();
		// The admin message is expected to appear as an alert, checked through its log line.
		server.adminMessage("Maintenance at noon");
		waitForLog("alert: Message from the administrator: Maintenance at noon");
	}
}
