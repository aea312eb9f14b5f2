package com.lanlevel.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Contract for a dialog shown on and hidden from a stage, each optionally through an action.
 */
public interface Dialog {

	/**
	 * Shows the dialog on the stage.
	 * @param stage
	 * @return
	 */
	public Dialog show(Stage stage);
	
	/**
	 * Shows the dialog on the stage with the given action.
	 * @param stage
	 * @param action
	 * @return
	 */
	public Dialog show(Stage stage, Action action);
	
	/**
	 * Hides the dialog.
	 */
	public void hide();
	
	/**
	 * Hides the dialog with the given action.
	 * @param action
	 */
	public void hide(Action action);

	public boolean isShown();
	
}
