/*
 * Plays an Animation of texture regions through an Image: on each act while play is set, the
 * Image's single TextureRegionDrawable gets a new region. The control methods only change the
 * timer and the play flag. act adds the frame delta to the timer and picks the frame. In NORMAL
 * mode, once the animation is finished, act does nothing unless removeIfFinished is set; then it
 * stops and schedules removal from the stage. A new instance starts paused at time 0, showing the
 * first key frame, or an empty drawable when there are no frames.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class AnimatedImage extends Image {
	
	private final Animation<TextureRegion> animation;
	private float timer;
	private boolean play;
	private boolean removeIfFinished;
	private TextureRegionDrawable textureRegionDrawable;
	
	public AnimatedImage(float frameDuration, Array<? extends TextureRegion> keyFrames) {
		animation = new Animation<>(frameDuration, keyFrames);
		if (keyFrames.size > 0)
			textureRegionDrawable = new TextureRegionDrawable(keyFrames.first());
		else
			textureRegionDrawable = new TextureRegionDrawable();
		this.setDrawable(textureRegionDrawable);
	}

	public AnimatedImage(float frameDuration, TextureRegion... keyFrames) {
		animation = new Animation<>(frameDuration, keyFrames);
		if (keyFrames.length > 0)
			textureRegionDrawable = new TextureRegionDrawable(keyFrames[0]);
		else
			textureRegionDrawable = new TextureRegionDrawable();
		this.setDrawable(textureRegionDrawable);
	}

	public AnimatedImage(float frameDuration, Array<? extends TextureRegion> keyFrames, Animation.PlayMode playMode) {
		animation = new Animation<>(frameDuration, keyFrames, playMode);
		if (keyFrames.size > 0)
			textureRegionDrawable = new TextureRegionDrawable(keyFrames.first());
		else
			textureRegionDrawable = new TextureRegionDrawable();
		this.setDrawable(textureRegionDrawable);
	}
	
	public void restartAnimation() {
		timer = 0;
		play = true;
	}
	
	public void playAnimation() {
		play = true;
	}
	
	public void pauseAnimation() {
		play = false;
	}
	
	/**
	 * Keeps the current playing state, but resets timer to 0.
	 */
	public void resetAnimation() {
		timer = 0;
	}
	
	public void stopAnimation() {
		timer = 0;
		play = false;
	}
	
	public void setPlayMode(Animation.PlayMode playMode) {
		animation.setPlayMode(playMode);
	}
	
	public void setLooping(boolean loop) {
		// Shows the frame for the current timer, chosen with the given looping flag; the timer,
		// play flag and play mode are left unchanged.
		textureRegionDrawable.setRegion(animation.getKeyFrame(timer, loop));
	}
	
	public void setRemoveIfFinished(boolean removeIfFinished) {
		this.removeIfFinished = removeIfFinished;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (play) {
			// removes the actor from stage.
			if (animation.getPlayMode() == Animation.PlayMode.NORMAL && animation.isAnimationFinished(timer)) {
				if (removeIfFinished) {
					stopAnimation();
					this.addAction(Actions.removeActor());
				}
			} else {
				// The timer advances before the lookup, so the first act after a restart already
				// shows the frame for time delta, not time 0.
				timer += delta;
				textureRegionDrawable.setRegion(animation.getKeyFrame(timer));
			}
		}
	}
}
