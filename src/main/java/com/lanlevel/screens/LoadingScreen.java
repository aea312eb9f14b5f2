/*
 * Screen shown while the next screen's assets load, which then switches the game to that screen.
 * On its first draw it asks the next screen to load; each draw then marks loading complete once
 * that screen reports its assets loaded and the minimum time has passed, and the following update
 * makes the switch once. Until then update reports progress, capped by elapsed time over the
 * minimum time.
 */
package com.lanlevel.screens;

import com.lanlevel.BaseGame;

public abstract class LoadingScreen extends BaseScreen
{
    private float timer = 0;
    private boolean loadComplete = false;
    private boolean transitionComplete = false;
    private boolean shown = false;
    private boolean hasBeenTransitioned = false;
    private final BaseScreen nextScreen;
    private final float minLoadingTime;

    protected LoadingScreen(BaseGame game, BaseScreen  nextScreen, float minLoadingTime) {
        super(game);

        // A negative minimum time clamps to 0, which turns the timer off.
        if(minLoadingTime < 0) {
            this.minLoadingTime = 0;
        } else {
            this.minLoadingTime = minLoadingTime;
        }

        if(nextScreen == null)
            throw new IllegalArgumentException("next screen cannot be null");

        this.nextScreen = nextScreen;
    }

    protected LoadingScreen(BaseGame game, BaseScreen nextScreen) {
        this(game, nextScreen, 0);
    }

    protected boolean isLoadComplete() {
        return loadComplete;
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Disable back button
        return true;
    }

    protected void setLoadComplete(boolean loadComplete){
        this.loadComplete = loadComplete;
    }

    protected boolean isTransitionComplete() {
        return transitionComplete;
    }

    protected void setTransitionComplete(boolean transitionComplete) {
        this.transitionComplete = transitionComplete;
    }

    public BaseScreen getNextScreen() {
        return nextScreen;
    }

    public float getMinLoadingTime() {
        return minLoadingTime;
    }

    protected abstract void updateProgress(float progress);

    @Override
    public void update(float delta) {
        super.update(delta);

        if(isLoadComplete()) {
            // Keeps later updates from setting the screen again before this screen is hidden.
            if(!hasBeenTransitioned) {
                transitionToNextScreen();
                hasBeenTransitioned = true;
            }
        } else {
            float progress = getGame().getAssetManager().getProgress();

            // A next screen that is already loaded reports full progress even if the manager has
            // other work queued.
            if(getNextScreen().isAssetsLoaded()) {
                progress = 1;
            }

            if(getMinLoadingTime() > 0) {
                timer += delta;
                setTransitionComplete(timer >= getMinLoadingTime());
                // Example: with a minimum of 2 seconds and all assets loaded, at timer 0.5
                // progress is min(1, 0.25) = 0.25.
                progress = Math.min(progress, timer / getMinLoadingTime());
            } else {
                setTransitionComplete(true);
            }

            updateProgress(progress);
        }
    }

    protected void transitionToNextScreen() {
        updateProgress(1);
        getGame().setScreen(getNextScreen());
    }

    @Override
    public void draw(float delta) {
        super.draw(delta);

        if(!shown) {
            // Runs only on the first draw; since draw follows update in render, the switch comes
            // at the earliest on the next frame's update.
            getNextScreen().loadAssets();
        }
        
        shown = true;
        setLoadComplete(getNextScreen().isAssetsLoaded() && isTransitionComplete());
    }
    
    @Override
    public void showLoadingOverlay() {
    }

    @Override
    public void dismissLoadingOverlay() {
    }
}
