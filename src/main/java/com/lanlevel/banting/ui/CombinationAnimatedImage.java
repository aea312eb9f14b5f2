/*
 * A non-touchable animation that removes itself when finished and plays its key frames at the
 * given frame rate. show centers it on a stage and restarts it, with a preferred size of 750 by
 * 300 (500 by 200 scaled by 1.5).
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.lanlevel.ui.AnimatedImage;

public class CombinationAnimatedImage extends AnimatedImage {

	private static final float SCALE_X = 1.5f;
	private static final float SCALE_Y = 1.5f;


	private static final float ANIMATION_WIDTH = 500*SCALE_X;
	private static final float ANIMATION_HEIGHT = 200*SCALE_Y;

	private static final float BASE_WIDTH = 500;
	private static final float BASE_HEIGHT = 200;

	public CombinationAnimatedImage(int fps, Array<? extends TextureRegion> keyFrames) {
		// Frame duration is the inverse of fps; for example, 20 fps gives 0.05 seconds per frame.
		super(1/(float)fps, keyFrames);
		
		setRemoveIfFinished(true);
		setScaling(Scaling.stretch);
		setTouchable(Touchable.disabled);
	}

	@Override
	public float getPrefHeight() {
		return ANIMATION_HEIGHT;
	}
	
	@Override
	public float getPrefWidth() {
		return ANIMATION_WIDTH;
	}


	/**
	 * Centering uses the actor's current width and height, not its preferred size, rounded to
	 * whole units; for example, a 750 by 300 image on a 1920 by 1080 stage is placed at (585,
	 * 390).
	 */
	public void show(Stage stage) {
		setPosition(
				Math.round((stage.getWidth() - getWidth())/2), 
				Math.round((stage.getHeight() - getHeight())/2)
				);
		restartAnimation();
		stage.addActor(this);		
	}
}
