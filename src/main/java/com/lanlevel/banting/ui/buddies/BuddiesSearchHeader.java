/*
 * A header row holding a title, a search field, an add button and a clear button, all built from
 * an XML layout when the widget is constructed. On iOS and Android, tapping the field opens a text
 * input dialog instead of the onscreen keyboard: it uses the custom listener when one was given,
 * and Gdx.input otherwise. The showingTextInput flag blocks a second dialog until the first one
 * returns or is cancelled. On other platforms each typed key updates the field directly. Every
 * text change goes through afterEntryTextChanged, which shows the clear button only while the text
 * is non-empty.
 */
package com.lanlevel.banting.ui.buddies;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.lanlevel.utils.CustomTextInputListener;
import com.lanlevel.utils.LayoutHelper;
import com.lanlevel.utils.LocalizationHelper;

public class BuddiesSearchHeader extends WidgetGroup implements LocalizationHelper {
	private final CustomTextInputListener customTextInputListener;
	private Label title;

	private TextField entry;

	private TextButton add;
	private Button clear;

	protected final I18NBundle bundle;

	/**
	 * True while a mobile input dialog is open; the dialog's input and canceled callbacks reset
	 * it.
	 */
	private boolean showingTextInput;

	public BuddiesSearchHeader(Skin skin,
			I18NBundle bundle,
			CustomTextInputListener customTextInputListener) {
		this.bundle = bundle;
		this.customTextInputListener = customTextInputListener;
		initialize(skin);
	}

	protected void initialize(Skin skin) {
		setSize(getPrefWidth(), getPrefHeight());

		LayoutHelper.layoutFromXml("data/buddies-header.xml", skin, this, this, true, 0.95f);

		title = (Label) findActor("Labeltitle");
		title.setFontScale(1.5f / 0.95f);

		add = (TextButton) findActor("TextButtonadd");
		add.getLabel().setFontScale(1.666666666666f);

		entry = (TextField) findActor("TextFieldsearch");
		// on mobile the search text is entered through a text input dialog
		if ((Gdx.app.getType() == Application.ApplicationType.iOS)
				|| (Gdx.app.getType() == Application.ApplicationType.Android)) {
			entry.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
				@Override
				public void show(boolean visible) {
					// Requests to hide the keyboard are ignored, and so are repeat show requests
					// while a dialog is still pending.
					if (visible && !showingTextInput) {
						final Input.TextInputListener listener = new Input.TextInputListener() {
							@Override
							public void input(String text) {
								// The text goes through setEntryText so that the clear button's
								// visibility follows the new text.
								setEntryText(text);
								showingTextInput = false;
							}

							@Override
							public void canceled() {
								showingTextInput = false;
							}
						};

						if (customTextInputListener != null) {
							customTextInputListener.getTextInput(listener,
									title.getText().toString(),
									entry.getText(),
									entry.getMessageText(),
									false,
									true);
						} else {
							Gdx.input.getTextInput(listener,
									title.getText().toString(),
									entry.getText(),
									entry.getMessageText());
						}
						// The flag is set once the request has been made, so further taps do
						// nothing until a callback clears it.
						showingTextInput = true;
					}
				}
			});
		} else {
			entry.setTextFieldListener(new TextField.TextFieldListener() {

				@Override
				public void keyTyped(TextField textField,
						char c) {
					// Clear visibility follows the field's current text after each typed key.
					afterEntryTextChanged(textField.getText());
				}
			});
		}

		clear = (Button) findActor("Buttonclear");
		clear.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event,
					Actor actor) {
				setEntryText("");
			}
		});
		// The clear button starts hidden and appears once the entry holds text.
		clear.setVisible(false);

		setTransform(false);
	}

	/**
	 * Each call adds another listener to the add button; none are removed.
	 */
	public void addAddBuddyListener(ChangeListener addListener) {
		add.addListener(addListener);
	}

	@Override
	public String getLocalizedString(String name) {
		// Keys are looked up with a "header-" prefix, so "title" reads "header-title"; without a
		// bundle every string is empty.
		return bundle != null ? bundle.get("header-" + name) : "";
	}

	@Override
	public float getPrefHeight() {
		return 144f;
	}

	@Override
	public float getPrefWidth() {
		return 1570.0f;
	}

	private void setEntryText(String text) {
		entry.setText(text);
		afterEntryTextChanged(text);
	}

	private void afterEntryTextChanged(String text) {
		// Both null and empty text hide the button.
		clear.setVisible((text != null) && (text.length() > 0));
	}

	public String getEntryText() {
		return entry.getText();
	}
}
