/*
 * Shows a localized title, subtitle and one random tip while assets load, and the back key cannot
 * leave it. loadAssets queues the string bundle and a chain of two TrueType fonts; their load
 * callbacks end by queuing the loading skin with both fonts injected as resources. isAssetsLoaded
 * waits for all four assets, and show then reads the bundle and skin to build the overlay. While
 * the screen is shown, a lobby listener applies server user-variable updates to the logged-in
 * user, and hide removes it.
 */
package com.lanlevel.banting.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.LobbyAdapter;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Locale;

public class AsianPokerLoadingScreen extends BlankLoadingScreen {

	/**
	 * Upper bound passed to MathUtils.random, which is inclusive at both ends, so a tip key gets a
	 * suffix from 0 to 27.
	 */
	private static final int TIPS_COUNT = 27;

	/**
	 * Null until show reads it from the asset manager; until then getLocalizedString falls back to
	 * the parent's lookup.
	 */
	private I18NBundle bundle;

	private LobbyAdapter lobbyAdapter =  new LobbyAdapter(){

		@Override
		public void onUserVariablesUpdated(final ISFSObject data) {
			// The update is posted to the render thread so the user data is changed there. Login
			// is checked when the runnable runs, not when the event arrived.
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (getGame().isLoggedIn()) {
						getGame().getCurrentUser().updateData(data);
					}
				}
			});
		}
	};

	public AsianPokerLoadingScreen(AsianPoker game, BaseScreen nextScreen, String backgroundName, float fadeInTime, float minLoadingTime, float fadeOutTime) {
		super(game, nextScreen, backgroundName, fadeInTime, minLoadingTime, fadeOutTime, false);
	}

	@Override
	protected boolean onBackKeyPressed() {
		// disable - user should not be able to stop loading
		return true;
	}
	
	@Override
	public void show() {
		super.show();
		// The bundle and the skin must already be loaded at this point, because AssetManager.get
		// throws for an asset that is not loaded.
		bundle = getGame().getAssetManager().get("string/loading", I18NBundle.class);
		Skin skin = getSkin("skins/loading.json", null);
		TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
		params.minFilter = Texture.TextureFilter.Linear;
		params.magFilter = Texture.TextureFilter.Linear;
		// add title
		LoadingOverlay loadingOverlay = new LoadingOverlay(skin, getLocalizedString("title"), getLocalizedString("subtitle"), 0.25f);
		loadingOverlay.setFillParent(true);
		getStage().addActor(loadingOverlay);
		// add tips
		Label tips = new Label(getLocalizedString("tips"), skin, "tips");
		tips.setName("Labeltips");
		tips.setAlignment(Align.center, Align.center);
		tips.setWrap(true);
		tips.setWidth(1500);
		tips.setX((getStage().getWidth() - tips.getWidth()) / 2);
		tips.invalidate();
		// The label is first centered across the stage at a width of 1500. Its height is the
		// larger of the preferred and glyph-layout heights plus 5, and y places it below the
		// middle: on a 1080-high stage with a 60-high label, y = 540 - 112 - 60 - 25 = 343.
		float tipsHeight = Math.max(tips.getPrefHeight(), tips.getGlyphLayout().height);
		tips.setHeight(tipsHeight + 5);
		tips.setY((getStage().getHeight() / 2) - 112 - tips.getHeight() - 25);
		getStage().addActor(tips);
		getGame().getConnector().addRoomEventListener(lobbyAdapter);
	}

	@Override
	public String getLocalizedString(String key) {
		// For the key "tips" it appends a random number, e.g. "tips12", so each call can return a
		// different tip; every other key is looked up directly.
		return bundle != null ? key.contentEquals("tips") ? bundle.get(key + MathUtils.random(TIPS_COUNT)) : bundle.get(key) : super.getLocalizedString(key);
	}

	@Override
	public void loadAssets() {
		super.loadAssets();
		final ObjectMap<String, Object> resources = new ObjectMap<>();
		FreetypeFontLoader.FreeTypeFontLoaderParameter regularFont = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		regularFont.fontFileName = "fonts/OpenSans-ExtraBold.ttf";
		regularFont.fontParameters.size = 30;
		regularFont.fontParameters.minFilter = Texture.TextureFilter.Linear;
		regularFont.fontParameters.magFilter = Texture.TextureFilter.Linear;
		// The semibold font is queued only after the extrabold font has finished, and the skin
		// only after both are in the resources map. This way the skin is created with both fonts
		// already present under the names extrabold-30 and semibold-38.
		regularFont.loadedCallback = new AssetLoaderParameters.LoadedCallback() {

			@Override
			public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
				final BitmapFont extraboldFont = (BitmapFont) assetManager.get(fileName, type);
				resources.put("extrabold-30", extraboldFont);
				FreetypeFontLoader.FreeTypeFontLoaderParameter regularFont2 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
				regularFont2.fontFileName = "fonts/OpenSans-Semibold.ttf";
				regularFont2.fontParameters.size = 38;
				regularFont2.fontParameters.minFilter = Texture.TextureFilter.Linear;
				regularFont2.fontParameters.magFilter = Texture.TextureFilter.Linear;
				regularFont2.loadedCallback = new AssetLoaderParameters.LoadedCallback() {

					@Override
					public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
						BitmapFont semiboldFont = (BitmapFont) assetManager.get(fileName, type);
						resources.put("semibold-38", semiboldFont);
						SkinLoader.SkinParameter loadingSkinParameter = new SkinLoader.SkinParameter("skins/loading.atlas", resources);
						getGame().getAssetManager().load("skins/loading.json", Skin.class, loadingSkinParameter);
					}
				};
				getGame().getAssetManager().load("semibold-38L.ttf", BitmapFont.class, regularFont2);
			}
		};
		getGame().getAssetManager().load("extrabold-30L.ttf", BitmapFont.class, regularFont);
		// Loaded for the locale built from the online language setting, alongside the font chain.
		getGame().getAssetManager().load("string/loading", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
	}

	@Override
	public void unloadAssets() {
		super.unloadAssets();
		unloadAsset("string/loading", I18NBundle.class);
		if (getGame().getAssetManager().isLoaded("skins/loading.json", Skin.class)) {
			Skin loadingSkin = getSkin("skins/loading.json", null);
			// The fonts are removed from the skin before it is unloaded so that disposing the skin
			// does not dispose them; they are released below under their own asset names.
			loadingSkin.remove("semibold-38", BitmapFont.class);
			loadingSkin.remove("extrabold-30", BitmapFont.class);
			getGame().getAssetManager().unload("skins/loading.json");
		}
		unloadAsset("semibold-38L.ttf", BitmapFont.class);
		unloadAsset("extrabold-30L.ttf", BitmapFont.class);
	}

	@Override
	public boolean isAssetsLoaded() {
		// True only when the parent's assets and all four of this screen's assets are loaded; once
		// any check fails, every later check stays false.
		boolean retVal = super.isAssetsLoaded();
		if ((retVal && getGame().getAssetManager().isLoaded("semibold-38L.ttf", BitmapFont.class))) {
			retVal = true;
		} else {
			retVal = false;
		}
		if ((retVal && getGame().getAssetManager().isLoaded("extrabold-30L.ttf", BitmapFont.class))) {
			retVal = true;
		} else {
			retVal = false;
		}
		if ((retVal && getGame().getAssetManager().isLoaded("skins/loading.json", Skin.class))) {
			retVal = true;
		} else {
			retVal = false;
		}
		if ((retVal && getGame().getAssetManager().isLoaded("string/loading", I18NBundle.class))) {
			retVal = true;
		} else {
			retVal = false;
		}
		return retVal;
	}

	@Override
	public void hide() {
		// Unregisters this screen's listener before the parent hides, pairing the registration
		// made in show.
		getGame().getConnector().removeRoomEventListener(lobbyAdapter);
		super.hide();
	}
}
