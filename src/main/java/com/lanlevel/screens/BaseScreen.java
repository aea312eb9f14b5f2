/*
 * Base for game screens that owns a scene2d stage and gates its per-frame work with two flags:
 * render calls update only while enabled and draw only while visible, and clears to the screen
 * color in between. show and hide set both flags and add or remove the stage as an input
 * processor, while pause and resume touch only enabled. A back or escape key sets a back flag that
 * the next update turns into one call to back(). The class also takes textures, skins and fonts
 * from the game's asset manager when they are already loaded, plays audio by the audio settings,
 * and keeps shown dialogs as a stack.
 */
package com.lanlevel.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.BaseGame;
import com.lanlevel.banting.AsianPoker;
import com.lanlevel.ui.Dialog;
import com.lanlevel.utils.InputProcessorHelper;
import com.lanlevel.utils.LocalizationHelper;

public abstract class BaseScreen extends ScreenAdapter implements LocalizationHelper {
    /**
     * enable gates update (stage actions and back handling) and visible gates draw; both stay
     * false until show is called.
     */
    private boolean enable = false;
    private boolean visible = false;
    private boolean disposeAfterHide = true;
    private boolean back = false;
    /**
     * Latches after the first back() call, so later presses do not call back() again until
     * setHasGoingBack(false) resets it.
     */
    private boolean hasGoingBack = false;
    private final BaseGame game;
    private final Stage stage;
    private Array<Dialog> dialogsShown;
    private Color color = new Color(Color.BLACK);

    protected BaseScreen(BaseGame game)
    {
        if (game == null)
            throw new IllegalArgumentException("game cannot be null");

        this.game = game;

        // Ordered array with an initial capacity of 4, used as a stack: the last dialog shown is
        // the first one hidden.
        dialogsShown = new Array<Dialog>(true, 4, Dialog.class);
        stage = new Stage(game.getViewport());
        getStage().addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back key or escape key triggers back handling
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    return onBackKeyPressed();
                } else {
                    return super.keyDown(event, keycode);
                }
            }
        });
    }


    protected boolean isBack() {
        return back;
    }

    protected void setBack(boolean back) {
        this.back = back;
    }

    public BaseGame getGame()
    {
        return game;
    }

    public Stage getStage() {
        return stage;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDisposeAfterHide() {
        return disposeAfterHide;
    }

    public void setDisposeAfterHide(boolean disposeAfterHide){
        this.disposeAfterHide = disposeAfterHide;
    }

    public abstract void loadAssets();

    public abstract boolean isAssetsLoaded();

    public abstract void unloadAssets();

    public abstract void showLoadingOverlay();

    public abstract void dismissLoadingOverlay();
    protected abstract void back();

    @Override
    public void dispose() {
        unloadAssets();

        if (stage != null)
            stage.dispose();

        super.dispose();
    }

    public void update(float delta)
    {
        getStage().act(delta);

        // The flag is only read here, and update runs only while enabled, so a key press made
        // while disabled stays pending until the next enabled update.
        if (isBack() && !hasGoingBack) {
            hasGoingBack = true;
            back();
        }

        // Cleared on every update, so a press that arrives while hasGoingBack is already set is
        // dropped rather than queued.
        setBack(false);
    }

    public void draw(float delta) {
        getStage().draw();
    }

    public void render(float delta)
    {
        if(isEnable())
            update(delta);

        // Clearing runs whatever the flags are, so with visible false the frame is just the
        // background color.
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if(isVisible())
            draw(delta);
    }

    @Override
    public void show() {
        setVisible(true);
        setEnable(true);
        InputProcessorHelper.addInputProcessor(getStage());
        // Sizes the root group to the stage's world size, so actors laid out against the root fill
        // the viewport.
        getStage().getRoot().setSize(getStage().getWidth(), getStage().getHeight());
    }

    @Override
    public void hide() {
        InputProcessorHelper.removeInputProcessor(getStage());
        setEnable(false);
        setVisible(false);
    }

    @Override
    public void pause() {
        setEnable(false);
    }

    @Override
    public void resume() {
        setEnable(true);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera, so the world's origin sits at the bottom-left of the
        // resized viewport.
        getStage().getViewport().update(width, height, true);
    }

    public final Texture getTexture(String textureFileName, TextureLoader.TextureParameter textureParameter) {
        // An empty name throws here; a null name fails on isEmpty with a NullPointerException.
        if (textureFileName.isEmpty()) {
            throw new IllegalArgumentException("texture file name cannot be empty");
        }

        Texture retVal;

        // A texture held by the asset manager is shared; otherwise a new Texture is made outside
        // the manager, so unloadAsset will not release it and disposing it is left to the caller.
        if (getGame().getAssetManager().isLoaded(textureFileName, Texture.class)) {
            retVal = getGame().getAssetManager().get(textureFileName, Texture.class);
        } else {
            retVal = new Texture(textureFileName);

            if (textureParameter != null) {
                retVal.setFilter(textureParameter.minFilter, textureParameter.magFilter);
            }
        }

        return retVal;
    }

    public final Skin getSkin(String skinFileName, SkinLoader.SkinParameter parameter) {
        if (skinFileName.isEmpty()) {
            throw new IllegalArgumentException("skin file name cannot be empty");
        }

        Skin skin;

        if (getGame().getAssetManager().isLoaded(skinFileName, Skin.class)) {
            skin = getGame().getAssetManager().get(skinFileName, Skin.class);
        } else {
            FileHandle file;
            String textureAtlasPath;
            ObjectMap<String, Object> resources;
            file = Gdx.files.internal(skinFileName);

            if (parameter == null) {
                // Without parameters the atlas is looked up beside the skin file, e.g.
                // "ui/skin.json" gives "ui/skin.atlas".
                textureAtlasPath = file.pathWithoutExtension() + ".atlas";
                resources = null;
            } else {
                textureAtlasPath = parameter.textureAtlasPath;
                resources = parameter.resources;
            }

            final TextureAtlas atlas = new TextureAtlas(textureAtlasPath);
            skin = new Skin(atlas);

            // Extra resources are added before skin.load so the skin's JSON can refer to them by
            // name.
            if (resources != null) {
                for (ObjectMap.Entry<String, Object> entry : resources.entries()) {
                    skin.add(entry.key, entry.value);
                }
            }

            skin.load(file);
        }

        return skin;
    }

    public final BitmapFont getDefaultFont() {
        // Returns a new font on each call, so each result is a separate object to dispose.
        return new BitmapFont();
    }

    public final BitmapFont getBitmapFont(String bitmapFontFileName, BitmapFontLoader.BitmapFontParameter parameter) {
        if (bitmapFontFileName.isEmpty()) {
            throw new IllegalArgumentException("bitmap font file name cannot be empty");
        }

        BitmapFont retVal;

        if (getGame().getAssetManager().isLoaded(bitmapFontFileName, BitmapFont.class)) {
            retVal = getGame().getAssetManager().get(bitmapFontFileName, BitmapFont.class);
        } else {
            retVal = new BitmapFont(Gdx.files.internal(bitmapFontFileName));
        }

        return retVal;
    }

    protected boolean onBackKeyPressed(){
        setBack(true);
        return true;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // Copies the components into the existing color, so the caller's object is not kept.
        this.color.set(color);
    }

    /**
     * Changes the clear color in place and returns that same instance.
     */
    public Color set(float r, float g, float b, float a) {
        return color.set(r, g, b, a);
    }

    protected void playMusic(Music music) {
        // With music turned off the track is still started, only muted to volume 0 or stopped
        // through the platform interface; with it on, the volume is 0.5 or the platform interface
        // plays it. In every case music.play() runs at the end.
        if (getGame().getAudioSetting().isUseMusic()) {
            if (getGame().getAudioSetting().isUseLibrary()) {
                // Library playback is skipped when the game has no platform interface.
                if (((AsianPoker) getGame()).getPlatformInterface() != null) {
                    ((AsianPoker) getGame()).getPlatformInterface().playMusic();
                }
            } else {
                music.setVolume(0.5f);
            }
        } else {
            if (getGame().getAudioSetting().isUseLibrary()) {
                if (((AsianPoker) getGame()).getPlatformInterface() != null) {
                    ((AsianPoker) getGame()).getPlatformInterface().stopMusic();
                }
            } else {
                music.setVolume(0);
            }
        }

        music.play();
    }

    protected void pauseMusic(Music music) {
        music.pause();
    }


    protected long playSound(Sound sound) {
        if (game.getAudioSetting().isUseSound()) {
            // Plays at full volume; the returned id can later address this playing instance.
            return sound.play(1.0f);
        }

        // -1 tells the caller no sound was played because sound is turned off.
        return -1;
    }

    public void setHasGoingBack(boolean hasGoingBack) {
        this.hasGoingBack = hasGoingBack;
    }

    protected void unloadAsset(String fileName, Class<?> type) {
        // Only names the asset manager has loaded with that type are unloaded, so asking for one
        // never loaded does nothing.
        if (getGame().getAssetManager().isLoaded(fileName, type)) {
            getGame().getAssetManager().unload(fileName);
        }
    }

    public Array<Dialog> getDialogsShown() {
        return dialogsShown;
    }

    public void showDialog(Dialog dialog) {
        // A null dialog or one already shown is ignored, so the same dialog is not pushed twice.
        if (dialog != null && !dialog.isShown()) {
            dialogsShown.add(dialog.show(getStage()));
        }
    }


    public void showDialog(Dialog dialog, Action action) {
        if (dialog != null && !dialog.isShown()) {
            dialogsShown.add(dialog.show(getStage(), action));
        }
    }

    
    public boolean isDialogShown() {
        return dialogsShown.size > 0;
    }

    
    public void hideDialog() {
        if (isDialogShown()) {
            // Pops the most recently shown dialog; if it is no longer shown it is just dropped
            // from the stack.
            Dialog dialog = dialogsShown.pop();

            if (dialog.isShown()) {
                dialog.hide();
            }
        }
    }

    public void hideDialog(Action action) {
        if (isDialogShown()) {
            Dialog dialog = dialogsShown.pop();

            if (dialog.isShown()) {
                dialog.hide(action);
            }
        }
    }
}
