/*
 * Base libGDX application listener that owns the shared game services: the active screen, the
 * asset manager, cached preferences, settings, social logins, store, notification and tracking
 * hooks. The platform lifecycle drives it: create builds the asset manager and loads settings,
 * render advances asset loading, draws the current screen and then swaps in any loading screen
 * queued by loadScreen, pause saves settings and social state, and dispose tears it down.
 * Platform-specific listeners and trackers are injected through setters, and the forwarding
 * methods do nothing or return false when none is set. Subclasses supply the game name, viewport,
 * default preferences and version.
 */
package com.lanlevel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.screens.LoadingScreen;
import com.lanlevel.setting.AudioSetting;
import com.lanlevel.setting.GameSettings;
import com.lanlevel.social.EmailIntegration;
import com.lanlevel.social.Social;
import com.lanlevel.social.SocialIntegration;
import com.lanlevel.social.SocialLoginListener;
import com.lanlevel.tracking.BaseTrackingPlatformInterface;
import com.lanlevel.tracking.LocalyticsPlatformInterface;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.FilePickerListener;
import com.lanlevel.utils.NotificationIntegration;
import com.lanlevel.utils.ShareListener;
import com.lanlevel.utils.StoreListener;

import java.util.Map;

public abstract class BaseGame implements ApplicationListener, LocalyticsPlatformInterface, SocialLoginListener {
	/**
	 * Null until setLaunchData; clearLaunchData empties the map before dropping it, so any other
	 * holder of the same map also sees it emptied.
	 */
	private ObjectMap<String, Object> launchData;
	private ShareListener shareListener;
	private NotificationIntegration notificationIntegration;
	private FilePickerListener filePickerListener;

	/**
	 * The screen that receives lifecycle calls; null until setScreen and reset to null in dispose.
	 */
	private BaseScreen screen = null;
	/**
	 * Created in create and nulled in dispose; render calls update on it without a null check, so
	 * render depends on create having run first.
	 */
	private AssetManager assetManager = null;
	/**
	 * Loading screen queued by loadScreen; render installs it after drawing and clears it, so only
	 * the last one queued before a frame ends takes effect.
	 */
	private LoadingScreen nextScreen = null;
	/**
	 * Tracking back ends keyed by name; the Localytics forwarding methods look up the entry under
	 * "Localytics".
	 */
	private ObjectMap<String, BaseTrackingPlatformInterface> tracker = new ObjectMap<>();
	/**
	 * Holds the email login first, then any socials passed to the constructor; its state is
	 * written to the default preferences on pause.
	 */
	private SocialIntegration socialIntegration = new SocialIntegration();
	private EmailIntegration emailIntegration;
	/**
	 * Cache of Preferences handles by name, filled by getPreferences and cleared in dispose.
	 */
	private ObjectMap<String, Preferences> preferences;
	private Logger logger;
	private StoreListener storeListener;
	/**
	 * Created with this game before construction finishes; load runs in create and resume, save in
	 * pause.
	 */
	protected final GameSettings gameSetting;
	private AudioSetting audioSetting;
	private CustomTextInputListener customTextInputListener;

	/**
	 * Registers the email login ahead of the given socials (null means email only), creates a
	 * debug-level logger named by getGameName and registers the audio setting under "#audio".
	 * getGameName runs from this constructor, so a subclass override cannot rely on its own
	 * fields, which are not yet assigned.
	 */
	public BaseGame(Array<Social> socials, String parseId) {
		emailIntegration = new EmailIntegration(parseId) {
			// Email login has no remote step here: it restores the stored email state from the
			// default preferences, reports success to the listener at once and always returns
			// true.
			@Override
			public boolean connect(SocialLoginListener listener) {
				emailIntegration.load(getDefaultPreferences());
				listener.onEmailLoginSuccess(emailIntegration);
				return true;
			}

			// Sharing through the email integration does nothing and never calls the listener.
			@Override
			public void shareLink(String contentUrl, String contentDescription, String contentTitle, String imageUrl, Social.OnShareListener listener) {
			}

			@Override
			public void sharePhoto(String imageUrl, String caption, boolean userGenerated, Social.OnShareListener listener) {
			}
		};
		socialIntegration.addSocial(emailIntegration);
		if (socials != null) {
			for (Social social : socials) {
				socialIntegration.addSocial(social);
			}
		}
		preferences = new ObjectMap<>();
		logger = new Logger(getGameName(), Application.LOG_DEBUG);
		gameSetting = new GameSettings(this);
		audioSetting = new AudioSetting();
		gameSetting.addSetting("#audio", audioSetting);
	}

	public abstract String getGameName();

	public ObjectMap<String, Object> getLaunchData() {
		return launchData;
	}

	public void setLaunchData(ObjectMap<String, Object> launchData) {
		this.launchData = launchData;
	}

	public EmailIntegration getEmailIntegration() {
		return emailIntegration;
	}

	public ShareListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public void setNotificationIntegration(NotificationIntegration notificationIntegration) {
		this.notificationIntegration = notificationIntegration;
	}

	public FilePickerListener getFilePickerListener() {
		return filePickerListener;
	}

	public void setFilePickerListener(FilePickerListener filePickerListener) {
		this.filePickerListener = filePickerListener;
	}

	/**
	 * Both alert and toast are silently skipped when no notification integration has been set.
	 */
	public void alert(String title, String message) {
		if (notificationIntegration != null) {
			notificationIntegration.alert(title, message);
		}
	}

	public void toast(String title, int duration) {
		if (notificationIntegration != null) {
			notificationIntegration.toast(title, duration);
		}
	}

	public Logger getLogger() {
		return this.logger;
	}

	public GameSettings getGameSetting() {
		return this.gameSetting;
	}

	public Social getSocial(String type) {
		return socialIntegration.getSocial(type);
	}

	public AudioSetting getAudioSetting() {
		return this.audioSetting;
	}

	@Override
	public void create() {
		assetManager = new AssetManager();
		FileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		gameSetting.load();
	}

	@Override
	public void dispose() {
		preferences.clear();
		// The screen is hidden before it is disposed, keeping show and hide paired as setScreen
		// does.
		if (screen != null) {
			screen.hide();
			screen.dispose();
		}
		screen = null;
		if (assetManager != null) {
			// A GdxRuntimeException from disposing assets is ignored so the rest of the teardown,
			// including releasing the back and menu keys, still runs.
			try {
				assetManager.dispose();
			} catch (GdxRuntimeException ignored) {
			}
		}
		assetManager = null;
		Gdx.input.setCatchBackKey(false);
		Gdx.input.setCatchMenuKey(false);
	}

	@Override
	public void pause() {
		if (screen != null) {
			screen.pause();
		}
		gameSetting.save();
		socialIntegration.saveAll(getDefaultPreferences());
	}

	@Override
	public void resume() {
		gameSetting.load();
		if (screen != null) {
			screen.resume();
		}
	}

	@Override
	public void render() {
		// Advances queued asset loading every frame, even when no screen is set.
		assetManager.update();
		if (screen != null)
			screen.render(Gdx.graphics.getDeltaTime());
		// The queued screen is swapped in only after the current screen has drawn, so a screen
		// calling loadScreen during its own render is not replaced mid-frame; the new screen first
		// draws on the next frame.
		if (nextScreen != null) {
			setScreen(nextScreen);
			nextScreen = null;
		}
	}

	@Override
	public void resize(int width, int height) {
		// The viewport is updated with its camera centred before the screen is told about the new
		// size.
		getViewport().update(width, height, true);
		if (screen != null) {
			screen.resize(width, height);
		}
	}

	/**
	 * Hides the old screen, shows the new one and resizes it to the current window size straight
	 * away, since resize is otherwise only called when the window changes. The old screen is
	 * disposed only when a non-null screen replaced it and it reports isDisposeAfterHide; passing
	 * null hides the old screen without disposing it.
	 */
	public void setScreen(BaseScreen screen) {
		BaseScreen old = this.screen;
		if (this.screen != null) {
			this.screen.hide();
		}
		this.screen = screen;
		if (this.screen != null) {
			this.screen.show();

			this.screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			if (old != null && old.isDisposeAfterHide()) {
				old.dispose();
			}
		}
	}

	public abstract Viewport getViewport();

	public BaseScreen getScreen() {
		return screen;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * Only queues the screen; render performs the switch after its next frame is drawn.
	 */
	public void loadScreen(LoadingScreen loadingScreen) {
		nextScreen = loadingScreen;
	}

	/**
	 * Repeated calls with one name return the same Preferences instance; the platform is asked
	 * only on first use after construction or dispose.
	 */
	public Preferences getPreferences(String preferenceName) {
		Preferences preference;
		if (preferences.containsKey(preferenceName)) {
			preference = preferences.get(preferenceName);
		} else {
			preference = Gdx.app.getPreferences(preferenceName);
			preferences.put(preferenceName, preference);
		}
		return preference;
	}

	public abstract Preferences getDefaultPreferences();

	public abstract String getVersion();

	/**
	 * Starts a login for the given social type with this game as the listener for its result.
	 */
	public void auth(String socialType) {
		socialIntegration.connect(socialType, this);
	}

	public void disconnect() {
		socialIntegration.disconnect(getDefaultPreferences());
	}

	public void loadAllSocial() {
		socialIntegration.loadAll(getDefaultPreferences());
	}

	public SocialIntegration getSocialIntegration() {
		return socialIntegration;
	}

	public void clearLaunchData() {
		if (launchData != null)
			launchData.clear();
		launchData = null;
	}

	public StoreListener getStoreListener() {
		return storeListener;
	}

	public void setStoreListener(StoreListener storeListener) {
		this.storeListener = storeListener;
	}

	/**
	 * Returns false without attempting a purchase when no store listener is set, otherwise
	 * whatever the listener returns; buyNonConsumable follows the same rule.
	 */
	public boolean buyConsumable(String itemId, String payload) {
		return storeListener != null && storeListener.buyConsumable(itemId, payload);
	}

	public boolean buyNonConsumable(String itemId, String uniqueId) {
		return storeListener != null && storeListener.buyNonConsumable(itemId, uniqueId);
	}

	public void setCustomTextInputListener(CustomTextInputListener customTextInputListener) {
		this.customTextInputListener = customTextInputListener;
	}

	/**
	 * Adding under an existing name replaces the previous tracker.
	 */
	public void addTracker(String name, BaseTrackingPlatformInterface tracker) {
		this.tracker.put(name, tracker);
	}

	public BaseTrackingPlatformInterface removeTracker(String name) {
		return this.tracker.remove(name);
	}
	
	public void showLoadingOverlay() {
		getScreen().showLoadingOverlay();
	}
	
	public void dismissLoadingOverlay() {
		// Does nothing when no screen is set.
		BaseScreen screen = getScreen();
		if(screen!= null)
			screen.dismissLoadingOverlay();
	}

	public void clearTracker() {
		this.tracker.clear();
	}

	public BaseTrackingPlatformInterface getTracker(String name) {
		// Returns null when no tracker is registered under the name.
		return this.tracker.get(name, null);
	}

	public boolean hasTracker(String name) {
		return this.tracker.containsKey(name);
	}

	public CustomTextInputListener getCustomTextInputListener() {
		return customTextInputListener;
	}

	@Override
	public void tagEventToLocalytics(String eventName) {
		if (hasTracker("Localytics"))
			((LocalyticsPlatformInterface) getTracker("Localytics")).tagEventToLocalytics(eventName);
	}

	@Override
	public void tagEventToLocalytics(String eventName, Map<String, String> eventValues) {
		if (hasTracker("Localytics"))
			((LocalyticsPlatformInterface) getTracker("Localytics")).tagEventToLocalytics(eventName, eventValues);
	}

	@Override
	public void tagEventToLocalytics(String eventName, Map<String, String> attributes, long customerValueIncrease) {
		if (hasTracker("Localytics"))
			((LocalyticsPlatformInterface) getTracker("Localytics")).tagEventToLocalytics(eventName, attributes, customerValueIncrease);
	}

	@Override
	public void tagScreenToLocalytics(String screen) {
		if (hasTracker("Localytics"))
			((LocalyticsPlatformInterface) getTracker("Localytics")).tagScreenToLocalytics(screen);
	}
}
