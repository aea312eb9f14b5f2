/*
 * Loading screen that can show one background image, fading it in when shown and out before
 * switching screens in splash mode. The fade times are added to the minimum loading time given to
 * LoadingScreen, so the timer covers the fade-in, the wait and the fade-out. Its own background
 * texture is queued in the asset manager from the constructor.
 */
package com.lanlevel.screens;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.BaseGame;

public abstract class StaticLoadingScreen extends LoadingScreen
{
    private Image backgroundImage;
    private final String backgroundImageFileName;
    private boolean hasBackground;
    private float fadeInTime;
    private float fadeOutTime;
    private boolean splash;

    protected StaticLoadingScreen(BaseGame game, BaseScreen  nextScreen, String backgroundImageFileName, float fadeInTime, float minLoadingTime, float fadeOutTime, boolean splash) {
        // Example: fadeIn 0.5, min 1 and fadeOut 0.5 give a 2-second minimum.
        super(game, nextScreen, minLoadingTime + fadeInTime + fadeOutTime);
        this.backgroundImageFileName = backgroundImageFileName;
        // A null or empty name means no background, so loading, unloading and show skip the image.
        this.hasBackground = !(backgroundImageFileName == null || backgroundImageFileName.isEmpty());
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        this.splash = splash;
        loadAssets();
    }

    public String getBackgroundImageFileName() {
        return backgroundImageFileName;
    }

    @Override
    protected void back() { }

    @Override
    public void show() {
        super.show();

        if(hasBackground) {
            TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
            textureParameter.minFilter = Texture.TextureFilter.Linear;
            textureParameter.magFilter = Texture.TextureFilter.Linear;

            // getTexture returns the managed texture if the queued load has finished, otherwise it
            // creates one directly with linear filtering.
            backgroundImage = new Image(getTexture(getBackgroundImageFileName(), textureParameter));
            backgroundImage.setSize(getStage().getWidth(), getStage().getHeight());
            backgroundImage.setScaling(Scaling.fill);
            getStage().addActor(backgroundImage);

            if(splash) {
                // Starts fully transparent so the fade-in begins from invisible.
                backgroundImage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(fadeInTime, Interpolation.fade)));
            }
        }
    }

    @Override
    protected void transitionToNextScreen() {
        // In splash mode the switch waits for the fade-out to finish; the runnable fires as the
        // stage acts, which happens only while the screen is enabled.
        if(splash && backgroundImage != null) {
            backgroundImage.addAction(
                Actions.sequence(
                    Actions.fadeOut(fadeOutTime, Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(1);
                            getGame().setScreen(getNextScreen());
                        }
                    })
                )
            );
        } else {
            super.transitionToNextScreen();
        }
    }

    @Override
    public void loadAssets() {
        if(hasBackground) {
            TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
            textureParameter.minFilter = Texture.TextureFilter.Linear;
            textureParameter.magFilter = Texture.TextureFilter.Linear;
            getGame().getAssetManager().load(getBackgroundImageFileName(), Texture.class, textureParameter);
        }
    }

    @Override
    public void unloadAssets() {
        if(hasBackground) {
            getGame().getAssetManager().unload(getBackgroundImageFileName());
        }
    }

    /**
     * No progress display: the progress value is ignored.
     */
    @Override
    protected void updateProgress(float progress) {
        
    }

    @Override
    public boolean isAssetsLoaded() {
        // Without a background there is nothing to load, so the screen counts as loaded.
        return !hasBackground || getGame().getAssetManager().isLoaded(getBackgroundImageFileName(), Texture.class);
    }

    @Override
    public String getLocalizedString(String name) {
        // Returns the key itself as the text.
        return name;
    }
}
