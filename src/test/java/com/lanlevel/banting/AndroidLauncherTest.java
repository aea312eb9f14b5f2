/*
 * Starts AndroidLauncher under Robolectric, gives libGDX a proxy GL, class-path files and silent
 * audio, and then drives the game by drawing frames by hand until a condition holds. Each test
 * follows one path from the game to an Android service and back: dialogs, toasts, text input, the
 * image picker, social sign-in results that arrive as new intents, store purchases, picture
 * upload, launch extras and the share intent. Tests that need a GameServer start one and sign in
 * through saved preferences. close tears the activity down while a second thread keeps drawing
 * frames, then stops the server and clears the paid flag. Helpers find actors by name on the
 * current screen's stage and tap them through HeadlessGame.
 */
package com.lanlevel.banting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.lanlevel.banting.data.InvitationData;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.banting.ui.daily.DailyRewardWindow;
import com.lanlevel.banting.ui.popup.MainMenuInvitation;
import com.lanlevel.social.FacebookIntegration;
import com.soomla.store.SoomlaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.server.GameServer;

/**
 * The Android start under Robolectric: the launcher's platform services and the jobs that pass
 * through them, with the game driven frame by frame against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowGdxAndroidGraphics.class)
public class AndroidLauncherTest {
	/** libGDX's GL check needs EGL natives that Robolectric lacks. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowGdxAndroidGraphics {
		/**
		 * Answers true on every call, so the launcher's graphics set-up goes on past the check
		 * with no GL context behind it.
		 */
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/**
	 * One GL shared by all tests; launch installs it into AndroidGraphics after the activity is
	 * set up.
	 */
	private static final GL20 GL = HeadlessGame.mockGl();
	/**
	 * Every call on this proxy returns null; it only fills the GL10 parameter of onSurfaceChanged
	 * and onDrawFrame.
	 */
	private static final GL10 GL10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> null);

	/**
	 * Started only by tests that need a server; close stops it only when it is non-null.
	 */
	private GameServer server;
	/**
	 * Set by launch; a null controller tells close that no activity was started.
	 */
	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher launcher;
	/**
	 * The application listener the launcher created, cast so tests can reach the game's own
	 * methods.
	 */
	private AsianPoker game;

	@After
	public void close() throws Exception {
		// Tests that never launched skip the teardown and the frame thread.
		if (controller != null) {
			// Pausing waits for the render thread, so frames run on a thread of their own here.
			final AtomicBoolean closed = new AtomicBoolean();
			// Draws a frame about every 5 ms until closed is set, so the render side keeps
			// answering while the main thread runs the lifecycle down.
			Thread frames = new Thread(() -> {
				while (!closed.get()) {
					((AndroidGraphics) Gdx.graphics).onDrawFrame(GL10);
					sleep(5);
				}
			});
			frames.start();
			// finish comes before the lifecycle steps, so the activity is finishing when it is
			// paused and destroyed.
			launcher.finish();
			controller.pause().stop().destroy();
			// The flag is set only after destroy returns, and the join makes sure no frame is
			// drawn once the test has ended.
			closed.set(true);
			frames.join();
		}
		if (server != null) {
			server.stop();
		}
		// The paid flag is static, so it is cleared here and a purchase test cannot leave the next
		// test paid.
		SoomlaStore.setPaidForTests(false);
	}

	@Test
	public void launcherHandsInThePlatformServices() {
		// Most extras are given as strings, and "ti" as an int.
		launch(new Intent().putExtra("sn", "Ann").putExtra("lv", "7").putExtra("gm", "wta").putExtra("ti", 2));
		// The "lv" extra arrives as the text "7", yet the launch data must hold the number 7.
		assertEquals(7, game.getLaunchData().get("lv"));
		assertEquals(2, game.getLaunchData().get("ti"));
		assertTrue(game.getStoreListener() instanceof StoreManager);
		assertTrue(game.getSocial("fb") instanceof FacebookIntegration);

		game.alert("Title", "Message");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		game.toast("Toast", 0);
		assertEquals("Toast", ShadowToast.getTextOfLatestToast());
		// With these arguments the prompt is a dialog whose EditText hides its text as a password.
		game.getCustomTextInputListener().getTextInput(null, "Password", "", "", true, false);
		EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
		game.getFilePickerListener().pickImage("Pick", null);
		// pickImage starts a chooser, and the GET_CONTENT request travels inside it as
		// EXTRA_INTENT.
		Intent picker = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
	}

	@Test
	public void socialSignInFailsWithItsErrorOrSignsIn() throws Exception {
		server = GameServer.start();
		// A Twitter user who has played before: the account is named by the Twitter id.
		server.addAccount("42@twitter.com", "42", "Tweety", 1000);
		launch(new Intent());
		// Taps wait for this: the sign-in buttons are on the stage and no loading overlay covers
		// them.
		BooleanSupplier signInShown = () -> stageHas("ImageButtontwitter") && shown(LoadingOverlay.class) == null;
		frames(signInShown);
		click("ImageButtonfb");
		// Under Robolectric the "fb" sign-in ends in an alert; only the fact that a message
		// appears is checked.
		frames(() -> alertMessage() != null);
		frames(signInShown);
		click("ImageButtontwitter");
		assertEquals(TwitterActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The sign-in activity's answer comes back as a new intent to the launcher; a failure's
		// errorMessage becomes the alert text.
		controller.newIntent(new Intent().putExtra("success", false).putExtra("errorMessage", "Cancel Login"));
		frames(() -> "Cancel Login".equals(alertMessage()));

		frames(signInShown);
		click("ImageButtontwitter");
		// The id 42 matches the account added above under "42", so the game signs in to that
		// existing user.
		controller.newIntent(new Intent().putExtra("success", true).putExtra("accessToken", "token")
				.putExtra("accessTokenSecret", "secret").putExtra("name", "Tweety").putExtra("id", 42L));
		frames(() -> game.isLoggedIn());
		assertEquals("Tweety", game.getCurrentUser().getName());
		// A successful sign-in here leaves "tw" as the saved sign-in type.
		assertEquals("tw", game.getDefaultPreferences().getString("type"));
	}

	@Test
	public void goldPackPurchaseFailsUnpaidAndIsCheckedWhenPaid() throws Exception {
		signIn(new Intent());
		claimDailyReward();
		click("Buttonshop");
		Group shop = (Group) field(game.getScreen(), "shopWindow");
		// The shop is ready when its first row exists and the first coin object has a price.
		frames(() -> shop.findActor("0") != null && game.getPrices(game.getCoinObjects().get(0).getId()) != null);
		// The tap goes to the row's private hit box, not to the row itself.
		Actor pack = (Actor) field(shop.findActor("0"), "buyCoinHitBox");
		long gold = game.getCurrentUser().getGold();

		// While unpaid, the tap shows the overlay, which then goes away with no alert and no
		// change in gold.
		click(pack);
		assertNotNull(shown(LoadingOverlay.class));
		frames(() -> shown(LoadingOverlay.class) == null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(gold, game.getCurrentUser().getGold());

		// Once paid, the same tap must raise the gold by exactly the first coin object's quantity.
		SoomlaStore.setPaidForTests(true);
		click(pack);
		frames(() -> game.getCurrentUser().getGold() > gold);
		assertEquals(gold + game.getCoinObjects().get(0).getQuantity(), game.getCurrentUser().getGold());
	}

	@Test
	public void pickedPictureIsUploadedAndReset() throws Exception {
		signIn(new Intent());
		claimDailyReward();
		// Opens the profile through the toolbar's private profile button area.
		click((Actor) field(field(game.getScreen(), "toolbar"), "profileButtonArea"));
		frames(() -> stageHas("TextButtonchange-pic"));
		click("TextButtonchange-pic");
		Uri uri = Uri.parse("content://gallery/picture.png");
		// Registers Gallery under the "gallery" authority so the URI resolves and its type reads
		// as "image/png".
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 300 by 200 PNG is the picked picture.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(launcher.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Answers the picker activity with the URI, as a gallery would.
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		frames(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shown(LoadingOverlay.class) == null);
		// The uploaded picture is read back from the server's HTTP port under /pp/ and the user's
		// unique ID.
		URL picture = new URL("http://127.0.0.1:" + server.getHttpPort() + "/pp/" + game.getCurrentUser().getUniqueId());
		Bitmap uploaded = BitmapFactory.decodeStream(picture.openStream());
		// The 300 by 200 picture comes back 160 by 160, so the game resizes it before upload.
		assertEquals(160, uploaded.getWidth());
		assertEquals(160, uploaded.getHeight());
		// reset: the server drops the picture
		click("TextButtonreset-pic");
		// After the reset, the user's "pp" variable must be an empty string.
		frames(() -> game.getConnector().getSfs().getMySelf().getVariable("pp").getStringValue().isEmpty());
	}

	@Test
	public void offlineInvitationFromTheLaunchDataShowsAfterSignIn() throws Exception {
		// "tn" and "pw" give the table name and password that the invitation must show.
		signIn(new Intent().putExtra("sn", "Bob").putExtra("qi", "B0B1").putExtra("lv", "3").putExtra("gm", "wta")
				.putExtra("ti", "1").putExtra("tn", "Bob#1#ab").putExtra("pw", "ab"));
		frames(() -> shown(MainMenuInvitation.class) != null);
		InvitationData invitation = shown(MainMenuInvitation.class).getInvitationData();
		assertEquals("Bob", invitation.getSenderName());
		assertEquals("Bob#1#ab", invitation.getTableName());
		assertEquals("ab", invitation.getTablePassword());
		// Once the invitation is shown, the launch data is gone.
		assertNull(game.getLaunchData());
	}

	@Test
	public void launchDataForAnUnknownTableIsDroppedAndTheMenuGoesOn() throws Exception {
		// Table "99" is not in the lists, so the launch data is dropped and the menu goes on to
		// the daily reward.
		signIn(new Intent().putExtra("sn", "Bob").putExtra("gm", "wta").putExtra("ti", "99"));
		frames(() -> shown(DailyRewardWindow.class) != null);
		assertNull(shown(MainMenuInvitation.class));
		assertNull(game.getLaunchData());
	}

	@Test
	public void shareReachesTheSendIntent() throws Exception {
		signIn(new Intent());
		claimDailyReward();
		click((Actor) field(field(game.getScreen(), "toolbar"), "profileButtonArea"));
		frames(() -> stageHas("ImageTextButtonshare-id"));
		click("ImageTextButtonshare-id");
		// The chooser wraps an ACTION_SEND whose subject carries the user's unique ID.
		Intent send = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(game.getCurrentUser().getUniqueId()));
	}

	/** Starts the game with the stand-in server running and an e-mail account signed in. */
	private void signIn(Intent intent) throws Exception {
		server = GameServer.start();
		server.addAccount("ann@game-server.example", "secret", "Ann", 100000);
		// Saved before launch so the game signs itself in at start with the account just added,
		// with no tap.
		RuntimeEnvironment.getApplication().getSharedPreferences(AsianPoker.GAME_NAME, 0).edit().putString("type", "email")
				.putString("user_email", "ann@game-server.example").putString("id", "secret").commit();
		launch(intent);
		// Sign-in is done when both table lists are fetched and no overlay remains.
		frames(() -> game.isLoggedIn() && game.isCasualDataFetched() && game.isExpertDataFetched()
				&& shown(LoadingOverlay.class) == null);
	}

	/** Claims and closes the daily reward that the main menu shows after sign-in, then taps the tooltip away. */
	private void claimDailyReward() throws Exception {
		frames(() -> stageHas("TextButtonclaim"));
		// The first tap claims; the button then turns checked and enabled again, and the second
		// tap closes the window.
		click("TextButtonclaim");
		frames(() -> ((Button) find("TextButtonclaim")).isChecked() && !((Button) find("TextButtonclaim")).isDisabled());
		click("TextButtonclaim");
		frames(() -> shown(DailyRewardWindow.class) == null);
		// The tooltip overlay may be null, and then there is nothing to dismiss.
		Actor tooltip = (Actor) field(game.getScreen(), "tooltipOverlay");
		if (tooltip != null) {
			click(tooltip);
			frames(() -> tooltip.getStage() == null);
		}
	}

	/**
	 * Creates the launcher and the game in it. Robolectric has no GL and no APK: GL is the stand-in
	 * above, the assets come from the class path and sound is silent.
	 */
	private void launch(Intent intent) {
		// setup runs the activity through create, start and resume, so the game exists before GL
		// and files are replaced.
		controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
		launcher = controller.get();
		game = (AsianPoker) launcher.getApplicationListener();
		((AndroidGraphics) Gdx.graphics).setGL20(GL);
		Gdx.files = new HeadlessFiles();
		Gdx.audio = new MockAudio();
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(GL10, 1280, 720);
	}

	/** Renders frames, running what the threads posted, until done or 20 s have passed. */
	private void frames(BooleanSupplier done) {
		// The limit is HeadlessGame.TIMEOUT, checked before each frame.
		long end = System.currentTimeMillis() + HeadlessGame.TIMEOUT;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			((AndroidGraphics) Gdx.graphics).onDrawFrame(GL10);
			// The shadowed AndroidGraphics reads Robolectric's clock, which moves only when told.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The real sleep gives the server and network threads time to answer between frames.
			sleep(10);
		}
	}

	private static CharSequence alertMessage() {
		// null when no dialog has been shown yet.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private Actor find(String name) {
		// null while the game has no screen, so waits can poll before the first screen exists.
		return game.getScreen() == null ? null : game.getScreen().getStage().getRoot().findActor(name);
	}

	private boolean stageHas(String name) {
		return HeadlessGame.shown(find(name));
	}

	/** The actor of this type that the stage shows, if any. */
	private <T extends Actor> T shown(Class<T> type) {
		// Only the stage's top-level actors are checked, and the first one of the type wins.
		for (Actor actor : game.getScreen() == null ? new Array<Actor>() : game.getScreen().getStage().getActors()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
		}
		return null;
	}

	private void click(String name) {
		Actor actor = find(name);
		assertNotNull(name, actor);
		click(actor);
	}

	/** A tap in the middle of the actor, on what the stage hits there, which must be the actor. */
	private static void click(Actor actor) {
		HeadlessGame.tap(actor, 0.5f, 0.5f);
	}

	/** A private field of the object's own class. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields of the runtime class itself; a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	/** The device's picture gallery, which holds PNG pictures. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			// The provider needs no set-up; the test supplies content through a stream registered
			// with the content resolver.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reads as a PNG, which is what the picker result is checked against.
			return "image/png";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Queries, inserts, deletes and updates do nothing here; only the type and the
			// registered stream matter.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
