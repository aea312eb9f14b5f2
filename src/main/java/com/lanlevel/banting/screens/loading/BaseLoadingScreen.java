/*
 * Runs a loading screen as a state machine polled every frame. It starts by leaving any joined
 * room, then creates the target game screen and queues its assets. Once those assets are loaded,
 * it asks the subclass to request a room once, and it switches to the game screen after
 * setRoomFound(true). Back, cancel and subclass failure paths only set willBack, and the next
 * update unloads the pending game screen's assets and returns to the main menu. The screen's own
 * assets load in a chain where each of two fonts must finish before the skin that uses them is
 * queued.
 */
package com.lanlevel.banting.screens.loading;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.banting.data.mode.Mode;
import com.lanlevel.banting.screens.game.BaseGameScreen;
import com.lanlevel.banting.ui.LoadingOverlay;
import com.lanlevel.screens.BaseScreen;
import com.lanlevel.smartfox.LobbyAdapter;
import com.lanlevel.utils.PositionHelper;

import java.util.Locale;

import sfs2x.client.entities.Room;

/**
 * This is a base loading screen. It leaves the current room, prepares the game screen and requests a room.
 */
public abstract class BaseLoadingScreen extends BaseScreen {

    /**
     * Retry cap for subclasses' room requests; see getRetryTime and retry.
     */
    protected static final int RETRY_COUNT = 3;
    /**
     * MathUtils.random(int) is inclusive, so a tip key ends in a number from 0 to 27.
     */
    private static final int TIPS_COUNT = 27;
    private Mode mode;
    private Label roomDescription;
    private BaseGameScreen asianPokerBaseScreen;
    private I18NBundle bundle;
    /**
     * Set from outside through setRoomFound; update switches to the game screen only after this is
     * true and its assets are loaded.
     */
    private boolean roomFound;
    private LoadingState state = LoadingState.INIT;
    /**
     * Guards requestRoom so that update calls it only once, even though the asset check passes on
     * every later frame.
     */
    private boolean roomRequested;
    private int retryTime = 0;
    /**
     * Requests a return to the menu; update acts on it at the next frame instead of leaving
     * immediately.
     */
    private boolean willBack;

    protected BaseLoadingScreen(AsianPoker game, Mode mode) {
        super(game);
        this.mode = mode;
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Only the flag is set here; update unloads the pending game screen and then goes back.
        willBack = true;

        return true;
    }

    public void setRoomFound(boolean roomFound) {
        this.roomFound = roomFound;
    }

    @Override
    public AsianPoker getGame() {
        return (AsianPoker) super.getGame();
    }


    @Override
    public void show() {
        super.show();
        // The bundle must already be loaded by loadAssets; until it is assigned,
        // getLocalizedString returns keys unchanged.
        bundle = getGame().getAssetManager().get("string/loading", I18NBundle.class);

        // init UI
        Skin skin = getSkin("skins/loading.json", null);
        TextureLoader.TextureParameter texParam = new TextureLoader.TextureParameter();
        texParam.minFilter = Texture.TextureFilter.Linear;
        texParam.magFilter = Texture.TextureFilter.Linear;

        // Background
        Image backgroundImage = new Image(new TextureRegionDrawable(new TextureRegion(getTexture("images/background.jpg", texParam))), Scaling.fill, Align.center);
        backgroundImage.setFillParent(true);
        getStage().addActor(backgroundImage);

        LoadingOverlay overlay = new LoadingOverlay(skin, getLocalizedString("title"), getLocalizedString("subtitle"), 0.25f);
        overlay.setFillParent(true);
        getStage().addActor(overlay);

        // init tips
        Label tip = new Label(getLocalizedString("tips"), skin, "tips");
        tip.setName("Labeltips");
        tip.setAlignment(Align.center, Align.center);
        tip.setWrap(true);
        tip.setWidth(1500);
        // Centres the 1500-wide tip horizontally on the stage.
        tip.setX((getStage().getWidth() - tip.getWidth()) / 2f);
        tip.invalidate();

        // Force correct height for the label
        float height = tip.getPrefHeight();
        // Uses whichever of the preferred and glyph heights is larger, plus 5 px, so wrapped tips
        // are not clipped.
        height = Math.max(height, tip.getGlyphLayout().height);
        tip.setHeight(5 + height);
        // Places the tip's bottom 112 + 25 px plus its own height below the stage's vertical
        // centre.
        tip.setY(getStage().getHeight() / 2f - 112 - tip.getHeight() - 25);
        getStage().addActor(tip);

        // init message
        roomDescription = new Label(getLocalizedString("description"), skin, "title");
        roomDescription.setAlignment(Align.center, Align.center);
        GlyphLayout textBounds = roomDescription.getGlyphLayout();

        // Force correct height for the label
        height = textBounds.height;
        height = Math.max(height, roomDescription.getPrefHeight());

        roomDescription.setSize(textBounds.width + 100, height + 30);
        // Align value 3 is center|top, so the description's top edge sits 10 px below the tip's
        // bottom and the label is centred horizontally.
        roomDescription.setPosition(getStage().getWidth() / 2f, tip.getY() - 10, 3);
        getStage().addActor(roomDescription);

        // init Cancel button
        TextButton cancelButton = new TextButton(getLocalizedString("cancel"), skin, "cancel");
        cancelButton.getLabel().setFontScale(2f);
        Vector2 base = new Vector2(getStage().getWidth(), getStage().getHeight());
        Vector2 position = PositionHelper.getAbsolutePosition(105, 38, 7, base);
        cancelButton.setPosition(position.x, position.y);
        cancelButton.setSize(2.5f * 108, 111);
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                willBack = true;
            }
        });
        getStage().addActor(cancelButton);


        // Lobby events start arriving from here, and initNextRoom runs once now to begin leaving
        // the current room.
        getGame().getConnector().addRoomEventListener(getLobbyAdapter());
        initNextRoom();
    }

    /**
     * With a joined room, the screen waits in LEAVING_ROOM until a lobby callback reports the
     * exit; with none, it goes straight to ROOM_LEAVED.
     */
    protected void leaveCurrentRoom() {
        if (getGame().getConnector().getSfs().getJoinedRooms().size() > 0) {
            getGame().getConnector().leaveCurrentRoom();
            setState(LoadingState.LEAVING_ROOM);
        } else {
            setState(LoadingState.ROOM_LEAVED);
        }
    }

    /**
     * Acts only in INIT and ROOM_LEAVED; every other state is a no-op, so update can call it each
     * frame. For ROOM_LEAVED, the state moves to ROOM_CREATED even when createScreen returns null.
     */
    protected void initNextRoom() {
        switch (getState()) {
            case INIT:
                leaveCurrentRoom();
                break;
            case ROOM_LEAVED:
                asianPokerBaseScreen = createScreen();
                if (asianPokerBaseScreen != null) {
                    asianPokerBaseScreen.loadAssets();
                }
                setState(LoadingState.ROOM_CREATED);
                break;
        }
    }

    @Override
    public void hide() {
        // detach lobby adapter to prevent unwanted calls when screen is not shown
        getGame().getConnector().removeRoomEventListener(getLobbyAdapter());
        super.hide();
    }


    @Override
    public void update(float delta) {
        super.update(delta);
        // With a game screen pending, back takes priority over asset checks; without one, update
        // keeps advancing the state machine.
        if (asianPokerBaseScreen != null) {
            if (willBack) {
                // we're not in game, so we need to manually clear up the asian poker screen.
                asianPokerBaseScreen.unloadAssets();
                setBack(true);
            } else if (asianPokerBaseScreen.isAssetsLoaded()) {
                if (!roomRequested) {
                    // The room is requested only after the game screen's assets are ready, so a
                    // found room can be entered immediately.
                    requestRoom();
                    roomRequested = true;
                } else if (roomFound) {
                    //when the screen is loaded and a room is found, we can start the game
                    getGame().setScreen(asianPokerBaseScreen);
                }
            }
        } else if (willBack) {
            setBack(true);
        } else {
            initNextRoom();
        }
    }

    @Override
    public void showLoadingOverlay() {
        // nothing. this screen shows its own loading overlay.
    }

    @Override
    public void dismissLoadingOverlay() {
        // nothing. this screen shows its own loading overlay.
    }

    @Override
    public String getLocalizedString(String key) {
        // Before show assigns the bundle, every key is returned as is.
        if (bundle != null) {
            if (key.contentEquals("tips")) {
                // Picks a random tip key, "tips" plus a number from 0 to TIPS_COUNT.
                key = bundle.get(key + MathUtils.random(TIPS_COUNT));
            } else if (key.contentEquals("description")) {
                StringBuilder description = new StringBuilder();
                if (mode != null) {
                    // The description joins the mode's name and game-mode text with a suit line;
                    // with no mode, it is an empty string.
                    description.append(bundle.format(key, mode.getName(), mode.getMode().getText()))
                            .append("\n")
                            .append(bundle.format("suit", getGame().getDisplaySetting().getCardSuitDescription()));
                }
                key = description.toString();
            } else {
                key = bundle.get(key);
            }
        }
        return key;
    }

    /**
     * Create the screen which this loading screen will lead to if loading is successful
     *
     * @return the screen this screen will proceed to. Can be NULL.
     */
    protected abstract BaseGameScreen createScreen();

    @Override
    public void loadAssets() {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        // The background is loaded with linear filtering to match the parameters show uses when it
        // reads it.
        getGame().getAssetManager().load("images/background.jpg", Texture.class, textureParameter);

        // Shared by both font callbacks and later passed to the skin, which looks up the fonts by
        // these names.
        final ObjectMap<String, Object> resources = new ObjectMap<String, Object>();

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = "fonts/OpenSans-ExtraBold.ttf";
        fontParameter.fontParameters.size = 30;
        fontParameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontParameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
        fontParameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
            @Override
            public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                // Runs once the first font is loaded; the second font is queued only now, and the
                // skin only after that.
                BitmapFont font = (BitmapFont) assetManager.get(fileName, type);
                resources.put("extrabold-30", font);

                FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter2 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                fontParameter2.fontFileName = "fonts/OpenSans-Semibold.ttf";
                fontParameter2.fontParameters.size = 38;
                fontParameter2.fontParameters.minFilter = Texture.TextureFilter.Linear;
                fontParameter2.fontParameters.magFilter = Texture.TextureFilter.Linear;
                fontParameter2.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                    @Override
                    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                        BitmapFont font2 = (BitmapFont) assetManager.get(fileName, type);
                        resources.put("semibold-38", font2);

                        // the skin uses both fonts loaded above
                        SkinLoader.SkinParameter param = new SkinLoader.SkinParameter("skins/loading.atlas", resources);
                        // The skin is queued last because its resources must already hold both
                        // fonts.
                        getGame().getAssetManager().load("skins/loading.json", Skin.class, param);
                    }
                };
                // The asset name is only a key; the font is generated from fontFileName.
                getGame().getAssetManager().load("semibold-38L.ttf", BitmapFont.class, fontParameter2);
            }
        };
        getGame().getAssetManager().load("extrabold-30L.ttf", BitmapFont.class, fontParameter);

        // loading translation bundle
        getGame().getAssetManager().load("string/loading", I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(getGame().getOnlineSetting().getLanguage())));
    }

    @Override
    public void unloadAssets() {
        unloadAsset("string/loading", I18NBundle.class);

        if (getGame().getAssetManager().isLoaded("skins/loading.json", Skin.class)) {
            Skin skin = getSkin("skins/loading.json", null);
            // The fonts are removed from the skin so that unloading the skin does not dispose
            // fonts the asset manager unloads separately just below.
            skin.remove("semibold-38", BitmapFont.class);
            skin.remove("extrabold-30", BitmapFont.class);
            getGame().getAssetManager().unload("skins/loading.json");
        }
        unloadAsset("semibold-38L.ttf", BitmapFont.class);
        unloadAsset("extrabold-30L.ttf", BitmapFont.class);

        unloadAsset("images/background.jpg", Texture.class);
    }

    @Override
    public boolean isAssetsLoaded() {
        // the images
        boolean retVal = getGame().getAssetManager().isLoaded("images/background.jpg", Texture.class);

        if (retVal && getGame().getAssetManager().isLoaded("semibold-38L.ttf", BitmapFont.class))
            retVal = true;
        else
            retVal = false;

        if (retVal && getGame().getAssetManager().isLoaded("extrabold-30L.ttf", BitmapFont.class))
            retVal = true;
        else
            retVal = false;

        //the skin
        if (retVal && getGame().getAssetManager().isLoaded("skins/loading.json", Skin.class))
            retVal = true;
        else
            retVal = false;

        if (retVal && getGame().getAssetManager().isLoaded("string/loading", I18NBundle.class))
            retVal = true;
        else
            retVal = false;

        return retVal;
    }

    @Override
    protected void back() {
        // Returns to the main menu, passing this screen's game mode when one is set.
        if (mode == null) {
            getGame().goToMainMenu(null, true);
        } else {
            getGame().goToMainMenu(mode.getMode(), true);
        }
    }

    public BaseGameScreen getAsianPokerBaseScreen() {
        return asianPokerBaseScreen;
    }

    /**
     * Must be called after show, because roomDescription is created there; the description text is
     * rebuilt from the new mode.
     */
    protected void setMode(Mode aMode) {
        this.mode = aMode;
        roomDescription.setText(getLocalizedString("description"));
    }

    protected abstract Mode getMode();

    protected LoadingState getState() {
        return state;
    }

    protected void setState(LoadingState state) {
        this.state = state;
    }

    protected abstract void setRoom(Room room);

    protected abstract void requestRoom();

    protected abstract LobbyAdapter getLobbyAdapter();

    /**
     * Number of retries taken so far; subclasses compare it with RETRY_COUNT.
     */
    protected int getRetryTime() {
        return retryTime;
    }

    protected void retry() {
        retryTime++;
    }

    protected void setWillBack(boolean willBack) {
        this.willBack = willBack;
    }

    /**
     * State of the loading.
     */
    public enum LoadingState {
        /**
         * This is initial state. With this state we shall leave existing room.
         */
        INIT,
        /**
         * With this state we wait for the current user to exit the room.
         */
        LEAVING_ROOM,
        /**
         * The room has been left; the game screen is created next.
         */
        ROOM_LEAVED,
        /**
         * With this state we wait assets to finish loading
         */
        ROOM_CREATED
    }
}
