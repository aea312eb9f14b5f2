/*
 * Builds a modal table on top of FreeDialogTable with three stacked rows: a centered title label,
 * a wrapping body label and one button. The constructor passes the skin and background names to
 * the superclass first, and then initialize lays out the rows. Callers attach behaviour through
 * addOkListener and can adjust layout through the exposed cells. The show overloads replace all
 * three texts before handing off to the inherited show.
 */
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
 * Alert dialog will display a modal dialog table to alert player with some important information.
 */
public class AlertDialog extends FreeDialogTable {
	
	private Label title, body;
	private Cell<Label> titleCell, bodyCell;
	private TextButton ok;
	private Cell<TextButton> okCell;
	
	/**
	 * Creates a free dialog table with just alert components.
	 * @sideeffects - sets dialog modal to true.
	 * @param skin
	 * @param backgroundName
	 * @param stageBackgroundName
	 * @param titleText
	 * @param titleStyle
	 * @param bodyText
	 * @param bodyStyle
	 * @param textButtonText
	 * @param textButtonStyle
	 */
	public AlertDialog(Skin skin, String backgroundName, String stageBackgroundName, String titleText, String titleStyle, String bodyText, String bodyStyle, String textButtonText, String textButtonStyle) {
		super(skin, backgroundName, stageBackgroundName);
		initialize(skin, titleText, titleStyle, bodyText, bodyStyle, textButtonText, textButtonStyle);
	}
	
	private void initialize(Skin skin, String titleText, String titleStyle, String bodyText, String bodyStyle, String textButtonText, String textButtonStyle) {
		// Sizes the table to its preferred size while it still has no cells, so the title, body
		// and button added below do not count toward this size.
		setSize(getPrefWidth(), getPrefHeight());
		title = new Label(titleText, skin, titleStyle);
		title.setAlignment(Align.center, Align.center);
		titleCell = add(title).align(Align.center).fill().expandX();
		row();
		body = new Label(bodyText, skin, bodyStyle);
		// Wrapping lets long body text break into lines within the width that the fill and expand
		// on its cell give it.
		body.setWrap(true);
		body.setAlignment(Align.center, Align.center);
		bodyCell = add(body).align(Align.center).fill().expand();
		row();
		ok = new TextButton(textButtonText, skin, textButtonStyle);
		ok.getLabel().setAlignment(Align.center, Align.center);
		// The button cell expands but does not fill, so the button keeps its own preferred width,
		// centered in the row.
		okCell = add(ok).align(Align.center).expandX();
		setModal(true);
	}
	
	/**
	 * Actor.addListener skips a listener instance that is already attached, so only distinct
	 * listeners pile up, and none are removed here.
	 */
	public void addOkListener(ChangeListener changeListener) {
		ok.addListener(changeListener);
	}
	
	public Label getTitle() {return title;}
	public Cell<Label> getTitleCell() {return titleCell;}
	public Label getBody() {return body;}
	public Cell<Label> getBodyCell() {return bodyCell;}
	
	public TextButton getOk() {return ok;}
	public Cell<TextButton> getOkCell() {return okCell;}
	
	/**
	 * The parameters shadow the fields, hence this.title and this.body; all three texts are set
	 * before the inherited show runs.
	 */
	public FreeDialogTable show(Stage stage, String title, String body, String textButtonText) {
		this.title.setText(title);
		this.body.setText(body);
		ok.setText(textButtonText);
		return show(stage);
	}
	
	public FreeDialogTable show(Stage stage, Action action, String title, String body, String textButtonText) {
		this.title.setText(title);
		this.body.setText(body);
		ok.setText(textButtonText);
		return show(stage, action);
	}
}
