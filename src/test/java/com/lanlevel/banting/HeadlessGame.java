/*
 * Boots the real game inside a libGDX headless application and gives JUnit tests a blocking way to
 * drive it from their own thread. Every test action becomes a runnable posted to the render loop;
 * the caller waits on a latch while polling the shared failure field and the loop thread's
 * liveness, so a crash or exit ends the wait instead of hanging it. Guard sits between the loop
 * and the game, keeping the first exception and installing Recorder and a mock input before
 * create, while App records exit() and exposes its loop thread. Lookup helpers walk dialogs and
 * stage trees for shown actors, and click, tap, key and type turn them into scene2d events on the
 * render thread.
 */
package com.lanlevel.banting;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.lanlevel.banting.desktop.DesktopLauncher;
import com.lanlevel.banting.screens.MainMenuLobbyScreen;
import com.lanlevel.banting.ui.daily.DailyRewardWindow;
import com.lanlevel.banting.ui.signin.EmailSignInDialog;
import com.lanlevel.banting.ui.signin.SignInDialog;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.ui.Dialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test harness: the real AsianPoker, handed the same NotificationIntegration as the desktop
 * launcher, running in libGDX's HeadlessApplication with Gdx.gl a GL20 stand-in that reports every
 * shader compiled and every program linked. The input reports a vibrator, as a phone does.
 * <p>
 * The game runs on its own render thread at 60 frames a second in real time. Tests touch game
 * objects only through {@link #call}, {@link #run} and the wait methods, which run their code on
 * that thread. Clicks are fired as InputEvents in stage coordinates at the actor's centre, on the
 * actor the stage hits there, so a click on a covered actor fails. Each harness uses its own
 * preferences directory under the user's home, deleted by {@link #close()}; {@link #restart()} keeps
 * it. An exception on the render thread fails the next harness call.
 */
public class HeadlessGame implements AutoCloseable {
	/** Default wait for a condition, in milliseconds. */
	public static final long TIMEOUT = 20000;

	/** Code to run on the render thread. */
	public interface Task {
		/**
		 * Unlike Runnable it may throw checked exceptions; call() rethrows a RuntimeException as
		 * it is and wraps anything else, errors included, in an AssertionError.
		 */
		void run() throws Exception;
	}

	/**
	 * A relative path, kept so restart() can hand the same directory to the next harness and
	 * close() can remove it.
	 */
	private final String prefsDir;
	private final AsianPoker game;
	private final App app;
	private final List<String> log = new ArrayList<>();
	/**
	 * Written by Guard or by the render thread's uncaught-exception handler and read by check() on
	 * the test thread, hence volatile; once set, every later harness call fails.
	 */
	private volatile Throwable failure;
	/**
	 * Set by App.exit() on the render thread; frames() stops early on it and check() uses it to
	 * word its failure.
	 */
	private volatile boolean exitCalled;

	/** Starts the game with fresh preferences. */
	public static HeadlessGame start() {
		// A random UUID makes the directory unique, so tests never read each other's saved
		// settings.
		return new HeadlessGame(".prefs/asianpoker-test-" + UUID.randomUUID() + "/");
	}

	private HeadlessGame(String prefsDir) {
		this.prefsDir = prefsDir;
		// Set before the application is built, because its constructor starts the render thread,
		// which runs create() and can reach GL at once.
		Gdx.gl = Gdx.gl20 = mockGl();
		game = new AsianPoker(null, null);
		game.setNotificationIntegration(new DesktopLauncher.LogNotifications());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefsDir;
		// From here on game objects belong to the render thread; Guard wraps the game so every
		// lifecycle call passes through it.
		app = new App(new Guard(game), config);
	}

	public AsianPoker game() {
		return game;
	}

	/** Runs task on the render thread and waits for it. */
	public void run(final Task task) {
		// Adapts the void task to call() by returning null.
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Runs callable on the render thread and returns its result. */
	public <T> T call(final Callable<T> callable) {
		// Fails fast if an earlier frame threw or the loop has stopped, before posting work that
		// would never run.
		check();
		// Slot 0 holds the callable's result and slot 1 anything it threw; countDown and await
		// order these writes before the reads below.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// The runnable runs inside the render loop between frames, so game state does not change
		// under it.
		app.postRunnable(() -> {
			try {
				result[0] = callable.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		try {
			// Waits in 100 ms steps and re-checks in between, so a crash or exit on the render
			// thread becomes an AssertionError rather than a hang.
			while (!done.await(100, TimeUnit.MILLISECONDS)) {
				check();
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// A RuntimeException keeps its type, so tests can expect it; checked exceptions and
		// errors, an AssertionError thrown in the task included, come back wrapped.
		if (result[1] != null) {
			if (result[1] instanceof RuntimeException) {
				throw (RuntimeException) result[1];
			}
			throw new AssertionError(result[1]);
		}
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Lets n frames pass (fewer if the game exits). */
	public void frames(int n) {
		// Each empty call waits for one pass of the loop; once the game has called exit the loop
		// may be gone and call() would fail, so counting stops there.
		for (int i = 0; i < n && !exitCalled; i++) {
			call(() -> null);
		}
	}

	/**
	 * Evaluates probe on the render thread once a frame until it returns something other than null
	 * or false, and returns that; fails after timeoutMs.
	 */
	public <T> T waitFor(String what, Callable<T> probe, long timeoutMs) {
		// No sleep is needed: each call() already waits for the next loop pass, so at 60 frames a
		// second the default 20000 ms allows roughly 1200 probes.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			T t = call(probe);
			// Boolean.FALSE counts as not ready just as null does; any other value, TRUE or an
			// object, ends the wait and is returned, so one probe can both test and fetch.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			// The deadline is checked after the probe, so even a timeout of 0 probes once.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	public <T> T waitFor(String what, Callable<T> probe) {
		return waitFor(what, probe, TIMEOUT);
	}

	/** Waits until the game shows a screen of the given type and returns it. */
	public <T extends BaseScreen> T waitForScreen(final Class<T> type) {
		// getScreen() is read twice, but both reads happen on the render thread within one
		// runnable, so they see the same screen.
		return waitFor(type.getSimpleName(), () -> type.isInstance(game.getScreen()) ? type.cast(game.getScreen()) : null);
	}

	/** The current screen's stage; render thread only. */
	public Stage stage() {
		return game.getScreen().getStage();
	}

	/**
	 * Finds a shown actor by name, waiting for it to appear: first in the dialogs the screen shows,
	 * the top one first, then anywhere on the current screen's stage.
	 */
	public <T extends Actor> T find(final String name) {
		return waitFor("actor " + name, () -> {
			Array<Dialog> dialogs = game.getScreen().getDialogsShown();
			// Only a shown match ends the search; a hidden actor with the name sends it on to the
			// next dialog down and then to the stage.
			for (int i = dialogs.size - 1; i >= 0; i--) {
				if (dialogs.get(i) instanceof Group) {
					Actor a = ((Group) dialogs.get(i)).findActor(name);
					if (shown(a)) {
						@SuppressWarnings("unchecked") T t = (T) a;
						return t;
					}
				}
			}
			// Group.findActor checks a group's own children before recursing and returns the first
			// name match even if it is hidden; shown() then rejects it and the probe returns null
			// to retry next frame.
			Actor a = stage().getRoot().findActor(name);
			@SuppressWarnings("unchecked") T t = shown(a) ? (T) a : null;
			return t;
		});
	}

	/** The dialog the current screen shows on top, or null; render thread only. */
	public Dialog topDialog() {
		Array<Dialog> dialogs = game.getScreen().getDialogsShown();
		// peek() is the last element of the Array, the dialog shown most recently.
		return dialogs.size > 0 ? dialogs.peek() : null;
	}

	/** Waits until the current screen shows a dialog of the given type on top and returns it. */
	public <T> T dialog(final Class<T> type) {
		return waitFor(type.getSimpleName(), () -> type.isInstance(topDialog()) ? type.cast(topDialog()) : null);
	}

	/** Waits until actor has left the stage, e.g. a dialog at the end of its fade-out. */
	public void removed(final Actor actor) {
		// Tests by identity, not type, so it still works when another dialog of the same class
		// opens meanwhile.
		waitFor("removal of " + actor, () -> actor.getStage() == null);
	}

	/** Types text into the named text field as the keyboard would, replacing what it holds. */
	public void type(String fieldName, final String text) {
		// find() runs outside the task, because waiting takes many frames while run() occupies the
		// loop for just one.
		final TextField field = find(fieldName);
		run(() -> {
			// Cleared first so the typed text replaces rather than appends.
			field.setText("");
			// keyTyped goes to the keyboard focus, so the field must hold it; this also takes
			// focus from any other field.
			field.getStage().setKeyboardFocus(field);
			for (char c : text.toCharArray()) {
				// Each character passes through the stage as a key event, so the field's filter,
				// length limit and listeners react as they would to real typing.
				field.getStage().keyTyped(c);
			}
		});
	}

	/** True when actor is on a stage and it and all its parents are visible; render thread only. */
	public static boolean shown(Actor actor) {
		if (actor == null || actor.getStage() == null) {
			return false;
		}
		// An actor on a stage can still be hidden by any ancestor, so the walk goes up to the
		// root.
		for (Actor a = actor; a != null; a = a.getParent()) {
			if (!a.isVisible()) {
				return false;
			}
		}
		return true;
	}

	/** The first shown actor under root that matches, depth first; render thread only. */
	public static Actor first(Group root, Predicate<Actor> test) {
		// Pre-order: a match is returned before its own children are looked at. Hidden groups are
		// still entered, but their descendants fail shown() through the hidden ancestor.
		for (Actor a : root.getChildren()) {
			if (shown(a) && test.test(a)) {
				return a;
			}
			if (a instanceof Group) {
				Actor found = first((Group) a, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the centre of actor with a touch down and up, as the stage would deliver them. */
	public void click(final Actor actor) {
		click(actor, 0.5f, 0.5f);
	}

	/** Clicks actor at a point given in fractions of its width and height, e.g. the visible edge of a card. */
	public void click(final Actor actor, final float fx, final float fy) {
		// The events are fired on the render thread; the extra frame lets actions and listeners
		// set off by the click run before the test goes on.
		run(() -> tap(actor, fx, fy));
		frames(1);
	}

	/**
	 * Fires a touch down and up at a point of actor (fractions of its width and height) on what the
	 * stage hits there, which must be the actor or a part of it; on the thread that runs the stage.
	 */
	public static void tap(Actor actor, float fx, float fy) {
		Stage stage = actor.getStage();
		if (stage == null) {
			throw new AssertionError(actor + " is not on a stage");
		}
		// fx and fy are fractions of the actor's size: for an actor 200 wide and 80 high, fx 0.5
		// and fy 0.25 give the local point (100, 20), which is then converted through every
		// parent's transform to stage coordinates.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
		// Only touchable actors count, as for real input, so an overlay on top makes the hit land
		// elsewhere.
		Actor target = stage.hit(p.x, p.y, true);
		// The hit may be a child of actor, such as a button's label or image; that is accepted,
		// since events fired there bubble up to actor's listeners.
		if (target == null || !(target == actor || target.isDescendantOf(actor))) {
			throw new AssertionError(actor + " is covered by " + target);
		}
		// Both events go to the same target at the same point, so a ClickListener sees the
		// touch-up inside its actor and counts a click.
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			// A new event per type, so handled or stopped state from the touch-down does not carry
			// into the touch-up.
			InputEvent event = new InputEvent();
			event.setStage(stage);
			event.setType(type);
			event.setStageX(p.x);
			event.setStageY(p.y);
			event.setPointer(0);
			// Pointer 0 and the left button are what a ClickListener accepts by default.
			event.setButton(Input.Buttons.LEFT);
			target.fire(event);
		}
	}

	/** Finds the named actor and clicks it. */
	public void click(String name) {
		click((Actor) find(name));
	}

	/** Presses and releases a key on the current screen's stage, e.g. Input.Keys.ESCAPE for back. */
	public void key(final int keycode) {
		run(() -> {
			// Stage.keyDown goes to the keyboard focus actor or, with none, to the root.
			stage().keyDown(keycode);
			stage().keyUp(keycode);
		});
		// One frame so the reaction to the key runs before the test continues.
		frames(1);
	}

	/** Opens the e-mail sign-in dialog from the sign-in dialog that the main menu shows. */
	public void openEmailSignIn() {
		// Each step waits, as the dialogs appear in turn: the menu, then its sign-in dialog, then
		// the e-mail dialog after the click.
		waitForScreen(MainMenuLobbyScreen.class);
		dialog(SignInDialog.class);
		click("ImageButtonemail");
		dialog(EmailSignInDialog.class);
	}

	/** Signs in through the sign-in and e-mail dialogs. */
	public void emailSignIn(String user, String password) {
		openEmailSignIn();
		type("TextFieldemail", user);
		type("TextFieldpassword", password);
		click("TextButtonsignin");
	}

	/** Waits for the menu after a sign-in and closes the daily reward and first-run hint it shows. */
	public MainMenuLobbyScreen menuAfterSignIn() {
		MainMenuLobbyScreen menu = waitForScreen(MainMenuLobbyScreen.class);
		DailyRewardWindow daily = dialog(DailyRewardWindow.class);
		// hideDialog closes the daily reward without claiming it; removed() then waits out the
		// window's exit, since it stays on the stage until that ends.
		run(menu::hideDialog);
		removed(daily);
		Actor tooltip = find("Labelhost-chat");
		click(tooltip);
		// The first-run hint closes on any click; it is the label's parent that leaves the stage,
		// so that is what is awaited.
		removed(tooltip.getParent());
		return menu;
	}

	/** Log lines so far, as "tag: message". */
	public List<String> log() {
		// Recorder appends from the render thread, so the copy is taken under the same lock and
		// callers can iterate it freely.
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	/** Fails if LayoutHelper logged a layout file it cannot build (a missing file, style or drawable). */
	public void assertLayoutsBuilt() {
		for (String line : log()) {
			// Any line tagged LayoutHelper counts, whatever its level, since Recorder keeps log,
			// error and debug lines alike.
			if (line.startsWith("LayoutHelper")) {
				throw new AssertionError(line);
			}
		}
	}

	/** True once the game called Gdx.app.exit(). */
	public boolean exited() {
		return exitCalled;
	}

	/** Ends the game (pause and dispose, as a real exit does) and starts it again on the same preferences. */
	public HeadlessGame restart() {
		// stop() finishes first, so the old loop has ended, with pause and dispose run, before the
		// new game opens the same directory; this harness is done with after that, as check()
		// finds its thread ended.
		stop();
		return new HeadlessGame(prefsDir);
	}

	/** Ends the game and deletes its preferences. */
	@Override
	public void close() {
		stop();
		// stop() comes first so nothing writes while the directory is removed; the path is
		// resolved against user.home.
		delete(new File(System.getProperty("user.home"), prefsDir));
	}

	private void stop() {
		// exit() only asks the loop to end; the loop then runs pause and dispose through Guard on
		// its own thread.
		app.exit();
		try {
			// Waits at most 10 s for that shutdown to finish.
			app.thread().join(10000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private void check() {
		if (failure != null) {
			throw new AssertionError("render thread failed", failure);
		}
		// A thread that ended without exit() means the loop died some other way.
		if (!app.thread().isAlive()) {
			throw new AssertionError(exitCalled ? "the game has exited" : "the game is not running");
		}
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion;
		// children go first because a directory must be empty to be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		// The boolean result is ignored, so whatever cannot be deleted stays.
		f.delete();
	}

	/**
	 * A GL20 that does nothing, except that shaders compile, programs link (with no active
	 * attributes or uniforms) and every object gets a non-zero name.
	 */
	public static GL20 mockGl() {
		// A dynamic proxy answers every GL20 method through one handler, so no method has to be
		// written out.
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			// Both take (object, pname, IntBuffer); writing 1 for GL_COMPILE_STATUS and
			// GL_LINK_STATUS and 0 for any other query, such as the active attribute and uniform
			// counts, makes shader setup succeed with nothing to bind.
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
				((IntBuffer) args[2]).put(0, ok ? 1 : 0);
				return null;
			}
			Class<?> r = method.getReturnType();
			if (r == int.class) {
				// Only int-returning creators get a name: glCreateShader or glGenTexture return 1,
				// while glGenTextures, which fills a buffer and returns void, writes nothing.
				// Every object shares name 1; other int queries give 0.
				return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
			}
			if (r == boolean.class) {
				return false;
			}
			if (r == String.class) {
				return "";
			}
			if (r == float.class) {
				return 0f;
			}
			// void methods and object return types get null.
			return null;
		});
	}

	/** HeadlessApplication that records exit() and exposes its render thread. */
	private class App extends HeadlessApplication {
		App(ApplicationListener listener, HeadlessApplicationConfiguration config) {
			super(listener, config);
			// A failure rethrown by Guard ends the loop thread; this handler records the throwable
			// that ended it, so check() can report it.
			mainLoopThread.setUncaughtExceptionHandler((t, e) -> failure = e);
		}

		Thread thread() {
			return mainLoopThread;
		}

		@Override
		public void exit() {
			// Set before the loop is asked to stop, so exited() is true as soon as the game calls
			// exit, even while the thread is still winding down.
			exitCalled = true;
			super.exit();
		}
	}

	/** Hands every call to the game; remembers the first exception and reports a vibrator. */
	private class Guard implements ApplicationListener {
		private final ApplicationListener listener;

		Guard(ApplicationListener listener) {
			this.listener = listener;
		}

		private void guard(Task task) {
			try {
				task.run();
			} catch (Throwable t) {
				// Only the first throwable is kept, so a later failure during shutdown does not
				// hide the cause.
				if (failure == null) {
					failure = t;
				}
				// Rethrown so the loop stops at the first error instead of rendering on in a
				// broken state; checked exceptions are wrapped because ApplicationListener methods
				// cannot throw them.
				throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
			}
		}

		@Override
		public void create() {
			// Installed before the game's create so its start-up log lines are recorded too.
			Gdx.app.setApplicationLogger(new Recorder());
			// Replaces the backend's input with one that reports a vibrator, as on a phone; every
			// other peripheral reads as absent.
			Gdx.input = new MockInput() {
				@Override
				public boolean isPeripheralAvailable(Peripheral peripheral) {
					return peripheral == Peripheral.Vibrator;
				}
			};
			guard(listener::create);
		}

		@Override
		public void resize(int width, int height) {
			guard(() -> listener.resize(width, height));
		}

		@Override
		public void render() {
			guard(listener::render);
		}

		@Override
		public void pause() {
			guard(listener::pause);
		}

		@Override
		public void resume() {
			guard(listener::resume);
		}

		@Override
		public void dispose() {
			guard(listener::dispose);
		}
	}

	/** Keeps every log line; prints errors. */
	private class Recorder implements ApplicationLogger {
		/**
		 * Every level goes into the list in the same "tag: message" form; only lines with a
		 * throwable also print a stack trace.
		 */
		private void add(String tag, String message, Throwable t) {
			synchronized (log) {
				log.add(tag + ": " + message);
			}
			if (t != null) {
				System.err.println(tag + ": " + message);
				t.printStackTrace();
			}
		}

		@Override
		public void log(String tag, String message) {
			add(tag, message, null);
		}

		@Override
		public void log(String tag, String message, Throwable exception) {
			add(tag, message, exception);
		}

		@Override
		public void error(String tag, String message) {
			// An error without a throwable is printed here, since add() prints only when a
			// throwable is given.
			System.err.println(tag + ": " + message);
			add(tag, message, null);
		}

		@Override
		public void error(String tag, String message, Throwable exception) {
			add(tag, message, exception);
		}

		@Override
		public void debug(String tag, String message) {
			add(tag, message, null);
		}

		@Override
		public void debug(String tag, String message, Throwable exception) {
			add(tag, message, exception);
		}
	}
}
