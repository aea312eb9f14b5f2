package com.lanlevel.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * Confirmation dialog will display a modal dialog table with ok and cancel buttons.
 */
public class ConfirmationDialog extends FreeDialogTable {
	
	private Label title, body;
	private Cell<Label> titleCell, bodyCell;
	private TextButton ok, cancel;
	private Cell<TextButton> okCell, cancelCell;
	
	/**
	 * Creates a dialog table with ok and cancel components.
	 * @sideeffects - sets dialog modal to true.
	 * @param skin
	 * @param backgroundName
	 * @param stageBackgroundName
	 * @param titleText
	 * @param titleStyle
	 * @param bodyText
	 * @param bodyStyle
	 * @param textButtonStyle
	 * @param okTextButtonText
	 * @param cancelTextButtonText
	 */
	public ConfirmationDialog(Skin skin, String backgroundName, String stageBackgroundName, String titleText,
			String titleStyle, String bodyText, String bodyStyle, String textButtonStyle, String okTextButtonText, String cancelTextButtonText) {
		super(skin, backgroundName, stageBackgroundName);
		initialize(skin, titleText, titleStyle, bodyText, bodyStyle, textButtonStyle, okTextButtonText, cancelTextButtonText);
	}
	
	/**
	 * Creates a dialog table with ok and cancel components.
	 * @sideeffects - sets dialog modal to true.
	 * @param skin
	 * @param backgroundName
	 * @param titleText
	 * @param titleStyle
	 * @param bodyText
	 * @param bodyStyle
	 * @param textButtonStyle
	 * @param okTextButtonText
	 * @param cancelTextButtonText
	 */
	public ConfirmationDialog(Skin skin, String backgroundName, String titleText,
			String titleStyle, String bodyText, String bodyStyle, String textButtonStyle, String okTextButtonText, String cancelTextButtonText) {
		// Same as the other constructor but without a stage background name.
		super(skin, backgroundName);
		initialize(skin, titleText, titleStyle, bodyText, bodyStyle, textButtonStyle, okTextButtonText, cancelTextButtonText);
	}
	
	private void initialize(Skin skin, String titleText, String titleStyle, String bodyText, String bodyStyle, String textButtonStyle, String okTextButtonText, String cancelTextButtonText) {
		// Size is taken before any cell is added, so it covers only what the superclass
		// constructor built.
		setSize(getPrefWidth(), getPrefHeight());
		title = new Label(titleText, skin, titleStyle);
		title.setAlignment(Align.center, Align.center);
		// colspan(2) makes title and body span both button columns of the last row.
		titleCell = add(title).align(Align.center).fill().expandX().colspan(2);
		row();
		body = new Label(bodyText, skin, bodyStyle);
		// A wrapped label takes its width from the cell; fill() and expand() give it the full row.
		body.setWrap(true);
		body.setAlignment(Align.center, Align.center);
		bodyCell = add(body).align(Align.center).fill().expand().colspan(2);
		row();
		ok = new TextButton(okTextButtonText, skin, textButtonStyle);
		ok.getLabel().setAlignment(Align.center, Align.center);
		// Both buttons expand horizontally, so extra width is split evenly between their two
		// cells.
		okCell = add(ok).align(Align.center).expandX();
		cancel = new TextButton(cancelTextButtonText, skin, textButtonStyle);
		cancel.getLabel().setAlignment(Align.center, Align.center);
		cancelCell = add(cancel).align(Align.center).expandX();
		setModal(true);
	}
	
	public void addOkListener(ChangeListener changeListener) {
		ok.addListener(changeListener);
	}
	
	/**
	 * Each call adds another listener; earlier ones stay attached.
	 */
	public void addCancelListener(ChangeListener changeListener) {
		cancel.addListener(changeListener);
	}
	
	public Label getTitle() {return title;}
	public Cell<Label> getTitleCell() {return titleCell;}
	public Label getBody() {return body;}
	public Cell<Label> getBodyCell() {return bodyCell;}
	public TextButton getOk() {return ok;}
	public Cell<TextButton> getOkCell() {return okCell;}
	public TextButton getCancel() {return cancel;}
	public Cell<TextButton> getCancelCell() {return cancelCell;}
	
	/**
	 * Only the ok text changes; cancel keeps the text it was built with.
	 */
	public FreeDialogTable show(Stage stage, String title, String body, String textButtonText) {
		this.title.setText(title);
		this.body.setText(body);
		ok.setText(textButtonText);
		return show(stage);
	}
	
	/**
	 * Same as above, with the action handed on to show(stage, action).
	 */
	public FreeDialogTable show(Stage stage, Action action, String title, String body, String textButtonText) {
		this.title.setText(title);
		this.body.setText(body);
		ok.setText(textButtonText);
		return show(stage, action);
	}
}
