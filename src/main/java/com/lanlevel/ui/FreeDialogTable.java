/*
 * Has the same show, hide and modal hit behaviour as FreeDialog, but is built on a scene2d Table,
 * so children are laid out in cells and Table draws the background itself. This class draws only
 * the stage background, tinted by the table's colour, before Table draws its background and cells.
 * As in FreeDialog, the shown flag changes as soon as show or hide is called, before any action
 * completes.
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Table dialog with the background drawable as the table background, so its size starts from the
 * background's minimum size. The optional stage background covers the whole stage behind it.
 * show centres the dialog through centerInStage; a modal dialog takes every touch on the stage.
 */
public class FreeDialogTable extends Table implements Dialog {

	private final Drawable stageBackground;
	private boolean shown;
	private boolean modal;

	public FreeDialogTable(Skin skin, String backgroundName) {
		this(skin, backgroundName, null);
	}

	public FreeDialogTable(Skin skin, String backgroundName, String stageBackgroundName) {
		super(skin);
		if (backgroundName != null) {
			// Setting the background by name looks the drawable up in the skin given to super, so
			// super(skin) has to run first.
			setBackground(backgroundName);
		}
		stageBackground = stageBackgroundName != null ? skin.getDrawable(stageBackgroundName) : null;
		setTouchable(Touchable.enabled);
	}

	@Override
	public FreeDialogTable show(Stage stage) {
		return show(stage, Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));
	}

	@Override
	public FreeDialogTable show(Stage stage, Action action) {
		// Clearing actions first keeps the removal queued by an earlier hide from taking the
		// dialog off the stage again.
		clearActions();
		stage.addActor(this);
		stage.cancelTouchFocus();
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

	public void centerInStage(Stage stage) {
		// Centring reads the current size, so the table should be sized, for example with pack,
		// before show is called.
		setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (stageBackground != null && getStage() != null) {
			Color color = getColor();
			// The colour is set here only for the stage background; Table's own draw sets its
			// colour again for its parts.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			stageBackground.draw(batch, 0, 0, getStage().getWidth(), getStage().getHeight());
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
		// A modal table takes every touch that misses all of its children, whether inside or
		// outside its bounds, so nothing behind it receives the touch.
		if (hit == null && modal && isVisible() && (!touchable || getTouchable() == Touchable.enabled)) {
			return this;
		}
		return hit;
	}
}
