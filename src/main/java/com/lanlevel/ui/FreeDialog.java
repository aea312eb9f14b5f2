/*
 * A scene2d group used as a dialog: show adds it to the stage, drops any touch focus, centres it
 * and plays an entry action, and hide plays an exit action and then removes it. The shown flag
 * changes when show or hide is called, not when their actions finish, and setShow can also change
 * it directly. Drawing paints the stage background, then the dialog background, then the children,
 * all tinted by the dialog's colour, so fading the dialog also fades the stage background.
 * Children keep whatever positions they are given, because WidgetGroup lays nothing out.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Dialog whose children are placed freely (usually from an XML layout). The background drawable
 * is stretched over the dialog's bounds; the optional stage background covers the whole stage
 * behind it. show centres the dialog through centerInStage; a modal dialog takes every touch on
 * the stage.
 */
public class FreeDialog extends WidgetGroup implements Dialog {

	private final Drawable background;
	private final Drawable stageBackground;
	private boolean shown;
	private boolean modal;
	/**
	 * When true, the children are drawn inside a scissor clip set to the dialog's bounds.
	 */
	private boolean clip;

	public FreeDialog(Skin skin, String backgroundName) {
		this(skin, backgroundName, null);
	}

	public FreeDialog(Skin skin, String backgroundName, String stageBackgroundName) {
		background = backgroundName != null ? skin.getDrawable(backgroundName) : null;
		stageBackground = stageBackgroundName != null ? skin.getDrawable(stageBackgroundName) : null;
		setTouchable(Touchable.enabled);
	}

	@Override
	public FreeDialog show(Stage stage) {
		// The default entry sets alpha to 0 at once and then fades it to 1 over 0.4 seconds.
		return show(stage, Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));
	}

	@Override
	public FreeDialog show(Stage stage, Action action) {
		// Clearing pending actions first stops an unfinished hide from removing the dialog after
		// it has been shown again.
		clearActions();
		stage.addActor(this);
		// Cancelling touch focus stops a press still held on another actor from carrying on after
		// the dialog appears.
		stage.cancelTouchFocus();
		// Centring uses the current size, so the size must be set before show is called.
		centerInStage(stage);
		shown = true;
		if (action != null) {
			addAction(action);
		}
		return this;
	}

	@Override
	public void hide() {
		hide(Actions.fadeOut(0.4f, Interpolation.fade));
	}

	@Override
	public void hide(Action action) {
		// shown becomes false at once, while the dialog stays on the stage until the action ends.
		shown = false;
		if (action != null) {
			addAction(Actions.sequence(action, Actions.removeActor()));
		} else {
			remove();
		}
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	public void setShow(boolean shown) {
		this.shown = shown;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public void centerInStage(Stage stage) {
		// Positions are rounded to whole units; for example a 2048 x 1280 stage and a 600 x 401
		// dialog give (724, 440), since 439.5 rounds up.
		setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (stageBackground != null && getStage() != null) {
			stageBackground.draw(batch, 0, 0, getStage().getWidth(), getStage().getHeight());
		}
		if (background != null) {
			background.draw(batch, getX(), getY(), getWidth(), getHeight());
		}
		if (clip) {
			// The first flush draws the backgrounds before the scissor takes effect, and the
			// second draws the children before it is lifted. When clipBegin returns false because
			// the clip area is empty, the children are not drawn.
			batch.flush();
			if (clipBegin()) {
				super.draw(batch, parentAlpha);
				batch.flush();
				clipEnd();
			}
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
		// A modal dialog returns itself for any point its children miss, even outside its own
		// bounds, so nothing behind it gets the touch. When the hit test is for touch, the dialog
		// must also be touchable.
		if (hit == null && modal && isVisible() && (!touchable || getTouchable() == Touchable.enabled)) {
			return this;
		}
		return hit;
	}
}
